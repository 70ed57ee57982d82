package MITI.sdk;

/** A field of a report's data set, such as an expression that its items show. */
public class MIRReportAttribute extends MIRAttribute {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_ATTRIBUTE;
	}

	/** How the report uses the field (as a dimension or a measure, for example). */
	public boolean setUsage(byte usage) {
		return set("Usage", usage);
	}
}
