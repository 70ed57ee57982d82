/*
 * Declares the five options of this export: URL, directory, application and client secret as text
 * or password settings, plus a miscellaneous option.
 */
package MITI.messages.MIRMicrosoftAzureDataCatalog;

import MITI.literals.MicrosoftAzureDataCatalogExportLiterals;
import MITI.util.text.BridgeOptionLiteral;

/** The parameters of the Microsoft Azure Data Catalog export; their texts are in MicrosoftAzureDataCatalogExportLiterals. */
public class MBE_MADC {
	private final static String PREFIX = "MicrosoftAzureDataCatalogExport";

	/**
	 * Returns the private PREFIX, MicrosoftAzureDataCatalogExport.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Every option here passes a default literal, and the ids are short words (URL, Directory,
	 * Application, ClientSecret), not the field names.
	 */
	public final static BridgeOptionLiteral BP_URL = new BridgeOptionLiteral("URL",
			BridgeOptionLiteral.BridgeOptionType.STRING, MicrosoftAzureDataCatalogExportLiterals.BP_URL_NAME,
			MicrosoftAzureDataCatalogExportLiterals.BP_URL_DESC, MicrosoftAzureDataCatalogExportLiterals.BP_URL_DEFAULT);

	/**
	 * Directory and Application are the ids of BP_DIRECTORY_ID and BP_APPLICATION_ID; the _ID
	 * suffix appears only in the field and literal names.
	 */
	public final static BridgeOptionLiteral BP_DIRECTORY_ID = new BridgeOptionLiteral("Directory",
			BridgeOptionLiteral.BridgeOptionType.STRING, MicrosoftAzureDataCatalogExportLiterals.BP_DIRECTORY_ID_NAME,
			MicrosoftAzureDataCatalogExportLiterals.BP_DIRECTORY_ID_DESC, MicrosoftAzureDataCatalogExportLiterals.BP_DIRECTORY_ID_DEFAULT);

	public final static BridgeOptionLiteral BP_APPLICATION_ID = new BridgeOptionLiteral("Application",
			BridgeOptionLiteral.BridgeOptionType.STRING, MicrosoftAzureDataCatalogExportLiterals.BP_APPLICATION_ID_NAME,
			MicrosoftAzureDataCatalogExportLiterals.BP_APPLICATION_ID_DESC, MicrosoftAzureDataCatalogExportLiterals.BP_APPLICATION_ID_DEFAULT);

	/**
	 * The only PASSWORD option here; the other four are STRING.
	 */
	public final static BridgeOptionLiteral BP_CLIENT_SECRET = new BridgeOptionLiteral("ClientSecret",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD, MicrosoftAzureDataCatalogExportLiterals.BP_CLIENT_SECRET_NAME,
			MicrosoftAzureDataCatalogExportLiterals.BP_CLIENT_SECRET_DESC, MicrosoftAzureDataCatalogExportLiterals.BP_CLIENT_SECRET_DEFAULT);

	/** Same id as the Atlas export's, since the export class that reads it is the Atlas one. */
	public final static BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING, MicrosoftAzureDataCatalogExportLiterals.BP_MISCELLANEOUS_NAME,
			MicrosoftAzureDataCatalogExportLiterals.BP_MISCELLANEOUS_DESC, MicrosoftAzureDataCatalogExportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
