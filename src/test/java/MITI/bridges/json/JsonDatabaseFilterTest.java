/*
 * Checks which database and collection names a filter expression lets through, covering plain
 * names, wildcards, quoting, exclusion and a regular expression.
 */
package MITI.bridges.json;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import MITI.bridges.json.database.common.JsonDatabaseFilterPrinter;

/** The filter of databases and collections that the JSON database imports apply. */
public class JsonDatabaseFilterTest {
	@Test
	public void namesPatternsAndExclusions() {
		JsonDatabaseFilterPrinter filter = new JsonDatabaseFilterPrinter("sales.*, 'my db'.c1, NOT sales.tmp%, REGEXP_LIKE 'x[0-9]+'");
		assertTrue(filter.isPrinted("sales", "orders"));
		// tmp_1 matches sales.* but also the NOT pattern, where % is a wildcard, and the exclusion
		// wins.
		assertFalse(filter.isPrinted("sales", "tmp_1"));
		assertTrue(filter.isPrinted("my db", "c1"));
		assertTrue(filter.isPrinted("x12"));
		assertFalse(filter.isPrinted("hr", "people"));
		// An empty filter lets every database through.
		assertTrue(new JsonDatabaseFilterPrinter("").isPrinted("hr"));
	}
}
