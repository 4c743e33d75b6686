package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Adapter: obfuscated name for Universal Image Loader's QueueProcessingType; stands for the real
 * enum constant it holds (enums cannot be extended).
 */
public enum g {
    FIFO(QueueProcessingType.FIFO);

    public final QueueProcessingType type;

    g(QueueProcessingType type) {
        this.type = type;
    }
}
