package MITI.bridges.bridgelib;

import MITI.util.MiscParams;

/** The connection settings that a bridge's miscellaneous option gives, for the bridges it runs. */
public class MIRConnectionManager {
	private static MiscParams options = MiscParams.parse("");

	public static synchronized void init(String miscellaneous) {
		options = MiscParams.parse(miscellaneous);
	}

	public static synchronized MiscParams getOptions() {
		return options;
	}
}
