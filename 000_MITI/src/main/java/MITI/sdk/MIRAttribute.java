package MITI.sdk;

import java.util.SortedSet;

/** An attribute of a class; optional when it may be absent. */
public class MIRAttribute extends MIRStructuralFeature {
	@Override
	public short getElementType() {
		return MIRElementType.ATTRIBUTE;
	}

	public boolean getOptional() {
		return getBoolean("Optional");
	}

	public boolean setOptional(boolean optional) {
		return set("Optional", optional);
	}

	public boolean setLineageOption(int lineageOption) {
		return set("LineageOption", lineageOption);
	}

	public SortedSet<MIRKey> getKeys() {
		return sortedSet("Key");
	}
}
