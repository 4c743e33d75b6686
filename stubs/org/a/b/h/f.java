package org.a.b.h;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECPublicKeyParameters, hands on to the real class.
 */
public class f extends ECPublicKeyParameters {

    public f(org.a.c.a.e q, ECDomainParameters params) {
        super(q.point, params);
    }

    public f(ECPublicKeyParameters key) {
        super(key.getQ(), key.getParameters());
    }

    /** getQ() */
    public org.a.c.a.e a() {
        return org.a.c.a.e.wrap(getQ());
    }
}
