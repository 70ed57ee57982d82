package MITI.sdk.profiles;

import MITI.MIRException;

/** Receives the links of a profiled model, one by one. */
public interface ProfileLinkProcessor {
	void process(ProfileLink link) throws MIRException;
}
