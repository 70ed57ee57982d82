package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.util.Set;

/** The options of an access history operation: the object, the tables to count, how many days back, and where results go. */
public class AccessHistoryOptions extends MimbGenericOperationOptions {
	private final String objectId;
	private final Set<String> filter;
	private final int days;
	private final File outputDir;

	public AccessHistoryOptions(String objectId, Set<String> filter, int days, File outputDir) {
		this.objectId = objectId;
		this.filter = filter;
		this.days = days;
		this.outputDir = outputDir;
	}

	public String getObjectId() {
		return objectId;
	}

	public Set<String> getFilter() {
		return filter;
	}

	public int getDays() {
		return days;
	}

	public File getOutputDir() {
		return outputDir;
	}
}
