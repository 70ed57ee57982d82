/*
 * Command-line entry point that writes type definitions for one profile to an existing directory.
 * It checks the arguments and builds an AtlasExportApi for that path with the split sizes. It then
 * looks up the profile and has the factory's TypesManager create the type definitions.
 */
package MITI.bridges.atlas.export.types.utils;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.managers.TypesManagerFactory;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.ProfilerFactory;
import MITI.util.config.MimbConfiguration;

import java.io.File;

public class TypesCreator {

	static int entitiesSplitSize = 100;

	static int relationshipsSplitSize = 1000;

	public static void main(String[] args) throws MIRException {

		if (args == null || args.length == 0) {
			return;
		}

		// Positional arguments: 0 profile id, 1 existing output path, 2 home directory, 3 service
		// type, 4 and 5 optional split sizes; indexes 1 to 3 are read without a length check.
		File path = new File(args[1]);
		if (!path.exists()) {
			throw new MIRException("Path " + args[1] + " does not exist");
		}

		MimbConfiguration.setMimbHome(args[2]);
		int profileID = Integer.parseInt(args[0]);

		AtlasExportApi cli;

		// optional split sizes, defaults are kept when missing or invalid
		try {
			// Catching Exception covers both a missing index and a non-numeric value, so five
			// arguments leave relationshipsSplitSize at 1000.
			entitiesSplitSize = Integer.parseInt(args[4]);
		} catch (Exception e) {
		}

		try {
			relationshipsSplitSize = Integer.parseInt(args[5]);
		} catch (Exception e) {
		}

		cli = new AtlasExportApi(null, path, true, entitiesSplitSize, relationshipsSplitSize, false, false, null, null, false);
		MIRProfile profile = ProfilerFactory.getProfile(profileID);

		// profile ID is invalid
		if (profile == null) {
			throw new MIRException("Profile with id " + args[0] + " does not exist");
		}

		TypesManagerFactory factory = new TypesManagerFactory(profile, cli, null);

		TypesManager tm = factory.getTypesManager();

		if (args[3] != null) {
			tm.setCurrentServiceType(args[3]);
		}

		try {
			tm.createTypeDefs();
		} catch (MIRException e1) {

			throw e1;
		}
	}
}
