package MITI.bridges.qliksense.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/** A database that a load script's connect statement names by its provider, and the store it maps to. */
public class DatabaseMap extends MIRDataStoreVersion {
	/** The provider name as the script writes it, in lower case; null ends the table. */
	public final String obiDatabase;
	/** The store's type in the older numbering. */
	public final byte mirDatabase;
	/** The store as it is shown. */
	public final String displayName;

	public DatabaseMap(String name, int major, int minor, int release, String obiDatabase, byte mirDatabase, String displayName) {
		super(name, major, minor, release);
		this.obiDatabase = obiDatabase;
		this.mirDatabase = mirDatabase;
		this.displayName = displayName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}
}
