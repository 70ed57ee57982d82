package MITI.sdk;

/** A namespace of a store connection, such as a folder of files, holding data sets by name. */
public class MIRConnectionNamespace extends MIRDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_NAMESPACE;
	}
}
