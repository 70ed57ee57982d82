package MITI.bridges.datatypelib;

/** The kind of data store a model describes and its version, such as FILE 1.0.0. */
public class MIRDataStoreVersion {
	private final String name;
	private final int major;
	private final int minor;
	private final int release;

	public MIRDataStoreVersion(String name, int major, int minor, int release) {
		this.name = name;
		this.major = major;
		this.minor = minor;
		this.release = release;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + " " + major + "." + minor + "." + release;
	}
}
