package MITI.sdk;

/** The parsed expression of a map's operation. */
public class MIRExpression extends MIRObject {
	@Override
	public short getElementType() {
		return MIRElementType.EXPRESSION;
	}
}
