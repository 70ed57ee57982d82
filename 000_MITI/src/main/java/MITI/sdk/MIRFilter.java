package MITI.sdk;

/** A filter of a report: its condition, as its feature. */
public class MIRFilter extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.FILTER;
	}
}
