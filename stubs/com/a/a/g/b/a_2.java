package com.a.a.g.b;

import com.google.zxing.ResultPoint;

/**
 * Own class for the zxing piece com/a/a/g/b/b.java (written from its caller): a pattern found at a
 * center point, with the module size it was seen at. zxing's own alignment pattern cannot be used
 * here: its constructor and methods are package-private.
 */
final class a_2 extends ResultPoint {

    private final float moduleSize;

    a_2(float x, float y, float moduleSize) {
        super(x, y);
        this.moduleSize = moduleSize;
    }

    /**
     * Whether a sighting at row i, column j with the given module size is about this pattern: the
     * center lies within one module of it, and the module sizes differ by at most 1 pixel or by at
     * most this pattern's own module size.
     */
    boolean a(float moduleSize, float i, float j) {
        if (Math.abs(i - getY()) > moduleSize || Math.abs(j - getX()) > moduleSize) {
            return false;
        }
        float difference = Math.abs(moduleSize - this.moduleSize);
        return difference <= 1.0f || difference <= this.moduleSize;
    }

    /** The pattern averaged with a second sighting at row i, column j. */
    a_2 b(float i, float j, float newModuleSize) {
        return new a_2((getX() + j) / 2.0f, (getY() + i) / 2.0f, (moduleSize + newModuleSize) / 2.0f);
    }
}
