/*
 * Splits a column identity at its first ".{" into an optional schema, a table name, and a braced
 * column part that may hold a comma and a position. For example, "dbo.Sales.{Amount,3}" gives
 * schema "dbo", classifier "Sales", feature "Amount" and position 3. The constructor only stores
 * the string, and parse must be called to fill the parts.
 */
package MITI.qdeff.metadata;

/*
 * Parse the columnIdentity string into its constituent parts. e.g. "Table3.{Table3.2}"
 *
 */
public class ColumnIdentifier {
	private String identifier;
	private String schemaName;
	private String classifierName;
	private String featureName;
	/**
	 * Position stays 0 unless parse reads a number after a comma.
	 */
	private int position;
	
	/**
	 * Constructor.
	 */
	public ColumnIdentifier(String identifier) {
		this.identifier = identifier;
		// The name parts start as empty strings rather than null, and they stay empty if the
		// identifier has no ".{".
		this.schemaName = "";
		this.classifierName = "";
		this.featureName = "";
	}
	
	/**
	 * Parse the identifier string into its constituent parts.
	 */
	public void parse() {
		// Get Table Name and its schema
		int separatorIndex = identifier.indexOf(".{");
		if (separatorIndex >= 0) {
			String tableName = identifier.substring(0, separatorIndex);
			if (tableName != null && tableName.isEmpty() == false) {
				// Only the first dot splits the schema from the table, so "a.b.c" gives schema "a"
				// and classifier "b.c".
				int schemaSeparatorIndex = tableName.indexOf(".");
				if (schemaSeparatorIndex >= 0) {
					this.schemaName = tableName.substring(0, schemaSeparatorIndex);
					this.classifierName = tableName.substring(schemaSeparatorIndex + 1);
				}
				else {
					this.schemaName = "";
					this.classifierName = tableName;
				}
			}
		
			// Get Column Name and the position(the ordinal position of the column) 
			String columnName = identifier.substring(separatorIndex + 1);
			if (columnName != null && columnName.isEmpty() == false) {
				if (columnName.startsWith("{") && columnName.endsWith("}")) {
					columnName = columnName.substring(1, columnName.length() - 1);
					separatorIndex = columnName.indexOf(",");
					if (separatorIndex >= 0) {
						this.featureName = columnName.substring(0, separatorIndex);
						try {
							// If the text after the comma is not an integer, position keeps its
							// previous value.
							this.position = Integer.valueOf(columnName.substring(separatorIndex + 1));
						} catch (NumberFormatException nfe) {}
					}
					else {
						this.featureName = columnName;
						this.position = 0;
					}
				}
			}
		}
	}
	
	public String getClassifierName() {
		return classifierName;
	}
	public void setClassifierName(String classifierName) {
		this.classifierName = classifierName;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

}
