/*
 * Owns a report's items and classifiers; each getter returns them sorted in the order they were
 * created, not by position.
 */
package MITI.sdk;

import java.util.SortedSet;

/** A report, such as a data quality rule: its report items, in order. */
public class MIRReport extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT;
	}

	/**
	 * Returns false, adding nothing, when the item is null or another object already owns it.
	 */
	public boolean addReportItem(MIRReportItem item) {
		return addOwned("ReportItem", "Report", item);
	}

	public int getReportItemCount() {
		return getLinks("ReportItem").size();
	}

	public SortedSet<MIRReportItem> getReportItems() {
		return sortedSet("ReportItem");
	}

	public boolean addClassifier(MIRClassifier classifier) {
		return addOwned("Classifier", "Report", classifier);
	}

	public SortedSet<MIRClassifier> getClassifiers() {
		return sortedSet("Classifier");
	}
}
