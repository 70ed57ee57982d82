package MITI.server.services.common.mir;

/** An object of a model as the profiler sees it: its identifier, its element type and its name. */
public class ObjectDefinition extends ObjectIdentifier {
	private final short objectType;
	private final String objectName;

	public ObjectDefinition(int modelId, int objectId, short objectType, String objectName) {
		super(modelId, objectId);
		this.objectType = objectType;
		this.objectName = objectName;
	}

	public short getObjectType() {
		return objectType;
	}

	public String getObjectName() {
		return objectName;
	}
}
