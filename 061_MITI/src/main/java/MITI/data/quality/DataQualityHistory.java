/*
 * Keeps quality scores per dimension and converts them to and from a compact text form. add files
 * each score under its dimension in a set ordered by period. toString writes each dimension's id
 * followed by its scores in braces. fromString reads that text back through
 * DataQualityDimension.get and DataQualityScore.fromString.
 */
package MITI.data.quality;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataQualityHistory {

	/**
	 * EnumMap iterates in the enum's declaration order, so toString lists dimensions in that
	 * order.
	 */
	private Map<DataQualityDimension, Set<DataQualityScore>> history = new EnumMap<>(DataQualityDimension.class);

	public DataQualityHistory() {
		super();
	}
	
	public Collection<DataQualityScore> get(DataQualityDimension dimension) {
		return history.getOrDefault(dimension, Collections.emptySet());
	}
	
	public void add(DataQualityDimension dimension, DataQualityScore score) {
		// The comparator treats scores with equal periods as the same, so a second score for a
		// period already present is ignored and the first one is kept.
		history.computeIfAbsent(dimension, key ->
			new TreeSet<>(Comparator.comparing(DataQualityScore::getPeriod))
		)
		.add(score);
	}

	public boolean isEmpty() {
		return history.isEmpty();
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		for (Map.Entry<DataQualityDimension,Set<DataQualityScore>> scores : history.entrySet()) {
			str.append(scores.getKey().getId()).append(":{");
			for (DataQualityScore score : scores.getValue()) {
				str.append(score.toString()).append(";");
			}
			str.append("}");
		}
		return str.toString();
	}
	
	private final static Pattern SCORES = Pattern.compile("([0-9]+):\\{([^\\}]*)\\}");

	public static DataQualityHistory fromString(String str) {
		DataQualityHistory history = new DataQualityHistory();
		Matcher matcher = SCORES.matcher(str);
		// For a group such as 3:{...}, id 3 maps to COMPLETENESS and the text inside the braces is
		// split on ';'. Unknown ids and scores that fail to parse are skipped instead of failing
		// the whole string.
		while (matcher.find()) {
			DataQualityDimension dimension = DataQualityDimension.get(Integer.parseInt(matcher.group(1)));
			if (dimension!=null) {
				String[] scores = matcher.group(2).split(";");
				for (String str2 : scores) {
					DataQualityScore score = DataQualityScore.fromString(str2);
					if (score!=null) {
						history.add(dimension, score);
					}
				}
			}
		}
		return history;
	}
}
