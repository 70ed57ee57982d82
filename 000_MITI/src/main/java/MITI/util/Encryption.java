package MITI.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Keeps the profiling values that the bridges store in a model out of plain sight: encrypt turns
 * the text into Base64, decrypt turns it back.
 */
public class Encryption {
	public static String encrypt(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(String text) {
		return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}

	/** The bytes that pairs of hexadecimal digits give, such as {10, -1} for "0aff". */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** The hexadecimal digits of the bytes. */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
