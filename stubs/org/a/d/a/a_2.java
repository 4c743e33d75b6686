package org.a.d.a;

import org.bouncycastle.util.encoders.Base64;

/**
 * Adapter: obfuscated name for Bouncy Castle's Base64 encoder, hands on to the real class.
 */
public class a_2 extends Base64 {

    /** encode(byte[]) */
    public static byte[] a(byte[] data) {
        return encode(data);
    }

    /** decode(byte[]) */
    public static byte[] b(byte[] data) {
        return decode(data);
    }
}
