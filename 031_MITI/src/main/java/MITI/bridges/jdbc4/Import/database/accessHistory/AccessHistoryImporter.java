/*
 * Contract for a database-specific source of table popularity counts and last-access entries, both
 * narrowed by base names and a filter; getDbType selects the expression language.
 */
package MITI.bridges.jdbc4.Import.database.accessHistory;

import MITI.MIRException;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

public interface AccessHistoryImporter
{
	List<PopularityEntry> loadPopularityCounts(String objectType, Set<String> baseNames, Set<String> filter, LocalDate period) throws MIRException;

	List<LastAccessEntry> loadLastAccessTimeEntries(String objectType, Set<String> baseNames, Set<String> filter, Long lastEntryTime) throws MIRException;

	String getDbType();
}
