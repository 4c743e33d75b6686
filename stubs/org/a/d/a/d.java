package org.a.d.a;

import org.bouncycastle.util.encoders.Hex;

/**
 * Adapter: obfuscated name for Bouncy Castle's Hex encoder, hands on to the real class.
 */
public class d extends Hex {

    /** decode(String) */
    public static byte[] a(String data) {
        return decode(data);
    }

    /** encode(byte[]) */
    public static byte[] a(byte[] data) {
        return encode(data);
    }

    /** encode(byte[], int, int) */
    public static byte[] a(byte[] data, int off, int length) {
        return encode(data, off, length);
    }

    /** decode(byte[]) */
    public static byte[] b(byte[] data) {
        return decode(data);
    }
}
