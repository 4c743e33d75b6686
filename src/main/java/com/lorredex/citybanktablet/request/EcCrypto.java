/*
 * Provides encryption helpers: ECIES-style hybrid encryption to a receiver's elliptic-curve public
 * key, and a pair of AES-CBC routines keyed by a KDF2 derivation of a shared byte key.
 * decodePublicKey turns an encoded point into a key on the default curve. encryptEcies encrypts to
 * such a key and prefixes its output with the one-time ephemeral public key, so the receiver can
 * rebuild the shared secret. encryptAes and decryptAes derive the cipher key identically, so the
 * output of one is input to the other, with Base64 on the ciphertext side. Failures inside the
 * guarded sections are printed and turn into a null result.
 */
package com.lorredex.citybanktablet.request;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.IESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.IESParameters;
import org.bouncycastle.crypto.params.IESWithCipherParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class EcCrypto {
    // 192-bit prime curve constants
    private static final ECCurve curve192 =
            new ECCurve.Fp(
                    new BigInteger("6277101735386680763835789423207666416083908700390324961279"),
                    new BigInteger("fffffffffffffffffffffffffffffffefffffffffffffffc", 16),
                    new BigInteger("64210519e59c80e70fa7e9ab72243049feb8deecc146b9b1", 16));

    /**
     * Public parameter set for the 192-bit curve; key generation and decoding below go through
     * defaultParams instead.
     */
    public static final ECDomainParameters domainParams =
            new ECDomainParameters(
                    curve192,
                    curve192.decodePoint(Hex.decode("03188da80eb03090f67cbf20eb43a18800f4ff0afd82ff1012")),
                    new BigInteger("ffffffffffffffffffffffff99def836146bc9b1b4d22831", 16),
                    BigInteger.valueOf(1),
                    Hex.decode("3045AE6FC8422f64ED579528D38120EAE12196D5"));


    // P-256 curve constants
    private static final ECCurve p256 =
            new ECCurve.Fp(
                    new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853951"),
                    new BigInteger("ffffffff00000001000000000000000000000000fffffffffffffffffffffffc", 16),
                    new BigInteger("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", 16));

    private static final ECDomainParameters p256Params =
            new ECDomainParameters(
                    p256,
                    p256.decodePoint(Hex.decode("036b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296")),
                    new BigInteger("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551", 16),
                    BigInteger.valueOf(1),
                    Hex.decode("c49d360886e704936a6678e1139d26b7819f7e90"));

    /**
     * Each key generation and point decoding in this class uses this alias, so changing it
     * switches the curve for encryptEcies and decodePublicKey together.
     */
    private static final ECDomainParameters defaultParams = p256Params;

    /**
     * Accepts a compressed or uncompressed point encoding for the default curve; the returned key
     * is bound to defaultParams.
     */
    static ECPublicKeyParameters decodePublicKey(byte[] encoded) {
        ECPoint ecPoint = defaultParams.getCurve().decodePoint(encoded);
        return new ECPublicKeyParameters(ecPoint, defaultParams);
    }

    /**
     * Shared across calls and replaced by initRandom at the start of each encryptEcies call; if
     * the algorithm lookup fails, it keeps its previous value, which is null before the first
     * success.
     */
    private static SecureRandom secureRandom;

    private static void initRandom() {
        try {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns [ephemeral key length byte][compressed ephemeral public key][IES output], or null if
     * an exception occurs before the output array is built. is256 selects AES-CBC with a 128-bit
     * key inside IES; otherwise IES masks the data with KDF output directly. Both modes use a
     * 64-bit HMAC-SHA1 key.
     */
    static byte[] encryptEcies(byte[] data, ECPublicKeyParameters receiverPk, boolean is256) {
        byte[] result = null;
        try {
            boolean f = true;
            ECPoint P = null;
            ECPublicKeyParameters ephPublic = null;
            ECPrivateKeyParameters ephPrivate = null;
            initRandom();
            // Draws fresh ephemeral key pairs until the point k times Q is not at infinity, since
            // an infinite point has no X coordinate to serve as the secret.
            while (f) {
                ECKeyPairGenerator generator = new ECKeyPairGenerator();
                generator.init(new ECKeyGenerationParameters(defaultParams, secureRandom));
                AsymmetricCipherKeyPair ephKp = generator.generateKeyPair();
                ephPrivate = (ECPrivateKeyParameters) ephKp.getPrivate();
                ephPublic = (ECPublicKeyParameters) ephKp.getPublic();
                // Compute corresponding point P on elliptic curve
                BigInteger d = new BigInteger(defaultParams.getH().toByteArray());
                // k is the ephemeral private scalar times the cofactor h from the parameters; with
                // h set to 1 in both parameter sets, k equals the private scalar.
                BigInteger k = d.multiply(ephPrivate.getD());
                P = receiverPk.getQ();
                // Fp and F2m points are multiplied alike; the default prime-field curve yields Fp
                // points.
                if (P instanceof ECPoint.Fp) {
                    P = P.multiply(k);
                }
                if (P instanceof ECPoint.F2m) {
                    P = P.multiply(k);
                }
                f = P.isInfinity();
            }
            // Shared secret X co-ordinate
            byte[] Sharedsecret = P.normalize().getAffineXCoord().toBigInteger().toByteArray();

            ECPoint Q = ephPublic.getQ();
            byte[] ephemeralPublicKey = null;
            // A compressed encoding is one prefix byte plus X, which is 33 bytes for a 256-bit
            // field; it is used as the IES encoding parameter and as the output header.
            if (Q instanceof ECPoint.Fp) {
                ephemeralPublicKey = Q.getEncoded(true);
            }
            if (Q instanceof ECPoint.F2m) {
                ephemeralPublicKey = Q.getEncoded(true);
            }
            IESEngine cipher;
            IESParameters eciesParameters;

            if (is256) {
                PaddedBufferedBlockCipher aesEngine = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
                cipher =
                        new IESEngine(
                                new ECDHBasicAgreement(),
                                new KDF2BytesGenerator(new SHA1Digest()),
                                new HMac(new SHA1Digest()),
                                aesEngine);
                // The derivation bytes are the shared X coordinate and the encoding bytes are the
                // ephemeral key; 64 is the MAC key size and 128 the AES key size, both in bits.
                eciesParameters = new IESWithCipherParameters(Sharedsecret, ephemeralPublicKey, 64, 128);
            } else {
                cipher =
                        new IESEngine(
                                new ECDHBasicAgreement(),
                                new KDF2BytesGenerator(new SHA1Digest()),
                                new HMac(new SHA1Digest()));
                eciesParameters = new IESParameters(Sharedsecret, ephemeralPublicKey, 64);
            }

            // IESEngine performs the ECDH agreement itself between the ephemeral private key and
            // the receiver key, so the receiver needs the ephemeral public key from the header and
            // its own private key to recompute the same secret.
            cipher.init(true, ephPrivate, receiverPk, eciesParameters);

            byte[] cipherText = cipher.processBlock(data, 0, data.length);

            // Placeholder size; it is replaced below whenever an ephemeral key was encoded.
            result = new byte[1 + cipherText.length];

            // Layout: [ephemeral key length][ephemeral public key][cipher text]
            if (ephemeralPublicKey != null) {
                result = new byte[1 + ephemeralPublicKey.length + cipherText.length];
                // The key length stays below 128, so the signed byte cast keeps its value; for
                // example, a 33-byte key and 100 bytes of IES output give 134 bytes in total.
                result[0] = (byte) ephemeralPublicKey.length;
                System.arraycopy(ephemeralPublicKey, 0, result, 1, ephemeralPublicKey.length);
                System.arraycopy(
                        cipherText, 0, result, 1 + ephemeralPublicKey.length, cipherText.length);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Derives 16 bytes from key256 with KDF2-SHA1 and a fixed 8-byte zero parameter, encrypts with
     * AES-CBC and PKCS7 padding, and returns Base64 bytes; returns null if doFinal fails.
     */
    static byte[] encryptAes(byte[] plainText, byte[] key256) {
        KDF2BytesGenerator engine = new KDF2BytesGenerator(new SHA1Digest());
        byte[] ivKey = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
        KDFParameters p = new KDFParameters(key256, ivKey);
        byte[] ivBytes = new byte[16];
        engine.init(p);
        engine.generateBytes(ivBytes, 0, ivBytes.length);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        // The 16 derived bytes in ivBytes serve as the AES key; no IV parameter is passed, so CBC
        // starts from its zero default, which is the same setup decryptAes uses.
        KeyParameter pIV = new KeyParameter(ivBytes, 0, ivBytes.length);
        cipher.init(true, pIV);
        byte[] inBuf = plainText;
        // getOutputSize is an upper bound; currPos counts the bytes actually written, and the copy
        // below trims to it. For example, 20 bytes of plaintext pad to 32, which Base64 renders as
        // 44 characters; a 16-byte input still gains a full padding block.
        byte[] outBuf = new byte[cipher.getOutputSize(inBuf.length)];
        int currPos = cipher.processBytes(inBuf, 0, inBuf.length, outBuf, 0);
        try {
            currPos += cipher.doFinal(outBuf, currPos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        byte[] finalData = new byte[currPos];
        System.arraycopy(outBuf, 0, finalData, 0, currPos);
        return Base64.encode(finalData);
    }

    /**
     * Inverse of encryptAes: decodes the Base64, rebuilds the same AES key from key, decrypts, and
     * strips the padding. A wrong key or corrupted data usually fails the padding check in doFinal
     * and yields null, while Base64 or processBytes errors propagate to the caller.
     */
    public static byte[] decryptAes(byte[] base64, byte[] key) {

        byte[] dataBlock = Base64.decode(base64);
        KDF2BytesGenerator engine = new KDF2BytesGenerator(new SHA1Digest());
        byte[] ivKey = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
        KDFParameters p = new KDFParameters(key, ivKey);
        byte[] ivBytes = new byte[16];
        engine.init(p);
        engine.generateBytes(ivBytes, 0, ivBytes.length);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        KeyParameter pIV = new KeyParameter(ivBytes, 0, ivBytes.length);
        cipher.init(false, pIV);
        byte[] inBuf = dataBlock;
        byte[] outBuf = new byte[cipher.getOutputSize(inBuf.length)];
        int currPos = cipher.processBytes(inBuf, 0, inBuf.length, outBuf, 0);

        try {
            currPos += cipher.doFinal(outBuf, currPos);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] finalData = new byte[currPos];
        System.arraycopy(outBuf, 0, finalData, 0, currPos);
        return finalData;
    }
}
