/*
 * Holds one named collection of text literals for a JDBC metadata import. It covers parameter
 * names, long parameter help texts, option labels, and the progress, warning and error messages
 * used while loading schemas, tables, procedures, keys, synonyms and access history. A private
 * constructor builds the single collection under the name JdbcCommonImport, and a static field
 * holds it. Each public constant is a TextLiteral created as an inner object of that instance,
 * from a lookup key and its default text. The static get method looks a literal up by key through
 * the same instance. Help texts embed other literals through ${collection.key} references, and
 * messages carry numbered placeholders such as {0}.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * TextLiteral is used unqualified and created with "COLLECTION.new", so it is an inner member type
 * reached through TextLiteralCollection. Every literal therefore needs an existing collection
 * object as its enclosing instance, and this class supplies it.
 */
public class JdbcCommonImportLiterals extends TextLiteralCollection
{
	/**
	 * Private, so the only instance is the one the static field below creates. The string passed
	 * to super is the same prefix that the ${JdbcCommonImport.key} references in
	 * BP_SCHEMA_GENERIC_DESC and BP_TABLES_DESC use to point back into this class.
	 */
	private JdbcCommonImportLiterals()
	{
		super("JdbcCommonImport");
	}

    /**
     * Must stay above every literal. Static fields initialise in source order, and a qualified
     * "COLLECTION.new" with a null outer reference throws NullPointerException. Moving this line
     * below any constant would therefore make class initialisation fail. The field is not final,
     * and each literal keeps the outer instance it was built with, so assigning a new collection
     * later would not move the literals already created.
     */
    private static TextLiteralCollection COLLECTION = new JdbcCommonImportLiterals();

    /**
     * Product description of the import, assembled from plain paragraphs and ${BridgeLib.key}
     * references for the bridge name and the shared requirements, FAQ, limitations and support
     * headers. The install path is written as ${MODEL_bridge_home} and ${MODEL_BRIDGE_HOME}, which
     * do not take the collection.key form of the other references. The java.policy grant block is
     * quoted verbatim, so its braces and single quotes are part of the text.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBC_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbc_import_description",
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n" + 
            "\n" + 
            "WARNING\n" + 
            "The JDBC driver used by this ${BridgeLib.import_bridge_name} have limited implementation to extract advanced metadata such as Synonyms, View dependencies, Candidate keys, Stored Procedures, etc. In such case, more advanced queries have to be made to the proprietary system tables, which are specific to each database. Furthermore, such queries have to be performed using the native drivers provided by each database vendor.\n" + 
            "\n" + 
            "This generic JDBC database bridge has only been tested with Oracle, IBM DB2 (DB/2 UDB databases only), Microsoft SQL Server, Sybase and Teradata, (and again provide less metadata than the specific database bridges), and no claims are made for metadata access when using this ${BridgeLib.import_bridge_name} with any other database.\n" + 
            "Therefore, we recommend using the dedicated database import bridges to access metadata from Oracle, IBM DB2 (DB/2 UDB databases), Microsoft SQL Server, Sybase and Teradata.\n" + 
            "\n" + 
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "See the driver Location parameter for any JDBC driver requirements.\n" +
            "See the User parameter for any user permission requirements.\n" +
            "\n" +
            "Driver details:\n" +
            "- you may use any JDBC driver that supports JDBC 4.0\n" +
            "- driver JARs location: ${MODEL_bridge_home}/java/Jdbc/generic\n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "Q: How does this ${BridgeLib.import_bridge_name} load the JDBC driver I want to use?\n" +
            "A: The directory or JAR file pathname must be set in the 'driver path' bridge parameter or in the system CLASSPATH environment variable before starting this ${BridgeLib.import_bridge_name}. \n" +
            "\n" +
            "Q: Does my driver require any Java security permissions in order to run?\n" +
            "A: Some drivers do require additional security permissions to be granted at runtime. You can grant additional permissions to the driver by editing the 'java.policy' file as below:\n" +
            "grant codeBase 'file:/C:/oracle/ora9/jdbc/lib/classes12.zip' {\n" +
            "  permission java.security.AllPermission;\n" + 
            "};\n" +
            "Please read your driver documentation for details.\n" + 
            "This 'java.policy' file needs to be created in the same directory as the executable, usually ''${MODEL_BRIDGE_HOME}/java'\n" + 
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
			"${BridgeLib.bridge_spec_common_support_header}");

    /**
     * First of three pieces of the driver location help. It ends mid-sentence at "from", so it
     * reads correctly only when something naming the download source follows it. Keep that ending
     * if the wording changes.
     */
    public static final TextLiteral COMMON_DRIVER_LOCATION_DESC1 = COLLECTION.new TextLiteral("common_driver_location_desc1","The file directory where the JDBC driver files are located. When the value is empty (default), the bridge tries to download the driver files from");
    /**
     * Also ends mid-sentence, at "is", so the driver class name has to follow it to form a
     * sentence.
     */
    public static final TextLiteral COMMON_DRIVER_LOCATION_DESC2 = COLLECTION.new TextLiteral("common_driver_location_desc2","The default driver class name is");
    /**
     * Names the -driver.className option, which BP_MISCELLANEOUS_DESC documents under the same
     * spelling. A rename in one text has to be repeated in the other.
     */
    public static final TextLiteral COMMON_DRIVER_LOCATION_DESC3 = COLLECTION.new TextLiteral("common_driver_location_desc3","If the driver specified has a different class name, specify that name using the -driver.className option in the Miscellaneous bridge parameter.");

    /**
     * Display name of the user parameter. It shares the bp_user_ key prefix with the description
     * and default that follow, forming the same name, description and default grouping used for
     * password and miscellaneous.
     */
    public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name","User");
    public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc","The user name used by JDBC to connect to the database server.\n" +
            "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n" +
            "\n" +
            "USER PERMISSIONS\n" +
            "As with any other bridges, this ${BridgeLib.import_bridge_name} is warranted to be read only and only extracts metadata. Therefore the user of this ${BridgeLib.import_bridge_name} requires much less permissions than classic users needing to read/write data.\n" +
            "\n" +
            "However, this ${BridgeLib.import_bridge_name} needs a user with (read only) access to system tables in order to access advanced metadata such as the SQL of views or stored procedures which are not implemented in the metadata portion of the JDBC driver, therefore the Database Administrator (DBA) needs to be involved in order get the proper user with enough permissions.\n" +
            "\n" +
            "Note that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions. In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result.\n" +
            "\n" +
            "USER IS OPTIONAL\n" +
            "The user parameter is optional as:\n" +
            "\n" +
            "- no user credentials are needed:\n" +
            "for some databases such as Microsoft Access.\n" +
            "- the user credentials may be embedded the Host parameter:\n" +
            "for some databases such as Oracle and Microsoft SQL Server.\n" +
            "\n" +
            "- the user credentials may be part of an integrity security:\n" +
            "for Microsoft SQL Server, see http://msdn.microsoft.com/en-us/library/ms378428.aspx#Connectingintegrated\n" +
            "In this case, this ${BridgeLib.import_bridge_name} will attempt to connect with this type of signature:\n" +
            "- with: jdbc:sqlserver://; integratedSecurity=true\n" +
            "- instead of: jdbc:sqlserver://; user=userid;password=userpassword\n" +
            "However, in order for this to work, the user must have the sqljdbc_auth.dll available on the PATH environment variable. Also the version of the library must match the version of the sqljdbc4.jar that they are using.");
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default",""); 

    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name","Password");
    /**
     * One-line help with no ${} references, unlike the user description above it.
     */
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc","The user password used by JDBC to connect to the database server.");
    public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default","");

    /**
     * The default of the catalog parameter uses the key bp_catalog_jdbc_default rather than the
     * generic_ infix of the name and description keys. Lookups through get must use that exact
     * spelling.
     */
    public static final TextLiteral BP_CATALOG_GENERIC_NAME = COLLECTION.new TextLiteral("bp_catalog_generic_name","Catalogs");
    /**
     * States the rule when the parameter is left empty, one catalog being the first found, and
     * that sources without catalogs ignore it. MSG_PROCESSING_DATABASE_CATALOG reports the catalog
     * being worked on.
     */
    public static final TextLiteral BP_CATALOG_GENERIC_DESC = COLLECTION.new TextLiteral("bp_catalog_generic_desc","The name of the database catalog to import.\n" +
            "\n" +
            "If left empty, this ${BridgeLib.import_bridge_name} will import only the first catalog found. \n" +
            "\n" +
            "This parameter will be ignored for JDBC/ODBC sources which do not support database catalogs.");
    public static final TextLiteral BP_CATALOG_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_catalog_jdbc_default","");

    /**
     * Database filter help in three pieces. This piece accepts a comma or a semicolon as
     * separator, while the schema and table texts mention only semicolons.
     */
    public static final TextLiteral BP_DATABASE_DESC1 = COLLECTION.new TextLiteral("bp_database_desc1","The subset of database instances to import expressed as a comma (,) or semicolon (;) separated list of databases' names, e.g. \n" +
            "database1; database2");
    public static final TextLiteral BP_DATABASE_DESC2 = COLLECTION.new TextLiteral("bp_database_desc2","All database instances are imported if that list is empty.");
    /**
     * Sends readers to the Schema parameter help for pattern syntax. That syntax is the text of
     * BP_SCHEMA_DESC4, so changes to pattern rules affect what this sentence points to.
     */
    public static final TextLiteral BP_DATABASE_DESC3 = COLLECTION.new TextLiteral("bp_database_desc3","You can use SQL LIKE patterns to identify names of databases. See the Schema parameter documentation for details.");

    /**
     * Schema help is kept as four pieces so a description can pick among them.
     * BP_SCHEMA_GENERIC_DESC uses pieces 1, 3 and 4 and leaves out piece 2, the database.schema
     * dot form with * wildcards.
     */
    public static final TextLiteral BP_SCHEMA_DESC1 = COLLECTION.new TextLiteral("bp_schema_desc1","The subset of schemas to import expressed as a semicolon separated list of schemas' names, e.g.\n" + 
            "schema1; schema2");
    public static final TextLiteral BP_SCHEMA_DESC2 = COLLECTION.new TextLiteral("bp_schema_desc2","This parameter also supports the dot annotation in combination with * wildcards to enable specification of what groups of objects to import, e.g.\n" + 
            "database1.schema1; database2.*;");
    /**
     * Ends with a colon that introduces the pattern rules of piece 4, so it reads correctly only
     * when piece 4 follows directly, as it does in BP_SCHEMA_GENERIC_DESC. It also names the
     * -system.objects.import option spelled the same way in BP_MISCELLANEOUS_DESC.
     */
    public static final TextLiteral BP_SCHEMA_DESC3 = COLLECTION.new TextLiteral("bp_schema_desc3","All accessible user schemas are imported if that list is empty.\n" +
            "\n" +
            "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -system.objects.import.\n" +
            "\n" +
            "Schema name patterns using the syntax rules used by the LIKE operator in SQL:");
    /**
     * Pattern rules: % or * for inclusion, NOT for exclusion, and square brackets with backslash
     * escapes for names containing special characters. Worked from the text: "A%; %B; NOT %SYS"
     * keeps names starting with A or ending with B, then drops any ending in SYS. Backslashes are
     * doubled only for Java escaping, so the reader sees [Two\sWords.*] and [Dollar\$].
     */
    public static final TextLiteral BP_SCHEMA_DESC4 = COLLECTION.new TextLiteral("bp_schema_desc4","- Inclusion syntax:\n" +
            "using % or *, e.g.\n" +
            "A%; %B; %C%; D\n" +
            "- start with A or\n" +
            "- end with B or\n" +
            "- contain C or\n" +
            "- equal D\n" +
            "\n" +
            "- Exclusion syntax:\n" +
            "using NOT, e.g.\n" +
            "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
            "- WHERE (name like A% or name like %B)\n" +
            "- and (name NOT like %SYS)\n" +
            "- and (name NOT like 'SYS%')\n" +
            "\n" +
            "- Special characters:\n" +
            "^ $ * + ? | \\ ( ) [ ] { } whitespace\n" +
            "enclose this name in square brackets and escape special characters, e.g.\n" +
            " OneWord%; [Two\\sWords.*]; [Dollar\\$]");
    public static final TextLiteral BP_SCHEMA_GENERIC_NAME = COLLECTION.new TextLiteral("bp_schema_generic_name","Schemas");
    /**
     * Built only from references to pieces of this class. The blank lines between pieces come from
     * the "\n\n" joins written here, not from the pieces themselves. Each referenced key, such as
     * bp_schema_desc3, is declared above under that lowercase name.
     */
    public static final TextLiteral BP_SCHEMA_GENERIC_DESC = COLLECTION.new TextLiteral("bp_schema_generic_desc","${JdbcCommonImport.bp_schema_desc1}\n" +
            "\n" +
            "${JdbcCommonImport.bp_schema_desc3}\n" +
            "\n" +
            "${JdbcCommonImport.bp_schema_desc4}");
    public static final TextLiteral BP_SCHEMA_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_schema_jdbc_default","");

    /**
     * Boolean parameter whose help quotes 'False' and 'True' as its two choices, the same layout
     * used by the index and key parameters below.
     */
    public static final TextLiteral BP_IMPORT_STORED_PROCEDURES_NAME = COLLECTION.new TextLiteral("bp_import_stored_procedures_name","Import stored procedures");
    public static final TextLiteral BP_IMPORT_STORED_PROCEDURES_DESC = COLLECTION.new TextLiteral("bp_import_stored_procedures_desc","Controls the import of Stored Procedures:\n" +
            "\n" +
            "'False'\n" +
            "Stored Procedures are not imported\n" +
            "\n" +
            "'True'\n" +
            "Stored Procedures are imported");

    public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NAME = COLLECTION.new TextLiteral("bp_stored_procedure_details_name","Stored procedure details");
    /**
     * The help quotes four choices whose labels match the four BP_IMPORT_ENUM_ITEM_ literals below
     * word for word. That match is kept by hand rather than through ${} references, so renaming an
     * item label means editing this text as well.
     */
    public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_DESC = COLLECTION.new TextLiteral("bp_stored_procedure_details_desc","Controls the amount of details imported from stored procedures:\n" +
            "\n" +
            "'Signature'\n" +
            "The name and parameters of stored procedures\n" +
            "\n" +
            "'Code, signature'\n" +
            "The above plus code\n" +
            "\n" +
            "'Lineage, code, signature'\n" +
            "The above plus data lineage derived from the code\n" +
            "\n" +
            "'None'\n" +
            "stored procedure details are not included.");
    /**
     * Labels for the four-choice variant, from least detail to most: none, signature, signature
     * plus code, then lineage on top of both.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_NONE = COLLECTION.new TextLiteral("bp_import_enum_item_none","None");
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE = COLLECTION.new TextLiteral("bp_import_enum_item_signature","Signature");
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE = COLLECTION.new TextLiteral("bp_import_enum_item_signature_code","Code, signature");
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE = COLLECTION.new TextLiteral("bp_import_enum_item_signature_code_lineage","Lineage, code, signature");

    /**
     * Variant of the stored procedure details parameter without lineage. Its display text equals
     * that of BP_STORED_PROCEDURE_DETAILS_NAME, but it has its own key. Its help lists three
     * choices instead of four.
     */
    public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_NAME = COLLECTION.new TextLiteral("bp_stored_procedure_details_nolineage_name","Stored procedure details");
    public static final TextLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_DESC = COLLECTION.new TextLiteral("bp_stored_procedure_details_nolineage_desc","Controls the amount of details imported from stored procedures:\n" +
            "\n" +
            "'Signature'\n" +
            "The name and parameters of stored procedures\n" +
            "\n" +
            "'Code, signature'\n" +
            "The above plus code\n" +
            "\n" +
            "'None'\n" +
            "stored procedure details are not included.");
    /**
     * Same label texts as the first three items above, but under separate _nolineage keys, so
     * editing one set of labels leaves the other unchanged.
     */
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE = COLLECTION.new TextLiteral("bp_import_enum_item_none_nolineage","None");
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE = COLLECTION.new TextLiteral("bp_import_enum_item_signature_nolineage","Signature");
    public static final TextLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE = COLLECTION.new TextLiteral("bp_import_enum_item_signature_code_nolineage","Code, signature");

    public static final TextLiteral BP_IMPORT_INDEXES_NAME = COLLECTION.new TextLiteral("bp_import_indexes_name","Import indexes");
    /**
     * Index import switch. MSG_START_LOADING_INDEXES and MSG_CREATING_INDEXES below report the
     * matching phase.
     */
    public static final TextLiteral BP_IMPORT_INDEXES_DESC = COLLECTION.new TextLiteral("bp_import_indexes_desc","Controls the import of Indexes:\n" +
            "\n" +
            "'False'\n" +
            "Indexes are not imported\n" +
            "\n" +
            "'True'\n" +
            "Indexes are imported");

    public static final TextLiteral BP_IMPORT_KEYS_NAME = COLLECTION.new TextLiteral("bp_import_keys_name","Import keys");
    /**
     * Key import switch; "PK/FK" covers the primary and foreign keys whose loading
     * MSG_START_LOADING_PK and MSG_START_LOADING_FK announce.
     */
    public static final TextLiteral BP_IMPORT_KEYS_DESC = COLLECTION.new TextLiteral("bp_import_keys_desc","Controls the import of PK/FK keys:\n" +
            "\n" +
            "'False'\n" +
            "Keys are not imported\n" +
            "\n" +
            "'True'\n" +
            "Keys are imported");

    /**
     * Table filter help in four pieces. This piece says the filter covers tables, views and
     * functions alike, which is why "Tables" is quoted.
     */
    public static final TextLiteral BP_TABLES_DESC1 = COLLECTION.new TextLiteral("bp_tables_desc1","The subset of \"Tables\" to import expressed as a semicolon separated list of objects in schemas, like table, view, function, e.g.\n" +
            "table1; table2; view1; function1");
    /**
     * Piece 2 documents the three-level [database.][schema.]table form, for example
     * database1.*.table2 for table2 in every schema of database1. BP_TABLES_DESC below uses this
     * piece.
     */
    public static final TextLiteral BP_TABLES_DESC2 = COLLECTION.new TextLiteral("bp_tables_desc2","This parameter also supports the [database.][schema.]table dot annotation in combination with * wildcards to enable specification of what groups of objects to import, e.g.\n" +
            "database1.schema1.table1; database1.*.table2; database1.schema3.*; ");
    /**
     * Piece 3 documents the two-level [schema.]table form and is not used by BP_TABLES_DESC, which
     * takes piece 2 instead.
     */
    public static final TextLiteral BP_TABLES_DESC3 = COLLECTION.new TextLiteral("bp_tables_desc3","This parameter also supports the [schema.]table dot annotation in combination with * wildcards to enable specification of what groups of objects to import, e.g.\n" +
            "schema1.table1; *.table2; schema3.*;");
    /**
     * Repeats the pattern rules of BP_SCHEMA_DESC4 as its own text instead of referencing it. A
     * change to the pattern syntax has to be made in both places. Its introduction differs: it
     * speaks of tables and of -system.objects.import for system tables.
     */
    public static final TextLiteral BP_TABLES_DESC4 = COLLECTION.new TextLiteral("bp_tables_desc4","All user objects that the bridge supports are imported if that list is empty.\n" +
            "\n" +
            "All system tables (e.g. SysAdmin) and objects are ignored by default. If system tables are needed, use the Miscellaneous parameter option -system.objects.import.\n" +
            "\n" +
            "Table name patterns using a SQL like expression syntax:\n" +
            "\n" +
            "- Inclusion syntax:\n" +
            "using % or *, e.g.\n" +
            "A%; %B; %C%; D\n" +
            "- start with A or\n" +
            "- end with B or\n" +
            "- contain C or\n" +
            "- equal D\n" +
            "\n" +
            "- Exclusion syntax:\n" +
            "using NOT, e.g.\n" +
            "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
            "- WHERE (name like A% or name like %B)\n" +
            "- and (name NOT like %SYS)\n" +
            "- and (name NOT like 'SYS%')\n" +
            "\n" +
            "- Special characters:\n" +
            "^ $ * + ? | \\ ( ) [ ] { } whitespace\n" +
            "enclose this name in square brackets and escape special characters, e.g.\n" +
            " OneWord%; [Two\\sWords.*]; [Dollar\\$]");
    public static final TextLiteral BP_TABLES_NAME = COLLECTION.new TextLiteral("bp_tables_name","Tables");
    /**
     * Built by reference from pieces 1, 2 and 4, joined with blank lines.
     */
    public static final TextLiteral BP_TABLES_DESC = COLLECTION.new TextLiteral("bp_tables_desc","${JdbcCommonImport.bp_tables_desc1}\n" +
            "\n" +
            "${JdbcCommonImport.bp_tables_desc2}\n" +
            "\n" +
            "${JdbcCommonImport.bp_tables_desc4}");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
    /**
     * Starts with the shared ${BridgeLib.bp_misc_common_import_options} and inserts
     * ${BridgeLib.bp_misc_model_split} before -driver.className. The option spellings listed here
     * are the ones the schema, table and driver location texts tell users to pass, so keep them in
     * step. Each "(previously ...)" note records an older name of the same option. The fetch-size
     * example "-driver.fetch.size 100" sets 100 rows.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc","${BridgeLib.bp_misc_common_import_options}\n" +
            "\n" +
            "JDBC DATABASE OPTIONS\n" +
            "-system.objects.import (previously -s) \n" +
            "Imports all system objects (that are skipped by default).\n" +
            "\n" +
            "-synonyms.ignore (previously -synonyms)\n" +
            "Ignores the synonyms when importing, therefore reducing the size of the model when a large number synonyms exist.\n" +
            "\n" +
            "-data.dictionary.server <database identification name> (previously -server.name)\n" +
            "Sets a server name for the data dictionary to use for extracting tables and view definitions.\n" +
            "In a multitenant Container Database (CDB), the metadata for data dictionary tables and view definitions is stored only at the root level. However, each Pluggable Database (PDB) has its own set of data dictionary tables and views for the database objects contained in the PDB. It is possible that some dba_ views are not available because they are not applicable.\n" +
            "\n" +
            "-driver.fetch.size <number of rows> (previously -f)\n" +
            "The database driver fetch size in number of rows, e.g.\n" +
            "-driver.fetch.size 100\n" +
            "\n" +
            "${BridgeLib.bp_misc_model_split}\n" +
            "\n" +
            "-driver.className \n" +
            "The full name (including the package name) of the Java class that implements the JDBC driver interface.");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default","");

    /**
     * Two positional placeholders: the connection URL goes in {0} and the failure text in {1}, so
     * a caller passes them in that order.
     */
    public static final TextLiteral MSG_CONNECTION_FAILED = COLLECTION.new TextLiteral("msg_connection_failed","Connection to the database with URL '{0}' failed: {1}");
    /**
     * {0} is the driver name. The text points users to the 'Driver location' parameter, whose help
     * is made from the three COMMON_DRIVER_LOCATION_DESC pieces.
     */
    public static final TextLiteral MSG_LOAD_DRIVER_FAILED = COLLECTION.new TextLiteral("msg_load_driver_failed","The required JDBC driver, '{0}' is missing. Please consult the 'Driver location' parameter for instructions on how to make the driver available to the application.");
    /**
     * {0} is the procedure name shared by several procedures. It warns that argument import may be
     * wrong, rather than stopping.
     */
    public static final TextLiteral MSG_DUPLICATE_PROC_NAMES = COLLECTION.new TextLiteral("msg_duplicate_proc_names","Found Several Procedures with name '{0}': Their arguments may not import correctly.");
    public static final TextLiteral DBG_CONNECTED = COLLECTION.new TextLiteral("dbg_connected","Connected.");
    /**
     * Messages for connection, connection testing and schema listing. Only this one takes a value,
     * the catalog name in {0}.
     */
    public static final TextLiteral MSG_PROCESSING_DATABASE_CATALOG = COLLECTION.new TextLiteral("msg_processing_database_catalog","Processing database catalog '{0}'");
    public static final TextLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = COLLECTION.new TextLiteral("msg_schemas_list_load_failed","Could not load the schema list.");
    public static final TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION.new TextLiteral("msg_connection_test_failed","Could not open the database driver connection.");
    public static final TextLiteral MSG_TEST_EXECUTED = COLLECTION.new TextLiteral("msg_test_executed","Testing the database connection");
    public static final TextLiteral MSG_OPERATIONS_LIST_LOAD_FAILED = COLLECTION.new TextLiteral("msg_operations_list_load_failed","Could not load a list of operations.");
    public static final TextLiteral MSG_LOADING_SCHEMAS = COLLECTION.new TextLiteral("msg_loading_schemas","Loading schemas");

    /**
     * Start-of-phase messages, one per kind of metadata, none with placeholders. The "Loaded {0}"
     * and "Finished loading of {0}" messages for the same kinds are grouped further down.
     */
    public static final TextLiteral MSG_START_LOADING_CLASSIFIERS = COLLECTION.new TextLiteral("msg_start_loading_classifiers","Loading classifiers");
    public static final TextLiteral MSG_START_LOADING_PROCEDURES = COLLECTION.new TextLiteral("msg_start_loading_procedures","Loading stored procedures");
    public static final TextLiteral MSG_START_LOADING_FEATURES = COLLECTION.new TextLiteral("msg_start_loading_features","Loading features");
    public static final TextLiteral MSG_START_LOADING_ARGUMENTS = COLLECTION.new TextLiteral("msg_start_loading_arguments","Loading stored procedures arguments");
    public static final TextLiteral MSG_START_LOADING_PK = COLLECTION.new TextLiteral("msg_start_loading_pk","Loading primary keys");
    public static final TextLiteral MSG_START_LOADING_FK = COLLECTION.new TextLiteral("msg_start_loading_fk","Loading foreign keys");
    public static final TextLiteral MSG_START_LOADING_INDEXES = COLLECTION.new TextLiteral("msg_start_loading_indexes","Loading indexes");
    public static final TextLiteral MSG_START_LOADING_SYNONYMS = COLLECTION.new TextLiteral("msg_start_loading_synonyms","Loading synonyms");

    /**
     * Creation-phase messages. Each counted one takes a number in {0}, but the unit differs: items
     * for most kinds, columns for primary and foreign keys, index members for indexes.
     */
    public static final TextLiteral MSG_SET_MODELPROP = COLLECTION.new TextLiteral("msg_set_modelprop","Setting model properties");
    public static final TextLiteral MSG_CREATING_METAORIGIN = COLLECTION.new TextLiteral("msg_creating_metaorigin","Creating meta origin");
    public static final TextLiteral MSG_CREATING_CLASSFIERS = COLLECTION.new TextLiteral("msg_creating_classfiers","Creating classifiers for ({0} items)");
    public static final TextLiteral MSG_CREATING_FEATURES = COLLECTION.new TextLiteral("msg_creating_features","Creating features ({0} items)");
    public static final TextLiteral MSG_CREATING_PK = COLLECTION.new TextLiteral("msg_creating_pk","Creating Primary Keys ({0} columns)");
    public static final TextLiteral MSG_CREATING_INDEXES = COLLECTION.new TextLiteral("msg_creating_indexes","Creating indexes ({0} index members)");
    public static final TextLiteral MSG_CREATING_FK = COLLECTION.new TextLiteral("msg_creating_fk","Creating Foreign Keys ({0} columns)");
    public static final TextLiteral MSG_CREATING_PROCEDURES = COLLECTION.new TextLiteral("msg_creating_procedures","Creating procedures ({0} items)");
    public static final TextLiteral MSG_CREATING_ARGUMENTS = COLLECTION.new TextLiteral("msg_creating_arguments","Creating arguments ({0} items)");
    public static final TextLiteral MSG_CREATING_SYNONYMS = COLLECTION.new TextLiteral("msg_creating_synonyms","Creating synonyms ({0} items)");

    /**
     * {0} names the source being read. The following warnings each take one schema or object name.
     */
    public static final TextLiteral MSG_LOADING_METADATA_FROM_DBMS = COLLECTION.new TextLiteral("msg_loading_metadata_from_dbms","Loading metadata from '{0}'.");
    public static final TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema","The empty database schema '{0}' is ignored.");
    public static final TextLiteral SQL_EXCEPTION = COLLECTION.new TextLiteral("sql_exception","SqlException was thrown: {0}.");
    /**
     * The start and creation messages for view statements and procedure code lines. The creation
     * message counts lines in {0}.
     */
    public static final TextLiteral MSG_START_LOADING_STATEMENT = COLLECTION.new TextLiteral("msg_start_loading_statement","Loading views statement and procedures code lines");
    public static final TextLiteral MSG_CREATING_STATEMENT = COLLECTION.new TextLiteral("msg_creating_statement","Init views statement and procedures code ({0} lines)");
    public static final TextLiteral WRN_PROC_SCHEMA_NF = COLLECTION.new TextLiteral("wrn_proc_schema_nf","Procedure schema '{0}' was not found");
    /**
     * Two values: the classifier name in {0} and the schema searched in {1}.
     * WRN_TRIGG_CLASSIFIER_NF uses the same layout for triggers.
     */
    public static final TextLiteral WRN_PROC_CLASSIFIER_NF = COLLECTION.new TextLiteral("wrn_proc_classifier_nf","Procedure Classifier '{0}' was not found in Schema '{1}'");
    /**
     * The argument name goes in {0} and the procedure name in {1}.
     */
    public static final TextLiteral WRN_ARG_PROC_NF = COLLECTION.new TextLiteral("wrn_arg_proc_nf","Procedure Argument '{0}' was not found in Procedure '{1}'");
    public static final TextLiteral WRN_ARG_NONAME = COLLECTION.new TextLiteral("wrn_arg_noname","Procedure Argument '{0}' has no name");

    public static final TextLiteral WRN_ALIAS_SCHEMA_NF = COLLECTION.new TextLiteral("wrn_alias_schema_nf","Not found Schema '{0}' for Alias '{1}'");
    /**
     * The wording reads the parent kind from {0} and its name from {1}, the child kind from {2}
     * and its name from {3}. Arguments are therefore passed as, for example, schema, SALES, table,
     * ORDERS, even though {2} and {3} print first.
     */
    public static final TextLiteral ERR_NAME_COLLISION = COLLECTION.new TextLiteral("err_name_collision","There already exists a {2} with the name '{3}' in the parent {0} '{1}'");
    /**
     * {0} is the synonym and {1} the object it stands for. The text says every synonym in the loop
     * is left out, not only the one named.
     */
    public static final TextLiteral ERR_SYNONYM_LOOP = COLLECTION.new TextLiteral("err_synonym_loop","The synonym '{0}' for '{1}' forms a chain loop. These synonyms will not be imported.");

    public static final TextLiteral SYNONYM_NOREF = COLLECTION.new TextLiteral("synonym_noref","Can not find source object for synonym '{0}'. The synonym is not imported.");
    /**
     * Takes five values: {0} driver name, {1} version text, {2} and {3} major and minor numbers,
     * and {4}, which prints in parentheses right after the name although it comes last by index.
     */
    public static final TextLiteral MSG_DRIVER_INFO = COLLECTION.new TextLiteral("msg_driver_info","Found JDBC driver '{0} ({4})'. Version: {1} (major:{2} minor:{3})");

    /**
     * Same four-value layout as ERR_NAME_COLLISION: parent kind and name in {0} and {1}, child
     * kind and name in {2} and {3}.
     */
    public static final TextLiteral WRN_DUPLICATE_ENTRY = COLLECTION.new TextLiteral("wrn_duplicate_entry","The {2} with the name '{3}' is referenced multiple times in the {0} '{1}'");

    /**
     * {0} is the filter text, reported when it would hide every schema.
     */
    public static final TextLiteral WARN_BAD_SCHEMA_FILTER = COLLECTION.new TextLiteral("warn_bad_schema_filter","The schema filter '{0}' is ignored because it hides all schemas from import.");

    /**
     * Start and creation messages for triggers. The schema and classifier warnings that follow
     * mirror the procedure ones, including the {0} and {1} order.
     */
    public static final TextLiteral MSG_START_LOADING_TRIGGERS = COLLECTION.new TextLiteral("msg_start_loading_triggers","Loading triggers");
    public static final TextLiteral MSG_CREATING_TRIGGERS = COLLECTION.new TextLiteral("msg_creating_triggers","Creating triggers ({0} items)");

    public static final TextLiteral WRN_TRIGG_SCHEMA_NF = COLLECTION.new TextLiteral("wrn_trigg_schema_nf","Trigger schema '{0}' was not found");
    public static final TextLiteral WRN_TRIGG_CLASSIFIER_NF = COLLECTION.new TextLiteral("wrn_trigg_classifier_nf","Trigger Classifier '{0}' was not found in Schema '{1}'");
    /**
     * Sequence start and creation messages. The creation one counts items in {0}.
     */
    public static final TextLiteral MSG_START_LOADING_SEQUENCES = COLLECTION.new TextLiteral("msg_start_loading_sequences","Loading sequences");
    public static final TextLiteral MSG_CREATING_SEQUENCES = COLLECTION.new TextLiteral("msg_creating_sequences","Init sequences ({0} items)");
    /**
     * {0} is one schema name from the user's filter that the database does not have.
     */
    public static final TextLiteral WRN_BAD_USER_SCHEMA_NAME = COLLECTION.new TextLiteral("wrn_bad_user_schema_name","The database does not have the '{0}' schema specified in the 'Schema Filter' parameter");
    public static final TextLiteral WRN_NO_AVAILABLE_SCHEMES = COLLECTION.new TextLiteral("wrn_no_available_schemes","Cannot access any schema in the database. Please change the user access rights and try again.");
    /**
     * {0}.{1} is the minimum major and minor version and {2}.{3} the current one. For a minimum of
     * 11.2 and a current 10.1, the values are passed as 11, 2, 10, 1.
     */
    public static final TextLiteral WRN_UNSUPPORTED_MINVERSION = COLLECTION.new TextLiteral("wrn_unsupported_minversion","The database minimum supported version is {0}.{1}. Current database version is {2}.{3} - some metadata will not be imported.");
    /**
     * {2} is the synonym kind printed first, {0} the synonym name and {1} the schema, so callers
     * pass name, schema, kind.
     */
    public static final TextLiteral WRN_SYNONYM_NAME_IS_DUPLICATE = COLLECTION.new TextLiteral("wrn_synonym_name_is_duplicate","The {2} synonym '{0}' was not added to schema '{1}', because it's name is duplicated.");

    /**
     * Progress and completion pairs, one pair per metadata kind, each with a single count in {0}.
     * For example, 250 gives "Loaded 250 classifiers" while running and "Finished loading of 250
     * classifiers" at the end.
     */
    public static final TextLiteral MSG_LOADING_CLASSIFIERS        = COLLECTION.new TextLiteral("msg_loading_classifiers"       , "Loaded {0} classifiers");
    public static final TextLiteral MSG_FINISHED_LOADING_CLASSIFIERS = COLLECTION.new TextLiteral("msg_finished_loading_classifiers", "Finished loading of {0} classifiers");
    public static final TextLiteral MSG_LOADING_FEATURES          = COLLECTION.new TextLiteral("msg_loading_features", "Loaded {0} features");
    public static final TextLiteral MSG_FINISHED_LOADING_FEATURES    = COLLECTION.new TextLiteral("msg_finished_loading_features", "Finished loading of {0} features");
    public static final TextLiteral MSG_LOADING_PROCEDURES        = COLLECTION.new TextLiteral("msg_loading_procedures" , "Loaded {0} procedures");
    public static final TextLiteral MSG_FINISHED_LOADING_PROCEDURES  = COLLECTION.new TextLiteral("msg_finished_loading_procedures", "Finished loading of {0} procedures");
    public static final TextLiteral MSG_LOADING_ARGUMENTS         = COLLECTION.new TextLiteral("msg_loading_arguments" , "Loaded {0} arguments");
    public static final TextLiteral MSG_FINISHED_LOADING_ARGUMENTS = COLLECTION.new TextLiteral("msg_finished_loading_arguments", "Finished loading of {0} arguments");
    public static final TextLiteral MSG_LOADING_TRIGGERS          = COLLECTION.new TextLiteral("msg_loading_triggers" , "Loaded {0} triggers");
    public static final TextLiteral MSG_FINISHED_LOADING_TRIGGERS  = COLLECTION.new TextLiteral("msg_finished_loading_triggers", "Finished loading of {0} triggers");
    public static final TextLiteral MSG_LOADING_PK                = COLLECTION.new TextLiteral("msg_loading_pk" , "Loaded {0} primary keys");
    public static final TextLiteral MSG_FINISHED_LOADING_PK        = COLLECTION.new TextLiteral("msg_finished_loading_pk", "Finished loading of {0} primary keys");
    public static final TextLiteral MSG_LOADING_FK                = COLLECTION.new TextLiteral("msg_loading_fk" , "Loaded {0} foreign keys");
    public static final TextLiteral MSG_FINISHED_LOADING_FK        = COLLECTION.new TextLiteral("msg_finished_loading_fk", "Finished loading of {0} foreign keys");
    public static final TextLiteral MSG_LOADING_INDEXES           = COLLECTION.new TextLiteral("msg_loading_indexes" , "Loaded {0} indexes");
    public static final TextLiteral MSG_FINISHED_LOADING_INDEXES   = COLLECTION.new TextLiteral("msg_finished_loading_indexes", "Finished loading of {0} indexes");
    public static final TextLiteral MSG_LOADING_SYNONYMS          = COLLECTION.new TextLiteral("msg_loading_synonyms" , "Loaded {0} synonyms");
    public static final TextLiteral MSG_FINISHED_LOADING_SYNONYMS  = COLLECTION.new TextLiteral("msg_finished_loading_synonyms", "Finished loading of {0} synonyms");
    public static final TextLiteral MSG_LOADING_STATEMENT         = COLLECTION.new TextLiteral("msg_loading_statement" , "Loaded {0} views statement and procedures code lines");
    public static final TextLiteral MSG_FINISHED_LOADING_STATEMENT = COLLECTION.new TextLiteral("msg_finished_loading_statement", "Finished loading of {0} views statement and procedures code lines");
    /**
     * Unlike its neighbours, the progress text for sequences reads "views sequences", while the
     * finish text says only "sequences".
     */
    public static final TextLiteral MSG_LOADING_SEQUENCES         = COLLECTION.new TextLiteral("msg_loading_sequences", "Loaded {0} views sequences");
    public static final TextLiteral MSG_FINISHED_LOADING_SEQUENCES = COLLECTION.new TextLiteral("msg_finished_loading_sequences", "Finished loading of {0} sequences");

    /**
     * The same start, progress and finish triple for properties. Only the last two take a count.
     */
    public static final TextLiteral MSG_START_LOADING_PROPERTIES  = COLLECTION.new TextLiteral("msg_start_loading_properties", "Loading properties");
    public static final TextLiteral MSG_LOADING_PROPERTIES        = COLLECTION.new TextLiteral("msg_loading_properties" , "Loaded {0} properties");
    public static final TextLiteral MSG_FINISHED_LOADING_PROPERTIES= COLLECTION.new TextLiteral("msg_finished_loading_properties", "Finished loading of {0} properties");

    public static final TextLiteral MSG_METADATA_LOADED = COLLECTION.new TextLiteral("msg_metadata_loaded","Metadata loaded");

    /**
     * Counts in {0} for schemas and constraints created.
     */
    public static final TextLiteral MSG_CREATING_SCHEMES = COLLECTION.new TextLiteral("msg_creating_schemes","Creating schemas ({0} items)");
    public static final TextLiteral MSG_CREATING_CONSTRAINTS = COLLECTION.new TextLiteral("msg_creating_constraints","Creating constraints ({0} items)");
    /**
     * Takes nine values. {0} and {1} are parent kind and name, {2} and {3} the existing object's
     * kind and name with {7} after it, {5} and {6} the new object's kind and name with {8} after
     * it, and {4} the physical name printed last.
     */
    public static final TextLiteral DBG_NAME_COLLISION_RESOLVED = COLLECTION.new TextLiteral("dbg_name_collision_resolved", "There already exists a {2} with the name '{3}' {7} in the parent {0} '{1}'. New {5} has the name '{6}' {8}, physical name is {4}");

    /**
     * Four values: the database name in {0}, the version text in {1}, then major and minor numbers
     * in {2} and {3}.
     */
    public static final TextLiteral MSG_DATABASE_INFO = COLLECTION.new TextLiteral("msg_database_info","Loaded '{0}' server version: '{1}' (major:{2} minor:{3})");
    /**
     * {0} is the metadata table whose SELECT access failed.
     */
    public static final TextLiteral ERR_INSUFFICIENT_TABLE_PRIVILEGIES = COLLECTION.new TextLiteral("err_insufficient_table_privilegies","Metadata Table '{0}' is not accessible. Please verify 'SELECT' permissions.");
    /**
     * {0} is how often a suppressed event occurred. The events themselves follow this line.
     */
    public static final TextLiteral WRN_SUPPRESSED_SUMMARY = COLLECTION.new TextLiteral("wrn_suppressed_summary","Summary: events, like the following, occurred {0} time(s):");
    /**
     * {0} repeats the filter value that matched no schema.
     */
    public static final TextLiteral MSG_SCHEMES_FILTER_DOESNT_MATCH = COLLECTION.new TextLiteral("msg_schemes_filter_doesnt_match","The database does not have schemas that match the specified Schema Filter value, '{0}'. There is nothing to import. Please fix the Schema Filter and try again.");
    /**
     * The "\n" before {1} starts the list of missing driver characteristics on its own line, and
     * {0} names the driver.
     */
    public static final TextLiteral MSG_VALIDATE_DRIVER_FAILED = COLLECTION.new TextLiteral("msg_validate_driver_failed","A JDBC driver, '{0}' is available but missing required characteristics:\n{1} Please consult the 'Driver location' parameter for instructions on how to make the required Driver available to the application.");
    /**
     * Four values: the foreign key in {0}, the two parts of the child table's name in {1} and {2}
     * joined by a dot, and the parent table in {3}.
     */
    public static final TextLiteral WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY  = COLLECTION.new TextLiteral("wrn_foreignkey_without_candidatekey", "Removing Foreign key '{0}' from table '{1}.{2}' because there is no candidate key with matching columns in parent table '{3}'");
    public static final TextLiteral ERR_METADATA_ISNT_ACCESSIBLE = COLLECTION.new TextLiteral("err_metadata_isnt_accessible","The metadata is not available.");
    /**
     * {0} counts how many times the previous loading failure repeated.
     */
    public static final TextLiteral ERR_MULTIPLE_IMPORT_ERRORS = COLLECTION.new TextLiteral("err_multiple_import_errors","The previous message was reported last {0} times about failed metadata loading");
    public static final TextLiteral ERR_NO_FEATURES = COLLECTION.new TextLiteral("err_no_features", "No features found to import. Please verify your database connection and/or check if any tables with columns exist in the database.");
    /**
     * The SQL error text goes in {0} and the query in {1}.
     */
    public static final TextLiteral ERR_SQL_QUERY_FAILED = COLLECTION.new TextLiteral("err_sql_query_failed", "SQL error '{0}' occurred when executing the query: '{1}'");
    /**
     * Both profiler messages take the table name in {0}. The second adds a SELECT permission hint.
     */
    public static final TextLiteral ERR_PROFILER_FAILED = COLLECTION.new TextLiteral("err_profiler_failed","Data profiling failed for table '{0}'");
    public static final TextLiteral ERR_PROFILER_SAMPLES_FAILED  = COLLECTION.new TextLiteral("err_profiler_samples_failed","Data profiling samples loading failed for table '{0}'. Please verify 'SELECT' permissions to this table for current user.");


    /**
     * Generic start, progress and finish messages for any object kind. The kind moves from {0} in
     * the start text to {1} in the other two, where {0} is the count. For example, "views" gives
     * "Loading views", and 12 with "views" gives "Loaded 12 views".
     */
    public static final TextLiteral MSG_START_LOADING_OBJECTS = COLLECTION.new TextLiteral("msg_start_loading_objects", "Loading {0}");
    public static final TextLiteral MSG_LOADING_OBJECTS = COLLECTION.new TextLiteral("msg_loading_objects", "Loaded {0} {1}");
    public static final TextLiteral MSG_FINISHED_LOADING_OBJECTS = COLLECTION.new TextLiteral("msg_finished_loading_objects", "Finished loading of {0} {1}");

    /**
     * Messages for incremental import, each taking the schema name in {0}: reuse from cache when
     * unchanged, reload when changed, or a plain load.
     */
    public static final TextLiteral INCR_SCHEMA_NO_CHANGES = COLLECTION.new TextLiteral("incr_schema_no_changes", "Reusing schema '{0}' import from cache.");
    public static final TextLiteral INCR_SCHEMA_CHANGES    = COLLECTION.new TextLiteral("incr_schema_changes"  , "Detected changes in schema '{0}'. Loading its metadata...");
    public static final TextLiteral INCR_SCHEMA_LOADING    = COLLECTION.new TextLiteral("incr_schema_loading"  , "Loading schema '{0}' ...");

    /**
     * The model name goes in {0} and the error text in {1}.
     */
    public static final TextLiteral ERR_FAILED_IMPORT_MODEL = COLLECTION.new TextLiteral("err_failed_import_model"   , "The model '{0}' import failed. Error: {1}");
    /**
     * {0} identifies the database the login failed for.
     */
    public static final TextLiteral ERR_USERNAME_OR_PASSWORD_WRONG = COLLECTION.new TextLiteral("err_username_or_password_wrong"   , "Could not log into database: '{0}'");
    public static final TextLiteral ERR_ACCESSHISTORY_BRIDGE_NOTSUPPORTED  = COLLECTION.new TextLiteral("err_accesshistory_bridge_notsupported", "The bridge doesn't support historical query information.");
    /**
     * Access history status: {0} is a record count and {1} the source the records came from.
     */
    public static final TextLiteral STS_ACCESSHISTORY_PROCESSING_POPULARITY = COLLECTION.new TextLiteral("sts_accesshistory_processing_popularity", "Received {0} source popularity records from '{1}'...");
    public static final TextLiteral STS_ACCESSHISTORY_PROCESSED_POPULARITY  = COLLECTION.new TextLiteral("sts_accesshistory_processed_popularity", "Processed {0} source popularity records.");
    public static final TextLiteral STS_ACCESSHISTORY_LOADING_DB_POPULARITY  = COLLECTION.new TextLiteral("sts_accesshistory_loading_db_popularity", "Loading from the database the source popularity counts for '{0}'.");
    /**
     * Same message as the next one plus a cutoff in {0}, for loading only entries after that
     * point.
     */
    public static final TextLiteral STS_ACCESSHISTORY_LOADING_DB_LASTACCESS_DATE  = COLLECTION.new TextLiteral("sts_accesshistory_loading_db_lastaccess_date", "Loading from the database the last access entries after '{0}'.");
    public static final TextLiteral STS_ACCESSHISTORY_LOADING_DB_LASTACCESS  = COLLECTION.new TextLiteral("sts_accesshistory_loading_db_lastaccess", "Loading from the database the last access entries.");
    public static final TextLiteral STS_ACCESSHISTORY_PROCESSING_HISTORY = COLLECTION.new TextLiteral("sts_accesshistory_processing_history", "Received {0} access history records.");
    public static final TextLiteral STS_ACCESSHISTORY_PROCESSED_HISTORY  = COLLECTION.new TextLiteral("sts_accesshistory_processed_history", "Processed {0} access history records.");
    /**
     * Cache write and read messages for popularity counts and last access entries. Only the
     * popularity ones take a name in {0}.
     */
    public static final TextLiteral STS_ACCESSHISTORY_CACHE_WRITE_POPULARITY = COLLECTION.new TextLiteral("sts_accesshistory_cache_write_popularity", "Writing source popularity counts into cache for '{0}'.");
    public static final TextLiteral STS_ACCESSHISTORY_CACHE_WRITE_LASTACCESS = COLLECTION.new TextLiteral("sts_accesshistory_cache_write_lastaccess", "Writing access history entries into cache.");
    public static final TextLiteral STS_ACCESSHISTORY_CACHE_READ_POPULARITY = COLLECTION.new TextLiteral("sts_accesshistory_cache_read_popularity", "Reading source popularity counts from cache for '{0}'");
    public static final TextLiteral STS_ACCESSHISTORY_CACHE_READ_LASTACCESS = COLLECTION.new TextLiteral("sts_accesshistory_cache_read_lastaccess", "Reading access history entries from cache.");
    public static final TextLiteral STS_ACCESSHISTORY_DONE = COLLECTION.new TextLiteral("sts_accesshistory_done", "Finished MIMB processing.");

    /**
     * Calling this static method initialises the class first, so every literal above has been
     * constructed before getLiteral runs. Keys declared in this class are the lowercase strings
     * passed first to each TextLiteral, such as "bp_user_name", not the Java field names.
     */
    public static final TextLiteral get(String key)
    {
        return COLLECTION.getLiteral(key);
    }
}
