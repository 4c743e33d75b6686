package org.a.c.a;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECFieldElement;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECFieldElement (a point's coordinate), hands on
 * to the real element it wraps.
 */
public class c {

    private final ECFieldElement element;

    public c(ECFieldElement element) {
        this.element = element;
    }

    /** toBigInteger() */
    public BigInteger a() {
        return element.toBigInteger();
    }
}
