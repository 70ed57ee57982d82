package MITI.util.time;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A period of time given by its first day and its length: a year ("2024"), a quarter ("2024-Q2"),
 * a month ("2024-05"), a week ("2024-W19") or a day ("2024-05-07"). Periods sort by their start.
 */
public class DatePeriod implements Comparable<DatePeriod> {
	public enum Unit {
		YEAR, QUARTER, MONTH, WEEK, DAY
	}

	private static final Pattern FORMAT = Pattern.compile("([0-9]{4})(?:-(?:Q([1-4])|W([0-9]{1,2})|([0-9]{2})(?:-([0-9]{2}))?))?");

	private final LocalDate start;
	private final Unit unit;

	/** The period of the unit that holds the time (milliseconds, in the local time zone). */
	public DatePeriod(long time, Unit unit) {
		this(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate(), unit);
	}

	private DatePeriod(LocalDate date, Unit unit) {
		this.unit = unit;
		switch (unit) {
		case YEAR:
			start = date.withDayOfYear(1);
			break;
		case QUARTER:
			start = date.withDayOfMonth(1).withMonth((date.getMonthValue() - 1) / 3 * 3 + 1);
			break;
		case MONTH:
			start = date.withDayOfMonth(1);
			break;
		case WEEK:
			start = date.minusDays(date.getDayOfWeek().getValue() - 1);
			break;
		default:
			start = date;
		}
	}

	public Unit getUnit() {
		return unit;
	}

	/** The first day of the period, in milliseconds at local midnight. */
	public long getStart() {
		return start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** The text that fromString reads back. */
	@Override
	public String toString() {
		switch (unit) {
		case YEAR:
			return String.format("%04d", start.getYear());
		case QUARTER:
			return String.format("%04d-Q%d", start.getYear(), start.get(IsoFields.QUARTER_OF_YEAR));
		case MONTH:
			return String.format("%04d-%02d", start.getYear(), start.getMonthValue());
		case WEEK:
			return String.format("%04d-W%02d", start.get(IsoFields.WEEK_BASED_YEAR), start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
		default:
			return start.toString();
		}
	}

	/** Reads a period as toString writes it; null when the text is not one. */
	public static DatePeriod fromString(String text) {
		Matcher m = text == null ? null : FORMAT.matcher(text.trim());
		if (m == null || !m.matches()) {
			return null;
		}
		try {
			int year = Integer.parseInt(m.group(1));
			if (m.group(2) != null) {
				return new DatePeriod(LocalDate.of(year, Integer.parseInt(m.group(2)) * 3 - 2, 1), Unit.QUARTER);
			}
			if (m.group(3) != null) {
				LocalDate date = LocalDate.of(year, 1, 4).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, Integer.parseInt(m.group(3)));
				return new DatePeriod(date, Unit.WEEK);
			}
			if (m.group(5) != null) {
				return new DatePeriod(LocalDate.of(year, Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))), Unit.DAY);
			}
			if (m.group(4) != null) {
				return new DatePeriod(LocalDate.of(year, Integer.parseInt(m.group(4)), 1), Unit.MONTH);
			}
			return new DatePeriod(LocalDate.of(year, 1, 1), Unit.YEAR);
		} catch (java.time.DateTimeException e) {
			return null;
		}
	}

	@Override
	public int compareTo(DatePeriod other) {
		int c = start.compareTo(other.start);
		return c != 0 ? c : unit.compareTo(other.unit);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof DatePeriod && start.equals(((DatePeriod) other).start) && unit == ((DatePeriod) other).unit;
	}

	@Override
	public int hashCode() {
		return start.hashCode() * 31 + unit.hashCode();
	}
}
