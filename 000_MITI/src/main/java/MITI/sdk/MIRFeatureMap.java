package MITI.sdk;

import java.util.SortedSet;
import java.util.List;

/** A map from source features to a destination feature, with the operation that computes it. */
public class MIRFeatureMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.FEATURE_MAP;
	}

	public boolean setOperation(String operation) {
		return set("Operation", operation);
	}

	public String getOperation() {
		return getString("Operation");
	}

	public boolean setBulk(boolean bulk) {
		return set("Bulk", bulk);
	}

	public boolean addSourceFeature(MIRFeature feature) {
		return addReference("SourceFeature", "SourceOfFeatureMap", feature);
	}

	public SortedSet<MIRFeature> getSourceFeatures() {
		return sortedSet("SourceFeature");
	}

	public boolean removeSourceFeatures() {
		return removeLinks("SourceFeature");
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

	public boolean removeClassifierMap() {
		return getOwner() != null && getOwner().removeLink(getOwnerRole(), this);
	}

	public MIRFeature getSourceFeature(String name) {
		return (MIRFeature) getNamed("SourceFeature", name);
	}

	public boolean addControlFeature(MIRFeature feature) {
		return addReference("ControlFeature", "ControlOfFeatureMap", feature);
	}

	public int getSourceFeatureCount() {
		return getLinks("SourceFeature").size();
	}

	public MIRClassifierMap getClassifierMap() {
		return getOwner() instanceof MIRClassifierMap ? (MIRClassifierMap) getOwner() : null;
	}


	public boolean containsSourceFeature(MIRFeature feature) {
		return getLinks("SourceFeature").contains(feature);
	}

	public boolean removeSourceFeature(MIRFeature feature) {
		return removeLink("SourceFeature", feature);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<MIRFeature> getControlFeatures() {
		return (java.util.List<MIRFeature>) (java.util.List<?>) getLinks("ControlFeature");
	}
}
