/*
 * Holds the user-visible text for a JDBC-based metadata import from a SAP HANA database. That text
 * covers the long bridge description, the name, description and default value of each connection
 * and filter parameter, and the warnings logged during import. Every constant is a TextLiteral
 * built through the single COLLECTION instance, so each key and its English text are registered
 * under the collection name passed to the superclass. Callers either read the constants directly
 * or look a literal up by its key through get. Text may embed ${Collection.key} references to
 * literals of other collections, and numbered {n} slots that are filled with arguments when a
 * warning is issued.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extending TextLiteralCollection lets the inner TextLiteral constructor be called on an instance
 * of this class as COLLECTION.new TextLiteral(...). The only such instance is the one held in
 * COLLECTION.
 */
public class JdbcSAPHanaImportLiterals extends TextLiteralCollection {
	/**
	 * Private, so the only collection of this type is the one created in COLLECTION. The string
	 * passed to super is this collection's name, in the same form as the other collection names
	 * used in ${JdbcCommonImport.key} and ${BridgeLib.key} references below.
	 */
	private JdbcSAPHanaImportLiterals() {
		super("JdbcSAPHanaImport");
	}
	
	/**
	 * Must stay above every literal below. Static fields initialize in textual order, so a
	 * TextLiteral declared earlier would run COLLECTION.new TextLiteral(...) while COLLECTION is
	 * still null, and class initialization would fail with a NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcSAPHanaImportLiterals();
	/**
	 * Looks up, by key, the literals registered through COLLECTION, such as "bp_port_default". The
	 * key must match a constructor's first argument exactly, and what an unknown key yields
	 * depends on getLiteral.
	 */
	public static final TextLiteral get(String ID) {return COLLECTION.getLiteral(ID);}

	/**
	 * One compile-time constant built by concatenation. The ${BridgeLib...} entries insert the
	 * shared bridge name and the requirements, permissions, FAQ, limitations and support headings
	 * from another collection. The CREATE and GRANT statements are sample SQL for the reader and
	 * are not executed by this class.
	 */
	public static final TextLiteral BRIDGE_SPEC_JDBCSAPHANA_IMPORT_DESCRIPTION = 
		COLLECTION.new TextLiteral("bridge_spec_jdbcsaphana_import_description",
		"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a SAP HANA database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\n" +
		"This ${BridgeLib.import_bridge_name} imports the SAP HANA database server metadata as multi models with one model per database instance (not at the schema level). " +
		"Further imports (incremental harvesting) will detect changes in database instances to only import changed database instances (reusing already harvested unchanged database instances).\n\n" +
		"${BridgeLib.bridge_spec_common_requirements_header}\n" +
		"See the driver Location parameter for any JDBC driver requirements.\n" +
		"See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n" +
		"${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
		"n/a\n\n" +
		"${BridgeLib.bridge_spec_common_permissions_header}\n" +
		"${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\n" +
		"In case of the SAP HANA Database:\n" +
		"This ${BridgeLib.import_bridge_name} will connect to the sys tables which exists in SAP HANA environment when importing metadata.\n\n" + 
		"The user specified must have the permission to SELECT metadata of schemas imported.\n" +
		"CREATE USER user1 PASSWORD password1 NO FORCE_FIRST_PASSWORD_CHANGE;\n" +
		"GRANT SELECT METADATA ON SCHEMA schema1 TO user1;\n" +
		"GRANT SELECT METADATA ON SCHEMA schema2 TO user1;\n\n" +
		"Also the username specified must have the permission to SELECT on system table _SYS_REPO.ACTIVE_OBJECT and on system schemas _SYS_BI and _SYS_BIC.\n" +
		"GRANT SELECT ON _SYS_REPO.ACTIVE_OBJECT TO user1;\n" +
		"GRANT SELECT ON SCHEMA _SYS_BI TO user1;\n" +
		"GRANT SELECT ON SCHEMA _SYS_BIC TO user1;\n\n" + 
		"The restricted user created as follows\n" +
		"CREATE RESTRICTED USER restricteduser2 PASSWORD password2 NO FORCE_FIRST_PASSWORD_CHANGE; \n" +
		"must have the permission described above as well as these additional permissions:\n" +
		"GRANT RESTRICTED_USER_JDBC_ACCESS TO restricteduser2;\n" +
		"ALTER USER restricteduser2 ENABLE CLIENT CONNECT;\n" +
		"GRANT SELECT ON SYS.SEQUENCES TO restricteduser2;\n" +
		"GRANT SELECT ON SYS.TRIGGERS TO restricteduser2;\n" +
		"GRANT SELECT ON SYS.REMOTE_SOURCES TO restricteduser2;\n" +
		"GRANT SELECT ON SYS.VIRTUAL_TABLES TO restricteduser2;\n" +
		"GRANT SELECT ON SYS.VIRTUAL_COLUMNS TO restricteduser2;\n" +
		"GRANT SELECT ON SYS.CDS_ARTIFACT_NAMES TO restricteduser2;\n" +
		"GRANT SELECT ON SYS.FUNCTION_PARAMETER_COLUMNS TO restricteduser2;\n\n" +
		"Driver details:\n" +
		"- driver name: SAP (com.sap.db.jdbc.Driver)\n" +
		"- driver version 2.2.33.1510080117\n" +
		"- file: ngdbc.jar (788,596 bytes)\n" +
		" \n${BridgeLib.bridge_spec_common_faq_header}\n" +
		"Q: I am getting this error during import \"SQL error (SAP DBTech JDBC: [258]: insufficient privilege: Not authorized) occurred when executing the query:\"\n" +
		"A: Due to a change in our methodology to improve support for HANA Calculated Views (CV), you must add \"SELECT privilege on _SYS_RT.CDS_ARTIFACT\"." +
		"\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
		"This import bridge parses the HANA Calculation Views to generate feature/column level data flow lineage.\n" +
		"However, this ${BridgeLib.import_bridge_name} does not support the lineage from HANA Attribute Views and Analytical Views as they have been deprecated by SAP.\n"  +
		" \n" +
		"Script based calculation views are deprecated by SAP, and not supported.\n\n" +
		"https://archive.sap.com/documents/docs/DOC-73509\n" + 
		"\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Each parameter below has a _name, _desc and _default literal. The key prefixes mostly match,
	 * but the Schemas pair uses bp_sap_hana_schema_ while its default is bp_schema_default, so
	 * keys must be copied exactly rather than derived from the parameter name.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_NAME	=	COLLECTION.new TextLiteral(	"bp_driver_location_name", "Driver location");
	/**
	 * Built from three shared JdbcCommonImport fragments, with this driver's class name
	 * 'com.sap.db.jdbc.Driver' placed after the second so the common wording names the driver to
	 * load.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DESC	=	COLLECTION.new TextLiteral(	"bp_driver_location_desc",
		"${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n" +
		"${JdbcCommonImport.common_driver_location_desc2} 'com.sap.db.jdbc.Driver'.\n\n" +
		"${JdbcCommonImport.common_driver_location_desc3}"
		);
	/**
	 * Empty string, so no driver location is preset.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT	=	COLLECTION.new TextLiteral(	"bp_driver_location_default", "");


	public static final TextLiteral BP_HOST_NAME		=   COLLECTION.new TextLiteral("bp_host_name", 				"Host");
	public static final TextLiteral BP_HOST_DESC		=   COLLECTION.new TextLiteral("bp_host_desc", 				"The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" +
												"MyDatabaseServer.com\n\n" +
												"or its IP address, e.g.\n" +
												"192.169.1.2\n\n" +
												"or its full qualified JDBC connection string, e.g.\n" +
												"jdbc:sap://COMPUTER_NAME_OR_IP:DATABASE_TUNNEL_PORT/?autocommit=false");
	/**
	 * Must agree with the "localhost by default" wording in BP_HOST_DESC; change both together.
	 */
	public static final TextLiteral BP_HOST_DEFAULT		=   COLLECTION.new TextLiteral("bp_host_default", 				"localhost"); 
	public static final TextLiteral BP_PORT_NAME		=   COLLECTION.new TextLiteral("bp_port_name", 				"Port");
    public static final TextLiteral BP_PORT_DESC		=   COLLECTION.new TextLiteral("bp_port_desc", 				"The port used by JDBC to connect to the database server (39013 by default for SAP HANA).\n" +
													"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");
    /**
     * Held as a string like every default here. It must agree with the 39013 quoted in
     * BP_PORT_DESC.
     */
    public static final TextLiteral BP_PORT_DEFAULT		=   COLLECTION.new TextLiteral("bp_port_default", 				"39013");
    /**
     * The label is plural because the value may be one database name or SQL LIKE patterns matching
     * several.
     */
    public static final TextLiteral BP_DATABASE_NAME_NAME	=   COLLECTION.new TextLiteral("bp_database_name_name", 	"Databases");
    /**
     * Sends readers to the Schemas parameter for the pattern syntax, so the two descriptions have
     * to stay consistent.
     */
    public static final TextLiteral BP_DATABASE_NAME_DESC	=   COLLECTION.new TextLiteral("bp_database_name_desc", 	"${JdbcCommonImport.bp_database_desc1}\n\n" + 
												"To specify the name of the database you would like to use for authentication, provide its name with this parameter or use SQL LIKE patterns to identify names of databases for import. " +
												"Review the Schema parameter documentation for further details.\n\n" +
												"In the second case, the importing user should have permission to the system database \"SYSTEMDB\".");
    /**
     * The database, user, schema and tables defaults are all empty strings, so these fields start
     * blank.
     */
    public static final TextLiteral BP_DATABASE_NAME_DEFAULT	=   COLLECTION.new TextLiteral("bp_database_name_default", 	"");
    public static final TextLiteral BP_USER_NAME		=   COLLECTION.new TextLiteral("bp_user_name", 			"User");
	/**
	 * Points to the permissions section of BRIDGE_SPEC_JDBCSAPHANA_IMPORT_DESCRIPTION through the
	 * same shared header literal, so the heading text comes from one place.
	 */
	public static final TextLiteral BP_USER_DESC		=   COLLECTION.new TextLiteral("bp_user_desc", 			"The user name used by JDBC to connect to the database server.\n\n" + 
												"This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\n" +
												"Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");
	public static final TextLiteral BP_USER_DEFAULT		=   COLLECTION.new TextLiteral("bp_user_default", 				"");
	public static final TextLiteral BP_SAP_HANA_SCHEMA_NAME		=   COLLECTION.new TextLiteral("bp_sap_hana_schema_name",  "Schemas");
	/**
	 * Made only of four shared JdbcCommonImport fragments; no database-specific wording is added
	 * here.
	 */
	public static final TextLiteral BP_SAP_HANA_SCHEMA_DESC	=   COLLECTION.new TextLiteral("bp_sap_hana_schema_desc",	"${JdbcCommonImport.bp_schema_desc1}\n\n" +
											   "${JdbcCommonImport.bp_schema_desc2}\n\n" +
											   "${JdbcCommonImport.bp_schema_desc3}\n\n" +
											   "${JdbcCommonImport.bp_schema_desc4}");
	/**
	 * Belongs with BP_SAP_HANA_SCHEMA_NAME and BP_SAP_HANA_SCHEMA_DESC despite its different key
	 * prefix.
	 */
	public static final TextLiteral BP_SCHEMA_DEFAULT	=   COLLECTION.new TextLiteral("bp_schema_default",		    		"");
	public static final TextLiteral BP_SAP_HANA_TABLES_NAME	=   COLLECTION.new TextLiteral("bp_sap_hana_tables_name",  "Tables");
	public static final TextLiteral BP_SAP_HANA_TABLES_DESC		=   COLLECTION.new TextLiteral("bp_sap_hana_tables_desc", 
												"${JdbcCommonImport.bp_tables_desc1}\n\n" +
												"${JdbcCommonImport.bp_tables_desc2}\n\n" +
												"${JdbcCommonImport.bp_tables_desc4}\n\n" +
												"- Calculation views:\nThe bridge supports import of tables and calculation views together when providing the Database name and schema name using the same expression pattern as described under this parameter.\n\n" +
												"In order to import all calculation views in the package 'package1.subpackage1', the 'Tables' filter should be, e.g.\n" +
												"h11._SYS_BIC.[package1.subpackage1/.*]\n\n" +
												"In order to import all of the calculation views in the package 'package1.subpackage1', the 'Tables' filter should be, e.g.\n" +
												"h11._SYS_BIC.[package1.subpackage1/P.*]\n\n" +
												"In order to import all of the calculation views in all packages, with the name starts with 'P' the 'Tables' filter should be, e.g.\n"+
												"h11._SYS_BIC.[.*/P.*]");
	/**
	 * Empty default: the Tables filter starts blank, like the Databases and Schemas filters above.
	 */
	public static final TextLiteral BP_SAP_HANA_TABLES_DEFAULT     =   COLLECTION.new TextLiteral("bp_sap_hana_tables_default",				"");
	public static final TextLiteral BP_MISCELLANEOUS_NAME		=   COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Starts with a newline before the shared miscellaneous text, so the rendered description
     * begins with an empty line.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC		=   COLLECTION.new TextLiteral("bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}"); 
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT    =   COLLECTION.new TextLiteral("bp_miscellaneous_default","");
    /**
     * Warnings from here on use positional {n} slots filled by the caller's arguments. Here {0} is
     * the view and {1} its package.
     */
    public static final TextLiteral WRN_IO_CALC_VIEW_XML                    =   COLLECTION.new TextLiteral("wrn_io_calc_view_xml","XML cannot be read for view '{0}' from package {1}.");
	public static final TextLiteral WRN_SAX_PARSER_ERROR                    =   COLLECTION.new TextLiteral("wrn_sax_parser_error","XML for calculation view '{0}' is not parsed.");
	/**
	 * Slots appear out of reading order: {3} is the label printed before '{0}' and {4} the label
	 * before '{1}'. Callers therefore pass five arguments by index, e.g. {0} schema name, {1}
	 * element name, {2} column, then the two labels.
	 */
	public static final TextLiteral WRN_SCHEMA_NOT_FOUND                    =   COLLECTION.new TextLiteral("wrn_schema_not_found","{3} '{0}' not found. {4} '{1}', column '{2}'.");
    /**
     * Takes the same five arguments as WRN_SCHEMA_NOT_FOUND but reports {1} as missing instead of
     * {0}.
     */
    public static final TextLiteral WRN_NAMESPACE_ELEMENT_NOT_FOUND         =   COLLECTION.new TextLiteral("wrn_namespace_element_not_found","{4} '{1}' not found. {3} '{0}', column '{2}'.");
    /**
     * Same argument layout again; here the missing item is column {2}.
     */
    public static final TextLiteral WRN_FEATURE_NOT_FOUND                   =   COLLECTION.new TextLiteral("wrn_feature_not_found","Column '{2}' not found.  {3} '{0}'. {4} '{1}'.");
    public static final TextLiteral WRN_LINEAGE_NOT_BUILT                   =   COLLECTION.new TextLiteral("wrn_lineage_not_built","Calculation view: '{0}'. The data lineage will not be built for column '{1}'.");
    public static final TextLiteral WRN_CONTROL_LINK_NOT_BUILT              =   COLLECTION.new TextLiteral("wrn_control_link_not_built","Calculation view: '{0}'. The control link will not be built for column '{1}'.");
    /**
     * Four arguments: {0}.{1} names the calculation view, {2} the data source table or view, and
     * {3} the column that has no source.
     */
    public static final TextLiteral WRN_DATA_SOURCE_FEATURE_NOT_FOUND       =   COLLECTION.new TextLiteral("wrn_data_source_feature_not_found","Source column was not found for column '{3}' in data source. Calculation view '{0}.{1}'. Data source table or view '{2}'.");
	public static final TextLiteral WRN_COLUMN_NOT_RESOLVED                 =   COLLECTION.new TextLiteral("wrn_column_not_resolved","Source columns were not found for the column '{1}' of the calculation view '{0}'.");
    /**
     * Package comes first here ({0}) and the view second, the reverse of WRN_IO_CALC_VIEW_XML, so
     * callers must order arguments per message.
     */
    public static final TextLiteral WRN_ORDER_NOT_PARSED                    =   COLLECTION.new TextLiteral("wrn_order_not_parsed","Order is not parsed: package '{0}', calculation view '{1}', column '{2}', order '{3}'.");
	public static final TextLiteral WRN_INPUT_PARAMETER_NOT_ADDED           =   COLLECTION.new TextLiteral("wrn_input_parameter_not_added","Input parameter '{0}' is not added. Feature with the same name already exists in calculation view '{1}'.");
	public static final TextLiteral WRN_FILTER_INPUT_PARAMETER_NOT_ADDED    =   COLLECTION.new TextLiteral("wrn_filter_input_parameter_not_added","Filter input parameter '{0}' is not added. Calculation view '{1}'.");
	/**
	 * Takes the list of specified databases as {0} and the one chosen for import as {1}.
	 */
	public static final TextLiteral WRN_SEVERAL_DB_SPECIFIED                =   COLLECTION.new TextLiteral("wrn_several_db_specified","Several databases were specified: {0}. The database '{1}' will be imported.");
	public static final TextLiteral WRN_REMOTE_SOURCE_NOT_FOUND             =   COLLECTION.new TextLiteral("wrn_remote_source_not_found","Remote source '{0}' not found.");
	public static final TextLiteral WRN_SRC_FEATURE_FOR_SHARED_DIM_NOT_FND  =   COLLECTION.new TextLiteral("wrn_src_feature_for_shared_dim_not_fnd","Source feature in calculation view '{0}' is not found. Destination feature '{1}'.'{2}'.");
	/**
	 * {0} is the system view that could not be read; per its text, only CDS metadata is left out.
	 */
	public static final TextLiteral WRN_NO_PRIVILEGES                       =   COLLECTION.new TextLiteral("wrn_no_privileges","The user does not have privileges to select from system view '{0}'. CDS metadata will not be imported.");
	/**
	 * {0} and {1} are joined with a dot to print the virtual table's qualified name.
	 */
	public static final TextLiteral WRN_VIRTUAL_TABLE_NOT_CREATED           =   COLLECTION.new TextLiteral("wrn_virtual_table_not_created","Virtual table '{0}.{1}' is not created.");
}
