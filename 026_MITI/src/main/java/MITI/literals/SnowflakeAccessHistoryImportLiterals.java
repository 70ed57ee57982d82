/*
 * Holds the text resources for a Snowflake access-history import as one collection of keyed
 * literals. A single private instance, COLLECTION, is built first during class initialization.
 * Every public constant is then created as an inner TextLiteral bound to that instance, pairing a
 * lookup key with its default text. The constants fall into a few groups: parameter names with
 * their descriptions and default values, one long specification description, and warning, error,
 * debug and progress messages. Key-based lookups go through get, which uses the same shared
 * instance that the constants were created on.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Subclasses TextLiteralCollection so that the nested TextLiteral type can be created against an
 * instance of this class. Each key below is exactly its field name in lower case, so a constant
 * and its lookup key are easy to match when adding or renaming entries.
 */
public class SnowflakeAccessHistoryImportLiterals extends TextLiteralCollection {

    /**
     * Private, so COLLECTION is the only instance of this class. The string passed to the parent
     * is the collection's name, in the same form as the BridgeLib and JdbcCommonImport prefixes
     * used in the ${...} tokens inside the texts below.
     */
    private SnowflakeAccessHistoryImportLiterals() {
        super("SnowflakeAccessHistoryImport");
    }

    /**
     * Must stay above every TextLiteral constant. Static fields initialize in source order, and a
     * qualified creation such as COLLECTION.new TextLiteral(...) on a null COLLECTION throws
     * NullPointerException, so moving this line down would make class initialization fail. The
     * field is not final; reassigning it would leave get querying a different instance from the
     * one the constants were created on.
     */
    private static TextLiteralCollection COLLECTION = new SnowflakeAccessHistoryImportLiterals();

    /**
     * Main specification text. The ${Name.key} tokens, such as ${BridgeLib.import_bridge_name} and
     * the section headers, are in the collection-dot-key form, so this text supplies only the
     * Snowflake-specific parts between them. It links the Users, From Date/To Date and
     * Modified/Accessed Database Objects parameters defined below to the query filtering it
     * describes.
     */
    public static final TextLiteral BRIDGE_SPEC_SNOWFLAKEACCESSHISTORY_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_snowflakeaccesshistory_import_description",
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Snowflake database server in order to extract all of its metadata (e.g. Database, Schemas, Tables, External Tables, Columns, Data Types) and parse any SQL (e.g. Views, Materialized view, Stored Procedures) to produce the data flow lineage.\n\n" +
                    "The recommended use of this ${BridgeLib.import_bridge_name} is to import the lineage metadata that the Snowflake Database (via JDBC) bridge did not import - for example Dynamic SQL, with the capability to filter queries by: \n" +
                    "- User (Users)\n" +
                    "- Date (From Date, To Date)\n" +
                    "- Object (Modified Database Objects, Accessed Database Objects)\n\n" +
                    "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. " +
                    "Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n" +
                    "${BridgeLib.bridge_spec_common_requirements_header}\n" +
                    "Minimal supported database version is 8.4.\n\n" +
                    "See the Driver Location parameter for any JDBC driver requirements.\n\n" +
                    "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n" +
                    "${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
                    "n/a\n\n" +
                    "${BridgeLib.bridge_spec_common_permissions_header}\n" +
                    "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\n" +
                    "In case of the Snowflake Database:\n" +
                    "This ${BridgeLib.import_bridge_name} requires the User to have the role that is granted USAGE privileges on all warehouses, databases, and schemas and References on schema objects, such as tables and views that you would like to import.\n\n" +
                    "${BridgeLib.bridge_spec_common_faq_header}\n" +
                    "Q: Is this ${BridgeLib.import_bridge_name} able to import and parse the table, views and static stored procedure lineage?\n" +
                    "A: The import of the aforementioned objects may be managed via utilizing the 'Modified Database Objects' (destination) and 'Accessed Database Objects' (source) parameters.\n\n" +
                    "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
                    "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Display name of the driver location parameter; its description and empty default follow as
     * separate keyed constants.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name",
            "Driver location");
    /**
     * Built from three shared JdbcCommonImport fragments, with only the Snowflake specifics
     * inserted between them: the word Maven and the driver class name
     * net.snowflake.client.jdbc.SnowflakeDriver. Any fragment key changed here must name a key
     * that exists in that other collection.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc",
            "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n" +
            "${JdbcCommonImport.common_driver_location_desc2} 'net.snowflake.client.jdbc.SnowflakeDriver'.\n\n" +
            "${JdbcCommonImport.common_driver_location_desc3}");
    /**
     * Empty default, so no driver location is pre-filled.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default",
            "");
    public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name",
            "Host");
    public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc",
            "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n\n" +
            "MyDatabaseServer.com\n\n" +
            "or its IP address, e.g.\n\n" +
            "203.0.113.2\n\n" +
            "or its fully qualified JDBC connection string, e.g.\n\n" +
            "jdbc:snowflake://xyz.snowflakecomputing.com/?warehouse=mywh&db=mydb");
    /**
     * Matches the "localhost by default" wording in BP_HOST_DESC; the two texts need to change
     * together to stay in agreement.
     */
    public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default",
            "localhost");
    /**
     * The warehouse parameter has only a name and a description constant in this class.
     */
    public static final TextLiteral BP_WAREHOUSE_NAME = COLLECTION.new TextLiteral("bp_warehouse_name",
            "Warehouse");
    public static final TextLiteral BP_WAREHOUSE_DESC = COLLECTION.new TextLiteral("bp_warehouse_desc",
            "The name of the warehouse instance to import.");
    /**
     * The display name is plural ("Databases") while the constant and key are singular; lookups
     * use the key as written.
     */
    public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name",
            "Databases");
    /**
     * Explains how the database used for authentication is chosen. With an empty list, it comes
     * from the user's default namespace or a db= option in the Host string. With a list, the first
     * entry is used unless Host is a JDBC connection string. For example, "DB1; DB2" with a plain
     * Host authenticates against DB1.
     */
    public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc",
            "Names of databases you would like to import. Separate names in the list with a semi-colon (;).\n\n" +
            "When you want to import all databases in the warehouse leave the parameter empty. " +
            "In this case, you need to specify the name of the database you would like to use for authentication. " +
            "You can accomplish it by setting the user default name space in Snowflake " +
            "(e.g. ALTER USER myUser SET DEFAULT_NAMESPACE = CONNECTION_DB ;) or specifying it in the Host parameter using the JDBC connection string format " +
            "(e.g. https://123.us-east-2.aws.snowflakecomputing.com/?db=CONNECTION_DB). \n\n" +
            "When you specify a list of databases the first database in the list is used for authentication unless the Host parameter contains a JDBC connection string.");
    public static final TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default",
            "");
    /**
     * Login account name, distinct from the Users filter below.
     */
    public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name",
            "User");
    /**
     * States that this value is ignored when the Host parameter is a full connection string that
     * already includes a user name.
     */
    public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
            "The user name used by JDBC to connect to the database server.\n\n" +
            "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\n" +
            "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.  ");
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default",
            "");
    /**
     * "Users" (plural) filters imported queries by who ran them, rather than naming the account
     * used to log in.
     */
    public static final TextLiteral BP_USERS_NAME = COLLECTION.new TextLiteral("bp_users_name",
            "Users");
    /**
     * An empty value means no user filtering at all, so the query lineage of every user is
     * imported.
     */
    public static final TextLiteral BP_USERS_DESC = COLLECTION.new TextLiteral("bp_users_desc",
            "The list of database users who ran queries that you would like to import. " +
                    "To import the query lineage for all users, leave this parameter empty (No filtering will occur).\n\n" +
                    "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.  ");
    public static final TextLiteral BP_USERS_DEFAULT = COLLECTION.new TextLiteral("bp_users_default",
            "");
    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name",
            "Password");
    /**
     * Password for the JDBC login; its default, like the user's, is empty.
     */
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc",
            "The user password used by JDBC to connect to the database server.");
    public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default",
            "");
    public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name",
            "Schema");
    /**
     * Schema filter built from semicolon-separated SQL LIKE patterns. For example, "A%; %B; NOT
     * %SYS" reads as (name like A% or name like %B) and (name NOT like %SYS): inclusion terms are
     * OR-ed together and each NOT term is AND-ed on. Single quotes wrap names containing spaces.
     */
    public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc",
            "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n" +
            "schema1; schema2\n\n" +
            "All user schemas are imported if that list is empty." +
            "\n\n" +
            "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\n" +
            "Schema name patterns using the syntax rules used by the LIKE operator in SQL:\n\n" +
            "- Inclusion syntax:\n" +
            "using %, e.g.\n" +
            "A%; %B; %C%; D\n" +
            "- start with A or\n" +
            "- end with B or\n" +
            "- contain C or\n" +
            "- equal D\n\n" +
            "- Exclusion syntax:\n" +
            "using NOT, e.g.\n" +
            "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
            "- WHERE (name like A% or name like %B)\n" +
            "- and (name NOT like %SYS)\n" +
            "- and (name NOT like 'SYS%')\n\n" +
            "- Special characters:\n" +
            "using single quote, e.g.\n" +
            "OneWord%; 'Two Words%'\n");

    /**
     * Display label says "Date" while the key says "time"; the descriptions give the value format
     * as year-month-day.
     */
    public static final TextLiteral BP_FROM_TIME = COLLECTION.new TextLiteral("bp_from_time",
            "From Date");
    public static final TextLiteral BP_FROM_TIME_DESC = COLLECTION.new TextLiteral("bp_from_time_desc",
            "Import lineage of queries that started before this time. When empty, there is no bottom time limit.\n"
                    + "Time format is year-month-day\n\n"
                    + "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.  ");
    public static final TextLiteral BP_FROM_TIME_DEFAULT = COLLECTION.new TextLiteral("bp_from_time_default",
            "");
    public static final TextLiteral BP_TO_TIME = COLLECTION.new TextLiteral("bp_to_time",
            "To Date");
    public static final TextLiteral BP_TO_TIME_DESC = COLLECTION.new TextLiteral("bp_to_time_desc",
            "Import lineage of queries that started after this time. When empty, there is no top time limit. \n" +
                    "Time format is year-month-day\n\n" +
                    "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.  " );
    public static final TextLiteral BP_TO_TIME_DEFAULT = COLLECTION.new TextLiteral("bp_to_time_default",
            "");


    /**
     * The key and constant say "schema", but the display name and description refer to database
     * objects such as tables and views. The FAQ in the main description calls this side the
     * destination.
     */
    public static final TextLiteral BP_MODIFIED_SCHEMA = COLLECTION.new TextLiteral("bp_modified_schema",
            "Modified Database Objects");
    /**
     * Unlike the schema filter, this syntax also accepts * as a wildcard. Names containing regex
     * special characters go in square brackets with backslash escapes; for example, [Two\sWords.*]
     * matches a name with whitespace. The ${JdbcCommonImport.bp_tables_desc3} fragment is shared
     * with other JDBC imports.
     */
    public static final TextLiteral BP_MODIFIED_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_modified_schema_desc",
            "The subset of modified objects to import expressed as a semicolon separated list of objects in schemas, like table, view,  e.g.\n" +
                    "table1; table2; view1;\n\n" +
                    "${JdbcCommonImport.bp_tables_desc3}\n\n" +
                    "All user objects that the bridge supports are imported if that list is empty.\n\n" +
                    "Table name patterns using a SQL like expression syntax:\n\n" +
                    "- Inclusion syntax:\n" +
                    "using % or *, e.g.\n" +
                    "A%; %B; %C%; D\n" +
                    "- start with A or\n" +
                    "- end with B or\n" +
                    "- contain C or\n" +
                    "- equal D\n\n" +
                    "- Exclusion syntax:\n" +
                    "using NOT, e.g.\n" +
                    "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
                    "- WHERE (name like A% or name like %B)\n" +
                    "- and (name NOT like %SYS)\n" +
                    "- and (name NOT like 'SYS%')\n\n" +
                    "- Special characters:\n" +
                    "^ $ * + ? | \\ ( ) [ ] { } whitespace\n" +
                    "enclose this name in square brackets and escape special characters, e.g.\n OneWord%; [Two\\sWords.*]; [Dollar\\$]\n" +
                    "\n\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.  ");
    public static final TextLiteral BP_MODIFIED_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_modified_schema_default",
            "");
    /**
     * Source side of the object filter, paired with BP_MODIFIED_SCHEMA; the FAQ in the main
     * description calls accessed objects the source.
     */
    public static final TextLiteral BP_ACCESSED_SCHEMA = COLLECTION.new TextLiteral("bp_accessed_schema",
            "Accessed Database Objects");
    /**
     * Same pattern text as BP_MODIFIED_SCHEMA_DESC except for the word "accessed", so an edit to
     * one generally needs mirroring in the other to keep the two parameters documented alike.
     */
    public static final TextLiteral BP_ACCESSED_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_accessed_schema_desc",
            "The subset of accessed objects to import expressed as a semicolon separated list of objects in schemas, like table, view,  e.g.\n" +
                    "table1; table2; view1;\n\n" +
                    "${JdbcCommonImport.bp_tables_desc3}\n\n" +
                    "All user objects that the bridge supports are imported if that list is empty.\n\n" +
                    "Table name patterns using a SQL like expression syntax:\n\n" +
                    "- Inclusion syntax:\n" +
                    "using % or *, e.g.\n" +
                    "A%; %B; %C%; D\n" +
                    "- start with A or\n" +
                    "- end with B or\n" +
                    "- contain C or\n" +
                    "- equal D\n\n" +
                    "- Exclusion syntax:\n" +
                    "using NOT, e.g.\n" +
                    "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
                    "- WHERE (name like A% or name like %B)\n" +
                    "- and (name NOT like %SYS)\n" +
                    "- and (name NOT like 'SYS%')\n\n" +
                    "- Special characters:\n" +
                    "^ $ * + ? | \\ ( ) [ ] { } whitespace\n" +
                    "enclose this name in square brackets and escape special characters, e.g.\n OneWord%; [Two\\sWords.*]; [Dollar\\$]\n" +
                    "\n\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.  ");
    public static final TextLiteral BP_ACCESSED_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_accessed_schema_default",
            "");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
            "Miscellaneous");
    /**
     * Begins with a newline and the shared JdbcCommonImport miscellaneous text. It then appends
     * three Snowflake options, each as a flag line followed by its explanation and a blank line:
     * -describe.function, -external_tables and -show.columns. Two of these work with narrower
     * privileges at the cost of slower imports when there are many functions or schemas.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
            "\n${JdbcCommonImport.bp_miscellaneous_desc}\n\n" +
                    "-describe.function\n" +
                    "Extract function definitions using DESCRIBE FUNCTION commands for the user that does not have privileges to get these definitions in bulk. Can slow down the import when there are a lot of functions.\n\n" +
                    "-external_tables\n" +
                    "Extract external table metadata using system view external_tables\n\n" +
                    "-show.columns\n" +
                    "Extract column metadata using SHOW COLUMNS commands for the user that does not have privileges to get the column metadata in bulk. Can slow down the import when there are a lot of schemas.");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT =COLLECTION.new TextLiteral("bp_miscellaneous_default",
            "");

    /**
     * Warning text naming the SNOWFLAKE.ACCOUNT_USAGE view whose access is needed to read tag
     * references.
     */
    public static final TextLiteral WRN_CANNOT_GET_TAGS = COLLECTION.new TextLiteral("wrn_cannot_get_tags",
            "Could not retrieve tag references. User does not have access to \"SNOWFLAKE.ACCOUNT_USAGE.TAG_REFERENCES\" view.");

    /**
     * Same shape as the tag warning, for masking policies. Lookups through get must use the key
     * string exactly as written here.
     */
    public static final TextLiteral WRN_CANNOT_GET_MSAKINGS = COLLECTION.new TextLiteral("wrn_cannot_get_msakings",
            "Could not retrieve masking policies. User does not have access to \"SNOWFLAKE.ACCOUNT_USAGE.MASKING_POLICIES\" view.");

    /**
     * Has one positional {0} slot for a single argument supplied when the message is formatted;
     * the text itself carries no detail beyond that argument.
     */
    public static final TextLiteral ERR_USERNAME_OR_PASSWORD_WRONG = COLLECTION.new TextLiteral("err_username_or_password_wrong",
            "Could not log into database: '{0}'");

    /**
     * Short debug message with no arguments.
     */
    public static final TextLiteral DBG_CONNECTED = COLLECTION.new TextLiteral("dbg_connected",
            "Connected.");

    /**
     * Progress message with no arguments, for the connection test.
     */
    public static final TextLiteral MSG_TEST_EXECUTED = COLLECTION.new TextLiteral("msg_test_executed",
            "Testing the database connection");

    /**
     * Failure message with no arguments, so the reason for a failed connection is not part of this
     * text.
     */
    public static final TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION.new TextLiteral("msg_connection_test_failed",
            "Could not open the database driver connection.");

    /**
     * Progress message with no arguments, for opening the database connection.
     */
    public static final TextLiteral MSG_CONNECTING_TO_DB = COLLECTION.new TextLiteral("msg_connecting_to_db",
            "Connecting to database");

    /**
     * Progress message for record processing, paired with ERR_PROCESSING_AH just below.
     */
    public static final TextLiteral MSG_PROCESSING_AH = COLLECTION.new TextLiteral("msg_processing_ah",
            "Processing records from AccessHistory table");

    /**
     * The {0} slot takes a record count; for example, 3 gives "Failed to process 3 record(s) from
     * AccessHistory table."
     */
    public static final TextLiteral ERR_PROCESSING_AH = COLLECTION.new TextLiteral("err_processing_ah",
            "Failed to process {0} record(s) from AccessHistory table.");

    /**
     * Looks up a literal by key in the shared COLLECTION instance. The keys available from this
     * class are the lower-case strings given to the constants above, such as "bp_host_name" for
     * BP_HOST_NAME.
     */
    public static final TextLiteral get(String key) {
        return COLLECTION.getLiteral(key);
    }

}
