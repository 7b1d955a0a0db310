package app.media.codec;

import java.io.ByteArrayInputStream;

/**
 * Reads bits most significant first from the byte array.
 */
public class BitReader extends ByteArrayInputStream {

	public int bitsLeft = 0;
	public int currentByte;

	public BitReader(byte[] buf) {
		super(buf);
	}

	/**
	 * Reads up to 32 bits, returning them encoded into an integer. If there
	 * are not enough bits, return -1.
	 *
	 * @param bits The number of bits to read in, where 1 <= bits <= 32
	 * @return The bits encoded into an integer
	 */
	public synchronized int readBits(int bits) {

		if (bits < 1 || bits > 32) {
			throw new IllegalArgumentException("bits not in range 1 to 32");
		}

		int bitsStillNeeded = bits;
		long bitString = 0l;
		// Bits gather left-aligned in 40 bits (up to 7 left of the current byte, then 32) and are
		// shifted down at the end. Reading 3 bits from 0xA0 gives binary 101, which is 5.
		int shiftLeft = 40;

		while (true) {
			if (bitsLeft > 0) {
				shiftLeft -= bitsLeft;
				// Already consumed high bits of currentByte shift past bit 39 and are masked off.
				long part = ((long) currentByte << shiftLeft) & 0xffffffffffL;
				bitString = bitString | part;
				if (bitsStillNeeded <= bitsLeft) {
					bitsLeft = bitsLeft - bitsStillNeeded;
					return (int) (bitString >> (40 - bits));
				}
				bitsStillNeeded = bitsStillNeeded - bitsLeft;
			}

			currentByte = read();
			if (currentByte == -1) {
				return -1;
			}

			bitsLeft = 8;
		}
	}

}
