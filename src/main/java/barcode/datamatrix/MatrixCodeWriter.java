/*
 * Encodes a non-empty string as a Data Matrix symbol with ZXing's encoder classes and returns it
 * as a BitMatrix. encode checks its arguments and reads optional shape and size hints. It then
 * turns the text into codewords, picks a symbol size from their count, appends ECC200 error
 * correction and lets DefaultPlacement arrange the bits. buildMatrix copies the placed bits into a
 * ByteMatrix, inserting each region's border modules, and toBitMatrix converts that into the
 * returned BitMatrix. No state is kept between calls.
 */
package barcode.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.common.BitMatrix;

import java.util.Map;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.google.zxing.qrcode.encoder.ByteMatrix;

public final class MatrixCodeWriter implements Writer {

    /**
     * Copies a ByteMatrix into a BitMatrix of the same size, setting only the modules whose byte
     * equals 1 and leaving every other value clear.
     */
    private static BitMatrix toBitMatrix(ByteMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        BitMatrix bitMatrix = new BitMatrix(width, height);
        bitMatrix.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(x, y) == 1) {
                    bitMatrix.set(x, y);
                }
            }
        }
        return bitMatrix;
    }

    // Lays the data bits out and adds the alignment patterns around each region.
    private static BitMatrix buildMatrix(DefaultPlacement placement, SymbolInfo symbolInfo) {
        int dataWidth = symbolInfo.getSymbolDataWidth();
        int dataHeight = symbolInfo.getSymbolDataHeight();
        ByteMatrix byteMatrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        int matrixY = 0;
        for (int y = 0; y < dataHeight; y++) {
            // At the first data row of each region, a full-width row alternating set and clear
            // modules (set on even columns) is written first, which pushes every later row down by
            // one.
            if (y % symbolInfo.matrixHeight == 0) {
                int fillX = 0;
                for (int col = 0; col < symbolInfo.getSymbolWidth(); col++) {
                    byteMatrix.set(fillX, matrixY, col % 2 == 0);
                    fillX++;
                }
                matrixY++;
            }
            // matrixX and matrixY are output cursors kept apart from the data coordinates; each
            // region gains one column on each side, so a data width of 10 with region width 10
            // fills columns 0 to 11.
            int matrixX = 0;
            for (int x = 0; x < dataWidth; x++) {
                // The left edge of every region is always a set module.
                if (x % symbolInfo.matrixWidth == 0) {
                    byteMatrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                byteMatrix.set(matrixX, matrixY, placement.getBit(x, y));
                matrixX++;
                int regionWidth = symbolInfo.matrixWidth;
                // After a region's last data column comes its right edge, which alternates by data
                // row: set on even rows, clear on odd ones.
                if (x % regionWidth == regionWidth - 1) {
                    byteMatrix.set(matrixX, matrixY, y % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            int regionHeight = symbolInfo.matrixHeight;
            // After a region's last data row, a full-width row of set modules closes it.
            if (y % regionHeight == regionHeight - 1) {
                int borderX = 0;
                for (int col = 0; col < symbolInfo.getSymbolWidth(); col++) {
                    byteMatrix.set(borderX, matrixY, true);
                    borderX++;
                }
                matrixY++;
            }
        }
        return toBitMatrix(byteMatrix);
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat format, int width, int height) {
        // With no hints, the default shape and no size limits are used.
        return encode(str, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> map) {
        String codewords;
        if (str.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got ".concat(String.valueOf(format)));
        }
        // width and height are only checked for being negative; the returned matrix always has the
        // chosen symbol's own size and is not scaled to them.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
        SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
        Dimension minSize = null;
        // With hints, a missing shape keeps FORCE_NONE and a missing MIN_SIZE or MAX_SIZE stays
        // null; hint values are cast directly, so a value of the wrong type fails with
        // ClassCastException.
        if (map != null) {
            SymbolShapeHint requestedShape = (SymbolShapeHint) map.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
                shape = requestedShape;
            }
            minSize = (Dimension) map.get(EncodeHintType.MIN_SIZE);
            Dimension maxSize = (Dimension) map.get(EncodeHintType.MAX_SIZE);
            String encoded = HighLevelEncoder.encodeHighLevel(str, shape, minSize, maxSize);
            // The symbol is chosen from the count of high-level codewords under the same shape and
            // size limits, and error correction is then appended for that symbol.
            SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);
            codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);
            DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
            // place() must run before buildMatrix, which reads the arranged bits through getBit.
            placement.place();
            return buildMatrix(placement, symbolInfo);
        }
        // This is the same pipeline as the hinted branch, with neither a minimum nor a maximum
        // size.
        String encoded = HighLevelEncoder.encodeHighLevel(str, shape, minSize, null);
        SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, null, true);
        codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);
        DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
        placement.place();
        return buildMatrix(placement, symbolInfo);
    }
}
