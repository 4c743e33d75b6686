package org.a.b.c;

import org.bouncycastle.crypto.engines.AESEngine;

/**
 * Adapter: obfuscated name for Bouncy Castle's AESEngine, the real class.
 */
public class a_2 extends AESEngine {
}
