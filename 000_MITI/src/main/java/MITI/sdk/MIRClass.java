package MITI.sdk;

/** A class: a classifier of a design package. */
public class MIRClass extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.CLASS;
	}
}
