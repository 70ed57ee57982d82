package MITI.bridges.atlas.export.types.utils;

import MITI.MIRException;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ProfiledObjectDefinition;

/**
 * Util class, allow to check the object type of a profiled object, e.g. Runtime, Model or StoredProcedure
 */
public class MIRTypeDefUtil {

	/**
	 * Method check is Model runtime model or not.
	 * @param profiledObject
	 * 			Model to check
	 * @return true - if this ProfiledObject is Runtime model, false - otherwise.
	 */
	public static boolean isRuntime(ProfiledObject profiledObject) {

		// Every check in this class returns false for a null argument instead of throwing.
		if (null == profiledObject) {
			return false;
		}
		return profiledObject.getObjectDefinition().getObjectType() == 283;
	}

	public static boolean isStoreContent(ProfiledObject profiledObject) {
		if (null == profiledObject) {
			return false;
		}
		return profiledObject.getObjectDefinition().getObjectType() == 295;
	}

	public static boolean isProcessParent(ProfiledObject storedProcedure) {

		if (null == storedProcedure) {
			return false;
		}
		// 67 is the code isStoredProcedure tests, so every stored procedure also counts as a
		// process parent.
		return storedProcedure.getObjectDefinition().getObjectType() == 67
				|| storedProcedure.getObjectDefinition().getObjectType() == 25;
	}

	public static boolean isGroup(ObjectDefinition profiledObjectDefinition) {

		if (null == profiledObjectDefinition) {
			return false;
		}
		// Expects a ProfiledObjectDefinition. Any other ObjectDefinition makes this cast throw
		// ClassCastException. A definition is a group only when its group name is set.
		ProfiledObjectDefinition def = (ProfiledObjectDefinition)profiledObjectDefinition;
		return def.getGroupName() != null;
	}

	public static boolean isStoreConnectionModel(ProfiledObject storeConnectionModel, Profiler profiler ) throws MIRException {

		if (null == storeConnectionModel) {
			return false;
		}

		// Both must match: the data store summary profile and type code 2, which is the code
		// isModel tests. Only the object is null-checked, so profiler must be non-null.
		return profiler.getProfileEntity(storeConnectionModel).getProfile().getProfileId() == ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE
				&& storeConnectionModel.getObjectDefinition().getObjectType() == 2;
	}
	
	public static boolean isDimension(ProfiledObject adgDimensionTable) {

		if (null == adgDimensionTable) {
			return false;
		}
		return adgDimensionTable.getObjectDefinition().getObjectType() == 87;
	}
	
	/**
	 * Method check is Model Stored procedure model or not.
	 * @param profiledObject
	 * 			Model to check
	 * @return true - if this ProfiledObject is Stored procedure model, false - otherwise.
	 */
	public static boolean isStoredProcedure(ProfiledObject profiledObject) {

		if (null == profiledObject) {
			return false;
		}
		return profiledObject.getObjectDefinition().getObjectType() == 67;
	}
	
	/**
	 * Method check is the object a Model or not.
	 * @param profiledObject
	 * 			Model to check
	 * @return true - if this ProfiledObject is a Model, false - otherwise.
	 */
	public static boolean isModel(ProfiledObject profiledObject) {

		if (null == profiledObject) {
			return false;
		}
		return  profiledObject.getObjectDefinition().getObjectType() == 2;
	}
}
