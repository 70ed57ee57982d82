package MITI.bridges.MetaIntegrationDataQuality;

import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.CsvReader;
import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.CsvWriter;

import java.io.Closeable;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Container class representing all data quality rules contained in a directory.
 */
public class DQRules implements Closeable
{
	/**
	 * Cache containing maps instances of main objects according to rules data model.
	 */
	private static class Cache
	{
		/**
		 * Linked maps keep insertion order, so write() emits entries in the order they were read
		 * or first set. A duplicate id replaces the stored value but keeps its first position.
		 */
		Map<String, Rule> rules= new LinkedHashMap<>();
		Map<String, RuleApplication> ruleApplications= new LinkedHashMap<>();
		Map<String, RuleMeasure> ruleMeasures= new LinkedHashMap<>();
		Map<Table, String> tableUrls= new LinkedHashMap<>();

		/**
		 * Populates "rules" map.
		 * @param rules
		 */
		void setRules(List<Rule> rules) {
			for (Rule rule : rules) {
				this.rules.put(rule.getId(), rule);
			}
		}

		/**
		 * Populates "ruleApplications" map.
		 * @param ruleApplications
		 */
		void setRuleApplication(List<RuleApplication> ruleApplications) {
			for (RuleApplication ruleApplication : ruleApplications) {
				this.ruleApplications.put(ruleApplication.getId(), ruleApplication);
			}
		}

		/**
		 * Populates "ruleMeasures" map.
		 * @param ruleMeasures
		 */
		void setRuleMeasures(List<RuleMeasure> ruleMeasures) {
			for (RuleMeasure measure : ruleMeasures) {
				this.ruleMeasures.put(measure.getId(), measure);
			}
		}

		/**
		 * Populates "tableUrls" map.
		 * @param tableUrls
		 */
		void setTableUrls(Map<Table, String> tableUrls) {
			// A null map from the reader leaves the table URLs empty.
			if (tableUrls != null) {
				this.tableUrls.putAll(tableUrls);
			}
		}
	}

	private String directory;
	private Cache cache = new Cache();

	private DQRules(String directory) {
		this.directory = directory;
	}

	/**
	 * Factory method for reading data quality rules contained in a directory.
	 *
	 * @param  directory
	 * 		path of the directory.
	 * @return instance of DQRules.
	 */
	public static DQRules getInstance(String directory) {
		// Reading happens at construction. A null directory yields an empty instance.
		DQRules dqRules= new DQRules(directory);
		dqRules.read();
		return dqRules;
	}

	/**
	 * @return all data quality rules.
	 */
	public Collection<Rule> getRules() {
		// Returns a live view of the cache, not a copy.
		return cache.rules.values();
	}

	/**
	 * Set a data quality rule. An existing instance with same id property, if exists, will be returned. The
	 * other properties (i.e.: description, operation, dimension and url) are updated, if they are different,
	 * with the new instance passed in as parameter.
	 *
	 * @param  rule
	 * @return instance set for data quality rule.
	 */
	public Rule setRule(Rule rule)
	{
		// An existing rule with the same id is kept and its mutable fields are overwritten, null
		// values included, so references held elsewhere stay valid. Name and folder are final and
		// never change here.
		Rule oldRule = cache.rules.get(rule.getId());
		if (oldRule == null) {
			cache.rules.put(rule.getId(), rule);
		} else {
			// Update only changeable properties of data quality rule.
			oldRule.setDescription(rule.getDescription());
			oldRule.setOperation(rule.getOperation());
			oldRule.setDimension(rule.getDimension());
			oldRule.setUrl(rule.getUrl());
		}
		return (oldRule == null)? rule : oldRule;
	}

	/**
	 * @return all data quality rule applications.
	 */
	public Collection<RuleApplication> getRuleApplications()
	{
		return cache.ruleApplications.values();
	}

	/**
	 * Set a data quality rule application. An existing instance with same id property, if exists, will be
	 * returned. The other properties (i.e.: description and thresholds) are updated, if they are different,
	 * with the new instance passed in as parameter.
	 *
	 * @param  ruleApplication
	 * @return instance set for data quality rule application.
	 */
	public RuleApplication setRuleApplication(RuleApplication ruleApplication)
	{
		RuleApplication oldRuleApplication = cache.ruleApplications.get(ruleApplication.getId());
		if (oldRuleApplication == null) {
			cache.ruleApplications.put(ruleApplication.getId(), ruleApplication);
		} else {
			// Update only changeable properties of data quality rule application.
			oldRuleApplication.setDescription(ruleApplication.getDescription());
			oldRuleApplication.setThresholds(ruleApplication.getThresholds());
		}
		return (oldRuleApplication == null) ? ruleApplication : oldRuleApplication;
	}

	/**
	 * @return all URL of tables.
	 */
	public Map<Table, String> getTableUrls()
	{
		// Read-only view; entries change only through setTableUrl.
		return Collections.unmodifiableMap(cache.tableUrls);
	}

	/**
	 * Set URL of an instance of Table.
	 *
	 * @param table
	 * @param url
	 */
	public void setTableUrl(Table table, String url)
	{
		// Keys match by Table.equals, so an equal Table replaces the earlier URL.
		cache.tableUrls.put(table, url);
	}

	/**
	 * @return all data quality rule measures.
	 */
	public Collection<RuleMeasure> getRuleMeasures()
	{
		return cache.ruleMeasures.values();
	}

	/**
	 * Set a data quality rule measure. An existing instance with same id property, if exists, will be
	 * returned. The other properties (i.e.: rows failed, rows total and score) are updated, if they are different,
	 * with the new instance passed in as parameter.
	 *
	 * @param  ruleMeasure
	 * @return instance set for data quality rule measure.
	 */
	public RuleMeasure setRuleMeasure(RuleMeasure ruleMeasure)
	{
		// Only counts and score are copied; the existing measure keeps its date and application. A
		// new measure dated like one already in its application was not added to that
		// application's sorted set, so the old instance stays the one held there.
		RuleMeasure oldRuleMeasure = cache.ruleMeasures.get(ruleMeasure.getId());
		if (oldRuleMeasure == null) {
			cache.ruleMeasures.put(ruleMeasure.getId(), ruleMeasure);
		} else {
			// Update only changeable properties of data quality rule measure.
			oldRuleMeasure.setRowsFailed(ruleMeasure.getRowsFailed());
			oldRuleMeasure.setRowsTotal(ruleMeasure.getRowsTotal());
			oldRuleMeasure.setScore(ruleMeasure.getScore());
		}
		return (oldRuleMeasure == null) ? ruleMeasure : oldRuleMeasure;
	}

	/**
	 * @param  ruleApplication
	 * @return latest data quality rule measure or null in case none was defined for the data quality rule
	 *         application.
	 */
	public static RuleMeasure getLatestRuleMeasure(RuleApplication ruleApplication)
	{
		// Measures are sorted by date, so last() is the most recent one.
		return (ruleApplication == null || ruleApplication.getRuleMeasures().isEmpty()) ? null : ruleApplication.getRuleMeasures().last();
	}

	/**
	 * @param  ruleApplicationId
	 * @return latest data quality rule measure or null in case none was defined for the data quality rule
	 *         application with the id provided.
	 */
	public RuleMeasure getLatestRuleMeasure(String ruleApplicationId)
	{
		// An unknown id gives null through the static overload.
		return DQRules.getLatestRuleMeasure(cache.ruleApplications.get(ruleApplicationId));
	}

	/**
	 * Writes rules contained in this class.
	 *
	 * @throws IOException
	 */
	@Override
	public void close() throws IOException {
		// Closing writes the whole cache to the directory, so try-with-resources persists all
		// changes.
		write();
	}

	/**
	 * Write all rules (i.e.: Rule, RuleApplication, RuleMeasure and URL of tables) contained in this instance.
	 */
	public void write()
	{
		// Writes rules, applications, measures and table URLs in the same order read() loads them.
		CsvWriter writer= new CsvWriter(this.directory);
		writer.writeRules(cache.rules.values());
		writer.writeRuleApplications(cache.ruleApplications.values());
		writer.writeRuleMeasures(cache.ruleMeasures.values());
		writer.writeTableUrls(cache.tableUrls);
	}

	/**
	 * Reads rules from directory.
	 */
	private void read()
	{
		if (this.directory == null)
		{
			return;
		}
		// On an IOException the maps filled so far are kept and getInstance still returns the
		// instance.
		try (CsvReader reader= new CsvReader(this.directory))
		{
			// Initialize maps of this instance. Rules find their folders in the reader's cache.
			reader.readFolders();
			cache.setRules(reader.readRules());
			cache.setRuleApplication(reader.readRuleApplications());
			cache.setRuleMeasures(reader.readRuleMeasures());
			cache.setTableUrls(reader.readTableUrls());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws ParseException
	{
	}
}
