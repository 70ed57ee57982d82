/*
 * Defines the user-visible texts for the SQL DDL script import: a long help description for each
 * dialect variant, parameter names and descriptions, labels for the script-language choice, and
 * error, warning, status and debug messages. A single private instance, built under the collection
 * name "DdlScriptImport", is the outer object for every TextLiteral, so each constant belongs to
 * that one collection as the class initializes. Callers either read the public constants directly
 * or look a literal up by its string key through the static get method, which defers to the
 * inherited lookup.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extending the shared text collection type, the class adds only constants and a static key
 * lookup; its sole instance is the one the static field below creates.
 */
public class DdlScriptImportLiterals
	extends TextLiteralCollection{
	/**
	 * Private, so no code outside this class can build a second collection; the one instance comes
	 * from COLLECTION.
	 */
	private DdlScriptImportLiterals() {
		// The name handed to the superclass identifies this collection; the descriptions below
		// cite other collections' keys in the same ${Name.key} form, e.g.
		// ${BridgeLib.import_bridge_name}.
		super("DdlScriptImport");
	}
	
	/**
	 * This field must stay declared above every literal. Static initializers run in textual order,
	 * and each COLLECTION.new TextLiteral(...) qualified creation needs a non-null outer instance,
	 * so moving a constant above this line would throw a NullPointerException during class
	 * initialization.
	 */
	private static TextLiteralCollection COLLECTION = new DdlScriptImportLiterals();
	
	/**
	 * Each literal takes a lookup key and a default English text, and the key is the field name in
	 * lower case. The text is a template: markers such as ${BridgeLib.import_bridge_name} and
	 * ${MODEL_BRIDGE_HOME} name other texts or variables and are kept unexpanded here, while \n\n
	 * separates paragraphs.
	 */
	public static final TextLiteral BRIDGE_SPEC_DDLSCRIPT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlscript_import_description", "This ${BridgeLib.import_bridge_name} parses a directory of database SQL Data Definition Language (SQL DDL) scripts to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage. \n\n${BridgeLib.bridge_spec_common_requirements_header}\n- DDL vs JDBC:\nThis ${BridgeLib.import_bridge_name} parses the SQL DDL statements creating schema, tables, views, stored procedures, etc. (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n\n- DDL vs DML:\nThis ${BridgeLib.import_bridge_name} only parses the SQL Data Definition Language(DDL) statements creating schema, tables, views, stored procedures, etc., therefore creating a data model of the database. If the SQL scripts also contain statements to insert, update, delete data in tables, then you must use the ${BridgeLib.import_bridge_name} importing from the full SQL Data Manipulation Language (DML) which creates a Data Integration (DI/ETL/ELT) model. \n\n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Hive variant: unlike the generic text it places the requirements header after the DDL vs
	 * JDBC and DDL vs DML sections, followed by n/a. Its FAQ explains obtaining DDL with the
	 * hive_generate_ddl.sh utility under ${MODEL_BRIDGE_HOME}/bin.
	 */
	public static final TextLiteral BRIDGE_SPEC_DDLSCRIPTHIVEQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlscripthiveql_import_description", "This ${BridgeLib.import_bridge_name} parses a directory of Hive SQL Data Definition Language (SQL DDL) scripts to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage. \n\n- DDL vs JDBC:\nThis ${BridgeLib.import_bridge_name} parses the SQL DDL statements creating schema, tables, views, stored procedures, etc. (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n\n- DDL vs DML:\nThis ${BridgeLib.import_bridge_name} only parses the SQL Data Definition Language(DDL) statements creating schema, tables, views, stored procedures, etc., therefore creating a data model of the database. If the SQL scripts also contain statements to insert, update, delete data in tables, then you must use the ${BridgeLib.import_bridge_name} importing from the full SQL Data Manipulation Language (DML) which creates a Data Integration (DI/ETL/ELT) model. \n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n\n${BridgeLib.bridge_spec_common_faq_header}\nQ: How do I obtain DDL from a Hadoop Hive server?\nA: Please use the utility provided at '${MODEL_BRIDGE_HOME}/bin/hive_generate_ddl.sh'. Place this utility on the Hive cluster (should not matter where). Once there, remotely connect with a bash shell and execute the utility.  It will extract the DDL from all the schemas in the cluster into a file name 'tables.hql'. You may also pass a list of schemas to extract, as the first parameter of the utility.\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

	
	/**
	 * Oracle variant; apart from the dialect name it carries the same sections in the same order
	 * as the generic description, with n/a under the FAQ header.
	 */
	public static final TextLiteral BRIDGE_SPEC_DDLSCRIPTORACLE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlscriptoracle_import_description", "This ${BridgeLib.import_bridge_name} parses a directory of Oracle SQL Data Definition Language (SQL DDL) scripts to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage. \n\n${BridgeLib.bridge_spec_common_requirements_header}\n- DDL vs JDBC:\nThis ${BridgeLib.import_bridge_name} parses the SQL DDL statements creating schema, tables, views, stored procedures, etc. (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n\n- DDL vs DML:\nThis ${BridgeLib.import_bridge_name} only parses the SQL Data Definition Language(DDL) statements creating schema, tables, views, stored procedures, etc., therefore creating a data model of the database. If the SQL scripts also contain statements to insert, update, delete data in tables, then you must use the ${BridgeLib.import_bridge_name} importing from the full SQL Data Manipulation Language (DML) which creates a Data Integration (DI/ETL/ELT) model. \n\n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * SQL Server variant; the sections follow the generic order, and its FAQ entry is the
	 * hive_generate_ddl.sh question and answer.
	 */
	public static final TextLiteral BRIDGE_SPEC_DDLSCRIPTSQLSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlscriptsqlserver_import_description", "This ${BridgeLib.import_bridge_name} parses a directory of SQL Server SQL Data Definition Language (SQL DDL) scripts to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage. \n\n${BridgeLib.bridge_spec_common_requirements_header}\n- DDL vs JDBC:\nThis ${BridgeLib.import_bridge_name} parses the SQL DDL statements creating schema, tables, views, stored procedures, etc. (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n\n- DDL vs DML:\nThis ${BridgeLib.import_bridge_name} only parses the SQL Data Definition Language(DDL) statements creating schema, tables, views, stored procedures, etc., therefore creating a data model of the database. If the SQL scripts also contain statements to insert, update, delete data in tables, then you must use the ${BridgeLib.import_bridge_name} importing from the full SQL Data Manipulation Language (DML) which creates a Data Integration (DI/ETL/ELT) model. \n\n${BridgeLib.bridge_spec_common_faq_header}\nQ:  How do I obtain DDL from a Hadoop Hive server?\nA:  Please use the utility provided at '${MODEL_BRIDGE_HOME}/bin/hive_generate_ddl.sh'. Place this utility on the Hive cluster (should not matter where). Once there, remotely connect with a bash shell and execute the utility.  It will extract the DDL from all the schemas in the cluster into a file name 'tables.hql'. You may also pass a list of schemas to extract, as the first parameter of the utility.\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Teradata variant; same layout as the generic and Oracle texts, and only the dialect name in
	 * the first sentence differs.
	 */
	public static final TextLiteral BRIDGE_SPEC_DDLSCRIPTTERADATA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlscriptteradata_import_description", "This ${BridgeLib.import_bridge_name} parses a directory of Teradata SQL Data Definition Language (SQL DDL) scripts to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage. \n\n${BridgeLib.bridge_spec_common_requirements_header}\n- DDL vs JDBC:\nThis ${BridgeLib.import_bridge_name} parses the SQL DDL statements creating schema, tables, views, stored procedures, etc. (which are usually compiled in the database). Such SQL DDL scripts may be incomplete, and may not be in sync with the actual database. Therefore, always prefer the ${BridgeLib.import_bridge_name} importing metadata from the live database via JDBC, instead of this ${BridgeLib.import_bridge_name} parsing SQL DDL (see limitations below).\n\n- DDL vs DML:\nThis ${BridgeLib.import_bridge_name} only parses the SQL Data Definition Language(DDL) statements creating schema, tables, views, stored procedures, etc., therefore creating a data model of the database. If the SQL scripts also contain statements to insert, update, delete data in tables, then you must use the ${BridgeLib.import_bridge_name} importing from the full SQL Data Manipulation Language (DML) which creates a Data Integration (DI/ETL/ELT) model. \n\n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

	//PARAMETERS
	public static final TextLiteral BP_DDL_FILE_NAME 			= COLLECTION.new TextLiteral("bp_ddl_file_name", 	"File");
	/**
	 * Parameter literals come in groups sharing a bp_ prefix: a _name entry is the label, a _desc
	 * entry the help text, and, where present, _default and _enum_ entries give the default value
	 * and the selectable choices.
	 */
	public static final TextLiteral BP_DDL_FILE_DESC 			= COLLECTION.new TextLiteral("bp_ddl_file_desc", 	"The file with database SQL DDL script to import.");
	
	/**
	 * The five _enum_ literals that follow are the display labels for this choice; each key ends
	 * in the lowercased dialect, e.g. bp_language_enum_sqlserver shows "SQL Server".
	 */
	public static final TextLiteral BP_LANGUAGE_NAME			= COLLECTION.new TextLiteral("bp_language_name", 	"Script language");
	public static final TextLiteral BP_LANGUAGE_DESC			= COLLECTION.new TextLiteral("bp_language_desc", 	"The language of the database SQL DDL scripts to import.");
	public static final TextLiteral BP_LANGUAGE_ENUM_HIVE		= COLLECTION.new TextLiteral("bp_language_enum_hive", 		"Hive");
	public static final TextLiteral BP_LANGUAGE_ENUM_ORACLE		= COLLECTION.new TextLiteral("bp_language_enum_oracle", 	"Oracle");
	public static final TextLiteral BP_LANGUAGE_ENUM_POSTGRESQL	= COLLECTION.new TextLiteral("bp_language_enum_postgresql","PostgreSQL");
	public static final TextLiteral BP_LANGUAGE_ENUM_SQLSERVER	= COLLECTION.new TextLiteral("bp_language_enum_sqlserver", 	"SQL Server");
	public static final TextLiteral BP_LANGUAGE_ENUM_TERADATA	= COLLECTION.new TextLiteral("bp_language_enum_teradata", 	"Teradata");
	
	/**
	 * Label, help text and default for the schema applied to names written without a schema
	 * qualifier.
	 */
	public static final TextLiteral BP_DEFAULT_SCHEMA_NAME	 	= COLLECTION.new TextLiteral("bp_default_schema_name", 	"Default schema");
	public static final TextLiteral BP_DEFAULT_SCHEMA_DESC		= COLLECTION.new TextLiteral("bp_default_schema_desc", 	"The default schema name to be used for the objects that don't have a schema qualifier defined.");
	public static final TextLiteral BP_DEFAULT_SCHEMA_DEFAULT	= COLLECTION.new TextLiteral("bp_default_schema_default", 	"");
	
	public static final TextLiteral BP_TABLES_NAME			  	= COLLECTION.new TextLiteral("bp_tables_name", 	"Tables and views");
	/**
	 * The help text spells out the pattern grammar: entries are split on semicolons, % is a
	 * wildcard, NOT excludes, and single quotes keep spaces and special characters. Worked
	 * example: "A%; %B; NOT %SYS" keeps a table named ABC, which starts with A, but drops ASYS,
	 * which matches A% yet also ends with SYS.
	 */
	public static final TextLiteral BP_TABLES_DESC			  	= COLLECTION.new TextLiteral("bp_tables_desc", 	"The subset of tables to import expressed as a semicolon separated list of tables, e.g.\ntable1; table2\n\nAll user tables are imported if that list is empty.\n\nAll system tables (e.g. SysAdmin) and objects are ignored by default. If system tables are needed, use the Miscellaneous parameter option -s.\n\nTable name patterns using a SQL like expression syntax:\n\n- Inclusion syntax:\nusing %, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n- Exclusion syntax:\nusing NOT, e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- where (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n- Special characters:\nusing single quote, e.g.\n OneWord%; 'Two Words%'");
	/**
	 * Unlike the table group, the schema group has a _default literal.
	 */
	public static final TextLiteral BP_SCHEMAS_NAME			  	= COLLECTION.new TextLiteral("bp_schemas_name", 	"Schemas");
	/**
	 * Same inclusion and exclusion rules as the table list, described in terms of the SQL LIKE
	 * operator; a schema name containing a space must be quoted, as in 'Two Words%'.
	 */
	public static final TextLiteral BP_SCHEMAS_DESC			  	= COLLECTION.new TextLiteral("bp_schemas_desc", 	"The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\nschema1; schema2\n\nAll user schemas are imported if that list is empty.\n\nAll system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n\nSchema name patterns using the syntax rules used by the LIKE operator in SQL:\n\n- Inclusion syntax:\nusing %, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n- Exclusion syntax:\nusing NOT, e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- where (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'");
	public static final TextLiteral BP_SCHEMAS_DEFAULT		  	= COLLECTION.new TextLiteral("bp_schemas_default", 	"");
	
	public static final TextLiteral BP_MISCELLANEOUS_NAME	 	= COLLECTION.new TextLiteral("bp_miscellaneous_name", 		"Miscellaneous");
	/**
	 * Java escapes shape the shown text: "\\:" in source appears as \: and "J:\\MIMB\\" as
	 * J:\MIMB\, which matches the stated rule that a colon inside a parameter name is written with
	 * a backslash. The BridgeLib references at the start and end place the common import options
	 * and model-split text around these SQL DDL options. The -e entry names UTF-8 as the default
	 * encoding, which WRN_UNSUPPORTED_ENCODING repeats.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC 		= COLLECTION.new TextLiteral("bp_miscellaneous_desc", 		"${BridgeLib.bp_misc_common_import_options}\n\nSQL DDL OPTIONS\n-s <pathname>\nPath to the key/value pair file that will be used to preprocess the script files and replace shell parameters with the actual values. The path can be escaped with double quotes if it contains spaces or any special characters. The colon character (:) must be escaped with '\\' if it is part of a parameter name. The file (referred to by the pathname) must have the following format:\nkey1:value1\n\"key 2\":value2\n\\:key3withcolon:value3\nE.g.\n-s J:\\MIMB\\map_of_shell_parameters.txt\n\n-default.server <server name>\nDefault server. Allows to specify a default database server name.\n\n-default.database <database name>\nDefault database. Allows to specify a database name.\n\n-default.databasetype <database type>\nDefault database type. Allows to specify a default database type.\n\n-e <encoding>\nThis value will be used to load text from the specified script files. By default, UTF-8 will be used. E.g. \n-e UTF-16\n-e UTF-16BE\n-e US-ASCII\n-e ISO-8859-1\n\n-p <warehouse path>\nWarehouse path. /user/hive/warehouse by default. E.g.\n-p /user/hive/temp\n\n${BridgeLib.bp_misc_model_split}");

	
	/**
	 * The message literals that follow use {0} as the slot for one argument, here the file path.
	 * The err_, wrn_, sts_ and dbg_ key prefixes mark error, warning, status and debug texts.
	 */
	public static final TextLiteral ERR_MISSING_REQUIRED_FILE	= COLLECTION.new TextLiteral("err_missing_required_file", "Could not find the required file: '{0}'");
	public static final TextLiteral ERR_FAILED_LOAD_FILE		= COLLECTION.new TextLiteral("err_failed_load_file", "Failed to access/read file: '{0}'");
	/**
	 * The text states the fallback: an encoding given with -e that is not supported is reported
	 * with this warning, and UTF-8 is named as its replacement.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_ENCODING	= COLLECTION.new TextLiteral("wrn_unsupported_encoding", "Encoding '{0}' is not supported. Default value 'UTF-8' will be used instead.");

	public static final TextLiteral STS_LOADING_METADATA_START	= COLLECTION.new TextLiteral("sts_loading_metadata_start", "Loading metadata from file '{0}' started.");
	
	/**
	 * Both file-check messages carry the path being checked in {0}.
	 */
	public static final TextLiteral ERR_FILE_IS_DIR	= COLLECTION.new TextLiteral("err_file_is_dir",  "The directory is: '{0}'");
	public static final TextLiteral ERR_FILE_IS_SYSTEM = COLLECTION.new TextLiteral("err_file_is_system",  "The file is system '{0}'");
	
	/**
	 * The substitutions arrive as one {0} argument and are quoted as a whole.
	 */
	public static final TextLiteral DBG_SUBSTITUTIONS = COLLECTION.new TextLiteral("dbg_substitutions", "The following substitutions occured: '{0}'");
	
	/**
	 * {0} is the script name in this cache-restore status line.
	 */
	public static final TextLiteral STS_RESTORE_MODEL_FROM_CACHE = COLLECTION.new TextLiteral("sts_restore_model_from_cache", "Model for script '{0}' is restored from cache.");
	
	/**
	 * Looks a literal up by its key string through the lookup inherited from the collection, e.g.
	 * get("bp_language_enum_oracle") for the Oracle label. What comes back for a key not defined
	 * here depends on getLiteral.
	 */
	public static final TextLiteral get(String messageKey) {
		// Goes through COLLECTION because the method is static and has no this. Calling it first
		// runs the class's static initializer, so every literal above has been created before the
		// lookup runs.
		return COLLECTION.getLiteral(messageKey);
	}

}
