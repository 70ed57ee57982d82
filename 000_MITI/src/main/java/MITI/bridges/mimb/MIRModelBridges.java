/*
 * Command-line entry point that maps each bridge id to its interface class and runs one command
 * against it. run() reads the command word in args[0]; "list" instantiates every registered bridge
 * and prints a row for each, while the other commands look up a single entry by id and create its
 * interface by reflection. "params" prints the bridge's specification and parameters. "import",
 * "export", "test" and "browse" gather the trailing Name=value arguments into MimbOptions, build a
 * BridgeEnvironment rooted at the program's jar folder, and call the bridge. Every path ends in
 * exit code 0, 1 or 2, and BRIDGES is filled once in the static initializer and afterwards only
 * read.
 */
package MITI.bridges.mimb;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MITI.MIRException;
import MITI.bridges.GraphqlApi.File.Import.GraphqlApiFileImportInterface;
import MITI.bridges.GraphqlApi.Server.Import.GraphqlApiServerImportInterface;
import MITI.bridges.W3cWsdl.Import.MIRW3cWsdlImportInterface;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.messages.MIRW3cWsdl.MBI_WSDL;
import MITI.util.log.MIRLogger;
import MITI.util.text.TextLiteralCollection;
import MITI.util.text.TextLiteralCollection.TextLiteral;
import MITI.bridges.glue.Import.AWSGlueImportBridgeInterface;
import MITI.bridges.spark.Import.MIRSparkImportInterface;
import MITI.bridges.spark.Import.MIRSparkServerImportInterface;
import MITI.messages.MIRAmazonGlue.MBI_AWSGLUE;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.bridges.Informatica.DeveloperRepository.Import.InformaticaDeveloperRepositoryInterface;
import MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImportInterface;
import MITI.bridges.Informatica.PowerCenterRepository.Import.InformaticaPowerCenterRepositoryInterface;
import MITI.bridges.InformaticaCloud.Import.InformaticaCloudInterface;
import MITI.messages.MIRInformaticaCloud.MBC_IC;
import MITI.messages.MIRInformaticaDeveloperRepository.MBI_IDR;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR;

/**
 * The program's start: the list of bridges and the commands that run them.
 *
 * <pre>
 * list
 * params BRIDGE
 * import BRIDGE MODEL_FILE Name=value ...
 * export BRIDGE MODEL_FILE Name=value ...
 * test BRIDGE Name=value ...
 * browse BRIDGE MODEL_FILE DIRECTORY Name=value ...
 * </pre>
 */
public class MIRModelBridges {
	/** A bridge of the list: its id, its messages prefix and its interface class. */
	private static final class Entry {
		/**
		 * The id typed on the command line; find() matches it ignoring case, and list prints it as
		 * the first column.
		 */
		final String id;
		final String prefix;
		/**
		 * Must name a class with a no-argument constructor, because newInterface() builds
		 * instances through getDeclaredConstructor().
		 */
		final Class<? extends BridgeInterface> interfaceClass;

		Entry(String id, String prefix, Class<? extends BridgeInterface> interfaceClass) {
			this.id = id;
			this.prefix = prefix;
			this.interfaceClass = interfaceClass;
		}
	}

	/**
	 * Insertion order is the order "list" prints in. find() returns the first entry whose id
	 * matches ignoring case, so ids must differ by more than letter case, or a later entry can
	 * never be reached.
	 */
	private static final List<Entry> BRIDGES = new ArrayList<Entry>();
	static {
		// The prefix does not identify a bridge on its own, since several entries share one; each
		// id must be unique.
		BRIDGES.add(new Entry("W3cWsdlImport", MBI_WSDL.prefix(), MIRW3cWsdlImportInterface.class));
		// Both GraphQL entries take MBC_GRAPHQL's prefix and differ only in id and interface
		// class.
		BRIDGES.add(new Entry("GraphqlApiFileImport", MBC_GRAPHQL.prefix(), GraphqlApiFileImportInterface.class));
		BRIDGES.add(new Entry("GraphqlApiServerImport", MBC_GRAPHQL.prefix(), GraphqlApiServerImportInterface.class));
		BRIDGES.add(new Entry("PositionalFileImport", MITI.messages.MIRPositionalFile.MBI_POSFILE.prefix(), MITI.bridges.PositionalFile.Import.MIRPositionalFileImportInterface.class));
		BRIDGES.add(new Entry("ExcelFileImport", MITI.messages.MIRExcelFile.MBI_EXCL.prefix(), MITI.bridges.file.excelfile.ImportBridgeInterface.class));
		BRIDGES.add(new Entry("ParquetFileImport", MITI.messages.MIRParquet.MBI_PARQUET.prefix(), MITI.bridges.file.parquet.ImportBridgeInterface.class));
		// This prefix, from MBI_FILEMCOM, is shared with the Avro, ORC, XML and COBOL copybook
		// entries further down.
		BRIDGES.add(new Entry("DelimitedFileImport", MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.prefix(), MITI.bridges.file.flatfile.ImportBridgeInterface.class));
		BRIDGES.add(new Entry("MetaIntegrationDataQualityCsvImport", MITI.messages.MIRMetaIntegrationDataQualityCsv.MBI_DQRC.prefix(),
				MITI.bridges.MetaIntegrationDataQuality.Import.Csv.MIRMetaIntegrationDataQualityCsvImportInterface.class));
		BRIDGES.add(new Entry("InformaticaCloudDataQualityCsvImport", MITI.messages.MIRInformaticaCloudDataQualityCsv.MBC_ICDQC.prefix(),
				MITI.bridges.InformaticaCloudDataQualityCsv.Import.InformaticaCloudDataQualityCsvInterface.class));
		BRIDGES.add(new Entry("MetaIntegrationProfilingXmlExport", MITI.messages.MIRMetaIntegrationProfilingXml.MBE_PRFL.prefix(),
				MITI.bridges.MetaIntegrationProfilingXml.Export.MIRMetaIntegrationProfilingXmlExportInterface.class));
		BRIDGES.add(new Entry("ApacheSparkImport", MBI_SPRK.prefix(), MIRSparkImportInterface.class));
		BRIDGES.add(new Entry("AmazonGlueImport", MBI_AWSGLUE.prefix(), AWSGlueImportBridgeInterface.class));
		// Reuses the Spark prefix from MBI_SPRK but points to the server interface, so
		// ApacheSparkImport and DatabricksNotebooksImport are told apart only by id and class.
		BRIDGES.add(new Entry("DatabricksNotebooksImport", MBI_SPRK.prefix(), MIRSparkServerImportInterface.class));
		BRIDGES.add(new Entry("InformaticaPowerCenterImport", MBI_IPC.prefix(), MIRInformaticaPowerCenterImportInterface.class));
		BRIDGES.add(new Entry("InformaticaCloudImport", MBC_IC.prefix(), InformaticaCloudInterface.class));
		BRIDGES.add(new Entry("InformaticaPowerCenterRepositoryImport", MBI_IPCR.prefix(), InformaticaPowerCenterRepositoryInterface.class));
		BRIDGES.add(new Entry("InformaticaDeveloperRepositoryImport", MBI_IDR.prefix(), InformaticaDeveloperRepositoryInterface.class));


		// The two dbt entries each take MBC_DBT's prefix, but from classes in different packages,
		// DbtFile and DbtCloudApi.
		BRIDGES.add(new Entry("DbtFileImport", MITI.messages.DbtFile.MBC_DBT.prefix(), MITI.bridges.DbtFile.Import.DbtFileImportInterface.class));
		BRIDGES.add(new Entry("DbtCloudApiImport", MITI.messages.DbtCloudApi.MBC_DBT.prefix(), MITI.bridges.DbtCloudApi.Import.DbtCloudApiImportInterface.class));
		BRIDGES.add(new Entry("JsonFileImport", MITI.messages.MIRJson.MBI_JSON.prefix(), MITI.bridges.json.Import.JsonImportInterface.class));
		BRIDGES.add(new Entry("AvroFileImport", MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.prefix(), MITI.bridges.file.avro.ImportBridgeInterface.class));
		BRIDGES.add(new Entry("OrcFileImport", MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.prefix(), MITI.bridges.file.orc.ImportBridgeInterface.class));
		BRIDGES.add(new Entry("W3cXmlFileImport", MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.prefix(), MITI.bridges.W3cXml.Import.MIRW3cXmlImportInterface.class));
		BRIDGES.add(new Entry("CobolCopybookImport", MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.prefix(), MITI.bridges.cobolcopybook.Import.MIRCobolCopybookImportInterface.class));
		BRIDGES.add(new Entry("FileSystemImport", MITI.messages.MIRFileSystem.MBI_FILESYSM.prefix(), MITI.bridges.filesystem.ImportBridgeInterface.class));
		BRIDGES.add(new Entry("LookerImport", MITI.messages.MIRLooker.MBI_LOOK.prefix(), MITI.bridges.looker.Import.MIRLookerImportInterface.class));
		BRIDGES.add(new Entry("ApacheAtlasExport", MITI.messages.MIRApacheAtlas.MBE_ATLAS.prefix(), MITI.bridges.atlas.export.ApacheAtlasExportInterface.class));
		BRIDGES.add(new Entry("MicrosoftAzureDataCatalogExport", MITI.messages.MIRMicrosoftAzureDataCatalog.MBE_MADC.prefix(),
				MITI.bridges.microsoft.AzureDataCatalog.Export.MicrosoftAzureDataCatalogExportInterface.class));
		BRIDGES.add(new Entry("QlikReplicateImport", MITI.messages.MIRQlikReplicate.MBC_QR.prefix(), MITI.bridges.QlikReplicate.Import.QlikReplicateInterface.class));
		BRIDGES.add(new Entry("QlikViewFilesImport", MITI.messages.MIRQlikView.MBI_QVF.prefix(), MITI.bridges.qlikviewfiles.Import.MIRQlikViewFilesImportInterface.class));
		BRIDGES.add(new Entry("MicrosoftSqlServerIsImport", MITI.messages.MIRMicrosoftSqlServerIs.MBC_SSISDX.prefix(), MITI.bridges.MicrosoftSqlServerIs.Import.MicrosoftSqlServerIsImportInterface.class));
		BRIDGES.add(new Entry("TableauImport", MITI.messages.MIRTableau.MBI_TABLEAU.prefix(), MITI.bridges.Tableau.Import.file.MIRTableauImportInterface.class));
		// The three Tableau entries share MBI_TABLEAU's prefix and differ by interface class:
		// file, server and extract.
		BRIDGES.add(new Entry("TableauServerImport", MITI.messages.MIRTableau.MBI_TABLEAU.prefix(), MITI.bridges.Tableau.Import.server.MIRTableauServerImportInterface.class));
		BRIDGES.add(new Entry("TableauServerExtractImport", MITI.messages.MIRTableau.MBI_TABLEAU.prefix(), MITI.bridges.Tableau.Import.extract.MIRTableauExtractImportInterface.class));
		BRIDGES.add(new Entry("ExcelLineageImport", MITI.messages.MIRExcelFile.MBI_EXCL.prefix(), MITI.bridges.excelfile.lineage.ExcelLineageImportInterface.class));
		// Each JDBC database importer from here on has its own message class and prefix, except
		// that the generic JdbcImport uses MBI_JDBC4GEN.
		BRIDGES.add(new Entry("PostgreSqlImport", MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST.prefix(),
				MITI.bridges.jdbc4.Import.database.postgresql.mimb.PgImportBridgeInterface.class));
		BRIDGES.add(new Entry("JdbcImport", MITI.messages.MIRJdbcGeneric.MBI_JDBC4GEN.prefix(),
				MITI.bridges.jdbc4.Import.database.jdbc.mimb.JdbcImportBridgeInterface.class));
		BRIDGES.add(new Entry("GreenplumImport", MITI.messages.MIRJdbcGreenplum.MBI_JDBCGPLM.prefix(),
				MITI.bridges.jdbc4.Import.database.greenplum.GreenplumImportBridgeInterface.class));
		BRIDGES.add(new Entry("MySqlImport", MITI.messages.MIRJdbcMySQL.MBI_JDBCMSQL.prefix(),
				MITI.bridges.jdbc4.Import.database.mysql.MySqlImportBridgeInterface.class));
		BRIDGES.add(new Entry("CouchDbImport", MITI.messages.MIRCouchDb.MBI_COUCHDB.prefix(), MITI.bridges.apache.couchdb.rest.CouchDbImportBridgeInterface.class));
		BRIDGES.add(new Entry("MongoDbImport", MITI.messages.MIRMongoDB.MBI_MONGODB.prefix(), MITI.bridges.mongodb.java.MongoDbImportBridgeInterface.class));
		BRIDGES.add(new Entry("CouchbaseImport", MITI.messages.MIRCouchbase.MBI_COUCHBASE.prefix(), MITI.bridges.couchbase.rest.CouchbaseImportBridgeInterface.class));
		BRIDGES.add(new Entry("CosmosDbImport", MITI.messages.MIRMicrosoftAzureCosmos.MBI_COSMOSDB.prefix(), MITI.bridges.cosmos.java.CosmosDbImportBridgeInterface.class));
		BRIDGES.add(new Entry("DatabricksUnityCatalogImport", MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA.prefix(),
				MITI.bridges.DatabricksUnityCatalogMetastore.Import.MIRUnityCatalogImportInterface.class));
		BRIDGES.add(new Entry("DatabricksUnityCatalogLineageImport", MITI.messages.MIRDatabricksUnityCatalogLineage.MBI_UCLNGE.prefix(),
				MITI.bridges.DatabricksUnityCatalogLineage.Import.MIRUnityCatalogLineageImportInterface.class));
		BRIDGES.add(new Entry("DatabricksUnityCatalogDataQualityImport", MITI.messages.MIRDatabricksDataQuality.MBI_DBDQ.prefix(),
				MITI.bridges.DatabricksDataQuality.Import.MIRDatabricksDataQualityImportInterface.class));
		BRIDGES.add(new Entry("MicrosoftSqlServerRsImport", MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL.prefix(), MITI.bridges.MicrosoftSqlServerRs.Import.MicrosoftSqlServerRsImportInterface.class));
		BRIDGES.add(new Entry("MicrosoftSqlServerXmlaImport", MITI.messages.MIRMicrosoftSqlServerXmla.MBI_SSXMLA.prefix(), MITI.bridges.MicrosoftSqlServerXmla.Import.MicrosoftSqlServerXmlaImportInterface.class));
		BRIDGES.add(new Entry("QlikSenseImport", MITI.messages.MIRQlikSense.MBI_QS.prefix(), MITI.bridges.qliksense.Import.MIRQlikSenseImportInterface.class));
		BRIDGES.add(new Entry("RedshiftImport", MITI.messages.MIRJdbcRedShift.MBI_JDBCREDS.prefix(),
				MITI.bridges.jdbc4.Import.database.redshift.mimb.RedShiftImportBridgeInterface.class));
		BRIDGES.add(new Entry("NetezzaImport", MITI.messages.MIRJdbcNetezza.MBI_JDBCNTZA.prefix(),
				MITI.bridges.jdbc4.Import.database.netezza.mimb.NetezzaImportBridgeInterface.class));
		BRIDGES.add(new Entry("Db2Import", MITI.messages.MIRJdbcDb2.MBI_JDBC4_DB2.prefix(),
				MITI.bridges.jdbc4.Import.database.db2.mimb.Db2ImportBridgeInterface.class));
		BRIDGES.add(new Entry("OracleImport", MITI.messages.MIRJdbcOracle.MBI_JDBCORCL.prefix(),
				MITI.bridges.jdbc4.Import.database.oracle.mimb.OracleImportBridgeInterface.class));
		BRIDGES.add(new Entry("AthenaImport", MITI.messages.MIRJdbcAmazonAthena.MBI_JDBCATHENA.prefix(),
				MITI.bridges.jdbc4.Import.database.athena.mimb.AthenaImportBridgeInterface.class));
		BRIDGES.add(new Entry("AmazonS3Import", MITI.messages.MIRAmazonS3.MBI_AMAZONS3.prefix(), MITI.bridges.s3.Import.ImportBridgeInterface.class));
		BRIDGES.add(new Entry("AzureDataLakeStorageImport", MITI.messages.MIRMicrosoftAzureDataLakeStorage.MBI_MSAZDLS.prefix(),
				MITI.bridges.Microsoft.Azure.DataLakeStorage.Import.ImportBridgeInterface.class));
		// The Gen2 entry keeps the prefix of the entry above and switches only the interface
		// class.
		BRIDGES.add(new Entry("AzureDataLakeStorageGen2Import", MITI.messages.MIRMicrosoftAzureDataLakeStorage.MBI_MSAZDLS.prefix(),
				MITI.bridges.Microsoft.Azure.DataLakeStorage.Import.ImportBridgeInterfaceGen2.class));
		BRIDGES.add(new Entry("AzureBlobStorageImport", MITI.messages.MIRMicrosoftAzureBlobStorage.MBI_MSAZBLOB.prefix(),
				MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeInterface.class));
		BRIDGES.add(new Entry("GoogleStorageImport", MITI.messages.MIRGoogleStorage.MBI_GOOGLESTORAGE.prefix(), MITI.bridges.filesystem.GoogleStorage.ImportBridgeInterface.class));
		BRIDGES.add(new Entry("OracleBIPublisherReportImport", MITI.messages.MIROracleBIPublisher.MBI_OBIP.prefix(),
				MITI.bridges.oracle.bipublisher.report.Import.MIROracleBIPublisherReportImportInterface.class));
		BRIDGES.add(new Entry("TibcoSpotfireImport", MITI.messages.MIRTibcoSpotfire.MBI_TISF.prefix(),
				MITI.bridges.TibcoSpotfire.Document.Import.MIRTibcoSpotfireImportInterface.class));
		// The Spotfire server entry uses a different prefix, MBI_TSFS, taken from the same message
		// class as the document import above it.
		BRIDGES.add(new Entry("TibcoSpotfireServerImport", MITI.messages.MIRTibcoSpotfire.MBI_TSFS.prefix(),
				MITI.bridges.TibcoSpotfire.Server.Import.MIRTibcoSpotfireServerImportInterface.class));
		BRIDGES.add(new Entry("OpenApiImport", MITI.messages.MIROpenApi.MBI_API.prefix(), MITI.bridges.OpenApi.Import.MIROpenApiImportInterface.class));
		BRIDGES.add(new Entry("SalesForceObjectsImport", MITI.messages.MIRSalesForceObjects.MBC_SLFS.prefix(), MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImportInterface.class));
		BRIDGES.add(new Entry("ApacheKafkaImport", MITI.messages.MIRApacheKafka.MBI_KAFKA.prefix(),
				MITI.bridges.file.ApacheKafka.KafkaImportBridgeInterface.class));
	}

	/**
	 * Printed to standard error, with exit code 2, when there are no arguments, the command word
	 * is unknown, or too few positional arguments follow it.
	 */
	private static final String USAGE = "Usage:\n"
			+ "  list\n"
			+ "  params BRIDGE\n"
			+ "  import BRIDGE MODEL_FILE Name=value ...\n"
			+ "  export BRIDGE MODEL_FILE Name=value ...\n"
			+ "  test BRIDGE Name=value ...\n"
			+ "  browse BRIDGE MODEL_FILE DIRECTORY Name=value ...";

	/** The specification of a bridge: its display name, and its description from the bridge's own catalogue. */
	public static BridgeSpecification buildSpecification(String name, boolean export, TextLiteral displayName, String prefix,
			Class<?> interfaceClass) {
		// The description is looked up under the display name's key with "_description" appended.
		// When no text exists for that key, the empty string is used, so a specification never
		// carries a null description.
		String description = TextLiteralCollection.findText(displayName.getKey() + "_description");
		return new BridgeSpecification(name, export, displayName.getText(), description == null ? "" : description, prefix);
	}

	public static void main(String[] args) {
		// run() returns its code instead of exiting, so it can be called in-process; only main
		// turns the code into the process exit status.
		System.exit(run(args));
	}

	/** Runs one command; returns 0 when it succeeded, 1 when it failed, 2 for a wrong command line. */
	public static int run(String... args) {
		// An empty command line is a usage error, not a failure, so it gives 2.
		if (args.length == 0) {
			System.err.println(USAGE);
			return 2;
		}
		try {
			String command = args[0];
			// "list" constructs every bridge in turn. If one constructor fails, the MIRException
			// stops the listing with code 1, after the rows already printed.
			if (command.equals("list")) {
				for (Entry entry : BRIDGES) {
					BridgeSpecification spec = newInterface(entry).getSpecification(entry.id);
					System.out.println(entry.id + "\t" + (spec.isExport() ? "export" : "import") + "\t" + spec.getDisplayName());
				}
				return 0;
			}
			// fixed is how many leading arguments are positional. It is 3 for import and export
			// (command, bridge, model file), 4 for browse (plus the directory), and 2 otherwise.
			// For example, "browse X m.xml dir A=b" gives fixed 4 and length 5, so only "A=b" is
			// read as a parameter.
			int fixed = command.equals("import") || command.equals("export") ? 3 : command.equals("browse") ? 4 : 2;
			// Only params, test, import, export and browse pass this check, because fixed > 2
			// covers the last three. Any other word, or fewer arguments than fixed, prints the
			// usage and returns 2.
			if (!(command.equals("params") || command.equals("test") || fixed > 2) || args.length < fixed) {
				System.err.println(USAGE);
				return 2;
			}
			// An unknown id throws MIRException, which the catch below reports with code 1 rather
			// than 2.
			Entry entry = find(args[1]);
			BridgeInterface bridge = newInterface(entry);
			// params returns before the parameter loop, so any arguments after the bridge id are
			// ignored rather than rejected.
			if (command.equals("params")) {
				BridgeSpecification spec = bridge.getSpecification(entry.id);
				System.out.println(spec.getDisplayName() + "\n\n" + spec.getDescription() + "\n\nParameters:");
				for (Parameter parameter : bridge.getParameters().getParameters()) {
					System.out.println("  " + parameter);
				}
				return 0;
			}
			// The loop starts at fixed so that the positional arguments (bridge id, model file,
			// directory) are never parsed as Name=value pairs.
			MimbOptions options = new MimbOptions();
			for (int i = fixed; i < args.length; i++) {
				int equals = args[i].indexOf('=');
				// A result below 1 rejects both an argument with no '=' (indexOf gives -1) and one
				// with an empty name such as "=x" (index 0).
				if (equals < 1) {
					System.err.println("Not a parameter, Name=value: " + args[i]);
					return 2;
				}
				// Only the first '=' splits the argument, so "Url=a=b" sets Url to "a=b", and
				// "Name=" sets an empty value.
				options.setOptionValue(args[i].substring(0, equals), args[i].substring(equals + 1));
			}
			// Bridges receive the folder of the program's jar as their environment, so they can
			// look for their own jars there.
			BridgeEnvironment env = new BridgeEnvironment(javaDirectory());
			MIRLogger log = MIRLogger.getLogger();
			boolean done;
			if (command.equals("test")) {
				// test takes no model file; it passes only the options, environment and logger.
				done = bridge.test(entry.id, options, env, log);
			} else if (command.equals("browse")) {
				// args[2] is the model file and args[3] the directory, both guaranteed present
				// because browse needs at least four arguments.
				done = bridge.browse(entry.id, new File(args[2]), args[3], options, env, log);
			} else {
				// import and export make the same call, so the command word does not choose the
				// direction; the bridge does, as its specification's isExport() shows in "list".
				done = bridge.run(entry.id, new File(args[2]), options, env, log);
			}
			System.out.println(command + (done ? " done" : " failed"));
			// A bridge that returns false, without throwing, gives code 1.
			return done ? 0 : 1;
		} catch (MIRException e) {
			// Bridge errors raised as MIRException, including an unknown id and a failed
			// instantiation, print only their message.
			System.err.println("ERROR: " + e.getMessage());
			return 1;
		} catch (RuntimeException e) {
			// A library's error that the bridge lets through fails the command the same way.
			System.err.println("ERROR: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
			// A runtime exception without a message prints its toString(), so the class name still
			// appears.
			return 1;
		}
	}

	/**
	 * A linear, case-insensitive scan: "jsonfileimport" finds the JsonFileImport entry.
	 */
	private static Entry find(String id) throws MIRException {
		for (Entry entry : BRIDGES) {
			if (entry.id.equalsIgnoreCase(id)) {
				return entry;
			}
		}
		throw new MIRException("No bridge '" + id + "'; the command 'list' shows the bridges.");
	}

	/**
	 * Each call builds a new instance, so "list" and each command work on fresh bridge objects.
	 */
	private static BridgeInterface newInterface(Entry entry) throws MIRException {
		try {
			return entry.interfaceClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Any reflective failure is wrapped in MIRException, so run() reports it with code 1:
			// a missing or inaccessible no-argument constructor, an abstract class, or a
			// constructor that threw (wrapped by reflection as InvocationTargetException).
			throw new MIRException(e);
		}
	}

	/** The folder of the program's jar, where bridges look for their own jars. */
	private static File javaDirectory() {
		try {
			// The code source location is the jar, or the classes folder, that holds this class;
			// its parent folder is returned.
			return new File(MIRModelBridges.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		} catch (URISyntaxException e) {
			// If that location cannot be turned into a URI, the current working directory is used
			// instead.
			return new File(".");
		}
	}}
