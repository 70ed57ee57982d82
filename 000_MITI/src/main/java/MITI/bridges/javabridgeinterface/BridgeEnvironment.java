package MITI.bridges.javabridgeinterface;

import java.io.File;

/** Where the program runs: the folder of its own jars, which is where bridges look for theirs. */
public class BridgeEnvironment {
	private final File javaDirectory;

	public BridgeEnvironment(File javaDirectory) {
		this.javaDirectory = javaDirectory;
	}

	public File getJavaDirectory() {
		return javaDirectory;
	}

	/** The program's setup. */
	public MITI.bridges.mimb.MIRSetup getSetup() {
		return MITI.bridges.mimb.MIRSetup.getDefault();
	}
}
