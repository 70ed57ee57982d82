/*
 * A sequence identified by catalog, schema and name, each passed through getNameString. Its start
 * and increment values are fixed at construction as text, exactly as given. The type, size, scale,
 * bounds, cache and cycle options are filled in afterwards by setters. getType assembles a Type
 * from the type names, size and scale, so those setters must run before it is called.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A sequence of a schema (or of a table): its data type, its values and its options. */
public class Sequence extends DbObject {
	private final String catalogName;
	private final String schemaName;
	/**
	 * Kept as strings, so a value beyond the range of long is not cut. Either may be null when the
	 * constructor gets null.
	 */
	private final String startValue;
	private final String incrementalValue;
	private String typeName;
	private String typeDisplayName;
	private int size;
	private int scale;
	/**
	 * Both bounds stay null until set, since the sequence may have no bound.
	 */
	private String minValue;
	private String maxValue;
	private String cacheOption;
	/**
	 * false until set.
	 */
	private boolean cycleOption;
	/**
	 * true until setParentIsSchema(false) is called.
	 */
	private boolean parentIsSchema = true;

	public Sequence(String catalogName, String schemaName, String name, String startValue, String incrementalValue) {
		super(getNameString(name));
		this.catalogName = getNameString(catalogName);
		this.schemaName = getNameString(schemaName);
		this.startValue = startValue;
		this.incrementalValue = incrementalValue;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public Schema getSchema() {
		return new Schema(catalogName, schemaName);
	}

	public String getStartValue() {
		return startValue;
	}

	public String getIncrementalValue() {
		return incrementalValue;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeDisplayName() {
		return typeDisplayName;
	}

	public void setTypeDisplayName(String typeDisplayName) {
		this.typeDisplayName = typeDisplayName;
	}

	/** The data type of the sequence's values. */
	public Type getType() {
		// A new Type on each call, so changes to it do not reach the sequence. Size and scale are
		// 0 when never set. For example, size 10 and scale 2 give a Type of size 10 and scale 2
		// named by typeName.
		Type type = new Type(catalogName, schemaName, typeName, typeDisplayName);
		type.setSize(size);
		type.setScale(scale);
		return type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getCacheOption() {
		return cacheOption;
	}

	public void setCacheOption(String cacheOption) {
		this.cacheOption = cacheOption;
	}

	public boolean getCycleOption() {
		return cycleOption;
	}

	public void setCycleOption(boolean cycleOption) {
		this.cycleOption = cycleOption;
	}

	public boolean getParentIsSchema() {
		return parentIsSchema;
	}

	public void setParentIsSchema(boolean parentIsSchema) {
		this.parentIsSchema = parentIsSchema;
	}
}
