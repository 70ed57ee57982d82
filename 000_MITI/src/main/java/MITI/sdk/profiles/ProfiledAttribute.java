package MITI.sdk.profiles;

/** A value of a profiled object: the property's name, the name shown for it, and the value as text. */
public class ProfiledAttribute {
	private final String name;
	private final String displayName;
	private final String value;

	public ProfiledAttribute(String name, String displayName, String value) {
		this.name = name;
		this.displayName = displayName;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getValue() {
		return value;
	}
}
