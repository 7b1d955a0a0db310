/*
 * Unit checks for small helpers that run without a device: bit-level reads, a printable byte grid,
 * SAX text collection, frame copies, size ordering and a parcel round trip of CameraInfo. Each
 * test builds its input inline and asserts exact values, so the numbers below are the behaviour a
 * change must keep.
 */
package app.media.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Point;
import android.os.Parcel;

import app.camera.ui.helpers.PointComparator;
import app.xml.XmlTextHandler;
import codec.matrix.ByteMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class CodecHelpersTest {
    @Test
    public void bitReaderReadsMostSignificantFirstWithinOneToThirtyTwoBits() {
        // The bits are 1010 0000 0011 0100: reading 3 gives 101 = 5, one more gives 0, the next 8
        // cross the byte boundary as 0000 0011, and 4 more give 0100 = 4.
        BitReader reader = new BitReader(new byte[]{(byte) 0xA0, 0x34});
        assertEquals(5, reader.readBits(3));
        assertEquals(0, reader.readBits(1));
        assertEquals(0x03, reader.readBits(8));
        assertEquals(4, reader.readBits(4));
        // With all 16 bits used, a further read returns -1 rather than throwing.
        assertEquals(-1, reader.readBits(1));
        assertEquals(0x80000001, new BitReader(new byte[]{(byte) 0x80, 0, 0, 1}).readBits(32));
        byte[] data = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A};
        BitReader unaligned = new BitReader(data);
        assertEquals(1, unaligned.readBits(4));
        // After the first nibble the next 32 bits are 0x23456789, and taking 29 of them keeps the
        // top 29, which is 0x23456789 >> 3 = 0x0468ACF1.
        assertEquals(0x0468ACF1, unaligned.readBits(29));
        unaligned = new BitReader(data);
        unaligned.readBits(4);
        assertEquals(0x23456789, unaligned.readBits(32));
        // Widths outside 1 to 32 are rejected, checked here on a reader that is already exhausted.
        assertThrows(IllegalArgumentException.class, () -> reader.readBits(0));
        assertThrows(IllegalArgumentException.class, () -> reader.readBits(33));
    }

    @Test
    public void byteMatrixPrintsRowsOfBits() {
        ByteMatrix matrix = new ByteMatrix(3, 2);
        matrix.setBit(2, 0, true);
        // 257 reads back as 1, so only the low byte is stored; in the printout 0 and 1 appear as
        // digits while the 2 appears as blanks.
        matrix.setCell(0, 1, 257);
        matrix.setCell(1, 1, 2);
        assertEquals(1, matrix.getCell(0, 1));
        assertEquals(" 0 0 1\n 1   0\n", matrix.toString());
    }

    @Test
    public void xmlTextHandlerJoinsTheTextOfEachElement() throws Exception {
        Map<String, String> values = new HashMap<>();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        String xml = "<answer><id>ab</id><status>ok</status><id>cd</id></answer>";
        // Text of elements that share a name is appended, so the two id elements give "abcd".
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes()), new XmlTextHandler(values));
        assertEquals("abcd", values.get("id"));
        assertEquals("ok", values.get("status"));

        XmlTextHandler handler = new XmlTextHandler(values = new HashMap<>());
        handler.startElement("", "session", "session", null);
        // Calling the handler directly: text split across two characters calls is joined, and
        // characters after endElement are stored under no key.
        handler.characters("xyz-12".toCharArray(), 0, 3);
        handler.characters("xyz-12".toCharArray(), 3, 3);
        handler.endElement("", "session", "session");
        handler.characters(" ".toCharArray(), 0, 1);
        assertEquals(Map.of("session", "xyz-12"), values);
    }

    @Test
    public void framesCopyTheirData() {
        byte[] data = {1, 2, 3};
        Frame[] frames = {new Frame(data), new Frame(data, 4, 5L), new Frame(data, 6L)};
        // Changing the source array after construction must not reach any frame, since every
        // constructor copies it.
        data[0] = 9;
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(new byte[]{1, 2, 3}, frames[i].data);
            assertNotSame(data, frames[i].data);
        }
        assertEquals(3, frames[0].kind);
        assertEquals(4, frames[1].index);
        assertEquals(5L, frames[1].timestamp);
        assertEquals(6L, frames[2].timestamp);
        // The timestamp-only constructor leaves index at -1, and a null array stays null.
        assertEquals(-1, frames[2].index);
        assertNull(new Frame(null, 1L).data);
    }

    @Test
    public void cameraInfoSurvivesAParcelAndSizesSortByWidthThenHeight() {
        List<Point> sizes = new ArrayList<>(Arrays.asList(new Point(1280, 960), new Point(640, 480), new Point(1280, 720)));
        sizes.sort(PointComparator.INSTANCE);
        assertEquals(Arrays.asList(new Point(640, 480), new Point(1280, 720), new Point(1280, 960)), sizes);

        Parcel parcel = Parcel.obtain();
        new CameraInfo("back", 1, sizes).writeToParcel(parcel, 0);
        // Clearing the list after writing shows that the parcel holds its own copy of the sizes.
        sizes.clear();
        parcel.setDataPosition(0);
        CameraInfo info = CameraInfo.CREATOR.createFromParcel(parcel);
        assertEquals("back", info.name);
        assertEquals(1, info.id);
        assertEquals(Arrays.asList(new Point(640, 480), new Point(1280, 720), new Point(1280, 960)), info.sizes);
    }
}
