package MITI.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** A point in time of the model, or none. Written to model files as UTC, to the second. */
public class MIRDate {
	public static final MIRDate NONE = new MIRDate();
	private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private final Date date;

	public MIRDate() {
		this.date = null;
	}

	public MIRDate(long millis) {
		this.date = new Date(millis);
	}

	public MIRDate(Date date) {
		this.date = date;
	}

	public static MIRDate getCurrentDate() {
		return new MIRDate(System.currentTimeMillis());
	}

	/** The date, or null when there is none. */
	public Date get() {
		return date;
	}

	@Override
	public String toString() {
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/** Orders dates by time; no date comes before any date. */
	public int compareTo(MIRDate other) {
		long time = date == null ? Long.MIN_VALUE : date.getTime();
		long otherTime = other == null || other.date == null ? Long.MIN_VALUE : other.date.getTime();
		return Long.compare(time, otherTime);
	}

	/** The date of an ISO 8601 text such as 2024-05-01T10:20:30.123Z or 2024-05-01T10:20:30+02:00; a text without a zone is UTC. */
	public MIRDate(String text) {
		java.time.temporal.TemporalAccessor parsed = java.time.format.DateTimeFormatter.ISO_DATE_TIME.parseBest(text,
				java.time.OffsetDateTime::from, java.time.LocalDateTime::from);
		this.date = Date.from(parsed instanceof java.time.OffsetDateTime ? ((java.time.OffsetDateTime) parsed).toInstant()
				: ((java.time.LocalDateTime) parsed).toInstant(java.time.ZoneOffset.UTC));
	}


	/** The time of the calendar. */
	public MIRDate(java.util.Calendar calendar) {
		this.date = calendar == null ? null : calendar.getTime();
	}

	/** True when there is no date. */
	public boolean isNull() {
		return date == null;
	}

	private static Date parse(String text) {
		if (text != null) {
			for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
				try {
					SimpleDateFormat format = new SimpleDateFormat(pattern);
					format.setLenient(false);
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					return format.parse(text.trim());
				} catch (java.text.ParseException e) {
					// the next pattern
				}
			}
		}
		return null;
	}
}
