/*
 * Declares the Spotfire document import's three options and two messages, built once at class load
 * with their texts from TibcoSpotfireImportLiterals. BP_FILE is typed FILE and the other two are
 * STRING. Each option passes its own literal for name, description and default. Each message id is
 * MBI_TISF_ plus the level letter and a number: E0001 for the ERROR and W0002 for the WARNING.
 */
package MITI.messages.MIRTibcoSpotfire;

import MITI.literals.TibcoSpotfireImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the Spotfire analysis document import. */
public class MBI_TISF {
	private static final String PREFIX = "TibcoSpotfireImport";

	/**
	 * Returns the fixed TibcoSpotfireImport string, the same on each call.
	 */
	public static String prefix() {
		return PREFIX;
	}

	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral("File", BridgeOptionType.FILE,
			TibcoSpotfireImportLiterals.BP_FILE_NAME, TibcoSpotfireImportLiterals.BP_FILE_DESC, TibcoSpotfireImportLiterals.BP_FILE_DEFAULT);
	public static final BridgeOptionLiteral BP_DOCUMENT_NAME = new BridgeOptionLiteral("Document name", BridgeOptionType.STRING,
			TibcoSpotfireImportLiterals.BP_DOCUMENT_NAME_NAME, TibcoSpotfireImportLiterals.BP_DOCUMENT_NAME_DESC,
			TibcoSpotfireImportLiterals.BP_DOCUMENT_NAME_DEFAULT);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			TibcoSpotfireImportLiterals.BP_MISCELLANEOUS_NAME, TibcoSpotfireImportLiterals.BP_MISCELLANEOUS_DESC,
			TibcoSpotfireImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final MessageLiteral ERROR_INIT_JAVASCRIPT = new MessageLiteral("MBI_TISF_E0001",
			TibcoSpotfireImportLiterals.ERROR_INIT_JAVASCRIPT, MessageLevel.ERROR);
	public static final MessageLiteral UNKNOWN_CONNECTION_ADAPTER_TYPE = new MessageLiteral("MBI_TISF_W0002",
			TibcoSpotfireImportLiterals.UNKNOWN_CONNECTION_ADAPTER_TYPE, MessageLevel.WARNING);
}
