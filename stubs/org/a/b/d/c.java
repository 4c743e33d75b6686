package org.a.b.d;

import org.bouncycastle.crypto.DerivationParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;

/**
 * Adapter: obfuscated name for Bouncy Castle's KDF2BytesGenerator, hands on to the real class.
 */
public class c extends KDF2BytesGenerator {

    public c(Digest digest) {
        super(digest);
    }

    /** init(DerivationParameters) */
    public void a(DerivationParameters param) {
        init(param);
    }

    /** generateBytes(byte[], int, int) */
    public int a(byte[] out, int outOff, int len) {
        return generateBytes(out, outOff, len);
    }
}
