package MITI.server.services.common.mir;

/** Names an object of a set of models: the number of its model and its own number in it. */
public class ObjectIdentifier implements Comparable<ObjectIdentifier> {
	private final int modelId;
	private final int objectId;

	public ObjectIdentifier(int modelId, int objectId) {
		this.modelId = modelId;
		this.objectId = objectId;
	}

	public ObjectIdentifier(ObjectIdentifier other) {
		this(other.modelId, other.objectId);
	}

	public int getModelId() {
		return modelId;
	}

	public int getObjectId() {
		return objectId;
	}

	@Override
	public int compareTo(ObjectIdentifier other) {
		return modelId != other.modelId ? Integer.compare(modelId, other.modelId) : Integer.compare(objectId, other.objectId);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ObjectIdentifier && compareTo((ObjectIdentifier) other) == 0;
	}

	@Override
	public int hashCode() {
		return modelId * 31 + objectId;
	}

	@Override
	public String toString() {
		return modelId + "_" + objectId;
	}
}
