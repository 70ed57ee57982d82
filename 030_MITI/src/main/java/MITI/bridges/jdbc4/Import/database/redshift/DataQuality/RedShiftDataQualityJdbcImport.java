package MITI.bridges.jdbc4.Import.database.redshift.DataQuality;

import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.postgresql.DataQuality.PgDataQualityJdbcImport;

/** Data profiling of a Redshift database: the PostgreSQL profiling, whose queries the Redshift importer writes. */
public class RedShiftDataQualityJdbcImport extends PgDataQualityJdbcImport
{
  public RedShiftDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options)
  {
    super(adapter, options);
  }
}
