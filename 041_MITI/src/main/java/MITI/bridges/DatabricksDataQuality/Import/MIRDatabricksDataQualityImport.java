/*
 * Imports data-quality monitor results from Databricks Unity Catalog and turns them into a
 * data-quality model. run decodes the options and sets up the backup storage, then lists the
 * monitored tables over REST and creates folders, rules and rule applications for the built-in and
 * numeric custom metrics. It then reads each monitor's profile metrics table and a row sample of
 * the monitored table over JDBC. Those rows fill shared maps of table profiles, column profiles,
 * samples and rule measures. The maps are written as CSV files to a temporary directory, and that
 * directory is imported as the returned model.
 */
package MITI.bridges.DatabricksDataQuality.Import;

import MITI.MIRException;
import MITI.bridges.DatabricksDataQuality.jdbc.JdbcClient;
import MITI.bridges.DatabricksDataQuality.rest.CustomMetric;
import MITI.bridges.DatabricksDataQuality.rest.DqRestClient;
import MITI.bridges.DatabricksDataQuality.rest.DqTable;
import MITI.bridges.DatabricksDataQuality.rest.TableMonitor;
import MITI.bridges.DatabricksUnityCatalogMetastore.Import.MIRUnityCatalogImport;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Catalog;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Schema;
import MITI.bridges.MetaIntegrationDataQuality.Column;
import MITI.bridges.MetaIntegrationDataQuality.DataStoreType;
import MITI.bridges.MetaIntegrationDataQuality.Folder;
import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.CsvWriter;
import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.MIRMetaIntegrationDataQualityCsvImport;
import MITI.bridges.MetaIntegrationDataQuality.Rule;
import MITI.bridges.MetaIntegrationDataQuality.RuleApplication;
import MITI.bridges.MetaIntegrationDataQuality.RuleMeasure;
import MITI.bridges.MetaIntegrationDataQuality.Table;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.database.filtering.FilterType;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.dataquality.FrequencyListItem;
import MITI.dataquality.ProfiledColumn;
import MITI.dataquality.ProfiledTable;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRDatabricksDataQuality.MBI_DBDQ;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.util.MiscParams;
import MITI.util.Pair;
import MITI.util.StringUtil;
import MITI.util.csv.SimpleCsvReader;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MIRDatabricksDataQualityImport extends JavaBridge implements ModelImport, ModelTest, Browse {
	/**
	 * Name of the root folder that holds the built-in rules, and the first segment of every
	 * built-in rule key, such as "Metaintegration.<rule name>".
	 */
	private static final String BUILTIN_FOLDER_METAINTEGRATION = "Metaintegration";

	/**
	 * Store type given to every Table and Column created here.
	 */
	private static final DataStoreType storeType = DataStoreType.JDBC;

	/**
	 * Upper-case type names; column types are compared exactly, while custom metric types are
	 * upper-cased before the check.
	 */
	private static final Set<String> numericDataTypes =
			new HashSet<>(Arrays.asList("TINYINT", "SMALLINT", "INT", "BIGINT", "DECIMAL", "FLOAT", "DOUBLE", "LONG", "SHORT"));
	/**
	 * Columns of these types, or of the numeric types, get zero, min, max, mean and median
	 * indicators.
	 */
	private static final Set<String> datetimeDataTypes =
			new HashSet<>(Arrays.asList("DATE", "TIMESTAMP", "TIMESTAMP_NTZ"));
	/**
	 * Columns of this type get the length indicators.
	 */
	private static final Set<String> stringDataTypes =
			new HashSet<>(Arrays.asList("STRING"));

	/**
	 * Positions of the known metric columns in a profile metrics table row, found from its header
	 * line.
	 */
	private static class MonitorHeaders {
		int columnName;
		int windowStart;

		int count;
		int distinctCount;
		int numZeros;
		int numNulls;
		int min;
		int max;
		int avg;
		int median;

		int avgLength;
		int minLength;
		int maxLength;

		int frequentItems;

		/**
		 * Custom metric name to column position, filled only for header names that match a metric
		 * defined on the monitor.
		 */
		Map<String, Integer> customMetrics = new LinkedHashMap<>();

		/**
		 * Scans the header once and records the position of each recognised name, so header
		 * "column_name,start,count" gives columnName 0, windowStart 1, count 2. Fields whose
		 * header is absent keep the default 0. A null header gives null.
		 */
		static MonitorHeaders getHeaders(List<String> headers, Set<String> customMetrics) {
			if (headers == null)
				return null;

			MonitorHeaders mh = new MonitorHeaders();
			int i = 0;
			for (String h : headers) {
				if ("column_name".equals(h))
					mh.columnName = i;
				else if ("start".equals(h))
					mh.windowStart = i;
				else if ("count".equals(h))
					mh.count = i;
				else if ("distinct_count".equals(h))
					mh.distinctCount = i;
				else if ("num_zeros".equals(h))
					mh.numZeros = i;
				else if ("num_nulls".equals(h))
					mh.numNulls = i;
				else if ("min".equals(h))
					mh.min = i;
				else if ("max".equals(h))
					mh.max = i;
				else if ("avg".equals(h))
					mh.avg = i;
				else if ("median".equals(h))
					mh.median = i;
				else if ("avg_length".equals(h))
					mh.avgLength = i;
				else if ("min_length".equals(h))
					mh.minLength = i;
				else if ("max_length".equals(h))
					mh.maxLength = i;
				else if ("frequent_items".equals(h))
					mh.frequentItems = i;
				else if (customMetrics.contains(h))
					mh.customMetrics.put(h, i);

				i++;
			}
			return mh;
		}
	}

	/**
	 * Value of the column_name metric on rows that hold whole-table figures, and an input column
	 * entry that stands for every column of the table.
	 */
	private static final String ALL_COLUMNS = ":table";
	
	/**
	 * Server URL after applyProtocol, also used as the server part of every Table and Column and
	 * of the imported model.
	 */
	private String url;
	private String httpPath = null;

	/**
	 * Filters parsed from the catalog, schema and table options at the end of decodeOptions.
	 */
	private FilterParameterParser catalogFilter = new FilterParameterParser();
	private FilterParameterParser schemaFilter = new FilterParameterParser();
	private FilterParameterParser tableFilter = new FilterParameterParser();

	/**
	 * The user name is fixed to "token" and the password holds the personal access token, which
	 * both the REST and JDBC clients receive.
	 */
	private String username;
	private String password;
	
	/**
	 * True only when the token was taken from the cloud identity option, which selects OAuth for
	 * the JDBC connection.
	 */
	private boolean isCloudIdentityAuthSelected;
	
	/**
	 * Captures the text after "AccessToken: " up to the end of that line, because "." does not
	 * match a line break.
	 */
	final Pattern pattern =
			Pattern.compile("AccessToken: (?<PAT>.*)",  Pattern.MULTILINE);

	/**
	 * Fills the connection, authentication, filter and backup/restore fields from the bridge
	 * options, and must run before initializeCache, which reads misc_backup and misc_restore.
	 */
	private void decodeOptions(BridgeOptions opts) throws MIRException {
		// Jdbc connection options
		url = applyProtocol(opts.getValue(MBI_DBDQ.BP_SERVER_URL));

		// Jdbc connection options
		httpPath = opts.getValue(MBI_DBDQ.BP_HTTP_PATH);

		// Unity Catalog filters
		String catalogFilterString = opts.getValue(MBI_DBDQ.BP_CATALOG);
		String schemaFilterString = opts.getValue(MBI_DBDQ.BP_SCHEMA);
		String tableFilterString = opts.getValue(MBI_DBDQ.BP_TABLE);

		// Default token based security
		username = "token";
		password = opts.getValue(MBI_DBDQ.BP_PERSONAL_ACCESS_TOKEN);
		
		// With no personal access token, the token is taken from the cloud identity secret.
		// Failing both, the import stops with an MIRException.
		if (password == null || password.isEmpty()) {
			String azureToken = opts.getValue(MBI_DBDQ.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false);
			
			Matcher m = pattern.matcher(azureToken);
			if (m.find()) {
				password = m.group("PAT"); 
				
				isCloudIdentityAuthSelected = true;
			}
			
			if (password == null || password.isEmpty())
				throw new MIRException("Personal access token was not found");
		}

		// The miscellaneous option may carry -metrics, passed to UserMetricsManager, and -backup
		// or -restore paths, which may be wrapped in double quotes.
		MiscParams params = MiscParams.parse(opts.getValue(MBI_DBDQ.BP_MISCELLANEOUS));
		UserMetricsManager.init(params.getValue("-metrics"));
		
		String backup;
		if ((backup = params.getValue("-backup")) != null)
			this.misc_backup = dequote(backup);
	
		String restore;
		if ((restore = params.getValue("-restore")) != null)
			this.misc_restore = dequote(restore);
		
		// Parse filters
		catalogFilter.parse(catalogFilterString, FilterType.DATABASE);
		schemaFilter.parse(schemaFilterString, FilterType.SCHEMA);
		tableFilter.parse(tableFilterString, FilterType.TABLE);
	}

	/**
	 * Removes one pair of surrounding double quotes, so "\"dir name\"" becomes "dir name". Text
	 * without both quotes is returned unchanged.
	 */
	String dequote(String string) {
		return string.startsWith("\"") && string.endsWith("\"") ? string.substring(1, string.length() - 1) : string;
	}
	
	private String applyProtocol(String url) {
		if (url.contains("://")) {
			return url;
		}
		return "https://" + url;
	}
  
	private String misc_backup;
	private String misc_restore;

	/**
	 * Passed to both the REST and the JDBC clients. Its index is written in run's finally block.
	 */
	private BackupStorage backupStorage;

	/**
	 * Chooses the storage mode, and every path ends with backupStorage set. With neither option,
	 * or when no branch fits, storage has no directory. The second BackupStorage argument is true
	 * only on the restore path.
	 */
	private void initializeCache() throws MIRException {
		if ((misc_backup == null || misc_backup.isEmpty())  
				&& (misc_restore == null || misc_restore.isEmpty())) {
			backupStorage = new BackupStorage(null, false, MIRLogger.getLogger());
			return;
		}

		File restoreFile;
		// Restore applies only when its path is not an existing regular file; the directory is
		// created if missing. A restore path naming a file falls through to the backup check.
		if (misc_restore != null
				&& !misc_restore.isEmpty()
				&& !(restoreFile = new File(misc_restore)).isFile()) {
			if (!restoreFile.exists()) {
				restoreFile.mkdirs();
			}

			MBI_DBDQ.STS_IMPORT_FROM_CACHE.log();

			backupStorage = new BackupStorage(restoreFile, true, MIRLogger.getLogger());
		} else if (misc_backup != null
				&& !misc_backup.isEmpty()) {
			String filename = misc_backup;
			File backupFile = new File(filename);

			if (!backupFile.exists()) {
				backupFile.mkdirs();
			}

			// Backup is used only when the path is, or has just been made, a directory; an
			// existing regular file falls through to the directory-less storage below.
			if (backupFile.isDirectory()) {
				backupStorage = new BackupStorage(backupFile, false, MIRLogger.getLogger());
				return;
			}
		}

		if (backupStorage == null) {
			backupStorage = new BackupStorage(null, false, MIRLogger.getLogger());
		}
	}

	/**
	 * The calls go in order: options, cache, REST listing, metric rules, then per table the JDBC
	 * reads, and finally CSV writing and model import. The maps declared here are the shared state
	 * that the helper methods fill.
	 */
	@Override
	public MIRStoreModel run(BridgeOptions opts) throws MIRException {
		
		this.decodeOptions(opts);
		
		this.initializeCache();

		Map<Table, ProfiledTable> tableProfiles = new LinkedHashMap<>();			
		Map<Table, TabularDataSampler> tableSamples = new LinkedHashMap<>();
		Map<Column, ProfiledColumn> columnProfiles = new LinkedHashMap<>();
		Map<String, Folder> folders = new LinkedHashMap<>();
		Map<String, Rule> rules = new LinkedHashMap<>();
		Map<String, RuleApplication> ruleApplications = new LinkedHashMap<>();
		Set<RuleMeasure> ruleMeasures = new LinkedHashSet<>();
		
		try {
			// Read all existing monitors
			//
			Map<String[], Pair<DqTable, TableMonitor>> tableMonitors = 
					listDqMonitors(new DqRestClient(url, username, password, null, isCloudIdentityAuthSelected, backupStorage));
			// With no monitors, no JDBC connection is opened and an empty model is still written
			// and imported.
			if (!tableMonitors.isEmpty()) {

				// Process custom metrics
				//
				processCustomMetrics(tableMonitors, folders, rules, ruleApplications);

				// Read detailed statistics
				//  - For each monitor
				//    - Read metrics profiled table
				//    - For each line of metrics profiled table
				//      - If it is table data line then add ProfiledTable record
				//      - Else if it is column data line then add ProfiledColumn record
				
				JdbcClient.AuthenticationMode authMode = isCloudIdentityAuthSelected
						? JdbcClient.AuthenticationMode.OAuth_2_0
								: JdbcClient.AuthenticationMode.UserNameAndPassword ;

				// OAuth is used for a token from the cloud identity option, and the token as a
				// password otherwise. The client is closed when the loop ends or fails.
				try (JdbcClient jdbcClient = JdbcClient.getJdbcClient(url, httpPath, password, authMode, backupStorage)) {
					
					for (Entry<String[], Pair<DqTable, TableMonitor>> entry : tableMonitors.entrySet()) {
						String profiledTableName = entry.getValue().obj2.getProfileMetricsTableName();
						MBI_DBDQ.STS_READING_TABLE.log(profiledTableName);
						String[] qualifiedTableName = entry.getKey();

						try (SimpleCsvReader reader = jdbcClient.getReader(profiledTableName)) {
							// Only custom metrics defined on this monitor are mapped from the
							// header, so other extra columns are ignored.
							Set<String> customMetricNames = entry.getValue().obj2.getCustomMetrics().stream().map(m -> m.getName()).collect(Collectors.toSet());
							MonitorHeaders headers = MonitorHeaders.getHeaders(reader.getNextLine(), customMetricNames);

							Map<String, MITI.bridges.DatabricksUnityCatalogMetastore.objects.Column> columns = 
									entry.getValue().obj1.getColumns().stream().collect(Collectors.toMap(ci->ci.getName(), i->i));

							// Ids of tables, columns and measures already recorded for this
							// monitor. Only the first row per id is kept, so later rows for the
							// same table or column add no profile.
							Set<String> foundRecordIds = new HashSet<>();
							List<String> line;
							while ((line = reader.getNextLine()) != null) {
								String columnName = line.get(headers.columnName);
								// A whole-table row gives one ProfiledTable whose two count
								// arguments are both the row's count, with the monitored table's
								// creation and update times when known.
								if (ALL_COLUMNS.equals(columnName)) {
									// Process full tables
									Table table = new Table(qualifiedTableName[2], qualifiedTableName[1], qualifiedTableName[0], url, storeType);
									if (foundRecordIds.add(table.getId())) {
										Long count = Long.valueOf(line.get(headers.count));
										Long createdAt = entry.getValue().obj1.getCreatedAt();
										Long updatedAt = entry.getValue().obj1.getUpdatedAt();
										tableProfiles.put(table, new ProfiledTable(
												createdAt != null? Instant.ofEpochMilli(createdAt) : null,
														updatedAt != null? Instant.ofEpochMilli(updatedAt) : null,
																count, count));
									}
								} else {
									// Process builtin rules
									Date timestamp = dateValueOf(line.get(headers.windowStart), null);

									// Rows are processed in order: built-in rule measures, custom
									// metric measures, then the column profile. The first two run
									// for every window row, before the column duplicate check
									// below.
									processBuiltinRuleApplication(line, timestamp, headers, qualifiedTableName, 
											getFolder(new String[] {BUILTIN_FOLDER_METAINTEGRATION}, folders), // builtin folder
											rules,
											ruleApplications, ruleMeasures, foundRecordIds);

									// Process custom metrics
									for (Entry<String, Integer> customMetric : headers.customMetrics.entrySet()) {
										String val = line.get(customMetric.getValue());
										// The key matches the one processCustomMetrics stores, the
										// profile metrics table name plus "." plus the metric
										// name. Non-numeric values and metrics without a rule
										// application are skipped.
										RuleApplication ra = ruleApplications.get(profiledTableName + "." + customMetric.getKey());
										if (val != null && !val.isEmpty() && ra != null) {
											try {
												float fVal = Float.valueOf(val);
												RuleMeasure rm = new RuleMeasure(null, ra, timestamp, fVal);
												if (foundRecordIds.add(rm.getId())) {
													rm.setId(rm.getId());
													ruleMeasures.add(rm);
												}
											} catch (NumberFormatException nfe) {}
										}
									}

									// Process column statistics rules
									Column column = new Column(columnName, qualifiedTableName[2], qualifiedTableName[1], qualifiedTableName[0], url, storeType);
									// Only the first row seen for a column builds its profile. The
									// continue skips the profile only, because the measures above
									// were already recorded.
									if (!foundRecordIds.add(column.getId()))
										continue;
									
									String count = line.get(headers.count);
									String distinctCount = line.get(headers.distinctCount);
									String numZeros = line.get(headers.numZeros);
									String numNulls = line.get(headers.numNulls);
									String min = line.get(headers.min);
									String max = line.get(headers.max);
									String avg = line.get(headers.avg);
									String median = line.get(headers.median);
									String avgLength = line.get(headers.avgLength);
									String minLength = line.get(headers.minLength);
									String maxLength = line.get(headers.maxLength);
									String frequentItems = line.get(headers.frequentItems);

									ProfiledColumn ci = new ProfiledColumn(null, timestamp);

									long countNulls = 0;

									if (numNulls != null && !numNulls.isEmpty()) {
										countNulls = Long.valueOf(numNulls);
										ci.addKeyProfilingIndicator(
												ProfiledColumn.KeyProfilingIndicator.Null.getName(),
												Long.valueOf(countNulls));
									}

									if (count != null && !count.isEmpty()) {
										// The count metric is treated as non-null values, so count
										// 90 with num_nulls 10 gives countAll 100. With num_nulls
										// empty, countAll is the count alone.
										long countAll = Long.valueOf(count) + countNulls;
										ci.setCountAll(Long.valueOf(countAll));
									}

									if (distinctCount != null && !distinctCount.isEmpty())
										ci.addKeyProfilingIndicator(
												ProfiledColumn.KeyProfilingIndicator.Distinct.getName(),
												Long.valueOf(distinctCount));
									
									// Process column statistics
									//  - based on data type
									MITI.bridges.DatabricksUnityCatalogMetastore.objects.Column c = columns.get(columnName);
									// An unknown column type (c is null) gets both the
									// numeric/datetime and the string indicators, taking whichever
									// values are present.
									if (c == null || numericDataTypes.contains(c.getTypeName()) || datetimeDataTypes.contains(c.getTypeName())) {
										// Metrics for numeric and datetime types 
										if (numZeros != null && !numZeros.isEmpty())
											ci.addKeyProfilingIndicator(
													ProfiledColumn.KeyProfilingIndicator.Zero.getName(),
													Long.valueOf(numZeros));
										if (min != null && !min.isEmpty())
											ci.addKeyProfilingIndicator(
													ProfiledColumn.KeyProfilingIndicator.Min.getName(),
													Double.valueOf(min));
										if (max != null && !max.isEmpty())
											ci.addKeyProfilingIndicator(
													ProfiledColumn.KeyProfilingIndicator.Max.getName(),
													Double.valueOf(max));
										if (avg != null && !avg.isEmpty())
											ci.addKeyProfilingIndicator(
													ProfiledColumn.KeyProfilingIndicator.Mean.getName(),
													Double.valueOf(avg));
										if (median != null && !median.isEmpty())
											ci.addKeyProfilingIndicator(
													ProfiledColumn.KeyProfilingIndicator.Median.getName(),
													Double.valueOf(median));
									}
									
									if (c == null || stringDataTypes.contains(c.getTypeName())) {
										// Metrics for string types 
										if (avgLength != null && !avgLength.isEmpty())
											ci.addKeyProfilingIndicator(
													ProfiledColumn.KeyProfilingIndicator.AvgLength.getName(),
													Double.valueOf(avgLength));
										if (minLength != null && !minLength.isEmpty())
											ci.addKeyProfilingIndicator(
													ProfiledColumn.KeyProfilingIndicator.MinLength.getName(),
													Double.valueOf(minLength));
										if (maxLength != null && !maxLength.isEmpty())
											ci.addKeyProfilingIndicator(
													ProfiledColumn.KeyProfilingIndicator.MaxLength.getName(),
													Double.valueOf(maxLength));
									}

									// Process frequent items
									ci.setValueFrequency(computeValueFrequencies(frequentItems));

									// The profile is keyed by Column, and each column appears once
									// thanks to the id check above.
									columnProfiles.put(column, ci);
								}
							}
						} catch (IOException e) {
							throw new MIRException(e.getMessage(), e);
						}
						
						String tableName = StringUtil.join(qualifiedTableName, ".");
						MBI_DBDQ.STS_READING_TABLE.log(tableName);
						// Reads at most 10 rows of the monitored table itself as a sample. A
						// result without a header line adds no sample.
						final int maxRows = 10;
						try (SimpleCsvReader reader = jdbcClient.getReader(tableName, true, maxRows)) {
							Table table = new Table(qualifiedTableName[2], qualifiedTableName[1], qualifiedTableName[0], url, storeType);
							TabularDataSampler ts = new TabularDataSampler(maxRows);
							List<String> header = reader.getNextLine();
							if (header != null) {
								ts.setHeaders(header.toArray(new String[header.size()]));
								List<String> row;
								while ((row = reader.getNextLine()) != null) {
									ts.addRecord(row.toArray(new String[row.size()]));
								}
								tableSamples.put(table, ts);
							}
						} catch (IOException e) {
							throw new MIRException(e.getMessage(), e);
						}
					}
				} catch (IOException e) {
					throw new MIRException(e.getMessage(), e);
				}
			}

			// Called after all monitors are processed, and only when no exception was thrown.
			UserMetricsManager.close();

		} finally {
			// The backup index is written even when reading failed, so the entries stored so far
			// stay indexed.
			this.backupStorage.writeIndex();
		}

		// Build target model
		File tmp = MIRBridgeLib.makeTempDir("DatabricksDataQualityImport");

		// Every map is written, even when empty, and the temporary directory becomes the input of
		// the standard data-quality CSV import.
		CsvWriter csvWriter = new CsvWriter(tmp.getAbsolutePath());
		
		csvWriter.writeFolders(folders.values());
		csvWriter.writeRules(rules.values());
		csvWriter.writeRuleApplications(ruleApplications.values());
		csvWriter.writeRuleMeasures(ruleMeasures);

		csvWriter.writeDataProfilingForTables(tableProfiles);
		csvWriter.writeDataSampling(tableSamples);
		csvWriter.writeDataProfilingForColumns(columnProfiles);

		return MIRMetaIntegrationDataQualityCsvImport.importModel(url, tmp.getAbsolutePath());
	}
	
	/**
	 * Parses the leading "yyyy-MM-dd HH:mm:ss" part of the text, because DateFormat.parse need not
	 * consume the whole string. Text that does not match returns defVal, null at the call site.
	 */
	private Date dateValueOf(String timestampRepresentation, Date defVal) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		
		try {
			return df.parse(timestampRepresentation);
		} catch (ParseException e) {
			return defVal;
		}
	}

	/**
	 * Adds a measure for each built-in rule (nulls, distinct, zeros) that has a value on this
	 * column row. It creates the rule application for a column the first time it is seen and
	 * passes it to UserMetricsManager. The rules must already exist in the map, so
	 * processCustomMetrics runs first.
	 */
	private void processBuiltinRuleApplication(List<String> line, Date timestamp, MonitorHeaders headers, String[] qualifiedTableName, Folder builtinFolder,
			Map<String, Rule> rules,
			Map<String, RuleApplication> ruleApplications, Set<RuleMeasure> ruleMeasures, Set<String> foundRecordIds) {

		String columnName = line.get(headers.columnName);
		if (ALL_COLUMNS.equals(columnName))
			return;

		Map<BuiltinRuleDefinition, String> rulesAndValues = new LinkedHashMap<>();
		rulesAndValues.put(BuiltinRuleDefinition.NULL, line.get(headers.numNulls));
		rulesAndValues.put(BuiltinRuleDefinition.Distinct, line.get(headers.distinctCount));
		rulesAndValues.put(BuiltinRuleDefinition.Zero, line.get(headers.numZeros));

		// Total inputs equal count plus nulls, missing values counting as 0, so count 90 and
		// num_nulls 10 give 100.
		long nInputs = LongValueOf(line.get(headers.count), 0) + LongValueOf(line.get(headers.numNulls), 0);

		for (Entry<BuiltinRuleDefinition, String> rv : rulesAndValues.entrySet()) {
			// A missing or unparseable metric gives -1, so that rule gets no measure on this row.
			Long val = this.LongValueOf(rv.getValue(), -1);
			if (val < 0)
				continue;

			BuiltinRuleDefinition brd = rv.getKey();
			// Same key as processBuiltinRuleCustomMetrics builds, e.g. "Metaintegration.<rule
			// name>".
			Rule rule = rules
					.get(StringUtil.join(new String[] { BUILTIN_FOLDER_METAINTEGRATION, brd.getName() }, "."));

			Column c = new Column(columnName, qualifiedTableName[2], qualifiedTableName[1], qualifiedTableName[0], url, storeType);

			// Application name is catalog.schema.table.column.rule, so each column has one
			// application per built-in rule across all rows.
			String[] ruleApplicationFullName = Arrays.copyOf(qualifiedTableName, qualifiedTableName.length + 2);
			ruleApplicationFullName[ruleApplicationFullName.length - 2] = columnName;
			ruleApplicationFullName[ruleApplicationFullName.length - 1] = brd.getName();

			String ruleApplicationFullNameString = StringUtil.join(ruleApplicationFullName, ".");
			RuleApplication ra = ruleApplications.get(ruleApplicationFullNameString);
			if (ra == null) {
				ra = new RuleApplication(ruleApplicationFullNameString, rule, new Column[] { c }, null, new float[] {});
				ruleApplications.put(ruleApplicationFullNameString, ra);

				UserMetricsManager.process(ra);
			}

			try {

				// For reverse rules the measure is the complement, so 10 nulls over 100 inputs
				// records 90. A value above nInputs is kept unchanged.
				if (brd.isReverse() && nInputs >= val)
					val = nInputs - val;

				RuleMeasure rm = new RuleMeasure(null, ra, timestamp, nInputs, val);
				// Measures whose id was already recorded for this monitor are dropped.
				if (foundRecordIds.add(rm.getId())) {
					rm.setId(rm.getId());
					ruleMeasures.add(rm);
				}

			} catch (NumberFormatException nfe) {
			}
		}
	}

	/**
	 * Returns def for null, empty or non-numeric text, so ("abc", 0) gives 0 and ("42", -1) gives
	 * 42.
	 */
	private long LongValueOf(String value, int def) {
		long val = def;
		if (value != null && !value.isEmpty()) {
			try {
				val = Long.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return val;
	}
	
	/**
	 * Creates one Rule for each BuiltinRuleDefinition under the built-in folder, replacing any
	 * rule with the same key.
	 */
	private void processBuiltinRuleCustomMetrics(Map<String, Folder> folders, Map<String, Rule> rules) {

		Folder builtinFolder = getFolder(new String[] {BUILTIN_FOLDER_METAINTEGRATION}, folders);

		for (BuiltinRuleDefinition b : BuiltinRuleDefinition.values()) {
			String name = StringUtil.join(new String[] { BUILTIN_FOLDER_METAINTEGRATION, b.getName() }, ".");
			Rule r = new Rule(name, b.getName(), b.getDescription(), b.getOperation(), null, null, builtinFolder);
			rules.put(name, r);
		}
	}

	/**
	 * Creates the built-in rules, then one rule and rule application for each numeric custom
	 * metric of each monitor. The rule goes in a folder path of catalog, schema and table, and the
	 * application is keyed by profile table name plus metric name, as run looks it up.
	 */
	private void processCustomMetrics(Map<String[], Pair<DqTable, TableMonitor>> tableMonitors, Map<String, Folder> folders,
			Map<String, Rule> rules, Map<String, RuleApplication> ruleApplications) {
		// Process builtin rules
		processBuiltinRuleCustomMetrics(folders, rules);

		// Process custom metrics
		for (Entry<String[], Pair<DqTable, TableMonitor>> entry : tableMonitors.entrySet()) {
			String viewFullName = entry.getValue().obj2.getProfileMetricsTableName();
			String[] qualifiedTableName = entry.getKey();

			List<CustomMetric> refs = entry.getValue().obj2.getCustomMetrics();
			if (refs.isEmpty())
				continue;
			
			for (CustomMetric ref : refs) {
				JSONObject type = null;
				String strType = ref.getDataType();
				// The data type is JSON text whose "type" field is read, so {"type":"double"}
				// gives "double", upper-cased to DOUBLE below. Unparseable text gives null and the
				// metric is skipped.
				if (strType != null && !strType.isEmpty()) {
					try {
						type = (JSONObject) (new JSONParser()).parse(strType);
						strType = (String) type.get("type");
					} catch (org.json.simple.parser.ParseException e) {
						strType = null;
					}
				}
				
				if (strType == null || !numericDataTypes.contains(strType.toUpperCase()))
					// Currently only numeric metrics are supported
					continue;
				
				String ruleName = viewFullName + "." + ref.getName();
				Rule rule = new Rule(ruleName, ref.getName(), null, ref.getDefinition(), null, null, getFolder(qualifiedTableName, folders));
				
				Collection<String> name = new LinkedList<>(Arrays.asList(qualifiedTableName));
				name.add(rule.getName());
				// The rule is keyed by the table path and rule name joined with U+2028, the
				// separator that getFolder also uses.
				rules.put(StringUtil.join(name, "\u2028"), rule);

				Set<Column> columns = new LinkedHashSet<>();
				// An input of ":table" expands to every column of the monitored table. The set
				// drops a column that appears twice.
				for (String c : ref.getInputColumns()) {
					if (ALL_COLUMNS.equals(c)) {
						for (MITI.bridges.DatabricksUnityCatalogMetastore.objects.Column col : entry.getValue().obj1.getColumns()) {
							columns.add(new Column(col.getName(), qualifiedTableName[2], qualifiedTableName[1], qualifiedTableName[0], url, storeType));
						}
					} else {
						columns.add(new Column(c, qualifiedTableName[2], qualifiedTableName[1], qualifiedTableName[0], url, storeType));
					}
				}
				
				// A metric with no input columns keeps its rule but gets no application, so run
				// records no measures for it.
				if (!columns.isEmpty()) {
					RuleApplication ruleApplication = new RuleApplication(ruleName, rule, columns.toArray(new Column[columns.size()]), null, new float[] {});
					ruleApplications.put(ruleName, ruleApplication);
					
					UserMetricsManager.process(ruleApplication);
				}
			}
		}
	}
	
	/**
	 * Turns a JSON array of {"item": ..., "count": ...} objects into frequency items and skips
	 * entries that are not objects. Null, empty or unparseable text gives an empty list.
	 */
	private List<FrequencyListItem<String>> computeValueFrequencies(String jsonString) {

		List<FrequencyListItem<String>> result = new LinkedList<>();

		if (jsonString != null && !jsonString.isEmpty()) {
			try {
				JSONArray varr = (JSONArray) (new JSONParser()).parse(jsonString);
				for (Object vo : varr) {
					if (vo instanceof JSONObject) {
						JSONObject v = (JSONObject) vo;
						String item = (String) v.get("item");
						Long count = (Long) v.get("count");
						result.add(new FrequencyListItem<String>(item, count.longValue()));
					}
				}
			} catch (org.json.simple.parser.ParseException e) {
				return result;
			}
		}
		return result;
	}

	/**
	 * Walks catalogs, then schemas, then data-quality tables over REST, skipping system and
	 * filtered catalogs and schemas. It keeps each table that has a monitor, keyed by a {catalog,
	 * schema, table} array. Array keys hash by identity, so the map is only iterated.
	 */
	private Map<String[], Pair<DqTable, TableMonitor>> listDqMonitors(DqRestClient databricksClient) throws MIRException {
		Map<String[], Pair<DqTable, TableMonitor>> tableMonitors = new LinkedHashMap<>();

		Map<String, Catalog> catalogs = databricksClient.listCatalogs();
		
		Map<String, Set<String>> schemaTableNames = new HashMap<>();
		
		for (Catalog ci : catalogs.values()) {
			String catalogName = ci.getName();

			if (MIRUnityCatalogImport.systemCatalogs.contains(catalogName)
					|| !catalogFilter.match(catalogName, null, null)) {
				BLIB.DBG_DEBUG.log("Filtered catalog '" + catalogName + "'");
				continue;
			}

			Map<String, Schema> schemaResponse = databricksClient.listSchemas(catalogName);
			for (Schema s : schemaResponse.values()) {
				String schemaName = s.getName();

				Set<String> tables = new HashSet<>();
				// The table set is registered before the schema filter, so a filtered schema maps
				// to an empty set.
				schemaTableNames.put(catalogName + "." + schemaName, tables);
				
				// Skip non checked schemas
				if (MIRUnityCatalogImport.systemSchemas.contains(schemaName)
						|| !schemaFilter.match(catalogName, schemaName, null)) {
					BLIB.DBG_DEBUG.log("Filtered schema '" + schemaName + "'");
					continue;
				}
				
				Map<String, DqTable> views = databricksClient.listDqTables(catalogName, schemaName);

				for (Entry<String, DqTable> entry : views.entrySet()) {
					String[] viewName = new String[] { catalogName, schemaName, entry.getKey() };
					tables.add(StringUtil.join(viewName, "."));
					
					// Tables without a monitor are listed as names but get no map entry.
					TableMonitor tmi = databricksClient.getTableMonitor(catalogName, schemaName, entry.getValue().getName());
					if (tmi != null) {
						tableMonitors.put(viewName, new Pair<>(entry.getValue(), tmi));
					}
				}
			}
		}

		// Remove hidden tables
		for (Iterator<Entry<String[], Pair<DqTable, TableMonitor>>> it = tableMonitors.entrySet().iterator(); it.hasNext();) {
			// Drops a monitor when its output schema was listed but its profile metrics table is
			// not among that schema's joined table names, which includes every monitor writing to
			// a filtered schema. An unlisted output schema keeps the monitor.
			Entry<String[], Pair<DqTable, TableMonitor>>  entry = it.next();
			String outputSchemaName = entry.getValue().obj2.getOutputSchemaName();
			
			Set<String> tables = schemaTableNames.get(outputSchemaName);
			if (tables != null && !tables.contains(entry.getValue().obj2.getProfileMetricsTableName())) {
				it.remove();
			}
		}
		return tableMonitors;
	}

	private Folder getFolder(String[] viewName, Map<String, Folder> folders) {
		String folderKey = StringUtil.join(viewName, "\u2028");
		Folder folder;
		if ((folder = folders.get(folderKey)) != null)
			return folder;

		// Create parents
		folder = null;
		Folder pf;
		// Walks from the full path towards the root. The key is the joined prefix and the name is
		// its last segment.
		for (int i = viewName.length; i > 0; i--) {
			String pfKey = StringUtil.join(Arrays.copyOf(viewName, i), "\u2028");
			pf = folders.get(pfKey);
			if (pf == null) {
				pf = new Folder(pfKey, viewName[i - 1], null, null);
				if (folder != null)
					folder.setParentFolder(pf);
				folders.put(pfKey, pf);
				folder = pf;
			} else {
				if (folder != null)
					folder.setParentFolder(pf);
				break;
			}
		}
		
		// The final lookup returns the folder for the full path, created in the first loop pass if
		// it was missing.
		return folders.get(folderKey);
	}

	/**
	 * Connection testing is delegated to the Unity Catalog import with the same options.
	 */
	@Override
	public boolean test(BridgeOptions opts) throws MIRException {
		MIRUnityCatalogImport ucImport = new MIRUnityCatalogImport();
		return ucImport.test(opts);
	}

	/**
	 * Browsing is delegated to the Unity Catalog import, so levels and options follow that bridge.
	 */
	@Override
	public MIRDirectoryStructureModel browse(String level, BridgeOptions opts) throws MIRException {
		MIRUnityCatalogImport ucImport = new MIRUnityCatalogImport();
		return ucImport.browse(level, opts);
	}

}
