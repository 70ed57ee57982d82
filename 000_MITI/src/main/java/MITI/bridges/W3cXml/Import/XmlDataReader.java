package MITI.bridges.W3cXml.Import;

import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.dataquality.HierarchicalDataReader;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.metadata.MetadataReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Reads the records of an XML document: each child element of the root element is a record, and
 * each of its elements and attributes ("@" and the name) with text gives a value under the path of
 * names from the record down.
 */
public class XmlDataReader implements HierarchicalDataReader {
	private InputStream in;
	private XMLStreamReader reader;

	@Override
	public void onDataReadStart(FileSystem fileSystem, Path path, long partCount, ImportOptions importOptions) throws Exception {
		in = MetadataReader.getStream(fileSystem, path);
		XMLInputFactory factory = XMLInputFactory.newFactory();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		reader = factory.createXMLStreamReader(in);
		// Moves to the root element, so that the next start element is the first record.
		while (reader.hasNext() && reader.next() != XMLStreamConstants.START_ELEMENT) {
		}
	}

	@Override
	public Map<String[], String> getNextHierarchicalRecord() throws Exception {
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				Map<String[], String> record = new LinkedHashMap<String[], String>();
				readElement(new ArrayList<String>(), record);
				return record;
			}
			if (event == XMLStreamConstants.END_ELEMENT) {
				return null;
			}
		}
		return null;
	}

	/** Reads the element that the reader is at, to its end. */
	private void readElement(List<String> parentPath, Map<String[], String> record) throws Exception {
		List<String> path = new ArrayList<String>(parentPath);
		path.add(reader.getLocalName());
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			List<String> attributePath = new ArrayList<String>(path);
			attributePath.add("@" + reader.getAttributeLocalName(i));
			record.put(attributePath.toArray(new String[0]), ProfilingDataReader.prepareDataValue(reader.getAttributeValue(i)));
		}
		StringBuilder text = new StringBuilder();
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				readElement(path, record);
			} else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
				text.append(reader.getText());
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				break;
			}
		}
		if (!text.toString().trim().isEmpty()) {
			record.put(path.toArray(new String[0]), ProfilingDataReader.prepareDataValue(text.toString().trim()));
		}
	}

	@Override
	public void onDataReadEnd() throws Exception {
		if (reader != null) {
			reader.close();
		}
		if (in != null) {
			in.close();
		}
	}
}
