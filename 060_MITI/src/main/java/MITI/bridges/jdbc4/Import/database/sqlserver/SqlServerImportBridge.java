/*
 * Turns the SQL Server bridge options into connection settings and picks a metadata importer that
 * matches the server version. createOptions reads host, port, instance, credentials, the database,
 * schema and table filters and the miscellaneous text, then builds the JDBC URL and driver
 * options; with no user it falls back to integrated security. getDatabaseImporter connects once,
 * reads the server's major version and caches the matching importer in dbImporter; later calls
 * only switch its catalog through the database driver option. The remaining methods plug SQL
 * Server specific pieces (model processor, directory importer, catalog check, SSL detection) into
 * the inherited ImportBridge flow.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.javabridge.SocksProxyUtil;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServer2005DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServer2008DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServerDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServerOldDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.mimb.SqlServerImportOptions;
import MITI.bridges.jdbc4.Import.database.sqlserver.mir.SqlServerModelProcessor;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.SQLException;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SqlServerImportBridge extends ImportBridge implements DualModelImport {
  /**
   * Driver option key that carries the catalog name; both the first connection and later catalog
   * switches use it.
   */
  protected static final String DRIVER_OPTION_NAME = "database";

  public static final String DEFAULT_DATABASE = "master";
  /**
   * Created lazily by getDatabaseImporter and then reused for every later catalog.
   */
  protected DatabaseImporter dbImporter = null;

  protected ImportOptions createOptions(BridgeOptions bOpt) throws MIRException {
    String host = bOpt.getValue(MBI_JDBCMSQL.BP_MSSQL_HOST, false);
    String port = bOpt.getValue(MBI_JDBCMSQL.BP_MSSQL_PORT, false);
    // An empty port falls back to 1433.
    if (port.isEmpty()) port = "1433";
    String instance = bOpt.getValue(MBI_JDBCMSQL.BP_MSSQL_SERVICE, false);
    String user = bOpt.getValue(MBI_JDBCMSQL.BP_MSSQL_USER, false);
    String password = bOpt.getValue(MBI_JDBC4.BP_PASSWORD, false);
    String databases = bOpt.getValue(MBI_JDBCMSQL.BP_MSSQL_DATABASES, false);
    String schemas = bOpt.getValue(MBI_JDBCMSQL.BP_MSSQL_SCHEMAS, false);
    String tables = bOpt.getValue(MBI_JDBC4.BP_TABLES, false);
    String miscellaneous = bOpt.getValue(MBI_JDBCMSQL.BP_MISCELLANEOUS, false);
    // When an instance name is given, null is passed in place of the port, so the URL parts carry
    // no port and the instance is sent later as the instanceName driver option.
    String url = buildJdbcUrl("jdbc:sqlserver://", host, ":", instance.isEmpty() ? port : null, null, null);
    if (!isProvidedFullQualifiedURL) {
      // a URL built from the parameters has encryption turned off
      url += ";encrypt=false";
    }

    SqlServerImportOptions options = new SqlServerImportOptions("com.microsoft.sqlserver.jdbc.SQLServerDriver", url);
    initCommonOptions(options, bOpt);
    SocksProxyUtil.configureSocksProxy(bOpt, MBI_JDBCMSQL.BP_MISCELLANEOUS);

    if (!instance.isEmpty()) {
      options.addDriverOption("instanceName", instance);
    }
    // An empty user means no credentials are set, and the password is only applied together with a
    // user; otherwise integrated security is requested.
    if (!user.isEmpty()) {
      options.setUser(user);
      options.setPassword(password);
    }
    else {
      setIntegratedSecurity(options);
    }
    options.setCatalogsText(databases);
    options.setSchemasText(schemas);
    options.setDriverOptionDbName(DRIVER_OPTION_NAME);

    // The filter is built from the same raw database, schema and table texts that were stored on
    // the options above.
    options.setFilterParameterParser(createFilter(databases, schemas, tables));
    options.setMiscellaneous(miscellaneous);
    printJdbcUrlConstructedLogMessage(options);
    return options;
  }

  protected void setIntegratedSecurity(SqlServerImportOptions options) {
    // A connection string that already mentions integratedSecurity is left untouched, so a value
    // the user wrote there is not joined by a second option.
    if (!options.getConnectionString().contains("integratedSecurity")) {
      BLIB.DBG_DEBUG.log("Detected Integrated security mode. Set integratedSecurity=true.");
      options.addDriverOption("integratedSecurity", "true");
    }
  }

  /**
   * Tells the shared code which parameter holds the schema filter, matched by exact id.
   */
  protected boolean isSchemaParameter(String parameterId) {
    return parameterId.equals(MBI_JDBCMSQL.BP_MSSQL_SCHEMAS.getParameterId());
  }

  /**
   * Return the database-specific importer for this import.
   */
  public DatabaseImporter getDatabaseImporter(String catalog) throws MIRException {
    // Only the first call opens a connection; the catalog is set as the database driver option
    // first, so the version probe connects to that catalog.
    if (dbImporter == null) {
      options.addDriverOption(DRIVER_OPTION_NAME, catalog);
      DatabaseEnvironmentImporter dei = null;
      try {
        // If the probe fails, the failure is logged and rethrown as an MIRException carrying the
        // connection string and the driver's message.
        dei = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection);
      }
      catch (SQLException e) {
        BLIB.DBG_DEBUG.log("Can not load database verion.");
        throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage()));
      }

      // Thresholds are checked from highest to lowest and the first match wins: a major version of
      // 10 skips the first branch and builds SqlServer2008DatabaseImporter, and anything below 9
      // gets the oldest importer. Only the newest importer is built without the environment
      // importer.
      if (dei.getDatabaseMajorVersion() >= 11) {
        dbImporter = new SqlServerDatabaseImporter(this, options);
        BLIB.DBG_DEBUG.log("Created 201x compatible instance.");
      }
      else if (dei.getDatabaseMajorVersion() >= 10) {
        dbImporter = new SqlServer2008DatabaseImporter(this, options, dei);
        BLIB.DBG_DEBUG.log("Created 2008 compatible instance.");
      }
      else if (dei.getDatabaseMajorVersion() >= 9) {
        dbImporter = new SqlServer2005DatabaseImporter(this, options, dei);
        BLIB.DBG_DEBUG.log("Created 2005 compatible instance.");
      }
      else {
        dbImporter = new SqlServerOldDatabaseImporter(this, options, dei);
        BLIB.DBG_DEBUG.log("Created 2000 compatible instance.");
      }
    }
    else {
      // Later calls reuse the cached importer and only point it at the new catalog; the server
      // version is not probed again.
      dbImporter.setCatalog(catalog, DRIVER_OPTION_NAME);
    }
    return dbImporter;
  }

  @Override
  public Set<String> validateCatalogs(ImportOptions options, DatabaseImporter dbImporter) throws MIRException {
    // More than one database without multi-model mode only logs a message listing them joined by
    // "; "; the parent validateCatalogs still decides the result.
    if (options.getCatalogs().size() > 1 && !options.isMultiModel()) {
      String catalogs = options.getCatalogs().stream().map(s -> s).collect(Collectors.joining("; "));
      MBI_JDBCMSQL.MSG_SEVERAL_DB_SPECIFIED.log(catalogs);
    }
    return super.validateCatalogs(options, dbImporter);
  }

  @Override
  protected ModelProcessor getSingleModelProcessor(ImportOptions options) {
    return new SqlServerModelProcessor(options);
  }

  @Override
  protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader streamingLoader) {
    return new SqlServerDirectoryImporter();
  }

  /**
   * MULTILINE affects only ^ and $, which this pattern does not use, so "." still stops at line
   * breaks and matches() needs the whole text on one line. For example, "x;encrypt = true"
   * matches, but "encrypt=True" does not, because matching is case sensitive.
   */
  private static final Pattern patternSSL = Pattern.compile(".*encrypt\\s*=\\s*true.*", Pattern.MULTILINE);

  protected boolean getSSLOption(String connectionString) {
    return patternSSL.matcher(connectionString).matches();
  }
}
