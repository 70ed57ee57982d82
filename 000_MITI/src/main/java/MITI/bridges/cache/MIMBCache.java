package MITI.bridges.cache;

/** A cache of the sources that a bridge read, kept between its runs. */
public class MIMBCache {

	private static boolean resetNativeCache;
	private static boolean resetXmiCache;

	/** Whether the next cache made starts empty: the sources it kept are read again. */
	public static void setResetNativeCache(boolean reset) {
		resetNativeCache = reset;
	}

	public static void setResetXmiCache(boolean reset) {
		resetXmiCache = reset;
	}

	protected static boolean isResetNativeCache() {
		return resetNativeCache;
	}
}
