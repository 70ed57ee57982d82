package MITI.bridges.PositionalFile.Common;

import java.util.ArrayList;
import java.util.List;

/** Reading the lines of a fixed width file definition. */
public class PositionalCommon {
	/**
	 * The comma-separated fields of a line; a field in double quotes may hold commas, and "" in it
	 * is a quote. Null for a null line.
	 */
	public static String[] stringTokenizer(String line) {
		if (line == null) {
			return null;
		}
		List<String> tokens = new ArrayList<String>();
		StringBuilder token = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					token.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				tokens.add(token.toString());
				token.setLength(0);
			} else {
				token.append(c);
			}
		}
		tokens.add(token.toString());
		return tokens.toArray(new String[0]);
	}
}
