package MITI.util;

import java.util.Arrays;

/** String helpers of the bridges. */
public class StringUtil {
	/** Joins the items' text with the separator; a null item is written as an empty string. */
	public static String join(Iterable<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object item : items) {
			if (!first) {
				sb.append(separator);
			}
			first = false;
			sb.append(item == null ? "" : item.toString());
		}
		return sb.toString();
	}

	public static String join(Object[] items, String separator) {
		return items == null ? "" : join(Arrays.asList(items), separator);
	}
}
