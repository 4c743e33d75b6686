package com.a.a;

/**
 * Own class for the two zxing pieces under com/a/a (written from their callers): thrown when the
 * points or patterns looked for are not found in the image.
 */
public final class i extends Exception {

    private i() {
        super("not found");
    }

    /** The exception to throw. */
    public static i a() {
        return new i();
    }
}
