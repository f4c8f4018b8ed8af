/*
 * Renders text as a PDF417 barcode bitmap using the ZXing encoder. encode checks the format,
 * starts from a margin of 30 and error correction level 2, and lets hints override compaction,
 * dimensions, margin, level and charset. buildMatrix then generates the symbol, turns it to match
 * the target's orientation and scales it by a whole factor. toBitMatrix then adds the margin.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;
import com.google.zxing.common.BitMatrix;

public final class Pdf417Writer implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodeHintType,?> hints) throws WriterException {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = 30;
    int errorCorrectionLevel = 2;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT))
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION))
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        Dimensions dimensions = (Dimensions)hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(),dimensions.getMinCols(),dimensions.getMaxRows(),dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN))
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION))
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }

    }

    return buildMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  private static BitMatrix buildMatrix(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    // Each module is drawn one unit wide and four tall for the first sizing pass.
    byte[][] matrixBytes = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

    boolean rotated = false;
    // Rotates when the target and the barcode differ in orientation: a target 200 wide and 300
    // tall with a barcode 100 wide and 40 tall turns it to 40 by 100.
    if ((height > width) ^ (matrixBytes[0].length < matrixBytes.length)) {
      matrixBytes = rotate90(matrixBytes);
      rotated = true;
    }

    int matrixWidth = matrixBytes[0].length;
    int matrixHeight = matrixBytes.length;
    // Integer scale, so a 40 by 100 matrix in a 200 by 300 target gives min(5, 3) = 3; a target
    // smaller than the matrix gives 0 or 1 and the unscaled matrix is kept.
    int scale = Math.min(width / matrixWidth, height / matrixHeight);
    if (scale > 1) {
      // Re-rendered from the encoder at full size and rotated again, since the first rotation
      // applied only to the unscaled copy.
      matrixBytes = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        matrixBytes = rotate90(matrixBytes);
      }
    }

    return toBitMatrix(matrixBytes, margin);
  }

  private static BitMatrix toBitMatrix(byte[][] input, int margin) {
    // The margin is added on every side, so a 120 by 300 matrix with margin 30 becomes 180 by 360.
    BitMatrix output = new BitMatrix(input[0].length + 2 * margin, input.length + 2 * margin);
    output.clear();
    // Rows are written bottom-up: input row 0 lands on the last row above the bottom margin, so
    // the image is flipped vertically.
    for (int y = output.getHeight() - margin - 1, inY = 0; inY < input.length; y--, inY++) {
      for (int x = 0; x < input[0].length; x++) {
        if (input[inY][x] == 1) {
          output.set(x + margin, y);
        }
      }
    }
    return output;
  }

  /**
   * Rotates the matrix by 90 degrees.
   */
  private static byte[][] rotate90(byte[][] input) {
    // Rows and columns swap, and input row 0 becomes the rightmost column, which turns the matrix
    // clockwise.
    byte[][] output = new byte[input[0].length][input.length];
    for (int y = 0; y < input.length; y++) {
      for (int x = 0; x < input[0].length; x++) {
        output[x][input.length - y - 1] = input[y][x];
      }
    }
    return output;
  }
}
