package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * This class contains text literals as constants.
 */
public class GoogleBigQueryImportLiterals extends TextLiteralCollection {
    /**
     * The constructor is private, so the only instance is the one held in COLLECTION. The name
     * passed here matches the prefix the usage tags give every key, as in
     * GoogleBigQueryImport.bp_dataset_id_name. Changing it means changing that prefix wherever
     * these keys are referenced in that qualified form.
     */
    private GoogleBigQueryImportLiterals() {
	super("GoogleBigQueryImport");
    }

    /**
     * Static fields initialize in textual order, so this field must stay above every literal
     * below. Each one is created with COLLECTION.new, and if COLLECTION were still null at that
     * point, class initialization would fail with a NullPointerException. Each TextLiteral is an
     * inner instance bound to the collection object that exists when it is created. Any later
     * reassignment of this field would leave the existing constants bound to the old instance,
     * while get() would read the new one.
     */
    private static TextLiteralCollection COLLECTION = new GoogleBigQueryImportLiterals();

    /**
     * Google BigQuery Import bridge specification description
     * @MParameterUsage <link> GoogleBigQueryImport.bridge_spec_googlebigquery_import_description
     */
    public static final TextLiteral BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
	    "bridge_spec_googlebigquery_import_description",
	    "This ${BridgeLib.import_bridge_name} establishes a connection to Google's BigQuery servers in order to extract the physical metadata.\n"
		    + "\n"
		    + "${BridgeLib.bridge_spec_common_requirements_header}\n"
		    + "The ${BridgeLib.import_bridge_name} uses JAR files to connect to Google servers. These JAR files are typically available at: https://cloud.google.com/bigquery/providers/simba-drivers.\n"
		    + "The ${BridgeLib.import_bridge_name} will automatically download the required driver(s) into _Install/data/download/MIMB folder.\n"
		    + "\n"
		    + "This ${BridgeLib.import_bridge_name} utilizes the native Java API to parse the metadata, by loading the Simba JDBC driver.\n"
		    + "Optionally, this ${BridgeLib.import_bridge_name} also supports data driven metadata discovery / data profiling, and therefore uses the BigQuery JDBC driver downloaded from Google, e.g.\n"
		    + "data/download/MIMB/com.simba.googlebigquery/jdbc42/SimbaJDBCDriverforGoogleBigQuery42_1.3.0.1001\n"
		    + "\n"
		    + "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n"
		    + "\n"
		    + "${BridgeLib.bridge_spec_common_authentication_methods_header}\n"
		    + "n/a\n"
		    + "\n"
		    + "${BridgeLib.bridge_spec_common_permissions_header}\n"
		    + "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n"
		    + "\n"
		    + "In case of the Google BigQuery Database:\n"
		    + "This ${BridgeLib.import_bridge_name} extracts the metadata by reading the Google BigQuery database system tables (e.g. INFORMATION_SCHEMA). Note that the JDBC driver (nor the ${BridgeLib.import_bridge_name}) creates a BigQuery job when it needs to read from these system tables, or any table for that matter. Therefore, this ${BridgeLib.import_bridge_name} requires both BigQuery Metadata Viewer and BigQuery Job User roles on the projects. Please refer to the documentation provided with the link below for more details:\n"
		    + "https://cloud.google.com/bigquery/docs/jobs-overview\n"
		    + "\n"
		    + "This ${BridgeLib.import_bridge_name} uses Oauth 2.0 protocol for accessing Google's BigQuery service. Currently, it supports authentication using the 'service account key'.\n"
		    + "The authentication method supports either JSON or P12 key file. You can specify the file to the ${BridgeLib.import_bridge_name} using the Private Key File parameter. The P12 file is a legacy format that requires you to specify your service account ID in the optional Service Client ID parameter.  \n"
		    + "Please refer to the documentation provided with the link below to create a new service account. This will provide you with the client ID and the key file that is required to run the ${BridgeLib.import_bridge_name}. \n"
		    + "https://developers.google.com/bigquery/docs/authorization#service-accounts-server\n"
		    + "\n"
		    + "${BridgeLib.bridge_spec_common_faq_header}\n"
		    + "n/a\n"
		    + "\n"
		    + "${BridgeLib.bridge_spec_common_limitations_header}\n" + "\n"
		    + "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Driver location
     * @MParameterUsage <link> GoogleBigQueryImport.bp_driver_location_name
     */
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name",
	    "Driver location");

    /**
     * ${JdbcCommonImport.common_driver_location_desc1} Google site.\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.simba.googlebigquery.jdbc42.DataSource'.\n\n${JdbcCommonImport.common_driver_location_desc3}
     * @MParameterUsage <link> GoogleBigQueryImport.bp_driver_location_desc
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral(
	    "bp_driver_location_desc",
	    "${JdbcCommonImport.common_driver_location_desc1} Google site."
		    + "\n"
		    + "\n${JdbcCommonImport.common_driver_location_desc2} 'com.simba.googlebigquery.jdbc42.DataSource'."
		    + "\n" + "\n${JdbcCommonImport.common_driver_location_desc3}");

    /**
     * No description
     * @MParameterUsage <link> GoogleBigQueryImport.bp_driver_location_default
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
	    "bp_driver_location_default", "");

    /**
     * Google client jars directory
     * @MParameterUsage <link> GoogleBigQueryImport.bp_bq_driver_dir_name
     */
    public static final TextLiteral BP_BQ_DRIVER_DIR_NAME = COLLECTION.new TextLiteral("bp_bq_driver_dir_name",
	    "Google client jars directory");

    /**
     * Enter the directory containing the google client JAR files. The ${BridgeLib.import_bridge_name} uses these JAR files to connect to Google servers. These JAR files are typically available at: https://cloud.google.com/bigquery/docs/reference/libraries#client-libraries-install-java.
     * @MParameterUsage <link> GoogleBigQueryImport.bp_bq_driver_dir_desc
     */
    public static final TextLiteral BP_BQ_DRIVER_DIR_DESC = COLLECTION.new TextLiteral("bp_bq_driver_dir_desc",
	    "Enter the directory containing the google client JAR files.\n"
		    + "The ${BridgeLib.import_bridge_name} uses these JAR files to connect to Google servers.\n"
		    + "These JAR files are typically available at: https://cloud.google.com/bigquery/docs/reference/libraries#client-libraries-install-java.");

    /**
     * Service client ID
     * @MParameterUsage <link> GoogleBigQueryImport.bp_bq_service_client_id_name
     */
    public static final TextLiteral BP_BQ_SERVICE_CLIENT_ID_NAME = COLLECTION.new TextLiteral(
	    "bp_bq_service_client_id_name", "Service client ID");

    /**
     * The client ID for the service account created for the ${BridgeLib.import_bridge_name}, e.g.\nxyz@developer.gserviceaccount.com. \nThis account ID information is necessary when using the P12 key file.
     * @MParameterUsage <link> GoogleBigQueryImport.bp_bq_service_client_id_desc
     */
    public static final TextLiteral BP_BQ_SERVICE_CLIENT_ID_DESC = COLLECTION.new TextLiteral(
	    "bp_bq_service_client_id_desc",
	    "The client ID for the service account created for the ${BridgeLib.import_bridge_name}, e.g.\n"
		    + "xyz@developer.gserviceaccount.com. \n"
		    + "This account ID information is necessary when using the P12 key file.");

    /**
     * Private key file
     * @MParameterUsage <link> GoogleBigQueryImport.bp_key_file_name
     */
    public static final TextLiteral BP_KEY_FILE_NAME = COLLECTION.new TextLiteral("bp_key_file_name",
	    "Private key file");

    /**
     * The private key file for the service account created for the ${BridgeLib.import_bridge_name}.\nThis file should be in either JSON or P12 format (with either JSON or P12 file extension).\nP12 is a legacy PKCS #12 format (Public Key Cryptography Standard #12) that requires you to specify your service account ID in the optional Service Client ID parameter.   \nLeave this parameter value empty when using the Application Default Credentials (ADC) authentication strategy.\n  
     * @MParameterUsage <link> GoogleBigQueryImport.bp_key_file_desc
     */
    public static final TextLiteral BP_KEY_FILE_DESC = COLLECTION.new TextLiteral("bp_key_file_desc",
	    "The private key file for the service account created for the ${BridgeLib.import_bridge_name}.\n"
		    + "This file should be in either JSON or P12 format (with either JSON or P12 file extension).\n"
		    + "P12 is a legacy PKCS #12 format (Public Key Cryptography Standard #12) that requires you to specify your service account ID in the optional Service Client ID parameter.   \n"
		    + "Leave this parameter value empty when using the Application Default Credentials (ADC) authentication strategy.\n"
		    + "  ");

    /**
     * No description
     * @MParameterUsage <link> GoogleBigQueryImport.bp_key_file_default
     */
    public static final TextLiteral BP_KEY_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_key_file_default", "");

    /**
     * Projects
     * @MParameterUsage <link> GoogleBigQueryImport.bp_project_id_name
     */
    public static final TextLiteral BP_PROJECT_ID_NAME = COLLECTION.new TextLiteral("bp_project_id_name", "Projects");

    /**
     * The fully qualified projects IDs to import expressed as a comma/semicolon separated list of projects IDs, e.g.\nmydomain.com:myProject1, mydomain.com:myProject2\nNote that only the first project in that list will be used for authentication of all other projects in the list.\nTherefore, some of the projects in the list may not be imported if the credential provided via the first project does not have access to other listed projects.
     * @MParameterUsage <link> GoogleBigQueryImport.bp_project_id_desc
     */
    public static final TextLiteral BP_PROJECT_ID_DESC = COLLECTION.new TextLiteral("bp_project_id_desc",
	    "The fully qualified projects IDs to import expressed as a comma/semicolon separated list of projects IDs, e.g.\n"
		    + "mydomain.com:myProject1, mydomain.com:myProject2\n"
		    + "Note that only the first project in that list will be used for authentication of all other projects in the list.\n"
		    + "Therefore, some of the projects in the list may not be imported if the credential provided via the first project does not have access to other listed projects.");

    /**
     * Locations
     * @MParameterUsage <link> GoogleBigQueryImport.bp_locations_name
     */
    public static final TextLiteral BP_LOCATIONS_NAME = COLLECTION.new TextLiteral("bp_locations_name", "Locations");

    /**
     * List of Region names (see https://cloud.google.com/bigquery/docs/locations ) where the desired datasets are located. For example, asia-northeast1,US,EU.\nA dataset is located in a particular region. When you create a dataset you can specify its regional location or use the default.\nThis parameter allows you to filter datasets based on their location. \nBy default, the parameter value is empty which instructs the bridge to import datasets located in the US Multi-region.\nThis option works only with the MultiModel mode.
     * @MParameterUsage <link> GoogleBigQueryImport.bp_locations_desc
     */
    public static final TextLiteral BP_LOCATIONS_DESC = COLLECTION.new TextLiteral("bp_locations_desc",
	    "List of Region names (see https://cloud.google.com/bigquery/docs/locations ) where the desired datasets are located. For example, asia-northeast1,US,EU.\n"
		    + "A dataset is located in a particular region. When you create a dataset you can specify its regional location or use the default.\n"
		    + "This parameter allows you to filter datasets based on their location. \n"
		    + "By default, the parameter value is empty which instructs the bridge to import datasets located in the US Multi-region.\n"
		    + "This option works only with the MultiModel mode.");

    public static final TextLiteral BP_DATASET_ID_NAME = COLLECTION.new TextLiteral(
	    "bp_dataset_id_name", "Datasets");

    /**
     * The text embeds ${JdbcCommonImport.bp_schema_desc4}, a placeholder whose key comes from
     * another collection, so the pattern rules shown to users come from there. Renaming or
     * removing that key in the other collection changes what this parameter description shows. The
     * text documents a semicolon list and says an empty list imports all datasets. The datasets
     * warning above, WRN_BAD_USER_SCHEMA_NAME_FOR_LOCATION, refers to this parameter as the
     * Datasets Filter.
     */
    public static final TextLiteral BP_DATASET_ID_DESC = COLLECTION.new TextLiteral(
	    "bp_dataset_id_desc",
	    "The subset of datasets to import expressed as a semicolon separated list of datasets' names, e.g.\n"
		    + "dataset1; dataset2\n" + "\n" + "All datasets are imported if that list is empty.\n" + "\n"
		    + "Dataset name patterns using a SQL like expression syntax:\n" + "\n"
		    + "${JdbcCommonImport.bp_schema_desc4}");

    /**
     * Miscellaneous
     * @MParameterUsage <link> GoogleBigQueryImport.bp_miscellaneous_name
     */
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
	    "Miscellaneous");

    /**
     * ${BridgeLib.bp_misc_common_import_options}\n\nGOOGLE BIGQUERY OPTIONS\n-s\nImport system objects that are skipped by default.\n\n-model.split (previously -multiModel)\nSplits a large server model into multi models (e.g. one database per model).\nWarning: This is a system option managed by the application calling this ${BridgeLib.import_bridge_name} and should not be set by users.\n\n-driver.className \nThe full name (including the package name) of the Java class that implements the JDBC driver interface.\n\n-driver.options \"<option declaration>\"\nJDBC driver connection options. All provided options will be added to the JDBC driver connection string.\nexamples: \n\t-driver.options \"Timeout=100\" \n\t-driver.options \"AllowLargeResults=1;Timeout=300;LogLevel=1\"\n\n-driver.url \nThe fully qualified JDBC connection string. It overrides any other bridge connection options.\n
     * @MParameterUsage <link> GoogleBigQueryImport.bp_miscellaneous_desc
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
	    "${BridgeLib.bp_misc_common_import_options}"
		    + "\n"
		    + "\nGOOGLE BIGQUERY OPTIONS"
		    + "\n-s"
		    + "\nImport system objects that are skipped by default."
		    + "\n"
		    + "\n-model.split (previously -multiModel)"
		    + "\nSplits a large server model into multi models (e.g. one database per model)."
		    + "\nWarning: This is a system option managed by the application calling this ${BridgeLib.import_bridge_name} and should not be set by users."
		    + "\n"
		    + "\n-driver.className "
		    + "\nThe full name (including the package name) of the Java class that implements the JDBC driver interface."
		    + "\n"
		    + "\n-driver.options \"<option declaration>\""
		    + "\nJDBC driver connection options. All provided options will be added to the JDBC driver connection string."
		    + "\nexamples: "
		    + "\n\t-driver.options \"Timeout=100\" "
		    + "\n\t-driver.options \"AllowLargeResults=1;Timeout=300;LogLevel=1\""
		    + "\n"
		    + "\n-driver.url "
		    + "\nThe fully qualified JDBC connection string. It overrides any other bridge connection options."
		    + "\n");

    /**
     * No description
     * @MParameterUsage <link> GoogleBigQueryImport.bp_miscellaneous_default
     */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
	    "bp_miscellaneous_default", "");

    /**
     * Loading drivers...
     * @MFeedbackUsage <link> GoogleBigQueryImport.msg_loading_drivers
     */
    public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral("msg_loading_drivers",
	    "Loading drivers...");

    /**
     * The provided Service Client ID and Private key para values fail to authenicate/login with the first project listed in the  Project IDs parameter.
     * @MFeedbackUsage <link> GoogleBigQueryImport.msg_bq_connection_failed
     */
    public static final TextLiteral MSG_BQ_CONNECTION_FAILED = COLLECTION.new TextLiteral(
	    "msg_bq_connection_failed",
	    "The provided Service Client ID and Private key para values fail to authenicate/login with the first project listed in the  Project IDs parameter.");

    /**
     * The database does not have the '{0}' dataset specified in the Datasets Filter parameter in specific location.
     * @MWarningUsage <link> GoogleBigQueryImport.wrn_bad_user_schema_name_for_location
     * @MArgument <list_of_bad_user_schema_names> list of user schema names not found in the database
     */
    public static final TextLiteral WRN_BAD_USER_SCHEMA_NAME_FOR_LOCATION = COLLECTION.new TextLiteral(
	    "wrn_bad_user_schema_name_for_location",
	    "The database does not have the '{0}' dataset specified in the Datasets Filter parameter in specific location.");

    /**
     * Please note, Locations option works only in MultiModel mode
     * @MWarningUsage <link> GoogleBigQueryImport.wrn_location_single_model_not_working
     */
    public static final TextLiteral WRN_LOCATION_SINGLE_MODEL_NOT_WORKING = COLLECTION.new TextLiteral(
	    "wrn_location_single_model_not_working", "Please note, Locations option works only in MultiModel mode");

    /**
     * Looks up a literal by its string key, the first constructor argument, such as
     * "bp_dataset_id_name", not by the Java field name. Calling this static method first completes
     * class initialization, so every constant above has been constructed before getLiteral runs.
     * What comes back for a key not defined here is decided by getLiteral.
     */
    public static final TextLiteral get(String key) {
	return COLLECTION.getLiteral(key);
    }
}
