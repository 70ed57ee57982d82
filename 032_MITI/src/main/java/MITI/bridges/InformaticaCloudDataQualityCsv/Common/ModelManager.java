/*
 * Collects a data-quality catalog (projects, folders and profiles as containers; rules;
 * connections; columns, called features; rule applications; measures; and per-column profiling
 * results) into in-memory maps keyed by string ids, then converts it once into the shared
 * data-quality model. The add methods must follow parent-before-child order: a parent container
 * before its children, a rule after its container and before its top rule set, a connection before
 * its features, and features before the rule applications and profileable fields that use them.
 * Rule applications and profileable fields share the id format model + resource; measures and
 * frequency lists append a run key. init must run first because it creates cdqRules, which
 * generateCsvObjects fills and optionally writes to the cache. generateCsvObjects clears most
 * working maps, so the getters and saveToCsv read only its output after that.
 */
package MITI.bridges.InformaticaCloudDataQualityCsv.Common;

import MITI.MIRException;
import MITI.bridges.InformaticaCloudDataQualityCsv.Import.Environment;
import MITI.bridges.MetaIntegrationDataQuality.Column;
import MITI.bridges.MetaIntegrationDataQuality.DataStoreType;
import MITI.bridges.MetaIntegrationDataQuality.Folder;
import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.CsvWriter;
import MITI.bridges.MetaIntegrationDataQuality.Import.RulesSupplier;
import MITI.bridges.MetaIntegrationDataQuality.Table;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.dataquality.DataSampler;
import MITI.data.quality.DataQualityDimension;
import MITI.dataquality.FrequencyListItem;
import MITI.dataquality.ProfiledColumn;
import MITI.dataquality.ProfiledColumnDataType;
import MITI.dataquality.ProfiledTable;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRInformaticaCloudDataQualityCsv.MBC_ICDQC;
import MITI.messages.MIRMetaIntegrationDataQualityCsv.MBI_DQRC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Implements RulesSupplier over a graph of plain inner records. Records point to each other
 * through id strings held in sets, never through references, so every link is resolved by a map
 * lookup that may find nothing and is checked before use.
 */
public class ModelManager implements RulesSupplier  {
	/**
	 * Maps a connection type string, matched exactly and case-sensitively, to the store type given
	 * to generated columns and tables. Several storage services share FILE, and any type missing
	 * from the map becomes JDBC in generateCsvObjects.
	 */
	private static final Map<String, DataStoreType> storeTypes = new HashMap<>();
	static {
		storeTypes.put("Snowflake", DataStoreType.SNOWFLAKE);
		storeTypes.put("JDBC", DataStoreType.JDBC);
		storeTypes.put("Microsoft Azure Synapse SQL", DataStoreType.JDBC);
		storeTypes.put("Amazon Redshift V2", DataStoreType.REDSHIFT);
		storeTypes.put("Amazon Athena", DataStoreType.AMAZONATHENA);
		storeTypes.put("Oracle", DataStoreType.ORACLE);
		storeTypes.put("Amazon S3 v2", DataStoreType.FILE);
		storeTypes.put("Azure Data Lake Store Gen2", DataStoreType.FILE);
		storeTypes.put("Google Cloud Storage", DataStoreType.FILE);
		storeTypes.put("File", DataStoreType.FILE);
	}
	/**
	 * Projects, folders and profiles share this one map, and only their type string tells them
	 * apart. A container's childrenIds can hold folder, rule, rule application or profileable
	 * field ids, so a child id has to be tried against several maps.
	 */
	private Map<String, Container> containerById = new HashMap<>();
	/**
	 * Filled by addRule and cleared at the start of generateCsvObjects; the output dimension comes
	 * from each rule's own dimension string through getDimension.
	 */
	private Map<String, Dimension> dimensionByName = new HashMap<>();
	/**
	 * Keyed by rule id. deleteRule removes entries here only, so other id sets can still name a
	 * rule that no longer resolves.
	 */
	private Map<String, Rule> ruleById = new HashMap<>();
	/**
	 * Keyed by model + resource, the same key format as profileableFieldById, which is what lets
	 * isRuleOutputField tell the two kinds apart.
	 */
	private Map<String, RuleApplication> ruleApplicationById = new HashMap<>();
	/**
	 * Keyed by connection id; the first addConnection for an id wins and later ones are ignored.
	 */
	private Map<String, Connection> connectionById = new HashMap<>();
	/**
	 * Keyed by the table path, the feature id without its column name, so every profiled column of
	 * one table shares one entry.
	 */
	private Map<String, ProfileableTable> profileableTableById = new HashMap<>();
	/**
	 * Keyed by the full column path built in addFeature, which is also what
	 * getProfileableFieldFeaturePath and getFeaturePaths return.
	 */
	private Map<String, Feature> featureById = new HashMap<>();
	/**
	 * Keyed by model + resource + run key, e.g. model "P", resource "R" and run key 5 give "PR5",
	 * under the rule application "PR".
	 */
	private Map<String, RuleMeasure> ruleMeasureById = new HashMap<>();
	/**
	 * Keyed by model + resource; each field points to its table, its feature and up to three
	 * frequency lists.
	 */
	private Map<String, ProfileableField> profileableFieldById = new HashMap<>();
	/**
	 * Frequency lists are keyed by list prefix + model + resource + run key, so each field and run
	 * gets one list of each kind.
	 */
	private Map<String, FrequencyList> dataTypesById = new HashMap<>();
	private Map<String, FrequencyList> patternsById = new HashMap<>();
	private Map<String, FrequencyList> valueFrequenciesById = new HashMap<>();
	/**
	 * Output of generateCsvObjects: the project folders and the direct-child folders that survived
	 * the rule checks there.
	 */
	private List<Folder> csvFolders = new ArrayList<>();
	/**
	 * Table URL by table path; the first URL registered for a path is kept and later ones are
	 * ignored. Consumed and cleared by generateCsvObjects.
	 */
	private Map<String, String> uiUrlByTableId = new HashMap<>();
	/**
	 * Output tables to UI URL, an empty string when no URL was registered for the table path.
	 */
	private Map<Table, String> uiUrlByTable = new HashMap<>();
	/**
	 * One profiled-table summary per output table, created from the first column of that table
	 * that yields profiling data.
	 */
	private Map<Table, ProfiledTable> csvProfiledTableByTable = new HashMap<>();
	private Map<Table, DataSampler> csvDataSamplerByTable = new HashMap<>();
	/**
	 * Records data type names already warned about, so each unrecognized type is logged once per
	 * instance.
	 */
	private Set<String> unsupportedTypes = new HashSet<>();;
	/**
	 * Created by init and used by every later step that reads or stores rules, applications,
	 * measures or column profiling.
	 */
	private CDQRules cdqRules;

	/**
	 * Chooses where cdqRules keeps its data. With a restore path it uses that path's
	 * "$CacheRootDir" subfolder, or a new temp directory when the subfolder is absent. Otherwise
	 * it sets the cache reset flags, builds the bridge cache for the URL, user and projects, and
	 * uses its root directory. In that normal mode, with a backup path and no cache clear, it also
	 * copies the cache files into the backup. The copy runs before generateCsvObjects can call
	 * cdqRules.write, so it captures the files as they stand at init.
	 */
	public void init() throws MIRException {
		Environment instance = Environment.getInstance();
		if (!instance.getRestore().isEmpty()) {
			Path backupDirectory = Paths.get(instance.getRestore(), "$CacheRootDir");
			if (Files.exists(backupDirectory)) {
				cdqRules = CDQRules.getInstance(backupDirectory.toString());
			} else {
				MBC_ICDQC.DEBUG_MSG.log("Cache root directory '" + backupDirectory.toString() + "' is not exist in backup directory. Restoring without cache data.");
				cdqRules = CDQRules.getInstance(MIRBridgeLib.makeTempDir("CacheRootDir").toString());
			}
		} else {
			// Both reset flags follow the cache-clear option and are set before the cache object
			// is built.
			MIMBCache.setResetNativeCache(instance.isCacheClear());
			MIMBCache.setResetXmiCache(instance.isCacheClear());
			MIMBCache cache = new MIMBCacheICDQ(instance.getUrl(), instance.getUsername(), instance.getProjects());
			String cacheDirectory = cache.getRootDirectory();
			cdqRules = CDQRules.getInstance(cacheDirectory);

			// Backup is skipped when the cache is being cleared.
			if (!instance.getBackup().isEmpty() && !instance.isCacheClear()) {
				Path backupDirectory = Paths.get(instance.getBackup(), "$CacheRootDir");
				try {
					if (!Files.exists(backupDirectory)) {
						Files.createDirectories(backupDirectory);
					}
					// Only plain files at the top level are copied; subdirectories are not, and
					// existing copies in the backup are replaced.
					for (File f : new File(cacheDirectory).listFiles()) {
						if (f.isFile()) {
							Files.copy(f.toPath(), Paths.get(backupDirectory.toString(), f.getName()), StandardCopyOption.REPLACE_EXISTING);
						}
					}
				} catch (IOException e) {
					// A failed backup is only logged at debug level; init still completes with
					// cdqRules already set.
					BLIB.DBG_DEBUG.log("Backup from directory '" + cacheDirectory.toString() + "' to directory '" + backupDirectory + "' failed because: " + e);
				}
			}
		}
	}

	/**
	 * Reads the newest cached measure for the rule application key model + resource and returns
	 * its date in epoch milliseconds. 0 means no measure or no date is cached.
	 */
	public long getRuleApplicationLastMillis(String model, String resource) {
		long lastMillis = 0;
		String ruleApplicationKey = model + resource;
		MITI.bridges.MetaIntegrationDataQuality.RuleMeasure lastRuleMeasure = cdqRules.getLatestRuleMeasure(ruleApplicationKey);
		if (lastRuleMeasure != null) {
			Date date = lastRuleMeasure.getDate();
			if (date != null) {
				lastMillis = date.getTime();
			}
		}
		return lastMillis;
	}

	/**
	 * Same lookup for cached column profiling under the key model + resource, returning its
	 * creation time in epoch milliseconds, or 0 when nothing is cached.
	 */
	public long getColumnDataProfilingLastMillis(String model, String resource) {
		long lastMillis = 0;
		String columnDataProfilingKey = model + resource;
		ProfiledColumn profiledColumn = cdqRules.getColumnDataProfiling(columnDataProfilingKey);
		if (profiledColumn != null) {
			Date date = profiledColumn.getCreationTime();
			if (date != null) {
				lastMillis = date.getTime();
			}
		}
		return lastMillis;
	}

	/**
	 * Registers a container once per id and returns false for a duplicate. A null containerId
	 * makes a root; otherwise the parent must already be registered, or the container is not
	 * stored and false is returned. On success the new id is added to the parent's childrenIds,
	 * which getPath later follows upward through containerId. A null description becomes an empty
	 * string.
	 */
	public boolean addContainer(String id, String type, String name, String description, String containerId) {
		// Lowercasing the type for the log means type must not be null.
		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding container: id '%s', type '%s', name '%s', parent id '%s'.", id, type.toLowerCase(), name, containerId));
		Container container = containerById.get(id);
		if (container == null) {
			container = new Container();
			container.id = id;
			container.type = type;
			container.name = name;
			container.description = (description == null) ? "" : description;
			container.containerId = containerId;
			if (containerId != null) {
				Container parent = containerById.get(containerId);
				if (parent == null) {
					MBC_ICDQC.WARNING_NOT_ADDED.log(type, "id: " + id + " and name: " + name, "Parent project or folder is not added.");
					return false;
				}
				if (parent.childrenIds == null) {
					parent.childrenIds = new HashSet<>();
				}
				parent.childrenIds.add(id);
			}
			containerById.put(container.id, container);
			return true;
		}
		MBC_ICDQC.WARNING_NOT_ADDED.log(type, "id: " + id + " and name: " + name, "A container with this id already exists.");
		return false;
	}

	/**
	 * Stores a rule only if its container is already registered. It then links the rule id into
	 * the container's childrenIds and into a Dimension record created on first use of that name. A
	 * duplicate rule id returns false without a warning. The dimension name is not checked here;
	 * getDimension resolves it in generateCsvObjects, and rules whose dimension is null or empty
	 * are dropped there.
	 */
	public boolean addRule(String id, String name, String description, String dimensionName, String operation, String containerId, String uiUrl) throws MIRException {

		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding rule: id '%s', name '%s', container id '%s'.", id, name, containerId));
		Rule rule = ruleById.get(id);
		if (rule == null) {
			rule = new Rule();
			rule.id = id;
			rule.name = name;
			rule.description = (description == null) ? "" : description;
			rule.dimension = dimensionName;
			rule.operation = operation;
			rule.uiUrl = uiUrl;
			rule.containerId = containerId;

			Container container = containerById.get(containerId);
			if (container != null) {
				Dimension dimension = dimensionByName.get(dimensionName);
				if (dimension == null) {
					dimension = new Dimension();
					dimension.name = dimensionName;
					dimensionByName.put(dimension.name, dimension);
				}
				if (container.childrenIds == null) {
					container.childrenIds = new HashSet<>();
				}
				container.childrenIds.add(id);

				if (dimension.ruleIds == null) {
					dimension.ruleIds = new HashSet<>();
				}
				dimension.ruleIds.add(id);
				ruleById.put(rule.id, rule);
				return true;
			}
			MBC_ICDQC.WARNING_NOT_ADDED.log("Rule", "id: " + id + " and name: " + name, "Rule project or folder is not added.");
		}
		return false;
	}

	/**
	 * A rule takes its top rule set name once; a second call for the same rule, or a call for an
	 * unknown rule, logs a warning and returns false. addRuleApplication later accepts an
	 * application only when its profiled field name equals this name.
	 */
	public boolean addTopRuleSet(String ruleId, String name) throws MIRException {
		Rule rule = ruleById.get(ruleId);
		if (rule != null && rule.topRuleSetName == null) {
			rule.topRuleSetName = name;
			return true;
		}
		if (rule == null) {
			MBC_ICDQC.WARNING_NOT_ADDED.log("Top rule set", "rule id: " + ruleId + " and name: " + name, "Rule is not added.");
			return false;
		}
		MBC_ICDQC.WARNING_NOT_ADDED.log("Top rule set", "rule id: " + ruleId + " and name: " + name, "The rule already has top rule set");
		return false;
	}

	/**
	 * Stores the connection values given here. addFeature later uses them as defaults for empty
	 * path parts. A duplicate id is logged at debug level only and leaves the first connection
	 * unchanged.
	 */
	public boolean addConnection(String id, String name, String connectorType, String type, String server, String warehouse, String catalog, String schema, String table) {
		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding connection: id '%s', name '%s', connectorType '%s', server '%s', catalog '%s', schema '%s', table '%s'.", id, name, connectorType, server, catalog, schema, table));
		Connection connection = connectionById.get(id);
		if (connection == null) {
			connection = new Connection();
			connection.id = id;
			connection.name = name;
			connection.connectorType = connectorType;
			connection.type = type;
			connection.server = server;
			connection.warehouse = warehouse;
			connection.catalog = catalog;
			connection.schema = schema;
			connection.table = table;
			connectionById.put(connection.id, connection);
			return true;
		}
		MBC_ICDQC.DEBUG_MSG.log("A connection with id " + id + " already exists.");
		return false;
	}

	/**
	 * Builds a column id from server, catalog, schema, table and column name, filling each empty
	 * argument from the connection and dropping parts that are still empty. Example: server "srv",
	 * catalog "" with connection catalog "db", schema "s", table "t", name "c" gives
	 * "srv/db/s/t/c". Repeated calls with the same path reuse the feature and return the same id.
	 * Returns null when the connection is unknown. The string arguments, and any connection values
	 * used in their place, must not be null because isEmpty and the filter call methods on them.
	 */
	public String addFeature(String connectionId, String warehouse, String catalog, String schema, String table, String name, String uiUrl) {
		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding feature: connectionId '%s', catalog '%s', schema '%s', table '%s', name '%s'.", connectionId, catalog, schema, table, name));
		Connection connection = connectionById.get(connectionId);
		if (connection != null) {
			String server = connection.server;
			// For this one connection type the warehouse becomes part of the server segment. A
			// non-empty argument wins; the connection's warehouse is used only when the argument
			// is empty. Example: server "acct", connection warehouse "WH", argument "" gives
			// "acct/WH".
			if (connection.type.equals("Snowflake")) {
				if (!connection.warehouse.isEmpty() && warehouse.isEmpty()) {
					server += "/" + connection.warehouse;
				} else if (!warehouse.isEmpty()) {
					server += "/" + warehouse;
				}
			}
			catalog = catalog.isEmpty() ? connection.catalog : catalog;
			schema = schema.isEmpty() ? connection.schema : schema;
			table = table.isEmpty() ? connection.table : table;
			String featureId = Arrays.asList(server, catalog, schema, table, name).stream().filter(s -> !s.isEmpty()).collect(Collectors.joining("/"));
			Feature feature = featureById.get(featureId);
			if (feature == null) {
				feature = new Feature();
				feature.id = featureId;
				feature.connectionId = connectionId;
				feature.dataSourceType = connection.type;
				feature.server = server;
				feature.catalog = catalog;
				feature.schema = schema;
				feature.table = table;
				feature.name = name;
				featureById.put(featureId, feature);
				// The table key is the feature id without the column name, the same path used for
				// ProfileableTable ids and output tables. Only a newly created feature can set the
				// table URL, and only when none is stored yet.
				String featureUrlId = Arrays.asList(feature.server, feature.catalog, feature.schema, feature.table).stream().filter(s -> !s.isEmpty()).collect(Collectors.joining("/"));
				if (!uiUrlByTableId.containsKey(featureUrlId)) {
					uiUrlByTableId.put(featureUrlId, uiUrl);
				}
			}
			// Done even for an existing feature; featuresIds is a set, so repeating the link has
			// no effect.
			if (connection.featuresIds == null) {
				connection.featuresIds = new HashSet<>();
			}
			connection.featuresIds.add(featureId);
			return featureId;
		}
		MBC_ICDQC.WARNING_NOT_ADDED.log("Feature", "path: " + table + "/" + name, "Connection is not added");
		return null;
	}

	/**
	 * Stores a rule application under model + resource. Preconditions: the rule exists and its top
	 * rule set name equals profiledFieldName, the profile container model exists, and every listed
	 * feature id exists. If the rule has a top rule set under a different name, none of the
	 * warning branches match and false is returned without a log. On success the id is linked into
	 * each feature, the container and the rule.
	 */
	public boolean addRuleApplication(String resource, String profiledFieldName, String model, String description, float[] threshold, String ruleId, List<String> featuresIds) {
		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding rule application: profileId '%s', ruleId '%s', output column id '%s'.", model, ruleId, resource));
		String id = model + resource;
		RuleApplication ruleApplication = ruleApplicationById.get(id);
		if (ruleApplication == null) {
			Rule rule = ruleById.get(ruleId);
			if (rule != null && rule.topRuleSetName != null && rule.topRuleSetName.equals(profiledFieldName)) {
				ruleApplication = new RuleApplication();
				ruleApplication.id = id;
				ruleApplication.description = (description == null) ? "" : description;
				ruleApplication.threshold = threshold;
				ruleApplication.ruleId = ruleId;
				ruleApplication.containerId = model;
				ruleApplication.featuresIds = new HashSet<>();

				Container container = containerById.get(model);
				if (container != null) {
					// Features are checked in a first pass so that a missing one returns false
					// before any feature, container or rule has been linked to the new id.
					List<Feature> featuresWaitList = new ArrayList<>();
					for (String featureId : featuresIds) {
						Feature feature = featureById.get(featureId);
						if (feature != null) {
							featuresWaitList.add(feature);
						} else {
							MBC_ICDQC.WARNING_NOT_ADDED.log("Rule application", "rule id: " + ruleId + " and profile id: " + model + " and profiled field name: " + profiledFieldName, "Feature is not added.");
							return false;
						}
					}
					for (Feature feature : featuresWaitList) {
						if (feature.ruleApplicationIds == null) {
							feature.ruleApplicationIds = new HashSet<>();
						}
						feature.ruleApplicationIds.add(id);
						ruleApplication.featuresIds.add(feature.id);
					}
					if (container.childrenIds == null) {
						container.childrenIds = new HashSet<>();
					}
					container.childrenIds.add(id);

					if (rule.ruleApplicationIds == null) {
						rule.ruleApplicationIds = new HashSet<>();
					}
					rule.ruleApplicationIds.add(id);
					ruleApplicationById.put(id, ruleApplication);
					return true;
				}
				MBC_ICDQC.WARNING_NOT_ADDED.log("Rule application", "rule id: " + ruleId + " and profile id: " + model + " and profiled field name: " + profiledFieldName, "Profile is not added.");
			} else if (rule == null) {
				MBC_ICDQC.WARNING_NOT_ADDED.log("Rule application", "rule id: " + ruleId + " and profile id: " + model + " and profiled field name: " + profiledFieldName, "Rule is not added.");
			} else if (rule.topRuleSetName == null) {
				MBC_ICDQC.WARNING_NOT_ADDED.log("Rule application", "rule id: " + ruleId + " and profile id: " + model + " and profiled field name: " + profiledFieldName, "Rule top rule set is not added.");
			}
		} else {
			MBC_ICDQC.WARNING_NOT_ADDED.log("Rule application", "rule id: " + ruleId + " and profile id: " + model + " and profiled field name: " + profiledFieldName, "Rule application with this id already exist.");
		}
		return false;
	}

	/**
	 * Stores one measure per model + resource + run key and links it to the rule application model
	 * + resource, which must already exist. The date is kept as epoch milliseconds and turned into
	 * a Date only in generateCsvObjects. A duplicate or an orphan measure logs a warning and
	 * returns false.
	 */
	public boolean addRuleMeasure(String resource, String model, int runKey, long total, long invalids, long date) {
		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding Rule Measure: profileId '%s', date '%s', output column id '%s', run key '%s'.", model, date, resource, runKey));
		String id = model + resource + runKey;
		String ruleApplicationId = model + resource;
		RuleMeasure ruleMeasure = ruleMeasureById.get(id);
		if (ruleMeasure == null) {
			ruleMeasure = new RuleMeasure();
			ruleMeasure.id = id;
			ruleMeasure.ruleApplicationId = ruleApplicationId;
			ruleMeasure.totalRows = total;
			ruleMeasure.failedRows = invalids;
			ruleMeasure.date = date;

			RuleApplication ruleApplication = ruleApplicationById.get(ruleApplicationId);
			if (ruleApplication != null) {
				if (ruleApplication.ruleMeasureIds == null) {
					ruleApplication.ruleMeasureIds = new HashSet<>();
				}
				ruleApplication.ruleMeasureIds.add(id);
				ruleMeasureById.put(ruleMeasure.id, ruleMeasure);
				return true;
			}
			MBC_ICDQC.WARNING_NOT_ADDED.log("Measure", "profile id: " + model + " and profiled field id: " + resource + "and date: " + date, "Rule application is not added.");
			return false;
		}
		MBC_ICDQC.WARNING_NOT_ADDED.log("Measure", "profile id: " + model + " and profiled field id: " + resource + "and date: " + date, "A measure with this id already exist.");
		return false;
	}

	/**
	 * Creates one profileable field per model + resource. The profile container and the feature
	 * must already exist. The field is tied to the table entry keyed by the feature's path without
	 * its column name, which is created on first use. Only that first call for a table sets its
	 * all-rows flag and delimited options. The feature's back-link is overwritten by the latest
	 * field, with a debug note when it replaces another.
	 */
	public boolean addProfileableField(String model, String resource, int runKey, String featureId, boolean isAllRowsProfiling, String delimitedOptions) {
		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding Profileable field: profileId '%s', profileableFieldId '%s', runKey '%s', featureId '%s'.", model, resource, runKey, featureId));
		String id = model + resource;
		ProfileableField profileableField = profileableFieldById.get(id);
		if (profileableField == null) {
			profileableField = new ProfileableField();
			profileableField.id = id;
			profileableField.featureId = featureId;
			profileableField.runKey = runKey;

			Container container = containerById.get(model);
			if (container == null) {
				MBC_ICDQC.WARNING_NOT_ADDED.log("Profileable field", "profile id: " + model + " and profiled field id: " + resource, "Profile is not added.");
				return false;
			}

			Feature feature = featureById.get(featureId);
			if (feature == null) {
				MBC_ICDQC.WARNING_NOT_ADDED.log("Profileable field", model + " and profileable field id: " + resource, "Feature is not added.");
				return false;
			}

			String tableId = Arrays.asList(feature.server, feature.catalog, feature.schema, feature.table).stream().filter(s -> !s.isEmpty()).collect(Collectors.joining("/"));
			ProfileableTable profileableTable = profileableTableById.get(tableId);
			if (profileableTable == null) {
				profileableTable = new ProfileableTable();
				profileableTable.id = tableId;
				profileableTable.connectionId = feature.connectionId;
				profileableTable.catalog = feature.catalog;
				profileableTable.schema = feature.schema;
				profileableTable.table = feature.table;
				profileableTable.isAllRowsProfiling = isAllRowsProfiling;
				profileableTable.delimitedOptions = delimitedOptions;
				profileableTableById.put(profileableTable.id, profileableTable);
			}
			profileableField.profileableTableId = tableId;
			if (container.childrenIds == null) {
				container.childrenIds = new HashSet<>();
			}
			container.childrenIds.add(id);

			if (feature.profileableFieldId != null) {
				MBC_ICDQC.DEBUG_MSG.log("Feature with path: '" + feature.id + "' already has profileable field with id " + feature.profileableFieldId + " but rewrite it on: " + id);
			}
			feature.profileableFieldId = id;

			profileableFieldById.put(id, profileableField);
			return true;
		}
		MBC_ICDQC.WARNING_NOT_ADDED.log("Profileable field", model + " and profileable field id: " + resource, "Profileable field with this id already exist.");
		return false;
	}

	/**
	 * Accepts profiling data only for the run key the field was registered with; otherwise it logs
	 * the mismatch and returns false. The data and date are stored on the field before the feature
	 * and table checks, so they stay even when those checks then return false. The table keeps the
	 * first date it receives and the largest Count seen across its fields. The map must hold a
	 * Long under Count, because it is cast and unboxed for the comparison.
	 */
	public boolean addProfileableFieldProfilingData(String model, String resource, int runKey, long date, Map<ProfiledColumn.KeyProfilingIndicator, Object> profilingData) {
		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding Profileable field profiling data: profileId '%s', profileableFieldId '%s', runKey '%s', date '%s', profilingData '%s'.", model, resource, runKey, date,
				profilingData.keySet().stream().map(e -> e.getName() + "=" + profilingData.get(e)).collect(Collectors.joining(", ", "{", "}"))));
		String id = model + resource;
		ProfileableField profileableField = profileableFieldById.get(id);
		if (profileableField != null && profileableField.runKey == runKey) {
			profileableField.profilingData = profilingData;
			profileableField.date = date;
			Feature feature = featureById.get(profileableField.featureId);
			if (feature != null) {
				if (profileableField.profileableTableId != null && profileableTableById.containsKey(profileableField.profileableTableId)) {
					ProfileableTable profileableTable = profileableTableById.get(profileableField.profileableTableId);
					// 0 marks a table date that has not been set yet, so the first field's date is
					// kept and later ones are ignored.
					if (profileableTable.date == 0L) {
						profileableTable.date = date;
					}
					if (profileableTable.profilingRows < (Long) profilingData.get(ProfiledColumn.KeyProfilingIndicator.Count)) {
						profileableTable.profilingRows = (Long) profilingData.get(ProfiledColumn.KeyProfilingIndicator.Count);
					}
					return true;
				}
				MBC_ICDQC.WARNING_NOT_ADDED.log("Profileable field profiling data", model + " and profileable field id: " + resource, "Profileable table is not added.");
				return false;
			}
			MBC_ICDQC.WARNING_NOT_ADDED.log("Profileable field profiling data", model + " and profileable field id: " + resource, "Feature is not added.");
			return false;
		}
		if (profileableField == null) {
			MBC_ICDQC.WARNING_NOT_ADDED.log("Profileable field profiling data", model + " and profileable field id: " + resource + " and date: " + date, "Profileable field is not added.");
		} else {
			MBC_ICDQC.WARNING_NOT_ADDED.log("Profileable field profiling data", model + " and profileable field id: " + resource + " and date: " + date,
					"Run key profiling data '" + runKey + "' different from run key '" + profileableField.runKey + "' profileable field");
		}
		return false;
	}

	/**
	 * Adds one data-type row to this field's data-types list; the prefix decides which id slot on
	 * the field gets the list.
	 */
	public boolean addProfileableFieldDataType(String model, String resource, int runKey, long date, String name, long count, float ratio) {
		return addFrequencyListItem("DataTypes", dataTypesById, model, resource, runKey, date, name, count, ratio);
	}

	/**
	 * Adds one pattern row to the field's pattern list for this run.
	 */
	public boolean addProfileableFieldPattern(String model, String resource, int runKey, long date, String name, long count, float ratio) {
		return addFrequencyListItem("Patterns", patternsById, model, resource, runKey, date, name, count, ratio);
	}

	/**
	 * Adds one value-frequency row to the field's value list for this run.
	 */
	public boolean addProfileableFieldValueFrequency(String model, String resource, int runKey, long date, String name, long count, float ratio) {
		return addFrequencyListItem("ValueFrequencies", valueFrequenciesById, model, resource, runKey, date, name, count, ratio);
	}

	/**
	 * Appends one item to the frequency list keyed by prefix + model + resource + run key. The
	 * first item creates the list, but only when the field exists with the same run key. That item
	 * also stores the list id on the field: DataTypes and Patterns get their own slots, and any
	 * other prefix lands in valueFrequenciesId. Items stay in call order. The ratio arrives as a
	 * percentage and is stored as a fraction, e.g. 25 becomes 0.25.
	 */
	public boolean addFrequencyListItem(String prefix, Map<String, FrequencyList> frequencyListById, String model, String resource, int runKey, long date, String name, long count, float ratio) {
		MBC_ICDQC.DEBUG_MSG.log(String.format("Adding frequency list item: type '%s', profileId '%s', profileableFieldId '%s', runKey '%s', date '%s', name '%s', frequency '%s', frequencyPercent '%s'.", prefix, model,
				resource, runKey, date, name, count, ratio));
		String id = prefix + model + resource + runKey;
		String profileableFieldId = model + resource;
		FrequencyList dataTypes = frequencyListById.get(id);
		if (dataTypes == null) {
			dataTypes = new FrequencyList();
			dataTypes.id = id;
			dataTypes.profileableFieldId = profileableFieldId;
			ProfileableField profileableField = profileableFieldById.get(profileableFieldId);
			if (profileableField != null) {
				if (profileableField.runKey == runKey) {
					if (prefix.equals("DataTypes")) {
						profileableField.dataTypesId = id;
					} else if (prefix.equals("Patterns")) {
						profileableField.patternsId = id;
					} else {
						profileableField.valueFrequenciesId = id;
					}
				} else {
					MBC_ICDQC.WARNING_NOT_ADDED.log("Frequency list item", model + " and profileable field id: " + resource + " and date: " + date,
							"Run key profiling data '" + runKey + "' different from run key '" + profileableField.runKey + "' profileable field");
					return false;
				}
			} else {
				MBC_ICDQC.WARNING_NOT_ADDED.log("Frequency list item", model + " and profileable field id: " + resource + " and date: " + date, "Profileable field is not added.");
				return false;
			}
			frequencyListById.put(dataTypes.id, dataTypes);
		}
		// Always true for a list created just above; for an existing list it checks that the list
		// belongs to the same field before an item is appended.
		if (dataTypes.profileableFieldId != null && dataTypes.profileableFieldId.equals(profileableFieldId)) {
			if (dataTypes.frequencyListItems == null) {
				dataTypes.frequencyListItems = new ArrayList<>();
			}
			FrequencyItem item = new FrequencyItem();
			item.name = name;
			item.frequency = count;
			item.frequencyPercent = ratio / 100;
			dataTypes.frequencyListItems.add(item);
			return true;
		}
		MBC_ICDQC.WARNING_NOT_ADDED.log("Frequency list item", model + " and profileable field id: " + resource + " and date: " + date, "A data types with this id already exist for other profileable field");
		return false;
	}

	/**
	 * Attaches a data sampler to the table of the field model + resource. The first sampler for a
	 * table wins; later calls, unknown fields and unknown tables return false.
	 */
	public boolean setDataPreview(String model, String resource, TabularDataSampler dataSampler) {
		String id = model + resource;
		ProfileableField profileableField = profileableFieldById.get(id);
		if (profileableField != null) {
			ProfileableTable profileableTable = profileableTableById.get(profileableField.profileableTableId);
			if (profileableTable != null && profileableTable.dataSampler == null) {
				profileableTable.dataSampler = dataSampler;
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the rule from ruleById only. Container, dimension and rule application sets may
	 * still hold its id, and the steps in generateCsvObjects that reach them find no rule under
	 * it.
	 */
	public void deleteRule(String id) {
		if (ruleById.containsKey(id)) {
			ruleById.remove(id);
			MBC_ICDQC.WARNING_DELETED.log("Rule", id);
		}
	}

	/**
	 * Detaches a profile from its parent and deletes its children. Rule applications and
	 * profileable fields share the model + resource key format, so a child id found in both maps
	 * only has its rule application deleted. The children are handled before the profile itself
	 * leaves containerById.
	 */
	public void deleteProfile(String id) {
		Container profile = containerById.get(id);
		if (profile != null) {
			Container projectOrFolder = containerById.get(profile.containerId);
			if (projectOrFolder != null && projectOrFolder.childrenIds != null) {
				projectOrFolder.childrenIds.remove(id);
			}
			if (profile.childrenIds != null) {
				for (String childId : profile.childrenIds) {
					if (ruleApplicationById.containsKey(childId)) {
						deleteRuleApplication(childId);
					} else if (profileableFieldById.containsKey(childId)) {
						deleteProfileableField(childId);
					}
				}
			}
			containerById.remove(id);
			MBC_ICDQC.WARNING_DELETED.log("Profile", id);
		}
	}

	/**
	 * Clears the feature's back-link and drops the field's three frequency lists. The shared
	 * ProfileableTable entry is left in place because other fields of the same table may use it.
	 */
	private void deleteProfileableField(String id) {
		ProfileableField field = profileableFieldById.get(id);
		if (field != null) {
			if (field.featureId != null) {
				Feature feature = featureById.get(field.featureId);
				if (feature != null) {
					feature.profileableFieldId = null;
				}
			}
			if (field.dataTypesId != null) {
				dataTypesById.remove(field.dataTypesId);
			}
			if (field.patternsId != null) {
				patternsById.remove(field.patternsId);
			}
			if (field.valueFrequenciesId != null) {
				valueFrequenciesById.remove(field.valueFrequenciesId);
			}
			profileableFieldById.remove(field.id);
		}
	}

	/**
	 * Drops the application's measures and unlinks it from each of its features. A feature left
	 * with no rule applications is removed from featureById and from its connection, whether or
	 * not it still carries a profileable field id. The rule's own ruleApplicationIds set is not
	 * touched.
	 */
	private void deleteRuleApplication(String id) {
		RuleApplication profiledField = ruleApplicationById.get(id);
		if (profiledField != null) {
			if (profiledField.ruleMeasureIds != null) {
				for (String ruleMeasureId : profiledField.ruleMeasureIds) {
					ruleMeasureById.remove(ruleMeasureId);
				}
			}
			if (profiledField.featuresIds != null) {
				for (String featureId : profiledField.featuresIds) {
					Feature feature = featureById.get(featureId);
					if (feature != null) {
						if (feature.ruleApplicationIds != null) {
							feature.ruleApplicationIds.remove(id);
						}
						if (feature.ruleApplicationIds == null || feature.ruleApplicationIds.isEmpty()) {
							Connection connection = connectionById.get(feature.connectionId);
							if (connection != null && connection.featuresIds != null) {
								connection.featuresIds.remove(featureId);
							}
							featureById.remove(featureId);
						}
					}
				}
			}
			ruleApplicationById.remove(id);
		}
	}

	/**
	 * getPath walks up through containerId and returns names from the root down to this container.
	 * For example, project "P", folder "F" and profile "X" give [P, F, X], and getParentPath gives
	 * [P, F]. Every ancestor must still be in containerById, because the parent lookup is
	 * dereferenced without a check.
	 */
	private class Container {
		private String id;
		private String type;
		private String name;
		private String description;
		private String containerId;
		private Set<String> childrenIds;

		public List<String> getPath() {
			List<String> path = getParentPath();
			path.add(name);
			return path;
		}

		public List<String> getParentPath() {
			List<String> path = new ArrayList<>();
			if (containerId != null) {
				path = containerById.get(containerId).getPath();
			}
			return path;
		}
	}

	/**
	 * Groups rule ids by dimension name as addRule sees it.
	 */
	private class Dimension {
		private String name;
		private Set<String> ruleIds;
	}

	/**
	 * Links a rule to its container by id and to its applications by id. getContainerPath returns
	 * the container's full path without the rule's own name, or an empty list for a rule with no
	 * container.
	 */
	private class Rule {
		private String id;
		private String name;
		private String description;
		private String dimension;
		private String operation;
		private String uiUrl;
		private String containerId;
		private String topRuleSetName;
		private Set<String> ruleApplicationIds;

		public List<String> getContainerPath() {
			List<String> path = new ArrayList<>();
			if (containerId != null) {
				path = containerById.get(containerId).getPath();
			}
			return path;
		}
	}

	/**
	 * getRulePath appends the rule's name to its container path. The rule must still be in
	 * ruleById whenever ruleId is set, since the lookup result is used directly.
	 */
	private class RuleApplication {
		private String id;
		private String description;
		private float[] threshold;
		private String ruleId;
		private String containerId;
		private Set<String> featuresIds;
		private Set<String> ruleMeasureIds;

		public List<String> getRulePath() {
			List<String> rulePath = new ArrayList<>();
			if (ruleId != null) {
				Rule rule = ruleById.get(ruleId);
				rulePath = rule.getContainerPath();
				rulePath.add(rule.name);
			}
			return rulePath;
		}
	}

	/**
	 * Counts of total and failed rows for one run; date is epoch milliseconds.
	 */
	private class RuleMeasure {
		private String id;
		private String ruleApplicationId;
		private long totalRows;
		private long failedRows;
		private long date;
	}

	private class Connection {
		private String id;
		private String name;
		private String connectorType;
		private String type;
		private String server;
		private String warehouse;
		private String catalog;
		private String schema;
		private String table;
		private Set<String> featuresIds;
	}

	/**
	 * One per table path. date and profilingRows start at 0 and are filled from the first date and
	 * the largest row count reported by the table's fields.
	 */
	private class ProfileableTable {
		String id;
		private String connectionId;
		private String catalog;
		private String schema;
		private String table;
		private boolean isAllRowsProfiling;
		private long date;
		long profilingRows;
		String delimitedOptions;
		TabularDataSampler dataSampler;
	}

	/**
	 * A single column. It only reaches the output when at least one rule application or a
	 * profileable field refers to it.
	 */
	private class Feature {
		private String id;
		private String connectionId;
		private String dataSourceType;
		private String server;
		private String catalog;
		private String schema;
		private String table;
		private String name;
		Set<String> ruleApplicationIds;
		String profileableFieldId;
	}

	/**
	 * runKey is fixed at creation, and only profiling data and frequency lists sent with the same
	 * run key are accepted for the field.
	 */
	private class ProfileableField {
		private String id;
		private String featureId;
		String profileableTableId;
		private int runKey;
		private long date;
		private Map<ProfiledColumn.KeyProfilingIndicator, Object> profilingData;
		private String dataTypesId;
		private String patternsId;
		private String valueFrequenciesId;
	}

	/**
	 * Items are never empty once stored, because the first addFrequencyListItem both creates and
	 * fills the list.
	 */
	private class FrequencyList {
		private String id;
		private String profileableFieldId;
		List<FrequencyItem> frequencyListItems;
	}

	/**
	 * frequencyPercent holds a fraction, already divided by 100 in addFrequencyListItem.
	 */
	private class FrequencyItem {
		private String name;
		private long frequency;
		private float frequencyPercent;
	}

	/**
	 * Resolves the id against containers, rules, rule applications and measures, in that order,
	 * and returns the first match. A container yields its parents' path without its own name; a
	 * rule, application or measure yields the path of the rule's container. Example: a rule in
	 * folder F of project P gives "P/F". Unknown ids, or ids whose chain breaks, give "". Needs
	 * containerById, so it returns "" after generateCsvObjects.
	 */
	public String getParentContainerPath(String id) {
		String path = "";
		if (containerById.containsKey(id)) {
			path = String.join("/", containerById.get(id).getParentPath());
		} else if (ruleById.containsKey(id)) {
			path = String.join("/", ruleById.get(id).getContainerPath());
		} else if (ruleApplicationById.containsKey(id) && ruleById.containsKey(ruleApplicationById.get(id).ruleId)) {
			path = String.join("/", ruleById.get(ruleApplicationById.get(id).ruleId).getContainerPath());
		} else if (ruleMeasureById.containsKey(id) && ruleApplicationById.containsKey(ruleMeasureById.get(id).ruleApplicationId) && ruleById.containsKey(ruleApplicationById.get(ruleMeasureById.get(id).ruleApplicationId).ruleId)) {
			path = String.join("/", ruleById.get(ruleApplicationById.get(ruleMeasureById.get(id).ruleApplicationId).ruleId).getContainerPath());
		}
		return path;
	}

	/**
	 * True only when model + resource names a rule application and no profileable field shares
	 * that key.
	 */
	public boolean isRuleOutputField(String model, String resource) {
		String id = model + resource;
		return profileableFieldById.get(id) == null && ruleApplicationById.get(id) != null;
	}

	/**
	 * Returns the name of any registered container, not only a project; "" when the id is unknown
	 * or after generateCsvObjects has cleared the containers.
	 */
	public String getProjectName(String projectId) {
		String databaseType = "";
		if (containerById.containsKey(projectId)) {
			databaseType = containerById.get(projectId).name;
		}
		return databaseType;
	}

	/**
	 * Joins the container's full path, its own name included, with "/"; "" for unknown ids.
	 */
	public String getProfilePath(String profileId) {
		String profilePath = "";
		if (containerById.containsKey(profileId)) {
			profilePath = String.join("/", containerById.get(profileId).getPath());
		}
		return profilePath;
	}

	/**
	 * Same result as getProfilePath, for any container kind.
	 */
	public String getContainerPath(String containerId) {
		String path = "";
		if (containerById.containsKey(containerId)) {
			path = String.join("/", containerById.get(containerId).getPath());
		}
		return path;
	}

	/**
	 * Appends the rule name to its container path. A rule with no container yields "/" followed by
	 * its name, since the empty joined path is still followed by the separator.
	 */
	public String getRulePath(String ruleId) {
		String path = "";
		if (ruleById.containsKey(ruleId)) {
			Rule rule = ruleById.get(ruleId);
			String containerPath = String.join("/", rule.getContainerPath());
			path = containerPath + "/" + rule.name;
		}
		return path;
	}

	/**
	 * Path of the rule behind the rule application model + resource, including the rule name; ""
	 * when the application is unknown.
	 */
	public String getRulePath(String model, String resource) {
		String path = "";
		String id = model + resource;
		if (ruleApplicationById.containsKey(id)) {
			path = String.join("/", ruleApplicationById.get(id).getRulePath());
		}
		return path;
	}

	/**
	 * null when the connection id is unknown.
	 */
	public String getConnectorTypeByConnectionId(String connectionId) {
		String connectorType = null;
		Connection connection = connectionById.get(connectionId);
		if (connection != null) {
			connectorType = connection.connectorType;
		}
		return connectorType;
	}

	/**
	 * Works out what to fetch for a preview of the field's table. It returns "" when a sampler is
	 * already attached, and null when the field, table or connection is missing or the built name
	 * is empty. Otherwise it gives the bare table name, or catalog/schema/table with empty parts
	 * dropped for the one type tested here. That test ignores case, unlike the exact match in
	 * addFeature. The two builders are appended to only on the paths that return a name or null
	 * from an existing connection.
	 */
	public String getDataPreviewObject(String model, String resource, StringBuilder connectionId, StringBuilder delimitedOptions) {
		String dataPreviewObject = null;
		String id = model + resource;
		ProfileableField profileableField = profileableFieldById.get(id);
		if (profileableField != null) {
			ProfileableTable profileableTable = profileableTableById.get(profileableField.profileableTableId);
			if (profileableTable != null) {
				if (profileableTable.dataSampler != null) {
					dataPreviewObject = "";
				} else {
					Connection connection = connectionById.get(profileableTable.connectionId);
					if (connection != null) {
						if (!connection.type.equalsIgnoreCase("Snowflake")) {
							dataPreviewObject = profileableTable.table;
						} else {
							dataPreviewObject = Arrays.asList(profileableTable.catalog, profileableTable.schema, profileableTable.table).stream().filter(s -> !s.isEmpty()).collect(Collectors.joining("/"));
						}
						connectionId.append(profileableTable.connectionId);
						delimitedOptions.append(profileableTable.delimitedOptions);
						if (dataPreviewObject.isEmpty()) {
							dataPreviewObject = null;
						}
					}
				}
			}
		}
		return dataPreviewObject;
	}

	/**
	 * Returns the full column id, e.g. "srv/db/s/t/c", or "" when no field has this key.
	 */
	public String getProfileableFieldFeaturePath(String model, String resource) {
		String id = "";
		String columnId = model + resource;
		if (profileableFieldById.containsKey(columnId)) {
			id = profileableFieldById.get(columnId).featureId;
		}
		return id;
	}

	/**
	 * Column name of the field's feature; "" when either lookup fails.
	 */
	public String getProfileableFieldFeatureName(String model, String resource) {
		String name = "";
		String columnId = model + resource;
		ProfileableField profileableField = profileableFieldById.get(columnId);
		if (profileableField != null) {
			Feature feature = featureById.get(profileableField.featureId);
			if (feature != null) {
				name = feature.name;
			}
		}
		return name;
	}

	/**
	 * Table path of the field's feature, the column id without its last segment; "" when either
	 * lookup fails.
	 */
	public String getProfileableFieldTablePath(String model, String resource) {
		String path = "";
		String columnId = model + resource;
		ProfileableField profileableField = profileableFieldById.get(columnId);
		if (profileableField != null) {
			Feature feature = featureById.get(profileableField.featureId);
			if (feature != null) {
				path = Arrays.asList(feature.server, feature.catalog, feature.schema, feature.table).stream().filter(s -> !s.isEmpty()).collect(Collectors.joining("/"));
			}
		}
		return path;
	}

	/**
	 * Joins the feature ids of the rule application with ", " in the set's iteration order; "" for
	 * an unknown application.
	 */
	public String getFeaturePaths(String model, String resource) {
		String paths = "";
		String ruleApplicationId = model + resource;
		if (ruleApplicationById.containsKey(ruleApplicationId)) {
			paths = ruleApplicationById.get(ruleApplicationId).featuresIds.stream().collect(Collectors.joining(", "));
		}
		return paths;
	}

	/**
	 * Joins the names of the application's features that still exist, skipping missing ones. The
	 * rule application must exist, because its feature set is read without a null check.
	 */
	public String getFeatureNames(String model, String resource) {
		StringBuilder names = new StringBuilder();
		String id = model + resource;
		RuleApplication ruleApplication = ruleApplicationById.get(id);
		for (String featureId : ruleApplication.featuresIds) {
			Feature feature = featureById.get(featureId);
			if (feature != null) {
				if (names.length() != 0) {
					names.append(", ");
				}
				names.append(feature.name);
			}
		}
		return names.toString();
	}

	/**
	 * Maps a native type name to a profiling type by uppercased, trimmed prefix, with the tests in
	 * a fixed order. TIMESTAMP is tested before TIME, so "timestamp(6)" becomes DATE while "time"
	 * becomes TIME, and "DATETIME" also matches the DATE prefix. "number(10,2)" maps to INTEGER
	 * and " varchar(20) " to STRING. Anything else becomes ANY after a one-time warning.
	 */
	private ProfiledColumnDataType getCsvDataType(String name) {
		String type = name.toUpperCase().trim();
		if (type.startsWith("STRING") || type.startsWith("NVARCHAR") || type.startsWith("VARCHAR") || type.startsWith("FIXED LENGTH STRING")) {
			return ProfiledColumnDataType.STRING;
		} else if (type.startsWith("INTEGER") || type.startsWith("TINYINT") || type.startsWith("NUMBER")) {
			return ProfiledColumnDataType.INTEGER;
		} else if (type.startsWith("TIMESTAMP") || type.startsWith("DATE")) {
			return ProfiledColumnDataType.DATE;
		} else if (type.startsWith("DECIMAL") || type.startsWith("DOUBLE")) {
			return ProfiledColumnDataType.DOUBLE;
		} else if (type.startsWith("TIME")) {
			return ProfiledColumnDataType.TIME;
		} else if (type.startsWith("BOOL")) {
			return ProfiledColumnDataType.BOOLEAN;
		} else if (type.startsWith("ANY")) {
			return ProfiledColumnDataType.ANY;
		} else {
			if (!unsupportedTypes.contains(type)) {
				MBC_ICDQC.WARNING_COLUMN_TYPE_NOT_SUPPORTED.log(type);
				unsupportedTypes.add(type);
			}
			return ProfiledColumnDataType.ANY;
		}
	}

	/**
	 * Turns the collected graph into the shared model in a fixed order: folders, then rules, then
	 * columns, tables and profiling, then rule applications, then measures. Each stage uses the
	 * maps built by the stage before and then clears its input maps, so this must run once, after
	 * all add and delete calls. Afterwards the container-based getters return "". The cache is
	 * written at the end only in a normal run without cache clear.
	 */
	public void generateCsvObjects() {
		connectionById.clear();
		dimensionByName.clear();

		Map<String, Folder> csvFolderById = new HashMap<>();
		for (Container container : containerById.values()) {
			// Only containers typed PROJECT, in any case, start a folder tree. Only their direct
			// FOLDER children can become output folders, and profile containers never do.
			if ("PROJECT".equals(container.type.toUpperCase())) {
				List<Folder> folders = new ArrayList<>();
				Folder csvProject = new Folder(container.id, container.name, container.description, null);
				folders.add(csvProject);
				boolean onlyProject = true;
				if (container.childrenIds != null) {
					for (String folderId : container.childrenIds) {
						Container folder = containerById.get(folderId);
						if (folder != null) {
							// A direct child folder is emitted only if at least one of its
							// children is a rule still present in ruleById.
							if ("FOLDER".equals(folder.type.toUpperCase()) && folder.childrenIds != null) {
								boolean emptyFolder = true;
								for (String ruleId : folder.childrenIds) {
									if (ruleById.containsKey(ruleId)) {
										onlyProject = false;
										emptyFolder = false;
									}
								}
								if (!emptyFolder) {
									folders.add(new Folder(folder.id, folder.name, folder.description, csvProject));
								}
							}
						} else if (onlyProject && ruleById.containsKey(folderId)) {
							onlyProject = false;
						}
					}
				}
				// A project with rules keeps itself and each folder that holds a rule; one without
				// rules falls to the projects filter below.
				if (onlyProject) {
					// a project without rules is kept only if it matches the projects parameter
					if (Arrays.stream(Environment.getInstance().getProjects().split(";")).anyMatch(p -> p.equals("*") || p.trim().equalsIgnoreCase(container.name)))
						csvFolderById.put(csvProject.getId(), csvProject);
				} else {
					for (Folder folder : folders) {
						csvFolderById.put(folder.getId(), folder);
					}
				}
			}
		}
		// Containers are no longer needed once folders exist; rules find their folder through
		// csvFolderById by container id.
		containerById.clear();
               
		Map<String, MITI.bridges.MetaIntegrationDataQuality.Rule> cdqRulesById = new HashMap<>();
		for (Rule rule : ruleById.values()) {
			// Rules whose dimension is null or empty get no dimension here and are left out of the
			// output.
			DataQualityDimension dimension = getDimension(rule.dimension);
			if (dimension != null) {
				MITI.bridges.MetaIntegrationDataQuality.Rule cdqRule = new MITI.bridges.MetaIntegrationDataQuality.Rule(rule.id, rule.name, rule.description, rule.operation, dimension, rule.uiUrl, csvFolderById.get(rule.containerId));
				// The object returned by cdqRules.setRule is what gets stored, so rule
				// applications are built against that instance.
				cdqRulesById.put(rule.id, cdqRules.setRule(cdqRule));
			}
		}
		ruleById.clear();
		csvFolders = new ArrayList<>(csvFolderById.values());
		csvFolderById.clear();

		Map<String, Table> csvTableByPath = new HashMap<>();
		Map<String, MITI.bridges.MetaIntegrationDataQuality.Column> cdqColumnsByFeatureId = new HashMap<>();
		for (Feature feature : featureById.values()) {
			// Columns used by neither a rule application nor a profileable field are skipped.
			if ((feature.ruleApplicationIds != null && !feature.ruleApplicationIds.isEmpty()) || feature.profileableFieldId != null) {
				DataStoreType storeType = storeTypes.get(feature.dataSourceType);
				if (storeType == null) {
					storeType = DataStoreType.JDBC;
				}
				Column cdqColumn = new Column(feature.name, feature.table, feature.schema, feature.catalog, feature.server, storeType);
				cdqColumnsByFeatureId.put(feature.id, cdqColumn);
				// Uses the same path format as uiUrlByTableId and ProfileableTable ids, so all
				// three refer to the same table.
				String tablePath = Arrays.asList(feature.server, feature.catalog, feature.schema, feature.table).stream().filter(s -> !s.isEmpty()).collect(Collectors.joining("/"));
				MITI.bridges.MetaIntegrationDataQuality.Table csvTable = csvTableByPath.get(tablePath);
				if (csvTable == null) {
					csvTable = new Table(feature.table, feature.schema, feature.catalog, feature.server, storeType);
					csvTableByPath.put(tablePath, csvTable);
					uiUrlByTable.put(csvTable, uiUrlByTableId.get(tablePath) == null ? "" : uiUrlByTableId.get(tablePath));
				}
				if (feature.profileableFieldId != null) {
					ProfileableField profileableField = profileableFieldById.get(feature.profileableFieldId);
					if (profileableField != null) {
						ProfiledColumn csvProfiledColumn = null;
						ProfiledTable csvProfiledTable = csvProfiledTableByTable.get(csvTable);
						ProfileableTable profileableTable = profileableTableById.get(profileableField.profileableTableId);
						// Profiling built in this run is stored in cdqRules. When the field has no
						// data-types list, the cached profiling for the field id is used instead,
						// and the table's date and row count are refreshed from it.
						csvProfiledColumn = generateCsvProfiledColumn(profileableField, cdqColumn);
						if (csvProfiledColumn != null) {
							cdqRules.setColumnDataProfiling(profileableField.id, cdqColumn, csvProfiledColumn);
						} else {
							csvProfiledColumn = cdqRules.getColumnDataProfiling(profileableField.id);
							if (csvProfiledColumn != null && profileableTable != null) {
								if (profileableTable.date == 0L) {
									profileableTable.date = csvProfiledColumn.getCreationTime().getTime();
								}
								if (profileableTable.profilingRows < csvProfiledColumn.getCountAll()) {
									profileableTable.profilingRows = csvProfiledColumn.getCountAll();
								}
							}
						}
						// The table summary is created once, from the first profiled column of
						// that table. The row count is used as the all-rows count only when the
						// table was profiled on all rows, otherwise 0.
						if (csvProfiledColumn != null && csvProfiledTable == null && profileableTable != null) {
							csvProfiledTable = new ProfiledTable(new Date(profileableTable.date).toInstant(), null, profileableTable.profilingRows, profileableTable.isAllRowsProfiling ? profileableTable.profilingRows : 0);
							csvProfiledTableByTable.put(csvTable, csvProfiledTable);
							if (profileableTable.dataSampler != null) {
								csvDataSamplerByTable.put(csvTable, profileableTable.dataSampler);
							}
						}
					}
				}
			}
		}
		csvTableByPath.clear();
		uiUrlByTableId.clear();
		featureById.clear();

		Map<String, MITI.bridges.MetaIntegrationDataQuality.RuleApplication> cdqRuleApplicationsById = new HashMap<>();
		for (RuleApplication ruleApplication : ruleApplicationById.values()) {
			// Output columns are placed in the order of the application's feature id set.
			MITI.bridges.MetaIntegrationDataQuality.Column[] cdqColumns = new MITI.bridges.MetaIntegrationDataQuality.Column[ruleApplication.featuresIds.size()];
			int k = 0;
			for (String featureId : ruleApplication.featuresIds) {
				cdqColumns[k] = cdqColumnsByFeatureId.get(featureId);
				++k;
			}
			MITI.bridges.MetaIntegrationDataQuality.RuleApplication cdqRuleApplication = new MITI.bridges.MetaIntegrationDataQuality.RuleApplication(ruleApplication.id, cdqRulesById.get(ruleApplication.ruleId), cdqColumns,
					ruleApplication.description, ruleApplication.threshold);
			// Stores the instance returned by cdqRules, which the measures below then refer to.
			cdqRuleApplicationsById.put(ruleApplication.id, cdqRules.setRuleApplication(cdqRuleApplication));
		}
		ruleApplicationById.clear();
		cdqRulesById.clear();
		cdqColumnsByFeatureId.clear();

		// Each measure is linked to its output rule application through ruleApplicationId and gets
		// its epoch milliseconds as a Date.
		for (RuleMeasure ruleMeasure : ruleMeasureById.values()) {
			MITI.bridges.MetaIntegrationDataQuality.RuleMeasure csvRuleMeasure = new MITI.bridges.MetaIntegrationDataQuality.RuleMeasure(ruleMeasure.id, cdqRuleApplicationsById.get(ruleMeasure.ruleApplicationId),
					new Date(ruleMeasure.date), ruleMeasure.totalRows, ruleMeasure.failedRows);
			cdqRules.setRuleMeasure(csvRuleMeasure);
		}
		cdqRuleApplicationsById.clear();
		Environment e = Environment.getInstance();
		// Cache writes are skipped when the cache is cleared or when data was restored from a
		// backup.
		if (!e.isCacheClear() && e.getRestore().isEmpty()) {
			cdqRules.write();
		}
	}

	/**
	 * Holds dimension strings already reported as invalid, so each is warned about once.
	 */
	Set<String> corruptedDimensions = new HashSet<>();

	/**
	 * Normalizes the string to an initial capital and lowercase rest, e.g. "VALIDITY" becomes
	 * "Validity", before the lookup. Null or empty input gives null, which drops the rule. An
	 * unknown name logs the names of all dimensions with id above 0, the first time only, and then
	 * uses the fallback.
	 */
	private DataQualityDimension getDimension(String s) {
		DataQualityDimension dimension = null;
		if (s != null && !s.isEmpty()) {
			dimension = DataQualityDimension.get(s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase());
			if (dimension == null) {
				if (corruptedDimensions.add(s)) {
					List<String> expectedValues = Arrays.asList(DataQualityDimension.values()).stream().filter(v -> v.getId() > 0).map(DataQualityDimension::getName).collect(Collectors.toList());
					MBI_DQRC.WRN_CORRUPTED_DIMENSION_VALUE.log(s, StringUtil.join(expectedValues, ", "));
				}
				// fall back to the dimension with id 1
				dimension = DataQualityDimension.get(1);
			}
		}
		return dimension;
	}

	/**
	 * Builds column profiling from this run's lists. It returns null when the field has no
	 * data-types list, which makes the caller fall back to cached profiling. Data-type rows that
	 * map to the same profiling type are merged by keeping the largest frequency and its ratio,
	 * not by summing: VARCHAR 40 and STRING 60 become one STRING row of 60. Pattern and value rows
	 * are copied as they are.
	 */
	private ProfiledColumn generateCsvProfiledColumn(ProfileableField profiledField, MITI.bridges.MetaIntegrationDataQuality.Column cdqColumn) {
		ProfiledColumn csvProfiledColumn = null;

		FrequencyList dataTypes = dataTypesById.get(profiledField.dataTypesId);
		if (dataTypes != null) {
			HashMap<ProfiledColumnDataType, FrequencyListItem> typeFrequencyTable = new HashMap<>();
			for (FrequencyItem item : dataTypes.frequencyListItems) {
				ProfiledColumnDataType type = getCsvDataType(item.name);
				FrequencyListItem row = typeFrequencyTable.get(type);
				if (row != null) {
					if (row.getValue() < item.frequency) {
						row.setValue(item.frequency);
						row.setRatio(item.frequencyPercent);
					}
				} else {
					typeFrequencyTable.put(type, new FrequencyListItem(type, item.frequency, item.frequencyPercent));
				}
			}
			csvProfiledColumn = new ProfiledColumn(new ArrayList<>(typeFrequencyTable.values()), new Date(profiledField.date));

			FrequencyList patterns = patternsById.get(profiledField.patternsId);
			if (patterns != null) {
				List<MITI.dataquality.FrequencyListItem> patternsFrequency = new ArrayList<>();
				for (FrequencyItem item : patterns.frequencyListItems) {
					patternsFrequency.add(new FrequencyListItem(item.name, item.frequency, item.frequencyPercent));
				}
				csvProfiledColumn.setPatternFrequency(patternsFrequency);
			}

			FrequencyList valueFrequencies = valueFrequenciesById.get(profiledField.valueFrequenciesId);
			if (valueFrequencies != null) {
				List<MITI.dataquality.FrequencyListItem> valueFrequency = new ArrayList<>();
				for (FrequencyItem item : valueFrequencies.frequencyListItems) {
					valueFrequency.add(new FrequencyListItem(item.name, item.frequency, item.frequencyPercent));
				}
				csvProfiledColumn.setValueFrequency(valueFrequency);
			}

			// Count becomes the total row count. Other Long values and String values are added as
			// named indicators, and values of any other type are ignored.
			if (profiledField.profilingData != null) {
				for (Map.Entry<ProfiledColumn.KeyProfilingIndicator, Object> entry : profiledField.profilingData.entrySet()) {
					if (entry.getValue() instanceof Long) {
						if (entry.getKey().equals(ProfiledColumn.KeyProfilingIndicator.Count)) {
							csvProfiledColumn.setCountAll((Long) entry.getValue());
						} else
							csvProfiledColumn.addKeyProfilingIndicator(entry.getKey().getName(), (Long) entry.getValue());
					} else if (entry.getValue() instanceof String) {
						csvProfiledColumn.addKeyProfilingIndicator(entry.getKey().getName(), (String) entry.getValue());
					}
				}
			}
		}
		return csvProfiledColumn;
	}

	/**
	 * Orders paths first by segment count and then lexicographically, after turning the platform
	 * separator into "/". Example: "a/b" sorts before "a/b/c" because it has one segment fewer,
	 * and "a/b" before "a/c" on equal counts. split drops trailing empty strings, so "a/b/" counts
	 * as two segments.
	 */
	public static int comparePaths(String o1, String o2) {
		String re = Pattern.quote(File.separator);
		String path1 = o1.replaceAll(re, "/");
		String path2 = o2.replaceAll(re, "/");
		String[] arr1 = path1.split("/");
		String[] arr2 = path2.split("/");
		int result = arr1.length - arr2.length;
		return result != 0 ? result : path1.compareTo(path2);
	}

	/**
	 * Returns the field itself; it stays empty until generateCsvObjects has run.
	 */
	public List<Folder> getFolders() {
		return csvFolders;
	}

	/**
	 * The copy lets callers modify the list without touching the collection held by cdqRules.
	 */
	public List<MITI.bridges.MetaIntegrationDataQuality.Rule> getRules() {
		return new ArrayList<>(cdqRules.getRules());
	}

	public List<MITI.bridges.MetaIntegrationDataQuality.RuleApplication> getRuleApplications() {
		return new ArrayList<>(cdqRules.getRuleApplications());
	}

	public List<MITI.bridges.MetaIntegrationDataQuality.RuleMeasure> getRuleMeasures() {
		return new ArrayList<>(cdqRules.getRuleMeasures());
	}

	/**
	 * Returns the map itself, filled by generateCsvObjects.
	 */
	public Map<Table, String> getTableUrls() {
		return uiUrlByTable;
	}

	/**
	 * Writes every output of generateCsvObjects through CsvWriter into one directory, so it must
	 * run after that method. Column profiling comes from cdqRules, while table profiling, samplers
	 * and URLs come from the maps built during generation.
	 */
	public void saveToCsv(String directory) {
		CsvWriter csvWriter = new CsvWriter(directory);
		csvWriter.writeFolders(csvFolders);
		csvWriter.writeRules(cdqRules.getRules());
		csvWriter.writeRuleApplications(cdqRules.getRuleApplications());
		csvWriter.writeRuleMeasures(cdqRules.getRuleMeasures());
		csvWriter.writeDataProfilingForColumns(cdqRules.getColumnsDataProfiling());
		csvWriter.writeDataProfilingForTables(csvProfiledTableByTable);
		csvWriter.writeDataSampling(csvDataSamplerByTable);
		csvWriter.writeTableUrls(uiUrlByTable);
	}

	/**
	 * Samplers keyed by output table, filled only for tables that got a profiled-table summary.
	 */
	public Map<Table, DataSampler> getDataSampling() {
		return csvDataSamplerByTable;
	}

	public Map<Table, ProfiledTable> getDataProfilingTables() {
		return csvProfiledTableByTable;
	}

	/**
	 * Reads the column profiling held by cdqRules, including entries that generateCsvObjects took
	 * from the cache.
	 */
	public Map<Column, ProfiledColumn> getDataProfilingColumns() {
		return cdqRules.getColumnsDataProfiling();
	}
}
