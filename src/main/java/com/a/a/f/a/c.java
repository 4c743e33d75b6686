package com.a.a.f.a;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

/**
 * Holds the four corner points of a region of an image together with the region's
 * minimum and maximum coordinates. Missing left or right corners are placed on the
 * left or right edge of the image.
 */
final class c {

  // corners: b top left, c bottom left, d top right, e bottom right
  private BitMatrix a;
  private ResultPoint b;
  private ResultPoint c;
  private ResultPoint d;
  private ResultPoint e;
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
   * @throws NotFoundException if no top or no bottom point is given, or a side has a top point without its bottom point
   */
  c(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight)
      throws NotFoundException {
    // Either side may lack both corners, but at least one side must be complete, because i()
    // rebuilds a missing side from the other one.
    if ((topLeft == null && topRight == null) ||
        (bottomLeft == null && bottomRight == null) ||
        (topLeft != null && bottomLeft == null) ||
        (topRight != null && bottomRight == null)) {
      throw NotFoundException.getNotFoundInstance();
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
  static c a(c leftBox, c rightBox) throws NotFoundException {
    // If both boxes are null, null is returned.
    if (leftBox == null) {
      return rightBox;
    } else if (rightBox == null) {
      return leftBox;
    } else {
      return new c(leftBox.a, leftBox.b, leftBox.c, rightBox.d, rightBox.e);
    }
  }

  private void a(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight,
                 ResultPoint bottomRight) {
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
      b = new ResultPoint(0, d.getY());
      c = new ResultPoint(0, e.getY());
    } else if (d == null) {
      // The right corners go to x = a.getWidth() - 1 with the left corners' y values.
      d = new ResultPoint(a.getWidth() - 1, b.getY());
      e = new ResultPoint(a.getWidth() - 1, c.getY());
    }

    // Corner coordinates are truncated to int, so a corner at x 3.9 gives a minimum of 3.
    f = (int) Math.min(b.getX(), c.getX());
    g = (int) Math.max(d.getX(), e.getX());
    h = (int) Math.min(b.getY(), d.getY());
    i_3 = (int) Math.max(c.getY(), e.getY());
  }

  // Moves the top and bottom point of one side outwards by the given rows, clamped to the image
  c a(int missingStartRows, int missingEndRows, boolean isLeft) throws NotFoundException {
    ResultPoint newTopLeft = b;
    ResultPoint newBottomLeft = c;
    ResultPoint newTopRight = d;
    ResultPoint newBottomRight = e;

    if (missingStartRows > 0) {
      ResultPoint top = isLeft ? b : d;
      // Moving up past the first row stops at 0; for example top y 5 with 8 missing rows gives 0.
      int   newMinY = (int) top.getY() - missingStartRows;
      if (newMinY < 0) {
        newMinY = 0;
      }
      ResultPoint newTop = new ResultPoint(top.getX(), newMinY);
      if (isLeft) {
        newTopLeft  = newTop;
      } else {
        newTopRight = newTop;
      }
    }

    if (missingEndRows > 0) {
      ResultPoint bottom = isLeft ? c : e;
      int newMaxY       = (int) bottom.getY() + missingEndRows;
      // Moving down stops at a.getHeight() - 1 instead of a.getHeight() or beyond.
      if (newMaxY >= a.getHeight()) {
        newMaxY         = a.getHeight() - 1;
      }
      ResultPoint newBottom = new ResultPoint(bottom.getX(), newMaxY);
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

  ResultPoint e() {
    return b;
  }

  ResultPoint f() {
    return d;
  }

  ResultPoint g() {
    return c;
  }

  ResultPoint h() {
    return e;
  }

}
