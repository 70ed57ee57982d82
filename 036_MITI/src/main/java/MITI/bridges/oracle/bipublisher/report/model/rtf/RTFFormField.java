/*
 * Holds a form field's type, data type, name, default text and status text. Only the status text
 * can be read back.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

public class RTFFormField extends RTFElement {
	/**
	 * type and dataType keep the raw ints given, uninterpreted here.
	 */
	private int type;
	private int dataType;
	private String name;
	private String defaultText;
	private String statusText;

	public void setType(int type) {
		this.type = type;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
}
