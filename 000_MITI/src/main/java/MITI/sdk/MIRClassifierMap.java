package MITI.sdk;

import java.util.SortedSet;

/** A map from source classifiers to destination classifiers, holding feature maps. */
public class MIRClassifierMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return 235;
	}

	public String getOperation() {
		return getString("Operation");
	}

	public boolean setOperation(String operation) {
		return set("Operation", operation);
	}

	public boolean addFeatureMap(MIRFeatureMap featureMap) {
		return addOwned("FeatureMap", "ClassifierMap", featureMap) || addReference("FeatureMap", "ClassifierMap", featureMap);
	}

	public boolean addSourceClassifier(MIRClassifier classifier) {
		return addReference("SourceClassifier", "SourceOfClassifierMap", classifier);
	}

	public MIRClassifier getSourceClassifier(String name) {
		return (MIRClassifier) getNamed("SourceClassifier", name);
	}

	public SortedSet<MIRClassifier> getSourceClassifiers() {
		return sortedSet("SourceClassifier");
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

	public boolean addDestinationClassifier(MIRClassifier classifier) {
		return setReference("DestinationClassifier", "DestinationOfClassifierMap", classifier);
	}

	public MIRClassifier getDestinationClassifier() {
		return (MIRClassifier) getLink("DestinationClassifier");
	}
}
