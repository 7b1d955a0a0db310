package e.a.a.a;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for a QR code library's encoder: e is the text, f the render settings, and a(text)
 * hands on to zxing's QRCodeWriter.
 */
public class b_2 {
    public static final int SIZE = 512;

    public final String e;
    public final Map<EncodeHintType, Object> f = new EnumMap<>(EncodeHintType.class);

    public b_2(String text) {
        this.e = text;
        f.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        f.put(EncodeHintType.MARGIN, 2);
    }

    public BitMatrix a(String text) throws WriterException {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, f);
    }
}
