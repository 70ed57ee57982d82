/*
 * Serves as the bridge's test, browse and import entry point for a PowerCenter repository reached
 * through pmrep helper classes. Each public method reads the bridge options, maps the object-type
 * text to a Common.InfaObjectType, stores a new Environment in the static field and calls
 * PmPasswdScript.tryEncryptPassword before any pmrep work. test runs a folder-listing script,
 * browse returns either the folder list or the objects of a selected node, and run either exports
 * from the live repository or rebuilds an import file from a cache file given with -cache.import.
 * runUsingCache reads the static field, so it relies on run having set it first.
 */
package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * This class is an entry point for bridge
 */
public class InformaticaPowerCenterRepositoryImport extends JavaBridge implements MultiModelImport, ModelTest, Browse {

	/**
	 * Shared by every call: test, browse and run each replace it, so getEnvironment returns
	 * whatever the most recent call built, or null before any call.
	 */
	private static Environment environment;
	public static Environment getEnvironment() { return environment; }

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		// Extract plugin options
		String opt_domain_name 			            = options.getValue(MBI_IPCR.BP_INFORMATICA_DOMAIN);
		String opt_security_domain                  = options.getValue(MBI_IPCR.BP_SECURITY_DOMAIN);
		String opt_host 				            = options.getValue(MBI_IPCR.BP_GATEWAY_HOST_NAME_OR_ADDRESS);
		String opt_port 				        	= options.getValue(MBI_IPCR.BP_GATEWAY_PORT_NUMBER);
		String opt_repository_name		        	= options.getValue(MBI_IPCR.BP_REPOSITORY_NAME);
		String opt_repository_user_name				= options.getValue(MBI_IPCR.BP_REPOSITORY_USER_NAME);
		String opt_repository_user_password			= options.getValue(MBI_IPCR.BP_REPOSITORY_USER_PASSWORD);
		String opt_variables_dir					= options.getValue(MBI_IPC.BP_VARIABLE_VALUES_DIR);
		boolean opt_repositoryUserPasswordIsEncrypted = options.getBooleanValue(MBI_IPCR.BP_REPOSITORY_USER_PASSWORD_IS_ENCRYPTED);
		String opt_informatica_binary_path 			= options.getValue(MBI_IPCR.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES);
		String opt_folder_filter					= options.getValue(MBI_IPCR.BP_FOLDER_NAME_FILTER);
		String opt_object_types						= options.getValue(MBI_IPCR.BP_OBJECT_TYPES);
		String opt_miscellaneous					= options.getValue(MBI_IPCR.BP_MISCELLANEOUS);

		// Stays OBJECT_TYPE_UNKNOWN when the option text matches none of the four listed choices.
		Common.InfaObjectType obj_type = Common.InfaObjectType.OBJECT_TYPE_UNKNOWN;
		if (opt_object_types == MBI_IPCR.BP_OBJECT_TYPES_ENUM_SOURCES_ONLY.getText())
			obj_type = Common.InfaObjectType.OBJECT_TYPE_SOURCE;
		else if (opt_object_types == MBI_IPCR.BP_OBJECT_TYPES_ENUM_TARGETS_ONLY.getText())
			obj_type = Common.InfaObjectType.OBJECT_TYPE_TARGET;
		else if (opt_object_types == MBI_IPCR.BP_OBJECT_TYPES_ENUM_MAPPINGS__SOURCES_AND_TARGETS.getText())
			obj_type = Common.InfaObjectType.OBJECT_TYPE_MAPPING;
		else if (opt_object_types == MBI_IPCR.BP_OBJECT_TYPES_ENUM_WORKFLOWS_ONLY.getText())
			obj_type = Common.InfaObjectType.OBJECT_TYPE_WORKFLOW;

		// create parameter class
		environment = new Environment(opt_domain_name, 	opt_security_domain, opt_host, opt_port, opt_repository_name,
				opt_repository_user_name, opt_repository_user_password, opt_repositoryUserPasswordIsEncrypted,
				opt_informatica_binary_path, "", opt_folder_filter, obj_type, opt_variables_dir, false, opt_miscellaneous);

		// Runs once the Environment holds the password options and before the folder script is
		// generated from that Environment.
		PmPasswdScript.tryEncryptPassword(environment);

		// Wrapped in a FileHelper so the finally block can back up and delete the generated
		// script.
		Util.FileHelper out_file = new Util.FileHelper(PmRepScript.generatePmRepGetFoldersScript(environment));

		try
		{
			// Collects the labels parsed from the listing output; only its size is used here.
			Set<Common.InfaObjectLabel> listOfOutput = new HashSet<>();
			boolean result = PmRepImport.getObjectsListExecute(environment, out_file, "objectlist_out.tmp", listOfOutput, 1);

			// A true result with nothing listed logs a pmrep warning instead of failing outright.
			if ( result && listOfOutput.size() == 0 )
			{
				MBI_IPCR.WRN_PMREP_ERRORS_FOUND.log();
			}

			// The result is inverted: test reports success only when getObjectsListExecute returns
			// false.
			return !result;
		}
		finally
		{
			// Runs even when listing throws, so the generated script never stays behind; it goes
			// through Environment.getInstance() rather than the static field.
			Environment.getInstance().backupAndDeleteFile(out_file, true);
		}
	}

	@Override
	public MIRDirectoryStructureModel browse(String id, BridgeOptions options) throws MIRException {
		// Extract plugin options
		String opt_domain_name 			= options.getValue(MBI_IPCR.BP_INFORMATICA_DOMAIN);
		String opt_security_domain      = options.getValue(MBI_IPCR.BP_SECURITY_DOMAIN);
		String opt_host 				= options.getValue(MBI_IPCR.BP_GATEWAY_HOST_NAME_OR_ADDRESS);
		String opt_port 				= options.getValue(MBI_IPCR.BP_GATEWAY_PORT_NUMBER);
		String opt_repository_name		= options.getValue(MBI_IPCR.BP_REPOSITORY_NAME);
		String opt_repository_user_name	= options.getValue(MBI_IPCR.BP_REPOSITORY_USER_NAME);
		String opt_repository_user_password			= options.getValue(MBI_IPCR.BP_REPOSITORY_USER_PASSWORD);
		String opt_variables_dir					= options.getValue(MBI_IPC.BP_VARIABLE_VALUES_DIR);
		boolean opt_repositoryUserPasswordIsEncrypted = options.getBooleanValue(MBI_IPCR.BP_REPOSITORY_USER_PASSWORD_IS_ENCRYPTED);
		String opt_informatica_binary_path 			= options.getValue(MBI_IPCR.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES);
		String opt_miscellaneous					= options.getValue(MBI_IPCR.BP_MISCELLANEOUS);

		String opt_folder_filter;

		// This id means the user is expanding the tree root, so the folder filter is cleared and
		// every folder is listed rather than only those matching the saved filter.
		if(id.equals(MBI_IPCR.BP_FOLDER_NAME_FILTER.getParameterId()))
		{
			opt_folder_filter = "";
		}
		else
		{
			opt_folder_filter = options.getValue(MBI_IPCR.BP_FOLDER_NAME_FILTER);
		}

		String opt_object_types					= options.getValue(MBI_IPCR.BP_OBJECT_TYPES);

		Common.InfaObjectType obj_type = Common.InfaObjectType.OBJECT_TYPE_UNKNOWN;
		// Uses equals, so opt_object_types must be non-null here; matching is case-sensitive,
		// unlike run.
		if (opt_object_types.equals(MBI_IPCR.BP_OBJECT_TYPES_ENUM_SOURCES_ONLY.getText()))
			obj_type = Common.InfaObjectType.OBJECT_TYPE_SOURCE;
		else if (opt_object_types.equals(MBI_IPCR.BP_OBJECT_TYPES_ENUM_TARGETS_ONLY.getText()))
			obj_type = Common.InfaObjectType.OBJECT_TYPE_TARGET;
		else if (opt_object_types.equals(MBI_IPCR.BP_OBJECT_TYPES_ENUM_MAPPINGS__SOURCES_AND_TARGETS.getText()))
			obj_type = Common.InfaObjectType.OBJECT_TYPE_MAPPING;
		else if (opt_object_types.equals(MBI_IPCR.BP_OBJECT_TYPES_ENUM_WORKFLOWS_ONLY.getText()))
			obj_type = Common.InfaObjectType.OBJECT_TYPE_WORKFLOW;

		// create parameter class
		environment = new Environment(opt_domain_name, opt_security_domain, opt_host, opt_port, opt_repository_name,
				opt_repository_user_name, opt_repository_user_password, opt_repositoryUserPasswordIsEncrypted,
				opt_informatica_binary_path, "", opt_folder_filter, obj_type, opt_variables_dir, true, opt_miscellaneous);


		// The Environment above gets true in the argument position where run passes the use-cache
		// option and where test passes false.
		PmPasswdScript.tryEncryptPassword(environment);

		MBI_IPCR.MSG_PROCESSING_DIRECTORY.log(opt_repository_name);
		// The same id test as above picks the root folder list or the object list of the selected
		// folder or file.
		MIRDirectoryStructureModel dsm = id.equals(MBI_IPCR.BP_FOLDER_NAME_FILTER.getParameterId()) ? 
				// at the branch root, the browse function retrieves a list of repository folders
				PmRepImport.importFolderList(environment) : 

				// when expanding a folder or a file, the browse function retrieves a list 
				// of the objects contained in the selected directory or file
				PmRepImport.importObjectList(environment);
				
		// The origin is attached to whichever model was built, before it is handed back.
		dsm.addMetadataOrigin(generateMetadataOrigin());
		
		return dsm;
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
		// Extract plugin options
		String opt_domain_name 			            = options.getValue(MBI_IPCR.BP_INFORMATICA_DOMAIN);
		String opt_security_domain                  = options.getValue(MBI_IPCR.BP_SECURITY_DOMAIN);
		String opt_host 				    = options.getValue(MBI_IPCR.BP_GATEWAY_HOST_NAME_OR_ADDRESS);
		String opt_port 				    = options.getValue(MBI_IPCR.BP_GATEWAY_PORT_NUMBER);
		String opt_repository_name		    = options.getValue(MBI_IPCR.BP_REPOSITORY_NAME);
		String opt_repository_user_name	    = options.getValue(MBI_IPCR.BP_REPOSITORY_USER_NAME);
		String opt_repository_user_password	= options.getValue(MBI_IPCR.BP_REPOSITORY_USER_PASSWORD);
		String opt_variables_dir			= options.getValue(MBI_IPC.BP_VARIABLE_VALUES_DIR);
		String opt_miscellaneous			= options.getValue(MBI_IPCR.BP_MISCELLANEOUS);
		boolean opt_repositoryUserPasswordIsEncrypted = options.getBooleanValue(MBI_IPCR.BP_REPOSITORY_USER_PASSWORD_IS_ENCRYPTED);
		boolean opt_useCache 						  = options.getBooleanValue(MBI_IPCR.BP_USE_CACHE);
		String opt_informatica_binary_path 			= options.getValue(MBI_IPCR.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES);
		String opt_repositorySubset 				= options.getValue(MBI_IPCR.BP_REPOSITORY_SUBSET, true);
		String opt_folder_filter					= options.getValue(MBI_IPCR.BP_FOLDER_NAME_FILTER);
		String opt_object_types						= options.getValue(MBI_IPCR.BP_OBJECT_TYPES);

		// equalsIgnoreCase tolerates case differences, so "sources only" and "Sources Only" both
		// map to OBJECT_TYPE_SOURCE.
		Common.InfaObjectType objectType = Common.InfaObjectType.OBJECT_TYPE_UNKNOWN;
		if (opt_object_types.equalsIgnoreCase(MBI_IPCR.BP_OBJECT_TYPES_ENUM_SOURCES_ONLY.getText()))
			objectType = Common.InfaObjectType.OBJECT_TYPE_SOURCE;
		else if (opt_object_types.equalsIgnoreCase(MBI_IPCR.BP_OBJECT_TYPES_ENUM_TARGETS_ONLY.getText()))
			objectType = Common.InfaObjectType.OBJECT_TYPE_TARGET;
		else if (opt_object_types.equalsIgnoreCase(MBI_IPCR.BP_OBJECT_TYPES_ENUM_MAPPINGS__SOURCES_AND_TARGETS.getText()))
			objectType = Common.InfaObjectType.OBJECT_TYPE_MAPPING;
		else if (opt_object_types.equalsIgnoreCase(MBI_IPCR.BP_OBJECT_TYPES_ENUM_WORKFLOWS_ONLY.getText()))
			objectType = Common.InfaObjectType.OBJECT_TYPE_WORKFLOW;

		// check for domain or gateway parameters
		if(opt_domain_name.isEmpty())
		{
			// Without a domain the gateway needs both parts: host "h" with port "" throws.
			if(opt_host.isEmpty() || opt_port.isEmpty())
				throw new MIRException(MBI_IPCR.ERR_MUST_SPECIFY_DOMAIN_OR_GATEWAY.getMessage());
		}
		else
		{
			// A domain excludes any gateway value, so domain "D" with port "6005" throws, and a
			// domain also requires a security domain.
			if(!opt_host.isEmpty() || !opt_port.isEmpty())
				throw new MIRException(MBI_IPCR.ERR_CANNOT_USE_DOAMIN_AND_GATEWAY.getMessage());
			if(opt_security_domain.isEmpty())
				throw new MIRException(MBI_IPCR.ERR_MUST_SPECIFY_SECURITY_DOMAIN.getMessage());
		}

		// create parameter class
		environment = new Environment(opt_domain_name, opt_security_domain, opt_host, opt_port, opt_repository_name,
				opt_repository_user_name, opt_repository_user_password, opt_repositoryUserPasswordIsEncrypted, 
				opt_informatica_binary_path, opt_repositorySubset, opt_folder_filter, objectType, opt_variables_dir, 
				opt_useCache, opt_miscellaneous);

		PmPasswdScript.tryEncryptPassword(environment);

		// The live repository path runs unless both a -cache.import value and a cache exist; only
		// then is the cache file converted.
		if(null == environment.getMiscellaneous("-cache.import", null) || environment.getCache() == null)
		{
			// The parameters directory is backed up before any extraction can overwrite it.
			MITI.bridges.Informatica.PowerCenter.Import.Util.tryBackupParametersDirectory(options);

			//Extraction
			final String debugExtractInput = environment.getMiscellaneous("-debug.extractInput");
			final String debugExtractOutput = environment.getMiscellaneous("-debug.extractOutput");

			// Debug extraction is a diagnostic mode: it needs both files, dumps the XML metadata
			// and then always throws, so no import follows.
			if (!debugExtractInput.isEmpty()) {
				if (debugExtractOutput.isEmpty()) {
					throw new MIRException("XML extraction required both -extractInput and -extractOutput files");
				}

				final File extractInput = new File(debugExtractInput);
				if (extractInput.exists() && extractInput.isFile()) {
					IncrementalCacheManager.dumpXmlFileMetadata(extractInput, debugExtractOutput);
					throw new MIRException("Bridge interrupted, metadata extracted to " + debugExtractOutput);
				} else {
					throw new MIRException("Invalid XML extraction input file");
				}
			}

			// When -f is set, a non-empty -p must name an existing directory; without -f, -p is
			// not checked here.
			final String opt_p	= environment.getMiscellaneous("-p");
			boolean b_f_opt_used	= environment.getMiscellaneousBoolean("-f", false);

			if ( b_f_opt_used && !opt_p.isEmpty())
			{
                if ( !new File(opt_p.toString()).isDirectory() )
                    throw new MIRException(MBI_IPCR.ERR_P_OPTION_MUSTBEDIRECTORY.getMessage());
			}

			// folder list
			MBI_IPCR.MSG_PROCESSING_CONTENT.log(opt_repository_name);
			
			// The export writes next to the multimodel file; the result may be a Boolean or a
			// ready model.
			Object returnObject = PmRepXmlExport.importInformaticaPowerCenterXml(environment, 
					new Util.FileHelper(mixManager.getMultiModelFile().getParent()), opt_p);
			
			// Null or Boolean false aborts with an empty message; otherwise, if -p names an
			// existing file or a debug folder is set, the export is left on disk and the run stops
			// with a done-without-importing message.
			if (null == returnObject || (Boolean.class.isInstance(returnObject) && false == (Boolean) returnObject ))
			{
				throw new MIRException("");
			}
			else if((!opt_p.isEmpty() && new File(opt_p.toString()).isFile()) || !environment.getDebugFolder().isEmpty())
				throw new MIRException(BLIB.MSG_EXPORT_DONE_WHITOUTIMPORTING.getMessage("Informatica repository", opt_p));

			// A Boolean result means the model is read back through mixManager; any other object
			// is used directly as the model.
			return Boolean.class.isAssignableFrom(returnObject.getClass()) ? mixManager.loadDirectoryStructure() : (MIRDirectoryStructureModel) returnObject;
		}
		else // (-cache.import) convert cache file to import format
		{
			// Non-null here because the branch is only reached when the -cache.import value was
			// present.
			File inputCacheFile = new File(environment.getMiscellaneous("-cache.import", null));
			// Only an existing regular file is accepted; a directory or missing path throws with a
			// usage hint.
			if(inputCacheFile.isFile())
			{
				return runUsingCache(inputCacheFile, mixManager);
			}
			else
			{
				throw new MIRException
						("'-cache.import' option value is invalid. Please provide this option in the format '-cache.import {path to xml import file}'.");
			}
		}
	}

	/**
	 * Expects the static environment to hold a non-null cache, which run checks before calling
	 * this.
	 */
	MIRDirectoryStructureModel runUsingCache(File inputCacheFile, MIRMixManager mixManager) throws MIRException {
		final Set<Common.InfaObjectLabel> cache = new HashSet<>();
		// Fills the set with the object labels recorded in the cache file.
		environment.getCache().cacheRepositoryAnswer(inputCacheFile, null, cache);
		@SuppressWarnings("unchecked")
		Map<Common.InfaObjectLabel, Set<Common.InfaObjectLabel>> dependencies = (Map) Util.readObjectDependencies(inputCacheFile);
		for (Map.Entry<Common.InfaObjectLabel, Set<Common.InfaObjectLabel>> d : dependencies.entrySet()) {
			// Only labels that can have children have their dependency sets stored in the cache.
			if (!d.getKey().canHaveChildren()) continue;
			environment.getCache().cacheObjectDependencies(d.getKey(), d.getValue());
		}
		// Adds to a static collection on PmRepXmlExport, so labels from earlier calls in the same
		// process remain.
		PmRepXmlExport.repositoryObjects.addAll(cache);

		// Narrows the collected labels by the Environment's object list before merging.
		Set<Common.InfaObjectLabel> repositoryObjects = PmRepXmlExport.filterCurrentRepositoryObjects(environment.getObjectList());

		// Pulls in cached dependencies of unchanged objects so the merged file still resolves
		// references to them.
		repositoryObjects.addAll(Environment.getInstance().getCache().getCachedDependenciesForNotChangedObjects(repositoryObjects));

		// The merged XML goes to a fresh temp file prefixed mirPmRep.
		Util.FileHelper import_file = new Util.FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", ".xml"));

		environment.getCache().mergeCachedObjects(import_file, repositoryObjects);

		// Picks a MITI_CONNECTIONS*.prm file from the cache file's directory; File.listFiles has
		// no defined order, so with several matches the choice is not fixed.
		Optional<File> connectionsFile = Arrays.stream(inputCacheFile.getParentFile().listFiles())
				.filter(f -> f.getName().startsWith("MITI_CONNECTIONS") && f.getName().endsWith(".prm"))
				.findFirst();

		// A missing connections file is passed as null; the import lands in the multimodel file's
		// directory.
		return PmRepXmlExport.importFileBridge(new Util.FileHelper(mixManager.getMultiModelFile().getParent()).getAbsolutePath(),
				import_file.getPath(), environment.getVariablesFile(), connectionsFile.map(File::toString).orElse(null), environment.getMiscelleniousString());
	}

}
