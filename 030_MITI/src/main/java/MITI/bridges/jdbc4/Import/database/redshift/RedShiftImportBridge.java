/*
 * Turns the user's bridge parameters into Redshift import options and connection URLs, reusing the
 * PostgreSQL bridge's machinery for everything not overridden here. createOptions reads the
 * parameters, builds a URL that always points at DEFAULT_DATABASE, and passes the Databases text
 * on as catalog names. Later, getDatabaseImporter selects each catalog through the "database"
 * driver option. The database importer is built on the first call and kept in the inherited
 * dbImporter field, so later calls only switch its catalog. The remaining overrides supply the
 * Redshift directory importer, the data quality importer and the database to browse by default.
 */
package MITI.bridges.jdbc4.Import.database.redshift;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.bridges.jdbc4.Import.database.redshift.DataQuality.RedShiftDataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.database.redshift.metadata.RedShiftDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.redshift.mimb.RedShiftImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcRedShift.MBI_JDBCREDS;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.SQLException;

public class RedShiftImportBridge extends PgSqlImportBridge implements DualModelImport
{
  /** The driver option name used to specify the database name for JDBC connection. */
  protected static final String DRIVER_OPTION_NAME = "database";
  public static final String DEFAULT_DATABASE = "dev";
  
  /**
   * Creates import options from bridge options.
   * 
   * @param options Bridge options.
   */
  @Override protected ImportOptions createOptions(BridgeOptions options)  throws MIRException
  {
    // Extract bridge parameters.
    String host = options.getValue(MBI_JDBCREDS.BP_HOST, true);
    String port = options.getValue(MBI_JDBCREDS.BP_PORT, true);
    String databases = options.getValue(MBI_JDBCREDS.BP_DATABASES, false);
    String user = options.getValue(MBI_JDBCREDS.BP_USER, false);
    String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
    String schemas = options.getValue(MBI_JDBCREDS.BP_SCHEMAS, false);
    String accessKeyId  = options.getValue(MBI_JDBCREDS.BP_ACCESS_KEY_ID, false);
    String secretAccessKey = options.getValue(MBI_JDBCREDS.BP_SECRET_ACCESS_KEY, false);
    String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
    String miscellaneous = options.getValue(MBI_JDBCREDS.BP_MISCELLANEOUS, false);
    
    // Create JDBC connection string.
    String jdbcUrl = getJdbcUrl(host, port, DEFAULT_DATABASE, accessKeyId, secretAccessKey); 
    
    // Create import options.
    RedShiftImportOptions redShiftOptions = new RedShiftImportOptions("com.amazon.redshift.jdbc42.Driver", jdbcUrl, accessKeyId  , secretAccessKey);
    initCommonOptions(redShiftOptions, options);
    
    // Set driver options.
    redShiftOptions.setCatalogsText(databases);
    redShiftOptions.setSchemasText(schemas);
    redShiftOptions.setUser(user);
    redShiftOptions.setPassword(password);
    redShiftOptions.setDriverOptionDbName(DRIVER_OPTION_NAME);
    
    redShiftOptions.setIsLoadSequences(false);
    redShiftOptions.setIsLoadTriggers(false);
    
    // Set advanced options
    redShiftOptions.setFilterParameterParser(createFilter(databases, schemas, tables));
    
    // Set miscellaneous options
    redShiftOptions.setMiscellaneous(miscellaneous);
    
    printJdbcUrlConstructedLogMessage(redShiftOptions);
    
    return redShiftOptions;
  }  
  
  public String getJdbcUrl(String host, String port, String database) throws MIRException
  {
    // Passing null keys means this overload never takes the IAM branch.
    return getJdbcUrl(host, port, database, null, null);
  }
  
  public String getJdbcUrl(String host, String port, String database, String accessKeyId, String secretAccessKey) throws MIRException
  {
    String jdbcUrl;
    if (accessKeyId != null && !accessKeyId.isEmpty() && secretAccessKey != null && !secretAccessKey.isEmpty())
    {
      // IAM authentication with access keys.
      jdbcUrl =  (host.toUpperCase().startsWith("jdbc:".toUpperCase())) ? host : "jdbc:redshift:iam://" + host + ":" + port + "/" + (database != null ? encodeDatabaseName(database) : "") + "?AccessKeyID=" + accessKeyId + "&SecretAccessKey=" + secretAccessKey;
    }
    else
    {
      jdbcUrl = buildJdbcUrl("jdbc:redshift://", host, ":", port, "/", encodeDatabaseName(database));
      
      // When host is not a full URL and no database is given, a trailing "/" is appended. This
      // "jdbc:" test is case-sensitive, unlike the one in the IAM branch.
      if (!host.startsWith("jdbc:") && (database == null || database.isEmpty())) jdbcUrl += "/";
    }
    
    return jdbcUrl;
  }
  
  public DatabaseImporter getDatabaseImporter(String catalog) throws MIRException
  {
    if (dbImporter == null)
    {
      // The catalog is added to options before the environment importer is constructed from them,
      // so that importer sees it.
      options.addDriverOption(DRIVER_OPTION_NAME, catalog);
      DatabaseEnvironmentImporter importer;
     try
     {
       importer = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection);
     }
     catch (SQLException e)
     {
       // The SQLException is reported as a MIRException carrying the connection string and the
       // driver's message. The original exception is not attached as a cause.
       BLIB.DBG_DEBUG.log("Can not load database version.");
      throw new MIRException((MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage())));
     }
     dbImporter = new RedShiftDatabaseImporter(this, options, importer);
    }
    else
    {
      // Once created, the importer is reused and only retargeted, so options passed on a later
      // call have no effect on it.
      dbImporter.setCatalog(catalog, DRIVER_OPTION_NAME);
    }
    return dbImporter;
  }
  
  /** Returns true if it is schema parameter. */
  @Override protected boolean isSchemaParameter(String parameterName)
  {
    // Only the Redshift Schemas parameter id counts as a schema parameter here.
    return parameterName.equals(MBI_JDBCREDS.BP_SCHEMAS.getParameterId());
  }

  @Override
  protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader)
  {
    // Both options and loader are ignored.
    return new RedShiftCatalogBasedDirectoryImporter();
  }

  @Override protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options)
  {
    return new RedShiftDataQualityJdbcImport(adapter, options);
  }

  @Override protected String getBrowseDefaultDatabase()
  {
    // Matches the database that createOptions puts in the URL.
    return DEFAULT_DATABASE;
  }
}
