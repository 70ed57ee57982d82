/*
 * Holds one server database connection read from JSON. ModelImport uses its name to key store
 * connections, its dialect name to choose name collation, and its schema as the default for table
 * names without a schema prefix.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A database connection of the server: its dialect and where the database is.
 */
public class DBConnection extends LookerBaseObject
{
	private String name;
	private DialectInfo dialect;
	private String host;
	private String port;
	private String database;
	private String schema;
	private String jdbcParameters;

	@Override
	public void parse(JSONObject object)
	{
		this.name = (String) object.get("name");
		// The nested "dialect" object is parsed into a DialectInfo, which can be null; ModelImport
		// then falls back to the UNKNOWN collation.
		this.dialect = parseChild(object, "dialect", DialectInfo.class);
		this.host = (String) object.get("host");
		// The port goes through parseId, unlike the other text fields, which are cast straight to
		// String.
		this.port = parseId(object, "port");
		this.database = (String) object.get("database");
		this.schema = (String) object.get("schema");
		this.jdbcParameters = (String) object.get("jdbc_additional_params");
	}

	public String getName()
	{
		return name;
	}

	public DialectInfo getDialect()
	{
		return dialect;
	}

	public String getHost()
	{
		return host;
	}

	public String getPort()
	{
		return port;
	}

	public String getDatabase()
	{
		return database;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getJdbcParameters()
	{
		return jdbcParameters;
	}
}
