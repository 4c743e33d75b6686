package org.a.b.e;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;

/**
 * Adapter: obfuscated name for Bouncy Castle's HMac, the real class.
 */
public class a_2 extends HMac {

    public a_2(Digest digest) {
        super(digest);
    }
}
