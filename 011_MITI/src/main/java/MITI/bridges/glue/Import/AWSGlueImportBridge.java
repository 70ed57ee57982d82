/*
 * Lists the region's Glue jobs, keeps those named in the job list and imports each one into a
 * directory structure model, either from its script or from its graph. Each job's data integration
 * model is then saved apart through the mix manager and deleted from the tree. test only checks
 * that the jobs can be listed.
 */
package MITI.bridges.glue.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRAmazonGlue.MBI_AWSGLUE;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Imports the jobs of AWS Glue: a design a job, holding the data integration model of the job's
 * script (or, with -useGraph, of its graph). The Miscellaneous option -endpoint URL sends the
 * calls to that service address instead of the region's.
 */
public class AWSGlueImportBridge extends JavaBridge implements MultiModelImport, ModelTest {

	static void addMetadataOrigin(MIRDiModel model) {
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setName(AWSGlueImportBridge.class.getSimpleName());
		origin.setImportDate(MIRDate.getCurrentDate());
		model.addMetadataOrigin(origin);
	}

	private static MIRAwsGlueClient client(BridgeOptions options) throws MIRException {
		String misc = options.getValue(MBI_AWSGLUE.BP_MISCELLANEOUS);
		// The endpoint is the first non-space token after the flag, so "-a -endpoint X -b" gives
		// X; with two flags the last one wins. Without the flag it stays null and the client uses
		// the region.
		String endpoint = misc != null && misc.matches(".*(^|\\s)-endpoint\\s+\\S+.*") ? misc.replaceAll(".*(^|\\s)-endpoint\\s+(\\S+).*", "$2") : null;
		return new MIRAwsGlueClient(options.getValue(MBI_AWSGLUE.BP_REGION, true), options.getValue(MBI_AWSGLUE.BP_ACCESS_KEY),
				options.getValue(MBI_AWSGLUE.BP_SECRET_KEY), endpoint);
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
		MIRAwsGlueClient client = client(options);
		List<String> jobs;
		try {
			jobs = client.getJobNames();
		} catch (RuntimeException e) {
			throw new MIRException(MBI_AWSGLUE.ERROR_BROWSE_FAILED.getMessage() + " " + e.getMessage(), e);
		}
		String selection = options.getValue(MBI_AWSGLUE.BP_JOBS_LIST);
		// A blank list or * keeps every job. Otherwise the names are split on commas or
		// semicolons, trimming spaces, so " a ; b,c " gives a, b and c. retainAll keeps the
		// listing order and drops names the service did not return.
		if (selection != null && !selection.trim().isEmpty() && !"*".equals(selection.trim())) {
			jobs.retainAll(Arrays.asList(selection.trim().split("\\s*[;,]\\s*")));
		}
		// Both cases end here: no jobs exist, or none matched the list.
		if (jobs.isEmpty()) {
			MBI_AWSGLUE.ERROR_BROWSE_FAILED.log();
			throw new MIRException(MBI_AWSGLUE.FATAL_ERROR_IMPORT.getMessage());
		}
		String misc = options.getValue(MBI_AWSGLUE.BP_MISCELLANEOUS);
		// -useGraph must be its own token, so -useGraphX does not match.
		boolean useGraph = misc != null && misc.matches(".*(^|\\s)-useGraph(\\s.*|$)");

		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setName("AWS Glue " + options.getValue(MBI_AWSGLUE.BP_REGION));
		model.setType((byte) 0);
		model.addMetadataOrigin(generateMetadataOrigin());
		AWSGlueImport importer = new AWSGlueImport();
		// One importer adds every job to the same model, in listing order.
		for (String job : jobs) {
			if (useGraph) {
				importer.importJobUsingGraph(model, job, client);
			} else {
				importer.importJobUsingScript(model, job, client);
			}
		}
		// Each job's model goes into its own file; the design keeps only the file's name.
		for (MIRObject content : new ArrayList<MIRObject>(model.getLinks("FolderContent"))) {
			// The loop walks a copy of the links, so it never iterates the live collection while
			// job models are deleted.
			if (content instanceof MIRDiDesignContent && ((MIRDiDesignContent) content).getModel() != null) {
				MIRDiModel jobModel = (MIRDiModel) ((MIRDiDesignContent) content).getModel();
				// The model is saved while the content still refers to it, before delete removes
				// it.
				mixManager.saveModel((MIRDiDesignContent) content);
				jobModel.delete();
			}
		}
		return model;
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		try {
			// Success needs only one full job listing. A failure throws with the test-failed
			// message, so false is never returned.
			client(options).getJobNames();
			return true;
		} catch (RuntimeException e) {
			throw new MIRException(MBI_AWSGLUE.ERROR_TEST_FAILED.getMessage() + " " + e.getMessage(), e);
		}
	}
}
