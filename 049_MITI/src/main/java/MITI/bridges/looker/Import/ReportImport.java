/*
 * Builds a metadata store model from a Looker look or dashboard, using the REST client to fetch
 * any query that is only referenced by id. Each public import method starts a new MIRStoreModel
 * and adds a report under a "Report" design package, with pages and blocks whose report fields
 * point at dataset attributes. Queries become datasets in a design package per LookML model name,
 * and each "table.column" field is traced to a dimension attribute in a store connection per model
 * name. When the query's SQL can be retrieved, it becomes the classifier map operation. Caches
 * keyed by query id and model name let repeated queries reuse the objects already created, and the
 * field `model` must be assigned before any helper that adds packages or connections runs.
 */
package MITI.bridges.looker.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.DashboardElement;
import MITI.bridges.looker.Import.Objects.DashboardLayout;
import MITI.bridges.looker.Import.Objects.DashboardLayoutComponent;
import MITI.bridges.looker.Import.Objects.LookWithQuery;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.Query;
import MITI.bridges.looker.Import.Objects.ResultMakerWithIdVisConfigAndDynamicFields;
import MITI.bridges.looker.Import.Objects.User;
import MITI.bridges.looker.Import.Objects.VisConfig;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAllClasses;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportBlock;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ReportImport
{
	private MIRLogger logger;
	private MIRStoreModel model;
	private RestClient restClient;
	private SharedObjects sharedObjects;
	/**
	 * Datasets already built, keyed by query id, so a query shared by several elements is imported
	 * only once and its dataset reused.
	 */
	private Map<String, MIRDataSet> queries = new TreeMap<String, MIRDataSet>();
	/**
	 * Store connections keyed by LookML model name; their schemas hold the dimensions that query
	 * fields resolve to.
	 */
	private Map<String, MIRStoreConnection> modelConnections = new TreeMap<String, MIRStoreConnection>();
	/**
	 * Design packages keyed by LookML model name, holding the datasets built from that model's
	 * queries.
	 */
	private Map<String, MIRDesignPackage> modelPackages = new TreeMap<String, MIRDesignPackage>();
	/**
	 * Created lazily by getReportPackage and then kept for the life of this object.
	 */
	private MIRDesignPackage reportPackage;
	private MIRDataTypeConverter dataTypeConverter;
	
	public ReportImport(RestClient restClient, SharedObjects sharedObjects, MIRDataTypeConverter dataTypeConverter, MIRLogger logger)
	{
		this.restClient = restClient;
		this.sharedObjects = sharedObjects;
		this.logger = logger;
		this.dataTypeConverter = dataTypeConverter;
	}

	/**
	 * Builds a new model with one report, a single "Layout" page and one block named after the
	 * look, whose fields come from the look's query; the query is taken inline or else fetched by
	 * id, and a look with neither throws MIRException.
	 */
	public MIRStoreModel importLook(LookWithQuery look, LookmlModel lookmlModel) throws MIRException
	{
		Query query = look.getQuery();

		if (query == null)
		{
			String queryId = look.getQueryId();
			
			if (queryId != null)
			{
				query = restClient.getQuery(queryId);
			}
		}

		if (query == null)
		{
			throw new MIRException(MBI_LOOK.NO_QUERY_FOR_LOOK.getMessage(look.getTitle(), look.getId()));
		}

		User creator = sharedObjects.getUser(look.getUserId());
		String lastUpdaterId = look.getLastUpdaterId();
		User lastUpdater = null;
		
		if (lastUpdaterId != null)
		{
			lastUpdater = sharedObjects.getUser(lastUpdaterId);
		}

		MIRDate creationTime = Util.convertDate(look.getCreatedAt());
		MIRDate modificationTime = Util.convertDate(look.getUpdatedAt());

		// Falls back to the creation time so that a look which was never updated still gets a
		// modification time.
		if (modificationTime.isNull())
		{
			modificationTime = creationTime;
		}

		// Must be assigned before getReportPackage and importQuery run, because they add packages
		// and connections to this model.
		model = new MIRStoreModel();
		model.setName(look.getTitle());
		model.setDescription(look.getDescription());
		model.setAuthor(creator != null ? creator.getDisplayName() : "");
		model.setCreationTime(creationTime);
		model.setModifier(lastUpdater != null ? lastUpdater.getDisplayName() : "");
		model.setModificationTime(modificationTime);
		model.setStoreType((byte) 4);
		model.setNativeId(Util.getNativeId(look));

        MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		MIRDesignPackage designPackage = getReportPackage();

		MIRReport mirReport = new MIRReport();
		mirReport.setName(look.getTitle());
		designPackage.addNamespaceElementUniqueName(mirReport);

		MIRReportPage mirReportPage = new MIRReportPage();
		mirReportPage.setName("Layout");
		mirReportPage.setNativeId("layout");
		MIRReportingLib.addReportItem(mirReport, mirReportPage);

		MIRReportBlock mirReportBlock = createReportBlock(query.getVisConfig());
		mirReportBlock.setName(look.getTitle());
		MIRReportingLib.addChildReportItem(mirReportPage,  mirReportBlock);

		MIRDataSet mirDataSet = importQuery(query);

		// No vis config is passed here, so no fields of the look are hidden.
		connectQueryToReportItem(mirDataSet, mirReportBlock, null);

		return model;
	}

	/**
	 * Returns the cached dataset for this query id, or else builds one in the package of the
	 * query's model, with one attribute per query field, each typed "undefined" and mapped from a
	 * dimension attribute in that model's connection schema.
	 */
	private MIRDataSet importQuery(Query query) throws MIRException
	{
		MIRDataSet mirDataSet = queries.get(query.getId());

		if (mirDataSet == null)
		{
			String label = "Query #" + query.getId();
			
			MBI_LOOK.IMPORTING_QUERY.log(label);
			
			String modelName = query.getModel();
			MIRDesignPackage designPackage = importModelPackage(modelName);
			MIRStoreConnection mirStoreConnection = importModelConnection(modelName);
			MIRConnectionPackage mirConnectionPackage = Util.createSchema(mirStoreConnection, "");

			mirDataSet = new MIRDataSet();
			mirDataSet.setName(label);
			mirDataSet.setNativeId(Util.getNativeId(query));

			designPackage.addNamespaceElement(mirDataSet);

			MIRClassifierMap mirClassifierMap = MIRBridgeLib.getDestinationOfClassifierMap(mirDataSet, true);

			// Cached before the fields are added, so a later lookup of the same id gets this
			// dataset.
			queries.put(query.getId(), mirDataSet);
			
			String querySql = getQuerySql(query);

			MIRBaseType baseType = Util.getBaseType("undefined", model);

			List<String> fields = query.getFields();

			if (fields != null)
			{
				for (String field : fields)
				{
					MIRDataAttribute mirDataAttribute = new MIRDataAttribute();
					mirDataAttribute.setName(field);
					mirDataAttribute.setOptional(true);
					
					mirDataSet.addFeature(mirDataAttribute);
					// The position is the feature count after adding, so the first field gets 1
					// and the second gets 2.
					mirDataAttribute.setPosition((short) mirDataSet.getFeatureCount());

					mirDataAttribute.addType(baseType);

					MIRFeatureMap mirFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(mirDataAttribute, true);

					// Splits at the last dot: for "orders.created_date" the dimension is "orders",
					// while the attribute keeps the full name "orders.created_date"; a field with
					// no dot gets no source feature.
					int pos = field.lastIndexOf(".");

					if (pos != -1)
					{
						// Table.column
						String tableName = field.substring(0, pos);
						MIRDimension mirDimension = importModelView(mirConnectionPackage, tableName);
						MIRFeature mirFeature = importModelViewField(mirDimension, field, baseType);
						MIRBridgeLib.addSourceFeature(mirFeatureMap, mirFeature);
					}
				}
			}

			// getQuerySql returns an empty string on failure, so only SQL that was retrieved and
			// is not empty becomes the map operation.
			if (querySql != null && !querySql.isEmpty())
			{
				mirClassifierMap.setOperation(querySql);
			}
		}

		return mirDataSet;
	}

	/**
	 * Looks the dimension up by name in the schema and creates it only if it is absent, so all
	 * fields of one table share the same dimension.
	 */
	private MIRDimension importModelView(MIRConnectionPackage mirConnectionPackage, String dimensionName)
	{
		MIRDimension mirDimension = (MIRDimension) mirConnectionPackage.getNamespaceElement(dimensionName);

		if (mirDimension == null)
		{
			mirDimension = new MIRDimension();
			mirDimension.setName(dimensionName);
			mirConnectionPackage.addNamespaceElement(mirDimension);
		}

		return mirDimension;
	}

	/**
	 * The attribute is created and typed only the first time its name is seen; on later calls the
	 * existing feature is returned unchanged.
	 */
	private MIRFeature importModelViewField(MIRDimension dimension, String featureName, MIRType baseType)
	{
		MIRFeature mirFeature = dimension.getFeature(featureName);

		if (mirFeature == null)
		{
			mirFeature = new MIRDimensionAttribute();
			mirFeature.setName(featureName);
			dimension.addFeature(mirFeature);
			mirFeature.addType(baseType);
		}

		return mirFeature;
	}

	/**
	 * Builds a new model with one report for the dashboard and one page per layout; elements are
	 * indexed by id so that layout components can find their elements.
	 */
	public MIRStoreModel importDashboard(Dashboard dashboard, LookmlModel lookmlModel) throws MIRException
	{
		String creatorId = dashboard.getUserId();
		User creator = null;
		
		if (creatorId != null)
		{
			creator = sharedObjects.getUser(creatorId);
		}

		String lastUpdaterId = dashboard.getLastUpdaterId();
		User lastUpdater = null;
		
		if (lastUpdaterId != null)
		{
			lastUpdater = sharedObjects.getUser(lastUpdaterId);
		}

		MIRDate creationTime = Util.convertDate(dashboard.getCreatedAt());
		MIRDate modificationTime = Util.convertDate(dashboard.getUpdatedAt());

		if (modificationTime.isNull())
		{
			modificationTime = creationTime;
		}

		model = new MIRStoreModel();
		model.setName(dashboard.getTitle());
		model.setDescription(dashboard.getDescription());
		model.setAuthor(creator != null ? creator.getDisplayName() : "");
		model.setCreationTime(creationTime);
		model.setModifier(lastUpdater != null ? lastUpdater.getDisplayName() : "");
		model.setModificationTime(modificationTime);
		model.setStoreType((byte) 4);
		model.setNativeId(Util.getNativeId(dashboard));

        MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		MIRDesignPackage designPackage = getReportPackage();

		MIRReport dashboardReport = new MIRReport();
		dashboardReport.setName(dashboard.getTitle());
		designPackage.addNamespaceElementUniqueName(dashboardReport);

		// If two elements share an id, the later one replaces the earlier one in the map.
		Map<String, DashboardElement> elements = new HashMap<String, DashboardElement>();

		for (DashboardElement element : dashboard.getDashboardElements())
		{
			elements.put(element.getId(), element);
		}

		List<DashboardLayout> dashboardLayouts = dashboard.getDashboardLayouts();

		//
		// There is usually only one layout for a dashboard but Looker allows for more than one.
		// Each layout is imported as its own page.
		//
		if (dashboardLayouts.size() > 1)
		{
			MBI_LOOK.DASHBOARD_MULTIPLE_LAYOUT.log(dashboard.getTitle(), dashboard.getId());
		}

		for (DashboardLayout dashboardLayout : dashboardLayouts)
		{
			MIRReportPage mirReportPage = importDashboardLayout(dashboardReport, dashboardLayout, dashboard.getTitle(), elements);
			MIRReportingLib.addReportItem(dashboardReport, mirReportPage);
		}

		return model;
	}

	/**
	 * The page name is the capitalized layout type followed by the capitalized layout id; the
	 * separate underscore replace is needed because \W does not match "_", so an id "ab-12_x"
	 * becomes "ab 12 x" before capitalizing.
	 */
	private MIRReportPage importDashboardLayout(MIRReport dashboardReport, DashboardLayout dashboardLayout, String dashboardTitle, Map<String, DashboardElement> dashboardElements) throws MIRException
	{
		String dashboardLayoutType = dashboardLayout.getType();
		String dashboardLayoutIdAsName = dashboardLayout.getId().replaceAll("\\W", " ").replace("_", " ");
		String dashboardLayoutTypeAsName = Util.capitalizeWords(dashboardLayoutType) + " ";
		String mirReportPageName = dashboardLayoutTypeAsName + Util.capitalizeWords(dashboardLayoutIdAsName);

		MIRReportPage mirReportPage = new MIRReportPage();
		mirReportPage.setName(mirReportPageName);
		mirReportPage.setNativeId(Util.getNativeId(dashboardLayout));
		mirReportPage.setNativeType(dashboardLayoutType);
		
		List<DashboardLayoutComponent> dashboardLayoutComponents = dashboardLayout.getComponents();
		// Sorts the layout's own component list in place, and the page items are added in that
		// sorted order.
		Collections.sort(dashboardLayoutComponents, new DashboardLayoutComponentComparator());

		for (DashboardLayoutComponent dashboardLayoutComponent : dashboardLayoutComponents)
		{
			DashboardElement dashboardElement = dashboardElements.get(dashboardLayoutComponent.getDashboardElementId());

			// A component whose element id is not on the dashboard adds nothing to the page, and
			// neither does an element that maps to null, such as a button.
			if (dashboardElement != null)
			{
				MIRReportItem mirReportItem = importDashboardElement(dashboardElement);

				if (mirReportItem != null)
				{
					mirReportItem.setNativeId(Util.getNativeId(dashboardLayout, dashboardLayoutComponent));
					MIRReportingLib.addChildReportItem(mirReportPage, mirReportItem);
				}
			}
		}

		return mirReportPage;
	}

	/**
	 * Finds the query from the result maker, else from the element itself, else by fetching its
	 * query id, and imports it as a dataset before the element type is examined; it then returns a
	 * text item, a vis block, null for a button, or a block built from the element's look.
	 */
	private MIRReportItem importDashboardElement(DashboardElement dashboardElement) throws MIRException
	{
		MIRDataSet mirDataSet = null;
		ResultMakerWithIdVisConfigAndDynamicFields resultMaker = dashboardElement.getResultMaker();
		Query query = null;
		VisConfig visConfig = null;

		if (resultMaker != null)
		{
			query = resultMaker.getQuery();
			visConfig = resultMaker.getVisConfig();
		}
		else
		{
			query = dashboardElement.getQuery();
		}
		
		// When the query has to be fetched by id, that query's own vis config replaces whatever
		// the result maker supplied.
		if (query == null)
		{
			String queryId = dashboardElement.getQueryId();
			
			if (queryId != null)
			{
				query = restClient.getQuery(queryId);
			}

			if (query != null)
			{
				visConfig = query.getVisConfig();
			}
		}

		// The dataset is built for every element that has a query, text and button elements
		// included, so their queries still appear in the model.
		if (query != null)
		{
			mirDataSet = importQuery(query);
		}

		String dashboardElementType = dashboardElement.getType();

		if (dashboardElementType.equals("text"))
		{
			MIRReportText mirReportText = new MIRReportText();
			mirReportText.setName(dashboardElement.getTitleText());
			mirReportText.setValue(dashboardElement.getBody());
			return mirReportText;
		}

		if (dashboardElementType.equals("button"))
		{
			// Buttons are not imported.
			return null;
		}

		if (dashboardElementType.equals("vis"))
		{
			if (query != null)
			{
				MIRReportBlock mirReportBlock = createReportBlock(visConfig);
				mirReportBlock.setName(dashboardElement.getTitle());
				connectQueryToReportItem(mirDataSet, mirReportBlock, visConfig);
				return mirReportBlock;
			}
			else
			{
				// A vis element without any query becomes a titled text item with no value.
				MIRReportText mirReportText = new MIRReportText();
				mirReportText.setName(dashboardElement.getTitleText());
				return mirReportText;
			}
		}
		else
		{
			// Any other type is handled as a look element: the look's query, inline or fetched,
			// replaces the element's query, and its fields are connected with no hidden-field
			// filter.
			LookWithQuery look = dashboardElement.getLook();
			
			if (look != null)
			{
				query = look.getQuery();

				if (query == null)
				{
					String queryId = look.getQueryId();
					
					if (queryId != null)
					{
						query = restClient.getQuery(queryId);
					}
				}
			}

			// createReportBlock accepts null and then uses the default class type with an empty
			// native type.
			MIRReportBlock mirReportBlock = createReportBlock(query != null ? query.getVisConfig() : null);
			mirReportBlock.setName(dashboardElement.getTitle());

			if (query != null)
			{
				mirDataSet = importQuery(query);
				connectQueryToReportItem(mirDataSet, mirReportBlock, null);
			}

			return mirReportBlock;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void connectQueryToReportItem(MIRDataSet mirDataSet, MIRReportBlock mirReportItem, VisConfig visConfig)
	{
		for (MIRFeature feature : (List<MIRFeature>) (List) mirDataSet.getFeatureByPosition())
		{
			if (feature instanceof MIRCondition)
			{
				//
				// Conditions are not shown as report fields.
				//
				continue;
			}

			String featureName = feature.getName();
			
			//
			// Fields that are hidden in the Looker visualization configuration should not be shown in the report.
			//
			if (visConfig != null)
			{
				List<String> hiddenFields = visConfig.getHiddenFields();

				if (hiddenFields.contains(featureName))
				{
					continue;
				}
			}

			MIRReportField mirReportField = new MIRReportField();
			mirReportField.setName(featureName);
			mirReportField.addFeature(feature);

			MIRReportingLib.addChildReportItem(mirReportItem, mirReportField);
		}
	}

	/**
	 * Vis types with no entry fall back to class type 121 in createReportBlock.
	 */
	private static Map<String, Short> visTypes;

	static
	{
		Map<String, Short> map = new HashMap<String, Short>();

		// Maps Looker visualization types to the MIR class types of the report blocks.
		map.put("looker_area"				, (short) 121);
		map.put("looker_bar"				, (short) 121);
		map.put("looker_boxplot"			, (short) 121);
		map.put("looker_column"				, (short) 121);
		map.put("looker_donut_multiples"	, (short) 121);
		map.put("looker_funnel"				, (short) 121);
		map.put("looker_geo_coordinates"	, (short) 121);
		map.put("looker_geo_choropleth"		, (short) 121);
		map.put("looker_grid"				, (short) 121);
		map.put("looker_line"				, (short) 121);
		map.put("looker_map"				, (short) 121);
		map.put("looker_pie"				, (short) 121);
		map.put("looker_scatter"			, (short) 121);
		map.put("looker_single_record"		, (short) 121);
		map.put("looker_timeline"			, (short) 121);
		map.put("looker_waterfall"			, (short) 121);
		map.put("looker_wordcloud"			, (short) 121);
		map.put("single_value"				, (short) 121);
		map.put("multiple value"			, (short) 121);
		map.put("table"						, (short) 132);

		visTypes = Collections.unmodifiableMap(map);
	}
	
	/**
	 * Static, so each unknown vis type is logged only once across all instances of this class.
	 */
	private static Set<String> unknownVisTypes = new HashSet<String>();

	private void complainUnknownVisType(String visType)
	{
		if (!unknownVisTypes.contains(visType))
		{
			unknownVisTypes.add(visType);
			BLIB.DBG_DEBUG.log(logger, "Unknown VisType: " + visType);
		}
	}

	/**
	 * Picks the MIR class for the block from the vis type, using 121 when the config is missing or
	 * its type is not mapped, and records the Looker type as the native type, which is empty when
	 * there is no config.
	 */
	private MIRReportBlock createReportBlock(VisConfig visConfig)
	{
		Short classType = null;
		String visType = "";

		if (visConfig != null)
		{
			visType = visConfig.getType();
			classType = visTypes.get(visType);
			
			if (classType == null)
			{
				complainUnknownVisType(visType);
			}
		}

		if (classType == null)
		{
			classType = (short) 121;
		}

		MIRReportBlock mirReportBlock = (MIRReportBlock) (Object) MIRAllClasses.createMIRObject(classType);
		mirReportBlock.setNativeType(visType);
		
		return mirReportBlock;
	}

	/**
	 * On the first call, creates the "Report" package and adds it to the current model; later
	 * calls return that same package without adding it again.
	 */
	private MIRDesignPackage getReportPackage()
	{
		if (reportPackage == null)
		{
			reportPackage = new MIRDesignPackage();
			reportPackage.setName("Report");
			reportPackage.setNativeType("Report");
			reportPackage.setUserDefined(false);
			model.addDesignPackageUniqueName(reportPackage);
		}
		
		return reportPackage;
	}

	/**
	 * One package per model name, added to the current model only when it is first created.
	 */
	private MIRDesignPackage importModelPackage(String modelName)
	{
		MIRDesignPackage designPackage = modelPackages.get(modelName);

		if (designPackage == null)
		{
			designPackage = new MIRDesignPackage();
			designPackage.setName(modelName);
			designPackage.setUserDefined(false);
			model.addDesignPackageUniqueName(designPackage);

			modelPackages.put(modelName, designPackage);
		}

		return designPackage;
	}
	
	/**
	 * One connection per model name, added to the current model only when it is first created;
	 * importQuery then gets a schema from it through Util.createSchema.
	 */
	private MIRStoreConnection importModelConnection(String modelName)
	{
		MIRStoreConnection mirStoreConnection = modelConnections.get(modelName);

		if (mirStoreConnection == null)
		{
			mirStoreConnection = new MIRStoreConnection();
			mirStoreConnection.setName(modelName);
			mirStoreConnection.setStoreType((byte) 1);
			model.addStoreConnectionUniqueName(mirStoreConnection);
			modelConnections.put(modelName, mirStoreConnection);
		}

		return mirStoreConnection;
	}
	
	/**
	 * Any MIRException from fetching the SQL is logged and an empty string is returned, so the
	 * query is still imported, just without an operation.
	 */
	private String getQuerySql(Query query)
	{
		String id = query.getId();
		String sql = "";

		try
		{
			sql = restClient.getQuerySQL(id);
		}
		catch (MIRException e)
		{
			MBI_LOOK.ERROR_RETRIEVING_QUERY_SQL.log(id, e.getMessage());
		}

		return sql;
	}
}
