/*
 * Runs the ApacheSparkImport bridge on a folder holding one PySpark script and checks the model
 * XML it writes. importScript writes the script as job.py and requires exit code 0. It also
 * requires that the main file reference models/1.xml, then returns that model's text for each
 * test's string checks.
 */
package MITI.test.python;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.mimb.MIRModelBridges;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Apache Spark import of a folder of PySpark scripts, run as a user runs it. */
class SparkImportTest {
	@TempDir
	Path dir;

	private String importScript(String script) throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("scripts"));
		Files.writeString(scripts.resolve("job.py"), script);
		File out = dir.resolve("model.xml").toFile();
		// The output is model.xml, so the model lands in model.xml.models/1.xml.
		assertEquals(0, MIRModelBridges.run("import", "ApacheSparkImport", out.getPath(), "Directory=" + scripts));
		assertTrue(Files.readString(out.toPath()).contains("ModelFile=\"model.xml.models/1.xml\""));
		return Files.readString(dir.resolve("model.xml.models/1.xml"));
	}

	@Test
	void readJoinFilterWrite() throws Exception {
		String model = importScript("from pyspark.sql import SparkSession\n"
				+ "from pyspark.sql.functions import col\n"
				+ "spark = SparkSession.builder.appName('orders').getOrCreate()\n"
				+ "orders = spark.read.format('csv').option('header', 'true').load('data/orders.csv')\n"
				+ "customers = spark.read.csv('data/customers.csv', header=True)\n"
				+ "joined = orders.join(customers, orders.customer_id == customers.id)\n"
				+ "joined.filter(col('amount') > 100).write.mode('overwrite').csv('out/big_orders')\n");
		assertTrue(model.contains("Name=\"orders.csv\""));
		assertTrue(model.contains("Name=\"customers.csv\""));
		assertTrue(model.contains("<JoinTransformation") && model.contains("Name=\"customer_id\""));
		// The filter col('amount') > 100 is expected as (amount&gt;100), with > escaped inside the
		// XML attribute.
		assertTrue(model.contains("<FilteringTransformation") && model.contains("Operation=\"(amount&gt;100)\""));
		// The write to out/big_orders is expected under its last path segment, big_orders.
		assertTrue(model.contains("<WriterTransformation") && model.contains("Name=\"big_orders\""));
	}

	/** The code of functions runs where they are called, and a condition known to be true runs only its branch. */
	@Test
	void functionsAndConditions() throws Exception {
		// The def's parameters span two lines with a trailing comment. The call in the __main__
		// branch uses in/a and out/b, and the else branch uses in/x and out/y.
		String model = importScript("from pyspark.sql import SparkSession\n"
				+ "spark = SparkSession.builder.getOrCreate()\n"
				+ "def copy(source,\n"
				+ "         target):  # arguments over two lines\n"
				+ "    df = spark.read.parquet(source)\n"
				+ "    df.write.parquet(target)\n"
				+ "if __name__ == '__main__':\n"
				+ "    copy('in/a', 'out/b')\n"
				+ "else:\n"
				+ "    copy('in/x', 'out/y')\n");
		assertTrue(model.contains("Name=\"a\"") && model.contains("Name=\"b\""));
		// Nothing from the else branch may appear.
		assertTrue(!model.contains("Name=\"x\"") && !model.contains("Name=\"y\""));
	}

	@Test
	void missingDirectoryFailsTheTest() {
		// The test action, not import, run on an absent directory must return 1.
		assertEquals(1, MIRModelBridges.run("test", "ApacheSparkImport", "Directory=" + dir.resolve("none")));
	}
}
