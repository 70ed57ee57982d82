package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * A helper class to hold all text literals used for internationalization and
 * bridge documentation strings.
 */
public class AmazonGlueImportLiterals extends TextLiteralCollection
{
    /**
     * Private so that COLLECTION is the only instance and holds every literal declared below.
     */
    private AmazonGlueImportLiterals()
    {
        // This collection name is the same string as MBI_AWSGLUE.PREFIX, "AmazonGlueImport".
        super("AmazonGlueImport");
    }
    /**
     * Keep this above the literal fields. Static fields initialize in text order, and
     * COLLECTION.new on a still-null COLLECTION throws NullPointerException, which fails class
     * initialization.
     */
    private static TextLiteralCollection COLLECTION = new AmazonGlueImportLiterals();
    /** Looks up a literal of this collection by its key. */
    public static final TextLiteral get(final String str)
    {
    	// The key is the first TextLiteral constructor argument, e.g. "bp_region_name", not the
    	// Java field name.
    	return COLLECTION.getLiteral(str);
    }
    
    // general
    /** Amazon Glue Bridge Description text i18n.*/
    public static final TextLiteral BRIDGE_SPEC_AMAZONGLUE_IMPORT_DESCRIPTION = 
			COLLECTION.new TextLiteral("bridge_spec_amazonglue_import_description", "Imports metadata from Amazon AWS Glue.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nEstablishes a connection with a chosen bucket in order to extract the physical metadata.\n\n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}\n\nIt is critical that the parameters are filled correctly in order to satisfy the local connection requirements on the client workstation that runs the ${BridgeLib.import_bridge_name}. ");
	
    // Bridge Parameters
    /** Bridge parameter name text i18n. */
    public static final TextLiteral BP_REGION_NAME = 
			COLLECTION.new TextLiteral("bp_region_name", "Region");
    /** Bridge parameter description text i18n. */
    public static final TextLiteral BP_REGION_DESC = 
			COLLECTION.new TextLiteral("bp_region_desc", "Specify region to browse buckets.");
    /** Bridge parameter default value text i18n. */
    public static final TextLiteral BP_REGION_DEFAULT = 
			COLLECTION.new TextLiteral("bp_region_default", "us-west-2");
    
    /** Bridge parameter name text i18n. */
    public static final TextLiteral BP_JOBS_LIST_NAME = 
			COLLECTION.new TextLiteral("bp_jobs_list_name", "Jobs");
    /** Bridge parameter description text i18n. */
    public static final TextLiteral BP_JOBS_LIST_DESC = 
			COLLECTION.new TextLiteral("bp_jobs_list_desc", "Select jobs to import. \n'*'\nImport all jobs.");
    /** Bridge parameter default value text i18n. */
    public static final TextLiteral BP_JOBS_LIST_DEFAULT = 
			COLLECTION.new TextLiteral("bp_jobs_list_default", "*");
    
    /** Bridge parameter name text i18n. */
    public static final TextLiteral BP_ACCESS_KEY_NAME = 
			COLLECTION.new TextLiteral("bp_access_key_name", "Access key");
    /** Bridge parameter description text i18n. */
    public static final TextLiteral BP_ACCESS_KEY_DESC = 
			COLLECTION.new TextLiteral("bp_access_key_desc", "Your access key ID to sign programmatic "
			        						+ "requests to AWS services.");
    /** Bridge parameter default value text i18n. */
    public static final TextLiteral BP_ACCESS_KEY_DEFAULT = 
			COLLECTION.new TextLiteral("bp_access_key_default", "");
    
    /** Bridge parameter name text i18n. */
    public static final TextLiteral BP_SECRET_KEY_NAME = 
			COLLECTION.new TextLiteral("bp_secret_key_name", "Secret key");
    /** Bridge parameter description text i18n. */
    public static final TextLiteral BP_SECRET_KEY_DESC = 
			COLLECTION.new TextLiteral("bp_secret_key_desc", "Your secret key to sign programmatic "
			        						+ "requests to AWS services.");
    /** Bridge parameter default value text i18n. */
    public static final TextLiteral BP_SECRET_KEY_DEFAULT = 
			COLLECTION.new TextLiteral("bp_secret_key_default", "");
	
    /** Bridge parameter name text i18n. */
    public static final TextLiteral BP_MISCELLANEOUS_NAME = 
			COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/** Bridge parameter description text i18n. */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = 
			COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_etl_import_options}\n\n"
			        + "${ModelBridge.etl_post_processor_option_pppd}\n\n"
			        + "AMAZON GLUE OPTIONS\n"
			        + "-s\n"
			        + "Import system objects that are skipped by default.\n\n"
			        + "-useGraph\n"
			        + "Import using graph annotations instead of script.");
	/** Bridge parameter default value text i18n. */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = 
			COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	
    // messages
    public static final TextLiteral ERROR_BROWSE_FAILED = 
			COLLECTION.new TextLiteral("error_browse_failed", "Failed to browse jobs.");
    /**
     * These messages carry no code or level of their own. MBI_AWSGLUE wraps each one in a
     * MessageLiteral that adds both, so a message added only here has neither.
     */
    public static final TextLiteral ERROR_TEST_FAILED = 
			COLLECTION.new TextLiteral("error_test_failed", "Bridge test failed.");
    public static final TextLiteral FATAL_ERROR_IMPORT = 
			COLLECTION.new TextLiteral("fatal_error_import", "Import failed.");
    /**
     * This text and INFO_IMPORTING_SCRIPT each take one argument, {0}, naming the type or script.
     */
    public static final TextLiteral WARN_UNDEFINED_TYPE_NAME = 
			COLLECTION.new TextLiteral("warn_undefined_type_name", "Undefined type name '{0}'");
    public static final TextLiteral INFO_IMPORTING_SCRIPT = 
			COLLECTION.new TextLiteral("info_importing_script", "Importing script '{0}'");
}
