package org.a.b.h;

import java.security.SecureRandom;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECKeyGenerationParameters, the real class.
 */
public class c extends ECKeyGenerationParameters {

    public c(ECDomainParameters domainParams, SecureRandom random) {
        super(domainParams, random);
    }
}
