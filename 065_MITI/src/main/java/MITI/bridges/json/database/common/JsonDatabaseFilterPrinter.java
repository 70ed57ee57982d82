/*
 * Decides whether a name path passes the filter by quoting its parts, joining them with dots and
 * asking the JDBC printer. On a miss it retries with parts replaced by stars, while NOT entries
 * can still exclude the name.
 */
package MITI.bridges.json.database.common;

import MITI.bridges.sql.JdbcSqlFilterPrinter;
import MITI.bridges.sql.SqlFilterParser;
import MITI.bridges.sql.SqlFilterPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class JsonDatabaseFilterPrinter extends JdbcSqlFilterPrinter {

	@Override
	public boolean isPrinted(String name) {
		return isPrinted(new String[] { name });
	}

	public boolean isPrinted(String... name) {
		String search = Arrays.stream(name).map(x -> escapeQuotes(x)).collect(Collectors.joining("."));
		boolean filter = super.isPrinted(search);

		List<String> parts = new ArrayList<String>();
		parts.addAll(parser.parseTokens(search));
		
		// try every combination of parts replaced by a wildcard
		for (int i = 1; i < Math.pow(2, parts.size()) && !filter; i++) {
			List<String> tempParts = new ArrayList<String>();
			tempParts.addAll(parts);

			for (int index = parts.size() - 1; index >= 0; index--) {
				if ((i & 1 << index) != 0) {
					tempParts.set(index, "*");
				}
			}
			// isNot checks the search without stars, so a NOT entry rejects any wildcard hit.
			filter = super.isPrinted(tempParts.stream().collect(Collectors.joining("."))) && !isNot(search);
		}

		return filter;
	}

	public boolean isNot(String search) {
		// True when search is an exact NOT name or matches a NOT pattern turned into a regex.
		return fullNamesNot.contains(search) || likeNamesNot.stream().filter(x -> search.matches(
				convertPatternToRegexp(x.getCondition(), x.getOperator() == SqlFilterParser.FilterOperatorType.NOT_REGEXP))).count() > 0;
	}

	private JsonDatabaseFilterParser parser;

	private String delimiters = ",;";

	public JsonDatabaseFilterPrinter(String filter) {
		this(filter, ",;*");
	}

	public JsonDatabaseFilterPrinter(String filter, String delimiters) {
		super(new JsonDatabaseFilterParser(filter), SqlFilterPrinter.TargetType.Schema);
		parser = new JsonDatabaseFilterParser(filter);
	}

	public String escapeQuotes(String name) {
		// Inner quotes are doubled, then the name is quoted if it is a star or holds a delimiter,
		// dot, space or star: o'k becomes o''k, and a.b becomes 'a.b'.
		if (!isQuoted(name)) {
			name = name.replaceAll("'", "''");
			if (name.equals("*") || Pattern.compile("[" + delimiters + ". *]").matcher(name).find()) {
				name = '\'' + name + '\'';
			}
		}
		return name;
	}

	private boolean isQuoted(String name) {
		return parser.isQuoted(name) || ((name.contains(".") || name.contains(" ") || name.contains("*") || name.contains(";")) && name.startsWith("'") && name.endsWith("'"));
	}
}
