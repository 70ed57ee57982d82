package MITI.bridges.javabridgeinterface;

import java.io.File;

/** What a generic operation of a bridge is asked to do: its name, and the folder its results go to. */
public class MimbGenericOperationOptions {
	private final String name;
	private final File outputDir;

	public MimbGenericOperationOptions() {
		this(null, null);
	}

	public MimbGenericOperationOptions(String name, File outputDir) {
		this.name = name;
		this.outputDir = outputDir;
	}

	public String getName() {
		return name;
	}

	public File getOutputDir() {
		return outputDir;
	}
}
