package MITI.sdk;

import java.util.SortedSet;

/** Data lineage from source classifiers to a destination classifier, by an operation; its feature maps go column by column. */
public class MIRClassifierMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.CLASSIFIER_MAP;
	}

	public boolean setOperation(String operation) {
		return set("Operation", operation);
	}

	public boolean addDestinationClassifier(MIRClassifier classifier) {
		return setReference("DestinationClassifier", "DestinationOfClassifierMap", classifier);
	}

	public MIRClassifier getDestinationClassifier() {
		return (MIRClassifier) getLink("DestinationClassifier");
	}

	public boolean removeDestinationClassifier() {
		return removeLinks("DestinationClassifier");
	}

	public boolean addSourceClassifier(MIRClassifier classifier) {
		return classifier.addSourceOfClassifierMap(this);
	}

	public SortedSet<MIRClassifier> getSourceClassifiers() {
		return sortedSet("SourceClassifier");
	}

	public int getSourceClassifierCount() {
		return getLinks("SourceClassifier").size();
	}

	public boolean removeSourceClassifier(MIRClassifier classifier) {
		return removeLink("SourceClassifier", classifier);
	}

	public int getControlClassifierCount() {
		return getLinks("ControlClassifier").size();
	}

	public boolean addFeatureMap(MIRFeatureMap map) {
		return addOwned("FeatureMap", "ClassifierMap", map);
	}

	public SortedSet<MIRFeatureMap> getFeatureMaps() {
		return sortedSet("FeatureMap");
	}

	/** The transformation that holds the map, or null. */
	public MIRTransformation getTransformation() {
		return (MIRTransformation) getLink("Transformation");
	}
}
