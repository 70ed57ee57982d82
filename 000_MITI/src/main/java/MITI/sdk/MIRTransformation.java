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

	public MIRTransformationDataSet getInputTransformationDataSet() {
		return (MIRTransformationDataSet) getLink("InputTransformationDataSet");
	}

	public boolean addOutputTransformationDataSet(MIRTransformationDataSet dataSet) {
		return addOwned("OutputTransformationDataSet", "OutputOfTransformation", dataSet);
	}

	public MIRTransformationDataSet getOutputTransformationDataSet() {
		return (MIRTransformationDataSet) getLink("OutputTransformationDataSet");
	}

	public MIRTransformationDataSet getInputTransformationDataSet(String name) {
		return (MIRTransformationDataSet) getNamed("InputTransformationDataSet", name);
	}

	public SortedSet<MIRTransformationDataSet> getInputTransformationDataSets() {
		return sortedSet("InputTransformationDataSet");
	}

	public MIRTransformationDataSet getOutputTransformationDataSet(String name) {
		return (MIRTransformationDataSet) getNamed("OutputTransformationDataSet", name);
	}

	public SortedSet<MIRTransformationDataSet> getOutputTransformationDataSets() {
		return sortedSet("OutputTransformationDataSet");
	}
}
