package MITI.dataquality;

/** The kinds of value that a profiled column holds. */
public enum ProfiledColumnDataType {
	ANY, STRING, INTEGER, DOUBLE, DATE, TIME, BOOLEAN;

	/** The name of the column type that the advanced analyzers know this type by. */
	public String toTalendString() {
		return this == INTEGER || this == DOUBLE || this == DATE || this == BOOLEAN || this == ANY ? name() : STRING.name();
	}

	/** The type of that name, in any case; null for a name that is none. */
	public static ProfiledColumnDataType get(String name) {
		for (ProfiledColumnDataType type : values()) {
			if (type.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
				return type;
			}
		}
		return null;
	}
}
