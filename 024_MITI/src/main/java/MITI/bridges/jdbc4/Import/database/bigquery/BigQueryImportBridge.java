package MITI.bridges.jdbc4.Import.database.bigquery;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.accessHistory.AccessHistoryImporter;
import MITI.bridges.jdbc4.Import.database.bigquery.backup.BigQueryStreamWriter;
import MITI.bridges.jdbc4.Import.database.bigquery.metadata.BigQueryDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.bigquery.mimb.GoogleBQImportOptions;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.messages.MIRGoogleBigQuery.MBI_GOOG_BQ;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
* Import bridge to import BigQuery metadata.
**/
public class BigQueryImportBridge extends JdbcImportBridge implements DualModelImport
{
	/**
	* @param fileName the name of the service account key file
	* @return true if a file ends with the ".p12" file extension
	**/
	private boolean isPKCS12Certificate(final String fileName) { return fileName.endsWith(".p12"); }

	/**
	* Builds the import options from the bridge parameters.
	**/
	@Override
	protected ImportOptions createOptions(final BridgeOptions config) throws MIRException
	{
		/* The key file */
		final String certFile = config.getValue(MBI_GOOG_BQ.BP_KEY_FILE, false);
		/* The service account ID, mandatory for ".p12" key files */
		final String serviceClientId = config.getValue(MBI_GOOG_BQ.BP_BQ_SERVICE_CLIENT_ID, this.isPKCS12Certificate(certFile));
		/* A comma or semicolon separated list of project IDs */
		final String projectss = config.getValue(MBI_GOOG_BQ.BP_PROJECT_ID, true);
		/* The dataset names */
		final String datasets = config.getValue(MBI_GOOG_BQ.BP_DATASET_ID, false);
		/* A list of miscellaneous options */
		final String misc = config.getValue(MBI_GOOG_BQ.BP_MISCELLANEOUS, false);
		/* The location(s) required to retrieve the Bigquery Jobs details */
		final String locationss = config.getValue(MBI_GOOG_BQ.BP_LOCATIONS, false);

		/* Parse out the project IDs */
		final String[] projectStrings = projectss.split("[,;]");			
		
		/* Mandatory. Use the first project ID as the one to establish the connection to. */
		final String projectId = projectStrings[0].trim();
		
		// A leading separator or a blank first entry, such as " ;p2", leaves an empty first ID and
		// stops the import here.
		if (projectId.isEmpty()) throw new MIRException("Wrong project id. Please fix and try again."); 

		// Only the first project is used for the connection. The full list reaches the driver
		// through the AdditionalProjects option below.
		final JdbcImportOptions options = new GoogleBQImportOptions("com.simba.googlebigquery.jdbc42.DataSource", serviceClientId, certFile, projectId, locationss);
		this.initCommonOptions(options, config);
		/* Pass all projects to the driver and use them as the catalogs */
		options.addDriverOption("AdditionalProjects", projectss.replaceAll(";", ",")); //$NON-NLS-1$
		// LinkedHashSet keeps the entered order, so the first catalog matches projectId, and drops
		// repeats: "p1; p2;p1" becomes [p1, p2].
		options.setCatalogs(Arrays.stream(projectStrings).map(p->p.trim()).collect(Collectors.toCollection(LinkedHashSet::new)));
		options.setCatalogsText(projectss);
		options.setSchemasText(datasets);
		// The filter is built from the raw, untrimmed parameter text, not from the parsed
		// catalogs.
		options.setFilterParameterParser(createFilter(projectss, datasets, null));
		options.setMiscellaneous(misc);

		// These four are set after initCommonOptions, so for BigQuery they stay off whatever it
		// set.
		options.setIsLoadTriggers(false);
		options.setImportKeys(false);
		options.setImportPublicSynonyms(false);
		options.setIsLoadSequences(false);

		return options;
	}

	/**
	* We do not confirm which catalogs/projects exist.
	**/
	@Override
	public Set<String> validateCatalogs(final ImportOptions options, final DatabaseImporter importer) throws MIRException { return options.getCatalogs(); }

	/**
	* Creates a database importer connected to the given project.
	**/
	@Override
	public DatabaseImporter getDatabaseImporter(final String catalog) throws MIRException
	{
		/* Trace some useful information about what has changed. */
		BLIB.DBG_DEBUG.log(new Object[] { "The project was changed to '" + catalog + "'" }); //$NON-NLS-1$ //$NON-NLS-2$
		
		/* Put the project in the options. */
		((GoogleBQImportOptions)this.options).resetProjectId(catalog);
		/* Trace the interesting bits so we can figure out what is going on when there are
		   problems. */
		this.printJdbcUrlConstructedLogMessage(this.options);
		// Each call builds a new importer for the current project and replaces the previous one in
		// dbImporter.
		try
		{
			// The JDBC connection failure surfaces here as an IllegalStateException, which is why
			// it is caught below.
			this.dbImporter = new BigQueryDatabaseImporter(this, this.options);
		}
		/* Capture the "cannot connect" error message and make it a friendlier
		   format. */
		catch (final IllegalStateException e)
		{
			/* This is the message raised when JDBC connection fails. */
			if (e.getMessage().equals("Cannot create db connection.")) throw new MIRException(MBI_GOOG_BQ.MSG_BQ_CONNECTION_FAILED.getMessage(new Object[0]));
			else throw new MIRException(e.getMessage());
		}
		// This is the same instance now held in dbImporter.
		return this.dbImporter;
	}

	/**
	* Generate the access history importer for query history.
	**/
	@Override
	public AccessHistoryImporter getQueryHistoryImporter() throws MIRException
	{
		// The location check comes before any connection, so a missing 'locations' parameter fails
		// without contacting BigQuery.
		final String locations = ((GoogleBQImportOptions)this.getJdbcOptions()).getCurrentLocation();
		if (locations == null || locations.isEmpty()) throw new IllegalArgumentException("Bridge parameter 'locations' is mandatory to collect historical information.");
		// This reconnects to the current catalog and replaces dbImporter. The cast requires the
		// BigQuery importer to also be an AccessHistoryImporter.
		return (AccessHistoryImporter) this.getDatabaseImporter(this.getJdbcOptions().getCatalog());
	}

	/**
	* The dataset parameter plays the role of the schema parameter.
	**/
	@Override
	protected boolean isSchemaParameter(final String paramId) { return paramId.equals(MBI_GOOG_BQ.BP_DATASET_ID.getParameterId()); }

	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(final BridgeOptions config, final StreamingLoader loader) { return new BigQueryDirectoryImporter(); }

	@Override
	protected BackupStreamWriter getBackupStreamWriter(final File outputDirectory, final StreamingLoader loader) { return new BigQueryStreamWriter(this.options, outputDirectory, loader); }

	/**
	 * Schemas are checked only when the model is catalog based or no locations are set. With
	 * locations, dataset names pass through unchecked.
	 */
	@Override
	protected void validateSchemas(final DatabaseImporter importer) throws MIRException
	{
		/* Validate schemas only if catalog-based model or no locations are defined */
		if (this.options.isCatalogBasedFlag() ||
			((GoogleBQImportOptions)this.options).getLocations() == null ||
			((GoogleBQImportOptions)this.options).getLocations().size() == 0)
			super.validateSchemas(importer);
	}
}
