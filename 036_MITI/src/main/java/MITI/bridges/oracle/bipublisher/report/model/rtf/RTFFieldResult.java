/*
 * getText returns the first RTFText among the child elements, or null if there is none.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

public class RTFFieldResult extends RTFElement {
	public RTFText getText() {
		for (RTFElement element : getElements()) {
			if (element instanceof RTFText) {
				return (RTFText) element;
			}
		}
		return null;
	}
}
