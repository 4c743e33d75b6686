package org.a.b.h;

import org.bouncycastle.crypto.params.IESWithCipherParameters;

/**
 * Adapter: obfuscated name for Bouncy Castle's IESWithCipherParameters, hands on to the real
 * class (wrapped by the IESParameters adapter g).
 */
public class h extends g {

    public h(byte[] derivation, byte[] encoding, int macKeySize, int cipherKeySize) {
        super(new IESWithCipherParameters(derivation, encoding, macKeySize, cipherKeySize));
    }
}
