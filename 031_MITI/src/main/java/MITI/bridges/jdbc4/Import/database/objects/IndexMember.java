package MITI.bridges.jdbc4.Import.database.objects;

/** A column of an index: the index's name, the key it serves, and the column's position and sort order. */
public class IndexMember extends KeyColumn {
	private boolean ascending = true;
	private boolean clustered;
	private String indexQualifier;

	public IndexMember(String catalogName, String schemaName, String classifierName, String indexName, String columnName) {
		super(catalogName, schemaName, classifierName, indexName, columnName);
	}

	public String getIndexName() {
		return getName();
	}

	/** The name of the key that the index serves, if any: a key's index has the key's name. */
	public String getCandidateKeyName() {
		return getName();
	}

	public void setIndexQualifier(String indexQualifier) {
		this.indexQualifier = indexQualifier;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public boolean isClustered() {
		return clustered;
	}

	public void setClustered(boolean clustered) {
		this.clustered = clustered;
	}

	public boolean isUnique() {
		return getUnique();
	}

	public String getIndexQualifier() {
		return indexQualifier;
	}
}
