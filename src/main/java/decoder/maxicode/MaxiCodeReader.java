/*
 * Decodes a MaxiCode symbol from a binarized image, and only when the PURE_BARCODE hint is given.
 * decode finds the bounding box of all dark pixels and samples a 30 by 33 module grid inside it,
 * with odd rows offset by half a module. It then packs the modules into 144 six-bit codewords
 * using the ErrorLogger.CODE_MATRIX map. The codewords are passed to errorCorrection.c, first on a
 * fixed range and then on ranges that depend on the mode read from the first codeword. The mode
 * also fixes the data length and how DecodedBitStreamParser turns the data into text, which is
 * returned with the data bytes and the mode as metadata.
 */
package decoder.maxicode;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

import bitmap.BinaryBitmap;

import common.BitMatrix;

import app.analytics.e5_2;

import parser.DecodedBitStreamParser;

import payment.ErrorLogger;

import zxing.BarcodeFormat;
import zxing.ChecksumException;
import zxing.DecodeHintType;
import zxing.FormatException;
import zxing.NotFoundException;
import zxing.Reader;
import zxing.Result;
import zxing.ResultMetadataType;
import zxing.ResultPoint;

public final class MaxiCodeReader implements Reader {
    /**
     * Shared zero-length array used as the point list of the result, since this reader reports no
     * positions.
     */
    public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    public final e5_2 errorCorrection = new e5_2(3);

    @Override
    public final Result decode(BinaryBitmap binaryBitmap) throws ChecksumException, FormatException, NotFoundException {
        // Passes no hints, so with the check in the two-argument form this call always ends in
        // NotFoundException.
        return decode(binaryBitmap, null);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final Result decode(BinaryBitmap binaryBitmap, Map<DecodeHintType, ?> map) throws ChecksumException, FormatException, NotFoundException {
        // Only the pure-barcode path exists: without the PURE_BARCODE key no search is tried and
        // the call fails as not found; the hint's value is never read, only its presence.
        if (map == null || !map.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bitMatrix = binaryBitmap.getBlackMatrix();
        // Bounding box of all set bits
        int left = bitMatrix.width;
        int top = bitMatrix.height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitMatrix.height; y++) {
            // Each nonzero 32-bit word updates top and bottom for this row and may widen left and
            // right.
            for (int x32 = 0; x32 < bitMatrix.rowSize; x32++) {
                int word = bitMatrix.bits[bitMatrix.rowSize * y + x32];
                if (word != 0) {
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                    // x is the pixel column of the word's bit 0; when x is already at or right of
                    // left, none of its bits can lie further left, so the scan is skipped.
                    int x = x32 << 5;
                    if (x < left) {
                        int bit;
                        // Finds the lowest set bit by shifting it to the sign position: for word 8
                        // (binary 1000) the shifts by 31, 30 and 29 overflow to 0 and the shift by
                        // 28 does not, so bit ends at 3; a nonzero word guarantees the loop stops.
                        for (bit = 0; (word << (31 - bit)) == 0; bit++) {}
                        int candidate = bit + x;
                        if (candidate < left) {
                            left = candidate;
                        }
                    }
                    if (x + 31 > right) {
                        int bit;
                        // Finds the highest set bit by unsigned shifts down from 31: for word 8
                        // every shift above 3 gives 0, so bit stops at 3.
                        for (bit = 31; (word >>> bit) == 0; bit--) {}
                        int candidate = x + bit;
                        if (candidate > right) {
                            right = candidate;
                        }
                    }
                }
            }
        }
        int[] rectangle;
        // The box stays inverted (right -1, left equal to width) only when no pixel is set, which
        // is reported as not found.
        if (right >= left && bottom >= top) {
            rectangle = new int[]{left, top, right - left + 1, bottom - top + 1};
        } else {
            rectangle = null;
        }
        if (rectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int rectLeft = rectangle[0];
        int rectTop = rectangle[1];
        int rectWidth = rectangle[2];
        int rectHeight = rectangle[3];
        // Sample the 30x33 module grid; odd rows are shifted by half a module
        int rowStride = (30 + 31) / 32;
        int[] bits = new int[rowStride * 33];
        for (int y = 0; y < 33; y++) {
            // Samples the centre of module row y: with a box height of 66, row 0 reads pixel row
            // top + 33/33 = top + 1 and row 1 reads top + 99/33 = top + 3.
            int sampleY = (rectHeight / 2 + y * rectHeight) / 33 + rectTop;
            for (int x = 0; x < 30; x++) {
                int offsetX = rectWidth / 2 + x * rectWidth;
                // Odd rows add half the width before dividing by 30 for the half-module shift:
                // with width 60, column 0 reads left + 1 on even rows and left + 2 on odd rows.
                if (bitMatrix.get(((y & 1) * rectWidth / 2 + offsetX) / 30 + rectLeft, sampleY)) {
                    int index = x / 32 + y * rowStride;
                    bits[index] = (1 << (x & 31)) | bits[index];
                }
            }
        }
        // For each module CODE_MATRIX gives the bit number it carries in the codeword stream, or a
        // negative value for modules that carry none.
        int[][] codeMatrix = ErrorLogger.CODE_MATRIX;
        byte[] codewords = new byte[144];
        for (int y = 0; y < 33; y++) {
            int[] bitNumbers = codeMatrix[y];
            for (int x = 0; x < 30; x++) {
                int bitNumber = bitNumbers[x];
                if (bitNumber >= 0 && ((bits[(x / 32) + (y * rowStride)] >>> (x & 31)) & 1) != 0) {
                    int index = bitNumber / 6;
                    // Bits are split six per codeword, first bit most significant: bit number 13
                    // sets bit 4 (value 16) of codewords[2].
                    codewords[index] = (byte) ((1 << (5 - (bitNumber % 6))) | codewords[index]);
                }
            }
        }
        // This call runs before the mode is read from codewords[0].
        this.errorCorrection.c(codewords, 0, 10, 10, 0);
        // Mode is the low four bits of the first codeword; 2, 3 and 4 give 94 data bytes, 5 gives
        // 78, and any other value is a format error.
        int mode = codewords[0] & 15;
        byte[] datawords;
        if (mode != 2 && mode != 3 && mode != 4) {
            if (mode != 5) {
                throw FormatException.getFormatInstance();
            }
            this.errorCorrection.c(codewords, 20, 68, 56, 1);
            this.errorCorrection.c(codewords, 20, 68, 56, 2);
            datawords = new byte[78];
        } else {
            this.errorCorrection.c(codewords, 20, 84, 40, 1);
            this.errorCorrection.c(codewords, 20, 84, 40, 2);
            datawords = new byte[94];
        }
        // Data bytes are codewords 0 to 9 followed by codewords from 20 on, leaving out 10 to 19:
        // modes 2 to 4 copy 20 to 103, mode 5 copies 20 to 87.
        System.arraycopy(codewords, 0, datawords, 0, 10);
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);
        StringBuilder builder = new StringBuilder(144);
        if (mode != 2 && mode != 3) {
            if (mode == 4) {
                // Modes 4 and 5 parse every byte after the first: 1 + 93 = 94 and 1 + 77 = 78.
                builder.append(DecodedBitStreamParser.getMessage(datawords, 1, 93));
            } else if (mode == 5) {
                builder.append(DecodedBitStreamParser.getMessage(datawords, 1, 77));
            }
        } else {
            // Modes 2 and 3 build a header from a formatted number (mode 2) or six characters from
            // SETS[0] (mode 3), plus two formatted numbers, then parse the message from byte 10 on
            // (10 + 84 = 94) and insert the header into it.
            String header;
            if (mode == 2) {
                int number = DecodedBitStreamParser.getInt(datawords, new byte[0]);
                header = new DecimalFormat("0000000000".substring(0, DecodedBitStreamParser.getInt(datawords, new byte[0]))).format(number);
            } else {
                char[] chars = new char[6];
                String[] sets = DecodedBitStreamParser.SETS;
                chars[0] = sets[0].charAt(DecodedBitStreamParser.getInt(datawords, new byte[0]));
                chars[1] = sets[0].charAt(DecodedBitStreamParser.getInt(datawords, new byte[0]));
                chars[2] = sets[0].charAt(DecodedBitStreamParser.getInt(datawords, new byte[0]));
                chars[3] = sets[0].charAt(DecodedBitStreamParser.getInt(datawords, new byte[0]));
                chars[4] = sets[0].charAt(DecodedBitStreamParser.getInt(datawords, new byte[0]));
                chars[5] = sets[0].charAt(DecodedBitStreamParser.getInt(datawords, new byte[0]));
                header = String.valueOf(chars);
            }
            NumberFormat numberFormat = new DecimalFormat("");
            String firstNumber = numberFormat.format(DecodedBitStreamParser.getInt(datawords, new byte[0]));
            String secondNumber = numberFormat.format(DecodedBitStreamParser.getInt(datawords, new byte[0]));
            builder.append(DecodedBitStreamParser.getMessage(datawords, 10, 84));
            if (builder.toString().startsWith("")) {
                builder.insert(9, header + "" + firstNumber + "" + secondNumber + "");
            } else {
                builder.insert(0, header + "" + firstNumber + "" + secondNumber + "");
            }
        }
        String text = builder.toString();
        // The mode number, as a string, becomes the error-correction-level metadata.
        String level = String.valueOf(mode);
        Result result = new Result(text, datawords, EMPTY_POINTS, BarcodeFormat.MAXICODE);
        if (level != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, level);
        }
        return result;
    }
}
