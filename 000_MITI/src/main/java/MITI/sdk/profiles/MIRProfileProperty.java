package MITI.sdk.profiles;

/** A property of a profile entity: its name, and the path of the value in the object (e.g. "@description"). */
public class MIRProfileProperty {
	private final String name;
	private final String path;

	public MIRProfileProperty(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
