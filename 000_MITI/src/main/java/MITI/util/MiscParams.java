package MITI.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** The miscellaneous options of a bridge: "-name value" pairs and "-flag"s, separated by spaces. */
public class MiscParams {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public static MiscParams parse(String text) {
		MiscParams params = new MiscParams();
		if (text == null) {
			return params;
		}
		String[] tokens = text.trim().split("\\s+");
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].startsWith("-")) {
				String value = i + 1 < tokens.length && !tokens[i + 1].startsWith("-") ? tokens[++i] : "";
				params.values.put(tokens[i - (value.isEmpty() ? 0 : 1)], value);
			}
		}
		return params;
	}

	/** The value of the option, "" for a flag, or null when it is not given. */
	public String getValue(String name) {
		return values.get(name);
	}

	public boolean contains(String name) {
		return values.containsKey(name);
	}
}
