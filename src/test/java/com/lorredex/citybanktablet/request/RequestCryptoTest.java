/*
 * Two round trips through EcCrypto. The first stores an AES key and a counter in the default
 * shared preferences, builds a CG request through DepositBalanceRequest, decrypts its body and
 * checks the framed plain text and the lowered counter. The second seals bytes for a fresh P-256
 * key with encryptEcies and opens them with Bouncy Castle's own IESEngine, which pins down the
 * output layout and the IES settings.
 */
package com.lorredex.citybanktablet.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;
import com.lorredex.citybanktablet.deposit.DepositBalanceRequest;
import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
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
import org.bouncycastle.crypto.params.IESWithCipherParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestCryptoTest {

    @Test
    public void cgRequestDecryptsWithTheStoredKeyToTheFramedPlainText() {
        Context context = RuntimeEnvironment.getApplication();
        String key = "00112233445566778899aabbccddeeff";
        // commit() writes at once, so buildRequest sees this 16-byte key (32 hex digits) and
        // counter 12.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("Key", key).putInt("Counter", 12).commit();

        String request = new DepositBalanceRequest("1001-5").buildRequest(context);

        // "CG" and four digits make a six-character header, which substring(6) skips before
        // decryption.
        assertTrue(request, request.matches("CG\\d{4}.+"));
        String plain = new String(EcCrypto.decryptAes(request.substring(6).getBytes(), Hex.decode(key)));
        // The framed text comes out at exactly 100 characters; the digits after $ fill it out.
        assertEquals(100, plain.length());
        assertTrue(plain, plain.matches("145001231~1001-5\\$\\d+"));
        // the counter counts down, one a request
        assertEquals(11, PreferenceManager.getDefaultSharedPreferences(context).getInt("Counter", 0));
    }

    @Test
    public void eciesOutputDecryptsWithBouncyCastlesOwnEngine() throws Exception {
        X9ECParameters curve = ECNamedCurveTable.getByName("P-256");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        // false asks for the uncompressed point: 0x04 followed by both 32-byte coordinates, 65
        // bytes.
        byte[] publicKey = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);
        byte[] data = "145999901~09121234567$123456789012345".getBytes();

        byte[] sealed = EcCrypto.encryptEcies(data, EcCrypto.decodePublicKey(publicKey), true);

        // The first byte gives the length of the ephemeral point; it is read as a signed byte, so
        // only lengths up to 127 work.
        int length = sealed[0];
        byte[] ephemeral = new byte[length];
        System.arraycopy(sealed, 1, ephemeral, 0, length);
        ECPoint ephemeralPoint = curve.getCurve().decodePoint(ephemeral);
        BigInteger privateKey = ((ECPrivateKeyParameters) pair.getPrivate()).getD();
        // The ECDH x-coordinate, in BigInteger's byte form, is passed below as the KDF derivation
        // vector; decryption succeeds only if EcCrypto used the same bytes.
        byte[] shared = ephemeralPoint.multiply(privateKey).normalize().getAffineXCoord().toBigInteger().toByteArray();
        // ECDH agreement, KDF2 over SHA-1, HMAC-SHA1 tags and AES-CBC with the default PKCS7
        // padding.
        IESEngine engine = new IESEngine(new ECDHBasicAgreement(), new KDF2BytesGenerator(new SHA1Digest()),
                new HMac(new SHA1Digest()), new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine())));
        // false selects decryption: 64-bit MAC key, 128-bit AES key, and the ephemeral point as
        // the encoding vector.
        engine.init(false, pair.getPrivate(), new ECPublicKeyParameters(ephemeralPoint, domain),
                new IESWithCipherParameters(shared, ephemeral, 64, 128));
        // The IES ciphertext starts after the length byte and the ephemeral point.
        byte[] opened = engine.processBlock(sealed, 1 + length, sealed.length - 1 - length);
        assertArrayEquals(data, opened);
    }
}
