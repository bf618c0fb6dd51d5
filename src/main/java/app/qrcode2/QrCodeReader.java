/*
 * Reads a QR code from a binary image and returns a QR_CODE Result with its result points and any
 * metadata the decoder supplied. With the PURE_BARCODE hint it measures the module size at the
 * top-left corner of the region and samples a square grid directly. Otherwise it scans rows of
 * detector2's matrix with a five-run counter for finder candidates, keeps three, estimates module
 * size, dimension and a provisional version, looks for an alignment pattern and samples through a
 * perspective transform. Both paths end in the Decoder field; points are then swapped for mirrored
 * codes, and reset does nothing.
 */
package app.qrcode2;

import androidx.appcompat.widget.l_2;

import bh.t0_2;

import common.BitMatrix;
import common.DecoderResult;
import common.PerspectiveTransform;

import decoding.Decoder;

import imaging.BinaryBitmap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import qrdecoder.QRCodeDecoderMetaData;
import qrdecoder.Version;

import qrdetector.FinderPattern;
import qrdetector.FinderPatternFinder;

import zxing.BarcodeFormat;
import zxing.DecodeHintType;
import zxing.FormatException;
import zxing.NotFoundException;
import zxing.Reader;
import zxing.Result;
import zxing.ResultMetadataType;
import zxing.ResultPoint;
import zxing.ResultPointCallback;

public final class QrCodeReader implements Reader {

  /**
   * Shared empty array used as the points of a pure-barcode result; the mirror swap below skips it
   * because it needs at least three points.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  /**
   * Both reading paths hand their sampled grid to this decoder's decode along with the hints.
   */
  public final Decoder detector;

  public QrCodeReader() {
    detector = new Decoder();
  }

  @Override
  public final Result decode(BinaryBitmap image) throws FormatException, NotFoundException {
    // With null hints the row-scanning path runs with TRY_HARDER and PURE_BARCODE off.
    return decode(image, null);
  }

  @Override
  public final Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws FormatException, NotFoundException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // A pure barcode is read module by module straight from the image
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = image.c();
      // Corners of the area that holds set bits
      int[] tltrbl = bits.f();
      int[] brtlbr = bits.c();
      // Without both corner arrays there is no region to sample.
      if (tltrbl == null || brtlbr == null) {
        throw NotFoundException.o;
      }
      int height = bits.n;
      int width = bits.m;

      // start with somewhere within the blob
      int x = tltrbl[0];
      int y = tltrbl[1];

      float moduleSize;  // = The width of 1 bubble

      // walk the diagonal through the top-left finder pattern to measure it
      boolean inBlob = true; // starts as a Black blob
      int transitions = 0;
      // Each change between inBlob and bits.b(x, y) counts as a transition; the fifth ends the
      // walk on the first pixel after five runs.
      while (x < width && y < height) {
        if (inBlob != bits.b(x, y)) {
          if (++transitions == 5) {
            break;
          }
          inBlob = !inBlob;
        }
        x += 1;
        y += 1;
      }
      // Hitting an edge before the fifth transition means the corner could not be measured.
      if (x == width || y == height) {
        throw NotFoundException.o;
      }
      // The walk spans seven modules along the diagonal; e.g. starting at x = 20 and stopping at x
      // = 48 gives 28 / 7 = 4.0.
      moduleSize = (x - tltrbl[0]) / 7.0f;

      int top = tltrbl[1];
      int bottom = brtlbr[1];
      int left = tltrbl[0];
      int right = brtlbr[0];

      if (left >= right || top >= bottom) {
        throw NotFoundException.o;
      }
      int matrixHeight = bottom - top;
      // The new right edge must stay below the width bits.m.
      if (matrixHeight != right - left) {
        // Make the region square
        right = left + matrixHeight;
        if (right >= bits.m) {
          throw NotFoundException.o;
        }
      }

      // Spans are inclusive, hence the + 1; e.g. a span of 100 at moduleSize 4.0 gives round(101 /
      // 4.0) = 25 modules.
      int matrixHeightBubles = Math.round((matrixHeight + 1) / moduleSize);
      int matrixWidthBubbles = Math.round((right - left + 1) / moduleSize);

      if (matrixHeightBubles <= 0 || matrixWidthBubbles <= 0) {
        throw NotFoundException.o;
      }
      if (matrixHeightBubles != matrixWidthBubbles) {
        throw NotFoundException.o;
      }

      // Sample from the middle of each module, pulled back inside the region if needed
      int nudge = (int) (moduleSize / 2.0f);
      top += nudge;
      left += nudge;

      // How far the last sample column lands past right; up to nudge pixels it is pulled back,
      // beyond that the read fails. E.g. left 102 after nudge 2, 25 modules of 4.0, right 200: 96
      // + 102 - 200 = -2, so no change.
      int nudgedTooFarRight = (int) ((matrixWidthBubbles - 1) * moduleSize) + left - right;
      if (nudgedTooFarRight > 0) {
        if (nudgedTooFarRight > nudge) {
          throw NotFoundException.o;
        }
        left -= nudgedTooFarRight;
      }
      // Same correction for the last sample row against bottom.
      int nudgedTooFarDown = (int) ((matrixHeightBubles - 1) * moduleSize) + top - bottom;
      if (nudgedTooFarDown > 0) {
        if (nudgedTooFarDown > nudge) {
          throw NotFoundException.o;
        }
        top -= nudgedTooFarDown;
      }

      // Now just read off the bits
      BitMatrix bubbles = new BitMatrix(matrixWidthBubbles, matrixHeightBubles);
      // Module (i, i1) is sampled at column i * moduleSize + left and row i1 * moduleSize + top,
      // both truncated; samples where bits.b is true go to bubbles.g(i, i1).
      for (int i1 = 0; i1 < matrixHeightBubles; i1++) {
        int iOffset = (int) (i1 * moduleSize) + top;
        for (int i = 0; i < matrixWidthBubbles; i++) {
          if (bits.b((int) (i * moduleSize) + left, iOffset)) {
            bubbles.g(i, i1);
          }
        }
      }
      decoderResult = detector.decode(bubbles, hints);
      points = NO_POINTS;
    } else {
      l_2 detector2 = new l_2(image.c());
      // The same callback is stored on detector2 and passed to the finder.
      ResultPointCallback resultPointCallback = hints == null ? null : (ResultPointCallback)
          hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      detector2.n = resultPointCallback;
      BitMatrix matrix = (BitMatrix) detector2.m;
      final FinderPatternFinder finder = new FinderPatternFinder(matrix, resultPointCallback);
      boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
      boolean pureBarcode = hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE);
      int maxI = matrix.n;
      int maxJ = matrix.m;

      int iSkip;
      // The row step scales with maxI, e.g. 912 gives 3 * 912 / 228 = 12; it is at least 3, and
      // exactly 3 with TRY_HARDER.
      iSkip = (3 * maxI) / (4 * 57);
      if (iSkip < 3 || tryHarder) {
        iSkip = 3;
      }

      boolean done = false;
      int[] stateCount = new int[5];

      // Rows start at iSkip - 1; iSkip and i can change inside the loop after a confirmed
      // candidate, and done ends the scan early.
      for (int i = iSkip - 1; i < maxI && !done; i += iSkip) {
        // Get a row of black/white values

        stateCount[0] = 0;
        stateCount[1] = 0;
        stateCount[2] = 0;
        stateCount[3] = 0;
        stateCount[4] = 0;

        // currentState indexes stateCount: even states count runs where finder.a.b is true, odd
        // states runs where it is false, so states 0 to 4 hold one candidate's five runs.
        int currentState = 0;
        for (int j = 0; j < maxJ; j++) {
          if (finder.a.b(j, i)) {
            // Black pixel
            if ((currentState & 1) == 1) { //counting white pixels
              currentState += 1;
            }
            stateCount[currentState] += 1;
          } else { // White pixel

            if ((currentState & 1) == 0) { // counting black pixels
              if (currentState == 4) { // A winner?
                if (FinderPatternFinder.b(stateCount)) { // Yes
                  // Given the run counts, the row and the column where the fifth run ended.
                  boolean confirmed = finder.handlePossibleCenter(stateCount, i, j, pureBarcode);
                  if (confirmed) {
                    iSkip = 2;
                    // finder.c is set by the pairing below; from then on the scan stops as soon as
                    // finder.e() returns true.
                    if (finder.c) {
                      done = finder.e();
                    } else {
                      int rowSkip = 0;

                      // Estimate how far the next finder pattern can be from two confirmed ones
                      if (finder.b.size() > 1) {
                        FinderPattern firstConfirmedCenter = null;
                        for (FinderPattern center : finder.b) {
                          // Only candidates with d of at least 2 count; for the first two, rowSkip
                          // is half the gap between their a-difference and b-difference, e.g. (100
                          // - 20) / 2 = 40.
                          if (center.d >= 2) {
                            if (firstConfirmedCenter == null) {
                              firstConfirmedCenter = center;
                            } else { // We have two candidates
                              finder.c = true;
                              rowSkip = (int) (Math.abs(firstConfirmedCenter.a - center.a) -
                                  Math.abs(firstConfirmedCenter.b - center.b)) / 2;
                              break;
                            }
                          }
                        }

                      }

                      // E.g. rowSkip 40, middle run 6, iSkip 2: i gains 32 here plus 2 from the
                      // loop, 34 rows in all; setting j to the last column ends this row.
                      if (rowSkip > stateCount[2]) {
                        // Jump down the rows and finish this one
                        i += rowSkip - stateCount[2] - iSkip;
                        j = maxJ - 1;
                      }
                    }
                  } else {
                    // An unconfirmed candidate keeps its last three runs as the first three of the
                    // next try, and counting resumes in state 3 with this pixel as its first.
                    stateCount[0] = stateCount[2];
                    stateCount[1] = stateCount[3];
                    stateCount[2] = stateCount[4];
                    stateCount[3] = 1;
                    stateCount[4] = 0;
                    currentState = 3;
                    continue;
                  }
                  // Clear state to start looking again
                  currentState = 0;
                  stateCount[0] = 0;
                  stateCount[1] = 0;
                  stateCount[2] = 0;
                  stateCount[3] = 0;
                  stateCount[4] = 0;
                } else { // No, shift counts back by two
                  stateCount[0] = stateCount[2];
                  stateCount[1] = stateCount[3];
                  stateCount[2] = stateCount[4];
                  stateCount[3] = 1;
                  stateCount[4] = 0;
                  currentState = 3;
                }
              } else {
                currentState += 1;
                stateCount[currentState] += 1;
              }
            } else { // Counting white pixels
              stateCount[currentState] += 1;
            }
          }
        } // For j=0..maxJ
        // A candidate whose last run reaches the row's end never meets a closing pixel, so the
        // counts are checked once more at column maxJ.
        if (FinderPatternFinder.b(stateCount)) {
          boolean confirmed = finder.handlePossibleCenter(stateCount, i, maxJ, pureBarcode);
          if (confirmed) {
            // Here the row step becomes the first run's count.
            iSkip = stateCount[0];
            if (finder.c) {
              done = finder.e();
            }
          }
        }
      } // For i


      int patternInfoSize = finder.b.size();
      FinderPattern[] patternInfo;
      // Fewer than three candidates reach the not-found branch below.
      if (patternInfoSize >= 3) {
        // Drop candidates whose module size is far from the average
        float average = 0.0f;
        float totalModuleSize = 0.0f;
        float square = 0.0f;
        if (patternInfoSize > 3) {
          // ...then filter
          for (FinderPattern center : finder.b) {
            float size = center.c;
            totalModuleSize += size;
            square += size * size;
          }
          average = totalModuleSize / (float) patternInfoSize;
          // Population deviation of the sizes read from each candidate's c; e.g. 4, 4, 5, 7 give
          // average 5 and sqrt(106 / 4 - 25) ≈ 1.22.
          float stdDev = (float) Math.sqrt(square / patternInfoSize - average * average);
          Collections.sort(finder.b, new FinderPatternFinder.FurthestFromAverageComparator(average));
          // The larger of 20% of the average and the deviation: 1.22 over 1.0 in the example, so
          // only 7 is dropped, and removal stops once three remain.
          float limit = Math.max(0.2f * average, stdDev);

          // i-- after remove keeps the index on the element that shifted into the freed slot.
          for (int i = 0; i < finder.b.size() && finder.b.size() > 3; i++) {
            FinderPattern pattern = finder.b.get(i);
            if (Math.abs(pattern.c - average) > limit) {
              finder.b.remove(i);
              i--;
            }
          }
        }

        if (finder.b.size() > 3) {
          // ...then keep the three closest to the average module size
          totalModuleSize = 0.0f;
          for (FinderPattern possibleCenter : finder.b) {
            totalModuleSize += possibleCenter.c;
          }
          average = totalModuleSize / (float) finder.b.size();
          Collections.sort(finder.b, new FinderPatternFinder.CenterComparator(average));
          // Everything from index 3 on is cleared, leaving exactly three candidates.
          finder.b.subList(3, finder.b.size()).clear();
        }
        patternInfo = new FinderPattern[]{
            finder.b.get(0),
            finder.b.get(1),
            finder.b.get(2)
        };
      } else {
        throw NotFoundException.o;
      }

      ResultPoint.orderBestPatterns(patternInfo);

      ResultPoint pointA, pointB;
      {
        ResultPoint[] points2 = patternInfo;
        pointA = points2[0];
        pointB = points2[1];
        ResultPoint topLeft = points2[2];


        // Averages detector2.b of pointB against each of the other two points; below 1.0 the read
        // fails.
        float moduleSize = (detector2.b(pointB, topLeft)
            + detector2.b(pointB, pointA)) / 2.0f;

        if (moduleSize >= 1.0f) {
          float bubbleDistHorizontal = ResultPoint.distance(pointB, topLeft);

          // E.g. 22 and 24 modules average to 23, plus 7 is 30, remainder 2, stepped down to 29,
          // and (29 - 17) / 4 = 3 goes to Version.d; a remainder of 3 fails.
          int bubblesHorizontal = t0_2.J(bubbleDistHorizontal / moduleSize);
          float bubbleDistVertical = ResultPoint.distance(pointB, pointA);

          int bubblesVertical = t0_2.J(bubbleDistVertical / moduleSize);


          int bubblesMax = (bubblesHorizontal + bubblesVertical) / 2;
          int bublesMin = bubblesMax + 7;
          int modulesRemainder = bublesMin & 0x03;

          // Move to a dimension of the form 4n + 1
          switch (modulesRemainder) {
            case 0:
              bublesMin++;
              break;
            case 2:
              bublesMin--;
              break;
            case 3:
              throw NotFoundException.o;
          }

          if (bublesMin % 4 != 1) {
            throw FormatException.getFormatInstance();
          }
          Version provisionalVersion;
          try {
            provisionalVersion = Version.d((bublesMin - 17) / 4);
          } catch (IllegalArgumentException e) {
            throw FormatException.getFormatInstance();
          }

          // Only versions with a non-empty b array get an alignment search.
          int modulesBetweenFPCenters = provisionalVersion.c() - 7;
          ResultPoint alignmentPattern = null;
          if (provisionalVersion.b.length > 0) {
            // Fourth corner completed from the other three
            float bottomRightX = topLeft.a - pointB.a + pointA.a;
            float bottomRightY = topLeft.b - pointB.b + pointA.b;
            // The alignment pattern sits 3 modules in from that corner
            float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFPCenters;
            int estAlignmentX = (int) androidx.activity.k_2.a(bottomRightX, pointB.a,
                correctionToTopLeft, pointB.a);
            int estAlignmentY = (int) androidx.activity.k_2.a(bottomRightY, pointB.b,
                correctionToTopLeft, pointB.b);
            // i takes 4, 8 and 16; the first call that does not throw is kept, and if all three
            // throw, alignmentPattern stays null.
            for (int i = 4; i <= 16; i <<= 1) {
              try {
                alignmentPattern = detector2.c(moduleSize,
                    estAlignmentX,
                    estAlignmentY,
                    (float) i);
                break;
              } catch (NotFoundException re) {
                // try next round
              }
            }
          }
          // Despite the names, pointB fills createTransform's topLeft, the local topLeft its
          // topRight, and pointA its bottomLeft.
          PerspectiveTransform transform =
              createTransform(pointB, topLeft, pointA, alignmentPattern, bublesMin);

          // The sampled grid is bublesMin modules on each side, built from the matrix held by
          // detector2 through the transform.
          BitMatrix bits = t0_2.K((BitMatrix) detector2.m, bublesMin, bublesMin, transform);

          // Points go out as pointA, pointB, topLeft, plus the alignment pattern when one was
          // found.
          if (alignmentPattern == null) {
            points = new ResultPoint[]{pointA, pointB, topLeft};
          } else {
            points = new ResultPoint[]{pointA, pointB, topLeft, alignmentPattern};
          }
          decoderResult = detector.decode(bits, hints);

        } else {
          throw NotFoundException.o;
        }
      }
    }
    // If the code was mirrored: swap the first and third points to
    // keep the correct relation bw points wrt orientation
    if (decoderResult.f instanceof QRCodeDecoderMetaData
        && ((QRCodeDecoderMetaData) decoderResult.f).a && points.length >= 3) {
      ResultPoint bottomRight = points[0];
      points[0] = points[2];
      points[2] = bottomRight;
    }

    Result result = new Result(decoderResult.c, decoderResult.a, points, BarcodeFormat.QR_CODE);

    List<byte[]> byteSegments = decoderResult.d;
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.e;
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    // Structured-append metadata is attached only when both g and h are non-negative; h becomes
    // the sequence and g the parity.
    boolean sliHasNumberAndParity = decoderResult.g >= 0 &&
        decoderResult.h >= 0;
    if (sliHasNumberAndParity) {
      result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE,
          decoderResult.h);
      result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY,
          decoderResult.g);
    }
    return result;
  }

  private static PerspectiveTransform createTransform(ResultPoint topLeft,
                                                      ResultPoint topRight,
                                                      ResultPoint bottomLeft,
                                                      ResultPoint alignmentPattern,
                                                      int dimension) {
    // The three given points map from (3.5, 3.5), (dimMinusThree, 3.5) and (3.5, dimMinusThree);
    // e.g. dimension 29 gives 25.5.
    float dimMinusThree = dimension - 3.5f;
    float bottomRightX;
    float bottomRightY;
    float sourceBottomRightX;
    float sourceBottomRightY;
    // With an alignment pattern the fourth source point moves 3 modules further in (22.5 for
    // dimension 29); without one it stays at (dimMinusThree, dimMinusThree).
    if (alignmentPattern != null) {
      bottomRightX = alignmentPattern.a;
      bottomRightY = alignmentPattern.b;
      sourceBottomRightX = sourceBottomRightY = dimMinusThree - 3.0f;
    } else {
      // Don't have an alignment pattern.
      // Make up the missing corner from the other three
      bottomRightX = (topRight.a - topLeft.a) + bottomLeft.a;
      bottomRightY = (topRight.b - topLeft.b) + bottomLeft.b;
      sourceBottomRightX = sourceBottomRightY = dimMinusThree;
    }

    // Four source points come first, then the four image points in the same order: topLeft,
    // topRight, fourth corner, bottomLeft.
    return PerspectiveTransform.quadrilateralToQuadrilateral(
        3.5f,
        3.5f,
        dimMinusThree,
        3.5f,
        sourceBottomRightX,
        sourceBottomRightY,
        3.5f,
        dimMinusThree,
        topLeft.a,
        topLeft.b,
        topRight.a,
        topRight.b,
        bottomRightX,
        bottomRightY,
        bottomLeft.a,
        bottomLeft.b);
  }

  @Override
  public final void reset() { }

}
