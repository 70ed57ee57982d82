/*
 * Keeps a classifier feature's position, type and comment as named attribute values, and its type
 * and maps as links by role name. The feature's owner is taken as its classifier, so
 * getClassifier, removeClassifier and getPath all rest on getOwner. getPath builds on the
 * classifier's own path, while getRootModel climbs the owner chain further, to the nearest model.
 */
package MITI.sdk;

import java.util.SortedSet;

/** A feature of a classifier: its position and its type. */
public abstract class MIRFeature extends MIRModelElement {
	public short getPosition() {
		// Position is kept as an int and narrowed here, so a stored 40000 comes back as -25536.
		return (short) getInt("Position");
	}

	public boolean setPosition(int position) {
		return set("Position", position);
	}

	public MIRType getType() {
		return (MIRType) getLink("Type");
	}

	public boolean addType(MIRType type) {
		return setReference("Type", "Feature", type);
	}

	public MIRClassifier getClassifier() {
		return (MIRClassifier) getOwner();
	}

	/** The model that holds the feature's classifier. */
	public MIRModel getRootModel() {
		// Starts at the owner, not the feature itself, and returns the nearest model; null when no
		// owner up the chain is a model.
		for (MIRObject o = getOwner(); o != null; o = o.getOwner()) {
			if (o instanceof MIRModel) {
				return (MIRModel) o;
			}
		}
		return null;
	}


	public MIRFeatureMap getDestinationOfFeatureMap() {
		return (MIRFeatureMap) getLink("DestinationOfFeatureMap");
	}

	public java.util.SortedSet<MIRFeatureMap> getSourceOfFeatureMaps() {
		return sortedSet("SourceOfFeatureMap");
	}

	public boolean removeType() {
		return removeLinks("Type");
	}

	public boolean removeClassifier() {
		// False when there is no owner; otherwise the owner drops its "Feature" link to this
		// feature.
		return getOwner() != null && getOwner().removeLink("Feature", this);
	}

	public boolean isInstanceOf(short elementType) {
		// True for the feature's own element type and for FEATURE, so a measure answers true to
		// MEASURE and FEATURE but false to LEVEL_ATTRIBUTE.
		return getElementType() == elementType || elementType == MIRElementType.FEATURE;
	}


	public SortedSet<MIRFeatureMap> getDestinationOfFeatureMaps() {
		return sortedSet("DestinationOfFeatureMap");
	}

	public int getSourceOfFeatureMapCount() {
		return getLinks("SourceOfFeatureMap").size();
	}

	public boolean setComment(String comment) {
		return set("Comment", comment);
	}

	public boolean setLineageOption(int lineageOption) {
		return set("LineageOption", lineageOption);
	}


	/** The classifier's path and the feature's name. */
	public String getPath(boolean withModel) {
		MIRClassifier classifier = getClassifier();
		// With classifier path Sales.Orders and name Id this gives Sales.Orders.Id; without a
		// classifier, just Id.
		return classifier == null ? getName() : classifier.getPath(withModel) + "." + getName();
	}

	public String getPath() {
		return getPath(false);
	}

	public int getLineageOptions() {
		// Reads "LineageOptions", an attribute apart from the "LineageOption" one that
		// setLineageOption writes.
		return getInt("LineageOptions");
	}

	public boolean setLineageOptions(int lineageOptions) {
		return set("LineageOptions", lineageOptions);
	}


	public int getDestinationOfFeatureMapCount() {
		return getLinks("DestinationOfFeatureMap").size();
	}

	public java.util.List<MIRObject> getControlOfFeatureMaps() {
		return getLinks("ControlOfFeatureMap");
	}

	public java.util.List<MIRObject> getSourceOfSummaryMaps() {
		return getLinks("SourceOfSummaryMap");
	}

	public java.util.List<MIRObject> getControlOfSummaryMaps() {
		return getLinks("ControlOfSummaryMap");
	}

	public java.util.List<MIRObject> getDataControlOfSummaryMaps() {
		return getLinks("DataControlOfSummaryMap");
	}

	public java.util.List<MIRObject> getSupplierOfElementMaps() {
		return getLinks("SupplierOfElementMap");
	}
}
