/*
 * Holds the user-facing texts of a generic JDBC database import: one long specification text, a
 * name, description and default for each bridge parameter, and a few error, info and warning
 * messages. Each text is a TextLiteral built through the single COLLECTION instance, with a
 * lowercase key equal to its field name and an English default string. Class initialization first
 * creates COLLECTION through the private constructor, then creates each literal against it in
 * declaration order. Callers either read the public constants directly or look a literal up by key
 * through get. The texts carry ${Prefix.key} placeholders and {0} argument slots, which no code in
 * this class expands.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Because TextLiteral is an inner class of TextLiteralCollection, every constant below is created
 * with COLLECTION.new and is bound to that one collection instance rather than standing alone.
 */
public class JdbcGenericImportLiterals extends TextLiteralCollection {

    /**
     * Only this class can call the private constructor, and its one call is the initializer of
     * COLLECTION, so a single instance of this collection exists.
     */
    private JdbcGenericImportLiterals() {
        // The collection name is the simple class name cut just before "Literals":
        // "JdbcGenericImportLiterals" has "Literals" at index 17, so substring(0, 17) gives
        // "JdbcGenericImport". That has the same form as the prefixes in placeholders such as
        // ${JdbcCommonImport.…} below. The class name must contain "Literals", because otherwise
        // indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException during
        // class initialization.
        super(JdbcGenericImportLiterals.class.getSimpleName().substring(0, JdbcGenericImportLiterals.class.getSimpleName().indexOf("Literals")));
    }

    /**
     * the collection instance
     */
    private static TextLiteralCollection COLLECTION = new JdbcGenericImportLiterals();

    /**
     * Static fields initialize in textual order, so COLLECTION, declared above, is already set
     * when this and every later COLLECTION.new TextLiteral runs. If it were moved below these
     * fields, the first literal would throw NullPointerException. The specification text builds
     * its section headers from ${BridgeLib.…} placeholders, while ${MODEL_BRIDGE_HOME} near the
     * end has no dotted prefix and so has a different form from the others.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBC_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbc_import_description","This ${BridgeLib.import_bridge_name} uses a JDBC connection to a generic database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\nWARNING\nThe JDBC driver used by this ${BridgeLib.import_bridge_name} have limited implementation to extract advanced metadata such as Synonyms, View dependencies, Candidate keys, Stored Procedures, etc. In such case, more advanced queries have to be made to the proprietary system tables, which are specific to each database. Furthermore, such queries have to be performed using the native drivers provided by each database vendor.\n\nThis generic JDBC database bridge has only been tested with Oracle, IBM DB2 (DB/2 UDB databases only), Microsoft SQL Server, Sybase and Teradata, (and again provide less metadata than the specific database bridges), and no claims are made for metadata access when using this ${BridgeLib.import_bridge_name} with any other database.\nTherefore, we recommend using the dedicated database import bridges to access metadata from Oracle, IBM DB2 (DB/2 UDB databases), Microsoft SQL Server, Sybase and Teradata.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nSee the driver Location parameter for any JDBC driver requirements.\nSee the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n${BridgeLib.bridge_spec_common_authentication_methods_header}\nn/a\n\n${BridgeLib.bridge_spec_common_permissions_header}\n${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\n${BridgeLib.bridge_spec_common_permissions_database_disclaimer}\n\nIn case of this generic Database JDBC import:\n\nNote that there are no specific instructions as to what are the minimal set of permissions required as it varies from different database types and versions. In order to ensure that this ${BridgeLib.import_bridge_name} is working properly, one must first import using this ${BridgeLib.import_bridge_name} with a FULL Sys Admin type username (all permissions), i.e., the same type of username that is used to create and maintain the DB. Once this ${BridgeLib.import_bridge_name} is working properly against a given DB, then the DBA may create a user with lesser privileges that still produce a successful result.\n\nSee the driver Location parameter for any JDBC driver requirements.\nSee the User parameter for any user permission requirements.\n\n${BridgeLib.bridge_spec_common_faq_header}\nQ: How does this ${BridgeLib.import_bridge_name} load the JDBC driver I want to use?\nA: The directory or JAR file pathname must be set in the 'driver path' bridge parameter or in the system CLASSPATH environment variable before starting this ${BridgeLib.import_bridge_name}. \n\nQ: Does my driver require any Java security permissions in order to run?\nA: Some drivers do require additional security permissions to be granted at runtime. You can grant additional permissions to the driver by editing the 'java.policy' file as below:\ngrant codeBase 'file:/C:/oracle/ora9/jdbc/lib/classes12.zip' {\npermission java.security.AllPermission;\n};\nPlease read your driver documentation for details.\nThis 'java.policy' file needs to be created in the same directory as the executable, usually ''${MODEL_BRIDGE_HOME}/java'\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

    /**
     * From here, most bridge parameters get a NAME/DESC/DEFAULT triple of literals. A new
     * parameter should follow the same key pattern, the field name in lowercase, so that lookups
     * through get find it.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name","Driver location");
    /**
     * The description appends a shared paragraph through a JdbcCommonImport placeholder after a
     * blank line, so edits to that shared text change this description as well.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc","The file directory where the JDBC driver files are located.\n\n${JdbcCommonImport.common_driver_location_desc3}");
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default","");
    public static final TextLiteral BP_DRIVER_CLASS_NAME = COLLECTION.new TextLiteral("bp_driver_class_name","Driver class");
    /**
     * The driver class names in this description are display text only. No code here loads or
     * checks them, so they need to be kept in step with the connection URL examples by hand.
     */
    public static final TextLiteral BP_DRIVER_CLASS_DESC = COLLECTION.new TextLiteral("bp_driver_class_desc","The full name (including the package name) of the Java class that implements the JDBC driver interface.\n\nThis value is database and driver dependent, e.g.\n\n'IBM DB2'\ncom.ibm.db2.jcc.DB2Driver\n\n'IBM Netezza'\norg.netezza.driver\n\n'Ingres 10 / Actian VectorWise'\ncom.ingres.jdbc.IngresDriver\n\n'Ingres 9'\nca.ingres.jdbc.IngresDriver\n\n'Microsoft Access'\nsun.jdbc.odbc.JdbcOdbcDriver\n\n'Microsoft SQL Server'\ncom.microsoft.sqlserver.jdbc.SQLServerDriver\n\n'Oracle 7'\noracle.jdbc.driver.OracleDriver\n\n'Oracle 8 Thin'\noracle.jdbc.driver.OracleDriver\n \n'PostgreSQL'\norg.postgresql.driver\n\n'SAP Sybase'\ncom.sybase.jdbc3.jdbc.SybDriver\n\n'SQLite'\norg.sqlite.JDBC\n\n'Teradata'\nsun.jdbc.odbc.JdbcOdbcDriver, or com.teradata.jdbc.TeraDriver if you are intending to import views\n\n'Progress OpenEdge'\ncom.ddtek.jdbc.openedge.OpenEdgeDriver");
    /**
     * Unlike most defaults in this file, this one names a concrete driver class rather than
     * holding empty text.
     */
    public static final TextLiteral BP_DRIVER_CLASS_DEFAULT = COLLECTION.new TextLiteral("bp_driver_class_default","sun.jdbc.odbc.JdbcOdbcDriver");
    public static final TextLiteral BP_URL_JDBC_NAME = COLLECTION.new TextLiteral("bp_url_jdbc_name","URL");
    public static final TextLiteral BP_URL_JDBC_DESC = COLLECTION.new TextLiteral("bp_url_jdbc_desc","The URL / fully qualified JDBC connection string used by JDBC to connect to the database server, e.g.\njdbc:URLSubProtocol:URLSubName\n\nThis value is database and driver dependent, e.g.\n\n'IBM DB2 8.1 Net'\njdbc:db2://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME\n\n'IBM DB2 8.1 App'\njdbc:db2:DATABASE_NAME\n\n'IBM Netezza'\njdbc:netezza://COMPUTER_NAME_OR_IP:PORT/DBname\n\n'IBM Informix 12.10.xC3 and earlier'\njdbc:informix-sqli://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME:INFORMIXSERVER=DATABASE_SERVER\n\n'IBM Informix'\njdbc:informix-sqli://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME\n\n'Ingres / Actian VectorWise'\njdbc:ingres://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME\n\n'Microsoft Access'\njdbc:odbc:YOUR_DSN\n\n'Microsoft SQL Server'\njdbc:sqlserver://COMPUTER_NAME_OR_IP:PORT\n\n'MySQL'\njdbc:mysql://COMPUTER_NAME_OR_IP/DATABASE_NAME\n\n'Oracle 7 Thin'\njdbc:oracle:thin:@COMPUTER_NAME_OR_IP:PORT:ORACLE_SID\n\n'Oracle 8 Thin'\njdbc:oracle:thin:@(description=(address=(host=DATABASE_HOST)(protocol=tcp)(port=1521))(connect_data=(sid=SID)))\n\n'PostgreSQL'\njdbc:postgresql://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME\n\n'SAP HANA'\njdbc:sap://COMPUTER_NAME_OR_IP:DATABASE_TUNNEL_PORT/?autocommit=false\n\n'SAP Sybase'\njdbc:sybase:Tds:COMPUTER_NAME_OR_IP:PORT\n\n'SQLite'\njdbc:sqlite:/C:/path/file.sqlitedb\n\n'Teradata'\njdbc:odbc:YOUR_DSN, or when using the TeraDriver\njdbc:teradata://COMPUTER_NAME_OR_IP/TMODE=ANSI,CHARSET=UTF8 (for native Java driver)\n\n'Progress OpenEdge'\njdbc:datadirect:openedge://COMPUTER_NAME_OR_IP:PORT;databaseName=DATABASE_NAME");
    /**
     * The default URL is a template: the bracketed prefix and the uppercase host, port and
     * database parts are to be replaced by the user. No code here validates its shape.
     */
    public static final TextLiteral BP_URL_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_url_jdbc_default","jdbc:[jdbc-prefix]:COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME");
    public static final TextLiteral BP_URL_SENSITIVE_EXTENSION_JDBC_NAME = COLLECTION.new TextLiteral("bp_url_sensitive_extension_jdbc_name","URL Sensitive Extension");
    /**
     * The description states that this value is appended to the URL parameter. That joining
     * happens elsewhere and is not done by this class.
     */
    public static final TextLiteral BP_URL_SENSITIVE_EXTENSION_JDBC_DESC = COLLECTION.new TextLiteral("bp_url_sensitive_extension_jdbc_desc","Sensitive part of a URL (e.g. keys/secret/password) appended to the URL parameter.");
    public static final TextLiteral BP_URL_SENSITIVE_EXTENSION_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_url_sensitive_extension_jdbc_default","");
    public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name","User");
    /**
     * The description refers to the Host parameter and to a shared permissions header via
     * ${BridgeLib.bridge_spec_common_permissions_header}, so renaming either the parameter or that
     * header key leaves this text pointing at the old name.
     */
    public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc","The user name used by JDBC to connect to the database server.\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\nUSER IS OPTIONAL\nThe user parameter is optional as:\n\n- no user credentials are needed:\nfor some databases such as Microsoft Access.\n- the user credentials may be embedded the Host parameter:\nfor some databases such as Oracle and Microsoft SQL Server.\n\n- the user credentials may be part of an integrity security:\nfor Microsoft SQL Server, see http://msdn.microsoft.com/en-us/library/ms378428.aspx#Connectingintegrated\nIn this case, this ${BridgeLib.import_bridge_name} will attempt to connect with this type of signature:\n- with: jdbc:sqlserver://; integratedSecurity=true\n- instead of: jdbc:sqlserver://; user=userid;password=userpassword\nHowever, in order for this to work, the user must have the sqljdbc_auth.dll available on the PATH environment variable. Also the version of the library must match the version of the sqljdbc4.jar that they are using.\n\nPERMISSIONS\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. ");
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default","");
    public static final TextLiteral BP_CATALOG_GENERIC_NAME = COLLECTION.new TextLiteral("bp_catalog_generic_name","Catalog");
    /**
     * The NAME and DESC keys of this group use "generic" while its DEFAULT key uses "jdbc". The
     * schema and tables groups below follow the same mix, so any lookup by key must use the exact
     * strings shown rather than a pattern.
     */
    public static final TextLiteral BP_CATALOG_GENERIC_DESC = COLLECTION.new TextLiteral("bp_catalog_generic_desc","This bridge does not support filtering the Catalog for import. Imports only one Catalog at a time.");
    public static final TextLiteral BP_CATALOG_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_catalog_jdbc_default","");
    public static final TextLiteral BP_SCHEMA_GENERIC_NAME = COLLECTION.new TextLiteral("bp_schema_generic_name","Schemas");
    /**
     * The description consists entirely of three JdbcCommonImport placeholders, desc1, desc3 and
     * desc4, separated by blank lines. desc2 is not included.
     */
    public static final TextLiteral BP_SCHEMA_GENERIC_DESC = COLLECTION.new TextLiteral("bp_schema_generic_desc","${JdbcCommonImport.bp_schema_desc1}\n\n${JdbcCommonImport.bp_schema_desc3}\n\n${JdbcCommonImport.bp_schema_desc4}");
    public static final TextLiteral BP_SCHEMA_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_schema_jdbc_default","");
    public static final TextLiteral BP_TABLES_GENERIC_NAME = COLLECTION.new TextLiteral("bp_tables_generic_name","Tables");
    /**
     * Like the schema description, this one is made up only of shared JdbcCommonImport parts,
     * desc1 and desc4, joined by a blank line.
     */
    public static final TextLiteral BP_TABLES_GENERIC_DESC = COLLECTION.new TextLiteral("bp_tables_generic_desc","${JdbcCommonImport.bp_tables_desc1}\n\n${JdbcCommonImport.bp_tables_desc4}");
    public static final TextLiteral BP_TABLES_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_tables_jdbc_default","");
    public static final TextLiteral BP_IS_CASE_SENSITIVE_DATABASE_NAME = COLLECTION.new TextLiteral("bp_is_case_sensitive_database_name","Case sensitivity");
    public static final TextLiteral BP_IS_CASE_SENSITIVE_DATABASE_DESC = COLLECTION.new TextLiteral("bp_is_case_sensitive_database_desc","Controls the database case sensitivity on names spaces (tables, views, tables, columns, stored procedures):\n\n'Auto'\nThis ${BridgeLib.import_bridge_name} will try to use the JDBC API to find out if the database is set into the case sensitive mode.\nIf that API call is not implemented by the JDBC driver this ${BridgeLib.import_bridge_name} assumes the database is Case Insensitive.\n\n'Case Sensitive'\nForce case sensitive \n\n'Case Insensitive\nForce case insensitive");
    public static final TextLiteral BP_IS_CASE_SENSITIVE_DATABASE_ENUM_AUTO = COLLECTION.new TextLiteral("bp_is_case_sensitive_database_enum_auto","Auto");
    public static final TextLiteral BP_IS_CASE_SENSITIVE_DATABASE_ENUM_CASE_SENSITIVE = COLLECTION.new TextLiteral("bp_is_case_sensitive_database_enum_case_sensitive","Case Sensitive");
    public static final TextLiteral BP_IS_CASE_SENSITIVE_DATABASE_ENUM_CASE_INSENSITIVE = COLLECTION.new TextLiteral("bp_is_case_sensitive_database_enum_case_insensitive","Case Insensitive");
    public static final TextLiteral BP_VIEW_DEFINITION_EXTRACTING_SQL_NAME = COLLECTION.new TextLiteral("bp_view_definition_extracting_sql_name","View definition extracting SQL");
    /**
     * The description defines the query contract: the first bind parameter is the view name, the
     * second, optional one is the schema name, and the result has three columns (schema, view
     * name, definition). The per-database examples mostly bind a schema list through IN (?).
     */
    public static final TextLiteral BP_VIEW_DEFINITION_EXTRACTING_SQL_DESC = COLLECTION.new TextLiteral("bp_view_definition_extracting_sql_desc","The database specific SQL query to retrieve the view definition.\nIf it is left empty, no relationships between views and their source tables will be built.\nThis query expects the first parameter to be the view name and, optionally, the second parameter to be the schema name.\nActual query text varies depending on the source database, e.g.\n\n'IBM DB2 UDB'\nSELECT CREATOR, NAME, TEXT FROM SYSIBM.SYSVIEWS WHERE CREATOR IN (?)\n\n'IBM DB2 AS400'\nSELECT TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION FROM QSYS2.SYSVIEWS WHERE TABLE_SCHEMA IN (?)\n\n'IBM Netezza'\nSELECT CURRENT_SCHEMA, VIEWNAME, DEFINITION FROM _V_VIEW WHERE OBJTYPE='VIEW'\n\n'Microsoft SQL Server':\nSELECT s.name, o.name, t.definition FROM sys.sql_modules t INNER JOIN sys.objects o ON (t.object_id=o.object_id) INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) WHERE o.type IN ('V') AND s.name IN (?)\n\n'MySQL'\nSELECT '',TABLE_NAME,VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS\n\n'Oracle'\nSELECT OWNER, VIEW_NAME, TEXT FROM ALL_VIEWS WHERE OWNER IN (?)\n\n'PostgreSQL'\nSELECT schemaname, viewname, definition FROM pg_views WHERE schemaname IN (?)\n\n'SAP HANA'\nSELECT SCHEMA_NAME, VIEW_NAME, DEFINITION FROM VIEWS\n\n'Teradata'\nSELECT d.DatabaseName, m.TVMName, CASE WHEN m.CreateText IS NULL THEN m.RequestText ELSE m.CreateText END FROM DBC.TVM m INNER JOIN dbc.dbase d ON(m.DatabaseId=d.DatabaseId) WHERE m.TableKind IN('V') AND d.DatabaseName IN (?)\n\n'Amazon Athena'\nSELECT TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA IN (?)\n- Result is a result set with three columns in format:\n   table_schema | table_name | view_definition\n");
    public static final TextLiteral BP_VIEW_DEFINITION_EXTRACTING_SQL_DEFAULT = COLLECTION.new TextLiteral("bp_view_definition_extracting_sql_default","");
    public static final TextLiteral BP_SYNONYM_EXTRACTING_SQL_NAME = COLLECTION.new TextLiteral("bp_synonym_extracting_sql_name","Synonyms lineage SQL");
    /**
     * For several databases the examples read "Not supported.", which is shown to the user as
     * plain text. No code here checks it.
     */
    public static final TextLiteral BP_SYNONYM_EXTRACTING_SQL_DESC = COLLECTION.new TextLiteral("bp_synonym_extracting_sql_desc","The database specific SQL query to retrieve synonym. \nThis query must returns two columns: full synonym name and full table name.\nThe Full Name must contains schema name and table name\nActual query text varies depending on the source database, e.g.\n\n'IBM DB2'\nNot supported.\n\n'Microsoft SQL Server'\nSELECT s.name, a.name, null, a.base_object_name FROM sys.schemas AS s, sys.synonyms AS a WHERE s.schema_id = a.schema_id\n- Result is a result set with two columns in format:\n  Schema.Synonym; Catalog.Schema.Table ;\n \n'MySQL'\nNot supported.\n\n'Oracle'\nSELECT OWNER, SYNONYM_NAME, TABLE_OWNER, TABLE_NAME FROM SYS.DBA_SYNONYMS [WHERE OWNER='SCOTT']\n- Please, note the query text included in '[' and ']' is optional.\n- Result is a result set with two columns in format:\n  Schema.Synonym; Schema.Table ;\n\n'SAP HANA'\nSELECT SCHEMA_NAME, SYNONYM_NAME, OBJECT_SCHEMA, OBJECT_NAME FROM SYNONYMS\n \n'Teradata'\nNot supported.\n\n'Amazon Athena'\nNot supported.\n");
    public static final TextLiteral BP_SYNONYM_EXTRACTING_SQL_DEFAULT = COLLECTION.new TextLiteral("bp_synonym_extracting_sql_default","");
    public static final TextLiteral BP_PROCEDURES_EXTRACTING_SQL_NAME = COLLECTION.new TextLiteral("bp_procedures_extracting_sql_name","Procedures text SQL");
    /**
     * The examples return three columns, schema, procedure name and code. One example binds the
     * schema list twice, once for each half of a UNION ALL.
     */
    public static final TextLiteral BP_PROCEDURES_EXTRACTING_SQL_DESC = COLLECTION.new TextLiteral("bp_procedures_extracting_sql_desc","Database specific SQL query to retrieve stored procedures text. This query must returns two columns: full synonym name and full table name.\nThe Full Name must contains schema name and table name\nActual query text varies depending on the source database.\n\n'IBM DB2'\nSELECT procschema, procname, text FROM syscat.procedures WHERE procschema IN (?) UNION ALL SELECT FUNCSCHEMA, FUNCNAME, BODY FROM syscat.functions WHERE FUNCSCHEMA IN (?)\n- Result is a result set with three columns in format:\n  Schema; Procedure; Code;\n\n'Microsoft SQL Server'\nSELECT s.name, o.name, t.definition FROM sys.sql_modules t INNER JOIN sys.objects o ON (t.object_id=o.object_id) INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) WHERE o.type IN ('TF','P','FN','IF') AND s.name IN (?)\n- Result is a result set with three columns in format:\n Schema; Procedure; Code;\n\n'MySQL'\nSELECT '', ROUTINE_NAME, ROUTINE_DEFINITION FROM INFORMATION_SCHEMA.ROUTINES\n\n'Oracle'\nSELECT s.owner, s.name, s.text FROM sys.dba_source s INNER JOIN sys.dba_procedures p ON (p.owner=s.owner AND p.object_name=s.name AND p.object_type=s.type) WHERE s.type IN ('PROCEDURE', 'FUNCTION') AND s.owner  IN (?)  ORDER BY s.name, s.line\n- Result is a result set with three columns in format:\n  Schema; Procedure; Code;\n\n'SAP HANA'\nSELECT SCHEMA_NAME, PROCEDURE_NAME, DEFINITION FROM PROCEDURES\n\n'Teradata'\nNot supported.\n\n'Amazon Athena'\nStored procedures are not supported.\n");
    public static final TextLiteral BP_PROCEDURES_EXTRACTING_SQL_DEFAULT = COLLECTION.new TextLiteral("bp_procedures_extracting_sql_default","");
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
    /**
     * The text starts with a newline, then inserts the shared miscellaneous description, and then
     * documents the -tt option, whose value is a semicolon-separated list of JDBC table types, as
     * in "TABLE;VIEW".
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc","\n${JdbcCommonImport.bp_miscellaneous_desc}\n\n-tt <string> \nSet the JDBC table types to import. It helps when the database driver does not support some tables types like EXTERNAL_TABLE. E.g.\n-tt TABLE;VIEW");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default","");
    /**
     * This default for the case sensitivity parameter is declared after the miscellaneous group
     * rather than next to the enum labels at 45 to 47.
     */
    public static final TextLiteral BP_IS_CASE_SENSITIVE_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_is_case_sensitive_database_default","");
    /**
     * {0} marks where the unrecognized system type name appears in the message.
     */
    public static final TextLiteral ERR_BAD_SYSTEMTYPE = COLLECTION.new TextLiteral("err_bad_systemtype","Undefined system type '{0}'. Some metadata or lineage details may be not accessible.");
    /**
     * The message points the user to a separate, database-specific bridge, named inside escaped
     * double quotes within the Java string.
     */
    public static final TextLiteral ERR_JDBCDRIVER = COLLECTION.new TextLiteral("err_jdbcdriver","Table columns were not loaded. Please use the \"Oracle Database (JDBC)\" bridge.");
    /**
     * {0} marks where the list of schemas that were found is placed.
     */
    public static final TextLiteral INFO_FOUND_SCHEMAS = COLLECTION.new TextLiteral("info_found_schemas","Found schemas: {0}");
    /**
     * {0} takes the name of the default schema that is imported when the user gives no schema.
     */
    public static final TextLiteral WARN_ONLY_DEFAULT_SCHEMA = COLLECTION.new TextLiteral("warn_only_default_schema","As no schema has been specified, importing only the default schema: {0}");

    /**
     * Looks a literal up by its string key, such as "bp_user_name", by delegating to getLiteral on
     * the single COLLECTION. What is returned for a key not declared here is decided by
     * getLiteral, not by this method.
     */
    public static final TextLiteral get(String key) {return COLLECTION.getLiteral(key);}
}
