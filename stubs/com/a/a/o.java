package com.a.a;

/**
 * Own class for the two zxing pieces under com/a/a (written from their callers): a point of an
 * image, by its x and y coordinate.
 */
public class o {

    private final float x;
    private final float y;

    public o(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The x coordinate. */
    public final float a() {
        return x;
    }

    /** The y coordinate. */
    public final float b() {
        return y;
    }
}
