/*
 * Holds the user-facing text for an Informatica Cloud import bridge: parameter labels, help texts
 * and defaults, progress messages, warnings and errors. A single private instance, COLLECTION, is
 * built under the collection name "InformaticaCloud". Every public constant is a TextLiteral
 * created through that instance, pairing a lookup key with its default text. Callers can read a
 * constant directly or call get with the key string. Java runs static initializers in source
 * order, so COLLECTION is created before any constant that needs it.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class InformaticaCloudLiterals extends TextLiteralCollection{
    /**
     * Private, so the instance held in COLLECTION is the only one this class creates; the name
     * passed to the superclass identifies this collection.
     */
    private InformaticaCloudLiterals (){super("InformaticaCloud");}
    /**
     * Must stay above every constant. Static fields initialize top to bottom, and COLLECTION.new
     * on a still-null COLLECTION would throw NullPointerException while the class loads.
     */
    private static TextLiteralCollection COLLECTION = new InformaticaCloudLiterals();
    
    /**
     * The ${BridgeLib....} tokens are stored exactly as written and nothing in this class expands
     * them, so each token name must be kept intact when editing the text.
     */
    public static final TextLiteral BRIDGE_SPEC_INFORMATICACLOUD_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral ("bridge_spec_informaticacloud_import_description",
            "This ${BridgeLib.import_bridge_name} imports Informatica metadata objects from Informatica Cloud server.\n" +
                    "${BridgeLib.bridge_spec_common_requirements_header}\n" +
                    "n/a\n" +
                    " \n" +
                    "${BridgeLib.bridge_spec_common_faq_header}\n" +
                    "n/a\n\n" +
                    "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +        
                    "${BridgeLib.bridge_spec_common_support_header}");
    /**
     * Parameters follow a pattern of a _NAME label, a _DESC help text and a _DEFAULT value, each
     * under its own key. The key strings, not the Java field names, are what get looks up, so
     * renaming a field leaves lookups by key unchanged but editing a key breaks them.
     */
    public static final TextLiteral BP_IC_URL_NAME = COLLECTION.new TextLiteral ("bp_ic_url_name", "URL");
    public static final TextLiteral BP_IC_URL_DESC = COLLECTION.new TextLiteral ("bp_ic_url_desc",
            "  Informatica Cloud well-formed URL correspond format: \n" +
                    " https://dm-<POD region>.informaticacloud.com  \n \n " +
                    "POD(Point of Deployment) region is based on the location of your Informatica Intelligent Cloud Services data center. Use one of the following POD regions:\n" +
                    " For North America, use us: https://dm-us.informaticacloud.com\n" +
                    " For Europe, use em: https://dm-em.informaticacloud.com\n" +
                    " For Asia, use ap: https://dm-ap.informaticacloud.com");
    /**
     * The default equals the North America example given in BP_IC_URL_DESC; keep the two in step
     * if either changes.
     */
    public static final TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral ("bp_url_default", "https://dm-us.informaticacloud.com");
    public static final TextLiteral BP_IC_USERNAME_NAME = COLLECTION.new TextLiteral ("bp_ic_username_name","Username");
    public static final TextLiteral BP_IC_USERNAME_DESC = COLLECTION.new TextLiteral ("bp_ic_username_desc",
            "  The User value can be a user name, a client id, or others (it can even be empty) depending on the authorization method. " +
                    "Refer to the AUTHORIZATION section of this bridge's main documentation.");
    /**
     * Empty default text, which agrees with the user and secret descriptions saying either value
     * may be empty under some authorization methods.
     */
    public static final TextLiteral BP_USERNAME_DEFAULT = COLLECTION.new TextLiteral ("bp_username_default", "");
    public static final TextLiteral BP_IC_PASSWORD_NAME = COLLECTION.new TextLiteral ("bp_ic_password_name", "Password");
    public static final TextLiteral BP_IC_PASSWORD_DESC = COLLECTION.new TextLiteral ("bp_ic_password_desc",
            "  The Secret value can be a password, a secret id, or others (it can even be empty) depending on the authorization method. " +
                    "Refer to the AUTHORIZATION section of this bridge's main documentation.");
    public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral ("bp_password_default", "");
    public static final TextLiteral BP_IC_PROJECTS_NAME = COLLECTION.new TextLiteral ("bp_ic_projects_name","Projects");
    public static final TextLiteral BP_IC_PROJECTS_DESC = COLLECTION.new TextLiteral ("bp_ic_projects_desc", "Enter the name of the 'filter' projects in the Informatica Cloud Data Integration. Use if you need to limit the scope of Data Integration structure browsing.");
    /**
     * Projects, Filter, Region, parameter directory and Miscellaneous all default to empty text,
     * unlike Subset, whose default is an asterisk.
     */
    public static final TextLiteral BP_PROJECTS_DEFAULT = COLLECTION.new TextLiteral ("bp_projects_default","");
    public static final TextLiteral BP_IC_FILTER_NAME = COLLECTION.new TextLiteral ("bp_ic_filter_name", "Filter");
    public static final TextLiteral BP_IC_FILTER_DESC = COLLECTION.new TextLiteral ("bp_ic_filter_desc","Importing only objects that contain a given value in the name.");
    public static final TextLiteral BP_FILTER_DEFAULT = COLLECTION.new TextLiteral ("bp_filter_default","");
    public static final TextLiteral BP_IC_OBJECT_TYPES_NAME = COLLECTION.new TextLiteral ("bp_ic_object_types_name", "Object Types");
    /**
     * The quoted choices listed here repeat the texts of the four _ENUM_ literals below. Changing
     * one without the other makes the help text and the offered choices disagree.
     */
    public static final TextLiteral BP_IC_OBJECT_TYPES_DESC = COLLECTION.new TextLiteral ("bp_ic_object_types_desc",
            "  Select the metadata object type(s) to import.\n" +
                    " 'Mapping Task'\n" +
                    " Mapping Task only\n" +
                    " \n" +
                    " 'PowerCenter Task'\n" +
                    " PowerCenter Task only\n" +
                    " \n" +
                    " 'Synchronization Task'\n" +
                    " Synchronization Task only\n" +
                    " \n" +
                    " 'All supported objects'\n" +
                    " All supported objects contained within a folder or project which are imported by this bridge.");
    public static final TextLiteral BP_REGION_DEFAULT = COLLECTION.new TextLiteral ("bp_region_default", "");
    /**
     * Choice texts for Object Types. The first three names also appear as the allowed object_type
     * values in BP_IC_SUBSET_DESC, so all three places must match.
     */
    public static final TextLiteral BP_IC_OBJECT_TYPES_ENUM_MAPPING_TASK = COLLECTION.new TextLiteral ("bp_ic_object_types_enum_mapping_task", "Mapping Task");
    public static final TextLiteral BP_IC_OBJECT_TYPES_ENUM_POWERCENTER_TASK = COLLECTION.new TextLiteral ("bp_ic_object_types_enum_powercenter_task", "PowerCenter Task");
    public static final TextLiteral BP_IC_OBJECT_TYPES_ENUM_SYNCHRONIZATION_TASK = COLLECTION.new TextLiteral ("bp_ic_object_types_enum_synchronization_task", "Synchronization Task");
    public static final TextLiteral BP_IC_OBJECT_TYPES_ENUM_ALL_SUPPORTED_OBJECTS = COLLECTION.new TextLiteral ("bp_ic_object_types_enum_all_supported_objects", "All supported objects");
    public static final TextLiteral BP_IC_SUBSET_NAME = COLLECTION.new TextLiteral ("bp_ic_subset_name", "Subset");
    public static final TextLiteral BP_IC_SUBSET_DESC = COLLECTION.new TextLiteral ("bp_ic_subset_desc",
            " Enter a semicolon separated list of Informatica Cloud Data Integration object paths. A path is defined as " +
                    "project_name/folder_name/object_type/object_name where:\n\n" +
                    " - project_name is the Informatica Cloud Data Integration project name. The project_name may be quoted or double quoted " +
                    "if it includes embedded spaces. \n" +
                    " - folder_name is the Informatica Cloud Data Integration folder name. The folder_name may be quoted or double quoted " +
                    "if it includes embedded spaces.\n" +
                    " - object_type is one of the supported Informatica Cloud Data Integration types: 'Mapping Task', 'PowerCenter Task' or 'Synchronization Task'.\n" +
                    " - object_name is the Informatica Cloud Data Integration object name. Use an asterisk (*) if you need all objects of specified type.");
    /**
     * The asterisk default follows BP_IC_SUBSET_DESC, where * as object_name stands for all
     * objects of the given type.
     */
    public static final TextLiteral BP_SUBSET_DEFAULT = COLLECTION.new TextLiteral ("bp_subset_default", "*");
    public static final TextLiteral BP_VARIABLE_VALUES_DIR_NAME = COLLECTION.new TextLiteral ("bp_variable_values_dir_name", "Parameter files directory");
    /**
     * The layout shown splits the directory into Local, with one subdirectory per agent name, and
     * Cloud, with one per connection name.
     */
    public static final TextLiteral BP_VARIABLE_VALUES_DIR_DESC = COLLECTION.new TextLiteral ("bp_variable_values_dir_desc",
            "  Directory containing Informatica Cloud Data Integration (CDI) parameters file. For detailed information about parameter files, " +
                    "see the product documentation.\n "+
                    "CDI tasks can use parameter files available on agent's local machine or in a cloud-hosted directory. CDI does not expose parameter files " +
                    "through API, and you should copy them to the directory accessible by the bridge. You can use many agents and cloud connections to store " +
                    "parameter files and should organize them under the directory as follows."+
                    "\n"+
                    "\n $Parameter files directory "+
                    "\n     Local"+
                    "\n         Agent Name 1"+
                    "\n         Agent Name 2"+
                    "\n     Cloud"+
                    "\n         Connection Name 1"+
                    "\n         Connection Name 2");
    public static final TextLiteral BP_VARIABLE_VALUES_DIR_DEFAULT = COLLECTION.new TextLiteral ("bp_variable_values_dir_default", "");
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral ("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Begins with a shared BridgeLib options token, then lists the PowerCenter options, each with
     * its earlier short form in parentheses.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral ("bp_miscellaneous_desc",
            "${BridgeLib.bp_misc_common_etl_import_options}\n\n" +
                    "INFORMATICA POWERCENTER OPTIONS\n" +
                    "-pc.parameters.enable.extensions (previously -e)\n" +
                    "Allow any parameter file extensions. By default .TXT and .PRM file extensions for 'Parameter files directory' are supported.\n\n" +
                    "-pc.xml.ignore.illegalcharacters (previously -i)\n" +
                    "Remove illegal XML characters.\n\n" +
                    "-pc.transformations.disable.cartesianproduct (previously -cpd)\n" +
                    "Disable Cartesian product lineage for SAP BAPI Transformation.");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral ("bp_miscellaneous_default", "");

    /**
     * Messages use numbered placeholders. Here {0} is the service and {1} the username, so callers
     * pass the arguments in that order.
     */
    public static final TextLiteral MSG_LOGIN = COLLECTION.new TextLiteral ("msg_login", "Logging into service '{0}' with username '{1}'.");
    public static final TextLiteral MSG_LOAD_CONTAINERS = COLLECTION.new TextLiteral ("msg_load_containers", "Loading projects and folders.");
    /**
     * {0} is the subset whose task documents are being loaded.
     */
    public static final TextLiteral MSG_LOAD_SUBSET_DOCUMENTS = COLLECTION.new TextLiteral ("msg_load_subset_documents", "Loading subset's '{0}' task documents.");
    public static final TextLiteral MSG_LOAD_TASK = COLLECTION.new TextLiteral ("msg_load_task", "Loading task '{0}'.");
    public static final TextLiteral MSG_LOAD_PARAMETERS_FILE_LOCATION = COLLECTION.new TextLiteral ("msg_load_parameters_file_location", "Searching task's parameters file location.");
    /**
     * get must be called with this exact key string; any edit to the key breaks lookups by key.
     */
    public static final TextLiteral MSG_PROCESS_CONNECTION_REFERENCIES = COLLECTION.new TextLiteral ("msg_process_connection_referencies", "Processing PowerCenter task's connection references.");
    public static final TextLiteral MSG_PROCESS_PROPERTIES = COLLECTION.new TextLiteral ("msg_process_properties", "Processing task's properties.");
    public static final TextLiteral MSG_LOAD_TASKS_DEPENDENCIES = COLLECTION.new TextLiteral ("msg_load_tasks_dependencies", "Loading task's mapping and connection dependencies.");
    public static final TextLiteral MSG_LOAD_XML = COLLECTION.new TextLiteral ("msg_load_xml", "Loading task's '{0}' XML file.");
    /**
     * {0} names the task whose XML was found in cache rather than loaded, the counterpart of
     * MSG_LOAD_XML.
     */
    public static final TextLiteral MSG_FIND_CACHED_TASK_XML = COLLECTION.new TextLiteral ("msg_find_cached_task_xml", "Found task's '{0}' XML file in cache.");

    /**
     * The first three warnings each state that the named project or subset is skipped; the later
     * ones only report the condition.
     */
    public static final TextLiteral WARNING_PROJECT_NOT_EXIST = COLLECTION.new TextLiteral ("warning_project_not_exist", "Project '{0}' does not exist on the service or is inaccessible. Skipping this project.");
    public static final TextLiteral WARNING_SUBSET_NOT_EXIST = COLLECTION.new TextLiteral ("warning_subset_not_exist", "Subset '{0}' does not exist on the service or is inaccessible. Skipping this subset.");
    public static final TextLiteral WARNING_SUBSET_FORMAT = COLLECTION.new TextLiteral ("warning_subset_format", "Incorrect subset's '{0}' format. Skipping this subset.");
    public static final TextLiteral WARNING_NOT_IN_FILTER = COLLECTION.new TextLiteral ("warning_not_in_filter", "Subset '{0}' does not match the specified {1} filter '{2}'.");
    public static final TextLiteral WARNING_EMPTY_SUBSET = COLLECTION.new TextLiteral ("warning_empty_subset", "Subset '{0}' does not contain any tasks.");
    /**
     * {0} is the task whose parameters file reference could not be loaded.
     */
    public static final TextLiteral WARNING_LOAD_PARAM_INFO = COLLECTION.new TextLiteral ("warning_load_param_info", "Loading task's '{0}' parameters file reference failed.");

    /**
     * Unlike ERROR_LOAD, this names a task and states both consequences: the missing parameters
     * file reference and the unresolved properties.
     */
    public static final TextLiteral ERROR_LOAD_TASK = COLLECTION.new TextLiteral ("error_load_task", "Loading task '{0}' failed. Parameters file reference was missed, properties were not resolved.");
    /**
     * Generic load failure: {0} is the kind of object and {1} its name, so the arguments task and
     * T1 give "Loading task 'T1' failed."
     */
    public static final TextLiteral ERROR_LOAD = COLLECTION.new TextLiteral ("error_load", "Loading {0} '{1}' failed.");
    /**
     * {0} carries the server response text, and the message states that the task is skipped.
     */
    public static final TextLiteral ERROR_LOAD_XML = COLLECTION.new TextLiteral ("error_load_xml", "Loading task's XML file failed. Server response: '{0}'. Skipping task.");
    /**
     * Takes a single argument, {0}, naming what failed to load or write.
     */
    public static final TextLiteral ERROR_LOAD_WRITE = COLLECTION.new TextLiteral ("error_load_write", "Error load or write {0}.");

    /**
     * The whole message is its one argument, so any text can be reported under this single key.
     */
    public static final TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral ("debug_msg", "{0}");


    /**
     * Looks up a literal of this collection by its key string, such as bp_ic_url_name, rather than
     * by field name. The result for a key that was never registered is decided by getLiteral, not
     * by this class.
     */
    public static final TextLiteral get(String name) {return COLLECTION.getLiteral(name);}
}
