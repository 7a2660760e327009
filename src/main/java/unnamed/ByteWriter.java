/*
 * Copies arrays one after another from offset 0 of a fixed array; System.arraycopy throws when a
 * copy would pass its end.
 */
package unnamed;

/** Writes bytes one after another into a given array. */
public final class ByteWriter {
	private final byte[] data;
	private int pos;

	public ByteWriter(byte[] data) {
		this.data = data;
	}

	public void write(byte[] bytes) {
		System.arraycopy(bytes, 0, data, pos, bytes.length);
		pos += bytes.length;
	}
}
