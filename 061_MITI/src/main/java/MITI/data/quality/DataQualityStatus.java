/*
 * Three fixed quality statuses, each with an id and a display name. The two get methods look up a
 * status by id or by case-sensitive name and return null when none matches.
 */
package MITI.data.quality;

public enum DataQualityStatus {
	
    GOOD(0, "Good"),
    ACCEPTABLE(1, "Acceptable"),
    BAD(2, "Bad");
    
	private int id;
	private String name;
	
	private DataQualityStatus(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public static DataQualityStatus get(int id) {
		for (DataQualityStatus status : values()) {
			if (status.id==id) return status;
		}
		return null;
	}
	
	public static DataQualityStatus get(String name) {
		for (DataQualityStatus status : values()) {
			if (status.name.equals(name)) return status;
		}
		return null;
	}	
}
