package MITI.bridges.Tableau.Objects;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/**
 * The data store version of a Tableau connection class, with the name under which its connections
 * are shown (the data store type unless one is given).
 */
public class TableauDataStoreVersion extends MIRDataStoreVersion {
	private final String _displayName;

	public TableauDataStoreVersion(String dataStoreType, int major, int minor, int release) {
		this(dataStoreType, major, minor, release, dataStoreType);
	}

	public TableauDataStoreVersion(String dataStoreType, int major, int minor, int release, String displayName) {
		super(dataStoreType, major, minor, release);
		_displayName = displayName;
	}

	public String getDisplayName() {
		return _displayName;
	}
}
