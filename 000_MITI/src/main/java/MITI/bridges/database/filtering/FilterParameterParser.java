package MITI.bridges.database.filtering;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The database, schema and table filters of the database bridges. A filter is a list separated by
 * ';' of name patterns, each maybe preceded by NOT: % and * stand for any characters, _ for one;
 * a name in square brackets is a regular expression. A schema pattern may name its database as
 * DATABASE.SCHEMA, and a table pattern its schema as SCHEMA.TABLE. A name passes a level when no
 * NOT pattern matches it and, if the level has other patterns, one of them matches.
 */
public class FilterParameterParser {
	/** One pattern: its parts from the database down to the filter's level, and whether it excludes. */
	private static final class Entry {
		final String[] parts;
		final boolean exclude;

		Entry(String[] parts, boolean exclude) {
			this.parts = parts;
			this.exclude = exclude;
		}
	}

	private final Map<FilterType, List<Entry>> entries = new EnumMap<FilterType, List<Entry>>(FilterType.class);
	private final Map<FilterType, Boolean> caseSensitive = new EnumMap<FilterType, Boolean>(FilterType.class);
	private final StringBuilder text = new StringBuilder();

	public FilterParameterParser() {
		for (FilterType type : FilterType.values()) {
			entries.put(type, new ArrayList<Entry>());
			caseSensitive.put(type, false);
		}
	}

	/** Reads the filter of the level, names compared ignoring case. */
	public void parse(String filter, FilterType type) {
		parse(filter, type, false);
	}

	public void parse(String filter, FilterType type, boolean isCaseSensitive) {
		caseSensitive.put(type, isCaseSensitive);
		if (filter == null || filter.trim().isEmpty()) {
			return;
		}
		text.append(type).append('=').append(filter).append(';');
		for (String item : splitOutsideBrackets(filter, ';')) {
			String pattern = item.trim();
			if (pattern.isEmpty()) {
				continue;
			}
			boolean exclude = pattern.regionMatches(true, 0, "NOT ", 0, 4);
			if (exclude) {
				pattern = pattern.substring(4).trim();
			}
			List<String> parts = splitOutsideBrackets(pattern, '.');
			entries.get(type).add(new Entry(parts.toArray(new String[0]), exclude));
		}
	}

	/** Compares database names with their case (true) or ignoring it. */
	public void setMatchTypeDatabase(boolean isCaseSensitive) {
		caseSensitive.put(FilterType.DATABASE, isCaseSensitive);
	}

	/** Whether the names pass the filters of their levels; a null name is not checked. */
	public boolean match(String database, String schema, String table) {
		return matchLevel(FilterType.DATABASE, new String[] {database})
				&& matchLevel(FilterType.SCHEMA, new String[] {database, schema})
				&& matchLevel(FilterType.TABLE, new String[] {database, schema, table});
	}

	/** Whether the schema filter has only NOT patterns. */
	public boolean isNegativeSchemaCondtition() {
		List<Entry> schemaEntries = entries.get(FilterType.SCHEMA);
		return !schemaEntries.isEmpty() && schemaEntries.stream().allMatch(entry -> entry.exclude);
	}

	private boolean matchLevel(FilterType type, String[] names) {
		if (names[names.length - 1] == null) {
			return true;
		}
		boolean hasIncludes = false;
		boolean included = false;
		for (Entry entry : entries.get(type)) {
			boolean matches = matches(entry, names, type);
			if (entry.exclude) {
				if (matches) {
					return false;
				}
			} else {
				hasIncludes = true;
				included |= matches;
			}
		}
		return !hasIncludes || included;
	}

	/** Whether the entry's parts, aligned on the last name, match the names; a name not given passes its part. */
	private boolean matches(Entry entry, String[] names, FilterType type) {
		if (entry.parts.length > names.length) {
			return false;
		}
		for (int i = 0; i < entry.parts.length; i++) {
			String name = names[names.length - entry.parts.length + i];
			if (name != null && !toPattern(entry.parts[i], caseSensitive.get(type)).matcher(name).matches()) {
				return false;
			}
		}
		return true;
	}

	private static Pattern toPattern(String part, boolean isCaseSensitive) {
		String regex;
		String unquoted = part.length() > 1 && part.startsWith("'") && part.endsWith("'") ? part.substring(1, part.length() - 1) : part;
		if (unquoted.startsWith("[") && unquoted.endsWith("]")) {
			regex = unquoted.substring(1, unquoted.length() - 1);
		} else {
			StringBuilder like = new StringBuilder();
			for (char c : unquoted.toCharArray()) {
				like.append(c == '%' || c == '*' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
			regex = like.toString();
		}
		return Pattern.compile(regex, isCaseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	private static List<String> splitOutsideBrackets(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		int depth = 0;
		for (char c : text.toCharArray()) {
			if (c == '[') {
				depth++;
			} else if (c == ']' && depth > 0) {
				depth--;
			}
			if (c == separator && depth == 0) {
				parts.add(part.toString());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(part.toString());
		return parts;
	}

	/** The filters as given, level by level. */
	@Override
	public String toString() {
		return text.toString();
	}

	/** Compares the names of every level with their case (true) or ignoring it. */
	public void setMatchType(boolean isCaseSensitive) {
		for (FilterType type : FilterType.values()) {
			caseSensitive.put(type, isCaseSensitive);
		}
	}
	/** The database names of the database filter's including patterns, in their order. */
	public List<DatabaseObjectIdentifier> getPositivePatternsDatabaseParameter() {
		return getDatabasePatterns(false);
	}

	/** The database names of the database filter's NOT patterns, in their order. */
	public List<DatabaseObjectIdentifier> getNegativePatternsDatabaseParameter() {
		return getDatabasePatterns(true);
	}

	private List<DatabaseObjectIdentifier> getDatabasePatterns(boolean exclude) {
		List<DatabaseObjectIdentifier> result = new ArrayList<DatabaseObjectIdentifier>();
		for (Entry entry : entries.get(FilterType.DATABASE)) {
			if (entry.exclude == exclude) {
				result.add(new DatabaseObjectIdentifier(entry.parts[0]));
			}
		}
		return result;
	}
}
