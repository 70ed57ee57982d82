/*
 * Holds the English texts for the dbt Cloud REST API bridge. Each text is a TextLiteral with a
 * lookup key and a default string. They include the bridge description, the name, description and
 * default for each parameter, and log message templates with positional placeholders such as {0}.
 * One private instance is built first and held in COLLECTION. Every constant is then created as an
 * inner TextLiteral of that instance, so all of them belong to one collection named "DbtCloudApi".
 * The static get method finds a literal by its key through that same instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The class is both the collection object and the holder of its constants; its only instance is
 * the one created for COLLECTION.
 */
public class DbtCloudApiLiterals extends TextLiteralCollection
{
  /**
   * Private so that no other code can make a second collection; the constants below all hang off
   * the single instance in COLLECTION.
   */
  private DbtCloudApiLiterals()
  {
    // Passes the collection name to the parent class.
    super("DbtCloudApi");
  }
  
  /**
   * Must stay above every constant. Static initializers run in textual order, and each constant
   * below dereferences this field with COLLECTION.new.
   */
  private static TextLiteralCollection COLLECTION = new DbtCloudApiLiterals();
  
  /**
   * The first argument is the key that get(key) matches, and the second is the text. The
   * concatenated pieces form one string with \n line breaks. Tokens such as
   * ${BridgeLib.import_bridge_name} are kept literally inside it.
   */
  public static final TextLiteral BRIDGE_SPEC_DBTCLOUDAPI_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_dbtcloudapi_import_description",
      "dbt is a transformation workflow based Data Integration (DI/ETL) tool.\n" +
      "dbt Cloud is the (paid license) Cloud deployed version based on dbt Core.\n" +
      "https://docs.getdbt.com/docs/introduction\n" +
      "https://docs.getdbt.com/docs/cloud/about-cloud/dbt-cloud-features\n\n" +
      "dbt projects are deployed as dbt jobs. The runtime execution of a dbt job generates a manifest.json " +
      "which is a single file containing a full representation of your dbt project's resources (models, tests," +
      " macros, etc), including all node configurations and resource properties.\n" +
      "https://docs.getdbt.com/reference/artifacts/manifest-json\n\n" +
      "This ${BridgeLib.import_bridge_name} uses the REST API of the dbt Cloud server to retrieve the dbt core " +
      "manifest.json of the dbt jobs, then parses the dbt manifest.json files to determine the source/target " +
      "data connections and the column level data flow lineage between such data connections.\n\n" +
      "Upon specifying a URL in GraphQL API format, the ${BridgeLib.import_bridge_name} automatically converts the " +
      "specified URL into the Administrative API format (ONLY to define the namespace of models), make sure that {YOUR_ACCESS_URL} is the same for both API endpoints.\n" +
      "E.g. https://metadata.mytenant.example/graphql will be converted to https://mytenant.example  \n\n" +
      "Further information regarding dbt Core versions is available at https://docs.getdbt.com/docs/dbt-versions/core\n\n" +
      "${BridgeLib.bridge_spec_common_requirements_header}\n" +
      "Requires access to the Administrative API (even when using the GraphQL API) to define the namespace of dbt models " +
      "(which account, project, environment, job and run it belongs to).\n\n" +
      "Requires permissions that permit the import of dbt Cloud using GraphQL - Member, Account Admin, Job " +
      "Admin and Read-Only. The \"Metadata-only\" permission set is not suitable, as it does not have access to the " +
      "Administrative API.\n\n" +
      "${BridgeLib.bridge_spec_common_faq_header}\n" +
      "n/a\n\n" +
      "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
      "The supported dbt Core versions are currently limited to v1.5.\n\n" +
      "${BridgeLib.bridge_spec_common_support_header}" 
    );
  
  /**
   * Display name of the parameter that takes the dbt Cloud API token; its help text follows.
   */
  public static final TextLiteral BP_KEY_NAME = COLLECTION.new TextLiteral("bp_key_name",
      "Key"
    );
  
  public static final TextLiteral BP_KEY_DESC = COLLECTION.new TextLiteral("bp_key_desc",
      "Each dbt Cloud user with a Developer license is issued an API token. This token can be used to execute queries against the dbt Cloud API on the user's behalf. User API tokens inherit the permissions of the user that they were created for.\n" +
      "You may find your User API token in the Profile page under the API Access label."
    );
  
  /**
   * Default value under key bp_password_default, stored as an empty string.
   */
  public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default",
      ""
    );
  
  /**
   * Name, help text and default for the server URL parameter come next, in the same
   * name/desc/default pattern as the other parameters.
   */
  public static final TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name",
      "URL"
    );
  
  public static final TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc",
      "The URL to enable connectivity to a private dbt tenant.\n" +
      "The Data Build Tool uses two ways to get models:\n" +
      "Administrative (REST) API - https://docs.getdbt.com/docs/dbt-cloud-apis/admin-cloud-api" +
      " E.g.\n" +
      "https://{YOUR_ACCESS_URL}\n\n" +
      "Discovery (GRAPHQL) API - https://docs.getdbt.com/docs/dbt-cloud-apis/discovery-querying" +
      " E.g.\n" +
      "https://metadata.{YOUR_ACCESS_URL}/graphql\n\n" +
      "Note: If you want to use Discovery (GRAPHQL) API," +
      " your key must have access to Administrative (REST) API as well."
    );
  
  /**
   * Default URL shown for the URL parameter.
   */
  public static final TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default",
      "https://cloud.getdbt.com/"
    );
  
  public static final TextLiteral BP_ACCOUNT_NAME = COLLECTION.new TextLiteral("bp_account_name",
      "Account"
    );
  
  public static final TextLiteral BP_ACCOUNT_DESC = COLLECTION.new TextLiteral("bp_account_desc",
      "The dbt account name."
    );
  
  public static final TextLiteral BP_ACCOUNT_DEFAULT = COLLECTION.new TextLiteral("bp_account_default",
      ""
    );
  
  public static final TextLiteral BP_ENVIRONMENT_NAME = COLLECTION.new TextLiteral("bp_environment_name",
      "Environment"
    );
  
  public static final TextLiteral BP_ENVIRONMENT_DESC = COLLECTION.new TextLiteral("bp_environment_desc",
      "The dbt environment name."
    );
  
  public static final TextLiteral BP_ENVIRONMENT_DEFAULT = COLLECTION.new TextLiteral("bp_environment_default",
      ""
    );
  
  public static final TextLiteral BP_PROJECT_NAME = COLLECTION.new TextLiteral("bp_project_name",
      "Project"
    );
  
  /**
   * The help text explains that one value may list several names or patterns separated by ';'. For
   * example, 'DBT.*' matches 'DBT Snowflake Project' and 'DBT Google BigQuery Project'.
   */
  public static final TextLiteral BP_PROJECT_DESC = COLLECTION.new TextLiteral("bp_project_desc",
      "The dbt project name or regex pattern.\n\n" +
      
      "If 'DBT.*' is specified, " +
      "the ${BridgeLib.import_bridge_name} will filter the list of projects to import or browse, " +
      "as a result you will get 'DBT Snowflake Project', " +
      "'DBT Google BigQuery Project', " +
      "and so forth.\n\n"+
      
      "Below is the appropriate syntax of patterns:\n" +
      " 'DBT.*' result will return all projects that start with 'DBT';\n" +
      " '.*DBT' result will return all projects that end with 'DBT';\n" +
      " '.*DBT.*' result will return all projects that contain 'DBT' in the name;\n" +
      " 'DBT.*Snowflake.*' result will return all projects that start with 'DBT' and have 'Snowflake' in the name.\n\n" +
      
      "Syntax of 'Project' parameters:\n" +
      " DBT Snowflake Project\n" +
      " DOM.*;.*Analysis.*\n" +
      " DBT Snowflake Project;DOM.*;.*Analysis.*."
    );
  
  public static final TextLiteral BP_PROJECT_DEFAULT = COLLECTION.new TextLiteral("bp_project_default",
      ""
    );
  
  public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
      "Miscellaneous"
    );
  
  public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
      "${BridgeLib.bp_misc_common_import_options}\n\n"+
      "${DbtFile.bp_misc_dbt_import_options}\n\n"+
      "-import.discovery.api\n"+
      "Specify the URL with the following format 'https://{YOUR_ACCESS_URL}'. " +
        "The ${BridgeLib.import_bridge_name} will convert the URL specified to 'https://metadata.{YOUR_ACCESS_URL}/graphql' automatically. \n"+
      "However, if specified URL is in the format 'https://metadata.{YOUR_ACCESS_URL}/graphql', " +
        "the URL will not be converted. " +
        "E.g.\n"+
      "https://mytenant.example will be converted to https://metadata.mytenant.example/graphql"
    );
  
  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",
      ""
    );

  /**
   * A pass-through template: the whole message is the single argument {0}. The same holds for
   * ERROR_MSG and INFO_MSG below.
   */
  public static final TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg",
      "{0}"
    );

  public static final TextLiteral ERROR_MSG = COLLECTION.new TextLiteral("error_msg",
      "{0}"
    );

  public static final TextLiteral INFO_MSG = COLLECTION.new TextLiteral("info_msg",
      "{0}"
    );

  /**
   * {0} is the name of the mandatory parameter that has no value.
   */
  public static final TextLiteral TOOL_INVALID_MANDATORY_OPTION = COLLECTION.new TextLiteral("tool_invalid_mandatory_option",
      "Mandatory bridge parameter '{0}' is not set"
    );

  // dbt specific messages
  public static final TextLiteral MSG_FETCHING = COLLECTION.new TextLiteral("msg_fetching",
        "Fetching {0}..."
    );

  /**
   * Pairs with MSG_FETCHING: the same {0} subject, reported after the fetch rather than before it.
   */
  public static final TextLiteral MSG_FETCHED = COLLECTION.new TextLiteral("msg_fetched",
        "Fetched {0}..."
    );

  /**
   * Takes two arguments in order: {0} is the model and {1} is the job.
   */
  public static final TextLiteral MSG_UPDATING_DETAILS = COLLECTION.new TextLiteral("msg_updating_details",
        "Updating Operational Details for the '{0}' model in the job '{1}'..."
    );

  /**
   * {0} is the attribute text placed inside the quotes.
   */
  public static final TextLiteral MSG_RESOLVED_ATTRIBUTES = COLLECTION.new TextLiteral("msg_resolved_attributes",
        "Resolved attribute(s) '{0}'"
    );

  /**
   * {0} names the object that is not supported.
   */
  public static final TextLiteral WRN_UNSUPPORTED_MSG = COLLECTION.new TextLiteral("wrn_unsupported_msg",
        "Unsupported object '{0}'"
    );

  /**
   * The cache read, write and issue templates share the "CacheSystem:" prefix so their log lines
   * group together; {0} carries the file or issue detail.
   */
  public static final TextLiteral DBG_CACHE_READ = COLLECTION.new TextLiteral("dbg_cache_read",
        "CacheSystem: file read {0}"
    );

  public static final TextLiteral DBG_CACHE_WRITE = COLLECTION.new TextLiteral("dbg_cache_write",
        "CacheSystem: file wrote {0}"
    );

  public static final TextLiteral INFO_CACHE_ISSUE = COLLECTION.new TextLiteral("info_cache_issue",
        "CacheSystem: {0}"
    );

  /**
   * Takes six positional arguments: model, account ID, project ID, environment ID, job ID and
   * message, as {0} to {5}. Callers must pass them in exactly this order.
   */
  public static final TextLiteral WRN_FAILED_DBT_MODEL = COLLECTION.new TextLiteral("wrn_failed_dbt_model",
        "Model '{0}' is failed. Details: Account ID '{1}', Project ID '{2}', Environment ID '{3}',  Job ID '{4}'. Message: '{5}'"
    );

  /**
   * {0} is the JSON field that is missing or has an unexpected type.
   */
  public static final TextLiteral ERR_UNSUPPORTED_JSON = COLLECTION.new TextLiteral("err_unsupported_json",
        "The unsupported json schema, the required field '{0}' does not exist or have an unexpected type."
    );

  //    *** End of text constants ***

  public static final TextLiteral get(String key) { return COLLECTION.getLiteral(key); }
}
