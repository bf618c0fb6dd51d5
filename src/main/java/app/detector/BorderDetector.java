/*
 * Finds the four corners of a dark blob around a given point in a BitMatrix. The constructor
 * places a square of side about rectSize on (x, y) and rejects it if it leaves the image.
 * findCorners pushes the right, bottom, left and top sides outward, in that order and in repeated
 * rounds, while each side's line still crosses a set pixel, as tested by hasBlackRun. Once a round
 * moves no side, it walks short diagonals in from each corner with findBlackPoint and returns the
 * first set pixel found near each, shifted by one pixel.
 */
package app.detector;

import util.MathUtils;

import common.BitMatrix;

import barcode.DetectionException;
import barcode.Point;

/**
 * <p>
 * Grows a rectangle outward from a centre point until all four sides lie on white pixels,
 * then locates the corners of the black region inside it.
 * </p>
 */
public final class BorderDetector {
    public final int height;
    public final int width;
    public final BitMatrix bitMatrix;

    /**
     * Inclusive bounds of the starting square; findCorners grows local copies, so these keep their
     * constructor values and repeated calls start from the same square.
     */
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public BorderDetector(BitMatrix image, int rectSize, int x, int y) throws DetectionException {
        this.bitMatrix = image;
        height = image.height;
        width = image.width;
        // Integer division: rectSize 10 or 11 both give halfsize 5, so with x = 50 the square
        // spans columns 45 to 55, eleven pixels.
        int halfsize = rectSize / 2;
        left = x - halfsize;
        right = x + halfsize;
        top = y - halfsize;
        bottom = y + halfsize;
        // The square must fit inside the image, with bottom and right strictly below height and
        // width, or detection fails at once.
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw DetectionException.NOT_FOUND;
        }
    }

    /**
     * Expands the rectangle until every side is white and returns the corner points of the enclosed black region.
     *
     * @return {@link Point}s describing the corners of the region.
     * @throws DetectionException if a side reaches the image edge or no black region is found
     */
    public final Point[] findCorners() throws DetectionException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        boolean sizeExceeded = false;
        // set once any pass has moved a side outward
        boolean newStepNeeded = false;
        boolean leftScanned = false;
        boolean rightScanned = false;
        boolean topScanned = false;
        boolean bottomScanned = false;
        boolean aStepWasMade = true;
        boolean aStepWasDone;
        while (aStepWasMade) {
            aStepWasMade = false;
            aStepWasDone = true;
            // Until this side has met a set pixel it also moves outward over white columns; after
            // that it moves only while the column at right still holds a set pixel. Example: white
            // at 55 and 56, set at 57 and 58, white at 59 leaves right at 59, the first white
            // column past the blob.
            while ((aStepWasDone || !rightScanned) && right < width) {
                aStepWasDone = hasBlackRun(top, bottom, right, false);
                if (aStepWasDone) {
                    right++;
                    aStepWasMade = true;
                    rightScanned = true;
                } else if (!rightScanned) {
                    right++;
                }
            }
            // A side that runs off the image means the blob touches that edge or no set pixel was
            // met in that direction, so the search gives up.
            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            aStepWasDone = true;
            // Same rule for the bottom row, scanned from left to right, which already includes the
            // right side's growth.
            while ((aStepWasDone || !bottomScanned) && bottom < height) {
                aStepWasDone = hasBlackRun(left, right, bottom, true);
                if (aStepWasDone) {
                    bottom++;
                    aStepWasMade = true;
                    bottomScanned = true;
                } else if (!bottomScanned) {
                    bottom++;
                }
            }
            if (bottom >= height) {
                sizeExceeded = true;
                break;
            }

            aStepWasDone = true;
            // Left and top mirror the first two sides, moving toward zero and failing once they
            // pass it.
            while ((aStepWasDone || !leftScanned) && left >= 0) {
                aStepWasDone = hasBlackRun(top, bottom, left, false);
                if (aStepWasDone) {
                    left--;
                    aStepWasMade = true;
                    leftScanned = true;
                } else if (!leftScanned) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            aStepWasDone = true;
            while ((aStepWasDone || !topScanned) && top >= 0) {
                aStepWasDone = hasBlackRun(left, right, top, true);
                if (aStepWasDone) {
                    top--;
                    aStepWasMade = true;
                    topScanned = true;
                } else if (!topScanned) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }

            if (aStepWasMade) {
                newStepNeeded = true;
            }
        }
        if (!sizeExceeded && newStepNeeded) {
            // Width of the final box, which bounds how far the corner diagonals reach inward.
            int maxSize = right - left;

            Point firstFromBottom = null;
            // For i = 1, 2, ... the diagonal from (left, bottom - i) to (left + i, bottom) cuts
            // across the bottom-left corner; each larger i moves it one pixel further in, so the
            // first hit is the set pixel nearest that corner along this sweep.
            for (int i = 1; i < maxSize; i++) {
                firstFromBottom = findBlackPoint(left, bottom - i, left + i, bottom);
                if (firstFromBottom != null) {
                    break;
                }
            }
            if (firstFromBottom == null) {
                throw DetectionException.NOT_FOUND;
            }

            // The next three loops sweep the top-left, top-right and bottom-right corners the same
            // way; a corner with no hit fails the whole search.
            Point firstFromTop = null;
            for (int i = 1; i < maxSize; i++) {
                firstFromTop = findBlackPoint(left, top + i, left + i, top);
                if (firstFromTop != null) {
                    break;
                }
            }
            if (firstFromTop == null) {
                throw DetectionException.NOT_FOUND;
            }

            Point lastFromTop = null;
            for (int i = 1; i < maxSize; i++) {
                lastFromTop = findBlackPoint(right, top + i, right - i, top);
                if (lastFromTop != null) {
                    break;
                }
            }
            if (lastFromTop == null) {
                throw DetectionException.NOT_FOUND;
            }

            Point lastFromBottom = null;
            for (int i = 1; i < maxSize; i++) {
                lastFromBottom = findBlackPoint(right, bottom - i, right - i, bottom);
                if (lastFromBottom != null) {
                    break;
                }
            }
            if (lastFromBottom == null) {
                throw DetectionException.NOT_FOUND;
            }

            float lastBottomX = lastFromBottom.x;
            float lastBottomY = lastFromBottom.y;
            float firstBottomX = firstFromBottom.x;
            float firstBottomY = firstFromBottom.y;
            float lastTopX = lastFromTop.x;
            float lastTopY = lastFromTop.y;
            float firstTopX = firstFromTop.x;
            float firstTopY = firstFromTop.y;
            // Points come in the order top-left, bottom-left, top-right, bottom-right hit. In the
            // second branch each point moves one pixel into the box; the first branch, taken when
            // the bottom-right hit lies in the left half of the image, uses other signs.
            return lastBottomX < width / 2.0f
                ? new Point[] {new Point(firstTopX - 1,
                                            firstTopY + 1),
                                  new Point(firstBottomX + 1,
                                            firstBottomY + 1),
                                  new Point(lastTopX - 1,
                                            lastTopY - 1),
                                  new Point(lastBottomX + 1,
                                            lastBottomY - 1)}
                : new Point[] {new Point(firstTopX + 1,
                                            firstTopY + 1),
                                  new Point(firstBottomX + 1,
                                            firstBottomY - 1),
                                  new Point(lastTopX - 1,
                                            lastTopY + 1),
                                  new Point(lastBottomX - 1,
                                            lastBottomY - 1)};
        }
        // Reached after the loop broke on an image edge, or when no round moved a side.
        throw DetectionException.NOT_FOUND;
    }

    /**
     * Samples the segment from start toward stop at roughly unit steps, rounding each sample to a
     * pixel, and returns the first set pixel, or null if none.
     */
    public final Point findBlackPoint(float startX, float startY, float stopX, float stopY) {
        int distance = MathUtils.round(MathUtils.distance(startX, startY, stopX, stopY));
        // If the distance rounds to 0 the float division gives infinity or NaN without throwing,
        // and the loop never runs, so null is returned.
        float deltaX = (stopX - startX) / distance;
        float deltaY = (stopY - startY) / distance;
        // i stays below distance, so the stop point itself is never tested.
        for (int i = 0; i < distance; i++) {
            int currentX = MathUtils.round((float) i * deltaX + startX);
            int currentY = MathUtils.round((float) i * deltaY + startY);
            if (this.bitMatrix.get(currentX, currentY)) {
                return new Point(currentX, currentY);
            }
        }
        return null;
    }

    /**
     * Reports whether any pixel is set on one line: row fixed from x = from to to when horizontal,
     * otherwise column fixed from y = from to to; both ends are included.
     */
    public final boolean hasBlackRun(int from, int to, int fixed, boolean horizontal) {
        if (horizontal) {
            for (int x = from; x <= to; x++) {
                if (this.bitMatrix.get(x, fixed)) {
                    return true;
                }
            }
        } else {
            for (int y = from; y <= to; y++) {
                if (this.bitMatrix.get(fixed, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
