/*
 * Imports one cloud Qlik Sense app into its own model content and saves it into a cache resource
 * file, as a unit of work run through Task.internalCall. The constructor only stores the
 * collaborators; the caller supplies the shared repository, the mix manager, the space map and the
 * cloud client. On success the model is saved, copied into the resource and the resource is marked
 * written. Any exception, from the import or from saving, is logged under the document name, and
 * the partly built model content and its supplier connections are deleted before false is
 * returned.
 */
package MITI.bridges.qliksensecloud.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.Task;
import MITI.bridges.qliksense.Import.CloudClient.ICloudClient;
import MITI.bridges.qliksense.Import.MIRQlikSenseCloudAppImport;
import MITI.bridges.qliksense.Import.QlikSenseCloudImportOptions;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QlikSenseCloudAppTask extends Task {
	private ICloudClient client;
	private MIRMixManager xmiManager;
	private MIRStoreContent modelContent;
	private MIMBCacheResourceFile resource;

	private CloudDocument doc;
	private MIRDirectoryStructureModel repository;
	private QlikSenseCloudImportOptions importOptions;
	private Map<String, Space> spaces;

	public QlikSenseCloudAppTask(CloudDocument doc,
			MIRStoreContent modelContent,
			MIRDirectoryStructureModel repository,
			MIRMixManager xmiManager,
			MIMBCacheResourceFile resource,
			Map<String, Space> spaces,
			ICloudClient client,
			QlikSenseCloudImportOptions importOptions) {
		this.doc = doc;
		this.modelContent = modelContent;
		this.repository = repository;
		this.xmiManager = xmiManager;
		this.resource = resource;
		this.spaces = spaces;
		this.client = client;
		this.importOptions = importOptions;
	}

	@Override
	protected Boolean internalCall() throws Exception {
		try {
			MIRQlikSenseCloudAppImport sleCloudAppImport = new MIRQlikSenseCloudAppImport(client);
			sleCloudAppImport.importQVFCloud(doc, importOptions, spaces, modelContent, repository);

			saveModel();

		} catch (Exception e) {
			// Also reached when saveModel fails, for example when the copy into the resource
			// fails, so a model whose file could not be delivered is removed too.
			MBI_QS.FILE_IMPORT_ERROR.log(e, doc.getName());
			remove();
			return false;
		} 

		return true;
	}

	/**
	 * Remove application
	 */
	private synchronized void remove() {
		// The repository is shared with other tasks, so deletions hold its lock; the method's own
		// synchronized only guards this task object.
		synchronized (repository) {
			// Iterates a copy, so deleting connections cannot disturb the collection that
			// getSupplierOfConnections returned if delete() changes it.
			Set<MIRConnection> connections = new HashSet<>();
			connections.addAll(modelContent.getSupplierOfConnections());
			for (MIRConnection connection : connections) {
				connection.delete();
			}
			modelContent.delete();
			// Drops the reference to the deleted content so it is not used again.
			modelContent = null;
		}
	}

	/**
	 * Method for saving model source.
	 * 
	 * @throws MIRException
	 * @throws IOException
	 */
	private synchronized void saveModel()
			throws 
			MIRException,
			IOException {

		//
		// Save a full model
		// 
		xmiManager.saveModel(modelContent);
		// The saved file is then found through the same content object after removeModel.
		modelContent.removeModel();

		// Copy model to resource
		File resourceFile = resource.getFile();
		File modelFile = xmiManager.getFile(modelContent);
		// copyFile reports failure by returning false; this becomes an IOException carrying both
		// absolute paths, which internalCall catches and turns into removal and a false result.
		if (!MIRBridgeLib.copyFile(modelFile, resourceFile)) {
			throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(new Object[]{modelFile.getAbsolutePath(), resourceFile.getAbsolutePath()}));

		}
		// Marked written only after the copy succeeded.
		resource.setWritten();
	}
}
