package MITI.sdk;

/** The kinds of dimensions of a dimensional model. */
public class MIRDimensionType {
	private static final String[] NAMES = { "Undefined", "Regular", "Time", "Measure" };

	public static String toString(byte type) {
		return type >= 0 && type < NAMES.length ? NAMES[type] : "";
	}
}
