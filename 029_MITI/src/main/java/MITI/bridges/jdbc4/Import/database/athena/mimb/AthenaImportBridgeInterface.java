/*
 * Describes an Athena JDBC import bridge to the bridge framework: it names the bridge class and
 * helper jars, declares the user parameters, builds the specification, and decides which folder
 * supplies the Athena JDBC driver. configureClassPath holds the real logic. It either accepts a
 * folder the user gave or prepares a download folder, then hands off to the superclass.
 * getUserDriverLocationPath and getDriverDownloadUrls are the hooks that tie the driver option and
 * the download source into that flow.
 */
package MITI.bridges.jdbc4.Import.database.athena.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.athena.AthenaImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcAmazonAthena.MBI_JDBCATHENA;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.InputStream;

public class AthenaImportBridgeInterface extends AbstractJdbcBridgeInterface {

	@Override
	protected String getBridgeClass() { return AthenaImportBridge.class.getTypeName(); }
	
	@Override
	protected String[] getDependencies() { return new String[] { "JdbcAmazonAthena.jar", "JdbcGeneric.jar", "AmazonS3.jar", "FileSystem.jar" }; }
	
	public AthenaImportBridgeInterface() {
		super(null);
	}
	
	// -- PARAMETERS --
	
	@Override
	public Parameters getParameters() {
		Parameters retVal = new Parameters();
		// Parameters are added in this order. The second argument is true for exactly four of them
		// (region, S3 location, ID and secret) and false for the other four.
		retVal.addParameter(MBI_JDBCATHENA.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		retVal.addParameter(MBI_JDBCATHENA.BP_REGION, true, null, Parameter.OpenMode.DEFAULT, false);
		retVal.addParameter(MBI_JDBCATHENA.BP_S3_LOCATION, true, null, Parameter.OpenMode.DEFAULT, false);
		retVal.addParameter(MBI_JDBCATHENA.BP_ID, true, null, Parameter.OpenMode.DEFAULT, false);
		retVal.addParameter(MBI_JDBCATHENA.BP_SECRET, true, null, Parameter.OpenMode.DEFAULT, false);
		retVal.addParameter(MBI_JDBCATHENA.BP_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
		retVal.addParameter(MBI_JDBCATHENA.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		retVal.addParameter(MBI_JDBCATHENA.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return retVal;
	}
	
	@Override
	public BridgeSpecification getSpecification(String contentPath) throws MIRException {
		return MIRModelBridges.buildSpecification(contentPath, false, MBLST.BRIDGE_SPEC_JDBCAMAZONATHENA_IMPORT, MBI_JDBCATHENA.prefix(), getClass());
	}
	
	// -- JDBC DRIVER --

	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		return options.getOptionValue(MBI_JDBCATHENA.BP_DRIVER_LOCATION.getParameterId(), false);
	}

	@Override
	protected String[] getDriverDownloadUrls() {
		// The jar name at the end of this single URL is the same name configureClassPath looks for
		// in a user folder and uses in the download folder path, so changing the driver means
		// changing all three together.
		return new String[] { "https://s3.amazonaws.com/athena-downloads/drivers/JDBC/SimbaAthenaJDBC-2.0.27.1000/AthenaJDBC42_2.0.27.1000.jar" };
	}
	
	@Override
	protected ArtifactId[] getThirdPartyDownloadArtifacts() {
		// Logging library bindings to Null Object Pattern library.
		return new ArtifactId[] { new ArtifactId("org.slf4j", "slf4j-nop", "2.0.6") };
	}
	
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException {
		// Configure jdbc4 driver source
		File driverLocation = null;
		InputStream downloadLicense = null;
		
		// Check for user provided driver location
		String driverLocationOption = getUserDriverLocationPath(options);
		// A null option and an empty option both fall through to the download-folder branch, so
		// leaving the driver location blank selects the download path.
		if (driverLocationOption != null && !driverLocationOption.isEmpty()) {
			// User can provide the location to several jdbc drivers
			File potentialDriverLocation = new File(driverLocationOption);
			if (potentialDriverLocation.exists()) {
				// A folder that holds the expected jar is accepted at once. Otherwise any
				// non-empty folder is accepted, so a folder of other drivers passes this check
				// too.
				if (new File(potentialDriverLocation, "AthenaJDBC42_2.0.27.1000.jar").exists()) {
					// Folder of the driver was specified
					driverLocation = potentialDriverLocation;
				} else {
					// Maybe the user specified a folder with jdbc drivers.
					String[] fileNames = potentialDriverLocation.list();
					// Any file in that location
					if (fileNames != null && fileNames.length > 0) {
						driverLocation = potentialDriverLocation;
					}
				}
			}
			
			// driverLocation is still null here when the path does not exist, when it is a plain
			// file (File.list gives null), or when it is an empty folder. For example, an existing
			// but empty directory ends in this exception.
			if (driverLocation == null) {
				throw new MIRException("Can't find/use local Athena JDBC drivers folder '" + driverLocationOption + "'");
			}
		} else {
			// Prepare user download location
			driverLocation = new File(bridgeEnvironment.getSetup().getDownloadDirectory(), "com.simba.athena/jdbc42/AthenaJDBC42_2.0.27.1000");
			// mkdirs returns false for a folder that already exists, hence the exists test first.
			// Only a failed creation of a missing folder throws.
			if (!driverLocation.exists() && !driverLocation.mkdirs()) {
				throw new IllegalStateException("Can't create JDBC drivers folder for AthenaJDBC42_2.0.27.1000.jar");
			}

			// Only this branch records the folder through setJdbcDriverLocation, ahead of the call
			// to super.configureClassPath.
			setJdbcDriverLocation(driverLocation.getAbsolutePath());
		}

		super.configureClassPath(classPath, options, bridgeEnvironment, log);
	}

}
