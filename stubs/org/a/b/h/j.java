package org.a.b.h;

import org.bouncycastle.crypto.params.KDFParameters;

/**
 * Adapter: obfuscated name for Bouncy Castle's KDFParameters, the real class.
 */
public class j extends KDFParameters {

    public j(byte[] shared, byte[] iv) {
        super(shared, iv);
    }
}
