/*
 * Imports metadata from a Qlik Sense server through its Engine API websocket, and can also list
 * the server's apps or streams for browsing or just test the connection. Every entry point first
 * calls decodeOptions and then processCustomizationOption, which fill the instance fields that all
 * later steps read, so that order must hold. run gets the document list either from a live
 * WebSocketController or, with -restore, from a RestoreController reading a saved folder. It then
 * filters the list by the app and stream subsets and hands the remaining documents, QVD folders
 * and log folders to MIRQlikSenseFiles.importApps. Customization text in the older comma-separated
 * key=value form is rewritten into the dash-option form before parsing.
 */
package MITI.bridges.qliksenseserver.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.database.filtering.FilterType;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.MIRQlikMultiModelCommon;
import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Document;
import MITI.bridges.qliksense.Import.QlikSenseServerImportOptions;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.WebSocketClient.RestoreController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebSocketController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.messages.MIRQlikSenseServer.MBI_QSS;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contain methods that gather data from source bridge and create representation
 * of source bridge metadata model. <p>
 */
public class MIRQlikSenseServerImport extends JavaBridge
                                      implements MultiModelImport, ModelTest, Browse
{
	boolean foundQlikSenseFile = false;
	MIRMixManager xmiManager = null;
		
	// bridge options
	private boolean bo_clearCache = false;

	/**
	 * bo_apps and bo_streams are rewritten by decodeOptions to the semicolon-joined entries
	 * actually kept, and that text is what the app and stream filters parse.
	 */
	private String bo_customization, bo_apps, bo_streams;
	/**
	 * Entries from the application option; run treats an empty set as no app restriction, and
	 * isImport compares entries case-insensitively with document ids.
	 */
	Set<String> bpSubset = new HashSet<String> ();
	/**
	 * Same role as bpSubset but for streams, compared with each document's stream id.
	 */
	Set<String> bpStreamsSubset = new HashSet<String> ();
	private String bo_qlikSenseLogFolder, bo_qvdFolder;
	private String bo_qlikSenseEngineAPIUrl;
	/**
	 * Host part of the Engine API URL, computed at the end of decodeOptions and used as the model
	 * name.
	 */
	private String hostName;
	/**
	 * Cleared by -log.notavailable; while true, run fails when the log folder does not exist.
	 */
	private boolean requireLog = true;
	private boolean isInformatica;
	
	/**
	 * Folder paths from -backup and -restore; in run a non-empty restore path wins, so no
	 * websocket is opened at all.
	 */
	private String backup = null;
	private String restore = null;
	
	/**
	 * Timeout handed to the client endpoint, replaced by -websocket.timeout only when that value
	 * parses as an integer.
	 */
	private int websocketTimeout = 30;
	/**
	 * Zero means each connection uses its built-in default size; a non-zero -websocket.buffer
	 * value replaces that default.
	 */
	private int incomingBufferSize = 0;
	
	private String bo_certificate="",bo_certificate_string="", bo_certificatePassword, bo_user_directory, bo_user;
	/**
	 * Gets the -hostname.whitelist value appended on each customization pass where it is
	 * non-empty.
	 */
	private List<String>whiteList = new ArrayList<String>();
	
	/**
	 * Replaced by the key sets of -cluster.qvd.folder and -cluster.log.folder when those options
	 * map at least one value.
	 */
	public Set<String> clusterQVDFolders = new HashSet<>();
	public Set<String> clusterLogFolders = new HashSet<>();
    
    /**
     * Old-syntax customization state, filled by processCustomizationToken and read by the convert
     * methods; the LinkedHashMaps keep token order, so the rewritten option lists mappings in the
     * order they were given.
     */
    private boolean oldRequireLog = true;
    private String oldDefaultConnectionType = "";
    private Map<String, String> oldConnectionDBTypes = new LinkedHashMap<>();
    private String oldDefaultSourceDirectory = "";
    private Map<String, String> oldDirectoryPathMap = new LinkedHashMap<>();
	private Map<String, String> oldFilePathMap = new LinkedHashMap<>();
	private boolean qvdAsFile = false;
	/**
	 * Value of -logs.count, forwarded inside QlikSenseServerImportOptions; stays zero unless set.
	 */
	private int logsCount = 0;
	/**
	 * Recreated at every decodeOptions call and parsed only when the matching option is non-empty.
	 */
	private FilterParameterParser appFilter = null;
	private FilterParameterParser streamFilter = null;
    

    /**
     * Lists either the apps or the streams of the server, chosen by id, without importing; each
     * entry's native id is the escaped "name|id|" pair so it can later be given back as a
     * selection.
     */
    @Override
    public MIRDirectoryStructureModel browse(String id, BridgeOptions options) throws MIRException {
    	
    	MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
    	
    	MIRMetadataOrigin mo = this.generateMetadataOrigin();
		model.addMetadataOrigin(mo);
		
		mo.setToolVersion("");
		mo.setFormatName("QVF");
		mo.setFormatVersion("");
		
		mo.setSource("Hub");
		mo.setProfileId(ProfileIds.QLIKSENSE__HUB);
		try{
			decodeOptions(options);
			processCustomizationOption();

			model.setName(hostName);

            // Default used unless -websocket.buffer gave a non-zero value.
            int bufferSize = 100194315;
            if (incomingBufferSize != 0) {
                bufferSize = incomingBufferSize;
            }
            WebsocketClientEndpoint client = new WebsocketClientEndpoint(
            	new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate), bo_certificate_string,
                bo_certificatePassword, bo_user_directory, bo_user, whiteList, websocketTimeout, bufferSize);
			// No backup file is passed, so browsing never writes a backup.
			WebSocketController controller = new WebSocketController(client.tyrus, null);
            GetDocListWrapper wrapper = new GetDocListWrapper();
			controller.sendRequest(wrapper);
			
			List<Document> documents = wrapper.documents;
			MIRFolder mirFolder = new MIRFolder();
			// Any id other than "Applications" lists streams instead.
			if (id.equals("Applications")) { 
				mirFolder.setName("Apps");
			}
			else mirFolder.setName("Streams");
			model.addFolderContentUniqueName(mirFolder);
            
			for (Document document : documents) {
				if (skipApplication(document))
					continue;
				
				if (id.equals("Applications")) { 
					// native id holds the escaped document name and id
					MIRStoreContent mico = new MIRStoreContent();
					mico.setName(document.getName());
					mico.setNativeId(escapeSpecialCharacters(document.getName() + "|" + document.getId() + "|"));
					mico.setNativeType("QVF");
					// Names already present are skipped, so two apps sharing a name yield a single
					// entry.
					if (mirFolder.getFolderContent(document.getName()) == null)
						mirFolder.addFolderContentUniqueName(mico);
				}
				else {
                    // Apps outside any stream have an empty stream name and add no folder; each
                    // stream appears once even when many apps belong to it.
                    if (!document.streamName.isEmpty()) {
                        MIRFolder child = new MIRFolder();
                        child.setName(document.streamName);
                        child.setNativeId(escapeSpecialCharacters(document.streamName + "|" + document.streamId + "|"));
                        child.setNativeType("Stream");
                        if (mirFolder.getFolderContent(document.streamName) == null)
    						mirFolder.addFolderContentUniqueName(child);
                    }
				}
			}
			// The session is closed only on success; any exception is logged and rethrown as
			// MIRException.
			client.closeSession();
    	} catch (Exception e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e);
		}
    	
		return model;
    }
    
    
    // reports and monitoring apps
    private boolean skipApplication(Document document) {
    	// Matching is by name prefix, so any app whose name begins with either monitor title is
    	// dropped from both browse and run.
    	return (document.getName().startsWith("Operations Monitor") ||
    			document.getName().startsWith("License Monitor") ||
    			document.streamName.equals("Monitoring apps"));
    }
    
	/**
	 * Builds the directory model for the selected apps: decodes options, opens the document
	 * source, filters documents, resolves QVD folders and runs the multi-model import into the
	 * given mix manager.
	 */
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager)
		throws MIRException
	{
		MIRDirectoryStructureModel model = null;
		
		try {
			decodeOptions(options);
			processCustomizationOption();
			
			if (bo_clearCache) {
				MIMBCache.setResetXmiCache(true);
				MIMBCache.setResetNativeCache(true);
			}
			String hostName = bo_qlikSenseEngineAPIUrl.replaceAll(":", "_");
			hostName = hostName.replaceAll("/", "_");
			// -cache.clear is stripped from the key so that asking for a cache reset does not also
			// switch to a different cache entry.
			MIMBCache cache = new MIMBCache("QlikSenseServer", hostName + ";" + bo_customization.replaceAll("-cache.clear", "").trim(), 1, 0);

			MIRMixManager manager = mixManager;
			
			model = new MIRDirectoryStructureModel();
			// Uses the field set by decodeOptions, e.g. "host:4747", not the cache-key local
			// above.
			model.setName(this.hostName);
			
			MIRMetadataOrigin mo = this.generateMetadataOrigin();
			model.addMetadataOrigin(mo);
			
			mo.setToolVersion("");
			mo.setFormatName("QVF");
			mo.setFormatVersion("");
			
			mo.setSource("Hub");
			
			mo.setProfileId(ProfileIds.QLIKSENSE__HUB);
			
			// verify log folder is available 
			File qlikSenseSessionFolder = new File(bo_qlikSenseLogFolder);
			// A missing log folder is accepted only when -log.notavailable was given.
			if (!qlikSenseSessionFolder.exists() && requireLog) {
				throw new MIRException(MBI_QS.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES.getMessage());
			}
			

			IController controller = null;
			// Restore replays a saved folder instead of connecting; otherwise the websocket
			// controller is given the backup folder, or null when none was set.
			if (this.restore != null && !this.restore.isEmpty()) {
                controller = new RestoreController(new File(this.restore));
            } else {
                File backup = null;
                if (this.backup != null && !this.backup.isEmpty()) {
                    backup = new File(this.backup);
                }
                int bufferSize = 100194315;
                if (incomingBufferSize != 0) {
                    bufferSize = incomingBufferSize;
                }
				WebsocketClientEndpoint client = new WebsocketClientEndpoint(
					new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate),
						bo_certificate_string, bo_certificatePassword, bo_user_directory, bo_user, 
						whiteList, websocketTimeout, bufferSize);
				controller = new WebSocketController(client.tyrus, backup);
			}
	
			GetDocListWrapper wrapper = new GetDocListWrapper();
			controller.sendRequest(wrapper);
	
			List<BaseDocument> documents = new ArrayList<>();
			// An empty first reply is requested once more; a second empty reply is only logged and
			// the import goes on with no documents.
			if (wrapper.documents.size() == 0) {
				BLIB.DBG_DEBUG.log("Empty list doc. Call again.");		
				wrapper = new GetDocListWrapper();
				controller.sendRequest(wrapper);
			}
			if (wrapper.documents.size() == 0) {
				BLIB.DBG_DEBUG.log("Empty list doc.");		
			}
	
			for (BaseDocument document : wrapper.documents) {
				// Skips a document when an app subset exists and neither its id nor its name
				// passes, when it is a monitoring app, or when a stream subset exists and its
				// stream fails the same test; the casts rely on the list holding Document
				// instances.
				if ((!isImport(bpSubset, appFilter, ((Document)document).getId(), ((Document)document).getName()) && bpSubset.size() != 0)
						|| skipApplication((Document)document)
						|| (bpStreamsSubset.size() > 0 && !isImport(bpStreamsSubset, streamFilter, ((Document)document).streamId, ((Document)document).streamName)))
					continue;
				documents.add(document);
			}

			List<File> qvdFolders = new ArrayList<File>();
			// Fills qvdFolders with File objects in the same order as the returned path strings.
			List<String> qvddirs = this.getQVDFolders(qvdFolders);
			
			File backupFolder = null;
			// Restoring replaces every configured QVD folder with the restore folder's "qvds"
			// subfolder.
			if (this.restore != null && !this.restore.isEmpty()) {
                qvdFolders.clear();
                qvdFolders.add(new File(this.restore, "qvds"));
            }
            // The backup "qvds" subfolder is created before the import runs.
            if (this.backup != null && !this.backup.isEmpty()) {
                backupFolder = new File(this.backup, "qvds");
                backupFolder.mkdirs();
            }
            
            QlikSenseServerImportOptions qlikSenseServerImportOptions = new QlikSenseServerImportOptions(backup, restore, requireLog, isInformatica, whiteList, bo_customization,
                    bo_qlikSenseEngineAPIUrl, bo_certificate, bo_certificate_string, bo_certificatePassword,
                    bo_user_directory, bo_user,bo_qlikSenseLogFolder, qvdAsFile, logsCount);
            
			MIRQlikSenseFiles qlikSenseFiles = new MIRQlikSenseFiles(documents, qlikSenseServerImportOptions);

            // This default differs from the one used for the Engine API connection above; it is
            // what importApps receives unless -websocket.buffer is set.
            int bufferSize = 10194315;
            if (incomingBufferSize != 0) {
                bufferSize = incomingBufferSize;
            }
			// Thread count derived from the generic worker threads option.
			int workerThreadCount = MIRThreadPoolManager.computeWorkerThreadsCount(
				options.getValue(BLIB.BP_WORKER_THREADS, false), false);
			
			qlikSenseFiles.importApps(qvdFolders, manager, cache, model, backupFolder, qvddirs, whiteList, websocketTimeout, bufferSize, workerThreadCount, clusterLogFolders);
            // The controller stays open until importApps returns, and is not closed when an
            // exception is thrown.
            controller.closeSession();
		} 
		catch (Exception e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e);
		} 
		catch (Error e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e);
		}
		return model;
	}
	
	/**
	 * Returns the QVD folder paths as strings and adds the same paths as File objects to
	 * qvdFolders: the main folder first, then each cluster folder in the set's iteration order.
	 */
	private List<String> getQVDFolders(List<File> qvdFolders) {
		List<String> qvddirs = new ArrayList<>();
		qvddirs.add(bo_qvdFolder);
		qvdFolders.add(new File(bo_qvdFolder));
		for(String clusterQVDFolder: clusterQVDFolders) {
			qvddirs.add(clusterQVDFolder);
			qvdFolders.add(new File(clusterQVDFolder));
		}
		return qvddirs;
	}
	
	/**
	 * Returns true if connection established
	 * @throws MIRException
	 */
	public boolean test(BridgeOptions options) throws MIRException {
		// Option problems, such as neither certificate form being given, are thrown before any
		// connection attempt; opening the endpoint is the whole test, so false is never returned.
		decodeOptions(options);
		processCustomizationOption();

		try {
            int bufferSize = 100194315;
            if (incomingBufferSize != 0) {
                bufferSize = incomingBufferSize;
            }
            WebsocketClientEndpoint client = new WebsocketClientEndpoint(
            	new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate), bo_certificate_string,
                bo_certificatePassword, bo_user_directory, bo_user, whiteList, websocketTimeout, bufferSize);
            client.closeSession();
			
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e);
		}
		return true;
	}

	/**
	 * Method extract options values from given Bridge options to separate variables.
	 * @param options Hub Bridge options
	 * @throws MIRException 
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException {
        // New filters each call, so a filter from an earlier call cannot match when its option is
        // now empty.
        this.appFilter = new FilterParameterParser();
        this.streamFilter = new FilterParameterParser();
        
		this.bo_qlikSenseLogFolder = options.getValue(MBI_QSS.BP_QLIKSENSE_LOG_LOCATION);
		this.bo_qlikSenseEngineAPIUrl = options.getValue(MBI_QSS.BP_QLIKSENSE_ENGINE_API_URL, true);
		this.bo_qvdFolder = options.getValue(MBI_QSS.BP_QLIKSENSE_QVD_LOCATION);
		this.bo_certificate = options.getValue(MBI_QSS.BP_QLIKSENSE_CERTIFICATE_LOCATION);
		this.bo_certificate_string = options.getValue(MBI_QSS.BP_QLIKSENSE_CERTIFICATE_STRING);
		this.bo_certificatePassword = options.getValue(MBI_QSS.BP_CERTIFICATE_PASSWORD, false);
		this.bo_user_directory = options.getValue(MBI_QSS.BP_USER_DIRECTORY, false);
		this.bo_user = options.getValue(MBI_QSS.BP_USER, false);
		this.bo_customization = options.getValue(MBI_QSS.BP_CUSTOMIZATION);
		this.bo_apps = options.getValue(MBI_QSS.BP_APP);
		
		// Either a certificate file location or certificate text must be supplied.
		if (bo_certificate.isEmpty() && bo_certificate_string.isEmpty()) {
            throw new MIRException(MBI_QSS.CERTIFICATE_REQUIRED.getMessage());
        }
		
		// Entries are separated by ';'; an entry of the form "Sales<abc>" keeps only "abc", since
		// the part after '<' loses its last character.
		if (bo_apps != null && bo_apps.length() > 0) {
			String[] splittedApps = bo_apps.split(";");
            String userFriendly = "";
			for (String appFullName : splittedApps) {
				if (appFullName.contains("<"))	{
					String[] splitted = appFullName.split("<");
					appFullName = splitted[1].substring(0, splitted[1].length()-1);
				}
				if (appFullName.contains("|")) {
					String[] splitted = appFullName.split("|");
					appFullName = splitted[1].substring(0, splitted[1].length()-1);
				}
				bpSubset.add(appFullName);
                if (userFriendly.length() > 0) {
                    userFriendly += ";";
                }
                userFriendly += appFullName;
			}
            if (!userFriendly.isEmpty()) {
                this.bo_apps = userFriendly;
            }
            // The filter parses the joined entries as DATABASE-type patterns and is used by
            // isImport when no id matches.
            this.appFilter.parse(bo_apps, FilterType.DATABASE, false);
		}
		
		bo_streams = options.getValue(MBI_QSS.BP_STREAMS);
		// Streams get the same entry handling as apps, filling bpStreamsSubset and streamFilter.
		if (bo_streams != null && bo_streams.length() > 0) {
			String[] splittedStreams = bo_streams.split(";");
            String userFriendly = "";
			for (String appFullName : splittedStreams) {
				if (appFullName.contains("<"))	{
					String[] splitted = appFullName.split("<");
					appFullName = splitted[1].substring(0, splitted[1].length()-1);
				}
				if (appFullName.contains("|")){
					String[] splitted = appFullName.split("|");
					appFullName = splitted[1].substring(0, splitted[1].length()-1);
				}
				bpStreamsSubset.add(appFullName);
                if (userFriendly.length() > 0) {
                    userFriendly += ";";
                }
                userFriendly += appFullName;
			}
            if (!userFriendly.isEmpty()) {
                this.bo_streams = userFriendly;
            }
            this.streamFilter.parse(bo_streams, FilterType.DATABASE, false);
		}
		
		int idx = this.bo_qlikSenseEngineAPIUrl.indexOf("/", 6);
		if (idx == -1) {
			idx = this.bo_qlikSenseEngineAPIUrl.length();
		}
		hostName = this.bo_qlikSenseEngineAPIUrl.substring(6, idx);
	}
	
	/**
	 * True as soon as any subset entry equals id ignoring case; otherwise the name is checked
	 * against the parsed filter, and the caller decides what an empty subset means.
	 */
	private boolean isImport(Set <String> bpSubset, FilterParameterParser filter, String id, String name)
	{
		boolean match = false;
		for (String bpSubsetId : bpSubset) {
			if (bpSubsetId.equalsIgnoreCase(id)) {
				match = true;
				return match;
			}	
		}
		
		return filter.match(name, null, null);
	}

	// regular expression special characters that must be escaped in native ids
	private static final char[] specialCharacters = {'\\', '^', '$', '*', '+', '?', '(', ')', '[', ']', '{', '}', ' '};
	
    /**
     * Backslash comes first in the list, so backslashes added for later characters are not escaped
     * again; a space becomes "\s". The result is wrapped in brackets when anything changed or the
     * name has ';' or ',': "My App|7|" becomes "[My\sApp|7|]", while "Sales|7|" stays as is.
     */
    private static String escapeSpecialCharacters(String name) {
        String result = name;
        for (char specialCharacter : specialCharacters) {
            if (result.contains(Character.toString(specialCharacter))) {
                result = result.replace(Character.toString(specialCharacter), specialCharacter == ' ' ?"\\s" :"\\"+specialCharacter);
            }
        }
        if (!name.equals(result) ||
			name.contains(";") ||
			name.contains(",") )
		{
            result = "[" + result + "]";
        }
        return result;
    }

    /**
     * Splits the old syntax on commas, feeds each non-blank token to processCustomizationToken to
     * fill the old fields, then builds the dash-option string; empty input returns "".
     */
    private String processCustomizationOptionOld() {
        // old processing
        String newCustomization = "";
        if (!this.bo_customization.isEmpty()) {
            String[] customizationTokens = this.bo_customization.split(",");
            for (String token : customizationTokens) {
                if (!token.trim().isEmpty()) {
                    processCustomizationToken(token);
                }
            }
            // Always starts from an empty string, so the result depends only on the old fields.
            newCustomization = convertToNewFormat(newCustomization);
        }
        return newCustomization;
    }

    private String convertToNewFormat(String newCustomization) {
        // Only RequireLog=no emits -log.notavailable; the other parts are appended with a leading
        // space, so the string may begin with one.
        if (!this.oldRequireLog) {
            newCustomization = "-log.notavailable";
        }
        String connectionType = this.convertConnectionType();
        if (connectionType.length() > 0) {
            newCustomization += " -database.type " + connectionType;
        }
        String directory = this.convertDirectory();
        if (directory.length() > 0) {
            newCustomization += " -directory " + directory;
        }
        String filePath = this.convertFilepathes();
        if (filePath.length() > 0) {
            newCustomization += " -file.path " + filePath;
        }
        return newCustomization;
    }

    /**
     * Each mapping becomes quoted key=value joined by " -file.path ", e.g. {"lib":"D:\x"} gives
     * "lib"="D:\x" with quotes kept.
     */
    private String convertFilepathes() {
        String converted = "";
        for (Map.Entry<String, String> entry : this.oldFilePathMap.entrySet()) {
            if (converted.length() > 0) {
                converted += " -file.path ";
            }
            converted += "\"" + entry.getKey() + "\"=\"" + entry.getValue() + "\"";
        }
        return converted;
    }

    /**
     * A default directory "C:\d\" comes first as "[]=C:\d\", followed by each quoted mapping,
     * joined by " -directory ".
     */
    private String convertDirectory() {
        String converted = "";
        if (!this.oldDefaultSourceDirectory.isEmpty()) {
            converted = "[]=" + this.oldDefaultSourceDirectory;
        }
        for (Map.Entry<String, String> entry : this.oldDirectoryPathMap.entrySet()) {
            if (converted.length() > 0) {
                converted += " -directory ";
            }
            converted += "\"" + entry.getKey() + "\"=\"" + entry.getValue() + "\"";
        }
        return converted;
    }

    /**
     * A default type "X" with mapping {c1:Y} gives "X -database.type c1=Y"; entries are not quoted
     * here.
     */
    private String convertConnectionType() {
        String converted = "";
        if (!this.oldDefaultConnectionType.isEmpty()) {
            converted = this.oldDefaultConnectionType;
        }
        for (Map.Entry<String, String> entry : this.oldConnectionDBTypes.entrySet()) {
            if (converted.length() > 0) {
                converted += " -database.type ";
            }
            converted += entry.getKey() + "=" + entry.getValue();
        }
        return converted;
    }

    /**
     * Empty customization leaves every default untouched. When the new-style parser finds no keys,
     * the text is treated as old syntax, rewritten and parsed again, and bo_customization keeps
     * the rewritten text that run later puts into the cache key.
     */
    private void processCustomizationOption() {
        if (!this.bo_customization.isEmpty()) {
            MiscParams miscParams = MiscParams.parse(this.bo_customization);
            if (miscParams.getKeys().isEmpty()) { 
                // bad parsing, probably old option syntax used
                this.bo_customization = processCustomizationOptionOld();
                miscParams = MiscParams.parse(this.bo_customization);
            }
            this.requireLog = !miscParams.contains("-log.notavailable");
            
            bo_clearCache = miscParams.contains("-cache.clear");
            
            this.backup = miscParams.getValue("-backup");
            this.restore = miscParams.getValue("-restore"); 

            String websocketTimeout = miscParams.getValue("-websocket.timeout");
    		// An unparsable number is logged and the current value is kept.
    		if (websocketTimeout != null) {
    			try {
    				this.websocketTimeout = Integer.valueOf(websocketTimeout);
    			} catch (NumberFormatException e) {
    				BLIB.DBG_DEBUG.log("Wrong '-websocket.timeout' value " + websocketTimeout);
    			}
    		}

            String incomingBufferSize = miscParams.getValue("-websocket.buffer");
            if (incomingBufferSize != null) {
                try {
                    this.incomingBufferSize = Integer.valueOf(incomingBufferSize);
                } catch (NumberFormatException e) {
                    BLIB.DBG_DEBUG.log("Wrong '-websocket.buffer' value " + incomingBufferSize);
                }
            }

            String logsCount = miscParams.getValue("-logs.count");
            if (logsCount != null) {
                try {
                    this.logsCount = Integer.valueOf(logsCount);
                } catch (NumberFormatException e) {
                    BLIB.DBG_DEBUG.log("Wrong '-logs.count' value " + logsCount);
                }
            }

    		String whitelist = miscParams.getValue("-hostname.whitelist");
    		if (whitelist != null && !whitelist.isEmpty()) {
    		    this.whiteList.add(whitelist);
    		}
    		
			// Only the keys of the mapped option are used as folder paths; the mapped values are
			// ignored.
			Map<String, String> clusterQVDFolders = miscParams.getMappedValues("-cluster.qvd.folder");
			if (clusterQVDFolders != null && clusterQVDFolders.size() > 0)
			this.clusterQVDFolders = clusterQVDFolders.keySet();
		
			this.isInformatica = miscParams.contains("-Informatica");
			
			Map<String, String> clusterLogFolders = miscParams.getMappedValues("-cluster.log.folder");
			if (clusterLogFolders != null && clusterLogFolders.size() > 0)
			this.clusterLogFolders = clusterLogFolders.keySet();
        }
    }

    /**
     * Handles one old-syntax token, split at its first '='; tokens without '=' and unknown keys
     * are ignored. Recognized keys are DatabaseType, DatabaseType:name, RequireLog, and keys
     * starting with directory or filepath in any case.
     */
    private void processCustomizationToken(String token) {
        int dotIdx = token.indexOf("=");
        if (dotIdx != -1) {
            String key = token.substring(0, dotIdx).trim();
            String value = token.substring(dotIdx + 1).trim();
            if (key.equals("DatabaseType")) {
                this.oldDefaultConnectionType = value;
            } else if (key.startsWith("DatabaseType:")) {
                // Text after the first ':' names the connection the database type applies to.
                String switchValue = key.substring(key.indexOf(":") + 1);
                this.oldConnectionDBTypes.put(switchValue, value);
            } else if (key.equals("RequireLog")) {
                if (value.toLowerCase().equals("no")) {
                    this.oldRequireLog = false;
                }
            } else if (key.toLowerCase().startsWith("directory")) {
                key = key.substring("directory".length()).trim();
                value = value.trim();
                value = ScriptParser.removeSquareBrackets(value);
                key = ScriptParser.removeSquareBrackets(key);
                // A trailing backslash is enforced on values and on longer keys, so "C:\data" and
                // "C:\data\" store the same path.
                if (!value.endsWith("\\")) {
                    value = value + "\\";
                }
                // After the word and brackets are removed, a key of at most two characters sets
                // the default directory instead of a mapping.
                if (key.length() <= 2) {
                    this.oldDefaultSourceDirectory = value;
                } else {
                    if (!key.endsWith("\\")) {
                        key = key + "\\";
                    }
                    this.oldDirectoryPathMap.put(key, value);
                }
            } else if (key.toLowerCase().startsWith("filepath")) {
                key = key.substring("filepath".length()).trim();
                value = value.trim();
                key = ScriptParser.removeSquareBrackets(key);
                value = ScriptParser.removeSquareBrackets(value);
                // An empty key or value only logs FILEPATH_NOT_EMPTY and stores nothing.
                if ((key.length() > 0) && (value.length() > 0)) {
                    this.oldFilePathMap.put(key, value);
                } else {
                    MBI_QS.FILEPATH_NOT_EMPTY.log();
                }
            }
        }
    }
    
    /**
     * Binds the shared Qlik multi-model import to this bridge's filtered documents and options;
     * its getImportOptions returns null.
     */
    private class MIRQlikSenseFiles extends MIRQlikMultiModelCommon {

        public MIRQlikSenseFiles(List<BaseDocument> docs, QlikSenseServerImportOptions qlikSenseServerImportOptions) {
            super(docs, qlikSenseServerImportOptions);
        }

        @Override
        protected HashMap<String, String> getImportOptions(File doc, String docId, String appTitle, String exportOptions, String command) {
            return null;
        }
        
    }

}
