package MITI.bridges.MetaIntegrationDataQuality;

/**
 * Base of the data quality objects. The id is the one that the source gave; an object given none
 * (a table, a column) has an id computed from what it is (its names and path), so the same object
 * read twice has the same id. Objects of one class with the same id are equal.
 */
public abstract class DQObject
{
	private String originalId;
	private String id;

	DQObject(String originalId) {
		this.originalId = originalId;
	}

	public String getOriginalId() {
		return originalId;
	}

	/** The id given, or else the id computed from the object, once. */
	public String getId() {
		if (id == null) {
			id = originalId != null ? originalId : computeId();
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

	/** Gives the object the id as its own, the one written out for it. */
	public void setId(String id) {
		this.originalId = id;
		this.id = id;
	}
}
