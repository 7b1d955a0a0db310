/*
 * Checks that MangoNotifier.readSessionId pulls the session_id text out of an XML answer with its
 * entities decoded, and that it throws on malformed or incomplete input.
 */
package app.camera.stream.core.server.mango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MangoNotifierTest {
    @Test
    public void readsTheAnswerInChunks() throws Exception {
        assertEquals("a&b<c", MangoNotifier.readSessionId(new ByteArrayInputStream("<m>\n <session_id>a&amp;b&lt;c</session_id>\n</m>".getBytes())));
        // An unclosed session_id element and a document without one must both throw.
        for (String bad : new String[] {"<m><session_id>x</m>", "<m/>"}) {
            assertThrows(Exception.class, () -> MangoNotifier.readSessionId(new ByteArrayInputStream(bad.getBytes())));
        }
    }
}
