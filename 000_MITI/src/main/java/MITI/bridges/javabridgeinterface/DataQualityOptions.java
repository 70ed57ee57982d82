package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.util.List;

/**
 * The options of a data profiling operation: the objects to profile, whether their values are
 * profiled and sampled and from how many records (below 1: all), and the folder that receives a
 * result for each object.
 */
public class DataQualityOptions extends MimbGenericOperationOptions {
	private final List<DataQualityObjectId> objectIds;
	private final boolean dataProfilingEnabled;
	private final long profilingRowLimit;
	private final boolean dataSamplingEnabled;
	private final long samplingRowLimit;

	public DataQualityOptions(String name, File outputDir, List<DataQualityObjectId> objectIds, boolean dataProfilingEnabled, long profilingRowLimit,
			boolean dataSamplingEnabled, long samplingRowLimit) {
		super(name, outputDir);
		this.objectIds = objectIds;
		this.dataProfilingEnabled = dataProfilingEnabled;
		this.profilingRowLimit = profilingRowLimit;
		this.dataSamplingEnabled = dataSamplingEnabled;
		this.samplingRowLimit = samplingRowLimit;
	}

	public List<DataQualityObjectId> getObjectIds() {
		return objectIds;
	}

	public boolean isDataProfilingEnabled() {
		return dataProfilingEnabled;
	}

	public long getProfilingRowLimit() {
		return profilingRowLimit;
	}

	public boolean isDataSamplingEnabled() {
		return dataSamplingEnabled;
	}

	public long getSamplingRowLimit() {
		return samplingRowLimit;
	}
}
