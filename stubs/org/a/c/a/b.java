package org.a.c.a;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECCurve;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECCurve, hands on to the real curve it wraps
 * (ECCurve is abstract and its points come from the library).
 */
public class b {

    public final ECCurve curve;

    public b(ECCurve curve) {
        this.curve = curve;
    }

    /** decodePoint(byte[]) */
    public e a(byte[] encoded) {
        return e.wrap(curve.decodePoint(encoded));
    }

    /**
     * Adapter: obfuscated name for ECCurve.Fp, hands on to the real class.
     */
    public static class b_2 extends b {

        public b_2(BigInteger q, BigInteger a, BigInteger b) {
            super(new ECCurve.Fp(q, a, b));
        }
    }
}
