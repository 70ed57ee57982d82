package MITI.sdk;

/** A data set (table, file) of a store connection that a transformation reads or writes. */
public class MIRConnectionDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_DATA_SET;
	}

	public MIRConnectionNamespace getConnectionDataPackage() {
		return getOwner() instanceof MIRConnectionNamespace ? (MIRConnectionNamespace) getOwner() : null;
	}
}
