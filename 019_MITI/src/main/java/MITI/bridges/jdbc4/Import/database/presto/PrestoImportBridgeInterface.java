/*
 * Describes the Presto import bridge to the bridge framework: the class that runs it, the jars it
 * depends on, the parameters it accepts and their order, and the Maven artifacts for the JDBC
 * driver and a logging binding. The import work itself happens in PrestoImportBridge.
 */
package MITI.bridges.jdbc4.Import.database.presto;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPresto.MBI_JDBCPRESTO;

/**
 * The Presto Bridge Interface class.
 *
 */
public class PrestoImportBridgeInterface extends AbstractJdbcBridgeInterface
{

  @Override
  protected String getBridgeClass()
  {
    // Takes the name from the class object itself, so it follows any rename or move of
    // PrestoImportBridge.
    return PrestoImportBridge.class.getTypeName();
  }

  @Override
  protected String[] getDependencies()
  {
    // Jar names the bridge depends on: the Presto-specific one plus the generic JDBC and file
    // system jars.
    return new String[] {"JdbcPresto.jar", "JdbcGeneric.jar", "FileSystem.jar"};
  }

  public PrestoImportBridgeInterface()
  {
    super(null);
  }

  /**
   * Returns the parameters.
   */
  @Override
  public Parameters getParameters()
  {
    // Parameters are added in display order. Only host and user are flagged as required, matching
    // the two values createOptions reads with the required flag set.
    Parameters p =new Parameters();
    p.addParameter(MBI_JDBCPRESTO.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_PORT, false, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_USER, true, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_CERTIFICATE_STRING, false, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_CERTIFICATE_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_CATALOGS, false, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
    p.addParameter(MBI_JDBCPRESTO.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

    return p;
  }

  /**
   * Returns the Presto bridge specification.
   */
  @Override
  public BridgeSpecification getSpecification(String displayName) throws MIRException
  {
    return MIRModelBridges.buildSpecification(displayName, false, MBLST.BRIDGE_SPEC_JDBCPRESTO_IMPORT, MBI_JDBCPRESTO.prefix(), this.getClass());
  }

  /**
   * Returns Maven artifacts to download.
   */
  @Override
  protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions options) throws MIRException {
    // Maven coordinates of the Presto JDBC driver to download; the options argument is not
    // consulted, so every configuration gets the same driver artifact.
    return new ArtifactId[] {
      new ArtifactId("com.facebook.presto", "presto-jdbc", "0.278")
    };
  }

  @Override
  protected ArtifactId[] getThirdPartyDownloadArtifacts() {
    // slf4j-nop is the SLF4J binding that discards all log output.
    return new ArtifactId[] {
      new ArtifactId("org.slf4j", "slf4j-nop", "2.0.6"),
    };
  }

  @Override
  protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
  {
    // Reads the Driver location parameter as optional and returns it as read, with no path checks
    // here.
    return options.getOptionValue(MBI_JDBCPRESTO.BP_DRIVER_LOCATION.getParameterId(), false);
  }
}
