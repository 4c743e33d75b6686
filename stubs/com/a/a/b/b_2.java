package com.a.a.b;

/**
 * Own class for the two zxing pieces under com/a/a (written from their callers): a black and white
 * image, one boolean a pixel (true = black), row by row.
 */
public final class b_2 {

    private final int width;
    private final int height;
    private final boolean[] bits;

    public b_2(int width, int height, boolean[] bits) {
        this.width = width;
        this.height = height;
        this.bits = bits;
    }

    /** Whether the pixel at column x, row y is black. */
    public boolean a(int x, int y) {
        return bits[y * width + x];
    }

    /** The width in pixels. */
    public int e() {
        return width;
    }

    /** The height in pixels. */
    public int f() {
        return height;
    }
}
