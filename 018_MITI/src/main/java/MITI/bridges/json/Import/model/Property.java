package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.metadata.DbType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** A scalar field of a container, with the types that its values had and how often. */
public abstract class Property extends JsonField {
	private final Map<DbType.FieldType, Integer> types = new LinkedHashMap<DbType.FieldType, Integer>();

	public Property(DbType.FieldType type, String columnName) {
		super(columnName);
		registerType(type, 0);
	}

	public void registerType(DbType.FieldType type, int count) {
		types.merge(type, count, Integer::sum);
	}

	public Set<DbType.FieldType> getTypes() {
		return types.keySet();
	}

	/**
	 * The field's type: its one type besides null; NULL when it only had nulls; UNDEFINED when its
	 * values had several types.
	 */
	public DbType.FieldType getFieldType() {
		Set<DbType.FieldType> valueTypes = types.keySet().stream().filter(t -> t != DbType.FieldType.NULL).collect(Collectors.toSet());
		return valueTypes.isEmpty() ? DbType.FieldType.NULL : valueTypes.size() == 1 ? valueTypes.iterator().next() : DbType.FieldType.UNDEFINED;
	}

	/** The native types of the field's types, such as "Number|Null". */
	public String getTypeString() {
		return types.keySet().stream().map(DbType.FieldType::getNativeType).collect(Collectors.joining("|"));
	}
}
