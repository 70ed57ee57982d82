package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.executionScript.ExecutionScript;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRMicrosoftSqlServerIs.MBC_SSISDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContainerStep;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.statistics.Statistics;
import MITI.util.Exec;
import MITI.util.StringUtil;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;
import MITI.util.os.MachineInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.SAXException;

/**
 * Serves as both a multi-model import and a model test: test always reports success, and run is
 * the entry point that returns the finished directory structure. Per-run state such as the
 * connection dictionaries and referenced package sets lives on the instance. The XML roots and the
 * directory structure are static, and run resets the three XML roots at the end but not the
 * directory structure.
 */
public class MicrosoftSqlServerIsImport extends JavaBridge implements MultiModelImport, ModelTest {
	

	/**
	 * Set by run to the running instance; the task builders reach mappetObject through this field
	 * rather than through this, so they need run to have set it first.
	 */
	public static MicrosoftSqlServerIsImport bridgeInstance = null;

	/**
	 * Created together with the directory structure in createDirectoryStucuture and fed by
	 * processDataFlow, which counts created transformations; run prints it as CSV into the
	 * metadata origin description, so the directory structure must exist before any data flow is
	 * processed.
	 */
	private Statistics statistic = null;
	/*
	 * Mapping object between emb3d model and corresponding DTSX element
	 */
	public TreeMap<MIRObject, Element> mappetObject = new TreeMap<MIRObject, Element>();

	/*
	 * Main Directory Structure
	 */
	static MIRDirectoryStructureModel directoryStructure = null;

	/*
	 * Xml root element starting point for generic files - DTSX file
	 */
	public static Element pmImportRoot = null;

	/*
	 * Xml root element starting point for repository file
	 */
	public static Element pmRepositoryRoot = null;

	/*
	 * Current Package root element
	 */
	public static Element pmPackageRoot = null;

	/*
	 * Current Task root element - Add to apply local variables
	 */
	public static Element pmTaskRoot = null;

	/*
	 * Environment variables
	 */
	private Environment environment = null;


	/*
	 * Time of last modified
	 */
	private MIRDate lastModificationTime;

	/*
	 * Default generic DB Type
	 */
	static String defaultDbType = "MICROSOFT SQL SERVER";

	/*
	 * Default generic File Type
	 */
	static String defaultFileType = "Flat File";

	/*
	 * Package Format Version
	 */
	int packageFormatVersion = 0;

	/*
	 * Global Parameter Model; There is only one for entire input file
	 */
	MIRDiDesignContent globalParameterModel = null;

	/*
	 * Dictionary with connection alias names.
	 */
	HashMap<String, String> aliasConnectionNames = new HashMap<>();

	/*
	 * Dictionary with connections. Important for connection look-up; the key is
	 * the connection Id or DTSID
	 */
	HashMap<String, Connection> connections = new HashMap<>();

	/*
	 * Unique Package Native Id => Package Folder Instance
	 */
	HashMap<String, MIRFolderContent> packagesNativeIds = new HashMap<String, MIRFolderContent>();

	/*
	 * Connection => SortedSet of package names referenced by Execute Package Tasks
	 * 
	 * If there are any entries in this list after server level packages processed,
	 * those packages will be loaded from a referenced destination
	 */
	HashMap<String, SortedSet<String>> referencedPackages = new HashMap<>();

	/*
	 * 
	 * Global Parameter Model; There is only one for entire input file
	 */
	private MIRDiDesignContent createGlobalParameterModel(MIRDirectoryStructureModel directoryTree, File file)
			throws MIRException {

		// Later calls return the cached content, so only the first variable-files path seen in a
		// run creates the parameter content.
		if (globalParameterModel != null)
			return globalParameterModel;

		globalParameterModel = new MIRDiDesignContent();
		globalParameterModel.setName(Util.getFileName(file.getName()));
		globalParameterModel.setNativeId(file.getPath());
		globalParameterModel.setLastModificationTime(new MIRDate(file.lastModified()));
		globalParameterModel.setNativeType("Parameters");

		// The content is attached at the root of the directory tree, beside the top-level package
		// folders, before its diagram is filled.
		directoryTree.addFolderContentUniqueName(globalParameterModel);

		MIRDiModel globalParameterDiagram = new MIRDiModel();
		globalParameterDiagram.setName(Util.getFileName(file.getName()));

		globalParameterModel.addModel(globalParameterDiagram);
		// The configuration manager reads the global parameters from the given path into the
		// diagram; processDataFlow later links every data flow content to this model as its
		// parameter content.
		environment.getConfigurationManager().readGlobalParameters(file, globalParameterDiagram);

		return globalParameterModel;
	}

	/**
	 * Hook for version information; currently does nothing
	 * 
	 * @param ssisElement Origin DTSX element
	 * @param mirModel    Mapping Element
	 * @param storageItem if one set it.
	 */
	void setVersion(Element ssisElement, MIRModel mirModel, MIRContent storageItem) {
	}

	// =====================================================
	static MIRActivityStep getAcivityStep(MIRObject mirObject, String nativeId) {
		// Finds a direct child step by linear scan over the owner's step iterator. The type-258
		// check guards the cast to MIRDiModel and the type-315 check the cast to MIRContainerStep;
		// any other object leaves the iterator null, so the method returns null. Precedence
		// constraints use it, so only steps directly under the given owner are found.
		Iterator<MIRActivityStep> as = null;
		if (mirObject.isInstanceOf((short) 258))
			as = ((MIRDiModel) mirObject).getActivityStepIterator();
		else if (mirObject.isInstanceOf((short) 315))
			as = ((MIRContainerStep) mirObject).getActivityStepIterator();

		while ((as != null) && as.hasNext()) {
			MIRActivityStep ms = (MIRActivityStep) as.next();
			// Matching is exact and case-sensitive; with duplicate native IDs the first step in
			// iteration order wins.
			if (ms.getNativeId().equals(nativeId))
				return ms;
		}
		return null;
	}

	// =====================================================
	static void addAcivityStep(MIRObject mirObject, MIRActivityStep activityStep) {
		// Attaches the step to whichever of the two step owners the object is; for any other
		// object nothing happens and the step stays unattached.
		if (mirObject.isInstanceOf((short) 258))
			((MIRDiModel) mirObject).addActivityStep(activityStep);
		else if (mirObject.isInstanceOf((short) 315))
			((MIRContainerStep) mirObject).addActivityStep(activityStep);
	}

	// =====================================================
	static MIRActivityStep getActivityStep(MIRObject mirObject, String nativeId) {
		// Uses the same type dispatch as the scanning lookup above but delegates to the owner's
		// own keyed getActivityStep instead of iterating.
		if (mirObject.isInstanceOf((short) 258))
			return ((MIRDiModel) mirObject).getActivityStep(nativeId);
		else if (mirObject.isInstanceOf((short) 315))
			return ((MIRContainerStep) mirObject).getActivityStep(nativeId);
		return null;
	}

	// Process all executables and process them by Type, ExecutableType
	// Recursion for all stocks
	@SuppressWarnings("unchecked")
	<T extends MIRElement> void processExecutables(Element ssisParentElement, MIRDiDesignContent diContent,
			MIRFolder parentFolder, T parentObject, ArrayList<String> prefix) throws MIRException {

		// Iterates the DTS:Executable elements under the parent's DTS:Executables node; deeper
		// levels are reached through the recursive calls below, which pass the child element as
		// the new parent.
		for (Element ssisElement : Util.getSSISElements(ssisParentElement, "DTS:Executables", "DTS:Executable")) {
			String stepName = Util.getName(ssisElement);
			// The ID is read from the DTSID or DTS:refId property and becomes the step's native
			// ID, which is the value precedence constraints are later resolved against.
			String stepId = Util.getSSISPropertyValue(ssisElement, "DTSID", "DTS:refId");
			String nativeType = Util.getSSISPropertyValue(ssisElement, "ExecutableType");
			MIRDiDesignContent diSubContent = null;

			String isDisabled = Util.getSSISPropertyValue(ssisElement, "Disabled");
			// A task counts as disabled when Disabled parses as true or is the literal -1, so an
			// empty or false value keeps it active. Disabled tasks skip their variables and
			// handler but still get an embedded call step flagged as disabled, and disabled
			// containers are still descended.
			boolean isActive = !(Util.getBooleanValue(isDisabled) || isDisabled.equals("-1"));

			// Publishes the current executable in a static field; it is overwritten for each
			// executable and set to null when any call of this method returns, so it reflects the
			// current task only until a nested call finishes.
			pmTaskRoot = ssisElement;

			if (isActive) {
				// Runs before the task handler, so this task's variables are already in the
				// configuration manager when the handler evaluates parameters or variables with
				// the same prefix.
				environment.getConfigurationManager().readTaskVariables(ssisElement, prefix);

				// Control-Flow Tasks DTS:ExecutableType constants
				if (nativeType.contains("ExecuteSQLTask")) {
					// The first substring match wins, so the order of tests matters when a type
					// string could contain more than one key; a type matching none of them, such
					// as a container, yields no design content.
					diSubContent = processExecSqlTask(parentFolder, ssisElement, prefix);
				} else if (nativeType.contains("DbMaintenanceTSQLExecuteTask")) {
					diSubContent = processExecSqlTask(parentFolder, ssisElement, prefix);
					// Reuses the Execute SQL builder and only overrides the native type, so the
					// embedded step below takes DbMaintenanceTSQLExecuteTask as its subtype.
					diSubContent.setNativeType("DbMaintenanceTSQLExecuteTask");
				}
				else if (nativeType.contains("ScriptTask"))
					diSubContent = processScriptTask(parentFolder, ssisElement);
				else if (nativeType.contains("ExecuteProcess"))
					diSubContent = processExecuteProcessTask(parentFolder, ssisElement);
				else if (nativeType.contains("BulkInsertTask"))
					diSubContent = processBulkInsertTask(parentFolder, ssisElement);
				// Data Flow Task
				else if (nativeType.contains("Pipeline")
						|| nativeType.contains("{C3BF9DC1-4715-4694-936F-D3CFDA9E42C5}")
						|| nativeType.contains("{E3CFBEA8-1F48-40D8-91E1-2DEDC1EDDD56}")
						|| nativeType.contains("{5918251B-2970-45A4-AB5F-01C3C588FE5A}"))
					diSubContent = processDataFlow(parentFolder, ssisElement, prefix);

				else if (nativeType.contains("FileSystemTask"))
					diSubContent = processFileSystemTask(parentFolder, ssisElement, prefix);
				else if (nativeType.contains("SendMailTask"))
					diSubContent = processSendMailTask(parentFolder, ssisElement);
				else if (nativeType.contains("ExecutePackageTask"))
					processExecutePackageTask(parentFolder, ssisElement);
				else if (nativeType.contains("ExtensibleFileTask"))
					diSubContent = processFlexibleFileTask(parentFolder, ssisElement, prefix);
			}

			// Unnamed executables get no step, and an unnamed container is not descended, although
			// content built for an unnamed task is still embedded below.
			if (!stepName.isEmpty()) {
				// The step subtype comes from the built content's native type when there is one;
				// disabled tasks, Execute Package Tasks and unhandled types fall through to
				// derivation from ExecutableType.
				String nativeSubType = diSubContent == null ? "" : diSubContent.getNativeType();
				if (nativeSubType.isEmpty()) {
					if (nativeType.contains("Pipeline")
							|| nativeType.contains("{C3BF9DC1-4715-4694-936F-D3CFDA9E42C5}")
							|| nativeType.contains("{E3CFBEA8-1F48-40D8-91E1-2DEDC1EDDD56}")
							|| nativeType.contains("{5918251B-2970-45A4-AB5F-01C3C588FE5A}"))
						nativeSubType = "DataFlowTask";
					else if (nativeType.startsWith("SSIS.ExecutePackageTask"))
						nativeSubType = "ExecutePackageTask";
					else {
						// Takes the text before the first comma and keeps its last dot-separated
						// segment, e.g. "Vendor.Tasks.CopyTask, Vendor.Tasks" gives CopyTask; a
						// type without commas or dots is used whole.
						String strs[] = nativeType.split(",")[0].split("\\.");
						nativeSubType = strs[strs.length - 1];
					}
				}
				// Sequence, For Loop and Foreach Loop containers become container steps with a
				// matching child folder; their children attach to the container step, so
				// constraints inside the container resolve against its own steps.
				if (nativeType.contains("STOCK:SEQUENCE") || nativeType.contains("STOCK:FORLOOP")
						|| nativeType.contains("STOCK:FOREACHLOOP")) {
					MIRContainerStep containerStep = new MIRContainerStep();
					containerStep.setName(stepName);
					// Strips the STOCK: marker, e.g. STOCK:FOREACHLOOP becomes FOREACHLOOP, and
					// the child folder copies this type.
					containerStep.setNativeType(nativeType.replace("STOCK:", ""));
					containerStep.setNativeId(stepId);
					addAcivityStep(parentObject, containerStep);
					MIRFolder childFolder = new MIRFolder();
					childFolder.setName(stepName);
					childFolder.setNativeType(containerStep.getNativeType());
					// Task contents of the container's children are created in this child folder,
					// so the folder tree mirrors the container nesting of the steps.
					parentFolder.addFolderContentUniqueName(childFolder, '_');

					// A copy of the prefix is extended so sibling branches never share a path;
					// e.g. prefix [Outer] and container Inner give [Outer, Inner] for the nested
					// call only, while the caller's list stays [Outer].
					ArrayList<String> newPrefix = new ArrayList<>(prefix);
					newPrefix.add(stepName);
					processExecutables(ssisElement, diContent, childFolder, containerStep, newPrefix);
				} else {
					MIREmbeddedCallStep embeddedCallStep = new MIREmbeddedCallStep();
					embeddedCallStep.setName(stepName);
					embeddedCallStep.setNativeType(nativeSubType);
					embeddedCallStep.setNativeId(stepId);
					// The disabled flag is the only difference between the steps of active and
					// inactive tasks.
					embeddedCallStep.setDisabled(!isActive);

					addAcivityStep(parentObject, embeddedCallStep);

				}
			}

			// Only tasks whose handler produced content reach this block: the content is embedded,
			// given variables if needed, saved and released, and then the executables nested in
			// the task element are processed.
			if (diSubContent != null) {

				StringBuilder physicalName = new StringBuilder();
				physicalName.append((stepName));

				// Builds a slash path from the names of the enclosing steps up to the first
				// ancestor passing the type-258 check; e.g. task Load in container Inner in
				// container Outer gives Outer/Inner/Load, and a top-level task keeps its bare
				// name.
				MIRObject parent = parentObject;
				while (parent != null && !parent.isInstanceOf((short) 258)) {
					physicalName.insert(0, parent.getName() + "/");
					parent = parent.getParent();
				}

				// EMBEDDED Task -> Important task for Version Map
				MIRDiEmbedding subNode = new MIRDiEmbedding();
				// The embedding is named by that path, so equal task names in different containers
				// stay distinguishable.
				subNode.setName(physicalName.toString());
				subNode.setNativeType(diSubContent.getNativeId());
				// The embedding links the package's parameter content as client and the task
				// content as supplier, and its native type carries the task content's native ID.
				subNode.addClientDiDesignContent(diContent);
				subNode.addSupplierDiDesignContent(diSubContent);
				// Variables are added only when the task model has no variable connection data set
				// yet; the package name is read from the nearest enclosing content of type
				// Package.
				if (((MIRDiModel) (diSubContent.getModel())).getVariableConnectionDataSet() == null) {
					String packageName = Util.getParentContent("Package", diSubContent.getFolder()).getName();
					environment.getConfigurationManager().addVariablesToModel((MIRDiModel) diSubContent.getModel(),
							packageName, stepName, prefix);
				}
				// Save current design model and remove it from MIR data store
				//
				Util.saveAndDeleteModel(diSubContent.getModel());

				// Executables nested inside the task element are processed with the same folder
				// and parent step, so their steps join this level rather than a new container;
				// only the prefix gains the task name.
				ArrayList<String> newPrefix = new ArrayList<String>(prefix);
				newPrefix.add(stepName);
				processExecutables(ssisElement, diContent, parentFolder, parentObject, newPrefix);
			}
		}

		// Process Precedent Constraints
		for (Element constraintElement : Util.getSSISElements(ssisParentElement, "DTS:PrecedenceConstraints",
				"DTS:PrecedenceConstraint")) {
			// When DTS:From is empty, both ends are read instead from child DTS:Executable
			// elements, where DTS:IsFrom equal to -1 marks the source and any other value the
			// target.
			String from = constraintElement.getAttribute("DTS:From");
			String to = constraintElement.getAttribute("DTS:To");
			if (from.isEmpty()) {
				for (Element constraintExecutableElement : Util.getElements(constraintElement, "DTS:Executable")) {
					String id = constraintExecutableElement.getAttribute("IDREF");
					// If several children carry the same role, the last one of each role wins.
					if (constraintExecutableElement.getAttribute("DTS:IsFrom").equals("-1"))
						from = id;
					else
						to = id;
				}
			}

			// Constraints are resolved only against steps of this owner, so a missing end, an
			// unnamed executable or an end in another container leaves the constraint unlinked.
			if (!from.isEmpty() && !to.isEmpty()) {
				MIRActivityStep stepFrom = getAcivityStep(parentObject, from);
				MIRActivityStep stepTo = getAcivityStep(parentObject, to);
				if (stepFrom != null && stepTo != null) {
					// The reference exists only through its links to the two steps; e.g. A then B
					// gives one reference with A as predecessor and B as successor.
					MIRStepReference stepReference = new MIRStepReference();
					stepReference.addPredecessorStepElement(stepFrom);
					stepReference.addSuccessorStepElement(stepTo);
				}
			}

		}

		// Clears the static task root so that code running after this level does not see the last
		// processed task.
		pmTaskRoot = null;
	} // processExecutables

	/**
	 * Process DTS:ConnectionManagers node
	 * 
	 * @param ssisElement Xml element to process
	 * @param f1          connection manager content instance
	 * @throws MIRException
	 */
	void processConnectionManager(Element ssisElement, MIRFolderContent f1) throws MIRException {
		// Create Connection Manager object based on origin DTSX element
		Connection connection = new Connection(ssisElement, f1);

		// A connection manager that yields no content is dropped without a log entry. Registered
		// ones are also stored under their DTSID when it differs; a later manager with the same
		// key replaces the earlier one, and the dictionary is never cleared, so it spans every
		// package and project of the run.
		if (connection.getContent() != null) {
			MBC_SSISDX.MSG_LOADING_CONNECTION.log(connection.getObjectName(), connection.getDtsId(),
					connection.getId());
			// Always add using ID key
			connections.put(connection.getId(), connection);
			// Add using DTSID in case that it is different
			if (!connection.getDtsId().isEmpty() && !connection.getId().equals(connection.getDtsId()))
				connections.put(connection.getDtsId(), connection);
		}

	}

	/**
	 * Reuses a folder with the same non-empty native ID among the parent's contents, or the root's
	 * contents when parent is null; otherwise it creates a Package folder named from ObjectName.
	 * An empty native ID always creates a new folder that is not registered in packagesNativeIds,
	 * so only repository packages, which pass folder path plus package name, can later be matched
	 * by loadReferencedPackages.
	 */
	MIRFolder getPackageFolder(Element pmPackageRoot, MIRFolder parent, String nativeId) {

		MIRFolder packageFolder = null;

		if (!nativeId.isEmpty()) {
			// Find if model exist on same level
			if (parent == null)
				packageFolder = (MIRFolder) directoryStructure.getFolderContents().stream()
						.filter(content -> content.getNativeId().equals(nativeId)).findAny().orElse(null);
			else
				packageFolder = (MIRFolder) parent.getFolderContents().stream()
						.filter(content -> content.getNativeId().equals(nativeId)).findAny().orElse(null);
		}
		if (packageFolder == null) {
			packageFolder = new MIRFolder();
			packageFolder.setName(Util.getSSISPropertyValue(pmPackageRoot, "ObjectName"));
			packageFolder.setNativeType("Package");
			packageFolder.setNativeId(nativeId);
			if (!nativeId.isEmpty())
				packagesNativeIds.put(nativeId, packageFolder);

			// A null parent places the new folder at the root of the directory structure.
			if (parent == null)
				directoryStructure.addFolderContentUniqueName(packageFolder);
			else
				parent.addFolderContentUniqueName(packageFolder);

		}
		return packageFolder;

	}

	MIRFolderContent processPackage(Element pmPackageRoot, MIRFolder parent) throws MIRException {
		// Packages processed without a native ID always get a fresh folder.
		return processPackage(pmPackageRoot, parent, "");
	}

	/**
	 * Main processing routine for packages
	 */
	MIRFolderContent processPackage(Element pmPackageRoot, MIRFolder parent, String nativeId) throws MIRException {

		// The static package root is set first and keeps pointing at this package after the call
		// returns, until the next package or the end of run replaces it.
		MicrosoftSqlServerIsImport.pmPackageRoot = pmPackageRoot;
		MIRFolder packageFolder = getPackageFolder(pmPackageRoot, parent, nativeId);
		// A folder that already has contents was processed before, so a package met twice under
		// the same native ID is imported only once.
		if (packageFolder != null && packageFolder.getFolderContentCount() > 0)
			return packageFolder;
		// PackageFormatVersion is parsed as an integer into instance state that stays set until
		// the next package or file overwrites it.
		packageFormatVersion = Util.getInt(Util.getSSISPropertyValue(MicrosoftSqlServerIsImport.pmPackageRoot,
				"PackageFormatVersion"));

		MBC_SSISDX.MSG_PROCESSING_MODEL.log(packageFolder.getName());

		// Clear Package Parameters
		environment.getConfigurationManager().clearPackageParameters();
		// Clear Package Variables
		environment.getConfigurationManager().clearPackageVariables();
		// Clear Task Variables
		environment.getConfigurationManager().clearTaskVariables();
		// Clear Evaluated Cache
		Util.clearEvaluatedConnections();

		// Read Package Parameters
		environment.getConfigurationManager().readPackageParameters(pmPackageRoot);
		// Parameters and variables are read only after the package, task and evaluated-connection
		// caches above are cleared, so no value from the previous package carries into this one.
		environment.getConfigurationManager().readPackageVariables(pmPackageRoot);

		// Process package connections
		for (Element connectionElement : Util.getSSISElements(pmPackageRoot, "DTS:ConnectionManagers",
				"DTS:ConnectionManager"))
			processConnectionManager(connectionElement, packageFolder);

		// Each package folder gets an internal store model with a Task Variables schema holding a
		// single Variables DataSet class.
		MIRStoreModel storeModel = Util.getInternalStoreModel(packageFolder,
				"Internal SSIS Variables Store", (byte) 0, "");
		MIRDatabaseSchema sc = new MIRDatabaseSchema();
		sc.setName("Task Variables");
		storeModel.addDataPackage(sc);
		MIRClass t = new MIRClass();
		t.setName("Variables DataSet");
		t.setPhysicalName("Variables DataSet");
		sc.addNamespaceElement(t);

		// The configuration manager creates the package's parameter design content; its model
		// becomes the owner of the top-level steps and its content the client of every task
		// embedding.
		MIRDiDesignContent diDesignContent = environment.getConfigurationManager().addParametersToProject(parent,
				packageFolder, lastModificationTime,
				Util.getSSISPropertyValue(MicrosoftSqlServerIsImport.pmPackageRoot, "ObjectName"));

		// Starts with an empty prefix; container and task names are appended as the walk descends.
		processExecutables(pmPackageRoot, diDesignContent, packageFolder, diDesignContent.getModel(),
				new ArrayList<>());

		// Save current design model and remove it from MIR data store
		//
		saveModels(packageFolder);
		// Models are saved and released before mappetObject is cleared, so the element map only
		// holds entries of the package being processed.
		mappetObject.clear();

		return packageFolder;
	}

	/**
	 * Builds an executable content with one model and a single generic connected placeholder named
	 * BulkInsert, with no lineage to sources or targets.
	 */
	MIRDiDesignContent processBulkInsertTask(MIRFolder parentFolder, Element ssisElement) throws MIRException {
		MIRDiDesignContent diDesignContent = new MIRDiDesignContent();
		// Set modification time
		diDesignContent.setLastModificationTime(lastModificationTime);
		diDesignContent.setNativeType("BulkInsertTask");
		diDesignContent.setExecutable(true);

		Util.setNamesAndDescriptions(ssisElement, diDesignContent);

		parentFolder.addFolderContentUniqueName(diDesignContent, '_');
		setVersion(ssisElement, null, diDesignContent);

		// Model
		MIRDiModel diModel = new MIRDiModel();
		diModel.setNativeType(diDesignContent.getNativeType());

		Util.setNamesAndDescriptions(ssisElement, diModel);

		diDesignContent.addModel(diModel);
		// The model is mapped back to its task element in the shared map until the package
		// finishes.
		bridgeInstance.mappetObject.put(diModel, ssisElement);

		// Lineage
		// Create generic Placeholder
		MIRGenericConnectedTransformation ft = new MIRGenericConnectedTransformation();
		ft.setName("BulkInsert");
		diModel.addTransformation(ft);
		diModel.setNativeType(diDesignContent.getNativeType());

		Element element1 = Util.getChildElementsFirst(ssisElement, "DTS:ObjectData", "BulkInsertTask:BulkInsertTaskData");
		if (element1 != null) {

		}

		return diDesignContent;
	}

	void processExecutePackageTask(MIRFolder parentFolder, Element ssisElement) throws MIRException {
		// Records the target package instead of building content: Connection and PackageName are
		// kept per connection in a sorted set, so two tasks calling the same package through the
		// same connection leave one entry. Nothing is recorded when either value is null.
		Element element1 = Util.getChildElementsFirst(ssisElement, "DTS:ObjectData",
				"ExecutePackageTask");
		if (element1 != null) {
			String connection = Util.getElementValue(element1, "Connection");
			String targetName = Util.getElementValue(element1, "PackageName");
			if (connection != null && targetName != null) {
				SortedSet<String> targetSet = referencedPackages.get(connection);
				if (targetSet == null) {
					targetSet = new TreeSet<>();
					referencedPackages.put(connection, targetSet);
				}
				if (!targetSet.contains(targetName))
					targetSet.add(targetName);
			}
		}
	}

	/**
	 * Models the mail as a writer transformation with one input data set and, for each attachment,
	 * a reader transformation mapped into a wildcard output; mail header values become optional
	 * properties on the model.
	 */
	MIRDiDesignContent processSendMailTask(MIRFolder parentFolder, Element ssisElement) throws MIRException {
		MIRDiDesignContent diDesignContent = new MIRDiDesignContent();
		// Set modification time
		diDesignContent.setLastModificationTime(lastModificationTime);
		diDesignContent.setNativeType("SendMailTask");
		diDesignContent.setExecutable(true);

		Util.setNamesAndDescriptions(ssisElement, diDesignContent);

		parentFolder.addFolderContentUniqueName(diDesignContent, '_');
		setVersion(ssisElement, null, diDesignContent);

		// Model
		MIRDiModel diModel = new MIRDiModel();
		diModel.setNativeType(diDesignContent.getNativeType());

		Util.setNamesAndDescriptions(ssisElement, diModel);

		diDesignContent.addModel(diModel);
		bridgeInstance.mappetObject.put(diModel, ssisElement);
		// Lineage
		// Create generic Placeholder
		MIRWriterTransformation wt = null;
		wt = new MIRWriterTransformation();
		wt.setName("SendMail");
		diModel.addTransformation(wt);
		diModel.setNativeType(diDesignContent.getNativeType());

		MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
		outputDataSet.setName("input");

		wt.addInputTransformationDataSet(outputDataSet);

		Element element1 = Util.getChildElementsFirst(ssisElement, "DTS:ObjectData",
				"SendMailTask:SendMailTaskData");
		// DOM getAttribute returns an empty string for a missing attribute, so every header
		// reaches createUdpOptional as text, never null.
		if (element1 != null) {
			Util.createUdpOptional(diModel, "From", element1.getAttribute("SendMailTask:From"));
			Util.createUdpOptional(diModel, "To", element1.getAttribute("SendMailTask:To"));
			Util.createUdpOptional(diModel, "Subject", element1.getAttribute("SendMailTask:Subject"));
			Util.createUdpOptional(diModel, "MessageSource", element1.getAttribute("SendMailTask:MessageSource"));
			Util.createUdpOptional(diModel, "BCC", element1.getAttribute("SendMailTask:BCC"));
			Util.createUdpOptional(diModel, "CC", element1.getAttribute("SendMailTask:CC"));

			Element element2 = Util.getElementsFirst(element1, "SendMailTask:Attachments");
			if (element2 != null) {

				// FileName holds the attachments separated by a pipe, e.g. a.csv|b.txt yields two
				// readers; the pipe is escaped because split takes a regular expression.
				for (String attachment : element2.getAttribute("SendMailTask:FileName").split("\\|")) {
					// Empty entries from leading or doubled separators are skipped, and an empty
					// attribute gives one empty entry and so no reader.
					if (attachment.isEmpty())
						continue;
					MIRReaderTransformation rt = new MIRReaderTransformation();
					rt.setName("Send File");
					rt.setConnectionName(attachment);
					MIRTransformationDataAttribute df = new MIRTransformationDataAttribute();
					// A single wildcard attribute of undefined type stands for the whole
					// attachment, whose columns are not read here.
					df.setName("*");

					df.setLineageOption(256);
					df.addType(MIRTypeLib.getUndefinedBaseType(diModel));

					MIRTransformationDataSet o1 = new MIRTransformationDataSet();
					o1.setName("output");
					o1.addFeature(df);
					MIRClassifierMap cm = new MIRClassifierMap();

					// The map carries the attachment path as its operation and targets the
					// reader's output, so lineage runs from the file into the reader.
					cm.setOperation(attachment);
					cm.addDestinationClassifier(o1);
					rt.addClassifierMap(cm);
					rt.addOutputTransformationDataSet(o1);
					rt.addFlatFileDescriptor(new MIRDelimitedFileDescriptor() {
					});
					diModel.addTransformationUniqueName(rt);
				}
			}
		}

		return diDesignContent;
	}

	/**
	 * Builds a content with a generic Process transformation; when ExecuteProcessData exists,
	 * every property expression of the task and every attribute of the data element become
	 * properties on the model.
	 */
	MIRDiDesignContent processExecuteProcessTask(MIRFolder parentFolder, Element ssisElement) throws MIRException {
		MIRDiDesignContent diDesignContent = new MIRDiDesignContent();
		// Set modification time
		diDesignContent.setLastModificationTime(lastModificationTime);
		diDesignContent.setNativeType("ExecuteProcess");

		Util.setNamesAndDescriptions(ssisElement, diDesignContent);
		parentFolder.addFolderContentUniqueName(diDesignContent, '_');
		setVersion(ssisElement, null, diDesignContent);

		// Model
		MIRDiModel diModel = new MIRDiModel();
		Util.setNamesAndDescriptions(ssisElement, diModel);
		diModel.setNativeType(diDesignContent.getNativeType());
		diDesignContent.addModel(diModel);

		// Create generic Transformation
		MIRGenericTransformation ft = new MIRGenericTransformation();
		ft.setName("Process");

		diModel.addTransformation(ft);
		bridgeInstance.mappetObject.put(diModel, ssisElement);
		
		Element element1 = Util.getChildElementsFirst(ssisElement, "DTS:ObjectData",
				"ExecuteProcessData");
		if (element1 != null) {
			// Property expressions are collected from the task element, not the data element, and
			// only when the data element exists; each becomes a property named after DTS:Name with
			// the expression text as value.
			for (Element propertyExpression : Util.getElements(ssisElement, "DTS:PropertyExpression")) {
				String name = propertyExpression.getAttribute("DTS:Name");
				String value = propertyExpression.getTextContent();
				Util.createUdp(diModel, name, value);
			}

			NamedNodeMap nnm = element1.getAttributes();

			// Attributes are copied under their node names as written, namespace prefix included,
			// in the order of the attribute map.
			for (int index = 0; index < nnm.getLength(); index++) {
				Util.createUdp(diModel, nnm.item(index).getNodeName(), nnm.item(index).getNodeValue());

			}
		}

		return diDesignContent;
	}

	/**
	 * Represents the script as a generic transformation whose input data set Project lists the
	 * script's project items.
	 */
	MIRDiDesignContent processScriptTask(MIRFolder parentFolder, Element ssisElement) throws MIRException {

		MIRDiDesignContent diDesignContent = new MIRDiDesignContent();
		// Set modification time
		diDesignContent.setLastModificationTime(lastModificationTime);
		diDesignContent.setNativeType("ScriptTask");

		Util.setNamesAndDescriptions(ssisElement, diDesignContent);

		parentFolder.addFolderContentUniqueName(diDesignContent, '_');
		setVersion(ssisElement, null, diDesignContent);

		MIRDiModel diModel = new MIRDiModel();
		Util.setNamesAndDescriptions(ssisElement, diModel);
		diDesignContent.addModel(diModel);
		bridgeInstance.mappetObject.put(diModel, ssisElement);

		MIRGenericTransformation ft = new MIRGenericTransformation();
		ft.setName("ScriptProject");

		diModel.addTransformation(ft);
		diModel.setNativeType(diDesignContent.getNativeType());
		Element scriptProjectElement = Util.getChildElementsFirst(ssisElement, "DTS:ObjectData",
				"ScriptProject");
		// Without a ScriptProject element the transformation keeps the name ScriptProject and has
		// no properties or data set.
		if (scriptProjectElement != null) {
			/*
			 * The ScriptProject node carries the VSTA settings, the variable lists
			 * and the ProjectItem nodes of the script
			 */
			if (!scriptProjectElement.getAttribute("Name").isEmpty())
				ft.setName(scriptProjectElement.getAttribute("Name"));
			// These properties go on the transformation, not on the model as in the other task
			// builders.
			Util.createUdp(ft, "VSTAMajorVersion", scriptProjectElement.getAttribute("VSTAMajorVersion"));
			Util.createUdp(ft, "VSTAMinorVersion", scriptProjectElement.getAttribute("VSTAMinorVersion"));
			Util.createUdp(ft, "Language", scriptProjectElement.getAttribute("Language"));
			Util.createUdp(ft, "ReadOnlyVariables", scriptProjectElement.getAttribute("ReadOnlyVariables"));
			Util.createUdp(ft, "ReadWriteVariables", scriptProjectElement.getAttribute("ReadWriteVariables"));
			MIRTransformationDataSet oSet = new MIRTransformationDataSet();
			oSet.setName("Project");
			ft.addInputTransformationDataSet(oSet);

			// Each ProjectItem becomes an attribute named by its Name, with Encoding as stereotype
			// and the item's full text content as description.
			for (Element projectItem : Util.getElements(scriptProjectElement, "ProjectItem")) {
				MIRTransformationDataAttribute feature = new MIRTransformationDataAttribute();
				feature.setName(projectItem.getAttribute("Name"));
				feature.setStereotype(projectItem.getAttribute("Encoding"));
				feature.setDescription(projectItem.getTextContent());

				feature.addType(Util.getUndefinedBaseType(diModel));
				oSet.addFeature(feature);
			}
		}

		return diDesignContent;
	}

	/**
	 * Builds reader and writer transformations for the task's source and destination paths and
	 * maps the source data set onto the destination through one shared classifier map; a
	 * placeholder transformation is added at the end when none passes the type check.
	 */
	MIRDiDesignContent processFileSystemTask(MIRFolder parentFolder, Element ssisElement, ArrayList<String> prefix)
			throws MIRException {
		MIRDiDesignContent diDesignContent = new MIRDiDesignContent();
		// Set modification time
		diDesignContent.setLastModificationTime(lastModificationTime);
		diDesignContent.setNativeType("FileSystemTask");
		Util.setNamesAndDescriptions(ssisElement, diDesignContent);
		parentFolder.addFolderContentUniqueName(diDesignContent, '_');
		setVersion(ssisElement, null, diDesignContent);

		// Model
		MIRDiModel diModel = new MIRDiModel();
		diModel.setNativeType(diDesignContent.getNativeType());

		Util.setNamesAndDescriptions(ssisElement, diModel);

		diDesignContent.addModel(diModel);
		bridgeInstance.mappetObject.put(diModel, ssisElement);

		Element element1 = Util.getChildElementsFirst(ssisElement, "DTS:ObjectData", "FileSystemData");
		if (element1 != null) {
			// The configuration manager comes from the Environment singleton, the same instance
			// run stores in the environment field.
			ConfigurationManager configurationManager = Environment.getInstance().getConfigurationManager();

			Util.createUdp(diModel, "TaskOperationType", element1.getAttribute("TaskOperationType"));
			Util.createUdp(diModel, "TaskOverwriteDestFile", element1.getAttribute("TaskOverwriteDestFile"));

			// Each path is raw attribute text, treated first as a connection reference and, when
			// the matching Is...Variable flag is set, as a variable reference.
			String tasksourcePath = element1.getAttribute("TaskSourcePath");
			String taskdestPath = element1.getAttribute("TaskDestinationPath");
			MIRClassifierMap cm = new MIRClassifierMap();
			diModel.addClassifierMap(cm);
			// The package name comes from the nearest Package content above the model and the task
			// name from the model; together with the prefix they scope connection expression
			// evaluation.
			String packageName = Util.getParentContent("Package", diModel.getContent()).getName();
			String taskName = diModel.getName();

			if (tasksourcePath != null && !tasksourcePath.isEmpty()) {

				// A found connection has its property expressions evaluated for this package and
				// task before use.
				Connection connection = Util.getConnectionModel(tasksourcePath, false);
				if (connection != null) {
					connection = Util.evaluateConnectionExpressions(connection, configurationManager, packageName,
							taskName, prefix);
				}

				String tif = element1.getAttribute("TaskIsSourceVariable");
				boolean isVariable = false;
				// Only TRUE or YES, in any case, marks the path as a variable, and the path is
				// then replaced by the evaluated value.
				if (tif != null && (tif.equalsIgnoreCase("TRUE") || tif.equalsIgnoreCase("YES"))) {
					tasksourcePath = configurationManager.evaluateParameterOrVariable(diModel, tasksourcePath, prefix);
					isVariable = true;
				}
				// A reader is built when a connection was found, or when a variable path evaluated
				// to a non-empty value; a literal path that is neither is ignored. When both
				// apply, the connection's name and connection string win over the evaluated value.
				if (connection != null || (isVariable && tasksourcePath != null && !tasksourcePath.isEmpty())) {
					Util.createUdp(diModel, "TaskSourcePath",
							connection != null ? connection.getConnectionString() : tasksourcePath);

					MIRReaderTransformation rt = new MIRReaderTransformation();
					rt.setName("TaskSourceFile");
					rt.setConnectionName(connection != null ? connection.getName() : tasksourcePath);
					// Without a connection a plain delimited file descriptor is used and the
					// output data set starts empty.
					rt.addFlatFileDescriptor(connection != null ? connection.getDescriptor() : new MIRDelimitedFileDescriptor());

					diModel.addTransformation(rt);

					// Create Output Classifier
					MIRTransformationDataSet o = connection != null ? connection.getFileDataSet(diModel, new MIRTransformationDataSet()) : new MIRTransformationDataSet();
					// A null data set from the connection leaves the reader without output and the
					// shared map without a source.
					if (o != null) {
						o.setName("dataSet");
						cm.addSourceClassifier(o);
						rt.addOutputTransformationDataSet(o);

						// Create Map from File to Output
						MIRClassifierMap cm2 = new MIRClassifierMap();
						// The file-to-output map names the reader's connection as its operation.
						cm2.addDestinationClassifier(o);
						cm2.setOperation(rt.getConnectionName());
						rt.addClassifierMap(cm2);
					}
				}
			}
			if (taskdestPath != null && !taskdestPath.isEmpty()) {
				Connection connection = Util.getConnectionModel(taskdestPath, false);

				if (connection != null) {
					connection = Util.evaluateConnectionExpressions(connection, configurationManager, packageName,
							taskName, prefix);
				}
				String tof = element1.getAttribute("TaskIsDestinationVariable");
				boolean isVariable = false;
				if (tof != null && (tof.equalsIgnoreCase("TRUE") || tof.equalsIgnoreCase("YES"))) {
					taskdestPath = configurationManager.evaluateParameterOrVariable(diModel, taskdestPath, prefix);
					isVariable = true;
				}
				// The destination mirrors the source: connection first, evaluated variable second,
				// and a literal path that is neither is ignored.
				if (connection != null || (isVariable && taskdestPath != null && !taskdestPath.isEmpty())) {
					Util.createUdp(diModel, "TaskDestinationPath",
							connection != null ? connection.getConnectionString() : taskdestPath);

					MIRWriterTransformation wt = new MIRWriterTransformation();
					wt.setName("TaskDestinationFile");
					wt.setConnectionName(connection != null ? connection.getName() : taskdestPath);
					wt.addFlatFileDescriptor(connection != null ? connection.getDescriptor() : new MIRDelimitedFileDescriptor());
					diModel.addTransformation(wt);

					// Create Input Classifier
					MIRTransformationDataSet i = connection != null
							? connection.getFileDataSet(diModel, new MIRTransformationDataSet())
							: new MIRTransformationDataSet();

					// The writer's input becomes the shared map's destination, and a second map
					// carries it into a File connection data set on the writer.
					if (i != null) {
						i.setName("dataSet");
						cm.addDestinationClassifier(i);
						wt.addInputTransformationDataSet(i);

						// Create Map from Input to File
						MIRClassifierMap cm2 = new MIRClassifierMap();
						cm2.addSourceClassifier(i);
						cm2.setOperation(wt.getConnectionName());

						MIRConnectionDataSet cds = new MIRConnectionDataSet();
						cds.setName("File");
						cm2.addDestinationClassifier(cds);
						wt.addConnectionDataSet(cds);
						wt.addClassifierMap(cm2);
					}
					// Attributes are linked pairwise by position only when the shared map has
					// exactly one source; e.g. source columns A, B, C and destination columns X, Y
					// link X from A and Y from B, while a position with no source partner stays
					// unlinked.
					if (cm.getSourceClassifierCount() == 1) {
						for (MIRFeature f : (List<MIRFeature>) (List) i.getFeatureByPosition()) {
							MIRFeature f2 = MIRBridgeLib.getFeatureByPosition((MIRClassifier) (cm.getSourceClassifiers().first()), f.getPosition());
							if (f2 != null) {
								DesignTreeProcessor.linkAttributes(f2, f, null);
							}
						}
					}
				}
			}
			// When the destination path is empty or unresolved the shared map has no destination
			// and is removed.
			if (cm.getDestinationClassifier() == null)
				cm.delete();
		}

		// Check if there are any transformations, if there aren't any, add the
		// GenericConnectedTransformation
		List<MIRTransformation> tlist = (List<MIRTransformation>) diModel.getTransformations().stream()
				.filter(transformation -> transformation.isInstanceOf((short) 220)).collect(Collectors.toList()); 
		if (tlist.size() < 1) {
			MIRGenericConnectedTransformation ft = new MIRGenericConnectedTransformation();
			ft.setUniqueName("__TransformationPlug", '/');
			diModel.addTransformation(ft);
		}

		return diDesignContent;
	}

	/**
	 * Process Flexible File Task
	 * 
	 * @param parentFolder     Parent Folder
	 * @param ssisElement      Task Element
	 * @param prefix           Information for connection
	 * @return ssisElement model
	 * @throws MIRException
	 */
	MIRDiDesignContent processFlexibleFileTask(MIRFolder parentFolder, Element ssisElement, ArrayList<String> prefix)
			throws MIRException {
		// Resolves each setting from the ExtensibleFileTask attribute, replaced by the evaluated
		// property expression of the same name when there is one, then builds reader and writer
		// sides for local or Azure Storage paths. The expressions are gathered with
		// Collectors.toMap, which throws IllegalStateException if two expressions share a
		// DTS:Name.
		MIRDiDesignContent diDesignContent = new MIRDiDesignContent();
		// Set modification time
		diDesignContent.setLastModificationTime(lastModificationTime);
		diDesignContent.setNativeType("ExtensibleFileTask"); 
		Util.setNamesAndDescriptions(ssisElement, diDesignContent);
		parentFolder.addFolderContentUniqueName(diDesignContent, '_');
		setVersion(ssisElement, null, diDesignContent);

		// Model
		MIRDiModel diModel = new MIRDiModel();
		diModel.setNativeType(diDesignContent.getNativeType());
		Util.setNamesAndDescriptions(ssisElement, diModel);
		diDesignContent.addModel(diModel);
		bridgeInstance.mappetObject.put(diModel, ssisElement);

		// Process Properties Expressions Elements
		Map<String, String> propertyExpressionElements = Util.getElements(ssisElement, "DTS:PropertyExpression")
				.stream().collect(Collectors.toMap(expression -> expression.getAttribute("DTS:Name"),
						expression -> expression.getTextContent()));

		// Process DTS:ObjectData Element
		Element taskElement = Util.getChildElementsFirst(ssisElement, "DTS:ObjectData",
				"ExtensibleFileTask");

		if (taskElement != null) {

			// Operation, SearchRecursively and DeleteRecursively follow the same rule: an
			// expression keyed by the attribute name replaces the attribute value with its
			// evaluated result before the property is written.
			String operation = taskElement.getAttribute("Operation");
			String variableExpression = propertyExpressionElements.get("Operation");
			if (variableExpression != null) {
				operation = environment.getConfigurationManager()
						.evaluateParameterOrVariable(diModel, variableExpression, prefix);
			}
			Util.createUdp(diModel, "TaskOperationType", operation);

			String search = taskElement.getAttribute("SearchRecursively");
			variableExpression = propertyExpressionElements.get("SearchRecursively");
			if (variableExpression != null) {
				search = environment.getConfigurationManager()
						.evaluateParameterOrVariable(diModel, variableExpression, prefix);
			}
			Util.createUdp(diModel, "SearchRecursively", search);

			String delete = taskElement.getAttribute("DeleteRecursively");
			variableExpression = propertyExpressionElements.get("DeleteRecursively");
			if (variableExpression != null) {
				delete = environment.getConfigurationManager()
						.evaluateParameterOrVariable(diModel, variableExpression, prefix);
			}
			Util.createUdp(diModel, "DeleteRecursively", delete);

			// The connection type properties are kept because their values later choose between
			// the local and Azure branches.
			MIRPropertyValue sourceConnectionType = Util.createUdp(diModel, "SourceConnectionType",
					taskElement.getAttribute("SourceConnectionType")); 

			// Folder and file name are resolved separately and joined only inside the branch
			// matching the connection type.
			String sourcePath = taskElement.getAttribute("SourceFolderPath"); 
			variableExpression = propertyExpressionElements.get("SourceFolderPath");
			if (variableExpression != null) {
				sourcePath = environment.getConfigurationManager()
						.evaluateParameterOrVariable(diModel, variableExpression, prefix);
			}
			String sourceFileName = taskElement.getAttribute("SourceFileName"); 
			variableExpression = propertyExpressionElements.get("SourceFileName");
			if (variableExpression != null) {
				sourceFileName = environment.getConfigurationManager()
						.evaluateParameterOrVariable(diModel, variableExpression, prefix);
			}

			MIRPropertyValue destinationConnectionType = Util.createUdp(diModel, "DestinationConnectionType",
					taskElement.getAttribute("DestinationConnectionType")); 

			String destinationPath = taskElement.getAttribute("DestinationFolderPath");
			variableExpression = propertyExpressionElements.get("DestinationFolderPath");
			if (variableExpression != null) {
				destinationPath = environment.getConfigurationManager()
						.evaluateParameterOrVariable(diModel, variableExpression, prefix);
			}

			String destinationFileName = taskElement.getAttribute("DestinationFileName"); // Optional
			variableExpression = propertyExpressionElements.get("DestinationFileName");
			if (variableExpression != null) {
				destinationFileName = environment.getConfigurationManager()
						.evaluateParameterOrVariable(diModel, variableExpression, prefix);
			}

			// One classifier map collects the reader's output as source and the writer's input as
			// destination, and is deleted at the end if it has no destination.
			MIRClassifierMap cm = new MIRClassifierMap();
			diModel.addClassifierMap(cm);
			String packageName = Util.getParentContent("Package", diModel.getContent()).getName();
			String taskName = diModel.getName();
			// A reader is created whenever the source path is not null, even when empty; the
			// branches below cover only LocalFileSystem and AzureStorage, and the steps after them
			// rely on one of the two having set the data set.
			if (sourcePath != null) {
				MIRReaderTransformation rt = new MIRReaderTransformation();
				rt.setName("TaskSourceFile");
				diModel.addTransformation(rt);

				MIRTransformationDataSet o = null;

				// File Path
				if (sourceConnectionType.getValue().equals("LocalFileSystem")) {
					if (sourceFileName != null && !sourceFileName.isEmpty()) {
						// Local paths are joined with the platform separator, e.g. folder C:\in
						// and file a.csv give C:\in\a.csv on Windows; without a file name the
						// folder path is used alone.
						Path path = Paths.get(sourcePath, sourceFileName);
						sourcePath = path.toString();
					}

					rt.setConnectionName(sourcePath);
					rt.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
					o = new MIRTransformationDataSet();
				}

				if (sourceConnectionType.getValue().equals("AzureStorage")) {
					// Azure paths are joined with a forward slash, added only when missing, so
					// both data/in and data/in/ plus a.csv give data/in/a.csv.
					if (sourceFileName != null && !sourceFileName.isEmpty()) { 
						if (!sourcePath.endsWith("/"))
							sourcePath = sourcePath + "/";
						sourcePath = sourcePath + sourceFileName;
					}
					// The connection is looked up by SourceConnectionId and its expressions
					// evaluated; the final path is the connection string, a slash and the joined
					// path, while the reader is named after the connection.
					Connection connection = Util.getConnectionModel(taskElement.getAttribute("SourceConnectionId"), false); 
					connection = Util.evaluateConnectionExpressions(connection, environment.getConfigurationManager(), packageName, taskName, prefix);
					sourcePath = connection.getConnectionString() + "/" + sourcePath;
					rt.setConnectionName(connection.getName());
					rt.addFlatFileDescriptor(connection.getDescriptor());
					o = connection.getFileDataSet(diModel, new MIRTransformationDataSet());
				}

				// Create Output Classifier
				o.setName("dataSet");
				cm.addSourceClassifier(o);
				rt.addOutputTransformationDataSet(o);

				// Create Map from File to Output
				MIRClassifierMap cm2 = new MIRClassifierMap();
				cm2.addDestinationClassifier(o);
				cm2.setOperation(rt.getConnectionName());

				rt.addClassifierMap(cm2);
				// The property records the fully resolved path, including the connection string
				// prefix for Azure.
				Util.createUdp(diModel, "TaskSourcePath", sourcePath);
			}
			// The destination mirrors the source, except that for Azure the writer's connection
			// name is the full prefixed path rather than the connection's name.
			if (destinationPath != null) {
				MIRWriterTransformation wt = new MIRWriterTransformation();
				wt.setName("TaskDestinationFile");
				diModel.addTransformation(wt);
				MIRTransformationDataSet i = null;
				if (destinationConnectionType.getValue().equals("LocalFileSystem")) {
					if (destinationFileName != null && !destinationFileName.isEmpty()) {
						Path path = Paths.get(destinationPath, destinationFileName);
						destinationPath = path.toString();
					}
					wt.setConnectionName(destinationPath);
					wt.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
					i = new MIRTransformationDataSet();
				}
				if (destinationConnectionType.getValue().equals("AzureStorage")) {
					if (destinationFileName != null && !destinationFileName.isEmpty()) {
						if (!destinationPath.endsWith("/"))
							destinationPath = destinationPath + "/";
						destinationPath = destinationPath + destinationFileName;
					}
					Connection connection = Util.getConnectionModel(taskElement.getAttribute("DestinationConnectionId"), false); 
					connection = Util.evaluateConnectionExpressions(connection, environment.getConfigurationManager(), packageName, taskName, prefix);
					destinationPath = connection.getConnectionString() + "/" + destinationPath;
					wt.setConnectionName(destinationPath);
					wt.addFlatFileDescriptor(connection.getDescriptor());
					i = connection.getFileDataSet(diModel, new MIRTransformationDataSet());
				}

				// Create Input Classifier
				i.setName("dataSet");
				cm.addDestinationClassifier(i);
				wt.addInputTransformationDataSet(i);

				// Create Map from Input to File
				MIRClassifierMap cm2 = new MIRClassifierMap();
				cm2.addSourceClassifier(i);
				cm2.setOperation(wt.getConnectionName());

				// The writer also gets a File connection data set, which a second map fills from
				// its input.
				MIRConnectionDataSet cds = new MIRConnectionDataSet();
				cds.setName("File");
				cm2.addDestinationClassifier(cds);
				wt.addConnectionDataSet(cds);
				wt.addClassifierMap(cm2);
				Util.createUdp(diModel, "TaskDestinationPath", destinationPath);

				// The same positional linking as the File System Task: the n-th destination
				// attribute is linked to the n-th attribute of the single source data set.
				if (cm.getSourceClassifierCount() == 1) {
					for (MIRFeature f : (List<MIRFeature>) (List) i.getFeatureByPosition()) {
						MIRFeature f2 = MIRBridgeLib.getFeatureByPosition((MIRClassifier) (cm.getSourceClassifiers().first()), f.getPosition());
						if (f2 != null) {

							DesignTreeProcessor.linkAttributes(f2, f, null);
						}
					}
				}
			}
			// With no destination path the shared map is deleted, leaving the reader's output
			// without a mapping target.
			if (cm.getDestinationClassifier() == null)
				cm.delete();
		}

		return diDesignContent;
	}

	/**
	 * Process Execute SQL Task
	 * 
	 * @param parentFolder Parent Content Folder
	 * @param ssisElement  Task Element
	 * @param prefix       Useful information of Connection
	 * @return Generated Design Content
	 * @throws MIRException
	 */
	MIRDiDesignContent processExecSqlTask(MIRFolder parentFolder, Element ssisElement, ArrayList<String> prefix)
			throws MIRException {
		// Creates one generic connected transformation with a position-based query; its connection
		// and statement come from SqlTaskData, and a non-empty statement becomes the operation of
		// a map into a Result Set connection data set.
		MIRDiDesignContent diDesignContent = new MIRDiDesignContent();
		// Set modification time
		diDesignContent.setLastModificationTime(lastModificationTime);
		diDesignContent.setNativeType("ExecuteSQLTask");

		Util.setNamesAndDescriptions(ssisElement, diDesignContent);

		parentFolder.addFolderContentUniqueName(diDesignContent, '_');
		setVersion(ssisElement, null, diDesignContent);

		// Model

		MIRDiModel diModel = new MIRDiModel();
		Util.setNamesAndDescriptions(ssisElement, diModel);
		diDesignContent.addModel(diModel);
		bridgeInstance.mappetObject.put(diModel, ssisElement);

		MIRGenericConnectedTransformation st1 = new MIRGenericConnectedTransformation();
		st1.setName("Execute SQL Task");

		diModel.addTransformation(st1);
		diModel.setNativeType(diDesignContent.getNativeType());
		// Set before any statement is known, so it holds even when no statement is attached.
		st1.setPositionBasedQuery(true);

		Element element1 = Util.getChildElementsFirst(ssisElement, "DTS:ObjectData", "SQLTask:SqlTaskData");
		if (element1 != null) {
			String sqlStatementSourceType = element1.getAttribute("SQLTask:SqlStmtSourceType").toString();
			String sqlStatement = element1.getAttribute("SQLTask:SqlStatementSource").toString();
			// The reference is looked up with true as the second argument, where the file tasks
			// pass false.
			String connectionReference = element1.getAttribute("SQLTask:Connection").toString();

			// Find Connection Model

			Connection c = Util.getConnectionModel(connectionReference, true); 

			// Connection expressions are evaluated for this package and task, and the
			// transformation takes the evaluated connection's name; a missing connection leaves it
			// without one.
			if (c != null) {
				String packageName = Util.getParentContent("Package", diModel.getContent()).getName();
				String taskName = diModel.getName();
				c = Util.evaluateConnectionExpressions(c, environment.getConfigurationManager(), packageName, taskName, prefix);
			}

			if (c != null)
				st1.setConnectionName(c.getName()); 

			// use direct Input by default
			if (("".equals(sqlStatementSourceType)))
				sqlStatementSourceType = "DirectInput";

			// An empty or DirectInput source type uses the attribute text as SQL, FileConnection
			// clears it, Variable replaces a non-empty name with the evaluated value, and any
			// other type keeps the raw attribute text.
			if (sqlStatementSourceType.equalsIgnoreCase("DirectInput")
					|| sqlStatementSourceType.equalsIgnoreCase("FileConnection")) {
				// We currently can't process any SQL files.
				if (sqlStatementSourceType.equalsIgnoreCase("FileConnection"))
					sqlStatement = "";
			} else if (sqlStatementSourceType.equalsIgnoreCase("Variable")) {
				if (!sqlStatement.isEmpty()) {
					sqlStatement = environment.getConfigurationManager()
							.evaluateParameterOrVariable(diModel, sqlStatement, prefix);
				}
			}

			if (!sqlStatement.isEmpty()) {
				// The statement passes through Util.trim with the brace characters before becoming
				// the operation, and setUserDefinedQuery marks the SQL as supplied by the task.
				String procedureName = Util.trim(sqlStatement, "{", "}");
				MIRClassifierMap cm = new MIRClassifierMap();
				cm.setOperation(procedureName);

				MIRConnectionDataSet cds = new MIRConnectionDataSet();
				cds.setName("Result Set");
				cm.addDestinationClassifier(cds);

				st1.addConnectionDataSet(cds); 
				st1.addClassifierMap(cm);
				st1.setUserDefinedQuery(true);
			}
		}

		return diDesignContent;
	}

	/**
	 * Process Data Flow Task
	 * 
	 * @param parentFolder     Folder for all content
	 * @param ssisElement      Task Element
	 * @param prefix           Useful information of Connection
	 * @return Generated Content for Task
	 * @throws MIRException
	 */
	 MIRDiDesignContent processDataFlow(MIRFolder parentFolder, Element ssisElement,
			ArrayList<String> prefix) throws MIRException { 
		// DataFlow -> DiDesignContent
		MIRDiDesignContent diDesignContent = new MIRDiDesignContent();
		// Set modification time
		diDesignContent.setLastModificationTime(lastModificationTime);

		// Set Model Names and Description
		Util.setNamesAndDescriptions(ssisElement, diDesignContent);

		// Determine and Set Version information
		setVersion(ssisElement, null, diDesignContent);

		// DataFlow > DataparcetTask

		if (globalParameterModel != null) 
			diDesignContent.addParameterDiDesignContent(globalParameterModel);

		// The model takes the content's name and description, and the content is then renamed to
		// the model's physical name before it is placed in the folder.
		MIRDiModel diModel = new MIRDiModel();

		// Set Name and Description from Content 
		diModel.setName(diDesignContent.getName());
		diModel.setDescription(diDesignContent.getDescription());
		diModel.setNativeType("DataFlowTask");

		bridgeInstance.mappetObject.put(diModel, ssisElement);
		
		// The content name is set after the model exists because it is derived from the model, and
		// the folder insertion comes last so the final name is the one placed.
		diDesignContent.setName(MIRBridgeLib.getPhysicalName(diModel));
		diDesignContent.setNativeType(diModel.getNativeType());
		diDesignContent.addModel(diModel);
		parentFolder.addFolderContentUniqueName(diDesignContent, '_');

		// DataFlow>DataparcetTask>impl

		Element valueElement = Util.getPipeLine(ssisElement);

		// Without a pipeline element the content holds only its model, but the helper maps are
		// still cleared below.
		if (valueElement != null) {
			// Create Paths in Model
			for (Element ele : Util.getSSISElements(valueElement, "paths", "path")) {
				// Paths are processed first; the sort below looks up each component's input IDs in
				// the static TransformationProcessor.componentPath map.
				TransformationProcessor.createPath(diModel, ele);
			}

			// Processing Order
			// create Sources
			// create Transformations
			// create Targets
			List<Element> elementList = Util.getSSISElements(valueElement, "components", "component");
			// The comparator ranks a component ahead of another only when one of its inputs is
			// found in componentPath and none of the other's inputs is; other pairs compare equal,
			// and Collections.sort is stable, so those keep document order.
			Collections.sort(elementList, new Comparator<Element>() {
				@Override
				public int compare(Element o1, Element o2) {
					// Issue - due to lack of parsing the expression of the non-SQL mssql transformations
					// we cannot identify the source and target and so we cannot sort the objects
					// in the data flow accurately. When the transformations expressions are supported
					// we can implement the sortation properly
					List<Element> inputs0 = Util.getChildElements(o1, "inputs", "input");
					List<Element> inputs1 = Util.getChildElements(o2, "inputs", "input");
					String componentPath1 = null;
					String componentPath2 = null;
					for (Element item1 : inputs0) {
						// getKeyByValue searches by value, so each input costs a scan of
						// componentPath; the first input with a match decides.
						String id1 = Util.getKeyByValue(TransformationProcessor.componentPath, Util.getId(item1));
						if (id1 != null) {
							componentPath1 = id1;
							break;
						}
					}
					for (Element item2 : inputs1) {
						String id2 = Util.getKeyByValue(TransformationProcessor.componentPath, Util.getId(item2));
						if (id2 != null) {
							componentPath2 = id2;
							break;
						}
					}
					if (componentPath1 != null && componentPath2 == null) {
						return -1;
					}
					return 0;
				}
			});

			// Create All Transformations and link them
			for (Element ssisComponentElement : elementList) {

				// DataFlow>DataparcetTask>impl>components
				TransformationProcessor transformationProcessor = new TransformationProcessor(
						environment.getConfigurationManager(), prefix);
				// A new processor for each component carries the configuration manager and prefix
				// and returns the created element or null.
				MIRElement mirTransformation = transformationProcessor.createTransformation(diDesignContent, diModel, ssisComponentElement);
				// Only results passing the type-79 check are counted, one per component, under the
				// model's path, name and types.
				if (mirTransformation != null && mirTransformation.isInstanceOf((short) 79)) {
					statistic.incCounter(diModel.getPath(false), diModel.getName(), diModel.getNativeType(),
							diModel.getElementType(), mirTransformation.getNativeType(),
							mirTransformation.getElementType(), mirTransformation.getNativeType(), "", 1);
				}
			}
		}

		// Clear Helper Datastructure
		TransformationProcessor.componentElement.clear();
		// Both static maps are cleared after every data flow so the next data flow's sort and
		// lookups start empty.
		TransformationProcessor.componentPath.clear();
		return diDesignContent;
	}

	/**
	 * A method for loading xml file into Element object and returning it
	 * 
	 * @param file - a Xml file
	 * @return - root element of xml file
	 */
	Element loadXmlFile(File file) {
		// Parses with the shared document builder, using the environment logger as error handler;
		// configuration, parse and I/O failures are logged and give a null root, so callers must
		// handle null.
		Element root = null;
		try {
			DocumentBuilder docBuilder = XmlUtil.getDocumentBuilder();
			docBuilder.setErrorHandler(new SAXErrorHandler(environment.getLogger()));
			root = docBuilder.parse(file).getDocumentElement();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// SAXParseException will result in SAXException
			BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.log(file.getPath(), e.getMessage());
		}
		return root;
	}

	/**
	 * Create Main Directory Structure
	 * 
	 * @param inputFile - input file
	 * @return Directory Structure Model
	 */
	MIRDirectoryStructureModel createDirectoryStucuture(File inputFile) {

		// The directory structure is static and built only once, together with its metadata origin
		// and the statistics; later calls, including the one for referenced packages, reuse it.
		if (directoryStructure == null) {
			directoryStructure = new MIRDirectoryStructureModel();
			MIRMetadataOrigin mo = generateMetadataOrigin();
			directoryStructure.addMetadataOrigin(mo);
			mo.setFormatName("XML");
			mo.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
			mo.setSource(inputFile.getPath());
			mo.setProfileId(ProfileIds.MICROSOFT_SQL_SERVER_IS__PACKAGE);

			statistic = new Statistics("MicrosoftSqlServerIs", mo.getBridgeName(), directoryStructure.getName());

		}
		return directoryStructure;
	}

	/**
	 * Process DTS:Executable nodes
	 * 
	 * @param inputFile        Input file or directory
	 * @param packagePassword  Password
	 * @throws MIRException
	 */
	void processRepository(File inputFile, String packagePassword) throws MIRException {

		// Runs for the main input and again for each main.xml fetched by loadReferencedPackages,
		// adding to the same directory structure.
		directoryStructure = createDirectoryStucuture(inputFile);
		// A file is parsed, and decrypted when needed, into pmImportRoot here; a directory is
		// parsed file by file further down.
		if (inputFile.isFile())
			decryptFile(inputFile, packagePassword);
		pmRepositoryRoot = pmImportRoot;
		// Create Global Parameter Model
		File globalParameterFile = new File(environment.getVariableFilesDir());
		// The global parameter model is made only when the variable-files setting is non-empty and
		// names an existing path.
		if (globalParameterFile.exists() && !environment.getVariableFilesDir().isEmpty())
			createGlobalParameterModel(directoryStructure, globalParameterFile);

		// Project parameters and shared .conmgr files are read from the input's folder: the parent
		// of a file, or the directory itself.
		Path parentPath = inputFile.isFile() ? Paths.get(inputFile.getPath()).getParent()
				: (Paths.get(inputFile.getPath()));
		// Read Project Parameters
		environment.getConfigurationManager().clearProjectParameters();
		// Project parameters and evaluated values are cleared first, so a second call for
		// referenced packages does not reuse the previous project's values.
		environment.getConfigurationManager().clearEvaluatedCache();
		// Read Parameters from file
		environment.getConfigurationManager().readProjectParametersFromFile(parentPath, environment.getLogger());
		// Process Connections from File
		File dir = new File(parentPath.toString());
		for (File f : dir.listFiles()) {
			// The extension test ignores case through upper-casing; each connection file is parsed
			// and registered without a folder content.
			if (f.getPath().toUpperCase().endsWith(".CONMGR")) {
				Element connectionElement = Util.loadXmlFile(f, environment.getLogger());
				MBC_SSISDX.MSG_PROCESSING_EXTERNAL_CONNECTION.log(f.toPath().getFileName().toString());
				processConnectionManager(connectionElement, null);
			}
		}

		// A file input is either a single package, recognized by its ExecutableType mapping to
		// DTS:Executable, or an export holding Folder, top-level DTS:Executable and Project
		// elements.
		if (inputFile.isFile()) {
			packageFormatVersion = Util.getInt(Util.getSSISPropertyValue(pmRepositoryRoot, "PackageFormatVersion"));
			directoryStructure.setName(Util.getSSISPropertyValue(pmRepositoryRoot, "ObjectName"));
			directoryStructure.setNativeType(pmRepositoryRoot.getTagName());

			String nativeType = Util.getMirNativeType(Util.getSSISPropertyValue(pmRepositoryRoot, "ExecutableType"));
			if (nativeType.equals("DTS:Executable")) {

				// A single package goes to the root, and the parameters and variables it used are
				// logged under its folder name.
				MIRFolderContent pc = processPackage(pmRepositoryRoot, null);
				environment.getConfigurationManager().logUsedParametersAndVariables(pc.getName());
			} else {

				// Exports name the root after its tag instead of ObjectName.
				directoryStructure.setName(pmRepositoryRoot.getTagName());

				for (Element element : Util.getElements(pmRepositoryRoot, "Folder")) {
					String fullPath = element.getAttribute("name");
					// Folder names are slash paths; each non-empty segment goes to
					// getDirectoryFolder under the folder returned for the previous one, e.g.
					// /Sales/Daily gives Sales then Daily. A name with no segments leaves lastNode
					// null, so its packages go to the root.
					String[] nodes = fullPath.split("/");
					MIRFolder lastNode = null;
					for (String item : nodes) {
						if (item.isEmpty())
							continue;
						lastNode = Util.getDirectoryFolder(lastNode == null ? (directoryStructure) : lastNode, item,
								"Folder");
					}

					for (Element packageElement : Util.getElements(element, "Package")) { 
						String packageName = packageElement.getAttribute("name");
						for (Element packageElement2 : Util.getElements(packageElement, "DTS:Executable")) {
							// Packages here are keyed by folder path plus package name, e.g.
							// /Sales/Daily and Load give /Sales/Daily/Load; loadReferencedPackages
							// compares Execute Package targets against this key.
							MIRFolderContent pc = processPackage(packageElement2, lastNode,
									fullPath + "/" + packageName);
							environment.getConfigurationManager().logUsedParametersAndVariables(pc.getName());
						}
					}

				}
				// Executables directly under the root go to the root with no native ID.
				for (Element ele : Util.getElements(pmRepositoryRoot, "DTS:Executable")) {
					MIRFolderContent pc = processPackage(ele, null);
					environment.getConfigurationManager().logUsedParametersAndVariables(pc.getName());
				}
				// Each Project element gets its folder and project as nested folders, resets and
				// reads server and project parameters, registers its connection managers under the
				// project folder, and imports its packages there; with an empty project name the
				// packages go to the root.
				for (Element element : Util.getElements(pmRepositoryRoot, "Project")) {
					String projectfolder = element.getAttribute("folder");
					String projectName = element.getAttribute("name");
					MBC_SSISDX.MSG_LOADING_PROJECT
							.log(String.format("%s\\%s", projectfolder, projectName));

					MIRFolder folderElement = null;
					MIRFolder f = null;
					if (!projectfolder.isEmpty())
						folderElement = Util.getDirectoryFolder(directoryStructure, projectfolder, "Folder");
					if (!projectName.isEmpty())
						f = Util.getDirectoryFolder(folderElement == null ? (directoryStructure) : folderElement,
								projectName, "Project");

					// The project name is set while the project's packages run and reset to null
					// afterwards, and usage is logged once per project with a null name.
					environment.getConfigurationManager().setProjectName(projectName);
					environment.getConfigurationManager().clearProjectParameters();
					environment.getConfigurationManager().clearServerParameters();
					environment.getConfigurationManager().clearEvaluatedCache();
					// Read Server & Project Parameters
					environment.getConfigurationManager().readServerParameters(element);
					environment.getConfigurationManager().readProjectParameters(element);

					// Process Connections
					for (Element connectionElement : Util.getElements(element, "DTS:ConnectionManager")) {
						processConnectionManager(connectionElement, f);
					}

					for (Element packageElement2 : Util.getElements(element, "DTS:Executable")) {
						processPackage(packageElement2, f);
					}
					environment.getConfigurationManager().logUsedParametersAndVariables(null);
					environment.getConfigurationManager().setProjectName(null);
				}
			}
		} else {
			// A directory input is treated as a file store: every .dtsx file directly in it is
			// parsed, decrypted if needed and imported as a package at the root.
			directoryStructure.setName("Package File Store");
			directoryStructure.setNativeType("FileStore");
			boolean isEmpty = true;

			for (File f : inputFile.listFiles()) {
				if (f.getPath().toUpperCase().endsWith(".DTSX")) {
					isEmpty = false;
					decryptFile(f, packagePassword); 
					// Each file's root replaces pmRepositoryRoot before its package is processed.
					pmRepositoryRoot = pmImportRoot;
					
					packageFormatVersion = Util.getInt(Util.getSSISPropertyValue(pmRepositoryRoot, "PackageFormatVersion"));
					MIRFolderContent pc = processPackage(pmRepositoryRoot, null);
					environment.getConfigurationManager().logUsedParametersAndVariables(pc.getName());
				}
			}
			// An empty directory only logs a warning and the run continues with an empty store.
			if (isEmpty)
				MBC_SSISDX.WARN_EMPTY_DIRECTORY.log(inputFile.getAbsolutePath());
		}

	}

	/**
	 * Collects every object under the start object that passes the type-159 check, treats them as
	 * contents and saves and releases each content's model, skipping contents without one;
	 * processPackage uses it per package and run once for the whole tree.
	 */
	private void saveModels(MIRElement startObject) throws MIRException {
		short types[] = { 159 };
		ObjectCollector oc = new ObjectCollector(types);
		startObject.depthTraversal(oc);
		Set<MIRContent> ds = (Set<MIRContent>) (Set) oc.getObjects();

		for (MIRContent c : ds) {
			MIRModel m = c.getModel();
			if (m != null)
				Util.saveAndDeleteModel(m);
		}
	}

	/**
	 * Force successful test if model store was loaded
	 */
	@Override
	public boolean test(BridgeOptions bridgeOptions) throws MIRException {
		return true;
	}

	// =====================================================
	private void loadReferencedPackages(BridgeOptions options) throws MIRException { 
		// For each connection with Execute Package targets, targets not imported yet are fetched
		// from the connection's host into a temporary directory and imported through
		// processRepository.
		for (String loadServer : referencedPackages.keySet()) {

			SortedSet<String> loadPackages = referencedPackages.get(loadServer);
			if (loadPackages.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (String v : loadPackages) {
					// Backslashes become slashes so targets compare with the keys built in
					// processRepository; e.g. with A/P2 already loaded, the set {A\P1, A\P2}
					// yields A/P1, and several remaining targets are joined with semicolons.
					v = v.replace("\\", "/");
					if (!packagesNativeIds.containsKey(v)) {
						if (sb.length() > 0)
							sb.append(";");
						sb.append(v);
					}
				}
				if (sb.length() > 0) {
					File dummy = MIRBridgeLib.makeTempDir("MIRReferencedDest");
					// The set's key is looked up as a connection; an unknown connection skips its
					// targets without a message.
					Connection connection = Util.getConnectionModel(loadServer, false);
					if (connection != null) {

						MBC_SSISDX.MSG_LOADING_REFERENCES
								.log(sb.toString(), connection.getHostName());

						// The task receives the host, the -api setting with its given default, the
						// target list and the temporary directory as the -packages_xml target.
						MicrosoftSqlServerBridgeMIMBTask mim = new MicrosoftSqlServerBridgeMIMBTask(
								connection.getHostName(), environment.getMiscellaneous("-api", "2012"), sb.toString(),
								"-packages_xml", dummy.getPath());
						// Only a successful call imports the result, read from main.xml in the
						// temporary directory with the package password from the options.
						if (mim.call() == true) {
							File dtsxFile = new File(dummy.getPath() + "\\main.xml");
							processRepository(dtsxFile, options.getValue(MBC_SSISDX.BP_PACKAGE_PASSWORD));
						}
					}
				}
			}

		}
	}

	/**
	 * processing of encrypted package files
	 * 
	 * @param ssisPackageFile  DTSX File
	 * @throws MIRException
	 */
	private void decryptFile(File ssisPackageFile, String userPAsword) throws MIRException {

		// Parses the file into pmImportRoot. When the root is an EncryptedData element or carries
		// Encrypted=1, it rewrites the file through dtutil on Windows and calls itself on the
		// rewritten file. It ends by rejecting roots whose tag is not DTS:Executable,
		// ExecutablePackages or Server.
		MBC_SSISDX.MSG_PARSING_FILE.log(ssisPackageFile.getPath());

		DocumentBuilder docBuilder = null;
		// Process 'correct' files
		try {
			docBuilder = XmlUtil.getDocumentBuilder();
			docBuilder.setErrorHandler(new SAXErrorHandler(environment.getLogger()));
			pmImportRoot = docBuilder.parse(ssisPackageFile).getDocumentElement();

		}
		// Process 'broken' files
		catch (Exception ex) {
			// Maybe there are some invalid characters in file, so use some trick
			if (environment.getMiscellaneousBoolean("XML_SKIP_INVALID_CHARS", true) && docBuilder != null
					&& (ex.getMessage().startsWith("[MSAX_F0005]")
							|| ex.getMessage().contains("follow the '&' in the entity")
							|| ex.getMessage().contains("An invalid XML character"))) {
				// On invalid-character or entity failures, with XML_SKIP_INVALID_CHARS on by
				// default, the invalid characters are stripped into a temporary copy, which is
				// parsed instead and then deleted; any other failure, or a failure on the copy,
				// becomes an MIRException carrying the parser message.
				File copyFile = null;
				try {
					copyFile = MIRBridgeLib.makeTempFile("MIR", ".mir");
					MIRBridgeLib.removeInvalidXmlChars(ssisPackageFile, copyFile);
					pmImportRoot = docBuilder.parse(copyFile).getDocumentElement();
				} catch (Exception ex1) {
					throw new MIRException(ex1.getMessage());
				} finally {
					if (copyFile != null)
						copyFile.delete();
				}
			} else {
				throw new MIRException(ex.getMessage());
			}
		}

		// Only the exact attribute value 1 marks the file as encrypted.
		final boolean isEncrypted = "1".equals(pmImportRoot.getAttribute("Encrypted"));

		// Files that are neither EncryptedData nor marked encrypted skip decryption and go
		// straight to the root check.
		if (!(pmImportRoot.getTagName().equalsIgnoreCase("EncryptedData") || isEncrypted))
			;
		else {
			// We cannot decrypt package on other platform, than Windows
			if (!MachineInfo.isWindows()) {
				throw new MIRException(MBC_SSISDX.ERROR_DECRYPT_WINDOWS_ONLY.getMessage(ssisPackageFile.getPath()));
			}
			MBC_SSISDX.MSG_PROCESSING_ENCRYPTED_FILE.log(ssisPackageFile.getPath());

			boolean useDtUtil = false;
			boolean customPath = false;
			boolean decrypted = false;
			// The password goes to dtutil only for EncryptedData roots without Encrypted=1 and
			// only when non-empty; files marked Encrypted=1 are rewritten without the /decrypt
			// pair.
			boolean addPwd = !isEncrypted && userPAsword.length() > 0;
			try {
				// Set Windows working directory
				String workdir = System.getProperty("user.dir");
				// Set path to DtUtil utility
				String dtUtil = "dtutil.exe";
				String programFiles = System.getenv("ProgramFiles");
				// The rewritten package goes to a temporary .dtsx file, which is parsed
				// recursively after success and removed at exit.
				String filepathOut1 = MIRBridgeLib.makeTempFile("MIR", ".dtsx").getCanonicalPath();
				// Install folders are tried from version 140 down to 90 in steps of 10, six tries,
				// under Program Files and then Program Files (x86); the first run with exit code 0
				// wins. With -p set, only that path is tried, once.
				for (int sqlVersion = 140; sqlVersion > 80; sqlVersion -= 10) {
					// "-p" may specify proper path for dtutil.exe
					//
					final String dtUtilPath = environment.getMiscellaneous("-p", "");
					// Surrounding double quotes in the -p value are stripped, so a quoted path
					// becomes the bare path.
					dtUtil = dtUtilPath.replaceAll("^\"|\"$", "");// Remove leading and trailing quotation marks "
					if (dtUtil.isEmpty()) { 
						dtUtil = String.format("%s\\Microsoft SQL Server\\%s\\DTS\\Binn\\dtutil.exe", programFiles, sqlVersion);
						File dtUtilFile = new File(dtUtil);
						if (!dtUtilFile.exists()) {
							dtUtil = String.format("%s\\Microsoft SQL Server\\%s\\DTS\\Binn\\dtutil.exe",
									System.getenv("ProgramFiles(x86)"), sqlVersion);
						}
					} else {
						// A custom path makes a missing file an immediate error and stops the loop
						// after its first attempt.
						customPath = true;
					}
					File dtUtilFile = new File(dtUtil);
					if (dtUtilFile.exists()) {
						useDtUtil = true;
						// With a password the command carries /decrypt and a placeholder before
						// /encrypt; the output file path is quoted inside the file; argument, and
						// /q is passed last.
						String[] command = addPwd
								? new String[] { dtUtil, "/fi", ssisPackageFile.getCanonicalPath(), "/decrypt",
										"*****", "/encrypt", "file;\"" + filepathOut1 + "\";0", "/q" }
								: new String[] { dtUtil, "/fi", ssisPackageFile.getCanonicalPath(), "/encrypt",
										"file;\"" + filepathOut1 + "\";0", "/q" };
						final ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
						final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();

						int level = MIRLogger.getGlobalLevel();
						// At debug level 6 or above the command is logged and the global level is
						// lowered to 5 for the run, then restored.
						if (level >= 6) {
							BLIB.DBG_DEBUG.log("\"" + StringUtil.join(command, "\" \"") + "\"");
							MIRLogger.setGlobalLevel(5);
						}

						// The password is put in only after the command has been logged
						if (addPwd)
							command[4] = userPAsword;
						// Output and error streams are captured in memory as UTF-8, and only the
						// output stream is logged when a run fails, before the next version is
						// tried.
						int retVal = Exec.exec(command, null, new File(workdir), new PrintStream(outBytes),
								new PrintStream(errBytes), FileUtil.UTF8);
						if (level >= 6) {
							MIRLogger.setGlobalLevel(level);
						}
						if (retVal == 0) {
							decrypted = true;
							break;
						}
						MBC_SSISDX.INFO_MSG.log(outBytes.toString());
					} else if (customPath) {
						throw new MIRException(
								MBC_SSISDX.ERROR_CAN_NOT_DECRYPT_PATH_INVALID.getMessage());
					}

					if (customPath)
						break;
				}
				// A found but failing dtutil reports a decryption error for the file, while no
				// dtutil found at all reports the missing utility.
				if (!decrypted) {
					if (useDtUtil) {
						MBC_SSISDX.INFO_CAN_NOT_DECRYPT_WITHUSERKEY.log();
						throw new MIRException(MBC_SSISDX.ERROR_CAN_NOT_DECRYPT
								.getMessage(ssisPackageFile.getPath()));
					}
					throw new MIRException(MBC_SSISDX.ERROR_CAN_NOT_DECRYPT_MISSING_UTIL
							.getMessage());
				}
				if (isEncrypted) {
					MBC_SSISDX.DEBUG_DECRYPTED_FILE
							.log(ssisPackageFile.getPath());
				}
				// The recursive call re-parses the rewritten file into pmImportRoot; if that root
				// still reads as encrypted, the decryption path runs again.
				decryptFile(new File(filepathOut1), userPAsword);
				new File(filepathOut1).deleteOnExit();
			} catch (IOException e) {
				throw new MIRException(e);

			}

		}
		// Runs after every parse, including the recursive one.
		if (!(pmImportRoot.getTagName().equals("DTS:Executable") || pmImportRoot.getTagName().equals("ExecutablePackages")
				|| pmImportRoot.getTagName().equals("Server")))
			throw new MIRException(MBC_SSISDX.ERR_NOT_SSIS_FILE.getMessage(ssisPackageFile.getPath()));
	}

	/**
	 * This bridge is derived from multimodel bridge
	 */
	/***********************************************************************************************
	 * Function : Run
	 * @param bridgeOptions
	 * @param mixManager
	 * @exception MIRException
	 ***********************************************************************************************/
	public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager mixManager) throws MIRException {
		
		// The instance is published first because the task builders reach mappetObject through
		// bridgeInstance.
		MicrosoftSqlServerIsImport.bridgeInstance = this;

		environment = Environment.getInstance();
		environment.init(bridgeOptions, mixManager);

		try {
			// A post-processor is started before the import; if it returns a directory structure,
			// that result is returned and no input is read.
			SsisDesignTreeProcessor proc = new SsisDesignTreeProcessor(this, MIRLogger.getLogger(), mixManager,
					directoryStructure, environment.getMiscellaneousString());
			directoryStructure = proc.startPostProcessor();
			if (null != directoryStructure) {
				return directoryStructure;
			}

			// The input is imported first, then the referenced packages, which may add packages to
			// the same tree, and then all remaining models are saved.
			processRepository(environment.getInput(), bridgeOptions.getValue(MBC_SSISDX.BP_PACKAGE_PASSWORD));
			loadReferencedPackages(bridgeOptions);
			saveModels(directoryStructure);

			// The static XML roots and the element map are reset so a later run does not start
			// with this run's XML.
			pmImportRoot = null;
			pmRepositoryRoot = null;
			pmPackageRoot = null;
			mappetObject.clear(); 
			// The modification time becomes MIRDate.NONE on the directory structure, and the
			// statistics CSV becomes the metadata origin description.
			lastModificationTime = MIRDate.NONE;
			directoryStructure.getMetadataOrigin().setDescription(statistic.printCsv());
			directoryStructure.setModificationTime(lastModificationTime);

			// Post-processing runs unless -pp is false; an -execution_script naming an existing
			// file is loaded into the processor before execute, and parse errors are logged
			// afterwards.
			if (environment.getMiscellaneousBoolean("-pp", true)) {
				proc = new SsisDesignTreeProcessor(this, MIRLogger.getLogger(), mixManager, directoryStructure,
						environment.getMiscellaneousString());

				String executionScript = environment.getMiscellaneous("-execution_script", null);

				if (null != executionScript) {
					File executionScriptFile = new File(executionScript);
					if (executionScriptFile.isFile())
						((ExecutionScript) proc).loadExecutionScriptFile(executionScriptFile, environment.getXmiManager());
				}
				proc.execute();
				proc.logParseErrorEntriesSSIS();
			} else {
				// With -pp false the structure is saved directly through the XMI manager.
				environment.getXmiManager().saveDirectoryStructure(directoryStructure);
			}
		} finally {
			// In every outcome, including exceptions, an existing input is backed up at the end.
			if (Environment.getInstance().getInput() != null && Environment.getInstance().getInput().exists()) {
				Environment.getInstance().tryBackupInput();
			}
		}
		return directoryStructure;
	}
}
