/*
 * Keeps profiles by id in the order they were first added; adding a profile whose id is already
 * present replaces the earlier one.
 */
package MITI.sdk.profiles.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import MITI.sdk.profiles.MIRProfile;

/** Profiles by id. */
public class ProfileCollection {
	private final Map<Integer, MIRProfile> profiles = new LinkedHashMap<Integer, MIRProfile>();

	public void addProfile(MIRProfile profile) {
		profiles.put(profile.getProfileId(), profile);
	}

	public MIRProfile getProfile(int profileId) {
		return profiles.get(profileId);
	}
}
