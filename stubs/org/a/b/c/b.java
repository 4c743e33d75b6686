package org.a.b.c;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DerivationFunction;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.engines.IESEngine;

/**
 * Adapter: obfuscated name for Bouncy Castle's IESEngine, hands on to the real class.
 */
public class b extends IESEngine {

    public b(BasicAgreement agree, DerivationFunction kdf, Mac mac) {
        super(agree, kdf, mac);
    }

    public b(BasicAgreement agree, DerivationFunction kdf, Mac mac, BufferedBlockCipher cipher) {
        super(agree, kdf, mac, cipher);
    }

    /** init(boolean, CipherParameters, CipherParameters, CipherParameters) */
    public void a(boolean forEncryption, CipherParameters privParam, CipherParameters pubParam,
            org.a.b.h.g params) {
        init(forEncryption, privParam, pubParam, params.parameters);
    }

    /** processBlock(byte[], int, int) */
    public byte[] a(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
        return processBlock(in, inOff, inLen);
    }
}
