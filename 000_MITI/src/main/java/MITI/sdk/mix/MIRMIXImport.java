/*
 * Rebuilds a model tree from an XML file: each element becomes an instance of the class named
 * after its tag, nested elements become owned children, and other attributes become attribute
 * values. load parses the file, and read walks the elements depth first, filling an id map and
 * collecting Link elements. Links are resolved only after the whole tree is built.
 */
package MITI.sdk.mix;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import MITI.MIRException;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRObject;

/** Loads a model that MIRMIXExport saved. */
public class MIRMIXImport {
	private static final String[] DATE_SUFFIXES = {"Time", "Date"};

	public static MIRObject load(File file) throws MIRException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this feature set, a document that has a DOCTYPE declaration fails to parse, and
			// the failure surfaces as a MIRException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new MIRException(e);
		}
		Map<String, MIRObject> objects = new HashMap<String, MIRObject>();
		List<Element> links = new ArrayList<Element>();
		MIRObject model = read(root, null, objects, links);
		// Because read has already finished, a Link may refer to an element that comes later in
		// the file; the link's source is the element that encloses the Link, found by its id.
		for (Element link : links) {
			MIRObject source = objects.get(((Element) link.getParentNode()).getAttribute("id"));
			source.addReference(link.getAttribute("role"), link.getAttribute("reverse"), objects.get(link.getAttribute("ref")));
		}
		return model;
	}

	private static MIRObject read(Element element, MIRObject owner, Map<String, MIRObject> objects, List<Element> links)
			throws MIRException {
		MIRObject object;
		try {
			// The class name is the tag with the MITI.sdk.MIR prefix, so a tag Foo needs a class
			// MITI.sdk.MIRFoo that is a MIRObject and has a no-argument constructor.
			object = (MIRObject) Class.forName("MITI.sdk.MIR" + element.getTagName()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new MIRException("Not a model element: " + element.getTagName());
		}
		objects.put(element.getAttribute("id"), object);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.item(i).getNodeName();
			String value = attributes.item(i).getNodeValue();
			// id keys the object map, while role and reverse describe the link to the owner, so
			// none of these three is kept as a value.
			if (!name.equals("id") && !name.equals("role") && !name.equals("reverse")) {
				object.getAttributeValues().put(name, isDate(name) ? parseDate(value) : value);
			}
		}
		if (owner != null) {
			owner.addOwned(element.getAttribute("role"), element.getAttribute("reverse"), object);
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				if (((Element) child).getTagName().equals("Link")) {
					links.add((Element) child);
				} else {
					read((Element) child, object, objects, links);
				}
			}
		}
		return object;
	}

	private static boolean isDate(String name) {
		for (String suffix : DATE_SUFFIXES) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Text that Instant.parse accepts, an ISO-8601 instant, becomes a MIRDate of its epoch
	 * milliseconds; any other text is kept as the plain string.
	 */
	private static Object parseDate(String value) {
		try {
			return new MIRDate(java.time.Instant.parse(value).toEpochMilli());
		} catch (java.time.format.DateTimeParseException e) {
			return value;
		}
	}

	/** Loads the model of the file; the element types to keep are a hint that this loader does not need, it reads all. */
	public static MIRObject sparseLoad(File file, short[] elementTypes) throws MIRException {
		return load(file);
	}
}
