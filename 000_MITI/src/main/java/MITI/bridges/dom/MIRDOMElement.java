package MITI.bridges.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** An element of a document read by MIRDOM: its attributes and its child elements by name. */
public class MIRDOMElement {
	private final Element element;

	MIRDOMElement(Element element) {
		this.element = element;
	}

	public String getTagName() {
		return element.getTagName();
	}

	/** The attribute's value, or "" when the element has none. */
	public String getAttribute(String name) {
		return element.getAttribute(name);
	}

	/** The child elements of the name. */
	public List<MIRDOMElement> getElements(String name) {
		List<MIRDOMElement> elements = new ArrayList<MIRDOMElement>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getTagName().equals(name)) {
				elements.add(new MIRDOMElement((Element) child));
			}
		}
		return elements;
	}

	public MIRDOMElement getFirstElement(String name) {
		List<MIRDOMElement> elements = getElements(name);
		return elements.isEmpty() ? null : elements.get(0);
	}

	/** The text of the first child element of the name, or null. */
	public String getFirstElementValue(String name) {
		MIRDOMElement first = getFirstElement(name);
		return first == null ? null : first.element.getTextContent();
	}

	/** The text that the element holds. */
	public String getValue() {
		return element.getTextContent();
	}
}
