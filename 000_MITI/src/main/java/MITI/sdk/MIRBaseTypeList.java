package MITI.sdk;

/** The names of the model's base (logical) data types. */
public final class MIRBaseTypeList {
	private MIRBaseTypeList() {
	}

	/** The logical name of a data type: its name in upper case, UNDEFINED when it has none. */
	public static String getLogicalName(String dataType) {
		return dataType == null || dataType.isEmpty() ? "UNDEFINED" : dataType.toUpperCase();
	}
}
