/*
 * Describes the DB2 import bridge to the bridge framework: which class implements it, which jar it
 * needs, which parameters it takes and in what order, and how its JDBC driver is found. The driver
 * comes either from a user path stored in the driver location parameter or from fixed Maven
 * coordinates that can be downloaded. The parameter keys declared here are the ones
 * Db2ImportBridge later reads back through BridgeOptions.
 */
package MITI.bridges.jdbc4.Import.database.db2.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.db2.Db2ImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcDb2.MBI_JDBC4_DB2;

public class Db2ImportBridgeInterface extends AbstractJdbcBridgeInterface {

    @Override
    protected String getBridgeClass() {
        // getTypeName gives the fully qualified name as a string, here
        // MITI.bridges.jdbc4.Import.database.db2.Db2ImportBridge.
        return Db2ImportBridge.class.getTypeName();
    }

    @Override
    protected String[] getDependencies() {
        return new String[] { "JdbcDb2.jar" };
    }

    public Db2ImportBridgeInterface() {
        super("db2");
    }

    public Parameters getParameters() {
        // Parameters are added in display order. Host and database are the only two added with
        // true as the second argument. Driver location, stored procedure details and import
        // indexes are not read directly in Db2ImportBridge.createOptions.
        Parameters parameters = new Parameters();
        parameters.addParameter(MBI_JDBC4_DB2.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4_DB2.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4_DB2.BP_PORT, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4_DB2.BP_DATABASE_NAME, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4_DB2.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4_DB2.BP_DB2_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4_DB2.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
        return parameters;
    }

    public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
        // The specification combines the given bridge name, the DB2 spec literal key, the DB2
        // message prefix and this class.
        return MIRModelBridges.buildSpecification(
                bridgeName,
                false,
                MBLST.BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT,
                MBI_JDBC4_DB2.prefix(),
                this.getClass());
    }

    @Override
    protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
        // Gives back the raw value of the DB2 driver location parameter, which is empty unless the
        // user set one.
        return options.getOptionValue(MBI_JDBC4_DB2.BP_DRIVER_LOCATION.getParameterId(), false);
    }

    @Override
    protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions options) throws MIRException {
        // These coordinates are fixed: group com.ibm.db2 and artifact jcc. The options argument is
        // not read.
        return new ArtifactId[] { new ArtifactId("com.ibm.db2", "jcc", "11.5.7.0") };
    }
}
