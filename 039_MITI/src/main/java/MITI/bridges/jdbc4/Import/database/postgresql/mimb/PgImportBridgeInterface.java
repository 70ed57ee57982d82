/*
 * Declares the PostgreSQL JDBC import bridge to the bridge framework through overrides of
 * AbstractJdbcBridgeInterface. It names the class that runs the import, the jars it needs, its
 * parameter list, its specification text, and where the JDBC driver comes from, either a
 * user-given location or a Maven download.
 */
package MITI.bridges.jdbc4.Import.database.postgresql.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;

public class PgImportBridgeInterface  extends AbstractJdbcBridgeInterface {
    @Override
	protected String getBridgeClass() {
		return PgSqlImportBridge.class.getTypeName();
	}
    
    @Override
	protected String[] getDependencies() {
		return new String[] { "JdbcPostgreSql.jar", "JdbcGeneric.jar"};
	}    
	
	public PgImportBridgeInterface() {
		super(null);
	}

	@Override
	public Parameters getParameters() {
		// Parameters are added in the order shown; host and port are the only ones passed true as
		// the second argument, matching the true flag with which PgSqlImportBridge.createOptions
		// reads them.
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_JDBCPOST.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_PORT, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_DATABASES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCPOST.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {		
		// The specification is built from the PostgreSQL import description literal and the
		// MBI_JDBCPOST prefix.
		return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT, MBI_JDBCPOST.prefix(), getClass());
	}
	
	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		// The user-given driver location is read with the false flag, matching its declaration
		// with false in getParameters.
		return options.getOptionValue(MBI_JDBCPOST.BP_DRIVER_LOCATION.getParameterId(), false);
	}

	@Override
	protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions mimbOptions) throws MIRException {	
		// The downloadable driver is a single Maven artifact, group org.postgresql and artifact
		// postgresql, at a fixed version.
		return new ArtifactId[] { new ArtifactId("org.postgresql", "postgresql", "42.7.3")
		};
	}
}
