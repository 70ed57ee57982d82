package MITI.bridges.MetaIntegrationDataQuality;

/**
 * Base of the data quality objects. The original id is the one that the source gave (null when it
 * gave none); the id is computed from what the object is (its path, names and dates), so the same
 * object read twice has the same id. Objects of one class with the same id are equal.
 */
public abstract class DQObject
{
	private final String originalId;
	private String id;

	DQObject(String originalId) {
		this.originalId = originalId;
	}

	public String getOriginalId() {
		return originalId;
	}

	/** The id computed from the object, once. */
	public String getId() {
		if (id == null) {
			id = computeId();
		}
		return id;
	}

	abstract String computeId();

	@Override
	public boolean equals(Object obj) {
		return obj == this || obj != null && obj.getClass() == getClass() && getId().equals(((DQObject) obj).getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}
}
