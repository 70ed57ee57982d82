/*
 * Serves a project folder through a local Tableau server stub and runs TableauServerExtractImport
 * against it, checking that only data sources carrying an extract are imported. One packaged
 * orders.tdsx holds the data source and its extract file; a plain live.tds with a postgres
 * connection sits beside it. The run writes a directory model to main.xml and each imported data
 * source to a numbered model under main.xml.models.
 */
package MITI.bridges.Tableau.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;
import MITI.stubs.tableau.TableauServer;

class TableauServerExtractImportTest {
	/** A data source on its extract: table Extract of columns id and region. */
	private static final String DATA_SOURCE = "<?xml version='1.0' encoding='utf-8' ?>\n<datasource formatted-name='federated.9z8' inline='true'>\n"
			+ "<connection class='federated'>\n<named-connections>\n<named-connection caption='orders' name='hyper.1c3'>\n"
			+ "<connection class='hyper' dbname='Data/Extracts/orders.hyper' schema='Extract' tablename='Extract' />\n"
			+ "</named-connection>\n</named-connections>\n"
			+ "<relation connection='hyper.1c3' name='Extract' table='[Extract].[Extract]' type='table' />\n<metadata-records>\n"
			+ "<metadata-record class='column'><remote-name>id</remote-name><local-name>[id]</local-name><parent-name>[Extract]</parent-name>"
			+ "<local-type>integer</local-type><ordinal>0</ordinal></metadata-record>\n"
			+ "<metadata-record class='column'><remote-name>region</remote-name><local-name>[region]</local-name><parent-name>[Extract]</parent-name>"
			+ "<local-type>string</local-type><ordinal>1</ordinal></metadata-record>\n"
			+ "</metadata-records>\n</connection>\n</datasource>\n";

	@TempDir
	Path dir;

	@Test
	void importsTheDataSourcesWithExtractsAsDataStores() throws Exception {
		// The server directory's subfolder Finance holds both data sources.
		Path project = Files.createDirectories(dir.resolve("server/Finance"));
		// The zip's entry path for the extract matches the dbname of the hyper connection inside
		// DATA_SOURCE.
		try (OutputStream out = Files.newOutputStream(project.resolve("orders.tdsx")); ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("orders.tds"));
			zip.write(DATA_SOURCE.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("Data/Extracts/orders.hyper"));
			// Only the entry's presence and name are checked, so its content is three bytes.
			zip.write(new byte[] {1, 2, 3});
		}
		// a data source without an extract is left out
		Files.writeString(project.resolve("live.tds"), DATA_SOURCE.replace("class='hyper'", "class='postgres'"));
		TableauServer server = new TableauServer(dir.resolve("server").toFile(), 0);
		server.start();
		String[] result;
		try {
			// Site is passed with an empty value.
			result = DataQualityFiles.run("import", "TableauServerExtractImport", dir.resolve("out/main.xml").toString(), "Server=" + server.getUrl(),
					"User Name=analyst", "Password=secret", "Site=");
		} finally {
			// Stopped in finally so a failing run does not leave the stub listening.
			server.stop();
		}

		assertEquals("0", result[0], result[1] + result[2]);
		String directory = Files.readString(dir.resolve("out/main.xml"));
		assertTrue(directory.contains("Name=\"orders\"") && directory.contains("NativeType=\"Data Source With Extract\""), directory);
		// live is absent because its connection class was changed from hyper to postgres.
		assertTrue(!directory.contains("Name=\"live\""), directory);
		String model = Files.readString(dir.resolve("out/main.xml.models/1.xml"));
		// Column region keeps its remote name as both Name and PhysicalName.
		assertTrue(model.contains("StoreType=\"5\"") && model.contains("Name=\"region\" PhysicalName=\"region\""), model);
		// The extract path Data/Extracts/orders.hyper appears as folder Extracts and file
		// orders.hyper.
		assertTrue(model.contains("Name=\"Extracts\"") && model.contains("Name=\"orders.hyper\""), model);
	}
}
