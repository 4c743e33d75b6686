package com.c.a.b.b;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * Adapter: obfuscated name for Universal Image Loader's BaseImageDecoder, the real class.
 */
public class a_2 extends BaseImageDecoder {

    public a_2(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
