package com.a.a.g.b;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a region of an image for a small pattern whose three runs, along a row and
 * along a column, each come close to the expected module size.
 */
final class b {

  private final BitMatrix a;
  private final List<a_2> b;
  private final int c;
  private final int d;
  private final int e;
  private final int f;
  private final float g;
  private final int[] h;
  private final ResultPointCallback i_3;

  b(BitMatrix image, int startX, int startY, int width, int height, float aModuleSize, ResultPointCallback resultCallback) {
    this.a = image;
    this.b = new ArrayList<>(5);
    this.c = startX;
    this.d = startY;
    this.e = width;
    this.f = height;
    this.g = aModuleSize;
    this.h = new int[3];
    this.i_3 = resultCallback;
  }

  /**
   * Counts the three runs along column {@code centerJ} around row {@code startI}.
   *
   * @return the vertical center of the pattern, or {@code Float.NaN} if the runs do not fit
   */
  private float a(int startI, int centerJ, int maxCount,
                  int originalStateCountTotal) {
    BitMatrix image = this.a;

    int maxI = image.getHeight();
    // The shared array h is reused, so each call overwrites the counts of the previous one.
    int[] stateCount = h;
    stateCount[0] = 0;
    stateCount[1] = 0;
    stateCount[2] = 0;

    // Start counting up from center
    int i = startI;
    // Each loop stops one past maxCount, so an overlong run is caught without counting all of it.
    while (i >= 0 && image.get(centerJ, i) && stateCount[1] <= maxCount) {
      stateCount[1]++;
      i--;
    }
    // If already too many modules in this state or ran off the edge:
    if (i < 0 || stateCount[1] > maxCount) {
      // The upper white run must end inside the image, or the pattern cannot be closed off.
      return Float.NaN;
    }
    while (i >= 0 && !image.get(centerJ, i) && stateCount[0] <= maxCount) {
      stateCount[0]++;
      i--;
    }
    if (stateCount[0] > maxCount) {
      return Float.NaN;
    }

    // Now also count down from center
    i = startI + 1;
    while (i < maxI && image.get(centerJ, i) && stateCount[1] <= maxCount) {
      stateCount[1]++;
      i++;
    }
    // Reaching maxI means the black run touched the bottom edge and the lower white run cannot be
    // measured.
    if (i == maxI || stateCount[1] > maxCount) {
      return Float.NaN;
    }
    while (i < maxI && !image.get(centerJ, i) && stateCount[2] <= maxCount) {
      stateCount[2]++;
      i++;
    }
    if (stateCount[2] > maxCount) {
      return Float.NaN;
    }

    int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
    // The column total must stay within 40% of the row total; a row total of 15 accepts 10 to 20.
    if (5 * Math.abs(stateCountTotal - originalStateCountTotal) >= 2 * originalStateCountTotal) {
      return Float.NaN;
    }

    return a(stateCount) ? a(stateCount, i) : Float.NaN;
  }

  /**
   * @param stateCount counts of the three runs just read
   * @param end position just after the last run
   * @return center of the middle run
   */
  private static float a(int[] stateCount, int end) {
    // With runs 2, 3, 2 ending at 10 the center is 10 - 2 - 1.5 = 6.5.
    return end - stateCount[2] - stateCount[1] / 2.0f;
  }

  /**
   * Called when a row scan finds a possible center. The center is checked along its
   * column; if it holds, it is either merged with an already known pattern of about the
   * same position and module size, or stored as a new one.
   *
   * @param stateCount run counts from the row scan
   * @param row      row where the pattern may be found
   * @param x      end of the possible pattern in the row
   * @return the merged pattern if a known one matched, otherwise {@code null}
   */
  private a_2 a(int[] stateCount, int row, int x) {
    int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
    float centerJ = a(stateCount, x);
    // The column scan may count up to twice the row's middle run before giving up.
    float centerI = a(row, (int) centerJ, 2 * stateCount[1], stateCountTotal);
  
    if (!Float.isNaN(centerI)) 
    {
      // Each of the three runs is about one module wide, so the module size is their mean.
      float estimatedModuleSize = (float) (stateCount[0] + stateCount[1] + stateCount[2]) / 3.0f;
  
      for (a_2 center : b) 
      {
        // Look for about the same center and module size:
        if (center.a(estimatedModuleSize, centerI, centerJ)) 
        {
          // Only a second sighting of the same pattern is returned at once, so a single sighting
          // does not end the search.
          return center.b(centerI, centerJ, estimatedModuleSize);
        }
      }
    
      // Hadn't found this before
      a_2 point = new a_2(centerJ, centerI, estimatedModuleSize);
      b.add(point);
    
      if (i_3 != null)
      {
        i_3.foundPossibleResultPoint(point);
      }
    }
    
    // A newly stored pattern returns null so the row scan goes on looking for a second sighting.
    return null;
  }

  /**
   * @param stateCount counts of the three runs just read
   * @return true iff every run is close to the expected module size
   */
  private boolean a(int[] stateCount) 
  {
    // Each run must lie strictly within half a module of g; with g 4 only runs of 3, 4 or 5 pass.
    float maxVariance = this.g / 2.0f;
    return Math.abs(this.g - stateCount[0]) < maxVariance &&
           Math.abs(this.g - stateCount[1]) < maxVariance &&
           Math.abs(this.g - stateCount[2]) < maxVariance;
  }

  a_2 a() throws NotFoundException {
    int startI    = this.d;
    int height    = this.f;
    int maxJ      = this.c + this.e;
    int centerI   = startI + (height / 2);
    int[] stateCount = new int[3];

    for (int iGen = 0; iGen < height; iGen++) {
      // Search from middle outwards
      int i = centerI + ((iGen & 0x01) == 0 ? ((iGen + 1) / 2) : -((iGen + 1) / 2));
      stateCount[0] = 0;
      stateCount[1] = 0;
      stateCount[2] = 0;
      int j = this.c;
      // Burn off leading white pixels before anything else; if we start in the middle of
      // a white run, it doesn't make sense to count its length, since we don't know if the
      // white run continued to the left of the start point
      while (j < maxJ && !this.a.get(j, i)) {
        j++;
      }
      int currentState = 0;
      while (j < maxJ) {
        if (this.a.get(j, i)) {
          // Black pixel
          if (currentState == 1) {
            // Counting black pixels
            stateCount[currentState]++;
          } else if (currentState == 2) {
            // A winner?
            if (this.a(stateCount)) {
              // Yes
              a_2 confirmed = this.a(stateCount, i, j);
              
              if (confirmed != null)
              {
                return confirmed;
              }
            }
            // Clear state to start looking again
            stateCount[0] = stateCount[2];
            stateCount[1] = 1;
            stateCount[2] = 0;
            currentState = 1;
          } else {
            // Moving from the first white run to the black run
            currentState++;
            stateCount[currentState]++;
          }
        } else {
          // White pixel
          if (currentState == 1) {
            // Counting black pixels
            currentState++;
          }
          stateCount[currentState]++;
        }
        j++;
      }
    
      // Check a pattern that ends at the right edge of the region
      if (this.a(stateCount)) {
        // maxJ serves as the end of the pattern when the last white run reaches the right edge of
        // the region.
        a_2 confirmed = this.a(stateCount, i, maxJ);
        
        if (confirmed != null)
        {
          return confirmed;
        }
      }
    }

    // Hmm, nothing
    if (this.b.isEmpty()) {
      // Nothing was found at all, not even a single sighting.
      throw NotFoundException.getNotFoundInstance();
    }
    
    // If no pattern was seen twice, the first one stored is returned.
    return this.b.get(0);
  }

}
