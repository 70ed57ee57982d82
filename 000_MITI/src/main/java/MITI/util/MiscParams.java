package MITI.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options of a bridge's Miscellaneous parameter: "-name value -flag -other "a value"". An
 * option's value is the words after it up to the next word that starts with '-'; double quotes
 * keep a value's spaces and dashes as they are.
 */
public class MiscParams {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public static MiscParams parse(String text) {
		MiscParams params = new MiscParams();
		if (text == null) {
			return params;
		}
		String option = null;
		int i = 0;
		while (i < text.length()) {
			if (Character.isWhitespace(text.charAt(i))) {
				i++;
				continue;
			}
			boolean quoted = text.charAt(i) == '"';
			int end = quoted ? text.indexOf('"', i + 1) : i;
			if (quoted) {
				end = end < 0 ? text.length() : end;
			} else {
				while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
					end++;
				}
			}
			String word = quoted ? text.substring(i + 1, end) : text.substring(i, end);
			i = quoted ? end + 1 : end;
			if (!quoted && word.startsWith("-")) {
				option = word;
				params.values.put(option, "");
			} else if (option != null) {
				String value = params.values.get(option);
				params.values.put(option, value.isEmpty() ? word : value + " " + word);
			}
		}
		return params;
	}

	/** The option's value, "" for an option given without one, or null when the option is not given. */
	public String getValue(String name) {
		return values.get(name);
	}

	/** Whether the option is given, with or without a value. */
	public boolean contains(String name) {
		return values.containsKey(name);
	}

	/** Adds the option, with its value or none, or replaces its value. */
	public void addValue(String name, String value) {
		values.put(name, value);
	}

	/** The options as the Miscellaneous parameter writes them; a value with spaces is quoted. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> option : values.entrySet()) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(option.getKey());
			String value = option.getValue();
			if (value != null && !value.isEmpty()) {
				text.append(' ').append(value.contains(" ") || value.startsWith("-") ? "\"" + value + "\"" : value);
			}
		}
		return text.toString();
	}

	/** Removes the option. */
	public void removeValue(String name) {
		values.remove(name);
	}

	/** The options given, in their order. */
	public java.util.Collection<String> getKeys() {
		return values.keySet();
	}

	/** The option's value as a map whose key is the value; empty when the option is not given. */
	public Map<String, String> getMappedValues(String name) {
		Map<String, String> mapped = new LinkedHashMap<String, String>();
		if (values.containsKey(name)) {
			mapped.put(values.get(name), values.get(name));
		}
		return mapped;
	}


	/** Removes the option and its value. */
	public void remove(String name) {
		values.remove(name);
	}
}
