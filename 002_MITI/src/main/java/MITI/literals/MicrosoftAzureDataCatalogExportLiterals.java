/*
 * Holds the user-facing texts for the Azure Data Catalog export bridge as keyed literals in one
 * named collection. The texts are the bridge description and a name, description and default for
 * each parameter. Each literal registers with the single shared collection when the class
 * initializes, and get looks a literal up by key. That collection is declared before the literals
 * so it already exists when each of them is created.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Instances exist only through the private constructor, so the static COLLECTION is the single
 * holder of these literals.
 */
public class MicrosoftAzureDataCatalogExportLiterals extends TextLiteralCollection
{
  //-----------------------------------------------------------------------------
  // Creation methods of this singleton class
  //-----------------------------------------------------------------------------

  /**
   * This singleton class has only private constructors to be instantiated only internally.
   */
  private MicrosoftAzureDataCatalogExportLiterals()
  {
    // The collection name passed to the superclass identifies this group of literals.
    super("MicrosoftAzureDataCatalogExport");
  }

  /**
   * Main collection of this singleton class.
   */
  private static TextLiteralCollection COLLECTION = new MicrosoftAzureDataCatalogExportLiterals();

  /**
   * Look up a text literal of this collection by its key.
   */
  public static final TextLiteral get(String key)
  {
    // Delegates to the shared collection and works for any key registered below. What an unknown
    // key returns depends on getLiteral.
    return COLLECTION.getLiteral(key);
  }

  /**
   * The bridge description covers requirements, FAQ, limitations and support, with sections
   * separated by blank lines. It tells users to set MIR_LOG_LEVEL=6 to get a debug log.
   */
  public static final TextLiteral BRIDGE_SPEC_MICROSOFTAZUREDATACATALOG_EXPORT_DESCRIPTION =
    COLLECTION.new TextLiteral("bridge_spec_microsoftazuredatacatalog_export_description", "REQUIREMENTS\nn/a\n\nFREQUENTLY ASKED QUESTIONS\nn/a\n\nLIMITATIONS\nRefer to the current general known limitations at http://vendor.example/Products/MIMB/MIMBKnownLimitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html\n\nSUPPORT\nProvide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6 ");

  /**
   * URL, directory ID, application ID, client secret and miscellaneous each get a _name, _desc and
   * _default literal, keyed in lowercase.
   */
  public static final TextLiteral BP_URL_NAME =
    COLLECTION.new TextLiteral("bp_url_name", "URL");

  /**
   * The \n splits the description from its example endpoint line.
   */
  public static final TextLiteral BP_URL_DESC =
    COLLECTION.new TextLiteral("bp_url_desc", "Atlas Endpoint, e.g.\nhttps://youradc.catalog.azure.com");

  /**
   * An empty default, so the user must supply the URL.
   */
  public static final TextLiteral BP_URL_DEFAULT =
    COLLECTION.new TextLiteral("bp_url_default", "");
    
  public static final TextLiteral BP_DIRECTORY_ID_NAME =
    COLLECTION.new TextLiteral("bp_directory_id_name", "Directory (tenant) ID");

  public static final TextLiteral BP_DIRECTORY_ID_DESC =
    COLLECTION.new TextLiteral("bp_directory_id_desc", "Directory (tenant) ID.");

  /**
   * An empty default, like every other parameter default here.
   */
  public static final TextLiteral BP_DIRECTORY_ID_DEFAULT =
    COLLECTION.new TextLiteral("bp_directory_id_default", "");
    
  public static final TextLiteral BP_APPLICATION_ID_NAME =
    COLLECTION.new TextLiteral("bp_application_id_name", "Application (client) ID");

  public static final TextLiteral BP_APPLICATION_ID_DESC =
    COLLECTION.new TextLiteral("bp_application_id_desc", "Application (client) ID.");

  public static final TextLiteral BP_APPLICATION_ID_DEFAULT =
    COLLECTION.new TextLiteral("bp_application_id_default", "");
    
  public static final TextLiteral BP_CLIENT_SECRET_NAME =
    COLLECTION.new TextLiteral("bp_client_secret_name", "Client secret");

  public static final TextLiteral BP_CLIENT_SECRET_DESC =
    COLLECTION.new TextLiteral("bp_client_secret_desc", "Client secret.");

  /**
   * Even the secret has only an empty default; no value is stored here.
   */
  public static final TextLiteral BP_CLIENT_SECRET_DEFAULT =
    COLLECTION.new TextLiteral("bp_client_secret_default", "");    

  public static final TextLiteral BP_MISCELLANEOUS_NAME =
    COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

  /**
   * Begins with a ${...} reference to the common export options of another literal set. It then
   * documents the Azure-specific flags: request limit, connection timeout, thread count,
   * backup-only output folder, type-definition profile ID and the new profiler.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DESC =
    COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_export_options}\n\nMICROSOFT AZURE DATA CATALOG OPTIONS\n-request.limit  <number of entities>\nUse to specify maximum entities number to fetch per one request.\n\n-connection.timeout <timeout in seconds>\nUse to specify request connection timeout in seconds.\n\n-threads.count <number of threads> \nSpecify number of threads to use while performing requests to API.\n\n-backup.only <Target directory path> \nUse to specify output folder path to store generated payload data\n\n-typedefs.profileid <Profile id> \nUse to generate type definitions for specific profile id to the payload output directory\n\n-profiler.new\nTo use a new Profiler implementation for database multimodels");

  /**
   * An empty default, so no miscellaneous options are set unless the user enters them.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT =
    COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
    
}
