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
}
