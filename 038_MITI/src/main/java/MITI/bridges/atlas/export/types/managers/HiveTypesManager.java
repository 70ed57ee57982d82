package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;

/** Types of Hive models: a table's storage descriptor properties (named "StorageDesc...") go to a storage descriptor of its own. */
public class HiveTypesManager extends TypesManager {
	public HiveTypesManager(MIRProfile currentProfile, AtlasExportApi currentAPI, MIRMetadataOrigin currentOrigin) {
		super(currentProfile, currentAPI, currentOrigin);
	}

	public static boolean isStorageDescAttribute(String name) {
		return name != null && name.toLowerCase().startsWith("storagedesc");
	}
}
