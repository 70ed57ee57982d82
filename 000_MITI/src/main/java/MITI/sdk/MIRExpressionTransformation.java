package MITI.sdk;

/** A transformation that computes columns from expressions. */
public class MIRExpressionTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.EXPRESSION_TRANSFORMATION;
	}
}
