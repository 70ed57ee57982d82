package MITI.sdk.profiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.impl.memory.simple.ProfilerSimpleImpl;
import MITI.util.config.MimbConfiguration;

/** Makes the profiler of a model, and finds the profiles kept in the program's home (conf/MIRProfiles/profiles/*.xml). */
public class ProfilerFactory {
	public static Profiler create(MIRModel model, MIRMixCache cache) throws MIRException {
		return new ProfilerSimpleImpl(model, cache);
	}

	/** The profiler of a directory of models whose folders may hold one another: each object is walked once. */
	public static Profiler createExtended(MIRModel model, MIRMixCache cache) throws MIRException {
		return new ProfilerSimpleImpl(model, cache);
	}

	/** The profile of that id among those of the home, or null. */
	public static MIRProfile getProfile(int profileId) throws MIRException {
		File[] files = new File(MimbConfiguration.getMimbHome(), "conf/MIRProfiles/profiles").listFiles();
		if (files == null) {
			return null;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".xml")) {
				try (InputStream input = new FileInputStream(file)) {
					MIRProfile profile = MIRProfile.load(input);
					if (profile.getProfileId() == profileId) {
						return profile;
					}
				} catch (IOException e) {
					throw new MIRException(e.getMessage(), e);
				}
			}
		}
		return null;
	}
}
