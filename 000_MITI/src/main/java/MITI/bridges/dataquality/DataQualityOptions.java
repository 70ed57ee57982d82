package MITI.bridges.dataquality;

/** What a bridge collects about the data of the objects that it imports. */
public interface DataQualityOptions {
	/** True when the values of each column are profiled. */
	boolean isProfilingEnabled();

	/** How many records a sample keeps. */
	int getSamplingRowCount();
}
