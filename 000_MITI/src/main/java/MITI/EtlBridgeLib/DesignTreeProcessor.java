package MITI.EtlBridgeLib;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.bridges.bridgelib.parsers.DiParser;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import java.io.File;
import java.util.List;

/**
 * Finishes the designs of an ETL import's directory: each design that still holds its model gets
 * the model's profile recorded on it, and its model saved into its own file. Designs without a
 * model are visited only when imvExecuteEmptyDesigns is set. Its static methods build the lineage
 * links between the features of transformations (feature maps, grouped in classifier maps).
 */
public class DesignTreeProcessor {
	protected final MIRMixManager mixManager;
	protected final MIRDirectoryStructureModel model;
	protected boolean imvExecuteEmptyDesigns;

	public DesignTreeProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, Object options, int flags,
			MIRDirectoryStructureModel model, String miscellaneous) {
		this.mixManager = mixManager;
		this.model = model;
	}

	/** The profile of the model, recorded on its design. */
	protected int getModelProfileId(MIRModel model) {
		return model.getMetadataOrigin() != null ? model.getMetadataOrigin().getProfileId() : 0;
	}

	public void execute() throws MIRException {
		executeSaved(model);
		execute(model);
	}

	private void execute(MIRObject parent) throws MIRException {
		for (MIRObject child : parent.getLinks("FolderContent")) {
			if (child instanceof MIRStoreContent) {
				MIRStoreContent design = (MIRStoreContent) child;
				MIRStoreModel designModel = design.getModel();
				if (designModel != null) {
					design.getAttributeValues().put("ProfileId", String.valueOf(getModelProfileId(designModel)));
					mixManager.saveModel(design);
					designModel.delete();
				} else if (imvExecuteEmptyDesigns) {
					design.getAttributeValues().put("ProfileId", String.valueOf(getModelProfileId(model)));
				}
			} else {
				execute(child);
			}
		}
	}

	/** The name of the connection data set that a connected transformation reads or writes when no table is named. */
	public static final String DEFAULT_DATA_SET = "data";

	/**
	 * Links the source feature to the destination feature: the source is added to the feature map
	 * that already feeds the destination, or a new map is made in the classifier map given, or in
	 * the classifier map between the two features' classifiers (made when missing).
	 */
	public static MIRFeatureMap linkAttributes(MIRFeature source, MIRFeature destination, MIRClassifierMap classifierMap) {
		MIRFeatureMap featureMap = destination.getDestinationOfFeatureMap();
		if (featureMap == null) {
			featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(destination);
			if (classifierMap == null) {
				classifierMap = getClassifierMap(source.getClassifier(), destination.getClassifier());
			}
			if (classifierMap != null) {
				classifierMap.addFeatureMap(featureMap);
			}
		}
		MIRBridgeLib.addSourceFeature(featureMap, source);
		return featureMap;
	}

	/**
	 * The classifier map from the source classifier to the destination classifier, made when
	 * missing: it belongs to the transformation that holds both, or else to the model.
	 */
	static MIRClassifierMap getClassifierMap(MIRClassifier source, MIRClassifier destination) {
		if (source == null || destination == null) {
			return null;
		}
		for (MIRClassifierMap map : destination.getDestinationOfClassifierMaps()) {
			if (map.containsSourceClassifier(source)) {
				return map;
			}
		}
		MIRClassifierMap map = new MIRClassifierMap();
		map.setName(destination.getName());
		map.addSourceClassifier(source);
		map.addDestinationClassifier(destination);
		MIRModelObject sourceParent = source.getParent(), destinationParent = destination.getParent();
		if (sourceParent instanceof MIRTransformation && sourceParent == destinationParent) {
			((MIRTransformation) sourceParent).addClassifierMap(map);
		} else {
			MIRDiModel model = getDiModel(destination) != null ? getDiModel(destination) : getDiModel(source);
			if (model != null) {
				model.addClassifierMap(map);
			}
		}
		return map;
	}

	private static MIRDiModel getDiModel(MIRObject object) {
		return object.getRootModel() instanceof MIRDiModel ? (MIRDiModel) object.getRootModel() : null;
	}

	/** The connected transformation that holds the feature's data set. */
	private static MIRConnectedTransformation getTransformation(MIRFeature feature) {
		MIRModelObject parent = feature.getClassifier() == null ? null : feature.getClassifier().getParent();
		return parent instanceof MIRConnectedTransformation ? (MIRConnectedTransformation) parent : null;
	}

	/** The transformation's connection data set of that name (the default one when no name is given), made when missing. */
	private static MIRConnectionDataSet getConnectionDataSet(MIRConnectedTransformation transformation, String name) {
		if (name == null || name.isEmpty()) {
			name = transformation.getConnectionDataSets().size() == 1 ? transformation.getConnectionDataSets().first().getName() : DEFAULT_DATA_SET;
		}
		for (MIRConnectionDataSet dataSet : transformation.getConnectionDataSets()) {
			if (dataSet.getName().equals(name)) {
				return dataSet;
			}
		}
		MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
		dataSet.setName(name);
		transformation.addConnectionDataSet(dataSet);
		return dataSet;
	}

	private static MIRConnectionDataAttribute getConnectionDataAttribute(MIRConnectionDataSet dataSet, String name, MIRType type) {
		MIRFeature feature = dataSet.getFeature(name);
		if (feature instanceof MIRConnectionDataAttribute) {
			return (MIRConnectionDataAttribute) feature;
		}
		MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
		attribute.setName(name);
		attribute.setPosition(dataSet.getFeatureCount());
		attribute.addType(type);
		dataSet.addFeature(attribute);
		return attribute;
	}

	/**
	 * Links the column of the table that a reader reads to the reader's output feature: the
	 * column becomes an attribute of the reader's connection data set of the table's name.
	 * Returns the feature map, or null when the feature is not a connected transformation's.
	 */
	public static MIRFeatureMap linkReaderAttributes(String table, String column, MIRFeature destination) {
		MIRConnectedTransformation transformation = getTransformation(destination);
		if (transformation == null) {
			return null;
		}
		MIRConnectionDataSet dataSet = getConnectionDataSet(transformation, table);
		MIRConnectionDataAttribute attribute = getConnectionDataAttribute(dataSet, column, destination.getType());
		return linkAttributes(attribute, destination, null);
	}

	/** As linkReaderAttributes(table, column, destination), on the default connection data set. */
	public static MIRFeatureMap linkReaderAttributes(String column, MIRFeature destination) {
		return linkReaderAttributes(null, column, destination);
	}

	/**
	 * Links a writer's input feature to the column of the table that the writer writes: the
	 * column becomes an attribute of the writer's connection data set of the table's name (the
	 * default one when no table is named).
	 */
	public static MIRFeatureMap linkWriterAttributes(MIRFeature source, String column, String table) {
		MIRConnectedTransformation transformation = getTransformation(source);
		if (transformation == null) {
			return null;
		}
		MIRConnectionDataSet dataSet = getConnectionDataSet(transformation, table);
		MIRConnectionDataAttribute attribute = getConnectionDataAttribute(dataSet, column, source.getType());
		return linkAttributes(source, attribute, null);
	}

	/** Deletes the model's types that no feature and no other type uses. */
	public static void cleanupUnsuedTypes(MIRDiModel model) {
		for (MIRType type : new ArrayList<MIRType>(model.getTypes())) {
			if (type.getFeatureCount() == 0 && type.getLinks("DerivedType").isEmpty()) {
				type.delete();
			}
		}
	}

	public DesignTreeProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, Object options, int flags,
			MIRDirectoryStructureModel model) {
		this(bridge, logger, mixManager, options, flags, model, null);
	}


	/** Which SQL of a design may override the SQL of its sources: the transformation's, the connection's, or both. */
	public enum SqlOverrideType {
		NONE, TRANSFORMATION, CONNECTION, BOTH
	}

	/** A connection whose SQL statements did not parse, and how many. */
	public static class ParseErrorEntry {
		public String imvConnectionName = "";
		public String imvStoreSystemType = "";
		public int imvErrorCount;
	}

	/** The design being processed: its model and the embedding that runs it, if any. */
	public class CallStackEntry {
		private final MIRDiEmbedding embedding;
		private final MIRDiModel model;

		public CallStackEntry(MIRDiEmbedding embedding, MIRDiModel model) {
			this.embedding = embedding;
			this.model = model;
		}

		public MIRDiEmbedding getEmbedding() {
			return embedding;
		}

		public MIRDiModel getModel() {
			return model;
		}
	}

	protected MIRDirectoryStructureModel imvDirectory;
	protected List<MIRParameterFinder> imvParameterFinder = new ArrayList<MIRParameterFinder>();
	protected final List<ParseErrorEntry> imvParseErrorEntries = new ArrayList<ParseErrorEntry>();

	public DesignTreeProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, Object options, int flags,
			MIRDirectoryStructureModel model, String miscellaneous, SqlOverrideType sqlOverrideType) {
		this(bridge, logger, mixManager, options, flags, model, miscellaneous);
		this.imvDirectory = model;
	}

	/**
	 * Post-processes a directory imported before, when one is given in place of the input; null
	 * when the import has to read its input.
	 */
	public MIRDirectoryStructureModel startPostProcessor() throws MIRException {
		return null;
	}

	/** The name of the feature that stands for all the features of a source data set. */
	public String getStarFeatureName(MIRClassifierMap classifierMap, String srcDsName) {
		return srcDsName == null || srcDsName.isEmpty() ? "*" : srcDsName + ".*";
	}

	/** Hands the processor its hierarchical metadata processor; none by default. */
	public HierarchicalMetadataProcessor createHierarchicalMetadataProcessor() {
		return null;
	}

	/** The design of the directory whose path ('/' between folder names) is the identity, or null. */
	protected MIRElement getExecutionDefault(MIRDirectoryStructureModel directory, String identity) {
		for (MIRObject content : directory.getLinks("FolderContent")) {
			MIRElement found = findExecution(content, "", identity);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private MIRElement findExecution(MIRObject content, String parentPath, String identity) {
		String path = parentPath.isEmpty() ? content.getName() : parentPath + "/" + content.getName();
		if (path.equals(identity)) {
			return (MIRElement) content;
		}
		for (MIRObject child : content.getLinks("FolderContent")) {
			MIRElement found = findExecution(child, path, identity);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Executions scripts (runs of designs with other parameter values) are not read by this processor. */
	public void loadExecutionScriptFile(File file, MIRMixManager mixManager) throws MIRException {
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(getClass().getSimpleName(), "execution script " + file.getPath()));
	}

	/** The model of the content, loaded from its file when it was saved already. */
	protected MIRModel loadModel(MIRContent content) throws MIRException {
		return mixManager.loadModel(content);
	}

	/** The parameter of the model of that name, or of the model's parameter context of the design's package. */
	protected MIRParameterDefinition getParameterDefinition(String parameterName, CallStackEntry stackEntry, MIRDiModel model) {
		MIRParameterDefinition definition = model.getParameterDefinition(parameterName);
		if (definition == null && stackEntry.getModel() != null && stackEntry.getModel().getContent() != null) {
			MIRFolderContent folder = stackEntry.getModel().getContent().getFolder();
			MIRParameterContext context = folder == null ? null : model.getParameterContext(folder.getName());
			definition = context == null ? null : context.getParameterDefinition(parameterName);
		}
		return definition;
	}

	/** The definition of a parameter that a data set's or transformation's SQL uses; none by default. */
	protected MIRParameterDefinition resolveRuntimeParameter(MIRElement element, String parameterName, CallStackEntry stackEntry)
			throws MIRException {
		return null;
	}

	/** Hook called before a design's DI model is saved. */
	public void onSaveModel(MIRDiModel diModel) {
	}

	/**
	 * Resolves the parameters of the SQL that the model's transformations run, and hands each
	 * statement to the SQL parser.
	 */
	protected void processSql(MIRDiModel diModel) throws MIRException {
		CallStackEntry stackEntry = new CallStackEntry(null, diModel);
		for (MIRTransformation transformation : diModel.getTransformations()) {
			if (!(transformation instanceof MIRConnectedTransformation) || !((MIRConnectedTransformation) transformation).getUserDefinedQuery()) {
				continue;
			}
			for (MIRClassifierMap map : transformation.getClassifierMaps()) {
				String sql = map.getOperation();
				for (MIRParameterFinder finder : imvParameterFinder) {
					MIRParameterFinder.Positions positions = new MIRParameterFinder.Positions(0, 0);
					for (String name = finder.findParameter(sql, positions); !name.isEmpty(); name = finder.findParameter(sql, positions)) {
						MIRParameterDefinition definition = resolveRuntimeParameter(transformation, name, stackEntry);
						if (definition != null) {
							sql = sql.substring(0, positions.begin) + definition.getValue() + sql.substring(positions.end);
							positions.end = positions.begin + definition.getValue().length();
						}
					}
				}
				map.setOperation(sql);
				new DiParser(MIRLogger.getLogger(), diModel, null, 0, 0) {
					@Override
					protected MIRClassifier getDstClassifier(MIRElementNode node) {
						return map.getDestinationClassifier();
					}
				}.parse(map);
			}
		}
	}

	/**
	 * Processes the designs whose models were saved before: each is loaded, its SQL processed, and
	 * saved again into its file.
	 */
	protected void executeSaved(MIRObject parent) throws MIRException {
		for (MIRObject child : parent.getLinks("FolderContent")) {
			if (child instanceof MIRDiDesignContent) {
				MIRDiDesignContent design = (MIRDiDesignContent) child;
				if (design.getModel() == null && !design.getModelKey().isEmpty()) {
					MIRModel designModel = loadModel(design);
					if (designModel instanceof MIRDiModel) {
						// the design holds its model while the model is processed, as its parameters are looked up from it
						design.addModel((MIRDiModel) designModel);
						processSql((MIRDiModel) designModel);
						onSaveModel((MIRDiModel) designModel);
						design.removeLink("Model", designModel);
					}
					new MITI.sdk.mix.MIRMIXExport().run(mixManager.getFile(design), designModel);
				}
			} else {
				executeSaved(child);
			}
		}
	}}
