/*
 * Writes the sample rule files, runs DQRules.main on their directory and then reads them through
 * DQRules.getInstance, checking the counts and that Rule.csv is written back with folder ids.
 */
package MITI.bridges.MetaIntegrationDataQuality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DQRulesTest {
	@TempDir
	Path dir;

	@Test
	void readsTheRulesOfTheirFoldersAndWritesThemBackWithTheFoldersIds() throws Exception {
		DataQualityFiles.write(dir);
		DQRules.main(new String[] {dir.toString()});

		try (DQRules rules = DQRules.getInstance(dir.toString())) {
			assertEquals(3, rules.getRules().size());
			assertEquals(3, rules.getRuleApplications().size());
			// The first application returned is expected to be A1, whose later measure of M1 and
			// M2 is M2.
			assertEquals("M2", rules.getLatestRuleMeasure(rules.getRuleApplications().iterator().next().getId()).getOriginalId());
		}
		assertTrue(Files.readString(dir.resolve("Rules/Rule.csv")).contains("R1,Not Null,F2,"));
		// A second instance, opened after the first one is closed, still sees three rules.
		assertEquals(3, DQRules.getInstance(dir.toString()).getRules().size());
	}
}
