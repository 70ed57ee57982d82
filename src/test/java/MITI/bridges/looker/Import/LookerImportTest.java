/*
 * Serves a project with one model file and a connection list from a local test server, runs the
 * import or test command against it, and checks the exit code, messages and written models.
 * startServer gives each test a fresh server folder and cache folder, and tests that need a broken
 * project overwrite the model file after startup, before the run. An import writes the directory
 * model main.xml and the model itself at main.xml.models/1.xml.
 */
package MITI.bridges.looker.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;
import MITI.stubs.looker.LookerServer;

class LookerImportTest {
	/** A model with an explore over two views (orders joined to customers), their dimensions and a measure. */
	private static final String MODEL = "connection: \"warehouse\"\nlabel: \"E-Commerce\"\n\n"
			+ "view: orders {\n  sql_table_name: public.orders ;;\n"
			+ "  dimension: id {\n    primary_key: yes\n    type: number\n    sql: ${TABLE}.id ;;\n  }\n"
			+ "  dimension: customer_id {\n    type: number\n    sql: ${TABLE}.customer_id ;;\n  }\n"
			+ "  measure: total_amount {\n    type: sum\n    sql: ${TABLE}.amount ;;\n  }\n}\n\n"
			+ "view: customers {\n  sql_table_name: public.customers ;;\n"
			+ "  dimension: id {\n    type: number\n    sql: ${TABLE}.id ;;\n  }\n"
			+ "  dimension: name {\n    type: string\n    sql: ${TABLE}.full_name ;;\n  }\n}\n\n"
			+ "explore: orders {\n  join: customers {\n    sql_on: ${orders.customer_id} = ${customers.id} ;;\n    relationship: many_to_one\n  }\n}\n";

	@TempDir
	Path dir;

	private LookerServer server;

	@BeforeEach
	void startServer() throws IOException {
		Path project = Files.createDirectories(dir.resolve("server/shop"));
		Files.writeString(project.resolve("ecommerce.model.lkml"), MODEL);
		// The model's connection line names warehouse, the single entry here.
		Files.writeString(dir.resolve("server/connections.json"),
				"[{\"name\":\"warehouse\",\"dialect\":\"postgres\",\"host\":\"db\",\"port\":\"5432\",\"database\":\"shop\"}]");
		// Points the cache into this test's folder so no test sees another's cache; stopServer
		// clears the property so it does not leak into other tests.
		System.setProperty("mimb.cache.dir", dir.resolve("cache").toString());
		server = new LookerServer(dir.resolve("server").toFile(), 0);
		server.start();
	}

	@AfterEach
	void stopServer() {
		server.stop();
		System.clearProperty("mimb.cache.dir");
	}

	/**
	 * Command and bridge name come first, the caller's arguments next, then URL and login:
	 * run("import", path) gives six entries, more.length + 5.
	 */
	private String[] run(String command, String... more) {
		String[] args = new String[more.length + 5];
		args[0] = command;
		args[1] = "LookerImport";
		System.arraycopy(more, 0, args, 2, more.length);
		args[more.length + 2] = "Server API URL=" + server.getUrl();
		args[more.length + 3] = "Login User=analyst";
		args[more.length + 4] = "Login Password=secret";
		return DataQualityFiles.run(args);
	}

	@Test
	void importsTheModelWithItsExploreViewsAndFieldsFromTheirTables() throws Exception {
		Path main = dir.resolve("out/main.xml");

		String[] result = run("import", main.toString());

		assertEquals("0", result[0], result[1] + result[2]);
		String directory = Files.readString(main);
		assertTrue(directory.contains("Name=\"E-Commerce\" NativeType=\"Model\"") && directory.contains("Name=\"warehouse\" NativeType=\"Connection\""), directory);
		assertTrue(directory.contains("<Connection ") && directory.contains("Name=\"warehouse\" Usage=\"0\""), directory);
		String model = Files.readString(dir.resolve("out/main.xml.models/1.xml"));
		assertTrue(model.contains("Name=\"orders\" NativeType=\"Explore\""), model);
		assertTrue(model.contains("<Dimension id=\"4\" role=\"NamespaceElement\" reverse=\"Package\" Name=\"orders\""), model);
		// Fields are named view.field and keep dimension or measure as native type.
		assertTrue(model.contains("Name=\"customers.name\" NativeType=\"dimension\"") && model.contains("Name=\"orders.total_amount\" NativeType=\"measure\""), model);
		// the measure reads column amount of table public.orders, the name column full_name of public.customers
		assertTrue(model.contains("Name=\"public\"") && model.contains("Name=\"amount\"") && model.contains("Name=\"full_name\""), model);
		assertTrue(model.contains("Operation=\"${TABLE}.amount\""), model);
	}

	@Test
	void aModelFileThatDoesNotParseEndsTheImportWithTheBridgesError() throws Exception {
		// Dropping the brace after explore orders leaves a closing brace with no opening one, so
		// the file no longer parses.
		Files.writeString(dir.resolve("server/shop/ecommerce.model.lkml"), MODEL.replace("explore: orders {", "explore: orders"));

		String[] result = run("import", dir.resolve("out/main.xml").toString());

		assertEquals("1", result[0], result[1]);
		// The failed lookml_models request with status 422 surfaces as the bridge's error,
		// together with the file and line of the parse error.
		assertTrue(result[2].contains("ERROR: MITI.MIRException: Error connecting to URL") && result[2].contains("lookml_models'. 422"), result[2]);
		assertTrue(result[2].contains("ecommerce.model.lkml: line 38: } without {"), result[2]);
	}

	@Test
	void anExploreThatCannotBeDownloadedIsLeftOutOfItsModel() throws Exception {
		// The join now names buyers, a view the model does not define, so only downloading that
		// explore fails.
		Files.writeString(dir.resolve("server/shop/ecommerce.model.lkml"), MODEL.replace("join: customers {", "join: buyers {"));

		String[] result = run("import", dir.resolve("out/main.xml").toString());

		// The import still returns 0, warns about the explore and counts the model as imported.
		assertEquals("0", result[0], result[1] + result[2]);
		assertTrue(result[1].contains("MBI_LOOK_W0046: Error downloading Explore 'orders'") && result[1].contains("view buyers"), result[1]);
		assertTrue(result[1].contains("MBI_LOOK_W0018") && result[1].contains("Imported 1 LookML Model(s) successfully. 0 failed."), result[1]);
		assertFalse(Files.readString(dir.resolve("out/main.xml.models/1.xml")).contains("NativeType=\"Explore\""));
	}

	@Test
	void testingWithAModelTheServerLacksNamesIt() {
		// Two models are listed; only ecommerce exists on the server, so only inventory is named
		// in the warning.
		String[] result = run("test", "Project filter=ecommerce; inventory");

		assertEquals("0", result[0], result[2]);
		assertTrue(result[1].contains("MBI_LOOK_W0017: Could not find LookML Model 'inventory'"), result[1]);
		assertFalse(result[1].contains("'ecommerce'"), result[1]);
	}
}
