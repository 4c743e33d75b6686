package com.lorredex.citybanktablet.request;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.a.b.h.c;
import org.a.b.h.k;
import org.a.c.a.b;
import org.a.c.a.e;
import org.a.d.a.d;

public class EcCrypto {
    // 192-bit prime curve constants
    private static final b curve192 =
            new b.b_2(
                    new BigInteger("6277101735386680763835789423207666416083908700390324961279"),
                    new BigInteger("fffffffffffffffffffffffffffffffefffffffffffffffc", 16),
                    new BigInteger("64210519e59c80e70fa7e9ab72243049feb8deecc146b9b1", 16));

    public static final org.a.b.h.b domainParams =
            new org.a.b.h.b(
                    curve192,
                    curve192.a(d.a("03188da80eb03090f67cbf20eb43a18800f4ff0afd82ff1012")),
                    new BigInteger("ffffffffffffffffffffffff99def836146bc9b1b4d22831", 16),
                    BigInteger.valueOf(1),
                    d.a("3045AE6FC8422f64ED579528D38120EAE12196D5"));


    // P-256 curve constants
    private static final b p256 =
            new b.b_2(
                    new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853951"),
                    new BigInteger("ffffffff00000001000000000000000000000000fffffffffffffffffffffffc", 16),
                    new BigInteger("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", 16));

    private static final org.a.b.h.b p256Params =
            new org.a.b.h.b(
                    p256,
                    p256.a(d.a("036b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296")),
                    new BigInteger("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551", 16),
                    BigInteger.valueOf(1),
                    d.a("c49d360886e704936a6678e1139d26b7819f7e90"));

    private static final org.a.b.h.b defaultParams = p256Params;

    static org.a.b.h.f decodePublicKey(byte[] encoded) {
        e ecPoint = defaultParams.a().a(encoded);
        return new org.a.b.h.f(ecPoint, defaultParams);
    }

    private static SecureRandom secureRandom;

    private static void initRandom() {
        try {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    static byte[] encryptEcies(byte[] data, org.a.b.h.f receiverPk, boolean is256) {
        byte[] result = null;
        try {
            boolean f = true;
            e P = null;
            org.a.b.h.f ephPublic = null;
            org.a.b.h.e ephPrivate = null;
            initRandom();
            while (f) {
                org.a.b.d.b generator = new org.a.b.d.b();
                generator.a(new c(defaultParams, secureRandom));
                org.a.b.a_2 ephKp = generator.a();
                ephPrivate = (org.a.b.h.e) ephKp.b();
                ephPublic = (org.a.b.h.f) ephKp.a();
                // Compute corresponding point P on elliptic curve
                BigInteger d = new BigInteger(defaultParams.d().toByteArray());
                BigInteger k = d.multiply(ephPrivate.a());
                P = receiverPk.a();
                if (P instanceof e.a_2) {
                    P = new e.a_2(P.a(), P.b(), P.c()).a(k);
                }
                if (P instanceof e.b) {
                    P = new e.b(P.a(), P.b(), P.c()).a(k);
                }
                f = P.d();
            }
            // Shared secret X co-ordinate
            byte[] Sharedsecret = P.b().a().toByteArray();

            e Q = ephPublic.a();
            byte[] ephemeralPublicKey = null;
            if (Q instanceof e.a_2) {
                ephemeralPublicKey = new e.a_2(Q.a(), Q.b(), Q.c(), true).j();
            }
            if (Q instanceof e.b) {
                ephemeralPublicKey = new e.b(Q.a(), Q.b(), Q.c(), true).j();
            }
            org.a.b.c.b cipher;
            org.a.b.h.g eciesParameters;

            if (is256) {
                org.a.b.g.c aesEngine = new org.a.b.g.c(new org.a.b.f.a_2(new org.a.b.c.a_2()));
                cipher =
                        new org.a.b.c.b(
                                new org.a.b.a.a_2(),
                                new org.a.b.d.c(new org.a.b.b.b()),
                                new org.a.b.e.a_2(new org.a.b.b.b()),
                                aesEngine);
                eciesParameters = new org.a.b.h.h(Sharedsecret, ephemeralPublicKey, 64, 128);
            } else {
                cipher =
                        new org.a.b.c.b(
                                new org.a.b.a.a_2(),
                                new org.a.b.d.c(new org.a.b.b.b()),
                                new org.a.b.e.a_2(new org.a.b.b.b()));
                eciesParameters = new org.a.b.h.g(Sharedsecret, ephemeralPublicKey, 64);
            }

            cipher.a(true, ephPrivate, receiverPk, eciesParameters);

            byte[] cipherText = cipher.a(data, 0, data.length);

            result = new byte[1 + cipherText.length];

            // Layout: [ephemeral key length][ephemeral public key][cipher text]
            if (ephemeralPublicKey != null) {
                result = new byte[1 + ephemeralPublicKey.length + cipherText.length];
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

    static byte[] encryptAes(byte[] plainText, byte[] key256) {
        org.a.b.d.c engine = new org.a.b.d.c(new org.a.b.b.b());
        byte[] ivKey = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
        org.a.b.h.j p = new org.a.b.h.j(key256, ivKey);
        byte[] ivBytes = new byte[16];
        engine.a(p);
        engine.a(ivBytes, 0, ivBytes.length);
        org.a.b.g.c cipher = new org.a.b.g.c(new org.a.b.f.a_2(new org.a.b.c.a_2()));
        k pIV = new k(ivBytes, 0, ivBytes.length);
        cipher.a(true, pIV);
        byte[] inBuf = plainText;
        byte[] outBuf = new byte[cipher.b(inBuf.length)];
        int currPos = cipher.a(inBuf, 0, inBuf.length, outBuf, 0);
        try {
            currPos += cipher.a(outBuf, currPos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        byte[] finalData = new byte[currPos];
        System.arraycopy(outBuf, 0, finalData, 0, currPos);
        return org.a.d.a.a_2.a(finalData);
    }

    public static byte[] decryptAes(byte[] base64, byte[] key) {

        byte[] dataBlock = org.a.d.a.a_2.b(base64);
        org.a.b.d.c engine = new org.a.b.d.c(new org.a.b.b.b());
        byte[] ivKey = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
        org.a.b.h.j p = new org.a.b.h.j(key, ivKey);
        byte[] ivBytes = new byte[16];
        engine.a(p);
        engine.a(ivBytes, 0, ivBytes.length);
        org.a.b.g.c cipher = new org.a.b.g.c(new org.a.b.f.a_2(new org.a.b.c.a_2()));
        k pIV = new k(ivBytes, 0, ivBytes.length);
        cipher.a(false, pIV);
        byte[] inBuf = dataBlock;
        byte[] outBuf = new byte[cipher.b(inBuf.length)];
        int currPos = cipher.a(inBuf, 0, inBuf.length, outBuf, 0);

        try {
            currPos += cipher.a(outBuf, currPos);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] finalData = new byte[currPos];
        System.arraycopy(outBuf, 0, finalData, 0, currPos);
        return finalData;
    }
}
