package MITI.bridges.profilingxml.common;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

/**
 * Writes the objects of a model in the terms of a profile: each object with its profile type
 * (Connection, Schema, Table, Column, File, Field, Folder, Report...), its name, its path, and
 * its properties (its attributes and user-defined property values). The output is one XML file,
 * or, in CSV format, the files Objects.csv and Properties.csv in a folder. A directory of models
 * is written with each of its models, loaded through the mix cache.
 */
public class ProfilerSDKDemo implements AutoCloseable {
	/** A written object: its id, its parent's id, its type, name and path, and its properties. */
	private static final class Entry {
		String id;
		String parentId;
		String type;
		String name;
		String path;
		final List<String[]> properties = new ArrayList<String[]>();
		final List<Entry> children = new ArrayList<Entry>();
	}

	private final ProfilerOptions options;
	private boolean useProfiledObjectIdentity;
	private boolean useCSVFormat;
	private boolean useNewProfiler;
	private Integer rootProfileId;
	private int count;

	public ProfilerSDKDemo(ProfilerOptions options) {
		this.options = options;
	}

	/** Ids are the objects' paths instead of numbers. */
	public void setUseProfiledObjectIdentity(boolean useProfiledObjectIdentity) {
		this.useProfiledObjectIdentity = useProfiledObjectIdentity;
	}

	public void setUseCSVFormat(boolean useCSVFormat) {
		this.useCSVFormat = useCSVFormat;
	}

	/** Recorded in the output: the profiler asked for. */
	public void setUseNewProfiler(boolean useNewProfiler) {
		this.useNewProfiler = useNewProfiler;
	}

	/** The id of the profile written as the root's profile. */
	public void setRootProfileId(int rootProfileId) {
		this.rootProfileId = rootProfileId;
	}

	/**
	 * Writes the model into the output: in XML format a file, or for a directory of models the file
	 * main.xml in the output folder; in CSV format a folder.
	 */
	public void processModel(MIRModel model, MIRMixCache cache, File output) throws MIRException {
		cache.setSize(options.getCacheSize());
		count = 0;
		Entry root = visit(model, null, cache);
		try {
			if (useCSVFormat) {
				writeCsv(root, output);
			} else {
				writeXml(root, model, model instanceof MIRDirectoryStructureModel ? new File(output, "main.xml") : output);
			}
		} catch (IOException | XMLStreamException e) {
			throw new MIRException(e);
		}
	}

	private Entry visit(MIRObject object, Entry parent, MIRMixCache cache) throws MIRException {
		Entry entry = new Entry();
		entry.type = typeOf(object);
		entry.name = object instanceof MIRModelObject ? ((MIRModelObject) object).getName() : "";
		entry.path = parent == null ? entry.name : parent.path + "/" + entry.name;
		entry.id = useProfiledObjectIdentity ? entry.type + ":" + entry.path : String.valueOf(++count);
		entry.parentId = parent == null ? "" : parent.id;
		for (Map.Entry<String, Object> attribute : object.getAttributeValues().entrySet()) {
			if (!attribute.getKey().equals("Name")) {
				entry.properties.add(new String[] {attribute.getKey(), String.valueOf(attribute.getValue())});
			}
		}
		for (String role : object.getForwardRoles().keySet()) {
			for (MIRObject target : object.getLinks(role)) {
				if (target.getOwner() != object || !role.equals(target.getOwnerRole())) {
					continue;
				}
				if (target instanceof MIRPropertyValue) {
					entry.properties.add(new String[] {((MIRPropertyValue) target).getName(), ((MIRPropertyValue) target).getValue()});
				} else if (typeOf(target) != null) {
					entry.children.add(visit(target, entry, cache));
				}
			}
		}
		if (object instanceof MIRStoreContent && !(parent == null)) {
			MIRStoreModel model = cache.getModel((MIRStoreContent) object);
			if (model != null && model.getOwner() != object) {
				entry.children.add(visit(model, entry, cache));
			}
		}
		return entry;
	}

	/** The profile type of an object, or null for what is not profiled (origins, types, descriptors, property types). */
	private static String typeOf(MIRObject object) {
		String name = object.getClass().getSimpleName().replaceFirst("^MIR", "");
		switch (name) {
		case "StoreModel":
			return "Model";
		case "DirectoryStructureModel":
			return "Directory";
		case "StoreContent":
			return "Content";
		case "StoreConnection":
			return "Connection";
		case "ConnectionPackage":
			return "Schema";
		case "ConnectionNamespace":
		case "Folder":
			return "Folder";
		case "ConnectionDataSet":
		case "Class":
			return "Table";
		case "FlatTextFile":
			return "File";
		case "ConnectionDataAttribute":
			return "Column";
		case "Attribute":
			return ((MIRFeature) object).getClassifier() instanceof MIRFlatTextFile ? "Field" : "Column";
		case "DesignPackage":
			return "Package";
		case "Report":
		case "ReportPage":
		case "ReportField":
		case "ReportAxis":
			return name;
		default:
			return object instanceof MIRFolderContent ? "Folder" : null;
		}
	}

	private void writeXml(Entry root, MIRModel model, File output) throws IOException, XMLStreamException {
		File folder = output.getAbsoluteFile().getParentFile();
		if (folder != null) {
			Files.createDirectories(folder.toPath());
		}
		try (OutputStream out = Files.newOutputStream(output.toPath())) {
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeCharacters("\n");
			writer.writeStartElement("Profiling");
			String profile = model.getMetadataOrigin() == null ? null : (String) model.getMetadataOrigin().getAttributeValues().get("ProfileId");
			if (rootProfileId != null) {
				writer.writeAttribute("profileId", String.valueOf(rootProfileId));
			} else if (profile != null) {
				writer.writeAttribute("profile", profile);
			}
			if (useNewProfiler) {
				writer.writeAttribute("profiler", "new");
			}
			write(writer, root, 1);
			writer.writeCharacters("\n");
			writer.writeEndElement();
			writer.writeCharacters("\n");
			writer.writeEndDocument();
			writer.close();
		}
	}

	private static void write(XMLStreamWriter writer, Entry entry, int depth) throws XMLStreamException {
		writer.writeCharacters("\n" + "  ".repeat(depth));
		writer.writeStartElement("Object");
		writer.writeAttribute("id", entry.id);
		writer.writeAttribute("type", entry.type);
		writer.writeAttribute("name", entry.name);
		writer.writeAttribute("path", entry.path);
		for (String[] property : entry.properties) {
			writer.writeCharacters("\n" + "  ".repeat(depth + 1));
			writer.writeEmptyElement("Property");
			writer.writeAttribute("name", property[0]);
			writer.writeAttribute("value", property[1] == null ? "" : property[1]);
		}
		for (Entry child : entry.children) {
			write(writer, child, depth + 1);
		}
		writer.writeCharacters("\n" + "  ".repeat(depth));
		writer.writeEndElement();
	}

	private static void writeCsv(Entry root, File folder) throws IOException {
		Files.createDirectories(folder.toPath());
		try (SimpleCsvWriter objects = new SimpleCsvWriter(new File(folder, "Objects.csv"), SimpleCsvOptions.EXCEL_US);
				SimpleCsvWriter properties = new SimpleCsvWriter(new File(folder, "Properties.csv"), SimpleCsvOptions.EXCEL_US)) {
			objects.printLine(new String[] {"Id", "Parent Id", "Type", "Name", "Path"});
			properties.printLine(new String[] {"Object Id", "Name", "Value"});
			writeCsv(root, objects, properties);
		}
	}

	private static void writeCsv(Entry entry, SimpleCsvWriter objects, SimpleCsvWriter properties) throws IOException {
		objects.printLine(new String[] {entry.id, entry.parentId, entry.type, entry.name, entry.path});
		for (String[] property : entry.properties) {
			properties.printLine(new String[] {entry.id, property[0], property[1]});
		}
		for (Entry child : entry.children) {
			writeCsv(child, objects, properties);
		}
	}

	@Override
	public void close() {
	}
}
