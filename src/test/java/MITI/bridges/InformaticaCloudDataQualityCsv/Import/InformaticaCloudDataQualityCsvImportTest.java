/*
 * Runs the InformaticaCloudDataQualityCsvImport command against a local stub of the cloud data
 * quality service and checks the model it writes. Before each test, writeDocuments lays out the
 * service's JSON replies as files under a temporary directory, the stub is started on them, and
 * the cache property is pointed inside the same directory; after each test both are undone. The
 * documents link by ids: project prj1 holds folder fld1 and profile document pd1, pd1 names rules
 * r1 and r2, profile p1 runs them on table customers through connection cd1, and mapplet columns
 * m1 and m2 carry each rule's occurrences and value frequencies.
 */
package MITI.bridges.InformaticaCloudDataQualityCsv.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;
import MITI.stubs.clouddq.CloudDataQualityServer;

class InformaticaCloudDataQualityCsvImportTest {
	/**
	 * A fresh directory per test holds the service documents, the cache and the written model.
	 */
	@TempDir
	Path dir;

	/**
	 * Started in startService and stopped in stopService, so each test talks to its own instance.
	 */
	private CloudDataQualityServer server;

	/** The service's documents: a project with a folder, a profile of table customers, two rules on its columns and two runs. */
	private void writeDocuments(Path docs) throws IOException {
		// A rule as listed among a profile's outbound references; the DIMENSION attribute is what
		// the import is expected to write as NativeType, here Validity or Completeness.
		String rule = "{\"id\":\"%s\",\"name\":\"%s\",\"documentType\":\"RULE_SPECIFICATION\",\"description\":\"%s\",\"parentInfo\":[{\"parentType\":\"Folder\",\"parentId\":\"fld1\"}],"
				+ "\"customAttributes\":{\"stringAttrs\":[{\"name\":\"DIMENSION\",\"value\":\"%s\"}]}}";
		// The rule's name sits three levels deep: documentBlob is a JSON string whose ruleModel is
		// another JSON string, hence the doubled escaping at each level.
		String ruleSet = "{\"nativeData\":{\"documentBlob\":\"{\\\"ruleModel\\\":\\\"{\\\\\\\"topRuleFamily\\\\\\\":{\\\\\\\"name\\\\\\\":\\\\\\\"%s\\\\\\\"}}\\\"}\"}}";
		// One rule bound to a column: frsId points to the rule document, the input mapping names
		// the profiled column, and the output id (m1, m2) is the key shared with rule occurrences
		// and metric files.
		String ruleField = "{\"id\":\"%s\",\"isDeleted\":false,\"fieldType\":\"MAPPLETFIELD\",\"ruleType\":\"RULE_SPECIFICATION\",\"frsId\":\"%s\","
				+ "\"inputFieldMappings\":[{\"dataSourceFieldName\":\"%s\"}],\"outputFieldMappings\":[{\"outFieldName\":\"%s\",\"id\":\"%s\"}]}";
		// The same two bindings serve the run details and, after the key is renamed, the profile's
		// profileableFields.
		String ran = "\"profiledFields\":[" + String.format(ruleField, "pf1", "r1", "email", "EmailCheck", "m1") + ","
				+ String.format(ruleField, "pf2", "r2", "name", "NotEmpty", "m2") + "]";
		// Frequencies of VALID and INVALID rows; for run 2 of m1 that is 190 and 10, so 200 rows
		// with 10 failed and a score of 95.
		String frequencies = "{\"value\":[{\"columnValue\":\"VALID\",\"frequency\":%d,\"percent\":%d},{\"columnValue\":\"INVALID\",\"frequency\":%d,\"percent\":%d}]}";
		// The path of a column's value frequencies; the second argument appends a runKey suffix
		// or, for m2, nothing.
		String metrics = "metric-store/api/v1/odata/Profiles('p1')/Columns('%s')/ValueFrequencies%s.json";
		// Each pair is a path relative to the service directory and its content; the run detail
		// lists runKey 2, the profile's lastRunKey, with the later endTime.
		String[][] files = {
			{"users.properties", "analyst=secret"},
			{"frs/api/v1/Projects.json", "{\"value\":[{\"id\":\"prj1\",\"name\":\"Sales\",\"aclRule\":\"user\"}]}"},
			{"frs/api/v1/BaseEntities.json", "{\"value\":["
				+ "{\"id\":\"fld1\",\"name\":\"Quality\",\"documentType\":\"Folder\",\"aclRule\":\"user\",\"parentInfo\":[{\"parentType\":\"Project\",\"parentId\":\"prj1\",\"parentName\":\"Sales\"}]},"
				+ "{\"id\":\"pd1\",\"name\":\"Customers Profile\",\"documentType\":\"PROFILE\",\"aclRule\":\"user\",\"repoInfo\":{\"repoHandle\":\"p1\"},"
				+ "\"parentInfo\":[{\"parentType\":\"Project\",\"parentId\":\"prj1\",\"parentName\":\"Sales\"},{\"parentType\":\"Folder\",\"parentId\":\"fld1\",\"parentName\":\"Quality\"}]}]}"},
			{"frs/v1/Documents('pd1').json", "{\"outboundRefs\":[" + String.format(rule, "r1", "Email Valid", "Email must be valid", "Validity") + ","
				+ String.format(rule, "r2", "Name Present", "Name must be present", "Completeness") + "]}"},
			{"frs/v1/Documents('r1').json", String.format(ruleSet, "EmailCheck")},
			{"frs/v1/Documents('r2').json", String.format(ruleSet, "NotEmpty")},
			{"frs/v1/Documents('cd1').json", "{\"name\":\"PG Sales\",\"repoInfo\":{\"repoHandle\":\"c1\"}}"},
			{"saas/api/v2/connection/c1.json", "{\"instanceName\":\"PostgreSQL\",\"connParams\":{\"hostName\":\"db1\",\"port\":\"5432\",\"database\":\"shop\",\"schema\":\"public\"}}"},
			{"profiling-service/api/v1/profile/p1.json", "{\"id\":\"p1\",\"frsId\":\"pd1\",\"lastRunKey\":2,\"connectionId\":\"cd1\",\"samplingOptions\":{\"samplingType\":\"ALL_ROWS\"},"
				+ "\"source\":{\"name\":\"customers\",\"dataSourceType\":\"TABLE\",\"fields\":[{\"name\":\"id\"},{\"name\":\"name\"},{\"name\":\"email\"}]}," + ran.replace("profiledFields", "profileableFields") + "}"},
			{"profiling-service/api/v1/ruleOccurrence/getAllRuleOccurrencesForProfile_V2_Token/p1.json",
				"[{\"ruleOccurrenceRM\":{\"mappletColumnId\":\"m1\",\"description\":\"Customer emails\",\"threshold\":80,\"target\":95}},"
				+ "{\"ruleOccurrenceRM\":{\"mappletColumnId\":\"m2\",\"description\":\"Customer names\",\"threshold\":90,\"target\":99}}]"},
			{"profiling-service/api/v1/runDetail/p1/filter.json", "{\"count\":2,\"items\":[{\"runKey\":2,\"endTime\":1707730000000," + ran + "},{\"runKey\":1,\"endTime\":1705000000000," + ran + "}]}"},
			{String.format(metrics, "m1", ";runKey=2"), String.format(frequencies, 190, 95, 10, 5)},
			{String.format(metrics, "m1", ";runKey=1"), String.format(frequencies, 150, 75, 50, 25)},
			{String.format(metrics, "m2", ""), String.format(frequencies, 200, 100, 0, 0)},
		};
		// Parent directories are created first because every path but the first is nested one or
		// more levels deep.
		for (String[] file : files) {
			Path path = docs.resolve(file[0]);
			Files.createDirectories(path.getParent());
			Files.writeString(path, file[1]);
		}
	}

	@BeforeEach
	void startService() throws IOException {
		writeDocuments(dir.resolve("service"));
		// System properties are JVM-wide, so it is cleared after each test to keep other tests off
		// this directory.
		System.setProperty("mimb.cache.dir", dir.resolve("cache").toString());
		// Port 0 is passed and the address used is always read back through getUrl.
		server = new CloudDataQualityServer(dir.resolve("service").toFile(), 0);
		server.start();
	}

	@AfterEach
	void stopService() {
		server.stop();
		System.clearProperty("mimb.cache.dir");
	}

	@Test
	void importsTheRulesOfTheProfileWithTheirLatestScores() throws Exception {
		Path model = dir.resolve("model.xml");

		// Import mode takes the output model path followed by Name=value parameters.
		String[] result = DataQualityFiles.run("import", "InformaticaCloudDataQualityCsvImport", model.toString(), "URL=" + server.getUrl(),
				"Username=analyst", "Password=secret");

		// The message joins standard output and error so a failure shows what the run printed.
		assertEquals("0", result[0], result[1] + result[2]);
		String xml = Files.readString(model);
		assertTrue(xml.contains("Name=\"Sales\"") && xml.contains("Name=\"Quality\""), xml);
		assertTrue(xml.contains("Name=\"Email Valid\"") && xml.contains("NativeId=\"r1\" NativeType=\"Validity\""), xml);
		assertTrue(xml.contains("Name=\"Name Present\"") && xml.contains("NativeType=\"Completeness\""), xml);
		// The threshold 80 and target 95 of m1's occurrence appear as two-decimal values in one
		// Stereotype.
		assertTrue(xml.contains("Name=\"Email Valid: email\"") && xml.contains("Stereotype=\"80.00,95.00\""), xml);
		// the latest run of Email Valid: 10 of 200 rows failed
		assertTrue(xml.contains("Name=\"Rows Total\" Value=\"200\"") && xml.contains("Name=\"Rows Failed\" Value=\"10\""), xml);
		// 190 of 200 rows valid in run 2 gives 95.00; run 1 would have given 75.00.
		assertTrue(xml.contains("Name=\"Latest Score\" Value=\"95.00\""), xml);
		// The profiled table reached through connection cd1 is expected as a connection data set.
		assertTrue(xml.contains("<ConnectionDataSet id=") && xml.contains("Name=\"customers\""), xml);
	}

	@Test
	void wrongPasswordIsRefusedByTheService() {
		// Test mode takes no model path; the wrong password must still make the run fail.
		String[] result = DataQualityFiles.run("test", "InformaticaCloudDataQualityCsvImport", "URL=" + server.getUrl(), "Username=analyst", "Password=wrong");

		assertEquals("1", result[0]);
		// The stub's HTTP 401 status is expected to reach the error output.
		assertTrue(result[2].contains("401"), result[2]);
	}
}
