package MITI.sdk;

import java.util.SortedSet;

/** A feature of a classifier: its position and its type. */
public abstract class MIRFeature extends MIRModelElement {
	public short getPosition() {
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

	public MIRFeatureMap getDestinationOfFeatureMap() {
		return (MIRFeatureMap) getLink("DestinationOfFeatureMap");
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

	/** Takes the feature out of its classifier; its other links stay. */
	public void removeClassifier() {
		detach();
	}
}
