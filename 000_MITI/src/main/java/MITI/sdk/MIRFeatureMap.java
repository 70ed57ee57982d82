package MITI.sdk;

import java.util.SortedSet;

/** A map from source features to destination features, with its operation. */
public class MIRFeatureMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return 234;
	}

	public String getOperation() {
		return getString("Operation");
	}

	public boolean setOperation(String operation) {
		return set("Operation", operation);
	}

	public boolean addSourceFeature(MIRFeature feature) {
		return addReference("SourceFeature", "SourceOfFeatureMap", feature);
	}

	public SortedSet<MIRFeature> getSourceFeatures() {
		return sortedSet("SourceFeature");
	}

	public MIRFeature getSourceFeature(String name) {
		return (MIRFeature) getNamed("SourceFeature", name);
	}

	public boolean addControlFeature(MIRFeature feature) {
		return addReference("ControlFeature", "ControlOfFeatureMap", feature);
	}

	public boolean addDestinationFeature(MIRFeature feature) {
		return addReference("DestinationFeature", "DestinationOfFeatureMap", feature);
	}

	public MIRFeature getDestinationFeature() {
		return (MIRFeature) getLink("DestinationFeature");
	}

	public MIRClassifierMap getClassifierMap() {
		MIRObject owner = getOwner();
		return owner instanceof MIRClassifierMap ? (MIRClassifierMap) owner : null;
	}

	public void removeSourceFeatures() {
		setReference("SourceFeature", "SourceOfFeatureMap", null);
	}
}
