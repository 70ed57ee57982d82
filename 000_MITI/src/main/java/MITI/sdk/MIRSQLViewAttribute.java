package MITI.sdk;

/** A column of a view, with the expression that computes it. */
public class MIRSQLViewAttribute extends MIRStructuralFeature {
	@Override
	public short getElementType() {
		return MIRElementType.SQL_VIEW_ATTRIBUTE;
	}

	public String getExpression() {
		return getString("Expression");
	}

	public boolean setExpression(String expression) {
		return set("Expression", expression);
	}
}
