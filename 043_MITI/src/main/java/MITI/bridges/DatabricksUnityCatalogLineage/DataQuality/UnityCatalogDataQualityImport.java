/*
 * Profiles tables through JDBC. connect and disconnect go through the helper. open runs one query
 * per table and wraps the result set in an ObjectMetadata whose reader returns one row of strings
 * per call. close closes the statement behind that result set, and getDataSampler reads column
 * names from the same result set, so it needs it still open.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.DataQuality;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogLineage.Jdbc.JdbcConnectionHelper;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.DataSampler;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;
import MITI.dataquality.TabularDataSampler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

/**
 * Reads the rows of the tables being profiled through the workspace's JDBC driver, connected by the
 * connection helper: SELECT * FROM `catalog`.`schema`.`table` (or the query given) for each table.
 */
public class UnityCatalogDataQualityImport implements DataQualityImport {
	/**
	 * Built once from the constructor's settings and used for every connect and disconnect.
	 */
	private final JdbcConnectionHelper helper;

	public UnityCatalogDataQualityImport(String url, String httpPath, String password, String driverClassName, JdbcConnectionHelper.AuthMech authMech) {
		helper = new JdbcConnectionHelper(url, httpPath, password, driverClassName, authMech);
	}

	@Override
	public Object connect() throws MIRException {
		return helper.getConnection();
	}

	@Override
	public void disconnect(Object connection) throws MIRException {
		helper.disconnect(connection);
	}

	@Override
	public ObjectMetadata open(String[] path, String nativeType, Object connection, long rowLimit, String query, DataQualityQueryOptions.DataQualityQueryType queryType) throws MIRException {
		StringBuilder sql = new StringBuilder();
		// A non-empty query is run as given, and the row limit is not applied to it.
		if (query != null && !query.isEmpty()) {
			sql.append(query);
		} else {
			sql.append("SELECT * FROM ");
			for (int i = 0; i < path.length; i++) {
				// Each path part is quoted in backticks with inner backticks doubled: the path
				// {"main","sales","o`rders"} gives SELECT * FROM `main`.`sales`.`o``rders`.
				sql.append(i > 0 ? "." : "").append('`').append(path[i].replace("`", "``")).append('`');
			}
			// A rowLimit of 0 or less reads all rows.
			if (rowLimit > 0) {
				sql.append(" LIMIT ").append(rowLimit);
			}
		}
		try {
			// The statement stays open here with its result set until close is called.
			ResultSet rows = ((Connection) connection).createStatement().executeQuery(sql.toString());
			// The result set goes in as the cursor that close and getDataSampler later cast back
			// to ResultSet.
			return new ObjectMetadata(rows, 0, 0, 0, new ObjectMetadata.DqTabularReader() {
				public String[] read(String[] objectPath, Object cursor) throws MIRException {
					try {
						// Null tells the caller that the rows are used up.
						if (!rows.next()) {
							return null;
						}
						// Values are read as strings in column order, with SQL NULL as null; the
						// column count is read again for each row.
						String[] values = new String[rows.getMetaData().getColumnCount()];
						for (int i = 0; i < values.length; i++) {
							values[i] = rows.getString(i + 1);
						}
						return values;
					} catch (SQLException e) {
						throw new MIRException(e.getMessage(), e);
					}
				}

				public String[] getHeaders(String[] objectPath, Object cursor) throws MIRException {
					return headers(rows);
				}

				public long getCountAll(String[] objectPath, Object connection, Object cursor) {
					// No count query is run, so -1 is returned for every table.
					return -1;
				}
			});
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	/**
	 * Column names, in order, from the result set's metadata; an SQLException is rethrown as
	 * MIRException.
	 */
	private static String[] headers(ResultSet rows) throws MIRException {
		try {
			ResultSetMetaData metaData = rows.getMetaData();
			String[] names = new String[metaData.getColumnCount()];
			for (int i = 0; i < names.length; i++) {
				names[i] = metaData.getColumnName(i + 1);
			}
			return names;
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override
	public void close(String[] path, Object cursor) throws MIRException {
		// A null cursor means there is nothing to close; closing the statement also closes its
		// result set.
		if (cursor != null) {
			try {
				((ResultSet) cursor).getStatement().close();
			} catch (SQLException e) {
				throw new MIRException(e.getMessage(), e);
			}
		}
	}

	@Override
	public DataSampler getDataSampler(String[] path, Object connection, Object cursor, long limit, String query) throws MIRException {
		// The sampler gets the limit as an int, the current time and the result set's column
		// names.
		return new TabularDataSampler((int) limit, new Date(), headers((ResultSet) cursor));
	}
}
