package MITI.bridges.oracle.bipublisher.report.model.rtf;

import java.util.ArrayList;
import java.util.List;

/**
 * Object that used to represent a processed RTF.
 *
 * <p>Each element holds the child elements that were built from the nested RTF groups.</p>
 *
 */
public abstract class RTFElement {
	private List<RTFElement> elements = new ArrayList<RTFElement>();

	public List<RTFElement> getElements() {
		return elements;
	}

	/**
	 * Children keep insertion order, which is the order their groups appear in the RTF.
	 */
	public void addElement(RTFElement element) {
		this.elements.add(element);
	}
}
