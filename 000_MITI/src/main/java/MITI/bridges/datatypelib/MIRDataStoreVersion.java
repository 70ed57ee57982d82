package MITI.bridges.datatypelib;

/** A kind of data store and its version, whose data types a converter reads. */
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

	/** The kind of data store, such as ORACLE. */
	public String getDataStoreType() {
		return name;
	}

	/** Whether the version names a store. */
	public boolean isValid() {
		return name != null && !name.isEmpty();
	}
	/** The name under which the data store is shown. */
	public String getDisplayName() {
		return name;
	}
}
