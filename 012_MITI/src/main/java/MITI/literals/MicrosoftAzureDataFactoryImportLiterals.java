/*
 * Holds the English texts for an Azure Data Factory import: its long description, a name,
 * description and default for each user parameter, and the status, warning and error messages it
 * reports. Every constant is created as an inner TextLiteral of the single COLLECTION instance,
 * pairing a lowercase id with its default text. Callers reach a literal either through its
 * constant or by id through get. Numbered placeholders such as {0} mark arguments supplied when a
 * message is used, and ${...} tokens refer to entries kept elsewhere.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

// TextLiteralCollection to manage context literal texts
public class MicrosoftAzureDataFactoryImportLiterals extends TextLiteralCollection
{
	/**
	 * Must stay above every literal field, because static initializers run in textual order;
	 * declared later, it would still be null when the fields evaluate COLLECTION.new, and class
	 * loading would fail with a NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new MicrosoftAzureDataFactoryImportLiterals();

    /**
     * Built by concatenation around ${BridgeLib...} header tokens, with "n/a" filling the
     * requirements and FAQ sections, and the text ending with the support header followed by a
     * space and an empty quoted string.
     */
    public static final TextLiteral BRIDGE_SPEC_MICROSOFTAZUREDATAFACTORY_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftazuredatafactory_import_description", "Reads Azure Data Factory using REST API." + "\n\n${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"n/a" + "\n" +
			" " + "\n" +
			"${BridgeLib.bridge_spec_common_faq_header}" + "\n" +
			"n/a" + "\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_limitations_header}" + "\n\n" +
			
			"${BridgeLib.bridge_spec_common_support_header}" + 
			
			" \"\"");

	
		
	/**
	 * Each parameter is described by a NAME, DESC and DEFAULT triple sharing one id prefix, and
	 * every default in this class is an empty string.
	 */
	public static final TextLiteral BP_CLIENT_ID_NAME = COLLECTION.new TextLiteral("bp_client_id_name", "Application (client) ID");
	public static final TextLiteral BP_CLIENT_ID_DESC = COLLECTION.new TextLiteral("bp_client_id_desc", "Application (client) ID as registered in Azure Active Directory - App registrations.");
	public static final TextLiteral BP_CLIENT_ID_DEFAULT = COLLECTION.new TextLiteral("bp_client_id_default", "");
	public static final TextLiteral BP_CLIENT_SECRET_NAME = COLLECTION.new TextLiteral("bp_client_secret_name", "Client secret");
	/**
	 * Unlike its sibling descriptions, this text carries literal double quotes around it, so the
	 * quotes form part of the stored value.
	 */
	public static final TextLiteral BP_CLIENT_SECRET_DESC = COLLECTION.new TextLiteral("bp_client_secret_desc", " \"A secret string that the application uses to prove its identity when requesting a token. Also can be referred to as application password.\"");
	public static final TextLiteral BP_CLIENT_SECRET_DEFAULT = COLLECTION.new TextLiteral("bp_client_secret_default", "");
	public static final TextLiteral BP_TENANT_ID_NAME = COLLECTION.new TextLiteral("bp_tenant_id_name", "Directory (tenant) ID");
	public static final TextLiteral BP_TENANT_ID_DESC = COLLECTION.new TextLiteral("bp_tenant_id_desc", "Directory ID");
	public static final TextLiteral BP_TENANT_ID_DEFAULT = COLLECTION.new TextLiteral("bp_tenant_id_default", "");
	public static final TextLiteral BP_SUBSCRIPTION_ID_NAME = COLLECTION.new TextLiteral("bp_subscription_id_name", "Subscription ID");
	public static final TextLiteral BP_SUBSCRIPTION_ID_DESC = COLLECTION.new TextLiteral("bp_subscription_id_desc", "Subscription ID");
	public static final TextLiteral BP_SUBSCRIPTION_ID_DEFAULT = COLLECTION.new TextLiteral("bp_subscription_id_default", "");
	public static final TextLiteral BP_RESOURCE_GROUPS_FILTER_NAME = COLLECTION.new TextLiteral("bp_resource_groups_filter_name", "Resource Groups");
	/**
	 * The example shows resource groups separated by semicolons, and the text says an empty value
	 * means all available factories are imported.
	 */
	public static final TextLiteral BP_RESOURCE_GROUPS_FILTER_DESC = COLLECTION.new TextLiteral("bp_resource_groups_filter_desc", "List of resource group to browse in order to select 'Items to import' \nWhen empty, ${BridgeLib.import_bridge_name} will import all available factories, e.g.\nresource1;resource2");
	public static final TextLiteral BP_RESOURCE_GROUPS_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_resource_groups_filter_default", "");
	public static final TextLiteral BP_IMPORT_ITEMS_NAME = COLLECTION.new TextLiteral("bp_import_items_name", "Items to import");
	/**
	 * Describes how this parameter and Resource Groups interact: an empty list of items defers to
	 * the Resource Groups setting for choosing which factories to import.
	 */
	public static final TextLiteral BP_IMPORT_ITEMS_DESC = COLLECTION.new TextLiteral("bp_import_items_desc", "Items to import. It could be any mix of Data Factory, Trigger, Pipeline or DataFlow\nWhen empty, ${BridgeLib.import_bridge_name} will use 'Resource Groups' parameter to import all their data factories");
	public static final TextLiteral BP_IMPORT_ITEMS_DEFAULT = COLLECTION.new TextLiteral("bp_import_items_default", "");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The doubled backslashes are Java escapes, so the example path is stored with single
	 * backslashes, as C:\test\restoreDir.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_etl_import_options}\n\n" +
			"OTHER OPTIONS\n" +
			"-restore <backup directory path>\n" +
			"Specify the backup directory to be restored, e.g.\n" +
			"-restore  C:\\test\\restoreDir");
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	/**
	 * The whole text is the single argument {0}, so a debug line passes through unchanged.
	 */
	public static final TextLiteral MSG_DBG = COLLECTION.new TextLiteral("msg_dbg", "{0}");	
	public static final TextLiteral ERROR_COULD_NOT_LOGIN = COLLECTION.new TextLiteral("error_could_not_login", "Could not login. Code {0}. Reason '{1}'");
	public static final TextLiteral WARNING_FAILED_TO_DUMP = COLLECTION.new TextLiteral("warning_failed_to_dump", "Failed to dump into '{0}'. Error {1}");	
	/**
	 * Takes four arguments in the order of the placeholders; going by the words around them, {0}
	 * and {1} describe the request and {2} and {3} give the code and reason.
	 */
	public static final TextLiteral ERROR_SERVICE_REQUEST_FAILED = COLLECTION.new TextLiteral("error_service_request_failed", "Service request failed '{0} {1} '. Code {2}. Reason {3}.");
	public static final TextLiteral ERROR_READING_RESPONSE_VALUE = COLLECTION.new TextLiteral("error_reading_response_value", "Service request failed '{0} {1}'.\nException: '{2}'.");
	public static final TextLiteral WARNING_INVALID_ITEM_ID = COLLECTION.new TextLiteral("warning_invalid_item_id", "Item ID '{0}' is invalid. Skipped.");	
	public static final TextLiteral FATAL_BRIDGE_ERROR = COLLECTION.new TextLiteral("fatal_bridge_error", "Fatal bridge error '{0}'");
	public static final TextLiteral STATUS_IMPORTING_PIPELINE = COLLECTION.new TextLiteral("status_importing_pipeline", "Importing pipeline '{0}'");
	public static final TextLiteral STATUS_IMPORTING_PIPELINE_ACTIVITY = COLLECTION.new TextLiteral("status_importing_pipeline_activity", "Importing activity '{0}' ({1})");
	public static final TextLiteral STATUS_IMPORTING_DATAFLOW = COLLECTION.new TextLiteral("status_importing_dataflow", "Importing data flow '{0}'");
	public static final TextLiteral WARNING_SCRIPT_FUNCTION = COLLECTION.new TextLiteral("warning_script_function", "Can not parse script function '{0}'");
	/**
	 * Takes three arguments, which by the wording are the kind of entity, its name and further
	 * detail, in that order.
	 */
	public static final TextLiteral ERROR_ENTITY_IMPORT = COLLECTION.new TextLiteral("error_entity_import", "Failed to import {0} '{1}'. {2}");	
	public static final TextLiteral ERROR_PIPELINE_ACTIVITY_IMPORT = COLLECTION.new TextLiteral("error_pipeline_activity_import", "Failed to import activity '{0}'. {1}");
	public static final TextLiteral ERROR_ARM_TEMPLATE_IMPORT = COLLECTION.new TextLiteral("error_arm_template_import", "Failed to read ARM template '{0}'.");	
	public static final TextLiteral WARNING_TRANSFORMATION_TYPE_NOT_SUPPORTED = COLLECTION.new TextLiteral("warning_transformation_type_not_supported", "Transformation type '{0}' is not supported. Lineage might be incorrect.");
	public static final TextLiteral STATUS_IMPORTING_TRIGGER = COLLECTION.new TextLiteral("status_importing_trigger", "Importing trigger '{0}'");
	public static final TextLiteral WARNING_COULD_NOT_LOAD_ENTITY = COLLECTION.new TextLiteral("warning_could_not_load_entity", "Could not load entity '{0}'");
	/**
	 * Its wording covers an entity already present in one factory, while the next literal covers a
	 * factory that already exists.
	 */
	public static final TextLiteral WARNING_DUPLICATE_ENTITY = COLLECTION.new TextLiteral("warning_duplicate_entity", "Data Factory already has the entity '{0}'");
	public static final TextLiteral WARNING_DUPLICATE_FACTORY = COLLECTION.new TextLiteral("warning_duplicate_factory", "Data Factory '{0}' already exists");
	
	/**
	 * Private, so COLLECTION is the only instance; the string passed up is this collection's name.
	 */
	private MicrosoftAzureDataFactoryImportLiterals()
	{
		super("MicrosoftAzureDataFactoryImport");
	}

	/**
	 * Delegates to the shared instance, so a lookup by id is answered from the literals defined in
	 * this class.
	 */
	public static final TextLiteral get(String id)
	{
	   return COLLECTION.getLiteral(id);
	}
}
