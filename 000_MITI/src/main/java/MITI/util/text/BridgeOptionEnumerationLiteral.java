package MITI.util.text;

/** The values of an enumerated bridge parameter, in order. */
public class BridgeOptionEnumerationLiteral {
	private final BridgeEnumerationLiteral[] values;

	public BridgeOptionEnumerationLiteral(BridgeEnumerationLiteral[] values) {
		this.values = values;
	}

	public BridgeEnumerationLiteral[] getValues() {
		return values;
	}
}
