/*
 * Holds one mutable string in a public field without accessors.
 */
package app.xml;

public class TextHolder {
    public String text;
}
