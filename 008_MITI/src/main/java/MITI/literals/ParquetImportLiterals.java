/*
 * Holds the user-facing texts of the Parquet import, each registered under a key in a collection
 * named "ParquetImport". The texts are the bridge description, the name and help text of the
 * install-dependencies parameter, and progress and status messages, where {0} is filled with a
 * file or JAR name.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ParquetImportLiterals
		extends TextLiteralCollection
{// ParquetImportLiterals
	/**
	 * Private, so COLLECTION is the only instance.
	 */
	private ParquetImportLiterals()
	{
		super("ParquetImport");
	}

	private static TextLiteralCollection COLLECTION = new ParquetImportLiterals();

	
	/**
	 * Each literal is created through COLLECTION.new so it belongs to this collection; the
	 * description pulls in shared text through a ${...} reference.
	 */
	public static final TextLiteral BRIDGE_SPEC_PARQUET_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			 "bridge_spec_parquet_import_description", "${FileMetadataCommonImport.common_fs_parquet_description}\n\nPlease refer to the individual parameter's tooltips for more detailed examples."),

			BP_INSTALL_DEPENDENCIES_NAME = COLLECTION.new TextLiteral(
					 "bp_install_dependencies_name", "Install Dependencies"),
			BP_INSTALL_DEPENDENCIES_DESC = COLLECTION.new TextLiteral(
					 "bp_install_dependencies_desc", "Set this option to 'true' if You want to load all required JAR files automatically."),

			
			MSG_TEST_EXECUTED = COLLECTION.new TextLiteral(
			 "msg_test_executed","Testing the connection"),
			
			MSG_LODING_JARS = COLLECTION.new TextLiteral(
			 "msg_loding_jars","Loading JAR files..."),
			
			MSG_TRYING_TO_LOAD = COLLECTION.new TextLiteral(
			 "msg_trying_to_load","Trying to load '{0}'..."),
			
			MSG_LOAD_SUCCESS = COLLECTION.new TextLiteral(
			 "msg_load_success"	,"Success."),
			
			MSG_FILE_ALREADY_EXSISTS = COLLECTION.new TextLiteral(
			 "msg_file_already_exsists"	,"Already exists."),
			
			MSG_COMPRESSED_FILE_LIMIT = COLLECTION.new TextLiteral(
			 "msg_compressed_file_limit"	,"Ignored content of '{0}' as it exceeds the compressed files capacity limit.");
			


	/**
	 * Looks up a literal by its key string, such as "msg_load_success".
	 */
	public static final TextLiteral get(String key)
	{
		return COLLECTION.getLiteral(key);
	}
}// ParquetImportLiterals
