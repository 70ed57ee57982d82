/*
 * Splits filter text with two regular expressions built in initRegex. One cuts a filter into whole
 * names and the NOT and REGEXP_LIKE keywords, and the other cuts one name into dot-separated
 * parts, keeping single-quoted text as one part. parseFilterTokens chains the two. Both pattern
 * strings stay null until initRegex has run.
 */
package MITI.bridges.json.database.common;

import MITI.bridges.sql.SqlFilterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class JsonDatabaseFilterParser extends SqlFilterParser {

	private String tokensPattern;
	private String fullNamesPattern;

	public JsonDatabaseFilterParser(String filter) {
		super(filter);
	}

	public JsonDatabaseFilterParser(String filter, boolean ignoreCase) {
		super(filter, ignoreCase);
	}

	protected void initRegex() {
		// Only the first dot in delimiters gets a backslash put before it, and the result is
		// placed inside character classes.
		String delimiterContent = delimiters.replaceFirst("\\.", "\\\\.");
		// The alternatives, in order, are NOT or REGEXP_LIKE before a space, a name with quoted
		// sections, or a plain run of non-delimiters; the lookarounds keep whitespace off both
		// ends.
		fullNamesPattern = String.format(
				"(NOT(?= ))|(REGEXP_LIKE(?= ))|((?!\\s)(?:[^%s']*'[^']*'[^%s']*)+(?:\\.[^%s']*'[^']*'[^%s']*)*(?<!\\s))|((?!\\s)[^%s]+(?<!\\s))",
				delimiterContent, delimiterContent, delimiterContent, delimiterContent, delimiterContent);
		pattern = Pattern.compile(fullNamesPattern, Pattern.CASE_INSENSITIVE);
		// The alternatives are a quoted part, where doubled quotes stay inside it, a part mixing
		// quoted sections, or a plain run with no dot or delimiter.
		tokensPattern = String.format(
				"('(?:[^']+|(?:'')+)+')|(?! )((?:[^.%s']*'[^.']*'[^.%s']*)+(?:[^.%s']*'[^.']*'[^.%s']*)*)(?<! )|((?!\\s)[^.%s]+(?<!\\s))",
				delimiters, delimiters, delimiters, delimiters, delimiters);
	}

	protected String replaceQuotes(String filter) {
		// A leading or trailing dot means an empty name part, so the text is returned as it is.
		if (filter.startsWith(".") || filter.endsWith(".")) { // specification contains an empty name
			return filter;
		}
		
		List<String> parts = parseTokens(filter);	
		// A quoted part loses its outer quotes only when it holds no delimiter, space, star or
		// dot, and its % signs are then doubled; the parts are rejoined with dots.
		return parts.stream().map(x -> 
				(isQuoted(x) && !Pattern.compile(String.format("[%s]", delimiters)).matcher(x).find() && !x.contains(" ") && !x.contains("*") 
				&& !x.contains(".")) ? x.replaceFirst("^'", "").replaceFirst("'$", "").replaceAll("%", "%%") : x).collect(Collectors.joining("."));
	}

	@Override
	protected boolean isQuoted(String str) {
		return super.isQuoted(str);
	}

	public List<String> parseFilter(String string) {
		return parseFromPattern(string, fullNamesPattern);
	}

	public List<String> parseTokens(String string) {
		return parseFromPattern(string, tokensPattern);
	}

	public List<List<String>> parseFilterTokens(String filter) {
		List<List<String>> result = new ArrayList<List<String>>();
		for (String x : parseFilter(filter)) {
			result.add(parseTokens(x));
		}
		return result;
	}

	/**
	 * Every non-null capturing group of every match is added in order, so each match contributes
	 * the alternative it hit.
	 */
	private List<String> parseFromPattern(String string, String patternStr) {
		Matcher matcher = Pattern.compile(patternStr).matcher(string);
		List<String> tokensArray = new ArrayList<String>();
		while (matcher.find()) {
			for (int g = 1; g <= matcher.groupCount(); g++) {
				if (matcher.group(g) != null) {
					tokensArray.add(matcher.group(g));
				}
			}
		}
		return tokensArray;
	}
}
