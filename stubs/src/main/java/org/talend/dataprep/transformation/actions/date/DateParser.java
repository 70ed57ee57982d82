// Stand-in for the data preparation library's date parser (see Type).
package org.talend.dataprep.transformation.actions.date;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

/** Reads dates written the ISO way, with or without a time. */
public class DateParser {
	/** The date as milliseconds since 1970 in UTC, or null when the value is no date. */
	public Long parse(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		String v = value.trim();
		try {
			return LocalDateTime.parse(v.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
		} catch (DateTimeParseException e) {
			try {
				return LocalDate.parse(v).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
			} catch (DateTimeParseException e2) {
				return null;
			}
		}
	}
}
