package MITI.bridges.jdbc4.Import.database.postgresql.DataQuality;

import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;

/** Data profiling of a PostgreSQL database: the JDBC profiling, whose queries the PostgreSQL importer writes. */
public class PgDataQualityJdbcImport extends DataQualityJdbcImport {
	public PgDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options) {
		super(adapter, options);
	}
}
