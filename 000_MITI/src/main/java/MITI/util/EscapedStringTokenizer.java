package MITI.util;

/** Escaping of characters in strings. */
public class EscapedStringTokenizer {
	/** Puts the escape character before each occurrence of the character and of the escape character itself; null stays null. */
	public static String escapeChar(String text, char character, char escape) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == character || c == escape) {
				result.append(escape);
			}
			result.append(c);
		}
		return result.toString();
	}
}
