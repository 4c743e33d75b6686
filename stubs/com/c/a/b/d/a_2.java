package com.c.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Adapter: obfuscated name for Universal Image Loader's BaseImageDownloader, the real class.
 */
public class a_2 extends BaseImageDownloader {

    public a_2(Context context) {
        super(context);
    }
}
