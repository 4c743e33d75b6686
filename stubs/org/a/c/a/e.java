package org.a.c.a;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECPoint;

/**
 * Adapter: obfuscated name for Bouncy Castle's ECPoint, hands on to the real point it wraps.
 * Points come from the library, so each is wrapped as the adapter of its real class (Fp or F2m).
 * Bouncy Castle 1.80 no longer lets a point be built from its coordinates or remember its
 * compression, so those constructors go through createPoint and keep the flag for getEncoded.
 */
public class e {

    public final ECPoint point;
    private final boolean withCompression;

    public e(ECPoint point) {
        this(point, false);
    }

    e(ECPoint point, boolean withCompression) {
        this.point = point;
        this.withCompression = withCompression;
    }

    public static e wrap(ECPoint point) {
        if (point instanceof ECPoint.Fp) {
            return new a_2(point);
        }
        if (point instanceof ECPoint.F2m) {
            return new b(point);
        }
        return new e(point);
    }

    /** getCurve() */
    public org.a.c.a.b a() {
        return new org.a.c.a.b(point.getCurve());
    }

    /** getX() */
    public c b() {
        return new c(point.normalize().getAffineXCoord());
    }

    /** getY() */
    public c c() {
        return new c(point.normalize().getAffineYCoord());
    }

    /** isInfinity() */
    public boolean d() {
        return point.isInfinity();
    }

    /** multiply(BigInteger) */
    public e a(BigInteger k) {
        return wrap(point.multiply(k));
    }

    /** getEncoded() */
    public byte[] j() {
        return point.getEncoded(withCompression);
    }

    /**
     * Adapter: obfuscated name for ECPoint.Fp, hands on to the real class.
     */
    public static class a_2 extends e {

        a_2(ECPoint point) {
            super(point);
        }

        public a_2(org.a.c.a.b curve, c x, c y) {
            this(curve, x, y, false);
        }

        public a_2(org.a.c.a.b curve, c x, c y, boolean withCompression) {
            super(curve.curve.createPoint(x.a(), y.a()), withCompression);
        }
    }

    /**
     * Adapter: obfuscated name for ECPoint.F2m, hands on to the real class.
     */
    public static class b extends e {

        b(ECPoint point) {
            super(point);
        }

        public b(org.a.c.a.b curve, c x, c y) {
            this(curve, x, y, false);
        }

        public b(org.a.c.a.b curve, c x, c y, boolean withCompression) {
            super(curve.curve.createPoint(x.a(), y.a()), withCompression);
        }
    }
}
