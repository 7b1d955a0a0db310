/*
 * Holds two byte arrays together as one pair of fixed references.
 */
package codec.matrix;

final public class BytePair {
	final public byte[] first;
	final public byte[] second;

	public BytePair(byte first[], byte second[]) {
		this.first = first;
		this.second = second;
	}
}
