package org.a.b.g;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

/**
 * Adapter: obfuscated name for Bouncy Castle's PaddedBufferedBlockCipher (PKCS#7 padding), hands
 * on to the real class.
 */
public class c extends PaddedBufferedBlockCipher {

    public c(BlockCipher cipher) {
        super(cipher);
    }

    /** init(boolean, CipherParameters) */
    public void a(boolean forEncryption, CipherParameters params) {
        init(forEncryption, params);
    }

    /** getOutputSize(int) */
    public int b(int len) {
        return getOutputSize(len);
    }

    /** processBytes(byte[], int, int, byte[], int) */
    public int a(byte[] in, int inOff, int len, byte[] out, int outOff) {
        return processBytes(in, inOff, len, out, outOff);
    }

    /** doFinal(byte[], int) */
    public int a(byte[] out, int outOff) throws InvalidCipherTextException {
        return doFinal(out, outOff);
    }
}
