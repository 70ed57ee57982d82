/*
 * Defines the message texts for data profiling and data quality runs as constants of a
 * TextLiteralCollection named DataQuality. Each constant pairs a lookup tag with default English
 * text. Every constant is created through the single private instance COLLECTION, and get(tag)
 * looks a literal up through that same instance. Texts containing {0}, {1} or {2} take positional
 * arguments in that order, so callers must pass values that match the placeholder numbers.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class DataQualityLiterals extends TextLiteralCollection {
  /**
   * Private, so COLLECTION stays the only instance.
   */
  private DataQualityLiterals() {
    super("DataQuality");
  }
  /**
   * Must stay above the constants. Static fields initialise from top to bottom, and each
   * COLLECTION.new would throw NullPointerException if COLLECTION were still null.
   */
  private static TextLiteralCollection COLLECTION = new DataQualityLiterals();

  /**
   * Each tag repeats its constant's name in lower case, and get takes the same tag string.
   */
  public static final TextLiteral DBG_WATCHER_STARTING = COLLECTION.new TextLiteral("dbg_watcher_starting", "Starting DataProfiling watcher...");
  public static final TextLiteral DBG_WATCHER_STOPPING = COLLECTION.new TextLiteral("dbg_watcher_stopping", "Stopping DataProfiling watcher...");

  public static final TextLiteral DBG_WATCHER_ABORTED = COLLECTION.new TextLiteral("dbg_watcher_aborted", "DataProfiling watcher has been aborted.");
  public static final TextLiteral WRN_WATCHER_FAILED = COLLECTION.new TextLiteral("wrn_watcher_failed", "DataProfiling watcher failed.");


  /**
   * {0} is the name of the object whose results could not be read.
   */
  public static final TextLiteral WRN_WATCHER_DESERIALIZATION_FAILED = COLLECTION.new TextLiteral("wrn_watcher_deserialization_failed", "Failed to deserialize DataProfiling results for object '{0}'.");
  /**
   * {0} receives the whole response XML text.
   */
  public static final TextLiteral INFO_WATCHER_RESPONSE = COLLECTION.new TextLiteral("info_watcher_response", "response XML: '{0}'.");

  public static final TextLiteral DBG_PROFILER_CONNECT = COLLECTION.new TextLiteral("dbg_profiler_connect", "Data profiler connecting...");
  public static final TextLiteral DBG_PROFILER_DISCONNECT = COLLECTION.new TextLiteral("dbg_profiler_disconnect", "Data profiler disconnecting...");

  /**
   * {0} is the name of the object being opened or closed, and the same holds for the two data
   * quality texts below.
   */
  public static final TextLiteral DBG_PROFILER_OPEN = COLLECTION.new TextLiteral("dbg_profiler_open", "Data profiler opening '{0}'...");
  public static final TextLiteral DBG_PROFILER_CLOSE = COLLECTION.new TextLiteral("dbg_profiler_close", "Data profiler closing '{0}'...");

  public static final TextLiteral DBG_PROFILER_SAMPLE = COLLECTION.new TextLiteral("dbg_profiler_sample", "Data profiler extracting data sample...");
  public static final TextLiteral DBG_PROFILER_PROFILE = COLLECTION.new TextLiteral("dbg_profiler_profile", "Data profiler processing...");
  public static final TextLiteral DBG_PROFILER_SUMMARIZE = COLLECTION.new TextLiteral("dbg_profiler_summarize", "Data profiler summarizing collected information...");
  public static final TextLiteral DBG_PROFILER_OPERATIONAL = COLLECTION.new TextLiteral("dbg_profiler_operational", "Data profiler collecting operational metadata...");

  /**
   * {0} carries the failure description.
   */
  public static final TextLiteral ERR_PROFILER_FAILED = COLLECTION.new TextLiteral("err_profiler_failed", "Data profiler failed: {0}");

  public static final TextLiteral DBG_DQ_OPEN = COLLECTION.new TextLiteral("dbg_dq_open", "Data quality opening '{0}'...");
  public static final TextLiteral DBG_DQ_CLOSE = COLLECTION.new TextLiteral("dbg_dq_close", "Data quality closing '{0}'...");

  public static final TextLiteral ERR_UNLICENSED = COLLECTION.new TextLiteral("err_unlicensed", "Data Profiling operation is not licensed.");

  /**
   * Takes three arguments: {0} is the processed records, {1} the total records and {2} the object
   * name. The shorter variant below takes only the processed count and the object name.
   */
  public static final TextLiteral STS_START_PROCESSING_RESULTS_FULL = COLLECTION.new TextLiteral("sts_start_processing_results_full", "Processing results of data sampling and data profiling of {0} records (out of {1} records) for object '{2}'...");
  public static final TextLiteral STS_START_PROCESSING_RESULTS = COLLECTION.new TextLiteral("sts_start_processing_results", "Processing results of data sampling and data profiling of {0} records for object '{1}'...");
  public static final TextLiteral STS_END_PROCESSING_RESULTS = COLLECTION.new TextLiteral("sts_end_processing_results", "Processed results successfully.");

  public static final TextLiteral DBG_SET_FEATURE_RESULTS = COLLECTION.new TextLiteral("dbg_set_feature_results", "Set data profiling results for feature '{0}'.");
  public static final TextLiteral WRN_FAILED_PROCESSING_RESULTS = COLLECTION.new TextLiteral("wrn_failed_processing_results", "Failed processing data profiling/sampling results.");

  /**
   * {0} is the number of objects found.
   */
  public static final TextLiteral STS_OBJECTS_DETECTED = COLLECTION.new TextLiteral("sts_objects_detected", "Detected {0} Object(s) to data profile.");
  public static final TextLiteral STS_NOOBJECTS_DETECTED = COLLECTION.new TextLiteral("sts_noobjects_detected", "There are no objects detected to data profile");
  public static final TextLiteral DBG_MIMB_START= COLLECTION.new TextLiteral("dbg_mimb_start", "Calling MIMB driver.");
  public static final TextLiteral DBG_MIMB_END= COLLECTION.new TextLiteral("dbg_mimb_end", "MIMB driver returned control to the operation.");

  public static final TextLiteral WRN_PROFILINGOBJECTS_EMPTY = COLLECTION.new TextLiteral("wrn_profilingobjects_empty", "The list of objects to profile is empty.");

  /**
   * {0} is the thread count.
   */
  public static final TextLiteral DBG_THREADS= COLLECTION.new TextLiteral("dbg_threads", "Identified {0} thread(s).");

  /**
   * {0} carries the data quality settings text.
   */
  public static final TextLiteral INFO_DQ_PARAMETERS = COLLECTION.new TextLiteral("info_dq_parameters", "Data Quality: {0}");
  /**
   * {0} is the sampling size, {1} the profiling size and {2} the object names. The two variants
   * below each take one size followed by the object names.
   */
  public static final TextLiteral STS_DPDS_PARAMETERS = COLLECTION.new TextLiteral("sts_dpds_parameters", "Requesting data sampling of {0} records and data profiling of {1} records for object(s) '{2}'...");
  public static final TextLiteral STS_DP_PARAMETERS = COLLECTION.new TextLiteral("sts_dp_parameters", "Requesting data profiling of {0} records for object(s) '{1}'...");
  public static final TextLiteral STS_DS_PARAMETERS = COLLECTION.new TextLiteral("sts_ds_parameters", "Requesting data sampling of {0} records for object(s) '{1}'...");
  /**
   * {0} is the object name.
   */
  public static final TextLiteral STS_OBJECT_UPTODATE = COLLECTION.new TextLiteral("sts_object_uptodate", "Object '{0}' is up to date.");

  /**
   * {0} is the number of objects in both the start and the end message.
   */
  public static final TextLiteral STS_START_DELETING = COLLECTION.new TextLiteral("sts_start_deleting", "Start deleting data profiling/sampling information from {0} objects...");
  public static final TextLiteral STS_DELETED = COLLECTION.new TextLiteral("sts_deleted", "Deleted data profiling/sampling information from {0} objects...");

  public static final TextLiteral DBG_DATAPROFILING_CORRUPTED = COLLECTION.new TextLiteral("dbg_dataprofiling_corrupted", "Data profiling xml is corrupted. Data profiling needs to be redone.");
  /**
   * {0} is the number of reconnect attempts left.
   */
  public static final TextLiteral WRN_FAILED_ACCESS_MIMB = COLLECTION.new TextLiteral("wrn_failed_access_mimb", "Failed to access MIMB. Will try to reconnect {0} more time(s).");

  /**
   * {0} describes the operational results.
   */
  public static final TextLiteral DBG_START_PROCESSING_OPERATIONAL_RESULTS = COLLECTION.new TextLiteral("dbg_start_processing_operational_results","Processing results of operational metadata: {0}");

  /**
   * Passes the tag unchanged to COLLECTION.getLiteral.
   */
  public static final TextLiteral get(String tag) { return COLLECTION.getLiteral(tag); }
}
