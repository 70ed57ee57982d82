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

	private String text;
	private int position;
	private char separator = ';';
	private char escape = '\\';

	/** Splits the text at each ';' that '\\' does not escape. */
	public EscapedStringTokenizer(String text) {
		this.text = text == null ? "" : text;
	}

	/** The next token with its escapes removed, or null past the last one. */
	public String getNextToken() {
		if (position > text.length()) {
			return null;
		}
		StringBuilder token = new StringBuilder();
		for (; position < text.length(); position++) {
			char c = text.charAt(position);
			if (c == escape && position + 1 < text.length()) {
				token.append(text.charAt(++position));
			} else if (c == separator) {
				break;
			} else {
				token.append(c);
			}
		}
		position++;
		return token.toString();
	}

	/** Splits the text at each separator that the escape character does not escape. */
	public EscapedStringTokenizer(String text, char separator, char escape) {
		this(text);
		this.separator = separator;
		this.escape = escape;
	}

	/** All the tokens. */
	public String[] getAllTokens() {
		java.util.List<String> tokens = new java.util.ArrayList<String>();
		for (String token = getNextToken(); token != null; token = getNextToken()) {
			tokens.add(token);
		}
		return tokens.toArray(new String[0]);
	}
}
