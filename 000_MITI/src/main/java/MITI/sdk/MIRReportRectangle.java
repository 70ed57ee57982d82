package MITI.sdk;

/** A frame of a report, such as a slide, that shows other report items. */
public class MIRReportRectangle extends MIRReportItem {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_RECTANGLE;
	}

	public boolean addReferencedReportItem(MIRReportItem item) {
		return addReference("ReferencedReportItem", "ReferencingReportItem", item);
	}
}
