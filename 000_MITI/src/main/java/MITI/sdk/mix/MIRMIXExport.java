/*
 * Writes the tree a root object owns to one XML file in two passes: number gives every owned
 * object an id, then write nests each owned child and writes other links as Link elements. A link
 * is written only when its target has an id, so references that leave the tree are dropped. The id
 * map is an instance field cleared at each run, so runs on one exporter must not overlap.
 */
package MITI.sdk.mix;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import MITI.MIRException;
import MITI.sdk.MIRObject;

/**
 * Saves a model as one XML file: an element an object, named by its class (Class for MIRClass),
 * holding its attributes; each child nested in its owner with the role it has there; each
 * reference as a Link element with the id of its target.
 */
public class MIRMIXExport {
	/**
	 * Keyed by identity, not equals, so distinct objects that compare equal still get separate
	 * ids.
	 */
	private final Map<MIRObject, Integer> ids = new IdentityHashMap<MIRObject, Integer>();

	public void run(File file, MIRObject model) throws MIRException {
		ids.clear();
		number(model);
		// The absolute path gives a bare file name a parent folder; getParentFile is null only for
		// a root path.
		File folder = file.getAbsoluteFile().getParentFile();
		try {
			if (folder != null) {
				Files.createDirectories(folder.toPath());
			}
		} catch (IOException e) {
			throw new MIRException(e);
		}
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			XMLStreamWriter writer = XMLOutputFactory.newDefaultFactory().createXMLStreamWriter(out, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			write(writer, model, 0);
			writer.writeCharacters("\n");
			writer.writeEndDocument();
			writer.close();
		} catch (IOException | XMLStreamException e) {
			throw new MIRException(e);
		}
	}

	private void number(MIRObject object) {
		// Ids start at 1 in depth-first preorder: the root gets 1, its first owned child 2, and
		// that child's first owned child 3.
		ids.put(object, ids.size() + 1);
		for (String role : object.getForwardRoles().keySet()) {
			for (MIRObject target : object.getLinks(role)) {
				// Only children owned by this object under this very role are walked, so a
				// reference to an owned object elsewhere does not number it twice.
				if (target.getOwner() == object && role.equals(target.getOwnerRole())) {
					number(target);
				}
			}
		}
	}

	private void write(XMLStreamWriter writer, MIRObject object, int depth) throws XMLStreamException {
		// The element is left empty only when no linked object has an id, since only those produce
		// nested elements or Link lines.
		boolean empty = true;
		for (String role : object.getForwardRoles().keySet()) {
			for (MIRObject target : object.getLinks(role)) {
				empty &= !ids.containsKey(target);
			}
		}
		indent(writer, depth);
		String tag = object.getClass().getSimpleName().replaceFirst("^MIR", "");
		if (empty) {
			writer.writeEmptyElement(tag);
		} else {
			writer.writeStartElement(tag);
		}
		writer.writeAttribute("id", String.valueOf(ids.get(object)));
		// The root's owner lies outside the tree, so the root gets no role or reverse attribute.
		if (object.getOwner() != null && ids.containsKey(object.getOwner())) {
			writer.writeAttribute("role", object.getOwnerRole());
			writer.writeAttribute("reverse", object.getOwner().getForwardRoles().get(object.getOwnerRole()));
		}
		// Attributes must all come before any child content of the element, which is why they are
		// written ahead of the role loop.
		for (Map.Entry<String, Object> attribute : object.getAttributeValues().entrySet()) {
			writer.writeAttribute(attribute.getKey(), attribute.getValue().toString());
		}
		for (Map.Entry<String, String> role : object.getForwardRoles().entrySet()) {
			List<MIRObject> targets = object.getLinks(role.getKey());
			for (MIRObject target : targets) {
				if (target.getOwner() == object && role.getKey().equals(target.getOwnerRole())) {
					write(writer, target, depth + 1);
				} else if (ids.containsKey(target)) {
					indent(writer, depth + 1);
					writer.writeEmptyElement("Link");
					writer.writeAttribute("role", role.getKey());
					writer.writeAttribute("reverse", role.getValue());
					writer.writeAttribute("ref", String.valueOf(ids.get(target)));
				}
			}
		}
		if (!empty) {
			indent(writer, depth);
			writer.writeEndElement();
		}
	}

	private static void indent(XMLStreamWriter writer, int depth) throws XMLStreamException {
		writer.writeCharacters("\n" + "  ".repeat(depth));
	}
}
