/*
 * Extends the SQL Server bridge interface for the Azure SQL Database variant. It points the
 * framework at its own bridge class and specification. It adds one optional secret access-token
 * parameter to the inherited parameter list. It also appends an authentication library artifact to
 * the parent's driver downloads.
 */
package MITI.bridges.jdbc4.Import.database.azure.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.azure.MicrosoftAzureSqlDatabaseImportBridge;
import MITI.bridges.jdbc4.Import.database.sqlserver.mimb.SqlServerImportBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MicrosoftAzureSqlDatabaseImportBridgeInterface extends SqlServerImportBridgeInterface {
  @Override
  protected String getBridgeClass() {
    return MicrosoftAzureSqlDatabaseImportBridge.class.getTypeName();
  }

  @Override
  public Parameters getParameters() {
    // Starts from the parent's full parameter set, so the token parameter is added after every SQL
    // Server parameter; it is optional (false) and has no default.
    Parameters parameters = super.getParameters();
    parameters.addParameter(
      MBI_JDBCMSQL.BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE,
      false,
      null,
      Parameter.OpenMode.DEFAULT,
      false);
    return parameters;
  }

  @Override
  public BridgeSpecification getSpecification(String imageName) throws MIRException {
    return MIRModelBridges.buildSpecification(imageName, false, MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT, MBI_JDBCMSQL.prefix(), this.getClass());
  }

  @Override
  protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions options) throws MIRException {
    ArtifactId[] parentArtifacts = super.getDriverDownloadArtifacts(options);
    // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before adding;
    // the parent's artifacts keep their order and the new one goes last.
    List<ArtifactId> artifactIds = new ArrayList<>(Arrays.asList(parentArtifacts));
    artifactIds.add(new ArtifactId("com.microsoft.azure", "msal4j", "1.13.3"));
    ArtifactId[] downloadArray = new ArtifactId[artifactIds.size()];
    return artifactIds.toArray(downloadArray);
  }
}
