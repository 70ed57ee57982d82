package MITI.bridges.MetaIntegrationDataQuality;

import MITI.util.StringUtil;

/**
 * Data class representing a file or a table.
 */
public class Table extends DQObject
{
	/**
	 * All fields are final and equals and hashCode use every one, so a Table can serve as a map
	 * key, as in the DQRules table URLs.
	 */
	private final String name;
	private final String schema;
	private final String catalog;
	private final String server;
	private final DataStoreType type;

	/**
	 * Initializes object by setting required parameters.
	 *
	 * @param name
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
	public Table(String name, String schema, String catalog, String server, DataStoreType type)
	{
		super(null);
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("parameter 'name' must not be null or empty.");
		}
		if (schema == null || schema.isEmpty()) {
			throw new IllegalArgumentException("parameter 'schema' must not be null or empty.");
		}
		if (type == null) {
			throw new IllegalArgumentException("parameter 'type' must not be null.");
		}
		// A catalog is accepted only for types where isCatalogBased is true. An empty catalog
		// passes for any type.
		if (!type.isCatalogBased() && catalog != null && !catalog.isEmpty()) {
			throw new IllegalArgumentException("Parameter 'catalog' can be set for the catalog-based connections only.");
		}
		this.name= name;
		this.schema= schema;
		this.catalog= catalog;
		this.server= server;
		this.type= type;
	}

	/**
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the schema. Immutable. Never null.
	 */
	public String getSchema() {
		return this.schema;
	}

	/**
	 * @return the catalog. Immutable. Can be null or empty.
	 */
	public String getCatalog() {
		return this.catalog;
	}

	/**
	 * @return the server. Immutable. Can be null or empty.
	 */
	public String getServer() {
		return this.server;
	}

	/**
	 * @return the type. Immutable. Never null.
	 */
	public DataStoreType getType() {
		return this.type;
	}

	/**
	 * The id leaves out the type, so two tables that differ only in type share an id while equals
	 * tells them apart.
	 */
	@Override
	String computeId() {
		return StringUtil.join(new String[] {getName(), getSchema(), getCatalog(), getServer()}, "\u2028");
	}

	/**
	 * Combines the same five fields equals compares, so equal tables hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((catalog == null) ? 0 : catalog.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((schema == null) ? 0 : schema.hashCode());
		result = prime * result + ((server == null) ? 0 : server.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Table)) {
			return false;
		}
		Table other = (Table) obj;
		// Null and empty catalog or server count as different values, so they make distinct map
		// keys.
		if (catalog == null) {
			if (other.catalog != null) {
				return false;
			}
		} else if (!catalog.equals(other.catalog)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (schema == null) {
			if (other.schema != null) {
				return false;
			}
		} else if (!schema.equals(other.schema)) {
			return false;
		}
		if (server == null) {
			if (other.server != null) {
				return false;
			}
		} else if (!server.equals(other.server)) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		return true;
	}
}
