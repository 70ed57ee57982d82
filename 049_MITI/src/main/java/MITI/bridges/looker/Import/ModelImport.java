/*
 * Turns one LookML model into a store model. importModel fetches each listed explore from
 * SharedObjects and hands it to importExplore. importExplore creates every view dimension and
 * field attribute first, and only then maps each field's SQL, so a ${field} reference to a field
 * listed later still resolves. importTable creates or reuses the store connection, schema and
 * table under the same model. The model lives in a field shared by these methods, and
 * collationMode picks name matching from the connection's dialect through DialectType.
 */
package MITI.bridges.looker.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.LookmlModelExploreField;
import MITI.bridges.looker.Import.Objects.LookmlModelExploreJoin;
import MITI.bridges.looker.Import.Objects.LookmlModelNavExplore;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the model of one LookML model from its explores: a package per explore, a dimension per
 * view of the explore, named by the view, and a dimension attribute per field (dimension or
 * measure), named "view.field" as queries name it. Each view reads the table that its explore or
 * join names in the explore's database connection; each field's SQL maps the table's columns
 * (${TABLE}.column) and the view's other fields (${field}) to the field.
 */
public class ModelImport
{
	/** A reference of LookML SQL: ${TABLE}.column, ${view.field} or ${field}. */
	private static final Pattern TOKEN = Pattern.compile("\\$\\{([A-Za-z0-9_.]+)\\}(?:\\.(\\w+))?");

	private RestClient restClient;
	private SharedObjects sharedObjects;
	private MIRDataTypeConverter dataTypeConverter;
	private MIRLogger logger;
	/**
	 * Set by importModel and read by importTable and importExplore's type lookup, so those private
	 * methods work only during an importModel call. Each call replaces it with a new model.
	 */
	private MIRStoreModel model;

	public ModelImport(RestClient restClient, SharedObjects sharedObjects, MIRDataTypeConverter dataTypeConverter, MIRLogger logger)
	{
		this.restClient = restClient;
		this.sharedObjects = sharedObjects;
		this.dataTypeConverter = dataTypeConverter;
		this.logger = logger;
	}

	public MIRStoreModel importModel(LookmlModel lookmlModel) throws MIRException
	{
		model = new MIRStoreModel();
		model.setName(lookmlModel.getName());
		model.setStoreType((byte) 1);
		model.setNativeId(Util.getNativeId(lookmlModel));
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		MIRDesignPackage modelPackage = new MIRDesignPackage();
		modelPackage.setName(lookmlModel.getName());
		modelPackage.setUserDefined(false);
		model.addDesignPackageUniqueName(modelPackage);

		for (LookmlModelNavExplore navExplore : lookmlModel.getExplores())
		{
			// The model's explore list holds only navigation entries, so the full explore is
			// fetched by model name and explore name. A missing one is logged and skipped, and the
			// rest of the model is still imported.
			LookmlModelExplore explore = sharedObjects.getModelExplore(lookmlModel.getName(), navExplore.getName());
			if (explore == null)
			{
				MBI_LOOK.EXPLORE_NOT_FOUND.log(logger, navExplore.getName(), lookmlModel.getName());
				continue;
			}
			importExplore(modelPackage, explore);
		}
		return model;
	}

	private void importExplore(MIRDesignPackage modelPackage, LookmlModelExplore explore)
	{
		// Logs the label when there is one, otherwise the name, followed by the name.
		MBI_LOOK.IMPORTING_EXPLORE.log(logger, explore.getLabel() != null ? explore.getLabel() : explore.getName(), explore.getName());

		MIRDesignPackage explorePackage = new MIRDesignPackage();
		explorePackage.setName(explore.getName());
		explorePackage.setNativeType("Explore");
		explorePackage.setNativeId(Util.getNativeId(explore));
		explorePackage.setDescription(explore.getDescription());
		explorePackage.setUserDefined(false);
		modelPackage.addNamespaceElementUniqueName(explorePackage);

		// The base view goes by the explore's name; each join by its own name.
		Map<String, String> tables = new LinkedHashMap<String, String>();
		tables.put(explore.getName(), explore.getSqlTableName());
		for (LookmlModelExploreJoin join : explore.getJoins())
		{
			// Keys are view names, so a join named like the explore or like an earlier join
			// replaces that entry's table.
			tables.put(join.getName(), join.getSqlTableName());
		}

		DBConnection connection = sharedObjects.getConnection(explore.getConnectionName());
		// A missing connection is only logged. Views and fields are still built, but no tables are
		// created, so every ${TABLE} token in this explore is reported as unresolved.
		if (connection == null)
		{
			MBI_LOOK.CONNECTION_NOT_FOUND.log(logger, explore.getConnectionName());
		}

		Map<String, MIRDimension> views = new LinkedHashMap<String, MIRDimension>();
		// Dimensions come before measures, so within a view the dimensions take the lower
		// positions.
		List<LookmlModelExploreField> fields = new ArrayList<LookmlModelExploreField>(explore.getDimensions());
		fields.addAll(explore.getMeasures());
		for (LookmlModelExploreField field : fields)
		{
			// A view dimension is created on the first field that names it. The LinkedHashMap
			// keeps views in first-seen order for the mapping loop below.
			MIRDimension view = views.get(field.getView());
			if (view == null)
			{
				MBI_LOOK.IMPORTING_VIEW.log(logger, field.getView());
				view = new MIRDimension();
				view.setName(field.getView());
				view.setNativeType("View");
				explorePackage.addNamespaceElement(view);
				views.put(field.getView(), view);
			}
			MIRDimensionAttribute attribute = new MIRDimensionAttribute();
			attribute.setName(field.getName());
			attribute.setNativeType(field.getCategory());
			attribute.setDescription(field.getDescription());
			view.addFeature(attribute);
			// The position is the feature count after adding, so a view's first attribute gets 1
			// and its third gets 3.
			attribute.setPosition(view.getFeatureCount());
			// A field with no type is looked up as "undefined".
			attribute.addType(Util.getBaseType(field.getType() != null ? field.getType() : "undefined", model));
		}

		for (Map.Entry<String, MIRDimension> entry : views.entrySet())
		{
			// A view that is neither the explore nor one of its joins finds no entry here, and so
			// gets the same "no source table" message as one with an empty table name.
			String tableName = tables.get(entry.getKey());
			MIRClassifier table = null;
			// A non-empty table name with a null connection leaves the table null without another
			// message, because the connection was already reported above.
			if (tableName == null || tableName.isEmpty())
			{
				MBI_LOOK.IMPORTING_VIEW_NO_SOURCE_TABLE.log(logger, entry.getKey());
			}
			else if (connection != null)
			{
				table = importTable(connection, tableName);
			}
			MIRBridgeLib.getDestinationOfClassifierMap(entry.getValue(), true);
			// Scans all fields once per view, so the work grows with views times fields.
			for (LookmlModelExploreField field : fields)
			{
				if (field.getView().equals(entry.getKey()))
				{
					mapField(entry.getValue(), field, table, connection, fields);
				}
			}
		}
	}

	/**
	 * Maps the columns and fields that the field's SQL names to the field; a field with no SQL,
	 * such as a count, gets no sources.
	 */
	private void mapField(MIRDimension view, LookmlModelExploreField field, MIRClassifier table, DBConnection connection, List<LookmlModelExploreField> fields)
	{
		String sql = field.getSql();
		// Returns before any feature map is created, so a field without SQL gets no feature map at
		// all.
		if (sql == null || sql.isEmpty())
		{
			return;
		}
		MIRFeature feature = view.getFeature(field.getName());
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
		// The map's operation keeps the raw SQL text; only the sources are resolved from it.
		featureMap.setOperation(sql);
		Matcher matcher = TOKEN.matcher(sql);
		while (matcher.find())
		{
			// Group 1 is the text inside the braces, and group 2 the optional word after a
			// following dot. For example, "${TABLE}.order_id" gives "TABLE" and "order_id", while
			// "${users.id}" gives "users.id" and no group 2.
			String token = matcher.group(1);
			MIRFeature source = null;
			if (token.equals("TABLE"))
			{
				// A ${TABLE} with no following ".column", or a view without a table, leaves the
				// source null, and the token is logged below.
				if (table != null && matcher.group(2) != null)
				{
					source = Util.createColumn(table, matcher.group(2), false, collationMode(connection));
				}
			}
			else
			{
				// A bare field is qualified by the current view: "${id}" in view "orders" becomes
				// "orders.id". The view part is everything before the last dot.
				String name = token.contains(".") ? token : field.getView() + "." + token;
				int dot = name.lastIndexOf('.');
				// The view is looked up in the explore package that owns this view, so only views
				// of the same explore can resolve. The feature is then found by the full
				// "view.field" name, matching attributes named by field.getName().
				MIRClassifier owner = (MIRClassifier) ((MIRDesignPackage) view.getOwner()).getNamespaceElement(name.substring(0, dot));
				source = owner != null ? owner.getFeature(name) : null;
			}
			if (source == null)
			{
				// Logs the whole matched token and the field, then moves on to the next token, so
				// one bad reference does not drop the other sources.
				MBI_LOOK.CANNOT_RESOLVE_EXPRESSION_TOKEN.log(logger, matcher.group(), field.getName());
				continue;
			}
			MIRBridgeLib.addSourceFeature(featureMap, source);
		}
	}

	/**
	 * The table of that name ("schema.table", or "table" in the connection's schema) under the
	 * model's store connection of the connection's name.
	 */
	private MIRClassifier importTable(DBConnection connection, String tableName)
	{
		// One store connection per connection name, created on first use and reused by later
		// explores of the same model.
		MIRStoreConnection storeConnection = model.getStoreConnection(connection.getName());
		if (storeConnection == null)
		{
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(connection.getName());
			storeConnection.setStoreType((byte) 0);
			model.addStoreConnectionUniqueName(storeConnection);
		}
		// Splits at the last dot: "db.sales.orders" gives schema "db.sales" and table "orders".
		// With no dot, the connection's schema is used, or "" when it has none, and substring(dot
		// + 1) keeps the whole name.
		int dot = tableName.lastIndexOf('.');
		String schemaName = dot != -1 ? tableName.substring(0, dot) : connection.getSchema() != null ? connection.getSchema() : "";
		MIRNamespaceElement element = storeConnection.getNamespaceElement(schemaName);
		MIRDataPackage schema;
		// Reuses an existing element of that name only if it is a MIRDataPackage; otherwise a new
		// schema package is added.
		if (element instanceof MIRDataPackage)
		{
			schema = (MIRDataPackage) element;
		}
		else
		{
			schema = new MIRDataPackage();
			schema.setName(schemaName);
			storeConnection.addNamespaceElement(schema);
		}
		return Util.createTable(storeConnection, schema, tableName.substring(dot + 1), false, collationMode(connection));
	}

	private static CollationMode collationMode(DBConnection connection)
	{
		// With no dialect, the UNKNOWN dialect's case-sensitive mode is used. An unrecognized
		// dialect name also yields UNKNOWN, but getDialectType logs a warning each time, and this
		// runs once per table and column.
		return connection.getDialect() != null ? DialectType.getDialectType(connection.getDialect().getName()).getCollationMode() : DialectType.UNKNOWN.getCollationMode();
	}
}
