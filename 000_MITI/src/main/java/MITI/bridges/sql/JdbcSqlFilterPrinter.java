package MITI.bridges.sql;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the names that a parsed filter keeps: a name that a NOT condition matches is left out;
 * otherwise it is kept when a condition matches it, or when the filter has no condition but NOT
 * ones (an empty filter keeps every name).
 */
public class JdbcSqlFilterPrinter extends SqlFilterPrinter {
	protected final SqlFilterParser filterParser;
	protected final TargetType targetType;
	protected final Set<String> fullNames = new LinkedHashSet<String>();
	protected final Set<String> fullNamesNot = new LinkedHashSet<String>();
	protected final List<SqlFilterParser.FilterCondition> likeNames = new ArrayList<SqlFilterParser.FilterCondition>();
	protected final List<SqlFilterParser.FilterCondition> likeNamesNot = new ArrayList<SqlFilterParser.FilterCondition>();

	public JdbcSqlFilterPrinter(SqlFilterParser parser, TargetType targetType) {
		this.filterParser = parser;
		this.targetType = targetType;
		for (SqlFilterParser.FilterCondition condition : parser.getConditions()) {
			switch (condition.getOperator()) {
			case EQUAL:
				fullNames.add(condition.getCondition());
				break;
			case NOT_EQUAL:
				fullNamesNot.add(condition.getCondition());
				break;
			case LIKE:
			case REGEXP:
				likeNames.add(condition);
				break;
			default:
				likeNamesNot.add(condition);
				break;
			}
		}
	}

	@Override
	public boolean isPrinted(String name) {
		if (contains(fullNamesNot, name) || matchesAny(likeNamesNot, name)) {
			return false;
		}
		return fullNames.isEmpty() && likeNames.isEmpty() || contains(fullNames, name) || matchesAny(likeNames, name);
	}

	private boolean contains(Set<String> names, String name) {
		if (!filterParser.isIgnoreCase()) {
			return names.contains(name);
		}
		return names.stream().anyMatch(n -> n.equalsIgnoreCase(name));
	}

	private boolean matchesAny(List<SqlFilterParser.FilterCondition> conditions, String name) {
		for (SqlFilterParser.FilterCondition condition : conditions) {
			boolean regexp = condition.getOperator() == SqlFilterParser.FilterOperatorType.REGEXP
					|| condition.getOperator() == SqlFilterParser.FilterOperatorType.NOT_REGEXP;
			if (name.matches(convertPatternToRegexp(condition.getCondition(), regexp))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The regular expression of a condition: a regular expression as it is; a pattern with '*' and
	 * '%' outside quotes as any characters, "%%" as a '%', and every other character as itself.
	 */
	protected String convertPatternToRegexp(String condition, boolean isRegexp) {
		String flags = filterParser.isIgnoreCase() ? "(?i)" : "";
		if (isRegexp) {
			return flags + condition;
		}
		StringBuilder regexp = new StringBuilder(flags);
		boolean quoted = false;
		for (int i = 0; i < condition.length(); i++) {
			char c = condition.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
				regexp.append(c);
			} else if (!quoted && c == '%' && i + 1 < condition.length() && condition.charAt(i + 1) == '%') {
				regexp.append('%');
				i++;
			} else if (!quoted && (c == '*' || c == '%')) {
				regexp.append(".*");
			} else {
				regexp.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		return regexp.toString();
	}

	/** The names that the filter names in full (with =). */
	public List<String> getFullNamesNodes() {
		return new ArrayList<String>(fullNames);
	}
}
