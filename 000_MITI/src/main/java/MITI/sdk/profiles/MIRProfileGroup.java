package MITI.sdk.profiles;

/** A named group of the objects under a profile link. */
public class MIRProfileGroup {
	private final String name;

	public MIRProfileGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
