package MITI.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Dates as the bridges write them. */
public class DateUtil {
	/** The time as yyyy-MM-dd HH:mm:ss, in UTC or in the local time zone. */
	public static String formatSimpleDate(long millis, boolean utc) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (utc) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.format(new Date(millis));
	}

	/** A new calendar in UTC, to read database dates as UTC. */
	public static Calendar getUtcCalendar() {
		return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	}
}
