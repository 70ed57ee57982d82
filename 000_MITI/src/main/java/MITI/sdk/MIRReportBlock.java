package MITI.sdk;

/** A block of a report page that shows data: a chart or a table. */
public abstract class MIRReportBlock extends MIRReportItem {
}
