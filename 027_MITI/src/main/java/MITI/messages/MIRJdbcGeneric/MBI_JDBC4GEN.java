/*
 * Defines, as static constants, the options, enumeration choices and messages of a generic JDBC
 * import, building each from text held in JdbcGenericImportLiterals. Each option literal pairs a
 * label and an input type (string, directory, password or enumerated) with name, description and
 * default text. Each message pairs an identifier with text and a severity level. Apart from
 * prefix(), nothing here runs logic, so other code reads these fields directly. The one order that
 * matters is that the three case-sensitivity values come before the enumeration and the option
 * built from them, and the field order already ensures this.
 */
package MITI.messages.MIRJdbcGeneric;

import MITI.literals.JdbcGenericImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

//importer messages
public class MBI_JDBC4GEN {
	/**
	 * Kept private, so callers read it only through prefix().
	 */
	private static final String PREFIX = "JdbcGenericImport";
	public static String prefix() {
		return PREFIX;
	}
	/**
	 * Refers to the same literal that BP_DRIVER_CLASS gets as its default on the next line, so
	 * callers can read the default without going through the option.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DRIVER_CLASS_DEFAULT = JdbcGenericImportLiterals.BP_DRIVER_CLASS_DEFAULT;
	public static final BridgeOptionLiteral BP_DRIVER_CLASS = new BridgeOptionLiteral("Driver class", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_DRIVER_CLASS_NAME, JdbcGenericImportLiterals.BP_DRIVER_CLASS_DESC,JdbcGenericImportLiterals.BP_DRIVER_CLASS_DEFAULT);
	/**
	 * Typed DIRECTORY rather than STRING, and unlike driver class and URL, its default has no
	 * constant of its own in this class.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, JdbcGenericImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcGenericImportLiterals.BP_DRIVER_LOCATION_DESC,JdbcGenericImportLiterals.BP_DRIVER_LOCATION_DEFAULT);
	public static final TextLiteralCollection.TextLiteral BP_URL_JDBC_DEFAULT = JdbcGenericImportLiterals.BP_URL_JDBC_DEFAULT;
	public static final BridgeOptionLiteral BP_URL_JDBC = new BridgeOptionLiteral("URL", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_URL_JDBC_NAME, JdbcGenericImportLiterals.BP_URL_JDBC_DESC,JdbcGenericImportLiterals.BP_URL_JDBC_DEFAULT);
	/**
	 * Typed PASSWORD, while the plain URL option above is STRING, so this extra part of the
	 * connection string uses the password input type.
	 */
	public static final BridgeOptionLiteral BP_URL_SENSITIVE_EXTENSION_JDBC = new BridgeOptionLiteral("URL Sensitive Extension", BridgeOptionLiteral.BridgeOptionType.PASSWORD, JdbcGenericImportLiterals.BP_URL_SENSITIVE_EXTENSION_JDBC_NAME, JdbcGenericImportLiterals.BP_URL_SENSITIVE_EXTENSION_JDBC_DESC, JdbcGenericImportLiterals.BP_URL_SENSITIVE_EXTENSION_JDBC_DEFAULT);
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_USER_NAME, JdbcGenericImportLiterals.BP_USER_DESC, JdbcGenericImportLiterals.BP_USER_DEFAULT);
	
	/**
	 * The catalog, schema and tables options take their names and descriptions from the GENERIC
	 * literals but their defaults from the JDBC-named literals.
	 */
	public static final BridgeOptionLiteral BP_CATALOG_GENERIC = new BridgeOptionLiteral("Catalog", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_CATALOG_GENERIC_NAME, JdbcGenericImportLiterals.BP_CATALOG_GENERIC_DESC,JdbcGenericImportLiterals.BP_CATALOG_JDBC_DEFAULT);
	public static final BridgeOptionLiteral BP_SCHEMAS_GENERIC = new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_SCHEMA_GENERIC_NAME, JdbcGenericImportLiterals.BP_SCHEMA_GENERIC_DESC,JdbcGenericImportLiterals.BP_SCHEMA_JDBC_DEFAULT);
	public static final BridgeOptionLiteral BP_TABLES_GENERIC = new BridgeOptionLiteral("Tables, Views", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_TABLES_GENERIC_NAME, JdbcGenericImportLiterals.BP_TABLES_GENERIC_DESC,JdbcGenericImportLiterals.BP_TABLES_JDBC_DEFAULT);
	
	public static final BridgeEnumerationLiteral BP_IS_AUTO_VALUE = new BridgeEnumerationLiteral("Auto",JdbcGenericImportLiterals.BP_IS_CASE_SENSITIVE_DATABASE_ENUM_AUTO);
	public static final BridgeEnumerationLiteral BP_IS_CASE_SENSITIVE_VALUE = new BridgeEnumerationLiteral("Case Sensitive",JdbcGenericImportLiterals.BP_IS_CASE_SENSITIVE_DATABASE_ENUM_CASE_SENSITIVE);
	public static final BridgeEnumerationLiteral BP_IS_CASE_INSENSITIVE_VALUE = new BridgeEnumerationLiteral("Case Insensitive",JdbcGenericImportLiterals.BP_IS_CASE_SENSITIVE_DATABASE_ENUM_CASE_INSENSITIVE);
	/**
	 * Lists the choices in the order Auto, Case Sensitive, Case Insensitive.
	 */
	public static final BridgeOptionEnumerationLiteral BP_IS_CASE_SENSITIVE_DATABASE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[]{BP_IS_AUTO_VALUE, BP_IS_CASE_SENSITIVE_VALUE, BP_IS_CASE_INSENSITIVE_VALUE});
	/**
	 * Uses the constructor that takes an enumeration and a default choice, and passes
	 * BP_IS_AUTO_VALUE itself, the same instance that is in the array, rather than a text literal.
	 */
	public static final BridgeOptionLiteral BP_IS_CASE_SENSITIVE_DATABASE = new BridgeOptionLiteral("Case sensitivity", BridgeOptionLiteral.BridgeOptionType.ENUMERATED, JdbcGenericImportLiterals.BP_IS_CASE_SENSITIVE_DATABASE_NAME, JdbcGenericImportLiterals.BP_IS_CASE_SENSITIVE_DATABASE_DESC,BP_IS_CASE_SENSITIVE_DATABASE_ENUM, BP_IS_AUTO_VALUE);
	
	/**
	 * The three SQL options are plain strings, and each default comes from its own literal.
	 */
	public static final BridgeOptionLiteral BP_VIEW_DEFINITION_EXTRACTING_SQL = new BridgeOptionLiteral("View definition extracting SQL", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_VIEW_DEFINITION_EXTRACTING_SQL_NAME, JdbcGenericImportLiterals.BP_VIEW_DEFINITION_EXTRACTING_SQL_DESC,JdbcGenericImportLiterals.BP_VIEW_DEFINITION_EXTRACTING_SQL_DEFAULT);
	public static final BridgeOptionLiteral BP_SYNONYM_EXTRACTING_SQL = new BridgeOptionLiteral("Synonyms lineage SQL", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_SYNONYM_EXTRACTING_SQL_NAME, JdbcGenericImportLiterals.BP_SYNONYM_EXTRACTING_SQL_DESC,JdbcGenericImportLiterals.BP_SYNONYM_EXTRACTING_SQL_DEFAULT);
	public static final BridgeOptionLiteral BP_PROCEDURES_EXTRACTING_SQL = new BridgeOptionLiteral("Procedures text SQL", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_PROCEDURES_EXTRACTING_SQL_NAME, JdbcGenericImportLiterals.BP_PROCEDURES_EXTRACTING_SQL_DESC,JdbcGenericImportLiterals.BP_PROCEDURES_EXTRACTING_SQL_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcGenericImportLiterals.BP_MISCELLANEOUS_NAME, JdbcGenericImportLiterals.BP_MISCELLANEOUS_DESC,JdbcGenericImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * Identifiers run 0085 to 0088 and all carry the E0 form, even for the INFO and WARNING
	 * messages, so the severity comes only from the third argument.
	 */
	public static final MessageLiteral ERR_BAD_SYSTEMTYPE = new MessageLiteral("MBI_JDBC4GEN_E0085", JdbcGenericImportLiterals.ERR_BAD_SYSTEMTYPE,MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_JDBCDRIVER = new MessageLiteral("MBI_JDBC4GEN_E0086", JdbcGenericImportLiterals.ERR_JDBCDRIVER,MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral INFO_FOUND_SCHEMAS = new MessageLiteral("MBI_JDBC4GEN_E0087", JdbcGenericImportLiterals.INFO_FOUND_SCHEMAS,MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral WARN_ONLY_DEFAULT_SCHEMA = new MessageLiteral("MBI_JDBC4GEN_E0088", JdbcGenericImportLiterals.WARN_ONLY_DEFAULT_SCHEMA,MessageLiteral.MessageLevel.WARNING);
}
