package org.a.b.h;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECDomainParameters;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECDomainParameters, hands on to the real class.
 */
public class b extends ECDomainParameters {

    public b(org.a.c.a.b curve, org.a.c.a.e g, BigInteger n, BigInteger h, byte[] seed) {
        super(curve.curve, g.point, n, h, seed);
    }

    /** getCurve() */
    public org.a.c.a.b a() {
        return new org.a.c.a.b(getCurve());
    }

    /** getH() (the cofactor) */
    public BigInteger d() {
        return getH();
    }
}
