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
}
