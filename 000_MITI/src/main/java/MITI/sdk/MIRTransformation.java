/*
 * Models one step of a data integration flow through roles that link it to transformation data
 * sets and classifier maps. Input and output data sets are always owned, with reverse roles
 * InputOfTransformation and OutputOfTransformation. MIRTransformationDataSet reads that output
 * reverse role to find the join that produced it. The variable, left, right, control, data and
 * default-output adders own the data set when addOwned accepts it and otherwise fall back to a
 * reference under the same role. Inputs and outputs can be read singly, by name, as a sorted set
 * or as a count.
 */
package MITI.sdk;

import java.util.SortedSet;

/** A step of a data integration model: its input and output data sets and the classifier maps between them. */
public abstract class MIRTransformation extends MIRModelElement {
	public boolean addClassifierMap(MIRClassifierMap map) {
		return addOwned("ClassifierMap", "Transformation", map);
	}

	public SortedSet<MIRClassifierMap> getClassifierMaps() {
		return sortedSet("ClassifierMap");
	}

	public boolean addInputTransformationDataSet(MIRTransformationDataSet dataSet) {
		return addOwned("InputTransformationDataSet", "InputOfTransformation", dataSet);
	}

	/**
	 * getLink yields one data set of the role; with several inputs, use the named lookup or the
	 * sorted set to reach a particular one.
	 */
	public MIRTransformationDataSet getInputTransformationDataSet() {
		return (MIRTransformationDataSet) getLink("InputTransformationDataSet");
	}

	public boolean addOutputTransformationDataSet(MIRTransformationDataSet dataSet) {
		return addOwned("OutputTransformationDataSet", "OutputOfTransformation", dataSet);
	}

	public MIRTransformationDataSet getOutputTransformationDataSet() {
		return (MIRTransformationDataSet) getLink("OutputTransformationDataSet");
	}

	public String getTechnicalName() {
		return getString("TechnicalName");
	}

	public boolean setTechnicalName(String technicalName) {
		return set("TechnicalName", technicalName);
	}

	/**
	 * Searches the input links only; outputs have their own overload below.
	 */
	public MIRTransformationDataSet getInputTransformationDataSet(String name) {
		return (MIRTransformationDataSet) getNamed("InputTransformationDataSet", name);
	}

	public SortedSet<MIRTransformationDataSet> getInputTransformationDataSets() {
		return sortedSet("InputTransformationDataSet");
	}

	public int getInputTransformationDataSetCount() {
		return getLinks("InputTransformationDataSet").size();
	}

	public MIRTransformationDataSet getOutputTransformationDataSet(String name) {
		return (MIRTransformationDataSet) getNamed("OutputTransformationDataSet", name);
	}

	public SortedSet<MIRTransformationDataSet> getOutputTransformationDataSets() {
		return sortedSet("OutputTransformationDataSet");
	}

	public int getOutputTransformationDataSetCount() {
		return getLinks("OutputTransformationDataSet").size();
	}

	/**
	 * addReference runs only when addOwned reports false, so one call never both owns and
	 * references the data set under this role.
	 */
	public boolean addVariableTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
		return addOwned("VariableTransformationDataSet", "Transformation", transformationDataSet) || addReference("VariableTransformationDataSet", "Transformation", transformationDataSet);
	}

	public boolean addLeftTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
		return addOwned("LeftTransformationDataSet", "Transformation", transformationDataSet) || addReference("LeftTransformationDataSet", "Transformation", transformationDataSet);
	}

	public boolean addRightTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
		return addOwned("RightTransformationDataSet", "Transformation", transformationDataSet) || addReference("RightTransformationDataSet", "Transformation", transformationDataSet);
	}

	public boolean addControlTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
		return addOwned("ControlTransformationDataSet", "Transformation", transformationDataSet) || addReference("ControlTransformationDataSet", "Transformation", transformationDataSet);
	}

	public boolean addDataTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
		return addOwned("DataTransformationDataSet", "Transformation", transformationDataSet) || addReference("DataTransformationDataSet", "Transformation", transformationDataSet);
	}

	public boolean addDefaultOutputTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
		return addOwned("DefaultOutputTransformationDataSet", "Transformation", transformationDataSet) || addReference("DefaultOutputTransformationDataSet", "Transformation", transformationDataSet);
	}

	/** The data integration model that holds the transformation. */
	public MIRDiModel getDiModel() {
		// Null when the transformation is not directly owned by a data integration model, for
		// instance before it is added to one.
		MIRObject owner = getOwner();
		return owner instanceof MIRDiModel ? (MIRDiModel) owner : null;
	}


	/**
	 * Subclasses such as the union and sorting transformations replace this id with their own.
	 */
	@Override
	public short getElementType() {
		return MIRElementType.TRANSFORMATION;
	}
}
