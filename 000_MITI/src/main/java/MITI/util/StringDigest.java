/*
 * Feeds texts as UTF-8 bytes into one MD5 digest through chained update calls, then gives the
 * result as lowercase hexadecimal from toString.
 */
package MITI.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** A digest of texts, shown as lowercase hexadecimal. */
public class StringDigest {
	private final MessageDigest digest;

	private StringDigest(MessageDigest digest) {
		this.digest = digest;
	}

	public static StringDigest getMd5() {
		try {
			return new StringDigest(MessageDigest.getInstance("MD5"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public StringDigest update(String text) {
		digest.update(text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder hex = new StringBuilder();
		// digest() resets the state, so a second toString without new updates gives the hash of no
		// input.
		for (byte b : digest.digest()) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
