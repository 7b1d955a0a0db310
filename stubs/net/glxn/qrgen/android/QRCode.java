package net.glxn.qrgen.android;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the QR code library's Android encoder (its core, net.glxn.qrgen:core, is served;
 * this part is not): text is the text, hints the encoding settings, and createMatrix(text) hands
 * on to zxing's QRCodeWriter.
 */
public class QRCode {
    /**
     * Every code is 512 by 512 here, while the library sets its size with withSize().
     */
    public static final int SIZE = 512;

    public final String text;
    public final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

    public QRCode(String text) {
        this.text = text;
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
    }

    public BitMatrix createMatrix(String text) throws WriterException {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
    }
}
