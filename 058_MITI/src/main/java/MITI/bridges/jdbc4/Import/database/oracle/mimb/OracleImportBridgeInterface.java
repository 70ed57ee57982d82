package MITI.bridges.jdbc4.Import.database.oracle.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter.OpenMode;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.oracle.OracleImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcOracle.MBI_JDBCORCL;

/**
 * Interface class for ORACLE import bridge 
 */
public class OracleImportBridgeInterface extends AbstractJdbcBridgeInterface
{
    /**
     * @return the fully qualified bridge class name
     */
    protected String getBridgeClass()
    {
        // getTypeName() gives the same dotted name as getName() for a top-level, non-array class
        // like this one. Using the class literal rather than a string keeps the name correct when
        // the bridge class is moved or renamed.
        return OracleImportBridge.class.getTypeName();
    }

    /**
     * @return the names of the jar files required by the import bridge beyond the
     *         jar containing this interface class
     */
    protected String[] getDependencies()
    {
        // A bare jar file name, not a path. OracleImportBridge must be loadable from this jar, or
        // from the one holding this interface class.
        return new String[] {"JdbcOracle.jar"};
    }

    /**
     * Create an interface class for the Oracle database
     */
    public OracleImportBridgeInterface()
    {
        // The only place the string "oracle" is supplied. It is passed unchanged to
        // AbstractJdbcBridgeInterface, which decides what it means.
        super("oracle");
    }

    /**
     * @return the specification parameters
     */
    public Parameters getParameters()
    {
        // A new Parameters object is built on every call, so a caller can change the result
        // without affecting later calls.
        Parameters parameters = new Parameters();
        // driver location, connection, selection and miscellaneous parameters of the Oracle import
        parameters.addParameter(MBI_JDBCORCL.BP_DRIVER_LOCATION, false, null, OpenMode.DEFAULT, false);
        // Host, port and service are the only entries that pass true as the second argument. All
        // the others pass false.
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_HOST, true, null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_PORT, true, null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_SERVICE, true, null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_USER, false, null, OpenMode.DEFAULT, false);
        // The password, stored procedure details and index entries use the shared MBI_JDBC4
        // constants, because JdbcOracleImportLiterals defines no text of its own for them.
        parameters.addParameter( MBI_JDBC4.BP_PASSWORD, false, null, OpenMode.DEFAULT,false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_SCHEMAS, false, null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_TABLES, false, null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_MISCELLANEOUS, false, null, OpenMode.DEFAULT, false);
        return parameters;
    }

    /**
     * @param language the language for which to extract the strings
     * @return the specification for this import bridge
     * @throws MIRException if the specification cannot be built
     */
    public BridgeSpecification getSpecification(String language) throws MIRException
    {
        // getClass() returns the runtime class, so a subclass builds its specification against
        // itself rather than this class.
        return MIRModelBridges.buildSpecification(language, false, MBLST.BRIDGE_SPEC_JDBCORACLE_IMPORT, MBI_JDBCORCL.prefix(), getClass());
    }

    /**
     * @param options the options for this bridge
     * @return the user specified location of the driver
     * @throws MIRException if the option cannot be read
     */
    protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
    {
        // This must be the same constant registered first in getParameters(). Reading any other id
        // would ask for an option this bridge never declares.
        return options.getOptionValue(MBI_JDBCORCL.BP_DRIVER_LOCATION.getParameterId(), false);
    }

    /** 
     * @param options the options for this bridge
     * @return the Maven artifacts of the driver to download
     * @throws MIRException if the artifacts cannot be determined
     */
    protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions options) throws MIRException
    {
        // The options are ignored, so every call returns the same single artifact with a fixed
        // version. The arguments follow Maven order (group, artifact, version). Changing the
        // driver version means editing this line.
        return new ArtifactId[] { new ArtifactId("com.oracle.database.jdbc", "ojdbc11", "21.7.0.0") };
    }
}
