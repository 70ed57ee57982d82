package MITI.sdk;

import java.util.SortedSet;

/** A step of a data integration model that turns input data sets into output data sets. */
public abstract class MIRTransformation extends MIRModelElement {
	public String getTechnicalName() {
		return getString("TechnicalName");
	}

	public boolean setTechnicalName(String technicalName) {
		return set("TechnicalName", technicalName);
	}

	public boolean addInputTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
		return addOwned("InputTransformationDataSet", "Transformation", transformationDataSet) || addReference("InputTransformationDataSet", "Transformation", transformationDataSet);
	}

	public MIRTransformationDataSet getInputTransformationDataSet(String name) {
		return (MIRTransformationDataSet) getNamed("InputTransformationDataSet", name);
	}

	public SortedSet<MIRTransformationDataSet> getInputTransformationDataSets() {
		return sortedSet("InputTransformationDataSet");
	}

	public int getInputTransformationDataSetCount() {
		return getLinks("InputTransformationDataSet").size();
	}

	public boolean addOutputTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
		return addOwned("OutputTransformationDataSet", "Transformation", transformationDataSet) || addReference("OutputTransformationDataSet", "Transformation", transformationDataSet);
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

	public boolean addClassifierMap(MIRClassifierMap classifierMap) {
		return addOwned("ClassifierMap", "Transformation", classifierMap) || addReference("ClassifierMap", "Transformation", classifierMap);
	}

	/** The data integration model that holds the transformation. */
	public MIRDiModel getDiModel() {
		MIRObject owner = getOwner();
		return owner instanceof MIRDiModel ? (MIRDiModel) owner : null;
	}

	/** The first output data set, or null. */
	public MIRTransformationDataSet getOutputTransformationDataSet() {
		return (MIRTransformationDataSet) getLink("OutputTransformationDataSet");
	}
}
