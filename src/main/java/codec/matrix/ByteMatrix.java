/*
 * Holds a grid of bytes stored row by row, with getters and setters that take x as the column and
 * y as the row, and prints it as text.
 */
package codec.matrix;

public final class ByteMatrix {
	public final byte[][] cells;
	public final int width;
	public final int height;

	public ByteMatrix(int width, int height) {
		// Rows come first, so every access is cells[y][x]. A matrix 3 wide and 2 high is two
		// arrays of three.
		cells = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	public byte getCell(int x, int y) {
		return cells[y][x];
	}

	public void setCell(int x, int y, int value) {
		// The int is cut down to a byte, so 257 is stored as 1.
		cells[y][x] = (byte) value;
	}

	public void setBit(int x, int y, boolean bit) {
		cells[y][x] = (byte) (bit ? 1 : 0);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(2 * width * height + 2);
		for (int y = 0; y < height; ++y) {
			byte[] bytes = cells[y];
			for (int x = 0; x < width; ++x) {
				// Any value other than 0 or 1 prints as two spaces, which keeps the columns lined
				// up.
				switch (bytes[x]) {
				case 0:
					result.append(" 0");
					break;
				case 1:
					result.append(" 1");
					break;
				default:
					result.append("  ");
					break;
				}
			}
			result.append('\n');
		}
		return result.toString();
	}
}
