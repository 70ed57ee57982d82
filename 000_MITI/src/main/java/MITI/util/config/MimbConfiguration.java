package MITI.util.config;

import java.io.File;

/** Where the program is installed (its home, which holds conf/): the system property mimb.home, else the working folder. */
public class MimbConfiguration {
	private static String mimbHome;

	public static void setMimbHome(String home) {
		mimbHome = home;
	}

	public static File getMimbHome() {
		if (mimbHome != null) {
			return new File(mimbHome);
		}
		return new File(System.getProperty("mimb.home", "."));
	}
}
