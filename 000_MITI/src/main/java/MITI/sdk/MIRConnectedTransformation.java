package MITI.sdk;

/** A transformation that reads or writes a store through a connection. */
public abstract class MIRConnectedTransformation extends MIRTransformation {
	public abstract boolean addConnectionDataSet(MIRConnectionDataSet dataSet);

	public boolean getUserDefinedQuery() {
		return getBoolean("UserDefinedQuery");
	}
}
