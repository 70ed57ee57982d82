/*
 * Builds an in-memory MIR store model from database metadata pulled out of a StreamingLoader,
 * turning schemas, tables, views, columns, keys, indexes, procedures, triggers, arguments,
 * sequences, synonyms and SQL text into model objects. buildMIRModel drives the import and drains
 * the loader in a fixed order, so that later lookups such as getClassifier, getAttribute or
 * getProcedure find the objects made by earlier steps. Lookups go through getSchema, which maps a
 * loader schema either to an imported data package or to a package of a store connection, and
 * classifiers renamed on a name clash are kept in a side map so they can still be found. Derived
 * types are shared through a cache, and per-class subscribers get a callback as objects are
 * created. When loading ends, postProcessModel parses view and procedure SQL, resolves
 * user-defined types, factorizes types and deletes empty connections, property types and scopes.
 */
package MITI.bridges.jdbc4.Import.database.mir;

import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.OperationParser;
import MITI.bridges.bridgelib.parsers.SQLViewParser;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.jdbc4.Import.database.ControlledLogger;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.SchemaBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.objects.Type;
import MITI.ddl.util.ComplexTypeParser;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIdentity;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRPropertyElementTypeScope;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRSequence;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRTrigger;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The fields below are filled while the loader is drained and read back during post-processing;
 * nothing resets them, so each instance keeps its state across calls.
 */
public class ModelProcessor {
	/**
	 * Used as the model name when the loader reports no database name, or only a blank one.
	 */
	private static final String DEAFULT_MODEL_NAME = "Database";
	/**
	 * Appended to a procedure name to name its parameters data set; postProcessModel finds those
	 * sets again by this suffix and clears their attributes' native type.
	 */
	private static final String PARAMETERS_SUFFIX = "_params";
	/**
	 * Schema name used for the external database connection when no schema is given, as in
	 * postProcessCandidateSchemas.
	 */
	public static final String External = "External";
	/**
	 * Native type stamped on every flat text file created for an external or iceberg table.
	 */
	public static final String externalFileNativeType = "EXTERNAL_FILE";

	/**
	 * Callback fired for a newly created model object; the handler is looked up by the object's
	 * exact runtime class, so one registered for a superclass is not called.
	 */
	public interface IObjectCreatedEvent{
		void onObjectCreated(MIRModelObject modelObject);
	}
	/**
	 * One handler per class; registering again for the same class replaces the earlier handler.
	 */
	private HashMap<Class<?>, IObjectCreatedEvent> onCreatedSubscribers = new HashMap<>();

	/**
	 * External and iceberg table classes, each listed once; postProcessModel copies their columns
	 * onto the flat files mapped as their sources.
	 */
	private ArrayList<MIRClass> externalTables = new ArrayList<>();
	/**
	 * Synonyms whose schema could not be found; they are dropped from the synonym lists before
	 * resolution, so resolveSynonyms never sees them.
	 */
	private ArrayList<Synonym> synonymsToRemove = new ArrayList<>();
	/**
	 * Cache of derived types keyed by "name#nativeDataType#length"; identity types never enter it.
	 */
	private HashMap<String, MIRDerivedType> types = new HashMap<>();
	/**
	 * "name/native" pairs the converter could not map, printed once at the end of
	 * postProcessModel.
	 */
	private Set<String> undefinedDatatypes = new HashSet<>();
    /**
     * Procedures created with the quoted-identifier flag off; the operation parser reads this set
     * to decide whether double-quoted text is a string.
     */
    private Set<MIRStoredProcedure> quotedIdentifierOffOperations = new HashSet<>();
    /**
     * Views created with the quoted-identifier flag off; both view parser passes consult it.
     */
    protected Set<MIRSQLViewEntity> quotedIdentifierOffViews = new HashSet<>();
    /**
     * Classifiers that had to take a unique name because of a clash, keyed by package name and the
     * name they ended up with; getClassifier falls back to this map.
     */
    private Map<String, MIRClassifier> renamedClassifiers = new HashMap<>();
    /**
     * Schema of a column's data type, keyed by the hash code of the column's path rather than the
     * path itself; UserDefinedTypeLib reads it to qualify user-defined type names.
     */
    private Map<Integer, String> userDefinedTypesSchema = new HashMap<>();
	protected MIRStoreModel model;
	/**
	 * Set at the start of buildMIRModel; createModel and the lookups that read it must not run
	 * before that.
	 */
	private StreamingLoader db = null;
	/**
	 * Gathers warning messages during loading; postProcessModel prints their summary.
	 */
	protected ControlledLogger suppressLog = new ControlledLogger();
	protected ImportOptions options = null;
	private UserDefinedTypeLib userDefinedTypeLib = null;
	/**
	 * Records partitioned columns with their partition positions as createFeature meets them.
	 */
	private PartitionedFeaturesProcessor partitionedFeaturesProcessor;
	/**
	 * Counter for naming unnamed constraints; it counts downward from zero.
	 */
	private int constraintsCount = 0;
	/**
	 * Data type converter; it stays null when its setup fails, and createTypeOrReuse then builds
	 * plain types marked undefined.
	 */
	private MIRDataTypeConverter tc;

	/**
	 * Only stores the options; the model, the loader and the user-defined type library are created
	 * later, inside buildMIRModel.
	 */
	public ModelProcessor(ImportOptions options) {
		this.options = options;
		partitionedFeaturesProcessor = new PartitionedFeaturesProcessor();
	}

	public void addOnCreatedEventSubscriber(Class<?> objectClass, IObjectCreatedEvent handler){
		onCreatedSubscribers.put(objectClass, handler);
	}

	/**
	 * A null catalog changes nothing; the case setting is always copied, but catalog dates are
	 * applied only in single-model mode.
	 */
	protected void setCatalogProperties(Catalog catalog) throws MIRException {
		if (catalog != null) {
			model.setSystemCase(catalog.getCaseSensitiveModel());
			if(!options.isMultiModel()) {
				setDateToModel(catalog.getCreationDate(), catalog.getModificationDate());
			}
		}
	}

	/**
	 * Fills a new model from the loader's version and system type, then sets up the converter, the
	 * DB_DOMAIN property, the server and database names, and the model name.
	 */
	protected MIRStoreModel createModel() throws MIRException {
		MIRStoreModel res = new MIRStoreModel();

		res.setSystemMajorVersion(db.getMajorVersion());
		res.setSystemMinorVersion(db.getMinorVersion());
		res.setSystemReleaseVersion(db.getReleaseVersion());
		res.setSystemType(db.getDbType());
		res.setSystemTypeOld(res.getSystemType());

		// The loader's description goes on the model only when catalogs are not supported;
		// otherwise createSchema may set it from a schema comment.
		if (!db.isCatalogSupported()) {
			res.setDescription(db.getDescription());
		}
		
		// The converter maps the loader's type mapping code and version to the generic target; a
		// failure is only logged and leaves the converter null.
		try {		
			tc = new MIRDataTypeConverter(new MIRDataStoreVersion(db.getDatatypeMappingCode(), db.getMajorVersion(), db.getMinorVersion(), 0), "MIRGENERIC");
		}
		catch(MIRException e) {
			DBG_DEBUG.log("Failed DataTypeConverter initialization");
		}

		String domain = db.getDomainName();
		String server = db.getHostName();
		String database = db.getDbName();
		// The DB_DOMAIN property type is fetched even when no domain is known, and the property
		// type cleanup in postProcessModel spares it by name.
		MIRPropertyType pt = MIRUdpLib.fetchPropertyType(res, (short) 2, "DB_DOMAIN", (byte) 0, "", "", "SQL_VARCHAR", true);
		if (domain != null && domain.length() > 0) {
			MIRUdpLib.setPropertyValue(pt, domain, res);
		}
		if (server != null && server.length() > 0) {
			MIRConnectionManager.getInstance().setServerName(res, server);
		}
		if (database != null && database.length() > 0) {
			MIRConnectionManager.getInstance().setDatabaseName(res, database);
		}

		// A blank name such as "  " is still stored as the database name above, because that check
		// uses length, but the model is then named "Database".
		if (database != null && !"".equals(database.trim())) {
			res.setName(database);
		} else {
			res.setName(DEAFULT_MODEL_NAME);
		}

		return res;
	}

	/**
	 * Each date is parsed into a MIRDate only when the string is non-empty; a null or empty value
	 * keeps whatever date the model already has.
	 */
	protected void setDateToModel(String createDate, String modifiedDate) {
		if (createDate != null && !createDate.isEmpty()) {
			model.setCreationTime(new MIRDate(createDate));
		}
		if (modifiedDate != null && !modifiedDate.isEmpty()) {
			model.setModificationTime(new MIRDate(modifiedDate));
		}
	}

	/**
	 * A schema belongs to the default catalog when its catalog name is null, empty, or equals the
	 * loader's database name ignoring case.
	 */
	private boolean isDefaultCatalog(Schema schema) {
		return schema.getCatalogName() == null || schema.getCatalogName().isEmpty() || schema.getCatalogName().equalsIgnoreCase(db.getDbName());
	}

	/**
	 * Imported means in the default catalog and already turned into a data package by
	 * createSchema.
	 */
	protected boolean isImportedSchema(Schema schema) {
		return isDefaultCatalog(schema) && model.getDataPackage(schema.getName()) != null;
	}

	/**
	 * Looks up and never creates: returns the imported data package if there is one, or else the
	 * connection package of a store connection named the same way getOrCreateStoreConnection names
	 * it, or else null.
	 */
	public MIRDataPackage getSchema(Schema s) {
		if (isImportedSchema(s)) {
			return model.getDataPackage(s.getName());
		}

		String catalog = s.getCatalogName();
		// With no catalog name, the database name stands in unless the system is schema-based,
		// which mirrors getOrCreateStoreConnection so both build the same connection name.
		if (catalog == null || catalog.isEmpty()) {
			if (!MIRExpressionAnalyzer.isSchemaBasedDatabase(
					MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType()))) {
				catalog = MIRConnectionManager.getDatabaseName(model);
			}
		}
		
		// The fallback schema name only shapes the connection name; the package lookup below still
		// uses the schema's own name.
		String schema = (s.getName() != null && !s.getName().isEmpty()) ? s.getName() : MIRConnectionManager.getSchemaName(model);

		// Whether the formatted connection name is treated as case-insensitive depends on the
		// system's collation mode; this must match getOrCreateStoreConnection or lookups miss the
		// connection.
		CollationMode mode = MIRParserOptions.getCollationMode(
				MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType()), 0);
		boolean caseless =
				mode == CollationMode.CaseInsensitive || mode == CollationMode.QuotedCaseSensitive;

		String connName = MIRConnectionManager.getInstance().getFormattedConnectionName(catalog, schema, null, caseless);
		MIRStoreConnection conn = model.getStoreConnection(connName);
		if (conn != null) {
			return conn.getConnectionPackage(s.getName());
		}
		return null;
	}

	/**
	 * Hook for subclasses; the base version does nothing.
	 */
	protected void setSystemCase(Schema schema) {}
	
	/**
	 * Only schemas of the default catalog become data packages, and a package that already exists
	 * is returned as is, so repeated schemas are harmless.
	 */
	protected MIRDataPackage createSchema(Schema s) {
		if (isDefaultCatalog(s)) {
			MIRDataPackage res = model.getDataPackage(s.getName());
			if (res == null) {
				res = new MIRDatabaseSchema();
				res.setName(s.getName());
				res.setDescription(s.getComment());
				
				// Each new schema overwrites the model description when catalogs are supported, so
				// the last schema created wins.
				if (db.isCatalogSupported()) {
					model.setDescription(s.getComment());
				}

				importObjectUDPS(s, res);
				// The condition reduces to multi-model or not catalog-based; each new schema then
				// overwrites the model dates, so the last schema's dates win, including over dates
				// set from the catalog.
				if(options.isMultiModel() || !options.isMultiModel() && !options.isCatalogBasedFlag()) {
					setDateToModel(s.getCreationDate(), s.getModificationDate());
				}
				setSystemCase(s);
				model.addDataPackage(res);
			}
			return res;
		}
		else {
			// Schemas from other catalogs are only logged; the null result keeps buildMIRModel
			// from counting them.
			DBG_DEBUG.log("Can't create schema '" + s.getCatalogName() + "." + s.getName() + "'");
		}
		return null;
	}

	/**
	 * Makes sure a store connection and a connection package exist for a schema outside the
	 * import, so getSchema and createClassifier can then place objects there.
	 */
	protected void createConnection(Schema schema) {
		MIRStoreConnection storeConnection = getOrCreateStoreConnection(model, schema.getCatalogName(), schema.getName());
		storeConnection.setSystemType(model.getSystemType());
		createConnectionPackage(storeConnection, schema.getName());
	}

	/**
	 * Returns the connection with the formatted name or creates it; catalog and schema names are
	 * written only when the connection is new.
	 */
	public static MIRStoreConnection getOrCreateStoreConnection(MIRStoreModel model, String catalog, String schema) {
		if (catalog == null || catalog.isEmpty()) {
			if (!MIRExpressionAnalyzer.isSchemaBasedDatabase(
					MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType()))) {
				catalog = MIRConnectionManager.getDatabaseName(model);
			}
		}

		CollationMode mode = MIRParserOptions.getCollationMode(
				MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType()), 0);
		boolean caseless =
				mode == CollationMode.CaseInsensitive || mode == CollationMode.QuotedCaseSensitive;

		String connName =
				MIRConnectionManager.getInstance().getFormattedConnectionName(catalog, schema, null, caseless);

		MIRStoreConnection connection = model.getStoreConnection(connName);
		if (connection == null) {
			connection = new MIRStoreConnection();
			connection.setName(connName);
			connection.setStoreType((byte) 0);
			model.addStoreConnection(connection);

			MIRConnectionManager.setCatalogName(connection, catalog);
			MIRConnectionManager.setSchemaName(connection, schema);

		}

		return connection;
	}

	/**
	 * Returns the connection's package with this name, creating and attaching it the first time.
	 */
	public static MIRConnectionPackage createConnectionPackage(MIRStoreConnection connection, String schemaName) {
		MIRConnectionPackage pkg = connection.getConnectionPackage(schemaName);
		if (pkg == null) {
			pkg = new MIRConnectionPackage();
			pkg.setName(schemaName);
			connection.addConnectionPackage(pkg);
		}
		return pkg;
	}

	/**
	 * Resolves a synonym target by the target's schema and name, via getSchema.
	 */
	protected MIRNamespaceElement getSynonymReference(Classifier classifier) {
		return getSynonymReferencedClassifier(getSchema(classifier.getSchema()), classifier.getName());
	}

	/**
	 * Checks own namespace elements first and then imported ones, so a synonym can point at
	 * another synonym; a null package gives null.
	 */
	protected MIRNamespaceElement getSynonymReferencedClassifier(MIRDataPackage pkg, String clfName) {
		if (pkg != null) {
			MIRNamespaceElement obj =  pkg.getNamespaceElement(clfName);
			if(obj == null) {
				obj = pkg.getImportedNamespaceElement(clfName);
			}
			return obj;
		}
		return null;
	}

	/**
	 * User-defined types are looked up in a design package named after the schema, which
	 * getUserDefinedTypeSchema creates if missing, so this lookup can add that package to the
	 * model.
	 */
	public MIRClassifier getClassifier(Classifier clf) {
		MIRPackage pkg = null;
		if(clf.getMIRType() == Classifier.ClassifierType.TYPE){
			pkg = getUserDefinedTypeSchema(clf.getSchema());
		}else{
			pkg = getSchema(clf.getSchema());
		}

		if (pkg != null) {
			MIRNamespaceElement nsObj = pkg.getNamespaceElement(clf.getName());
			if (nsObj instanceof MIRClassifier) {
				return (MIRClassifier) nsObj;
			}
			// A non-classifier element or no element with this name falls through to the map of
			// renamed classifiers, keyed by the loader's schema and name.
			return renamedClassifiers.get(buildUniqueClassifierId(clf.getSchemaName(), clf.getName()));
		}
		return null;
	}

	/**
	 * Returns the classifier only when its element type code is 13, the code checked before
	 * casting to MIRClass; anything else gives null.
	 */
	private MIRClass getClass(Classifier clf) {
		MIRClassifier mc = getClassifier(clf);
		if (mc != null && mc.getElementType() == 13) {
			return (MIRClass) mc;
		}
		return null;
	}

	/**
	 * Same as getClass, but accepts element type code 25 and casts to MIRSQLViewEntity.
	 */
	private MIRSQLViewEntity getView(Classifier clf) {
		MIRClassifier mc = getClassifier(clf);
		if (mc != null && mc.getElementType() == 25) {
			return (MIRSQLViewEntity) mc;
		}
		return null;
	}

	/**
	 * Builds a fixed-width descriptor with "." as decimal separator and one skipped row; it is
	 * attached only when the classifier is a MIRFlatTextFile, and otherwise it is dropped.
	 */
	public static synchronized void setFileDescriptor(String externalName, MIRClassifier classifier) {
		MIRFixedWidthFileDescriptor descriptor = new MIRFixedWidthFileDescriptor();
		descriptor.setDecimalSeparator(".");
		descriptor.setFirstRowsToSkip(1);
		descriptor.setName(externalName);

		if(classifier instanceof MIRFlatTextFile){
			((MIRFlatTextFile)classifier).addFlatFileDescriptor(descriptor);
		}
	}

	/**
	 * User-defined types go into the schema's design package and, outside schema-based processing
	 * and multi-model mode, are also imported into the schema's data package under a unique name;
	 * other kinds need the data package, and without it the result is null.
	 */
	public MIRClassifier createClassifier(Classifier clf) throws MIRException {
		MIRClassifier res = null;
		if(clf.getMIRType() == Classifier.ClassifierType.TYPE){
			MIRPackage pkg = getUserDefinedTypeSchema(clf.getSchema());
			if (pkg != null) {
			res = createClassifier(pkg, clf);
			if(!(this instanceof SchemaBasedModelProcessor) && !options.isMultiModel()) {
				MIRDataPackage dataPackage = getSchema(clf.getSchema());
					if (dataPackage != null) {
						dataPackage.addImportedNamespaceElementUniqueName(res);
					}
				}
			}
		}else{
			MIRDataPackage pkg = getSchema(clf.getSchema());
			if (pkg != null) {
				res = createClassifier(pkg, clf);
			}
		}
		return res;
	}

	/**
	 * Returns the design package named after the schema, creating one with native type "Internal
	 * Object" on first use.
	 */
	private MIRPackage getUserDefinedTypeSchema(Schema schema){
		String nameSchema = schema.getName();
		MIRDesignPackage virtualSchema = model.getDesignPackage(nameSchema);

		if (virtualSchema == null) {
			virtualSchema = new MIRDesignPackage();
			virtualSchema.setName(nameSchema);
			virtualSchema.setNativeType("Internal Object");
			model.addDesignPackage(virtualSchema);
		}

		return virtualSchema;
	}

	/**
	 * Chooses the model class from the classifier kind; every new object then goes through
	 * setClassifier, while an external table that already exists is reused and skips it.
	 */
	protected MIRClassifier createClassifier(MIRPackage pkg, Classifier clf) {
		MIRClassifier res = null;
		boolean created = true;
		switch (clf.getMIRType()) {
		case VIEW:
		case CALCULATION_VIEW:
			res = new MIRSQLViewEntity();
			// Views created with the quoted-identifier flag off are remembered for the view
			// parser's double-quote rule.
			if (!clf.getQuotedIdentifier()) {
				registerQuotedIdentifierOffViews((MIRSQLViewEntity)res);
			}
			break;
		case MATERIALIZED_VIEW:
			res = new MIRSQLViewEntity();
			((MIRSQLViewEntity) res).setViewType((byte) 2);
			break;
		case PACKAGE:
			res = new MIRClass();
			((MIRClass) res).setCppClassType((byte) 0);
			((MIRClass) res).setCppPersistent(false);
			break;
		case TYPE:
			res = new MIRClass();
			((MIRClass) res).setCppClassType((byte) 0);
			((MIRClass) res).setCppPersistent(false);
			// The type is registered under "package.typeName" before setClassifier adds it to the
			// package.
			userDefinedTypeLib.registerUserDefinedType(pkg, res, clf.getName());
			break;
		case EXTERNAL_TABLE:
		case ICEBERG_TABLE:
			// External and iceberg tables reuse a classifier of the same name if the package has
			// one, and link it to a flat text file in a design package named after the owner path.
			String externalName = clf.getExternalName();
			MIRNamespaceElement obj = pkg.getNamespaceElement(clf.getName());
			if(obj != null && obj instanceof MIRClassifier) {
				res = (MIRClassifier) obj;
			}
			if (res == null) {
				res = new MIRClass();
				((MIRClass) res).setCppClassType((byte) 0);
				((MIRClass) res).setCppPersistent(true);
			} else {
				created = false;
			}
			String ownerPath = clf.getExternalOwnerPath();
			// With no owner path, "Working directory" is used; a trailing backslash is cut, so
			// "C:\data\" and "C:\data" map to the same design package.
			if (ownerPath == null) {
				ownerPath = "Working directory";
			}
			if (ownerPath.endsWith("\\")) {
				ownerPath = ownerPath.substring(0, ownerPath.length() - 1);
			}
			MIRDesignPackage externalSchema = model.getDesignPackage(ownerPath);
			if (externalSchema == null) {
				externalSchema = new MIRDesignPackage();
				externalSchema.setName(ownerPath);
				externalSchema.setNativeType("Internal Object");
				model.addDesignPackage(externalSchema);
			}
			StringBuilder errorMessageStr = new StringBuilder();
			// The connection namespace is found from the path "ownerPath\externalName".
			MIRConnectionNamespace connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, ownerPath + "\\" + externalName, errorMessageStr);

			// One flat file per external name and owner path; a second table on the same file
			// reuses it and only adds another classifier map.
			MIRClassifier externalFile = (MIRClassifier) externalSchema.getNamespaceElement(externalName);
			if (externalFile == null) {
				externalFile = new MIRFlatTextFile();
				externalFile.setName(externalName);
				externalFile.setNativeType(externalFileNativeType);
				setFileDescriptor(clf.getExternalName(), externalFile);
				externalSchema.addNamespaceElement(externalFile);
				connectionNamespace.addClassifier(externalFile);
			}

			// The contains check keeps each external table in the list once, even when it is met
			// again and reused.
			if(!externalTables.contains(res)) {
				externalTables.add((MIRClass)res);
			}
			// The file becomes a source of the table's classifier map, which postProcessModel
			// walks to copy columns onto the file.
			MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap((MIRClassifier)res, true), externalFile);
			break;
		case DYNAMIC_TABLE:
			res = new MIRSQLViewEntity();
			break;
		case TABLE:
			res = new MIRClass();
			((MIRClass) res).setCppClassType((byte) 0);
			((MIRClass) res).setCppPersistent(true);
			break;
		default:
			res = new MIRClass();
			break;
		}

		// A reused external table keeps its name, attributes and package place; only new objects
		// are filled and added.
		if (created) {
			setClassifier(pkg, res, clf);
		}

		return res;
	}

	/**
	 * Key format "schema.name", shared by the code that fills and the code that reads
	 * renamedClassifiers.
	 */
	private String buildUniqueClassifierId(String schema, String name) {
		return schema + "." + name;
	}

	/**
	 * Case-sensitive only when the object is flagged so and the model's system case is 0, or it is
	 * 2 with system type "MYSQL".
	 */
	private boolean isCaseSensitive(DbObject obj) {
		if (obj.getCaseSensitive()) {
			if (model.getSystemCase() == 0) {
				return true;
			}
			if (model.getSystemCase() == 2 && model.getSystemType().equals("MYSQL")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the loader's name, comment, native type, id and physical name, sets lineage option
	 * 4096 for case-sensitive objects, copies the UDPs, and adds the object to the package.
	 */
	public void setClassifier(MIRPackage pkg, MIRClassifier res, Classifier clf) {
		res.setName(clf.getName());
		res.setDescription(clf.getComment());
		res.setNativeType(clf.getNativeType());
		res.setNativeId(clf.getNativeId());
		res.setPhysicalName(clf.getPhysicalName());
		if (isCaseSensitive(clf)) {
			res.setLineageOption(4096);
		}
		importObjectUDPS(clf, res);

		try {
			pkg.addNamespaceElement(res);
		} catch (IllegalArgumentException ex) {
			// The namesake is looked up before logging so the message can show both objects and
			// their native ids.
			MIRNamespaceElement namesakeOmoObject = pkg.getNamespaceElement(res.getName());
			if (namesakeOmoObject == null) {
				namesakeOmoObject = pkg.getImportedNamespaceElement(res.getName());
			}
			pkg.addNamespaceElementUniqueName(res);
			MBI_JDBC4.DBG_NAME_COLLISION_RESOLVED.log(getElementType(pkg),
					pkg.getName(), getElementType(namesakeOmoObject), namesakeOmoObject.getName(),
					res.getPhysicalName(), getElementType(res), res.getName(), getNativeId(namesakeOmoObject), getNativeId(res));
			// The native id is cleared after the log line, which has already printed it.
			res.setNativeId(null);
			renamedClassifiers.put(buildUniqueClassifierId(pkg.getName(), res.getName()), res);
		}
	}

	private void registerQuotedIdentifierOffViews(MIRSQLViewEntity view) {
		this.quotedIdentifierOffViews.add(view);
	}

	private String buildQualifiedClassifierName(String schemaName, String typeName){
		return schemaName + "." + typeName;
	}

	/**
	 * Each UDP of the loader object becomes a property value, with the UDP's usage passed as the
	 * property role.
	 */
	protected void importObjectUDPS(DbObject dbObject, MIRElement mirObject) {
		for (Map.Entry<String, DbObject.PropertyValue> udp : dbObject.getUDPs()) {
			String name = udp.getKey();
			String value = udp.getValue().value();
			String uemRole = udp.getValue().usage();
			setProperty(model, mirObject, name, value, uemRole);
		}
	}

	/**
	 * A null role becomes "USER"; the property type is created even for an empty value, but a
	 * value is only set when non-empty, and unused property types are deleted in postProcessModel.
	 */
	public static void setProperty(MIRStoreModel mirModel, MIRElement mirObject, String name, String value, String uemRole) {
		if (uemRole == null) {
			uemRole = "USER";
		}
		MIRPropertyType pt = MIRUdpLib.fetchPropertyType(mirModel, mirObject.getElementType(), name, (byte) 0, uemRole, "", "SQL_VARCHAR", true);
		if (value != null && value.length() > 0) {
			MIRUdpLib.setPropertyValue(pt, value, mirObject);
		}
	}

	/**
	 * Finds the column by name on the model classifier of its owner; null when the owner is not
	 * found.
	 */
	private MIRFeature getFeature(Feature feature) {
		MIRClassifier mc = getClassifier(feature.getClassifier());
		if (mc != null) {
			return mc.getFeature(feature.getName());
		}
		return null;
	}

	/**
	 * Returns the feature only when its element type code is 14 and its owner's is 13, the codes
	 * checked before casting to MIRAttribute.
	 */
	protected MIRAttribute getAttribute(Feature feature) {
		MIRFeature mc = getFeature(feature);
		if (mc != null && mc.getElementType() == 14 && mc.getClassifier().getElementType() == 13) {
			return (MIRAttribute) mc;
		}
		return null;
	}

	/**
	 * Logs and dumps the feature when its owner classifier can't be found, then returns null so
	 * buildMIRModel does not count it.
	 */
	protected MIRFeature createFeature(Feature feature) throws MIRException {
		MIRClassifier cls = getClassifier(feature.getClassifier());
		if (cls == null) {
			DBG_DEBUG.log("Can't get Classifier '" + feature.getClassifier().getName() + "' for Feature " + feature.getName());
			feature.debugFeature();
			return null;
		}

		return createFeature(cls, feature);
	}

	/**
	 * Native type given to columns that have none; subclasses can override it.
	 */
	protected String getFeatureDefaultName() {
		return "COLUMN";
	}

	/**
	 * Builds a column on the given classifier: owners with code 25 get a view attribute, all
	 * others a plain attribute.
	 */
	protected MIRFeature createFeature(MIRClassifier cls, Feature feature) throws MIRException {
			MIRStructuralFeature res = null;
		switch (cls.getElementType()) {
		case 13:
			res = new MIRAttribute();
			break;
		case 25:
			res = new MIRSQLViewAttribute();
			break;
		default:
			res = new MIRAttribute();
		}

		res.setName(feature.getName());
		res.setDescription(feature.getComment());

		// A title is stored both as the comment and as a "Title" property.
		String label = feature.getTitle();
		if (label != null) {
			res.setComment(label);
			setProperty(model, res, "Title", label, null);
		}

		res.setInitialValue(feature.getDefaultValue());
		res.setPosition((short) feature.getPosition());
		res.setOptional(feature.isNullable());
		res.setNativeId(feature.getNativeId());

		String definition = feature.getDefinition();
		// A column definition is kept as an "Operation" property.
		if (definition != null) {
			setProperty(model, res, "Operation", definition, null);
		}

		if (isCaseSensitive(feature)) {
			res.setLineageOptions(4096);
		}

		importObjectUDPS(feature, res);

		// The regex check runs on the type name, but the parser gets the display name; when
		// parsing gives null, the column falls back to an ordinary converted type.
		if(hasComplexType(feature.getTypeName())) {
			DBG_DEBUG.log("Parsing complex type " + feature.getTypeName() + " for " +
				cls.getPath(false) + "." + res.getName() + " ...");
			MIRType parsedType = ComplexTypeParser.parse(feature.getTypeDisplayName(),
				model, cls.getNamespace().getName(), cls.getName(), res.getName());

			if(parsedType != null) {
				res.addType(parsedType);
			} else {
				DBG_DEBUG.log("The complex type was not parsed!");
				res.addType(createTypeOrReuse(feature.getType(), false));
			}
		} else {
			// An identity column gets a type that bypasses the type cache, so the identity
			// settings are attached to a type no other column shares.
			boolean createIdentity = feature.getIsIdentity();
			MIRDerivedType newType = createTypeOrReuse(feature.getType(), createIdentity);
			if (createIdentity) {
				MIRIdentity identity = new MIRIdentity();
				identity.setStartValue(feature.getStartValue());
				identity.setIncrementValue(feature.getIncrement());
				identity.setMaximumValue(feature.getMaxValue());
				newType.addIdentity(identity);
			}
			res.addType(newType);
		}

		try {
			cls.addFeature(res);
		} catch (IllegalArgumentException ex) {
			// The namesake is looked up first so the warning below can name it.
			MIRFeature namesakeOmoObject = cls.getFeature(res.getName());
			// ORACLE: the duplicate is dropped silently
			if (model.getSystemType().equals("ORACLE")) {
				res.delete();
				res = null;
			}
			// these systems: the duplicate is dropped with a warning
			else if (model.getSystemType().equals("NETEZZA") ||
					 model.getSystemType().equals("AS/400") ||
					 model.getSystemType().equals("REDSHIFT") ||
					 model.getSystemType().equals("SAP HANA")) {

				// These system types drop the later duplicate column with a summarized warning;
				// the first column of that name stays.
				suppressLog.showMessage(MBI_JDBC4.ERR_NAME_COLLISION.generateLogEvent(null, getElementType(cls), cls.getName(),
						getElementType(namesakeOmoObject), namesakeOmoObject.getName()));
				res.delete();
				res = null;
			} else {
				// On any other system type a duplicate column name aborts the import with a
				// MIRException.
				throw new MIRException(duplicateNames(cls, namesakeOmoObject));
			}
		}

		// The steps below run only when the column was actually added.
		if (res != null) {
			if (res.getNativeType() == null || res.getNativeType().isEmpty()) {
				res.setNativeType(getFeatureDefaultName());
			}

			String schemaName = feature.getDataTypeSchema();
			if (schemaName != null) {
				// The data type's schema is recorded under the hash of the column path so
				// fixDataTypes can later qualify the type name with it.
				userDefinedTypesSchema.put(res.getPath(false).hashCode(), schemaName);
			}
			// Subscribers are called for kept columns only; dropped duplicates never reach them.
			onObjectCreated(res);

			// Partition columns are registered with their position and also get a "Partition key"
			// property holding that position.
			if (feature.isPartitioned()) {
				partitionedFeaturesProcessor.registerPartitionedFeature(cls, res, feature.getPartitionPosition());
				setProperty(model, res, "Partition key",
							String.valueOf(feature.getPartitionPosition()), null);
			}
		}

		return res;
	}

	/**
	 * Anchored and used with matches(), so the whole string must be struct<...> or array<...> in
	 * any letter case: "array<int>" and "STRUCT<a:int>" match, while "map<k,v>" and "array" do
	 * not; since DOTALL is not set, a type text with a line break inside never matches.
	 */
	private static Pattern complexTypePattern = Pattern.compile("^(struct|array)<.*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	public static boolean hasComplexType(String typeExpr) {
		if(typeExpr == null){
			return false;
		}
		Matcher matcher = complexTypePattern.matcher(typeExpr);
		return matcher.matches();
	}
	
	/**
	 * Adds one key column per call: the key is found by name on the column's class or created, so
	 * the rows of a multi-column key gather into one candidate key.
	 */
	private MIRCandidateKey createCandidateKey(KeyColumn kc) {
		MIRAttribute attr = getAttribute(kc.getFeature());
		// Columns that are not class attributes, such as view columns, are skipped with null.
		if (attr == null) {
			return null;
		}

		MIRClass cls = (MIRClass)attr.getClassifier();
		// A nullable key column is only logged; it is still added to the key.
		if (attr.getOptional()) {
			DBG_DEBUG.log("The attribute " + cls.getName() + "." + attr.getName() + " is part of Primary Key, but can contains NULL values.");
		}

		MIRCandidateKey res = (MIRCandidateKey)cls.getKey(kc.getKeyName());
		if (res == null) {
			res = new MIRCandidateKey();
			res.setName(kc.getKeyName());
			res.setUniqueKey(kc.getUnique());
			res.addAssociatedClass(cls);

			// A key becomes primary only if the class has no primary key yet, so a later primary
			// key row cannot replace the first.
			if (kc.getPrimary() && cls.getPrimaryCandidateKey() == null) {
				res.addPrimaryOfClass(cls);
			}
			setDisabledProperty(res, kc.isDisabled());
		}

		try {
			res.addAttribute(attr);
		}
		catch (IllegalArgumentException ex) {
			// The same column offered twice to one key only logs a duplicate warning.
			duplicateEntry(res, attr);
		}

		return res;
	}

	/**
	 * Adds one foreign key column per call: it finds the referenced candidate key, then finds or
	 * creates the foreign key by name on the referencing class and adds the column.
	 */
	private MIRForeignKey createAssociation(Association as) {
		KeyColumn pkKC = as.getPkColumn();
		KeyColumn fkKC = as.getFkColumn();

		MIRAttribute pkAttr = getAttribute(pkKC.getFeature());
		MIRAttribute fkAttr = getAttribute(fkKC.getFeature());

		// Without a referencing attribute nothing can be built, so the row is skipped.
		if (fkAttr == null) {
			return null;
		}
		// A missing referenced column inside the same package ends the row; across packages the
		// subclass hook may supply an attribute, and the base hook returns null.
		if (pkAttr == null) {
			MIRDataPackage pkgPk = getSchema(pkKC.getFeature().getClassifier().getSchema());
			MIRDataPackage pkgFk = getSchema(fkKC.getFeature().getClassifier().getSchema());
			if (pkgPk == pkgFk) {
				return null;
			}
				try {
					pkAttr = createExternalCandidateKeyAttribute(pkKC, (MIRConcreteType)fkAttr.getType());
				}catch(MIRException ex){
					DBG_DEBUG.log(ex, ex.getMessage());
				}
			if (pkAttr == null) {
				return null;
			}
		}

		MIRClass pkCls = (MIRClass) pkAttr.getClassifier();
		MIRClass fkCls = (MIRClass) fkAttr.getClassifier();

		MIRCandidateKey ck = null; 
		String constraintName = pkKC.getKeyName();
	    // A named constraint is matched exactly first and then case-insensitively among candidate
	    // keys, so "pk_orders" finds a key named "PK_ORDERS"; with no name the referenced class's
	    // primary key is used.
	    if(constraintName != null){
	    		MIRKey key = pkCls.getKey(constraintName);
	    		if(key instanceof MIRCandidateKey) {
	    			ck = (MIRCandidateKey)key;
	    		}
	    		else {
	    			Optional<MIRKey> first = pkCls.getKeys().stream().filter(k -> k instanceof MIRCandidateKey && k.getName().equalsIgnoreCase(constraintName))
	    				.findAny();
	    			if (first.isPresent()) {
	    				ck = (MIRCandidateKey) first.get();
	    			}
	    		}
		}
		else {
			ck = pkCls.getPrimaryCandidateKey();
		}
			
		// With no candidate key to point at, no foreign key is created.
		if (ck == null) {
			return null;
		}

		// Existing foreign keys are matched by name ignoring case; equalsIgnoreCase(null) is
		// false, so a row without a key name always starts a new foreign key.
		Optional<MIRKey> first = fkCls.getKeys().stream()
				.filter(k -> k.getName().equalsIgnoreCase(fkKC.getKeyName()) && k instanceof MIRForeignKey).findAny();
		MIRForeignKey res = null;

		if (first.isPresent()) {
			res = (MIRForeignKey) first.get();
		}

		if (res == null) {
			res = new MIRForeignKey();
			res.setName(fkKC.getKeyName());
			res.addCandidateKey(ck);
			res.addAssociatedClass(fkCls);
		}

		try {
			res.addAttribute(fkAttr);
			// A role name map from the referenced column to the referencing column is added only
			// when their names differ; equal names need no mapping.
			if (!fkAttr.getName().equals(pkAttr.getName())) {
				MIRAssociationRoleNameMap rnm = new MIRAssociationRoleNameMap();
				rnm.addSourceAttribute(pkAttr);
				rnm.addDestinationAttribute(fkAttr);
				res.addAssociationRoleNameMap(rnm);

				res.setGenerate(!as.isDisabled());
				setDisabledProperty(res, as.isDisabled());
			}
		}
		catch (IllegalArgumentException ex) {
			duplicateEntry(res, fkAttr);
		}

		return res;
	}

	/**
	 * Subclass hook for a referenced column that lives outside the imported schemas; the base
	 * version supplies none.
	 */
	protected MIRAttribute createExternalCandidateKeyAttribute(KeyColumn pkKC, MIRConcreteType dataType) throws MIRException {
		return null;
	}

	/**
	 * Adds one index member per call: the index is found by name on the column's class or created,
	 * then a member for this column is attached.
	 */
	private MIRIndex createIndex(IndexMember im) {
		MIRFeature mf = getFeature(im.getFeature());

		// Only class attributes can be indexed; members on anything else are skipped with null.
		if (mf == null || mf.getElementType() != 14 || mf.getClassifier().getElementType() != 13) {
			return null;
		}

		MIRClass mc = (MIRClass) mf.getClassifier();
		MIRAttribute ma = (MIRAttribute) mf;

		MIRIndex res = mc.getIndex(im.getIndexName());
		if (res == null) {
			res = new MIRIndex();
			res.setName(im.getIndexName());
			res.setClustered(im.isClustered());
			res.setUnique(im.isUnique());
			res.setGenerate(!im.isDisabled());
			res.setDescription(im.getComment());
			mc.addIndex(res);

			// When the index names a key that already holds this column, the index is tied to that
			// key and marked not generated and disabled, which overrides the setting from the
			// disabled flag above.
			MIRKey pk = mc.getKey(im.getCandidateKeyName());
			if (pk != null && pk.containsAttribute(ma)) {
				try {
					pk.addIndex(res);
				}
				catch (IllegalArgumentException ex) {
					duplicateEntry(pk, res);
				}

				res.setGenerate(false);
				setDisabledProperty(res, !res.getGenerate());
			}
		}

		MIRIndexMember a = new MIRIndexMember();
		a.addAttribute(ma);
		a.setName(ma.getName());
		// Ascending members get sort order 1 and descending ones 2.
		a.setSortOrder(im.isAscending() ? (byte) 1 : (byte) 2);
		a.setPosition(im.getPosition());
		a.addIndex(res);
		if (im.isDisabled()) {
			a.setDescription("Disabled");
		}

		return res;
	}

	/**
	 * For these system types getProcedure matches schema-level procedures by native id instead of
	 * name and position, and createProcedure skips the duplicate-name message.
	 */
	protected boolean supportsOverloading() {
		return model.getSystemType().equals("ORACLE")
				|| model.getSystemType().equals("POSTGRESQL")
				|| model.getSystemType().equals("REDSHIFT")
				|| model.getSystemType().equals("SNOWFLAKE")
				|| model.getSystemType().equals("DB2/UDB");
	}

	/**
	 * Stores the flag as the text "true" or "false" in an "Is Disabled" property.
	 */
	protected void setDisabledProperty(MIRElement element, boolean isDisabled) {
		setProperty(model, element, "Is Disabled", String.valueOf(isDisabled), null);
	}

	/**
	 * Finds a procedure made earlier: procedures of a class match by name and position;
	 * schema-level ones match by native id, ignoring case, when overloading is supported, and by
	 * name and position otherwise; null if none matches.
	 */
	public MIRStoredProcedure getProcedure(Procedure procedure) {
		if (procedure.getClassifier() != null) {
			MIRClass mc = getClass(procedure.getClassifier());
			if (mc != null) {
				for (Iterator<?> j = mc.getOperationIterator(); j.hasNext(); ) {
					MIROperation mo = (MIROperation) j.next();
					// Process only StoredProcedures
					if (mo instanceof MIRStoredProcedure) {
						MIRStoredProcedure msp = (MIRStoredProcedure) mo;
						if (msp.getName().equals(procedure.getName()) && msp.getPosition() == procedure.getPosition()) {
							return msp;
						}
					}
				}
			}
		}
		else {
			MIRDataPackage mop = getSchema(procedure.getSchema());
			if (mop != null) {
				for (Iterator<?> j = mop.getNamespaceElementIterator(); j.hasNext(); ) {
					MIRNamespaceElement mne = (MIRNamespaceElement) j.next();
					// Process only StoredProcedures
					if (mne instanceof MIRStoredProcedure) {
						MIRStoredProcedure msp = (MIRStoredProcedure) mne;
						if (supportsOverloading()) {
							if (msp.getNativeId().equalsIgnoreCase(procedure.getNativeId())) {
								return msp;
							}
						}
						else if (msp.getName().equals(procedure.getName()) && msp.getPosition() == procedure.getPosition()) {
							return msp;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Creates a procedure in its schema or on its owning class; a missing schema or missing owner
	 * class gives null, logged as a warning.
	 */
	public MIRStoredProcedure createProcedure(Procedure procedure) {
		MIRStoredProcedure res = null;

		MIRDataPackage mop = getSchema(procedure.getSchema());
		if (mop == null) {
			MBI_JDBC4.WRN_PROC_SCHEMA_NF.log(procedure.getSchema().getName());
			return null;
		}

		MIRClass mc = null;
		Classifier clf = procedure.getClassifier();
		if (clf != null) {
			mc = getClass(clf);
			if (mc == null) {
					suppressLog.showMessage(MBI_JDBC4.WRN_PROC_CLASSIFIER_NF.generateLogEvent(null, clf.getName(), procedure.getSchema().getName()));
				return null;
			}
		}

		res = new MIRStoredProcedure();
		res.setName(procedure.getName());
		res.setDescription(procedure.getComment());
		res.setPosition((short) procedure.getPosition());
		res.setNativeType(procedure.getNativeType());
		res.setNativeId(procedure.getNativeId());


		importObjectUDPS(procedure, res);

		// Each procedure gets two data sets, e.g. procedure GET_ORDER gets a parameters set
		// "GET_ORDER_params" and a result set "GET_ORDER".
		MIRDataSet mds = new MIRDataSet();
		mds.setNativeType("parameters");
		mds.setName(procedure.getName() + PARAMETERS_SUFFIX);
		res.addParametersDataSet(mds);

		mds = new MIRDataSet();
		mds.setName(procedure.getName());
		mds.setNativeType("result");
		res.addResultDataSet(mds);

		if (!procedure.getQuotedIdentifier()) {
			this.quotedIdentifierOffOperations.add(res);
		}

		// A class-owned procedure becomes an operation of the class; a schema-level one is added
		// under a unique name, and when that call returns true on a system without overloading,
		// the duplicate-name message is logged.
		if (mc != null) {
			mc.addOperation(res);
		}
		else if (mop.addNamespaceElementUniqueName(res) && !supportsOverloading()) {
				MBI_JDBC4.MSG_DUPLICATE_PROC_NAMES.log(procedure.getName());
		}

		return res;
	}

	/**
	 * Attaches one argument to the procedure found by getProcedure; when none is found the row is
	 * skipped with a warning naming both the argument and the procedure it pointed to.
	 */
	private MIRArgument createArgument(Argument arg) {
		MIRStoredProcedure msp = getProcedure(arg.getProcedure());
		if (msp == null) {
			Procedure procedure = arg.getProcedure();
			suppressLog.showMessage(MBI_JDBC4.WRN_ARG_PROC_NF.generateLogEvent(null,
					String.format("%s.%s.%s", arg.getSchemaName(), arg.getProcedureName(), arg.getName()),
					String.format("%s.%s (%s, %s)", procedure.getSchemaName(), procedure.getName(),
							procedure.getNativeId(), procedure.getPosition())));

			return null;
		}
		MIRDerivedType type = createTypeOrReuse(arg.getType(), false);

		// A result row only sets the return type, and only the first such row does; it returns
		// null, so it is not counted as an argument.
		if (arg.getKind() == Argument.ArgumentType.RESULT) {
			if (msp.getReturnType() == null) {
				msp.addReturnType(type);
			}
			return null;
		}

		short position = (short) arg.getPosition();
		String name = arg.getName();
		// An unnamed argument is called "arg" plus its position, e.g. "arg3" for position 3.
		if (name == null || name.isEmpty()) {
			suppressLog.showMessage(MBI_JDBC4.WRN_ARG_NONAME.generateLogEvent(null, arg.getSchemaName() + "/" + arg.getProcedureName()));
			name = "arg" + position;
		}

		MIRArgument ma = new MIRArgument();
		ma.setName(name);
		ma.setDescription(arg.getComment());
		// The kind codes are 1 for IN, 2 for OUT, 3 for IN_OUT and 0 for any other kind.
		switch (arg.getKind()) {
		case IN:
			ma.setKind((byte) 1);
			break;
		case OUT:
			ma.setKind((byte) 2);
			break;
		case IN_OUT:
			ma.setKind((byte) 3);
			break;
		default:
			ma.setKind((byte) 0);
			break;
		}
		ma.setPosition(position);
		ma.addType(type);
		ma.setDefaultValue(arg.getDefaultValue());
		msp.addArgumentUniqueName(ma);

		return ma;
	}

	/**
	 * Adds a synonym as an imported element of the package only when no own or imported element
	 * already has that name; a taken name just gives a warning and a null result.
	 */
	protected MIRSynonym createSynonym(MIRDataPackage dataPackage, Synonym source, String scope) throws MIRException {
		// A synonym whose schema was not found is remembered so buildMIRModel can drop it before
		// resolution.
		if (dataPackage == null) {
			suppressLog.showMessage(MBI_JDBC4.WRN_ALIAS_SCHEMA_NF.generateLogEvent(null,
					source.getSchema().getName(), source.getName()));
			synonymsToRemove.add(source);
			return null;
		}
		MIRSynonym synonym = null;
		String name = source.getName();

		try {
			if ((dataPackage.getNamespaceElement(name) == null) && (dataPackage.getImportedNamespaceElement(name) == null)) {
				synonym = new MIRSynonym();
				synonym.setNativeType(source.getSynonymType().toString());
				synonym.setName(name);
				dataPackage.addImportedNamespaceElement(synonym);
			}else{
				suppressLog.showMessage(MBI_JDBC4.WRN_SYNONYM_NAME_IS_DUPLICATE.generateLogEvent(
						null, source.getName(), dataPackage.getName(), scope));
			}
		} catch(IllegalArgumentException ex) {
			MIRNamespaceElement namesakeOmoObject = dataPackage.getNamespaceElement(name);
			if (namesakeOmoObject == null) {
				namesakeOmoObject = dataPackage.getImportedNamespaceElement(name);		
			}
			throw new MIRException(duplicateNames(dataPackage, namesakeOmoObject));
		}

		return synonym;
	}

	/**
	 * Links a created synonym to its target, building the target in an external connection when it
	 * is outside the imported schemas, and deletes the synonym when no target exists or the chain
	 * loops back to it.
	 */
	protected void resolveSynonyms(MIRDataPackage dataPackage, Synonym source) throws MIRException {
		// Get synonym if exist
		MIRNamespaceElement importedDObject = dataPackage.getImportedNamespaceElement(source.getName());
		
		// Not synonym
		if (!(importedDObject instanceof MIRSynonym)) {
			return;
		}
		
		MIRSynonym synonym = (MIRSynonym)importedDObject;

		// Get synonym reference		
		Classifier refName = source.getClassifier();
		MIRNamespaceElement actualDObject = getSynonymReference(refName);

		// The connection is created first so that getSchema, inside createClassifier, finds its
		// package for the target.
		if (actualDObject == null && !isImportedSchema(refName.getSchema())) {
			// Reference lives in an external schema
			createConnection(refName.getSchema());
			actualDObject = createClassifier(refName);
			if (actualDObject != null) {
				actualDObject.setNativeType(MIRElementType.toCppString((short) 49));

				// The new external target gets the columns the loader knows for it, or a single
				// "*" column when there are none.
				List<Feature> synonymFeatures = source.getDbLinkSynonymFeatures();
				if (synonymFeatures.isEmpty()) {
					addStarFeature((MIRClassifier)actualDObject);
				}
				else {
					for (Feature f : synonymFeatures) {
						createFeature((MIRClassifier)actualDObject, f);
					}
				}
				DBG_DEBUG.log("Resolved external database schema '" + refName.getSchema() + "' for synonym " + actualDObject.getPath(false));
			}
		}

		// A synonym whose target can't be found or created is deleted.
		if (actualDObject == null) {
			suppressLog.showMessage(MBI_JDBC4.SYNONYM_NOREF.generateLogEvent(null, source.getName()));
			synonym.delete();
			return;
		}

		MIRNamespaceElement mn = actualDObject;
		// Follows the chain of synonyms, whose element type code is 49; meeting this synonym again
		// means a loop, e.g. A pointing at B pointing at A, and the synonym is deleted.
		while (mn != null && mn.getElementType() == 49) {
			if (mn.equals(synonym)) {
				suppressLog.showMessage(MBI_JDBC4.ERR_SYNONYM_LOOP.generateLogEvent(
					null, source.getName(), source.getRefName()));
				synonym.delete();
				return;
			}

			mn = ((MIRSynonym) mn).getModelObject();
		}

		// Only a synonym not yet attached is linked, so resolving twice does not attach it twice.
		if (synonym.getModelObject() == null) {
			actualDObject.addSynonym(synonym);
		}
	}

	/**
	 * Stands in for an external target's unknown columns: a single "*" column at position 1 with
	 * lineage option 256 and a char type; mergeFeatures removes it once real columns arrive.
	 */
	protected void addStarFeature(MIRClassifier clf) {
		MIRStructuralFeature res = new MIRAttribute();
		res.setName("*");
		res.setPosition((short)1);
		res.setLineageOption(256);
		res.addType(createTypeOrReuse(new Type("", "", "char", "char"), false));
		clf.addFeature(res);
	}

	/**
	 * Each chunk is put before the text already stored, so chunk "A" arriving after "B" gives
	 * "AB"; view and procedure text is matched through getView and getProcedure.
	 */
	public void createSqlText(SqlText sqlText) {
		if (sqlText.getObjectType() == SqlText.ObjectType.VIEW || sqlText.getObjectType() == SqlText.ObjectType.CALCULATION_VIEW) {
			Classifier clf = sqlText.getClassifier();
			MIRSQLViewEntity ve = getView(clf);
			if (ve != null) {
				ve.setViewStatement(sqlText.getSqlText() + ve.getViewStatement());
			} else {
				DBG_DEBUG.log("Can't create View text because view '"+ clf.getCatalogName() + "." + clf.getSchemaName() + "." + clf.getName() + "'"+" was not found.");
			}
		} else {
			if (sqlText.getObjectType() == SqlText.ObjectType.PROCEDURE) {
				MIRStoredProcedure proc = getProcedure(sqlText.getProcedure());
				if (proc != null) {
					proc.setSemantics(sqlText.getSqlText() + proc.getSemantics());
				} else {
					DBG_DEBUG.log(String.format("Can't create stored procedure text because procedure '%s.%s.%s' was not found.", sqlText.getCatalogName(), sqlText.getSchemaName(), sqlText.getName()));
				}
			} else if (sqlText.getObjectType() == SqlText.ObjectType.TRIGGER) {
				// Trigger text goes to the trigger when found, and otherwise to the procedure the
				// text row names, if any.
				MIRTrigger mir = getTrigger(sqlText.getTrigger()).getTrigger();
				if (mir != null) {
					mir.setSemantics(sqlText.getSqlText() + mir.getSemantics());
				} else {
					MIRStoredProcedure proc = getProcedure(sqlText.getProcedure());
					if (proc != null) {
						proc.setSemantics(sqlText.getSqlText() + proc.getSemantics());
					}
				}
			} else {
				// Any other object kind goes to the hook with its class, which may be null.
				MIRClass mir = getClass(sqlText.getClassifier());
				processDbSpecificSqlText(sqlText, mir);
			}
		}
	}

	// Stub - to be implemented in DB specific bridges
	public void processDbSpecificSqlText(SqlText sqlText, MIRClass mir) {
		return;
	}

	/**
	 * Names the type from the loader's name, else its display name, else "undefined", then maps it
	 * through the converter and hands it to createType for caching.
	 */
	public MIRDerivedType createTypeOrReuse(Type type, boolean isIdentity) {	
		String nativeType = type.getDisplayName();
		String dtName = type.getName();
		int length = (int) type.getSize();
		int scale = type.getScale();
		
		if(dtName == null) {
			if(nativeType == null) {
				dtName = "undefined";
			}
			else {
				dtName = nativeType;
			}
		}

		MIRDerivedType newDerivedType;
		if (tc != null) {
			newDerivedType = tc.getImportType(dtName, length, scale, nativeType);
			// If the direct mapping is undefined, the name is parsed as an SQL type string and
			// mapped again; parsed length and scale replace the column's values only when
			// positive.
			if(MIRDataTypeConverter.isUndefined(newDerivedType)) {
				MIRDataTypeLib.MIRParsedType parsedType = MIRDataTypeLib.MIRParsedType.parseSqlType(dtName);
				int newLength = parsedType.getIntLength() > 0 ? parsedType.getIntLength() : length;
				int newScale = parsedType.getIntScale() > 0 ? parsedType.getIntScale() : scale;
				newDerivedType = tc.getImportType(parsedType.getTypeName(), newLength, newScale, parsedType.getTypeName());
				if(MIRDataTypeConverter.isUndefined(newDerivedType)) {
					// A type still undefined is recorded for the final log, unless its name is
					// itself "undefined" in any case.
					if(!isNativeTypeUndefined(dtName)) {
						undefinedDatatypes.add(dtName + "/" + nativeType);
					}
				}
			}
		}
		else {
			newDerivedType = new MIRDerivedType();
			newDerivedType.setName(dtName);
			newDerivedType.setLength(length);
			newDerivedType.setScale(scale);
			newDerivedType.setDataType("undefined");
		}
		
		newDerivedType = createType(newDerivedType, isIdentity);
		return newDerivedType;
	}

	/**
	 * Non-identity types are shared by the key "name#nativeDataType#length"; scale is not part of
	 * the key, so two columns differing only in scale get the first one's type object.
	 */
	private MIRDerivedType createType(MIRDerivedType newType, boolean isIdentity) {

		if (!isIdentity) {
			String searchName = newType.getName() + "#" + newType.getNativeDataType() + "#" + newType.getLength();
			MIRDerivedType prevType = types.get(searchName);
			if (prevType != null) {
				return prevType;
			}
			types.put(searchName, newType);
		}
		createDerivedType(model, newType);

		return newType;
	}

	private boolean isNativeTypeUndefined(String type) {
		return (type.equalsIgnoreCase("UNDEFINED"));
	}

	/**
	 * Null model or type is ignored; a type without a concrete base gets the library base type for
	 * the logical name of its data type, and it is added to the model only when it has no model
	 * yet.
	 */
	public static void createDerivedType(MIRStoreModel mirModel, MIRDerivedType dt) {
		if (dt == null || mirModel == null) {
			return;
		}

		if (dt.getDerivedFromConcreteType() == null) {
			dt.addDerivedFromConcreteType(
					MIRTypeLib.getBaseType(mirModel, MIRBaseTypeList.getLogicalName(dt.getDataType())));
		}
		if (dt.getModel() == null) {
			mirModel.addType(dt);
		}

	}

	/**
	 * Builds the name-collision message for two objects; used as the text of MIRExceptions.
	 */
	protected static synchronized String duplicateNames(MIRElement obj1, MIRElement obj2) {
		return MBI_JDBC4.ERR_NAME_COLLISION.getMessage(getElementType(obj1), obj1.getName(),
				getElementType(obj2), obj2.getName());
	}

	/**
	 * Logs a duplicate-entry warning naming the container and the repeated member.
	 */
	protected static synchronized void duplicateEntry(MIRElement obj1, MIRElement obj2) {
		MBI_JDBC4.WRN_DUPLICATE_ENTRY.log(getElementType(obj1), obj1.getName(),
				getElementType(obj2), obj2.getName());
	}

	/**
	 * Prefers the object's native type and falls back to the generic element type name when the
	 * native type is empty.
	 */
	private static synchronized String getElementType(MIRElement mro) {	
		if (!mro.getNativeType().isEmpty()) {
			return mro.getNativeType();
		}
		return MIRElementType.getName(mro.getElementType());
	}

	/**
	 * Gives "(native id = X)" for a non-empty id, and an empty string for a null object or empty
	 * id.
	 */
	private static synchronized String getNativeId(MIRElement mro) {
		if (mro != null && !mro.getNativeId().isEmpty()) {
			return "(native id = " + mro.getNativeId() + ")";
		}
		return "";
	}

	/**
	 * Turns a constraint into a business rule of type 3 holding the constraint text, adds it to
	 * the model and links it to its classifier; an unknown classifier skips it.
	 */
	private void createConstraint(Constraint constraint){
		MIRClassifier cls = getClassifier(constraint.getClassifier());
		if(cls == null){
			return;
		}
		String name = constraint.getName();
		if (name == null || name.isEmpty()) {
		// Unnamed constraints are numbered from zero downward, so the first is "constraint_0" and
		// the next "constraint_-1".
		name = "constraint_" + constraintsCount--;
		}
		MIRBusinessRule businessRule = new MIRBusinessRule();
		businessRule.setName(name);
		businessRule.setType((byte) 3);
		businessRule.setValue(constraint.getText());
		model.addBusinessRule(businessRule);
		cls.addAssociatedBusinessRule(businessRule);
	}

	/**
	 * Creates a sequence with one identity holding the bounds, step and cache that the loader
	 * gives; a schema not found skips it.
	 */
	private void createSequence(Sequence sequence){
		MIRPackage pkg = getSchema(sequence.getSchema());

		if (pkg == null) {
			return;
		}

		MIRSequence s = new MIRSequence();
		s.setName(sequence.getName());
		s.setDescription(sequence.getComment());
		s.setDesignLevel((byte) 2);

		MIRIdentity identity = new MIRIdentity();
		s.addIdentity(identity);

		// The sequence takes its data type from the actual type of the converted type, if there is
		// one; native type, length and scale always come straight from the loader.
		MIRType sType = createTypeOrReuse(sequence.getType(), false);
		if(sType.getActualType() != null) {
			s.setDataType(sType.getActualType().getDataType());
		}
		else {
			DBG_DEBUG.log("Can't create type '" + sequence.getTypeName() + "' for a sequence");
		}
		s.setNativeDataType(sequence.getTypeDisplayName());
		s.setLength(sequence.getSize());
		s.setScale(sequence.getScale());

		if (sequence.getStartValue() != null) {
			identity.setStartValue(sequence.getStartValue().toString());
		}
		if (sequence.getIncrementalValue() != null) {
			identity.setIncrementValue(sequence.getIncrementalValue().toString());
		}
		if (sequence.getMaxValue() != null) {
			identity.setMaximumValue(sequence.getMaxValue().toString());
		}
		if (sequence.getMinValue() != null) {
			identity.setMinimumValue(sequence.getMinValue().toString());
		}
		if (sequence.getCacheOption() != null) {
			identity.setCache(sequence.getCacheOption());
		}
		identity.setCycle(sequence.getCycleOption());

		s.setNativeType("SEQUENCE");

		// A sequence whose parent is the schema goes into the package under a unique name;
		// otherwise it becomes a model type that the package imports.
		if (sequence.getParentIsSchema()) {
			pkg.addNamespaceElementUniqueName(s);
		}
		else {
			model.addType(s);
			s.addImportedByPackage(pkg);
		}
	}

	/**
	 * Creates or reuses a trigger, then sets its firing event and disabled state; a missing schema
	 * gives null with a warning.
	 */
	private MIRTrigger createTrigger(Trigger trigger) {
		MIRTrigger res = null;

		MIRDataPackage mop = getSchema(trigger.getSchema());
		if (mop == null) {
				suppressLog.showMessage(MBI_JDBC4.WRN_TRIGG_SCHEMA_NF.generateLogEvent(null, trigger.getSchema().getName()));
			return null;
		}

		switch (trigger.getOwnerType()) {
		case TABLE:
		case VIEW:
			// A table or view trigger is reused when found by name and position, and otherwise
			// created on its owner; a null owner classifier leaves the result null.
			Classifier clf = trigger.getClassifier();
			if (clf != null) {
				MIRTriggerData mt = getTrigger(trigger);
				res = mt.getTrigger();
				if (res == null) {
					MIRClassifier mc = mt.getClassifier();
					if (mc != null) {
						res = createTriggerObj(trigger);

						if(mc instanceof MIRClass) {
							((MIRClass)mc).addOperation(res);
						} else if(mc instanceof MIRSQLViewEntity) {
							((MIRSQLViewEntity)mc).addOperation(res);
						} else {
							// Only classes and views can own triggers; any other owner type stops
							// the import.
							throw new IllegalStateException("Wrong Trigger design detected ...");
						}
					} else {
						suppressLog.showMessage(MBI_JDBC4.WRN_TRIGG_CLASSIFIER_NF.generateLogEvent(null, clf.getName(), trigger.getSchema().getName()));
						return null;
					}
				}
			}
			break;
		// A schema trigger is reused or added to the schema package under a unique name.
		case SCHEMA:
			MIRTriggerData mt = getTrigger(trigger);
			res = mt.getTrigger();
			if (res == null) {
				res = createTriggerObj(trigger);

				mop.addNamespaceElementUniqueName(res);
			}
			break;
		// Database-level triggers are logged and skipped, so the result stays null and they are
		// not counted.
		case DATABASE:
			DBG_DEBUG.log("The database trigger '" + trigger.getName() + "' is not supported");
			break;
		}
		if (res != null) {
			// Exactly one firing flag is set from the event type; any other event type sets none.
			switch (trigger.getEventType()) {
			case INSERT:
				res.setFireOnInsert(true);
				break;
			case UPDATE:
				res.setFireOnUpdate(true);
				break;
			case DELETE:
				res.setFireOnDelete(true);
				break;
			}

			res.setGenerate(!trigger.isDisabled());
			setDisabledProperty(res, trigger.isDisabled());
		}
		return res;
	}

	/**
	 * Builds an unattached trigger; the caller decides whether it goes on a class, a view or a
	 * schema.
	 */
	private MIRTrigger createTriggerObj(Trigger trigger){
		MIRTrigger res = new MIRTrigger();
		res.setName(trigger.getName());
		res.setDescription(trigger.getComment());
		res.setTriggerType(trigger.getType());
		res.setDesignLevel((byte) 2);

		return res;
	}

	/**
	 * Lets getTrigger report the resolved owner and the found trigger separately, so createTrigger
	 * can tell a missing owner (null classifier) from a missing trigger.
	 */
	private class MIRTriggerData {
		private MIRTrigger mir;
		private MIRClassifier clf;

		public void setClassifier(MIRClassifier clf) {
			this.clf = clf;
		}

		public MIRTrigger getTrigger() {
			return mir;
		}

		public MIRClassifier getClassifier() {
			return clf;
		}

		public void setTrigger(MIRTrigger mir) {
			this.mir = mir;
		}
	}

	/**
	 * Owned triggers are searched among the owner's operations and schema triggers among the
	 * package's elements, both by name and position; the loop runs to the end, so the last match
	 * wins.
	 */
	private MIRTriggerData getTrigger(Trigger trigger) {
		MIRTriggerData result = new MIRTriggerData();

		MIRTrigger res = null;

		Classifier clf = trigger.getClassifier();
		if (clf != null) {
			MIRClassifier mcf = getClassifier(clf);
			if (mcf != null) {
				result.setClassifier(mcf);
			} else {
				// With the owner unresolved, both fields stay null and createTrigger reports the
				// missing owner.
				return result;
			}

			Iterator<?> j = null;

			if (mcf instanceof MIRClass) {
				j = ((MIRClass)mcf).getOperationIterator();
			} else if (mcf instanceof MIRSQLViewEntity) {
				j = ((MIRSQLViewEntity)mcf).getOperationIterator();
			}

			if (j != null) {
				while (j.hasNext()) {
					MIROperation mo = (MIROperation) j.next();

					if (mo instanceof MIRTrigger) {
						MIRTrigger ms = (MIRTrigger) mo;
						if (ms.getName().equals(trigger.getName())
								&& ms.getPosition() == trigger.getPosition()) {
							res = ms;
							result.setTrigger(res);
						}
					}
				}
			}

		} else {
			MIRDataPackage mop = getSchema(trigger.getSchema());
			if (mop != null) {
				for (Iterator<?> j = mop.getNamespaceElementIterator(); j.hasNext(); ) {
					MIRNamespaceElement mne = (MIRNamespaceElement) j.next();
					// Process only Triggers
					if (mne instanceof MIRTrigger) {
						MIRTrigger mt = (MIRTrigger) mne;
						if (mt.getName().equals(trigger.getName())
								&& mt.getPosition() == trigger.getPosition()) {
							res = mt;
							result.setTrigger(res);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Gets or creates the connection that holds referenced outside objects, with schema "External"
	 * when none is given, and copies the model's system type onto it.
	 */
	public static MIRStoreConnection getExternalDatabaseConnection(MIRStoreModel srcModel, String catalog, String schema) {
		MIRStoreConnection referencedObjectsConnection = getOrCreateStoreConnection(srcModel, catalog, schema != null ? schema : External);
		referencedObjectsConnection.setSystemType(srcModel.getSystemType());		
		return referencedObjectsConnection;
	}

	/**
	 * Removes every connection with no packages, namespaces, elements or classifiers; they are
	 * collected into a list first, so the connection set is not changed while it is streamed.
	 */
	public static void emptyConnectionsCleanup(MIRStoreModel srcModel) {
		final List<MIRStoreConnection> emptyConnections = srcModel.getStoreConnections().stream().filter(
			con -> con.getConnectionPackageCount() == 0 && con.getConnectionNamespaceCount() == 0
			&& con.getConnectionElementCount() == 0 && con.getConnectionClassifierCount() == 0).collect(Collectors.toList());
		emptyConnections.forEach(con -> {
			srcModel.removeStoreConnection(con);
			con.delete();
		});
	}

	/**
	 * Deletes foreign keys that do not match their candidate key: the column counts must be equal,
	 * and the parent columns mapped from the foreign key columns must cover the candidate key.
	 */
	private void removeDamagedForeignKeys() {
		for(Iterator<?> pi = model.getDataPackages().iterator(); pi.hasNext(); ) {
			MIRDataPackage pkg = (MIRDataPackage) pi.next();
			for (Iterator<?> ei = pkg.getNamespaceElements().iterator(); ei.hasNext(); ) {
				MIRNamespaceElement ne = (MIRNamespaceElement) ei.next();
				if (ne instanceof MIRClass) {
					MIRClass mc = (MIRClass) ne;
					ArrayList<MIRForeignKey> foreignKeys = new ArrayList<>();
					for (Iterator<?> ki = mc.getKeys().iterator(); ki.hasNext();) {
						MIRKey k = (MIRKey) ki.next();
						if (k instanceof MIRForeignKey ) {
							MIRForeignKey fk = (MIRForeignKey) k;
							SortedSet<?> candidateKeyAttrs = fk.getCandidateKey().getAttributes();
							SortedSet<?> fkAttrs = fk.getAttributes();
							// E.g. a candidate key on (A, B) with a foreign key on X alone fails
							// here, 1 versus 2 columns.
							if (candidateKeyAttrs.size() != fkAttrs.size()) {
								foreignKeys.add(fk);
								continue;
							}
							ArrayList<MIRAttribute> keyAttrsFromFk = new ArrayList<>();
							for (Iterator<?> ai = fkAttrs.iterator(); ai.hasNext();) {
								MIRAttribute a = (MIRAttribute) ai.next();
								MIRAttribute aPk = MIRRelationalLib.getParentAttribute(a, fk);
								if (aPk != null) {
									keyAttrsFromFk.add(aPk);
								}
							}
							// Foreign key columns with no parent attribute are left out of the
							// list, so a missing mapping makes the sizes differ and the key is
							// removed.
							if (!keyAttrsFromFk.containsAll(candidateKeyAttrs) ||  candidateKeyAttrs.size() != keyAttrsFromFk.size()) {
								foreignKeys.add(fk);
							}
						}
					}
					// Bad keys are deleted after the key loop ends, so the key set is not changed
					// while it is iterated.
					for (MIRForeignKey fk : foreignKeys) {
						MIRCandidateKey candidateKey = fk.getCandidateKey();
						MBI_JDBC4.WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY.log(fk.getName(), pkg.getName(), mc.getName(), candidateKey.getParent().getName());
						mc.removeKey(fk);
						fk.delete();
					}
				}
			}
		}
	}
	
	protected void postprocessCandidateSchemas() {
		postProcessCandidateSchemas(model);
	}

	/**
	 * Moves data packages whose native type is "Candidate", ignoring case, into the external
	 * connection and deletes them afterwards; the external connection is created even when there
	 * are none, and emptyConnectionsCleanup later drops it if it stays empty.
	 */
	public static void postProcessCandidateSchemas(MIRStoreModel srcModel) {
		MIRStoreConnection referencedObjectsConnection = getExternalDatabaseConnection(srcModel, null, null);
		final Set<MIRDataPackage> toRemove = new HashSet<>();
		final SortedSet<MIRDataPackage> dataPackages = srcModel.getDataPackages();
		for (MIRDataPackage mirDataPackage : dataPackages) {
			if (mirDataPackage.getNativeType().equalsIgnoreCase("Candidate") &&
					mirDataPackage instanceof MIRDatabaseSchema) {
				processCandidateSchema(referencedObjectsConnection, (MIRDatabaseSchema)mirDataPackage);
				toRemove.add(mirDataPackage);
			}
		}
		for (MIRDataPackage mirDataPackage : toRemove) {
			mirDataPackage.delete();
		}
	}

	/**
	 * Copies the element set first because elements are removed while looping; new names with
	 * element type code 13 move into the connection package, other new names stay behind and go
	 * when the schema is deleted, and a name already present is merged and the candidate element
	 * deleted.
	 */
	protected static void processCandidateSchema(MIRStoreConnection storeConnection, MIRDatabaseSchema cdbSchema) {
		MIRConnectionPackage cPackage = createConnectionPackage(storeConnection, cdbSchema.getName());

		for (MIRNamespaceElement namespaceElement : new HashSet<>(cdbSchema.getNamespaceElements())) {
			MIRNamespaceElement oldElement = cPackage.getNamespaceElement(namespaceElement.getName());

			if (oldElement == null) {
				if (namespaceElement.getElementType() == 13) {
					cdbSchema.removeNamespaceElement(namespaceElement);
					cPackage.addNamespaceElement(namespaceElement);
				}
				continue;
			}

			mergeFeatures((MIRClass)namespaceElement, (MIRClass)oldElement);

			namespaceElement.delete();
		}
	}

    /**
     * Moves the new class's classifier maps and any columns the old class lacks onto the old
     * class; a column name the old class already has stays on the new class and is deleted with
     * it.
     */
    private static void mergeFeatures(MIRClass newClass, MIRClass oldClass) {
		Set<MIRFeature> newClassFeatures = new HashSet<>(newClass.getFeatures());
		Set<MIRClassifierMap> newClassSourceOfClfMaps = new HashSet<>(newClass.getSourceOfClassifierMaps());
		newClass.removeSourceOfClassifierMaps();

		for(MIRClassifierMap cm : newClassSourceOfClfMaps) {
			oldClass.addSourceOfClassifierMap(cm);
		}

        for (MIRFeature feature : newClassFeatures) {
        	if (oldClass.getFeature(feature.getName()) == null) {
				newClass.removeFeature(feature);
           		oldClass.addFeature(feature);
			}
        }
        // Remove star feature only if source DB has actual features
        if (oldClass.getFeatureCount() > 1) {
			MIRFeature feat = oldClass.getFeature("*");
			if (feat != null) {
				oldClass.removeFeature(feat);
				feat.delete();
			}
		}
	}

	/**
	 * Logs the classifier counts; dynamic tables appear only when there are some.
	 */
	protected void printClassifierInfo(int tables, int dynamicTables, int views, int matViews, int packages, int types, int filteredPackagesCount) {
		if (filteredPackagesCount > 0) {
			DBG_DEBUG.log("Filtered " + filteredPackagesCount + " packages");
		}
		DBG_DEBUG.log("Successfully created "+tables+" tables, " + (dynamicTables > 0 ? dynamicTables + " dynamic tables, " : "") + views +" views, "+ matViews +" materialized views, "+packages+" packages, "+types+" types.");
	}

	/**
	 * Accepts everything when no filter is set; the overloads below pass the object to subclasses,
	 * and the base versions ignore it.
	 */
	public boolean isImportableObject(FilterParameterParser filterParamParser, String catalog, String schema, String name) {
		boolean result = true;
		if(filterParamParser != null) {
			if(!filterParamParser.match(catalog, schema, name)) {
				 result = false;
			}
		}
		return result;
	}

	public boolean isImportableObject(FilterParameterParser filterParamParser, String catalog, String schema, String name, Classifier classifier) {
		return isImportableObject(filterParamParser, catalog, schema, name);
	}

	public boolean isImportableObject(FilterParameterParser filterParamParser, String catalog, String schema, String name, Feature feature) {
		return isImportableObject(filterParamParser, catalog, schema, name);
	}

	public boolean isImportableObject(FilterParameterParser filterParamParser, String catalog, String schema, String name, SqlText sqlText) {
		return isImportableObject(filterParamParser, catalog, schema, name);
	}

	/**
	 * Runs the whole import; the order matters, since columns need their classifiers, keys need
	 * columns, foreign keys need candidate keys, and arguments, triggers and SQL text need
	 * procedures.
	 */
	public MIRStoreModel buildMIRModel(ImportBridge bridge, StreamingLoader db, Catalog c) throws MIRException {
    this.db = db;

    MBI_JDBC4.MSG_SET_MODELPROP.log();
    model = createModel();

    String catalog = null;
    if (c != null) {
      catalog = c.getName();
    }

    setCatalogProperties(c);
    userDefinedTypeLib = new UserDefinedTypeLib(model);
	MBI_JDBC4.MSG_CREATING_METAORIGIN.log();
	model.addMetadataOrigin(bridge.generateMetadataOrigin());

	Schema s;

	// Schemas are kept in a list because public synonyms later go through every schema again.
	List<Schema> schems = new ArrayList<Schema>();

	while( (s = db.getNextSchema()) != null) {
		schems.add(s);
	}

	MBI_JDBC4.MSG_CREATING_SCHEMES.log(schems.size());
	int schemsCount = 0;
	for (Schema schema : schems) {
		MIRDataPackage mop = createSchema(schema);
		if (mop != null) {
			DBG_DEBUG.log("Created schema " + mop.getPath(false));
			schemsCount++;
		}
	}
	DBG_DEBUG.log("Created " + schemsCount + " schemas.");

	Classifier clf;
	int clfCount = 0;
	int tables = 0;
	int views = 0;
	int matViews = 0;
	int dynamicTables = 0;
	int packages = 0;
	int types = 0;
	int filteredPackagesCount = 0;

	FilterParameterParser filterParamParser = options.getFilterParameterParser();
	while ((clf = db.getNextClassifier()) != null) {
		// A classifier counts only when it passes the filter and was created; filtered-out
		// packages are counted separately for the log.
		if(isImportableObject(filterParamParser, catalog, clf.getSchemaName(), clf.getName(), clf) && createClassifier(clf) != null) {
				clfCount++;
				if (clf.getMIRType().equals(Classifier.ClassifierType.TABLE)) {
					tables++;
				} else if (clf.getMIRType().equals(Classifier.ClassifierType.DYNAMIC_TABLE)) {
					dynamicTables++;
				} else if (clf.getMIRType().equals(Classifier.ClassifierType.VIEW) || clf.getMIRType().equals(Classifier.ClassifierType.CALCULATION_VIEW)) {
					views++;
				} else if (clf.getMIRType().equals(Classifier.ClassifierType.MATERIALIZED_VIEW)) {
					matViews++;
				} else if (clf.getMIRType().equals(Classifier.ClassifierType.PACKAGE)) {
					packages++;
				} else if (clf.getMIRType().equals(Classifier.ClassifierType.TYPE)) {
					types++;
				}
		} else {
			if (clf.getMIRType().equals(Classifier.ClassifierType.PACKAGE)) {
				filteredPackagesCount++;
			}
		}
		if (clfCount % 50_000 == 0) {
			DBG_DEBUG.log("Processed " + clfCount + " classifiers.");
		}
	}

	// Constraints, columns, keys and indexes are read only when at least one classifier was made.
	if (clfCount > 0) {

		printClassifierInfo(tables, dynamicTables, views, matViews, packages, types, filteredPackagesCount);

		DBG_DEBUG.log("Created " + clfCount + " classifiers.");

		Constraint cs;
		int csCount = 0;
		while ((cs = db.getNextConstraint()) != null) {
			if(isImportableObject(filterParamParser, catalog, cs.getSchemaName(), cs.getClassifierName())) {
				createConstraint(cs);
				csCount++;
			}
		}
		MBI_JDBC4.MSG_CREATING_CONSTRAINTS.log(csCount);


		Feature f;
		int featureCount = 0;
		// Time is counted in ten-minute buckets, and a progress line is written when the bucket
		// differs from the last logged one.
		long time = (new Date().getTime() / 1000 / 60 / 10);
		long prev = -1;
		while ((f = db.getNextFeature()) != null) {
			if(isImportableObject(filterParamParser, catalog, f.getSchemaName(), f.getClassifierName(), f) &&
					createFeature(f) != null) {
				featureCount++;
			}
			long curr = (new Date().getTime() / 1000 / 60 / 10);
			if ((curr - time) % 1 == 0L && prev != curr) {
				DBG_DEBUG.log("Processed " + featureCount + " features.");
				prev = curr;
			}
			else if (featureCount % 50_000 == 0) {
				DBG_DEBUG.log("Processed " + featureCount + " features.");
			}
		}
		if (featureCount > 0) {
	        DBG_DEBUG.log("Created " + featureCount + " features.");
		}
		// The partition processor's position is reset once all columns are read.
		partitionedFeaturesProcessor.resetPosition();

		KeyColumn kc;
		int ckCount = 0;

		// Candidate keys are built before foreign keys because createAssociation looks them up on
		// the referenced class.
		while ((kc = db.getNextCkColumn()) != null) {
			if(isImportableObject(filterParamParser, catalog, kc.getSchemaName(), kc.getClassifierName())) {
				createCandidateKey(kc);
				ckCount++;
			}
		}

		MBI_JDBC4.MSG_CREATING_PK.log(ckCount);

		Association a;
		int fkCount = 0;
		while ((a = db.getNextFkColumn()) != null) {
			KeyColumn kcFk = a.getFkColumn();
			if(isImportableObject(filterParamParser, catalog, kcFk.getSchemaName(), kcFk.getClassifierName())) {
				createAssociation(a);
				fkCount++;
			}
		}
		// The damaged foreign key check runs only when at least one foreign key row passed the
		// filter.
		if (fkCount > 0) {
			removeDamagedForeignKeys();
		}
		MBI_JDBC4.MSG_CREATING_FK.log(fkCount);

		IndexMember im;
		int indexCount = 0;

		// Indexes are gathered in a set so each one is checked once after all its members are
		// added; an index whose member count differs from its key's column count is untied from
		// the key, e.g. an index on A for a key on (A, B).
		TreeSet<MIRIndex> amos = new TreeSet<>();
		while ((im = db.getNextIdxMember()) != null) {
			IndexMember imFk = im;
			if(isImportableObject(filterParamParser, catalog, imFk.getSchemaName(), imFk.getClassifierName())) {
				MIRIndex mi = createIndex(im);
				if (mi != null) {
					amos.add(mi);
				}
			}
		}
		for (MIRIndex index : amos) {
			if (index.getKey() != null && index.getIndexMemberCount() != index.getKey().getAttributeCount()) {
				index.removeKey();
			}
		}
		MBI_JDBC4.MSG_CREATING_INDEXES.log(indexCount);
	}
	else if (schems.size() > 0) {
		// drain the remaining features from the loader
		while (db.getNextFeature() != null) {
		}
	}

	Procedure p;

	int procCount = 0;
	while ((p = db.getNextProcedure()) != null) {
		if(isImportableObject(filterParamParser, catalog, p.getSchemaName(), p.getName())) {
			if (createProcedure(p) != null) {
				procCount++;
			}
		}
	}
	MBI_JDBC4.MSG_CREATING_PROCEDURES.log(procCount);

	Trigger t;

	int triggCount = 0;
	while ((t = db.getNextTrigger()) != null) {
		if(isImportableObject(filterParamParser, catalog, t.getSchemaName(), t.getName())) {
			if (createTrigger(t) != null) {
				triggCount++;
			}
		}
	}
	MBI_JDBC4.MSG_CREATING_TRIGGERS.log(triggCount);

	Argument ar;

	int argCount = 0;
	while ((ar = db.getNextArgument()) != null) {
		// Arguments are filtered by their procedure's name rather than their own.
		if(isImportableObject(filterParamParser, catalog, ar.getSchemaName(), ar.getProcedure().getName())) {
			if (createArgument(ar) != null) {
				argCount++;
			}
		}
	}
	MBI_JDBC4.MSG_CREATING_ARGUMENTS.log(argCount);

	Sequence sq;

	int seqCount = 0;

	while ((sq = db.getNextSequence()) != null) {
		if(isImportableObject(filterParamParser, catalog, sq.getSchemaName(), sq.getName())) {
			createSequence(sq);
			seqCount++;
		}
	}
	MBI_JDBC4.MSG_CREATING_SEQUENCES.log(seqCount);

	Synonym syn;

	List<Synonym> pubSynonyms = new ArrayList<>();
	while ((syn = db.getNextPubSynonym()) != null) {
		// Public synonyms are filtered with no schema, since each one is created in every imported
		// schema below.
		if(isImportableObject(filterParamParser, catalog, null, syn.getName())) {
			pubSynonyms.add(syn);
		}
	}
	List<Synonym> privSynonyms = new ArrayList<>();
	while ((syn = db.getNextPrivSynonym()) != null) {
		if(isImportableObject(filterParamParser, catalog, syn.getSchemaName(), syn.getName())) {
			privSynonyms.add(syn);
		}
	}

	if (!pubSynonyms.isEmpty() || !privSynonyms.isEmpty()) {

		MBI_JDBC4.MSG_CREATING_SYNONYMS.log(privSynonyms.size() + pubSynonyms.size());

		// Private synonyms are created first, so a public synonym whose name a private one already
		// took in a schema only gets a duplicate warning there.
		for (Synonym s_it : privSynonyms) {
			createSynonym(getSchema(s_it.getSchema()), s_it, "private");
		}

		for (Schema it_schem : schems) {
			MIRDataPackage dataPkg = getSchema(it_schem);
			for (Synonym s_it : pubSynonyms) {
				createSynonym(dataPkg, s_it, "public");
			}
		}

		// Synonyms whose schema was missing are dropped from both lists before resolution.
		if (!synonymsToRemove.isEmpty()) {
			pubSynonyms.removeAll(synonymsToRemove);
			privSynonyms.removeAll(synonymsToRemove);
		}

		for (Synonym s_it : privSynonyms) {
			MIRDataPackage dataPkg = getSchema(s_it.getSchema());
			if (dataPkg == null) {
				continue;
			}
			resolveSynonyms(dataPkg, s_it);
		}

		DBG_DEBUG.log("Resolved private synonyms");

		for (Schema it_schem : schems) {
			MIRDataPackage dataPkg = getSchema(it_schem);
			for (Synonym s_it : pubSynonyms) {
				resolveSynonyms(dataPkg, s_it);
			}
		}
		DBG_DEBUG.log("Resolved public synonyms");
	}
	SqlText st;
	int stCount = 0;
	int packageCodeLineCount = 0;

	while ((st = db.getNextSqlText()) != null) {
		if(isImportableObject(filterParamParser, catalog, st.getSchemaName(), st.getName(), st)) {
			// Package header and body rows are counted and reported as filtered package code
			// lines, and they are still passed to createSqlText.
			if (st.getObjectType() == SqlText.ObjectType.PACKAGE_HEADER || st.getObjectType() == SqlText.ObjectType.PACKAGE_BODY) {
				packageCodeLineCount++;
			}
			createSqlText(st);
			stCount++;
		}
	}
	if (packageCodeLineCount > 0) {
		DBG_DEBUG.log("Filtered "+packageCodeLineCount+" packages code lines");
	}
	MBI_JDBC4.MSG_CREATING_STATEMENT.log(stCount);

	// nothing imported -> return the model without post-processing
	if (isNoMetadata()) {
		MBI_JDBC4.ERR_NO_FEATURES.log();
		return model;
	}

	postProcessModel();
    modelObjectsCleanup();

	DBG_DEBUG.log("MIR is created");
	return model;
}

	/**
	 * Clears native ids on all objects of type code 59.
	 */
	protected void modelObjectsCleanup(){
		new ObjectCollector<MIRModelObject>(new short[]{59}).collect(model).stream().forEach(o -> o.setNativeId(null));
	}

	/**
	 * True when the model holds no object of type code 77.
	 */
	protected boolean isNoMetadata() {
		return new ObjectCollector(new short[]{77}).collect(model).isEmpty();
	}

	/**
	 * Hook that lets subclasses turn off view SQL parsing.
	 */
	protected boolean isParseSqlViews() {
		return true;
	}

	/**
	 * Runs the post-load steps in order: external table columns, view parsing, procedure callbacks
	 * and lineage, user-defined types, type factorizing, candidate schemas, connection and
	 * property cleanup, then view column types.
	 */
	public void postProcessModel() throws MIRException {

	    DBG_DEBUG.log("Post-processing schemes");

		DBG_DEBUG.log("Post-processing external tables (Data source - file)");
		for(MIRClass mirc : externalTables){
			MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(mirc, true);
			for(MIRClassifier sc : cm.getSourceClassifiers()){
				if(sc instanceof MIRFlatTextFile){
					MIRRelationalLib.propagateExternalTableColumnsToFile(mirc, (MIRFlatTextFile) sc);
				}
			}
		}

		/* SQL VIEWS - Process Scope */
		if(isParseSqlViews()) {
		    processSqlViewAssociations();
        }

		/* Operations - Process Scope */
		callOnStoredProceduresCreatedEvents();
		postProcessStoredProcedures();

		// User-defined types are resolved before factorizing so factorizing sees the final column
		// types.
		userDefinedTypeLib.fixDataTypes();
		
		//Determine base data type for model data types after all types are fixed
		DBG_DEBUG.log("Post-processing types");
		MIRTypeLib.factorizeTypes(model, true, true);

		suppressLog.showMessagesSummary();

		if (undefinedDatatypes.size() > 0) {
			DBG_DEBUG.log(String.format("following datatypes %s are undefined", undefinedDatatypes.toString()));
		}

		postprocessSqlViewAssociations();
		// Candidate schemas run before the empty connection cleanup so an unused external
		// connection made there is removed.
		postprocessCandidateSchemas();

		DBG_DEBUG.log("Cleanup external connections");
		emptyConnectionsCleanup(model);

		// cleanup parameters nativeType
	    new ObjectCollector<MIRDataAttribute>(new short[]{105}).collect(model).stream().
	    							filter(a -> a.getParent() instanceof MIRDataSet &&
	    										a.getParent().getName().endsWith(ModelProcessor.PARAMETERS_SUFFIX)).
	    							forEach(a -> a.setNativeType(""));

		DBG_DEBUG.log("Cleanup property types");
		// Property types that hold no values are deleted, except DB_DOMAIN, and then any scope
		// left with no property types.
		List<MIRPropertyType> emptyPropertyTypes = new ObjectCollector<MIRPropertyType>(new short[]{70}).collect(model).stream().
                filter(pt -> pt.getInstanciatedPropertyValueCount() == 0 && !pt.getName().equalsIgnoreCase("DB_DOMAIN")).
                collect(Collectors.toList());
        emptyPropertyTypes.forEach(pt -> pt.delete());

        List<MIRPropertyElementTypeScope> eptScopeWithoutPt = new ObjectCollector<MIRPropertyElementTypeScope>(new short[]{69}).
        												collect(model).stream().
                                                        filter(sc -> sc.getPropertyTypeCount() == 0).
                                                        collect(Collectors.toList());
        eptScopeWithoutPt.forEach(sc -> sc.delete());

		DBG_DEBUG.log("Determine View columns data types ...");
		// Repeats until the number of view columns still untyped stops changing or reaches zero,
		// e.g. 5 then 2 then 2 stops; a column can take its type once its source column got one in
		// an earlier pass.
		int previousSize = 0;
		int size;
		do {
			size = investigateViewColumnsDataTypes();
			if(size == previousSize) {
				break;
			}
			previousSize = size;
		}
		while(size > 0);

		// The model's own subscriber is called last, after all post-processing.
		onObjectCreated(model);
}

	/**
	 * Hook for subclasses; the base version does nothing.
	 */
	protected void postprocessSqlViewAssociations() {
		//The method could be overridden in subclasses.
	}

	/**
	 * Parses view SQL in two passes: views that already have columns only build sources, and views
	 * with no columns also build their destination columns.
	 */
	protected void processSqlViewAssociations() throws MIRException {
		DBG_DEBUG.log("Post-processing views associations");
		List<MIRSQLViewEntity> hasSources = new ArrayList<>();
		List<MIRSQLViewEntity> hasDestinations = new ArrayList<>();
		for (MIRSQLViewEntity v : new ObjectCollector<MIRSQLViewEntity>(new short[]{25}).collect(model)) {
			if (v.getFeatureCount() > 0) {
				hasSources.add(v);
			} else {
				hasDestinations.add(v);
			}
		}

		SQLViewParser.SQLViewParserParams srcSqlParserParams = new SQLViewParser.SQLViewParserParams() {

            @Override
            public boolean supportDoubleQuoteStrings(MIRSQLViewEntity view) {
                // Double-quoted text counts as a string when the double-quoted identifier option
                // is off or the view was created with quoted identifiers off.
                return !options.isDoubleQuotedIdentifierOn() || quotedIdentifierOffViews.contains(view);
            }

            @Override
            public boolean createSrc(MIRSQLViewEntity view) {
                return true;
            }

            @Override
            public boolean createDst(MIRSQLViewEntity view) {
                return false;
            }

            @Override
            public boolean rebuildAssociations(MIRSQLViewEntity view) {
                return false;
            }

            @Override
            public boolean captureComments(MIRSQLViewEntity view) {
                return false;
            }

			@Override
			public boolean isCatalogSupported() {
				return db.isCatalogSupported();
			}
        };
        SQLViewParser.processSqlViewAssociations(MIRLogger.getLogger(), model, hasSources,0,0,srcSqlParserParams);

        SQLViewParser.SQLViewParserParams dstSqlParserParams = new SQLViewParser.SQLViewParserParams() {

            @Override
            public boolean supportDoubleQuoteStrings(MIRSQLViewEntity view) {
                return !options.isDoubleQuotedIdentifierOn() || quotedIdentifierOffViews.contains(view);
            }

            @Override
            public boolean createSrc(MIRSQLViewEntity view) {
                return true;
            }

            @Override
            public boolean createDst(MIRSQLViewEntity view) {
                return true;
            }

            @Override
            public boolean rebuildAssociations(MIRSQLViewEntity view) {
                return false;
            }

            @Override
            public boolean captureComments(MIRSQLViewEntity view) {
                return false;
            }
        };
	    SQLViewParser.processSqlViewAssociations(MIRLogger.getLogger(), model, hasDestinations,0,0,dstSqlParserParams);
	}

	/**
	 * Ignores null, then calls the handler registered for the exact class of the object, if any.
	 */
	private void onObjectCreated(MIRModelObject mo){
		if(mo == null){
			return;
		}
		IObjectCreatedEvent e = onCreatedSubscribers.get(mo.getClass());
		if (e != null) {
			e.onObjectCreated(mo);
		}
	}

	/**
	 * Gives view columns whose type is missing or "undefined" a copy of their single source
	 * column's derived type; it returns the number of such columns, not how many were resolved.
	 */
	protected int investigateViewColumnsDataTypes() {
		int processedCount = 0;
		List<MIRSQLViewAttribute> attributes =
				new ObjectCollector<MIRSQLViewAttribute>(new short[]{26}).collect(model).stream()
				.filter(a -> a.getType() == null || a.getType().getDataType().equals("undefined"))
				.collect(Collectors.toList());
		for(MIRSQLViewAttribute a : attributes) {
			MIRFeatureMap fMap = a.getDestinationOfFeatureMap();
			// Only a column with exactly one source can take a type from it.
			if (fMap == null || fMap.getSourceFeatures().size() != 1) {
				continue;
			}
			MIRFeature mf = fMap.getSourceFeatures().first();
			if(mf != null) {
				MIRType mt = mf.getType();
				if(mt != null && !mt.getName().equalsIgnoreCase("undefined")) {
					if(mt instanceof MIRDerivedType) {
						MIRDerivedType newType = new MIRDerivedType((MIRDerivedType)mt);
						// The old type is removed from the column and deleted if nothing else uses
						// it.
						MIRType oldType = a.getType();
						if(oldType != null) {
							a.removeType();
							dataTypeRemove(oldType);
						}

						ModelProcessor.createDerivedType(model, newType);
						a.addType(newType);
						processedCount++;
					}

				}

			}
		}
		DBG_DEBUG.log("Resolved " + processedCount + " View attributes data types.");
		return attributes.size();
	}

	/**
	 * Procedure subscribers are called here, once for every procedure in the model, rather than
	 * when each procedure is created.
	 */
	protected void callOnStoredProceduresCreatedEvents(){
		IObjectCreatedEvent e = onCreatedSubscribers.get(MIRStoredProcedure.class);
		if(e != null){
			Set<MIRStoredProcedure> procedures = new ObjectCollector<MIRStoredProcedure>(new short[]{67}).collect(model);
			procedures.forEach(v -> e.onObjectCreated(v));
		}
	}

	/**
	 * Procedure lineage is parsed only when the option asks for it; double-quoted text counts as a
	 * string only for procedures created with quoted identifiers off.
	 */
	protected void postProcessStoredProcedures() throws MIRException {
		if (options.isImportStoredProceduresLineage()) {
			DBG_DEBUG.log("Post-processing operations");
			OperationParser.OperationParserParams mirFeatureSourceOperationParams = new OperationParser.OperationParserParams() {

                @Override
                public boolean supportDoubleQuoteStrings(MIROperation operation) {
                    return quotedIdentifierOffOperations.contains(operation);
                }
            };

            OperationParser.processOperations(MIRLogger.getLogger(), model ,0,0,mirFeatureSourceOperationParams);
		}
		else {
			DBG_DEBUG.log("Post-processing operations skipped for this database type");
		}
	}

	/**
	 * Deletes a type only when no column uses it and, for a concrete type, no derived type is
	 * built on it.
	 */
	private void dataTypeRemove(MIRType type) {
		boolean remove = false;
		if(type.getFeatureCount() == 0) {
			if(type instanceof MIRConcreteType) {
				if(((MIRConcreteType)type).getDerivedTypeCount() == 0) {
					remove = true;
				}
			}
			else {
				remove = true;
			}
		}
		if(remove) {
			model.removeType(type);
			type.delete();
		}
	}

	public static String getDefaultDatabaseName() {
		return DEAFULT_MODEL_NAME;
	}

	/**
	 * Maps "schema.typeName" to the class made for each user-defined type and later swaps
	 * undefined column types for the matching class type.
	 */
	class UserDefinedTypeLib{
		private Map<String, MIRClassifier> userDefinedTypes = new HashMap<>();
		private MIRStoreModel model;
		
		public UserDefinedTypeLib(MIRStoreModel model){
			super();
			this.model = model;
		}

		/**
		 * For each undefined type with a usable native name, each of its columns is looked up by
		 * its recorded schema, e.g. native ADDRESS_T in schema HR gives key "HR.ADDRESS_T"; the
		 * matches are collected first and replaced afterwards so the type's column set is not
		 * changed while it is iterated.
		 */
		public void fixDataTypes(){
			DBG_DEBUG.log("Post-processing user defined type");
			Map<MIRFeature, MIRClassType> resolvedFeatures = new HashMap<>();
			for(MIRType type  : model.getTypes()) {
				if(type  instanceof MIRClassType){
					continue;
				}
				if(!type.getName().equalsIgnoreCase("undefined")){
					continue;
				}
				String nativeType = type.getNativeDataType();
				if(nativeType.isEmpty() || isNativeTypeUndefined(nativeType)) {
					continue;
				}
				for(MIRFeature feature : type.getFeatures()) {
					String sName = userDefinedTypesSchema.get(feature.getPath(false).hashCode());
					if(sName == null){
						DBG_DEBUG.log("\tType '" + nativeType + "' for feature '"+feature.getPath(false)+"' isn't attached to schema");
						continue;
					}
					String name = buildQualifiedClassifierName(sName, nativeType);
					MIRClassifier classifier = userDefinedTypes.get(name);
					if(classifier == null){
						DBG_DEBUG.log("\tCan't find UDT '"+name + " (" + type.getDataType() + ", " + feature.getPath() + ")'");
						continue;
					}
					resolvedFeatures.put(feature, ((MIRClass)classifier).getClassType());
				}
 			}

			for(Map.Entry<MIRFeature, MIRClassType> rt : resolvedFeatures.entrySet()){
				MIRFeature mf = rt.getKey();
				MIRType t = mf.getType();
				MIRClassType cType = rt.getValue();
				DBG_DEBUG.log("\tresolved type 'undefined ("+t.getNativeDataType()+")' as "+cType.getPath());
				// The class type is added only when the old type was removed; a derived type left
				// unused is then deleted together with its concrete base if that is unused too.
				boolean removed = mf.removeType();
				if(removed){
					mf.addType(cType);
					// Remove unused data types
					if (t.getFeatureCount() == 0 && t instanceof MIRDerivedType) {
						MIRConcreteType concreteType = ((MIRDerivedType)t).getDerivedFromConcreteType();
						dataTypeRemove(t);
						dataTypeRemove(concreteType);
					}
				}
			}
		}

		/**
		 * Empty type names are skipped; the class is registered under "package.typeName", and a
		 * class type named after the type, with the package name as its physical name, is tied to
		 * it and added to the model.
		 */
		public void registerUserDefinedType(MIRPackage schema, MIRClassifier clf, String typeName){
			if(typeName == null || typeName.isEmpty()) {
				return;
			}
			userDefinedTypes.put(buildQualifiedClassifierName(schema.getName(), typeName), clf);
			MIRClassType cType = new MIRClassType();
			cType.setName(typeName);
			cType.setPhysicalName(schema.getName());
			cType.addAssociatedClass((MIRClass)clf);
			model.addType(cType);
		}
	}
}
