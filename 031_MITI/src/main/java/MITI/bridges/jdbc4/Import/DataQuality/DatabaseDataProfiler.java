/*
 * Profiles sampled table data for every database schema in the model. Each non-TYPE classifier
 * that has no "DataQuality" property becomes a task holding one or more SQL texts built through
 * the syntax adapter, and the tasks are dealt round-robin to a fixed set of worker tasks run on a
 * thread pool. Each worker opens its own connection, runs each table's queries in order, feeds
 * every row's column strings to that table's profiler, and closes the profiler when the read ends.
 * A shared limit controller cancels unfinished tasks when a timer fires or the total loaded string
 * length reaches the volume limit, and a connection-class SQL error sets a flag that makes workers
 * skip their remaining tables.
 */
package MITI.bridges.jdbc4.Import.DataQuality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityOptions;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.JdbcConnectionHelper;
import MITI.dataquality.DataAnalyzerType;
import MITI.dataquality.DataQualityException;
import MITI.dataquality.MIRDataProfiler;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRStoreModel;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The `DatabaseDataProfiler` class is responsible for profiling data within a database. <br/>
 * It processes database schemas, builds data queries, and initiates profiling tasks.
 */
public class DatabaseDataProfiler {

	private MIRStoreModel model;
	/**
	 * Overwritten by adjustMaxThreads, so after one profiling run it holds the adjusted thread
	 * count rather than the constructor value.
	 */
	private int maxThreadsDefault;
	private DatabaseEnvironmentImporter database;
	private IQuerySyntaxAdapter syntaxAdapter;
	private DataQualityBridgeOptions profileOptions;
	/**
	 * Row cap per table taken from the options; zero means no cap, and then buildDataQuery emits a
	 * plain SELECT and the row loop never stops early on count.
	 */
	private long requestedRecordsCount = 0;
	/**
	 * Set through processCriticalException by any worker; every worker checks it before each
	 * query, and setDataProfilingStatistic reads it after all workers end.
	 */
	private boolean isCriticalErrorOccured;
	private boolean isIgnoreSamplesLoadingErrors;

	/**
	 * Used to describe profiler task with additional fields controlling the progress
	 */
	class ProfilingTaskData{
		private MIRDataProfiler profiler;
		private String tableName;
		/**
		 * Element 0 is the main query; when there are more elements, element 1 holds
		 * semicolon-separated SQL state codes and the later elements are fallback queries tried in
		 * order by SqlSyncTask.
		 */
		private List<String> queryTexts;
		private int processedRecords;
		/**
		 * Set from the limit controller, which runs on the timer thread or on a worker, and polled
		 * by the owning worker before each query and between rows.
		 */
		private boolean isCanceled = false;
		private boolean isCompleted;
		private MIRClassifier classifier;

		public ProfilingTaskData(MIRClassifier classifier, List<String> queryTexts, DataQualityOptions options)
		{
			// The sampler keeps at most the configured sampling row count, and an empty analyzer
			// type array is passed.
			profiler = new MIRDataProfiler(options, new TabularDataSampler(options.getSamplingRowCount()), new DataAnalyzerType[0]);
			profiler.setClassifier(classifier);
			profiler.initPropertyTypes(classifier.getFeatureByPosition());
			this.queryTexts = queryTexts;
			this.classifier = classifier;
		}

		List<String> getQueryTexts()
		{
			return this.queryTexts;
		}
		public MIRDataProfiler getProfiler()
		{
			return profiler;
		}
		public void setProcessedRecords(int processedRecords)
		{
			this.processedRecords = processedRecords;
		}
		public int getProcessedRecords()
		{
			return processedRecords;
		}
		public void setTableName(String val)
		{
			this.tableName = val;
		}
		public String getTableName()
		{
			return this.tableName;
		}
		public void cancel()
		{
			this.isCanceled = true;
		}
		public boolean isCanceled()
		{
			return this.isCanceled;
		}
		public void setCompleted()
		{
			isCompleted = true;
			// Dropping the profiler here means getProfiler returns null for a completed task, so
			// it must not be profiled again.
			profiler = null;
		}
		public boolean isCompleted()
		{
			return isCompleted;
		}
		public MIRClassifier getClassifier()
		{
			return classifier;
		}
	}

	/**
	 * Controls processing limits - elapsed time and bytes threshold.
	 */
	public class ProfilingTaskLimitController extends TimerTask
	{
		/**
		 * Sum of string lengths (characters, not encoded bytes) reported by all workers through
		 * updateVolumeSize.
		 */
		private long totalBytesCount;
		/**
		 * Zero disables the volume check in updateVolumeSize.
		 */
		private long bytesCountLimit = 0;
		private List<ProfilingTaskData> tasks;

		public ProfilingTaskLimitController(List<ProfilingTaskData> tasks, long bytesCountLimit)
		{
			this.tasks = tasks;
			this.bytesCountLimit = bytesCountLimit;
		}

		@Override
		public void run()
		{
			// Fires once, when the Timer scheduled in setDataProfilingStatistic reaches the time
			// limit.
			shutdown("elapsed time");
		}

		/**
		 * @return true if the data volume limit has not yet been reached</br>
		 * false otherwise
		 */
		public synchronized boolean updateVolumeSize(long val)
		{
			// Synchronized because every worker reports into this one total. Example: limit 1000,
			// total 990, a value of length 15 gives 1005 ≥ 1000, so all unfinished tasks are
			// cancelled and false is returned.
			this.totalBytesCount += val;
			if (bytesCountLimit != 0 && totalBytesCount >= bytesCountLimit)
			{
				shutdown("data volume");
				return false;
			}
			return true;
		}

		private void shutdown(String reason)
		{
			BLIB.DBG_DEBUG.log(String.format("Initiaded Profiling Data shutdown process due to %s limitation", reason));
			// Only the flag is set; workers notice it before their next query or at the next row.
			for (ProfilingTaskData task : tasks)
				if (!task.isCompleted())
					task.cancel();
		}

		public long getBytesCount()
		{
			return totalBytesCount;
		}
	}

	/**
	 * Constructs a new `DatabaseDataProfiler` instance.
	 *
	 * @param database                        The `DatabaseEnvironmentImporter` instance representing the source database.
	 * @param model                           The `MIRStoreModel` instance representing the current model context.
	 * @param maxThreadsDefault               The maximum number of threads available by the system.
	 * @param syntaxAdapter                   The `IQuerySyntaxAdapter` instance for building and adapting SQL statements.
	 * @param profileOptions                  The `DataQualityBridgeOptions` instance specifying how the data will be profileed.
	 * @param isIgnoreSamplesLoadingErrors    The `boolean` indicates whether samples loading errors should be ignored.
	 */
	public DatabaseDataProfiler(DatabaseEnvironmentImporter database, MIRStoreModel model, int maxThreadsDefault,
			IQuerySyntaxAdapter syntaxAdapter, DataQualityBridgeOptions profileOptions, boolean isIgnoreSamplesLoadingErrors)
	{
		super();
		this.model = model;
		this.database = database;
		this.maxThreadsDefault = maxThreadsDefault;
		this.syntaxAdapter = syntaxAdapter;
		this.profileOptions = profileOptions;
		// Captured once here; both query building and the per-row cap read this copy.
		this.requestedRecordsCount = profileOptions.getProfilingRowCount();
		this.isIgnoreSamplesLoadingErrors = isIgnoreSamplesLoadingErrors;
	}

	/**
	 * Get all data classifiers (excluding types) from namespace. 
	 * @param schema the database schema to scan
	 * @return set of classifiers whose native type is not TYPE
	 */
	protected Set<MIRClassifier> getProfilingClassifiers(MIRDatabaseSchema schema) {
		// The linked set keeps the schema's element order and drops duplicates.
		Set<MIRClassifier> profilingClassifiers = new LinkedHashSet<>();
		for (MIRNamespaceElement namespaceElement : schema.getNamespaceElements()) {
			// TYPEs are ignored
			if (namespaceElement.getNativeType().equalsIgnoreCase("TYPE"))
				continue;
			if (namespaceElement instanceof MIRClassifier) {
				profilingClassifiers.add((MIRClassifier) namespaceElement);
			}
		}
		return profilingClassifiers;
	}

	/**
	 * Main API for profiling data. Run profiling for all database schemas of the model.
	 *
	 * @throws MIRException if an error occurs during profiling.
	 */
	public void setDataProfilingStatistic() throws MIRException
	{
		List<ProfilingTaskData> tasks = new ArrayList<>();
		for (MIRDataPackage mirDataPackage : model.getDataPackages())
		{
			if (mirDataPackage instanceof MIRDatabaseSchema)
			{
				MIRDatabaseSchema schema = (MIRDatabaseSchema)mirDataPackage;
				Set<MIRClassifier> profilingClassifiers = getProfilingClassifiers(schema);
				for (MIRClassifier classifier : profilingClassifiers)
				{
					// Classifiers that already carry profile data are skipped, so a repeated run
					// does not profile them again.
					if (classifier.getPropertyValue("DataQuality") == null)
					{
						// Returns null when every column is filtered out or is not an attribute,
						// and such tables get no task.
						ProfilingTaskData taskData = buildDataQuery(classifier);
						if (taskData != null)
							tasks.add(taskData);
					}
					else BLIB.DBG_DEBUG.log(String.format("Table '%s' already has profile data.", classifier.getName()));
				}
			}
		}
		
		int totalTables = tasks.size();
		if (totalTables == 0) {
			BLIB.DBG_DEBUG.log("Can not setup data profiling tasks. Please verify data profiling options");
			return;
		}

		// Example: a default of 8 threads with 3 tables gives 3 threads; a default of 0 gives 1.
		int maxThreads = adjustMaxThreads(totalTables);
		SimpleThreadPool threadPool = new SimpleThreadPool("dataquality", maxThreads);
		
		// A volume limit of zero disables the byte check; the controller still serves as the timer
		// task.
		ProfilingTaskLimitController limitController = new ProfilingTaskLimitController(tasks, profileOptions.getProfilingVolumeLimit());
		int timeLimit = profileOptions.getProfilingTimeLimit();
		Timer limitLimitTimer = null;
		if (timeLimit > 0) 
		{
			BLIB.DBG_DEBUG.log("Configured thread time limit to " + timeLimit + " seconds");
			limitLimitTimer = new Timer();
			// The limit is in seconds; for example 30 becomes a 30000 ms delay.
			limitLimitTimer.schedule(limitController, timeLimit * 1000);
		}
		
		BLIB.DBG_DEBUG.log("Initialized " + (maxThreads) + " working threads for " + totalTables + " tasks");
		
		// adjustMaxThreads maps only zero to one, so a negative default reaches this check.
		if (maxThreads < 1)
			throw new IllegalStateException("Can't get max threads number");
		List<SqlSyncTask> sqlTasks = new ArrayList<SqlSyncTask>();
		// One SqlSyncTask per thread; each runs its assigned tables sequentially on its own
		// connection.
		for (int i = 0; i < maxThreads; i++)
			sqlTasks.add(new SqlSyncTask(limitController));
		
		Iterator<SqlSyncTask> tasksIerator = sqlTasks.iterator();
		// Round-robin assignment: with 5 tables and 2 workers, worker A gets tables 1, 3, 5 and
		// worker B gets 2 and 4.
		for (ProfilingTaskData task : tasks)
		{
			if (!tasksIerator.hasNext())
				tasksIerator = sqlTasks.iterator();
			tasksIerator.next().addTaskData(task);
		}
		
		for (SqlSyncTask syncTask : sqlTasks)
		{
			BLIB.DBG_DEBUG.log(String.format("Submitted parallel task for %d queries",syncTask.getTaskCount()));
			threadPool.submit(syncTask);
		}
		BLIB.DBG_DEBUG.log("Waiting for " + sqlTasks.size() + " threads");
		
		// The logging around this call treats close as the point where all submitted workers have
		// finished.
		threadPool.close();
		
		BLIB.DBG_DEBUG.log("All threads were finished");
		if (limitLimitTimer != null) {
			// Cancelling stops a pending time limit from firing after the work is done; purge
			// drops the cancelled task from the timer queue.
			limitLimitTimer.cancel();
			limitLimitTimer.purge();
		}
		BLIB.DBG_DEBUG.log("All limit controllers were closed");
		// Incomplete tasks are those cancelled, never reached, or skipped after a critical error.
		long notProcessedCount = tasks.stream().filter(w -> !w.isCompleted()).count();
		String notProcessedStatus = "";
		if (notProcessedCount > 0) 
			notProcessedStatus = String.format("%d tables was not processed", notProcessedCount);
		
		BLIB.DBG_DEBUG.log(String.format("Loaded profile data for %d database tables. %s", totalTables,  notProcessedStatus));
		
		if (isCriticalErrorOccured && isIgnoreSamplesLoadingErrors)
			throw new MIRException("Data samples loading failed");
	}

	protected String getSchemaName(MIRClassifier classifier)
	{
		// The schema name is the name of the classifier's parent element.
		return classifier.getParent().getName();
	}

	protected String getClassifierName(MIRClassifier classifier)
	{
		return classifier.getName();
	}

	protected List<MIRFeature> getClassifierFeatures(MIRClassifier classifier)
	{
		return classifier.getFeatureByPosition();
	}


	/**
	 * Builds the column list from unfiltered attribute columns and wraps it in a random-sample
	 * query from the adapter, the adapter's template, or a plain SELECT when no row cap is set.
	 */
	private ProfilingTaskData buildDataQuery(MIRClassifier classifier) throws MIRException {
		StringBuilder sb = new StringBuilder();
		String schemaName = getSchemaName(classifier);
		String classifierName = getClassifierName(classifier);
		
		for (MIRFeature mbs_feature : getClassifierFeatures(classifier)) {
			String columnName = mbs_feature.getName();

			if (!(mbs_feature instanceof MIRAttribute) && !(mbs_feature instanceof MIRSQLViewAttribute))
				continue;

			if (profileOptions.schemaFilter.isFiltered(schemaName, classifierName, columnName))
				continue;

			// Each column is appended with a trailing ", ", and the last one is stripped below;
			// for example A and B give "A, B".
			sb.append(buildQueryColumnName(schemaName, classifierName, columnName)).append(", ");
		}

		if (sb.length() == 0)
			return null;
		// Profile-all mode selects "*", but a task is still built only if at least one column
		// survived the filters above.
		String columns = profileOptions.isProfileAllObjects() ? "*" : sb.toString().replaceFirst(", $", "");
		String fromObject = buildQueryTableName(schemaName, classifierName);
		List<String> queryTexts = null;
		if (requestedRecordsCount > 0) {
			// When the system property mimb.debug.test is "true", the random query is skipped and
			// the template path below is used.
			if (!Boolean.valueOf(System.getProperty("mimb.debug.test")))
				queryTexts = syntaxAdapter.buildQueryRandom(database.getDbConnection(), schemaName, classifierName, columns, requestedRecordsCount);
			// A null result from buildQueryRandom falls back to the adapter's single template
			// query.
			if (queryTexts == null) {
				String rowCount = requestedRecordsCount > 0 ? String.valueOf(requestedRecordsCount)
						: "100000";
				String queryTemplate = syntaxAdapter.getDataQueryTemplate();
					if (queryTemplate != null) {
						// apply default configuration
						queryTexts = new LinkedList<>();
						// The template's @columns, @from and @recordsLimit placeholders are
						// replaced with the column list, quoted table name and row cap.
						queryTexts.add(0, queryTemplate.replace("@columns", columns)
							.replace("@from", fromObject)
							.replace("@recordsLimit", rowCount));
					}
			}
		} else {
			// With no row cap, a single unrestricted SELECT is used.
			queryTexts = new LinkedList<>();
			queryTexts.add(0, "SELECT @columns FROM @from".replace("@columns", columns)
				.replace("@from", fromObject));
		}
		ProfilingTaskData taskData = new ProfilingTaskData(classifier, queryTexts, profileOptions);
		taskData.setTableName(fromObject);
		return taskData;
	}

	private String buildQueryTableName(String schemaName, String classifierName) {
		return syntaxAdapter.buildQueryTableName(schemaName, classifierName);
	}

	private String buildQueryColumnName(String schemaName, String clsName, String colmnName) {
		return syntaxAdapter.buildQueryColumnName(schemaName, clsName, colmnName);
	}

	/**
	 * Clamps the thread count to at least one and at most the number of tables, storing the result
	 * in the field.
	 */
	private int adjustMaxThreads(int classifiersCount) {
		if (maxThreadsDefault == 0)
			maxThreadsDefault = 1;
		else if (maxThreadsDefault > classifiersCount)
			maxThreadsDefault = classifiersCount;

		return maxThreadsDefault;
	}

	public class SqlSyncTask extends SimpleTask
	{

		/**
		 * JDBC fetch size hint, 10000 by default or the row cap when smaller; for example a cap of
		 * 500 gives 500.
		 */
		private int MaxFetchRecords = 10_000;
		/**
		 * Tables assigned to this worker by the round-robin loop; cleared when the worker
		 * finishes.
		 */
		private List<ProfilingTaskData> queries = new ArrayList<>();
		private ProfilingTaskLimitController limitController;

		public SqlSyncTask(ProfilingTaskLimitController limitController)
		{
			this.limitController = limitController;

			if (requestedRecordsCount > 0 && requestedRecordsCount < MaxFetchRecords)
				MaxFetchRecords = (int)(requestedRecordsCount);
		}
		public int getTaskCount()
		{
			return queries.size();
		}

		public void addTaskData(ProfilingTaskData profilingTaskData)
		{
			queries.add(profilingTaskData);
		}

		@Override
		public Boolean internalCall() throws Exception {
			if(requestedRecordsCount > 0)
				BLIB.DBG_DEBUG.log("Configured thread records limit to " + requestedRecordsCount + " records");

			String threadID = getThreadName();
			
			BLIB.DBG_DEBUG.log("Started '" + threadID + "' for " + queries.size() + " tables");
			// Each worker opens its own connection and applies the environment's initial settings
			// to it, so statements are never shared between threads.
			Connection conn = JdbcConnectionHelper.getNewDatabaseConnectionInstance(database.getConnectionOptions());

			BLIB.DBG_DEBUG.log("Applying connection initial settings ...");
			((DatabaseImporter)syntaxAdapter).getDatabaseEnvironment().applyInitialSettings(conn);


			for (ProfilingTaskData taskData : queries)
			{
				List<String> nextStateCodes = null;
				String status = "true";
				List<String> queryTexts = taskData.getQueryTexts();
				for (int i = 0; i < queryTexts.size(); i++)
				{
					// The last query gets no fallback, so loadTableRecords reports any SQL error
					// on it instead of returning its state.
					boolean isLastQuery = queryTexts.size() == i+1;
					String query = queryTexts.get(i);
					if (i == 0)
					{
						if (queryTexts.size() > 1)
						{
							// Example: texts [Q0, "X1;X2", Q2] give the codes X1 and X2; Q0 runs
							// first, and if it fails with X1 the loop moves on, skips element 1
							// and runs Q2.
							String stateCodesData = queryTexts.get(i+1);
							if (!stateCodesData.isEmpty())
							{
								String[] sqlConstraintArray = stateCodesData.split(";");
								nextStateCodes = new ArrayList<>(Arrays.asList(sqlConstraintArray));
							}
						}
					}
					else // additional queries
					{
						if (i == 1) // element 1 holds the SQL state codes
							continue;
						BLIB.DBG_DEBUG.log("Running an additional query: " + query);
					}

					// The result is "true" when the table is done, "false" when the task was
					// cancelled or a critical error was flagged, or an SQL state code that asks
					// for the next query.
					status = loadTableRecords(threadID, conn, taskData, query, nextStateCodes, isLastQuery);

					if (status.equals("false"))
						break;
					// Stops after a finished table, or when there are no fallback codes to act on.
					if (status.equals("true") || nextStateCodes == null || nextStateCodes.size() == 0)
						break;
				}
				// A "false" result abandons this worker's remaining tables too, leaving them
				// incomplete.
				if (status.equals("false"))
					break;
			}
			
			queries.clear();
			conn.close();
			
			BLIB.DBG_DEBUG.log("Finished '" + threadID + "'");
			return true;
		}

		/**
		 * Runs one query for a table, streaming rows into the profiler; returns "true", "false",
		 * or a listed SQL state that triggers the next fallback query.
		 */
		private String loadTableRecords(String threadID, Connection conn, ProfilingTaskData taskData, String query, List<String> nextStateCodes, boolean isLastQuery)
		{
			String result = "false";
			if (taskData.isCanceled())
			{
				BLIB.DBG_DEBUG.log(String.format("Canceled %s.", taskData.getTableName()));
				return result;
			}

			if (isCriticalErrorOccured)
			{
				BLIB.DBG_DEBUG.log(String.format("Canceled task '%s' due to critical exception.", taskData.getTableName()));
				return result;
			}

			MIRDataProfiler lProfiler = taskData.getProfiler();
			Statement stmt = null;
			ResultSet rs = null;
			int totalRows = 0;
			try {
				// A forward-only, read-only statement lets the driver stream rows in fetch-size
				// batches.
				stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				stmt.setFetchSize(MaxFetchRecords);

				rs = stmt.executeQuery(query);

				ResultSetMetaData mdata = rs.getMetaData();
				int colsCount = mdata.getColumnCount();
								
				String[] params = new String[colsCount];
				// Column-to-feature mapping must be set before the first analyze call; an unknown
				// column throws and is handled by the Throwable catch below.
				setProfilerFeatures(taskData.getClassifier(), lProfiler, mdata);
								
				while (rs.next()) 
				{
					// The row cap applies here as well, even when the query itself does not limit
					// rows.
					if (requestedRecordsCount != 0 && totalRows >= requestedRecordsCount)
						break;
					
					if (taskData.isCanceled())
						break;
					
					for (int i = 0; i < colsCount; i++) 
					{
						String param;
						// LOB, XML, binary and object columns are passed as empty strings rather
						// than read, so they add nothing to the volume total.
						if (mdata.getColumnType(i + 1) == Types.BLOB
								|| mdata.getColumnType(i + 1) == Types.CLOB
								|| mdata.getColumnType(i + 1) == Types.JAVA_OBJECT
								|| mdata.getColumnType(i + 1) == Types.NCLOB
								|| mdata.getColumnType(i + 1) == Types.OTHER
								|| mdata.getColumnType(i + 1) == Types.SQLXML
								|| mdata.getColumnType(i + 1) == Types.VARBINARY)
							param = "";
						else
							param = rs.getString(i + 1);
							
						params[i] = param;
						// Reaching the volume limit cancels the tasks, so the row loop stops at
						// its next cancel check.
						if (param != null && !limitController.updateVolumeSize(param.length()))
							break;
					}
					lProfiler.analyze(params);
					totalRows++;
				}
			}
			catch (SQLException ex)
			{
				String SQLState = ex.getSQLState();
				// A fallback is taken only when this is not the last query and the driver's state
				// appears in the parsed code list.
				if (!isLastQuery && SQLState != null && nextStateCodes.contains(String.valueOf(SQLState))) 
				{
					BLIB.DBG_DEBUG.log("SQLState: " + SQLState + ". An additional query will be run.");
					return SQLState;
				}
				else 
				{
					MBI_JDBC4.ERR_PROFILER_SAMPLES_FAILED.log(taskData.getTableName());
					processError(ex, query);
					// SQL states of class "08" are connection exceptions in the SQL standard, so
					// all workers are told to stop further queries.
					if (SQLState != null && SQLState.startsWith("08"))
					{
						processCriticalException();
					}
				}
			}
			catch (Throwable ex) {
				// Other errors, such as an unmatched result column, are only logged.
				processError(ex, query);				
			}
			finally 
			{
				// Result set and statement are closed even after a failure, with close errors only
				// logged.
				if (rs != null) {
					try { rs.close(); } catch (SQLException ex) { processError(ex, query); }
				}
				if (stmt != null) {
					try { stmt.close(); } catch (SQLException ex) { processError(ex, query); }
				}
			}
			taskData.setProcessedRecords(totalRows);
			
			// A cancelled task keeps its profiler unclosed and is not marked completed, so it
			// counts as not processed.
			if (taskData.isCanceled()) 
			{
				BLIB.DBG_DEBUG.log(String.format("Interrupted %s - processed %d rows (Total loaded - %d bytes).", threadID, totalRows, limitController.getBytesCount()));
				return "false";
			}
			BLIB.DBG_DEBUG.log(String.format("Finished %s - processed %d rows (Total loaded - %d bytes).", threadID, totalRows, limitController.getBytesCount()));
			try 
			{
				// Closing the profiler ends analysis for this table; a failure is logged with its
				// full cause chain and the task is still marked completed.
				lProfiler.close();
			}
			catch (DataQualityException ex) 
			{
				MBI_JDBC4.ERR_PROFILER_FAILED.log(taskData.tableName);
				StringBuilder spreader = new StringBuilder();
				// Walks the cause chain, appending each exception's class, message and stack
				// frames.
				Throwable e = ex;
				while(e != null){
					spreader.append((spreader.length() > 0 ? "caused by: " : "") + e.getClass().getSimpleName() + " ");
					spreader.append("'" + e.getMessage() + "'\n Stack Trace:");
					for( StackTraceElement stackTrace: e.getStackTrace()){
						spreader.append(stackTrace.toString() + "\n");
					}

				e = e.getCause();
				}
				BLIB.DBG_DEBUG.log("Data Profilier failed with Errror: " + spreader.toString());
			}

			taskData.setCompleted();
			
			return "true";
		}

		/**
		 * Maps the result set columns to the classifier features and sets them on the profiler.
		 *
		 * @param classifier The classifier owning the profiled columns.
		 * @param profiler The profiler receiving the features.
		 * @param mdata The metadata of the query result set.
		 *
		 * @throws SQLException If a database access error occurs.
		 */
		private void setProfilerFeatures(MIRClassifier classifier,
										  MIRDataProfiler profiler, ResultSetMetaData mdata) throws SQLException {

			int colsCount = mdata.getColumnCount();
			MIRFeature[] profilingFeatures = new MIRFeature[colsCount];
			for (int i = 0; i < colsCount; i++)
			{
				String fullName = mdata.getColumnName(i + 1);
				// Removes a leading "ClassifierName." prefix from the reported column name; for
				// example "ORDERS.ID" for classifier ORDERS becomes "ID".
				String featureName = fullName.replaceFirst("^" + classifier.getName() + "\\.", "");
				MIRFeature mf = classifier.getFeature(featureName);
				if (mf == null)
					throw new IllegalArgumentException("Profiling column '" + featureName + "' is not found in classifier " + classifier.getPath());
				profilingFeatures[i] = mf;
			}
			profiler.setFeatures(profilingFeatures);
		}

		private void processError(Throwable t, String sql)
		{
			// Logs the failing SQL text, the message and the stack trace.
			BLIB.DBG_DEBUG.log("Failed profiling data query " + sql);
			BLIB.DBG_DEBUG.log(t.getMessage());
			BLIB.DBG_DEBUG.log(t, "SQL error");
		}

		private String getThreadName()
		{
			// The greedy pattern drops everything up to the last "thread"; for example
			// "pool-dataquality-thread-2" becomes "thread-2".
			return Thread.currentThread().getName().replaceFirst(
					"^.*thread", "thread");
		}
	}

	/**
	 * Sets the flag that makes workers skip the queries they have not yet started.
	 */
	public synchronized void processCriticalException()
	{
		isCriticalErrorOccured = true;
	}
}
