/*
 * A frame holds its own copy of the bytes. kind records which constructor made it: 1 with index
 * and timestamp, 2 with timestamp only, 3 with data only.
 */
package app.media.codec;

public class Frame {
	public final byte[] data;

	public final int index;

	public final long timestamp;

	public final int kind;

	public Frame(byte[] data) {
		// Cloning keeps a frame unchanged if the caller later reuses its array.
		this.data = data != null ? data.clone() : null;
		this.index = -1;
		this.timestamp = 0;
		this.kind = 3;
	}

	public Frame(byte[] data, int index, long timestamp) {
		this.data = data != null ? data.clone() : null;
		this.index = index;
		this.timestamp = timestamp;
		this.kind = 1;
	}

	public Frame(byte[] data, long timestamp) {
		this.data = data != null ? data.clone() : null;
		this.index = -1;
		this.timestamp = timestamp;
		this.kind = 2;
	}

}
