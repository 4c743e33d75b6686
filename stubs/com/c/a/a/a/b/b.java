package com.c.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * Adapter: obfuscated name for Universal Image Loader's HashCodeFileNameGenerator, the real class.
 */
public class b extends HashCodeFileNameGenerator {
}
