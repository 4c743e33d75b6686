package org.a.b.b;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * Adapter: obfuscated name for Bouncy Castle's SHA1Digest, the real class.
 */
public class b extends SHA1Digest {
}
