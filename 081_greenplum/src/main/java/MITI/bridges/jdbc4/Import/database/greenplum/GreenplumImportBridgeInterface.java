/*
 * Describes the Greenplum import bridge to the bridge framework through the overrides of
 * AbstractJdbcBridgeInterface: the class that runs the import, the jars it needs, the parameters
 * it accepts and the specification built from its message literals. Unlike the Netezza interface,
 * it takes no driver location from the options.
 */
package MITI.bridges.jdbc4.Import.database.greenplum;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcGreenplum.MBI_JDBCGPLM;

/** What the program calls of the Greenplum import: its parameters, its specification, and GreenplumImportBridge to run. */
public class GreenplumImportBridgeInterface extends AbstractJdbcBridgeInterface {
	public GreenplumImportBridgeInterface() {
		// The superclass gets null here, where the Netezza interface passes "netezza"; what this
		// argument selects is up to AbstractJdbcBridgeInterface.
		super(null);
	}

	@Override
	protected String getBridgeClass() {
		// Returned as a type name string, not as a Class object.
		return GreenplumImportBridge.class.getTypeName();
	}

	@Override
	protected String[] getDependencies() {
		// The Greenplum jar comes first; the PostgreSQL and generic JDBC jars follow it.
		return new String[] {"JdbcGreenplum.jar", "JdbcPostgreSql.jar", "JdbcGeneric.jar"};
	}

	/** The parameters that GreenplumImportBridge.createOptions reads; host and port are required. */
	@Override
	public Parameters getParameters() {
		// Each parameter is added with its option literal, then a flag that is true only for host
		// and port, no further value, the default open mode and false.
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_JDBCGPLM.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCGPLM.BP_PORT, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCGPLM.BP_DATABASES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCGPLM.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		// Password, tables, indexes and stored procedure details use the common MBI_JDBC4
		// literals; the other parameters use the Greenplum ones from MBI_JDBCGPLM.
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCGPLM.BP_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCGPLM.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		// Built from the bridge name, the Greenplum specification literal and the MBI_JDBCGPLM
		// prefix; getClass() passes the runtime class, so a subclass would pass its own class.
		return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_JDBCGREENPLUM_IMPORT, MBI_JDBCGPLM.prefix(), getClass());
	}

	/** The Greenplum driver is part of the program; there is no location to give. */
	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		return null;
	}
}
