/*
 * Reads table data from a database over JDBC for data quality sampling. connect loads the driver
 * once, opens a connection and applies the initial settings, which requires the syntax adapter to
 * be a DatabaseImporter. open builds the query for one table, runs it and wraps the result set in
 * ObjectMetadata, whose reader turns rows into string arrays and can count all rows. Callers are
 * expected to connect, open, read until null, close and disconnect; the syntax adapter, connection
 * options and driver-loaded flag are shared by all calls.
 */
package MITI.bridges.jdbc4.Import.DataQuality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.JdbcConnectionHelper;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.dataquality.DataSampler;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/** Implementation of Dta Quality import for JDBC. */
public class DataQualityJdbcImport implements DataQualityImport
{
//------------------------------------------------------------------------
//
//	DATA MEMBERS
//
//------------------------------------------------------------------------

	protected IQuerySyntaxAdapter syntaxAdapter;
	/**
	 * Supplies the driver class name and the settings used to open each new connection.
	 */
	IJDBConnectionOptions connectionOptions;
	/**
	 * Set only after the driver class loads without error, so a failed load is tried again on the
	 * next connect.
	 */
	private boolean isDriverLoaded = false;

//------------------------------------------------------------------------
//
//	CONSTRUCTION
//
//------------------------------------------------------------------------

	/** Class constructor. */
	public DataQualityJdbcImport
		(IQuerySyntaxAdapter syntaxAdapter, IJDBConnectionOptions connectionOptions)
	{
		this.syntaxAdapter = syntaxAdapter;
		this.connectionOptions = connectionOptions;
	}
	
//------------------------------------------------------------------------
//
//	PUBLIC OVERRIDDEN METHODS
//
//------------------------------------------------------------------------
	
	@Override
	public Object connect() throws MIRException
	{
		DataQualityJdbcImport.this.installDriver();

		Connection connection = JdbcConnectionHelper.getNewDatabaseConnectionInstance(this.connectionOptions);

		Connection conn = (Connection) connection;
		BLIB.DBG_DEBUG.log("Applying connection initial settings ...");
		((DatabaseImporter) this.syntaxAdapter).getDatabaseEnvironment().applyInitialSettings(conn);

		return connection;
	}

	@Override
	public void disconnect
		(Object connectionObject)
		throws MIRException
	{
		// The object must be a Connection, as returned by connect, or the cast fails.
		Connection conn = (Connection) connectionObject;
		try
		{
			conn.close();
		}
		catch(SQLException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
	}

	// Set default catalog
	protected void setCatalog
		(
			String defaultCatalogName,
			Connection connection
		)
		throws SQLException
	{
		// A null current catalog also counts as different, so the catalog is set whenever it is
		// unknown or differs.
		String currentCatalog = connection.getCatalog();
		if (currentCatalog == null || !currentCatalog.equals(defaultCatalogName))
		{
			connection.setCatalog(defaultCatalogName);
		}
	}

	@Override
	public ObjectMetadata open
		(
			final String[] objectPath,
			String metadataFilterString,
			Object connectionObject,
			long pageSize,
			String query,
			DataQualityQueryOptions.DataQualityQueryType dataQualityQueryType
		)
		throws MIRException
	{
		ResultSet rs = null;
		Statement stmt = null;

		// Without a connection no query is run and the caller gets null instead of metadata.
		if(connectionObject == null)
		{
			return null;
		}

		Connection connection = (Connection)connectionObject;
		try
		{
			// The last two path elements are taken as schema and table, and a third leading one as
			// catalog, e.g. {"sales","dbo","ORDERS"} sets catalog sales, schema dbo, table ORDERS;
			// the path needs at least two elements.
			if (objectPath.length > 2)
			{
				setCatalog(objectPath[0], connection);
			}
			String schemaName = objectPath[objectPath.length - 2];
			String tableName = objectPath[objectPath.length - 1];
			String buildQueryTabelName = this.syntaxAdapter.buildQueryTableName(schemaName, tableName);
			List<String> buildQueries = null;
			String certainColums = "*";
			// A non-empty custom query wins when the query type is null or CUSTOM; the page size
			// then only sets the fetch size.
			if (query != null && !query.isEmpty()
				&& (dataQualityQueryType == null || dataQualityQueryType == DataQualityQueryOptions.DataQualityQueryType.CUSTOM))
			{
				buildQueries = new LinkedList<>();
				buildQueries.add(0, query);
			}
			else if (pageSize > 0)
			{
				if (dataQualityQueryType == null || dataQualityQueryType == DataQualityQueryOptions.DataQualityQueryType.RANDOM)
				{
					// Random sampling is skipped when the system property mimb.debug.test is
					// "true" in any letter case, which falls back to the plain template.
					if (!Boolean.valueOf(System.getProperty("mimb.debug.test")))
					{
						buildQueries = this.syntaxAdapter.buildQueryRandom(connection, schemaName, tableName, certainColums, pageSize);
					}
				}
				if (buildQueries == null)
				{
					String dataQueryTemplate = pageSize == 0 ? "" : this.syntaxAdapter.getDataQueryTemplate();
					if (dataQueryTemplate == null)
					{
						throw new MIRException("Not implemented Data Query Template.");
					}
					// With pageSize 500 and template "SELECT @columns FROM @from LIMIT
					// @recordsLimit", the result is "SELECT * FROM <table> LIMIT 500".
					dataQueryTemplate = dataQueryTemplate
							.replace("@columns", certainColums)
							.replace("@from", buildQueryTabelName)
							.replace("@recordsLimit", String.valueOf(pageSize));
					buildQueries = new LinkedList<>();
					buildQueries.add(0, dataQueryTemplate);
				}
			}
			else
			{
				buildQueries = new LinkedList<>();
				// A page size of zero or less reads the whole table with no limit.
				String query2 = "SELECT @columns FROM @from".replace("@columns", certainColums).replace("@from", buildQueryTabelName);
				buildQueries.add(0, query2);
			}

			stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// A positive page size is cast to int for the fetch size; otherwise rows are fetched
			// 100000 at a time.
			stmt.setFetchSize(pageSize > 0 ? (int) pageSize : 100000);

			List<String> ignoredSqlStates = null;

			// The first entry is the main query, the second one lists SQL states (separated by ';')
			// on which the following additional queries are tried
			for (int i = 0; i < buildQueries.size(); i++)
			{
				String query2 = buildQueries.get(i);
				if (i == 0)
				{
					if (buildQueries.size() > 1)
					{
						String ignoredState = buildQueries.get(i + 1);
						if (!ignoredState.isEmpty())
						{
							ignoredSqlStates = new ArrayList<>(Arrays.asList(ignoredState.split(";")));
						}
					}
				}
				else if (i != 1)
				{
					BLIB.DBG_DEBUG.log("Running an additional query: " + query2);
				}
				else
				{
					continue;
				}
				try
				{
					rs = stmt.executeQuery(query2);
				}
				catch (SQLException ex1)
				{
					String sqlState = ex1.getSQLState();
					boolean finished = buildQueries.size() == i + 1;
					// A failure is rethrown if it came from the last query, has no SQL state, or
					// its state is not in the listed states.
					if (finished || sqlState == null || !ignoredSqlStates.contains(String.valueOf(sqlState)))
					{
						throw new MIRException(ex1.getMessage(), ex1);
					}
					else
					{
						BLIB.DBG_DEBUG.log("SQLState: " + sqlState + ". An additional query will be run.");
					}
				}
			}

			// Size and field count are passed as zero and the record count as -1.
			return new ObjectMetadata(rs, 0L/*sizeInBytes*/,
				0/*fieldsCount*/, 
				-1/*recordsCount*/,
				new ObjectMetadata.DqTabularReader()
				{
					public String[] read(String[] path, Object keyObj) throws MIRException
					{
						// The key object passed in is used as the result set.
						return DataQualityJdbcImport.this.getNextRecord(path, keyObj);
					};					
					@Override
					public String[] getHeaders(String[] path, Object rs) throws MIRException
					{
						// Headers are built from the path given to open, not the path argument, so
						// the table-name prefix stripped is the opened table's.
						return DataQualityJdbcImport.this.getTableHeaders(objectPath, rs);
					}
					@Override
					public long getCountAll(String[] path, Object connection, Object params) throws MIRException
					{
						long recordsCount = -1;
						// Counts the whole table even when a custom or random query was used to
						// read it.
						String sql = "SELECT COUNT(*) FROM @from".replace("@from", buildQueryTabelName);
						try(Statement stmt = ((Connection)connection).createStatement
								(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							ResultSet rs = stmt.executeQuery(sql))
						{
							ResultSetMetaData rsmd = rs.getMetaData();
							if (rs.next())
							{
								// Returns -1 if the count query yields no row or no column.
								if (rsmd.getColumnCount() < 1)
								{
									return recordsCount;
								}
								recordsCount = rs.getLong(1);
							}
						}
						catch (SQLException e)
						{
							throw new MIRException(e.getMessage(), e);
						}
						return recordsCount;
					}
				}
			);
		}
		catch(SQLException ex)
		{
			throw new MIRException(ex.getMessage(), ex);
		}
	}

	@Override
	public void close
		(
			String[] key,
			Object rs
		)
		throws MIRException
	{
		if(rs == null)
		{
			return;
		}

		ResultSet resultSet = (ResultSet)rs;
		
		try
		{
			// A null result set is a no-op; otherwise closing it ends any further reads from it.
			resultSet.close();
		}
		catch(SQLException ex)
		{
			throw new MIRException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Subclasses can return true so columns of type OTHER are read as strings instead of being
	 * blanked.
	 */
	protected boolean isTypeOtherExeption(final ResultSetMetaData rsm, int column) throws SQLException
	{

		return false;
	}

	@Override
	public String[] getNextRecord
		(
			String[] key,
			Object rs
		)
		throws MIRException
	{
		if(rs == null)
		{
			return null;
		}

		ResultSet resultSet = (ResultSet)rs;
		ResultSetMetaData rsm = null;
		
		try
		{
			rsm = resultSet.getMetaData();
			
			// When no row is left the result set is closed here, so callers stop at the first
			// null.
			boolean rowExists = resultSet.next();
			if(!rowExists)
			{
				resultSet.close();
				return null;
			}
			
			String[] result = new String[rsm.getColumnCount()];

			for(int i = 0; i < result.length; i++)
			{
				String dataAtColumn = null;
				int columnIndex = i+1;

				// Since && binds tighter than ||, the subclass check applies only to OTHER; LOB,
				// XML, binary and object columns become empty strings.
				if(rsm.getColumnType(columnIndex) == java.sql.Types.BLOB
						|| rsm.getColumnType(columnIndex) == java.sql.Types.CLOB
						|| rsm.getColumnType(columnIndex) == java.sql.Types.JAVA_OBJECT
						|| rsm.getColumnType(columnIndex) == java.sql.Types.NCLOB
						|| rsm.getColumnType(columnIndex) == java.sql.Types.OTHER && !isTypeOtherExeption(rsm, columnIndex)
						|| rsm.getColumnType(columnIndex) == java.sql.Types.SQLXML
						|| rsm.getColumnType(columnIndex) == java.sql.Types.VARBINARY)
				{
					dataAtColumn = "";
				}
				else
				{
					// getString returns null for SQL NULL values, so the array can hold nulls.
					dataAtColumn = resultSet.getString(columnIndex);
				}

				result[i] = dataAtColumn;
			}
			
			return result;
			
		}
		catch(Throwable ex)
		{
			// Any Throwable, errors included, is wrapped so callers see only MIRException.
			throw new MIRException(ex.getMessage(), ex);
		}
	}

	@Override
	public DataSampler getDataSampler
		(
			String[] key,
			Object connection,
			Object resultSetObject,
			long bufferSize,
			String tempDir
		)
		throws MIRException
	{
	  // The buffer size is cast to int, and the sampler is stamped with the current time.
	  String[] tableHeaders = getTableHeaders(key, resultSetObject);
	  return new TabularDataSampler((int)bufferSize, new Date(), tableHeaders);
	}

	private String[] getTableHeaders(String[] tableName2, Object resultSetObject) throws MIRException
	{
		ResultSet resultSet = (ResultSet)resultSetObject;
    String[] tableHeaders;
		try
		{
			ResultSetMetaData rsm = resultSet.getMetaData();
			tableHeaders = new String[rsm.getColumnCount()];
			String tableName = tableName2[tableName2.length-1];
			for(int i= 0; i < tableHeaders.length; i++)
			{
				String columnLabel = rsm.getColumnName(i + 1);
				// Removes a leading "table." prefix, e.g. table ORDERS and column "ORDERS.ID" give
				// "ID".
				columnLabel = columnLabel.replaceFirst("^" + tableName + "\\.", "");
				tableHeaders[i] = columnLabel;
			}
		}
		catch (SQLException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
	
    return tableHeaders;
	}

	private void installDriver() throws MIRException
	{
		if(this.isDriverLoaded)
		{
			return;
		}

		try
		{
			// Loading the class lets the driver register itself with DriverManager before a
			// connection is requested.
			Class.forName(this.connectionOptions.getDriverClassName());
		} 
		catch (ClassNotFoundException | NoClassDefFoundError e)
		{
			throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(this.connectionOptions.getDriverClassName()));
		}

		BLIB.DBG_DEBUG.log(String.format("Loaded JDBC driver (%s)", this.connectionOptions.getDriverClassName()));

		this.isDriverLoaded = true;
	}

}
