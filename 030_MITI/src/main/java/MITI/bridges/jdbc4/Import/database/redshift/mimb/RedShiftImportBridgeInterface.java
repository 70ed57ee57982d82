/*
 * Describes the Redshift import bridge to the bridge framework. It names the implementing class
 * and the jars it depends on, declares its parameters and builds its specification from the
 * Redshift message set. It also tells the framework where the JDBC driver comes from: a user-given
 * location or a fixed Maven artifact. The parameter ids declared here are the ones
 * RedShiftImportBridge.createOptions reads.
 */
package MITI.bridges.jdbc4.Import.database.redshift.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter.OpenMode;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.redshift.RedShiftImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcRedShift.MBI_JDBCREDS;

public class RedShiftImportBridgeInterface extends AbstractJdbcBridgeInterface
{
  @Override protected String getBridgeClass()
  {
    return RedShiftImportBridge.class.getTypeName();
  }
  
  @Override protected String[] getDependencies()
  {
   // The PostgreSQL jar is needed because RedShiftImportBridge extends PgSqlImportBridge.
   return new String[] {
           "JdbcRedShift.jar",
           "JdbcGeneric.jar",
           "JdbcPostgreSql.jar"
   };
  }
  
  public RedShiftImportBridgeInterface()
  {
    super("redshift");
  }

  @Override public Parameters getParameters()
  {
    Parameters parameters = new Parameters();
    
    parameters.addParameter(MBI_JDBCREDS.BP_DRIVER_LOCATION, false, null, OpenMode.DEFAULT, false);
    // The second argument is true only for host and port. This matches createOptions, which reads
    // exactly these two with the required flag set.
    parameters.addParameter(MBI_JDBCREDS.BP_HOST,      true,   null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCREDS.BP_PORT,      true,  null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCREDS.BP_DATABASES, false,     null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCREDS.BP_USER,       false,     null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBC4.BP_PASSWORD,   false,     null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCREDS.BP_ACCESS_KEY_ID,       false,     null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCREDS.BP_SECRET_ACCESS_KEY,       false,     null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCREDS.BP_SCHEMAS,     false,     null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBC4.BP_TABLES,      false,     null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS,      false,     null, OpenMode.DEFAULT, false);
    parameters.addParameter(MBI_JDBCREDS.BP_MISCELLANEOUS, false,     null, OpenMode.DEFAULT, false);
    
    return parameters;
  }
  
  @Override  public BridgeSpecification getSpecification(String bridgeName)  throws MIRException
  {
    // The MBI_JDBCREDS prefix ties the specification to the Redshift message set, the same set the
    // parameters above come from.
    return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_JDBCREDSHIFT_IMPORT, MBI_JDBCREDS.prefix(), this.getClass());
  }

  @Override
  protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
    // Read with the required flag false, in line with the optional driver location declared in
    // getParameters.
    return options.getOptionValue(MBI_JDBCREDS.BP_DRIVER_LOCATION.getParameterId(), false);
  }

  @Override
  protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions options)  throws MIRException
  {
    // The artifact coordinate is fixed and does not depend on options.
    return new ArtifactId[]{new ArtifactId("com.amazon.redshift", "redshift-jdbc42", "2.1.0.29")};
  }
}
