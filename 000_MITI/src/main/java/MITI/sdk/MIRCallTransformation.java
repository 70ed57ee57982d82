/*
 * Extends a transformation with two lists of connection data sets, its inputs and its outputs,
 * each kept under its own link role with Transformation as the role on the other side. Data sets
 * are added, found by name, or read back as sorted sets.
 */
package MITI.sdk;

import java.util.SortedSet;

/** A transformation that calls another design. */
public class MIRCallTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 257;
	}

	public boolean addInputConnectionDataSet(MIRConnectionDataSet connectionDataSet) {
		// Tries to take the data set as owned and, only when addOwned returns false, links it as a
		// reference in the same two roles; the output list below does the same.
		return addOwned("InputConnectionDataSet", "Transformation", connectionDataSet) || addReference("InputConnectionDataSet", "Transformation", connectionDataSet);
	}

	public MIRConnectionDataSet getInputConnectionDataSet(String name) {
		return (MIRConnectionDataSet) getNamed("InputConnectionDataSet", name);
	}

	public SortedSet<MIRConnectionDataSet> getInputConnectionDataSets() {
		return sortedSet("InputConnectionDataSet");
	}

	public boolean addOutputConnectionDataSet(MIRConnectionDataSet connectionDataSet) {
		return addOwned("OutputConnectionDataSet", "Transformation", connectionDataSet) || addReference("OutputConnectionDataSet", "Transformation", connectionDataSet);
	}

	public MIRConnectionDataSet getOutputConnectionDataSet(String name) {
		return (MIRConnectionDataSet) getNamed("OutputConnectionDataSet", name);
	}

	public SortedSet<MIRConnectionDataSet> getOutputConnectionDataSets() {
		return sortedSet("OutputConnectionDataSet");
	}
}
