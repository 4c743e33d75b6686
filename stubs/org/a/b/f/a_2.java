package org.a.b.f;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;

/**
 * Adapter: obfuscated name for Bouncy Castle's CBCBlockCipher, the real class.
 */
public class a_2 extends CBCBlockCipher {

    public a_2(BlockCipher cipher) {
        super(cipher);
    }
}
