package MITI.bridges.mimb;

import java.io.File;

/** The program's setup: the folders where it keeps its data and its downloads (under the user's home). */
public class MIRSetup {
	private static final MIRSetup DEFAULT = new MIRSetup(new File(System.getProperty("user.home"), ".mimb"));

	private final File dataDirectory;

	public MIRSetup(File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	public static MIRSetup getDefault() {
		return DEFAULT;
	}

	public File getDataDirectory() {
		return dataDirectory;
	}

	public File getDownloadDirectory() {
		return new File(dataDirectory, "download");
	}
}
