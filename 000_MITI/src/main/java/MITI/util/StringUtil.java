package MITI.util;

import java.util.Arrays;
import java.util.Collection;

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

	/** The items joined by ", ". */
	public static String join(Collection<?> items) {
		return join(items, ", ");
	}
}
