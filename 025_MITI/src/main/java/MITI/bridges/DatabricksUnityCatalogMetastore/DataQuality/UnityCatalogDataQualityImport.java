/*
 * Profiles Unity Catalog tables over JDBC. connect loads the driver class and opens a connection
 * whose properties depend on the chosen AuthMech. open runs either the given query or a SELECT *
 * over the quoted path, and wraps the ResultSet in an ObjectMetadata whose reader returns one row
 * of strings per call. The Connection that connect returns is what open and disconnect cast back.
 * The ResultSet made by open is the cursor that close and getDataSampler cast back, so
 * getDataSampler needs a cursor that is still open to read its headers.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.DataQuality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.DataSampler;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

/**
 * Reads the rows of the tables being profiled through the workspace's JDBC driver: a connection
 * signed in with the access token, then SELECT * FROM `catalog`.`schema`.`table` for each table.
 */
public class UnityCatalogDataQualityImport implements DataQualityImport {
	/** The driver's AuthMech codes: 3 for a user name ("token") and password, 11 for an OAuth access token. */
	public enum AuthMech {
		UserNameAndPassword(3), OAuth_2_0(11);

		private final int code;

		AuthMech(int code) {
			this.code = code;
		}

		public int getAuthMechCode() {
			return code;
		}
	}

	private final String url;
	private final String httpPath;
	private final String password;
	private final String driverClassName;
	private final AuthMech authMech;

	public UnityCatalogDataQualityImport(String url, String httpPath, String password, String driverClassName, AuthMech authMech) {
		this.url = url;
		this.httpPath = httpPath;
		this.password = password;
		this.driverClassName = driverClassName;
		this.authMech = authMech;
	}

	@Override
	public Object connect() throws MIRException {
		try {
			// Loading the class by name lets DriverManager find the driver before getConnection; a
			// missing class, or one that fails to define, becomes a bridge error naming the class.
			Class.forName(driverClassName);
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			throw new MIRException(MBI_UCMETA.DRIVERLOAD_FAILED.getMessage(driverClassName));
		}
		Properties props = new Properties();
		props.put("httpPath", httpPath);
		props.put("ssl", "1");
		// SSL is always asked for, and AuthMech carries the enum's code, 3 or 11.
		props.put("AuthMech", String.valueOf(authMech.getAuthMechCode()));
		// With OAuth the token is sent as the access token; otherwise it is the password of the
		// fixed user name "token" over HTTP transport.
		if (authMech == AuthMech.OAuth_2_0) {
			props.put("Auth_AccessToken", password);
			props.put("Auth_Flow", "0");
		} else {
			props.put("transportMode", "http");
			props.put("UID", "token");
			props.put("PWD", password);
		}
		MBI_UCMETA.CONNECTING.log();
		try {
			Connection connection = DriverManager.getConnection(url, props);
			MBI_UCMETA.CONNECTED.log();
			return connection;
		} catch (SQLException e) {
			throw new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
		}
	}

	@Override
	public void disconnect(Object connection) throws MIRException {
		try {
			((Connection) connection).close();
			MBI_UCMETA.DISCONNECTED.log();
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override
	public ObjectMetadata open(String[] path, String nativeType, Object connection, long rowLimit, String query, DataQualityQueryOptions.DataQualityQueryType queryType) throws MIRException {
		StringBuilder sql = new StringBuilder();
		// A non-empty query runs exactly as given, with no row limit added; a null or empty one
		// makes the statement be built from the path.
		if (query != null && !query.isEmpty()) {
			sql.append(query);
		} else {
			sql.append("SELECT * FROM ");
			for (int i = 0; i < path.length; i++) {
				// Each part is wrapped in backticks, any backtick inside is doubled, and the parts
				// are joined by dots: {"main","sales","orders"} gives `main`.`sales`.`orders`.
				sql.append(i > 0 ? "." : "").append('`').append(path[i].replace("`", "``")).append('`');
			}
			// A limit of zero or less adds no LIMIT, so every row is read.
			if (rowLimit > 0) {
				sql.append(" LIMIT ").append(rowLimit);
			}
		}
		try {
			Statement statement = ((Connection) connection).createStatement();
			ResultSet rows = statement.executeQuery(sql.toString());
			return new ObjectMetadata(rows, 0, 0, 0, new ObjectMetadata.DqTabularReader() {
				public String[] read(String[] objectPath, Object cursor) throws MIRException {
					try {
						// Null marks the end of the rows; each call moves the shared cursor one
						// row on.
						if (!rows.next()) {
							return null;
						}
						String[] values = new String[rows.getMetaData().getColumnCount()];
						for (int i = 0; i < values.length; i++) {
							// JDBC numbers columns from 1, so item i of the array holds column
							// i+1; every value is read as a string, and an SQL NULL stays null.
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
					// No count query is run; -1 is returned in place of a total.
					return -1;
				}
			});
		} catch (SQLException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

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
		if (cursor != null) {
			// The statement is reached through the result set, and closing a JDBC statement also
			// closes its result set; a null cursor is skipped.
			try {
				((ResultSet) cursor).getStatement().close();
			} catch (SQLException e) {
				throw new MIRException(e.getMessage(), e);
			}
		}
	}

	@Override
	public DataSampler getDataSampler(String[] path, Object connection, Object cursor, long limit, String query) throws MIRException {
		// The limit is narrowed to int, and the sampler's headers are the column names of the open
		// cursor.
		return new TabularDataSampler((int) limit, new Date(), headers((ResultSet) cursor));
	}
}
