/*
 * Ties a level to its owning dimension and to a default level attribute; the dimension is found
 * through the owner rather than through a link of its own.
 */
package MITI.sdk;

/** A level of a dimension: its level attributes are its features. */
public class MIRLevel extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.LEVEL;
	}

	/** The dimension that holds the level. */
	public boolean addDimension(MIRDimension dimension) {
		return dimension.addOwned("Level", "Dimension", this);
	}

	public MIRDimension getDimension() {
		// Null when the owner is missing or is not a dimension, so removeDimension then returns
		// false and changes nothing.
		return getOwner() instanceof MIRDimension ? (MIRDimension) getOwner() : null;
	}

	public boolean removeDimension() {
		MIRDimension dimension = getDimension();
		return dimension != null && dimension.removeLink("Level", this);
	}

	public boolean addDefaultLevelAttribute(MIRLevelAttribute attribute) {
		return addReference("DefaultLevelAttribute", "DefaultOfLevel", attribute);
	}

	public MIRLevelAttribute getDefaultLevelAttribute() {
		return (MIRLevelAttribute) getLink("DefaultLevelAttribute");
	}

	public boolean removeDefaultLevelAttribute() {
		return removeLinks("DefaultLevelAttribute");
	}
}
