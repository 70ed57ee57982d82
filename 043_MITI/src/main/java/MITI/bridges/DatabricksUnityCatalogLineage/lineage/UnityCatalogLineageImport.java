/*
 * Imports Databricks Unity Catalog column lineage for one catalog.schema into the
 * directory-structure model, with one folder per catalog and per target schema and one design
 * content plus DI model per target table. Lineage rows come from system.access.column_lineage over
 * JDBC, or from a backup file in Restore mode. A per-schema scope file under mimbRoot keeps the
 * last event time and the names of tables imported so far, so each run reloads cached models and
 * reads only newer rows. Each table's model is finalized when the row stream moves on to another
 * table: its connection store models are built, it is saved to the XMI cache, and it gets a
 * summarized runtime content. The connection store contents gathered along the way are saved once
 * the schema is done, and close() releases the JDBC connection.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.lineage;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogLineage.Import.BridgeImportMode;
import MITI.bridges.DatabricksUnityCatalogLineage.Import.MIRUnityCatalogLineageImport;
import MITI.bridges.DatabricksUnityCatalogLineage.Import.SchemaQualifiedName;
import MITI.bridges.DatabricksUnityCatalogLineage.Jdbc.JdbcConnectionHelper;
import MITI.bridges.DatabricksUnityCatalogLineage.backup.BackupUtils;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.Query;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.summary.EtlSummarizer;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Holds one JDBC connection, which is not opened in Restore mode, plus the connection store
 * contents gathered by finalizeModel for the schema being imported.
 */
public class UnityCatalogLineageImport implements Closeable
{
	private java.sql.Connection db;
	private JdbcConnectionHelper ch;
	private MIRDirectoryStructureModel ds;
	private MIRMixManager xmiManager;
	private MIMBCache cache;
	private MIRUnityCatalogLineageImport bridge;
	/**
	 * Snapshot of the previous table's model, content and cache file, kept while the loop switches
	 * to the next target table so that the previous model can be finalized after the new table's
	 * first row has been imported. Both id fields get the same table name at construction.
	 */
	public static class ModelContext {
		public final String currentUnitOfImportId;			
		public final String targetTable;
		public final MIRDiModel model;		
		public final MIMBCacheResourceFile xmiResource;
		public final MIRDiDesignContent content;

		public ModelContext(String currentUnitOfImportId, String targetTable, MIRDiModel model, MIRDiDesignContent content, MIMBCacheResourceFile xmiResource) {
			this.currentUnitOfImportId = currentUnitOfImportId;
			this.targetTable = targetTable;
			this.model =  model;
			this.xmiResource = xmiResource;
			this.content = content;
		}
	}
	
	
	/**
	 * A set despite its name, filled by finalizeModel with connection store contents whose model
	 * is non-null and saved by importSchemaLineage. It is never cleared, so a later
	 * importSchemaLineage call on the same instance iterates earlier contents too.
	 */
	private Set<MIRStoreContent> connectionModelContentsMap = new HashSet<MIRStoreContent>();
	private Map<String, Query> queries;
	private File mimbRoot=null;
	private String eventType;
	private String dateLineageStart;
	private String dateLineageStop;
	private BridgeImportMode importMode;

	

	/**
	 * Reuses a caller's helper and its connection; eventType, the date bounds, queries, mimbRoot
	 * and importMode stay null. With a null mimbRoot, new File(null, name) resolves the scope file
	 * against the working directory.
	 */
	public UnityCatalogLineageImport(MIRUnityCatalogLineageImport bridge, JdbcConnectionHelper ch,
			MIRDirectoryStructureModel ds, MIRMixManager xmiManager, MIMBCache cache) throws MIRException {
		db = ch.getConnection();
		this.ch = ch;
		this.ds = ds;
		this.xmiManager = xmiManager;
		this.cache = cache;
		this.bridge = bridge;
	}
	
	
	/**
	 * In Restore mode no connection is opened, so ch and db stay null and close() does nothing.
	 * Otherwise it connects to the given host on port 443 with Arrow disabled, using user name and
	 * password authentication.
	 */
	public UnityCatalogLineageImport(MIRUnityCatalogLineageImport bridge, MIRDirectoryStructureModel ds, MIRMixManager xmiManager, MIMBCache cache, File mimbRoot, 
			String host, String user, String password, String credential, String eventType, String dateLineageStart, String dateLineageStop, Map<String, Query> queries, BridgeImportMode importMode) throws MIRException {
		this.bridge = bridge;
		if(importMode != BridgeImportMode.Restore) {
			ch = new JdbcConnectionHelper("jdbc:databricks://" + host + ":443;EnableArrow=0",
					user, password, credential, JdbcConnectionHelper.AuthMech.UserNameAndPassword);
			db = ch.getConnection();
		}
		this.ds = ds;
		this.xmiManager = xmiManager;
		this.cache = cache;
		this.eventType = eventType;
		this.dateLineageStart = dateLineageStart;
		this.dateLineageStop = dateLineageStop;
		this.queries = queries;
		this.mimbRoot = mimbRoot;		
		this.importMode = importMode;
	}

	/**
	 * Needs the second constructor's fields, because mimbRoot, the event filters and queries are
	 * read here. The scope file holds the last event time on its first line and one table name on
	 * each following line. For example, lines [T, orders, customers] give lastEventTime T and
	 * restoredModels [orders, customers].
	 */
	public void importSchemaLineage(long cdate, SchemaQualifiedName schema)
			throws MIRException, IOException {

		BLIB.DBG_DEBUG.log("Importing data lineage for schema " + schema.catalog + "." + schema.schema);

		
		List<String> restoredModels = new ArrayList<>();
		// Create the catalog folder
		MIRFolder catalog = (MIRFolder) ds.getFolderContent(schema.catalog);
		if (catalog == null) {
			catalog = new MIRFolder();
			catalog.setName(schema.catalog);
			catalog.setNativeType("CATALOG");
			ds.addFolderContent(catalog);
		}

		String lastEventTime = null;
		// Load last imported tables
		String scopeModelListName = "scope_" + schema.catalog + "_" + schema.schema + ".dat";
		File scopeModelListFile = new File(mimbRoot, scopeModelListName);
		Path pathToModelList = Paths.get(scopeModelListFile.getAbsolutePath());
		
		if (scopeModelListFile.exists())
		{
			restoredModels.addAll(Files.readAllLines(pathToModelList));			
		}
		else
		{
			// An empty file is created at once; it is deleted again at the end if no table was
			// imported.
			scopeModelListFile.createNewFile();
		}


		try {


			// The first line is the event time, not a table, so it is removed before the list is
			// used as table names.
			if (restoredModels.size() > 0)
			{
				lastEventTime = restoredModels.get(0);
				restoredModels.remove(0);
			}

			// Attaches the cached models of tables from earlier runs; the return value is ignored,
			// because the event time already came from the file.
			loadCachedLineageMetadata(catalog, restoredModels, schema.schema);
			BLIB.DBG_DEBUG.log("Restored models " + restoredModels.toString());

			// nextEventTime is the event time of the last row read, or the incoming lower bound
			// when no row was read. finalizeModel appends each new table name to restoredModels
			// during this call.
			String nextEventTime = loadLineageMetadataByEventTime(catalog, schema, lastEventTime, eventType, dateLineageStart, dateLineageStop,
					restoredModels, queries);
			BLIB.DBG_DEBUG.log("Modified by addidng new models " + restoredModels.toString());


			// The file is rewritten whole: the new event time first, then every table name, old
			// and new.
			if (!restoredModels.isEmpty()) {
				try (BufferedWriter writer = Files.newBufferedWriter(pathToModelList)) {
					writer.write(nextEventTime);
					writer.newLine();
					for (String model : restoredModels) {
						writer.write(model);
						writer.newLine();
					}
					BLIB.DBG_DEBUG.log("Saved imported tables to " + pathToModelList.toAbsolutePath());
				} catch (final IOException e) {
				}
			} else {
				// With no tables recorded the file goes away, so the next run reads lineage
				// without an event-time lower bound.
				scopeModelListFile.delete();
			}
		} catch (MIRException e1) {
			e1.printStackTrace();
		}

		Set<MIRStoreContent> itemMap = getConnectionModelContentsMap();
		String cxmiName = "UnityCatalogModel_ConnectionModel_" + schema.catalog + "_" + schema.schema;
		// One cache file per catalog and schema, dated by cdate, receives every connection store
		// content.
		MIMBCacheResourceFile modelCache = cache.getXmiFile(cxmiName, new MIRDate(cdate));

		for (MIRStoreContent content : itemMap) {
			// Each model is written to the per-schema file and detached from its content, and then
			// copyModel is called with that same file, the same save, remove and copy order used
			// in finalizeModel and loadCachedLineageMetadata.
			if (content.getModel() != null) {
				xmiManager.saveModel(content, modelCache.getFile());
				content.removeModel();
				xmiManager.copyModel(content, modelCache.getFile());
			} else {
				BLIB.DBG_ERROR_COPYING_FILE.log("NULL model for '" + content.getName() + "'");
			}
		}

	}

	/**
	 * Maps the user-facing event type labels to entity_type values in the lineage table; any label
	 * other than these two and ALL maps to null.
	 */
	static private Map<String, String> eventTypeMap = new HashMap<>();
	static {
		eventTypeMap.put("SQL Query", "DBSQL_QUERY");
		eventTypeMap.put("Notebook", "NOTEBOOK");
	}

	/**
	 * Returns the event time of the last row processed as a Timestamp string. When no row is read
	 * it returns the incoming eventTime, which is null if a date bound was given.
	 */
	public String loadLineageMetadataByEventTime(MIRFolder parent, SchemaQualifiedName schema, String eventTime, String eventType,
			String dateLineageStart, String dateLineageStop, List<String> restoredModels,
			Map<String, Query> queries) throws MIRException, IOException {
		Timestamp queryEventTime = null;

		// An explicit date range overrides the last imported event time
		if ((dateLineageStart != null && !dateLineageStart.isEmpty()) || (dateLineageStop != null && !dateLineageStop.isEmpty()))
			eventTime = null;

		// True when no start date is given, so no lower date filter is added; isStopBefore does
		// the same for the upper bound.
		boolean isStartBefore = (dateLineageStart == null) || dateLineageStart.isEmpty();
		boolean isStopBefore = (dateLineageStop == null) || dateLineageStop.isEmpty();

		// This text, with values written in, is used only for its hashCode, the key under which
		// backups are saved and restored. A Restore run finds a backup only if it builds exactly
		// the same text, with the same filters, as the ImportAndBackup run.
		final String queryString = "SELECT " + "entity_type, " + "entity_id, " + "source_table_catalog, "
				+ "source_table_schema, " + "source_table_name, " + "source_column_name, " + "source_type, "
				+ "target_table_catalog, " + "target_table_schema, " + "target_table_name, " + "target_column_name, "
				+ "target_type, " + "event_time " + "FROM system.access.column_lineage " + "WHERE target_table_catalog = '"
				+ schema.catalog + "'  AND  " + "target_table_schema = '" + schema.schema + "' "
				+ ("ALL".equalsIgnoreCase(eventType) ? "" : (" AND entity_type = '" + eventTypeMap.get(eventType) + "' "))
				+ ((eventTime == null) ? "" : (" AND event_time" + " > '" + eventTime + "' "))
				+ (isStartBefore ? "" : (" AND event_time > '" + dateLineageStart + "' "))
				+ (isStopBefore ? "" : (" AND event_time <= '" + dateLineageStop + "' "))
				+ " AND source_table_catalog IS NOT NULL and target_table_catalog IS NOT NULL ORDER BY event_time, target_table_schema, target_table_name ";

		// Values must follow the order and the conditions of the ? marks below. For example,
		// eventType "Notebook" with last time T and no dates gives [catalog, schema, NOTEBOOK, T].
		final List<String> queryParameters = new ArrayList<>();
		queryParameters.add(schema.catalog);
		queryParameters.add(schema.schema);
		if (!"ALL".equalsIgnoreCase(eventType))
			queryParameters.add(eventTypeMap.get(eventType));
		if (eventTime != null)
			queryParameters.add(eventTime);
		if (!isStartBefore)
			queryParameters.add(dateLineageStart);
		if (!isStopBefore)
			queryParameters.add(dateLineageStop);

		// Same filters and ordering as queryString, with placeholders bound by
		// executeLineageQuery.
		final String preparedQueryString = "SELECT " + "entity_type, " + "entity_id, " + "source_table_catalog, "
				+ "source_table_schema, " + "source_table_name, " + "source_column_name, " + "source_type, "
				+ "target_table_catalog, " + "target_table_schema, " + "target_table_name, " + "target_column_name, "
				+ "target_type, " + "event_time " + "FROM system.access.column_lineage " + "WHERE target_table_catalog = ?"
				+ "  AND  " + "target_table_schema = ? "
				+ ("ALL".equalsIgnoreCase(eventType) ? "" : " AND entity_type = ? ")
				+ ((eventTime == null) ? "" : " AND event_time > ? ")
				+ (isStartBefore ? "" : " AND event_time > ? ")
				+ (isStopBefore ? "" : " AND event_time <= ? ")
				+ " AND source_table_catalog IS NOT NULL and target_table_catalog IS NOT NULL ORDER BY event_time, target_table_schema, target_table_name ";

		// Restore reads the saved rows for this catalog, schema and hash; any other mode runs the
		// live query. The try block closes the ResultSet either way.
		try (ResultSet result =  (importMode==BridgeImportMode.Restore) ? BackupUtils.loadResultSet(schema.catalog, schema.schema, queryString.hashCode()) : executeLineageQuery(preparedQueryString, queryParameters)) {

			// A null result skips the whole loop and returns the incoming eventTime at the end.
			if (result != null) {

				BLIB.DBG_DEBUG.log("Importing schema " + schema.catalog + "." + schema.schema + "...");
				
				// Only ImportAndBackup collects rows for the backup file.
				JSONArray valueMatrix=null;
				if (importMode==BridgeImportMode.ImportAndBackup) 
					{valueMatrix = new JSONArray();} 
				MIRDiModel model = null;
				String targetTable = "";

				int modelCount = 0;

				String currentUnitOfImportId = "";
				String lastUnitOfImportId = "";
				MIRDiDesignContent lastContent = null;
				MIMBCacheResourceFile xmiResource = null;
				ModelContext modelContext = null;
				// Rows are ordered by event time first, so one target table's rows can be split by
				// another table's rows. When a table comes back, its content is found again and
				// its model is reloaded from the cache file that finalizeModel already wrote.
				while (result.next()) {
					String entityType = result.getString("entity_type");
					String entityId = result.getString("entity_id");
					String sourceSchema = result.getString("source_table_schema");
					String sourceTable = result.getString("source_table_name");
					String sourceType = result.getString("source_type");
					String destSchema = result.getString("target_table_schema");
					targetTable = result.getString("target_table_name");
					String sourceColumn = result.getString("source_column_name");
					String targetColumn = result.getString("target_column_name");
					String targetType = result.getString("target_type");
					queryEventTime = result.getTimestamp("event_time");

					String operation = "";

					// Only rows from SQL queries get SQL text, looked up by entity_id in queries;
					// notebook rows and unknown ids keep an empty operation.
					if ("DBSQL_QUERY".equals(entityType)) {
						final Query dbQuery = queries.get(entityId);
						if (dbQuery != null) operation = dbQuery.getQuery();
					}
					
					if (valueMatrix != null) {
						JSONObject item = new JSONObject();
						item.put("entity_type", entityType);
						item.put("entity_id", entityId);
						item.put("source_table_schema", sourceSchema);
						item.put("source_table_name", sourceTable);
						item.put("source_type", sourceType);
						item.put("target_table_schema", destSchema);
						item.put("target_table_name", targetTable);
						item.put("source_column_name", sourceColumn);
						item.put("target_column_name", targetColumn);
						item.put("target_type", targetType);
						// The backup keeps the event time only to the second, in yyyy-MM-dd
						// HH:mm:ss form.
						item.put("event_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(queryEventTime));
						item.put("operation", operation);

						valueMatrix.add(item);
					}
						
					// Models, contents and cache files are keyed by the target table name alone,
					// without its schema.
					String uoiCandidate = targetTable;
					MIRFolder contentParent = (MIRFolder) parent.getFolderContent(destSchema);
					if (contentParent == null) {
						contentParent = new MIRFolder();
						contentParent.setName(destSchema);
						parent.addFolderContent(contentParent);
					}

					// Rows for the same table as the previous row go into the current model.
					if (lastUnitOfImportId.equals(uoiCandidate)) {
						BLIB.DBG_DEBUG.log("Reused model " + uoiCandidate + " for ");
					} else {

						// The previous model is parked here and finalized only after this row has
						// been imported into the next model.
						if(model!=null) {
							modelContext = new ModelContext(lastUnitOfImportId, lastUnitOfImportId,
								model, lastContent, xmiResource);
						}

						MIRDiDesignContent content = (MIRDiDesignContent) contentParent.getFolderContent(uoiCandidate);

						// A new content gets native type PROCEDURE and the first row's SQL text as
						// a property; an existing content keeps what it has.
						if (content == null) {
							content = new MIRDiDesignContent();
							content.setName(uoiCandidate);
							content.setNativeType("PROCEDURE");
							contentParent.addFolderContent(content);
							// Add sql query to UDP
							final MIRPropertyType udp = MIRUdpLib.fetchPropertyType(ds,
									(short) 278, "SQL Query",
									(byte) 0, "ALL", "", "SQL_VARCHAR", true);
							if (udp != null)
								MIRUdpLib.setPropertyValue(udp, operation, content);
						}
						lastContent = content;

						// The cache file is looked up under the same name and fixed date as in
						// loadCachedLineageMetadata, so both find the same entry.
						xmiResource = cache.getXmiFile("UnityCatalogModel_" + uoiCandidate,
								new MIRDate(1L));
						// An unwritten cache file means this table is new to this run and earlier
						// runs, so an empty model is made and counted in modelCount.
						if (!xmiResource.isWritten()) {
								
							model = createLineageModel(uoiCandidate,content);
							bridge.setMetadataOrigin(model, ProfileIds.META_INTEGRATION);
							
							BLIB.DBG_DEBUG.log("Loaded model " + uoiCandidate);
							modelCount++;
						} else {
							// A written file holds the table's earlier lineage, which is loaded so
							// that the new rows extend it.
							model = (MIRDiModel) MIRMIXImport.load(xmiResource.getFile());
							BLIB.DBG_DEBUG.log("Restored model " + uoiCandidate);
						}

						lastUnitOfImportId = uoiCandidate;						
					}

					// Adds this row's source-to-target column mapping to the current model.
					importColumns(sourceSchema, sourceTable, sourceColumn, destSchema, targetTable, targetColumn,
							model, operation);

					// Each property is set only if it is absent, so a model keeps the values of
					// the first row that reached it.
					createUDPs(model, operation, queryEventTime, entityType, sourceType, targetType);
										
					// Finalizes the model parked above now that the new table's first row is in.
					if(modelContext!=null) {
						modelContext.content.addModel(modelContext.model);
						finalizeModel(modelContext.xmiResource, modelContext.model, restoredModels, modelContext.targetTable);
						modelContext = null;
					}

					
					// Stops right after the first row of the 100th newly created model; reloaded
					// models are not counted. The returned event time is that row's, so the next
					// run starts after it.
					if (modelCount == 100)
						break;

				}
				// Only the rows read before any break are backed up, under the same hash key.
				if (valueMatrix!=null) {
					BackupUtils.saveResutSet( schema.catalog,  schema.schema, queryString.hashCode(),valueMatrix);
				}

				// The last table's model is never followed by a table switch, so it is attached
				// and finalized here. lastContent is set only after a model has been assigned.
				if(lastContent!=null) {
					lastContent.addModel(model);					
					finalizeModel(xmiResource, model, restoredModels, targetTable);
				}
				// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, which the next
				// run compares against event_time.
				return queryEventTime == null ? eventTime : queryEventTime.toString();
			}
		} catch (SQLException e) {
			// SQL failures reach the caller as MIRException with the original as cause.
			throw new MIRException(e.getMessage(), e);
		}
		return queryEventTime == null ? eventTime : queryEventTime.toString();
	}

	/**
	 * Binds every parameter as a string at positions starting from 1 and reads the result forward
	 * only.
	 */
	private ResultSet executeLineageQuery(String sql, List<String> parameters) throws SQLException {
		final PreparedStatement statement = this.db.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < parameters.size(); i++)
			statement.setString(i + 1, parameters.get(i));
		return statement.executeQuery();
	}

	/**
	 * Adds five string properties to the model, each only if the model lacks it. queryEventTime
	 * must be non-null, since toString is called on it.
	 */
	private void createUDPs(MIRDiModel model, String operation, Timestamp queryEventTime, String entityType, String sourceType, String targetType) {
		// Create property type if necessary
		if (model.getPropertyValue("SQL Query") == null)
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model,
					(short) 258, "SQL Query", (byte) 0, "ALL", "",
					"SQL_VARCHAR", true), operation, model);

		if (model.getPropertyValue("Query Start Time") == null)
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model,
					(short) 258,
					"Query Start Time", (byte) 0, "ALL", "", "SQL_VARCHAR", true), queryEventTime.toString(),
					model);

		if (model.getPropertyValue("Entity Type") == null)
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model,
					(short) 258, "Entity Type", (byte) 0,
					"ALL", "", "SQL_VARCHAR", true), entityType, model);

		if (model.getPropertyValue("Target Type") == null)
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model,
					(short) 258, "Target Type", (byte) 0,
					"ALL", "", "SQL_VARCHAR", true), targetType, model);

		if (model.getPropertyValue("Source Type") == null)
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model,
					(short) 258, "Source Type", (byte) 0,
					"ALL", "", "SQL_VARCHAR", true), sourceType, model);
	}

	/**
	 * Builds and links the connection store models, saves the design model to its cache file, and
	 * then makes a summarized runtime copy. Last, it records the table name in restoredModels,
	 * which ends up in the scope file.
	 */
	private void finalizeModel(MIMBCacheResourceFile xmiResource, MIRDiModel model, List<String> restoredModels, String targetTable) throws MIRException, IOException {

		// Walks over a copy of the model's store connections; a content is kept for saving only if
		// a store model is attached to it.
		for (MIRStoreConnection mireConnection : new LinkedList<>(model.getStoreConnections())) {
			MIRStoreContent connectionModel = createConnectionModel(mireConnection, model);
			createConnection((MIRDiDesignContent) model.getContent(), mireConnection, connectionModel,
					(byte) 0);
			if (connectionModel.getModel() != null)
				connectionModelContentsMap.add(connectionModel);
		}

		MIRContent prototype = model.getContent();
		// The saved file is marked written, so a later row for the same table reloads this model
		// instead of starting a new one.
		xmiManager.saveModel(prototype, xmiResource.getFile());
		xmiResource.setWritten();
		xmiManager.copyModel(prototype, xmiResource.getFile());

		MIRDiDesignContent content = (MIRDiDesignContent) model.getContent();
		// The runtime content copies the design content's name, native type and modification time,
		// and it is registered both as a runtime and as an executed runtime of that content.
		MIRDiRuntimeContent runtime = new MIRDiRuntimeContent();
		runtime.setName(content.getName());
		runtime.setNativeType(content.getNativeType());
		runtime.setLastModificationTime(content.getLastModificationTime());
		content.addDiRuntimeContent(runtime);
		content.addExecutedDiRuntimeContent(runtime);
		xmiManager.copyModel(runtime, xmiManager.getFile(content));

		// Summarize
		MIRModel copy = xmiManager.loadModel(runtime);
		EtlSummarizer summarizer = new EtlSummarizer(new MIRMixCache(xmiManager), true);
		summarizer.buildSummaryLinks((MIRDiModel) copy);
		xmiManager.saveModel(runtime);
		// Detaching the design model comes after both copies, since the runtime copy uses the
		// content's file.
		prototype.removeModel();
		// The contains check keeps the scope file free of duplicates when a table is finalized
		// more than once.
		if (!restoredModels.contains(targetTable))
			restoredModels.add(targetTable);
	}
	/**
	 * Returns an empty model named after the table; attaching it to content happens in
	 * finalizeModel's caller.
	 */
	private MIRDiModel createLineageModel(String uoiCandidate, MIRDiDesignContent parentContent) {
		final MIRDiModel rootModel = new MIRDiModel();
		rootModel.setName(uoiCandidate);
		return rootModel;
	}

	/**
	 * Each model holds one MIRSqlQuery named after the target table, with one classifier map to
	 * which each call adds a column mapping. Repeated rows add repeated feature maps, since no
	 * existing map is looked up.
	 */
	private void importColumns(String sourceSchemaName, String sourceTableName, String sourceColumnName,
			String destSchemaName, String destTableName, String destColumnName, MIRDiModel model,
			String queryString) throws SQLException {

		MIRClassifierMap map = null;
		MIRSqlQuery joinObj = null;

		final String transformationName = destTableName;

		
		joinObj =   (MIRSqlQuery) model.getTransformation(transformationName);
		
		if (joinObj == null) {
			joinObj = new MIRSqlQuery();
			model.addTransformation(joinObj);
			joinObj.setName(transformationName);
					
			map = new MIRClassifierMap();
			joinObj.addClassifierMap(map);	
		
		}
		else
		{
			// A reused query always has the map created when it was first made, so first() finds
			// it.
			map = (MIRClassifierMap) joinObj.getClassifierMaps().first();
			
			final String description = joinObj.getDescription();
					
			// Text is appended only to a description that already exists; for description "A" and
			// query "B" the result is "A\n;;B", and a later "B" leaves it unchanged because it
			// already ends with "B".
			if (description != null && !description.equals(queryString) && !description.endsWith(queryString))  {
				joinObj.setDescription(description + "\n;;" + queryString);
			}
		}

		// The schema name is passed as both schema and catalog, so store connections are named
		// after the schema.
		final MIRTransformationDataSet destObjTable = createQueryTable(model, joinObj, destTableName, destSchemaName,
				destSchemaName, false);

		// Only the first destination table becomes the map's destination classifier.
		if (map.getDestinationClassifier() == null)
			map.addDestinationClassifier(destObjTable);		
		
		final MIRFeature destNAtt = importFeatures(destObjTable, destColumnName);

		// Create source table
		final MIRTransformationDataSet sourceObjTable = createQueryTable(model, joinObj, sourceTableName, sourceSchemaName,
				sourceSchemaName, true);

		// A source table is added to the map once for each name.
		if (map.getSourceClassifier(sourceObjTable.getName()) == null)
			map.addSourceClassifier(sourceObjTable);

		final MIRFeature srcNAtt = importFeatures(sourceObjTable, sourceColumnName);

		final MIRFeatureMap nMap = new MIRFeatureMap();
		nMap.addSourceFeature(srcNAtt);
		nMap.addDestinationFeature(destNAtt);
		map.addFeatureMap(nMap);
	}
	
	/**
	 * Returns schema plus "." plus the candidate; host and catalog are not used, so ("h", "c",
	 * "sales", "orders") gives "sales.orders".
	 */
	public static String calculateUnitOfImportId(String host, String lastCatalogName, String schema, String  uoiCandidate) {
		return schema + "." + uoiCandidate;
	}

	/**
	 * Find-or-create by column name, so repeated rows reuse one MIRQueryColumn.
	 */
	private MIRFeature importFeatures(MIRTransformationDataSet table, String n) {
		MIRFeature attribute = table.getFeature(n);
		if (attribute == null) {
			attribute = new MIRQueryColumn();
			attribute.setName(n);
			table.addFeature(attribute);
		}
		return attribute;
	}

	/**
	 * Does nothing if the design content already has a connection of this name. Otherwise it links
	 * that content as client and the store content as supplier.
	 */
	private void createConnection(MIRDiDesignContent prototype, MIRStoreConnection mireConnection,
			MIRStoreContent connection, byte role) {

		MIRConnection mirConnection = prototype.getClientOfConnection(mireConnection.getName());
		if (mirConnection != null)
			return;
		mirConnection = new MIRConnection();
		mirConnection.getSupplierStoreContent();
		mirConnection.setName(mireConnection.getName());
		mirConnection.setUsage(role);

		mirConnection.addClientContent(prototype);
		mirConnection.addSupplierStoreContent(connection);
	}

	/**
	 * Finds the store content in ds whose name equals the connection's physical name. Only when it
	 * is new are a store model, its schemas, tables and columns built from the model's
	 * transformation. An existing content is returned unchanged, so tables seen first in later
	 * models are not added to it.
	 */
	private MIRStoreContent createConnectionModel(MIRStoreConnection mireConnection, MIRDiModel model) {

		MIRStoreContent itemConnectionContent = null;
		SortedSet<MIRStoreContent> connections = (SortedSet<MIRStoreContent>) (SortedSet) ds.getConnectionStoreContents();
		for (MIRStoreContent content : connections) {
			if (content.getName().equals(MIRBridgeLib.getPhysicalName(mireConnection))) {
				itemConnectionContent = content;
				break;
			}
		}

		MIRStoreModel itemConnectionModel = null;

		if (itemConnectionContent == null) {
			itemConnectionContent = new MIRStoreContent();
			itemConnectionContent.setName(MIRBridgeLib.getPhysicalName(mireConnection));
			itemConnectionContent.setLastModificationTime(MIRDate.NONE);

			ds.addConnectionStoreContent(itemConnectionContent);

			itemConnectionModel = new MIRStoreModel();
			itemConnectionModel.setName(itemConnectionContent.getName());
			itemConnectionModel.setStoreType(mireConnection.getStoreType());
			itemConnectionModel.setSystemType(mireConnection.getSystemType());
			itemConnectionModel.setComment(mireConnection.getComment());
			itemConnectionModel.setDesignLevel((byte) 2);
			itemConnectionContent.addModel(itemConnectionModel);

			// The store model copies ds's metadata origin; without one the build fails with
			// IllegalStateException.
			MIRMetadataOrigin from = ds.getMetadataOrigin();
			if (from != null) {
				MIRMetadataOrigin itemDatabaseMetadataOrigin = new MIRMetadataOrigin();
				itemDatabaseMetadataOrigin.setFrom(from);
				itemConnectionModel.addMetadataOrigin(itemDatabaseMetadataOrigin);
			} else {
				throw new IllegalStateException();
			}
		}

		if (itemConnectionModel != null) {
			SortedSet trnfs = model.getTransformations();
			if (trnfs.size() > 0) {
				// Each model only receives rows for its own target table, so the first
				// transformation is the query made in importColumns.
				MIRSqlQuery sql = (MIRSqlQuery) trnfs.stream().findFirst().get();
				;
				// Input data sets become schemas, tables and columns. Each new column here gets
				// its own new "bad types" base type and "undefined" derived type.
				for (MIRTransformationDataSet tds : (SortedSet<MIRTransformationDataSet>) (SortedSet) sql.getInputTransformationDataSets()) {
					MIRConnectionDataPackage dataPackage = tds.getConnectionDataPackage();
					if (dataPackage != null) {
						MIRDataPackage itemModelSchema = itemConnectionModel
								.getDataPackage(dataPackage.getName());
						if (itemModelSchema == null) {
							itemModelSchema = new MIRDatabaseSchema();
							itemModelSchema.setName(dataPackage.getName());
							itemConnectionModel.addDataPackage(itemModelSchema);
						}

						MIRClass itemModelTable = null;

						MIRNamespaceElement item = itemModelSchema.getNamespaceElement(tds.getName());
						if (item == null) {
							itemModelTable = new MIRClass();
							itemModelTable.setName(tds.getName());
							itemModelSchema.addNamespaceElement(itemModelTable);
						} else {
							itemModelTable = (MIRClass) item;
						}

						for (MIRFeature mirNAttribute : (SortedSet<MIRFeature>) (SortedSet) tds.getFeatures()) {

							MIRFeature itemModelColumn = itemModelTable.getFeature(mirNAttribute.getName());
							if (itemModelColumn == null) {
								itemModelColumn = new MIRAttribute();
								itemModelColumn.setName(mirNAttribute.getName());

								MIRType type;
								type = new MIRBaseType();
								type.setName("bad types");
								itemConnectionModel.addType(type);

								MIRDerivedType tp = new MIRDerivedType();
								tp.setName("undefined");
								((MIRBaseType) type).addDerivedType(tp);
								itemConnectionModel.addType(tp);
								itemModelColumn.addType(tp);

								itemModelTable.addFeature(itemModelColumn);
							}
						}
					}

				}

				// The output data set is added through createConnectionClassifier, the same as the
				// inputs except for how types are made.
				MIRTransformationDataSet tds = (MIRTransformationDataSet) sql.getOutputTransformationDataSets().first();
				MIRConnectionDataPackage dataPackage = tds.getConnectionDataPackage();
				if (dataPackage != null) {
					createConnectionClassifier(itemConnectionModel, dataPackage.getName(), tds);
				}

			}

		}

		return itemConnectionContent;
	}

	
	/**
	 * Finds or creates the schema and table, then adds any missing columns typed as "undefined".
	 * It reuses a "bad types" base type already in the store model, or adds one the first time.
	 */
	private void createConnectionClassifier(MIRStoreModel itemConnectionModel, String dbSchema, MIRTransformationDataSet tds) {

		MIRDataPackage itemModelSchema = itemConnectionModel.getDataPackage(dbSchema);
		if (itemModelSchema == null) {
			itemModelSchema = new MIRDatabaseSchema();
			itemModelSchema.setName(dbSchema);
			itemConnectionModel.addDataPackage(itemModelSchema);
		}

		MIRClass itemModelTable = null;

		String name = tds.getName();

		MIRNamespaceElement item = itemModelSchema.getNamespaceElement(name);
		if (item == null) {
			itemModelTable = new MIRClass();
			itemModelTable.setName(tds.getName());
			itemModelSchema.addNamespaceElement(itemModelTable);
		} else {
			itemModelTable = (MIRClass) item;
		}

		for (MIRFeature mirNAttribute : (SortedSet<MIRFeature>) (SortedSet) tds.getFeatures()) {
			MIRFeature itemModelColumn = itemModelTable.getFeature(mirNAttribute.getName());
			if (itemModelColumn == null) {
				itemModelColumn = new MIRAttribute();
				itemModelColumn.setName(mirNAttribute.getName());

				MIRType type = null;
				MIRType tp = itemConnectionModel.getType("bad types");
				if(tp!=null && tp instanceof MIRBaseType) 
				{
					type= (MIRBaseType)tp;
				}
				else {
					type = new MIRBaseType();
					type.setName("bad types");
					itemConnectionModel.addType(type);

				}
				MIRDerivedType dt = new MIRDerivedType();
				dt.setName("undefined");
				((MIRBaseType) type).addDerivedType(dt);
				itemConnectionModel.addType(dt);
				itemModelColumn.addType(dt);

				itemModelTable.addFeature(itemModelColumn);
			}
		}
	}


	/**
	 * Finds or creates the named input or output data set of the query and attaches it to a store
	 * connection named after catalogName. The connection is created as source or destination,
	 * whichever role first needs it, and the table is attached once under a connection package
	 * named after the schema.
	 */
	private MIRTransformationDataSet createQueryTable(MIRDiModel model, MIRSqlQuery joinObj, String tableName, String schemaName,
			String catalogName, boolean isSource) {

		MIRTransformationDataSet sourceNClassifier = null;
		if (isSource) {
			sourceNClassifier = joinObj.getInputTransformationDataSet(tableName);
			if (sourceNClassifier == null) {
				sourceNClassifier = new MIRQueryTable();
				joinObj.addInputTransformationDataSet(sourceNClassifier);
			}
		} else {
			sourceNClassifier = joinObj.getOutputTransformationDataSet(tableName);
			if (sourceNClassifier == null) {
				sourceNClassifier = new MIRQueryTable();
				joinObj.addOutputTransformationDataSet(sourceNClassifier);
			}
		}

		sourceNClassifier.setName(tableName);

		// The connection is looked up by the same formatted name that createStoreConnection gives
		// it, so each catalog name yields one connection per model.
		MIRStoreConnection store = model
				.getStoreConnection(MIRConnectionManager.getInstance().getFormattedConnectionName(null, catalogName));
		if (isSource) {
			if (store == null) {
				store = createStoreConnection(model, catalogName);
				model.addSourceStoreConnection(store);
			}
		} else {
			if (store == null) {
				store = createStoreConnection(model, catalogName);
				model.addDestinationStoreConnection(store);
			}
		}
		// Find or create the connection schema
		MIRConnectionPackage connectionSchema = store.getConnectionPackage(schemaName);
		if (connectionSchema == null) {
			connectionSchema = new MIRConnectionPackage();
			connectionSchema.setName(schemaName);
			if (store.getConnectionPackage(schemaName) == null)
				store.addConnectionPackage(connectionSchema);
		}

		// Attach the table to the connection schema
		if (connectionSchema.getClassifier(tableName) == null)
			connectionSchema.addClassifier(sourceNClassifier);
		return sourceNClassifier;
	}

	/**
	 * Names the connection through the connection manager's formatting and sets its database name
	 * to catalog. Callers also add it to the model as source or destination.
	 */
	private MIRStoreConnection createStoreConnection(MIRDiModel model, String catalog) {

		final MIRStoreConnection sourceConnection = new MIRStoreConnection();
		sourceConnection
				.setName(MIRConnectionManager.getInstance().getFormattedConnectionName(null, catalog));
		sourceConnection.setSystemType("UCLINEAGEATALOG");
		sourceConnection.setStoreType((byte) 0);

		model.addStoreConnection(sourceConnection);
		MIRConnectionManager.getInstance().setDatabaseName(sourceConnection, catalog);
		return sourceConnection;
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<MIRStoreContent> getConnectionModelContentsMap() {
		return connectionModelContentsMap;
	}

	/**
	 * In Restore mode ch is null and nothing is closed; disconnect failures are ignored.
	 */
	@Override
	public void close() throws IOException {
		try {
			if (ch != null)
				ch.disconnect(db);
		} catch (MIRException e) {
		}

	}

	/**
	 * For each recorded table, ensures the schema folder and a content with native type SCHEMA,
	 * then attaches the cached model if its file was written. It returns the last table name in
	 * the list, or null, and importSchemaLineage ignores that value.
	 */
	public String loadCachedLineageMetadata(MIRFolder parent, List<String> restoredModels, String schema) throws MIRException {

		String lastEventTime = null;

		try {
			for (String table : restoredModels) {

				MIRFolder contentParent = (MIRFolder) parent.getFolderContent(schema);
				if (contentParent == null) {
					contentParent = new MIRFolder();
					contentParent.setName(schema);
					parent.addFolderContent(contentParent);
				}

				MIRDiDesignContent content = (MIRDiDesignContent) contentParent.getFolderContent(table);
				if (content == null) {
					content = new MIRDiDesignContent();
					content.setName(table);
					content.setNativeType("SCHEMA");
					contentParent.addFolderContent(content);
				}

				MIMBCacheResourceFile xmiResource = cache.getXmiFile("UnityCatalogModel_" + table, new MIRDate(1L));
				if (xmiResource.isWritten()) {

					// The loaded model is saved through the content, detached and marked written,
					// the same save and copy order as in finalizeModel.
					MIRDiModel model = (MIRDiModel) MIRMIXImport.load(xmiResource.getFile());
					content.addModel(model);

					xmiManager.saveModel(content, xmiResource.getFile());
					content.removeModel();

					xmiResource.setWritten();
					xmiManager.copyModel(content, xmiResource.getFile());

					BLIB.DBG_DEBUG.log("Restored lineage model " + table);
				}

			}
			// Not reached after an IOException, which is ignored and leaves the result null.
			lastEventTime = restoredModels.isEmpty() ? null : restoredModels.get(restoredModels.size() - 1);
		} catch (IOException e) {
		}
		return lastEventTime;
	}

}
