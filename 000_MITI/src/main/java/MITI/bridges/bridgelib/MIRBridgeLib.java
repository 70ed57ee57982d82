package MITI.bridges.bridgelib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import MITI.MIRException;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRModel;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Helpers that many bridges share. */
public class MIRBridgeLib {
	/** Sets the model's modification time to the latest of the files'. */
	public static void setModelModificationTime(MIRModel model, File[] files) {
		long latest = 0;
		for (File file : files) {
			latest = Math.max(latest, file.lastModified());
		}
		if (latest > 0) {
			model.setModificationTime(new MIRDate(latest));
		}
	}

	/**
	 * Whether the file's content, past a byte order mark, white space, the XML declaration,
	 * comments and a document type declaration (without an internal subset), starts with the header.
	 */
	public static boolean checkFileHeader(File file, String header) throws MIRException {
		byte[] head = new byte[8192];
		int length;
		try (InputStream in = Files.newInputStream(file.toPath())) {
			length = in.readNBytes(head, 0, head.length);
		} catch (IOException e) {
			throw new MIRException(e);
		}
		String text = new String(head, 0, length, StandardCharsets.UTF_8).replace("\uFEFF", "");
		while (true) {
			text = text.stripLeading();
			if (text.startsWith("<?") && text.indexOf("?>") > 0) {
				text = text.substring(text.indexOf("?>") + 2);
			} else if (text.startsWith("<!--") && text.indexOf("-->") > 0) {
				text = text.substring(text.indexOf("-->") + 3);
			} else if (text.startsWith("<!DOCTYPE") && text.indexOf('>') > 0 && text.indexOf('[') < 0) {
				text = text.substring(text.indexOf('>') + 1);
			} else {
				return text.startsWith(header);
			}
		}
	}

	/** A new empty file in the system's temporary folder, deleted when the program ends. */
	public static File makeTempFile(String prefix, String suffix) throws MIRException {
		try {
			File file = File.createTempFile(prefix, suffix);
			file.deleteOnExit();
			return file;
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** A new empty folder in the system's temporary folder. */
	public static File makeTempDir(String prefix) throws MIRException {
		try {
			return Files.createTempDirectory(prefix).toFile();
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** How a file path is split into a connection, folders and a file; the default needs nothing set. */
	public static class FileConnectionOptions {
		private boolean allowMergeByHostname;

		/** Whether files of the same host go into one connection. */
		public void setAllowMergeByHostname(boolean allowMergeByHostname) {
			this.allowMergeByHostname = allowMergeByHostname;
		}

		private String defaultConnectionName;
		private String nativeType;

		/** The name of the connection of a path that names none. */
		public void setDefaultConnectionName(String name) {
			defaultConnectionName = name;
		}

		public void setNativeType(String type) {
			nativeType = type;
		}}

	/**
	 * Splits a file path or URL into its connection (the URL's scheme and authority, a network
	 * share's server, or a path's first folder), the folders below it and the file name; returns
	 * the connection's name and fills folders ('/' between them) and fileName.
	 */
	public static String getFileConnectionName(String path, StringBuilder folders, StringBuilder fileName, FileConnectionOptions options) {
		String p = path.replace('\\', '/');
		String connection;
		java.util.regex.Matcher url = java.util.regex.Pattern.compile("^([A-Za-z][A-Za-z0-9+.-]*://[^/]*)(.*)$").matcher(p);
		if (url.matches()) {
			connection = url.group(1);
			p = url.group(2);
		} else if (p.startsWith("//")) {
			int end = p.indexOf('/', 2);
			connection = end < 0 ? p : p.substring(0, end);
			p = end < 0 ? "" : p.substring(end);
		} else {
			connection = null;
		}
		java.util.List<String> segments = new java.util.ArrayList<String>();
		for (String segment : p.split("/")) {
			if (!segment.isEmpty()) {
				segments.add(segment);
			}
		}
		if (connection == null) {
			connection = segments.size() > 1 ? segments.remove(0) : "";
		}
		folders.setLength(0);
		if (fileName == null) {
			// no file name wanted: a path ending with '/' is all folders, any other loses its file
			if (!p.endsWith("/") && !segments.isEmpty()) {
				segments.remove(segments.size() - 1);
			}
		} else {
			fileName.setLength(0);
			if (!segments.isEmpty()) {
				fileName.append(segments.remove(segments.size() - 1));
			}
		}
		folders.append(String.join("/", segments));
		return connection;
	}

	/**
	 * The namespace of the model that holds the file of the path: a store connection for the
	 * path's connection, a namespace for each folder below it (a namespace "/" when there is
	 * none), made where missing. The file's name goes into fileName.
	 */
	public static MITI.sdk.MIRConnectionNamespace getConnectionNamespace(MITI.sdk.MIRStoreModel model, String path, StringBuilder fileName) {
		return getConnectionNamespace(model, path, new FileConnectionOptions(), fileName);
	}

	/**
	 * The namespace of a file path's folder in the model, made when needed: the store connection
	 * is the path's root (a scheme and host such as s3://bucket, else the first folder), each
	 * further folder a namespace. The file's own name is appended to recordName.
	 */
	public static MITI.sdk.MIRConnectionNamespace getConnectionNamespace(MITI.sdk.MIRDiModel model, String path, StringBuilder recordName) {
		String normalized = path == null ? "" : path.replace('\\', '/');
		String root;
		int scheme = normalized.indexOf("://");
		if (scheme > 0) {
			int slash = normalized.indexOf('/', scheme + 3);
			root = slash > 0 ? normalized.substring(0, slash) : normalized;
			normalized = slash > 0 ? normalized.substring(slash + 1) : "";
		} else {
			root = normalized.startsWith("/") ? "/" : "";
			normalized = normalized.replaceFirst("^/+", "");
		}
		String[] parts = normalized.isEmpty() ? new String[0] : normalized.split("/+");
		if (root.isEmpty()) {
			root = parts.length > 1 ? parts[0] : ".";
			parts = parts.length > 1 ? java.util.Arrays.copyOfRange(parts, 1, parts.length) : parts;
		}
		MITI.sdk.MIRStoreConnection connection = model.getStoreConnection(root);
		if (connection == null) {
			connection = new MITI.sdk.MIRStoreConnection();
			connection.setName(root);
			connection.setStoreType((byte) 2);
			connection.setSystemType("FILE");
			model.addStoreConnection(connection);
		}
		MITI.sdk.MIRConnectionNamespace namespace = connection;
		for (int i = 0; i < parts.length - 1; i++) {
			MITI.sdk.MIRConnectionNamespace child = namespace.getConnectionNamespace(parts[i]);
			if (child == null) {
				child = new MITI.sdk.MIRConnectionNamespace();
				child.setName(parts[i]);
				namespace.addConnectionNamespace(child);
			}
			namespace = child;
		}
		if (recordName != null)
			recordName.append(parts.length > 0 ? parts[parts.length - 1] : root);
		return namespace;
	}

	/** The store connection that holds the namespace. */
	public static MITI.sdk.MIRStoreConnection getStoreConnection(MITI.sdk.MIRConnectionNamespace namespace) {
		MITI.sdk.MIRObject current = namespace;
		while (current != null && !(current instanceof MITI.sdk.MIRStoreConnection)) {
			current = current.getOwner();
		}
		return (MITI.sdk.MIRStoreConnection) current;
	}

	/**
	 * The feature map that computes the feature; when it has none and create is true, a new one
	 * in the classifier map that feeds the feature's classifier.
	 */
	public static MITI.sdk.MIRFeatureMap getDestinationOfFeatureMap(MITI.sdk.MIRFeature feature, boolean create) {
		MITI.sdk.MIRFeatureMap map = feature.getDestinationOfFeatureMap();
		if (map == null && create) {
			map = new MITI.sdk.MIRFeatureMap();
			map.addDestinationFeature(feature);
			MITI.sdk.MIRClassifier classifier = feature.getClassifier();
			if (classifier != null && getDestinationOfClassifierMap(classifier, true) != null) {
				classifier.getDestinationOfClassifierMap().addFeatureMap(map);
			}
		}
		return map;
	}

	public static void addSourceFeature(MITI.sdk.MIRFeatureMap map, MITI.sdk.MIRFeature feature) {
		if (map != null && feature != null && !map.getSourceFeatures().contains(feature)) {
			map.addSourceFeature(feature);
		}
	}

	/** Adds a feature that controls the map's result without flowing into it, such as a condition's column. */
	public static void addControlFeature(MITI.sdk.MIRFeatureMap map, MITI.sdk.MIRFeature feature) {
		if (map != null && feature != null) {
			map.addReference("ControlFeature", "ControlOfFeatureMap", feature);
		}
	}

	/** The text without the quotes around it; null stays null. */
	public static String removeQuotes(String text) {
		if (text != null && text.length() > 1 && (text.startsWith("\"") && text.endsWith("\"") || text.startsWith("'") && text.endsWith("'"))) {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}

	/** The physical name of the object, or its name when it has none. */
	public static String getPhysicalName(MIRModelObject object) {
		String physicalName = object.getPhysicalName();
		return physicalName.isEmpty() ? object.getName() : physicalName;
	}

	/**
	 * The store content of the flat file store of that name at the top of the directory, made with
	 * a file store model when the directory has none.
	 */
	public static MIRStoreContent getFlatFileStoreContent(MIRDirectoryStructureModel directory, String name) {
		MIRFolderContent content = directory.getFolderContent(name);
		if (content instanceof MIRStoreContent && ((MIRStoreContent) content).getModel() != null) {
			return (MIRStoreContent) content;
		}
		MIRStoreContent storeContent = new MIRStoreContent();
		storeContent.setName(name);
		MIRStoreModel model = new MIRStoreModel();
		model.setName(name);
		model.setStoreType((byte) 2);
		storeContent.addModel(model);
		directory.addFolderContentUniqueName(storeContent);
		return storeContent;
	}

	/** Parses the XML text; text that is not XML is logged and gives null. */
	public static Document parseXmlString(String text, MIRLogger logger) {
		try {
			return XmlUtil.getDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(e.getMessage());
			return null;
		}
	}

	/**
	 * Copies the XML file, dropping the characters that XML 1.0 does not allow, written out or as
	 * character references; each line that changed is reported, as it was and as it is.
	 */
	/** As removeInvalidXmlChars(input, output, UTF-8, ...), reporting no line. */
	public static void removeInvalidXmlChars(File input, File output) throws MIRException {
		removeInvalidXmlChars(input, output, StandardCharsets.UTF_8, (original, changed) -> {
		});
	}

	public static void removeInvalidXmlChars(File input, File output, Charset charset, BiConsumer<String, String> onChange)
		throws MIRException {
		Pattern reference = Pattern.compile("&#(x0*([0-8bBcCeEfF]|1[0-9a-fA-F])|0*([0-8]|1[1-2]|1[4-9]|2[0-9]|3[01]));");
		try (BufferedReader reader = Files.newBufferedReader(input.toPath(), charset);
			BufferedWriter writer = Files.newBufferedWriter(output.toPath(), charset)) {
			String line;
			while ((line = reader.readLine()) != null) {
				StringBuilder clean = new StringBuilder();
				for (char c : line.toCharArray()) {
					if (c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF || c >= 0xE000 && c <= 0xFFFD
						|| Character.isSurrogate(c)) {
						clean.append(c);
					}
				}
				String fixed = reference.matcher(clean).replaceAll("");
				if (!fixed.equals(line)) {
					onChange.accept(line, fixed);
				}
				writer.write(fixed);
				writer.newLine();
			}
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** The element's physical name, or its name when it has none. */
	public static String getPhysicalName(MITI.sdk.MIRElement element) {
		String physicalName = element.getPhysicalName();
		return physicalName == null || physicalName.isEmpty() ? element.getName() : physicalName;
	}

	/** A new empty file in the folder given, its name starting with the prefix. */
	public static File makeTempFile(File directory, String prefix, String suffix) throws MIRException {
		try {
			return File.createTempFile(prefix.replace(File.separatorChar, '#').replace('/', '#') + "_", suffix, directory);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** The classifier map that computes the classifier; when it has none and create is true, a new one in the classifier's model. */
	public static MITI.sdk.MIRClassifierMap getDestinationOfClassifierMap(MITI.sdk.MIRClassifier classifier, boolean create) {
		MITI.sdk.MIRClassifierMap map = classifier.getDestinationOfClassifierMap();
		if (map != null || !create) {
			return map;
		}
		map = new MITI.sdk.MIRClassifierMap();
		map.setName(classifier.getName());
		map.addDestinationClassifier(classifier);
		MITI.sdk.MIRObject owner = classifier;
		while (owner.getOwner() != null) {
			owner = owner.getOwner();
		}
		if (owner instanceof MITI.sdk.MIRModel) {
			owner.addOwned("ClassifierMap", "Model", map);
		}
		return map;
	}

	/** Records the ids by which the server's user interface finds the content (such as its id and its slug), in the order given. */
	public static void setUiId(MITI.sdk.MIRDirectoryStructureModel directory, MITI.sdk.MIRContent content, String[] ids) {
		content.getAttributeValues().put("UiId", String.join(" ", ids));
	}

	/** Deletes the folders of the directory that hold no content, at any depth. */
	public static void stripUnusedFolders(MITI.sdk.MIRDirectoryStructureModel directory) {
		for (MITI.sdk.MIRObject content : new java.util.ArrayList<MITI.sdk.MIRObject>(directory.getLinks("FolderContent"))) {
			if (content instanceof MITI.sdk.MIRFolder && isUnused((MITI.sdk.MIRFolder) content)) {
				content.delete();
			}
		}
	}

	/** Deletes the unused folders under the folder; true when nothing is left in it. */
	private static boolean isUnused(MITI.sdk.MIRFolder folder) {
		boolean unused = true;
		for (MITI.sdk.MIRObject content : new java.util.ArrayList<MITI.sdk.MIRObject>(folder.getLinks("FolderContent"))) {
			if (content instanceof MITI.sdk.MIRFolder && isUnused((MITI.sdk.MIRFolder) content)) {
				content.delete();
			} else {
				unused = false;
			}
		}
		return unused;
	}

	/** Makes the classifier a source of the map. */
	public static boolean addSourceClassifier(MITI.sdk.MIRClassifierMap map, MITI.sdk.MIRClassifier classifier) {
		return map != null && classifier.addSourceOfClassifierMap(map);
	}

	/** The name of the store that the connection reaches: its physical name, or its name when it has none. */
	public static String getPhysicalName(MITI.sdk.MIRStoreConnection connection) {
		String name = connection.getPhysicalName();
		return name.isEmpty() ? connection.getName() : name;
	}

	/** Copies the file; false when it could not. */
	public static boolean copyFile(File source, File target) {
		try {
			java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Saves what the URL serves into the file; the user name, when not empty, is sent as basic authentication without password. */
	public static void downloadWebPageToFile(java.net.URL url, File file, String user, MITI.util.log.MIRLogger log) throws IOException {
		java.net.URLConnection connection = url.openConnection();
		if (user != null && !user.isEmpty()) {
			connection.setRequestProperty("Authorization",
					"Basic " + java.util.Base64.getEncoder().encodeToString((user + ":").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		}
		try (InputStream in = connection.getInputStream()) {
			java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** As above, a path without a connection taking the options' default connection and its native type. */
	public static MITI.sdk.MIRConnectionNamespace getConnectionNamespace(MITI.sdk.MIRStoreModel model, String path, FileConnectionOptions options, StringBuilder fileName) {
		StringBuilder folders = new StringBuilder();
		if (fileName == null) {
			fileName = new StringBuilder();
		}
		// a path that ends with a separator names a folder: all of it is folders
		boolean folderPath = path.endsWith("/") || path.endsWith("\\");
		String name = getFileConnectionName(folderPath ? path + "." : path, folders, fileName, options);
		if (folderPath) {
			fileName.setLength(0);
		}
		if (name.isEmpty() && options.defaultConnectionName != null) {
			name = options.defaultConnectionName;
		}
		MITI.sdk.MIRStoreConnection connection = model.getStoreConnection(name);
		if (connection == null) {
			connection = new MITI.sdk.MIRStoreConnection();
			connection.setName(name);
			connection.setStoreType((byte) 1);
			if (options.nativeType != null) {
				connection.setNativeType(options.nativeType);
			}
			model.addStoreConnection(connection);
		}
		String[] segments = folders.length() == 0 ? new String[] {"/"} : folders.toString().split("/");
		MITI.sdk.MIRConnectionNamespace namespace = connection.getConnectionNamespace(segments[0]);
		if (namespace == null) {
			namespace = new MITI.sdk.MIRConnectionNamespace();
			namespace.setName(segments[0]);
			connection.addConnectionNamespace(namespace);
		}
		for (int i = 1; i < segments.length; i++) {
			MITI.sdk.MIRNamespaceElement child = namespace.getNamespaceElement(segments[i]);
			if (!(child instanceof MITI.sdk.MIRConnectionNamespace)) {
				MITI.sdk.MIRConnectionNamespace folder = new MITI.sdk.MIRConnectionNamespace();
				folder.setName(segments[i]);
				namespace.addNamespaceElement(folder);
				child = folder;
			}
			namespace = (MITI.sdk.MIRConnectionNamespace) child;
		}
		return namespace;
	}

	/**
	 * The path of the element: the names of its packages from the store connection (or top
	 * package) down to it, joined by '/'; an element that a package imports (such as a sheet that
	 * a workbook's file package imports) is under that package. The root namespace "/" adds nothing.
	 */
	public static String getFilePath(MITI.sdk.MIRElement element) {
		StringBuilder path = new StringBuilder(element.getName());
		for (MITI.sdk.MIRObject parent = getPathParent(element); parent instanceof MITI.sdk.MIRNamespaceElement; parent = getPathParent(parent)) {
			if (!"/".equals(parent.getName())) {
				path.insert(0, parent.getName() + "/");
			}
		}
		return path.toString();
	}

	private static MITI.sdk.MIRObject getPathParent(MITI.sdk.MIRObject object) {
		java.util.List<MITI.sdk.MIRObject> importing = object.getLinks("ImportingPackage");
		return importing.isEmpty() ? object.getOwner() : importing.get(0);
	}

	/** The classifier's feature at the position, or null. */
	public static MITI.sdk.MIRFeature getFeatureByPosition(MITI.sdk.MIRClassifier classifier, short position) {
		for (MITI.sdk.MIRFeature feature : classifier.getFeatures()) {
			if (feature.getPosition() == position) {
				return feature;
			}
		}
		return null;
	}

	/** The connection's root namespace "/", as getConnectionNamespace makes it for a path with no folders; made when missing. */
	public static MITI.sdk.MIRConnectionNamespace createFakeRootNamespace(MITI.sdk.MIRStoreConnection connection) {
		MITI.sdk.MIRConnectionNamespace namespace = connection.getConnectionNamespace("/");
		if (namespace == null) {
			namespace = new MITI.sdk.MIRConnectionNamespace();
			namespace.setName("/");
			connection.addConnectionNamespace(namespace);
		}
		return namespace;
	}


	/** Records the ids by which the tool's user interface shows the element. */
	public static void setUiId(MITI.sdk.MIRModel model, MITI.sdk.MIRObject element, String... ids) {
		element.getAttributeValues().put("UiId", String.join(" ", ids));
	}


	/** The feature of the classifier at that position, or null. */
	public static MITI.sdk.MIRFeature getFeatureByPosition(MITI.sdk.MIRClassifier classifier, int position) {
		for (MITI.sdk.MIRFeature feature : classifier.getFeatures()) {
			if (feature.getPosition() == position) {
				return feature;
			}
		}
		return null;
	}

	/** Marks the association an aggregation (its roles' classes compose each other); kept as the association's Aggregation property. */
	public static void setAggregationProperty(MITI.sdk.MIRAssociation association) {
		association.getAttributeValues().put("Aggregation", Boolean.TRUE);
	}

	/** Deletes the model's data packages that hold no element, own or imported. */
	public static void deleteEmptyDataPackages(MITI.sdk.MIRStoreModel model) {
		for (MITI.sdk.MIRDataPackage dataPackage : new java.util.ArrayList<MITI.sdk.MIRDataPackage>(model.getDataPackages())) {
			if (dataPackage.getNamespaceElementCount() + dataPackage.getImportedNamespaceElementCount() == 0) {
				dataPackage.delete();
			}
		}
	}

	/** The store connection that holds the connection package. */
	public static MITI.sdk.MIRStoreConnection getStoreConnection(MITI.sdk.MIRConnectionDataPackage dataPackage) {
		MITI.sdk.MIRObject current = dataPackage;
		while (current != null && !(current instanceof MITI.sdk.MIRStoreConnection)) {
			current = current.getOwner();
		}
		return (MITI.sdk.MIRStoreConnection) current;
	}

	/** The time the file was last changed, as text. */
	public static String getLastModificationTime(File file) {
		return new MITI.sdk.MIRDate(file.lastModified()).toString();
	}

	/**
	 * A list of names or wildcard patterns ('*' any text, '?' one character), separated by commas
	 * or semicolons; an empty list matches every name.
	 */
	public static class GlobMatcher {
		private final java.util.List<java.util.regex.Pattern> patterns = new java.util.ArrayList<>();

		public GlobMatcher(String masks) {
			for (String mask : (masks == null ? "" : masks).split("[,;]")) {
				mask = mask.trim();
				if (mask.isEmpty())
					continue;
				StringBuilder regex = new StringBuilder();
				for (char c : mask.toCharArray())
					regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
				patterns.add(java.util.regex.Pattern.compile(regex.toString()));
			}
		}

		public boolean match(String name) {
			if (patterns.isEmpty())
				return true;
			for (java.util.regex.Pattern pattern : patterns)
				if (pattern.matcher(name).matches())
					return true;
			return false;
		}
	}
}
