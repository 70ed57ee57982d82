/*
 * getFormField scans child elements in getElements order and returns the first RTFFormField, or
 * null if there is none.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

public class RTFFieldInstruction extends RTFElement {
	public RTFFormField getFormField() {
		for (RTFElement element : getElements()) {
			if (element instanceof RTFFormField) {
				return (RTFFormField) element;
			}
		}
		return null;
	}
}
