/*
 * Writes Glue job scripts into a temp folder, serves them from a Glue service stub on a local
 * port, and runs the AmazonGlueImport bridge against it, checking the exit code and the model
 * files written. importJobs starts the stub and points the bridge at it through the -endpoint
 * option. It stops the stub in finally, even when the bridge throws.
 */
package MITI.test.python;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.stubs.awsglue.AwsGlueServiceStub;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The AWS Glue import, against the Glue service stand-in serving a folder of job scripts. */
class GlueImportTest {
	@TempDir
	Path dir;

	private int importJobs(Path jobs, String model, String misc) throws Exception {
		AwsGlueServiceStub stub = new AwsGlueServiceStub(jobs.toFile());
		// Port 0 lets the stub pick a free port, which it returns for the endpoint URL.
		int port = stub.start(0);
		try {
			// misc is appended right after the port inside the one Miscellaneous argument, so any
			// extra option must begin with a space.
			return MIRModelBridges.run("import", "AmazonGlueImport", dir.resolve(model).toString(), "Region=us-west-2",
					"Access Key=key", "Secret Key=secret", "Miscellaneous=-endpoint http://127.0.0.1:" + port + misc);
		} finally {
			stub.stop();
		}
	}

	@Test
	void catalogMappingAndWrite() throws Exception {
		Path jobs = Files.createDirectories(dir.resolve("jobs"));
		Files.writeString(jobs.resolve("sales.py"), "from awsglue.transforms import *\n"
				+ "from awsglue.context import GlueContext\n"
				+ "from pyspark.context import SparkContext\n"
				+ "glueContext = GlueContext(SparkContext.getOrCreate())\n"
				+ "src = glueContext.create_dynamic_frame.from_catalog(database = 'salesdb', table_name = 'orders')\n"
				+ "mapped = ApplyMapping.apply(frame = src, mappings = [('order_id', 'long', 'id', 'long')])\n"
				+ "glueContext.write_dynamic_frame.from_options(frame = mapped, connection_type = 's3',"
				+ " connection_options = {'path': 's3://out/orders'}, format = 'parquet')\n");
		assertEquals(0, importJobs(jobs, "glue.xml", ""));
		assertTrue(Files.readString(dir.resolve("glue.xml")).contains("Name=\"sales\""));
		// The job's model is written next to the main file, under glue.xml.models as 1.xml.
		String model = Files.readString(dir.resolve("glue.xml.models/1.xml"));
		assertTrue(model.contains("SchemaName=\"salesdb\"") && model.contains("Name=\"orders\""));
		assertTrue(model.contains("Name=\"ApplyMapping1\"") && model.contains("Name=\"order_id\"") && model.contains("Name=\"id\""));
		assertTrue(model.contains("Name=\"s3://out\""));
	}

	@Test
	void noJobsFails() throws Exception {
		// An empty jobs folder makes the import return 1.
		assertEquals(1, importJobs(Files.createDirectories(dir.resolve("empty")), "none.xml", ""));
	}
}
