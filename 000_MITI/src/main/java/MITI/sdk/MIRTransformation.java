package MITI.sdk;

import java.util.SortedSet;

/** A transformation of a data integration model: its classifier maps, and the data sets it produces. */
public class MIRTransformation extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.TRANSFORMATION;
	}

	public boolean addClassifierMap(MIRClassifierMap map) {
		return addReference("ClassifierMap", "Transformation", map);
	}

	public SortedSet<MIRClassifierMap> getClassifierMaps() {
		return sortedSet("ClassifierMap");
	}

	public boolean addOutputTransformationDataSet(MIRTransformationDataSet dataSet) {
		return addOwned("OutputTransformationDataSet", "OutputOfTransformation", dataSet);
	}

	public SortedSet<MIRTransformationDataSet> getOutputTransformationDataSets() {
		return sortedSet("OutputTransformationDataSet");
	}
}
