// Stand-in for the data profiling library's data types (see Analyzer).
package org.talend.dataquality.statistics.type;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;

/** The data type of a column's values. */
public enum DataTypeEnum {
	BOOLEAN, INTEGER, DOUBLE, STRING, DATE, TIME, EMPTY;

	/** The type of that name in any case; STRING for any other name. */
	public static DataTypeEnum get(String name) {
		for (DataTypeEnum type : values()) {
			if (type.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
				return type;
			}
		}
		return STRING;
	}

	/** Whether a value that is not empty is of this type. */
	public boolean accepts(String value) {
		String v = value.trim();
		switch (this) {
		case BOOLEAN:
			return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false");
		case INTEGER:
			return v.matches("[-+]?[0-9]+");
		case DOUBLE:
			return v.matches("[-+]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([eE][-+]?[0-9]+)?");
		case DATE:
			return parses(() -> LocalDate.parse(v)) || parses(() -> LocalDateTime.parse(v.replace(' ', 'T')));
		case TIME:
			return parses(() -> LocalTime.parse(v));
		default:
			return true;
		}
	}

	private static boolean parses(Runnable parse) {
		try {
			parse.run();
			return true;
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	public boolean isNumeric() {
		return this == INTEGER || this == DOUBLE;
	}
}
