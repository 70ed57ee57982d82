/*
 * Holds one column's profile, as DataProfiler builds it or as it is read back from text. The
 * indicator map keeps insertion order, and the collections start empty, so serialize never meets
 * null. serialize writes each indicator tagged with its Java type, then the data type, pattern and
 * value lists, then the invalid set. deserialize reads the same elements and uses each tag to
 * restore an Integer, Long, Double or String, so each value comes back with its type.
 */
package MITI.dataquality;

import MITI.util.Encryption;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The profile of one column: how many values it had, its key indicators by name (counts,
 * extremes, lengths), and the frequencies of its data types, patterns and values. It persists as
 * one column element, encrypted unless the mimb.debug.test property is set, as ProfiledTable does.
 */
public class ProfiledColumn {
	/** The key indicators, by the names that the profiles and CSV files use. */
	public enum KeyProfilingIndicator {
		/**
		 * Each constant carries a display name. Most names match the constant, but the quantile
		 * and length indicators have spaced names such as "Min Length", so indicators must be
		 * keyed by getName, not name().
		 */
		Count("Count"), Distinct("Distinct"), Duplicate("Duplicate"), Valid("Valid"), Null("Null"), Blank("Blank"), Zero("Zero"),
		Invalid("Invalid"), Min("Min"), Max("Max"), Mean("Mean"), Variance("Variance"), Median("Median"),
		LowerQuantile("Lower Quantile"), UpperQuantile("Upper Quantile"), AvgLength("Average Length"), MinLength("Min Length"),
		MaxLength("Max Length");

		private final String name;

		KeyProfilingIndicator(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * These are the element and attribute names that deserialize matches on. Text written under
	 * other names will not read back.
	 */
	private static final String COLUMN = "column";
	private static final String CREATION_TIME = "cTime";
	private static final String COUNT_ALL = "countAll";
	private static final String INDICATOR = "kpi";
	private static final String DATA_TYPES = "dataTypes";
	private static final String PATTERNS = "patterns";
	private static final String VALUES = "values";
	private static final String INVALID = "invalid";
	private static final String ITEM = "i";

	private final List<FrequencyListItem<ProfiledColumnDataType>> dataTypeFrequency;
	private final Date creationTime;
	private long countAll;
	/**
	 * Insertion order decides the order in which serialize writes indicators. For DataProfiler
	 * that order starts Null, Blank, Distinct, Duplicate.
	 */
	private final Map<String, Object> indicators = new LinkedHashMap<String, Object>();
	/**
	 * The empty defaults let serialize loop without null checks, and the setters turn a null
	 * argument back into an empty collection.
	 */
	private Set<String> invalidValuesType = Collections.emptySet();
	private List<FrequencyListItem<String>> patternFrequency = Collections.emptyList();
	private List<FrequencyListItem<String>> valueFrequency = Collections.emptyList();
	private List<HistogramItem> histogram = Collections.emptyList();

	/** A profile with the frequencies of the column's data types (none when null), made at a time. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public ProfiledColumn(List<? extends FrequencyListItem> dataTypeFrequency, Date creationTime) {
		// The given list itself is kept, not a copy. deserialize relies on this: it passes an
		// empty list and fills it afterwards.
		this.dataTypeFrequency = dataTypeFrequency == null ? new ArrayList<FrequencyListItem<ProfiledColumnDataType>>()
				: (List<FrequencyListItem<ProfiledColumnDataType>>) dataTypeFrequency;
		this.creationTime = creationTime;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public long getCountAll() {
		return countAll;
	}

	public void setCountAll(long countAll) {
		this.countAll = countAll;
	}

	/** Sets an indicator's value (a number or a text); a null value removes it. */
	public void addKeyProfilingIndicator(String name, Object value) {
		// Removing on null keeps null out of the map, so serialize never writes the text "null" as
		// a value.
		if (value == null) {
			indicators.remove(name);
		} else {
			indicators.put(name, value);
		}
	}

	/** The indicator's value, or null when the profile has none. */
	public Object getKeyProfilingIndicator(String name) {
		return indicators.get(name);
	}

	public Map<String, Object> getKeyProfilingIndicators() {
		// This is a read-only view; changes go through addKeyProfilingIndicator.
		return Collections.unmodifiableMap(indicators);
	}

	/** The most frequent data type of the frequencies; ANY when there are none. */
	public static ProfiledColumnDataType getSuggestedValue(List<FrequencyListItem<ProfiledColumnDataType>> frequencies) {
		FrequencyListItem<ProfiledColumnDataType> most = null;
		for (FrequencyListItem<ProfiledColumnDataType> item : frequencies) {
			// The strict comparison keeps the first of equal counts: with INTEGER 5 and then
			// STRING 5, INTEGER wins.
			most = most == null || item.getValue() > most.getValue() ? item : most;
		}
		return most == null ? ProfiledColumnDataType.ANY : most.getKey();
	}

	public ProfiledColumnDataType getSuggestedDataType() {
		return getSuggestedValue(dataTypeFrequency);
	}

	public void setHistogram(List<HistogramItem> histogram) {
		this.histogram = histogram;
	}

	public List<FrequencyListItem<ProfiledColumnDataType>> getDataTypeFrequency() {
		return dataTypeFrequency;
	}

	public Set<String> getInvalidValuesType() {
		return invalidValuesType;
	}

	public void setInvalidValuesType(Set<String> invalidValuesType) {
		this.invalidValuesType = invalidValuesType == null ? Collections.<String>emptySet() : invalidValuesType;
	}

	public List<FrequencyListItem<String>> getPatternFrequency() {
		return patternFrequency;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void setPatternFrequency(List<? extends FrequencyListItem> patternFrequency) {
		this.patternFrequency = patternFrequency == null ? Collections.<FrequencyListItem<String>>emptyList() : (List<FrequencyListItem<String>>) patternFrequency;
	}

	public List<FrequencyListItem<String>> getValueFrequency() {
		return valueFrequency;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void setValueFrequency(List<? extends FrequencyListItem> valueFrequency) {
		this.valueFrequency = valueFrequency == null ? Collections.<FrequencyListItem<String>>emptyList() : (List<FrequencyListItem<String>>) valueFrequency;
	}

	public String serialize() {
		// Boolean.valueOf is true only for the text "true" in any case; an unset property gives
		// false, which means encrypted output.
		boolean testing = Boolean.valueOf(System.getProperty("mimb.debug.test"));
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(COLUMN).append(' ').append(COUNT_ALL).append("=\"").append(countAll).append('"');
		// In testing mode the time is left out so the output does not depend on the clock; reading
		// it back then gives a null creation time.
		if (!testing && creationTime != null) {
			sb.append(' ').append(CREATION_TIME).append("=\"").append(creationTime.getTime()).append('"');
		}
		sb.append('>');
		for (Map.Entry<String, Object> indicator : indicators.entrySet()) {
			Object value = indicator.getValue();
			// Integer and Long are checked before Number, otherwise they would be tagged d and
			// read back as Double. For example, an int MinLength of 3 gives i, a long Null count
			// gives l, and a double Mean gives d. Any other Number, such as a Float, also gets d
			// and comes back as a Double.
			String type = value instanceof Integer ? "i" : value instanceof Long ? "l" : value instanceof Number ? "d" : "s";
			sb.append('<').append(INDICATOR).append(" n=\"").append(XmlUtil.escapeXml(indicator.getKey())).append("\" t=\"").append(type)
					.append("\">").append(XmlUtil.escapeXml(String.valueOf(value))).append("</").append(INDICATOR).append('>');
		}
		writeList(sb, DATA_TYPES, dataTypeFrequency);
		writeList(sb, PATTERNS, patternFrequency);
		writeList(sb, VALUES, valueFrequency);
		// The invalid element is always written, as a start tag and an end tag, even when the set
		// is empty.
		DataProfilerUtil.writeElement(sb, INVALID, false);
		for (String invalid : invalidValuesType) {
			DataProfilerUtil.writeElement(sb, "v", XmlUtil.escapeXml(invalid));
		}
		DataProfilerUtil.writeEndElement(sb, INVALID);
		DataProfilerUtil.writeEndElement(sb, COLUMN);
		return testing ? sb.toString() : Encryption.encrypt(sb.toString());
	}

	private static void writeList(StringBuilder sb, String name, List<? extends FrequencyListItem<?>> items) {
		DataProfilerUtil.writeElement(sb, name, false);
		for (FrequencyListItem<?> item : items) {
			// The key is written with String.valueOf, so a data type key is written as its text
			// form; deserialize turns it back with ProfiledColumnDataType.get.
			sb.append('<').append(ITEM).append(" k=\"").append(XmlUtil.escapeXml(String.valueOf(item.getKey()))).append("\" c=\"")
					.append(item.getValue()).append("\" r=\"").append(item.getRatio()).append("\"/>");
		}
		DataProfilerUtil.writeEndElement(sb, name);
	}

	/** Reads a profile as serialize writes it, plain or encrypted; null for null or empty text. */
	public static ProfiledColumn deserialize(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		// Text starting with '<' is read as plain XML, and anything else is decrypted first, so
		// both testing and encrypted output read back.
		Element root = XmlUtil.parseString(text.startsWith("<") ? text : Encryption.decrypt(text));
		// The DOM returns an empty string for a missing attribute, and an empty string becomes a
		// null creation time.
		String time = root.getAttribute(CREATION_TIME);
		List<FrequencyListItem<ProfiledColumnDataType>> dataTypes = new ArrayList<FrequencyListItem<ProfiledColumnDataType>>();
		// The data type list is handed over while still empty; the items added to it below appear
		// in the column because the constructor keeps the list itself.
		ProfiledColumn column = new ProfiledColumn(dataTypes, time.isEmpty() ? null : new Date(Long.parseLong(time)));
		column.setCountAll(Long.parseLong(root.getAttribute(COUNT_ALL)));
		for (Element child : XmlUtil.getChildElements(root)) {
			String name = child.getNodeName();
			if (name.equals(INDICATOR)) {
				String value = child.getTextContent();
				String type = child.getAttribute("t");
				// The t tag picks the parse. Any other tag, including a missing one, leaves the
				// value as a String. Text that does not parse as its tagged number throws
				// NumberFormatException.
				column.addKeyProfilingIndicator(child.getAttribute("n"), type.equals("i") ? Integer.valueOf(value)
						: type.equals("l") ? Long.valueOf(value) : type.equals("d") ? (Object) Double.valueOf(value) : value);
			} else if (name.equals(INVALID)) {
				Set<String> invalid = new LinkedHashSet<String>();
				for (Element v : XmlUtil.getChildElements(child)) {
					invalid.add(v.getTextContent());
				}
				column.setInvalidValuesType(invalid);
			} else {
				// Every child that is neither an indicator nor the invalid set is read as a
				// frequency list. Data type items go straight into the shared list, while items
				// built for an unknown element name are dropped.
				List<FrequencyListItem<String>> items = new ArrayList<FrequencyListItem<String>>();
				for (Element item : XmlUtil.getChildElements(child)) {
					String key = item.getAttribute("k");
					long count = Long.parseLong(item.getAttribute("c"));
					float ratio = Float.parseFloat(item.getAttribute("r"));
					if (name.equals(DATA_TYPES)) {
						dataTypes.add(new FrequencyListItem<ProfiledColumnDataType>(ProfiledColumnDataType.get(key), count, ratio));
					} else {
						items.add(new FrequencyListItem<String>(key, count, ratio));
					}
				}
				// The data types list was already filled in the loop, so only patterns and values
				// still need setting here.
				if (name.equals(PATTERNS)) {
					column.setPatternFrequency(items);
				} else if (name.equals(VALUES)) {
					column.setValueFrequency(items);
				}
			}
		}
		return column;
	}
}
