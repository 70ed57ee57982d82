/*
 * Holds the top-level model of a parsed RTF: document info and document variables set by the
 * parser, plus the child elements inherited from RTFElement.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

import java.util.ArrayList;
import java.util.List;

public class RTFDocument extends RTFElement {
	private RTFDocumentInfo documentInfo;

	/**
	 * Variables are kept in the order they were added, and entries with the same id are all kept.
	 */
	private List<RTFDocumentVariable> documentVariables = new ArrayList<RTFDocumentVariable>();

	public RTFDocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	public void setDocumentInfo(RTFDocumentInfo documentInfo) {
		this.documentInfo = documentInfo;
	}

	public List<RTFDocumentVariable> getDocumentVariables() {
		return documentVariables;
	}

	public void addDocumentVariables(RTFDocumentVariable documentVariable) {
		this.documentVariables.add(documentVariable);
	}
}
