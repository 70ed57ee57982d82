package MITI.messages.MIROpenApi;

import MITI.literals.OpenApiImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/** Log messages/parameters for the OpenAPI import bridge */
public class MBI_API {
	/** Parameter Prefix */
	private static final String PREFIX = "OpenApiImport";

	/** Get the parameter prefix */
	public static String prefix() {return PREFIX;}

	/** File for the bridge to import */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral(
		"File", BridgeOptionLiteral.BridgeOptionType.FILE,
		OpenApiImportLiterals.BP_FILE_NAME,
		OpenApiImportLiterals.BP_FILE_DESC,
		OpenApiImportLiterals.BP_FILE_DEFAULT);

	/** Miscellaneous options */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
		"Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
		OpenApiImportLiterals.BP_MISCELLANEOUS_NAME,
		OpenApiImportLiterals.BP_MISCELLANEOUS_DESC,
		OpenApiImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/** Import Messages */
	public static final MessageLiteral NOT_AN_OPENAPI_FILE = new MessageLiteral(
		"MBI_API_F0001", OpenApiImportLiterals.NOT_AN_OPENAPI_FILE, MessageLiteral.MessageLevel.FATAL);
}
