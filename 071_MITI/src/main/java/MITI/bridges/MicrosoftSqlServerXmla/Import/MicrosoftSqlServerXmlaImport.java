/*
 * Reads an XMLA database definition file and builds a MIRStoreModel from it. run decodes the
 * options, optionally copies the input to a backup directory, parses the XML and hands the
 * Database element to importModel. importDatabase then walks the DataSources, DataSourceViews
 * (delegated to DsvReader), Dimensions and Cubes sections in that order, because attributes and
 * measures are bound to DSV columns and cubes look up dimensions already placed in the Dimensions
 * package. Cubes take two passes: first each cube's own measure groups, MDX calculated members and
 * KPIs, then referenced measure groups and MDX parsing of feature map operations once every cube
 * exists. Instance fields such as model, dsvListPack, msAttributes and cubeNodes carry state
 * between these steps, and cleanup finally clears the lists and blanks native ids on several
 * element kinds.
 */
package MITI.bridges.MicrosoftSqlServerXmla.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.ConnectionStringParser;
import MITI.bridges.MicrosoftSqlServerDsv.Import.DsvReader;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRMicrosoftSqlServerXmla.MBI_SSXMLA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAliasClassifier;
import MITI.sdk.MIRAliasFeature;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRCube;
import MITI.sdk.MIRCubeDimensionAssociation;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRLevelKey;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRType;
import MITI.sdk.MIRUserDefinedPropertyType;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Bridge entry point: test checks that the input file is readable and run performs the full
 * import. Both call decodeOptions first, which sets filePath and backup.
 */
public class MicrosoftSqlServerXmlaImport extends JavaBridge implements ModelImport, ModelTest {
	/** name of calculated measure dimension */
	public static final String NAME_CALCULATED_MEASURES = "Calculated Measures";
	/**
	 * Name and native type of the per-cube package holding KPI dimensions; parseCubeMeasure finds
	 * the package again by this native type.
	 */
	public static final String NAME_KPIs = "KPIs";
	/**
	 * Name and native type of the package under each cube's design package that holds measure
	 * group dimensions and alias classifiers. processReferencedMeasureGroups and
	 * importReferenceCubeMeasureGroup look it up by this name.
	 */
	public static final String NAME_MEASUREGROUP_PACAKGE = "Measure Groups";
	/**
	 * Native type given to measure group dimensions and alias classifiers;
	 * importReferenceCubeMeasureGroup pairs it with the native id to skip a measure group that is
	 * already present.
	 */
	public static final String NAME_MEASUREGROUP_FACT = "MeasureGroup";
	/** reference to the log */
	private MIRLogger log = MIRLogger.getLogger();

	/** reference to the model */
	private MIRStoreModel model;

	/** reference to the DSV list design package */
	private MIRDesignPackage dsvListPack;
	/**
	 * Design package named Join Groups, created in importModel; like every design package, it is
	 * deleted at the end of importModel if no namespace element was added to it.
	 */
	private MIRDesignPackage imvJoinGroups;

	/** data type converter */
	private MIRDataTypeConverter dataTypeConverter;
	/** parsed dimensions */
	private java.util.List<MIRDimension> mirDimensions = new ArrayList<MIRDimension>();
	/**
	 * Every dimension attribute read by importDimAttribute, across all dimensions.
	 * findAttributeByID searches it when levels are built, so a dimension's attributes must be
	 * read before its hierarchies.
	 */
	private java.util.List<Attribute> msAttributes = new ArrayList<Attribute>();

	/**
	 * Cubes appended by importCube; cleared in cleanup.
	 */
	private java.util.List<MIRCube> mirCubes = new ArrayList<MIRCube>();

	/** id - MIRObject */
	private Map<String, MIRElement> id2Objects = new HashMap<String, MIRElement>();

	/** cubes node. Key is MIRCube and value is its DOM element */
	private Map<MIRCube, MIRDOMElement> cubeNodes = new TreeMap<MIRCube, MIRDOMElement>();

	/**
	 * Replaced by a new DsvReader for each data source view in importDatabase, so after the loop
	 * only the last reader is referenced here.
	 */
	private DsvReader dsvReader;

	/**
	 * Holder of XMLA tag names. run creates it just before importModel, so every method that reads
	 * X_TAG must run after that point.
	 */
	private XMLA X_TAG;

	/** input file path and backup directory */
	private String filePath, backup;

	/**
	 * Maps an XMLA AggregateFunction name to the byte stored as a measure's default aggregation. A
	 * name absent from the map leaves importCubeMeasureGroup's default of 0. Count maps to 2, the
	 * value importCubeMeasureGroup tests to emit COUNT(*) when no column is bound.
	 */
	private static Map<String, Byte> aggregationFunctionMapping = new HashMap<String, Byte>();
	static {
		aggregationFunctionMapping.put("Sum", (byte) 0);
		aggregationFunctionMapping.put("AverageOfChildren", (byte) 1);
		aggregationFunctionMapping.put("Count", (byte) 2);
		aggregationFunctionMapping.put("Min", (byte) 3);
		aggregationFunctionMapping.put("Max", (byte) 4);
		// This entry and all the ones after it share the value 7, so these functions are not told
		// apart by the default aggregation. The Aggregation UDP written by importCubeMeasureGroup
		// still keeps the original name.
		aggregationFunctionMapping.put("DistinctCount", (byte) 7);
		aggregationFunctionMapping.put("None", (byte) 7);
		aggregationFunctionMapping.put("ByAcount", (byte) 7);
		aggregationFunctionMapping.put("FirstChild", (byte) 7);
		aggregationFunctionMapping.put("LastChild", (byte) 7);
		aggregationFunctionMapping.put("FirstNonEmpty", (byte) 7);
		aggregationFunctionMapping.put("LastNonEmpty", (byte) 7);
	}

	/**
	 * Stores value as a user-defined property named key on owner, fetching or creating the
	 * property type for owner's element type in the root model. An empty value writes nothing, so
	 * a blank XML element leaves no property behind.
	 */
	private void addUDP(MIRElement owner, String key, String value) {
		if (value.length() > 0) {
			MIRUserDefinedPropertyType mirudpt = MIRUdpLib.fetchPropertyType(owner.getRootModel(), owner.getElementType(), key, (byte) 0, "BI", "", "SQL_VARCHAR",
					true);
			MIRUdpLib.setPropertyValue(mirudpt, value, owner);
		}
	}

	/**
	 * Reads the miscellaneous parameter string. A non-empty -restore value replaces the file
	 * option, and backup is not set on that path. Otherwise the file option gives the path and
	 * -backup names the backup directory. Throws when the chosen path does not exist, then
	 * initializes the connection manager with the same parameter string.
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException {
		String miscParams = options.getValue(MBI_SSXMLA.BP_MISCELLANEOUS);
		MiscParams params = MiscParams.parse(miscParams);

		String restorePath = params.getValue("-restore");
		if (restorePath == null || restorePath.isEmpty()) {
			filePath = options.getValue(MBI_SSXMLA.BP_FILE);
			backup = params.getValue("-backup");
		} else {
			filePath = restorePath;
		}

		File f = new File(filePath);
		if (!f.exists()) {
			throw new MIRException(new FileNotFoundException(filePath));
		}

		MIRConnectionManager.init(miscParams);
	}

	//
	//// ////////////////////////////////////////////////////////////////////////
	// ModelTest
	//

	@Override
	public boolean test(final BridgeOptions options) throws MIRException {
		// decodeOptions already throws when the path is missing, so the result only adds the
		// regular-file and readable conditions.
		decodeOptions(options);
		File file = new File(filePath);
		return file.exists() && file.isFile() && file.canRead();
	}

	//
	//// ////////////////////////////////////////////////////////////////////////
	// ModelImport
	//

	public MIRStoreModel run(final BridgeOptions options) throws MIRException {

		// Must come first: it sets filePath and backup, which the metadata origin, the file checks
		// and tryBackupInput all read.
		decodeOptions(options);

		// The model's data store and the type converter share this version.
		// getXMLADatatypeMappingInfo later uses the converter to turn XMLA DataType values into
		// import type names.
		MIRDataStoreVersion version = new MIRDataStoreVersion("MICROSOFT DSV", 9, 0, 0);
		dataTypeConverter = new MIRDataTypeConverter(version, "MICROSOFT DSV");
		model = new MIRStoreModel();
		MIRDataTypeLib.setDataStore(model, version);
		model.setStoreType((byte) 1);
		model.setSystemCase((byte) 2);
		model.setNativeType("AS Database");

		// Records where the model came from: XML format, UTF-8 encoding, the input path and the
		// bridge profile.
		final MIRMetadataOrigin mo = generateMetadataOrigin();
		mo.setFormatName("XML");
		mo.setEncoding("UTF-8");
		mo.setSource(filePath);
		mo.setProfileId(ProfileIds.MICROSOFT_SQL_SERVER_ASRS__ANALYSIS_SERVICES);
		model.addMetadataOrigin(mo);

		File file = new File(filePath);
		MBI_SSXMLA.MSG_PARSING_FILE.log(file.getPath());
		// decodeOptions only checked that the path exists, so a directory or an unreadable file is
		// rejected here with the bridge's own message.
		if (!file.exists() || !file.isFile() || !file.canRead()) {
			throw new MIRException(MBI_SSXMLA.MICROSOFT_XMLA_I_FILE_NOT_OPEN.getMessage(filePath));
		}

		// The backup is made before parsing, so a copy exists even if parsing or import later
		// throws.
		tryBackupInput(file);
		
		// The model's modification time is taken from the input file.
		MIRBridgeLib.setModelModificationTime(model, new File[] { file });

		final MIRDOM factory = new MIRDOM(log);
		MIRDOMElement root = factory.parseFile(file);
		// Must exist before importModel, since every tag lookup in the import goes through X_TAG.
		X_TAG = new XMLA(null);
		importModel(root);
		// Runs after the whole import, so every type created by getConcreteType and getBaseType is
		// present when types are factorized.
		MIRTypeLib.factorizeTypes(model);
		// Must come after import. It blanks native ids that the import used for matching, for
		// example in findDimensionByID, bindDimFeature and importReferenceCubeMeasureGroup.
		cleanup();

		// importModel sets the model name from the Database element's Name. When that Name is
		// empty the file name is used, e.g. an input sales.xmla gives the model name sales.xmla.
		if (model.getName().isEmpty()) {
			model.setName(file.getName());
		}
		return model;
	}

	//
	//// ////////////////////////////////////////////////////////////////////////
	// ModelImport private methods
	//

	private void cleanup() {
		// Only these lists are cleared; id2Objects and cubeNodes keep their entries.
		mirCubes.clear();
		mirDimensions.clear();
		msAttributes.clear();

		// Clean unique NativeId elements
		if (model != null) {
			// Five passes follow, one per element type code handed to ObjectCollector. Each pass
			// collects every element of that type in the model and blanks its native id.
			ObjectCollector oc = new ObjectCollector(new short[] { 75 });
			oc.collect(model);
			Iterator<MIRElement> iter = oc.getObjects().iterator();
			while (iter.hasNext()) {
				MIRElement element = iter.next();
				element.setNativeId("");
			}

			ObjectCollector oc1 = new ObjectCollector(new short[] { 20 });
			oc1.collect(model);
			Iterator<MIRElement> iter1 = oc1.getObjects().iterator();
			while (iter1.hasNext()) {
				MIRElement element = iter1.next();
				element.setNativeId("");
			}

			ObjectCollector oc2 = new ObjectCollector(new short[] { 77 });
			oc2.collect(model);
			Iterator<MIRElement> iter2 = oc2.getObjects().iterator();
			while (iter2.hasNext()) {
				MIRElement element = iter2.next();
				element.setNativeId("");
			}

			ObjectCollector oc3 = new ObjectCollector(new short[] { 76 });
			oc3.collect(model);
			Iterator<MIRElement> iter3 = oc3.getObjects().iterator();
			while (iter3.hasNext()) {
				MIRElement element = iter3.next();
				element.setNativeId("");
			}

			ObjectCollector oc4 = new ObjectCollector(new short[] { 9 });
			oc4.collect(model);
			Iterator<MIRElement> iter4 = oc4.getObjects().iterator();
			while (iter4.hasNext()) {
				MIRElement element = iter4.next();
				element.setNativeId("");
			}
		}
	}

	/**
	 * Indexes an element by its current native id; a later element with the same id replaces the
	 * earlier entry. Hierarchies and levels are registered after their id is cleared, so they all
	 * share one key.
	 */
	private void registerObjectNativeId(MIRElement object) {
		id2Objects.put(object.getNativeId(), object);
	}

	/**
	 * Finds the Database element in one of three layouts: a Create command wrapping
	 * ObjectDefinition/Database, a Batch whose first Alter wraps ObjectDefinition/Database, or a
	 * root element that is the database itself.
	 */
	private void importModel(final MIRDOMElement domRoot) throws MIRException {
		MIRDOMElement database = null;

		if (domRoot.getTagName().equals(X_TAG.x_Create)) {
			MIRDOMElement ObjectDefinition = domRoot.getFirstElement(X_TAG.x_ObjectDefinition);
			if (ObjectDefinition != null) {
				database = ObjectDefinition.getFirstElement(X_TAG.x_Database);
			}
		} else if (domRoot.getTagName().equals(X_TAG.x_Batch)) {
			MIRDOMElement AlterNode = domRoot.getFirstElement(X_TAG.x_Alter);
			if (AlterNode != null) {
				MIRDOMElement ObjectDefinition = AlterNode.getFirstElement(X_TAG.x_ObjectDefinition);
				if (ObjectDefinition != null) {
					database = ObjectDefinition.getFirstElement(X_TAG.x_Database);
				}
			}
		} else {
			database = domRoot;
		}

		// Schema that receives every top-level dimension as an imported namespace element, and
		// that importDatabase keeps when it deletes the other OLAP schemas.
		final MIROlapSchema dataPkg = new MIROlapSchema();

		importCommonProperties(database, dataPkg);
		// The schema keeps the Database element's native id and description but not its name.
		dataPkg.setName("");
		model.addDataPackageUniqueName(dataPkg);
		// Temporary value; the model name is overwritten from the Database element a few steps
		// below.
		model.setName(dataPkg.getName());
		registerObjectNativeId(dataPkg);

		MBI_SSXMLA.MICROSOFT_XMLA_I_IMPORT_MODEL.log(log, model.getName());

		// Join Groups is created before the database is read, so the DSV import can find it in the
		// model's design packages.
		imvJoinGroups = new MIRDesignPackage();
		imvJoinGroups.setUserDefined(false);
		imvJoinGroups.setName("Join Groups");
		model.addDesignPackageUniqueName(imvJoinGroups);

		// The Transformations package is added after the model's own properties are set from the
		// Database element.
		MIRDesignPackage mirdp = new MIRDesignPackage();
		mirdp.setName("Transformations");
		mirdp.setUserDefined(false);

		// Sets the model's Name, ID and Description from the Database element, replacing the name
		// copied from the schema above.
		importCommonProperties(database, model);
		model.addDesignPackageUniqueName(mirdp);

		// Does all the real work; the rest of this method only tidies ids and removes empty
		// packages.
		importDatabase(database, dataPkg);

		// Clean unique NativeId elements
		Iterator<MIRStoreConnection> iter = model.getStoreConnections().iterator();
		// Connection and connection package ids are blanked only now, after importDatabase used
		// the DataSource ids to avoid duplicate connections. The native type of every connection
		// is set to DataSource.
		while (iter.hasNext()) {
			MIRStoreConnection sc = iter.next();
			sc.setNativeId("");
			sc.setNativeType("DataSource");
			Iterator<MIRConnectionPackage> iter1 = sc.getConnectionPackages().iterator();
			while (iter1.hasNext()) {
				MIRConnectionPackage scp = iter1.next();
				scp.setNativeId("");
			}
		}
		// Data package ids (the database schema and one schema per cube) are blanked after all
		// id-based lookups in importDatabase are done.
		Iterator<MIRDataPackage> iter2 = model.getDataPackages().iterator();
		while (iter2.hasNext()) {
			MIRDataPackage mdp = iter2.next();
			mdp.setNativeId("");
		}
		// Removes the data packages that ended up with no content.
		MIRBridgeLib.deleteEmptyDataPackages(model);

		// Empty design packages are collected first and deleted in a separate loop, so the
		// collection being iterated is not changed during iteration.
		List<MIRDesignPackage> mirdps = new ArrayList<MIRDesignPackage>();
		Iterator<MIRDesignPackage> iter3 = model.getDesignPackages().iterator();
		while (iter3.hasNext()) {
			MIRDesignPackage mdp = iter3.next();
			if (mdp.getNamespaceElementCount() == 0)
				mirdps.add(mdp);
		}
		Iterator<MIRDesignPackage> iter4 = mirdps.iterator();
		while (iter4.hasNext()) {
			MIRDesignPackage mdp = iter4.next();
			mdp.delete();
		}
	}

	/**
	 * import common properties
	 */
	private void importCommonProperties(final MIRDOMElement domElement, MIRElement mirElement) {
		// The ID child becomes the native id that the lookup helpers (findDimensionByID,
		// bindDimFeature, importReferenceCubeMeasureGroup) compare against.
		mirElement.setName(domElement.getFirstElementValue(X_TAG.x_Name));
		mirElement.setNativeId(domElement.getFirstElementValue(X_TAG.x_ID));
		mirElement.setDescription(domElement.getFirstElementValue(X_TAG.x_Description));
	}

	/**
	 * Translates an XMLA DataType string into an import type name through the converter built in
	 * run; callers pass the result to getConcreteType as the type name.
	 */
	private String getXMLADatatypeMappingInfo(String _datatype) {
		final String datatypeInfo = dataTypeConverter.getImportTypeName(_datatype);
		return datatypeInfo;
	}

	/**
	 * Returns the model's existing derived type with this name, or creates one with length 0,
	 * derived from the base type for the name's logical name, and adds it to the model. Because of
	 * the reuse, two attributes that map to the same type name share one MIRDerivedType, and the
	 * nativeDataType of the first caller is the one kept.
	 */
	private MIRConcreteType getConcreteType(String datatypeItem, String nativeDataType) {
		final String name = datatypeItem;

		MIRDerivedType derivedType;
		MIRType type = MIRTypeLib.getType(model, name, (short) 5);
		if (type != null) {
			derivedType = (MIRDerivedType) type;
		} else {
			derivedType = new MIRDerivedType();
			derivedType.setName(name);
			derivedType.setUserDefined(false);
			derivedType.setDataType(datatypeItem);
			derivedType.setLength(0);
			derivedType.setNativeDataType(nativeDataType);
			derivedType.setPhysicalName(MIRTypeLib.buildTypePhysicalName(derivedType));
			derivedType.addDerivedFromConcreteType(getBaseType(MIRBaseTypeList.getLogicalName(datatypeItem)));
			model.addType(derivedType);
		}

		return derivedType;
	}

	/** Get MIRBaseType object for the given string datatype. */
	private MIRBaseType getBaseType(final String datatypeItem) {
		// Looks for an existing base type first. When MIRTypeLib cannot create one for the name,
		// it falls back to the undefined base type. The containsType check keeps that fallback
		// from being added to the model twice.
		MIRType type = MIRTypeLib.getType(model, datatypeItem, (short) 4);
		if (type == null) {
			type = MIRTypeLib.createBaseType(datatypeItem);
			if (type == null) {
				type = MIRTypeLib.createBaseType("undefined");
			}

			if (!model.containsType(type))
				model.addType(type);
		}
		return (MIRBaseType) type;
	}

	/**
	 * Normalizes whitespace before handing the string to ConnectionStringParser: newlines,
	 * carriage returns and tabs become spaces, and runs of spaces collapse to one. For example,
	 * Provider=X;\n\tData Source=Y becomes Provider=X; Data Source=Y. Returns the parser's value
	 * for the named key.
	 */
	private String parseConnectionString(String connectionStr, String name) {
		connectionStr = connectionStr.replace("\n", " ");
		connectionStr = connectionStr.replace("\r", " ");
		connectionStr = connectionStr.replace("\t", " ");
		// Repeats until no double space remains, because a single replace pass turns four spaces
		// into two rather than one.
		while (connectionStr.indexOf("  ") != -1) {
			connectionStr = connectionStr.replace("  ", " ");
		}
		String result = new ConnectionStringParser(connectionStr).get(name);
		return result;
	}

	/**
	 * import Database
	 *
	 * @throws MIRException
	 */
	private void importDatabase(final MIRDOMElement database, final MIROlapSchema dataPackage) throws MIRException {
		// DataSources
		MIRDOMElement DataSources = database.getFirstElement(X_TAG.x_DataSources);
		// Each DataSource becomes one store connection, matched against existing connections by
		// native id so that a repeated ID reuses the first one. The name falls back to the ID when
		// Name is empty, the ID is kept as description, and the data store type is derived from
		// the connection string's Provider.
		if (DataSources != null) {
			Iterator<MIRDOMElement> iter = DataSources.getElements(X_TAG.x_DataSource).iterator();
			while (iter.hasNext()) {
				MIRDOMElement DataSource = (MIRDOMElement) iter.next();
				String _id = DataSource.getFirstElementValue(X_TAG.x_ID);
				String _name = DataSource.getFirstElementValue(X_TAG.x_Name);
				String _connectionString = DataSource.getFirstElementValue("ConnectionString");
				String provider = parseConnectionString(_connectionString, "Provider");

				MIRStoreConnection mirStoreConnection = null;
				Iterator<MIRStoreConnection> iters = model.getStoreConnections().iterator();
				while (iters.hasNext()) {
					MIRStoreConnection sc = iters.next();
					if (sc.getNativeId().equals(_id)) {
						mirStoreConnection = sc;
						break;
					}
				}
				if (mirStoreConnection == null) {
					mirStoreConnection = new MIRStoreConnection();
					mirStoreConnection.setName((!_name.isEmpty()) ? _name : _id);
					mirStoreConnection.setNativeId(_id);
					mirStoreConnection.setConnection(_connectionString);
					mirStoreConnection.setDescription(_id);
					MIRDataTypeLib.setDataStore(mirStoreConnection, DatabaseType.convert(provider));
					model.addStoreConnection(mirStoreConnection);
				}
			}
		}

		// DataSourceViews
		MIRDOMElement DataSourceViews = database.getFirstElement(X_TAG.x_DataSourceViews);
		// The DSV package is stored in dsvListPack before the views are read. bindDimFeature
		// searches it, and it stays null when the database has no DataSourceViews section.
		if (DataSourceViews != null) {
			MIRDesignPackage dsvPkg = new MIRDesignPackage();
			dsvPkg.setName("Data Source Views");
			dsvPkg.setNativeType("Data Source Views");
			dsvPkg.setUserDefined(true);
			model.addDesignPackageUniqueName(dsvPkg);

			dsvListPack = dsvPkg;
			MBI_SSXMLA.MICROSOFT_XMLA_I_IMPORT_DSVS.log(log);
			Iterator<MIRDOMElement> iter = DataSourceViews.getElements(X_TAG.x_DataSourceView).iterator();
			while (iter.hasNext()) {
				MIRDOMElement DataSourceView = (MIRDOMElement) iter.next();
				// A fresh DsvReader reads each view. A package it returns is added to the DSV
				// package only when it has no parent yet.
				dsvReader = new DsvReader(model, log, true, true);
				MIRDesignPackage mirDesignPackage = dsvReader.importDataSourceView(DataSourceView);
				if (mirDesignPackage != null && mirDesignPackage.getParent() == null)
					dsvPkg.addNamespaceElementUniqueName(mirDesignPackage);
			}

			// After the views are read, every data package of element type 140 other than the
			// database schema created in importModel is deleted. They are collected first so the
			// package set is not changed while it is iterated.
			List<MIROlapSchema> deletePkgs = new ArrayList<MIROlapSchema>();
			Iterator<MIRDataPackage> iter1 = model.getDataPackages().iterator();
			while (iter1.hasNext()) {
				MIRDataPackage mirdp = iter1.next();
				if (mirdp.getElementType() == 140 && mirdp != dataPackage) {
					deletePkgs.add((MIROlapSchema) mirdp);
					continue;
				}
			}
			Iterator<MIROlapSchema> iter2 = deletePkgs.iterator();
			while (iter2.hasNext()) {
				MIROlapSchema mdp = iter2.next();
				mdp.delete();
			}

		}

		// Dimensions
		MBI_SSXMLA.MICROSOFT_XMLA_I_IMPORT_DIMENSIONS.log(log);
		// The Dimensions package is created even when the database has no Dimensions section, so
		// importCube always has a package to search. If it stays empty, importModel removes it at
		// the end.
		MIRDesignPackage dimsPkg = new MIRDesignPackage();
		dimsPkg.setName("Dimensions");
		dimsPkg.setNativeType("Dimensions");
		dimsPkg.setUserDefined(true);
		model.addDesignPackageUniqueName(dimsPkg);
		MIRDOMElement Dimensions = database.getFirstElement(X_TAG.x_Dimensions);
		MIRDimension mirDimension;
		if (Dimensions != null) {
			Iterator<MIRDOMElement> iter = Dimensions.getElements(X_TAG.x_Dimension).iterator();
			while (iter.hasNext()) {
				MIRDOMElement Dimension = (MIRDOMElement) iter.next();
				// Dimensions must be imported before cubes, because importCube resolves each cube
				// dimension's DimensionID against this package.
				mirDimension = importDimension(Dimension, dataPackage);
				dimsPkg.addNamespaceElementUniqueName(mirDimension);
			}
		}

		// Cubes
		MIRDOMElement Cubes = database.getFirstElement(X_TAG.x_Cubes);
		if (Cubes != null) {
			MBI_SSXMLA.MICROSOFT_XMLA_I_IMPORT_CUBES.log(log);
			MIRDesignPackage cubesPkg = new MIRDesignPackage();
			cubesPkg.setName("Cubes");
			cubesPkg.setNativeType("Cubes");
			cubesPkg.setUserDefined(true);
			model.addDesignPackageUniqueName(cubesPkg);

			// First pass: import every cube and collect it. A reference to a cube that appears
			// later in the file cannot be resolved yet, which is why the second loop below
			// revisits measure groups.
			List<MIRCube> mircubs = new ArrayList<MIRCube>();
			Iterator<MIRDOMElement> iter = Cubes.getElements(X_TAG.x_Cube).iterator();
			while (iter.hasNext()) {
				MIRDOMElement Cube = (MIRDOMElement) iter.next();
				MIRCube mirCube = importCube(Cube, cubesPkg, dimsPkg, model);
				mircubs.add(mirCube);
			}
			Iterator<MIRCube> mirCubeIterator = mircubs.iterator();
			while (mirCubeIterator.hasNext()) {
				MIRCube mirCube = (MIRCube) mirCubeIterator.next();
				// Second pass over all cubes: retries referenced measure groups now that every
				// cube exists (aliases already added are skipped by native id), then parses the
				// MDX operations of the cube's dimension features.
				processReferencedMeasureGroups((MIRDOMElement) cubeNodes.get(mirCube), mirCube);
				parseCubeMeasure(mirCube);
			}
			// Walks the direct children of each cube's design package and hands those that pass
			// the type check to bindVirtualDimension, which copies flags from mapped source
			// features.
			Iterator<MIRNamespaceElement> iterator = cubesPkg.getNamespaceElements().iterator();
			while (iterator.hasNext()) {
				MIRNamespaceElement element = iterator.next();

				if (element.isInstanceOf((short) 9)) {
					Iterator<MIRNamespaceElement> iterElements = ((MIRDesignPackage) element).getNamespaceElements().iterator();
					while (iterElements.hasNext()) {
						MIRNamespaceElement element2 = iterElements.next();
						if (element2.isInstanceOf((short) 87))
							bindVirtualDimension((MIRDimension) element2);
					}
				}
			}

			// For each element the code casts to MIRCube, every measure with a feature map takes
			// its optional flag from the map's first source feature when that source is a measure.
			// A measure whose map has no source becomes optional; a measure without a feature map
			// is left as is.
			Iterator<MIRNamespaceElement> iteratorx = cubesPkg.getNamespaceElements().iterator();
			while (iteratorx.hasNext()) {
				MIRNamespaceElement element = iteratorx.next();

				if (element.isInstanceOf((short) 9)) {
					Iterator<MIRNamespaceElement> iterElements = ((MIRDesignPackage) element).getNamespaceElements().iterator();
					while (iterElements.hasNext()) {
						MIRNamespaceElement element2 = iterElements.next();
						if (element2.isInstanceOf((short) 85)) {
							Iterator<MIRFeature> iterator2 = ((MIRCube) element2).getFeatures().iterator();
							while (iterator2.hasNext()) {
								MIRFeature mirFeature = iterator2.next();
								if (mirFeature.isInstanceOf((short) 97)) {
									MIRFeatureMap featureMap = mirFeature.getDestinationOfFeatureMap();
									if (featureMap == null) {
										continue;
									}
									MIRFeature sourceFeature = null;
									if (featureMap.getSourceFeatureCount() >= 1) {
										sourceFeature = (MIRFeature) featureMap.getSourceFeatures().first();
									}
									if (sourceFeature != null) {

										if (sourceFeature.isInstanceOf((short) 97)) {
											((MIRMeasure) mirFeature).setOptional(((MIRMeasure) sourceFeature).getOptional());
										}
									} else {
										((MIRMeasure) mirFeature).setOptional(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * import Dimension
	 */
	private MIRDimension importDimension(final MIRDOMElement Dimension, final MIROlapSchema dataPackage) {
		// Builds a dimension from a Dimension element with its attributes and hierarchies, then
		// registers it in mirDimensions, id2Objects and the database schema.
		MIRDimension dimension = new MIRDimension();
		importCommonProperties(Dimension, dimension);
		dimension.setNativeType("Dimension");

		MBI_SSXMLA.MICROSOFT_XMLA_I_IMPORT_DIMENSION.log(log, dimension.getName());
		String datasourceviewid = "";
		MIRDOMElement Source = Dimension.getFirstElement(X_TAG.x_Source);
		if (Source != null) {
			datasourceviewid = Source.getFirstElementValue(X_TAG.x_DataSourceViewID);
		}
		// The classifier map's operation temporarily holds the DSV id, so that importDimAttribute
		// can pass it to bindDimFeature through cm.getOperation(). Afterwards it is reset to
		// empty, or the map is deleted when no attribute got bound to a DSV table.
		MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(dimension, true);
		cm.setOperation(datasourceviewid);
		MIRDOMElement Attributes = Dimension.getFirstElement(X_TAG.x_Attributes);
		if (Attributes != null) {
			// Attribute positions follow XML order: 0 for the first Attribute, 1 for the next, and
			// so on.
			short n = 0;
			Iterator<MIRDOMElement> iter = Attributes.getElements(X_TAG.x_Attribute).iterator();
			while (iter.hasNext()) {
				MIRDOMElement Attribute = (MIRDOMElement) iter.next();
				importDimAttribute(Attribute, dimension, cm, n++);
			}
		}
		if (cm.getSourceClassifierCount() == 0) {
			cm.delete();
		} else {
			cm.setOperation("");
		}
		MIRDOMElement Hierarchies = Dimension.getFirstElement(X_TAG.x_Hierarchies);
		if (Hierarchies != null) {
			// Each Hierarchy becomes a MIRHierarchy whose levels are chained by associations
			// numbered by position; the first association is the top and the last is the bottom.
			// For example, levels Year, Quarter, Month get positions 0, 1 and 2, with Year on top
			// and Month at the bottom.
			Iterator<MIRDOMElement> iters = Hierarchies.getElements(X_TAG.x_Hierarchy).iterator();
			while (iters.hasNext()) {
				MIRDOMElement Hierarchy = (MIRDOMElement) iters.next();
				MIRHierarchy mh = new MIRHierarchy();
				mh.setType((byte) 0);
				importCommonProperties(Hierarchy, mh);
				mh.setNativeId("");
				MIRDOMElement Levels = Hierarchy.getFirstElement(X_TAG.x_Levels);

				MIRLevel mirLevel = null;
				short n = 0;
				MIRHierarchyLevelAssociation mirHierarchyLevelAssociation = null;
				if (Levels != null) {
					Iterator<MIRDOMElement> iter = Levels.getElements(X_TAG.x_Level).iterator();
					while (iter.hasNext()) {
						MIRDOMElement Level = (MIRDOMElement) iter.next();
						// importLevel returns any level of the same name already on this
						// dimension, so a level shared by two hierarchies is one object with two
						// associations.
						MIRLevel interMirLevel = importLevel(Level, dimension);
						if (interMirLevel == null) {
							continue;
						}
						// The level is detached from any previous dimension before being attached
						// to this one.
						if (interMirLevel.getDimension() != null)
							interMirLevel.removeDimension();
						interMirLevel.addDimension(dimension);
						mirHierarchyLevelAssociation = new MIRHierarchyLevelAssociation();
						mirHierarchyLevelAssociation.addHierarchy(mh);
						mirHierarchyLevelAssociation.addLevel(interMirLevel);
						mirHierarchyLevelAssociation.setPosition(n++);
						// mirLevel is still null only for the first level of this hierarchy, which
						// makes that association the top one.
						if (mirLevel == null)
							mh.addTopHierarchyLevelAssociation(mirHierarchyLevelAssociation);
						mirLevel = interMirLevel;
					}
				}
				if (mirHierarchyLevelAssociation != null)
					mh.addBottomHierarchyLevelAssociation(mirHierarchyLevelAssociation);
				registerObjectNativeId(mh);
				dimension.addHierarchy(mh);
				// Each hierarchy replaces the previous default, so the last Hierarchy in the XML
				// ends up as the dimension's default hierarchy.
				if (dimension.getDefaultHierarchy() != null)
					dimension.removeDefaultHierarchy();
				dimension.addDefaultHierarchy(mh);
			}
		}
		String type = Dimension.getFirstElementValue("Type");
		// Only a Type of Time, in any letter case, gives type 1; every other value gives 2.
		dimension.setType(type.equalsIgnoreCase("Time") ? (byte) 1 : (byte) 2);
		mirDimensions.add(dimension);
		registerObjectNativeId(dimension);
		dataPackage.addImportedNamespaceElementUniqueName(dimension);
		return dimension;
	}

	/**
	 * Records an Attribute helper for later level building. When the XML attribute has a usable
	 * source column, it also creates a positioned MIRDimensionAttribute, typed and bound to the
	 * DSV column.
	 */
	private void importDimAttribute(final MIRDOMElement pAttribute, MIRDimension parentDimension, MIRClassifierMap cm, short pos) {
		Attribute mirobj = new Attribute();
		mirobj.name = pAttribute.getFirstElementValue(X_TAG.x_Name);
		mirobj.ID = pAttribute.getFirstElementValue(X_TAG.x_ID);
		mirobj.usage = pAttribute.getFirstElementValue(X_TAG.x_Usage);
		mirobj.description = pAttribute.getFirstElementValue(X_TAG.x_Description);
		mirobj.parentDimension = parentDimension;

		MIRDOMElement sourceAttribute = null;
		MIRDOMElement ValueColumn = pAttribute.getFirstElement(X_TAG.x_ValueColumn);
		MIRDOMElement NameColumn = pAttribute.getFirstElement(X_TAG.x_NameColumn);
		MIRDOMElement KeyColumns = pAttribute.getFirstElement(X_TAG.x_KeyColumns);

		// Source column preference is ValueColumn, then NameColumn, then only the first KeyColumn.
		// For example, an attribute with a NameColumn and two KeyColumns takes its data type and
		// DSV binding from the NameColumn.
		if (ValueColumn != null) {
			sourceAttribute = ValueColumn;
		} else if (NameColumn != null) {
			sourceAttribute = NameColumn;
		} else if (KeyColumns != null) {
			Iterator<MIRDOMElement> iter = KeyColumns.getElements(X_TAG.x_KeyColumn).iterator();
			while (iter.hasNext()) {
				MIRDOMElement KeyColumn = (MIRDOMElement) iter.next();
				sourceAttribute = KeyColumn;
				break;
			}
		}
		if (sourceAttribute != null) {
			MIRDimensionAttribute mba = new MIRDimensionAttribute();
			mba.setPosition(pos);
			mba.setDescription(mirobj.description);
			mba.setName(mirobj.name);

			final String sDataType = sourceAttribute.getFirstElementValue(X_TAG.x_DataType);
			// The XMLA data type is mapped to an import type name, and that name selects or
			// creates the shared derived type.
			MIRConcreteType type = getConcreteType(getXMLADatatypeMappingInfo(sDataType), sDataType);
			mba.addType(type);

			parentDimension.addFeature(mba);
			registerObjectNativeId(mba);

			MIRDOMElement Source = sourceAttribute.getFirstElement(X_TAG.x_Source);
			if (Source != null) {
				// Table and column IDs are escaped with DsvReader.stringEscape before being
				// compared with DSV native ids.
				final String dsvTableID = DsvReader.stringEscape(Source.getFirstElementValue(X_TAG.x_TableID));
				final String dsvColumnID = DsvReader.stringEscape(Source.getFirstElementValue(X_TAG.x_ColumnID));
				// The DSV id parked in the classifier map operation by importDimension selects the
				// view to search.
				bindDimFeature(cm.getOperation(), mba, dsvTableID, dsvColumnID, cm.getOperation());
			}
			// This method fills only valueColumn on the helper, so addLevelAttribute builds level
			// attributes from valueColumn for these attributes.
			mirobj.valueColumn = mba;
		}

		// Relationships are stored only by AttributeID and resolved later in importLevel, since
		// the related attribute may come later in the XML. Visible is true only for the exact text
		// true.
		MIRDOMElement AttributeRelationships = pAttribute.getFirstElement(X_TAG.x_AttributeRelationships);
		if (AttributeRelationships != null) {
			Iterator<MIRDOMElement> iter = AttributeRelationships.getElements(X_TAG.x_AttributeRelationship).iterator();
			while (iter.hasNext()) {
				MIRDOMElement AttributeRelationship = (MIRDOMElement) iter.next();
				AttributeRelationship relationship = new AttributeRelationship();
				relationship.AttributeID = AttributeRelationship.getFirstElementValue(X_TAG.x_AttributeID);
				relationship.Name = AttributeRelationship.getFirstElementValue(X_TAG.x_Name);
				relationship.Visible = AttributeRelationship.getFirstElementValue(X_TAG.x_Visible).equals("true");
				mirobj.attributeRelationships.add(relationship);
			}
		}
		// The helper is kept even when no source column was found, so levels can still find it and
		// its relationships.
		msAttributes.add(mirobj);
	}

	/**
	 * Linear search of msAttributes that matches both the ID and the owning dimension by identity,
	 * so attributes with equal IDs in different dimensions stay distinct. Returns null when there
	 * is no match.
	 */
	private Attribute findAttributeByID(final String sID, MIRDimension parentDimension) {
		Iterator<Attribute> iter = msAttributes.iterator();
		while (iter.hasNext()) {
			Attribute attribute = iter.next();
			if (attribute.ID.equals(sID) && attribute.parentDimension == parentDimension) {
				return attribute;
			}
		}
		return null;
	}

	/**
	 * import Level
	 */
	private MIRLevel importLevel(final MIRDOMElement level, MIRDimension parentDimension) {
		// Reuses a level of the same Name already on the dimension, so the first hierarchy that
		// defines a level name fixes that level's attributes.
		MIRLevel mirLevel = (MIRLevel) parentDimension.getLevel(level.getFirstElementValue(X_TAG.x_Name));
		if (mirLevel != null)
			return mirLevel;

		// The source attribute is found in msAttributes, which importDimension fills from all
		// attributes before it reads any hierarchy.
		Attribute attribute = findAttributeByID(level.getFirstElementValue(X_TAG.x_SourceAttributeID), parentDimension);

		MIRLevel txmlLevel = new MIRLevel();
		importCommonProperties(level, txmlLevel);
		txmlLevel.setNativeId("");
		MIRLevelAttribute defaultLevelAttribute = null;

		// Adds level attributes for the source attribute first, then for each attribute it relates
		// to, in relationship order. Relationships whose AttributeID matches no attribute of this
		// dimension are skipped.
		if (attribute != null) {
			defaultLevelAttribute = addLevelAttribute(attribute, txmlLevel);
			Iterator<AttributeRelationship> iter = attribute.attributeRelationships.iterator();
			while (iter.hasNext()) {
				AttributeRelationship attributeRelationship = iter.next();
				Attribute refAttribute = findAttributeByID(attributeRelationship.AttributeID, parentDimension);
				if (refAttribute == null)
					continue;
				addLevelAttribute(refAttribute, txmlLevel);
			}
		}

		// The level key holds the last level attribute made for the source attribute itself, not
		// any made for related attributes.
		if (defaultLevelAttribute != null) {
			MIRLevelKey levelKey = new MIRLevelKey();
			levelKey.addLevelAttribute(defaultLevelAttribute);
			levelKey.addLevel(txmlLevel);
		}

		registerObjectNativeId(txmlLevel);
		return txmlLevel;
	}

	/**
	 * Creates one level attribute for the name column, one per key column and one for the value
	 * column, each at the level's current feature count. For example, on a level that already has
	 * 2 features, an attribute with only a value column adds one at position 2. The last one
	 * created is returned; if none is created, null is returned and passed as the new default.
	 */
	private MIRLevelAttribute addLevelAttribute(Attribute attribute, MIRLevel level) {
		MIRLevelAttribute defaultLevelAttribute = null;
		MIRLevelAttribute lastLevelAttribute = null;
		if (attribute.nameColumn != null) {
			MIRLevelAttribute levelAttribute = new MIRLevelAttribute();
			levelAttribute.setName(attribute.nameColumn.getName());
			levelAttribute.setPosition((short) level.getFeatureCount());
			level.addFeature(levelAttribute);
			levelAttribute.addDimensionAttribute(attribute.nameColumn);
			defaultLevelAttribute = levelAttribute;
			lastLevelAttribute = levelAttribute;
		}
		for (MIRDimensionAttribute key : attribute.keyColumns) {
			MIRLevelAttribute levelAttribute = new MIRLevelAttribute();
			levelAttribute.setName(key.getName());
			levelAttribute.setPosition((short) level.getFeatureCount());
			level.addFeature(levelAttribute);
			levelAttribute.addDimensionAttribute(key);
			defaultLevelAttribute = levelAttribute;
			lastLevelAttribute = levelAttribute;
		}
		if (attribute.valueColumn != null) {
			MIRLevelAttribute levelAttribute = new MIRLevelAttribute();
			levelAttribute.setName(attribute.valueColumn.getName());
			levelAttribute.setPosition((short) level.getFeatureCount());
			levelAttribute.addDimensionAttribute(attribute.valueColumn);
			level.addFeature(levelAttribute);
			defaultLevelAttribute = levelAttribute;
			lastLevelAttribute = levelAttribute;
		}
		if (level.getDefaultLevelAttribute() != null)
			level.removeDefaultLevelAttribute();
		// importLevel also calls this for related attributes, so the default that survives comes
		// from the last processed relationship, while the level key keeps the source attribute's.
		level.addDefaultLevelAttribute(defaultLevelAttribute);
		return lastLevelAttribute;
	}

	/**
	 * Searches only the direct children of dimsPkg for an element with the given native id and
	 * element type 87. It relies on ids that cleanup blanks later.
	 */
	private MIRDimension findDimensionByID(MIRDesignPackage dimsPkg, final String nativeId) {
		MIRDimension mirDim;
		Iterator<MIRNamespaceElement> iter = dimsPkg.getNamespaceElements().iterator();
		while (iter.hasNext()) {
			MIRNamespaceElement nse = iter.next();
			if (nse.getNativeId().equals(nativeId) && nse.getElementType() == 87) {
				mirDim = (MIRDimension) nse;
				return mirDim;
			}
		}
		return null;
	}

	/**
	 * Second-pass handler: for every measure group that has a Source element, it retries
	 * importReferenceCubeMeasureGroup under the cube's Measure Groups package, creating that
	 * package when the cube has none.
	 */
	private void processReferencedMeasureGroups(final MIRDOMElement cube, final MIRCube mirCube) {
		MIRDesignPackage measureGroupPkg = null;

		MIRDOMElement measureGroups = cube.getFirstElement(X_TAG.x_MeasureGroups);
		if (measureGroups != null) {
			java.util.List<MIRDOMElement> measureGroupList = measureGroups.getElements(X_TAG.x_MeasureGroup);

			if (measureGroupList.size() > 0) {
				MIRNamespaceElement nElem = mirCube.getNamespace().getNamespaceElement(NAME_MEASUREGROUP_PACAKGE);
				if (nElem.isInstanceOf((short) 9)) {
					measureGroupPkg = (MIRDesignPackage) nElem;
				}

				if (measureGroupPkg == null) {
					measureGroupPkg = new MIRDesignPackage();
					measureGroupPkg.setName(NAME_MEASUREGROUP_PACAKGE);
					measureGroupPkg.setNativeType(NAME_MEASUREGROUP_PACAKGE);
					measureGroupPkg.setUserDefined(false);
					mirCube.getNamespace().addNamespaceElement(measureGroupPkg);
				}

				Iterator<MIRDOMElement> iterMeasureGroup = measureGroupList.iterator();
				while (iterMeasureGroup.hasNext()) {
					MIRDOMElement MeasureGroup = iterMeasureGroup.next();
					MIRDOMElement Source = MeasureGroup.getFirstElement("Source");
					if (Source != null) {
						importReferenceCubeMeasureGroup(MeasureGroup, mirCube, measureGroupPkg);
					}
				}
			}
		}

	}

	/**
	 * helper function for better getting node values
	 * @param element
	 * @return
	 */
	private static String getNodeValue(final MIRDOMElement element) {
		// A missing element reads as the empty string, so callers can read optional children
		// without checks.
		if (element != null) {
			return element.getValue();
		}
		return "";
	}

	/**
	 * helper function for better getting child node values
	 * @param element
	 * @param elementName
	 * @return
	 */
	private static String getChildNodeValue(final MIRDOMElement element, final String elementName) {
		// Same null tolerance for both the parent and the named child.
		if (element != null) {
			return getNodeValue(element.getFirstElement(elementName));
		}
		return "";
	}

	/**
	 * import Cube
	 */
	private MIRCube importCube(final MIRDOMElement Cube, final MIRDesignPackage cubesPkg, final MIRDesignPackage dimsPkg, MIRStoreModel model) {

		// register MIROlapSchema as a database/schema for Cubes objects
		final MIROlapSchema olapSchema = new MIROlapSchema();
		// Each cube gets its own OLAP schema data package with the cube's Name and ID. The cube
		// and its dimension aliases are registered in it as imported elements.
		importCommonProperties(Cube, olapSchema);
		olapSchema.setNativeType("Cube");
		model.addDataPackage(olapSchema);
		registerObjectNativeId(olapSchema);

		MIRCube cube = new MIRCube();
		cube.setNativeType("Cube");
		// The DOM node is kept so that the second pass in importDatabase can revisit this cube's
		// measure groups.
		cubeNodes.put(cube, Cube);

		importCommonProperties(Cube, cube);

		String datasourceviewid = "";
		final MIRDOMElement Source = Cube.getFirstElement(X_TAG.x_Source);
		if (Source != null) {
			datasourceviewid = Source.getFirstElementValue(X_TAG.x_DataSourceViewID);
		}
		MBI_SSXMLA.MICROSOFT_XMLA_I_IMPORT_CUBE.log(log, cube.getName());
		// The cube's design package carries the cube's ID as native id.
		// importReferenceCubeMeasureGroup finds a referenced cube by comparing a measure group's
		// Source CubeID with it, ignoring case.
		MIRDesignPackage olapPack = new MIRDesignPackage();
		olapPack.setName(cube.getName());
		olapPack.setNativeType("Cube");
		olapPack.setNativeId(Cube.getFirstElementValue("ID"));
		cubesPkg.addNamespaceElementUniqueName(olapPack);
		olapPack.addNamespaceElementUniqueName(cube);
		

		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(cube, true);
		// As in importDimension, the DSV id is parked in the classifier map operation.
		// importCubeMeasureGroup reads it back through cube.getDestinationOfClassifierMap() as the
		// fallback view id.
		classifierMap.setOperation(datasourceviewid);

		final MIRDOMElement Perspectives = Cube.getFirstElement(X_TAG.x_Perspectives);

		// Each Perspective becomes a synonym of the cube, keeping its Name and ID.
		if (Perspectives != null) {
			Iterator<MIRDOMElement> iter = Perspectives.getElements(X_TAG.x_Perspective).iterator();
			while (iter.hasNext()) {
				MIRDOMElement Perspective = (MIRDOMElement) iter.next();
				final String sName = getChildNodeValue(Perspective, X_TAG.x_Name);
				final String sId = getChildNodeValue(Perspective, X_TAG.x_ID);
				MIRSynonym synonym = new MIRSynonym();
				synonym.setName(sName);
				synonym.setNativeId(sId);
				synonym.setNativeType(X_TAG.x_Perspective);
				cube.addSynonym(synonym);
			}
		}

		final MIRDOMElement Dimensions = Cube.getFirstElement(X_TAG.x_Dimensions);
		if (Dimensions != null) {
			Iterator<MIRDOMElement> iter = Dimensions.getElements(X_TAG.x_Dimension).iterator();
			while (iter.hasNext()) {
				MIRDOMElement Dimension = (MIRDOMElement) iter.next();

				// A cube dimension whose DimensionID matches no database dimension is skipped.
				String d_ID = Dimension.getFirstElementValue(X_TAG.x_DimensionID);
				MIRDimension d = findDimensionByID(dimsPkg, d_ID);
				if (d == null) {
					continue;
				}
				MIRCubeDimensionAssociation cda = new MIRCubeDimensionAssociation();
				importCommonProperties(Dimension, cda);
				cda.setNativeId("");
				// The physical name keeps the DimensionID, since the native id is cleared on the
				// line before.
				cda.setPhysicalName(d_ID);
				cda.addDimension(d);
				cube.addCubeDimensionAssociation(cda);

				// For each cube dimension, an alias classifier is placed in the cube's design
				// package and imported into the cube's schema, mapped to the database dimension.
				// It gets one alias feature per dimension feature, each mapped to that feature.
				MIRDesignPackage alaisPackage = olapPack;
				MIRDataPackage dataPackage = olapSchema;
				if (alaisPackage != null && dataPackage != null) {

					MIRAliasClassifier mac = new MIRAliasClassifier();
					mac.setName(cda.getName());
					mac.setNativeType("Dimension");
					mac.setDescription(cda.getDescription());
					alaisPackage.addNamespaceElementUniqueName(mac);
					dataPackage.addImportedNamespaceElementUniqueName(mac);

					classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(mac, true);
					MIRBridgeLib.addSourceClassifier(classifierMap, d);

					for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) d.getFeatures()) {
						MIRAliasFeature aliF = new MIRAliasFeature();
						aliF.setName(feature.getName());
						aliF.setDescription(feature.getDescription());
						mac.addFeature(aliF);

						MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(aliF, true);
						MIRBridgeLib.addSourceFeature(fm, feature);
					}

				}
			}
		}
		// Measure groups without a Source are imported directly. Those with a Source refer to
		// another cube; they are tried now and again in processReferencedMeasureGroups once all
		// cubes exist.
		MIRDesignPackage measurePack = null;

		MIRDOMElement measureGroups = Cube.getFirstElement(X_TAG.x_MeasureGroups);
		if (measureGroups != null) {
			java.util.List<MIRDOMElement> measureGroupList = measureGroups.getElements(X_TAG.x_MeasureGroup);

			if (measureGroupList.size() > 0) {
				measurePack = new MIRDesignPackage();
				measurePack.setName(NAME_MEASUREGROUP_PACAKGE);
				measurePack.setNativeType(NAME_MEASUREGROUP_PACAKGE);
				measurePack.setUserDefined(false);
				cube.getNamespace().addNamespaceElementUniqueName(measurePack);

				Iterator<MIRDOMElement> iterMeasureGroup = measureGroupList.iterator();
				while (iterMeasureGroup.hasNext()) {
					MIRDOMElement MeasureGroup = iterMeasureGroup.next();
					MIRDOMElement measureGroupSource = MeasureGroup.getFirstElement("Source");
					if (measureGroupSource == null) {
						importCubeMeasureGroup(MeasureGroup, cube, cube.getDestinationOfClassifierMap().getOperation(), measurePack);
					} else {
						importReferenceCubeMeasureGroup(MeasureGroup, cube, measurePack);
					}
				}
			}
		}
		mirCubes.add(cube);
		registerObjectNativeId(cube);
		olapSchema.addImportedNamespaceElementUniqueName(cube);
		// All calculated members from the MDX scripts go to one Calculated Measures dimension, in
		// its own package under the cube's design package. parseCubeMeasure later finds that
		// package by native type.
		MIRDOMElement mdxScripts = Cube.getFirstElement(X_TAG.x_MdxScripts);
		if (mdxScripts != null) {
			java.util.List<MIRDOMElement> mdxScriptList = mdxScripts.getElements(X_TAG.x_MdxScript);
			if (mdxScriptList.size() > 0) {
				MIRDesignPackage mdxPkg = new MIRDesignPackage();
				mdxPkg.setName(NAME_CALCULATED_MEASURES);
				mdxPkg.setNativeType(NAME_CALCULATED_MEASURES);
				mdxPkg.setUserDefined(false);
				olapPack.addNamespaceElementUniqueName(mdxPkg);

				MIRDimension dim = new MIRDimension();
				dim.setName(NAME_CALCULATED_MEASURES);
				dim.setNativeType(NAME_CALCULATED_MEASURES);
				mdxPkg.addNamespaceElementUniqueName(dim);
				classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dim, true);

				Iterator<MIRDOMElement> iter = mdxScriptList.iterator();
				while (iter.hasNext()) {
					MIRDOMElement mdxScript = (MIRDOMElement) iter.next();
					importCubeMdxScript(mdxScript, dim, cube);
				}
			}
		}
		// Each KPI becomes a dimension with four measures, Value, Goal, Status and Trend, whose
		// operations hold the KPI's MDX expressions.
		MIRDOMElement Kpis = Cube.getFirstElement(X_TAG.x_Kpis);
		if (Kpis != null) {
			java.util.List<MIRDOMElement> mdxKpiList = Kpis.getElements(X_TAG.x_Kpi);
			if (mdxKpiList.size() > 0) {
				MIRDesignPackage kpiPkg = new MIRDesignPackage();
				kpiPkg.setName(NAME_KPIs);
				kpiPkg.setNativeType(NAME_KPIs);
				kpiPkg.setUserDefined(false);
				olapPack.addNamespaceElementUniqueName(kpiPkg);

				Iterator<MIRDOMElement> iter = mdxKpiList.iterator();
				while (iter.hasNext()) {
					MIRDOMElement Kpi = iter.next();
					String kpiName = getChildNodeValue(Kpi, X_TAG.x_KpiName);
					String kpiDesc = getChildNodeValue(Kpi, X_TAG.x_Description);
					String kpiValue = getChildNodeValue(Kpi, X_TAG.x_KpiValue);
					String kpiGoal = getChildNodeValue(Kpi, X_TAG.x_KpiGoal);
					String kpiStatus = getChildNodeValue(Kpi, X_TAG.x_KpiStatus);
					String kpiTrend = getChildNodeValue(Kpi, X_TAG.x_KpiTrend);

					MIRDimension dim = new MIRDimension();
					dim.setName(kpiName);
					dim.setDescription(kpiDesc);
					dim.setType((byte) 0);
					dim.setNativeType("KPI");
					kpiPkg.addNamespaceElementUniqueName(dim);

					classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dim, true);

					// createMeasures gives both the KPI dimension measure and the cube measure the
					// prefixed name, and only the returned dimension measure is renamed. For
					// example, KPI Margin gives Value on its dimension but Margin Value on the
					// cube.
					MIRMeasure mme = createMeasures(kpiName + " Value", "", "KPI Value", "", (byte) 0, false, "Binary", kpiValue, dim, cube);
					mme.setName("Value");
					mme = createMeasures(kpiName + " Goal", "", "KPI Goal", "", (byte) 0, false, "Binary", kpiGoal, dim, cube);
					mme.setName("Goal");
					mme = createMeasures(kpiName + " Status", "", "KPI Status", "", (byte) 0, false, "Binary", kpiStatus, dim, cube);
					mme.setName("Status");
					mme = createMeasures(kpiName + " Trend", "", "KPI Trend", "", (byte) 0, false, "Binary", kpiTrend, dim, cube);
					mme.setName("Trend");
				}
			}
		}
		return cube;
	}

	/**
	 * Returns the first direct child whose native type matches exactly, or null.
	 */
	private MIRNamespaceElement getElementByNativeType(MIRNamespace namespace, String nativeType) {
		Iterator<MIRNamespaceElement> iterator = namespace.getNamespaceElements().iterator();
		while (iterator.hasNext()) {
			MIRNamespaceElement element = iterator.next();
			if (element.getNativeType().equals(nativeType))
				return element;
		}
		return null;
	}

	/**
	 * Uses one MdxParser for the cube's namespace and parses in the order calculated measures,
	 * KPIs, measure groups. A package that is not found is skipped by parsePackage.
	 */
	private void parseCubeMeasure(final MIRCube cube) throws MIRException {
		MdxParser parser = new MdxParser(log, (MIRStoreModel) cube.getRootModel(), (MIRPackage) (Object) cube.getNamespace());
		parsePackage(parser, (MIRDesignPackage) getElementByNativeType(cube.getNamespace(), NAME_CALCULATED_MEASURES));
		parsePackage(parser, (MIRDesignPackage) getElementByNativeType(cube.getNamespace(), NAME_KPIs));
		parsePackage(parser, (MIRDesignPackage) getElementByNativeType(cube.getNamespace(), NAME_MEASUREGROUP_PACAKGE));
	}

	/**
	 * Hands to the parser only the feature maps of elements that pass the type check and whose
	 * expression is still null.
	 */
	private void parsePackage(MdxParser parser, MIRDesignPackage pkg) throws MIRException {
		if (pkg != null) {
			Iterator<MIRNamespaceElement> iterator = pkg.getNamespaceElements().iterator();
			while (iterator.hasNext()) {
				MIRNamespaceElement element = iterator.next();
				if (element.isInstanceOf((short) 87)) {
					Iterator<MIRFeature> iterator2 = ((MIRDimension) element).getFeatures().iterator();
					while (iterator2.hasNext()) {
						MIRFeature mirFeature = iterator2.next();
						MIRFeatureMap featureMap = mirFeature.getDestinationOfFeatureMap();
						if (featureMap.getExpression() == null) {
							parser.parseFeatureMap(featureMap);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a dimension for a measure group and adds one dimension measure plus one cube measure
	 * for each Measure that has a nested Source/Source element.
	 */
	private void importCubeMeasureGroup(final MIRDOMElement measureGroup, final MIRCube mirCube, final String datasourceviewid, final MIRDesignPackage measureGroupPkg) {

		MIRDimension dimMeasureGroup = new MIRDimension();
		importCommonProperties(measureGroup, dimMeasureGroup);
		dimMeasureGroup.setUserDefined(true);
		dimMeasureGroup.setType((byte) 0);
		dimMeasureGroup.setNativeType(NAME_MEASUREGROUP_FACT);
		measureGroupPkg.addNamespaceElementUniqueName(dimMeasureGroup);

		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dimMeasureGroup, true);

		MIRDOMElement Source = measureGroup.getFirstElement(X_TAG.x_Source);
		// if the measure group defines no dataSourceViewID, the cube's one is used
		String parentDataSourceViewID = "";
		String parentDataSourceID = "";
		String parentCubeID = "";
		String parentMeasureGroupID = "";

		if (Source != null) {
			parentDataSourceViewID = Source.getFirstElementValue(X_TAG.x_DataSourceViewID);

			parentDataSourceID = Source.getFirstElementValue(X_TAG.x_DataSourceID);

			parentCubeID = Source.getFirstElementValue(X_TAG.x_CubeID);

			parentMeasureGroupID = Source.getFirstElementValue(X_TAG.x_MeasureGroupID);
		}
		MIRDOMElement Measures = measureGroup.getFirstElement(X_TAG.x_Measures);
		if (Measures != null) {
			Iterator<MIRDOMElement> iter = Measures.getElements(X_TAG.x_Measure).iterator();
			while (iter.hasNext()) {
				MIRDOMElement Measure = (MIRDOMElement) iter.next();
				MIRDOMElement subSource = Measure.getFirstElement(X_TAG.x_Source);
				// A Measure without a Source, or whose Source has no inner Source, produces no
				// measure at all.
				if (subSource == null)
					continue;

				MIRDOMElement Source1stSource = subSource.getFirstElement(X_TAG.x_Source);
				if (Source1stSource == null)
					continue;

				final String name = Measure.getFirstElementValue(X_TAG.x_Name);
				final String id = Measure.getFirstElementValue(X_TAG.x_ID);
				final String description = Measure.getFirstElementValue(X_TAG.x_Description);
				final String measureExpression = Measure.getFirstElementValue(X_TAG.x_MeasureExpression);
				String aggregateFunction = Measure.getFirstElementValue(X_TAG.x_AggregateFunction);
				byte defaultAggregation = 0;
				Byte defAggr;

				// A known AggregateFunction name is mapped through aggregationFunctionMapping, and
				// an unknown or empty one keeps 0. For example, Max gives 4 and LastChild gives 7.
				if (!aggregateFunction.isEmpty()) {
					defAggr = aggregationFunctionMapping.get(aggregateFunction);
					if (defAggr != null)
						defaultAggregation = defAggr.byteValue();
				} else {
					// an empty aggregate function is taken as "Sum"
					aggregateFunction = "Sum";
				}
				// Hidden only when Visible is exactly false.
				final boolean hide = Measure.getFirstElementValue(X_TAG.x_Visible).equals("false");
				String sMiddleDataType = Measure.getFirstElementValue(X_TAG.x_DataType);
				// Falls back to the data type of the measure's Source when the Measure element has
				// none.
				if (sMiddleDataType.isEmpty()) {
					sMiddleDataType = subSource.getFirstElementValue(X_TAG.x_DataType);
				}

				// The MeasureExpression becomes the operation of the dimension measure's feature
				// map.
				MIRMeasure measureAtFact = createMeasures(name, description, "", id, defaultAggregation, hide, sMiddleDataType, measureExpression, dimMeasureGroup, mirCube);

				// Always true here, because an empty value was replaced with Sum above; the UDP
				// keeps the function name even where the byte value is shared.
				if (!aggregateFunction.isEmpty()) {
					addUDP(measureAtFact, "Aggregation", aggregateFunction);
				}
				final String dataSourceViewID = parentDataSourceViewID;
				final String tableID = DsvReader.stringEscape(Source1stSource.getFirstElementValue(X_TAG.x_TableID));
				final String columnID = DsvReader.stringEscape(Source1stSource.getFirstElementValue(X_TAG.x_ColumnID));
				final String reference_measureID = Source1stSource.getFirstElementValue(X_TAG.x_MeasureID);

				// A Count measure with no column gets COUNT(*) as the operation of the dimension
				// measure's feature map and is not bound to any DSV column.
				if (columnID.isEmpty() && defaultAggregation == 2) {
					MIRFeatureMap fMap = measureAtFact.getDestinationOfFeatureMap();
					fMap.setOperation("COUNT(*)");
					continue;
				}

				// Only measures that do not reference another measure are bound to a DSV column.
				// The dsvDb string quotes the three parent ids, e.g. ids ds, c and mg give
				// "ds"."c"."mg".
				if (reference_measureID.isEmpty()) {
					final String dsvDb = "\"" + parentDataSourceID + "\".\"" + parentCubeID + "\".\"" + parentMeasureGroupID + "\"";
					bindDimFeature(!dataSourceViewID.isEmpty() ? dataSourceViewID : datasourceviewid, measureAtFact,
							tableID, columnID, dsvDb);
				}
			}
		}
	}

	/**
	 * Adds an alias classifier for a measure group whose Source names another cube's measure
	 * group. It mirrors that group's measures as alias features and adds cube measures for the
	 * ones listed here. It returns without changes when the referenced cube or its Measure Groups
	 * package is not found yet, or when this cube already holds a measure group with the same ID.
	 */
	private void importReferenceCubeMeasureGroup(final MIRDOMElement measureGroup, final MIRCube mirCube, final MIRDesignPackage measureGroupPkg) {
		MIRDOMElement Source = measureGroup.getFirstElement(X_TAG.x_Source);
		MIRDOMElement Measures = measureGroup.getFirstElement(X_TAG.x_Measures);
		String refCubeID = "";
		String refMeasureGroupID = "";

		if (Source != null) {
			refCubeID = Source.getFirstElementValue(X_TAG.x_CubeID);
			refMeasureGroupID = Source.getFirstElementValue(X_TAG.x_MeasureGroupID);
		}

		// locate MeasureGroups from reference cube
		MIRObject pObject = measureGroupPkg.getParent().getParent();
		MIRDesignPackage refMeasureGroup = null;
		if (pObject != null && pObject.isInstanceOf((short) 9)) {
			Iterator<MIRNamespaceElement> iterator = ((MIRDesignPackage) (Object) pObject).getNamespaceElements().iterator();
			while (iterator.hasNext()) {
				MIRNamespaceElement element = iterator.next();
				if (element.isInstanceOf((short) 9)) {
					MIRDesignPackage dp = (MIRDesignPackage) element;
					// Cube IDs are compared ignoring case.
					if (dp.getNativeId().equalsIgnoreCase(refCubeID)) {
						refMeasureGroup = (MIRDesignPackage) dp.getNamespaceElement(NAME_MEASUREGROUP_PACAKGE);
						break;
					}
				}
			}
		}
		if (refMeasureGroup == null)
			return;

		// This method runs in both cube passes, so a measure group already added with this ID ends
		// the call instead of creating a second alias.
		final String measureGroupID = measureGroup.getFirstElementValue(X_TAG.x_ID);
		Iterator<MIRNamespaceElement> iterator = measureGroupPkg.getNamespaceElements().iterator();
		while (iterator.hasNext()) {
			MIRNamespaceElement element = iterator.next();
			if (element.getNativeType().equals(NAME_MEASUREGROUP_FACT) && element.getNativeId().equals(measureGroupID))
				return;
		}
		final MIRAliasClassifier aliasClassifier = new MIRAliasClassifier();
		importCommonProperties(measureGroup, aliasClassifier);
		aliasClassifier.setNativeType(NAME_MEASUREGROUP_FACT);
		measureGroupPkg.addNamespaceElementUniqueName(aliasClassifier);
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(aliasClassifier, true);
		// The map's operation records the reference as cube id and group id joined by a dot, e.g.
		// Sales.Orders.
		classifierMap.setOperation(refCubeID + "." + refMeasureGroupID);

		Iterator<MIRNamespaceElement> iter = refMeasureGroup.getNamespaceElements().iterator();
		while (iter.hasNext()) {
			MIRNamespaceElement element = iter.next();
			// Find MeasureGroup = MIRDimension
			if (!element.isInstanceOf((short) 87))
				continue;
			MIRDimension refMGdim = (MIRDimension) element;
			// The referenced group is found by native id, ignoring case; this relies on ids that
			// cleanup blanks later.
			if (!refMGdim.getNativeId().equalsIgnoreCase(refMeasureGroupID))
				continue;

			for (MIRFeature refMGmeasure : (SortedSet<MIRFeature>) (SortedSet) refMGdim.getFeatures()) {
				MIRAliasFeature aliasMGmeasure = new MIRAliasFeature();
				aliasMGmeasure.setName(refMGmeasure.getName());
				aliasClassifier.addFeature(aliasMGmeasure);

				MIRFeatureMap fMap = MIRBridgeLib.getDestinationOfFeatureMap(aliasMGmeasure, true);
				MIRBridgeLib.addSourceFeature(fMap, refMGmeasure);

				// Each referenced measure is compared with every Measure of this group that has a
				// nested Source/Source element. On a match, the cube gets a new measure copying
				// the referenced measure's name, description, native type and id, with aggregation
				// 7 and a type derived from that native type.
				for (MIRDOMElement instrumentMeasure : (List<MIRDOMElement>) Measures.getElements(X_TAG.x_Measure)) {

					MIRDOMElement ElementSource = instrumentMeasure.getFirstElement(X_TAG.x_Source);
					if (ElementSource == null)
						continue;

					MIRDOMElement xSource = ElementSource.getFirstElement(X_TAG.x_Source);
					if (xSource == null)
						continue;

					// Match the referenced measure by its MeasureID, or by the measure's own ID if none is given
					String sReferenceMeasureID = "";
					MIRDOMElement refObj = xSource.getFirstElement(X_TAG.x_MeasureID);
					MIRDOMElement refObj_1 = instrumentMeasure.getFirstElement(X_TAG.x_ID);
					if (refObj != null)
						sReferenceMeasureID = refObj.getValue();
					else if (refObj_1 != null)
						sReferenceMeasureID = refObj_1.getValue();

					if (refMGmeasure.getNativeId().equalsIgnoreCase(sReferenceMeasureID)) {
						// add the referenced measure to the cube
						String dt = getXMLADatatypeMappingInfo(refMGmeasure.getNativeType());
						MIRConcreteType type = getConcreteType(dt, refMGmeasure.getNativeType());
						MIRMeasure measure = createMeasure(mirCube, refMGmeasure.getName(), refMGmeasure.getDescription(), refMGmeasure.getNativeType(), refMGmeasure.getNativeId(),
								(byte) 7, false, true);
						measure.addType(type);
					}
				}
			}

			// The alias classifier is mapped to the referenced group's dimension, and only the
			// first group with a matching id is used.
			MIRBridgeLib.addSourceClassifier(classifierMap, refMGdim);
			break;
		}
	}

	//
	//// ////////////////////////////////////////////////////////////////////////
	// MIR Helper Functions
	//

	private MIRMeasure createMeasure(final MIRClassifier classifier, final String name, final String description, final String nativeType, final String nativeId, final byte aggregation,
			final boolean hide, final boolean isOptional) {
		// The position is the classifier's feature count before the add, so measures are numbered
		// 0, 1, 2 in creation order.
		MIRMeasure m = new MIRMeasure();
		m.setName(name);
		m.setDescription(description);
		m.setNativeType(nativeType);
		m.setNativeId(nativeId);
		m.setDefaultAggregation(aggregation);
		m.setHide(hide);
		m.setPosition((short) classifier.getFeatureCount());

		// add with a unique name unless isOptional is set
		if (!isOptional) {
			classifier.addFeatureUniqueName(m);
		} else {
			classifier.addFeature(m);
		}

		return m;
	}

	private MIRMeasure createMeasures(final String sKpiName, final String sDesc, final String sNativeType, final String sNativeID, byte Aggregation, boolean bHide, final String sDataType,
			final String sOperation, MIRDimension dimGroup, MIRCube mainCube) {

		// Creates a measure on the group dimension, whose feature map carries the expression as
		// both operation and description, and a same-named measure on the cube, whose feature map
		// has the dimension measure as source. Both share one concrete type. The dimension measure
		// is returned, so callers rename or change only that one.
		MIRMeasure measure = null;
		MIRFeatureMap fMap;
		MIRConcreteType type = getConcreteType(getXMLADatatypeMappingInfo(sDataType), sDataType);

		final String description = sOperation;
		final String operation = sOperation;

		measure = createMeasure(dimGroup, sKpiName, sDesc, sNativeType, sNativeID, Aggregation, bHide, true);
		measure.addType(type);
		fMap = MIRBridgeLib.getDestinationOfFeatureMap(measure, true);
		fMap.setOperation(operation);
		fMap.setDescription(description);
		// The cube-level copy gets no operation of its own; it reaches the expression through the
		// map to the dimension measure below.
		MIRMeasure m = createMeasure(mainCube, sKpiName, sDesc, sNativeType, sNativeID, Aggregation, bHide, false);
		m.addType(type);

		fMap = MIRBridgeLib.getDestinationOfFeatureMap(m, true);
		MIRBridgeLib.addSourceFeature(fMap, measure);
		return measure;

	}

	/**
	 * remove lines started with // or "-- " and /* comments - not nested.
	 * @param stat
	 * @return
	 */
	private String removeComments(String stat) {
		String ret = "";
		final String pattern = stat;

		int pos = 0, npos = 0, cpos = -1;
		do {
			npos = pattern.indexOf("\n", pos);
			String line;
			if (npos == -1) {
				line = pattern.substring(pos);
			} else {
				line = pattern.substring(pos, npos + 1);

				if (line.trim().startsWith("//")) {
					pos = npos + 1;
					continue;
				} else if (line.trim().startsWith("-- ")) {
					pos = npos + 1;
					continue;
				}
			}
			cpos = line.indexOf("/*");
			if (cpos >= 0) {
				int ncpos = pattern.indexOf("*/", pos + cpos);
				if (ncpos > 0) {
					ret += line.substring(0, cpos);
					pos = ncpos + 2;
					continue;
				}
			}
			ret += line;

			pos = npos + 1;
		} while (npos != -1 && pos < pattern.length());

		return ret;
	}

	/**
	 * Word boundary characters for findWord: space, newline, tab and carriage return only, so
	 * brackets, commas and parentheses count as part of a word.
	 */
	private static boolean isSpace(char c) {
		return (c == ' ' || c == '\n' || c == '\t' || c == '\r');
	}

	/**
	 * Keywords matched against the upper-cased MDX text by findWord and findAsWord.
	 */
	private final static String createWord = "CREATE";
	private final static String memberWord = "MEMBER";
	private final static String measureWord = "MEASURES";
	private final static String asWord = "AS";

	/**
	 * Returns the first index at or after start where word has whitespace or the text edge on both
	 * sides, or -1. For example, searching AS in ALIAS AS skips the hit at 3 (preceded by I) and
	 * returns 6. A negative start acts as 0 through indexOf, which importCubeMdxScript relies on
	 * for its first search.
	 */
	private static int findWord(String stat, String word, int start) {
		int pos = start;
		int n = stat.indexOf(word, pos);
		while (n != -1) {
			if (n != 0 && !isSpace(stat.charAt(n - 1))) {
				// not space before
			} else if ((n + word.length()) != stat.length() && !isSpace(stat.charAt(n + word.length()))) {
				// not space after
			} else {
				return n;
			}
			pos = n + word.length();
			n = stat.indexOf(word, pos);
		}
		return n;
	}

	/**
	 * Reads only the first MdxCommand's MdxText. After comments are removed, each CREATE up to the
	 * next semicolon is passed to importCubeMdxScriptCreateMember, and the search resumes from
	 * that semicolon, so statements are handled in text order.
	 */
	private void importCubeMdxScript(final MIRDOMElement mdxScript, final MIRDimension dim, final MIRCube mirCube) {
		MIRDOMElement mdxCommands = mdxScript.getFirstElement(X_TAG.x_MdxCommands);
		if (mdxCommands == null) {
			return;
		}

		MIRDOMElement mdxCommand = mdxCommands.getFirstElement(X_TAG.x_MdxCommand);
		if (mdxCommand == null) {
			return;
		}

		String stat = getChildNodeValue(mdxCommand, X_TAG.x_MdxText);
		int start, end = -1;

		// split mdxCommands into CREATE MEMBER statement
		String commands = stat.trim();
		if (commands.isEmpty())
			return;

		commands = removeComments(commands);
		String upperCommands = commands.toUpperCase();

		end = -1;
		start = end;
		while ((start = findWord(upperCommands, createWord, end)) != -1) {

			end = upperCommands.indexOf(";", start);
			// A CREATE with no semicolon after it ends the scan; its text is not imported.
			if (end == -1) {
				break;
			}

			int posCreateMember = findWord(upperCommands, memberWord, start + createWord.length() + 1);

			// Skips a CREATE whose next MEMBER keyword lies past this semicolon. For example, in
			// CREATE SET s AS x; CREATE MEMBER ..., the first statement is skipped and the second
			// is read.
			if (posCreateMember > end) {
				continue;
			}

			// Positions found in the upper-cased copy are used to cut the original text, so names
			// and expressions keep their letter case.
			stat = commands.substring(start, end + 1);

			importCubeMdxScriptCreateMember(stat, dim, mirCube);
		}
	}

	/**
	 * Takes the member name from after the second dot, which must follow MEASURES or MEASURES],
	 * and the expression from after the AS keyword, trimming trailing properties and a trailing
	 * comma. For example, CREATE MEMBER CURRENTCUBE.[Measures].[Profit] AS [Sales]-[Cost], VISIBLE
	 * = 1; gives the name Profit and the expression [Sales]-[Cost].
	 */
	private void importCubeMdxScriptCreateMember(final String stat, MIRDimension dim, final MIRCube mirCube) {
		String upperStat = stat.toUpperCase();
		String name = "";
		int pos1 = -1;
		int posDotAfterMeasure = upperStat.indexOf(".", upperStat.indexOf(".") + 1);

		int asLen = 0;
		if (posDotAfterMeasure > 1 && upperStat.charAt(posDotAfterMeasure - 1) == ']') {
			asLen = 1;
		}
		// asLen steps over the closing bracket, so for [MEASURES]. posMeasure lands on the M.
		int posMeasure = posDotAfterMeasure - measureWord.length() - asLen;
		// A statement whose second dot does not directly follow MEASURES is ignored, e.g. a member
		// on another dimension.
		if (posMeasure >= 0 && upperStat.indexOf(measureWord, posMeasure) != posMeasure) {
			return;
		}

		int startFormalNameWord = posDotAfterMeasure + 1;
		int posAs = findAsWord(upperStat, startFormalNameWord);
		// Nothing is created unless both the second dot and an AS keyword were found.
		if (!(posDotAfterMeasure == -1 || posAs == -1)) {
			name = stat.substring(startFormalNameWord, posAs).trim();
			if (name.length() > 2 && name.charAt(0) == '[' && name.charAt(name.length() - 1) == ']') {
				name = name.substring(1, name.length() - 1);
			}
			String desc = stat.substring(posAs + asWord.length()).trim();
			HashMap<String, String> propertyMap = new HashMap<String, String>();
			// The earliest property keyword position marks where the expression ends; -1 means the
			// expression runs to the end.
			pos1 = importCubeMdxScriptCreateMemberProperties(desc, propertyMap);

			if (pos1 != -1) {
				desc = desc.substring(0, pos1).trim();
			}

			if (desc.length() > 1 && desc.charAt(desc.length() - 1) == ',') {
				desc = desc.substring(0, desc.length() - 1).trim();
			}

			// The calculated member becomes a dimension measure plus a cube measure with native
			// type Calculated Measure. The whole statement replaces the description on the
			// dimension measure's map, while the operation keeps only the expression.
			MIRMeasure measureAtCubeMeasure = createMeasures(name, "", "Calculated Measure", "", (byte) 0, false, "Binary", desc, dim, mirCube);
			MIRFeatureMap fMap;
			fMap = measureAtCubeMeasure.getDestinationOfFeatureMap();
			fMap.setDescription(stat);
		}
	}

	/**
	 * find AS key word in the statement
	 * @param upperStat
	 * @param start
	 * @return
	 */
	private int findAsWord(String upperStat, int start) {
		// Takes the first standalone AS after start. If isAsPos rejects it, the next AS that
		// isAsPos accepts is returned; if none is accepted, the first one is still returned.
		int pos = start;
		int posAs = findWord(upperStat, asWord, pos);
		int nposAs = -1;

		nposAs = findWord(upperStat, asWord, posAs + asWord.length());
		if (posAs > -1 && !isAsPos(upperStat, posAs)) {
			for (; nposAs > -1; nposAs = findWord(upperStat, asWord, nposAs + asWord.length())) {
				if (isAsPos(upperStat, nposAs)) {
					return nposAs;
				}
			}
		}
		return posAs;
	}

	/**
	 * Scans left for the nearest [ or ]: a [ (zero closing brackets in a row) or an even run of ]
	 * gives false, and an odd run means the AS follows a closed name. It then scans right, where a
	 * ] before any [ gives false. For example, in [A AS B] AS X the first AS sees [ to its left
	 * and is rejected, while the second sees one ] and is accepted.
	 */
	private boolean isAsPos(final String statement, int posAs) { // pre-requirement: posAs >= 0
		char[] sArray = statement.toCharArray();
		int posBeforeAs = posAs;
		boolean isInner = false;
		for (--posBeforeAs; posBeforeAs >= 0; posBeforeAs--) {
			if (sArray[posBeforeAs] == '[' || sArray[posBeforeAs] == ']') {
				int even = 0;
				int nposBeforeAs = posBeforeAs;
				while (nposBeforeAs >= 0 && sArray[nposBeforeAs] == ']') {
					even++;
					nposBeforeAs--;
				}

				if (even % 2 == 0) {
					return false;
				} else {
					isInner = true;
					break;
				}
			}
		}
		for (int i = posAs + asWord.length(); i < sArray.length; i++) {
			if (sArray[i] == '[') {
				break;
			} else if (sArray[i] == ']') {
				return false;
			}
		}
		if (isInner) {
			return true;
		}
		return true;
	}

	/**
	 * Property keywords that may follow a calculated member's expression; the earliest one found
	 * bounds the expression.
	 */
	private final static String[] CREATE_MEMBER_PROPERTIES = new String[] { "SOLVE_ORDER", "FORMAT_STRING", "VISIBLE", "NON_EMPTY_BEHAVIOR", "CAPTION", "DISPLAY_FOLDER",
			"ASSOCIATED_MEASURE_GROUP", "SCOPE_ISOLATION" };

	/**
	 * For each known property, takes its last occurrence in the upper-cased text and reads the
	 * value between the next = and the next comma, or the last semicolon when no comma follows.
	 * Returns the smallest such position, or -1. For example, x, FORMAT_STRING = "0", VISIBLE = 1;
	 * maps FORMAT_STRING to "0" and VISIBLE to 1 and returns 3.
	 */
	private int importCubeMdxScriptCreateMemberProperties(String desc, Map<String, String> propertyMap) {

		int pos1 = -1;
		int posEndOfCreateMember = desc.lastIndexOf(";");
		final String upperDesc = desc.toUpperCase();
		for (int propertyIndex = 0; propertyIndex < CREATE_MEMBER_PROPERTIES.length; propertyIndex++) {
			final String propertyName = CREATE_MEMBER_PROPERTIES[propertyIndex];
			final int lastPos = upperDesc.lastIndexOf(propertyName);
			if (lastPos != -1) {
				String propertyValue = "";
				int assignPos = desc.indexOf("=", lastPos + propertyName.length());
				if (assignPos != -1) {
					int ncommaPos = desc.indexOf(",", assignPos + 1);
					if (ncommaPos != -1) {
						propertyValue = desc.substring(assignPos + 1, ncommaPos).trim();
					} else {
						if (posEndOfCreateMember != -1) {
							propertyValue = desc.substring(assignPos + 1, posEndOfCreateMember).trim();
						} else {
							propertyValue = "";
						}
					}
				}
				propertyMap.put(propertyName, propertyValue);
				if (pos1 == -1 || lastPos < pos1) {
					pos1 = lastPos;
				}
			}
		}
		return pos1;
	}

	////////////////////////////////////////////////////////////////////////////
	// Data Source View Parsing Methods
	//

	/** bind dimension feature with the DSV table */
	private void bindDimFeature(final String datasourceviewid, final MIRFeature feature, final String dsvTableName, final String dsvColumnId, final String dsvDb) {
		// Without a DataSourceViews section there is nothing to bind against, so the feature stays
		// unmapped.
		if (dsvListPack == null) {
			return;
		}

		// Finds the DSV package whose native id equals the view id, then the table whose native id
		// equals the escaped TableID, then the first feature whose native id (or physical name
		// when the id is empty) equals the ColumnID. The first match is bound and the search
		// stops.
		for (MIRNamespaceElement element : (SortedSet<MIRNamespaceElement>) (SortedSet) dsvListPack.getNamespaceElements()) {
			if (element != null && element.getNativeId().equals(datasourceviewid) && element.getElementType() == 9) {
				Iterator<MIRNamespaceElement> iter = ((MIRDesignPackage) element).getNamespaceElements().iterator();
				while (iter.hasNext()) {
					MIRNamespaceElement nse = iter.next();
					if (nse.getNativeId().equals(dsvTableName)) {

						Iterator<MIRFeature> iterm = ((MIRDimension) nse).getFeatures().iterator();
						while (iterm.hasNext()) {
							MIRFeature mirfeature = iterm.next();
							MIRFeature mirfeature1 = feature;
							final String m_field = mirfeature.getNativeId().isEmpty() ? MIRBridgeLib.getPhysicalName(mirfeature) : mirfeature.getNativeId();
							if (m_field.equals(dsvColumnId)) {
								bindFeature(mirfeature, mirfeature1, dsvDb, "");
								return;
							}
						}
					}
				}
			}
		}
	}

	/** bind feature */
	private void bindFeature(MIRFeature srcFeature, MIRFeature dstFeature, final String dsvDatabaseName, final String dsvTableName) {
		// Maps the destination's classifier to the source's classifier and the destination feature
		// to the source feature, getting the destination maps through MIRBridgeLib. Nothing
		// happens when either feature or either owning classifier is missing.
		if (srcFeature == null || dstFeature == null) {
			return;
		}

		MIRClassifier srcClassifier = srcFeature.getClassifier();
		MIRClassifier dstClassifier = dstFeature.getClassifier();
		if (srcClassifier != null && dstClassifier != null) {
			MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dstClassifier, true);
			MIRBridgeLib.addSourceClassifier(classifierMap, srcClassifier);

			MIRFeatureMap fMap = MIRBridgeLib.getDestinationOfFeatureMap(dstFeature, true);
			MIRBridgeLib.addSourceFeature(fMap, srcFeature);
		}
	}

	/**
	 * For each feature that has a feature map with at least one source, copies the optional flag
	 * when the first source is cast to MIRDimensionAttribute and the feature to MIRMeasure after
	 * their type checks. Features without a feature map are skipped.
	 */
	private void bindVirtualDimension(MIRDimension mirDimension) {
		Iterator<MIRFeature> mf_iter = mirDimension.getFeatures().iterator();
		while (mf_iter.hasNext()) {
			MIRFeature mirF = (MIRFeature) mf_iter.next();
			MIRFeatureMap srcFeatureMap = mirF.getDestinationOfFeatureMap();
			if (srcFeatureMap == null)
				continue;
			else if (srcFeatureMap.getSourceFeatureCount() > 0) {
				MIRFeature srcF = (MIRFeature) srcFeatureMap.getSourceFeatures().first();
				if (srcF.isInstanceOf((short) 88) && mirF.isInstanceOf((short) 97)) {
					final MIRDimensionAttribute sMba = (MIRDimensionAttribute) srcF;
					((MIRMeasure) mirF).setOptional(sMba.getOptional());
				}
			} else {
				MIRFeature feture = (MIRFeature) srcFeatureMap.getSourceFeatures().first();
				if (feture == null)
					continue;
				if (feture.isInstanceOf((short) 97) && mirF.isInstanceOf((short) 97)) {
					final MIRMeasure sMF = (MIRMeasure) feture;
				
					((MIRMeasure) mirF).setDefaultAggregation(sMF.getDefaultAggregation());
					((MIRMeasure) mirF).setHide(sMF.getHide());
					((MIRMeasure) mirF).setOptional(sMF.getOptional());
				}
			}
		}
	}
	/** backup this file into the directory which is given in backup.
	 * 
	 * @param file
	 */
	private void tryBackupInput(File file) {
		// Does nothing without a -backup directory. Otherwise it creates the directory tree if
		// needed and copies the input there under its own file name, replacing an older copy. Any
		// failure is only logged at debug level, so the import goes on without a backup.
		if(backup == null  || backup.isEmpty()) return;

		try{
			Path path = Paths.get(backup);
			if (!Files.exists(path)) {
				Files.createDirectories(path);
			}

			if (file.isFile()) {
				Files.copy(file.toPath(), path.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
			}
		}catch(Exception e){
			BLIB.DBG_DEBUG.log("Try backup but cause: "+e);
		}
	}
}
