package org.a.b.h;

import org.bouncycastle.crypto.params.IESParameters;

/**
 * Adapter: obfuscated name for Bouncy Castle's IESParameters, hands on to the real parameters it
 * wraps (wrapped, because the adapter h of the real subclass IESWithCipherParameters must be a g).
 */
public class g {

    public final IESParameters parameters;

    public g(byte[] derivation, byte[] encoding, int macKeySize) {
        this(new IESParameters(derivation, encoding, macKeySize));
    }

    protected g(IESParameters parameters) {
        this.parameters = parameters;
    }
}
