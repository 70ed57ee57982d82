/*
 * Imports one document as a concurrent task and reports success as a Boolean instead of throwing.
 * It fills modelContent through MIRQlikSenseAppImport, saves it with the mix manager, copies the
 * saved file into the cache resource, then records content and resource on the document and adds
 * it to the shared list. Any exception along the way is logged, the partial model and its supplier
 * connections are deleted, and false is returned.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.Task;
import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QlikSenseServerTask extends Task {
	private MIRMixManager xmiManager;
	private MIRStoreContent modelContent;
	private MIMBCacheResourceFile resource;
	private BaseDocument doc;
	private String streamName;
	private int incomingBufferSize;
	private MIRDirectoryStructureModel repository;
	private int websocketTimeout;
	private QlikSenseServerImportOptions options;
	private List<BaseDocument> documents;

	public QlikSenseServerTask(BaseDocument doc, String streamName,
			int websocketTimeout, MIRStoreContent modelContent,
			MIRDirectoryStructureModel repository, int incomingBufferSize,
			MIRMixManager xmiManager, MIMBCacheResourceFile resource, List<BaseDocument> documents, QlikSenseServerImportOptions options)

	{
		this.doc = doc;
		this.streamName = streamName;
		this.websocketTimeout = websocketTimeout;
		this.modelContent = modelContent;
		this.repository = repository;
		this.incomingBufferSize = incomingBufferSize;
		this.xmiManager = xmiManager;
		this.resource = resource;
		this.documents = documents;
		this.options = options;

	}

	@Override
	protected Boolean internalCall() throws Exception {
		try {
			new MIRQlikSenseAppImport().importQlikSenseApp(options,doc.getId(), doc.getName(),
					doc.getModifiedDate(), streamName, websocketTimeout,
					modelContent, repository, incomingBufferSize ); 
			// Saving comes before the document is recorded, so the list only gains documents whose
			// model file reached the cache.
			saveModel();
			doc.content = modelContent;
			doc.resource = resource;
			documents.add(doc);
		} catch (Exception e) {
			MBI_QS.FILE_IMPORT_ERROR.log(e, doc.getName());
			// Undoes the partial import so a failed document leaves no model or connections in the
			// repository.
			remove();
			return false;
		}

		return true;

	}

	private synchronized void remove() {
		// The method lock covers only this task, so locking the repository serializes deletions
		// against other tasks sharing it.
		synchronized (repository) {
			// Copying the connections first keeps the loop off a collection that the deletions may
			// change.
			Set<MIRConnection> connections = new HashSet<>();
			connections.addAll(modelContent.getSupplierOfConnections());
			for (MIRConnection con : connections) {
				con.delete();
			}
			modelContent.delete();
			modelContent = null;
		}
	}

	private synchronized void saveModel() throws MIRException, IOException {
		xmiManager.saveModel(modelContent);
		modelContent.removeModel();

		File resourceFile = resource.getFile();
		File modelFile = xmiManager.getFile(modelContent);
		// A failed copy becomes an IOException, which internalCall catches, leading to remove.
		if (!MIRBridgeLib.copyFile(modelFile, resourceFile)) {
			throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(modelFile
					.getAbsolutePath(), resourceFile.getAbsolutePath()));
		}

		// Marked written only after the copy succeeded.
		resource.setWritten();

	}

}
