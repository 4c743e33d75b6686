package org.a.b;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/**
 * Adapter: obfuscated name for Bouncy Castle's AsymmetricCipherKeyPair, hands on to the real pair
 * it wraps (pairs come from the key pair generator). The EC keys are handed out as their adapters.
 */
public class a_2 {

    private final AsymmetricCipherKeyPair pair;

    public a_2(AsymmetricCipherKeyPair pair) {
        this.pair = pair;
    }

    /** getPublic() */
    public AsymmetricKeyParameter a() {
        return new org.a.b.h.f((ECPublicKeyParameters) pair.getPublic());
    }

    /** getPrivate() */
    public AsymmetricKeyParameter b() {
        return new org.a.b.h.e((ECPrivateKeyParameters) pair.getPrivate());
    }
}
