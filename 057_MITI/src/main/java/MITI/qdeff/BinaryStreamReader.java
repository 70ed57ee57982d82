/*
 * Reads little-endian binary data from a wrapped stream, mainly length-prefixed parts turned into
 * BinaryPart objects. The reader keeps no state of its own beyond the underlying stream's
 * position, so parts must be read in the order they were written.
 */
package MITI.qdeff;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * Extends DataInputStream to add binary data support.
 */
public class BinaryStreamReader extends DataInputStream {

	
	/**
	 * Constructor.
	 */
	public BinaryStreamReader(InputStream in) {
		super(in);
	}
	
	
	/**
	 * Read a little-endian unsigned int as a (signed) int.
	 */
	public int readUnsignedInt() throws IOException {
		// Exactly four bytes are read, and readFully throws EOFException if fewer remain. A value
		// at or above 2^31 comes back negative, for example bytes FF FF FF FF give -1.
		byte[] intBytes = new byte[Integer.BYTES];
		readFully(intBytes);
		return ByteBuffer.wrap(intBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
	
	/**
	 * Read a binary part: a length followed by that many bytes.
	 */
	public BinaryPart readBinaryPart(String name) throws IOException {
		// The reader rejects a negative length, which is a prefix of 2^31 or more, and the message
		// shows the value as unsigned.
		int length = readUnsignedInt();
		if (length < 0) {
			throw new IOException("Invalid length for " + name + ": " + Integer.toUnsignedString(length));
		}
		// The initial buffer capacity is capped at the 8192-byte chunk size, so a large declared
		// length does not allocate up front.
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		boolean endOfStream = false;
		while (remaining > 0) {
			int count = read(chunk, 0, Math.min(chunk.length, remaining));
			if (count < 0) {
				endOfStream = true;
				break;
			}
			buffer.write(chunk, 0, count);
			remaining -= count;
		}
		// If the stream ends early, actualLength is less than the specified length; for example, a
		// declared length of 10 with 4 bytes left gives 4. It is -1 only when no byte was read at
		// all, and a declared length of 0 gives 0.
		int actualLength = (endOfStream && buffer.size() == 0) ? -1 : buffer.size();
		byte[] bytes = buffer.toByteArray();
		return new BinaryPart(name, length, actualLength, bytes);
	}
	

}
