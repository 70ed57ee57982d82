package MITI.bridges.file.common.metadata.objects;

import java.util.List;
import java.util.regex.Pattern;

/** The type of a column: one of the field types, read from a format's schema or guessed from sample values. */
public class ColumnDataType {
	public enum FieldType {
		UNDEFINED("STRING"), STRING("STRING"), BOOLEAN("BOOLEAN"), INTEGER("INTEGER"), LONG("LONG"), DOUBLE("DOUBLE"),
		DATE("DATE"), TIME("TIME"), TIMESTAMP("TIMESTAMP"), BINARY("BINARY"),
		INT32("INTEGER"), INT64("LONG"), INT96("TIMESTAMP"), FLOAT("FLOAT"), FIXED_LEN_BYTE_ARRAY("BINARY");

		private final String dataType;

		FieldType(String dataType) {
			this.dataType = dataType;
		}

		/** The name of the model's data type for this field type. */
		public String getDataType() {
			return dataType;
		}

		/** The field type of that name, or UNDEFINED. */
		public static FieldType getFieldType(String name) {
			try {
				return valueOf(name);
			} catch (IllegalArgumentException | NullPointerException e) {
				return UNDEFINED;
			}
		}
	}

	private static final Pattern INTEGER = Pattern.compile("[-+]?\\d{1,9}");
	private static final Pattern LONG = Pattern.compile("[-+]?\\d{10,18}");
	private static final Pattern DOUBLE = Pattern.compile("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?");
	private static final Pattern BOOLEAN = Pattern.compile("(?i)true|false");
	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}|\\d{1,2}/\\d{1,2}/\\d{2,4}");
	private static final Pattern TIMESTAMP = Pattern.compile("\\d{4}-\\d{2}-\\d{2}[ T]\\d{1,2}:\\d{2}(:\\d{2}(\\.\\d+)?)?");
	private static final Pattern TIME = Pattern.compile("\\d{1,2}:\\d{2}(:\\d{2})?");

	private FieldType fieldType;

	public ColumnDataType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	/**
	 * Sets the type that every non-blank value fits: integer, long, double, boolean, date, time,
	 * timestamp, else string. No non-blank value leaves it undefined; with nullsAsStrings a blank
	 * value makes the column a string.
	 */
	public void setColumnDataType(List<String> values, boolean nullsAsStrings) {
		FieldType[] candidates = { FieldType.INTEGER, FieldType.LONG, FieldType.DOUBLE, FieldType.BOOLEAN, FieldType.DATE, FieldType.TIMESTAMP,
				FieldType.TIME };
		Pattern[] patterns = { INTEGER, LONG, DOUBLE, BOOLEAN, DATE, TIMESTAMP, TIME };
		boolean[] fits = new boolean[candidates.length];
		java.util.Arrays.fill(fits, true);
		boolean any = false;
		for (String value : values) {
			if (value == null || value.trim().isEmpty()) {
				if (nullsAsStrings) {
					fieldType = FieldType.STRING;
					return;
				}
				continue;
			}
			any = true;
			for (int i = 0; i < candidates.length; i++) {
				fits[i] &= patterns[i].matcher(value.trim()).matches();
			}
		}
		if (!any) {
			return;
		}
		// An integer column with a longer value is long.
		if (fits[0]) {
			fieldType = FieldType.INTEGER;
			return;
		}
		if (allIntegers(values)) {
			fieldType = FieldType.LONG;
			return;
		}
		for (int i = 2; i < candidates.length; i++) {
			if (fits[i]) {
				fieldType = candidates[i];
				return;
			}
		}
		fieldType = FieldType.STRING;
	}

	private static boolean allIntegers(List<String> values) {
		for (String value : values) {
			if (value != null && !value.trim().isEmpty() && !INTEGER.matcher(value.trim()).matches() && !LONG.matcher(value.trim()).matches()) {
				return false;
			}
		}
		return true;
	}
}
