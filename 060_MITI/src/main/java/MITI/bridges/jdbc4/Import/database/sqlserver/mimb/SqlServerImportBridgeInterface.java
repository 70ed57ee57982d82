/*
 * Describes the SQL Server import bridge to the bridge framework: which bridge class and jar to
 * load, which parameters it accepts, its specification and which driver artifacts to fetch.
 * Subclasses such as the Azure variant build on its parameter list. Driver artifacts are chosen
 * from the running Java version. When the host value requests integrated security, the machine's
 * bitness decides which native authentication library is added.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;
import MITI.util.VersionNumber;

import java.util.ArrayList;

public class SqlServerImportBridgeInterface extends AbstractJdbcBridgeInterface {

  @Override
  protected String getBridgeClass() {
    return SqlServerImportBridge.class.getTypeName();
  }
  @Override
  protected String[] getDependencies() {
    return new String[]{"JdbcSqlServer.jar"};
  }

  public SqlServerImportBridgeInterface() {
    super("mssql");
  }

  public Parameters getParameters() {
    // Builds a fresh set on each call; only the host is required (true), and every other entry is
    // optional with no default. Entries added by subclasses follow these in order.
    Parameters parameters = new Parameters();
    parameters.addParameter(MBI_JDBCMSQL.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCMSQL.BP_MSSQL_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCMSQL.BP_MSSQL_PORT, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCMSQL.BP_MSSQL_SERVICE, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCMSQL.BP_MSSQL_USER, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCMSQL.BP_MSSQL_DATABASES, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCMSQL.BP_MSSQL_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCMSQL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
    return parameters;
  }

  @Override
  public BridgeSpecification getSpecification(String imageName) throws MIRException {
    return MIRModelBridges.buildSpecification(imageName, false, MBLST.BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT, MBI_JDBCMSQL.prefix(), this.getClass());
  }

  @Override
  protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
    // The user-supplied driver location is read from its own SQL Server parameter.
    return options.getOptionValue(MBI_JDBCMSQL.BP_DRIVER_LOCATION.getParameterId(), false);
  }

  @Override
  protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions options) throws MIRException {
    ArrayList<ArtifactId> artifactIdList = new ArrayList<>();
    // A Java 8 runtime reports java.version as 1.8.x, so major 1 and minor 8 select the jre8
    // build; any other parsed version, such as 17.0.2, gets the jre11 build.
    VersionNumber version = VersionNumber.parse(System.getProperty("java.version"));
    if (version.getMajor() == 1 && version.getMinor() == 8) {
      artifactIdList.add(new ArtifactId("com.microsoft.sqlserver", "mssql-jdbc", "12.8.1.jre8"));
    }
    else {
      artifactIdList.add(new ArtifactId("com.microsoft.sqlserver", "mssql-jdbc", "12.8.1.jre11"));
    }
    // The host parameter is inspected as a connection string; the check ignores case but needs
    // "integratedsecurity=true" written with no spaces around "=".
    String connectionString = options.getOptionValue(MBI_JDBCMSQL.BP_MSSQL_HOST.getParameterId(), false);
    if (connectionString.toLowerCase().contains("integratedsecurity=true")) {
      boolean x64 = false;
      // On Windows, a 64-bit system is detected by the presence of the ProgramFiles(x86)
      // environment variable; elsewhere, by "64" appearing in os.arch, as in amd64 or aarch64.
      if (System.getProperty("os.name").contains("Windows")) {
        x64 = (System.getenv("ProgramFiles(x86)") != null);
      }
      else {
        x64 = System.getProperty("os.arch").indexOf("64") != -1;
      }
      if (x64) {
        artifactIdList.add(new ArtifactId("com.microsoft.sqlserver", "mssql-jdbc_auth", "12.8.1.x64", ArtifactId.Type.DLL));
      }
      else {
        artifactIdList.add(new ArtifactId("com.microsoft.sqlserver", "mssql-jdbc_auth", "12.8.1.x86", ArtifactId.Type.DLL));
      }
    }
    // Passing an empty array lets toArray allocate a new array of the right size.
    return artifactIdList.toArray(new ArtifactId[]{});
  }
}
