package MITI.bridges.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a filter of names, such as "sales, hr.*, NOT hr.tmp%, REGEXP_LIKE 'x[0-9]+'": names
 * separated by ',' or ';', each a full name (EQUAL), a pattern where '*' and '%' stand for any
 * characters ("%%" for a '%' itself) (LIKE), or a regular expression after REGEXP_LIKE (REGEXP);
 * NOT before one excludes what it matches. Single quotes keep a name's special characters as
 * they are ('' for a quote itself).
 */
public class SqlFilterParser {
	public enum FilterOperatorType {
		EQUAL, LIKE, REGEXP, NOT_EQUAL, NOT_LIKE, NOT_REGEXP
	}

	/** One condition of the filter: a name, a pattern or a regular expression, and how it matches. */
	public static class FilterCondition {
		private final String condition;
		private final FilterOperatorType operator;

		public FilterCondition(String condition, FilterOperatorType operator) {
			this.condition = condition;
			this.operator = operator;
		}

		public String getCondition() {
			return condition;
		}

		public FilterOperatorType getOperator() {
			return operator;
		}
	}

	protected String delimiters = ",;";
	protected Pattern pattern;
	protected final boolean ignoreCase;
	private final List<FilterCondition> conditions = new ArrayList<FilterCondition>();

	public SqlFilterParser(String filter) {
		this(filter, false);
	}

	public SqlFilterParser(String filter, boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
		initRegex();
		parse(filter == null ? "" : filter);
	}

	/** The pattern of the words of a filter: NOT, REGEXP_LIKE, or a name that may hold quoted parts. */
	protected void initRegex() {
		pattern = Pattern.compile(String.format("(NOT(?= ))|(REGEXP_LIKE(?= ))|((?!\\s)(?:[^%1$s']*'(?:[^']|'')*')+[^%1$s']*(?<!\\s))|((?!\\s)[^%1$s']+(?<!\\s))",
				delimiters), Pattern.CASE_INSENSITIVE);
	}

	private void parse(String filter) {
		boolean not = false;
		boolean regexp = false;
		Matcher matcher = pattern.matcher(filter);
		while (matcher.find()) {
			if (matcher.group(1) != null) {
				not = true;
			} else if (matcher.group(2) != null) {
				regexp = true;
			} else {
				String name = matcher.group();
				FilterOperatorType operator;
				if (regexp) {
					name = isQuoted(name) ? name.substring(1, name.length() - 1).replace("''", "'") : name;
					operator = not ? FilterOperatorType.NOT_REGEXP : FilterOperatorType.REGEXP;
				} else {
					name = replaceQuotes(name);
					operator = hasWildcard(name) ? (not ? FilterOperatorType.NOT_LIKE : FilterOperatorType.LIKE)
							: (not ? FilterOperatorType.NOT_EQUAL : FilterOperatorType.EQUAL);
				}
				conditions.add(new FilterCondition(name, operator));
				not = false;
				regexp = false;
			}
		}
	}

	/** The name as the conditions keep it; a subclass may take quotes away where they are not needed. */
	protected String replaceQuotes(String filter) {
		return filter;
	}

	protected boolean isQuoted(String str) {
		return str.length() >= 2 && str.startsWith("'") && str.endsWith("'");
	}

	/** Whether the name holds a '*' or '%' outside quotes that is not a "%%". */
	private static boolean hasWildcard(String name) {
		boolean quoted = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '%' && i + 1 < name.length() && name.charAt(i + 1) == '%') {
				i++;
			} else if (!quoted && (c == '*' || c == '%')) {
				return true;
			}
		}
		return false;
	}

	public List<FilterCondition> getConditions() {
		return conditions;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}
}
