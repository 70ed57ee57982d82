package MITI.bridges.jdbc4.Import.database.mysql.DataQuality;

import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Data-quality import for MySQL. It differs from the base only in that the catalog option never
 * changes the connection's catalog.
 */
public class MySqlDataQualityJdbcImport extends DataQualityJdbcImport {

	public MySqlDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options) {
		super(adapter, options);
	}

	/**
	 * In MySql the idea of database is largely synonymous with the idea of catalog 
	 * such catalog switching is unsupported, will be ignored
	 * @param option
	 * @param connection
	 * @throws SQLException
	 */
	@Override
	protected void setCatalog(String option, Connection connection) throws SQLException {		
	}

}
