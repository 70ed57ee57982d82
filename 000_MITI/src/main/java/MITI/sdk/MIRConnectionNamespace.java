package MITI.sdk;

/** A namespace (folder) of the connections of a model. */
public class MIRConnectionNamespace extends MIRElement {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_NAMESPACE;
	}
}
