/*
 * Builds a directory-structure model for Qlik Sense cloud items, placing each app or dataset under
 * a folder for its space and an "Apps" or "QVDs" subfolder. importCloudApps drives everything.
 * Datasets are fetched and converted to QVD models right away. Apps whose cached XMI is missing
 * are queued as tasks and run on a thread pool, and the rest are restored from cache. Every
 * document that gets imported is recorded in the shared documents list, which
 * processOlapConnection later searches to link an app to the QVD data files it reads.
 */
package MITI.bridges.qliksensecloud.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.concurrent.Task;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.CloudClient.ICloudClient;
import MITI.bridges.qliksense.Import.MIRQlikMultiModelCommon;
import MITI.bridges.qliksense.Import.MIRQlikSenseAppImport;
import MITI.bridges.qliksense.Import.QVDImport;
import MITI.bridges.qliksense.Import.QlikSenseCloudImportOptions;
import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.QVDDataset;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MIRQlikSenseCloud extends MIRQlikMultiModelCommon  {
	
	/**
	 * Passes "qvf" as the file extension, which processOlapConnection uses as fileExt when it
	 * recognises model-source connection names.
	 */
	public MIRQlikSenseCloud(List<BaseDocument> docs,QlikSenseCloudImportOptions importOptions ) {
		super(docs, importOptions, "qvf", "QlikSense");
	}
	
	@Override
	protected HashMap<String, String> getImportOptions(File workingFolder, String file1, String file2, String modelKey, String title) {
    	// Returns an empty map, so no per-model options reach the shared base-class processing.
    	return new HashMap<String, String>();
    }
	
	public void importCloudApps(File workingFolder, MIRMixManager xmiMgr, MIMBCache cache,
			MIRDirectoryStructureModel repositoryModel, File tempDir, List<String> options, ICloudClient client, Map<String,Space> spaces, String customization, int workerThreadsCount)
					throws MIRException {
		// Space names are resolved and written onto each document here, before any folder is
		// built. processOlapConnection later relies on cloudDoc.spaceName being set.
		processCustomizationOption();
		
		repositoryModel.setImportDate(MIRDate.getCurrentDate());
		repositoryModel.setType((byte) 1);
		List<Task > tasks = new ArrayList<Task>();
		BaseDocument [] docArray = docs.toArray(new BaseDocument[docs.size()]);
		// Apps are only queued in this loop, not run. Datasets are fetched and imported one at a
		// time before the pool starts.
		for (int i=0; i<docs.size(); i++) {
			CloudDocument document = (CloudDocument) docArray[i];
			String spaceName = lookupSpaceName(spaces, document);
			document.spaceName = spaceName;
			if (document.type.equals("app")) {
				MIRFolder parent =  getDocParentFolder(repositoryModel, document, spaceName, "Apps", document.spaceId);
				importAppCloud(document, repositoryModel, parent, cache, xmiMgr, (String)document.description, client, spaces, customization, tasks);
			} else if (document.type.equals("dataset")) {
				// A dataset is imported only when its fetched schema has data fields; otherwise it
				// is skipped without a folder or model being added.
				QVDDataset dataset = (QVDDataset) client.doGetData("api/v1/data-sets/" + document.getId(), QVDDataset.class, null);
				if (dataset!=null && dataset.schema !=null && dataset.schema.dataFields !=null) {
					MIRFolder parent =  getDocParentFolder(repositoryModel, document, spaceName, "QVDs", document.spaceId);
					importQVDModel(document, repositoryModel, parent, cache, xmiMgr, dataset);
				}
			}
		} 
		// The queued app tasks run on workerThreadsCount threads. Repository post-processing comes
		// after this call, which is what lets it see every document added above.
		MIRThreadPoolManager queueThreadPool = new MIRThreadPoolManager("mimb", workerThreadsCount, log);
		queueThreadPool.invokeTasks(tasks);
		postProcessRepository(xmiMgr, cache, repositoryModel, tempDir, options, null);
	}  

	/**
	 * Finds or creates the space folder at the repository root, then finds or creates the named
	 * subfolder inside it. Repeated calls for the same space and folder name therefore reuse one
	 * folder instead of adding duplicates.
	 */
	public static MIRFolder getDocParentFolder(MIRDirectoryStructureModel repositoryModel, CloudDocument document, String spaceName, String folderName, String spaceId) {
		MIRFolder folder = createFoldersForSpaces(repositoryModel, document, spaceName, spaceId);
		MIRFolder subFolder = (MIRFolder) folder.getFolderContent(folderName);
		if (subFolder == null) {
			subFolder = new MIRFolder();
			subFolder.setName(folderName);
			folder.addFolderContent(subFolder);
		}
		return subFolder;
	}

	/**
	 * Looks up the space folder by name at the repository root, so two spaces with the same name
	 * share one folder. New folders get native type "Space".
	 */
	private static MIRFolder createFoldersForSpaces(MIRDirectoryStructureModel repositoryModel,
			CloudDocument document, String spaceName, String spaceId) {
		MIRFolder folder;
		if (repositoryModel.getFolderContent(spaceName) == null) {
			folder = new MIRFolder();
			folder.setName(spaceName);
			folder.setNativeType("Space");
			if (spaceId !=null && !spaceId.isEmpty()) {
				folder.setNativeId(spaceName);
			} else {
				folder.setNativeId(spaceName);
			}
			repositoryModel.addFolderContent(folder);
		} else {
			folder =  (MIRFolder) repositoryModel.getFolderContent(spaceName);
		}
		return folder;
	}
	
	/**
	 * Import QVD model.
	 */

	private BaseDocument importQVDModel(CloudDocument document, MIRDirectoryStructureModel repositoryModel, MIRFolder parent, MIMBCache cache,
			MIRMixManager xmiMgr, QVDDataset dataset)
					throws MIRException {
		// The document id, together with the modification time, is the key for the XMI cache entry
		// below.
		String docId = document.getId();
		
		MBI_QS.IMPORTING_FILE.log(document.getName());
		
		//Add folderContent for model
		MIRStoreContent qvdModel = new MIRStoreContent();
		qvdModel.setName(document.getName());
		qvdModel.setNativeId(docId);
		// Takes the text after the last dot, ignoring case: "sales.QVD" gives "qvd" and gets
		// native type "QVD". A name with no dot is compared as a whole.
		if (document.getName().substring(document.getName().lastIndexOf(".")+1).toLowerCase().equals("qvd")) {
			qvdModel.setNativeType("QVD");
		}
		MIRDate modTime = new MIRDate(document.getModifiedDate()); 
		// Without a modification time the current date is used, so the cache key changes on every
		// run and the model is rebuilt each time.
		if (modTime.isNull()) {
			MBI_QS.MODIFICATION_TIME_MISSING.log(document.getName());
			modTime = MIRDate.getCurrentDate();
		}
		qvdModel.setLastModificationTime(modTime);
		if (parent != null) { 
			parent.addFolderContentUniqueName(qvdModel);
		} else {
			repositoryModel.addFolderContentUniqueName(qvdModel);
		}

		//If xmiFile already exists then copy it to the mimb file. Otherwise create it.
		MIMBCacheResourceFile xmiFile = cache.getXmiFile(docId, modTime);
		// On a cache miss, builds the store model, saves it through xmiMgr and copies the saved
		// file into the cache entry. The entry is marked written only after the copy succeeds.
		if (!xmiFile.isWritten()) {
			try {
				MIRStoreModel storeModel = new MIRStoreModel();
				MIRQlikSenseAppImport.createMetadataOriginGeneric(storeModel).setProfileId(ProfileIds.QLIKSENSE__QVD);
				new QVDImport(log, storeModel).importQVDCloud(document, dataset);
				storeModel.setNativeId(qvdModel.getNativeId());
				qvdModel.addModel(storeModel);
				xmiMgr.saveModel(qvdModel);
				// The store model is attached only for the save and detached again afterwards.
				qvdModel.removeModel();
				File fileTo = xmiFile.getFile();
				File fileFrom = xmiMgr.getFile(qvdModel);
				if(!MIRBridgeLib.copyFile(fileFrom, fileTo)) {
					throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(fileFrom.getAbsolutePath(), fileTo.getAbsolutePath()));
				}
				xmiFile.setWritten();
			} catch (Exception e) {
				// Any failure is logged and null is returned before the document is added to
				// documents, so connection matching never finds it.
				MBI_QS.FILE_IMPORT_ERROR.log(e, document.getName());
				return null;
			}
		} else {
			// copy modifications from the XMI cache
			xmiMgr.copyModel(qvdModel, xmiFile.getFile());
		}
		
		document.content = qvdModel;
		document.resource = xmiFile;
		
		documents.add(document);
		return document;
	}

	/**
	 * Same pattern as importQVDModel, except that the import itself is deferred: on a cache miss a
	 * QlikSenseCloudAppTask is queued in tasks, to be run by importCloudApps.
	 */
	protected BaseDocument importAppCloud(CloudDocument document, MIRDirectoryStructureModel repositoryModel,
			MIRFolder parent, MIMBCache cache, MIRMixManager xmiMgr, String description, ICloudClient client, Map<String,Space> spaces, String customization, List<Task > tasks) throws MIRException {
		
		String docId = document.getId();
		
		//Add folderContent for app
		MIRStoreContent model = new MIRStoreContent();
		model.setName(document.getName());
		model.setNativeId(docId);
		model.setDescription(description);
		model.setNativeType("QVF");
		MIRDate modTime = new MIRDate(document.getModifiedDate());
		if (modTime.isNull()) {
			MBI_QS.MODIFICATION_TIME_MISSING.log(document.getName());
			modTime = MIRDate.getCurrentDate();
		}
		model.setLastModificationTime(modTime);
		// The modification time string also serves as the model key.
		model.setModelKey(modTime.toString());
		if (parent != null) { 
			parent.addFolderContentUniqueName(model);
		} else {
			repositoryModel.addFolderContentUniqueName(model);
		}
		
		MIRConnectionManager.init(importOptions.misc);
		
		MIMBCacheResourceFile xmiFile = cache.getXmiFile(docId, modTime);
		if (!xmiFile.isWritten()) {
			tasks.add(new QlikSenseCloudAppTask(document, model, repositoryModel, xmiMgr, xmiFile, spaces, client, (QlikSenseCloudImportOptions)importOptions));
		} else {
			restoreFromCache(repositoryModel, xmiMgr, model, xmiFile);
		}
		
		document.content = model;
		document.resource = xmiFile;
		
		// Recording the document here is what makes it findable by processOlapConnection.
		documents.add(document);
		return document;
	}
	
	@Override
	protected void processOlapConnection(MIRMixManager xmiMgr, MIMBCache cache, MIRDirectoryStructureModel repositoryModel,
			File tempDir, List<String> options, MIRFolder folder, BaseDocument document, MIRStoreConnection connection, byte type, MIRStoreModel qs) throws MIRException {
		// Only connection names ending in ".qvf" (fileExt) or ".qvd", ignoring case, are treated
		// as model sources.
		String modelSourceName = connection.getName();
		BaseDocument modelSourceModel = null;
		if (modelSourceName.toLowerCase().endsWith("."+fileExt) || modelSourceName.toLowerCase().endsWith(".qvd")) {
			if (document.getName() != null) {
				MBI_QS.PROCESSING_MODEL_SOURCE.log(document.getName(), modelSourceName);
			} else {
				MBI_QS.PROCESSING_MODEL_SOURCE.log(document.content.getNativeId(), modelSourceName);
			}
			Iterator<BaseDocument> it = ((List<BaseDocument>)documents).iterator(); 
			while (it.hasNext()) {
				BaseDocument doc = it.next();
				if (doc instanceof CloudDocument) {
					CloudDocument cloudDoc = (CloudDocument) doc;
					// Personal-space files are referenced as "DataFiles/name", and files in any
					// other space as "Space:DataFiles/name". For example, "sales.qvd" in space
					// "Finance" matches the connection name "Finance:DataFiles/sales.qvd". The
					// first match wins.
					String reference = "DataFiles/";
					if (!cloudDoc.spaceName.equals("Personal")) {
						reference = cloudDoc.spaceName + ":DataFiles/";
					}
					if (modelSourceName.equals(reference+doc.getName())) {
						modelSourceModel = doc;
						break;
					}
				}
			}
			// A match whose import failed has no content and is reported as missing, just like no
			// match at all.
			if (modelSourceModel == null || modelSourceModel.content == null) {
				MBI_QS.MODEL_SOURCE_MISSING.log(connection.getName());
			} else {
				MIRConnection conn = new MIRConnection();

				conn.setName(connection.getName());
				conn.setUsage(type);
			
				// Links the app's content as client and the matched file's content as supplier.
				conn.addClientContent(document.content);
				conn.addSupplierStoreContent(modelSourceModel.content);
			}
		}
	}
	
	
}
