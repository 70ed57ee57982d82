package MITI.sdk;

/** How a content uses a store through a connection. */
public class MIRConnectionUsageType {
	public static final byte UNDEFINED = 0;
	public static final byte READ = 1;
	public static final byte WRITE = 2;
	public static final byte READ_WRITE = 3;

	private static final String[] NAMES = {"Undefined", "Read", "Write", "ReadWrite"};

	/** The usage of that name, in any case; UNDEFINED for none. */
	public static byte parseCppString(String name) {
		for (byte usage = 0; usage < NAMES.length; usage++) {
			if (NAMES[usage].equalsIgnoreCase(name)) {
				return usage;
			}
		}
		return UNDEFINED;
	}

	private static final String[] USAGE_NAMES = {"Read", "Write", "ReadWrite"};

	/** The name of a usage in the form the BI imports write: 0 read, 1 write, 2 both. */
	public static String toString(byte usage) {
		return USAGE_NAMES[usage];
	}

	/** The usage of a name that toString(byte) wrote, in any case; 0 for none. */
	public static byte parseString(String name) {
		for (byte usage = 0; usage < USAGE_NAMES.length; usage++) {
			if (USAGE_NAMES[usage].equalsIgnoreCase(name)) {
				return usage;
			}
		}
		return 0;
	}
}
