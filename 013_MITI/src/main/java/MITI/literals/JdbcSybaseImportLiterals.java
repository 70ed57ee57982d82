/*
 * Holds the English user-facing text for the Sybase import bridge as static TextLiteral constants
 * registered in one private TextLiteralCollection named JdbcSybaseImport. Each constant pairs a
 * lowercase key with its text. Parameter entries come in NAME, DESC and DEFAULT groups. Many texts
 * embed ${Collection.key} references to shared literals from BridgeLib and JdbcCommonImport
 * instead of repeating that wording. Lookups by key go through get, which delegates to the single
 * collection instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcSybaseImportLiterals extends TextLiteralCollection
{
	/**
	 * Private, so COLLECTION below is the only instance. The argument is the collection name.
	 */
	private JdbcSybaseImportLiterals()
	{
		super("JdbcSybaseImport");
	}

	/**
	 * Must be declared above every TextLiteral field. Static initializers run in textual order, so
	 * a literal declared above it would be constructed while COLLECTION is still null.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcSybaseImportLiterals();

	// NOTE: The field name should equal the literal name in lowercase
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_JDBCSYBASE_IMPORT_DESCRIPTION = new TextLiteralCollection.TextLiteral(COLLECTION, "bridge_spec_jdbcsybase_import_description",
	"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a SAP Sybase ASE database server "
	+ "to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) "
	+ "and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n"
	+ "\n"
	+ "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. "
	+ "Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n"
	+ "\n"
	+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
	+ "See the driver Location parameter for any JDBC driver requirements.\n"
	+ "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n"
	+ "\n"
	+ "${BridgeLib.bridge_spec_common_authentication_methods_header}\n"
	+ "n/a\n"
	+ "\n"
	+ "${BridgeLib.bridge_spec_common_permissions_header}\n"	
	+ "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n"
	+ "\n"
	+ "${BridgeLib.bridge_spec_common_permissions_database_disclaimer}\n"
	+ "\n"
	+ "In case of the Sybase ASE Database:\n"
	+ "n/a\n"
	+ "\n"
	+ "${BridgeLib.bridge_spec_common_faq_header}\n"
	+ "n/a\n"
	+ "\n"
	+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
	+ "\n" 
	+ "This bridge does not currently support the latest version of the Sybase database, as the driver should implement the "
	+"'com.sybase.jdbc3.jdbc.SybDriver' class and it appears there is no suitable driver available from SAP. "
	+"In this case, one should utilize the Generic JDBC bridge to import metadata from Sybase.\n"
	+"\n"
	+ "${BridgeLib.bridge_spec_common_support_header}");

	// NOTE: The field name should equal the literal name in lowercase
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_NAME = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_driver_location_name", "Driver location");
	/**
	 * Built from three shared JdbcCommonImport fragments. The word Maven follows the first
	 * fragment, and the driver class name 'com.sybase.jdbc4.jdbc.SybDriver' follows the second.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DESC = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_driver_location_desc", 
	"${JdbcCommonImport.common_driver_location_desc1} Maven.\n"
  + "\n"
  + "${JdbcCommonImport.common_driver_location_desc2} 'com.sybase.jdbc4.jdbc.SybDriver'.\n"			
	+	"\n"
	+ "${JdbcCommonImport.common_driver_location_desc3}");
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DEFAULT = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_driver_location_default", "");

	// NOTE: The field name should equal the literal name in lowercase
	public static final TextLiteralCollection.TextLiteral BP_HOST_SYBASE_NAME = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_host_sybase_name", "Host");
	/**
	 * Documents three accepted forms for the Host value: a host name, an IP address, or a full
	 * jdbc:sybase:Tds URL that carries the port and database itself.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_SYBASE_DESC = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_host_sybase_desc", 
		"The host name used by JDBC to connect to the database server (localhost by default) e.g.\n"
		+ "MyDatabaseServer.com\n"
		+ "\n"
		+ "or its IP address, e.g.\n"
		+ "203.0.113.2\n"
		+ "\n"
		+ "or its fully qualified JDBC connection string, e.g.\n"
		+ "jdbc:sybase:Tds:COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME");
	/**
	 * Matches the localhost default named in the Host description above.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_SYBASE_DEFAULT = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_host_sybase_default", "localhost");

	// NOTE: The field name should equal the literal name in lowercase
	public static final TextLiteralCollection.TextLiteral BP_PORT_SYBASE_NAME = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_port_sybase_name", "Port");
	/**
	 * Port is documented as ignored when Host is a full JDBC connection string that already
	 * includes a port.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_SYBASE_DESC = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_port_sybase_desc", 
		"The port used by JDBC to connect to the database server (5000 by default for SAP Sybase ASE).\n"
		+ "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");
	/**
	 * Kept as the string "5000", the SAP Sybase ASE default port quoted in the description above.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_SYBASE_DEFAULT = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_port_sybase_default", "5000");

	// NOTE: The field name should equal the literal name in lowercase
	public static final TextLiteralCollection.TextLiteral BP_USER_NAME = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_user_name", "User");
	/**
	 * User follows the same rule as Port: it is ignored when the Host connection string already
	 * carries a user name. The text also points readers to the permissions section of the main
	 * specification.
	 */
	public static final TextLiteralCollection.TextLiteral BP_USER_DESC = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_user_desc",
		"The user name used by JDBC to connect to the database server.\n"
		+ "\n"
		+ "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n"
		+ "\n"
		+ "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. ");
	
	public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_user_default", "");

	// NOTE: The field name should equal the literal name in lowercase
	public static final TextLiteralCollection.TextLiteral BP_SYBASE_DATABASE_NAME = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_sybase_database_name", "Databases");
	/**
	 * The Databases text consists only of three JdbcCommonImport fragments separated by blank
	 * lines.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SYBASE_DATABASE_DESC = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_sybase_database_desc", 
		 "${JdbcCommonImport.bp_database_desc1}\n"
		+"\n"
		+"${JdbcCommonImport.bp_database_desc2}\n"
		+"\n"
		+"${JdbcCommonImport.bp_database_desc3}");
	public static final TextLiteralCollection.TextLiteral BP_CATALOG_JDBC_DEFAULT = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_catalog_jdbc_default", "");	

	// NOTE: The field name should equal the literal name in lowercase
	public static final TextLiteralCollection.TextLiteral BP_SYBASE_SCHEMA_NAME = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_sybase_schema_name", "Schemas");
	/**
	 * The Schemas text joins four JdbcCommonImport fragments with blank lines, with no
	 * Sybase-specific wording.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SYBASE_SCHEMA_DESC = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_sybase_schema_desc", 
		 "${JdbcCommonImport.bp_schema_desc1}\n"	
		+"\n"
		+"${JdbcCommonImport.bp_schema_desc2}\n"	
		+"\n"
		+"${JdbcCommonImport.bp_schema_desc3}\n"
		+"\n"
		+"${JdbcCommonImport.bp_schema_desc4}");
	
	// NOTE: The field name should equal the literal name in lowercase
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Starts with a newline and appends the shared miscellaneous options text. It then adds a
	 * Sybase-only section documenting -parser.double_quoted_identifier, which allows double quoted
	 * identifiers.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_miscellaneous_desc", 
		"\n${JdbcCommonImport.bp_miscellaneous_desc}\n"
		+"\n"	
		+"SYBASE DATABASE OPTIONS\n"	
		+"\n"
		+"-parser.double_quoted_identifier \n"
		+"provide this option to allow double quoted Sybase identifiers.");
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_miscellaneous_default", "");
	public static final TextLiteralCollection.TextLiteral BP_SCHEMA_JDBC_DEFAULT = new TextLiteralCollection.TextLiteral(COLLECTION,"bp_schema_jdbc_default", "");
	

	/**
	 * Delegates to COLLECTION.getLiteral. Names have the same form as the lowercase keys given to
	 * the constructors above, e.g. "bp_port_sybase_default" for the Port default.
	 */
	public static final TextLiteralCollection.TextLiteral get(String name)
	{
		return COLLECTION.getLiteral(name);
	}
}
