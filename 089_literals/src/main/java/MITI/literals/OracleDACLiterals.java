/*
 * Holds the display text for one metadata import bridge: parameter names and descriptions,
 * database-type choices, and connection progress and error messages. Each constant is built as an
 * inner TextLiteral of the one shared COLLECTION instance, pairing a lowercase key with its
 * default English text. Callers read the constants directly, or pass a key string to get, which
 * looks the text up in that same collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class OracleDACLiterals extends TextLiteralCollection {

	/**
	 * The constructor is private, so the COLLECTION field below is the only instance; the name
	 * "OracleDAC" given to the superclass identifies this collection.
	 */
	private OracleDACLiterals(){
		super("OracleDAC");
	}

	/**
	 * This field must stay above every literal, because static initializers run in textual order.
	 * Each "COLLECTION.new TextLiteral" below needs a non-null outer instance, so moving this line
	 * lower would throw a NullPointerException while the class initializes.
	 */
	private static TextLiteralCollection COLLECTION = new OracleDACLiterals();

	/**
	 * The default text embeds ${BridgeLib...} placeholders that name keys of another collection,
	 * and it keeps its own \n line breaks between the header sections.
	 */
	public static final TextLiteral BRIDGE_SPEC_ORACLEDAC_IMPORT_DESCRIPTION =
			COLLECTION.new TextLiteral(
					"bridge_spec_oracledac_import_description",
					"Import Informatica PowerCenter metadata from the Oracle Data Warehouse Administration Console.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");
	public static final TextLiteral BP_DAC_DBTYPE_NAME =
			COLLECTION.new TextLiteral(
					"bp_dac_dbtype_name",
					"DAC repository database type");
	public static final TextLiteral BP_DAC_DBTYPE_DESC =
			COLLECTION.new TextLiteral(
					"bp_dac_dbtype_desc",
					"Select the Data Warehouse Administration Console repository database type.");
	/**
	 * The next three literals are the choices for the database-type parameter described just
	 * above.
	 */
	public static final TextLiteral BP_DB_TYPE_ENUM_ORACLE =
			COLLECTION.new TextLiteral(
					"bp_db_type_enum_oracle",
					"Oracle");
	public static final TextLiteral BP_DB_TYPE_ENUM_MSSQL =
			COLLECTION.new TextLiteral(
					"bp_db_type_enum_mssql",
					"Microsoft SQL Server");
	public static final TextLiteral BP_DB_TYPE_ENUM_DB2 =
			COLLECTION.new TextLiteral(
					"bp_db_type_enum_db2",
					"IBM DB2 UDB");
	public static final TextLiteral BP_DAC_DBSERVER_NAME =
			COLLECTION.new TextLiteral(
					"bp_dac_dbserver_name",
					"DAC repository database server");
	public static final TextLiteral BP_DAC_DBSERVER_DESC =
			COLLECTION.new TextLiteral(
					"bp_dac_dbserver_desc",
					"Enter the Data Warehouse Administration Console repository database server name or IP address.");
	public static final TextLiteral BP_DAC_DBPORT_NAME =
			COLLECTION.new TextLiteral(
					"bp_dac_dbport_name",
					"DAC repository database port number");
	public static final TextLiteral BP_DAC_DBPORT_DESC =
			COLLECTION.new TextLiteral(
					"bp_dac_dbport_desc",
					"Enter the Data Warehouse Administration Console repository database server port number.");
	/**
	 * The description below says the database name is entered only for MSSQL and is left empty for
	 * the other two types.
	 */
	public static final TextLiteral BP_DAC_DBNAME_NAME =
			COLLECTION.new TextLiteral(
					"bp_dac_dbname_name",
					"DAC repository database name");
	public static final TextLiteral BP_DAC_DBNAME_DESC =
			COLLECTION.new TextLiteral(
					"bp_dac_dbname_desc",
					"Enter the Data Warehouse Administration Console repository database name for MSSQL or leave it empty for other database types.");
	public static final TextLiteral BP_DAC_DBUSER_NAME =
			COLLECTION.new TextLiteral(
					"bp_dac_dbuser_name",
					"DAC repository database user name");
	public static final TextLiteral BP_DAC_DBUSER_DESC =
			COLLECTION.new TextLiteral(
					"bp_dac_dbuser_desc",
					"Enter the Data Warehouse Administration Console repository database user name.");
	public static final TextLiteral BP_DAC_DBPASSWORD_NAME =
			COLLECTION.new TextLiteral(
					"bp_dac_dbpassword_name",
					"DAC repository database user password");
	public static final TextLiteral BP_DAC_DBPASSWORD_DESC =
			COLLECTION.new TextLiteral(
					"bp_dac_dbpassword_desc",
					"Enter the Data Warehouse Administration Console repository database user password.");
	public static final TextLiteral BP_DAC_APPLICATION_NAME =
			COLLECTION.new TextLiteral(
					"bp_dac_application_name",
					"DAC repository Execution plans");
	public static final TextLiteral BP_DAC_APPLICATION_DESC =
			COLLECTION.new TextLiteral(
					"bp_dac_application_desc",
					"Select the Data Warehouse Administration Console Execution plans to import.");
	public static final TextLiteral BP_DAC_PATH_TO_THE_GENERATED_FILE_NAME =
			COLLECTION.new TextLiteral(
					"bp_dac_path_to_the_generated_file_name",
					"DAC path to generated files");
	/**
	 * This text describes a mode in which the bridge writes its parameter and model files to the
	 * given path and then exits without importing models.
	 */
	public static final TextLiteral BP_DAC_PATH_TO_THE_GENERATED_FILE_DESC =
			COLLECTION.new TextLiteral(
					"bp_dac_path_to_the_generated_file_desc",
					"Enter the path to the destination for generated parameters and model files. If this parameter is specified, the ${BridgeLib.import_bridge_name} will exit immediately when it has finished creating them, without importing of models.");
	/**
	 * Connecting to: '{0}' and the connection-failed text each carry one {0} slot for a single
	 * argument, while the connected message takes none.
	 */
	public static final TextLiteral MSG_CONNECTING =
			COLLECTION.new TextLiteral(
					"msg_connecting",
					"Connecting to: '{0}'");
	public static final TextLiteral MSG_CONNECTED =
			COLLECTION.new TextLiteral(
					"msg_connected",
					"Connected to the DAC repository.");
	public static final TextLiteral ERR_CONNECTION_FAILED =
			COLLECTION.new TextLiteral(
					"err_connection_failed",
					"Failed to connect to the DAC repository: '{0}'");

	/**
	 * Returns literal from the collection by its key.
	 * @param key The literal unique identifier.
	 * @return TextLiteral
	**/
	public final static TextLiteral get(String key){
		// The lookup goes to the same COLLECTION the constants were built from, so
		// get("msg_connected") finds the text defined for MSG_CONNECTED.
		return COLLECTION.getLiteral(key);
	}

}
