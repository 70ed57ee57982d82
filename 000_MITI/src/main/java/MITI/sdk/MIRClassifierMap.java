package MITI.sdk;

import java.util.List;
import java.util.SortedSet;

/** A map from source classifiers to a destination classifier, with the feature maps between their features. */
public class MIRClassifierMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.CLASSIFIER_MAP;
	}

	public String getOperation() {
		return getString("Operation");
	}

	public boolean setOperation(String operation) {
		return set("Operation", operation);
	}

	public boolean addSourceClassifier(MIRClassifier classifier) {
		return addReference("SourceClassifier", "SourceOfClassifierMap", classifier);
	}

	public SortedSet<MIRClassifier> getSourceClassifiers() {
		return sortedSet("SourceClassifier");
	}

	public boolean removeSourceClassifiers() {
		return removeLinks("SourceClassifier");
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

	public boolean addFeatureMap(MIRFeatureMap featureMap) {
		return addOwned("FeatureMap", "ClassifierMap", featureMap);
	}

	public SortedSet<MIRFeatureMap> getFeatureMaps() {
		return sortedSet("FeatureMap");
	}

	public boolean removeFeatureMap(MIRFeatureMap featureMap) {
		return removeLink("FeatureMap", featureMap);
	}

	public MIRTransformation getTransformation() {
		return getOwner() instanceof MIRTransformation ? (MIRTransformation) getOwner() : null;
	}

	public MIRClassifier getSourceClassifier(String name) {
		return (MIRClassifier) getNamed("SourceClassifier", name);
	}

	public int getSourceClassifierCount() {
		return getLinks("SourceClassifier").size();
	}

	public boolean containsSourceClassifier(MIRClassifier classifier) {
		return getLinks("SourceClassifier").contains(classifier);
	}

	public boolean addControlClassifier(MIRClassifier classifier) {
		return addReference("ControlClassifier", "ControlOfClassifierMap", classifier);
	}

	public boolean containsControlClassifier(MIRClassifier classifier) {
		return getLinks("ControlClassifier").contains(classifier);
	}


	public boolean removeSourceClassifier(MIRClassifier classifier) {
		return removeLink("SourceClassifier", classifier);
	}

	public int getControlClassifierCount() {
		return getLinks("ControlClassifier").size();
	}


	/** The expression of the map's operation, when it has one. */
	public MIRObject getExpression() {
		return getLink("Expression");
	}
}
