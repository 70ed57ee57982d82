package MITI.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The miscellaneous option of a bridge: options such as "-mt 4 -i -cloud "a b"", each a name
 * starting with '-' and an optional value; a value in double quotes may hold spaces.
 */
public class MiscParams {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public static MiscParams parse(String text) {
		MiscParams params = new MiscParams();
		String name = null;
		int i = 0, length = text == null ? 0 : text.length();
		while (i < length) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			StringBuilder token = new StringBuilder();
			boolean quoted = false;
			for (; i < length && (quoted || !Character.isWhitespace(text.charAt(i))); i++) {
				if (text.charAt(i) == '"') {
					quoted = !quoted;
				}
				token.append(text.charAt(i));
			}
			String word = token.toString();
			if (word.startsWith("-") && !word.startsWith("\"")) {
				name = word;
				params.values.put(name, "");
			} else if (name != null) {
				String value = params.values.get(name);
				params.values.put(name, value.isEmpty() ? word.replaceAll("^\"|\"$", "") : value + " " + word);
			}
		}
		return params;
	}

	public boolean contains(String name) {
		return values.containsKey(name);
	}

	/** The option's value, "" for an option without one, or null when the option is absent. */
	public String getValue(String name) {
		return values.get(name);
	}

	public void removeValue(String name) {
		values.remove(name);
	}

	/** The options as they are written, a value with spaces in double quotes. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			text.append(text.length() == 0 ? "" : " ").append(entry.getKey());
			if (!entry.getValue().isEmpty()) {
				text.append(' ').append(entry.getValue().contains(" ") ? '"' + entry.getValue() + '"' : entry.getValue());
			}
		}
		return text.toString();
	}
}
