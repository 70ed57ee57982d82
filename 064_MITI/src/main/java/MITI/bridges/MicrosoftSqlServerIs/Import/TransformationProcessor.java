/*
 * Turns each data flow component element into a transformation of the model and wires its columns
 * by lineage id. createTransformation picks the kind of transformation and makes one data set for
 * each input and output, with one attribute for each column. Inputs are linked to the column of
 * their lineage id, and outputs are registered under theirs. A link whose source column is not
 * made yet waits in pendingLinks until register makes it. Sources and destinations are then tied
 * by connect to a connection data set of a store connection. The lookup maps are static, so every
 * instance and call shares them.
 */
package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Builds the transformations of a data flow task's components: sources read a table (or a SQL
 * query) of their connection into their output, destinations write their input into a table,
 * and the other components map their inputs to their outputs (derived columns by their
 * expressions). Columns are linked through their lineage ids, in whatever order the components
 * come.
 */
class TransformationProcessor {
	/** The name of the connection of the cache transforms. */
	static final String gsvCache = "Cache";

	/** Path of the data flow: the output id (start) to the input id (end). */
	static final Map<String, String> componentPath = new HashMap<String, String>();

	/** The feature made for each column of the data flow, by its lineage id or ref id. */
	static final Map<String, MIRFeature> componentElement = new HashMap<String, MIRFeature>();

	/** The features that wait for the column of a lineage id that no component has made yet. */
	private static final Map<String, List<MIRFeature>> pendingLinks = new HashMap<String, List<MIRFeature>>();

	/**
	 * Finds references written as #{...} in an expression; group 1, the text inside the braces, is
	 * looked up as a lineage id.
	 */
	private static final Pattern LINEAGE_REFERENCE = Pattern.compile("#\\{([^}]*)\\}");

	private final ConfigurationManager configurationManager;
	private final ArrayList<String> prefix;

	TransformationProcessor(ConfigurationManager configurationManager, ArrayList<String> prefix) {
		this.configurationManager = configurationManager;
		this.prefix = prefix;
	}

	/**
	 * Only the start and end ids are kept, and model is not used; a later path with the same
	 * startId replaces the earlier end.
	 */
	static void createPath(MIRDiModel model, Element path) {
		componentPath.put(path.getAttribute("startId"), path.getAttribute("endId"));
	}

	/** The transformation of the component, added to the model. */
	MIRElement createTransformation(MIRDiDesignContent content, MIRDiModel model, Element component) throws MIRException {
		String classId = component.getAttribute("componentClassID");
		// The text after the last dot of the class id; for example, "A.B.DerivedColumn" gives
		// "DerivedColumn", and a class id with no dot is kept whole.
		String nativeType = classId.substring(classId.lastIndexOf('.') + 1);
		// When the type starts with "{" and contactInfo is set, the part of contactInfo before the
		// first ";" or "," names the type instead.
		if (!component.getAttribute("contactInfo").isEmpty() && nativeType.startsWith("{")) {
			nativeType = component.getAttribute("contactInfo").split("[;,]")[0];
		}
		if (componentElement.isEmpty()) {
			// the first component of a data flow: nothing waits for the columns of another one
			pendingLinks.clear();
		}
		List<Element> inputs = Util.getChildElements(component, "inputs", "input");
		List<Element> outputs = Util.getChildElements(component, "outputs", "output");
		Element connectionElement = Util.getChildElementsFirst(component, "connections", "connection");
		// A component with a connection is a source when it has no inputs, and a destination only
		// when it also has inputs and its type ends with "Destination". One with inputs and a
		// connection but another type stays generic and is never connected.
		boolean source = inputs.isEmpty() && connectionElement != null;
		boolean destination = !inputs.isEmpty() && connectionElement != null && nativeType.endsWith("Destination");

		MIRTransformation transformation;
		if (source) {
			transformation = new MIRReaderTransformation();
		} else if (destination) {
			transformation = new MIRWriterTransformation();
		} else if (nativeType.equals("DerivedColumn")) {
			transformation = new MIRExpressionTransformation();
		} else {
			transformation = new MIRGenericTransformation();
		}
		transformation.setName(component.getAttribute("name"));
		transformation.setNativeType(nativeType);
		transformation.setNativeId(Util.getId(component));
		transformation.setDescription(component.getAttribute("description"));
		model.addTransformationUniqueName(transformation);

		// Inputs: each column is fed by the column of its lineage id
		for (Element input : inputs) {
			MIRTransformationDataSet dataSet = createDataSet(transformation, input, true);
			for (Element column : Util.getChildElements(input, "inputColumns", "inputColumn")) {
				// Input columns are named by cachedName and entered under their own id, which is
				// how getInputFeature and the third loop find them.
				MIRTransformationDataAttribute attribute = createAttribute(model, dataSet, column, column.getAttribute("cachedName"));
				componentElement.put(Util.getId(column), attribute);
				// link comes after the put, so the attribute is findable whether its upstream
				// column exists yet or not.
				link(column.getAttribute("lineageId"), attribute);
			}
		}
		// Outputs: each column is registered by its lineage id; a derived column gets its expression
		for (Element output : outputs) {
			// Error outputs get no data set and no attributes, and their lineage ids are never
			// registered, so inputs fed from them stay pending unless another column registers
			// that id.
			if ("true".equalsIgnoreCase(output.getAttribute("isErrorOut"))) {
				continue;
			}
			MIRTransformationDataSet dataSet = createDataSet(transformation, output, false);
			for (Element column : Util.getChildElements(output, "outputColumns", "outputColumn")) {
				MIRTransformationDataAttribute attribute = createAttribute(model, dataSet, column, column.getAttribute("name"));
				String expression = getProperty(column, "Expression");
				if (!expression.isEmpty()) {
					MIRFeatureMap featureMap = null;
					Matcher matcher = LINEAGE_REFERENCE.matcher(expression);
					// Each reference that resolves links its feature into this attribute;
					// featureMap ends up as the map returned for the last one.
					while (matcher.find()) {
						MIRFeature sourceFeature = getInputFeature(component, matcher.group(1));
						if (sourceFeature != null) {
							featureMap = DesignTreeProcessor.linkAttributes(sourceFeature, attribute,
									getClassifierMap(transformation, sourceFeature.getClassifier(), dataSet));
						}
					}
					// An expression with no resolvable reference still gets a feature map with
					// only a destination, placed in the first classifier map to this data set or
					// in a new one without a source, so the expression is kept.
					if (featureMap == null) {
						featureMap = new MIRFeatureMap();
						featureMap.addDestinationFeature(attribute);
						getClassifierMap(transformation, null, dataSet).addFeatureMap(featureMap);
					}
					String friendly = getProperty(column, "FriendlyExpression");
					// The friendly form, when present, is preferred over the raw expression as the
					// operation text.
					featureMap.setOperation(friendly.isEmpty() ? expression : friendly);
				}
				// Columns without a lineage id are registered under their own id; registering also
				// makes every link already waiting for that id.
				register(column.getAttribute("lineageId").isEmpty() ? Util.getId(column) : column.getAttribute("lineageId"), attribute);
			}
		}
		// Input columns that a derived column replaces get their expression too
		for (Element input : inputs) {
			for (Element column : Util.getChildElements(input, "inputColumns", "inputColumn")) {
				String expression = getProperty(column, "FriendlyExpression");
				// The expression is set on the feature map that link made from the upstream
				// column. If that link is still pending, the map is null and the expression is
				// dropped.
				if (!expression.isEmpty() && componentElement.get(Util.getId(column)) != null) {
					MIRFeatureMap featureMap = componentElement.get(Util.getId(column)).getDestinationOfFeatureMap();
					if (featureMap != null) {
						featureMap.setOperation(expression);
					}
				}
			}
		}

		// Only sources and destinations reach connect: a source's outputs, or a destination's
		// inputs, are matched with their external metadata columns.
		if (source || destination) {
			connect(model, (MIRGenericConnectedTransformation) transformation, component, connectionElement,
					source ? outputs : inputs, source);
		}
		return transformation;
	}

	/** The table (or query) of the connection that the reader reads or the writer writes, with its columns linked. */
	private void connect(MIRDiModel model, MIRGenericConnectedTransformation transformation, Element component, Element connectionElement,
			List<Element> ports, boolean source) throws MIRException {
		// The connection is looked up by manager id, then by ref id. If neither is found, the
		// connection element's own name is used and no expressions are evaluated.
		Connection connection = Util.getConnectionModel(connectionElement.getAttribute("connectionManagerID"), true);
		if (connection == null) {
			connection = Util.getConnectionModel(connectionElement.getAttribute("connectionManagerRefId"), true);
		}
		String connectionName = connection == null ? connectionElement.getAttribute("name") : connection.getName();
		if (connection != null) {
			MIRDiDesignContent content = (MIRDiDesignContent) model.getContent();
			String packageName = Util.getParentContentName("Package", content);
			// Expressions are evaluated with the name of the enclosing package content and the
			// model's name, and the evaluated connection's name replaces the raw one.
			connection = Util.evaluateConnectionExpressions(connection, configurationManager, packageName, model.getName(), prefix);
			connectionName = connection.getName();
		}
		transformation.setConnectionName(connectionName);

		// Access modes: 0 table, 1 table named by a variable, 2 SQL command, 3 table (fast load),
		// 4 table named by a variable (fast load)
		String accessMode = getProperty(component, "AccessMode");
		String sql = getProperty(component, "SqlCommand");
		// A query is used only by a source in mode 2 with a non-empty command; a destination in
		// mode 2, or an empty command, falls back to the table name.
		boolean query = source && accessMode.equals("2") && !sql.isEmpty();
		String table = getProperty(component, "OpenRowset");
		// Modes 1 and 4 take the table from the variable, replacing any OpenRowset value; if that
		// comes out empty, TableOrViewName is tried.
		if (accessMode.equals("1") || accessMode.equals("4")) {
			table = configurationManager.evaluateParameterOrVariable(model, getProperty(component, "OpenRowsetVariable"), prefix);
		}
		if (table.isEmpty()) {
			table = getProperty(component, "TableOrViewName");
		}
		// A query source is named after its transformation, with an empty schema unless that name
		// has a dot; a table such as [dbo].[Customers] gives schema dbo and table Customers.
		String[] names = splitName(query ? transformation.getName() : table);

		MIRConnectionNamespace namespace = Util.getConnectionPackage(model, connectionName, names[0]);
		// The store connection is the nearest owner of the namespace that is one; the loop climbs
		// owners until it reaches it.
		MIRStoreConnection storeConnection = (MIRStoreConnection) getStoreConnection(namespace);
		if (connection != null) {
			storeConnection.setSystemType(connection.getModel().getSystemType());
			storeConnection.setStoreType(connection.getModel().getStoreType());
		}
		if (source) {
			model.addSourceStoreConnection(storeConnection);
		} else {
			model.addDestinationStoreConnection(storeConnection);
		}
		// A data set of that name already in the namespace is reused, so components on the same
		// table share one data set and its columns.
		MIRConnectionDataSet dataSet = (MIRConnectionDataSet) namespace.getClassifier(names[1]);
		if (dataSet == null) {
			dataSet = new MIRConnectionDataSet();
			dataSet.setName(names[1]);
			// For a table, the physical name keeps the full original text, brackets included; for
			// a query, it is the transformation's name.
			dataSet.setPhysicalName(query ? names[1] : table);
			namespace.addClassifier(dataSet);
		}
		transformation.addConnectionDataSet(dataSet);

		for (Element port : ports) {
			if ("true".equalsIgnoreCase(port.getAttribute("isErrorOut"))) {
				continue;
			}
			// columns maps external column ids to attributes for this port only. Attributes are
			// reused by name across ports and components, and a new one goes after those present:
			// a third new column gets position 3.
			Map<String, MIRConnectionDataAttribute> columns = new HashMap<String, MIRConnectionDataAttribute>();
			for (Element column : Util.getChildElements(port, "externalMetadataColumns", "externalMetadataColumn")) {
				String name = column.getAttribute("name");
				MIRConnectionDataAttribute attribute = (MIRConnectionDataAttribute) dataSet.getFeature(name);
				if (attribute == null) {
					attribute = new MIRConnectionDataAttribute();
					attribute.setName(name);
					attribute.setPosition(dataSet.getFeatureCount() + 1);
					attribute.addType(getType(model, column));
					dataSet.addFeature(attribute);
				}
				columns.put(Util.getId(column), attribute);
			}
			// The flag of getDataSet selects outputs, so passing source picks a source's output
			// data sets and a destination's input ones.
			MIRTransformationDataSet portDataSet = getDataSet(transformation, port, source);
			// The map runs from the table to the port for a source, and from the port to the table
			// for a destination; its operation is the SQL for a query and the table name
			// otherwise.
			MIRClassifierMap map = source ? getClassifierMap(transformation, dataSet, portDataSet) : getClassifierMap(transformation, portDataSet, dataSet);
			map.setOperation(query ? sql : table);
			if (query) {
				transformation.setUserDefinedQuery(true);
			}
			List<Element> portColumns = source ? Util.getChildElements(port, "outputColumns", "outputColumn")
					: Util.getChildElements(port, "inputColumns", "inputColumn");
			for (Element column : portColumns) {
				MIRConnectionDataAttribute external = columns.get(column.getAttribute("externalMetadataColumnId"));
				// Port features are found by the names createAttribute gave them: output columns
				// by name, input columns by cachedName.
				MIRFeature feature = portDataSet == null ? null : portDataSet.getFeature(source ? column.getAttribute("name") : column.getAttribute("cachedName"));
				// Columns with no matching external column, or no port feature, are left unlinked.
				if (external != null && feature != null) {
					if (source) {
						DesignTreeProcessor.linkAttributes(external, feature, map);
					} else {
						DesignTreeProcessor.linkAttributes(feature, external, map);
					}
				}
			}
		}
	}

	private static MIRElement getStoreConnection(MIRConnectionNamespace namespace) {
		MIRElement current = namespace;
		while (!(current instanceof MIRStoreConnection)) {
			current = (MIRElement) current.getOwner();
		}
		return current;
	}

	/** Schema and table of a name such as [dbo].[Customers]; the schema is "" when not given. */
	private static String[] splitName(String name) {
		// Brackets and quotes are dropped, then the last dot splits the name: "[db].[dbo].[T]"
		// gives "db.dbo" and "T", and a bare "T" gives "" and "T".
		String stripped = name.replace("[", "").replace("]", "").replace("\"", "");
		int dot = stripped.lastIndexOf('.');
		return dot < 0 ? new String[] { "", stripped } : new String[] { stripped.substring(0, dot), stripped.substring(dot + 1) };
	}

	private MIRTransformationDataSet createDataSet(MIRTransformation transformation, Element port, boolean input) {
		MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
		dataSet.setName(port.getAttribute("name"));
		dataSet.setNativeId(Util.getId(port));
		if (input) {
			transformation.addInputTransformationDataSet(dataSet);
		} else {
			transformation.addOutputTransformationDataSet(dataSet);
		}
		// The port id is entered with a null feature, which makes componentElement non-empty;
		// lookups by this id return null, as for a missing id.
		componentElement.put(Util.getId(port), null);
		return dataSet;
	}

	private static MIRTransformationDataSet getDataSet(MIRTransformation transformation, Element port, boolean output) {
		// Searches the data sets the add calls in createDataSet filled, matching on the port's
		// native id; null when none has it.
		for (Object dataSet : transformation.getLinks(output ? "OutputTransformationDataSet" : "InputTransformationDataSet")) {
			if (Util.getId(port).equals(((MIRTransformationDataSet) dataSet).getNativeId())) {
				return (MIRTransformationDataSet) dataSet;
			}
		}
		return null;
	}

	private static MIRTransformationDataAttribute createAttribute(MIRDiModel model, MIRTransformationDataSet dataSet, Element column, String name) {
		MIRTransformationDataAttribute attribute = new MIRTransformationDataAttribute();
		attribute.setName(name);
		attribute.setNativeId(Util.getId(column));
		attribute.setPosition(dataSet.getFeatureCount() + 1);
		attribute.addType(getType(model, column));
		dataSet.addFeature(attribute);
		return attribute;
	}

	private static MITI.sdk.MIRType getType(MIRDiModel model, Element column) {
		// Each of the four values prefers the column's own attribute over its cached counterpart,
		// separately.
		String dataType = column.hasAttribute("dataType") ? column.getAttribute("dataType") : column.getAttribute("cachedDataType");
		String length = column.hasAttribute("length") ? column.getAttribute("length") : column.getAttribute("cachedLength");
		String scale = column.hasAttribute("scale") ? column.getAttribute("scale") : column.getAttribute("cachedScale");
		String precision = column.hasAttribute("precision") ? column.getAttribute("precision") : column.getAttribute("cachedPrecision");
		// Size is the length when positive, else the precision; for example, length 0 and
		// precision 18 give size 18.
		int size = Util.getInt(length) > 0 ? Util.getInt(length) : Util.getInt(precision);
		return Util.getType(model, "", dataType, size, Util.getInt(scale));
	}

	/** A property of a component or column, or "". */
	private static String getProperty(Element element, String name) {
		for (Element property : Util.getChildElements(element, "properties", "property")) {
			if (property.getAttribute("name").equals(name)) {
				return property.getTextContent();
			}
		}
		return "";
	}

	/** The feature of this component's input column of that lineage id, else the feature of the lineage id. */
	private static MIRFeature getInputFeature(Element component, String lineageId) {
		for (Element input : Util.getChildElements(component, "inputs", "input")) {
			for (Element column : Util.getChildElements(input, "inputColumns", "inputColumn")) {
				// This component's own input column is preferred, so an expression's feature map
				// starts at the component's input; columns not yet entered are passed over.
				if (column.getAttribute("lineageId").equals(lineageId) && componentElement.get(Util.getId(column)) != null) {
					return componentElement.get(Util.getId(column));
				}
			}
		}
		// Otherwise, the feature registered under the lineage id, or null when none is.
		return componentElement.get(lineageId);
	}

	/** The classifier map of the transformation (or of the model, between transformations) from source to destination. */
	private static MIRClassifierMap getClassifierMap(MIRTransformation transformation, MIRClassifier source, MIRClassifier destination) {
		for (MIRClassifierMap map : transformation.getClassifierMaps()) {
			// With a null source, any map to the destination matches, and the first one found
			// wins.
			if (map.getDestinationClassifier() == destination && (source == null || map.getSourceClassifiers().contains(source))) {
				return map;
			}
		}
		// A new map is named after the destination and owned by the transformation.
		MIRClassifierMap map = new MIRClassifierMap();
		map.setName(destination.getName());
		if (source != null) {
			map.addSourceClassifier(source);
		}
		map.addDestinationClassifier(destination);
		transformation.addClassifierMap(map);
		return map;
	}

	/** Links the column of the lineage id to the input feature, now or when the column is made. */
	private static void link(String lineageId, MIRFeature destination) {
		// If the source column is already registered, the link is made now; otherwise the
		// destination waits in pendingLinks under that id until register makes the link.
		MIRFeature source = componentElement.get(lineageId);
		if (source != null) {
			linkBetween(source, destination);
		} else {
			pendingLinks.computeIfAbsent(lineageId, id -> new ArrayList<MIRFeature>()).add(destination);
		}
	}

	private static void register(String lineageId, MIRFeature feature) {
		componentElement.put(lineageId, feature);
		// Removing the list means each waiting link is made once; a later register of the same id
		// replaces the feature but finds nothing waiting.
		List<MIRFeature> waiting = pendingLinks.remove(lineageId);
		if (waiting != null) {
			for (MIRFeature destination : waiting) {
				linkBetween(feature, destination);
			}
		}
	}

	/** A feature map between two transformations' data sets, in the model's classifier map between them. */
	private static void linkBetween(MIRFeature source, MIRFeature destination) {
		MIRDiModel model = (MIRDiModel) destination.getRootModel();
		MIRClassifier sourceDataSet = source.getClassifier();
		MIRClassifier destinationDataSet = destination.getClassifier();
		MIRClassifierMap map = null;
		// If several maps come from the source data set, the loop keeps the last one.
		for (MIRClassifierMap candidate : destinationDataSet.getDestinationOfClassifierMaps()) {
			if (candidate.getSourceClassifiers().contains(sourceDataSet)) {
				map = candidate;
			}
		}
		if (map == null) {
			map = new MIRClassifierMap();
			map.setName(destinationDataSet.getName());
			map.addSourceClassifier(sourceDataSet);
			map.addDestinationClassifier(destinationDataSet);
			// New maps between two transformations belong to the model, unlike the maps inside a
			// transformation that getClassifierMap makes.
			model.addClassifierMap(map);
		}
		DesignTreeProcessor.linkAttributes(source, destination, map);
	}
}
