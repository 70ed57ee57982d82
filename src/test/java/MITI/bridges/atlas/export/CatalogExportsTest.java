/*
 * Checks that a model imported from a small CSV file reaches two catalog servers running locally,
 * and that TypesCreator turns a profile into type definitions. Each export test starts from
 * importCsv, which runs the delimited file import into the temporary folder. It then starts a
 * server on a free port, passes the server's URL to the export bridge, and stops the server in a
 * finally block. Finally it reads back what the server stored as JSON files under its folder.
 * Every bridge run goes through MIRModelBridges.run, which returns 0 on success and something else
 * on failure.
 */
package MITI.bridges.atlas.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.atlas.export.types.utils.TypesCreator;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.util.config.MimbConfiguration;
import stubs.atlas.AtlasServer;
import stubs.azure.AzureDataCatalogServer;

/** The Apache Atlas and Azure Data Catalog exports of an imported CSV file's model, against their stand-ins, and TypesCreator. */
public class CatalogExportsTest {
	/**
	 * JUnit gives each test its own fresh folder, so the two tests that both use dir/atlas never
	 * see each other's files.
	 */
	@TempDir
	Path dir;

	/** The model of a CSV file (a class people.csv with the attributes id, name and born), as DelimitedFileImport writes it. */
	private File importCsv() throws Exception {
		File csv = dir.resolve("people.csv").toFile();
		// A header row and two data rows. The import names the class after the file and the
		// attributes after the header fields, which exportsToAtlas later finds as people.csv and
		// id, name, born.
		Files.writeString(csv.toPath(), "id,name,born\n1,Ada,1815-12-10\n2,Alan,1912-06-23\n");
		File model = dir.resolve("people.xml").toFile();
		// A failed import stops the test here, before any server starts, so an import fault is not
		// mistaken for an export fault.
		assertEquals(0, MIRModelBridges.run("import", "DelimitedFileImport", model.getPath(), "File=" + csv));
		return model;
	}

	private static Set<String> names(File folder) {
		Set<String> names = new TreeSet<String>();
		// list returns null when the folder does not exist, so a server that stored nothing yields
		// an empty set and the containsAll asserts fail plainly.
		String[] files = folder.list();
		if (files != null) {
			for (String file : files) {
				names.add(file);
			}
		}
		return names;
	}

	private static Object json(File file) throws Exception {
		// json-simple parses objects as Maps and arrays as Lists, which is why the callers cast to
		// those two types.
		return JSONValue.parse(Files.readString(file.toPath()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void exportsToAtlas() throws Exception {
		File model = importCsv();
		File serverFolder = dir.resolve("atlas").toFile();
		serverFolder.mkdirs();
		// The server takes its accepted logins from users.properties in its folder, and the export
		// below logs in with the same pair; refusedLoginFailsTheExport changes only the password.
		Files.writeString(new File(serverFolder, "users.properties").toPath(), "admin=secret\n");
		// The -backup option in Miscellaneous names a folder where the export also writes the
		// entity payloads it sends; Entities_000001.json is read from there below.
		File backup = dir.resolve("backup").toFile();
		backup.mkdirs();
		AtlasServer server = new AtlasServer(serverFolder);
		// Port 0 lets the server take any free port, and getUrl carries that port to the bridge.
		server.start(0);
		try {
			assertEquals(0, MIRModelBridges.run("export", "ApacheAtlasExport", model.getPath(), "URL=" + server.getUrl(),
					"Login=admin", "Password=secret", "Miscellaneous=-backup " + backup));
		} finally {
			// Stopping in finally frees the port even when the run's return code fails the assert.
			server.stop();
		}
		// The server received a type per kind of object of the model, and a relationship type per link between them.
		assertTrue(names(new File(serverFolder, "entityDefs")).containsAll(Set.of("store_model.json", "class.json", "attribute.json")));
		assertTrue(names(new File(serverFolder, "relationshipDefs")).contains("class_attribute.json"));
		Map<String, Object> classType = (Map<String, Object>) json(new File(serverFolder, "entityDefs/class.json"));
		// The class type extends Atlas's DataSet base type, so the class is filed as a data set.
		assertEquals(List.of("DataSet"), classType.get("superTypes"));
		// The entities: the class, with its attributes as its referred entities.
		List<Map<String, Object>> payloads = (List<Map<String, Object>>) json(new File(backup, "Entities_000001.json"));
		Map<String, Object> table = null;
		// The model has a single class, so exactly one payload matches and table ends up set to
		// it.
		for (Map<String, Object> payload : payloads) {
			Map<String, Object> entity = (Map<String, Object>) payload.get("entity");
			if ("class".equals(entity.get("typeName"))) {
				table = payload;
			}
		}
		assertEquals("people.csv", ((Map<String, Object>) ((Map<String, Object>) table.get("entity")).get("attributes")).get("name"));
		List<String> columns = new ArrayList<String>();
		// Only the map's values, the referred entities, are walked; its keys are not checked.
		for (Object referred : ((Map<String, Object>) table.get("referredEntities")).values()) {
			Map<String, Object> entity = (Map<String, Object>) referred;
			if ("attribute".equals(entity.get("typeName"))) {
				columns.add((String) ((Map<String, Object>) entity.get("attributes")).get("name"));
			}
		}
		// The TreeSet lets the names be compared regardless of order.
		assertEquals(Set.of("id", "name", "born"), new TreeSet<String>(columns));
	}

	@Test
	public void exportsToAzureDataCatalog() throws Exception {
		File model = importCsv();
		File serverFolder = dir.resolve("adc").toFile();
		serverFolder.mkdirs();
		// The line key joins the Directory and Application values below with a dot, and its value
		// must equal ClientSecret.
		Files.writeString(new File(serverFolder, "clients.properties").toPath(), "contoso.exporter=s3cret\n");
		AzureDataCatalogServer server = new AzureDataCatalogServer(serverFolder);
		server.start(0);
		// The export reads its sign-in authority from this property, so token requests also reach
		// the local server. It is cleared in finally so later tests see the default.
		System.setProperty("mimb.azure.authority", server.getUrl());
		try {
			assertEquals(0, MIRModelBridges.run("export", "MicrosoftAzureDataCatalogExport", model.getPath(), "URL=" + server.getUrl(),
					"Directory=contoso", "Application=exporter", "ClientSecret=s3cret"));
		} finally {
			System.clearProperty("mimb.azure.authority");
			server.stop();
		}
		assertTrue(names(new File(serverFolder, "entityDefs")).containsAll(Set.of("class.json", "attribute.json")));
	}

	@Test
	public void refusedLoginFailsTheExport() throws Exception {
		File model = importCsv();
		File serverFolder = dir.resolve("atlas").toFile();
		serverFolder.mkdirs();
		Files.writeString(new File(serverFolder, "users.properties").toPath(), "admin=secret\n");
		AtlasServer server = new AtlasServer(serverFolder);
		server.start(0);
		try {
			// A wrong password must make run return non-zero.
			assertNotEquals(0, MIRModelBridges.run("export", "ApacheAtlasExport", model.getPath(), "URL=" + server.getUrl(),
					"Login=admin", "Password=wrong"));
		} finally {
			server.stop();
		}
		// Only the logins file remains, so the export wrote no types after the refused login.
		assertEquals(Set.of("users.properties"), names(serverFolder));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void typesCreatorWritesTheTypesOfAProfile() throws Exception {
		// TypesCreator looks for profiles under conf/MIRProfiles/profiles inside the home folder
		// passed as its third argument.
		File profiles = dir.resolve("home/conf/MIRProfiles/profiles").toFile();
		profiles.mkdirs();
		// Two entities, Table and Column, each with one property, and an aggregation link from
		// Table to Column.
		Files.writeString(new File(profiles, "sample.xml").toPath(), String.join("\n",
				"<Profile id=\"5001\" name=\"Sample Database\">",
				"  <Entity name=\"Table\" elementType=\"13\"><Property name=\"Comment\" path=\"@comment\"/></Entity>",
				"  <Entity name=\"Column\" elementType=\"14\"><Property name=\"Data Type\" path=\"@dataType\"/></Entity>",
				"  <Link type=\"AGGREGATION\" source=\"Table\" destination=\"Column\"/>",
				"</Profile>"));
		File out = dir.resolve("types").toFile();
		out.mkdirs();
		try {
			// Arguments: the profile id matching the Profile element, the output folder, the home
			// folder, and sample, which comes back as each type's serviceType.
			TypesCreator.main(new String[] { "5001", out.getPath(), dir.resolve("home").toString(), "sample" });
		} finally {
			// Resetting the MIMB home in finally keeps this temporary home from leaking into later
			// tests in the same JVM.
			MimbConfiguration.setMimbHome(null);
		}
		List<Map<String, Object>> entityDefs = (List<Map<String, Object>>) ((Map<String, Object>) json(new File(out, "EntityDefs.json"))).get("entityDefs");
		// Index 1 is Column, the second entity of the profile; the name is lower-cased.
		assertEquals("column", entityDefs.get(1).get("name"));
		assertEquals("sample", entityDefs.get(1).get("serviceType"));
		// The property path @dataType gives the attribute name dataType.
		assertEquals("dataType", ((Map<String, Object>) ((List<Object>) entityDefs.get(1).get("attributeDefs")).get(0)).get("name"));
		List<Map<String, Object>> relationshipDefs = (List<Map<String, Object>>) ((Map<String, Object>) json(new File(out, "RelationshipDefs.json"))).get("relationshipDefs");
		// The link is named after its source and destination entities in lower case, joined by an
		// underscore.
		assertEquals("table_column", relationshipDefs.get(0).get("name"));
	}
}
