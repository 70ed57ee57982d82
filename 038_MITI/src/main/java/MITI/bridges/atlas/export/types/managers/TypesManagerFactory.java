/*
 * Chooses the TypesManager that builds the catalog types for a profile by looking at the profile's
 * numeric id. The factory only holds the profile, API and origin, and passes them unchanged to the
 * manager it creates.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.BabylonProfileIds;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.Profiler;

/** Chooses the types manager of a profile. */
public class TypesManagerFactory {
	private final MIRProfile profile;
	private final AtlasExportApi api;
	private final MIRMetadataOrigin origin;

	public TypesManagerFactory(MIRProfile profile, AtlasExportApi api, MIRMetadataOrigin origin) {
		this.profile = profile;
		this.api = api;
		this.origin = origin;
	}

	/** The types manager of the profiler's root profile. */
	public TypesManagerFactory(Profiler profiler, AtlasExportApi api, MIRMetadataOrigin origin) {
		// Only the root profile of the profiler is used to choose the manager.
		this(profiler.getRootProfile(), api, origin);
	}

	/**
	 * Each call makes a new manager. The two Hive profile ids get HiveTypesManager, the
	 * access-history repository id gets SnowflaceAccessHistoryTypesManager, and any other id falls
	 * back to the generic TypesManager.
	 */
	public TypesManager getTypesManager() {
		int id = profile.getProfileId();
		if (id == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_SERVER || id == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_DATABASE) {
			return new HiveTypesManager(profile, api, origin);
		}
		if (id == BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE_ACCESS_HISTORY__REPOSITORY) {
			return new SnowflaceAccessHistoryTypesManager(profile, api, origin);
		}
		return new TypesManager(profile, api, origin);
	}
}
