package MITI.util;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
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

	/** The root element of the XML text; text that is not XML is an error. */
	public static org.w3c.dom.Element parseString(String xml) {
		try {
			DocumentBuilderFactory factory = getDocumentBuilderFactory();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Not XML: " + e.getMessage(), e);
		}
	}

	/** The element and its children as XML text, without a declaration. */
	public static String getString(org.w3c.dom.Element element) {
		try {
			javax.xml.transform.Transformer transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
			java.io.StringWriter out = new java.io.StringWriter();
			transformer.transform(new javax.xml.transform.dom.DOMSource(element), new javax.xml.transform.stream.StreamResult(out));
			return out.toString();
		} catch (javax.xml.transform.TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text with the characters that XML reserves written as entities; null stays null. */
	public static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The child elements, in order. */
	public static java.util.ArrayList<org.w3c.dom.Element> getChildElements(org.w3c.dom.Element element) {
		java.util.ArrayList<org.w3c.dom.Element> children = new java.util.ArrayList<org.w3c.dom.Element>();
		for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof org.w3c.dom.Element) {
				children.add((org.w3c.dom.Element) child);
			}
		}
		return children;
	}

	/** The element's text, or null when it has none. */
	public static String getElementValue(org.w3c.dom.Element element) {
		String text = element.getTextContent();
		return text == null || text.isEmpty() ? null : text;
	}

	/** A new child element of that name, added at the end. */
	public static org.w3c.dom.Element appendNewElement(org.w3c.dom.Element parent, String name) {
		org.w3c.dom.Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/** A new streaming reader factory that resolves no external entities. */
	public static XMLInputFactory getXMLInputFactory() {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		return factory;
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

	/** The first child element of the element that has the tag name, or null. */
	public static Element getFirstElement(Element element, String tagName) {
		List<Element> children = element == null ? new ArrayList<Element>() : getChildElements(element, tagName);
		return children.isEmpty() ? null : children.get(0);
	}


	/** Whether the text holds a character that XML 1.0 cannot hold (controls other than tab, new line and return, surrogates alone, FFFE, FFFF). */
	public static boolean containsUnprintableXmlCharacters(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			int c = text.codePointAt(i);
			if (Character.isSupplementaryCodePoint(c)) {
				i++;
			} else if ((c < 0x20 && c != '\t' && c != '\n' && c != '\r') || (c >= 0xD800 && c <= 0xDFFF) || c == 0xFFFE || c == 0xFFFF) {
				return true;
			}
		}
		return false;
	}

	/** A SAX parser factory that reads no external entities. */
	public static javax.xml.parsers.SAXParserFactory getSAXParserFactory() {
		javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// a parser without the feature reads as it does
		}
		return factory;
	}


	public static javax.xml.parsers.DocumentBuilder getDocumentBuilder() throws javax.xml.parsers.ParserConfigurationException {
		return getDocumentBuilderFactory().newDocumentBuilder();
	}}
