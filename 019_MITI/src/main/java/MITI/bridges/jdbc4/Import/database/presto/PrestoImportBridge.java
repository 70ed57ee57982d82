/*
 * Turns the Presto bridge parameters into JDBC import options and supplies the Presto-specific
 * parts of the generic JDBC import. createOptions reads the host, port, user, password,
 * certificate and filter parameters and builds the connection URL through buildJdbcUrl. When a
 * Base64 certificate is given, it writes that certificate to a temporary keystore file and points
 * the driver at it over SSL. Later, the framework asks getDatabaseImporter for a per-catalog
 * importer, checks the catalog list in validateCatalogs and walks catalogs with a catalog-based
 * directory importer.
 */
package MITI.bridges.jdbc4.Import.database.presto;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPresto.MBI_JDBCPRESTO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Set;

/**
 * The Presto Import Bridge.
 *
 */
public class PrestoImportBridge extends ImportBridge implements DualModelImport
{
  /**
   * Holds the importer made by the latest getDatabaseImporter call; each call replaces it.
   */
  private PrestoDatabaseImporter dbImporter = null;

  /**
   * Driver class name handed to ImportOptions together with the built URL.
   */
  private final static String DRIVER = "com.facebook.presto.jdbc.PrestoDriver";

  /**
   * Creates the import options
   */
  @Override
  protected ImportOptions createOptions(BridgeOptions options) throws MIRException
  {
    String serverName=options.getValue(MBI_JDBCPRESTO.BP_HOST, true);
    String port=options.getValue(MBI_JDBCPRESTO.BP_PORT, false);
    String user=options.getValue(MBI_JDBCPRESTO.BP_USER, true);
    String password=options.getValue(MBI_JDBC4.BP_PASSWORD, false);
    String tableNames=options.getValue(MBI_JDBC4.BP_TABLES, false);
    String schemaNames=options.getValue(MBI_JDBCPRESTO.BP_SCHEMAS, false);
    String catalogNames=options.getValue(MBI_JDBCPRESTO.BP_CATALOGS, false);
    String certificateContentAsString = options.getValue(MBI_JDBCPRESTO.BP_CERTIFICATE_STRING);
    String certificatePassword = options.getValue(MBI_JDBCPRESTO.BP_CERTIFICATE_PASSWORD, false);

    String jdbcUrl=  buildJdbcUrl("jdbc:presto://", serverName, ":", port, null, null);

    ImportOptions importOptions = new ImportOptions(DRIVER, jdbcUrl);

    String miscellaneous = options.getValue(MBI_JDBCPRESTO.BP_MISCELLANEOUS, false);

    // Gotta remove the Catalog.
    importOptions.addDriverOption("Catalog", null);
    // Dropping the entry right after adding it leaves no Catalog driver property in the options,
    // so neither the URL nor the properties name a catalog.
    importOptions.getDriverProperties().remove("Catalog");

    // An empty certificate string skips the whole keystore and SSL setup.
    if(!certificateContentAsString.isEmpty())
    {
      try
      {
        // Let's prepare certificate file

        KeyStore keystore = KeyStore.getInstance("PKCS12");
        // The parameter holds the keystore bytes in Base64; malformed text makes the decoder
        // throw, and the catch below wraps that exception.
        byte[] certByte = java.util.Base64.getDecoder().decode(certificateContentAsString);
        // Loading parses the bytes as PKCS12 with the given password, so a wrong password or
        // another format fails here before any file is written.
        keystore.load(new ByteArrayInputStream(certByte), certificatePassword.toCharArray());

        // The driver option takes a keystore path, not bytes, so the loaded keystore is written to
        // a temporary file that stays until the JVM exits.
        File fileCertificate = File.createTempFile("cert-", ".jks");
        fileCertificate.deleteOnExit();

        try (FileOutputStream certificateStream = new FileOutputStream(fileCertificate))
        {
          // Stored with the same password that is passed to the driver as SSLKeyStorePassword
          // below.
          keystore.store(certificateStream, certificatePassword.toCharArray());
        }

        importOptions.addDriverOption("SSL", "true");
        importOptions.addDriverOption("SSLKeyStorePath", fileCertificate.getCanonicalPath());
        importOptions.addDriverOption("SSLKeyStorePassword", certificatePassword);
      }
      catch (Exception e)
      {
        // Any failure while decoding, loading or writing the keystore ends createOptions with a
        // MIRException, so no options are returned.
        throw new MIRException(e);
      }
    }

    importOptions.setUser(user);
    importOptions.setPassword(password);

    importOptions.setCatalogsText(catalogNames);
    importOptions.setSchemasText(schemaNames);
    importOptions.setMiscellaneous(miscellaneous);

    printJdbcUrlConstructedLogMessage(importOptions);
    // The filter is built from the same raw catalog, schema and table texts that were read above.
    importOptions.setFilterParameterParser(createFilter(catalogNames, schemaNames, tableNames));

    return importOptions;
  }

  /**
   * Get if this parameter is schema parameter
   */
  @Override
  protected boolean isSchemaParameter(String parameterName)
  {
    // Exact, case-sensitive match against the Schemas parameter id.
    return parameterName.equals(MBI_JDBCPRESTO.BP_SCHEMAS.getParameterId());
  }

  /**
   * Get if this parameter is catalog parameter
   */
  @Override
  protected boolean isCatalogParameter(String parameterName)
  {
    return parameterName.equals(MBI_JDBCPRESTO.BP_CATALOGS.getParameterId());
  }

  /**
   * Gets the database importer
   */
  @Override
  public  DatabaseImporter getDatabaseImporter(String databaseName) throws MIRException
  {
    // A fresh importer is built on every call from the bridge's stored options.
    this.dbImporter = new PrestoDatabaseImporter(this, options);
    // The requested name serves as both the current catalog and the importer's database name.
    this.dbImporter.setCurrentCatalog(databaseName);

    this.dbImporter.setDbName(databaseName);

    return dbImporter;
  }

  /**
   * Warns when several catalogs are given in single model mode, then validates the catalogs.
   */
  @Override
  public Set<String> validateCatalogs(ImportOptions options, DatabaseImporter importer) throws MIRException
  {
    // With catalogs "db1;db2" and multi-model mode off, the size is 2, so a warning naming the
    // catalog from getCatalog() is logged, and validation still continues in the parent.
    if(options.getCatalogs().size()>1 && !options.isMultiModel())
    {
      MBI_JDBCPRESTO.MSG_SEVERAL_DB_SPECIFIED.log(new Object[] {options.getCatalog()});
    }

    return super.validateCatalogs(options, importer);
  }

  /**
   * Method creates jdbc url for the Presto server
   */
  @Override
  protected String buildJdbcUrl(String urlPrefix, String server, String portPrefix, String port,
                                String instancePrefix, String instanceName)
  {
    StringBuilder sb = new StringBuilder();
    // Trimming first lets a host typed with surrounding spaces still match the jdbc: check and
    // form a clean URL.
    server = server.trim();
    if(server.startsWith("jdbc:"))
    {
      // A full JDBC URL typed into the host field is returned as is, and port and instance are
      // ignored.
      return server;
    }

    // Base
    sb.append(urlPrefix);
    sb.append(server);

    if(portPrefix!=null && port!=null)
    {
      sb.append(portPrefix);
      sb.append(port.trim());
    }

    // The call in createOptions passes null for both, so that call adds no instance part.
    if(instancePrefix!=null && instanceName!=null)
    {
      sb.append(instancePrefix);
      sb.append(instanceName.trim());
    }

    return sb.toString();
  }

  @Override
  protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader)
  {
    // Returns a new catalog-based importer on each call, without using the options or loader
    // passed in.
    return new CatalogBasedDirectoryImporter();
  }
}
