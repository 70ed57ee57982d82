package MITI.sdk;

import java.util.SortedSet;

/** Data lineage from source features to a destination feature, by an operation (expression). */
public class MIRFeatureMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.FEATURE_MAP;
	}

	public boolean setOperation(String operation) {
		return set("Operation", operation);
	}

	public boolean addDestinationFeature(MIRFeature feature) {
		return setReference("DestinationFeature", "DestinationOfFeatureMap", feature);
	}

	public MIRFeature getDestinationFeature() {
		return (MIRFeature) getLink("DestinationFeature");
	}

	public boolean removeDestinationFeature() {
		return removeLinks("DestinationFeature");
	}

	public boolean addSourceFeature(MIRFeature feature) {
		return addReference("SourceFeature", "SourceOfFeatureMap", feature);
	}

	public SortedSet<MIRFeature> getSourceFeatures() {
		return sortedSet("SourceFeature");
	}
}
