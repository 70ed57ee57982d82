package MITI.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** XML helpers of the bridges. */
public class XmlUtil {
	/** A new factory that resolves no external entities. */
	public static DocumentBuilderFactory getDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setXIncludeAware(false);
		return factory;
	}

	/** A new streaming reader factory that resolves no external entities. */
	public static XMLInputFactory getXMLInputFactory() {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		return factory;
	}

	/** The text with the five XML special characters written as entities. */
	public static String escapeXml(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** The child elements of the element that have the tag name. */
	public static List<Element> getChildElements(Element element, String tagName) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(tagName)) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/** The document element of the XML text, or null when the text is not XML. */
	public static Element parseString(String text) {
		try {
			return getDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/** The first child element of the element that has the tag name, or null. */
	public static Element getFirstElement(Element element, String tagName) {
		List<Element> children = element == null ? new ArrayList<Element>() : getChildElements(element, tagName);
		return children.isEmpty() ? null : children.get(0);
	}
}
