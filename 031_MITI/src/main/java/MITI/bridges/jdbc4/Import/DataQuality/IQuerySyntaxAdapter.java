package MITI.bridges.jdbc4.Import.DataQuality;

import java.sql.Connection;
import java.util.List;

import MITI.MIRException;

/** How a database writes the queries that read data for profiling. */
public interface IQuerySyntaxAdapter {
	/** The table's name as a query writes it, quoted as the database needs. */
	String buildQueryTableName(String schemaName, String tableName);

	String buildQueryColumnName(String schemaName, String tableName, String columnName);

	/**
	 * The queries that read a random sample of the table's rows: the query first, then the SQL
	 * states (separated by ';') after which the next queries are tried; null when the database
	 * has none.
	 */
	List<String> buildQueryRandom(Connection connection, String schemaName, String tableName, String columns, long limit) throws MIRException;

	/** The query that reads the first rows, with @columns, @from and @recordsLimit to fill in; null when the database has none. */
	String getDataQueryTemplate();
}
