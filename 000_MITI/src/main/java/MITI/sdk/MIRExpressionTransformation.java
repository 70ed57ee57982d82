package MITI.sdk;

/** A transformation that computes expressions. */
public class MIRExpressionTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 223;
	}
}
