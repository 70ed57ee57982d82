/*
 * Builds and links the metadata objects of a model import: it finds or creates connections,
 * connection packages, tables, procedures, cubes, namespaces, files and columns by name, and it
 * records lineage through chains of step data sets. A chain starts with a step built from a table
 * or a column, whose classifier and feature maps point back at that source. Each later step is fed
 * from the one before by propagating features, and each link is a destination feature map whose
 * source features are the previous step's columns. Column lookups are tolerant of case and of
 * square brackets. When a previous step exposes only a star column, a column created there by name
 * inherits the star's sources.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.powerquery.PowerQueryStepSummarizer;
import MITI.powerquery.functions.LetVariableHandler;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseTable;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * Every member is static and the only fields are constant strings, so calls share no state beyond
 * the model objects passed in.
 */
public class Util {

	public static final String MEASURE_DIMENSION_DEFAULT_NAME = "Model";

	public static final String CUBE_MEASURES_NAME = "Measures";
	
	/**
	 * An empty value adds no property and returns null; the value must not be null, because
	 * isEmpty is called on it.
	 */
	public static MIRPropertyValue CreateUdpString(MIRElement element, String propertyTypeName, String propertyValueValue) {
		if (!propertyValueValue.isEmpty()) {
			return CreateUdp(element, propertyTypeName, propertyValueValue, "SQL_VARCHAR");
		}
		return null;
	}

	/**
	 * The boolean is stored as the text "true" or "false" under the SQL_BOOLEAN data type.
	 */
	public static MIRPropertyValue CreateUdpBoolean(MIRElement element, String propertyTypeName, boolean propertyValueValue) {
		return CreateUdp(element, propertyTypeName, propertyValueValue ? "true" : "false", "SQL_BOOLEAN");
	}

	/**
	 * The property type is resolved in the element's root model for the element's own element
	 * type, under the "SSAS" label, and the value is then set on the element itself.
	 */
	public static MIRPropertyValue CreateUdp(MIRElement element, String propertyTypeName, String propertyValueValue, String propertyTypeDataType) {
		MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(element.getRootModel(), element.getElementType(), propertyTypeName, (byte) 2, "SSAS", "", propertyTypeDataType, true);
		return MIRUdpLib.setPropertyValue(propertyType, propertyValueValue, element);	
	}

	/**
	 * Appends the server after a semicolon, e.g. ("Sales", "srv1") gives "Sales;srv1"; a null
	 * server leaves the name unchanged.
	 */
	public static String getConnectionName(String connectionName, String serverName) {
		String newName = connectionName;
		if (serverName != null) {
			newName = newName + ";" + serverName;
		}
		return newName;
	}
	
	/**
	 * Matching is exact and case-sensitive on the connection name; a miss creates and registers a
	 * connection, so a second call with the same name returns that same object.
	 */
	public static MIRStoreConnection getConnection(MIRModel importedModel, String connectionName) {
		MIRStoreConnection returnedConnection = null;
		for (MIRStoreConnection storeConnection : (SortedSet<MIRStoreConnection>) (SortedSet) importedModel.getStoreConnections()) {
			if (storeConnection.getName().equals(connectionName)) {
				returnedConnection = storeConnection;
				break;
			}
		}
		if (returnedConnection == null) {
			returnedConnection = new MIRStoreConnection();
			returnedConnection.setName(connectionName);
		    importedModel.addStoreConnection(returnedConnection);
		}
		return returnedConnection;
	}	

	public static String getFileName(String path) {
		String fileName = "";
		String pathWithoutHostAddress = path;
		int indexOfQueryParameters = path.indexOf("?");
		if (indexOfQueryParameters != -1) {
			pathWithoutHostAddress = path.substring(0, indexOfQueryParameters);
		}
		while (pathWithoutHostAddress.endsWith("/") || pathWithoutHostAddress.endsWith("\\")) {
			pathWithoutHostAddress = pathWithoutHostAddress.substring(0, pathWithoutHostAddress.length() - 1);
		}
		int indexOfBackSlash = pathWithoutHostAddress.lastIndexOf("\\");
		int indexOfSlash = pathWithoutHostAddress.lastIndexOf("/");
		if (indexOfBackSlash != -1 || indexOfSlash != -1) {
			fileName = pathWithoutHostAddress.substring(Math.max(indexOfBackSlash, indexOfSlash) + 1);
		} else {
			fileName = pathWithoutHostAddress;
		}
		return fileName;
	}

	/**
	 * The step is named after the handler's simple class name with underscores turned into dots,
	 * e.g. a class Table_Group gives "Table.Group"; the description repeats that name except for
	 * LetVariableHandler steps.
	 */
	public static MIRDataSet createStepClassifier(TransformationHandlerBase bridge, MIRNamespace parentNamespace) {
		String bridgeName = bridge.getClass().getSimpleName().replace("_", ".");
		MIRDataSet mirDataSet = TabularModelUtil.createStepClassifier(bridgeName, parentNamespace);
		if (!(bridge instanceof LetVariableHandler)) {
			mirDataSet.setDescription(bridgeName);
		}
		return mirDataSet;
	}
	
	/**
	 * Builds the first step over a dimension table: the table becomes the step's source
	 * classifier, and each regular column gets a same-named step column mapped back to it.
	 * Measures, rowNumber columns, star columns and columns already fed by an operation are left
	 * out by getRegularColumns.
	 */
	public static MIRDataSet createStepClassifier(MIRDimension mirTable, MIRNamespace parentNamespace) {
		MIRDataSet mirStepDataSet = TabularModelUtil.createStepClassifier(mirTable.getName(), parentNamespace);
		PowerQueryStepSummarizer.addStep(mirStepDataSet);
		MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(mirStepDataSet, true), mirTable);
		List<MIRFeature> mirTableRegularColumnList = getRegularColumns(mirTable);
		for (MIRFeature mirTableRegularColumn : mirTableRegularColumnList) {
			MIRFeature mirStepColumn = getStepColumn(mirStepDataSet, MIRBridgeLib.getPhysicalName(mirTableRegularColumn), true);
			MIRFeatureMap destinationOfFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(mirStepColumn, true);
			MIRBridgeLib.addSourceFeature(destinationOfFeatureMap, mirTableRegularColumn);
		}
		return mirStepDataSet;
	}

	/**
	 * For a single column the step gets only a star column, whose one source is that column; the
	 * source classifier is the column's owning classifier, not the column.
	 */
	public static MIRDataSet createStepClassifier(MIRDataAttribute mirTableColumn, MIRNamespace parentNamespace) {
		MIRDataSet mirStepDataSet = TabularModelUtil.createStepClassifier(mirTableColumn.getName(), parentNamespace);
		PowerQueryStepSummarizer.addStep(mirStepDataSet);
		MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(mirStepDataSet, true), mirTableColumn.getClassifier());
		MIRFeature mirStepColumnStar = getStepColumn(mirStepDataSet, "*", true);
		TabularModelUtil.setStar(mirStepColumnStar);
		connectColumns(mirTableColumn, mirStepColumnStar);
		return mirStepDataSet;
	}	

	/**
	 * Lookup goes through the bracket- and case-tolerant getStepColumnByName, so "[Amount]" finds
	 * a column named "Amount". Null is returned when nothing matches and creation is off, or when
	 * the name is empty.
	 */
	public static MIRFeature getStepColumn(MIRDataSet mirStepDataSet, String stepColumnName, boolean createIfMissing) {
		MIRFeature mirStepColumn = Util.getStepColumnByName(mirStepDataSet, stepColumnName);
		if ((mirStepColumn == null) && createIfMissing && (!stepColumnName.isEmpty())) {
			mirStepColumn = new MIRDataAttribute();
			mirStepColumn.setName(stepColumnName);
			mirStepDataSet.addFeatureUniqueName(mirStepColumn);
			// The position is the feature count read after the add, so positions follow the order
			// of creation.
			mirStepColumn.setPosition((short) mirStepDataSet.getFeatureCount());
			if (stepColumnName.equals("*")) {
				TabularModelUtil.setStar(mirStepColumn);
			}
		}
		return mirStepColumn;
	}
	
	/**
	 * A feature counts as a star when its physical name is "*" or it carries lineage option 256,
	 * as tested by isStar.
	 */
	public static List<MIRFeature> getStarFeatures(MIRClassifier mirStepClassifier) {
		List<MIRFeature> mirMrStarFeatureList = new ArrayList<>();
		for (MIRFeature mirTopLevelFeature : (SortedSet<MIRFeature>) (SortedSet) mirStepClassifier.getFeatures()) {
			if (Util.isStar(mirTopLevelFeature)) {
				mirMrStarFeatureList.add(mirTopLevelFeature);
			}
		}
		return mirMrStarFeatureList;
	}

	/**
	 * Returns a new list that is empty when the column has no destination feature map; the map is
	 * looked up with the flag false.
	 */
	public static List<MIRFeature> getSourceFeatures(MIRFeature mirTableColumn) {
		List<MIRFeature> mirSourceOfFeatureList = new ArrayList<>();
		MIRFeatureMap mirFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(mirTableColumn, false);
		if (mirFeatureMap != null) {
			mirSourceOfFeatureList.addAll(mirFeatureMap.getSourceFeatures());
		}
		return mirSourceOfFeatureList;
	}
	
	/**
	 * Same lookup as getSourceFeatures, but collects the map's control features instead of its
	 * source features.
	 */
	public static List<MIRFeature> getSourceControlFeatures(MIRFeature mirTableColumn) {
		List<MIRFeature> mirSourceControlOfFeatureList = new ArrayList<>();
		MIRFeatureMap mirFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(mirTableColumn, false);
		if (mirFeatureMap != null) {
			mirSourceControlOfFeatureList.addAll(mirFeatureMap.getControlFeatures());
		}
		return mirSourceControlOfFeatureList;
	}
	
	/**
	 * Compares only the text after the last dot, e.g. ("Sales.[Amount]", "amount") gives true; a
	 * first argument with no dot gives false even if it equals the second.
	 */
	public static boolean compareNameSuffix(String sourceTableProperty, String tableColumnProperty) {
		int indexOfDot = sourceTableProperty.lastIndexOf(".");
		if (indexOfDot != -1) {
			String sourceTableRelativePropertyProperty = sourceTableProperty.substring(indexOfDot + 1);
			return compareNameToken(sourceTableRelativePropertyProperty, tableColumnProperty);
		}
		return false;
	}

	/**
	 * Case-insensitive, and brackets are allowed only around the first argument: ("[sales]",
	 * "Sales") is true but ("Sales", "[Sales]") is false.
	 */
	public static boolean compareNameToken(String sourceTableRelativePropertyProperty, String tableColumnProperty) {
		if (sourceTableRelativePropertyProperty.equalsIgnoreCase("[" + tableColumnProperty + "]")
				|| sourceTableRelativePropertyProperty.equalsIgnoreCase(tableColumnProperty)) {
			return true;
		}
		return false;
	}

	/**
	 * Besides a case-insensitive full match, two dotted names also match when their prefixes
	 * before the last dot are equal and the first one ends in ALLMEMBERS or [ALLMEMBERS]. For
	 * example "[Date].[Year].ALLMEMBERS" matches "[Date].[Year].[2020]"; the second name's last
	 * token is never examined.
	 */
	public static boolean compareNames(String sourceTableRelativePropertyName, String tableColumnName) {
		if (sourceTableRelativePropertyName.equalsIgnoreCase(tableColumnName)) {
			return true;
		}
		int indexOfDotSourceTableProperty = sourceTableRelativePropertyName.lastIndexOf(".");
		int indexOfDotTableColumn = tableColumnName.lastIndexOf(".");
		if (indexOfDotSourceTableProperty != -1 && indexOfDotTableColumn != -1) {
			String sourceTableRelativePropertyNamePrefix = sourceTableRelativePropertyName.substring(0, indexOfDotSourceTableProperty);
			String sourceTableRelativePropertyNameToken = sourceTableRelativePropertyName.substring(indexOfDotSourceTableProperty + 1);
			String tableColumnPropertyNamePrefix = tableColumnName.substring(0, indexOfDotTableColumn);
			if (sourceTableRelativePropertyNamePrefix.equalsIgnoreCase(tableColumnPropertyNamePrefix)) {
				return compareNameToken(sourceTableRelativePropertyNameToken, Util.ALLMEMBERS);
			}
		}
		return false;
	}
		
	public static final String ALLMEMBERS = "ALLMEMBERS";
	
	/**
	 * Runs two passes over the features in set order and keeps the first hit: compareNames(feature
	 * name, requested name) first, then compareNameToken with the requested name as the possibly
	 * bracketed side. A hit in the first pass always wins over one in the second.
	 */
	private static MIRFeature getStepColumnByName(MIRDataSet mirStepDataSet, String columnName) {
		MIRFeature stepColumn = null;
		for (MIRFeature mirFeature : (SortedSet<MIRFeature>) (SortedSet) mirStepDataSet.getFeatures()) {
			if (compareNames(mirFeature.getName(), columnName)) {
				stepColumn = mirFeature;
				break;
			}
		}
		if (stepColumn == null) {
			for (MIRFeature mirFeature : (SortedSet<MIRFeature>) (SortedSet) mirStepDataSet.getFeatures()) {
				if (compareNameToken(columnName, mirFeature.getName())) {
					stepColumn = mirFeature;
					break;
				}
			}
		}
		return stepColumn;
	}
	
	/**
	 * Unlike getStepColumn, a new column created here by a name other than "*" is wired to the
	 * sources and control sources of every existing star column in the previous step. This lets a
	 * column that the step only exposed through "*" still trace back to the table columns behind
	 * it.
	 */
	public static MIRFeature getPreviousStepColumn(
			MIRDataSet previousStepClassifier, 
			String previousStepColumnName,
			boolean createIfMissing) {
		// The star list is collected before any column is added, so a newly created column is
		// never among its own sources.
		List<MIRFeature> starList = getStarFeatures(previousStepClassifier);
		MIRFeature mirStepColumn = getStepColumnByName(previousStepClassifier, previousStepColumnName);
		if (mirStepColumn == null && createIfMissing && (!previousStepColumnName.isEmpty())) {
			mirStepColumn = new MIRDataAttribute();
			mirStepColumn.setName(previousStepColumnName);
			previousStepClassifier.addFeatureUniqueName(mirStepColumn);
			mirStepColumn.setPosition((short) previousStepClassifier.getFeatureCount());
			if (!previousStepColumnName.equals("*") && (!starList.isEmpty())) {
				MIRFeatureMap mirMappingImplementation = MIRBridgeLib.getDestinationOfFeatureMap(mirStepColumn, true);
				for (MIRFeature mirTableColumn : starList) {
					for (MIRFeature sourceFeature : getSourceFeatures(mirTableColumn)) {
						MIRBridgeLib.addSourceFeature(mirMappingImplementation, sourceFeature);
					}
					for (MIRFeature sourceControlFeature : getSourceControlFeatures(mirTableColumn)) {
						MIRBridgeLib.addControlFeature(mirMappingImplementation, sourceControlFeature);
					}
				}
			}
		}
		return mirStepColumn;
	}
	
	/**
	 * Either test suffices: a feature named "*" counts as a star, and so does a feature carrying
	 * lineage option 256 whatever its name.
	 */
	public static boolean isStar(MIRFeature mirFeature) {
		return MIRBridgeLib.getPhysicalName(mirFeature).equals("*") || mirFeature.hasLineageOption(256);
	}
	
	/**
	 * The lookup honours the collation mode; when it returns null, a package is created and added
	 * whatever createIfMissing holds.
	 */
	public static MIRConnectionPackage createConnectionPackage(
			MIRStoreConnection returnedConnection,
			String connectionPackageName,
			boolean createIfMissing,
			CollationMode nameValueMode) {
		MIRConnectionPackage connectionPackage = (MIRConnectionPackage) (Object) MIRExpressionAnalyzerHelper.getItem(
				connectionPackageName, createIfMissing, returnedConnection.getConnectionPackages(), nameValueMode);
		if (connectionPackage == null) {
			connectionPackage = new MIRConnectionPackage();
			connectionPackage.setName(connectionPackageName);
			returnedConnection.addConnectionPackage(connectionPackage);
		}
		return connectionPackage;		
	}
	
	/**
	 * A table created here is a MIRClass with C++ class type 0 and marked persistent, added to the
	 * package before it is returned.
	 */
	public static MIRDatabaseTable createDatabaseTable(
			MIRConnectionPackage connectionPackage,
			String tableName,
			boolean createIfMissing,
			CollationMode nameValueMode) {
		MIRClassifier databaseTable = (MIRClassifier) MIRExpressionAnalyzerHelper.getItem(
				tableName, createIfMissing, connectionPackage.getNamespaceElements(), nameValueMode);
		if (databaseTable == null) {
			databaseTable = new MIRClass();
			databaseTable.setName(tableName);
			((MIRClass) databaseTable).setCppClassType((byte) 0);
			((MIRClass) databaseTable).setCppPersistent(true);
			connectionPackage.addNamespaceElement(databaseTable);
		}
		return (MIRDatabaseTable) databaseTable;		
	}
	
	public static MIRStoredProcedure createDatabaseProcedure(
			MIRConnectionPackage connectionPackage,
			String procedureName,
			boolean createIfMissing,
			CollationMode nameValueMode) {
		MIRStoredProcedure databaseProcedure = (MIRStoredProcedure) MIRExpressionAnalyzerHelper.getItem(
				procedureName, createIfMissing, connectionPackage.getNamespaceElements(), nameValueMode);
		if (databaseProcedure == null) {
			databaseProcedure = new MIRStoredProcedure();
			databaseProcedure.setName(procedureName);
			connectionPackage.addNamespaceElement(databaseProcedure);
		}
		return databaseProcedure;		
	}
	
	/**
	 * A cube created on a miss is a MIRDimension of type 0, added to the package's namespace
	 * elements.
	 */
	public static MIRClassifier createOlapCube(
			MIRConnectionPackage connectionPackage,
			String cubeName,
			boolean createIfMissing,
			CollationMode nameValueMode) {
		MIRClassifier databaseTable = (MIRClassifier) MIRExpressionAnalyzerHelper.getItem(
				cubeName, createIfMissing, connectionPackage.getNamespaceElements(), nameValueMode);
		if (databaseTable == null) {
		    databaseTable = new MIRDimension();
		    ((MIRDimension) databaseTable).setType((byte) 0);
		    databaseTable.setName(cubeName);
			connectionPackage.addNamespaceElement(databaseTable);
		}
		return databaseTable;		
	}
	
	/**
	 * Only elements of type 321 whose physical name equals the requested name exactly
	 * (case-sensitive) are reused; otherwise a new namespace is created under the parent.
	 */
	public static MIRConnectionNamespace getConnectionNamespace(
			MIRConnectionNamespace parentConnectionNamespace,
			String namepaceName) {
		MIRConnectionNamespace connectionNamespace = null;
		for (MIRNamespaceElement element : (SortedSet<MIRNamespaceElement>) (SortedSet) parentConnectionNamespace.getNamespaceElements()) {
			String elementNamespaceName = MIRBridgeLib.getPhysicalName(element);
			if (element.isInstanceOf((short) 321) && elementNamespaceName.equals(namepaceName)) {
				connectionNamespace = (MIRConnectionNamespace) element;
				break;
			}
		}
		if (connectionNamespace == null) {
			connectionNamespace = new MIRConnectionNamespace();
			connectionNamespace.setName(namepaceName);
			parentConnectionNamespace.addNamespaceElement(connectionNamespace);
		}
		return connectionNamespace;
	}
	
	/**
	 * Reuses an element of type 209 with the same physical name; a new file gets one delimited
	 * file descriptor and is added through the unique-name add.
	 */
	public static MIRFlatTextFile createFile(MIRConnectionNamespace parentConnectionNamespace, String fileName) {
		MIRFlatTextFile file = null;
		for (MIRNamespaceElement element : (SortedSet<MIRNamespaceElement>) (SortedSet) parentConnectionNamespace.getNamespaceElements()) {
			String elementNamespaceName = MIRBridgeLib.getPhysicalName(element);
			if (element.isInstanceOf((short) 209) && elementNamespaceName.equals(fileName)) {
				file = (MIRFlatTextFile) element;
				break;
			}
		}
		if (file == null) {
			file = new MIRFlatTextFile();
			file.setName(fileName);
			file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
			parentConnectionNamespace.addNamespaceElementUniqueName(file);
		}
		return file;
	}

	/**
	 * On a miss a column is created only when odbc is set and the owner is of type 13 or 209;
	 * otherwise null is returned. The new column's position is the feature count taken before the
	 * add, and its collation lineage option is set before it joins the table.
	 */
	public static MIRFeature createDatabaseColumn(
			MIRClassifier databaseTable,
			String columnName,
			boolean createIfMissing,
			CollationMode collationMode,
			boolean odbc) {
		MIRFeature tableColumn = (MIRFeature) MIRExpressionAnalyzerHelper.getItem(
				columnName, createIfMissing, databaseTable.getFeatures(), collationMode);
		if (tableColumn == null && odbc && (databaseTable.isInstanceOf((short) 13) || databaseTable.isInstanceOf((short) 209))) {
			tableColumn = new MIRAttribute();
			tableColumn.setName(columnName);
			tableColumn.setPosition((short) databaseTable.getFeatureCount());
			MIRExpressionAnalyzerHelper.setCollationLineageOption(tableColumn, createIfMissing, collationMode);
			databaseTable.addFeature(tableColumn);
		}
		return tableColumn;
	}	

	/**
	 * The classifier link is made first; the columns are then carried over in position order, so
	 * the current step creates them in the same order.
	 */
	public static void propagateFeatures(MIRDataSet previousStepDataSet, MIRDataSet currentStepDataSet) {
		MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(currentStepDataSet, true), previousStepDataSet);
		for (MIRFeature previousStepColumn : (List<MIRFeature>) (List) previousStepDataSet.getFeatureByPosition()) {
			propagateFeature(currentStepDataSet, previousStepColumn);
		}
	}
	
	/**
	 * Finds or creates the same-named column in the current step, replaces its type when the
	 * previous column has one, and adds the previous column as a source. The name must not be
	 * empty, since getStepColumn returns null for an empty name.
	 */
	public static void propagateFeature(MIRDataSet currentStepDataSet, MIRFeature previousStepColumn) {
		MIRFeature currentStepColumn = getStepColumn(currentStepDataSet, previousStepColumn.getName(), true);
		MIRType type = previousStepColumn.getType();
		if (type != null) {
			currentStepColumn.removeType();
			currentStepColumn.addType(type);
		}
		MIRFeatureMap mirFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(currentStepColumn, true);
		MIRBridgeLib.addSourceFeature(mirFeatureMap, previousStepColumn);
	}
	
	/**
	 * Goes through getPreviousStepColumn, so a column missing from the previous step is created
	 * there first, with its star lineage, before being carried forward.
	 */
	public static void propagateColumn(MIRDataSet previousStep, MIRDataSet currentStep, String previousStepColumnName) {
		MIRFeature previousStepColumn = getPreviousStepColumn(previousStep, previousStepColumnName, true);
		propagateFeature(currentStep, previousStepColumn);
	}
	
	/**
	 * The destination map is read before the feature is deleted and is then deleted as well, so
	 * the map that fed the column goes with it.
	 */
	public static void deleteColumn(MIRFeature mirFeature) {
		if (mirFeature != null) {
			MIRFeatureMap mirFeatureMap = mirFeature.getDestinationOfFeatureMap();
			mirFeature.delete();
			if (mirFeatureMap != null) {
				mirFeatureMap.delete();
			}
		}
	}
		
	/**
	 * The target's destination map is created when absent, and the source column is added to it.
	 */
	public static void connectColumns(MIRFeature sourceColumn, MIRFeature targetColumn) {
		MIRFeatureMap destinationOfFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(targetColumn, true);
		MIRBridgeLib.addSourceFeature(destinationOfFeatureMap, sourceColumn);
	}

	public static String removeEscapedCharacters(String queryString) {
		/*
		 * Replace the #(cr), #(lf) and #(tab) escape sequences with their
		 * characters and unescape doubled quotes.
		 */
		queryString = queryString.replace("#(cr)", "\r");
		queryString = queryString.replace("#(lf)", "\n");
		queryString = queryString.replace("#(tab)", "\t");
		// Doubled quotes are collapsed last, e.g. say ""hi""#(lf) becomes say "hi" followed by a
		// newline.
		queryString = queryString.replace("\"\"", "\"");
		return queryString;
	}
	
	/**
	 * Skips measures, features whose native type is "rowNumber", and features whose destination
	 * map has a non-empty operation. Of the rest, only dimension attributes that are not stars are
	 * kept.
	 */
	public static List<MIRFeature> getRegularColumns(MIRDimension classifier) {
		List<MIRFeature> featureList = new ArrayList<>();
		for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures()) {
			MIRFeatureMap mirMapFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, false);
			if (feature instanceof MIRMeasure 
					|| feature.getNativeType().equals("rowNumber")
					|| (mirMapFeatureMap != null && !mirMapFeatureMap.getOperation().isEmpty())
				) {
				continue;
			} else if ((feature instanceof MIRDimensionAttribute) && (!Util.isStar(feature))) {
				featureList.add(feature);
			}
		}
		return featureList;
	}
	
	/**
	 * The sheet name is an "Excel" property on element type 106; toCreate decides whether a
	 * missing property type may be added.
	 */
	private static MIRPropertyType getExcelSheetNameProperty(MIRModel rootModel, boolean toCreate) {
		return MIRUdpLib.fetchPropertyType(rootModel, (short) 106, "SheetName", (byte) 0, "Excel", "", "SQL_VARCHAR", toCreate, "");
	}
	
	public static void setExcelSheetName(MIRModel rootModel, MIRClassifier classifier, String sheetName) {
	    MIRPropertyType excelSheetNamePropertyType = getExcelSheetNameProperty(rootModel, true);
	    MIRUdpLib.setPropertyValue(excelSheetNamePropertyType, sheetName, classifier);
	}

	/**
	 * Reads with toCreate false and returns null when the model has no sheet-name property type,
	 * so reading never adds one.
	 */
	public static String getExcelSheetName(MIRModel rootModel, MIRClassifier classifier) {
		String propertyValue = null;
		MIRPropertyType excelSheetNamePropertyType = getExcelSheetNameProperty(rootModel, false);
		if (excelSheetNamePropertyType != null) {
			propertyValue = MIRUdpLib.getPropertyValueValue(excelSheetNamePropertyType, classifier);
		}
		return propertyValue;
	}

	/**
	 * Returns true only when the feature is neither a source nor a control of any feature or
	 * summary map, not a data control of any summary map, and not a supplier of any element map;
	 * one entry in any of these makes it false.
	 */
	public static boolean unusedDownstream(MIRFeature step) {
		boolean unused = true;
		unused &= step.getSourceOfFeatureMaps().isEmpty();
		unused &= step.getControlOfFeatureMaps().isEmpty();
		unused &= step.getSourceOfSummaryMaps().isEmpty();
		unused &= step.getControlOfSummaryMaps().isEmpty();
		unused &= step.getDataControlOfSummaryMaps().isEmpty();
		unused &= step.getSupplierOfElementMaps().isEmpty();
		return unused;
	}
}
