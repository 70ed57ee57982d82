package MITI.util;

/** Texts whose separator characters are escaped, so that they can be split again. */
public class EscapedStringTokenizer {
	/** The text with each separator and each escape character preceded by the escape character. */
	public static String escapeChar(String text, char separator, char escape) {
		if (text == null) {
			return "";
		}
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == separator || c == escape) {
				escaped.append(escape);
			}
			escaped.append(c);
		}
		return escaped.toString();
	}
}
