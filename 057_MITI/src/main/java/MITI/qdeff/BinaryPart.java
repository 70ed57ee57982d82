package MITI.qdeff;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/*
 * Binary part.
 */
public class BinaryPart {

	private String name;
	private int specifiedlength;
	/**
	 * Can be less than the specified length when the stream ended early, or -1 when it ended
	 * before any byte.
	 */
	private int actualLength;
	private byte[] bytes;

	
	/**
	 * Constructor.
	 */
	public BinaryPart(String name, int specifiedlength, int actualLength, byte[] bytes) {
		this.name = name;
		this.specifiedlength = specifiedlength;
		this.actualLength = actualLength;
		this.bytes = bytes;
	}

	/**
	 * Get the part name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Get the part length as specified.
	 */
	public int getSpecifiedlength() {
		return this.specifiedlength;
	}
	
	/**
	 * Get the actual part length.
	 */
	public int getActualLength() {
		return this.actualLength;
	}
	
	/**
	 * Get the part bytes.
	 */
	public byte[] getBytes() {
		return this.bytes;
	}

	/**
	 * Get the part bytes as a input stream.
	 */
	public InputStream getInputStream() {
		// A null byte array is swapped for an empty one, so the stream is never null and later
		// getBytes calls return that same empty array.
		if (this.bytes == null) {
			this.bytes = new byte[0];
		}
		return new ByteArrayInputStream(this.bytes);
	}
	
}
