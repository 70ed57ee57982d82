package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.List;
import java.util.Comparator;
import java.util.ArrayList;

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


	/** Adds the feature, first renaming it NAME_2, NAME_3... while a feature of its name is there. */
	public boolean addFeatureUniqueName(MIRFeature feature) {
		return addFeatureUniqueName(feature, '_');
	}

	/** Adds the feature, first renaming it with the separator and a number while a feature of its name is there. */
	public boolean addFeatureUniqueName(MIRFeature feature, char separator) {
		String name = feature.getName();
		for (int i = 2; getFeature(feature.getName()) != null; i++) {
			feature.setName(name + separator + i);
		}
		return addFeature(feature);
	}

	public boolean removeFeature(MIRFeature feature) {
		return removeLink("Feature", feature);
	}

	public MIRClassifierMap getDestinationOfClassifierMap() {
		return (MIRClassifierMap) getLink("DestinationOfClassifierMap");
	}


	public SortedSet<MIRClassifierMap> getDestinationOfClassifierMaps() {
		return sortedSet("DestinationOfClassifierMap");
	}

	public java.util.SortedSet<MIRClassifierMap> getSourceOfClassifierMaps() {
		return sortedSet("SourceOfClassifierMap");
	}

	public int getSourceOfClassifierMapCount() {
		return getLinks("SourceOfClassifierMap").size();
	}

	/** Adds a classifier map that the classifier holds until another owner takes it. */
	public boolean addClassifierMap(MIRClassifierMap map) {
		return addOwned("ClassifierMap", "Classifier", map);
	}

	public MIRClassifierMap getClassifierMap() {
		return (MIRClassifierMap) getLink("ClassifierMap");
	}

	/** The connection package or namespace that holds the classifier, or null. */
	public MIRConnectionDataPackage getConnectionDataPackage() {
		return getOwner() instanceof MIRConnectionDataPackage ? (MIRConnectionDataPackage) getOwner() : null;
	}

	/** The package that holds the classifier, or null. */
	public MIRPackage getNamespace() {
		return getOwner() instanceof MIRPackage ? (MIRPackage) getOwner() : null;
	}


	/** The model that holds the classifier. */
	public MIRModel getRootModel() {
		for (MIRObject o = getOwner(); o != null; o = o.getOwner()) {
			if (o instanceof MIRModel) {
				return (MIRModel) o;
			}
		}
		return null;
	}

	/** Takes the classifier map that feeds the classifier out of its owner (a model, a transformation), so that another can take it. */
	public boolean removeClassifierMap() {
		MIRClassifierMap map = getDestinationOfClassifierMap();
		return map != null && map.getOwner() != null && map.getOwner().removeLink(map.getOwnerRole(), map);
	}

	public boolean addSourceOfClassifierMap(MIRClassifierMap map) {
		return map.addSourceClassifier(this);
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

	public boolean removeSourceOfClassifierMaps() {
		return removeLinks("SourceOfClassifierMap");
	}

	public int getDestinationOfClassifierMapCount() {
		return getLinks("DestinationOfClassifierMap").size();
	}

	/** How lineage goes through the classifier. */
	public boolean setLineageOption(int lineageOption) {
		return set("LineageOption", lineageOption);
	}


	/** Takes the classifier out of the connection package or namespace that holds it. */
	public boolean removeConnectionDataPackage() {
		MIRConnectionDataPackage owner = getConnectionDataPackage();
		return owner != null && owner.removeLink(getOwnerRole(), this);
	}

	/** Takes the classifier out of the package that holds it. */
	public boolean removeNamespace() {
		MIRPackage owner = getNamespace();
		return owner != null && owner.removeLink(getOwnerRole(), this);
	}
}
