/*
 * Defines the export bridge's fixed connection options and status messages as static constants,
 * built once when the class loads and never reassigned. Each option pairs a key label and a value
 * type with a display name, a description and a default taken from ApacheAtlasExportLiterals. Each
 * status message pairs an identifier code with its text from the same literals class, at STATUS
 * level. Callers read the constants directly.
 */
package MITI.messages.MIRApacheAtlas;

import MITI.literals.ApacheAtlasExportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBE_ATLAS {
	private final static String PREFIX = "ApacheAtlasExport";

	/**
	 * Returns the PREFIX constant unchanged, so every call yields the same string.
	 */
	public static String prefix() {
		return PREFIX;
	}

//	BRIDGE PARAMETERS
	public final static BridgeOptionLiteral BP_URL = new BridgeOptionLiteral("URL",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheAtlasExportLiterals.BP_URL_NAME,
			ApacheAtlasExportLiterals.BP_URL_DESC, ApacheAtlasExportLiterals.BP_URL_DEFAULT);

	public final static BridgeOptionLiteral BP_LOGIN = new BridgeOptionLiteral("Login",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheAtlasExportLiterals.BP_LOGIN_NAME,
			ApacheAtlasExportLiterals.BP_LOGIN_DESC, ApacheAtlasExportLiterals.BP_LOGIN_DEFAULT);

	/**
	 * Unlike the other options, which are typed STRING, this one is typed PASSWORD, marking its
	 * value as a secret rather than plain text.
	 */
	public final static BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD, ApacheAtlasExportLiterals.BP_PASSWORD_NAME,
			ApacheAtlasExportLiterals.BP_PASSWORD_DESC, ApacheAtlasExportLiterals.BP_PASSWORD_DEFAULT);

	/**
	 * Passes null as the default, so this option, unlike the URL, login and password options, gets
	 * no default value from the literals class.
	 */
	public final static BridgeOptionLiteral BP_KRB5 = new BridgeOptionLiteral("Kerberos configuration file",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheAtlasExportLiterals.BP_KRB5_NAME,
			ApacheAtlasExportLiterals.BP_KRB5_DESC, null);

	/**
	 * Also passes null for its default, matching the Kerberos configuration file option.
	 */
	public final static BridgeOptionLiteral BP_LOGIN_CONF = new BridgeOptionLiteral("Kerberos login.conf file path",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheAtlasExportLiterals.BP_LOGIN_CONF_NAME,
			ApacheAtlasExportLiterals.BP_LOGIN_CONF_DESC, null);

	public final static BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheAtlasExportLiterals.BP_MISCELLANEOUS_NAME,
			ApacheAtlasExportLiterals.BP_MISCELLANEOUS_DESC, ApacheAtlasExportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/* 1 */public final static MessageLiteral ST_EXPORTING = new MessageLiteral("MBE_ATLAS_S001",
			ApacheAtlasExportLiterals.ST_EXPORTING, MessageLiteral.MessageLevel.STATUS);

	/* 2 */public final static MessageLiteral ST_TYPES_CREATING = new MessageLiteral("MBE_ATLAS_S002",
			ApacheAtlasExportLiterals.ST_TYPES_CREATING, MessageLiteral.MessageLevel.STATUS);

	/* 3 */public final static MessageLiteral ST_ENTITIES_CREATING = new MessageLiteral("MBE_ATLAS_S003",
			ApacheAtlasExportLiterals.ST_ENTITIES_CREATING, MessageLiteral.MessageLevel.STATUS);

	/* 5 */public final static MessageLiteral ST_EXPORTED = new MessageLiteral("MBE_ATLAS_S005",
			ApacheAtlasExportLiterals.ST_EXPORTED, MessageLiteral.MessageLevel.STATUS);

	/* 6 */public final static MessageLiteral ST_PROCESSED_ENTITIES = new MessageLiteral("MBE_ATLAS_S006",
			ApacheAtlasExportLiterals.ST_PROCESSED_ENTITIES, MessageLiteral.MessageLevel.STATUS);
}
