/*
 * Describes the generic JDBC import bridge to the bridge framework. It names JdbcImportBridge and
 * its jar dependency, lists the parameters the bridge accepts, builds the bridge specification and
 * reads the user's driver location. The base class receives "generic" when constructed, and the
 * remaining methods answer the framework's queries.
 */
package MITI.bridges.jdbc4.Import.database.jdbc.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcGeneric.MBI_JDBC4GEN;

public class JdbcImportBridgeInterface extends AbstractJdbcBridgeInterface {

    protected String getBridgeClass() {
        // Returned as a type name string rather than a Class object, leaving the framework to load
        // the bridge by name.
        return JdbcImportBridge.class.getTypeName();
    }

    protected String[] getDependencies() {
        return new String[]{"JdbcGeneric.jar"};
    }

    public JdbcImportBridgeInterface() {
        super("generic");
    }


	@Override public Parameters getParameters() {
        // Every parameter uses the default open mode; only the driver class and the URL pass true
        // as the second argument, and createOptions likewise reads just those two with a true
        // flag.
        Parameters parameters = new Parameters();

        parameters.addParameter(MBI_JDBC4GEN.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_DRIVER_CLASS, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_URL_JDBC, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_URL_SENSITIVE_EXTENSION_JDBC, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_CATALOG_GENERIC, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_SCHEMAS_GENERIC, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_TABLES_GENERIC, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_IS_CASE_SENSITIVE_DATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_VIEW_DEFINITION_EXTRACTING_SQL, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_SYNONYM_EXTRACTING_SQL, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_PROCEDURES_EXTRACTING_SQL, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4GEN.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

        return parameters;
    }

    @Override
    public BridgeSpecification getSpecification(String name) throws MIRException {
        // Passing getClass() rather than a fixed class lets a subclass build the specification
        // under its own class.
        return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_JDBC_IMPORT, MBI_JDBC4GEN.prefix(), getClass());
    }

    protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
        // The driver location is resolved here from the MIMB options by parameter id;
        // JdbcImportBridge.createOptions never reads this value itself.
        return options.getOptionValue(MBI_JDBC4GEN.BP_DRIVER_LOCATION.getParameterId(), false);
    }
}
