package MITI.bridges.MetaIntegrationDataQuality;

import MITI.util.StringUtil;

/**
 * Data class representing a column in a table or a file in the data quality rule system.
 */
public class Column extends DQObject
{
	/**
	 * A column holds no schema, catalog, server or type of its own. It builds a Table and the
	 * getters below read them from it.
	 */
	private final String name;
	private final Table table;

	/**
	 * Initializes object by setting required parameters.
	 *
	 * @param name
	 * 		cannot be null or empty.
	 * @param tableName
	 * 		cannot be null or empty.
	 * @param schema
	 * 		cannot be null or empty.
	 * @param catalog
	 * 		can be null or empty.
	 * @param server
	 * 		can be null or empty.
	 * @param type
	 * 		cannot be null.
	 */
	public Column(String name, String tableName, String schema, String catalog, String server, DataStoreType type)
	{
		super(null);
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("parameter 'name' must not be null or empty.");
		}
		this.name= name;
		// The Table constructor enforces its own checks, so this can also throw for an empty table
		// name or schema, a null type, or a catalog on a type that is not catalog based.
		this.table= new Table(tableName, schema, catalog, server, type);
	}

	/**
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return name of the table where the column belongs to.
	 */
	public String getTable() {
		return table.getName();
	}

	/**
	 * @return the schema. Immutable. Never null or empty.
	 */
	public String getSchema() {
		return table.getSchema();
	}

	/**
	 * @return the catalog. Immutable. Can be null or empty.
	 */
	public String getCatalog() {
		return table.getCatalog();
	}

	/**
	 * @return the server. Immutable. Can be null or empty.
	 */
	public String getServer() {
		return table.getServer();
	}

	/**
	 * @return the type. Immutable. Never null.
	 */
	public DataStoreType getType() {
		return table.getType();
	}

	/**
	 * The id joins column name, table name, schema, catalog and server with U+2028 LINE SEPARATOR.
	 * The type is not part of it.
	 */
	@Override
	String computeId() {
		return StringUtil.join(new String[] {getName(), getTable(), getSchema(), getCatalog(), getServer()}, "\u2028");
	}
}
