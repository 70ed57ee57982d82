package MITI.sdk;

import java.util.List;
import java.util.Comparator;
import java.util.ArrayList;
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

	public MIRClassifierMap getDestinationOfClassifierMap() {
		return (MIRClassifierMap) getLink("DestinationOfClassifierMap");
	}

	public SortedSet<MIRClassifierMap> getDestinationOfClassifierMaps() {
		return sortedSet("DestinationOfClassifierMap");
	}

	/** The features in the order of their positions. */
	public List<MIRFeature> getFeatureByPosition() {
		List<MIRFeature> features = new ArrayList<MIRFeature>(getFeatures());
		features.sort(Comparator.comparingInt(MIRFeature::getPosition));
		return features;
	}

	public boolean addFeatureUniqueName(MIRFeature feature, char separator) {
		String name = feature.getName();
		for (int i = 2; getFeature(feature.getName()) != null; i++) {
			feature.setName(name + separator + i);
		}
		return addFeature(feature);
	}
}
