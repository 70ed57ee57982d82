/*
 * Collects table access history over a window of recent days from an importer and reports
 * per-table counts, last read and write times and users. process loads day CSV files and a
 * last-access CSV from a cache directory, then asks the importer only for days with no cached file
 * and for access entries newer than the latest cached time. Each newly processed day and the
 * last-access data are written back to the cache. The per-day counts are then summed and merged
 * with the times and users into one operation result.
 */
package MITI.bridges.jdbc4.Import.database.accessHistory;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.AccessHistoryOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationResult;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.Pair;
import MITI.util.StringUtil;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;
import MITI.util.csv.SimpleCsvWriter;
import MITI.util.file.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class AccessHistoryManager implements Closeable
{
private final static String FILE_LAST_ACCESS_ENTRIES = "lastAccessTime"; 

    private final LocalDate processingPeriod;
    
    private final int langType;
	private final File dir;
	/**
	 * Null-tolerant maximum: max(null, 5) is 5, and the result is null only when both arguments
	 * are null.
	 */
	static private Long max(Long v1, Long v2)
	{
		if(v1 == null)
			return v2;
		if(v2 == null)
			return v1;
		return v1 > v2 ? v1 : v2;
	}
    
    /**
     * Per-day counts keyed by day, then by a catalog, schema and table key joined with U+2028; a
     * day present here counts as done.
     */
    TreeMap<LocalDate, Map<String, Long>> counters = new TreeMap<>();
    /**
     * Per table key, a pair of last read time (obj1) and last write time (obj2) in epoch
     * milliseconds, either of which may be null.
     */
    TreeMap<String, Pair<Long, Long>> lastAccessTime = new TreeMap<>();
    TreeMap<String, Set<LastAccessUser>> users = new TreeMap<>();
    

    private AccessHistoryManager(File dir, int langType, int days)
    {
    	this.langType = langType;
    	this.dir = dir;
        // The window starts this many days before today; with days = 7 it covers today minus 7
        // through yesterday.
        this.processingPeriod = LocalDate.now().minusDays(days);
    }

	public static void process(String objectType, AccessHistoryOptions accessHistoryOptions, AccessHistoryImporter importer, File dir) throws MIRException
    {
    	Set<String> filter = accessHistoryOptions.getFilter();

    	int days = accessHistoryOptions.getDays();
    	// Base names are the text before the first U+2028 separator in each filter entry, with
    	// duplicates collapsed by the set.
    	Set<String> baseNames = filter.stream().map(o -> o.split("\u2028")[0]).collect(Collectors.toSet());
    	
    	try (AccessHistoryManager manager = new AccessHistoryManager(dir, MIRExpressionAnalyzer.getExpressionDatabaseType(importer.getDbType()), days))
		{
			// Cache must be loaded first so the loop below can skip days already stored on disk
			// and the last-time lookup sees cached times.
			manager.loadCache();
			LocalDate date = manager.processingPeriod;
			// Today is excluded because its counts are still incomplete; each missing day is
			// fetched, processed and cached one at a time.
			while (date.isBefore(LocalDate.now()))
			{
				if(!manager.counters.containsKey(date))
				{
					MBI_JDBC4.STS_ACCESSHISTORY_LOADING_DB_POPULARITY.log(date.toString());
					Collection<PopularityEntry> popularityCounts = importer.loadPopularityCounts(objectType, baseNames, filter, date);
					manager.processPopularityEntries(popularityCounts, date, filter);
				}
				date = date.plusDays(1);
			}
			
			// The newest read or write time known so far, cached or taken from the queries just
			// parsed, is the lower bound for the incremental last-access load.
			Long lastEntryTime = manager.getLastTimeEntry();
			// A null or non-positive time means nothing is known, so the status message announces
			// a full load instead of a dated one; the value is passed to the importer unchanged.
			if(lastEntryTime != null && lastEntryTime > 0)
			{
				MBI_JDBC4.STS_ACCESSHISTORY_LOADING_DB_LASTACCESS_DATE
						.log(Instant.ofEpochMilli(lastEntryTime).toString());
			}
			else
				MBI_JDBC4.STS_ACCESSHISTORY_LOADING_DB_LASTACCESS.log();
			
			manager.processLastAccessEntries(importer.loadLastAccessTimeEntries(objectType, baseNames, filter, lastEntryTime));
				
			Map<String, Long> counters = manager.getCounters();
			MimbGenericOperationResult result;
			// Up to date only when the whole window, cached days included, has no counts and no
			// table has a known time.
			if(counters.isEmpty() && manager.lastAccessTime.isEmpty())
				result = new MimbGenericOperationResult(null, accessHistoryOptions.getObjectId(), "AccessHistory", MimbGenericOperationResult.Status.UP_TO_DATE);
			else
			{
				result = new MimbGenericOperationResult(null, accessHistoryOptions.getObjectId(), "AccessHistory", MimbGenericOperationResult.Status.SUCCESSFUL);
				for(Map.Entry<String, Long> e : counters.entrySet())
				{
					// Removing the table's times and users here ensures that the second loop
					// reports only tables that have times but no count.
					List<Pair<String, String>> responseOption =
							getResponseOptions(e.getKey(), e.getValue(), manager.lastAccessTime.remove(e.getKey()), manager.users.remove(e.getKey()));
					if(responseOption != null)
						result.addOption("Values", responseOption);
				}
				for(Map.Entry<String, Pair<Long, Long>> e : manager.lastAccessTime.entrySet())
				{
					List<Pair<String, String>> responseOption =
							getResponseOptions(e.getKey(), null, e.getValue(), manager.users.remove(e.getKey()));
					result.addOption("Values", responseOption);
				}
			}
					
			result.send(accessHistoryOptions.getOutputDir());
			MBI_JDBC4.STS_ACCESSHISTORY_DONE.log();
		}
    	catch (IOException e)
    	{
    		throw new MIRException(e.getMessage(), e);
    	}
    }

	private Long getLastTimeEntry()
	{
		Long max = null;
		for(Pair<Long, Long> o : lastAccessTime.values())
		{
			max = max( max, o.obj1);
			max = max( max, o.obj2);
		}
		return max;
	}
	 
	/**
	 * Builds the name/value pairs for one table: name always, counter only when given, lat and lut
	 * only for positive times. User fields are three parallel U+2028-joined lists in set order;
	 * for users A with email a@x and time 100 and B with no email and time 0, the lists are names
	 * "A" and "B", emails "a@x" and an empty string, and times "100" and an empty string.
	 */
	private static List<Pair<String, String>> getResponseOptions(String key, Long counter,
			Pair<Long, Long> lastAccessTime, Set<LastAccessUser> users)
	{
		List<Pair<String, String>> result = new LinkedList<>();
		result.add( new Pair<String, String>("name", key));
		if(counter != null)
			result.add( new Pair<String, String>("counter", String.valueOf(counter)));
		
		if(lastAccessTime != null && lastAccessTime.obj1 != null && lastAccessTime.obj1 > 0)
			result.add( new Pair<String, String>("lat", String.valueOf(lastAccessTime.obj1)));
		if(lastAccessTime != null && lastAccessTime.obj2 != null && lastAccessTime.obj2 > 0)
			result.add( new Pair<String, String>("lut", String.valueOf(lastAccessTime.obj2)));
		if(users != null && !users.isEmpty())
		{
			List<String> names = users.stream().map(o -> o.getName() != null ? o.getName() : "").collect(Collectors.toList());
			result.add( new Pair<String, String>("userNames", StringUtil.join(names, "\u2028")));
			
			List<String> emails = users.stream().map(o -> o.getEmail() != null ? o.getEmail() : "").collect(Collectors.toList());
			result.add( new Pair<String, String>("userEmails", StringUtil.join(emails, "\u2028")));
			
			List<String> userLastAccessTime = users.stream().map(o ->  o.getLastAccessTime() > 0 ? String.valueOf(o.getLastAccessTime()) : "").collect(Collectors.toList());
			result.add( new Pair<String, String>("userAccessTimes", StringUtil.join(userLastAccessTime, "\u2028")));
		}
		return result;
	}

	/**
	 * Nothing to release; the class is Closeable only so process can use try-with-resources.
	 */
	@Override
	public void close() throws IOException
	{
	}

	/**
	 * Turns one day's importer result into counts and read and write times. Table entries set the
	 * count directly; any other entry is cast to a query entry, parsed, and adds 1 for each source
	 * and destination table it names. A source update raises the read time, and a destination
	 * update raises the write time.
	 */
	private void processPopularityEntries(Collection<PopularityEntry> entries, LocalDate period, Set<String> filter)
			throws MIRException, IOException
	{
		Map<String, Long> dayCount = new TreeMap<>();
		// The day's map is registered and written in finally even if processing fails or there are
		// no entries, so an empty day still gets a header-only file and is skipped on the next
		// run.
		this.counters.put(period, dayCount);
		try
		{
			if (!entries.isEmpty())
			{
				MBI_JDBC4.STS_ACCESSHISTORY_PROCESSING_POPULARITY.log(Integer.valueOf(entries.size()), period);

				int counter = 0;
				final int maxCounterMessage = 1000;
				// One parser serves every entry; its default catalog and schema are reset per
				// entry so unqualified names resolve against that entry's context.
				ClassifierParser parser = new ClassifierParser(langType, filter);
				for (PopularityEntry o : entries)
				{
					if (o instanceof PopularityTableEntry)
					{
						PopularityTableEntry entry = (PopularityTableEntry) o;
						String classifier = StringUtil.join(new String[] { entry.getCatalog(), entry.getSchema(), entry.getTable() },
								"\u2028");
						// A repeated table key in the same day replaces the earlier count rather
						// than adding to it.
						dayCount.put(classifier, entry.getCounter());
					}
					else
					{
						PopularityQueryEntry entry = (PopularityQueryEntry) o;
						parser.setDefaultCatalog(o.getCatalog());
						parser.setDefaultSchema(o.getSchema());

						if (parser.parseQuery(entry.getQueryText()))
						{
							for (String classifier : parser.getSourceClassifiers())
							{
								this.lastAccessTime.merge(classifier, new Pair<>(entry.getTimestamp(), null),
										(oldKey, newKey) -> new Pair<>(max(oldKey.obj1, newKey.obj1), oldKey.obj2));
								dayCount.merge(classifier, 1L, Long::sum);
							}
							
							for (String classifier : parser.getDestinationClassifiers())
							{
								dayCount.merge(classifier, 1L, Long::sum);
								this.lastAccessTime.merge(classifier, new Pair<>(null, entry.getTimestamp()),
										(oldKey, newKey) -> new Pair<>(oldKey.obj1, max(oldKey.obj2, newKey.obj2)));
							}
						}

					}
					counter++;
					// Progress is logged every 1000 entries, and once more at the end unless the
					// total is a multiple of 1000; 2500 entries log 1000, 2000 and 2500.
					if (counter % maxCounterMessage == 0)
						MBI_JDBC4.STS_ACCESSHISTORY_PROCESSED_POPULARITY.log(Integer.valueOf(counter));
				}

				if (counter % maxCounterMessage != 0)
					MBI_JDBC4.STS_ACCESSHISTORY_PROCESSED_POPULARITY.log(Integer.valueOf(counter));
			}
		}
		finally
		{
			writeCache(period, dayCount);
		}
	}

	/**
	 * Merges importer last-access entries into the shared maps, keeping the larger of the old and
	 * new read and write times and appending users to the table's insertion-ordered set.
	 */
	private void processLastAccessEntries(List<LastAccessEntry> entries) throws IOException
	{
		// With no entries, the method returns before the finally block, so the last-access file is
		// not rewritten.
		if(entries == null || entries.isEmpty())
			return;
		
		try
		{
			MBI_JDBC4.STS_ACCESSHISTORY_PROCESSING_HISTORY.log(Integer.valueOf(entries.size()));

			int counter = 0;
			final int maxCounterMessage = 1000;
			 for(LastAccessEntry entry : entries)
			 {
				 String classifier = StringUtil.join(new String[] { entry.getCatalog(), entry.getSchema(), entry.getTable() },
							"\u2028");
				 
				 Pair<Long, Long> lastTimes = new Pair<>(entry.getLastAccessTime(), entry.getLastUpdateTime());
				 this.lastAccessTime.merge(classifier, lastTimes, (oldKey, newKey) -> new Pair<>( max(oldKey.obj1, newKey.obj1), max(oldKey.obj2, newKey.obj2)));
				 this.users.computeIfAbsent(classifier, o-> new LinkedHashSet<>()).addAll(entry.getUsers());

				 counter++;
				 if (counter % maxCounterMessage == 0)
						MBI_JDBC4.STS_ACCESSHISTORY_PROCESSED_HISTORY.log(Integer.valueOf(counter));
			 }
			 if (counter % maxCounterMessage != 0)
				MBI_JDBC4.STS_ACCESSHISTORY_PROCESSED_HISTORY.log(Integer.valueOf(counter));
		}
		finally
		{
			// The whole map is written, including cached tables and times taken from queries, not
			// only the entries processed here.
			writeCache(this.lastAccessTime, this.users);
		}
	}
	
	
	/**
	 * Sums each table's counts over all days; 3 on one day and 2 on another give 5.
	 */
	private Map<String, Long> getCounters()
	{
		Map<String, Long> dayCount = new TreeMap<>();
		for(Map.Entry<LocalDate, Map<String, Long>> item: this.counters.entrySet())
			for (Map.Entry<String, Long> o : item.getValue().entrySet())
				dayCount.merge(o.getKey(), o.getValue(), Long::sum);

		return dayCount;
	}

	private File getFile(String key)
	{
		// Cache file names are a key with .csv appended, made valid for the file system: a
		// LocalDate string for a day, or the fixed last-access name.
		return new File(dir, FileUtil.getValidFileName(key + ".csv"));
	}
	
	private void writeCache(LocalDate period, Map<String, Long> dayCount) throws IOException
	{
		MBI_JDBC4.STS_ACCESSHISTORY_CACHE_WRITE_POPULARITY.log(period.toString());
		File file = getFile(period.toString());

		try (SimpleCsvWriter writer = new SimpleCsvWriter(file, SimpleCsvOptions.EXCEL_US))
		{
			writer.printLine(new String[] { "catalog", "schema", "table", "counter" });
			for(Map.Entry<String, Long> o: dayCount.entrySet())
			{
				// Keys must hold catalog, schema and table separated by U+2028, as built elsewhere
				// in this class, because indexes 0 to 2 are read.
				String[] classifier = o.getKey().split("\u2028");
				writer.printLine(new String[] { 
						classifier[0], 
						classifier[1], 
						classifier[2], 
						String.valueOf(o.getValue()) });
			}
		}
	}
	
	/**
	 * Writes one row per table that has times, with null times as empty cells and users as
	 * U+2028-joined parallel lists matching what loadCache splits back.
	 */
	private void writeCache(Map<String, Pair<Long, Long>> lastAccessTime, Map<String, Set<LastAccessUser>> users) throws IOException
	{
		MBI_JDBC4.STS_ACCESSHISTORY_CACHE_WRITE_LASTACCESS.log();
		File file = getFile(FILE_LAST_ACCESS_ENTRIES);

		try (SimpleCsvWriter writer = new SimpleCsvWriter(file, SimpleCsvOptions.EXCEL_US))
		{
			writer.printLine(new String[] { "catalog", "schema", "table", "lastAccessTime", "lastUpdateTime", "userNames", "userEmails", "userLastAccessTime" });
			for(Map.Entry<String, Pair<Long, Long>> o: lastAccessTime.entrySet())
			{
				Pair<Long, Long> value = o.getValue();
				String[] classifier = o.getKey().split("\u2028");
				
				Set<LastAccessUser> usersEntry = users.get(o.getKey());
				String userNames = "";
				String userEmails = "";
				String userLastAccessTime = "";
				if(usersEntry != null && !usersEntry.isEmpty())
				{
					List<String> names = usersEntry.stream().map(u -> u.getName() != null ? u.getName() : "").collect(Collectors.toList());
					userNames = StringUtil.join(names, "\u2028");
					
					List<String> emails = usersEntry.stream().map(u -> u.getEmail() != null ? u.getEmail() : "").collect(Collectors.toList());
					userEmails = StringUtil.join(emails, "\u2028");
					
					List<String> userLastAccessTimes = usersEntry.stream().map(u -> u.getLastAccessTime() > 0 ? String.valueOf(u.getLastAccessTime()) : "").collect(Collectors.toList());
					userLastAccessTime = StringUtil.join(userLastAccessTimes, "\u2028");
				}
				writer.printLine(new String[] { 
						classifier[0], 
						classifier[1], 
						classifier[2], 
						value.obj1 != null ? value.obj1.toString() : "", 
						value.obj2 != null ? value.obj2.toString() : "",
								userNames,
								userEmails,
								userLastAccessTime 
						});
			}
		}
	}
	
	

	/**
	 * Reads only day files inside the current window, so files for older days are left unread,
	 * then reads the last-access file if present. Any day whose file exists is recorded, even an
	 * empty one, which marks it as already fetched.
	 */
	private void loadCache() throws IOException
	{
		LocalDate period = this.processingPeriod;
		while (period.isBefore(LocalDate.now()))
		{
			File file = getFile(period.toString());
			if(file.isFile())
			{
				Map<String, Long> dayCount = new TreeMap<>();
				this.counters.put(period, dayCount);
				
				MBI_JDBC4.STS_ACCESSHISTORY_CACHE_READ_POPULARITY.log(period.toString());
	
				try (SimpleCsvReader reader = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US))
				{
					reader.getNextLine(); // read header
					List<String> row;
					while((row = reader.getNextLine()) != null)
					{
						String catalog = row.get(0);
						String schema = row.get(1);
						String table= row.get(2);
						String valueStr= row.get(3);
						// Rows with an empty count are skipped, and counts that fail to parse are
						// silently dropped.
						if(valueStr != null && !valueStr.isEmpty())
						{
							try
							{
								String classifier = StringUtil.join(new String[] { catalog, schema, table}, "\u2028");
								dayCount.put(classifier, Long.valueOf(valueStr));
							}
							catch(NumberFormatException ignore) {}
						}
					}
				}
			}
			period = period.plusDays(1);
		}
		
		
		File file = getFile(FILE_LAST_ACCESS_ENTRIES);
		if(file.isFile())
		{
			
			MBI_JDBC4.STS_ACCESSHISTORY_CACHE_READ_LASTACCESS.log();
		
			try (SimpleCsvReader reader = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US))
			{
				reader.getNextLine(); // read header
				List<String> row;
				
				while((row = reader.getNextLine()) != null)
				{
					String catalog = row.get(0);
					String schema = row.get(1);
					String table= row.get(2);
					String lastAccessTime= row.get(3);
					String lastUpdateTime= row.get(4);
					String userNames= row.get(5);
					String userEmails= row.get(6);
					String userLastAccessTimes= row.get(7);
					
					// A row with neither time is skipped, together with its users.
					if(lastAccessTime.isEmpty() && lastUpdateTime.isEmpty())
						continue;
					
					String classifier = StringUtil.join(new String[] { catalog, schema, table}, "\u2028");
					this.lastAccessTime.put(classifier, new Pair<>(lastAccessTime.isEmpty() ? null : Long.valueOf(lastAccessTime),  lastUpdateTime.isEmpty() ? null : Long.valueOf(lastUpdateTime)));
					LinkedHashSet<LastAccessUser> classifierUsers = new LinkedHashSet<>();
					// A limit of -1 keeps trailing empty fields so names, emails and times stay
					// aligned by position; the loop stops at the shortest list.
					String[] names = userNames.split("\u2028", -1);
					String[] emails = userEmails.split("\u2028", -1);
					String[] usersLastAccessTime =  userLastAccessTimes.split("\u2028", -1);
					for(int i = 0; i< names.length && i< emails.length && i< usersLastAccessTime.length; i++)
					{
						String name = names[i];
						String email = emails[i];
						// Users with both name and email empty are not restored.
						if((name == null || name.isEmpty()) && (email == null || email.isEmpty()))
							continue;
						String userLastAccessTimeStr= usersLastAccessTime[i];
						// an empty value is written for users without a known access time
						long userLastAccess = userLastAccessTimeStr != null && !userLastAccessTimeStr.isEmpty() ?  Long.valueOf(userLastAccessTimeStr) : 0L;
						classifierUsers.add(new LastAccessUser(name, email, userLastAccess));
					}
					this.users.put(classifier, classifierUsers);
				}
			}
		}
	}
}
