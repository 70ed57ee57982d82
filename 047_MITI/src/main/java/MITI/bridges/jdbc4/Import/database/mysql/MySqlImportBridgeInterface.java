/*
 * Gives the host what it needs to run the MySQL JDBC import. getBridgeClass names
 * MySqlImportBridge by its type name, getDependencies lists the jars it needs, and getParameters
 * declares the options. getSpecification builds the specification from the MySQL message prefix,
 * and getUserDriverLocationPath reads back the driver location option.
 */
package MITI.bridges.jdbc4.Import.database.mysql;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcMySQL.MBI_JDBCMSQL;

/** What the program calls of the MySQL import: its parameters, its specification, and MySqlImportBridge to run. */
public class MySqlImportBridgeInterface extends AbstractJdbcBridgeInterface {
	public MySqlImportBridgeInterface() {
		super(null);
	}

	@Override
	protected String getBridgeClass() {
		// getTypeName gives the fully qualified name,
		// MITI.bridges.jdbc4.Import.database.mysql.MySqlImportBridge, so the bridge is named by a
		// string.
		return MySqlImportBridge.class.getTypeName();
	}

	@Override
	protected String[] getDependencies() {
		// Jar file names are given bare: the MySQL-specific jar and the generic JDBC jar.
		return new String[] {"JdbcMySql.jar", "JdbcGeneric.jar"};
	}

	/** The parameters that MySqlImportBridge.createOptions reads; host and port are required. */
	@Override
	public Parameters getParameters() {
		Parameters parameters = new Parameters();
		// The second argument marks whether a parameter is required: true only for host and port,
		// as the Javadoc says. The driver location registered here is the option that
		// getUserDriverLocationPath reads back by its parameter id.
		parameters.addParameter(MBI_JDBCMSQL.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_HOST_MYSQL, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_PORT_MYSQL, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		// The password, tables, index and procedure-detail options come from the shared MBI_JDBC4
		// literals; the rest are MySQL-specific MBI_JDBCMSQL ones.
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_MYSQL_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_JDBCMYSQL_IMPORT, MBI_JDBCMSQL.prefix(), getClass());
	}

	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		return options.getOptionValue(MBI_JDBCMSQL.BP_DRIVER_LOCATION.getParameterId(), false);
	}
}
