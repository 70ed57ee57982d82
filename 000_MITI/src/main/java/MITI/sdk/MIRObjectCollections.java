package MITI.sdk;

/** Settings of the model's collections: whether names are looked up with their case. */
public class MIRObjectCollections {
	private static boolean sdkCaseSensitive = true;

	public static void __setSdkCaseSensitive(boolean caseSensitive) {
		sdkCaseSensitive = caseSensitive;
	}

	public static boolean isSdkCaseSensitive() {
		return sdkCaseSensitive;
	}
}
