/*
 * Base of the transformations that reach a store through a named connection. It keeps the
 * connection name and the flags for a position-based or user-defined query. It also links the
 * connection data sets and a flat file descriptor under role Transformation. Each add tries an
 * owned link first and falls back to a reference only when that returns false.
 */
package MITI.sdk;

import java.util.SortedSet;

/** A transformation that reads or writes a store through a connection. */
public abstract class MIRConnectedTransformation extends MIRTransformation {
	public String getConnectionName() {
		return getString("ConnectionName");
	}

	public boolean setConnectionName(String connectionName) {
		return set("ConnectionName", connectionName);
	}

	public boolean getPositionBasedQuery() {
		return getBoolean("PositionBasedQuery");
	}

	public boolean setPositionBasedQuery(boolean positionBasedQuery) {
		return set("PositionBasedQuery", positionBasedQuery);
	}

	public boolean getUserDefinedQuery() {
		return getBoolean("UserDefinedQuery");
	}

	public boolean setUserDefinedQuery(boolean userDefinedQuery) {
		return set("UserDefinedQuery", userDefinedQuery);
	}

	public boolean addConnectionDataSet(MIRConnectionDataSet connectionDataSet) {
		return addOwned("ConnectionDataSet", "Transformation", connectionDataSet) || addReference("ConnectionDataSet", "Transformation", connectionDataSet);
	}

	public SortedSet<MIRConnectionDataSet> getConnectionDataSets() {
		return sortedSet("ConnectionDataSet");
	}

	public boolean addFlatFileDescriptor(MIRFlatFileDescriptor flatFileDescriptor) {
		// Unlike the data sets, the descriptor is read back as a single link by
		// getFlatFileDescriptor.
		return addOwned("FlatFileDescriptor", "Transformation", flatFileDescriptor) || addReference("FlatFileDescriptor", "Transformation", flatFileDescriptor);
	}

	public MIRFlatFileDescriptor getFlatFileDescriptor() {
		return (MIRFlatFileDescriptor) getLink("FlatFileDescriptor");
	}
}
