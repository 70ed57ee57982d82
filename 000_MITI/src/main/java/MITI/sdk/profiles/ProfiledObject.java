package MITI.sdk.profiles;

import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ProfiledObjectDefinition;

/** An object of a profiled model: its definition, and the profile entity that it is an instance of. */
public class ProfiledObject {
	private final ProfiledObjectDefinition definition;
	private final MIRProfileEntity profileEntity;

	public ProfiledObject(ProfiledObjectDefinition definition, MIRProfileEntity profileEntity) {
		this.definition = definition;
		this.profileEntity = profileEntity;
	}

	public ObjectDefinition getObjectDefinition() {
		return definition;
	}

	public MIRProfileEntity getProfileEntity() {
		return profileEntity;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ProfiledObject && definition.equals(((ProfiledObject) other).definition);
	}

	@Override
	public int hashCode() {
		return definition.hashCode();
	}
}
