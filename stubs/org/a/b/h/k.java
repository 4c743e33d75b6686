package org.a.b.h;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Adapter: obfuscated name for Bouncy Castle's KeyParameter, the real class.
 */
public class k extends KeyParameter {

    public k(byte[] key, int keyOff, int keyLen) {
        super(key, keyOff, keyLen);
    }
}
