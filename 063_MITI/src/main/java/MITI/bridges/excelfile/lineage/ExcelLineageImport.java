package MITI.bridges.excelfile.lineage;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.file.excelfile.ExcelFileImportOptions;
import MITI.bridges.file.excelfile.format.ExcelReader;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.code.astree.Node;
import MITI.messages.MIRExcelFile.MBI_EXCL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.PowerQueryParser;
import MITI.powerquery.PowerQuerySharedMemberReader;
import MITI.powerquery.PowerQueryStepSummarizer;
import MITI.powerquery.PowerQueryUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.Pair;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

import org.apache.hadoop.fs.Path;
import org.apache.poi.ooxml.POIXMLDocumentPart;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackageRelationshipCollection;
import org.apache.poi.xssf.usermodel.XSSFPivotTable;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Imports every matching .xlsx file under the root directory as one Workbook store content with
 * its own model. It then adds a "MITI_WORKBOOKS" content that links all of them.
 */
public class ExcelLineageImport extends JavaBridge implements MultiModelImport, ModelTest
{
	/** List of StoreContent objects for file path, key is the file name */
	private Map<String, List<MIRStoreContent>> contentsByNames = new HashMap<String, List<MIRStoreContent>>();

	/** Importing file represented by the corresponding StoreContent object, key is the StoreContent object */
	private Map<MIRStoreContent, File> filesByContents = new HashMap<MIRStoreContent, File>();

	private MIRMixManager xmiManager = null;

	private MIRDirectoryStructureModel directoryStructure = null;

	private MiscParams misc;

	/**
	 * Root directory.
	 */
	private File rootDir;

	/**
	 * folder.root.path import option value.
	 */
	private String rootDirPath;

	private ExcelLineageImportOptions options = null;

	/**
	 * Holds the workbook currently being processed; each call to processWorkbook overwrites it.
	 */
	public XSSFWorkbook workBook = null;

	/**
	 * Processes import options.
	 *
	 * @param options import options.
	 * @throws MIRException
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException
	{
		rootDirPath = options.getValue(MBI_EXCL.BP_ROOT_DIRECTORY);

		this.options = new ExcelLineageImportOptions();

		if (rootDirPath != null && !rootDirPath.isEmpty())
		{
			rootDir = new File(rootDirPath);

			// An unusable directory is only logged; option decoding goes on.
			if (!rootDir.exists() || !rootDir.isDirectory() || !rootDir.canRead())
				MBI_EXCL.ERR_DIRECTORY_NOT_EXISTS.log(rootDirPath);
		}

		String includeFilters = options.getValue(MBI_EXCL.BP_INCLUDE_FILTERS),
				excludeFilters = options.getValue(MBI_EXCL.BP_EXCLUDE_FILTERS);

		this.options.setFolderRootPath(rootDir.getAbsolutePath());

		this.options.setIncludeFilter(includeFilters);
		this.options.setExcludeFilter(excludeFilters);

		this.options.setMiscellaneous(options.getValue(MBI_EXCL.BP_MISCELLANEOUS));

		// This is read back after setMiscellaneous so that it holds the parsed value.
		misc = this.options.getMiscellaneous();
	}

	/**
	 * Process all steps and look for external links.
	 */
	private void summarizeSteps(MIRDesignPackage designPackage)
	{
		for (MIRNamespaceElement element : (SortedSet<MIRNamespaceElement>)(SortedSet)designPackage.getNamespaceElements())
		{
			if (element instanceof MIRDataSet)
				PowerQueryStepSummarizer.addStep((MIRDataSet)element);
		}

		// Only data set elements are added as steps before summarizing.
		PowerQueryStepSummarizer.summarize();
	}

	/**
	 * Tries to refine already created classifier with details from Power Query step model.
	 * Classifier can be regular dimension or virtual dimension.
	 */
	private void postprocessPowerQueryLineage(MIRClassifier classifier, MIRStoreModel model)
	{
		// We need this so dimension can have properly computed lineage form Power Query dialect.
		// Call propagation per dimension connections.
		PowerQueryUtil.propagateColumnsThroughSteps(model, classifier, false);

		// Fallback - some connections may be incomplete and when this happens,
		// they will be overriden by swichting from non-complete connection to complete one.
		PowerQueryDataSource.postProcessIncompleteDataSources();

		// Second step - link broken steps via step summarizer.
		summarizeSteps(TabularModelUtil.getStepFolder(classifier.getNamespace()));
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.javabridge.MultiModelImport#run(MITI.bridges
	 * .javabridge.BridgeOptions, MITI.sdk.mix.MIRMixManager)
	 */
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException
	{
		directoryStructure = new MIRDirectoryStructureModel();

		this.xmiManager = xmiManager;

		decodeOptions(options);

		buildDirectoryStructure(xmiManager);

		MIRMetadataOrigin origin = generateMetadataOrigin();

		origin.setProfileId(575);

		directoryStructure.addMetadataOrigin(origin);
		directoryStructure.setType((byte)3);

		MIRConnectionSummarizer.saveConnectionModels(directoryStructure, xmiManager);

		return directoryStructure;
	}

	/**
	 * Loads the directory *.xlsx files from local
	 * filesystem, creates MPS model for each file and puts in into directory
	 * structure returned by the method.
	 */
	public void buildDirectoryStructure(MIRMixManager manager) throws MIRException
	{
		// filePath comes from the real root before any drive mapping. The log and
		// MirModelUtil.init therefore use the unmapped path, while the folder tree follows the
		// mapped namespace.
		MIRConnectionNamespace normilizedNamespace = MirModelUtil.getNormilizedNamespace(rootDir.getAbsolutePath());
		String filePath = MIRBridgeLib.getFilePath(normilizedNamespace);
		String drivePath = misc.getValue("-drive.map");

		// check if we have mapping root here override
		if (drivePath != null && !drivePath.isEmpty())
			normilizedNamespace = MirModelUtil.getNormilizedNamespace(drivePath);

		// Folders are created here as needed. getMappedPairs looks them up without creating any.
		MIRFolder folder = buildRoot(normilizedNamespace, true);

		BLIB.DBG_DEBUG.log("Normilized import root is " + filePath);

		// Load import directory.
		recursiveDirectoryTraversal(folder, rootDir);

		List<Pair<MIRObject, String>> dirs = getMappedPairs(filePath);

		options.setMappedPairs(dirs);

		// Initialize the model utilities.
		MirModelUtil.init(options, filePath);

		// Contents are processed in order of their path, so load order and log output do not
		// depend on HashMap iteration order.
		Comparator<Map.Entry<MIRStoreContent, File>> sorter = (Comparator<Map.Entry<MIRStoreContent, File>>) (o1, o2)
			-> o1.getKey().getPath().compareTo(o2.getKey().getPath());

		for (Map.Entry<MIRStoreContent, File> entry :
			filesByContents.entrySet()
				.stream()
				.sorted(sorter)
				.collect(Collectors.toList()))
		{
			MBI_EXCL.MSG_COMMON_LOADING.log(entry.getValue().getAbsolutePath());

			// Get the MPS model for file
			MIRStoreModel model = processWorkbook(entry.getValue());

			MIRStoreContent key = entry.getKey();

			// then add the model to content
			if (model != null)
			{
				// The model is attached, post-processed and saved, then deleted. This keeps only
				// one workbook model in memory at a time.
				key.addModel(model);

				MirModelUtil.postprocessStoreModel(model, contentsByNames);

				// then save the content into db, deleting the model to release memory
				xmiManager.saveModel(key);

				model.delete();
			}
			else
			{
				// A workbook that failed to load has its content removed so no empty Workbook
				// entry remains.
				key.delete();
			}
		}

		// Store all workbooks within common container.
		collectWorkbooks();

		// the model may contain some obsolete contents, remove them
		MirModelUtil.cleanupDirectoryStructure(directoryStructure);
	}

	/**
	 * Returns list of pairs, containing mapped object
	 * and path which is translated.
	 *
	 * @param filePath file root translfomed location.
	 *
	 * @return list of pairs or null when mapping option was not set.
	 */
	private List<Pair<MIRObject, String>> getMappedPairs(String filePath)
	{
		List<Pair<MIRObject, String>> pairs = null;
		String translatedPath = misc.getValue("-drive.map");

		if (translatedPath != null && !translatedPath.isEmpty())
		{
			String originPath = rootDirPath;
			MIRConnectionNamespace namespace = MirModelUtil.getNormilizedNamespace(translatedPath);
			String translatedNormalizedPath = MirModelUtil.normalizeDirectoryPath(MIRBridgeLib
				.getFilePath(namespace));
			// Null means the mapped path lies outside the folders already built for the import
			// root. Only a warning is logged then, and no mapping is returned.
			MIRFolder translatedPart = buildRoot(namespace, false);

			if (null == translatedPart)
			{
				String errorValue = originPath + '=' + translatedNormalizedPath;
				MBI_EXCL.WRN_MAPPING_OUT_OF_SCOPE.log(errorValue);
			}
			else
			{
				if (null == pairs)
					pairs = new LinkedList<Pair<MIRObject, String>>();

				pairs.add(new Pair<>(translatedPart, translatedNormalizedPath));
			}
		}

		return pairs;
	}

	/**
	 * Builds the root element of the directory structure. The directory structure
	 * root is represented by the fake root (for *.xlsx files).
	 */
	private MIRFolder buildRoot(MIRNamespace namespace, boolean createIfNeeded)
	{
		MIRFolder rootFolder = new MIRFolder(),
				parent;

		// The topmost namespace becomes the "Fake Root" folder. Each lower level becomes a child
		// folder under it.
		if (namespace.getNamespace() == null)
		{
			rootFolder = MirModelUtil.getFolder(directoryStructure, "Fake Root", createIfNeeded);

			if (null != rootFolder)
			{
				rootFolder.setNativeType("Fake Root");

				// The structure is named after the topmost path only once, when its name is still
				// empty.
				if (directoryStructure.getName().isEmpty())
					directoryStructure.setName(MIRBridgeLib.getFilePath(namespace));
			}
		}
		else
		{
			// Recursion builds parents first, so a null parent makes every lower lookup null when
			// createIfNeeded is false.
			parent = buildRoot(namespace.getNamespace(), createIfNeeded);

			rootFolder = MirModelUtil.getFolder(parent, namespace.getName(), createIfNeeded);
		}

		return rootFolder;
	}

	/**
	 * Creates store content which holds reference to workbooks.
	 */
	private void collectWorkbooks() throws MIRException
	{
		// create MPS object to aggregate other workbooks
		MIRStoreContent mitiWorkbooks = new MIRStoreContent();
		mitiWorkbooks.setName("MITI_WORKBOOKS");
		mitiWorkbooks.setNativeType("IGNORE");
		mitiWorkbooks.setDescription("This store content contain links to all Workbooks within the import.");
		directoryStructure.addFolderContent(mitiWorkbooks);

		MIRStoreModel mitiWorkbooksModel = new MIRStoreModel();
		mitiWorkbooksModel.setName("MITI_WORKBOOKS");
		mitiWorkbooksModel.setSystemType("ODBC");
		mitiWorkbooksModel.addMetadataOrigin(generateMetadataOrigin());
		mitiWorkbooks.addModel(mitiWorkbooksModel);

		MIRDatabaseSchema mitiWorkbooksSchema = new MIRDatabaseSchema();
		mitiWorkbooksSchema.setName("MITI_WORKBOOKS");
		mitiWorkbooksModel.addDataPackage(mitiWorkbooksSchema);

		MIRClass mitiWorkbooksClass = new MIRClass();
		mitiWorkbooksClass.setName("MITI_WORKBOOKS");
		mitiWorkbooksSchema.addNamespaceElement(mitiWorkbooksClass);

		// The aggregate is saved with its schema and class first. Only after that are the model
		// and its reference freed.
		xmiManager.saveModel(mitiWorkbooks);

		// free resources
		mitiWorkbooks.removeModel();
		mitiWorkbooksModel.delete();

		// retrieve all workbook contents and link them
		ObjectCollector oc = new ObjectCollector(new short[]{295});

		// Only contents with native type "Workbook", as set during directory traversal, are
		// linked. The "IGNORE" aggregate itself is never linked to itself.
		for (MIRStoreContent content : (Set<MIRStoreContent>)(Set)oc.collect(directoryStructure))
			if (content != null && content.getNativeType().equals("Workbook"))
				mitiWorkbooks.addUsesContent(content);
	}
	/**
	 * This method process the workbook and creates MPS model.
	 */
	public MIRStoreModel processWorkbook(File workbookFile) throws MIRException
	{
		MIRStoreModel workbookModel = new MIRStoreModel();

		workbookModel.setName(workbookFile.getName());
		workbookModel.setNativeType("Workbook");
		MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
		metadataOrigin.setProfileId(574);
		workbookModel.setSystemType("FILE");
		workbookModel.addMetadataOrigin(metadataOrigin);
		workbookModel.setStoreType((byte)2);
		// This map is used further to make connetions between tables
		Map<String, MIRClassifier> classifiersMap = new HashMap<String, MIRClassifier>();

		try
		{
			FileInputStream fis = new FileInputStream(workbookFile);
			// The workBook field is replaced for every file. processSheets and processPivotTables
			// read the field rather than a parameter, so it must be set before they run.
			workBook = new XSSFWorkbook(fis);
			// gets the workbooks packages
			ArrayList<PackagePart> workbookParts = workBook.getPackage().getParts();
			// collects relationships between packages
			Map<String, List<PackagePart>> relationships = collectRelationships(workbookParts);
			// creates the data package to represent data sheets  within the workbook
			MIRFileDirectory workbookPackage = new MIRFileDirectory();
			// creates the data package to represent data tables within the workbook
			MIRFileDirectory tablesPackage = new MIRFileDirectory();
			tablesPackage.setName("Tables");

			// normilize workbook name
			String normalizedFileName = MirModelUtil.normalizeFilePath(MIRBridgeLib.getFilePath(MirModelUtil
				.getNormilizedNamespace(workbookFile.getAbsolutePath())));

			// rewrite the name in case of translated filepath
			Pair<MIRObject, String> mapping = (options.getMappedPairs() == null) ? null
				: (Pair<MIRObject, String>)options.getMappedPairs().get(0);

			// getMappedPairs returns either null or a list with exactly one pair, so get(0) is the
			// only drive mapping there can be.
			if (mapping != null)
			{
				// normilize current file name
				String sourcePath = normalizedFileName;
				// The normalized file name may start with "/", but the normalized root path is
				// compared without it. The slash is dropped first so that replace() can match the
				// root prefix.
				String newSourcePath = sourcePath.startsWith("/") ? sourcePath.substring(1) : sourcePath;

				// processing the normilized root path of the import
				String translatedRootPath = MirModelUtil.normalizeDirectoryPath(rootDirPath);
				// Only the import root part of the name is swapped for the mapped path; the rest
				// of the relative path stays as it is. When the root does not occur in the name,
				// the name is left unchanged.
				normalizedFileName = newSourcePath.replace(translatedRootPath, (CharSequence)mapping.obj2);
			}

			workbookPackage.setName(normalizedFileName);
			// Order matters here. Sheets, data tables and query tables must be built before pivot
			// tables, because processPivotTables looks up the "Data.Sheets", "Data.Tables" and
			// "Query.Tables" packages by name to link its sources. Table connections run last over
			// all collected classifiers, and only when the -debug.ct misc flag is absent.
			workbookPackage.addNamespaceElement(tablesPackage);
			// add the above packages to the store model
			workbookModel.addDataPackage(workbookPackage);
			// Aggregate Data Sheets
			classifiersMap.putAll(processSheets(MirModelUtil.getDesignPackage(workbookModel,
				"Data.Sheets",
				"Sheets_Package",
				true), workbookPackage));
			// Aggregate Data Tables
			classifiersMap.putAll(processDataTables(MirModelUtil.getDesignPackage(workbookModel,
				"Data.Tables",
				"Data_Table_Package",
				true), tablesPackage, workbookParts));
			// Aggregate Query Tables
			classifiersMap.putAll(processQueryTables(workbookModel, MirModelUtil.getDesignPackage(workbookModel,
				"Query.Tables",
				"Query_Table_Package",
				true), workbookParts));
			// Process Pivot Tables
			processPivotTables(workbookModel, MirModelUtil.getDesignPackage(workbookModel,
				"Pivot.Tables",
				"Pivot_Table_Package",
				true), workbookParts);

			// Create connections in case when it is allowed
			if (!misc.contains("-debug.ct"))
				MirModelUtil.connectTables(relationships, classifiersMap);
		}
		catch (Exception e)
		{
			// Any failure drops the whole workbook model and returns null. The caller then deletes
			// the matching store content, so a broken file leaves no partial model behind.
			MBI_EXCL.ERR_PROCESSING_FILE.log(e, workbookFile.getAbsolutePath());
			workbookModel.delete();
			workbookModel = null;
		}

		return workbookModel;
	}

	/**
	 * This method traverses the workbook packages and collects relations.
	 * It returns the map contains the path of a PackagePart as a key and list of PackageParts as value. The last
	 * ones are either independent or contains  the link to the key package part
	 *
	 * @param workbookParts     packages displayed as a list
	 * @return the Hash map contains  Strings as keys and list of PackageParts as values
	 */
	private Map<String, List<PackagePart>> collectRelationships(ArrayList<PackagePart> workbookParts)
	{
		Map<String, List<PackagePart>> relationsMap = new HashMap<String, List<PackagePart>>();

		try
		{
			for (PackagePart part : workbookParts)
			{
				String keyPartName = part.getPartName().getURI().getPath();

				if (part.isRelationshipPart())
					continue;

				PackageRelationshipCollection partParts = part.getRelationships();

				// Each relationship is recorded in both directions: the source part's path maps to
				// the target part, and the target's path maps back to the source part. This lets
				// connectTables find a link by starting from either end.
				for (int relationshipIndex = 0; relationshipIndex <= partParts.size(); relationshipIndex++)
				{
					PackageRelationship rel = partParts.getRelationship(relationshipIndex);

					if (rel != null)
					{
						// Keys are URI paths such as "/xl/tables/table1.xml", the same form used
						// as keys for the classifier maps. That shared form is what lets
						// relationships be matched to classifiers.
						String targetPartName = rel.getTargetURI().getPath();

						if (relationsMap.get(keyPartName) == null)
							relationsMap.put(keyPartName, new ArrayList<PackagePart>());
						relationsMap.get(keyPartName).add(XlsxUtil.getPartByPath(workbookParts, targetPartName));

						if (relationsMap.get(targetPartName) == null)
							relationsMap.put(targetPartName, new ArrayList<PackagePart>());
						relationsMap.get(targetPartName).add(part);
					}
				}
			}
		}
		catch (InvalidFormatException e)
		{
			return relationsMap;
		}

		return relationsMap;
	}

	/**
	 * This method process query tables within workbook, parses power query expressions
	 * and propagates columns within the tables through connected external sources, workbook
	 * sheets and data tables.
     *
	 * @param workbookModel           current model
	 * @param queryTablesPackage      query tables package
	 * @param workbookParts           workbook packages
	 * @return a map between package names and corresponding classifier is returned
	 * @throws MIRException
	 */
	private Map<String, MIRClassifier> processQueryTables(MIRStoreModel workbookModel,
		MIRDesignPackage queryTablesPackage,
		ArrayList<PackagePart> workbookParts) throws MIRException
	{
		List<MIRDimension> dimensions = new ArrayList<MIRDimension>();
		Map<String, MIRClassifier> result = new HashMap<String, MIRClassifier>();
		List<PackagePart> queryPackageParts = XlsxUtil
			.collectPartsByPrefix(workbookParts, "/xl/queryTables/queryTable");

		// Parse all parts as query tables and fill up dimensions
		for (PackagePart queryTablePart : queryPackageParts)
		{
			MIRDimension dimension = processQueryTable(workbookModel, queryTablePart);

			if (dimension != null)
			{
				// Keyed by the part's URI path, the same key form as collectRelationships, so
				// connectTables can join them.
				result.put(queryTablePart.getPartName().getURI().getPath(), dimension);
				dimensions.add(dimension);
			}
		}

		// Parse power query and construct logic details for data frames
		String powerQueryExpression = XlsxUtil.extractPowerQuery(workbookParts);
		queryTablesPackage.setDescription(powerQueryExpression);

		// with powerquery support this merge needed.
		List<MIRDimension> allDimensions = new ArrayList<MIRDimension>();
		// This is a separate copy so that created dimensions can be appended without changing the
		// list passed as knownDimensions.
		allDimensions.addAll(dimensions);

		// update lineage link details in case we have Query Tables within workbook
		if (allDimensions.size() > 0 && !powerQueryExpression.isEmpty())
		{
			// Power Query is parsed only when at least one query table exists and the extracted
			// expression is not empty. The first query table then acts as the current table.
			PowerQueryParser parser = new PowerQueryParser(powerQueryExpression, workbookModel, null);
			Node parsedTree = parser.parseStatements();

			List<MIRDimension> createdDimensions = parsePowerQueryExpression(parser,
				parsedTree,
				workbookModel,
				allDimensions.get(0),
				dimensions);

			allDimensions.addAll(createdDimensions);

			// The -debug.ql misc flag skips lineage post-processing. Dimensions and frames are
			// still created.
			if (!misc.contains("-debug.ql"))
			{
				// This connection is important that dimension contains a set of columns
				// which can be used further in Power Query steps.
				for (MIRDimension currentDimension : allDimensions)
					postprocessPowerQueryLineage(currentDimension, workbookModel);

				// fetch features for created dimensions that have a source classifier.
				for (MIRDimension currentDimension : createdDimensions)
				{
					// Only dimensions created from shared members are checked here. Those whose
					// map has a source classifier take their features from that first source.
					MIRClassifierMap map = currentDimension.getDestinationOfClassifierMap();

					if (map != null && map.getSourceClassifierCount() > 0)
					{
						MIRClassifier outside = (MIRClassifier)map.getSourceClassifiers().first();

						MirModelUtil.fetchFeaturesFromDestination(outside);
					}
				}
			}
		}

		// postprocessing
		MirModelUtil.collectQueries(workbookModel);

		return result;
	}

	/**
	 * This method parses the power query expressions and looks for shared members to
	 * create corresponding data frames and dimensions.
	 *
	 * @param parser                    power query parser
	 * @param parsedTree                parsed power query expression tree
	 * @param workbookModel             current model
	 * @param queryTable                the current instance of MIRDimension which
	 * corresponds to the queryTablei
	 * @param knownDimensions           query tables which are already processed
	 * @return a list of newly created dimension objects
	 */
	public List<MIRDimension> parsePowerQueryExpression(PowerQueryParser parser,
		Node parsedTree,
		MIRStoreModel workbookModel,
		MIRDimension queryTable,
		List<MIRDimension> knownDimensions) throws MIRException
	{
		// Names are collected for all known dimensions, including queryTable, so no frame is
		// created under an existing name.
		Set<String> knownFrameNames = new HashSet<String>();
		List<MIRDimension> powerQueryDimensions = new ArrayList<MIRDimension>();

		for (MIRDimension d : knownDimensions)
		{
			knownFrameNames.add(d.getName());
			// The current query table is not registered with the parser; only the other known
			// dimensions are.
			if (d == queryTable)
				continue;
			parser.registerTable(d);
		}

		// This is the first pass, which only gathers shared member names from the tree.
		PowerQuerySharedMemberReader reader = new PowerQuerySharedMemberReader();

		// Collect shared members of the expression.
		parser.analyzeStatements(parsedTree, reader, queryTable);

		List<String> sharedMembers = reader.getSharedMembers();

		// add shared members as new data frames
		for (String currentSharedMember : sharedMembers)
		{
			if (!knownFrameNames.contains(currentSharedMember))
			{
				MIRDesignPackage modelPackage = MirModelUtil.getDesignPackage(workbookModel,
					currentSharedMember,
					"Query_Table_Parser_Package",
					true);
				MIRDimension frame = MirModelUtil.getMIRDimension(modelPackage, currentSharedMember, true);
				frame.setNativeType("query");
				// A new frame gets a single "*" attribute marked as star, because its real columns
				// are not known yet.
				TabularModelUtil.setStar(TabularModelUtil.createDimensionAttribute(frame, "*", false));
				parser.registerTable(frame);
				powerQueryDimensions.add(frame);
			}
		}

		// This second pass runs after every frame is registered, so references to shared members
		// can resolve to the new frames.
		parser.analyzeStatements(parsedTree, queryTable);

		return powerQueryDimensions;
	}

	/**
	 * This method process a single incoming query table, creates the corresponding
	 * dimension within MPS tree and fills its columns.
     *
	 * @param workbookModel     the current model
	 * @param queryTablePart    the query table package part to process
	 * @return the procesed query table as MIRDimension object
	 * @throws MIRException
	 */
	private MIRDimension processQueryTable(MIRStoreModel workbookModel, PackagePart queryTablePart)
		throws MIRException
	{
		MIRDOM dom = new MIRDOM(MIRLogger.getLogger());
		MIRDimension queryTable = null;
		String queryName = null;

		try
		{
			MIRDOMElement rootElement = dom.parseStream(queryTablePart.getInputStream());
			String connectionId = rootElement.getAttribute("connectionId");
			queryName = XlsxUtil.getQueryNameByConnectionId(connectionId, queryTablePart.getPackage().getParts());

			// A query table whose connection id maps to no query name yields no dimension. The
			// caller skips null results.
			if (queryName == null)
				return null;

			MIRDesignPackage modelPackage = MirModelUtil.getDesignPackage(workbookModel, queryName, "Query_Table_Parser_Package", true);
			queryTable = MirModelUtil.getMIRDimension(modelPackage, queryName, true);
			// The native id joins the query name and connection id with "_". For example, query
			// "Sales" with connection id "3" gives "Sales_3".
			queryTable.setNativeId(queryName + "_" + connectionId);
			queryTable.setNativeType("Query Table");
			MIRDOMElement queryTableRefresh = (MIRDOMElement)rootElement.getElements("queryTableRefresh")
				.get(0);
			MIRDOMElement queryTableFields = (MIRDOMElement)queryTableRefresh.getElements("queryTableFields")
				.get(0);
			List<MIRDOMElement> queryTableField = queryTableFields
				.getElements("queryTableField");

			// Create dimension attributes
			processTableColumns(queryTableField, queryTable);
		}
		catch (MIRException | IOException | InvalidFormatException e)
		{
			String packageName = (queryName == null) ? queryTablePart.getPartName().getURI().getPath() : queryName;

			MBI_EXCL.ERR_CANNOT_LOAD_PACKAGE_PART.log(packageName, "Query Table");
		}

		return queryTable;
	}

	/**
	 * This method process pivot tables within model tree, extracts the list of pivot
	 * calculations and fields, creates connections to the data sources and dimensions
	 * representing the tables.
     *
	 * @param workbookModel             the current model
	 * @param pivotTablesPackage        the pivot tables package within model tree
	 * @param workbookParts             list of workbook packages
	 * @return a map between pivot names and corresponding dimension objects
	 * @throws MIRException
	 */
	private Map<String, MIRClassifier> processPivotTables(MIRStoreModel workbookModel,
		MIRDesignPackage pivotTablesPackage,
		ArrayList<PackagePart> workbookParts) throws MIRException
	{
		Map<String, MIRClassifier> result = new HashMap<String, MIRClassifier>();

		for (XSSFPivotTable pivotTable : workBook.getPivotTables())
		{

			String pivotTableName = XlsxUtil.getPivotTableName(pivotTable);

			if (pivotTableName == null)
				continue;

			MBI_EXCL.MSG_EXCEL_LOADING_PIVOT_TABLE.log(pivotTableName);

			POIXMLDocumentPart pivotParentPart = pivotTable.getParent();
			// Only pivot tables whose parent part is a worksheet are modelled; others are just
			// logged.
			if (pivotParentPart != null && pivotParentPart.getPackagePart().getPartName()
				.getURI().getPath().startsWith("/xl/worksheets/sheet"))
			{
				XlsxUtil.PivotTableSourceType tableSourceType = XlsxUtil.getPivotTableSourceType(pivotTable);
				MIRDesignPackage modelPackage = MirModelUtil.getDesignPackage(pivotTablesPackage,
					((XSSFSheet)pivotParentPart).getSheetName());
				MIRDimension pivotDimension = MirModelUtil.getMIRDimension(modelPackage, pivotTableName, true);

				pivotDimension.setNativeType("Pivot Table");

				List<XlsxUtil.PivotTableFeature> fields = XlsxUtil.extractPivotFields(pivotTable);

				result.put(pivotTable.getPackagePart().getPartName().getURI().getPath(), pivotDimension);

				MirModelUtil.createPivotFeatures(pivotDimension, fields);

				// With an unsupported source type, the dimension and its features still exist. It
				// gets no source link, and postProcessPivotFeatures is skipped for it because of
				// the continue.
				if (tableSourceType == null)
				{
					BLIB.DBG_DEBUG.log("Pivot table " + pivotTableName + " has unsupported source type. " +
						"Package location: \n" + pivotTable.getPackagePart().getPartName().getURI().getPath());
					continue;
				}

				switch (tableSourceType)
				{
					case EXTERNAL_SHEET:
					case EXTERNAL_TABLE:
						for (String workbookName : XlsxUtil.getPivotExternalLinks(pivotTable,
							((MIRDataPackage)workbookModel.getDataPackages().first()).getName(),
							options))
						{
							boolean isSheet = (tableSourceType == XlsxUtil.PivotTableSourceType.EXTERNAL_SHEET);
							String sourceName = XlsxUtil.getPivotSourceName(pivotTable, isSheet);
							short firstHeaderColumn = XlsxUtil.getPivotFirstHeaderColumn(pivotTable);
							List<String> sourceFields = XlsxUtil.extractPivotCacheFields(pivotTable)
								.stream()
								.map(v -> v.name)
								.collect(Collectors.toList());
							// A negative first header column is passed as 0.
							MIRClassifier externalLinkConnection = MirModelUtil.getExternalLinkConnection(
								workbookModel,
								workbookName + "/" + sourceName,
								sourceFields,
								isSheet,
								(short)(firstHeaderColumn < 0 ? 0 : firstHeaderColumn));

							externalLinkConnection.setNativeType(isSheet ? "Sheet" : "Data Table");
							MIRBridgeLib.getDestinationOfClassifierMap(pivotDimension, true)
								.addSourceClassifier(externalLinkConnection);
						}
						break;
					case EXTERNAL_QUERY:
						// Connect Pivot Table to Query Table
						String connectionId = XlsxUtil.getPivotConnectionId(pivotTable);
						String queryName = XlsxUtil.getQueryNameByConnectionId(connectionId, workbookParts);
						MIRDesignPackage queryTables = MirModelUtil
							.getDesignPackage(workbookModel, "Query.Tables", null, false);
						MIRNamespaceElement queryElement = (queryTables == null || queryName == null) ?
							null : queryTables.getNamespaceElement(queryName);

						// validate
						if (queryElement != null && queryElement.isInstanceOf((short)87))
						{
							// Only elements passing the same type check that processTableColumns
							// uses to create dimension attributes are linked as the pivot's
							// source.
							MIRClassifier queryClassifier = (MIRClassifier)queryElement;
							MIRBridgeLib.getDestinationOfClassifierMap(pivotDimension, true)
								.addSourceClassifier(queryClassifier);
						}
						break;
					case WORKSHEET_TABLE:
						String ptSourceName = XlsxUtil.getPivotSourceName(pivotTable, false);
						MIRNamespace dataTables = workbookModel.getDesignPackage("Data.Tables");
						MIRNamespaceElement elementDataTable = dataTables.getNamespaceElement(ptSourceName);

						if (elementDataTable != null && elementDataTable.isInstanceOf((short)13))
						{
							MIRClassifier dataTableClassifier = (MIRClassifier) elementDataTable;
							MIRBridgeLib.getDestinationOfClassifierMap(pivotDimension, true)
								.addSourceClassifier(dataTableClassifier);
						}
						break;
					case WORKSHEET_SHEET:
						String psSourceName = XlsxUtil.getPivotSourceName(pivotTable, true);
						MIRNamespace dataSheets = workbookModel.getDesignPackage("Data.Sheets");
						MIRNamespaceElement elementDataSheet = dataSheets.getNamespaceElement(psSourceName);

						if (elementDataSheet != null && elementDataSheet.isInstanceOf((short)13))
						{
							// Try to respect shifts made.
							short shift = XlsxUtil.getPivotFirstHeaderColumn(pivotTable);

							// A value of -1 means no shift. Otherwise every feature moves right by
							// the columns before the header column (1-based, as the positions of
							// the features and of the sheet's columns): from column B, position 1
							// becomes 2.
							if (shift != -1)
								pivotDimension
									.getFeatures()
									.forEach(f -> f.setPosition((short)(f.getPosition() + shift - 1)));

							MIRClassifier dataSheetClassifier = (MIRClassifier) elementDataSheet;
							MIRBridgeLib.getDestinationOfClassifierMap(pivotDimension, true)
								.addSourceClassifier(dataSheetClassifier);
						}
						break;
				}

				// This runs for every supported source type, including when no source element was
				// found.
				MirModelUtil.postProcessPivotFeatures(pivotDimension, fields);
			}
			else
			{
				BLIB.DBG_DEBUG.log("Pivot table " + pivotTableName + " does not have parent sheet. " +
					"Package location: \n" + pivotTable.getPackagePart().getPartName().getURI().getPath());
			}
		}

		return result;
	}

	/**
	 * This method iterates over sheets within workbook package and extracts classes
	 * representing data sheets.
     *
	 * @param dataSheetPackage  the data sheet package
	 * @param workbookPackage   the workbook package
	 * @return a map between the sheets names and corresponding classes representing sheets
	 * @throws MIRException
	 */
	private Map<String, MIRClassifier> processSheets(MIRDesignPackage dataSheetPackage,
		MIRDataPackage workbookPackage) throws MIRException
	{
		Map<String, MIRClassifier> classifiersMap = new HashMap<String, MIRClassifier>();

		dataSheetPackage.setNativeType("Sheets");

		ExcelReader reader = new ExcelReader("TestFolderName",
			workBook,
			1000,
			-1,
			new ExcelFileImportOptions());

		reader.read();

		for (Object sheet : reader.getFolderData().getItems())
		{
			FileData data = (FileData)sheet;

			MIRClass classSheet = MirModelUtil.getMIRClass(dataSheetPackage, data.getName());
			// The sheet is looked up by the class name, so that name must match the sheet name the
			// reader returned.
			XSSFSheet sheet2 = workBook.getSheet(classSheet.getName());
			// Keyed by the sheet part's URI path to match relationship keys.
			classifiersMap.put(sheet2.getPackagePart().getPartName().getURI().getPath(), classSheet);
			classSheet.setNativeType("Sheet");

			for (Object column : data.getItems())
			{
				ColumnData columnData = (ColumnData)column;
				MIRFeature attribute = new MIRAttribute();
				attribute.setName(columnData.getName());
				attribute.setPosition(columnData.getPosition());
				attribute.setLineageOption(512);
				classSheet.addFeature(attribute);
			}

			workbookPackage.addImportedNamespaceElement(classSheet);

			// External links are handled only when the workbook has at least one external link
			// entry.
			if (workBook.getExternalLinksTable().size() > 0)
			{
				MirModelUtil.processSheetExternalLinks(classSheet, sheet2, workBook.getExternalLinksTable());
			}
		}

		return classifiersMap;
	}

	/**
	 * This method iterates over packages within workbook package and collects parts
	 * representing data tables.
     *
	 * @param dataTablesPackage     the package representign data tables
	 * @param tablePackage          the parent package of data tables package
	 * @param applicationParts      workbook packages
	 * @return a map between data table names and corresponding dimentions is created
	 * @throws MIRException
	 */
	private Map<String, MIRClassifier> processDataTables(MIRDesignPackage dataTablesPackage,
		MIRDataPackage tablePackage,
		ArrayList<PackagePart> applicationParts) throws MIRException
	{
		Map<String, MIRClassifier> classifiersMap = new HashMap<String, MIRClassifier>();
		List<PackagePart> tablesPackageParts = XlsxUtil
			.collectPartsByPrefix(applicationParts, "/xl/tables/table");

		for (PackagePart tablePart : tablesPackageParts)
		{
			String path = tablePart.getPartName().getURI().getPath();
			BLIB.DBG_DEBUG.log(String.format("Loading data table from package: %s", path));

			MIRClassifier dataTable = processDataTable(dataTablesPackage, tablePart);
			// A table that failed to parse is still stored and imported as null, because
			// processDataTable logs the error and returns null.
			classifiersMap.put(path, dataTable);
			tablePackage.addImportedNamespaceElement(dataTable);
		}

		return classifiersMap;
	}

	/**
	 * This method iterates over package parts and extract the corresponding data tables
	 * names, columns and creates its representation within a corresponding MPS model
	 * data package.
     *
	 * @param dataTablesPackage     the data package inside MPS model
	 * @param tablePart             the package part representing data table
	 * @return a class representing a data table inside MPS model
	 * @throws MIRException
	 */
	private MIRClassifier processDataTable(MIRDesignPackage dataTablesPackage, PackagePart tablePart)
		throws MIRException
	{
		MIRDOM dom = new MIRDOM(MIRLogger.getLogger());
		MIRClass dataTable = null;
		String tableName = null;

		try
		{
			MIRDOMElement tablePartElement = dom.parseStream(tablePart.getInputStream());
			tableName = tablePartElement.getAttribute("name");
			MBI_EXCL.MSG_EXCEL_LOADING_TABLE.log(tableName);
			String displayName = tablePartElement.getAttribute("displayName");
			dataTable = new MIRClass();
			dataTable.setPhysicalName(tableName);
			// Use table display name as name.
			dataTable.setName(displayName);
			dataTable.setNativeType("Data Table");
			dataTablesPackage.addNamespaceElement(dataTable);
			List<MIRDOMElement> tableColumnsGroup = tablePartElement
				.getElements("tableColumns");
			List<MIRDOMElement> tableColumns = new ArrayList<MIRDOMElement>();

			for (MIRDOMElement columnsGroup : tableColumnsGroup)
				tableColumns.addAll(columnsGroup.getElements("tableColumn"));
			processTableColumns(tableColumns, dataTable);
		}
		catch (MIRException | IOException e)
		{
			String packageName = (tableName == null) ? tablePart.getPartName().getURI().getPath() : tableName;

			MBI_EXCL.ERR_CANNOT_LOAD_PACKAGE_PART.log(packageName, "Data Table");
		}

		return dataTable;
	}

	/**
	 * This method creates features for tables columns, dimension attributes are created for
	 * dimensions
     *
	 * @param tableColumns      the list of table columns
	 * @param table             the table object to fill columns
	 */
	private void processTableColumns(List<MIRDOMElement> tableColumns, MIRClassifier table)
	{

		for (MIRDOMElement column : tableColumns)
		{
			String columnName = column.getAttribute("name");
			// Columns without a name produce no feature.
			if (!columnName.isEmpty())
			{
				MIRFeature feature = table.isInstanceOf((short)87) ?
					new MIRDimensionAttribute() : new MIRAttribute();
				feature.setName(columnName);
				// Data tables take the position from "id", and other tables take it from
				// "tableColumnId". A non-numeric value throws NumberFormatException, which is not
				// caught in this class's table methods.
				feature.setPosition(Short.valueOf(table.getNativeType().equals("Data Table") ?
					column.getAttribute("id") : column.getAttribute("tableColumnId")));
				table.addFeature(feature);
			}
		}
	}

	/**
	 * Performs traversal of file system. Creates MPS objects according to file system
	 * structure. This method manages content object agrigation based on names
	 * to make connections for multiple files scenario.
     *
     * @param folder    the MPS folder which correspond to current file system directory
	 * @param directory file system directory.
	 * @throws MIRException
	 */
	private void recursiveDirectoryTraversal(MIRFolder folder, File directory) throws MIRException
	{
		for (File file : directory.listFiles())
		{
			if (file.isDirectory())
			{
				MIRFolder childFolder = new MIRFolder();
				childFolder.setName(file.getName());
				childFolder.addFolder(folder);
				recursiveDirectoryTraversal(childFolder, file);
			}
			else if (file.isFile() && canProcessFile(NativePlatform.getPath(file.getAbsolutePath())))
			{
				MIRStoreContent content = new MIRStoreContent();
				content.setDescription(file.getAbsolutePath());
				content.setName(file.getName());
				content.setNativeType("Workbook");
				folder.addFolderContent(content);

				// Contents are grouped by bare file name, so files with the same name in different
				// folders share one list. postprocessStoreModel receives the whole map.
				if (contentsByNames.get(file.getName()) == null)
					contentsByNames.put(file.getName(), new ArrayList<MIRStoreContent>());

				contentsByNames.get(file.getName()).add(content);
				filesByContents.put(content, file);
			}
		}
	}

	/**
	 * Utility method which says if specified path can be imported.
	 *
	 * @param path path to check.
	 * @return true if specified path can be imported,
	 *        otherwise false.
     *
	 * @throws MIRException if anyone.
	 */
	private boolean canProcessFile(Path path) throws MIRException
	{
		// The suffix test is case-sensitive, so ".XLSX" files are not picked up.
		return
			canProcessPath(path) &&
				!path.getName().startsWith("~$") &&     // Skip Office temporary lock files.
				path.getName().endsWith(".xlsx");
	}

	/**
	 * Utility method which says if specified path can be imported.
	 *
	 * @param path path to check.
	 * @return true if specified path can be imported,
	 *        otherwise false.
     *
	 * @throws MIRException if anyone.
	 */
	private boolean canProcessPath(Path path) throws MIRException
	{
		// Exclusion is checked first, so an excluded path is rejected even when an include filter
		// matches it.
		if (options.isPathExcluded(path))
			return false;
		
		if (!options.isPathIncluded(path))
			return false;

		return true;
	}
	
	// MITI.bridges.javabridge.ModelTest implementation

	@Override
	public boolean test(BridgeOptions options) throws MIRException
	{
		// The test only decodes the options; a MIRException from decoding is what signals failure.
		decodeOptions(options);
	
		return true;
	}
}
