package MITI.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.text.DateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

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

	private static final DateTimeFormatter SIMPLE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * Reads a date written as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddTHH:mm:ss[.SSS]" or with an offset
	 * ("...Z", "...+02:00"); one without an offset is in UTC when utc is true, else in the local time zone.
	 *
	 * @throws DateTimeParseException when the text is none of these
	 */
	public static Calendar parseSimpleDate(String text, boolean utc) throws DateTimeParseException {
		Calendar calendar = Calendar.getInstance(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
		String value = text.trim();
		try {
			calendar.setTimeInMillis(OffsetDateTime.parse(value.replace(' ', 'T')).toInstant().toEpochMilli());
		} catch (DateTimeParseException e) {
			LocalDateTime local = value.indexOf('T') > 0 ? LocalDateTime.parse(value) : LocalDateTime.parse(value, SIMPLE_DATE);
			calendar.setTimeInMillis(utc ? local.toInstant(ZoneOffset.UTC).toEpochMilli()
					: local.atZone(TimeZone.getDefault().toZoneId()).toInstant().toEpochMilli());
		}
		return calendar;
	}

	/** The date written in the format given; a format without a time zone of its own writes UTC. */
	public static String formatDate(Date date, DateFormat format) {
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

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

	public static TimeZone getUtcTimeZone() {
		return TimeZone.getTimeZone("UTC");
	}
}
