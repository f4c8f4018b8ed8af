/*
 * Encodes one fixed text with the QR, PDF417 and Data Matrix writers and decodes each BitMatrix
 * with the matching zxing reader. decode turns the matrix into black and white ARGB pixels,
 * binarizes them and reads them with the pure-barcode hint. A failed decode therefore points at
 * the writer's matrix rather than at any search for the code in the image.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import barcode.datamatrix.MatrixCodeWriter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import qrcode.QrCodeWriter;

/** Each writer's matrix reads back through zxing's own reader. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeWritersTest {
    private static final String TEXT = "Balance 12.50 BYN, account 375291234567";

    @Test
    public void qrCodeDecodesToTheText() throws Exception {
        BitMatrix m = new QrCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 200, 200);
        assertEquals(TEXT, decode(new QRCodeReader(), m));
    }

    @Test
    public void pdf417DecodesToTheText() throws Exception {
        BitMatrix m = new Pdf417Writer().encode(TEXT, BarcodeFormat.PDF_417, 400, 200);
        assertEquals(TEXT, decode(new PDF417Reader(), m));
    }

    @Test
    public void dataMatrixDecodesToTheText() throws Exception {
        // Both requested sizes are 0; decode takes the width and height from whatever matrix comes
        // back.
        BitMatrix m = new MatrixCodeWriter().encode(TEXT, BarcodeFormat.DATA_MATRIX, 0, 0);
        assertEquals(TEXT, decode(new DataMatrixReader(), m));
    }

    private static String decode(Reader reader, BitMatrix m) throws Exception {
        int w = m.getWidth();
        int h = m.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index y * w + x; a set bit becomes opaque black and a clear one opaque
                // white.
                pixels[y * w + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // PURE_BARCODE tells zxing the image holds only an unrotated code, so it reads the modules
        // directly without first searching for the code.
        return reader.decode(image, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
