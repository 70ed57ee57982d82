/*
 * Imports repository export XML files into a directory-structure model. run reads the options,
 * initialises the shared Environment, optionally restores or backs up the inputs, then
 * processFiles streams each XML file twice: once to cache shared folder elements, once to hand
 * every folder to a task planner that builds contents and collects key-field elements.
 * finalizeProcess then resolves embedding references across folders, drops shortcut contents,
 * links parameter files from the variable-files directory, turns collected key fields into foreign
 * keys, saves each model and runs the design post-processor unless it is switched off. Across
 * these steps the code shares the directoryStructure, the keyFields map, the workflow count, the
 * encoding found in the first file, and the static hashRepository cache, which is cleared after
 * each file.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.executionScript.ExecutionScript;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.statistics.Statistics;
import MITI.util.MiscParams;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stax.StAXSource;

import org.w3c.dom.Element;

/**
 * The Class MIRInformaticaPowerCenterImport.
 */
public class MIRInformaticaPowerCenterImport extends JavaBridge implements MultiModelImport, ModelTest {

	/** The environment. */
	private Environment environment;

	/** The encoding. */
	private String encoding = "";

	/** The pm workflow count. */
	private int pmWorkflowCount = 0;

	/** The key fields. */
	private TreeMap<MIRAttribute, Element> keyFields = new TreeMap<MIRAttribute, Element>();

	/** The statistic. */
	private Statistics statistic;

	/** The directory structure. */
	private MIRDirectoryStructureModel directoryStructure;

	/** The default global param content. */
	private MIRDiDesignContent defaultGlobalParamContent;

	/** The cloud missed properties content. */
	private MIRDiDesignContent cloudMissedPropertiesContent;

	/** The hash repository. */
	static TreeMap<String, HashMap<String, Element>> hashRepository = new TreeMap<String, HashMap<String, Element>>(
			String.CASE_INSENSITIVE_ORDER);

	/**
	 * Find pk objects.
	 *
	 * @param attribute the attribute
	 * @param s         the s
	 * @param isError   the is error
	 * @return the int
	 */
	private int findPkObjects(MIRStructuralFeature attribute, PKObject s, boolean isError) {
		// Resolves the column that the key element recorded for attribute refers to. It fills s
		// with the referenced class, the referenced attribute and the first candidate key on that
		// attribute, and returns the parsed KEYTYPE value. It returns 0 at any step that fails,
		// and s may be left partly filled. For example, if the table resolves but the field does
		// not, s.Class is set and s.Attribute is null. Callers go by s.Key rather than by the
		// return value.
		int keyType = 0;
		Element elKey = keyFields.get(attribute);
		if (elKey == null)
			return 0;

		// KEYTYPE is parsed first but is returned only when both the referenced table and the
		// referenced field resolve.
		keyType = Util.getKeyTypeValue(elKey.getAttribute("KEYTYPE"));
		String tableRef = elKey.getAttribute("REFERENCEDTABLE");
		String columnRef = elKey.getAttribute("REFERENCEDFIELD");

		// An empty REFERENCEDTABLE leaves nothing to resolve, so this returns 0 even when KEYTYPE
		// is nonzero.
		if (tableRef.isEmpty())
			return 0;

		// The referenced table is looked up by name only in the data package of the attribute's
		// own table, so a reference into another package does not resolve.
		MIRClass table = (MIRClass) attribute.getClassifier();
		assert table != null;
		MIRDataPackage dp = table.getDataPackage();
		if (dp != null) {
			MIRClassifier onTableRef = (MIRClassifier) dp.getNamespaceElement(tableRef);
			// Only a namespace element that passes this type check is taken as the referenced
			// class. Any other element with the same name leaves s.Class null.
			if (onTableRef != null && onTableRef.isInstanceOf((short) 13)) {
				s.Class = (MIRClass) onTableRef;
			}
		} else {
			assert false;
		}

		if (s.Class == null)
			return 0;

		// The REFERENCEDFIELD name is looked up among the features of the referenced class.
		s.Attribute = (MIRAttribute) Util.findFeature(s.Class, columnRef);
		if (s.Attribute == null) {
			// isError lets checkIfPkFkMatch probe without warnings, while postProcessForeignKeys
			// reports a referenced field that is missing.
			if (isError)
				MBI_IPC.WRN_PK_FIELD_IS_MISSING.log(tableRef, columnRef,
						MIRBridgeLib.getPhysicalName(table), MIRBridgeLib.getPhysicalName(attribute));
			return 0;
		}

		// The first key on the referenced column that passes the type check becomes s.Key. If
		// there is none, s.Key stays null and no foreign key is built for this column.
		for (MIRKey key : s.Attribute.getKeys()) {
			if (key.isInstanceOf((short) 21)) {
				s.Key = (MIRCandidateKey) key;
				break;
			}
		}
		return keyType;
	}

	/**
	 * The Class PKObject.
	 */
	private class PKObject {

		/** The class. */
		MIRClass Class = null;

		/** The attribute. */
		MIRAttribute Attribute = null;

		/** The key. */
		MIRCandidateKey Key = null;
	}

	/**
	 * Check if pk fk match.
	 *
	 * @param ps   the ps
	 * @param mirc the mirc
	 * @return true, if successful
	 */
	private boolean checkIfPkFkMatch(MIRCandidateKey ps, MIRClass mirc) {
		// Accepts a new foreign key on mirc only if every attribute of the candidate key ps is
		// referenced by some feature of mirc through its key element. For example, if ps covers
		// (A, B) and mirc has a column pointing at A but none at B, the check fails on B, logs one
		// warning and returns false. For each key attribute it scans all of mirc's features, so
		// the cost grows with key size times feature count.
		for (MIRAttribute a : ps.getAttributes()) {
			boolean found = false;
			for (MIRFeature f : mirc.getFeatures()) {
				PKObject pks = new PKObject();
				// This is a silent probe (isError false). The match is by object identity with the
				// resolved referenced attribute.
				findPkObjects((MIRStructuralFeature) f, pks, false);
				if (a == pks.Attribute) {
					found = true;
					break;
				}
			}
			// The first unmatched key attribute logs the warning and ends the check.
			if (!found) {
				MBI_IPC.WRN_CANNOT_ACCEPT_FK.log(mirc.getName(), ps.getName());
				return false;
			}
		}
		return true;
	}

	/**
	 * Post process for foreign keys.
	 *
	 * @param model the model
	 */
	private void postProcessForeignKeys(MIRStoreModel model) {

		// Walks the packages and classes that pass the type checks and, for each feature with a
		// recorded key element, builds or extends a foreign key toward the candidate key it
		// references.
		for (MIRDataPackage mirdp : model.getDataPackages()) {
			if (!mirdp.isInstanceOf((short) 72))
				continue;
			for (MIRNamespaceElement mirc : mirdp.getNamespaceElements()) {
				if (!mirc.isInstanceOf((short) 13))
					continue;
				for (MIRFeature f : ((MIRClass) mirc).getFeatures()) {

					Element el = keyFields.get(f);
					if (el == null)
						continue;
					// Only features whose KEYTYPE value has the bit 2 set go on. For example, a
					// value of 2 or 3 passes, while 1 or 0 is skipped.
					int keyType = Util.getKeyTypeValue(el.getAttribute("KEYTYPE"));
					if (0 == (keyType & 2))
						continue;

					assert f.isInstanceOf((short) 14);
					MIRAttribute fa = (MIRAttribute) f;

					PKObject pks = new PKObject();
					// This call logs a referenced field that is missing, unlike the probe in
					// checkIfPkFkMatch.
					findPkObjects(fa, pks, true);
					// A null key means the referenced table or column did not resolve, or the
					// column has no candidate key. No foreign key is made.
					if (pks.Key == null)
						continue;

					MIRClass table = (MIRClass) fa.getClassifier();
					assert table != null;
					MIRForeignKey fks = null;

					// Try find in current existing keys
					for (MIRKey key : table.getKeys()) {
						if (!key.isInstanceOf((short) 22))
							continue;
						// fks is reset at the end of every pass that does not break, so after the
						// loop it is non-null only when an existing multi-column foreign key
						// already targets the same candidate key.
						fks = (MIRForeignKey) key;
						MIRCandidateKey cp = fks.getCandidateKey();

						// reuse an existing multi-column foreign key referencing the same candidate key
						if (cp == pks.Key && cp.getAttributeCount() > 1)
							break;

						fks = null;
					}

					// A new key is started only when this table references every column of the
					// candidate key. Later columns of a multi-column reference then join it
					// through the loop above, while a single-column candidate key gets a separate
					// foreign key for each referencing column.
					if (fks == null) {
						if (!checkIfPkFkMatch(pks.Key, table))
							continue;

						// The name is built from physical names. For example, table ORDERS and
						// column CUST_ID give FK_ORDERS__CUST_ID.
						fks = new MIRForeignKey();
						fks.setName("FK_" + MIRBridgeLib.getPhysicalName(table) + "__"
								+ MIRBridgeLib.getPhysicalName(fa));
						table.addKey(fks);
						fks.addCandidateKey(pks.Key);
					}

					// Each referencing column is added to the key together with a role-name map
					// that pairs the referenced column (source) with this column (destination).
					fks.addAttribute(fa);

					MIRAssociationRoleNameMap arnm = new MIRAssociationRoleNameMap();
					arnm.addSourceAttribute(pks.Attribute);
					arnm.addDestinationAttribute(fa);
					fks.addAssociationRoleNameMap(arnm);
				}
			}
		}
	}

	/** The task planner, shared by all processed folders. */
	private InformaticaTaskPlanner taskPlanner = null;

	/**
	 * Process a folder element and its folder versions.
	 *
	 * @param element the folder element
	 * @throws MIRException the MIR exception
	 */
	void processFolder(Element element) throws MIRException {

		// One planner is created on first use and reused for every folder of every file. It is
		// built with cloudMissedPropertiesContent, which createRepository must set before the
		// first FOLDER element is reached.
		try {
			if (taskPlanner == null)
				taskPlanner = new InformaticaTaskPlanner(directoryStructure, cloudMissedPropertiesContent);

			// The folder element is planned first, then each FOLDERVERSION child element in
			// document order.
			taskPlanner.processFolder(element);

			for (Element version : Util.getElements(element, "FOLDERVERSION"))
				taskPlanner.processFolder(version);
		} finally {
			// Even when planning throws, the planner's collected key fields and workflow count are
			// merged into this object and the planner is cleared, so the next folder starts empty.
			// A duplicate key field replaces the earlier entry in keyFields.
			if (taskPlanner != null) {
				keyFields.putAll(taskPlanner.getFolderKeyFields());
				pmWorkflowCount += taskPlanner.getFolderWorkflowCounter();
				taskPlanner.clear();
				MBI_IPC.DEBUG_LINE.log("Task Planner (" + Integer.toHexString(taskPlanner.hashCode()) + ")",
						"was cleared.");
			}
		}
	}

	/** The runtime param overloads. */
	private HashMap<String, String> runtimeParamOverloads = new HashMap<String, String>();

	/**
	 * Connect references.
	 *
	 * @param content the content
	 * @throws MIRException the MIR exception
	 */
	void connectReferences(MIRFolderContent content) throws MIRException {

		// Folders are walked recursively. For design contents, each client embedding still holds
		// its target's folder type in its native type and the target's name in its native id, as
		// left by the planner. These are resolved here into a supplier link.
		if (content.isInstanceOf((short) 157)) {

			for (Object obj : ((MIRFolder) content).getFolderContents().toArray())
				connectReferences((MIRFolderContent) obj);

		} else if (content.isInstanceOf((short) 278)) {

			// The loop iterates over an array taken from the embeddings collection, because
			// embeddings that fail to resolve are deleted during the loop.
			for (Object obj : ((MIRDiDesignContent) content).getClientOfDiEmbeddings().toArray()) {
				MIRDiEmbedding emb = (MIRDiEmbedding) obj;
				String folderType = emb.getNativeType();
				String description = "";

				// Only embeddings of type Transformations have their description taken out and
				// cleared. It is stored below under the embedding's runtime path.
				if (emb.getNativeType().equals("Transformations")) {
					description = emb.getDescription();
					emb.setDescription("");
				}
				// The native id is cleared before the already-connected check, so it is emptied on
				// every embedding that is visited.
				String folderRef = emb.getNativeId();
				emb.setNativeId("");

				if (emb.getSupplierDiDesignContent() != null)
					continue;

				// The target is looked up by folder type under the parent of the content's own
				// folder, then by the stored name inside that typed folder.
				MIRFolder folderByType = Util.getDirectoryFolder(content.getFolder().getFolder(), folderType);
				MIRFolderContent refContent = folderByType.getFolderContent(folderRef);
				// An unresolved reference logs its path and deletes the embedding, so no embedding
				// is left without a supplier.
				if (refContent == null) {
					MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT.log(Util.getPath(folderByType) + "/" + folderRef);
					emb.delete();
					continue;
				}

				assert refContent.isInstanceOf((short) 278);

				// A shortcut is followed to the design content it points at. If it cannot be
				// followed, the embedding is logged and deleted in the same way.
				if (refContent.getNativeType().equals("SHORTCUT")) {

					if ((refContent = Util.getDesignContentByShortcut((MIRContent) refContent)) == null) {
						MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT
								.log("Shortcut: " + Util.getPath(folderByType) + "/" + folderRef);
						emb.delete();
						continue;
					}
				}

				assert refContent.isInstanceOf((short) 278);
				// The embedding takes the native type of the resolved content, which replaces the
				// folder-type name used for the lookup.
				emb.addSupplierDiDesignContent((MIRDiDesignContent) refContent);
				emb.setNativeType(refContent.getNativeType());

				// Only the first nonempty description for a given runtime path is kept. Later ones
				// for the same path are ignored.
				String runtimeEmbPath = Util.getPathFrom(emb, (short) 278);
				if (!description.isEmpty() && runtimeParamOverloads.get(runtimeEmbPath) == null)
					runtimeParamOverloads.put(runtimeEmbPath, description);
			}
		}
	}

	/**
	 * Removes the shortcuts.
	 *
	 * @param content  the content
	 * @param excludes the excludes
	 */
	void removeShortcuts(MIRFolderContent content, HashSet<MIRContent> excludes) {
		// Shortcut contents are only collected here. processRepository deletes them after the
		// traversal, so no folder list changes while it is being iterated.
		if (content.isInstanceOf((short) 157)) {

			for (MIRFolderContent fc : ((MIRFolder) content).getFolderContents())
				removeShortcuts(fc, excludes);

		} else if (content.isInstanceOf((short) 278)) {

			MIRContent nativeContent = (MIRContent) content;
			if (nativeContent.getNativeType().equals("SHORTCUT"))
				excludes.add(nativeContent);
		}
	}

	/**
	 * Save models.
	 *
	 * @param content the content
	 * @throws MIRException the MIR exception
	 */
	void saveModels(MIRFolderContent content) throws MIRException {

		// Saves and releases every model below content, adding foreign keys to store models first.
		// This is the same work as the final loop in processRepository, done as a recursive walk.
		if (content.isInstanceOf((short) 157)) {

			for (MIRFolderContent fc : ((MIRFolder) content).getFolderContents())
				saveModels(fc);

		} else if (content.isInstanceOf((short) 159)) {

			MIRModel model = ((MIRContent) content).getModel();
			if (model != null) {
				if (model.isInstanceOf((short) 2))
					postProcessForeignKeys((MIRStoreModel) model);

				Util.saveAndDeleteModel(model);
			}
		}
	}

	/**
	 * Load parameters.
	 *
	 * @throws MIRException the MIR exception
	 */
	void loadParameters() throws MIRException {

		// Load parameter files
		if (environment.getVariableFilesDir().isEmpty())
			return;

		MBI_IPC.DEBUG_LINE.log(new Object[] { "Loading parameters:", environment.getVariableFilesDir() });
		File varDir = new File(environment.getVariableFilesDir());

		// load parameter files and link them to defined workflows
		boolean isParamLoaded = false;
		// By default only .txt and .prm files are read, compared without regard to case. Setting
		// both -e and -pc.parameters.enable.extensions accepts any extension.
		boolean skipUnknown = true;

		if (environment.getMiscellaneousBoolean("-e", false)
				&& environment.getMiscellaneousBoolean("-pc.parameters.enable.extensions", false)) {
			skipUnknown = false;
		}

		// Two layouts are read. Plain files in the root are named <folder>.<workflow>.<ext>,
		// possibly with more segments in front. Subdirectories are named after a folder and hold
		// files or directories for each workflow.
		for (File item : varDir.listFiles()) {
			if (item.isFile()) {
				String fileName = item.getName();
				int idx0 = fileName.lastIndexOf(".");
				if (idx0 < 0)
					continue;

				// check file extension
				String fileExt = fileName.substring(idx0);
				if (skipUnknown && fileExt.compareToIgnoreCase(".txt") != 0
						&& fileExt.compareToIgnoreCase(".prm") != 0)
					continue;

				// workflow name (e.g. "w_JournalEntries")
				int idx = idx0 - 1;
				// The workflow name is the segment between the last two dots. For
				// f_Journal.w_JournalEntries.prm, idx0 is 26, idx is 25, idx2 is 9, and the name
				// is characters 10 through 25, w_JournalEntries.
				int idx2 = fileName.lastIndexOf(".", idx);
				// Names with a single dot (idx2 is -1), names starting with a dot (idx2 is 0) and
				// names with adjacent dots (idx2 equals idx) are skipped.
				if (idx2 <= 0 || idx2 >= idx || fileName.length() < idx2 + 1 || fileName.length() < idx + 1)
					continue;
				String workflowName = fileName.substring(idx2 + 1, idx + 1);
				if (workflowName.isEmpty())
					continue;

				// folder name (e.g. "f_Journal")
				String folderName;
				idx = idx2 - 1;
				idx2 = fileName.lastIndexOf(".", idx);
				// With only two dots, everything before the middle dot is the folder name
				// (f_Journal above). With more dots, only the segment just before the workflow
				// name is used.
				if (idx2 < 0)
					folderName = fileName.substring(0, idx + 1);
				else
					folderName = fileName.substring(idx2 + 1, idx + 1);

				if (folderName.isEmpty())
					continue;

				// get folder model
				MIRFolderContent fc = directoryStructure.getFolderContent(folderName);
				// The folder name must match a top-level entry of the directory structure, and
				// that entry must pass the folder type check.
				if (fc == null) {
					MBI_IPC.DEBUG_LINE.log(new Object[] { "Folder not found. Skipped.", item.getPath() });
					continue;
				}

				if (!fc.isInstanceOf((short) 157)) {
					MBI_IPC.DEBUG_LINE.log(new Object[] {
							String.format("FolderContent type is '%s'. Skipped.", fc.getClass().getSimpleName()),
							item.getPath() });
					continue;
				}

				MIRFolder folder = (MIRFolder) fc;
				MIRDiDesignContent workflow = null;
				// trying to connect parameter files with workflows
				MIRFolder workflowsDir = (MIRFolder) folder.getFolderContent("Workflows");
				// The workflow is looked up only inside the folder's Workflows subfolder. If it is
				// missing, the parameter model is still created but left unlinked.
				if (workflowsDir != null) {
					MIRFolderContent wfl = workflowsDir.getFolderContent(workflowName);
					if (wfl != null && wfl.isInstanceOf((short) 278))
						workflow = (MIRDiDesignContent) wfl;
				}

				// Only a parameter file whose workflow was found is linked to it and marks that
				// parameters were loaded.
				MIRDiDesignContent variableSetContent = Util.createParameterModel(folder, item, workflow);
				variableSetContent.setNativeType("FILEDIRECTORY PARAMETERS");
				if (workflow != null) {
					Util.linkParameterToWorkflows(workflow, variableSetContent);
					isParamLoaded = true;
				}
				continue;
			}

			// check folder name
			MIRFolderContent fc = directoryStructure.getFolderContent(Util.getFileName(item.getName()));
			// A subdirectory counts only if its name, after Util.getFileName, matches a top-level
			// folder.
			if (fc == null || !fc.isInstanceOf((short) 157))
				continue;

			MIRFolder folder = (MIRFolder) fc;
			for (File workFlowFile : item.listFiles()) {
				MIRDiDesignContent workflow = null;
				MIRFolder workflowsDir = (MIRFolder) folder.getFolderContent("Workflows");
				if (workflowsDir != null) {
					// The regex strips the final extension to get the workflow name. For example,
					// w_Load.prm gives w_Load, and a directory named w_Load stays w_Load.
					String workflowName = workFlowFile.getName().replaceFirst("[.][^.]+$", "");
					MIRFolderContent wfl = workflowsDir.getFolderContent(workflowName);
					if (wfl != null && wfl.isInstanceOf((short) 278))
						workflow = (MIRDiDesignContent) wfl;
				}

				// A file directly under the folder directory is treated as that workflow's
				// parameter file.
				if (workFlowFile.isFile()) {
					isParamLoaded = createWorkflowParameterFile(workFlowFile, folder, workflow);
					continue;
				}

				// A workflow directory is examined only when the workflow it is named after
				// exists.
				if (!workFlowFile.isDirectory() || workflow == null)
					continue;

				MIRDiDesignContent instances = null;

				// this workflow has session parameter files also
				for (File sessionFile : workFlowFile.listFiles()) {
					String sessionName = sessionFile.getName();
					// A subdirectory is matched to an embedding of the workflow by exact name.
					// Only embeddings already connected to a supplier are considered.
					if (sessionFile.isDirectory()) {

						// investigate session/mapping in workflow
						MIRDiEmbedding emb = workflow.getClientOfDiEmbeddings().stream()
								.filter(e -> e.getSupplierDiDesignContent() != null && e.getName().equals(sessionName))
								.findFirst().orElse(null);

						// For MAPPING or SESSION embeddings, each file inside gets a new
						// embedding. It shares the client and supplier, is named after the file,
						// stores the original embedding name in its description and carries the
						// file's parameter model.
						if (emb != null && (emb.getNativeType().equals("MAPPING")
								|| emb.getNativeType().equals("SESSION"))) {

							for (File file : sessionFile.listFiles()) {
								MIRDiEmbedding childEmb = new MIRDiEmbedding();
								childEmb.setName(Util.getFileName(file.getName()));
								childEmb.addClientDiDesignContent(emb.getClientDiDesignContent());
								childEmb.addSupplierDiDesignContent(emb.getSupplierDiDesignContent());
								childEmb.setNativeType(emb.getNativeType());
								childEmb.setDescription(emb.getName());

								MIRDiDesignContent variableSetContent = Util.createParameterModel(folder, file, null);
								if (variableSetContent != null)
									childEmb.addParameterDiDesignContent(variableSetContent);
							}
						}
						continue;
					}

					// investigate instances of workflow
					if (sessionName.startsWith("execution_")) {
						String suffixName = sessionName.substring("execution_".length());
						if (suffixName.isEmpty())
							continue;

						// One <workflow>_INSTANCES content is kept per workflow. It is first
						// looked up in the workflow's parent folder, so later instance files reuse
						// it. When created, it gets a model with the same native type and is
						// marked executable.
						if (instances == null) {
							String instancesName = workflow.getName() + "_INSTANCES";
							instances = (MIRDiDesignContent) ((MIRFolder) workflow.getParent())
									.getFolderContent(instancesName);
							if (instances == null) {
								instances = new MIRDiDesignContent();
								instances.setName(instancesName);
								((MIRFolder) workflow.getParent()).addFolderContent(instances);
								instances.setNativeType("WORKFLOW");
								instances.setLastModificationTime(Environment.getInstance().getLastModificationTime());

								MIRDiModel model = new MIRDiModel();
								model.setName(instances.getName());
								model.setNativeType(instances.getNativeType());
								instances.addModel(model);
								instances.setExecutable(true);
							}
						}

						// Each instance becomes an embedding that points at the workflow and
						// stores the file path in its description. Its unique-name add may change
						// the name, and the parameter file is loaded into the instances content
						// for that embedding.
						MIRDiEmbedding childEmb = new MIRDiEmbedding();
						String instanceName = Util.getFileName(suffixName);
						childEmb.setName(instanceName);
						childEmb.setDescription(sessionFile.getPath());
						childEmb.addSupplierDiDesignContent(workflow);
						childEmb.setNativeType("WORKFLOW");
						instances.addClientOfDiEmbeddingUniqueName(childEmb);
						Util.loadDefinedParamterFile(sessionFile.getPath(), instances, childEmb, false);

						// A call step is given the embedding's final name, so every instance has a
						// matching step in the instances model.
						MIREmbeddedCallStep step = new MIREmbeddedCallStep();
						step.setName(childEmb.getName());
						step.setNativeType("WORKFLOW");
						((MIRDiModel) instances.getModel()).addActivityStepUniqueName(step);
						continue;
					}

					isParamLoaded = createWorkflowParameterFile(sessionFile, folder, workflow);
					continue;
				}
			}
			continue;
		}

		// Runtime contents that no design content executes are deleted, but only when some
		// parameter file was linked to a workflow.
		if (isParamLoaded) {
			// remove not linked runtime contents (like workflow instances)
			ObjectCollector oc = new ObjectCollector(new short[] { 283 });
			directoryStructure.depthTraversal(oc);

			for (MIRDiRuntimeContent runtime : (Set<MIRDiRuntimeContent>) oc.getObjects())
				if (runtime.getExecutedByDiDesignContentCount() == 0)
					runtime.delete();
		}

	}

	/**
	 * Creates the workflow parameter file.
	 *
	 * @param item     the item
	 * @param folder   the folder
	 * @param workflow the workflow
	 * @return true, if successful
	 * @throws MIRException the MIR exception
	 */
	boolean createWorkflowParameterFile(File item, MIRFolder folder, MIRDiDesignContent workflow) throws MIRException {
		// this workflow has parameter files
		if (item.isFile()) {
			// Returns true only when item is a file and workflow is non-null. Otherwise the
			// parameter model may still be created in the folder, but it stays unlinked.
			MIRDiDesignContent variableSetContent = Util.createParameterModel(folder, item, workflow);
			variableSetContent.setNativeType("FILEDIRECTORY PARAMETERS");
			if (workflow != null) {
				Util.linkParameterToWorkflows(workflow, variableSetContent);
				return true;
			}
		}
		return false;
	}

	/**
	 * Merge content.
	 *
	 * @param mirc          the mirc
	 * @param existContents the existing contents
	 * @throws MIRException the MIR exception
	 */
	void mergeContent(MIRContent mirc, MIRContent existContents) throws MIRException {

		// Moves the model of existContents onto mirc and places mirc in the same parent folder. If
		// existContents has no model in memory but its XMI file exists, the model is loaded from
		// that file first and isTemp marks that case.
		MIRModel mh = existContents.getModel();
		boolean isTemp = mh == null;
		if (isTemp && environment.getXmiManager().getFile(existContents).exists())
			mh = environment.getXmiManager().loadModel(existContents);

		mirc.removePartOfMultiModelVersion();

		MIRObject parent = existContents.getParent();
		// mirc takes the modification time of the content it replaces.
		mirc.setLastModificationTime(existContents.getLastModificationTime());

		// The multi-model version links of both contents are removed, and mirc is attached only
		// when the old parent is a folder.
		if (parent.isInstanceOf((short) 157)) {
			existContents.removePartOfMultiModelVersion();
			((MIRFolder) parent).addFolderContent(mirc);
		}

		// The model is detached from its old content before being attached to mirc.
		if (mh != null) {
			mh.removeContent();
			mirc.addModel(mh);
			if (isTemp)
				mh.delete();
		}
	}

	/**
	 * Gets the contents.
	 *
	 * @param path the path
	 * @return the contents
	 * @throws MIRException the MIR exception
	 */
	MIRFolderContent getContents(String path) throws MIRException {

		// Rebuilds a map from path to content on every call by traversing the whole structure,
		// then looks up path. It returns null when there is no structure or no match, and when two
		// contents share a path the last one visited wins.
		HashMap<String, MIRFolderContent> contents = new HashMap<String, MIRFolderContent>();
		contents.clear();
		if (directoryStructure != null) {

			ObjectCollector oc = new ObjectCollector(new short[] { 159 });
			directoryStructure.depthTraversal(oc);

			for (MIRContent content : (Set<MIRContent>) oc.getObjects()) {
				contents.put(content.getPath(), content);
			}
		}
		return contents.get(path);

	}

	/**
	 * Creates the repository.
	 * 
	 * @param name the name
	 * 
	 * @throws MIRException the MIR exception
	 */
	void createRepository(String name) throws MIRException {

		// Runs for the first REPOSITORY element only. It creates the structure and its metadata
		// origin, registers the structure with the environment and starts the statistics named
		// after the repository.
		directoryStructure = new MIRDirectoryStructureModel();
		MIRMetadataOrigin origin = generateMetadataOrigin();
		directoryStructure.addMetadataOrigin(origin);

		origin.setFormatName(MBI_IPC.BRIDGE_FORMAT_NAME.getText());
		origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
		origin.setProfileId(ProfileIds.INFORMATICA_POWERCENTER__REPOSITORY);

		directoryStructure.setName(name);
		directoryStructure.setNativeType("REPOSITORY");

		environment.setDirectoryStructure(directoryStructure);
		statistic = new Statistics("InformaticaPowerCenter", origin.getBridgeName(), directoryStructure.getName());

		// When the connection-parameters option names an existing file, that file is loaded into a
		// new model named MITI_CONNECTIONS.
		File infaParamFile = environment.getConnectionParameters() != null
				? new File(environment.getConnectionParameters())
				: null;

		// load connections
		if (infaParamFile != null && infaParamFile.exists() && infaParamFile.isFile()) {
			MIRDiModel model = new MIRDiModel();
			model.setName("MITI_CONNECTIONS");

			InfaParameterFileLoader pfl = new InfaParameterFileLoader(model, null);
			pfl.loadFile(MIRLogger.getLogger(), infaParamFile);
		}

		// In cloud mode, a properties file with a fixed name in the input directory becomes a
		// parameter model. processFolder passes it to the task planner it creates.
		if (environment.isCloud()) {
			MBI_IPC.DEBUG_LINE.log("Set cloud flag.");
			File input = environment.getInput();
			if (input.isDirectory()) {
				File props = new File(input, "miti_$$properties.prm");
				MBI_IPC.DEBUG_LINE.log(String.format("Trying to load cloud properties at %s.", props.getPath()));
				if (props.exists()) {
					MBI_IPC.DEBUG_LINE.log("Loading cloud properties.");
					cloudMissedPropertiesContent = Util.createParameterModel(directoryStructure, props, null);
				}
			}
		}

		// load default global parameter file (if it exists)
		File globalParams = new File(environment.getVariableFilesDir() + File.separator + "parameters.prm");
		// The empty-directory check keeps a variable-files directory that was never set from
		// turning into a parameters.prm at the file-system root.
		if (globalParams.exists() && !environment.getVariableFilesDir().isEmpty())
			defaultGlobalParamContent = Util.createParameterModel(directoryStructure, globalParams, null);
	}

	/**
	 * Process repository.
	 * 
	 * @throws MIRException the MIR exception
	 */
	void processRepository() throws MIRException {

		// The order matters. References are resolved while shortcuts still exist, so they can be
		// followed. Shortcuts are deleted next. Parameter loading then needs the connected
		// embeddings and workflows. Models are saved last.
		for (MIRFolderContent mirc : directoryStructure.getFolderContents())
			connectReferences(mirc);

		HashSet<MIRContent> excludeShortcuts = new HashSet<MIRContent>();
		for (MIRFolderContent mirc : directoryStructure.getFolderContents())
			removeShortcuts(mirc, excludeShortcuts);

		for (MIRContent content : excludeShortcuts)
			content.delete();

		loadParameters();

		MIRStoreContent internalStore = Environment.getInstance().getInternalStore();
		// The internal store is kept only when some connection uses it. It is then added under a
		// unique name, with '_' as the separator.
		if (internalStore.getSupplierOfConnectionCount() == 0) {
			internalStore.getModel().delete();
			internalStore.delete();
		} else
			directoryStructure.addFolderContentUniqueName(internalStore, '_');

		ObjectCollector oc = new ObjectCollector(new short[] { 159 });
		directoryStructure.depthTraversal(oc);

		for (MIRContent content : (Set<MIRContent>) oc.getObjects()) {

			// When no workflow was seen in any folder, every MAPPING content is made executable.
			if (pmWorkflowCount == 0 && content.getNativeType().equals("MAPPING"))
				((MIRDiDesignContent) content).setExecutable(true);

			MIRModel model = content.getModel();
			if (model != null) {

				if (model.isInstanceOf((short) 2))
					postProcessForeignKeys((MIRStoreModel) model);

				Util.saveAndDeleteModel(model);
			}
		}
	}

	/**
	 * Test.
	 * 
	 * @param options the options
	 * @return true, if successful
	 * @throws MIRException the MIR exception
	 */
	@Override
	public boolean test(BridgeOptions options) throws MIRException {

		// Model testing is not checked and always reports success.
		return true;
	}

	/**
	 * Read attributes.
	 *
	 * @param xmlr the xmlr
	 * @return the string
	 */
	public static String readAttributes(XMLStreamReader xmlr) {
		// Rebuilds an element's attribute list as text. For example, NAME=X and SHARED=SHARED give
		// NAME="X" SHARED="SHARED", with each pair preceded by a space and values inserted as
		// read.
		StringBuffer fields = new StringBuffer();
		for (int i = 0, n = xmlr.getAttributeCount(); i < n; ++i) {
			String an = xmlr.getAttributeLocalName(i);
			String av = xmlr.getAttributeValue(i);
			fields.append(" " + an + '=' + "\"" + av + "\"");
		}
		return fields.toString();
	}

	/**
	 * Process folders.
	 * 
	 * @param file   the file
	 * @param onlyPF only cache the shared folders, without processing
	 * 
	 * @throws MIRException the MIR exception
	 */
	public void processFolders(File file, boolean onlyPF) throws MIRException {
		XMLInputFactory inputFactory = XmlUtil.getXMLInputFactory();
		inputFactory.setXMLResolver((publicID, systemID, baseURI, namespace) -> null);

		XMLStreamReader reader = null;
		try {
			// The file is read as UTF-8 unless an encoding is already stored from an earlier file
			// or pass.
			reader = inputFactory.createXMLStreamReader(
					new InputStreamReader(new FileInputStream(file), encoding.isEmpty() ? "UTF-8" : encoding));

			// On the first read, the encoding declared in the XML is stored in the field. If it is
			// something other than UTF-8, the file is reopened with it. Later passes and files
			// reuse the stored value.
			if (encoding.isEmpty()) {
				encoding = reader.getCharacterEncodingScheme();
				if (encoding == null)
					encoding = "";
				if (encoding != null && !encoding.isEmpty() && !encoding.equals("UTF-8")) {
					reader = inputFactory.createXMLStreamReader(new InputStreamReader(new FileInputStream(file), encoding));
					BLIB.DBG_DEBUG.log("File encoding: " + encoding);
				}
			}

			// The root element must be POWERMART. Anything else, or a file with no element, is
			// rejected.
			while (reader.hasNext()) {
				if (reader.next() == XMLStreamConstants.START_ELEMENT)
					break;
			}

			if (!reader.hasNext() || !reader.getLocalName().equals("POWERMART")) {
				throw new MIRException(MBI_IPC.ERR_NOT_POWERCENTER_FILE.getMessage(file.getPath()));
			}
			// An identity transformer turns each folder subtree from the stream into a DOM
			// element.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			String currentRepository = "";

			while (reader.hasNext()) {
				if (reader.next() != XMLStreamConstants.START_ELEMENT)
					continue;

				String sectionName = reader.getLocalName();
				// The first REPOSITORY creates the structure. Every repository name gets its own
				// cache of folders, and names are compared without regard to case.
				if (sectionName.equalsIgnoreCase("REPOSITORY")) {

					currentRepository = Util.getXMLStreamReaderAttribute(reader, "NAME");
					if (directoryStructure == null)
						createRepository(currentRepository);

					if (!hashRepository.containsKey(currentRepository))
						hashRepository.put(currentRepository, new HashMap<String, Element>());

				} else if ((sectionName.equals("FOLDER"))) {

					String name = Util.getXMLStreamReaderAttribute(reader, "NAME");
					// A folder is shared when its SHARED attribute equals SHARED, ignoring case.
					boolean isShared = Util.getXMLStreamReaderAttribute(reader, "SHARED").equalsIgnoreCase("SHARED");

					// In the caching pass, non-shared folders are not transformed. The reader then
					// walks through their child events, which are ignored unless they are
					// REPOSITORY or FOLDER starts.
					if (onlyPF && !isShared)
						continue;

					// In the second pass, shared folders come from the cache built in the first
					// pass instead of being transformed again.
					Element el = hashRepository.get(currentRepository).get(name);
					if (el == null) {
						DOMResult result = new DOMResult();
						// Transforming from the StAXSource consumes the folder subtree from the
						// reader. The first child of the result node is the folder element.
						transformer.transform(new StAXSource(reader), result);
						el = (Element) result.getNode().getChildNodes().item(0);
						// Only shared folders are cached, so a non-shared folder is transformed
						// only in the pass where it is processed.
						if (isShared)
							hashRepository.get(currentRepository).put(name, el);
					}

					if (!onlyPF)
						processFolder(el);
				}
			}

		} catch (XMLStreamException e) {
			// When invalid characters are not being skipped, parse errors with this prefix are
			// reworded into the bridge's invalid-XML-character message.
			String message = e.getMessage();
			if (!environment.skipInvalidChars() && message.startsWith("ParseError at [row,col]"))
				message = MBI_IPC.ERROR_INVALID_XML_CHAR.getMessage(e.getMessage());

			throw new MIRException(message, e);
		} catch (Exception ex) {
			throw new MIRException(ex.getMessage(), ex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (XMLStreamException e) {

				}
			}
		}
	}

	/**
	 * Start post processor.
	 * 
	 * @param linkerPath the linker path
	 * @return the MIR directory structure model
	 * @throws MIRException the MIR exception
	 */
	public MIRDirectoryStructureModel startPostProcessor(String linkerPath) throws MIRException {

		// Copies the directory at linkerPath into a new temporary directory, loads the structure
		// from that copy and runs only the design processor on it, without importing any XML.
		File temp = MIRBridgeLib.makeTempDir("mirPmRep");
		temp.deleteOnExit();
		FileUtil.copy(new File(linkerPath), temp);

		MIRMixManager manager = new MIRMixManager(temp);
		MIRDirectoryStructureModel model = manager.loadDirectoryStructure();

		InformaticaDesignProcessor executor = new InformaticaDesignProcessor(this, MIRLogger.getLogger(),
				manager, model, Environment.getInstance().getMiscellaneousString(), defaultGlobalParamContent);
		executor.execute();
		executor.logParseErrorEntriesInformatica(); // log parsing warnings

		return model;
	}

	/**
	 * Get encoding from the first line of the xml file.
	 * 
	 * @param xmlFile the xml file to get encoding from
	 * @return the encoding from the xml file
	 */
	private String getXmlEncoding(File xmlFile) {
		// Reads only the encoding declared in the XML, opening the file with a FileReader. A
		// missing file or any stream or factory error gives an empty string.
		XMLStreamReader streamReader = null;
		String encoding = "";
		try {
			FileReader fileReader = new FileReader(xmlFile);
			streamReader = XMLInputFactory.newInstance().createXMLStreamReader(fileReader);
			encoding = streamReader.getCharacterEncodingScheme();
			if (encoding == null)
				encoding = "";
		} catch (FileNotFoundException | XMLStreamException | FactoryConfigurationError ex) {
			// ignore
		} finally {
			if (streamReader != null) {
				try {
					streamReader.close();
				} catch (XMLStreamException ex) {
					// ignore
				}
			}
		}
		return encoding;
	}

	/**
	 * Process files.
	 * 
	 * @param files   the files
	 * @param xmlOnly only files with the .xml extension
	 * 
	 * @return the int
	 * @throws MIRException the MIR exception
	 */
	public int processFiles(File[] files, boolean xmlOnly) throws MIRException {
		// Imports each regular file, or only .xml files when xmlOnly is set, and counts the files
		// that complete. An exception stops the loop, but the temporary file is still handled in
		// finally.
		int fileCount = 0;
		for (File file : files) {
			if (!file.isFile())
				continue;
			if (xmlOnly && !file.getName().toLowerCase().endsWith(".xml"))
				continue;

			// Contain path to temporary file made by removing invalid character references
			File fixed = null;
			try {
				MBI_IPC.MSG_PARSING_FILE.log(file.getPath());
				// When invalid characters are skipped, the encoding is detected once for the whole
				// run, and a temporary copy of the file is written with invalid XML removed, using
				// that charset or the platform default.
				if (Environment.getInstance().skipInvalidChars()) {
					if (encoding.isEmpty()) {
						encoding = getXmlEncoding(file);
					}
					fixed = MIRBridgeLib.makeTempFile("MIR", ".xml");

					MIRBridgeLib.removeInvalidXmlChars(file, fixed,
							encoding.isEmpty() ? Charset.defaultCharset() : Charset.forName(encoding),
							(orignal, changed) -> MBI_IPC.DEBUG_LINE.log(String.format("Replaced invalid XML line(original/changed)%n%s%n%s",
									orignal, changed)));
				}
				File fileToImport = fixed == null ? file : fixed;
				// The caching pass must run before the processing pass so that shared folders
				// referenced earlier in the file are already in the cache.
				processFolders(fileToImport, true);
				processFolders(fileToImport, false);

				// The cache is cleared after each file, so shared folders from one file are never
				// reused for the next.
				hashRepository.clear();
				fileCount++;
			} finally {
				if (fixed != null) {
					// Under -test the temporary file is kept and its path logged. Otherwise it is
					// deleted.
					if (!environment.getMiscellaneousBoolean("-test", false)) {
						fixed.delete();
					} else {
						MBI_IPC.DEBUG_LINE.log("Fixed xml path:", fixed.getPath());
					}
				}
			}
		}
		return fileCount;
	}

	/**
	 * Prints the statistic.
	 */
	public void printStatistic() {
		// Counts the direct children of the subfolders with fixed names under each top-level
		// FOLDER. For example, two folders with 3 entries each in Sources give src of 6.
		// Subfolders with other names are not counted.
		int trg = 0, src = 0, trn = 0, wfw = 0, ses = 0, map = 0, mpl = 0, wkl = 0;

		for (MIRFolderContent directory : directoryStructure.getFolderContents()) {
			if (directory.isInstanceOf((short) 157)
					&& directory.getNativeType().equals("FOLDER")) {
				for (MIRFolderContent folder : ((MIRFolder) directory).getFolderContents()) {
					if (!folder.isInstanceOf((short) 157))
						continue;

					int amount = ((MIRFolder) folder).getFolderContentCount();
					switch (folder.getName()) {
					case "Targets":
						trg += amount;
						break;
					case "Sources":
						src += amount;
						break;
					case "Transformations":
						trn += amount;
						break;
					case "Workflows":
						wfw += amount;
						break;
					case "Sessions":
						ses += amount;
						break;
					case "Mappings":
						map += amount;
						break;
					case "Mapplets":
						mpl += amount;
						break;
					case "Worklets":
						wkl += amount;
						break;
					}
				}
			}
		}

		// The logged values follow this order: total, workflows, worklets, sessions, mappings,
		// mapplets, transformations, sources, targets.
		int total = trg + src + trn + wfw + ses + map + mpl + wkl;
		MBI_IPC.MSG_HARVESTED.log(String.valueOf(total), String.valueOf(wfw), String.valueOf(wkl),
				String.valueOf(ses), String.valueOf(map), String.valueOf(mpl), String.valueOf(trn),
				String.valueOf(src), String.valueOf(trg));
	}

	/**
	 * Finalize process.
	 * 
	 * @return the MIR directory structure model
	 * @throws MIRException the MIR exception
	 */
	@Override
	public MIRDirectoryStructureModel finalizeProcess() throws MIRException {
		// The repository is processed before the origin is completed. The origin's source is the
		// repository name when -rbc is set, and the input path otherwise.
		processRepository();

		MIRMetadataOrigin origin = directoryStructure.getMetadataOrigin();

		origin.setSource(environment.getMiscellaneous("-rbc", null) != null
				? directoryStructure.getName()
				: environment.getInput().getPath());

		if (hashRepository != null) {
			hashRepository.clear();
		}
		// The statistics CSV becomes the origin description.
		origin.setDescription(statistic.printCsv());
		directoryStructure.setModificationTime(Environment.getInstance().getLastModificationTime());

		InformaticaDesignProcessor executor = new InformaticaDesignProcessor(this, MIRLogger.getLogger(),
				environment.getXmiManager(), directoryStructure, Environment.getInstance().getMiscellaneousString(),
				defaultGlobalParamContent);

		// Post-processing is on unless -pp is false, in which case the structure is only saved. An
		// execution script path given with -execution_script has one leading and one trailing
		// quote removed before it is loaded.
		if (environment.getMiscellaneousBoolean("-pp", true)) {
			String executionScriptName = environment.getMiscellaneous("-execution_script", null);
			if (null != executionScriptName) {
				// trim surrounding quotes if any
				executionScriptName = executionScriptName.replaceAll("^\"|\"$", "");
				((ExecutionScript) executor).loadExecutionScriptFile(new File(executionScriptName),
						environment.getXmiManager());
			}

			executor.execute();
			executor.logParseErrorEntriesInformatica();
		} else {
			environment.getXmiManager().saveDirectoryStructure(directoryStructure);
		}
		return directoryStructure;
	}

	/**
	 * Run.
	 * 
	 * @param options    the options
	 * @param mixManager mix manager
	 * 
	 * @return the MIR directory structure model
	 * @throws MIRException the MIR exception
	 */
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
		// Reads the file, variable-directory and miscellaneous options. A -restore value replaces
		// the input file and variable directory. The directory is checked, the environment
		// initialised, and a backup made when not restoring. Then -p replaces the input, -l runs
		// only the post-processor, and -if stops after logging. A directory input imports its .xml
		// files without recursing, while a single file is imported whatever its extension. Zero
		// imported files is an error.
		long startTime = System.currentTimeMillis();
		try {
			File file = new File(options.getValue(MBI_IPC.BP_FILE));
			StringBuilder variableValuesDir = new StringBuilder();
			if (options.hasOption(MBI_IPC.BP_VARIABLE_VALUES_DIR)) {
				variableValuesDir.append(options.getValue(MBI_IPC.BP_VARIABLE_VALUES_DIR));
			}

			StringBuilder miscellaneous = new StringBuilder();
			if (options.hasOption(MBI_IPC.BP_MISCELLANEOUS)) {
				miscellaneous.append(options.getValue(MBI_IPC.BP_MISCELLANEOUS));
			}

			// Check arguments
			MiscParams params = MiscParams.parse(miscellaneous.toString());
			// The given variable directory is cleared so that only the restore folder's
			// $$Parameters directory can fill it.
			String restoreValue = params.getValue("-restore");
			if (restoreValue != null) {
				// the restore directory replaces the given variable files directory
				variableValuesDir.setLength(0);
				file = tryRestore(restoreValue, file, variableValuesDir, miscellaneous);
			}

			if (variableValuesDir.length() > 0) {
				File parms = new File(variableValuesDir.toString());
				if (!parms.exists() || !parms.isDirectory()) {
					throw new MIRException(MBI_IPC.ERR_VARS_DIR_NOT_FOUND.getMessage(variableValuesDir.toString()));
				}
			}

			environment = Environment.getInstance();
			environment.init(mixManager, file, variableValuesDir.toString(), miscellaneous.toString(),
					this::generateMetadataOrigin);

			if (restoreValue == null) {
				tryBackup(options, file);
			}

			// One surrounding pair of double quotes is stripped. For example, "in.xml" in quotes
			// becomes in.xml.
			String postProc = environment.getMiscellaneous("-p", "").replaceAll("^\"|\"$", "");
			if (postProc.isEmpty() == false) {
				file = new File(postProc);
			}

			postProc = environment.getMiscellaneous("-l", "").replaceAll("^\"|\"$", "");
			if (postProc.isEmpty() == false) {
				return this.startPostProcessor(postProc);
			}

			// The SDK's case sensitivity is set from the environment before any model is built.
			MIRObjectCollections.__setSdkCaseSensitive(environment.getCaseSensitive());

			MBI_IPC.MSG_JAVAPROCESSING_MODEL.log();
			if (environment.getMiscellaneousBoolean("-if", false))
				return null;

			// dump whole folder or current file
			int processedFiles = processFiles(file.isDirectory() ? file.listFiles() : new File[] { file },
					file.isDirectory());

			if (processedFiles == 0) {
				throw new MIRException("Nothing to import");
			}

			finalizeProcess();
		} finally {
			if (directoryStructure != null)
				printStatistic();

			// With -import.time set, the elapsed time is logged in whole seconds. For example,
			// 2500 ms logs 2.
			if (environment != null && environment.getMiscellaneousBoolean("-import.time", false)) {
				long elapsed = System.currentTimeMillis() - startTime;
				MBI_IPC.DEBUG_LINE.log("Import time in seconds: ", elapsed / 1000);
			}
		}
		return directoryStructure;
	}

	private File tryRestore(String restoreValue, File file, StringBuilder variableValuesDir, StringBuilder miscellaneous)
			throws MIRException {
		// Requires restoreValue to be an existing directory. It uses the XML file with the input's
		// name, or else the first .xml entry found in listing order, whose order is not defined.
		MBI_IPC.DEBUG_LINE.log("Try to restore from", restoreValue);
		File restoreValueDir = new File(restoreValue);

		if (!restoreValueDir.exists() || !restoreValueDir.isDirectory()) {
			if (!restoreValueDir.exists()) {
				throw new MIRException("Restore value is a non-existent directory: '" + restoreValue + "'. ");
			}
			throw new MIRException("Restore value is not a directory: '" + restoreValue + "'. ");
		}

		String fileName = file.getName();
		File xml = Paths.get(restoreValueDir.getPath(), fileName).toFile();
		if (!xml.exists() || xml.isDirectory()) {
			for (File item : restoreValueDir.listFiles()) {
				int extPos = item.getName().lastIndexOf(".");
				// Only the text after the last dot is compared, ignoring case. a.XML passes, while
				// a name with no dot (extPos -1) is skipped.
				if (extPos <= -1 || !item.getName().substring(extPos + 1).equalsIgnoreCase("XML")) {
					continue;
				}
				xml = item;
				break;
			}
		}

		if (!xml.exists() || xml.isDirectory()) {
			throw new MIRException("Restore file not found at: '" + xml.getPath() + "'");
		}

		MBI_IPC.DEBUG_LINE.log("Found restore file", xml.getPath());
		// A $$Parameters subdirectory, if present, becomes the variable-files directory.
		File variableValues = Paths.get(restoreValueDir.getPath(), "$$Parameters").toFile();
		if (variableValues.exists() && variableValues.isDirectory()) {
			MBI_IPC.DEBUG_LINE.log("Found restore variable files directory: ", variableValues.getPath());
			variableValuesDir.append(variableValues.getPath());
		}

		File connectionParameters = null;
		// The first MITI_CONNECTIONS*.prm file found is prepended to the miscellaneous text as a
		// -infa.connection.parameters option, and run then passes that text to the environment.
		for (File item : restoreValueDir.listFiles()) {
			if (item.getName().startsWith("MITI_CONNECTIONS") && item.getName().endsWith(".prm")) {
				connectionParameters = item;
				break;
			}
		}

		if (connectionParameters != null && connectionParameters.exists() && connectionParameters.isFile()) {
			MBI_IPC.DEBUG_LINE.log("Found restore connection parameters file", connectionParameters.getPath());
			miscellaneous.insert(0, "-infa.connection.parameters \"" + connectionParameters.toString() + "\" ");
		}
		return xml;
	}

	private void tryBackup(BridgeOptions options, File file) {
		// Runs only when -backup is given. It copies the input file into that directory and backs
		// up the parameters directory through Util.
		String backupValue = environment.getMiscellaneous("-backup", null);
		if (backupValue != null) {
			backupFile(file, new File(backupValue));
			Util.tryBackupParametersDirectory(options);
		}
	}

	private void backupFile(File xml, File backupDir) {
		try {
			// The backup directory tree is created if needed. Any exception is discarded, so a
			// failed backup does not stop the import.
			Path backupDirPath = backupDir.toPath();
			if (!Files.exists(backupDirPath)) {
				Files.createDirectories(backupDirPath);
			}
			Util.copyFile(xml, backupDir);
		} catch (Exception ex) {

		}
	}
}
