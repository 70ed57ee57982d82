package MITI.dataquality;

/** The analyzers that a profiler can run beyond the counts that it always makes. */
public enum DataAnalyzerType {
	StreamNumberHistogram, StreamDateHistogram, Quantile, Summary, DataTypeQuality
}
