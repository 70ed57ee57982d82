/*
 * One column of a named key. The key's name is held as the object's name and the column's name
 * separately, both passed through getNameString with the catalog, schema and table names. Position
 * and the primary, unique and disabled flags are set afterwards; they start at 0 and false.
 * IndexMember builds on this with the index name in place of the key name.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A column of a key (primary, unique or foreign): the key's name, and the column's name and position. */
public class KeyColumn extends DbObject {
	private final String catalogName;
	private final String schemaName;
	private final String classifierName;
	private final String columnName;
	private int position;
	private boolean primary;
	private boolean unique;
	private boolean disabled;

	public KeyColumn(String catalogName, String schemaName, String classifierName, String keyName, String columnName) {
		// The key name becomes the object's name, which getKeyName returns.
		super(getNameString(keyName));
		this.catalogName = getNameString(catalogName);
		this.schemaName = getNameString(schemaName);
		this.classifierName = getNameString(classifierName);
		this.columnName = getNameString(columnName);
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getClassifierName() {
		return classifierName;
	}

	public String getKeyName() {
		return getName();
	}

	public String getColumnName() {
		return columnName;
	}

	/** The column, as a feature of its classifier. */
	public Feature getFeature() {
		// A new Feature on each call, with a null canonical name, so it identifies the column by
		// names only.
		return new Feature(catalogName, schemaName, classifierName, columnName, null);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean getPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public boolean getUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
