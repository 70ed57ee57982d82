package MITI.data.quality;

/**
 * Ids are the keys in DataQualityHistory's string form, so changing one misreads stored history.
 */
public enum DataQualityDimension {
	
    TOTAL(0, "Total"),
    ACCURACY(1, "Accuracy"), // Do we have all the necessary information ?
    VALIDITY(2, "Validity"), // Is the data in an appropriate format ?
    COMPLETENESS(3, "Completeness"), // Is the data is present ?
    CONSISTENCY(4, "Consistency"), // Is data synchronized and formatted admitting references, presence and follow the laws of software execution ?
    UNIQUENESS(5, "Uniqueness"), // Is there nothing redundant information ?
    TIMELINESS(6, "Timeliness"); // Is the data up to date ?
    
	private int id;
	private String name;
	
	private DataQualityDimension(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Null for an unknown id; DataQualityHistory.fromString skips such entries.
	 */
	public static DataQualityDimension get(int i) {
		for (DataQualityDimension o : values()) {
			if (o.id==i) return o;
		}
		return null;
	}
	
	/**
	 * Exact, case-sensitive match on the display name; null if none.
	 */
	public static DataQualityDimension get(String n) {
		for (DataQualityDimension o : values()) {
			if (o.name.equals(n)) return o;
		}
		return null;
	}
}
