package com.a.a.f.a;

import com.a.a.b.b_2;
import com.a.a.i;
import com.a.a.o;

/**
 * Holds the four corner points of a region of an image together with the region's
 * minimum and maximum coordinates. Missing left or right corners are placed on the
 * left or right edge of the image.
 */
final class c {

  // corners: b top left, c bottom left, d top right, e bottom right
  private b_2 a;
  private o b;
  private o c;
  private o d;
  private o e;
  // f, g: minimum and maximum x; h, i_3: minimum and maximum y
  private int f;
  private int g;
  private int h;
  private int i_3;

  /**
   * @param image         image the points lie in
   * @param topLeft       top point on the left side
   * @param bottomLeft    bottom point on the left side
   * @param topRight      top point on the right side
   * @param bottomRight   bottom point on the right side
   * @throws i if no top or no bottom point is given, or a side has a top point without its bottom point
   */
  c(b_2 image, o topLeft, o bottomLeft, o topRight, o bottomRight)
      throws i {
    // Either side may lack both corners, but at least one side must be complete, because i()
    // rebuilds a missing side from the other one.
    if ((topLeft == null && topRight == null) ||
        (bottomLeft == null && bottomRight == null) ||
        (topLeft != null && bottomLeft == null) ||
        (topRight != null && bottomRight == null)) {
      throw i.a();
    }
    a(image, topLeft, bottomLeft, topRight, bottomRight);
  }

  /**
   * The source box already passed the constructor check, so it is not run again; the corner
   * objects are shared, not copied.
   */
  c(c boundingBox) {
    a(boundingBox.a, boundingBox.b, boundingBox.c, boundingBox.d, boundingBox.e);
  }

  // Combines the left side of the first box with the right side of the second one
  static c a(c leftBox, c rightBox) throws i {
    // If both boxes are null, null is returned.
    if (leftBox == null) {
      return rightBox;
    } else if (rightBox == null) {
      return leftBox;
    } else {
      return new c(leftBox.a, leftBox.b, leftBox.c, rightBox.d, rightBox.e);
    }
  }

  private void a(b_2 image, o topLeft, o bottomLeft, o topRight,
                 o bottomRight) {
    this.a = image;
    this.b = topLeft;
    this.c = bottomLeft;
    this.d = topRight;
    this.e = bottomRight;
    i();
  }

  private void i() {
    // With b null, the constructor guarantees d and e are set; any given c is replaced too, so
    // both left corners sit at x 0.
    if (b == null) {
      b = new o(0, d.b());
      c = new o(0, e.b());
    } else if (d == null) {
      // The right corners go to x = a.e() - 1 with the left corners' y values.
      d = new o(a.e() - 1, b.b());
      e = new o(a.e() - 1, c.b());
    }

    // Corner coordinates are truncated to int, so a corner at x 3.9 gives a minimum of 3.
    f = (int) Math.min(b.a(), c.a());
    g = (int) Math.max(d.a(), e.a());
    h = (int) Math.min(b.b(), d.b());
    i_3 = (int) Math.max(c.b(), e.b());
  }

  // Moves the top and bottom point of one side outwards by the given rows, clamped to the image
  c a(int missingStartRows, int missingEndRows, boolean isLeft) throws i {
    o newTopLeft = b;
    o newBottomLeft = c;
    o newTopRight = d;
    o newBottomRight = e;

    if (missingStartRows > 0) {
      o         top = isLeft ? b : d;
      // Moving up past the first row stops at 0; for example top y 5 with 8 missing rows gives 0.
      int   newMinY = (int) top.b() - missingStartRows;
      if (newMinY < 0) {
        newMinY = 0;
      }
      o   newTop = new o(top.a(), newMinY);
      if (isLeft) {
        newTopLeft  = newTop;
      } else {
        newTopRight = newTop;
      }
    }

    if (missingEndRows > 0) {
      o bottom          = isLeft ? c : e;
      int newMaxY       = (int) bottom.b() + missingEndRows;
      // Moving down stops at a.f() - 1 instead of a.f() or beyond.
      if (newMaxY >= a.f()) {
        newMaxY         = a.f() - 1;
      }
      o      newBottom = new o(bottom.a(), newMaxY);
      if (isLeft) {
        newBottomLeft   = newBottom;
      } else {
        newBottomRight  = newBottom;
      }
    }

    i();
    return new c(a, newTopLeft, newBottomLeft, newTopRight, newBottomRight);
  }

  int a() {
    return f;
  }

  int b() {
    return g;
  }

  int c() {
    return h;
  }

  int d() {
    return i_3;
  }

  o e() {
    return b;
  }

  o f() {
    return d;
  }

  o g() {
    return c;
  }

  o h() {
    return e;
  }

}
