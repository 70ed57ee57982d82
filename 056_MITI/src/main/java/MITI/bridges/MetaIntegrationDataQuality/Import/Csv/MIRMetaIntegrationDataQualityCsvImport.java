package MITI.bridges.MetaIntegrationDataQuality.Import.Csv;

import MITI.MIRException;
import MITI.bridges.MetaIntegrationDataQuality.Column;
import MITI.bridges.MetaIntegrationDataQuality.DQRules;
import MITI.bridges.MetaIntegrationDataQuality.Folder;
import MITI.bridges.MetaIntegrationDataQuality.Import.DqRulesUtil;
import MITI.bridges.MetaIntegrationDataQuality.Import.RulesSupplier;
import MITI.bridges.MetaIntegrationDataQuality.Rule;
import MITI.bridges.MetaIntegrationDataQuality.RuleApplication;
import MITI.bridges.MetaIntegrationDataQuality.RuleMeasure;
import MITI.bridges.MetaIntegrationDataQuality.Table;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.dataquality.DataSampler;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.dataquality.ProfiledColumn;
import MITI.dataquality.ProfiledTable;
import MITI.messages.MIRMetaIntegrationDataQualityCsv.MBI_DQRC;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Bridge that imports data quality rules, rule applications, rule measures,
 * data profiling and data sampling data from CSV files into a model.
 */
public class MIRMetaIntegrationDataQualityCsvImport extends JavaBridge implements ModelImport, ModelTest
{
	// UDP Constants
	static final String UDP_HISTORY = "History";
	static final String UDP_LATESTSCORE = "Latest Score";
	static final String UDP_LATESTSTATUS = "Latest Status";
	static final String UDP_LATESTDATE = "Latest Date";
	static final String UDP_ROWSTOTAL = "Rows Total";
	static final String UDP_ROWSFAILED = "Rows Failed";
	static final String UDP_SCORE = "Score";

	static final String DIMENSIONS = "Dimensions";
	static final String DIMENSION = "Dimension";
	static final String LATEST = "Latest";

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// INSTANCE VARIABLES
	//
	///////////////////////////////////////////////////////////////////////////////////////////////

	private String directoryPath;			/* The directory path we are importing rules from */

	/**
	 * Tests the validity of the parameters for running the bridge.
	 */
	public boolean test(BridgeOptions options) throws MIRException
	{
		processOptions(options);

		// Only the parameters are processed: the rules supplier is created to validate the directory
		new RulesSupplierCsv(directoryPath);

		return true;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// OVERRIDDEN METHODS
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Runs the import and returns the imported model.
	 */
	public MIRStoreModel run(BridgeOptions options) throws MIRException
	{
		processOptions(options);
		MIRStoreModel model = importModel(directoryPath, directoryPath);

		// ADD CONNECTIONS TO THE MODEL
		MIRConnectionManager.getInstance().processConnections(model);

		return model;
	}

	/**
	 * Reads the bridge options.
	 *
	 * @param options the input options
	 */
	private void processOptions(BridgeOptions options) throws MIRException
	{
		directoryPath = options.getValue(MBI_DQRC.BP_DIRECTORY_PATH);
		// The connection manager is initialised from the options before any import step uses it.
		MIRConnectionManager.init(options.getValue(MBI_DQRC.BP_MISCELLANEOUS));
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// STATIC METHODS
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Imports the rule files of a directory into a model.
	 *
	 * @param name the model name
	 * @param directoryPath the directory holding the rule files
	 * @return the model into which the import wrote
	 */
	public static MIRStoreModel importModel(String name, String directoryPath)
	{
		return importModel(name, new RulesSupplierCsv(directoryPath));
	}

	/**
	 * Imports the rules of a rules supplier into a model.
	 *
	 * @param name the model name
	 * @param rules the rules supplier
	 * @return the model into which the import wrote
	 */
	public static MIRStoreModel importModel(String name, RulesSupplier rules)
	{
		MIRStoreModel model = new MIRStoreModel();
		MIRMetadataOrigin origin = generateMetadataOrigin(MIRMetaIntegrationDataQualityCsvImport.class);
		origin.setEncoding("UTF-8");
		origin.setProfileId(ProfileIds.DATAQUALITY__RULES);

		model.setName(name);
		model.setSystemType("DataQuality");
		model.setStoreType((byte) 6);
		model.addMetadataOrigin(origin);

		// index imported object so that in-queue objects can be retrieved
		Map<String, MIRObject> objects = new HashMap<String, MIRObject>();

		// import rules definitions
		importFolders(model, rules.getFolders(), objects);
		// The order matters: rules need their folders, applications look up rules by id, and
		// measures look up applications by id. A step that runs too early only logs warnings.
		importRules(model, rules.getRules(), objects);
		importRuleApplications(model, rules.getRuleApplications(), objects);
		importRuleMeasures(model, rules.getRuleMeasures(), objects);

		// import data profiling data
		importColumnsDataProfiling(model, rules.getDataProfilingColumns(), objects);
		importTablesDataProfiling(model, rules.getDataProfilingTables(), objects);

		// import data sampling data
		importDataSampling(model, rules.getDataSampling(), objects);

		// import tables with a url to the upstream system
		importTableUrls(model, rules.getTableUrls(), objects);

		cleanup(model);

		return model;
	}

	/**
	 * Walks all the design packages of the model; empty packages are kept.
	 *
	 * @param model The model
	 */
	private static void cleanup(MIRStoreModel model)
	{
		for (MIRDesignPackage dp : new LinkedList<MIRDesignPackage>(model.getDesignPackages()))
		{
			cleanup(dp);
		}
	}

	/**
	 * Walks a design package and its sub packages; empty packages are kept.
	 *
	 * @param dp The design package
	 */
	private static void cleanup(MIRDesignPackage dp)
	{
		for (MIRNamespaceElement nse : new LinkedList<MIRNamespaceElement>(dp.getNamespaceElements()))
		{
			if (nse instanceof MIRDesignPackage)
			{
				cleanup((MIRDesignPackage) nse);
			}
		}

		if (dp.getNamespaceElementCount() == 0 && dp.getImportedNamespaceElementCount() == 0)
		{
		}
	}

	/**
	 * Imports all folder definitions.
	 *
	 * @param model the model to import into
	 * @param folders a list of folders
	 * @param map a folder map (in + out)
	 */
	private static void importFolders(MIRStoreModel model, List<Folder> folders, Map<String, MIRObject> map)
	{
		for (Folder source : folders)
		{
			// A null package means the path conflicts with another object; that folder's
			// description is then dropped.
			MIRDesignPackage target = getDesignPackage(DqRulesUtil.getPath(source), model, map);
			if (target != null)
			{
				target.setDescription(source.getDescription());
			}
		}
	}

	/**
	 * Imports all rule definitions.
	 *
	 * @param model the model to import into
	 * @param rules a list of rules
	 * @param map a folder map (in + out)
	 */
	private static void importRules(MIRStoreModel model, List<Rule> rules, Map<String, MIRObject> map)
	{
		for (Rule source : rules)
		{
			String id = source.getId();
			// An id seen before is either a duplicate rule, logged as such, or an id already used
			// by another kind of object, logged as corrupted.
			MIRObject object = map.get(id);
			if (object == null)
			{
				MIRDesignPackage parent = getDesignPackage(DqRulesUtil.getPath(source.getFolder()), model, map);
				// The parent is null when a segment of the folder path is already mapped to a
				// non-package object.
				if (parent != null)
				{
					MIRReport rule = new MIRReport();
					rule.setName(source.getName());
					rule.setDescription(source.getDescription());
					rule.setStereotype(source.getOperation());
					rule.setNativeId(id);
					if ((source.getDimension() != null))
					{
						rule.setNativeType(source.getDimension().getName());
					}

					if ((source.getUrl() != null) && !source.getUrl().isEmpty())
					{
						MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, rule.getElementType(), "URL", (byte) 0, "", "",
								"SQL_VARCHAR", true), source.getUrl(), rule);
					}

					parent.addNamespaceElementUniqueName(rule);
					map.put(id, rule);
				}
				else
				{
					MBI_DQRC.WRN_PARENT_CORRUPTED_FOLDER.log(new Object[]
					{
						source.getName()
					});
				}
			}
			else if (object instanceof MIRReport)
			{
				MBI_DQRC.WRN_RULE_DUPLICATE.log(new Object[]
				{
					source.getName()
				});
			}
			else
			{
				String path[] = DqRulesUtil.getPath(source.getFolder());
				MBI_DQRC.WRN_RULE_CORRUPED.log(new Object[]
				{
					source.getName(), StringUtil.join(path, "/")
				});
			}
		}
	}

	/**
	 * Imports all rule applications.
	 *
	 * @param model the model to import into
	 * @param applications a list of rule applications
	 * @param map a folder map (in + out)
	 */
	private static void importRuleApplications(MIRStoreModel model, List<RuleApplication> applications, Map<String, MIRObject> map)
	{
		// start with an empty column map
		Map<String, MIRObject> features = new HashMap<String, MIRObject>();

		// import rule applications
		for (RuleApplication source : applications)
		{
			String id = source.getId();

			// get rule
			MIRObject object = map.get(source.getRule().getId());
			// An application whose rule id is unmapped or mapped to another kind of object is
			// logged and skipped. Measures of that application are then logged as well.
			MIRReport rule = object instanceof MIRReport ? (MIRReport) object : null;
			if (rule == null)
			{
				MBI_DQRC.WRN_PARENT_CORRUPTED_RULE.log(new Object[]
				{
					source.getRule().getName()
				});
			}
			else
			{
				// collect column names and merge them into a group name
				List<String> group = new LinkedList<String>();
				for (Column column : source.getColumns())
				{
					group.add(column.getName());
				}
				String name = StringUtil.join(group, ",");

				// create the group page and add to its parent
				MIRReportPage page = new MIRReportPage();
				// Example: rule "NotNull" applied to columns A and B gives the page name "NotNull:
				// A,B".
				page.setName(rule.getName() + ": " + name);
				page.setDescription(source.getDescription());
				page.setStereotype(DqRulesUtil.writeFloat(source.getThresholds()));
				// Positions follow insertion order from 0, so the third page of a rule gets
				// position 2.
				page.setPosition((short) rule.getReportItemCount());
				rule.addReportItem(page);
				// Keyed by application id so that importRuleMeasures can find the page.
				map.put(id, page);

				// add columns to the column group
				for (Column column : source.getColumns())
				{
					MIRFeature feature = getFeature(column, model, features);
					// A column that cannot be resolved adds no field, but the page is kept.
					if (feature != null)
					{
						MIRReportField field = new MIRReportField();
						field.setName(feature.getName());
						field.setPosition((short) page.getChildReportItemCount());
						page.addChildReportItem(field);
						field.addFeature(feature);
					}
				}
			}
		}
	}

	/**
	 * Imports all rule measures.
	 *
	 * @param model the model to import into
	 * @param measures a measures list
	 * @param map a folder map (in + out)
	 */
	private static void importRuleMeasures(MIRStoreModel model, List<RuleMeasure> measures, Map<String, MIRObject> map)
	{
		RuleSummarizer summarizer = new RuleSummarizer();
		// import rule measures
		for (RuleMeasure source : measures)
		{
			MIRObject object = map.get(source.getRuleApplication().getId());
			MIRReportPage rule = object instanceof MIRReportPage ? (MIRReportPage) object : null;
			if (rule == null)
			{
				MBI_DQRC.WRN_PARENT_CORRUPTED_RULEAPPLICATION.log(new Object[]
				{
					source.getRuleApplication().getRule().getName()
				});
			}
			else
			{
				// Every measure feeds the summaries; only the latest one per application also
				// becomes an axis.
				summarizer.summarize(source, rule);

				// add the latest measure to the rule application
				if (source.equals(DQRules.getLatestRuleMeasure(source.getRuleApplication())))
				{
					MIRReportAxis axis = new MIRReportAxis();

					axis.setName(DqRulesUtil.writeDate(source.getDate()));

					// A positive score is stored as the score,
					// otherwise the total and failed row counts are stored.
					if (source.getScore() > 0.0f)
					{
						MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, axis.getElementType(), UDP_SCORE, (byte) 0, "", "",
								"SQL_INTEGER", true), DqRulesUtil.writeFloat(source.getScore()), axis);
					}
					else
					{
						MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, axis.getElementType(), UDP_ROWSTOTAL, (byte) 0, "", "",
								"SQL_INTEGER", true), String.valueOf(source.getRowsTotal()), axis);
						MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, axis.getElementType(), UDP_ROWSFAILED, (byte) 0, "", "",
								"SQL_INTEGER", true), String.valueOf(source.getRowsFailed()), axis);
					}

					if (source.equals(DQRules.getLatestRuleMeasure(source.getRuleApplication())))
					{
						axis.setNativeType(LATEST);
					}

					// Axes share the child numbering with the column fields. Example: a page with
					// two fields gets its axis at position 2.
					axis.setPosition((short) rule.getChildReportItemCount());
					rule.addChildReportItem(axis);
				}
			}
		}

		// write the summaries
		summarizer.write(model);
	}

	/**
	 * Imports the URLs of all tables.
	 *
	 * @param model the model to import into
	 * @param tableUrls the URL of each table
	 * @param map the object map
	 */
	private static void importTableUrls(MIRStoreModel model, Map<Table, String> tableUrls, Map<String, MIRObject> map)
	{
		// A null or empty input leaves the model unchanged; the same holds for the profiling and
		// sampling steps below.
		if ((model == null) || (tableUrls == null) || tableUrls.isEmpty())
		{
			return;
		}

		for (Map.Entry<Table, String> entry : tableUrls.entrySet())
		{
			MIRClassifier classifier = getClassifier(entry.getKey(), model, map, true);
			if (classifier != null)
			{
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, classifier.getElementType(), "URL", (byte) 0, "", "", "SQL_VARCHAR", true),
						entry.getValue(), classifier);
			}
		}
	}

	/**
	 * Imports the data profiling settings of all columns.
	 *
	 * @param model the model to import into
	 * @param data the profiling data of each column
	 * @param map the object map
	 */
	private static void importColumnsDataProfiling(MIRStoreModel model, Map<Column, ProfiledColumn> data, Map<String, MIRObject> map)
	{
		if ((model == null) || (data == null) || data.isEmpty())
		{
			return;
		}

		for (Map.Entry<Column, ProfiledColumn> entry : data.entrySet())
		{
			importDataProfiling(model, entry.getKey(), entry.getValue(), map);
		}
	}

	/**
	 * Imports the data profiling settings of all tables.
	 *
	 * @param model the model to import into
	 * @param data the profiling data of each table
	 * @param map the object map
	 */
	private static void importTablesDataProfiling(MIRStoreModel model, Map<Table, ProfiledTable> data, Map<String, MIRObject> map)
	{
		if ((model == null) || (data == null) || data.isEmpty())
		{
			return;
		}

		for (Map.Entry<Table, ProfiledTable> entry : data.entrySet())
		{
			importDataProfiling(model, entry.getKey(), entry.getValue(), map);
		}
	}

	/**
	 * Imports the data sampling settings of all tables.
	 *
	 * @param model the model to import into
	 * @param data the sampling data of each table
	 * @param map the object map
	 */
	private static void importDataSampling(MIRStoreModel model, Map<Table, DataSampler> data, Map<String, MIRObject> map)
	{
		if ((model == null) || (data == null) || data.isEmpty())
		{
			return;
		}

		for (Map.Entry<Table, DataSampler> entry : data.entrySet())
		{
			importDataSampling(model, entry.getKey(), entry.getValue(), map);
		}
	}

	private static void importDataProfiling(MIRStoreModel model, Column column, ProfiledColumn value, Map<String, MIRObject> map)
	{
		MIRFeature feature = getFeature(column, model, map);

		if (feature != null)
		{
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, feature.getElementType(), "Data Profiling", (byte) 0,
					"", "", "SQL_CLOB", true), value.serialize(), feature);
		}
	}

	private static void importDataProfiling(MIRStoreModel model, Table table, ProfiledTable value, Map<String, MIRObject> map)
	{
		MIRClassifier classifier = getClassifier(table, model, map);

		if (classifier != null)
		{
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, classifier.getElementType(), "Data Profiling", (byte) 0,
					"", "", "SQL_CLOB", true), value.serialize(), classifier);
		}
	}

	private static void importDataSampling(MIRStoreModel model, Table table, DataSampler value, Map<String, MIRObject> map)
	{
		MIRClassifier classifier = getClassifier(table, model, map);

		if (classifier != null)
		{
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, classifier.getElementType(), "Data Sampling", (byte) 0,
					"", "", "SQL_CLOB", true), value.serialize(), classifier);
		}
	}

	/**
	 * Gets a package from the model.
	 * <p>
	 * If the package does not exist it is created in the model as well.
	 *
	 * @param path the package path (incl. name)
	 * @param model the model to search
	 * @param map the map to search and update
	 * @return the package in the model (creates package as needed)
	 */
	private static MIRDesignPackage getDesignPackage(String[] path, MIRStoreModel model, Map<String, MIRObject> map)
	{
		MIRDesignPackage child = null;
		// A mutable copy is needed because removeLast shortens the key by one segment on each
		// step.
		LinkedList<String> keys = new LinkedList<String>(Arrays.asList(path));
		// Walks from the full path up toward the root, creating each missing package and nesting
		// the previous one inside it. Example: with only "A" mapped, path A/B/C creates C, then B
		// holding C, then attaches B to the existing A.
		while (!keys.isEmpty())
		{
			String key = StringUtil.join(keys, "\u2028"); // the Unicode line separator delimits the path in map keys
			MIRObject object = map.get(key);
			if (object == null)
			{
				MIRDesignPackage parent = new MIRDesignPackage();
				parent.setName(keys.removeLast());
				map.put(key, parent);

				if (child != null)
				{
					parent.addNamespaceElementUniqueName(child);
				}
				child = parent;
				// A package was just created, so its parent is tried next; any other case stops
				// the walk at the break below.
				continue;
			}
			else if (object instanceof MIRDesignPackage)
			{
				MIRDesignPackage parent = (MIRDesignPackage) object;
				if (child != null)
				{
					parent.addNamespaceElementUniqueName(child);
				}
				// The chain now hangs under an existing package, so nothing is left to add to the
				// model.
				child = null;
			}
			else
			{
				MBI_DQRC.WRN_VALUE_INVALID_OBJECT.log(new Object[]
				{
					StringUtil.join(keys, "/")
				});
			}
			break;
		}

		// add to model
		if (child != null)
		{
			model.addDesignPackage(child);
		}

		// The walk above can stop early, so the package is read back from the map by its full
		// path. A conflicting object on that key yields null, and callers log or skip.
		MIRObject object = map.get(StringUtil.join(path, "\u2028"));
		return object instanceof MIRDesignPackage ? (MIRDesignPackage) object : null;
	}

	/**
	 * Gets a column from the model.
	 * <p>
	 * If the column does not exist it is created in the model as well.
	 *
	 * @param reference column reference
	 * @param model the model to search
	 * @param map a column cache
	 * @return a column from the model
	 */
	private static MIRFeature getFeature(Column reference, MIRStoreModel model, Map<String, MIRObject> map)
	{
		if (reference == null)
		{
			return null;
		}

		String key = reference.getId();
		MIRFeature feature = map != null ? (MIRFeature) map.get(key) : null;
		if (feature == null)
		{
			// The owning table is rebuilt from the column's own table, schema, catalog, server and
			// type fields, so columns of one table share one classifier.
			MIRClassifier classifier = getClassifier(new Table(reference.getTable(), reference.getSchema(), reference.getCatalog(), reference.getServer(), reference.getType()),
					model, map);

			feature = classifier != null ? classifier.getFeature(reference.getName()) : null;
			if (feature == null)
			{
				// File columns become attributes with the shared "undefined" type; database
				// columns become connection data attributes without a type.
				if (reference.getType().isFile())
				{
					MIRAttribute target = new MIRAttribute();
					feature = target;

					target.setName(reference.getName());
					target.setLineageOption(8192);
					target.addType(getUndefinedBaseType(model));
					classifier.addFeature(target);
				}
				else
				{
					MIRConnectionDataAttribute target = new MIRConnectionDataAttribute();
					feature = target;

					target.setName(reference.getName());
					classifier.addFeature(target);
				}
			}
			// A feature is cached only when a cache is given, so repeated lookups without a map
			// search the classifier each time.
			if ((feature != null) && (map != null))
			{
				map.put(key, feature);
			}
		}
		return feature;
	}

	/**
	 * Gets a table from the model.
	 * <p>
	 * If the table does not exist it is created in the model as well.
	 *
	 * @param reference table reference
	 * @param model the model to search
	 * @param map table map
	 * @return a table from the model
	 */
	private static MIRClassifier getClassifier(Table reference, MIRStoreModel model, Map<String, MIRObject> map)
	{
		return getClassifier(reference, model, map, false);
	}

	/**
	 * Gets a table from the model.
	 * <p>
	 * If the table does not exist it is created in the model as well.
	 *
	 * @param reference table reference
	 * @param model the model to search
	 * @param map table map
	 * @param lookup only lookup a classifier (no creation if not found)
	 * @return a table from the model
	 */
	private static MIRClassifier getClassifier(Table reference, MIRStoreModel model, Map<String, MIRObject> map, boolean lookup)
	{
		if (reference == null)
		{
			return null;
		}

		String key = reference.getId();
		MIRNamespaceElement table = map != null ? (MIRClassifier) map.get(key) : null;
		if ((table == null) && !lookup)
		{
			// The file path joins server, catalog, schema and name with "/", skipping null or
			// empty parts. Example: server "srv", schema "data" and name "x.csv" give
			// "srv/data/x.csv".
			if (reference.getType().isFile())
			{
				List<String> list = new LinkedList<String>();
				if ((reference.getServer() != null) && !reference.getServer().isEmpty())
				{
					list.add(reference.getServer());
				}
				if ((reference.getCatalog() != null) && !reference.getCatalog().isEmpty())
				{
					list.add(reference.getCatalog());
				}
				if ((reference.getSchema() != null) && !reference.getSchema().isEmpty())
				{
					list.add(reference.getSchema());
				}
				if ((reference.getName() != null) && !reference.getName().isEmpty())
				{
					list.add(reference.getName());
				}
				String path = StringUtil.join(list, "/");
				StringBuilder sb = new StringBuilder();

				MIRConnectionNamespace connection = MIRBridgeLib.getConnectionNamespace(model, path, sb);
				// The text written into sb is used as the file name. Without a connection or a
				// file name, table stays null and nothing is cached.
				if ((connection != null) && (sb.length() > 0))
				{
					String filename = sb.toString();
					MIRNamespaceElement element = connection.getNamespaceElement(filename);
					MIRFlatTextFile file = null;
					// An existing flat file of that name is reused instead of being duplicated.
					if (element == null)
					{
						file = new MIRFlatTextFile();
						table = file;
						file.setName(filename);
						file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
						connection.addNamespaceElement(file);
					}
					else if (element instanceof MIRFlatTextFile)
					{
						table = file = (MIRFlatTextFile) element;
					}
					else
					{
						// the existing element of that name is not a file
						MBI_DQRC.WRN_CORRUPTED_CONNECTIONFILE.log(new Object[]
						{
							filename
						});
						file = null;
					}
				}

				DqRulesUtil.getConnection(connection).setSystemType(reference.getType().getName());
			}
			else
			{
				// The connection name joins the non-empty server, catalog and schema with dots.
				// Example: server "srv" and catalog "cat" give "srv.cat".
				String name = "";
				if ((reference.getServer() != null) && !reference.getServer().isEmpty())
				{
					name = reference.getServer();
				}
				if ((reference.getCatalog() != null) && !reference.getCatalog().isEmpty())
				{
					name += name.isEmpty() ? "" : ".";
					name += reference.getCatalog();
				}
				if ((reference.getSchema() != null) && !reference.getSchema().isEmpty())
				{
					name += name.isEmpty() ? "" : ".";
					name += reference.getSchema();
				}

				MIRStoreConnection connection = model.getStoreConnection(name);
				if (connection == null)
				{
					connection = new MIRStoreConnection();
					connection.setName(name);
					model.addStoreConnection(connection);
					connection.setStoreType((byte) 0);
					connection.setSystemType(reference.getType().getName());
					MIRConnectionManager.getInstance().setServerName(connection, reference.getServer());
					MIRConnectionManager.setCatalogName(connection, reference.getCatalog());
				}

				// The schema package is looked up by the raw schema name, even when that name was
				// left out of the connection name.
				MIRConnectionPackage schema = connection.getConnectionPackage(reference.getSchema());
				if (schema == null)
				{
					schema = new MIRConnectionPackage();
					schema.setName(reference.getSchema());
					connection.addConnectionPackage(schema);
				}

				MIRClassifier dataset = (MIRClassifier) schema.getNamespaceElement(reference.getName());
				if (dataset == null)
				{
					dataset = new MIRConnectionDataSet();
					dataset.setName(reference.getName());
					schema.addNamespaceElement(dataset);
				}
				table = dataset;
			}
			// Caching by table id lets later columns and profiling data reach the same classifier
			// without walking the model again.
			if ((table != null) && (map != null))
			{
				map.put(key, table);
			}
		}
		return (MIRClassifier) table;
	}

	/**
	 * Gets the "undefined" base type from the model.
	 * <p>
	 * If it does not exist, create it.
	 *
	 * @param model a model to search
	 * @return "undefined" base type from the model
	 */
	@SuppressWarnings("cast")
	private static MIRType getUndefinedBaseType(MIRModel model)
	{
		// A single "undefined" type is shared by every file column in the model.
		MIRType target = model.getType("undefined");
		if (target != null)
		{
			assert target.isInstanceOf((short) 4);
			return target;
		}
		else
		{
			MIRBaseType type = new MIRBaseType();
			type.setName("undefined");
			type.setPhysicalName("undefined");
			type.setDataType("undefined"); //$NON-NLS-1$
			model.addType(type);

			return (MIRType) type;
		}
	}
}
