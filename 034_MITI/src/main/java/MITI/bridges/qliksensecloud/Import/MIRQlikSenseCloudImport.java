/*
 * Runs the Qlik Sense cloud import bridge: browsing, connection testing and a full multi-model
 * import. Each entry point first decodes the bridge options and then the customization string,
 * which set the shared fields the later steps read. run picks a REST or restore client, loads the
 * spaces, selects items either per listed space or by filtering against the subset patterns, and
 * hands the result to MIRQlikSenseCloud. That import is backed by a cache whose key is derived
 * from the API URL and the customization string. browse lists apps and datasets, without importing
 * them, as a folder tree with one entry per space and name.
 */
package MITI.bridges.qliksensecloud.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.CloudClient.ICloudClient;
import MITI.bridges.qliksense.Import.CloudClient.QliksenseRestClient;
import MITI.bridges.qliksense.Import.CloudClient.QliksenseRestoreClient;
import MITI.bridges.qliksense.Import.MIRQlikMultiModelCommon;
import MITI.bridges.qliksense.Import.QlikSenseCloudImportOptions;
import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSenseCloud.MBI_QSC;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MIRQlikSenseCloudImport extends JavaBridge implements MultiModelImport, ModelTest, Browse {
	boolean foundQlikSenseFile = false;
	MIRMixManager xmiManager = null;
	private boolean bo_clearCache = false;
	private String bo_customization;
	private String bo_apps;
	/**
	 * Filled from the app option by splitting on ';'. Entries can be space names, "space/name" or
	 * "spaceId/id" references, or partial-name patterns.
	 */
	Set<String> bpSubset = new HashSet<String>();
	Set<String> bpSpacesSubset = new HashSet<String>();
	private String bo_qlikSenseEngineAPIUrl;
	private String hostName;
	private boolean requireLog;
	{
		// Stays true unless the customization string contains "-log.notavailable".
		requireLog = true;
	}
	private boolean isInformatica;
	private String backup = null;
	private String restore = null;
	private String bo_token;
	
	@Override
	public MIRDirectoryStructureModel browse(String uri, BridgeOptions options) throws MIRException {
		MIRDirectoryStructureModel repositoryModel = new MIRDirectoryStructureModel();
		setMetadataOrigin(repositoryModel);
		try {
 			decodeOptions(options);
			processCustomizationOption();
			repositoryModel.setName(hostName);
			
			QliksenseRestClient client = new QliksenseRestClient(bo_qlikSenseEngineAPIUrl, bo_token, null);
			
			List<CloudDocument> docs = new ArrayList<CloudDocument>();
			Map<String, Space> spaces = null;
			// Items are listed only for the "Applications" URI; any other URI yields a model
			// holding only the host name and metadata origin.
			if (uri.equals("Applications")) {
				Map<String,String> params = new HashMap<>();
				params.put("resourceType", "app,qvapp,dataset");
				docs = client.getItems("api/v1/items", params);
				spaces = getSpaces(client);
			}
			Map<String, String> uniqueCheck = new HashMap<String, String>();
			for (CloudDocument document: docs) {
				String spaceName = MIRQlikMultiModelCommon.lookupSpaceName(spaces, document);
				document.spaceName = spaceName;
				
				String uniqueId = document.spaceName  + "/" + document.getName();
				// Duplicates are detected by space name and document name, and the first
				// occurrence wins. The same "space/name" string becomes the native id.
				if (!uniqueCheck.containsKey(uniqueId)) {  // to eliminate duplicated documents (names) in sources
					if (document.type.equals("app")) {				
						MIRFolder parent =  MIRQlikSenseCloud.getDocParentFolder(repositoryModel, document, spaceName, "Apps", document.spaceId);
						MIRStoreContent content = new MIRStoreContent();
						content.setName(document.getName());
						content.setNativeId(uniqueId);
						content.setNativeType("QVF");
						parent.addFolderContentUniqueName(content);
					} else if (document.type.equals("dataset")) {
						MIRFolder parent =  MIRQlikSenseCloud.getDocParentFolder(repositoryModel, document, spaceName, "QVDs", document.spaceId);
						MIRStoreContent content = new MIRStoreContent();
						content.setName(document.getName());
						content.setNativeId(uniqueId);
						content.setNativeType("QVD");
						parent.addFolderContentUniqueName(content);
					}
				}
				uniqueCheck.put(uniqueId, uniqueId);
			}
			return repositoryModel;
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e);
		} 
	}
	
	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
		MIRDirectoryStructureModel repositoryModel = null;
		try {
			decodeOptions(options);
			processCustomizationOption();
			
			if (bo_clearCache) { 
				MIMBCache.setResetXmiCache(true);
				MIMBCache.setResetNativeCache(true);
			}
			
			// Turns the URL into a single path-friendly token by replacing ':' and '/' with '_'.
			// The cache key also removes "-cache.clear" from the customization string, so asking
			// for a cache reset does not change which cache is used.
			String cacheRoot = bo_qlikSenseEngineAPIUrl.replaceAll(":", "_").replaceAll("/", "_");
			MIMBCache cache = new MIMBCache("QlikSenseCloud", cacheRoot + ";" + bo_customization.replaceAll("-cache.clear", "").trim(), 1, 0);
			MIRMixManager mgr = xmiManager;
			repositoryModel = new MIRDirectoryStructureModel();
			repositoryModel.setName(hostName);
			setMetadataOrigin(repositoryModel);
			ICloudClient client = getQlikSenseClient();
			Map<String, Space> spaces = getSpaces(client);
			List<BaseDocument> allDocs = new ArrayList<BaseDocument>();
			// When the app option starts with "?", each subset entry is passed to the service as a
			// space and all of its items are imported, with no further filtering.
			if (bo_apps.startsWith("?")) {
				for (String spaceName: bpSubset) {
					allDocs.addAll(getItems(client, spaceName));
				}
			} else {
				allDocs = getItemsToImport(getItems(client), spaces);
			}
			int workerThreadsCount = MIRThreadPoolManager.computeWorkerThreadsCount(options.getValue(BLIB.BP_WORKER_THREADS, false), false);
			QlikSenseCloudImportOptions importOptions = new QlikSenseCloudImportOptions(bo_qlikSenseEngineAPIUrl, backup, restore, requireLog, isInformatica, bo_customization, bo_token, 0);
			MIRQlikSenseCloud s = new MIRQlikSenseCloud(allDocs, importOptions);
			s.importCloudApps(null, mgr, cache, repositoryModel, null, new ArrayList<String>(), client, spaces, bo_customization, workerThreadsCount);
		}  catch (Exception e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e);
		} catch (Error e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e);
		}
		return repositoryModel;
	}

	/**
	 * Asks for apps, qvapps and datasets; downstream code handles only the "app" and "dataset"
	 * types.
	 */
	private List<CloudDocument> getItems(ICloudClient client) {
		Map<String, String> params = new HashMap<>();
		params.put("resourceType", "app,qvapp,dataset");
		return client.getItems("api/v1/items", params);
	}
	
	private List<CloudDocument> getItems(ICloudClient client, String space) {
		return client.getItems("api/v1/items", space);
	}
	
	private List<BaseDocument> getItemsToImport(List<CloudDocument> docs, Map<String, Space> spaces) {
		List<BaseDocument> docsToImport = new ArrayList<>();
		for (CloudDocument document: docs) {
			// An empty subset selects every document. Otherwise a document is kept if its space
			// name, its "space/name" reference or its "spaceId/id" reference is listed, or if it
			// matches one of the patterns below.
			if (bpSubset.size() == 0) {
				docsToImport.add(document);
				continue;
			}
			String spaceName = MIRQlikMultiModelCommon.lookupSpaceName(spaces, document);
			if (bpSubset.contains(spaceName)) {
				docsToImport.add(document);
				continue;
			}
			String docRef = spaceName  + "/" + document.getName();
			String docId =  document.spaceId + "/" + document.getId();
			if (bpSubset.contains(docRef) || bpSubset.contains(docId)) {
				docsToImport.add(document);
				continue;
			}
			boolean found = false;
			for (String pattern: bpSubset) {
				if (pattern.contains("/*")) { // partial path
					String [] parts = pattern.split("//*");
					String patternSpaceName = "";
					String patternModelName = "";
					if (parts.length == 2) {
						patternSpaceName = parts[0]; 	
						patternModelName = parts[1].substring(1);
					}
					else if (parts.length == 1) {	
						patternModelName = parts[0].substring(1);
					}
					if (patternSpaceName.equals(spaceName) || patternSpaceName.isEmpty()) {
						if (document.getName().contains(patternModelName)) {
							found = true;
							break;
						}
					}
				} else if (pattern.contains("/^*")) {  // exclusion pattern
					String [] parts = pattern.split("/^*");
					String patternSpaceName = "";
					String patternModelName = "";
					if (parts.length == 2) {
						patternSpaceName = parts[0]; 	
						patternModelName = parts[1].substring(2);
					}
					else if (parts.length == 1) {	
						patternModelName = parts[0].substring(2);
					}
					// The exclusion branch marks the document found when its space matches, then
					// clears that and stops scanning once the name contains the pattern text. A
					// later pattern can therefore still set found back to true.
					if (patternSpaceName.equals(spaceName) || patternSpaceName.isEmpty()) {
						found = true;
						if (document.getName().contains(patternModelName)) {				
							found = false;
							break;
						}
					}
						
				}
			}
			if (found) {
				docsToImport.add(document);
			}
		}
		return docsToImport;
	}
	
	private void setMetadataOrigin(MIRDirectoryStructureModel repositoryModel) {
		MIRMetadataOrigin metadataOrigin = this.generateMetadataOrigin();
		repositoryModel.addMetadataOrigin(metadataOrigin);
		metadataOrigin.setToolVersion("");
		metadataOrigin.setFormatName("QVF");
		metadataOrigin.setFormatVersion("");
		metadataOrigin.setSource("Hub");
		metadataOrigin.setProfileId(ProfileIds.QLIKSENSE__HUB);
	}
	
	private ICloudClient getQlikSenseClient() {
		ICloudClient client = null;
		// A non-empty restore path takes precedence and reads from a file instead of calling the
		// service. Otherwise the REST client is used, with an optional backup file.
		if (restore != null && !restore.isEmpty()) {
			client = new QliksenseRestoreClient(bo_qlikSenseEngineAPIUrl, new File(restore));
		} else {
			File backupFile = null;
			if (backup != null && !backup.isEmpty()) {
				backupFile = new File(backup);
			}
			client = new QliksenseRestClient(bo_qlikSenseEngineAPIUrl, bo_token, backupFile);
		}
		
		return client;
	} 
	
	private Map<String, Space> getSpaces(ICloudClient client) throws MIRException {
		// Spaces are keyed by id; lookupSpaceName uses this map to turn a document's space id into
		// a name.
		Map<String, Space> spacesMap = new HashMap<>();
		List<Space> spaces = client.getSpaces("api/v1/spaces", null);
		for (Space space: spaces) {
			spacesMap.put(space.id, space);
		}
		return spacesMap;
	}
	
	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		decodeOptions(options);
		processCustomizationOption();
		try {
			// The connection counts as working if listing spaces does not throw; any exception is
			// logged and reported as false.
			QliksenseRestClient client = new QliksenseRestClient(bo_qlikSenseEngineAPIUrl, bo_token, null);
			client.getSpaces("api/v1/spaces", null);
			return true;
		} catch (Exception e) {
			MBI_QSC.CANNOT_CONNECT.log(e);
			return false;
		}
	}	
	
	private void decodeOptions(BridgeOptions options) throws MIRException {
		bo_qlikSenseEngineAPIUrl = options.getValue(MBI_QSC.BP_QLIKSENSE_ENGINE_API_URL, true);
		bo_customization = options.getValue(MBI_QSC.BP_CUSTOMIZATION);
		bo_token = options.getValue(MBI_QSC.BP_TOKEN, false);
		bo_customization = options.getValue(MBI_QSC.BP_CUSTOMIZATION);
		bo_apps = options.getValue(MBI_QSC.BP_APP);
		if (bo_apps!=null && bo_apps.length() > 0) {
			for (String name : bo_apps.split(";")) {
				
				bpSubset.add(name);
			}
		}
		int n =  bo_qlikSenseEngineAPIUrl.indexOf("/",9);
		if (n == -1) {
			n = bo_qlikSenseEngineAPIUrl.length();
		}
		hostName = bo_qlikSenseEngineAPIUrl.substring(8, n);	
	}

	private void processCustomizationOption() {
		// With an empty customization string the backup, restore, cache-clear and Informatica
		// settings keep their current values.
		if (!bo_customization.isEmpty()) {
			MiscParams params = MiscParams.parse(bo_customization);
			requireLog = !params.contains("-log.notavailable");
			bo_clearCache = params.contains("-cache.clear");
			backup = params.getValue("-backup");
			restore = params.getValue("-restore");
			isInformatica = params.contains("-Informatica");
		} 
	}
	
}
