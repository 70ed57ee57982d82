/*
 * Holds a bridge's fixed description as five values that the constructor sets once and the getters
 * return; nothing here checks them, so null or empty strings pass through unchanged.
 */
package MITI.bridges.javabridgeinterface;

/** What a bridge is: its id, whether it exports, its display name and description. */
public class BridgeSpecification {
	private final String id;
	private final boolean export;
	private final String displayName;
	private final String description;
	/**
	 * Stored as given; this class never applies the prefix itself.
	 */
	private final String optionPrefix;

	public BridgeSpecification(String id, boolean export, String displayName, String description, String optionPrefix) {
		this.id = id;
		this.export = export;
		this.displayName = displayName;
		this.description = description;
		this.optionPrefix = optionPrefix;
	}

	public String getId() {
		return id;
	}

	public boolean isExport() {
		return export;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getOptionPrefix() {
		return optionPrefix;
	}
}
