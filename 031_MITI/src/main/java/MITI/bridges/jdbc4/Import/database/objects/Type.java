/*
 * Describes one data type. The catalog, schema, name and display name are fixed at construction,
 * while size, scale and the user-defined flag are set afterwards and stay 0, 0 and false until
 * then.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A data type of a column, argument or sequence: its name, display name, size and scale. */
public class Type extends DbObject {
	private final String catalogName;
	private final String schemaName;
	private final String displayName;
	private long size;
	private int scale;
	private boolean userDefinedType;

	public Type(String catalogName, String schemaName, String name, String displayName) {
		super(getNameString(name));
		this.catalogName = getNameString(catalogName);
		this.schemaName = getNameString(schemaName);
		// Unlike the other names, the display name is stored exactly as given, without
		// getNameString.
		this.displayName = displayName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isUserDefinedType() {
		return userDefinedType;
	}

	public void setUserDefinedType(boolean userDefinedType) {
		this.userDefinedType = userDefinedType;
	}
}
