/*
 * Declares the data profiling message catalogue as shared constants. Each constant pairs a fixed
 * identifier code with its text from DataQualityLiterals and a severity level from
 * MessageLiteral.MessageLevel. Nothing is computed here: every constant is built once, when the
 * class is first loaded, and callers read the constants as static fields. The prefix() accessor
 * returns the constant held in PREFIX.
 */
package MITI.messages.DataQuality;

import MITI.literals.DataQualityLiterals;
import MITI.util.text.MessageLiteral;

public class DQ {
		/**
		 * Private, so the value can be read only through prefix(). Because it is a compile-time
		 * constant, every call returns the same string.
		 */
		private static final String PREFIX = "DataProfiling";
		public static String prefix() { return PREFIX; }
		public static final MessageLiteral DBG_WATCHER_STARTING = new MessageLiteral("DP_I0001",DataQualityLiterals.DBG_WATCHER_STARTING, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_WATCHER_STOPPING = new MessageLiteral("DP_I0002",DataQualityLiterals.DBG_WATCHER_STOPPING, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_WATCHER_ABORTED = new MessageLiteral("DP_I0003",DataQualityLiterals.DBG_WATCHER_ABORTED, MessageLiteral.MessageLevel.INFO);
		/**
		 * The first WARNING-level entry, marked by W in its code. Watcher messages take codes 0001
		 * to 0006.
		 */
		public static final MessageLiteral WRN_WATCHER_FAILED = new MessageLiteral("DP_W0004",DataQualityLiterals.WRN_WATCHER_FAILED, MessageLiteral.MessageLevel.WARNING);
		public static final MessageLiteral WRN_WATCHER_DESERIALIZATION_FAILED = new MessageLiteral("DP_W0005",DataQualityLiterals.WRN_WATCHER_DESERIALIZATION_FAILED, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral INFO_WATCHER_RESPONSE = new MessageLiteral("DP_I0006",DataQualityLiterals.INFO_WATCHER_RESPONSE, MessageLiteral.MessageLevel.INFO);
		/**
		 * Profiler step messages take codes 0010 to 0017, in the order connect, disconnect, open,
		 * close, sample, profile, summarize and operational. All of them are INFO level.
		 */
		public static final MessageLiteral DBG_PROFILER_CONNECT = new MessageLiteral("DP_I0010",DataQualityLiterals.DBG_PROFILER_CONNECT, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_PROFILER_DISCONNECT = new MessageLiteral("DP_I0011",DataQualityLiterals.DBG_PROFILER_DISCONNECT, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_PROFILER_OPEN = new MessageLiteral("DP_I0012",DataQualityLiterals.DBG_PROFILER_OPEN, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_PROFILER_CLOSE = new MessageLiteral("DP_I0013",DataQualityLiterals.DBG_PROFILER_CLOSE, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_PROFILER_SAMPLE = new MessageLiteral("DP_I0014",DataQualityLiterals.DBG_PROFILER_SAMPLE, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_PROFILER_PROFILE = new MessageLiteral("DP_I0015",DataQualityLiterals.DBG_PROFILER_PROFILE, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_PROFILER_SUMMARIZE = new MessageLiteral("DP_I0016",DataQualityLiterals.DBG_PROFILER_SUMMARIZE, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_PROFILER_OPERATIONAL = new MessageLiteral("DP_I0017",DataQualityLiterals.DBG_PROFILER_OPERATIONAL, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_DQ_OPEN = new MessageLiteral("DP_I0018",DataQualityLiterals.DBG_DQ_OPEN, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_DQ_CLOSE = new MessageLiteral("DP_I0019",DataQualityLiterals.DBG_DQ_CLOSE, MessageLiteral.MessageLevel.INFO);
		/**
		 * The class's only ERROR-level entries, codes 0020 and 0021, are marked by E in their
		 * codes.
		 */
		public static final MessageLiteral ERR_PROFILER_FAILED = new MessageLiteral("DP_E0020",DataQualityLiterals.ERR_PROFILER_FAILED, MessageLiteral.MessageLevel.ERROR);
		public static final MessageLiteral ERR_UNLICENSED = new MessageLiteral("DP_E0021",DataQualityLiterals.ERR_UNLICENSED, MessageLiteral.MessageLevel.ERROR);

		/**
		 * STATUS-level entries carry S in their codes. The start of result processing has a full
		 * and a plain form, 0022 and 0023, and both are paired with the single end message at
		 * 0024.
		 */
		public static final MessageLiteral STS_START_PROCESSING_RESULTS_FULL = new MessageLiteral("DP_S0022",DataQualityLiterals.STS_START_PROCESSING_RESULTS_FULL, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral STS_START_PROCESSING_RESULTS = new MessageLiteral("DP_S0023",DataQualityLiterals.STS_START_PROCESSING_RESULTS, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral STS_END_PROCESSING_RESULTS = new MessageLiteral("DP_S0024",DataQualityLiterals.STS_END_PROCESSING_RESULTS, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral DBG_SET_FEATURE_RESULTS = new MessageLiteral("DP_I00025",DataQualityLiterals.DBG_SET_FEATURE_RESULTS, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral WRN_FAILED_PROCESSING_RESULTS = new MessageLiteral("DP_W0026",DataQualityLiterals.WRN_FAILED_PROCESSING_RESULTS, MessageLiteral.MessageLevel.WARNING);

		/**
		 * A pair of alternative status messages: one for when objects are detected, one for when
		 * none are.
		 */
		public static final MessageLiteral STS_OBJECTS_DETECTED = new MessageLiteral("DP_S0027",DataQualityLiterals.STS_OBJECTS_DETECTED, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral STS_NOOBJECTS_DETECTED = new MessageLiteral("DP_S0028",DataQualityLiterals.STS_NOOBJECTS_DETECTED, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral DBG_MIMB_START = new MessageLiteral("DP_I0029",DataQualityLiterals.DBG_MIMB_START, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral DBG_MIMB_END = new MessageLiteral("DP_I0030",DataQualityLiterals.DBG_MIMB_END, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral WRN_PROFILINGOBJECTS_EMPTY = new MessageLiteral("DP_W0031",DataQualityLiterals.WRN_PROFILINGOBJECTS_EMPTY, MessageLiteral.MessageLevel.WARNING);
		public static final MessageLiteral DBG_THREADS = new MessageLiteral("DP_I0032",DataQualityLiterals.DBG_THREADS, MessageLiteral.MessageLevel.INFO);
		public static final MessageLiteral INFO_DQ_PARAMETERS = new MessageLiteral("DP_I0033",DataQualityLiterals.INFO_DQ_PARAMETERS, MessageLiteral.MessageLevel.INFO);

		/**
		 * Three status messages for parameter sets, codes 0034 to 0036, all sharing the STATUS
		 * level.
		 */
		public static final MessageLiteral STS_DPDS_PARAMETERS = new MessageLiteral("DP_S0034",DataQualityLiterals.STS_DPDS_PARAMETERS, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral STS_DP_PARAMETERS = new MessageLiteral("DP_S0035",DataQualityLiterals.STS_DP_PARAMETERS, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral STS_DS_PARAMETERS = new MessageLiteral("DP_S0036",DataQualityLiterals.STS_DS_PARAMETERS, MessageLiteral.MessageLevel.STATUS);

		/**
		 * Status messages for an object that is up to date and for a deletion's start and end,
		 * codes 0037 to 0039.
		 */
		public static final MessageLiteral STS_OBJECT_UPTODATE = new MessageLiteral("DP_S0037",DataQualityLiterals.STS_OBJECT_UPTODATE, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral STS_START_DELETING = new MessageLiteral("DP_S0038",DataQualityLiterals.STS_START_DELETING, MessageLiteral.MessageLevel.STATUS);
		public static final MessageLiteral STS_DELETED = new MessageLiteral("DP_S0039",DataQualityLiterals.STS_DELETED, MessageLiteral.MessageLevel.STATUS);

		/**
		 * The class's only DEBUG-level entry, marked by D in its code.
		 */
		public static final MessageLiteral DBG_DATAPROFILING_CORRUPTED = new MessageLiteral("DP_D0040",DataQualityLiterals.DBG_DATAPROFILING_CORRUPTED, MessageLiteral.MessageLevel.DEBUG);
		public static final MessageLiteral WRN_FAILED_ACCESS_MIMB = new MessageLiteral("DP_W0041",DataQualityLiterals.WRN_FAILED_ACCESS_MIMB, MessageLiteral.MessageLevel.WARNING);
		/**
		 * The last entry, carrying the highest code in the class, 0042. It sits at INFO level with
		 * the letter I.
		 */
		public static final MessageLiteral DBG_START_PROCESSING_OPERATIONAL_RESULTS = new MessageLiteral("DP_I0042",DataQualityLiterals.DBG_START_PROCESSING_OPERATIONAL_RESULTS, MessageLiteral.MessageLevel.INFO);
}
