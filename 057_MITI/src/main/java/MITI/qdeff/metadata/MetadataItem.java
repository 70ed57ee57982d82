package MITI.qdeff.metadata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MetadataItem {
	private String type;
	private String path;
	/**
	 * Values keep a one-letter type prefix, such as "l1" or "sSales", which the typed getters
	 * check and strip.
	 */
	private Map<String,String> stableEntries;
	
	public MetadataItem() {
		this.stableEntries = new HashMap<String, String>();
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Map<String, String> getStableEntries() {
		return stableEntries;
	}

	public void setStableEntries(Map<String, String> stableEntries) {
		// Replaces the map; later addEntry calls write into the map passed here.
		this.stableEntries = stableEntries;
	}

	public void addEntry(String type, String value) {
		this.stableEntries.put(type, value);
	}
	
	public boolean hasStableEntries() {
		return this.stableEntries.isEmpty() == false;
	}

	/**
	 * Return the DataMashup metadata boolean entry.
	 * 
	 * @param tag The metadata tag.
	 * @return Returns false if the value is not specified.
	 */
	public boolean getBooleanEntry(String tag) {
		String value = this.stableEntries.get(tag);
		// Only "l1" is true. "l0", any other "l" value, a different prefix or a missing tag all
		// give false.
		if (value != null && value.startsWith("l")) {
			return value.equals("l1");
		}
		return false;
	}
	
	/**
	 * Return the DataMashup metadata long entry.
	 * 
	 * @param tag The metadata tag.
	 * @return Returns 0 if the value is not specified.
	 */
	public long getLongEntry(String tag) {
		String value = this.stableEntries.get(tag);
		if (value != null && value.startsWith("l")) {
			// For example "l42" gives 42. An unparsable number gives 0, the same as a missing tag.
			value = value.substring(1);
			long longValue = 0;
			try {
				longValue = Long.parseLong(value);
			}
			catch (NumberFormatException ex) { 
			}
			return longValue;
		}
		return 0;
	}
	
	/**
	 * Return the DataMashup metadata string entry.
	 * 
	 * @param tag The metadata tag.
	 * @return Returns a zero length string if the value is not specified.
	 */
	public String getStringEntry(String tag) {
		String value = this.stableEntries.get(tag);
		if (value != null && value.startsWith("s")) {
			// For example "sSales" gives "Sales"; any other prefix gives an empty string.
			return value.substring(1);
		}
		return "";
	}

	private static final String POWERBI_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
	/**
	 * The pattern requires milliseconds and an ISO 8601 offset such as "Z" or "+01:00".
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(POWERBI_DATE_FORMAT);
	/**
	 * Return the DataMashup metadata date entry.
	 * 
	 * @param tag The metadata tag.
	 * @return Returns null if the value is not specified, the current date if it cannot be parsed.
	 */
	public Date getDateEntry(String tag) {
		Date dateValue = null;
		String value = this.stableEntries.get(tag);
		if (value != null && value.startsWith("d")) {
			try {
				dateValue = dateFormat.parse(value.substring(1));
			}
			catch (ParseException pe) {
				// An unparsable value gives the current time rather than null; only a missing or
				// non-"d" value gives null.
				dateValue = new Date();
			}
		}
		return dateValue;
	}
}
