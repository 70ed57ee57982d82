package MITI.server.services.common.mir;

/** An object definition with the group that it stands for, when the profile groups objects (null otherwise). */
public class ProfiledObjectDefinition extends ObjectDefinition {
	private final String groupName;

	public ProfiledObjectDefinition(int modelId, int objectId, short objectType, String objectName, String groupName) {
		super(modelId, objectId, objectType, objectName);
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
}
