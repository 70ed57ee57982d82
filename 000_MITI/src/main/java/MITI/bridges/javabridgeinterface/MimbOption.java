package MITI.bridges.javabridgeinterface;

/** One parameter value that the user gave a bridge. */
public class MimbOption {
	private final String id;
	private final String value;

	public MimbOption(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
