/*
 * Reads rows from a JDBC table so they can be profiled for data quality. connect loads the driver
 * once per instance and opens a connection. open builds a list of SQL queries: a custom query, a
 * full scan, an adapter-built random sample or a limited template. It runs them on one statement
 * and wraps the resulting ResultSet in ObjectMetadata, together with a reader for rows, headers
 * and a row count. getNextRecord then walks that ResultSet as strings, and close and disconnect
 * release the ResultSet and the connection, in that order.
 */
package MITI.bridges.hive.Import.DataQuality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.hive.Import.database.metadata.connection.JdbcConnectionHelper;
import MITI.bridges.hive.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;
import MITI.dataquality.DataSampler;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DataQualityJdbcImport implements DataQualityImport {
	IQuerySyntaxAdapter syntaxAdapter;
	IJDBConnectionOptions connectionOptions;
	/**
	 * Set only after Class.forName succeeds, so a failed driver load is tried again on the next
	 * connect.
	 */
	private boolean isDriverLoaded = false;

	public DataQualityJdbcImport(IQuerySyntaxAdapter syntaxAdapter, IJDBConnectionOptions connectionOptions) {
		this.syntaxAdapter = syntaxAdapter;
		this.connectionOptions = connectionOptions;
	}

	@Override
	public Object connect() throws MIRException {
		installDriver();
		return JdbcConnectionHelper.getNewDatabaseConnectionInstance(connectionOptions);
	}

	@Override
	public void disconnect(Object connectionHandle) throws MIRException {
		Connection connection = (Connection) connectionHandle;
		try {
			connection.close();
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override
	public ObjectMetadata open(String[] objectPath, String mode, Object connectionHandle, long numRecords, String customQuery, DataQualityQueryOptions.DataQualityQueryType queryType) throws MIRException {
		// A null handle means connect produced no connection, so callers get null rather than an
		// exception.
		if (connectionHandle == null) // Conn unsuccessful
			return null;
		Connection connection = (Connection) connectionHandle;
		List<String> dataQueryTemplates;
		String dataQueryTemplate = "";

        try {
			// The last two path entries are schema and table, so the path needs at least two
			// entries.
			String schemaName = objectPath[objectPath.length - 2];
			// The session schema is switched only for paths longer than two. For a two-entry path
			// the schema name still qualifies the FROM clause.
			if (objectPath.length > 2 && !connection.getSchema().equals(schemaName))
				connection.setSchema(schemaName);

            String tableName = objectPath[objectPath.length - 1];
            String from = syntaxAdapter.buildQueryTableName(schemaName, tableName);

			String columns = "*";
            dataQueryTemplates = null;

            // If CUSTOM query is specified
            if (customQuery != null && !customQuery.isEmpty() && (queryType == null || queryType == DataQualityQueryOptions.DataQualityQueryType.CUSTOM)) {
                dataQueryTemplates = new LinkedList<>();
                dataQueryTemplates.add(0, customQuery );
            }
            else {
                // No record limit - use simple template
                if (numRecords <= 0) {
                    dataQueryTemplate = "SELECT @columns FROM @from";
					dataQueryTemplates = new LinkedList<>();
					dataQueryTemplates.add(0, dataQueryTemplate
							.replace("@columns", columns)
							.replace("@from", from)
					);
                } else { // Random sampling and other templates
                    if(queryType == null || queryType == DataQualityQueryOptions.DataQualityQueryType.RANDOM){
                        // Boolean.valueOf of an unset property is false, so sampling runs unless
                        // the property is set to "true", ignoring case.
                        if (!Boolean.valueOf(System.getProperty("mimb.debug.test"))){ // random sampling is skipped in debug test mode
                            dataQueryTemplates = syntaxAdapter.buildQueryRandom(connection, schemaName, tableName, columns, numRecords);
                        }
                    }
                    // if no dataQueryTemplates - get query by dataQueryTemplate
                    if (dataQueryTemplates == null) {
                        dataQueryTemplate = (numRecords == 0? ""
							: syntaxAdapter.getDataQueryTemplate());
                        if (dataQueryTemplate == null)
                            throw new MIRException("Not implemented Data Query Template.");
                        dataQueryTemplates = new LinkedList<>();
                        // For a template such as "SELECT @columns FROM @from LIMIT @recordsLimit"
                        // with numRecords 500, this gives "SELECT * FROM <from> LIMIT 500".
                        dataQueryTemplates.add(0, dataQueryTemplate
                                .replace("@columns", columns)
                                .replace("@from", from)
                                .replace("@recordsLimit", String.valueOf(numRecords))
                        );
                    }
                }
            }

			Statement statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			// The fetch size matches the record limit, or is 100000 when all rows are read.
			statement.setFetchSize((int)(numRecords > 0 ? numRecords : 100000));

			// The first entry is the main query, the second one lists SQL states on which the following queries are run
			ResultSet rsData = null;
			List<String> sqlStates = null;
			// Entry 0 is the main query, entry 1 a semicolon-separated list of SQL states, and
			// entries from 2 on are fallback queries. A failing query whose state is listed moves
			// on to the next entry.
			for (int i = 0; i < dataQueryTemplates.size(); i++) {
				String dataQueryProcessedTemplate = dataQueryTemplates.get(i);
				if (i == 0) {
					if (dataQueryTemplates.size() > 1) {
						String sqlStatesString = dataQueryTemplates.get(i+1);
						if (!sqlStatesString.isEmpty()) {
							// For example, "S1;S2" gives [S1, S2]. An empty string leaves
							// sqlStates null, so no failure falls through to a fallback.
							sqlStates = new ArrayList<>(Arrays.asList(sqlStatesString.split(";")));
						}
					}
				}
				else if (i == 1) {
					// SQL States string. Already processed.
					continue;
				}
				else {
					// Additional query.
					BLIB.DBG_DEBUG.log("Running an additional query: " + dataQueryProcessedTemplate);
				}
				try {
					rsData = statement.executeQuery(dataQueryProcessedTemplate);
				}
				catch (SQLException ex) {
					String SQLState = ex.getSQLState();
					// A failure on the final entry is always rethrown, since no query remains to
					// try.
					boolean isLastIteration = (dataQueryTemplates.size() == i + 1);
					if (!isLastIteration && SQLState != null && sqlStates != null && sqlStates.contains(String.valueOf(SQLState))) {
						BLIB.DBG_DEBUG.log("SQLState: " + SQLState + ". An additional query will be run.");
						continue;
					}
					throw new MIRException(ex.getMessage(), ex);
				}
			}

			// Wrap the result set for tabular reading
			return new ObjectMetadata(rsData, 0, 0, -1L,
					new ObjectMetadata.DqTabularReader() {
						// Rows are read from the queue handle, which is the ResultSet passed to
						// ObjectMetadata.
						public String[] read(String[] objectPath, Object queueHandle) throws MIRException {
							return getNextRecord(objectPath, queueHandle);
						}
						public String[] getHeaders(String[] headerPath, Object queueHandle) throws MIRException {
							// Uses the objectPath given to open, so the table prefix stripped from
							// headers is that table's name.
							return getTableHeaders(objectPath, queueHandle);
						}

						public long getCountAll(String[] objectPath, Object connectionHandle, Object queueHandle) throws MIRException {
							// Stays -1 when the count query returns no row.
							long count = -1L;
							// Counts the whole table, not the rows of a custom or sampled query.
							String countQuery = "SELECT COUNT(*) FROM @from".replace("@from", from);

							// Uses its own statement, closed by try-with-resources, so the data
							// ResultSet stays open.
							try (	Statement statement = ((Connection) connectionHandle).createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
									ResultSet rsCount = statement.executeQuery(countQuery)
							) {
								ResultSetMetaData metaData = rsCount.getMetaData();
								if (rsCount.next() && metaData.getColumnCount() >= 1) {
									count = rsCount.getLong(1);
								}
							} catch (SQLException ex) {
								throw new MIRException(ex.getMessage(), ex);

							}

							return count;
						}
					});
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override
	public void close(String objectPath[], Object objectHandle) throws MIRException {
		// A null handle is a no-op, matching the null that open returns.
		if (objectHandle == null) // Conn unsuccessful
			return;
		ResultSet rsData = (ResultSet) objectHandle;

		try {
			rsData.close();
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getNextRecord(String objectPath[], Object connectionHandle) throws MIRException {
		// A null handle returns null, which is the same signal as end of data.
		if (connectionHandle == null) // Conn unsuccessful
			return null;

		String rawData[] = null;
		ResultSet rsData = (ResultSet) connectionHandle;
		ResultSetMetaData metaData;

		try {
			// metadata is read before advancing the result set
            metaData = rsData.getMetaData();
			if (rsData.next()) {
				rawData = new String[metaData.getColumnCount()];
				for (int i = 0; i < rawData.length; i++) {
					// LOB, XML, binary, JAVA_OBJECT and OTHER columns give an empty string instead
					// of being read. SQL NULL from getString stays null.
					rawData[i] = metaData.getColumnType(i + 1) == Types.BLOB ||
							metaData.getColumnType(i + 1) == Types.CLOB ||
							metaData.getColumnType(i + 1) == Types.JAVA_OBJECT ||
							metaData.getColumnType(i + 1) == Types.NCLOB ||
							metaData.getColumnType(i + 1) == Types.OTHER ||
							metaData.getColumnType(i + 1) == Types.SQLXML ||
							metaData.getColumnType(i + 1) == Types.VARBINARY? "" : rsData.getString(i + 1);
				}
			} else {
				// End of data closes the ResultSet and returns null.
				rsData.close();
			}
		} catch (Throwable e) {
			throw new MIRException(e.getMessage(), e);
		}

		return (rawData);
	}

	@Override
	public DataSampler getDataSampler(String[] objectPath, Object queueHandle, Object objectHandle, long dqMaxRecords, String mode) throws MIRException {
		String[] tableHeaders = getTableHeaders(objectPath, objectHandle);
		// The record cap is cast to int, and the sampler is stamped with the current time.
		return new TabularDataSampler((int)dqMaxRecords, new Date(), tableHeaders);
	}

	private String[] getTableHeaders(final String[] objectPath, Object connectionHandle) throws MIRException {
		ResultSet rsData = (ResultSet) connectionHandle;
		ResultSetMetaData metaData;

		try {
			metaData = rsData.getMetaData();
			String[] columnNames = new String[metaData.getColumnCount()];
			final String tableName = objectPath[objectPath.length - 1];
			for (int i = 0; i < columnNames.length; i++) {
				// remove table name as a prefix
				columnNames[i] = metaData.getColumnName(i + 1).replaceFirst("^" + tableName + "\\.", "");
			}
			return columnNames;
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	private void installDriver() throws MIRException {
		if (isDriverLoaded) {
			return;
		}
		try {
			// Loading the class runs the driver's static initializer, which registers it with
			// DriverManager.
			Class.forName(this.connectionOptions.getDriverClassName());
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(this.connectionOptions.getDriverClassName()));
		}

		BLIB.DBG_DEBUG.log("Loaded JDBC driver (" + this.connectionOptions.getDriverClassName() + ")");
		isDriverLoaded = true;
	}
}
