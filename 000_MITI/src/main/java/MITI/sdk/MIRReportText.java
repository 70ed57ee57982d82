package MITI.sdk;

/** A text of a report page. */
public class MIRReportText extends MIRReportItem {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_TEXT;
	}

	public boolean setValue(String value) {
		return set("Value", value);
	}
}
