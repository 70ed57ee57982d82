package MITI.sdk;

/** A feature that stands for another one under another name. */
public class MIRAliasFeature extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.ALIAS_FEATURE;
	}
}
