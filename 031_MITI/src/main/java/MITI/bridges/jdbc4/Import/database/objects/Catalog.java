/*
 * A catalog named through getNameString. Its case sensitivity and dates are set after
 * construction.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A database (catalog) of a server: its case sensitivity and its dates. */
public class Catalog extends DbObject {
	/**
	 * 0 until set; the catalog reader sets it.
	 */
	private byte caseSensitive = 0;
	/**
	 * Both dates start as empty strings, not null, so callers can use them without null checks.
	 */
	private String creationDate = "";
	private String modificationDate = "";

	public Catalog(String name) {
		super(getNameString(name));
	}

	public byte getCaseSensitiveModel() {
		return caseSensitive;
	}

	public void setCaseSensitiveModel(byte caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(String modificationDate) {
		this.modificationDate = modificationDate;
	}

	@Override
	public String toString() {
		// Only the name, without the dates or case.
		return getName();
	}
}
