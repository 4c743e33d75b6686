package org.a.b.h;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECPrivateKeyParameters, hands on to the real class
 * (built from the real key the generator gives).
 */
public class e extends ECPrivateKeyParameters {

    public e(ECPrivateKeyParameters key) {
        super(key.getD(), key.getParameters());
    }

    /** getD() */
    public BigInteger a() {
        return getD();
    }
}
