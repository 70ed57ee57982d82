package MITI.sdk;

/** A classifier that stands for another one under another name, such as a cube's measure group. */
public class MIRAliasClassifier extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.ALIAS_CLASSIFIER;
	}
}
