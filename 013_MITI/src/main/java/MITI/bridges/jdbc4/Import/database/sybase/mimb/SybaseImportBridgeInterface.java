/*
 * Describes the Sybase ASE import bridge to the JDBC bridge framework by overriding hooks of
 * AbstractJdbcBridgeInterface. It names the bridge class and jar files to load, lists the
 * parameters to expose, and builds the localized specification. It also says where the JDBC driver
 * comes from, either the user's driver location option or one Maven artifact. The constructor
 * hands the fixed key "sybase" to the superclass.
 */
package MITI.bridges.jdbc4.Import.database.sybase.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter.OpenMode;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.sybase.SybaseImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenRepository;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSybase.MBI_JDBCSYBS;

public class SybaseImportBridgeInterface extends AbstractJdbcBridgeInterface
{
	@Override
	protected String getBridgeClass()
	{
		// Returns the fully qualified name as a string rather than the Class object, e.g.
		// MITI.bridges.jdbc4.Import.database.sybase.SybaseImportBridge.
		return SybaseImportBridge.class.getTypeName();
	}

	@Override
	protected String[] getDependencies()
	{
		// Jar file names in a fixed order, with the Sybase-specific jar listed before the generic
		// JDBC jar.
		return new String[] {"JdbcSybase.jar", "JdbcGeneric.jar"};
	}

	public SybaseImportBridgeInterface()
	{
		super("sybase");
	}

	@Override
	public Parameters getParameters()
	{
		// A new Parameters object is built on each call, and entries are added in the order the
		// parameters are listed below.
		Parameters parameters = new Parameters();

		parameters.addParameter(MBI_JDBCSYBS.BP_DRIVER_LOCATION, false, null, OpenMode.DEFAULT, false);
		// Host and port are the only two of the eleven entries added with true as the second
		// argument. All entries share null, OpenMode.DEFAULT and false for the remaining
		// arguments.
		parameters.addParameter(MBI_JDBCSYBS.BP_HOST_SYBASE, true, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCSYBS.BP_PORT_SYBASE, true, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCSYBS.BP_USER, false, null, OpenMode.DEFAULT, false);
		// Password comes from the shared MBI_JDBC4 message set rather than MBI_JDBCSYBS, as do the
		// tables, stored procedure details and index import entries below.
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCSYBS.BP_SYBASE_DATABASES, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCSYBS.BP_SYBASE_SCHEMAS, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCSYBS.BP_MISCELLANEOUS, false, null, OpenMode.DEFAULT, false);

		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification(String locale) throws MIRException
	{
		// Passes the runtime class from getClass(), so a subclass would pass its own class rather
		// than this one.
		return MIRModelBridges.buildSpecification(
				locale,
				false,
				MBLST.BRIDGE_SPEC_JDBCSYBASE_IMPORT,
				MBI_JDBCSYBS.prefix(),
				getClass());
	}

	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
	{
		// Looks the value up by the parameter id of the same BP_DRIVER_LOCATION entry that
		// getParameters registers.
		return options.getOptionValue(MBI_JDBCSYBS.BP_DRIVER_LOCATION.getParameterId(), false);
	}

	@Override
	protected void addArtifacts(ClassPath container, ArtifactId[] artifacts)
	{
		// Every artifact is resolved against the JUMPMIND Maven repository, whatever its group.
		container.addArtifacts(MavenRepository.JUMPMIND, artifacts);
	}

	@Override
	protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions mimbOpts) throws MIRException
	{
		// One-element array holding a fixed jConnect artifact at version 7.7.
		ArtifactId result[] = new ArtifactId[1];

		result[0] = new ArtifactId(
				"jdbc.sybase",
				"jconnect",
				"7.7");

		return result;
	}
}
