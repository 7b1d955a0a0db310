/*
 * Collects element text from a SAX parse into a caller-supplied map keyed by local name:
 * startElement sets the current element, characters appends text under it, and endElement clears
 * it.
 */
package app.xml;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTextHandler extends DefaultHandler {
    public String currentElement;
    public Map<String, String> valuesByElement;

    public XmlTextHandler(Map<String, String> valuesByElement) {
        this.valuesByElement = valuesByElement;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A child's start tag replaces the parent here, so parent text after that child closes is
        // dropped.
        this.currentElement = localName;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (this.currentElement != null) {
            String data = new String(ch, start, length);
            String existingValue = valuesByElement.put(this.currentElement, data);
            // Text may arrive in several chunks; join them to the value already stored
            if (existingValue != null) {
                // Separate elements with one name also merge: two a elements holding x and y store
                // xy.
                valuesByElement.put(this.currentElement, existingValue + data);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        this.currentElement = null;
    }
}
