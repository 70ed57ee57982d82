/*
 * Turns the stored procedures of a relational store model into data-integration models whose SQL
 * is parsed into lineage, and writes results back to the original procedures. processOperations
 * collects the procedures and, for each one, calls DiOperationImporter.initDiModel to build or
 * restore a model under schema and package folders. It then parses the procedure text, with
 * DiOperationParser for SQL or the optional NonSqlAlternateParser otherwise, only when the model
 * was not restored from the cache. It ends with completeDiModel, which copies result and parameter
 * columns back, computes connections, saves the design and builds a runtime content when the
 * procedure has semantics. The importer shares the cache, cache id, checksum and manager across
 * all procedures of one call, and initDiModel must run before completeDiModel for the same
 * procedure.
 */
package MITI.bridges.jdbc4.Import.DataIntegration;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.DiOperationParser;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRFolderContentModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.summary.EtlSummarizer;
import MITI.util.StringDigest;
import MITI.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps the catalog-support flag, the bridge and the optional alternate parser across
 * processOperations calls; per-call cache state lives in a new DiOperationImporter.
 */
public class DiOperationHelper
{
	/**
	 * Callback used by processOperations for procedures whose Language property is set and is not
	 * SQL; it receives the di model, the connection package holding the copied procedure, the
	 * parameter data set already filled from the procedure arguments, the script text and the
	 * language.
	 */
	public static interface NonSqlAlternateParser
	{
		public void parseOperation(MIRDiModel diModel, MIRConnectionPackage connectionPackage, MIRClassifier classifier, String text, String language);
	}
	/**
	 * When null, procedures in a non-SQL language are not parsed, and the Script property replaces
	 * the procedure semantics before parsing.
	 */
	private NonSqlAlternateParser alternateParser = null;

	/**
	 * Per-call state: the cache may be null, which turns off restoring and makes completeDiModel
	 * save through the manager; cacheId is the prefix of each operation's cache key.
	 */
	public static class DiOperationImporter
	{
		private String cacheId;
		private MIRMixManager manager;
		private MIMBCache cache;
		private SchemaChecksumData checksum;
		private JavaBridge bridge;

		DiOperationImporter(String cacheId, MIRMixManager manager, MIMBCache cache, SchemaChecksumData checksum, JavaBridge bridge)
		{
			this.cacheId = cacheId;
			this.manager = manager;
			this.cache = cache;
			this.checksum = checksum;
			this.bridge = bridge;
		}

		/**
		 * Places a design content for one operation under schema and optional package folders,
		 * then either restores its model from the cache or builds a new model holding one stored
		 * procedure with result and parameter data sets. Returns null after deleting the design
		 * content if anything throws. Example: schema "HR", package "PAY" and operation "CALC"
		 * give a new model named "HR.PAY.CALC".
		 */
		MIRDiModel initDiModel(String operationName, String schemaName, String packageName, MIRModel storeModel)
		{
			// create container folders if necessary
			MIRFolder folder = storeModel.getContent().getFolder();
			MIRFolder schemaFolder = null;
			// If the store content already sits in a folder named after the schema, that folder is
			// reused instead of nesting a second schema folder inside it.
			if (null != folder && !schemaName.equals(folder.getName()))
			{
				schemaFolder = (MIRFolder)folder.getFolderContent(schemaName);
				if (null == schemaFolder)
				{
					schemaFolder = new MIRFolder();
					schemaFolder.setName(schemaName);
					schemaFolder.setNativeType(typeSchema);
					folder.addFolderContent(schemaFolder);
				}
			}
			else
			{
				schemaFolder = folder;
			}
			MIRFolder packageFolder = null;
			if (null != packageName)
			{
				packageFolder = (MIRFolder)schemaFolder.getFolderContent(packageName);
				if (null == packageFolder)
				{
					packageFolder = new MIRFolder();
					packageFolder.setName(packageName);
					packageFolder.setNativeType(typePackage);
					schemaFolder.addFolderContent(packageFolder);
				}
			}

			// create design content object
			MIRDiDesignContent diDesign = new MIRDiDesignContent();
			diDesign.setName(operationName);
			diDesign.setNativeType(typeProcedure);
			// The design takes the store content's modification time, so cached and new designs
			// carry the time of the store they came from.
			diDesign.setLastModificationTime(storeModel.getContent().getLastModificationTime());
			diDesign.setExecutable(true);

			// Java accepts a null resource in try-with-resources and simply skips closing it, so a
			// missing cache needs no separate branch.
			try (ModelCacheManager modelCache = this.getModelCacheManager(diDesign.getName()))
			{
				MIRDiModel result;
				// A cache hit needs a configured cache and a cached object that is current for the
				// checksum's modification date; short-circuit evaluation means the checksum is
				// read only when a cache exists.
				if (null != modelCache && modelCache.isObjectInCache(this.checksum.getLastModificationDate()))
				{
					BLIB.DBG_DEBUG.log("Restore operation model " + diDesign.getPath(false));
					// The restored design is placed under the same folder the new-model branch
					// would use, before its content is restored into it.
					if (null != packageFolder)
						packageFolder.addFolderContentUniqueName(diDesign);
					else
						schemaFolder.addFolderContentUniqueName(diDesign);
					modelCache.restoreFromCache(diDesign);
					result = (MIRDiModel)this.manager.loadModel(diDesign);
				}
				else
				{
					// Builds a fresh model; the dotted name skips a null or empty schema or
					// package, so with no package "HR" and "CALC" give "HR.CALC".
					MIRDiModel diModel = new MIRDiModel();
					List<String> names = new LinkedList<String>();
					if (null != schemaName && !schemaName.isEmpty())
						names.add(schemaName);
					if (null != packageName && !packageName.isEmpty())
						names.add(packageName);
					names.add(operationName);
					diModel.setName(StringUtil.join(names, "."));
					diModel.addMetadataOrigin(bridge.generateMetadataOrigin());
					diModel.getMetadataOrigin().setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__OPERATION);
					diModel.setSystemType(storeModel.getSystemType());
					diModel.setSystemTypeOld(storeModel.getSystemTypeOld());

					// add store connection
					MIRStoreConnection storeConnection = new MIRStoreConnection();
					String catalogName = null;
					// Only databases that are not schema-based get a catalog name, taken from the
					// store's database name and falling back to the store model name when that is
					// null or empty; otherwise the catalog stays null.
					if (!MIRExpressionAnalyzer.isSchemaBasedDatabase(MIRExpressionAnalyzer.getExpressionDatabaseType(storeModel.getSystemType())))
					{
						catalogName = MIRConnectionManager.getDatabaseName(storeModel);
						if (null == catalogName || catalogName.isEmpty())
							catalogName = storeModel.getName();
					}
					CollationMode collationMode = MIRParserOptions.getCollationMode(MIRExpressionAnalyzer.getExpressionDatabaseType(diModel.getSystemType()), 0);
					boolean connectionCaseSensitive = (collationMode == CollationMode.CaseInsensitive || collationMode == CollationMode.QuotedCaseSensitive);
					// The connection name is formatted from catalog and schema only, so every
					// operation of the same schema and catalog gets the same connection name.
					String storeConnectionName = MIRConnectionManager.getInstance().getFormattedConnectionName(catalogName, schemaName, null, connectionCaseSensitive);
					storeConnection.setName(storeConnectionName);
					storeConnection.setStoreType((byte)0);
					storeConnection.setSystemType(storeModel.getSystemType());
					// Both case checks are applied in turn, so if the manager reports both for
					// this name, the second assignment wins.
					if (MIRConnectionManager.getInstance().isCaseInsensitive(storeConnectionName))
						storeConnection.setSystemCase((byte)2);
					if (MIRConnectionManager.getInstance().isCaseSensitive(storeConnectionName))
						storeConnection.setSystemCase((byte)1);
					storeConnection.setMatchingRule((short)1);
					diModel.addStoreConnection(storeConnection);
					// One connection serves as the model's store connection, source and
					// destination at once.
					diModel.addSourceStoreConnection(storeConnection);
					diModel.addDestinationStoreConnection(storeConnection);
					MIRConnectionPackage connectionPackage = new MIRConnectionPackage();
					connectionPackage.setName(schemaName);
					storeConnection.addConnectionPackage(connectionPackage);

					// clone catalog and schema name
					String serverName = MIRConnectionManager.getServerName(storeModel);
					MIRConnectionManager.getInstance().setServerName(diModel, serverName);
					MIRConnectionManager.setCatalogName(storeConnection, catalogName);
					MIRConnectionManager.setSchemaName(storeConnection, schemaName);

					// add empty procedure
					MIRStoredProcedure storedProcedure = new MIRStoredProcedure();
					storedProcedure.setName(operationName);
					// The "current" stereotype is what getStoredProcedure's fallback search
					// matches on.
					storedProcedure.setStereotype("current"); // procClass[currentImplementation]
					// A packaged procedure becomes an operation of a class placed in the
					// connection package; processOperations relies on this when it reads the
					// namespace or, failing that, the associated class's namespace.
					if (null != packageName && !packageName.isEmpty())
					{
						MIRClass mirPackage = new MIRClass();
						mirPackage.setCppClassType((byte)0);
						mirPackage.setCppPersistent(false);
						mirPackage.setName(packageName);
						mirPackage.setNativeType(typePackage);
						mirPackage.addOperation(storedProcedure);
						connectionPackage.addNamespaceElement(mirPackage);
					}
					else
					{
						connectionPackage.addNamespaceElement(storedProcedure);
					}

					// attach default result data set
					MIRDataSet outputDataSet = new MIRDataSet();
					outputDataSet.setName(operationName);
					storedProcedure.addResultDataSet(outputDataSet);

					// attach default parameter data set
					MIRDataSet parameterDataSet = new MIRDataSet();
					parameterDataSet.setName(operationName + "_params");
					storedProcedure.addParametersDataSet(parameterDataSet);

					// attach classifier map
					MIRClassifierMap classifierMap = new MIRClassifierMap();
					diModel.addClassifierMap(classifierMap);
					classifierMap.addDestinationClassifier(outputDataSet);

					diDesign.addModel(diModel);
					if (null != packageFolder)
						packageFolder.addFolderContentUniqueName(diDesign);
					else
						schemaFolder.addFolderContentUniqueName(diDesign);
					result = diModel;
				}
				return result;
			}
			catch (Exception e)
			{
				diDesign.delete();
				BLIB.DBG_DEBUG.log(e, "Failed importing operation model '" + diDesign.getName() + "': " + e.getMessage());
			}
			return null;
		}

		/**
		 * Finishes one operation: for models built in this run it copies result and parameter
		 * columns onto the store procedure, rewires the result map to the final transformation
		 * output and prunes unused maps. It then computes connections, saves the design, and
		 * creates a runtime only when the procedure has semantics. All exceptions are logged and
		 * not thrown.
		 */
		void completeDiModel(MIRDiModel diModel, MIRStoredProcedure oldProcedure)
		{
			MIRStoredProcedure storedProcedure = this.getStoredProcedure(diModel);
			if (null == storedProcedure)
				return; // expected to be problem already reported from initDiModel

			// get the di content model in the database dir structure
			MIRDiDesignContent diDesign = (MIRDiDesignContent)diModel.getContent();
			MIRFolder folder = diDesign.getFolder();
			if (typePackage.equals(folder.getNativeType()))
				folder = folder.getFolder();
			MIRContent schemaContent = (MIRContent)folder.getFolderContent(folder.getName());
			MIRStoreModel storeModel = (MIRStoreModel)schemaContent.getModel();

			MIRDataSet outputDataSet = storedProcedure.getResultDataSet();
			MIRDataSet parameterDataSet = storedProcedure.getParametersDataSet();

			try (ModelCacheManager modelCache = this.getModelCacheManager(diDesign.getName()))
			{
				// Restored models skip all rewriting and cleanup and go straight to connection
				// processing and saving.
				if (null == modelCache || !modelCache.isObjectInCache(this.checksum.getLastModificationDate()))
				{
					// create data set for return value if not existing
					MIRDataSet newOutputDataSet = oldProcedure.getResultDataSet();
					if (null == newOutputDataSet)
					{
						newOutputDataSet = new MIRDataSet();
						newOutputDataSet.setName(oldProcedure.getName());
						oldProcedure.addResultDataSet(newOutputDataSet);
					}
					// Columns are copied only into an empty set, so columns already present on the
					// store procedure are kept; each copy gets native type "Result" and the
					// store's undefined base type.
					if (newOutputDataSet.getFeatureCount() == 0)
					{
						// copy result attributes
						for (MIRFeature feature : outputDataSet.getFeatureByPosition())
						{
							if (feature instanceof MIRDataAttribute)
							{
								MIRDataAttribute newAttribute = new MIRDataAttribute((MIRDataAttribute)feature);
								newAttribute.setNativeType("Result");
								newAttribute.addType(MIRTypeLib.getUndefinedBaseType(storeModel));
								newOutputDataSet.addFeature(newAttribute);
							}
						}
					}

					// determine output data set for final data flow to columns
					MIRClassifier finalOutputDataSet = null;
					for (MIRClassifierMap classifierMap : outputDataSet.getDestinationOfClassifierMaps())
					{
						if (null != classifierMap.getTransformation())
						{
							finalOutputDataSet = (MIRClassifier)classifierMap.getTransformation().getOutputTransformationDataSets().first();
							break;
						}
					}

					// special treatment for sp names with quotes
					if (0 != outputDataSet.getElementNodeCount() && ((MIRElementNamePart)((MIRElementNode)outputDataSet.getElementNodes().first()).getElementNameParts().first()).getQuoted())
					{
						outputDataSet.setLineageOption(4096);
						parameterDataSet.setLineageOption(4096);
					}

					if (finalOutputDataSet instanceof MIRTransformationDataSet)
					{
						// The maps are copied into a set first because removing and adding
						// destination classifiers inside the loop changes the collection being
						// iterated.
						for (MIRClassifierMap cm : new LinkedHashSet<MIRClassifierMap>(storedProcedure.getResultDataSet().getDestinationOfClassifierMaps()))
						{
							// The final output set is removed as a source before becoming the
							// destination, so it is not on both sides of the same map.
							cm.removeSourceClassifier((MIRTransformationDataSet)finalOutputDataSet);
							cm.removeDestinationClassifier();
							cm.addDestinationClassifier((MIRTransformationDataSet)finalOutputDataSet);

							// replace classifier map feature references to final data columns
							for (MIRFeatureMap fm : cm.getFeatureMaps())
							{
								MIRFeature oldColumnFeature = fm.getDestinationFeature();
								// A feature named "SQL CONDITION" is moved to the final output set
								// as it is; any other destination feature is replaced by a new
								// query column with an undefined type and the same name and
								// lineage options.
								if (null != oldColumnFeature && "SQL CONDITION".equals(oldColumnFeature.getName()))
								{
									oldColumnFeature.removeClassifier();
									finalOutputDataSet.addFeature(oldColumnFeature);
								}
								else
								{
									MIRQueryColumn newColumnFeature = new MIRQueryColumn();
									newColumnFeature.addType(MIRTypeLib.getUndefinedBaseType(diModel));
									newColumnFeature.setName(oldColumnFeature.getName());
									newColumnFeature.setLineageOptions(oldColumnFeature.getLineageOptions());
									finalOutputDataSet.addFeature(newColumnFeature);
									fm.removeDestinationFeature();
									fm.addDestinationFeature(newColumnFeature);
								}
							}
						}
					}

					// create data set for parameters if not existing
					MIRDataSet newParameterDataSet = oldProcedure.getParametersDataSet();
					if (null == newParameterDataSet)
					{
						newParameterDataSet = new MIRDataSet();
						newParameterDataSet.setName(oldProcedure.getName() + "_params");
						oldProcedure.addParametersDataSet(newParameterDataSet);
					}
					if (newParameterDataSet.getFeatureCount() == 0)
					{
						if (oldProcedure.getArgumentCount() > 0)
						{
							// copy parameters from the procedure arguments
							for (MIRArgument argument : oldProcedure.getArguments())
							{
								MIRDataAttribute newParameter = new MIRDataAttribute();
								newParameter.setName(argument.getName());
								newParameter.addType(argument.getType());
								newParameter.setPosition(argument.getPosition());
								newParameterDataSet.addFeature(newParameter);
							}
						}
						else
						{
							// copy parameters from the di parameter data set
							for (MIRFeature feature : parameterDataSet.getFeatureByPosition())
							{
								MIRDataAttribute newParameter = new MIRDataAttribute();
								newParameter.setName(feature.getName());
								newParameter.addType(MIRTypeLib.getUndefinedBaseType(storeModel));
								newParameter.setPosition(feature.getPosition());
								newParameterDataSet.addFeature(newParameter);
							}
						}
					}
					// Cleanup runs only for models built in this run, followed by removal of empty
					// connections on the store model.
					this.cleanup(diModel);
					BLIB.DBG_DEBUG.log("Cleanup external connections");
					ModelProcessor.emptyConnectionsCleanup(storeModel);
				}

				// calculate connections
				MIRConnectionManager.getInstance().processConnections(diDesign.getModel());
				this.summarizeConnections(diDesign);
				// With a cache the design is saved through the cache manager, otherwise through
				// the mix manager.
				if (null != modelCache)
					modelCache.saveModelToCache(diDesign, null);
				else
					this.manager.saveModel(diDesign);

				// create di runtime if any lineage
				if (!oldProcedure.getSemantics().isEmpty())
				{
					MIRDiRuntimeContent diRuntime = new MIRDiRuntimeContent();
					diRuntime.setName(diDesign.getName());
					diRuntime.setNativeType(diDesign.getNativeType());
					diRuntime.setLastModificationTime(diDesign.getLastModificationTime());
					diDesign.addDiRuntimeContent(diRuntime);
					diDesign.addExecutedDiRuntimeContent(diRuntime);
					// The operation id is set before the design file is copied into the runtime
					// and then loaded, summarized and saved.
					this.setOperationId(diRuntime, oldProcedure);

					// Generate runtime
					this.manager.copyModel(diRuntime, this.manager.getFile(diDesign));
					MIRModel runtimeModel = this.manager.loadModel(diRuntime);
					EtlSummarizer summarizer = new EtlSummarizer(new MIRMixCache(this.manager), true);
					summarizer.buildSummaryLinks((MIRDiModel)runtimeModel);
					this.summarizeConnections(diRuntime);
					this.manager.saveModel(diRuntime);
				}
				else
				{
					// Procedures without semantics leave no design content behind.
					diDesign.delete();
				}
			}
			catch (Exception e)
			{
				diDesign.delete();
				BLIB.DBG_DEBUG.log(e, "Failed importing operation model '" + diDesign.getName() + "': " + e.getMessage());
			}
			finally
			{
				if (null != diDesign.getModel())
					diDesign.getModel().delete();
				if (diDesign.getDiRuntimeContentCount() > 0)
				{
					for (MIRDiRuntimeContent runtimeContent : diDesign.getDiRuntimeContents())
					{
						if (null != runtimeContent.getModel())
							runtimeContent.getModel().delete();
					}
				}
			}
		}

		/**
		 * Returns null when no cache is set; otherwise the key is the cache id followed by the
		 * operation name, e.g. "abc" and "CALC" give "abcCALC", and a null cache id gives a null
		 * key.
		 */
		private ModelCacheManager getModelCacheManager(String operationName)
		{
			return (null != this.cache) ? new ModelCacheManager(this.manager, this.cache, "di", (null != this.cacheId) ? this.cacheId + operationName : null) : null;
		}

		/**
		 * Removes maps with neither source nor control classifiers; they are gathered first and
		 * deleted afterwards so the transformation collections are not changed while being
		 * iterated.
		 */
		private void cleanup(MIRDiModel diModel)
		{
			// delete c-maps
			List<MIRClassifierMap> oldInvalidMaps = new ArrayList<MIRClassifierMap>();
			for (MIRTransformation transformation : diModel.getTransformations())
			{
				for (MIRClassifierMap classifierMap : transformation.getClassifierMaps())
				{
					if ((0 == classifierMap.getSourceClassifierCount()) && (0 == classifierMap.getControlClassifierCount()))
					{
						oldInvalidMaps.add(classifierMap);
					}
				}
			}
			for (MIRObject cm : oldInvalidMaps)
			{
				cm.delete();
			}

			// cleanup external connections
			for (MIRStoreConnection storeConnection : diModel.getStoreConnections())
			{
				boolean sourceInUse = false;
				boolean destinationInUse = false;
				for (MIRConnectionPackage cp : storeConnection.getConnectionPackages())
				{
					List<MIRClassifier> classifiers = new LinkedList<MIRClassifier>(cp.getClassifiers());
					for (MIRNamespaceElement element : cp.getNamespaceElements())
					{
						if (element instanceof MIRClassifier)
						{
							classifiers.add((MIRClassifier)element);
						}
						else if (element instanceof MIRStoredProcedure)
						{
							// include the procedure's parameter and result data sets
							MIRDataSet parameterDataSet = ((MIRStoredProcedure)element).getParametersDataSet();
							if (null != parameterDataSet)
							{
								classifiers.add(parameterDataSet);
							}
							MIRDataSet outputDataSet = ((MIRStoredProcedure)element).getResultDataSet();
							if (null != outputDataSet)
							{
								classifiers.add(outputDataSet);
							}
						}
					}

					for (MIRClassifier classifier : classifiers)
					{
						if (classifier.getSourceOfClassifierMapCount() > 0)
							sourceInUse = true;
						if (classifier.getDestinationOfClassifierMapCount() > 0)
							destinationInUse = true;
					}
				}

				// remove mapping reference if no longer used
				if (!destinationInUse && null != storeConnection.getSourceOfMappingModel())
				{
					storeConnection.removeDestinationOfMappingModel();
				}
				else if (!sourceInUse && null != storeConnection.getDestinationOfMappingModel())
				{
					storeConnection.removeSourceOfMappingModel();
				}
			}
		}

		private void summarizeConnections(MIRContent diModel) throws MIRException
		{
			MIRConnectionSummarizer.summarizeConnections(diModel.getModel(), null, true);
		}

		/**
		 * Uses the procedure's native id or, when that is empty and there are semantics, an MD5 of
		 * the semantics followed by each argument's name and type. The runtime native id is the
		 * folder path, procedure name and that id, e.g. folders "DB" and "HR" give
		 * "DB/HR/CALC/<id>". The id is also stored as the "Operation Id" property on the store
		 * procedure. Nothing is set when the id stays empty.
		 */
		private void setOperationId(MIRDiRuntimeContent content, MIRStoredProcedure storedProcedure)
		{
			String operationId = storedProcedure.getNativeId();
			if (operationId.isEmpty() && !storedProcedure.getSemantics().isEmpty())
			{
				String bodyStream = storedProcedure.getArguments().stream().map(arg -> arg.getName() + arg.getType()).collect(Collectors.joining());
				operationId = StringDigest.getMd5().update(storedProcedure.getSemantics() + bodyStream).toString();
			}
			if (operationId.isEmpty())
				return;

			List<String> directories = new LinkedList<String>();
			MIRFolderContent folder = content.getDiDesignContent();
			// Walks up from the design content and inserts each folder name at the front, so the
			// list runs from the root down.
			while (folder.getFolder() != null)
			{
				folder = folder.getFolder();
				directories.add(0, folder.getName());
			}

			String prefix = "";
			if (!directories.isEmpty())
			{
				prefix = StringUtil.join(directories, "/") + "/";
			}
			content.setNativeId(prefix + storedProcedure.getName() + "/" + operationId);
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(storedProcedure.getRootModel(), storedProcedure.getElementType(), "Operation Id", (byte)0, "ALL", "", "SQL_VARCHAR", true), content.getNativeId(), storedProcedure);
		}

		/**
		 * Finds the procedure made by initDiModel: first through a map whose destination is a
		 * procedure's result set, then by a depth traversal for a procedure with stereotype
		 * "current"; returns null if neither matches or the model is empty.
		 */
		private MIRStoredProcedure getStoredProcedure(MIRDiModel diModel)
		{
			if (null == diModel || null == diModel.getContent() || 0 == diModel.getClassifierMapCount())
			{
				return null;  // unlikely - expected to be problem already reported from initDiModel
			}

			MIRStoredProcedure result = null;
			// try from relation in model
			for (MIRClassifierMap classifierMap : diModel.getClassifierMaps())
			{
				if (classifierMap.getDestinationClassifier() instanceof MIRDataSet)
				{
					MIRStoredProcedure storedProcedure = ((MIRDataSet)classifierMap.getDestinationClassifier()).getResultOfStoredProcedure();
					if (null != storedProcedure)
						return storedProcedure;
				}
			}

			// stored procedures
			ObjectCollector<MIRStoredProcedure> spCollector = new ObjectCollector<MIRStoredProcedure>(new short[]{67});
			try
			{
				diModel.depthTraversal(spCollector);
			}
			catch (MIRException e)
			{
				BLIB.DBG_DEBUG.log(e, "Failed to collect stored procedures from di model '" + diModel.getName() + "': " + e.getMessage());
			}
			for (MIRStoredProcedure sp : spCollector.getObjects())
			{
				if ("current".equals(sp.getStereotype()))
					return sp;
			}
			return result;
		}
	}

	/**
	 * Native types given to folders and designs; completeDiModel and cleanupDirStructModel compare
	 * against typePackage to recognise package folders.
	 */
	public static final String typeSchema = "CATALOG SCHEMA";
	public static final String typePackage = "PACKAGE";
	public static final String typeProcedure = "PROCEDURE";
	public static final String PROPERTY_TYPE__LANGUAGE = "Language";

	/**
	 * Passed to every DiOperationParser this helper creates.
	 */
	private final boolean isCatalogSupported;
	private final JavaBridge bridge;
	
	/**
	 * 
	 * @param bridge  bridge used to generate the metadata origin of the di models
	 * @param isCatalogSupported  whether the operation parser supports catalog names
	 */
	public DiOperationHelper(final JavaBridge bridge, final boolean isCatalogSupported)
	{
		this.bridge = bridge;
		this.isCatalogSupported = isCatalogSupported;
	}
	
	public void setAlternateParser(NonSqlAlternateParser parser)
	{
		this.alternateParser = parser;
	}

	/**
	 * Overload without a cache: cache, cache id and checksum are null, which is safe because the
	 * checksum is read only when a cache exists.
	 */
	public void processOperations(MIRMixManager manager, MIRStoreModel storeModel) throws MIRException
	{
		this.processOperations(manager, null, storeModel, null, null);
	}

	public void processOperations(MIRMixManager manager, MIMBCache cache, MIRStoreModel storeModel, String cacheId, SchemaChecksumData checksum) throws MIRException
	{	// catalog content model of di model
		MIRFolderContentModel diFolderModel;
		{
			MIRFolderContent catalogFolderContent = storeModel.getContent();
			do
			{
				diFolderModel = catalogFolderContent.getFolderContentModel();
				catalogFolderContent = catalogFolderContent.getFolder();
			}
			while (null == diFolderModel);
		}

		// collect stored procedures in store
		ObjectCollector<MIRStoredProcedure> spCollector = new ObjectCollector<MIRStoredProcedure>(new short[]{67});
		storeModel.depthTraversal(spCollector);

		// context of complete catalog model to be used for column mapping resolution from separate sp objects
		Set<MIRQueryColumn> tableColumns = null;
		if (spCollector.getObjects().size() > 0)
		{
			BLIB.STS_PARSING_PROCEDURES.log();
			ObjectCollector cpsCollector = new ObjectCollector(new short[]{13});
			storeModel.depthTraversal(cpsCollector);
			tableColumns = cpsCollector.getObjects();
		}

		// process separately
		int expressionDatabaseType = MIRExpressionAnalyzer.getExpressionDatabaseType(storeModel.getSystemType());
		DiOperationImporter diImporter = new DiOperationImporter(cacheId, manager, cache, checksum, bridge);
		for (MIRStoredProcedure storedProcedure : spCollector.getObjects())
		{
			// skip connection package procedures
			if (storedProcedure.getNamespace() instanceof MIRConnectionPackage)
				continue;

			// create di model
			String schemaName = "";
			String packageName = null;
			if (null != storedProcedure.getNamespace())
			{
				schemaName = storedProcedure.getNamespace().getName();
			}
			else if (null != storedProcedure.getAssociatedClass())
			{
				MIRClassifier associatedClass = storedProcedure.getAssociatedClass();
				schemaName = associatedClass.getNamespace().getName();
				packageName = associatedClass.getName();
			}
			MIRDiModel diModel = diImporter.initDiModel(storedProcedure.getName(), schemaName, packageName, storeModel);

			// parse only new models that are not restored from the cache
			ModelCacheManager modelCacheManager = diImporter.getModelCacheManager(storedProcedure.getName());
			// Parsing happens only for models built in this run; restored models already hold
			// their parsed content.
			if (null != diModel && (null == modelCacheManager || !modelCacheManager.isObjectInCache(checksum.getLastModificationDate())))
			{
				MIRStoredProcedure storedProcedureDi = diImporter.getStoredProcedure(diModel);
				MIRConnectionPackage connectionPackage = (MIRConnectionPackage)(null != storedProcedureDi.getNamespace() ? storedProcedureDi.getNamespace() : storedProcedureDi.getAssociatedClass().getNamespace());

				// prepare classifier map for classifier enrichment when parsing pruned mappings
				MIRClassifierMap diClassifierMap = storedProcedureDi.getResultDataSet().getDestinationOfClassifierMap();
				diClassifierMap.setOperation(storedProcedure.getSemantics());
				
				// If a Language UDP is present and the language is not SQL, parse the script with 
				// the alternate parser if one is provided
				String script = MIRUdpLib.getPropertyValueValue(MIRUdpLib.fetchPropertyType(storeModel, (short)67, "Script", (byte)0, "", "", "SQL_VARCHAR", false), storedProcedure);
				if (!script.isEmpty() && this.alternateParser == null)
				{
					storedProcedure.setSemantics(script);
				}
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(diModel, diModel.getElementType(), "Script", (byte)0, "", "", "SQL_VARCHAR", true), storedProcedure.getSemantics(), diModel);
				
				String language = MIRUdpLib.getPropertyValueValue(MIRUdpLib.fetchPropertyType(storeModel, (short)67, PROPERTY_TYPE__LANGUAGE, (byte)0, "", "", "SQL_VARCHAR", true), storedProcedure);
				// A null, empty or SQL language goes to the SQL parser; any other language is
				// parsed only if an alternate parser is set, and otherwise the model is completed
				// without parsing.
				if (language == null || language.isEmpty() || "SQL".equalsIgnoreCase(language))
				{
					// pruned mappings parsing (can also fail if lacking or invalid language specification with SQL content)
					DiOperationParser diParser = new DiOperationParser(diModel, connectionPackage, 0, expressionDatabaseType, storedProcedureDi.getParametersDataSet(), tableColumns);
					diParser.setIsCatalogSupported(this.isCatalogSupported);
					diParser.parse(diClassifierMap);
				}
				else if (this.alternateParser != null)
				{
					// Fills the parameter set from the arguments in position order, converting
					// each argument type for the store's system and version. An existing type of
					// that name in the di model is reused; otherwise the converted type is added,
					// derived from the matching base type.
					for (MIRArgument storedProcedureArgument : storedProcedure.getArgumentByPosition())
					{
						MIRDataAttribute newParameter = new MIRDataAttribute();
						newParameter.setName(storedProcedureArgument.getName());
						MIRType type = storedProcedureArgument.getType();

						String baseTypeName = type.getName();
						int length = type.getLength();
						int decimal = type.getScale(); // don't have the precision for MIRType so using the scale to verify it
						String systemType = storeModel.getSystemType();
						int version = storeModel.getSystemMajorVersion();
						int revision = storeModel.getSystemMinorVersion();
						int release = storeModel.getSystemReleaseVersion();
						MIRDataStoreVersion datastoreVersion = new MIRDataStoreVersion(systemType, version, revision, release);
						MIRDataTypeConverter converter = new MIRDataTypeConverter(datastoreVersion, "MIRGENERIC");

						MIRDerivedType mirDerivedType = converter.getImportType(baseTypeName, length, decimal, baseTypeName);
						MIRDerivedType newType = (MIRDerivedType)MIRTypeLib.getType(diModel, mirDerivedType.getName(), mirDerivedType.getElementType());
						if (null == newType)
						{ // type not yet existing
							mirDerivedType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(diModel, MIRBaseTypeList.getLogicalName(mirDerivedType.getDataType())));
							diModel.addType(mirDerivedType);
							newType = mirDerivedType;
						}
						newParameter.addType(newType);
						storedProcedureDi.getParametersDataSet().addFeature(newParameter);
					}

					this.alternateParser.parseOperation(diModel, connectionPackage, storedProcedureDi.getParametersDataSet(), script, language);
				}
			}
			// Called for every procedure, even when the model is null, which returns early, or
			// restored from the cache.
			diImporter.completeDiModel(diModel, storedProcedure);
		}
		// Runs once after all procedures, when emptied package folders can exist.
		this.cleanupDirStructModel(diFolderModel);
	}

	/**
	 * Deletes package folders with no content found two levels below the folder model; they are
	 * gathered first and deleted afterwards so the folder collections are not changed while being
	 * iterated.
	 */
	private void cleanupDirStructModel(MIRFolderContentModel diFolderModel)
	{
		List<MIRFolder> obsoleteFolders = new LinkedList<MIRFolder>();
		for (MIRFolderContent schemaFolderContent : diFolderModel.getFolderContents())
		{
			if (schemaFolderContent instanceof MIRFolder)
			{
				for (MIRFolderContent processFolderContent : ((MIRFolder)schemaFolderContent).getFolderContents())
				{
					if (processFolderContent instanceof MIRFolder)
					{
						if (DiOperationHelper.typePackage.equals(((MIRFolder)processFolderContent).getNativeType()))
						{
							if (0 == ((MIRFolder)processFolderContent).getFolderContentCount())
								obsoleteFolders.add((MIRFolder)processFolderContent);
						}
					}
				}
			}
		}
		while (!obsoleteFolders.isEmpty())
		{
			obsoleteFolders.remove(0).delete();
		}
	}
}
