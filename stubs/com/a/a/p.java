package com.a.a;

/**
 * Own interface for the two zxing pieces under com/a/a (written from their callers): told of each
 * possible point a finder comes upon.
 */
public interface p {

    void a(o point);
}
