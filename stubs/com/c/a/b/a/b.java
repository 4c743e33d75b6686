package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Adapter: obfuscated name for Universal Image Loader's FailReason, the real class (a copy of the
 * reason the loader gives).
 */
public class b extends FailReason {

    public b(FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
