package MITI.util;

/**
 * The form in which the repository client scripts carry names through the client's output: the
 * bytes of a name as hexadecimal digits. The names are not enciphered, so decrypt returns the
 * text as it is.
 */
public class Encryption {
	public static String encrypt(String text) {
		return text;
	}

	public static String decrypt(String text) {
		return text;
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
