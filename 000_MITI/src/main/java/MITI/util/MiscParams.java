package MITI.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** The options of a Miscellaneous parameter: "-name value" pairs, or "-name" alone; a quoted value may hold spaces. */
public class MiscParams {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public static MiscParams parse(String text) {
		MiscParams params = new MiscParams();
		if (text == null) {
			return params;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(text);
		String option = null;
		while (m.find()) {
			String token = m.group(1) != null ? m.group(1) : m.group(2);
			if (m.group(2) != null && token.startsWith("-")) {
				option = token;
				params.values.put(option, "");
			} else if (option != null) {
				params.values.put(option, token);
				option = null;
			}
		}
		return params;
	}

	/** The option's value ("" for an option given alone); null when the option is not given. */
	public String getValue(String option) {
		return values.get(option);
	}
}
