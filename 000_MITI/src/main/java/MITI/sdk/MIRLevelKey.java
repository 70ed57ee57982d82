package MITI.sdk;

/** The key of a level: the level attributes that identify its members. */
public class MIRLevelKey extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.LEVEL_KEY;
	}

	public boolean addLevelAttribute(MIRLevelAttribute attribute) {
		return addReference("LevelAttribute", "LevelKey", attribute);
	}

	/** The level that holds the key. */
	public boolean addLevel(MIRLevel level) {
		return level.addOwned("LevelKey", "Level", this);
	}
}
