package MITI.sdk;

/** A field of a report page, showing a feature. */
public class MIRReportField extends MIRReportItem {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_FIELD;
	}

	public boolean addFeature(MIRFeature feature) {
		return setReference("Feature", "ReportField", feature);
	}

	public MIRFeature getFeature() {
		return (MIRFeature) getLink("Feature");
	}
}
