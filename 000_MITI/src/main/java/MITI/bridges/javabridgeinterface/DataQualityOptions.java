package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.util.List;

/** The options of a data profiling operation: the objects, what to collect of each, and where results go. */
public class DataQualityOptions extends MimbGenericOperationOptions {
	private final String name;
	private final File outputDir;
	private final List<DataQualityObjectId> objectIds;
	private final boolean profiling;
	private final long profilingRowLimit;
	private final boolean sampling;
	private final long samplingRowLimit;

	public DataQualityOptions(String name, File outputDir, List<DataQualityObjectId> objectIds, boolean profiling, long profilingRowLimit,
			boolean sampling, long samplingRowLimit) {
		this.name = name;
		this.outputDir = outputDir;
		this.objectIds = objectIds;
		this.profiling = profiling;
		this.profilingRowLimit = profilingRowLimit;
		this.sampling = sampling;
		this.samplingRowLimit = samplingRowLimit;
	}

	public String getName() {
		return name;
	}

	public File getOutputDir() {
		return outputDir;
	}

	public List<DataQualityObjectId> getObjectIds() {
		return objectIds;
	}

	public boolean isDataProfilingEnabled() {
		return profiling;
	}

	public long getProfilingRowLimit() {
		return profilingRowLimit;
	}

	public boolean isDataSamplingEnabled() {
		return sampling;
	}

	public long getSamplingRowLimit() {
		return samplingRowLimit;
	}
}
