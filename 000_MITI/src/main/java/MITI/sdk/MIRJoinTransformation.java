/*
 * Keeps a join's left and right input data sets, each owned under a role of its own, with the
 * sorted input flag and the join type.
 */
package MITI.sdk;

/** A transformation joining a left and a right input. */
public class MIRJoinTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.JOIN_TRANSFORMATION;
	}

	public boolean addLeftTransformationDataSet(MIRTransformationDataSet dataSet) {
		// The back role tells the data set which side it is on; the right side uses
		// RightOfJoinTransformation instead.
		return addOwned("LeftTransformationDataSet", "LeftOfJoinTransformation", dataSet);
	}

	public MIRTransformationDataSet getLeftTransformationDataSet() {
		return (MIRTransformationDataSet) getLink("LeftTransformationDataSet");
	}

	public boolean addRightTransformationDataSet(MIRTransformationDataSet dataSet) {
		return addOwned("RightTransformationDataSet", "RightOfJoinTransformation", dataSet);
	}

	public MIRTransformationDataSet getRightTransformationDataSet() {
		return (MIRTransformationDataSet) getLink("RightTransformationDataSet");
	}

	public boolean setSortedInput(boolean sortedInput) {
		return set("SortedInput", sortedInput);
	}

	public boolean setType(byte type) {
		return set("Type", type);
	}
}
