// Stand-in for the expression analyzer of the expression engine (MITI.expression.analyzer), which no
// part holds: the look-up of a database's expression language, which the callers make, and the
// lineage of a feature map whose operation names fields in brackets ([field] or [table].[field]):
// it parses no expression, it only takes those names and lets the subclass resolve them.
package MITI.expression.analyzer;

import MITI.expression.MIRExpressionLangType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Arrays;
import java.util.List;

/** What the expression engine knows of database types. */
public class MIRExpressionAnalyzer {
	/**
	 * The expression language of a database type or connector name ("Oracle", "SqlServer",
	 * "Microsoft SQL Server"...), matched on its letters in any case; GENERIC when none matches.
	 */
	public static int getExpressionDatabaseType(String databaseType) {
		String letters = databaseType == null ? "" : databaseType.toUpperCase().replaceAll("[^A-Z0-9]", "");
		for (int type = 1; !MIRExpressionLangType.getName(type).isEmpty(); type++) {
			String name = MIRExpressionLangType.getName(type).replaceAll("[^A-Z0-9]", "");
			if (!letters.isEmpty() && (letters.equals(name) || letters.contains(name))) {
				return type;
			}
		}
		return MIRExpressionLangType.GENERIC;
	}

	private static final List<String> TYPES = Arrays.asList("JDBC", "HIVE", "SPARK", "MYSQL", "ORACLE", "SQLSERVER",
			"POSTGRESQL", "SNOWFLAKE", "REDSHIFT", "DB2", "TERADATA", "BIGQUERY", "DATABRICKS");
	/** Databases whose three-part names are catalog.schema.table rather than server.schema.table. */
	private static final List<String> CATALOG_BASED = Arrays.asList("SQLSERVER", "POSTGRESQL", "SNOWFLAKE", "REDSHIFT", "DATABRICKS");

	public static boolean isSchemaBasedDatabase(int databaseType) {
		return databaseType < 0 || !CATALOG_BASED.contains(TYPES.get(databaseType));
	}

	private MIRLogger log;
	/** The feature map whose lineage is being found. */
	protected MIRFeatureMap fm;

	public MIRExpressionAnalyzer() {
	}

	/** An analyzer with the engine's flags and language; the stand-in keeps only the logger. */
	public MIRExpressionAnalyzer(MIRLogger log, int flags, int language) {
		this.log = log;
	}

	public MIRLogger getLog() {
		return log;
	}

	/** Adds to ret the elements that the node names, looked for in the classifiers of from. */
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> from, Collection<MIRElement> ret) {
	}

	public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options) {
		return null;
	}

	public MIRFeature getDstCondition(MIRClassifier classifier) {
		return null;
	}

	private static final Pattern FIELD = Pattern.compile("\\[((?:[^\\]]|\\]\\])*)\\](?:\\.\\[((?:[^\\]]|\\]\\])*)\\])?");

	/** Makes the fields that the map's operation names in brackets the sources of the map. */
	public void parse(MIRFeatureMap map) {
		this.fm = map;
		String operation = map.getOperation();
		if (operation == null) {
			return;
		}
		Collection<MIRElement> found = new LinkedHashSet<MIRElement>();
		Matcher matcher = FIELD.matcher(operation);
		while (matcher.find()) {
			java.util.List<MIRElementNamePart> parts = new ArrayList<MIRElementNamePart>();
			parts.add(new MIRElementNamePart(matcher.group(1).replace("]]", "]"), true));
			if (matcher.group(2) != null) {
				parts.add(new MIRElementNamePart(matcher.group(2).replace("]]", "]"), true));
			}
			Collection<MIRElement> ret = new ArrayList<MIRElement>();
			getSrcElements(new MIRElementNode(parts, (short) 77), new ArrayList<MIRClassifier>(), ret);
			found.addAll(ret);
		}
		for (MIRElement element : found) {
			if (element instanceof MIRFeature && !map.getSourceFeatures().contains(element)) {
				map.addSourceFeature((MIRFeature) element);
			}
		}
	}
}
