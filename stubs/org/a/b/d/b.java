package org.a.b.d;

import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;

import org.a.b.a_2;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECKeyPairGenerator, hands on to the real class.
 */
public class b extends ECKeyPairGenerator {

    /** init(KeyGenerationParameters) */
    public void a(KeyGenerationParameters param) {
        init(param);
    }

    /** generateKeyPair() */
    public a_2 a() {
        return new a_2(generateKeyPair());
    }
}
