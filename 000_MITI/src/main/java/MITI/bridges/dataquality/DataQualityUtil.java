package MITI.bridges.dataquality;

import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.util.log.MIRLogger;

/** Helpers of the data quality library. */
public class DataQualityUtil {
	/** Adds the libraries that data profiling needs; the program carries them on its own class path, so nothing is added. */
	public static void resolveExternalDependencies(BridgeEnvironment env, ClassPath classPath, MIRLogger log) {
	}
}
