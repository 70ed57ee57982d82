/*
 * Describes the Netezza import bridge to the bridge framework, in the same way as the Greenplum
 * interface, but with a user-supplied driver. The Driver location parameter is the first one
 * registered in getParameters. getUserDriverLocationPath reads that same option back from the
 * options by its parameter id.
 */
package MITI.bridges.jdbc4.Import.database.netezza.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter.OpenMode;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.netezza.NetezzaImportBridge;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcNetezza.MBI_JDBCNTZA;

/** Registers the Netezza import bridge: its class, jars and the parameters that its createOptions reads. */
public class NetezzaImportBridgeInterface extends AbstractJdbcBridgeInterface
{
	public NetezzaImportBridgeInterface()
	{
		// The superclass gets "netezza" here, where the Greenplum interface passes null.
		super("netezza");
	}

	@Override
	protected String getBridgeClass()
	{
		return NetezzaImportBridge.class.getTypeName();
	}

	@Override
	protected String[] getDependencies()
	{
		// The Netezza jar comes first, then the generic JDBC and PostgreSQL jars.
		return new String[] {"JdbcNetezza.jar", "JdbcGeneric.jar", "JdbcPostgreSql.jar"};
	}

	@Override
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();
		// The driver location is optional, because only host and port are passed true; its value
		// is read back in getUserDriverLocationPath.
		parameters.addParameter(MBI_JDBCNTZA.BP_DRIVER_LOCATION, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCNTZA.BP_HOST, true, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCNTZA.BP_PORT, true, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCNTZA.BP_DATABASES, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCNTZA.BP_USER, false, null, OpenMode.DEFAULT, false);
		// Password and tables use the common MBI_JDBC4 literals; all other parameters use the
		// Netezza literals of MBI_JDBCNTZA.
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCNTZA.BP_SCHEMAS, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCNTZA.BP_MISCELLANEOUS, false, null, OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException
	{
		// MBI_JDBCNTZA.prefix() is "JdbcNetezzaImport", the same name as the literal collection,
		// so the specification and the texts share one key space.
		return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_JDBCNETEZZA_IMPORT, MBI_JDBCNTZA.prefix(), this.getClass());
	}

	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
	{
		// Looks the value up by the parameter id of the same literal that getParameters
		// registered, so both places must use BP_DRIVER_LOCATION; whatever MimbOptions returns for
		// an unset option is passed on unchanged.
		return options.getOptionValue(MBI_JDBCNTZA.BP_DRIVER_LOCATION.getParameterId(), false);
	}
}
