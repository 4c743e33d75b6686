package org.a.b.a;

import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECDHBasicAgreement, the real class.
 */
public class a_2 extends ECDHBasicAgreement {
}
