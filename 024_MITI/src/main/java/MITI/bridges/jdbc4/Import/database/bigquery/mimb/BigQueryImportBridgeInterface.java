/*
 * Wires a BigQuery import bridge into the host framework: it names the bridge class and its jars,
 * declares the bridge parameters, builds the specification, and decides where the JDBC driver jars
 * come from before extending the class path. The driver folder is chosen in this order: a
 * "-driver.location" entry in the miscellaneous options, then the driver location parameter, and
 * otherwise a folder under the setup's download directory. That folder is registered as the driver
 * location and paired with the archive URL and extra artifact returned by the last two overrides.
 */
package MITI.bridges.jdbc4.Import.database.bigquery.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.bigquery.BigQueryImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRGoogleBigQuery.MBI_GOOG_BQ;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;

public class BigQueryImportBridgeInterface extends AbstractJdbcBridgeInterface
{
	@Override
	protected String getBridgeClass() { return BigQueryImportBridge.class.getTypeName(); } 

	@Override
	protected String[] getDependencies()
	{
		return new String[] { 
			"GoogleBigQuery.jar",
			"JdbcGeneric.jar"
		};
	}

	public BigQueryImportBridgeInterface() { super(null); }

	@Override
	public Parameters getParameters()
	{
		final Parameters params = new Parameters();
		params.addParameter(MBI_GOOG_BQ.BP_DRIVER_LOCATION,				 		false, null, 	Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_GOOG_BQ.BP_BQ_SERVICE_CLIENT_ID,				false, null, 	Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_GOOG_BQ.BP_KEY_FILE,					 		false,  null,  	Parameter.OpenMode.DEFAULT, false);
		// The project ID is the only parameter here passed true as the second argument.
		params.addParameter(MBI_GOOG_BQ.BP_PROJECT_ID,						    true , null, 	Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_GOOG_BQ.BP_LOCATIONS,					 		false,  null, 	Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_GOOG_BQ.BP_DATASET_ID,				 			false,  null,  	Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS,				false, null, 	Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_GOOG_BQ.BP_MISCELLANEOUS, 				 		false, null,  	Parameter.OpenMode.DEFAULT, false);
		return params;
	}

	@Override
	public BridgeSpecification getSpecification(final String bridgeId) throws MIRException  {
		return MIRModelBridges.buildSpecification(bridgeId, false, MBLST.BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT, MBI_GOOG_BQ.prefix(), this.getClass());
	}
		

	@Override
	protected String getUserDriverLocationPath(final MimbOptions config) throws MIRException
	{
		String path = "";
		// Miscellaneous options are parsed first so that "-driver.location" there takes priority
		// over the dedicated parameter.
		final MiscParams misc = MiscParams.parse(config.getOptionValue(MBI_GOOG_BQ.BP_MISCELLANEOUS.getParameterId(), false));
		if (misc.contains("-driver.location"))
		{
			path = misc.getValue("-driver.location");
			// A "-driver.location" key with no value gives an empty path, which configureClassPath
			// treats as no location and falls back to the download folder.
			if (path == null) path = "";
		}
		else path = config.getOptionValue(MBI_GOOG_BQ.BP_DRIVER_LOCATION.getParameterId(), false);

        return path;
	}

	/**
	 * The archive name is shared by the download URL and the folder-creation error message.
	 */
	private String remoteZippedFileName = "SimbaJDBCDriverforGoogleBigQuery42_1.3.0.1001.zip";
	
	@Override
	public void configureClassPath(final ClassPath path, final MimbOptions config, final BridgeEnvironment env, final MIRLogger logger) throws MIRException
	{
		String localFolder = null;
		final String localDriversFolder = this.getUserDriverLocationPath(config);
		// A null or empty path from getUserDriverLocationPath selects the download branch below.
		if (localDriversFolder != null && !localDriversFolder.isEmpty())
		{
			boolean exists = false;
			final File folder = new File(localDriversFolder);
			if (folder.exists())
			{
				// A folder is accepted if it holds the main driver jar or, failing that, any entry
				// at all; a missing or empty folder ends in MIRException.
				if (new File(folder, "GoogleBigQueryJDBC42.jar").exists())
				{
					exists = true;
					localFolder = folder.getAbsolutePath();
				}
				else
				{
					// list() returns null when the path is not a directory, so a plain file is
					// rejected here as well.
					final String list[] = folder.list();
					if (list != null && list.length > 0)
					{
						exists = true;
						localFolder = folder.getAbsolutePath();
					}
				}
			}
			if (!exists) throw new MIRException("Can't find/use local GoogleBigQuery JDBC drivers folder '" + localDriversFolder +  "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			/* Create a path for the jdbc drivers */
			final File remoteFolder = new File(env.getSetup().getDownloadDirectory(), "com.simba.googlebq/jdbc/42");
			if(!remoteFolder.exists())
			{
				// The exists check comes first because mkdirs also returns false for a folder that
				// already exists.
				if (!remoteFolder.mkdirs())
				{
					throw new IllegalStateException("Can't create JDBC drivers folder for " + this.remoteZippedFileName);
				}
			}

			/* The downloaded drivers go into this folder */
			localFolder = remoteFolder.getAbsolutePath();

			/* set this location as a valid jdbc drivers location */
			this.setJdbcDriverLocation(localFolder);
		}

		// The superclass runs only after localFolder is settled and, for downloads, after the
		// driver location has been set.
		super.configureClassPath(path, config, env, logger);

		/* Add the drivers' "libs" folder to the class path */
		final String slf4jDriversLoc = localFolder +  File.separator + "libs";
		// The "libs" subfolder is added only when present, in both the local and the download
		// case.
		if( new File(slf4jDriversLoc).exists() )
		{
			this.appendJdbcDriverClassPath(path, slf4jDriversLoc, env.getJavaDirectory(), logger);
		}
	}

	@Override
	protected String[] getDriverDownloadUrls() 
	{
		return new String[] { 
			"https://storage.googleapis.com/simba-bq-release/jdbc/" + this.remoteZippedFileName
		};
	}

	@Override
	protected ArtifactId[] getThirdPartyDownloadArtifacts() 
	{
		return new ArtifactId[] {
			new ArtifactId("org.slf4j", "slf4j-nop", "2.0.6")
		};
	}
}
