package MITI.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** A digest of texts, written as hexadecimal. */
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
		return HexFormat.of().formatHex(digest.digest());
	}
}
