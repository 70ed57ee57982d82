package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.MIRException;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectLabel;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectType;
import MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR;
import MITI.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The cache of "Use cache": the objects that the repository exported, each kept as the XML of its
 * element with its folder and version, so that a later import exports only the objects that are
 * new or have another version, and rebuilds the rest from the cache. It also keeps the
 * dependencies of objects, and the objects that each repository subset selected. The cache lives
 * in the folder that -cache.folder names, by default mimb-cache/PowerCenterRepository/REPOSITORY
 * in the system's temporary folder; its index is the file index.txt there.
 */
public class IncrementalCacheManager {
	/** A cached object: its label (with its version) and the XML of its element. */
	private static final class Entry {
		InfaObjectLabel label;
		String xml;
	}

	private final Environment environment;
	private final File directory;
	private final Map<InfaObjectLabel, Entry> objects = new TreeMap<>();
	private final Map<InfaObjectLabel, Set<InfaObjectLabel>> dependencies = new HashMap<>();
	private final Map<String, Set<String>> userFilterResults = new HashMap<>();
	private Set<InfaObjectLabel> userFilterObjects;
	private int repositoryState;

	IncrementalCacheManager(Environment environment) throws MIRException {
		this.environment = environment;
		String folder = environment.getMiscellaneous("-cache.folder");
		directory = folder.isEmpty()
				? new File(System.getProperty("java.io.tmpdir"), "mimb-cache/PowerCenterRepository/" + environment.getRepositoryName().replaceAll("[^A-Za-z0-9._-]", "_"))
				: new File(folder);
		directory.mkdirs();
		File index = new File(directory, "index.txt");
		if (index.isFile()) {
			try {
				for (String line : Files.readAllLines(index.toPath(), StandardCharsets.UTF_8)) {
					String[] parts = line.split("\t");
					if (parts.length == 6 && new File(directory, parts[5]).isFile()) {
						Entry entry = new Entry();
						entry.label = label(parts[0], InfaObjectType.valueOf(parts[1]), parts[2], parts[3], Boolean.parseBoolean(parts[4]));
						entry.xml = Files.readString(new File(directory, parts[5]).toPath(), StandardCharsets.UTF_8);
						objects.put(entry.label, entry);
					}
				}
			} catch (IOException | IllegalArgumentException e) {
				MBI_IPCR.WRN_CACHE_BROKEN.log(e.getMessage());
				objects.clear();
			}
		}
	}

	private static InfaObjectLabel label(String folder, InfaObjectType type, String name, String version, boolean shortcut) {
		InfaObjectLabel label = new InfaObjectLabel();
		label.folder = folder;
		label.objectType = type;
		label.objectName = name;
		label.version = version;
		label.shortcut = shortcut;
		return label;
	}

	private boolean isUnchanged(InfaObjectLabel label) {
		Entry entry = objects.get(label);
		return entry != null && entry.label.version.equals(label.version);
	}

	private void saveIndex() throws MIRException {
		StringBuilder index = new StringBuilder();
		try {
			for (Entry entry : objects.values()) {
				String file = Integer.toHexString(entry.label.toShortString().hashCode()) + (entry.label.shortcut ? "s" : "") + ".xml";
				Files.writeString(new File(directory, file).toPath(), entry.xml, StandardCharsets.UTF_8);
				InfaObjectLabel l = entry.label;
				index.append(String.join("\t", l.folder, l.objectType.name(), l.objectName, l.version, String.valueOf(l.shortcut), file)).append('\n');
			}
			Files.writeString(new File(directory, "index.txt").toPath(), index.toString(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** The labels of the objects of an export, each with the element that holds it, in document order. */
	private static Map<InfaObjectLabel, Element> readObjects(File xml) throws MIRException {
		Map<InfaObjectLabel, Element> result = new LinkedHashMap<>();
		Element root;
		try {
			root = XmlUtil.getDocumentBuilderFactory().newDocumentBuilder().parse(xml).getDocumentElement();
		} catch (Exception e) {
			throw new MIRException(MBI_IPCR.EX_NO_EXPORT_FOUND.getMessage() + " " + e.getMessage(), e);
		}
		for (Element folder : Util.getElements(Util.getElementsFirst(root, "REPOSITORY"), "FOLDER")) {
			for (Node node = folder.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element e = (Element) node;
				boolean shortcut = e.getNodeName().equalsIgnoreCase("SHORTCUT");
				InfaObjectType type = InfaObjectType.safeCast(shortcut ? e.getAttribute("OBJECTTYPE") : e.getNodeName());
				if (type == InfaObjectType.OBJECT_TYPE_UNKNOWN) {
					continue;
				}
				String name = e.getAttribute("NAME");
				if (type == InfaObjectType.OBJECT_TYPE_SOURCE && !e.getAttribute("DBDNAME").isEmpty()) {
					name = e.getAttribute("DBDNAME") + "." + name;
				}
				String version = e.getAttribute("VERSIONNUMBER");
				result.put(label(folder.getAttribute("NAME"), type, name, version.isEmpty() ? "1" : version, shortcut), e);
			}
		}
		return result;
	}

	private static String toXml(Element element) throws MIRException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter text = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(text));
			return text.toString();
		} catch (Exception e) {
			throw new MIRException(e);
		}
	}

	/**
	 * Keeps the objects of an export, and adds their labels to the exported set (the filter, the
	 * objects asked for, may be null); returns how many objects were new or had another version.
	 */
	int cacheRepositoryAnswer(File xml, Set<InfaObjectLabel> filter, Set<InfaObjectLabel> exported) throws MIRException {
		int cached = 0;
		for (Map.Entry<InfaObjectLabel, Element> object : readObjects(xml).entrySet()) {
			InfaObjectLabel label = object.getKey();
			if (exported != null) {
				exported.add(label);
			}
			if (!isUnchanged(label)) {
				Entry entry = new Entry();
				entry.label = label;
				entry.xml = toXml(object.getValue());
				objects.put(label, entry);
				cached++;
			}
		}
		saveIndex();
		return cached;
	}

	void cacheObjectDependencies(InfaObjectLabel object, Set<InfaObjectLabel> objectDependencies) {
		synchronized (dependencies) {
			dependencies.put(object, new HashSet<>(objectDependencies));
		}
	}

	/** The dependencies kept for the objects that the cache holds in the same version. */
	Set<InfaObjectLabel> getCachedDependenciesForNotChangedObjects(Set<InfaObjectLabel> labels) {
		Set<InfaObjectLabel> result = new HashSet<>();
		synchronized (dependencies) {
			for (InfaObjectLabel label : labels) {
				if (isUnchanged(label) && dependencies.containsKey(label)) {
					result.addAll(dependencies.get(label));
				}
			}
		}
		return result;
	}

	/** The labels that the cache holds in the same version, taken out of the set given. */
	Set<InfaObjectLabel> filterOutCachedObjects(Set<InfaObjectLabel> labels) {
		Set<InfaObjectLabel> cached = new HashSet<>();
		for (InfaObjectLabel label : labels) {
			if (isUnchanged(label)) {
				cached.add(label);
			}
		}
		labels.removeAll(cached);
		return cached;
	}

	private static String versioned(InfaObjectLabel label) {
		return label.toShortString() + "/" + label.shortcut + "/" + label.version;
	}

	/**
	 * When the subset selected the same objects, in the same versions, as when it was last cached,
	 * all of them, with the dependencies cached then, move to the cached set: returns true.
	 */
	boolean calculateMissingObjectsByUserFilterCache(String key, Set<InfaObjectLabel> newObjects, Set<InfaObjectLabel> cachedObjects) {
		Set<String> selected = new HashSet<>();
		newObjects.forEach(label -> selected.add(versioned(label)));
		Set<String> last = userFilterResults.get(key);
		if (last == null || !last.containsAll(selected) || !newObjects.stream().allMatch(this::isUnchanged)) {
			return false;
		}
		for (Entry entry : objects.values()) {
			if (last.contains(versioned(entry.label))) {
				cachedObjects.add(entry.label);
			}
		}
		newObjects.clear();
		return true;
	}

	/** Remembers what the current subset selected in the repository, then the objects that its import used. */
	void cacheUserFilterResults(Set<InfaObjectLabel> repositoryObjects, Set<InfaObjectLabel> results) {
		if (repositoryObjects != null) {
			userFilterObjects = new HashSet<>(repositoryObjects);
		}
		if (results != null) {
			Set<String> keys = new HashSet<>();
			results.forEach(label -> keys.add(versioned(label)));
			if (userFilterObjects != null) {
				userFilterObjects.forEach(label -> keys.add(versioned(label)));
			}
			userFilterResults.put(environment.calculateUserFilterId(), keys);
		}
	}

	/** Notes how many objects the cache holds before the import, for the validation messages. */
	void rememberRepositoryState() {
		repositoryState = objects.size();
	}

	/** Logs the labels of the set that the cache lacks, when validating the cache. */
	void validateLabels(Set<InfaObjectLabel> labels, String what) {
		for (InfaObjectLabel label : labels) {
			if (!objects.containsKey(label)) {
				MBI_IPCR.DBG_CACHE_STATISTICS.log(what + " object not in the cache (" + repositoryState + " cached before): " + label.toLogString());
			}
		}
	}

	/** Writes an export of the cached objects of the labels, folder by folder. */
	void mergeCachedObjects(Util.FileHelper file, Set<InfaObjectLabel> labels) throws MIRException {
		Map<String, StringBuilder> folders = new TreeMap<>();
		for (InfaObjectLabel label : new TreeSet<>(labels)) {
			Entry entry = objects.get(label);
			if (entry != null) {
				folders.computeIfAbsent(entry.label.folder, f -> new StringBuilder()).append(entry.xml).append('\n');
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<POWERMART>\n<REPOSITORY NAME=\"")
			.append(XmlUtil.escapeXml(environment.getRepositoryName())).append("\">\n");
		for (Map.Entry<String, StringBuilder> folder : folders.entrySet()) {
			xml.append("<FOLDER NAME=\"").append(XmlUtil.escapeXml(folder.getKey())).append("\">\n").append(folder.getValue()).append("</FOLDER>\n");
		}
		xml.append("</REPOSITORY>\n</POWERMART>\n");
		try {
			Files.writeString(file.toPath(), xml, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/**
	 * Rewrites the export with, besides the objects that it holds, the cached objects of the
	 * filter that it lacks; returns how many were added from the cache.
	 */
	int appendCachedObjects(Util.FileHelper file, Set<InfaObjectLabel> exported, Set<InfaObjectLabel> filter) throws MIRException {
		Set<InfaObjectLabel> all = new HashSet<>(exported);
		int added = 0;
		for (InfaObjectLabel label : filter) {
			if (!exported.contains(label) && objects.containsKey(label)) {
				all.add(label);
				added++;
			}
		}
		mergeCachedObjects(file, all);
		return added;
	}

	/** Writes the labels and versions of the objects of an export into a text file, one a line. */
	static void dumpXmlFileMetadata(File xml, String output) throws MIRException {
		StringBuilder text = new StringBuilder();
		for (InfaObjectLabel label : readObjects(xml).keySet()) {
			text.append(label.toLogString()).append('\n');
		}
		try {
			Files.writeString(new File(output).toPath(), text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}
}
