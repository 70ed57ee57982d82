/*
 * Builds the column layout of one XML file by streaming it once with StAX into a tree of Node
 * objects, one Node per element or attribute name under each parent, then turning the root
 * element's children into columns. A stack of open elements decides which Node receives each start
 * tag and each run of text. Attribute values and trimmed element text collect in each Node's
 * values list for type guessing. processFile reports false on unreadable or element-free input
 * instead of throwing, and adds the folder, file and columns only once reading has succeeded.
 */
package MITI.bridges.W3cXml.Import;

import MITI.bridges.W3cXml.Import.format.W3cXmlFileFormatRecognizer;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.apache.hadoop.conf.Configuration;

/**
 * Reads an XML document's structure: a column for each element and attribute (named "@name")
 * under the root element, nested columns for an element's own elements and attributes, an array
 * column for an element that repeats in its parent. A column's type is guessed from its values.
 */
public class FileProcessorXml extends FileProcessorAbstract {
	/** An element or attribute name under one parent, merged over all its occurrences. */
	private static class Node {
		/**
		 * Children keep first-seen order, which becomes the order of column positions.
		 */
		final Map<String, Node> children = new LinkedHashMap<String, Node>();
		final List<String> values = new ArrayList<String>();
		final StringBuilder text = new StringBuilder();
		/**
		 * Counts each child name within the current occurrence of this node only, since it is
		 * replaced at every start tag. Example: <r><a><b/></a><a><b/></a></r> marks a repeated but
		 * not b.
		 */
		Map<String, Integer> occurrences = new LinkedHashMap<String, Integer>();
		boolean repeated;

		Node child(String name) {
			// merge returns the new count; by the second sighting the child already exists from
			// the first call, so get finds it.
			if (occurrences.merge(name, 1, Integer::sum) > 1) {
				children.get(name).repeated = true;
			}
			return children.computeIfAbsent(name, n -> new Node());
		}
	}

	public FileProcessorXml(Configuration hadoopConfiguration) {
		this.hadoopConfiguration = hadoopConfiguration;
	}

	@Override
	public FileFormatRecognizer getFileFormatRecognizer() {
		return new W3cXmlFileFormatRecognizer();
	}

	/** True when the document was read; false when the file is not well-formed XML. */
	@Override
	public boolean processFile() {
		try (InputStream in = MetadataReader.getStream(fileSystem, targetFile)) {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTDs and external entities are not processed, so only the file's own content is
			// read.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = factory.createXMLStreamReader(in);
			Node document = new Node();
			Deque<Node> open = new ArrayDeque<Node>();
			open.push(document);
			while (reader.hasNext()) {
				switch (reader.next()) {
				case XMLStreamConstants.START_ELEMENT:
					Node element = open.peek().child(reader.getLocalName());
					element.occurrences = new LinkedHashMap<String, Integer>();
					// Text from an earlier occurrence of this name is dropped, so each occurrence
					// adds its own value.
					element.text.setLength(0);
					for (int i = 0; i < reader.getAttributeCount(); i++) {
						element.child("@" + reader.getAttributeLocalName(i)).values.add(reader.getAttributeValue(i));
					}
					open.push(element);
					break;
				case XMLStreamConstants.CHARACTERS:
				case XMLStreamConstants.CDATA:
					open.peek().text.append(reader.getText());
					break;
				case XMLStreamConstants.END_ELEMENT:
					Node closed = open.pop();
					// Whitespace-only text, such as indentation between child elements, adds no
					// value.
					if (closed.text.toString().trim().length() > 0) {
						closed.values.add(closed.text.toString().trim());
					}
					break;
				default:
					break;
				}
			}
			reader.close();
			if (document.children.isEmpty()) {
				return false;
			}
			FolderData folder = new FolderData(targetFile.getParent().toString());
			FileData fileData = new FileData(folder, targetFile.getName());
			addFileData(folder, fileData);
			addFolderData(folder);
			// The document node's single child is the root element; the root itself gives no
			// column.
			Node root = document.children.values().iterator().next();
			short position = 1;
			for (Map.Entry<String, Node> entry : root.children.entrySet()) {
				addColumnData(fileData, buildColumn(entry.getKey(), entry.getValue(), position++));
			}
			return true;
		} catch (Throwable t) {
			BLIB.DBG_DEBUG.log(t, "Failed to load " + targetFile);
			return false;
		}
	}

	private ColumnData buildColumn(String name, Node node, short position) {
		ColumnData column = new ColumnData(name);
		column.setPosition(position);
		column.setArrayObject(node.repeated);
		// A node with child elements or attributes gets nested columns only, and its own text
		// values are not typed.
		if (node.children.isEmpty()) {
			ColumnDataType type = new ColumnDataType(ColumnDataType.FieldType.UNDEFINED);
			type.setColumnDataType(node.values, false);
			column.setType(type);
		} else {
			short childPosition = 1;
			for (Map.Entry<String, Node> entry : node.children.entrySet()) {
				column.addNestedColumnData(buildColumn(entry.getKey(), entry.getValue(), childPosition++));
			}
		}
		return column;
	}
}
