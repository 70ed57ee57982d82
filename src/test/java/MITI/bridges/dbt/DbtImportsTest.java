/*
 * Runs both dbt import bridges end to end and checks the models they write by matching their XML
 * text. manifest builds a single manifest JSON from two format templates. That same text feeds the
 * file import, written under shop/target, and the Cloud import, stored as run 900's manifest in
 * the folder that DbtCloudApiServer serves. The asserts read the main model file and, through
 * models, the model files written beside it in model.xml.models.
 */
package MITI.bridges.dbt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.stubs.dbtcloud.DbtCloudApiServer;

/** The dbt file import and the dbt Cloud import, on a project of two sources and two models, the second reading the first. */
class DbtImportsTest {
	/**
	 * A fresh folder per test lets each one write out/model.xml without clashing.
	 */
	@TempDir
	Path dir;

	/** A compiled project's manifest: sources raw.customers and raw.orders, view stg_orders reading both, table customer_totals reading stg_orders. */
	private static String manifest(String extraModel) {
		// Model template: %1$s is the name and is used for its id, name and alias; %2$s is the
		// folder in its path; %3$s is the description; %4$s is the materialization; %5$s is the
		// compiled SQL; %6$s is the quoted ids it depends on.
		String model = "\"model.shop.%1$s\":{\"unique_id\":\"model.shop.%1$s\",\"name\":\"%1$s\",\"resource_type\":\"model\",\"path\":\"%2$s/%1$s.sql\","
				+ "\"database\":\"db\",\"schema\":\"analytics\",\"alias\":\"%1$s\",\"description\":\"%3$s\",\"config\":{\"materialized\":\"%4$s\"},"
				+ "\"compiled_code\":\"%5$s\",\"depends_on\":{\"nodes\":[%6$s]}}";
		// Source template: %1$s is a table in schema raw, used as its name, id suffix and
		// identifier.
		String source = "\"source.shop.raw.%1$s\":{\"unique_id\":\"source.shop.raw.%1$s\",\"name\":\"%1$s\",\"database\":\"db\",\"schema\":\"raw\",\"identifier\":\"%1$s\"}";
		// extraModel is appended inside nodes after the two models, so it must be empty or start
		// with a comma, as the ephemeral test's text does.
		return "{\"metadata\":{\"dbt_version\":\"1.7.4\",\"generated_at\":\"2024-05-01T10:00:00Z\",\"adapter_type\":\"postgres\"},"
				+ "\"sources\":{" + String.format(source, "customers") + "," + String.format(source, "orders") + "},\"nodes\":{"
				+ String.format(model, "stg_orders", "staging", "Orders with their customers", "view",
						"select o.id, o.amount, c.name from raw.orders o join raw.customers c on c.id = o.customer_id",
						"\"source.shop.raw.customers\",\"source.shop.raw.orders\"")
				+ "," + String.format(model, "customer_totals", "marts", "Total per customer", "table",
						"select name, sum(amount) as total from analytics.stg_orders group by name", "\"model.shop.stg_orders\"")
				+ extraModel + "}}";
	}

	private static void write(Path file, String text) throws IOException {
		// Creating the parent folders first lets callers write nested paths such as
		// 7/runs/900/manifest.json in one call.
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	/** The model file's text with the text of each model file that its contents name. */
	private static String models(Path out) throws IOException {
		StringBuilder all = new StringBuilder(read(out.resolve("model.xml")));
		// The model files are read in sorted name order so the joined text is the same on every
		// run; try-with-resources closes the directory stream.
		try (var files = Files.list(out.resolve("model.xml.models"))) {
			// The cast turns the stream's iterator into an Iterable so a for-each loop can walk
			// it.
			for (Path file : (Iterable<Path>) files.sorted()::iterator) {
				all.append(read(file));
			}
		}
		return all.toString();
	}

	@Test
	void importsTheModelsOfAProjectsManifest() throws IOException {
		write(dir.resolve("shop/target/manifest.json"), manifest(""));
		Path out = dir.resolve("out");
		// Directory is the project folder; the manifest is placed in its target subfolder.
		assertEquals(0, MIRModelBridges.run("import", "DbtFileImport", out.resolve("model.xml").toString(), "Directory=" + dir.resolve("shop")));
		String main = read(out.resolve("model.xml"));
		// The staging folder comes from stg_orders' path staging/stg_orders.sql. The group
		// captures the id of stg_orders' DiRuntimeContent.
		assertTrue(main.matches("(?s).*<Folder[^>]*Name=\"staging\".*<DiRuntimeContent id=\"(\\d+)\"[^>]*Name=\"stg_orders\".*"), main);
		// Because the same pattern spans the whole text, replaceAll leaves only group 1, the
		// numeric id.
		String stgId = main.replaceAll("(?s).*<DiRuntimeContent id=\"(\\d+)\"[^>]*Name=\"stg_orders\".*", "$1");
		// customer_totals depends on stg_orders, so its UsesContent link must point to that id.
		assertTrue(main.matches("(?s).*Name=\"customer_totals\"[^>]*>\\s*<Link role=\"UsesContent\"[^>]*ref=\"" + stgId + "\".*"), main);
		String all = models(out);
		// The view materialization gives NativeType View and the table materialization gives
		// Result Table.
		assertTrue(all.contains("<ConnectionDataSet") && all.contains("Name=\"stg_orders\" NativeType=\"View\""), all);
		assertTrue(all.contains("Name=\"customer_totals\" NativeType=\"Result Table\""), all);
		// The compiled SQL is kept as the operation text.
		assertTrue(all.contains("Operation=\"select o.id, o.amount, c.name from raw.orders o join raw.customers c"), all);
	}

	@Test
	void ephemeralModelsGetNoContent() throws IOException {
		// Starts with a comma so it joins the nodes map after the two other models.
		String ephemeral = ",\"model.shop.helper\":{\"unique_id\":\"model.shop.helper\",\"name\":\"helper\",\"path\":\"helper.sql\",\"config\":{\"materialized\":\"ephemeral\"},\"depends_on\":{\"nodes\":[]}}";
		write(dir.resolve("shop/target/manifest.json"), manifest(ephemeral));
		Path out = dir.resolve("out");
		assertEquals(0, MIRModelBridges.run("import", "DbtFileImport", out.resolve("model.xml").toString(), "Directory=" + dir.resolve("shop")));
		String main = read(out.resolve("model.xml"));
		// helper gets no object in the main model while stg_orders still does.
		assertTrue(main.contains("Name=\"stg_orders\"") && !main.contains("Name=\"helper\""), main);
	}

	@Test
	void aFolderThatIsNoDbtProjectFails() throws IOException {
		write(dir.resolve("notes/readme.txt"), "no project here");
		// A folder with no target/manifest.json makes run return 1.
		assertEquals(1, MIRModelBridges.run("import", "DbtFileImport", dir.resolve("out/model.xml").toString(), "Directory=" + dir.resolve("notes")));
	}

	/** An account with an environment, a project, a job and its runs, the successful one with the manifest. */
	private Path writeAccount() throws IOException {
		Path docs = dir.resolve("cloud");
		write(docs.resolve("accounts.json"), "[{\"id\":7,\"name\":\"Acme\",\"locked\":false}]");
		write(docs.resolve("7/environments.json"), "[{\"id\":31,\"name\":\"Production\",\"project_id\":11,\"updated_at\":\"2024-05-01T09:00:00Z\"}]");
		write(docs.resolve("7/projects.json"), "[{\"id\":11,\"name\":\"Shop\",\"updated_at\":\"2024-05-01T09:00:00Z\"}]");
		write(docs.resolve("7/jobs.json"), "[{\"id\":55,\"name\":\"Nightly\",\"project_id\":11,\"environment_id\":31,\"execute_steps\":[\"dbt build\"],\"updated_at\":\"2024-05-01T09:00:00Z\"}]");
		// Two runs of job 55, with run 901 finishing later; only run 900 gets a manifest below, so
		// the imported models can come only from 900.
		write(docs.resolve("7/runs.json"), "[{\"id\":900,\"job_definition_id\":55,\"status\":10,\"finished_at\":\"2024-05-01T10:00:00Z\"},"
				+ "{\"id\":901,\"job_definition_id\":55,\"status\":20,\"finished_at\":\"2024-05-02T10:00:00Z\"}]");
		write(docs.resolve("7/runs/900/manifest.json"), manifest(""));
		return docs;
	}

	@Test
	void importsTheJobsOfAnAccountThroughTheRestApi() throws IOException {
		// The server serves the folder's JSON on a free port and accepts the key given here.
		DbtCloudApiServer server = new DbtCloudApiServer(writeAccount().toFile(), 0, "secret");
		server.start();
		try {
			Path out = dir.resolve("out");
			// Account and Environment are picked by name, not by id.
			assertEquals(0, MIRModelBridges.run("import", "DbtCloudApiImport", out.resolve("model.xml").toString(),
					"URL=http://127.0.0.1:" + server.getPort(), "Key=secret", "Account=Acme", "Environment=Production",
					"Miscellaneous=-cache.clear"));
			String main = read(out.resolve("model.xml"));
			// Native ids prefix projects with P and jobs with J. Each model's id is the job id
			// joined to the model's unique_id, and the models are listed in this order.
			assertTrue(main.matches("(?s).*Name=\"Shop\" NativeId=\"P11\" NativeType=\"Project\".*Name=\"Nightly\" NativeId=\"J55\" NativeType=\"Job\".*"
					+ "NativeId=\"J55.model.shop.customer_totals\".*NativeId=\"J55.model.shop.stg_orders\".*"), main);
		} finally {
			server.stop();
		}
	}

	@Test
	void aWrongKeyEndsInTheServersError() throws IOException {
		DbtCloudApiServer server = new DbtCloudApiServer(writeAccount().toFile(), 0, "secret");
		server.start();
		try {
			// A key the server does not accept makes run return 1.
			assertEquals(1, MIRModelBridges.run("import", "DbtCloudApiImport", dir.resolve("out/model.xml").toString(),
					"URL=http://127.0.0.1:" + server.getPort(), "Key=wrong", "Account=Acme", "Environment=Production"));
		} finally {
			server.stop();
		}
	}
}
