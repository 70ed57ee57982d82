/*
 * Holds one shape property's name and value within the element tree.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

public class RTFShapeProperty extends RTFElement {
	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
