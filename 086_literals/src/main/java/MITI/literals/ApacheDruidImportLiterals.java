/*
 * Defines one named set of message texts for the Druid import bridge. Each public constant pairs a
 * stable key with default English text, and callers either use a constant directly or look one up
 * by key through get. Texts may embed ${Collection.key} references to other collections and
 * numbered {n} placeholders that callers fill in order when formatting.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ApacheDruidImportLiterals extends TextLiteralCollection {

  /**
   * Private, so the single instance created below is the only one; the name passed up identifies
   * this collection to the base class.
   */
  private ApacheDruidImportLiterals() {
    super("ApacheDruidImport");
  }

  /**
   * Must stay above the literal constants. Static fields initialize in textual order, and each
   * constant below is created through this instance, so moving this line lower would leave it null
   * while those constants are built.
   */
  private static TextLiteralCollection COLLECTION = new ApacheDruidImportLiterals();

  /**
   * Delegates lookup to the shared instance, using keys such as "importing_file" that appear as
   * the first constructor argument of each constant.
   */
  public static final TextLiteral get(String name) {
    return COLLECTION.getLiteral(name);
  }

  // @formatter:off
  
  public static final TextLiteral BRIDGE_SPEC_DRUID_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
      "bridge_spec_druid_import_description",
      "This ${BridgeLib.import_bridge_name} imports Druid.\n"
      + "\n"
      + "${BridgeLib.bridge_spec_common_requirements_header}\n"
      + "This ${BridgeLib.import_bridge_name} requires access to the Qlik Engine API (JSON over WebSocket).\n"
      + " \n"
      + "${BridgeLib.bridge_spec_common_limitations_header}\n"
      + "\n"
      + "${BridgeLib.bridge_spec_common_support_header}");

  /**
   * The three server URL literals supply the parameter's display name, its help text and its
   * default value, a local address on port 8888.
   */
  public static final TextLiteral BP_DRUID_SERVER_URL_NAME = COLLECTION.new TextLiteral(
      "bp_druid_server_url_name",
      "Server URL");
  public static final TextLiteral BP_DRUID_SERVER_URL_DESC = COLLECTION.new TextLiteral(
      "bp_druid_server_url_desc",
      "The Druid URL server URL required for the connection to the Qlik Sense Engine API.");
  public static final TextLiteral BP_DRUID_SERVER_URL_DEFAULT = COLLECTION.new TextLiteral(
      "bp_druid_server_url_default",
      "http://localhost:8888/");
  
  /**
   * The miscellaneous parameter's description pulls in the common import options text and then
   * documents -created.task.time.interval with a 365-day default.
   */
  public static final TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral(
      "bp_customization_name",
      "Miscellaneous");
  public static final TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral(
      "bp_customization_desc",
      "${BridgeLib.bp_misc_common_import_options}\n"
      + "\n"
      + "-created.task.time.interval\n"
      + "Specify interval (days) during which the tasks were created. Default value is 365 days.");
  public static final TextLiteral BP_CUSTOMIZATION_DEFAULT = COLLECTION.new TextLiteral(
      "bp_customization_default",
      "");

  /**
   * The literals from here on are messages whose {n} markers are positional arguments. This one
   * takes one file name, while PROCESSING_MODEL_SOURCE takes the document first and its source
   * second.
   */
  public static final TextLiteral IMPORTING_FILE = COLLECTION.new TextLiteral(
      "importing_file",
      "Importing file '{0}' ...");

  /**
   * The pattern is only its single argument, so the whole message is whatever text the caller
   * passes.
   */
  public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral(
      "exception",
      "{0}");

  public static final TextLiteral FILE_IMPORT_ERROR = COLLECTION.new TextLiteral(
      "file_import_error",
      "An error occurred while importing file '{0}'");

  public static final TextLiteral PROCESSING_MODEL_SOURCE = COLLECTION.new TextLiteral(
      "processing_model_source",
      "Processing document '{0}' with a dependency on the source document '{1}'");

  public static final TextLiteral MODEL_SOURCE_MISSING = COLLECTION.new TextLiteral(
      "model_source_missing",
      "Could not process the dependency because the source document '{0}' was not imported");

  public static final TextLiteral MODIFICATION_TIME_MISSING = COLLECTION.new TextLiteral(
      "modification_time_missing",
      "Could not retrieve last modification time for file '{0}'");
  
  public static final TextLiteral MODEL_SOURCE_NOT_READABLE = COLLECTION.new TextLiteral(
      "model_source_not_readable",
      "Could not process the dependency because the source document '{0}' is not accessible");
  
  public static final TextLiteral CANNOT_CONNECT = COLLECTION.new TextLiteral(
      "cannot_connect",
      "Cannot connect to Druid Server.");

  public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral(
      "msg_loading_drivers",
      "Loading drivers...");

  public static final TextLiteral ERROR_DUMP_FOLDER_NOT_EXISTS = COLLECTION.new TextLiteral(
      "error_dump_folder_not_exists",
      "Folder '{0}' does not exist.");
  
  public static final TextLiteral WARNING_FAILED_TO_DUMP  = COLLECTION.new TextLiteral(
      "warning_failed_to_dump", 
      "Failed to dump into '{0}'. Error {1}");
  
  public static final TextLiteral STATUS_READING_DUMP  = COLLECTION.new TextLiteral(
      "status_reading_dump", 
      "Reading dump from '{0}'");
  
  public static final TextLiteral ERROR_COULD_NOT_LOGIN  = COLLECTION.new TextLiteral(
      "error_could_not_login", 
      "Could not login. Code {0}. Reason '{1}'");

  /**
   * Needs four arguments in order: two parts of the request, the value that could not be read, and
   * the exception.
   */
  public static final TextLiteral ERROR_READING_RESPONSE_VALUE  = COLLECTION.new TextLiteral(
      "error_reading_response_value", 
      "Server request failed '{0} {1} '. Failed read value {2}. Exception {3}.");
  
  /**
   * Shares the two-part request prefix above, followed by a status code and a reason.
   */
  public static final TextLiteral ERROR_SERVICE_REQUEST_FAILED  = COLLECTION.new TextLiteral(
      "error_service_request_failed", 
      "Server request failed '{0} {1} '. Code {2}. Reason {3}.");
  
  public static final TextLiteral STATUS_VERSION  = COLLECTION.new TextLiteral(
      "status_version", 
      "Druid version {0}.");
  
  public static final TextLiteral ERROR_DRUID_IMPORT_FAILED  = COLLECTION.new TextLiteral(
      "error_druid_import_failed", 
      "Failed to import Druid metadata. {1}");

  public static final TextLiteral CONNECTING_TO_DRUID  = COLLECTION.new TextLiteral(
      "connecting_to_druid", 
      "Connecting to Druid...");
  
  public static final TextLiteral IMPORTING_DATASOURCES  = COLLECTION.new TextLiteral(
      "importing_datasources", 
      "Importing Datasources...");
  
  public static final TextLiteral WARN_UNDEFINED_FEATURE_TYPE  = COLLECTION.new TextLiteral(
      "warn_undefined_feature_type", 
      "Undefined data type '{0}'.");
  
  /**
   * Takes two arguments: a label placed before the word "type", then the type name.
   */
  public static final TextLiteral WARN_CAN_NOT_IMPORT_TYPE  = COLLECTION.new TextLiteral(
      "warn_can_not_import_type", 
      "Cannot import {0} type '{1}'.");
}
