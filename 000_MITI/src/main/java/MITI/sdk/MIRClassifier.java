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

	public boolean addOperation(MIROperation operation) {
		return addOwned("Operation", "Classifier", operation);
	}

	public Iterator<MIROperation> getOperationIterator() {
		return iterator("Operation");
	}

	public boolean addAssociatedBusinessRule(MIRBusinessRule rule) {
		return addReference("AssociatedBusinessRule", "AssociatedElement", rule);
	}

	public boolean addSourceOfClassifierMap(MIRClassifierMap map) {
		return addReference("SourceOfClassifierMap", "SourceClassifier", map);
	}

	public SortedSet<MIRClassifierMap> getSourceOfClassifierMaps() {
		return sortedSet("SourceOfClassifierMap");
	}

	public int getSourceOfClassifierMapCount() {
		return getLinks("SourceOfClassifierMap").size();
	}

	public boolean removeSourceOfClassifierMaps() {
		return removeLinks("SourceOfClassifierMap");
	}

	public SortedSet<MIRClassifierMap> getDestinationOfClassifierMaps() {
		return sortedSet("DestinationOfClassifierMap");
	}

	public int getDestinationOfClassifierMapCount() {
		return getLinks("DestinationOfClassifierMap").size();
	}

	public boolean removeFeature(MIRFeature feature) {
		return removeLink("Feature", feature);
	}

	/** How lineage goes through the classifier. */
	public boolean setLineageOption(int lineageOption) {
		return set("LineageOption", lineageOption);
	}
}
