package MITI.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The miscellaneous option of a bridge: switches such as "-model.name Sales -cache.clear". A
 * switch starts with '-' and takes the next word as its value unless that word is a switch too;
 * a value with spaces is quoted with double quotes.
 */
public class MiscParams {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public static MiscParams parse(String text) {
		MiscParams params = new MiscParams();
		if (text == null) {
			return params;
		}
		String key = null;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			String word;
			boolean quoted = c == '"';
			if (quoted) {
				int end = text.indexOf('"', i + 1);
				end = end < 0 ? text.length() : end;
				word = text.substring(i + 1, end);
				i = end + 1;
			} else {
				int end = i;
				while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
					end++;
				}
				word = text.substring(i, end);
				i = end;
			}
			if (!quoted && word.startsWith("-") && word.length() > 1) {
				key = word;
				params.values.put(key, "");
			} else if (key != null) {
				params.values.put(key, word);
				key = null;
			}
		}
		return params;
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	/** The switch's value, "" for a switch without one, or null when the switch is absent. */
	public String getValue(String key) {
		return values.get(key);
	}
}
