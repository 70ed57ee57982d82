/*
 * Reads one column of the REST listing on top of the common fields: its type name and type text as
 * strings, its precision, scale and position as numbers, and its nullability.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

import org.json.simple.JSONObject;

/** A column of a table: its type name (INT, STRING...), its full type text, precision, scale, position and nullability. */
public class Column extends BaseObject {
	private String typeName;
	private String typeText;
	private long typePrecision;
	private long typeScale;
	private long position;
	private boolean nullable = true;

	@Override
	public void parse(JSONObject object) {
		super.parse(object);
		typeName = (String) object.get("type_name");
		typeText = (String) object.get("type_text");
		typePrecision = number(object.get("type_precision"));
		typeScale = number(object.get("type_scale"));
		position = number(object.get("position"));
		// Only an explicit false makes the column non-nullable; a value that is missing or not a
		// boolean keeps it nullable.
		nullable = !Boolean.FALSE.equals(object.get("nullable"));
	}

	private static long number(Object value) {
		// A missing or non-numeric value counts as 0, so a column with no position sorts first.
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeText() {
		return typeText;
	}

	public long getTypePrecision() {
		return typePrecision;
	}

	public long getTypeScale() {
		return typeScale;
	}

	public long getPosition() {
		return position;
	}

	public boolean isNullable() {
		return nullable;
	}
}
