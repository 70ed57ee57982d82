package MITI.sdk;

/** A data set of a store connection, such as a table, with its attributes. */
public class MIRConnectionDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_DATA_SET;
	}


	public MIRConnectionNamespace getConnectionDataPackage() {
		return getOwner() instanceof MIRConnectionNamespace ? (MIRConnectionNamespace) getOwner() : null;
	}
}
