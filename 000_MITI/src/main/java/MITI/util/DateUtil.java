package MITI.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Dates written as text. */
public class DateUtil {
	/** The ISO 8601 form in UTC, such as 2026-01-31T12:00:00.000Z. */
	public static SimpleDateFormat getIsoUtcFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/** The date of the text in the format, or null when the text is not in it. */
	public static Date parseDate(String text, SimpleDateFormat format) {
		try {
			return text == null ? null : format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
