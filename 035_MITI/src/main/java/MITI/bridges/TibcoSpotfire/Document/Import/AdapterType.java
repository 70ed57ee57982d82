package MITI.bridges.TibcoSpotfire.Document.Import;

import MITI.messages.MIRTibcoSpotfire.MBI_TISF;

/**
 * The connection adapters of analysis documents and the store type of each. The document import
 * that names them is not written yet, so no adapter is known: every name is reported as unknown.
 */
public enum AdapterType {
	;

	private final byte storeType;

	AdapterType(byte storeType) {
		this.storeType = storeType;
	}

	public byte getStoreType() {
		return storeType;
	}

	/** The adapter of that name (ignoring case), or null. */
	public static AdapterType getAdapterType(String name) {
		for (AdapterType type : values()) {
			if (type.name().equalsIgnoreCase(name))
				return type;
		}
		return null;
	}

	public static void complainUnknownType(String name) {
		MBI_TISF.UNKNOWN_CONNECTION_ADAPTER_TYPE.log(name);
	}
}
