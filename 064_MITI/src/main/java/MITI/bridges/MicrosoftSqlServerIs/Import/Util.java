package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers of the SSIS import: reading the package XML (old format with DTS:Property elements, new
 * format with DTS: attributes), the connection models of the directory, types, UDPs and parameters.
 */
class Util {
	/** Connections already evaluated with their expressions, by connection and values. */
	private static final Map<String, Connection> evaluatedConnections = new HashMap<String, Connection>();

	// ---------------------------------------------------------------- XML

	/** The element children of the parent that have the tag name. */
	static List<Element> getElements(Element parent, String tagName) {
		List<Element> elements = new ArrayList<Element>();
		if (parent != null) {
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && ((Element) node).getTagName().equals(tagName)) {
					elements.add((Element) node);
				}
			}
		}
		return elements;
	}

	static Element getElementsFirst(Element parent, String tagName) {
		List<Element> elements = getElements(parent, tagName);
		return elements.isEmpty() ? null : elements.get(0);
	}

	/** The children of the first child container of the parent. */
	static List<Element> getChildElements(Element parent, String containerName, String tagName) {
		return getElements(getElementsFirst(parent, containerName), tagName);
	}

	static Element getChildElementsFirst(Element parent, String containerName, String tagName) {
		return getElementsFirst(getElementsFirst(parent, containerName), tagName);
	}

	/** The children in the container (new format), or else the parent's own children of the tag (old format). */
	static List<Element> getSSISElements(Element parent, String containerName, String tagName) {
		Element container = getElementsFirst(parent, containerName);
		return container != null ? getElements(container, tagName) : getElements(parent, tagName);
	}

	static Element getSSISElementsFirst(Element parent, String containerName, String tagName) {
		List<Element> elements = getSSISElements(parent, containerName, tagName);
		return elements.isEmpty() ? null : elements.get(0);
	}

	/** A property of an SSIS element: its DTS:NAME attribute (new format), or its DTS:Property child of that name (old format); "" when none. */
	static String getSSISPropertyValue(Element element, String propertyName) {
		return getSSISPropertyValue(element, propertyName, "DTS:" + propertyName);
	}

	static String getSSISPropertyValue(Element element, String propertyName, String attributeName) {
		String value = getSSISPropertyValueOrDefault(element, propertyName, attributeName, null);
		return value == null ? "" : value;
	}

	static String getSSISPropertyValueOrDefault(Element element, String propertyName, String defaultValue) {
		return getSSISPropertyValueOrDefault(element, propertyName, "DTS:" + propertyName, defaultValue);
	}

	private static String getSSISPropertyValueOrDefault(Element element, String propertyName, String attributeName, String defaultValue) {
		if (element == null) {
			return defaultValue;
		}
		if (element.hasAttribute(attributeName)) {
			return element.getAttribute(attributeName);
		}
		for (Element property : getElements(element, "DTS:Property")) {
			if (property.getAttribute("DTS:Name").equals(propertyName)) {
				return property.getTextContent();
			}
		}
		return defaultValue;
	}

	/** The text of a child element such as <PackageName>, or of the attribute of that name; null when neither is there. */
	static String getElementValue(Element element, String name) {
		if (element == null) {
			return null;
		}
		Element child = getElementsFirst(element, name);
		if (child != null) {
			return child.getTextContent();
		}
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** The text of the first child of the tag whose attribute has the value, or "". */
	static String findElementValue(Element parent, String tagName, String attributeName, String attributeValue) {
		for (Element element : getElements(parent, tagName)) {
			if (element.getAttribute(attributeName).equals(attributeValue)) {
				return element.getTextContent();
			}
		}
		return "";
	}

	/** A property of a project parameter (an SSIS:Property child of that SSIS:Name), or "". */
	static String getProjectParameterValue(Element parameter, String name) {
		for (Element properties : getElements(parameter, "SSIS:Properties")) {
			for (Element property : getElements(properties, "SSIS:Property")) {
				if (property.getAttribute("SSIS:Name").equals(name)) {
					return property.getTextContent();
				}
			}
		}
		return "";
	}

	static String getName(Element element) {
		return getSSISPropertyValue(element, "ObjectName");
	}

	/** The id of a data flow object: its refId (new format), or its id (old format). */
	static String getId(Element element) {
		return element.hasAttribute("refId") ? element.getAttribute("refId") : element.getAttribute("id");
	}

	/** The pipeline of a data flow task. */
	static Element getPipeLine(Element task) {
		return getChildElementsFirst(task, "DTS:ObjectData", "pipeline");
	}

	static Element loadXmlFile(File file, MIRLogger logger) {
		try {
			javax.xml.parsers.DocumentBuilder builder = XmlUtil.getDocumentBuilder();
			builder.setErrorHandler(new SAXErrorHandler(logger));
			return builder.parse(file).getDocumentElement();
		} catch (Exception e) {
			BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.log(file.getPath(), e.getMessage());
			return null;
		}
	}

	/** The tag name of the root that the executable type stands for: a package is a DTS:Executable. */
	static String getMirNativeType(String executableType) {
		return executableType.isEmpty() || executableType.contains("Package") ? "DTS:Executable" : executableType;
	}

	// ---------------------------------------------------------------- values

	static int getInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static boolean getBooleanValue(String value) {
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	/** The file name without its extension. */
	static String getFileName(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The text without the prefix and suffix around it. */
	static String trim(String text, String prefix, String suffix) {
		String trimmed = text.trim();
		if (trimmed.startsWith(prefix) && trimmed.endsWith(suffix) && trimmed.length() >= prefix.length() + suffix.length()) {
			trimmed = trimmed.substring(prefix.length(), trimmed.length() - suffix.length()).trim();
		}
		return trimmed;
	}

	/** The text without the characters of the pattern (a character class) at its ends. */
	static String trimAny(String text, String characterClass) {
		return text.replaceAll("^" + characterClass + "+|" + characterClass + "+$", "");
	}

	/** The value as a quoted string literal of an expression. */
	static String escapeString(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Hex escapes such as _x002C_ replaced by their characters. */
	static String convertHexToString(String text) {
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("_x([0-9A-Fa-f]{4})_").matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/** The value of a key of a connection string such as "Data Source=x;Initial Catalog=y", or "". */
	static String parseConnectionString(String connectionString, String key) {
		if (connectionString == null) {
			return "";
		}
		for (String pair : connectionString.split(";")) {
			int equals = pair.indexOf('=');
			if (equals > 0 && pair.substring(0, equals).trim().equalsIgnoreCase(key)) {
				return pair.substring(equals + 1).trim();
			}
		}
		return "";
	}

	static <K, V> K getKeyByValue(Map<K, V> map, V value) {
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/** The type name of an SSIS data type number (DTS variables and flat file columns). */
	static String convertDTSEnumToDBType(int dataType) {
		switch (dataType) {
		case 2: return "i2";
		case 3: return "i4";
		case 4: return "r4";
		case 5: return "r8";
		case 6: return "cy";
		case 7: return "date";
		case 8: return "str";
		case 11: return "bool";
		case 14: return "numeric";
		case 16: return "i1";
		case 17: return "ui1";
		case 18: return "ui2";
		case 19: return "ui4";
		case 20: return "i8";
		case 21: return "ui8";
		case 72: return "guid";
		case 128: return "bytes";
		case 129: return "str";
		case 130: return "wstr";
		case 131: return "numeric";
		case 133: return "dbDate";
		case 134: return "dbTime";
		case 135: return "dbTimeStamp";
		default: return "";
		}
	}

	// ---------------------------------------------------------------- model

	/** Name, native id and description of a model element from the SSIS element. */
	static void setNamesAndDescriptions(Element element, MIRElement mirElement) {
		mirElement.setName(getName(element));
		mirElement.setNativeId(getSSISPropertyValue(element, "DTSID"));
		mirElement.setDescription(getSSISPropertyValue(element, "Description"));
	}

	/** The model's type of that SSIS data type, length and scale: a derived type of the base type. */
	static MIRType getType(MIRModel model, String name, String dataType, int length, int scale) {
		if (dataType == null || dataType.isEmpty()) {
			return getUndefinedBaseType(model);
		}
		String typeName = name.isEmpty() ? dataType + (length > 0 ? "(" + length + (scale > 0 ? "," + scale : "") + ")" : "") : name;
		MIRType type = model.getType(typeName);
		if (type instanceof MIRDerivedType) {
			return type;
		}
		MIRBaseType baseType = MIRTypeLib.getBaseType(model, "base:" + dataType);
		MIRDerivedType derived = new MIRDerivedType();
		derived.setName(typeName);
		derived.setDataType(dataType);
		derived.setNativeDataType(dataType);
		derived.setLength(length);
		derived.setScale(scale);
		derived.addBaseType(baseType);
		model.addType(derived);
		return derived;
	}

	static MIRBaseType getUndefinedBaseType(MIRModel model) {
		return MIRTypeLib.getUndefinedBaseType(model);
	}

	static MIRPropertyValue createUdp(MIRModelObject object, String name, String value) {
		MIRModel model = object.getRootModel() != null ? object.getRootModel() : (MIRModel) object;
		return MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, object.getElementType(), name, (byte) 0, "", "", "string", true),
				value == null ? "" : value, object);
	}

	/** A UDP only when there is a value. */
	static MIRPropertyValue createUdpOptional(MIRModelObject object, String name, String value) {
		return value == null || value.isEmpty() ? null : createUdp(object, name, value);
	}

	/** The nearest folder above the content (or the content itself) of that native type. */
	static MIRFolderContent getParentContent(String nativeType, MIRFolderContent content) {
		for (MIRFolderContent current = content; current != null; current = current.getFolder()) {
			if (nativeType.equals(current.getNativeType())) {
				return current;
			}
		}
		return null;
	}

	static String getParentContentName(String nativeType, MIRFolderContent content) {
		MIRFolderContent parent = getParentContent(nativeType, content);
		return parent == null ? "" : parent.getName();
	}

	/** The folder of that name in the parent (a folder or the directory), made when missing. */
	static MIRFolder getDirectoryFolder(MIRObject parent, String name, String nativeType) {
		MIRFolderContent found = parent instanceof MIRFolder ? ((MIRFolder) parent).getFolderContent(name)
				: ((MIRDirectoryStructureModel) parent).getFolderContent(name);
		if (found instanceof MIRFolder) {
			return (MIRFolder) found;
		}
		MIRFolder folder = new MIRFolder();
		folder.setName(name);
		folder.setNativeType(nativeType);
		if (parent instanceof MIRFolder) {
			((MIRFolder) parent).addFolderContentUniqueName(folder);
		} else {
			((MIRDirectoryStructureModel) parent).addFolderContentUniqueName(folder);
		}
		return folder;
	}

	/** The connection model of the directory of that name, made when missing. */
	static MIRStoreContent getConnectionModel(String name, String systemType, byte storeType, String nativeType) {
		MIRDirectoryStructureModel directory = MicrosoftSqlServerIsImport.directoryStructure;
		for (MIRStoreContent content : directory.getConnectionStoreContents()) {
			if (content.getName().equals(name)) {
				return content;
			}
		}
		MIRStoreContent content = new MIRStoreContent();
		content.setName(name);
		content.setNativeType(nativeType);
		MIRStoreModel model = new MIRStoreModel();
		model.setName(name);
		model.setNativeType(nativeType);
		model.setSystemType(systemType);
		model.setStoreType(storeType);
		content.addModel(model);
		directory.addConnectionStoreContent(content);
		return content;
	}

	/** The connection of the package with that id (refId, DTSID or name); a warning when required and missing. */
	static Connection getConnectionModel(String reference, boolean required) {
		Map<String, Connection> connections = MicrosoftSqlServerIsImport.bridgeInstance.connections;
		Connection connection = connections.get(reference);
		if (connection == null) {
			for (Connection candidate : connections.values()) {
				if (candidate.getObjectName().equals(reference)) {
					return candidate;
				}
			}
		}
		return connection;
	}

	/** The internal store model of the folder, made when missing: it holds the variables of the package's tasks. */
	static MIRStoreModel getInternalStoreModel(MIRFolder folder, String name, byte storeType, String nativeType) {
		MIRFolderContent found = folder.getFolderContent(name);
		if (found instanceof MIRStoreContent) {
			return ((MIRStoreContent) found).getModel();
		}
		MIRStoreContent content = new MIRStoreContent();
		content.setName(name);
		content.setNativeType(nativeType);
		MIRStoreModel model = new MIRStoreModel();
		model.setName(name);
		model.setStoreType(storeType);
		model.setSystemType("MICROSOFT SQL SERVER");
		content.addModel(model);
		folder.addFolderContent(content);
		return model;
	}

	/** The namespace of the model's store connection of that name, both made when missing. */
	static MIRConnectionNamespace getConnectionPackage(MIRDiModel model, String connectionName, String packageName) {
		MIRStoreConnection connection = model.getStoreConnection(connectionName);
		if (connection == null) {
			connection = new MIRStoreConnection();
			connection.setName(connectionName);
			model.addStoreConnection(connection);
		}
		if (packageName == null || packageName.isEmpty()) {
			return connection;
		}
		MIRConnectionNamespace namespace = connection.getConnectionNamespace(packageName);
		if (namespace == null) {
			namespace = new MIRConnectionNamespace();
			namespace.setName(packageName);
			connection.addConnectionNamespace(namespace);
		}
		return namespace;
	}

	/** Saves the model of a design into its own file, and takes it out of the directory's memory. */
	static void saveAndDeleteModel(MIRModel model) throws MIRException {
		if (model != null && model.getContent() instanceof MIRStoreContent) {
			Environment.getInstance().getXmiManager().saveModel((MIRStoreContent) model.getContent());
			model.delete();
		}
	}

	static int getModelProfileId(MIRModel model) {
		return 0;
	}

	// ---------------------------------------------------------------- connections and parameters

	static void clearEvaluatedConnections() {
		evaluatedConnections.clear();
	}

	/**
	 * The connection with its connection string and catalog expressions evaluated; the connection
	 * itself when they give its own values.
	 */
	static Connection evaluateConnectionExpressions(Connection connection, ConfigurationManager configurationManager,
			String packageName, String taskName, ArrayList<String> prefix) {
		if (connection == null) {
			return null;
		}
		String connectionString = configurationManager.evaluateExpression(connection.getConnectionStringExpression(), packageName,
				taskName, connection.getObjectName() + "_ConnectionString", connection.getConnectionString(), prefix);
		String dbName = configurationManager.evaluateExpression(connection.getDbNameExpression(), packageName, taskName,
				connection.getObjectName() + "_InitialCatalog", connection.getDbName(), prefix);
		if (connectionString.equals(connection.getConnectionString()) && dbName.equals(connection.getDbName())) {
			return connection;
		}
		String key = connection.getId() + "|" + connectionString + "|" + dbName;
		Connection evaluated = evaluatedConnections.get(key);
		if (evaluated == null) {
			String name = connection.formatConnectionName(packageName, connectionString, dbName.equals(connection.getDbName()) ? "" : dbName);
			evaluated = new Connection(name, connectionString, dbName, connection);
			evaluatedConnections.put(key, evaluated);
		}
		return evaluated;
	}

	/**
	 * The definition of the parameter in the model: first in the context of the project, package
	 * and task (and its parent containers), then of the package, the project, then the model's own.
	 */
	static MIRParameterDefinition getMirParameterValue(MIRDiModel model, String projectName, String packageName, String taskName,
			String name, ArrayList<String> parentContext) {
		if (model == null) {
			return null;
		}
		List<String> contexts = new ArrayList<String>();
		String project = projectName == null || projectName.isEmpty() ? "" : "Project:" + projectName + ".";
		if (packageName != null) {
			if (taskName != null) {
				if (parentContext != null && !parentContext.isEmpty()) {
					contexts.add(project + packageName + "." + String.join(".", parentContext) + "." + taskName);
				}
				contexts.add(project + packageName + "." + taskName);
			}
			contexts.add(project + packageName);
		}
		if (!project.isEmpty()) {
			contexts.add("Project:" + projectName);
		}
		for (String contextName : contexts) {
			MIRParameterContext context = model.getParameterContext(contextName);
			MIRParameterDefinition definition = context == null ? null : context.getParameterDefinition(name);
			if (definition != null) {
				return definition;
			}
		}
		return model.getParameterDefinition(name);
	}

	/** A new parameter context of the model, such as [Package.Task] of a variable values file. */
	static MIRNamedParameterContext createParameterContext(MIRDiModel model, String name) {
		MIRNamedParameterContext context = new MIRNamedParameterContext();
		context.setName(name);
		model.addParameterContext(context);
		return context;
	}
}
