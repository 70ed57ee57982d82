package MITI.util;

import java.util.Arrays;
import java.util.Collection;

/** Text helpers. */
public class StringUtil {
	/** The items' texts with the separator between them. */
	public static String join(Collection<?> items, String separator) {
		StringBuilder text = new StringBuilder();
		boolean first = true;
		for (Object item : items) {
			text.append(first ? "" : separator).append(item);
			first = false;
		}
		return text.toString();
	}

	public static String join(Object[] items, String separator) {
		return join(Arrays.asList(items), separator);
	}
}
