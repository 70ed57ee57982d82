package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/** A namespace element with features. */
public abstract class MIRClassifier extends MIRNamespaceElement {
	public boolean addFeature(MIRFeature feature) {
		return addOwned("Feature", "Classifier", feature);
	}

	public SortedSet<MIRFeature> getFeatures() {
		return sortedSet("Feature");
	}

	public Iterator<MIRFeature> getFeatureIterator() {
		return iterator("Feature");
	}

	public int getFeatureCount() {
		return getLinks("Feature").size();
	}

	public MIRFeature getFeature(String name) {
		return (MIRFeature) getNamed("Feature", name);
	}

	/** The features in the order of their positions. */
	public java.util.List<MIRFeature> getFeatureByPosition() {
		java.util.List<MIRFeature> features = new java.util.ArrayList<MIRFeature>(getFeatures());
		features.sort(java.util.Comparator.comparingInt(MIRFeature::getPosition));
		return features;
	}
}
