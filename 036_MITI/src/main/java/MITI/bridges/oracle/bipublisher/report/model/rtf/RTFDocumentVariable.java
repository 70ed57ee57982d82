/*
 * Pairs a document variable's id with its value; both stay null until set.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

public class RTFDocumentVariable {
	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
