/*
 * Imports a SQL Server Reporting Services report definition or shared dataset file into a
 * MIRStoreModel. run decodes the options into Environment, optionally backs up the input, builds
 * the data source and dataset managers, and parses the file once to choose a path. A SharedDataSet
 * root outside shared-dataset mode goes to SharedDataSetImport. Every other file goes to
 * processModel, which builds the "Report Data" tree from datasets, layout, parameters, variables
 * and built-ins, then parses feature maps and prunes unused connections. The sourceDataSets list
 * is filled step by step and read by later steps, so the order of calls inside processModel
 * matters.
 */
package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerRs.Common.DataSourceType;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSources;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRCube;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.w3c.dom.Element;

/**
 * Keeps per-import state in sourceDataSets and the two managers. sourceDataSets is emptied only by
 * clearChashedModelResources, so reusing one instance for several models needs that call between
 * runs.
 */
public class MicrosoftSqlServerRsImport extends JavaBridge implements ModelImport, ModelTest {
   private MIRLogger logger;
   private Environment environment;
   /**
    * Holds every classifier that expressions can resolve against, in the order they are built:
    * each dataset's Fields dataset, then each report parameter prompt, then the Variables dataset,
    * then the Build-in dataset. getDataSet, ReportLayoutProcessor and Util.FeatureMapParser all
    * read this same list.
    */
   private List<MIRClassifier> sourceDataSets = new ArrayList();
   /**
    * Created in initSharedObjectsManagers. It shares one ReportServerDataSources with
    * dataSetsManager, so data sources loaded for one are visible to the other.
    */
   private DataSourcesManager dataSourcesManager;
   private DataSetsManager dataSetsManager;

   /**
    * Only sets defaults. run fetches the logger and the environment again after the options have
    * been decoded.
    */
   public MicrosoftSqlServerRsImport() {
      this.logger = MIRLogger.getLogger();
      this.environment = Environment.getInstance();
   }

   public MIRStoreModel run(BridgeOptions opt) throws MIRException {
      // Set before any model object is created or looked up by name, so every later getFeature or
      // getNamespaceElement lookup runs under this setting.
      MIRObjectCollections.__setSdkCaseSensitive(true);
      this.logger = MIRLogger.getLogger();
      this.decodeBridgeOptions(opt);
      this.environment = Environment.getInstance();
      File fileToParse = this.environment.getModelFile();
      // Runs before any parsing, so the backup is taken even if the file later fails to parse. A
      // backup failure is only logged and never stops the import.
      this.tryBackupInput(fileToParse);
      // Starts empty and is handed to DataSourcesManager; nothing else in this method reads it.
      HashSet current_hosts = new HashSet();
      this.initSharedObjectsManagers(current_hosts);
      MIRDOM dom = new MIRDOM(this.logger);
      // This first parse only picks the path. processModel parses the same file again with
      // Util.parseXmlFileAsDom.
      MIRDOMElement domElement = dom.parseFile(fileToParse);
      // A SharedDataSet file goes to the dedicated importer only when the shared-dataset option is
      // off. With the option on, it falls through to processModel instead.
      if (domElement != null && domElement.getTagName().equals("SharedDataSet") && !this.environment.isSharedDataSetProcessing()) {
         // The version and the "MIRGENERIC" converter target are given only to
         // SharedDataSetImport, which maps dataset field types through them.
         MIRDataStoreVersion version = new MIRDataStoreVersion("MS DOT NET", 1, 0, 0);
         MIRDataTypeConverter converter = new MIRDataTypeConverter(version, "MIRGENERIC");
         SharedDataSetImport sharedDataSetImport = new SharedDataSetImport(this.logger, converter, this.dataSourcesManager);
         MIRStoreModel model = sharedDataSetImport.importDataSet(domElement, this.environment.getModelName());
         // The origin is added to the model before its fields are set. It records an RSD format
         // and the dataset profile, unlike the XML origin written in processModel.
         MIRMetadataOrigin origin = this.generateMetadataOrigin();
         model.addMetadataOrigin(origin);
         origin.setFormatName("RSD");
         origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
         origin.setSource(fileToParse.getPath());
         origin.setProfileId(ProfileIds.MICROSOFT_SQL_SERVER_ASRS__DATASET);
         return model;
      } else {
         // A non-SharedDataSet root with the shared option on is treated as a mismatch. Clearing
         // the flag makes processModel use the reporting services profile, build Fields datasets
         // in place and run layout processing.
         if (domElement != null && !domElement.getTagName().equals("SharedDataSet") && this.environment.isSharedDataSetProcessing()) {
            MBC_SSRSRDL.DEBUG_MSG.log(new Object[]{"Incorrect miscellaneous parameter '-dataset.shared' for other import parameters"});
            this.environment.setSharedDataSetProcessing(false);
         }

         return this.processModel(fileToParse);
      }
   }

   /**
    * Validates only that the options decode. Any decoding problem surfaces as a MIRException;
    * otherwise the result is always true.
    */
   public boolean test(BridgeOptions opt) throws MIRException {
      this.decodeBridgeOptions(opt);
      return true;
   }

   /**
    * Environment.init must run before Environment.getInstance is used. run calls this method first
    * for that reason.
    */
   private void decodeBridgeOptions(BridgeOptions options) throws MIRException {
      Environment.init(options);
   }

   /**
    * Reads this.environment and this.logger, so it must be called after both are set, as run does.
    * A connection definitions file, when given, fills the shared ReportServerDataSources.
    * Otherwise DataSourcesManager parses and caches the files next to the model file.
    */
   public void initSharedObjectsManagers(Set<String> current_hosts) throws MIRException {
      ReportServerDataSources report_server_data_sources = new ReportServerDataSources();
      this.dataSourcesManager = new DataSourcesManager(report_server_data_sources, current_hosts);
      this.dataSetsManager = new DataSetsManager(report_server_data_sources, this.logger, this.environment.isXmlSkipInvalidChars());
      if (this.environment.isConnection()) {
         MBC_SSRSRDL.DEBUG_MSG.log(new Object[]{"Parsing connection_definitions file '" + this.environment.getConnection() + "'"});
         report_server_data_sources.loadFromFile(this.environment.getConnection());
      } else {
         File fileToParse = this.environment.getModelFile();
         this.dataSourcesManager.myParseAndCacheNeighbors(fileToParse);
      }

   }

   /**
    * Returns null when the root element is missing or is neither Report nor SharedDataSet. Every
    * exception other than MIRException is wrapped in one. The steps fill sourceDataSets as they
    * go, so datasets must come before layout and parameters, and feature-map parsing comes only
    * after every entry has been added.
    */
   public MIRStoreModel processModel(File inputFileToParse) throws MIRException {
      try {
         String modelTypeInfo = this.environment.getModelType();
         String context = this.environment.getModelName();
         MBC_SSRSRDL.MSG_PARSING_FILE.log(new Object[]{modelTypeInfo + " '" + context + "'", inputFileToParse.getPath()});
         Element xmlRoot = Util.parseXmlFileAsDom(inputFileToParse, this.logger, this.environment.isXmlSkipInvalidChars());
         if (xmlRoot != null && (xmlRoot.getTagName().equals("Report") || xmlRoot.getTagName().equals("SharedDataSet"))) {
            MIRStoreModel model = new MIRStoreModel();
            // Names and descriptions are copied from the XML first. The model name is then
            // overwritten with the environment's model name.
            Util.setNamesAndDescriptions(xmlRoot, model);
            model.setName(context);
            model.setNativeType(modelTypeInfo);
            // Starting store type. In shared-dataset mode processDataSets later changes it to 5.
            model.setStoreType((byte)4);
            model.setSystemType("MICROSOFT SQL SERVER");
            model.setAuthor(Util.getSSRSPropertyValue(xmlRoot, "Author", "Author"));
            MIRMetadataOrigin origin = this.generateMetadataOrigin();
            model.addMetadataOrigin(origin);
            origin.setFormatName("XML");
            origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
            origin.setSource(inputFileToParse.getPath());
            if (this.environment.isSharedDataSetProcessing()) {
               origin.setProfileId(ProfileIds.MICROSOFT_SQL_SERVER_ASRS__SHARED_DATASET);
            } else {
               origin.setProfileId(ProfileIds.MICROSOFT_SQL_SERVER_ASRS__REPORTING_SERVICES);
            }

            // The report's own data sources are cached before any dataset is read, so
            // createSourceConnection can resolve each dataset's DataSourceName through
            // myGetDataSource.
            this.dataSourcesManager.myCacheReportDataSources(xmlRoot);
            // In plain report mode the dataset manager gets a callback that caches the data
            // sources of each report element it hands over. In shared-dataset or
            // external-processing mode no callback is given.
            if (!this.environment.isExternalProcessOfSharedDataSetModel() && !this.environment.isSharedDataSetProcessing()) {
               this.dataSetsManager.myCacheReportDataSets(xmlRoot, (reportElement) -> {
                  this.dataSourcesManager.myCacheReportDataSources(reportElement);
               });
            } else {
               this.dataSetsManager.myCacheReportDataSets(xmlRoot);
            }

            // Must run before layout, parameters and feature-map parsing, because it adds the
            // Fields datasets to sourceDataSets and getDataSet looks them up there.
            this.processDataSets(model);
            if (!this.environment.isSharedDataSetProcessing()) {
               // Receives the list while it holds only the Fields datasets. Shared datasets have
               // no report layout, so this step is skipped for them.
               ReportLayoutProcessor reportLayoutProcessor = new ReportLayoutProcessor(this.sourceDataSets);
               reportLayoutProcessor.processReportSection(model, xmlRoot);
            }

            // Each ReportParameter under ReportParameters becomes a prompt. It can link to Fields
            // datasets only because processDataSets has already run.
            Iterator parameterIterator = Util.getChildElements(xmlRoot, "ReportParameters", "ReportParameter").iterator();

            while(parameterIterator.hasNext()) {
               Element reportParameter = (Element)parameterIterator.next();
               this.processParameter(model, reportParameter);
            }

            this.processVariables(xmlRoot, model);
            this.createBuildIns(model);
            // Runs after prompts, variables and built-ins are in sourceDataSets, so feature maps
            // can refer to any of them.
            model.depthTraversal(new Util.FeatureMapParser(this.sourceDataSets));
            // Connection packages with no elements of their own and no imported ones are detached
            // from their store connection and deleted. Empty packages are left by cube and
            // stored-procedure lookups.
            ObjectCollector connectionPackagesCollector = new ObjectCollector(new short[]{215});
            connectionPackagesCollector.collect(model);
            Iterator connectionPackageIterator = connectionPackagesCollector.getObjects().iterator();

            while(connectionPackageIterator.hasNext()) {
               MIRConnectionPackage mirConnectionPackage = (MIRConnectionPackage)connectionPackageIterator.next();
               if (mirConnectionPackage.getNamespaceElementCount() + mirConnectionPackage.getImportedNamespaceElementCount() == 0) {
                  mirConnectionPackage.removeStoreConnection();
                  mirConnectionPackage.delete();
               }
            }

            // Runs after the package pass, so a store connection left with no packages by it, and
            // no namespaces or elements, is removed as well.
            ObjectCollector storeConnectionsCollector = new ObjectCollector(new short[]{216});
            storeConnectionsCollector.collect(model);
            Iterator storeConnectionIterator = storeConnectionsCollector.getObjects().iterator();

            while(storeConnectionIterator.hasNext()) {
               MIRStoreConnection mirStoreConnection = (MIRStoreConnection)storeConnectionIterator.next();
               if (mirStoreConnection.getConnectionPackageCount() + mirStoreConnection.getConnectionNamespaceCount() + mirStoreConnection.getConnectionElementCount() == 0) {
                  mirStoreConnection.removeModel();
                  mirStoreConnection.delete();
               }
            }

            // Every feature still without a type gets the model's undefined base type.
            MIRBaseType undefinedType = Util.getUndefinedBaseType(model);
            ObjectCollector featuresCollector = new ObjectCollector(new short[]{77});
            featuresCollector.collect(model);
            Iterator featureIterator = featuresCollector.getObjects().iterator();

            while(featureIterator.hasNext()) {
               MIRFeature feat = (MIRFeature)featureIterator.next();
               if (feat.getType() == null) {
                  feat.addType(undefinedType);
               }

               // Physical names such as "Fields!X." or "Parameters!P." are cleared only after
               // depthTraversal has used them, so none of them remain in the returned model.
               feat.setPhysicalName("");
            }

            return model;
         } else {
            MBC_SSRSRDL.DEBUG_MSG.log(new Object[]{"Model file has invalid format"});
            return null;
         }
      } catch (Exception e) {
         // A MIRException is rethrown unchanged, and any other exception is wrapped, so callers
         // see only MIRException.
         if (e instanceof MIRException) {
            throw e;
         } else {
            throw new MIRException(e);
         }
      }
   }

   /**
    * Used instead of processQuery when a dataset refers to a shared dataset processed elsewhere.
    * Gets or creates a Fields dataset named after the shared dataset reference in the root package
    * of that shared dataset's connection. It then adds one attribute per plain field. For example,
    * a field with Name Total, DataField Amt and an empty Value gives an attribute "Amt" with
    * physical name "Fields!Amt.". A field whose Value holds an expression is skipped.
    */
   private MIRDataSet processFieldSource(MIRStoreModel model, DataSetsManager.ReportDataSet reportDataSet) throws MIRException {
      MIRStoreConnection rootSourceConnection = this.createSharedDataSetConnection(model, reportDataSet);
      MIRConnectionPackage sourceConnectionPackage = Util.getConnectionPackage(rootSourceConnection, "");
      String sourceName = reportDataSet.getSharedDataSetReference();
      MIRDataSet adjustedSourceDataSet = (MIRDataSet)sourceConnectionPackage.getNamespaceElement(sourceName);
      if (adjustedSourceDataSet == null) {
         adjustedSourceDataSet = new MIRDataSet();
         adjustedSourceDataSet.setNativeType("Fields");
         adjustedSourceDataSet.setName(sourceName);
         sourceConnectionPackage.addNamespaceElement(adjustedSourceDataSet);
      }

      Iterator fieldIterator = reportDataSet.getFields().iterator();

      while(fieldIterator.hasNext()) {
         DataSetsManager.DataSetField dataSetField = (DataSetsManager.DataSetField)fieldIterator.next();
         // A field is added only when no feature already has its Name, its DataField is set and it
         // has no Value expression. The inner check on DataField keeps two fields reading the same
         // column from making two attributes.
         if (adjustedSourceDataSet.getFeature(dataSetField.getName()) == null && !dataSetField.getDataField().isEmpty() && dataSetField.getValue().isEmpty()) {
            MIRDataAttribute existFeature = (MIRDataAttribute)adjustedSourceDataSet.getFeature(dataSetField.getDataField());
            if (existFeature == null) {
               MIRDataAttribute attr = new MIRDataAttribute();
               attr.setName(dataSetField.getDataField());
               attr.setPhysicalName(String.format("Fields!%s.", dataSetField.getDataField()));
               attr.setNativeType("DataSetField");
               attr.addType(Util.getType(model, dataSetField.getType()));
               adjustedSourceDataSet.addFeature(attr);
            }
         }
      }

      return adjustedSourceDataSet;
   }

   /**
    * For each report dataset, builds the design package path Report Data / data source / dataset.
    * It adds the query parameters, gets a source dataset from processQuery or processFieldSource,
    * then creates the Fields dataset whose attributes map to that source.
    */
   private void processDataSets(MIRStoreModel model) throws MIRException {
      Iterator reportDataSetIterator = this.dataSetsManager.getReportDataSets().iterator();

      while(reportDataSetIterator.hasNext()) {
         DataSetsManager.ReportDataSet reportDataSet = (DataSetsManager.ReportDataSet)reportDataSetIterator.next();
         MIRDesignPackage dataPackage = Util.getDesignPackage(model, "Report Data", "Report Data");
         // A dataset without a data source name is grouped under "DataSetDataSources".
         String mirsrcdatasource_name = reportDataSet.getDataSourceName().isEmpty() ? "DataSetDataSources" : reportDataSet.getDataSourceName();
         // In shared-dataset mode the dataset package takes the model's file base name rather than
         // the dataset's own name.
         String mirsrcdataset_name = this.environment.isSharedDataSetProcessing() ? Util.getFileBaseName(model.getName()) : reportDataSet.getName();
         MIRDesignPackage queryDataSource = Util.getDesignPackage(dataPackage, mirsrcdatasource_name, "DataSource");
         MIRDesignPackage queryDataSet = Util.getDesignPackage(queryDataSource, mirsrcdataset_name, "DataSet");
         MIRDataSet parametersCollectionNode = null;
         // Goes up only when an attribute is actually created. For example, parameters "", "A" and
         // "A" give a single attribute "A" at position 0.
         short parameterPosition = 0;

         for(int i = 0; i < reportDataSet.getQueryParameters().size(); ++i) {
            // Created on the first query parameter, even when that parameter is later skipped for
            // having no name.
            if (parametersCollectionNode == null) {
               parametersCollectionNode = new MIRDataSet();
               parametersCollectionNode.setName("Parameters");
               parametersCollectionNode.setNativeType("Parameters");
               queryDataSet.addNamespaceElement(parametersCollectionNode);
            }

            DataSetsManager.QueryParameter queryParameter = (DataSetsManager.QueryParameter)reportDataSet.getQueryParameters().get(i);
            String parameterName = queryParameter.getName();
            if (parameterName.isEmpty()) {
               MBC_SSRSRDL.WARNING_PARAMETER_HAS_NO_NAME.log(new Object[]{queryParameter.getValue(), mirsrcdataset_name});
            } else {
               // Positional "?" parameters get their 1-based index appended. Three of them become
               // "?_1", "?_2" and "?_3" rather than collapsing into one under the duplicate-name
               // check below.
               if ("?".equals(queryParameter.getName())) {
                  parameterName = parameterName + "_" + (i + 1);
               }

               MIRDataAttribute existFeature = (MIRDataAttribute)parametersCollectionNode.getFeature(parameterName);
               if (null == existFeature) {
                  MIRDataAttribute attr = new MIRDataAttribute();
                  attr.setName(parameterName);
                  attr.setNativeType("DataSetParameter");
                  attr.setPosition((short)(parameterPosition++));
                  parametersCollectionNode.addFeature(attr);
                  MIRFeatureMap fmap = MIRBridgeLib.getDestinationOfFeatureMap(attr, true);
                  // The parameter's value expression is stored as the operation of the attribute's
                  // feature map, for later parsing by Util.FeatureMapParser.
                  fmap.setOperation(queryParameter.getValue());
               }
            }
         }

         // External processing applies only to datasets that carry a shared dataset reference.
         // Other datasets still go through processQuery.
         boolean externalProcessingOfSharedDataSet = this.environment.isExternalProcessOfSharedDataSetModel() && !reportDataSet.getSharedDataSetReference().isEmpty();
         MIRDataSet adjustedSourceDataSet;
         if (externalProcessingOfSharedDataSet) {
            adjustedSourceDataSet = this.processFieldSource(model, reportDataSet);
         } else {
            adjustedSourceDataSet = this.processQuery(model, queryDataSet, queryDataSource, reportDataSet);
         }

         Object targetContainer;
         String targetName;
         // In shared-dataset mode each dataset gets a new "Schema" connection package, and the
         // Fields dataset takes the dataset package's name. Otherwise the Fields dataset sits
         // inside the dataset package under the name "Fields".
         if (this.environment.isSharedDataSetProcessing()) {
            model.setStoreType((byte)5);
            MIRConnectionPackage sharedDataSetPackage = new MIRConnectionPackage();
            ((MIRDataPackage)sharedDataSetPackage).setNativeType("Schema");
            model.addDataPackage(sharedDataSetPackage);
            targetContainer = sharedDataSetPackage;
            targetName = queryDataSet.getName();
         } else {
            targetContainer = queryDataSet;
            targetName = "Fields";
         }

         MIRDataSet mirDataSet = new MIRDataSet();
         mirDataSet.setName(targetName);
         // The description keeps the report dataset's name. getDataSet finds this dataset through
         // its parent package name instead.
         mirDataSet.setDescription(reportDataSet.getName());
         mirDataSet.setNativeType("Fields");
         // Added before its attributes exist. The list holds the dataset itself, so the attributes
         // added below are visible through it.
         this.sourceDataSets.add(mirDataSet);
         ((MIRPackage)targetContainer).addNamespaceElement(mirDataSet);
         Iterator fieldIterator = reportDataSet.getFields().iterator();

         while(fieldIterator.hasNext()) {
            DataSetsManager.DataSetField field = (DataSetsManager.DataSetField)fieldIterator.next();
            MIRDataAttribute attr = new MIRDataAttribute();
            attr.setName(field.getName());
            attr.setPhysicalName(String.format("Fields!%s.", field.getName()));
            attr.setNativeType("DataSetField");
            attr.addType(Util.getType(model, field.getType()));
            mirDataSet.addFeature(attr);
            // The source column is looked up by the field's DataField, the same name processQuery
            // and processFieldSource give their attributes.
            MIRFeature sourceFeature = adjustedSourceDataSet.getFeature(field.getDataField());
            MIRFeatureMap fmap = MIRBridgeLib.getDestinationOfFeatureMap(attr, true);
            // A field with a Value is calculated, so its expression becomes the map operation and
            // no source feature is linked. Only plain fields with a matching source feature get a
            // direct lineage link.
            if (!field.getValue().isEmpty()) {
               fmap.setOperation(field.getValue());
            } else if (sourceFeature != null) {
               MIRBridgeLib.addSourceFeature(fmap, sourceFeature);
            }
         }
      }

   }

   /**
    * Always creates the "Query" dataset and the data source's store connection, even when there is
    * no command text; in that case it returns at once. Otherwise it records the command text as a
    * classifier map, handles stored procedures, adds one query attribute per plain field, and
    * parses the text as SQL or attaches cube objects for DAX and MDX. Finally it imports cube-side
    * objects into connection packages.
    */
   private MIRDataSet processQuery(MIRStoreModel model, MIRDesignPackage queryDataSet, MIRDesignPackage queryDataSource, DataSetsManager.ReportDataSet reportDataSet) throws MIRException {
      MIRDataSet mirDataSet = new MIRDataSet();
      mirDataSet.setName("Query");
      mirDataSet.setNativeType("Query");
      queryDataSet.addNamespaceElement(mirDataSet);
      MIRStoreConnection storeConnection = this.createSourceConnection(model, reportDataSet);
      if (reportDataSet.getQueryCommandText().isEmpty()) {
         return mirDataSet;
      } else {
         boolean queryCommandTypeIsDax = reportDataSet.getQueryCommandType().equals("DAX");
         boolean queryCommandTypeIsMdx = reportDataSet.getQueryCommandType().equals("MDX");
         boolean queryCommandTypeIsStoredProcedure = reportDataSet.getQueryCommandType().equals("StoredProcedure");
         MIRClassifierMap commandTextFMap = new MIRClassifierMap();
         // String.replace removes every "EVALUATE " in the text, so "EVALUATE SUMMARIZE(T)" is
         // stored as "SUMMARIZE(T)".
         commandTextFMap.setOperation(reportDataSet.getQueryCommandText().replace("EVALUATE ", ""));
         commandTextFMap.addDestinationClassifier(mirDataSet);
         mirDataSet.addClassifierMap(commandTextFMap);
         Object dbObject = null;
         MIRDataSet sdbResultDataSet = null;
         if (queryCommandTypeIsStoredProcedure) {
            // The last dot-separated part is the procedure name and the one before it, if any, is
            // the package. "dbo.GetSales" gives package "dbo" and name "GetSales"; "GetSales"
            // alone uses package "".
            String[] splittedName = reportDataSet.getQueryCommandText().split("\\.");
            String storedProcedurePackage = "";
            String storedProcedureName = splittedName[splittedName.length - 1];
            if (splittedName.length > 1) {
               storedProcedurePackage = splittedName[splittedName.length - 2];
            }

            MIRConnectionPackage connectionPackage = Util.getConnectionPackage(storeConnection, storedProcedurePackage);
            MIRNamespaceElement element = connectionPackage.getNamespaceElement(storedProcedureName);
            MIRStoredProcedure storedProcedure;
            // An existing element passing the type 67 check is reused through its result dataset.
            // If an element of another type has that name, dbObject stays null, so nothing is
            // imported and no result columns get linked.
            if (element != null && element.isInstanceOf((short)67)) {
               storedProcedure = (MIRStoredProcedure)queryDataSource.getNamespaceElement(storedProcedureName);
               sdbResultDataSet = storedProcedure.getResultDataSet();
               dbObject = storedProcedure;
            }

            // An unknown procedure is created with a result dataset of the same name. Query fields
            // can then map to that result dataset's columns.
            if (element == null) {
               storedProcedure = new MIRStoredProcedure();
               storedProcedure.setName(storedProcedureName);
               connectionPackage.addNamespaceElement(storedProcedure);
               MIRDataSet storedProcedureDataSet = new MIRDataSet();
               storedProcedureDataSet.setName(storedProcedureName);
               storedProcedure.addResultDataSet(storedProcedureDataSet);
               sdbResultDataSet = storedProcedureDataSet;
               dbObject = storedProcedure;
            }

            if (dbObject != null) {
               queryDataSet.addImportedNamespaceElement((MIRNamespaceElement)dbObject);
            }
         }

         Iterator fieldIterator = reportDataSet.getFields().iterator();

         while(fieldIterator.hasNext()) {
            DataSetsManager.DataSetField field = (DataSetsManager.DataSetField)fieldIterator.next();
            // Only fields without a Value expression get a query attribute, named by DataField or
            // by Name when DataField is empty. Positions are 1-based in insertion order. Fields A,
            // B (calculated) and C give A at 1 and C at 2, which are the positions
            // createSelectItems matches.
            if (field.getValue().isEmpty()) {
               String fieldName = field.getDataField().isEmpty() ? field.getName() : field.getDataField();
               MIRDataAttribute queryAttribute = (MIRDataAttribute)mirDataSet.getFeature(fieldName);
               if (queryAttribute == null) {
                  queryAttribute = new MIRDataAttribute();
                  queryAttribute.setName(fieldName);
                  queryAttribute.setNativeType("QueryField");
                  queryAttribute.setPosition((short)(mirDataSet.getFeatureCount() + 1));
                  mirDataSet.addFeature(queryAttribute);
               }

               // For stored procedures, each query attribute gets a source link from the result
               // column of the same name. That column is created, with a unique name, when it is
               // missing.
               if (queryCommandTypeIsStoredProcedure && sdbResultDataSet != null) {
                  MIRDataAttribute resultAttribute = (MIRDataAttribute)sdbResultDataSet.getFeature(fieldName);
                  if (resultAttribute == null) {
                     resultAttribute = new MIRDataAttribute();
                     resultAttribute.setName(fieldName);
                     resultAttribute.setNativeType("Column");
                     resultAttribute.setPosition((short)(mirDataSet.getFeatureCount() + 1));
                     sdbResultDataSet.addFeatureUniqueName(resultAttribute);
                  }

                  MIRFeatureMap fmap = MIRBridgeLib.getDestinationOfFeatureMap(queryAttribute, true);
                  MIRBridgeLib.addSourceFeature(fmap, resultAttribute);
               }
            }
         }

         // Any command type other than DAX and MDX, stored procedures included, is handed to
         // SqlParser. The database dialect comes from the connection's system type.
         if (!queryCommandTypeIsDax && !queryCommandTypeIsMdx) {
            int dbType = MIRExpressionAnalyzer.getExpressionDatabaseType(storeConnection.getSystemType());
            SqlParser sqlParser = new SqlParser(this.logger, storeConnection, mirDataSet, dbType);
            sqlParser.parse(commandTextFMap);
         } else {
            // DAX and MDX queries attach to a classifier in the data source package, named by the
            // query's From specification or "Model". A new MIRCube is created under that name when
            // none exists.
            String querySpecificationFrom = "Model";
            if (reportDataSet.getQuerySpecificationFrom() != null) {
               querySpecificationFrom = reportDataSet.getQuerySpecificationFrom();
            }

            MIRClassifier cubeNode = (MIRClassifier)queryDataSource.getNamespaceElement(querySpecificationFrom);
            if (null == cubeNode) {
               cubeNode = new MIRCube();
               cubeNode.setName(querySpecificationFrom);
               queryDataSource.addNamespaceElement((MIRNamespaceElement)cubeNode);
               cubeNode.setNativeType("Cube");
            }

            // Explicit select items take priority. DaxParser runs only for DAX without them, and
            // MDX without select items gets just the cube node.
            if (!reportDataSet.getQuerySpecificationSelectItems().isEmpty()) {
               this.createSelectItems(reportDataSet, queryDataSource, cubeNode, mirDataSet);
            } else if (queryCommandTypeIsDax) {
               DaxParser daxParser = new DaxParser(this.logger, queryDataSource, cubeNode);
               daxParser.parse(commandTextFMap);
            }
         }

         MIRConnectionPackage cubeConnectionPackage = null;
         // Computed once before the loop. Elements created on earlier datasets that share this
         // data source package count too.
         boolean hasCube = queryDataSource.getNamespaceElements().stream().filter((element) -> {
            return element.isInstanceOf((short)85);
         }).count() > 0L;
         Iterator elementIterator = queryDataSource.getNamespaceElements().iterator();

         // With cubes present, each cube gets its own connection package that imports the cube and every dimension;
         // otherwise all dimensions are imported into a single "Model" package.
         while(elementIterator.hasNext()) {
            MIRNamespaceElement element = (MIRNamespaceElement)elementIterator.next();
            if (hasCube) {
               if (element.isInstanceOf((short)85)) {
                  cubeConnectionPackage = this.getCubeConnectionPackage(storeConnection, element.getName());
                  Iterator dimensionIterator = queryDataSource.getNamespaceElements().iterator();

                  while(dimensionIterator.hasNext()) {
                     MIRNamespaceElement dbElement = (MIRNamespaceElement)dimensionIterator.next();
                     // The contains checks matter because several datasets can share one data
                     // source package. Without them, later datasets would import the same elements
                     // into the same connection package again.
                     if (dbElement.isInstanceOf((short)87) && !dbElement.getImportedByPackages().contains(cubeConnectionPackage)) {
                        cubeConnectionPackage.addImportedNamespaceElement(dbElement);
                     }
                  }

                  if (!element.getImportedByPackages().contains(cubeConnectionPackage)) {
                     cubeConnectionPackage.addImportedNamespaceElement(element);
                  }
               }
            } else if (element.isInstanceOf((short)87)) {
               if (cubeConnectionPackage == null) {
                  cubeConnectionPackage = this.getCubeConnectionPackage(storeConnection, "Model");
               }

               if (!element.getImportedByPackages().contains(cubeConnectionPackage)) {
                  cubeConnectionPackage.addImportedNamespaceElement(element);
               }
            }
         }

         return mirDataSet;
      }
   }

   /**
    * Gets or creates a package by name, so datasets naming the same cube share one package.
    * Creating the first such package also switches the connection's native type and store type,
    * and the same method is used for the fallback "Model" package.
    */
   private MIRConnectionPackage getCubeConnectionPackage(MIRStoreConnection storeConnection, String name) {
      MIRConnectionPackage cubeConnectionPackage = storeConnection.getConnectionPackage(name);
      if (cubeConnectionPackage == null) {
         cubeConnectionPackage = new MIRConnectionPackage();
         cubeConnectionPackage.setName(name);
         cubeConnectionPackage.setNativeType("Cube");
         storeConnection.addConnectionPackage(cubeConnectionPackage);
         storeConnection.setNativeType("OLAP Catalog");
         storeConnection.setStoreType((byte)1);
      }

      return cubeConnectionPackage;
   }

   /**
    * The connection name comes from dataSetsManager.getUniqueName with the reference and path, and
    * is looked up first. Several datasets pointing to the same shared dataset therefore share one
    * connection, and only the first sets its native id and comment.
    */
   private MIRStoreConnection createSharedDataSetConnection(MIRStoreModel model, DataSetsManager.ReportDataSet reportDataSet) {
      String name = this.dataSetsManager.getUniqueName(reportDataSet.getSharedDataSetReference(), reportDataSet.getPath());
      MIRStoreConnection storeConnection = model.getStoreConnection(name);
      if (storeConnection == null) {
         storeConnection = new MIRStoreConnection();
         storeConnection.setName(name);
         storeConnection.setNativeType("Shared DataSet");
         storeConnection.setNativeId(reportDataSet.getId());
         model.addStoreConnection(storeConnection);
         storeConnection.setComment(reportDataSet.getPath());
      }

      return storeConnection;
   }

   /**
    * Returns the model's existing connection with the data source's name, if there is one.
    * Otherwise it builds a new one typed from the data source's extension and connect string, or
    * from the default type when there is no extension.
    */
   private MIRStoreConnection createSourceConnection(MIRStoreModel model, DataSetsManager.ReportDataSet reportDataSet) {
      DataSourcesManager.ReportDataSource reportDataSource = this.dataSourcesManager.myGetDataSource(reportDataSet.getDataSourceName());
      MIRStoreConnection storeConnection = model.getStoreConnection(reportDataSource.getName());
      if (storeConnection != null) {
         return storeConnection;
      } else {
         storeConnection = new MIRStoreConnection();
         storeConnection.setName(reportDataSource.getName());
         if (!reportDataSource.getId().isEmpty()) {
            storeConnection.setNativeId(reportDataSource.getId());
         }

         storeConnection.setNativeType("Catalog");
         // The description is "Custom" for custom data sources and empty for all others.
         storeConnection.setDescription(reportDataSource.isCustom() ? "Custom" : "");
         model.addStoreConnectionUniqueName(storeConnection);
         String path = reportDataSource.getPath();
         // The path is kept as a comment only for non-default data sources that have a path.
         if (!reportDataSource.isDefault() && !path.isEmpty()) {
            storeConnection.setComment(path);
         }

         DataSourceType dataSourceType;
         if (reportDataSource.getExtension() != null && !reportDataSource.getExtension().isEmpty()) {
            dataSourceType = DataSourceType.get(reportDataSource.getExtension(), reportDataSource.getConnectString());
         } else {
            dataSourceType = DataSourceType.getDefault();
         }

         MIRDataTypeLib.setDataStore(storeConnection, dataSourceType);
         storeConnection.setStoreType(dataSourceType.getStoreType());
         // The system type is passed through MIRConnectionManager, keyed by the connection's name.
         // This can replace the type set just above by setDataStore.
         storeConnection.setSystemType(MIRConnectionManager.getInstance().getType(storeConnection.getName(), storeConnection.getSystemType()));
         String connectString = reportDataSet.getDataSourceReference();
         // A non-empty data source reference on the dataset is used as the connection string,
         // unless the system type is "MICROSOFT SSAS API". In every other case the data source's
         // own connect string is used.
         if (!storeConnection.getSystemType().equals("MICROSOFT SSAS API") && connectString != null && !connectString.isEmpty()) {
            storeConnection.setConnection(connectString);
         } else {
            storeConnection.setConnection(reportDataSource.getConnectString());
         }

         return storeConnection;
      }
   }

   /**
    * Maps the i-th select item onto the query attribute at position i, starting at 1. Levels map
    * to dimension attributes, and measures and KPI measures map to features on cubeNode.
    * fieldPosition goes up for every item, including ones of unknown type, so later items stay
    * aligned with the field order processQuery used.
    */
   private void createSelectItems(DataSetsManager.ReportDataSet reportDataSet, MIRDesignPackage queryDataSource, MIRClassifier cubeNode, MIRClassifier queryTable) {
      short fieldPosition = 1;

      for(Iterator selectItemIterator = reportDataSet.getQuerySpecificationSelectItems().iterator(); selectItemIterator.hasNext(); ++fieldPosition) {
         DataSetsManager.QuerySpecificationSelectItem selectItem = (DataSetsManager.QuerySpecificationSelectItem)selectItemIterator.next();
         MIRFeature containedFeat = null;
         switch(selectItem.getType()) {
         case "Level":
            containedFeat = this.createDimensionAttribute(selectItem.getDimensionName(), selectItem.getHierarchyName(), queryDataSource);
            break;
         case "Measure":
            containedFeat = cubeNode.getFeature(selectItem.getMeasureName());
            if (containedFeat == null) {
               containedFeat = new MIRMeasure();
               containedFeat.setName(selectItem.getMeasureName());
               containedFeat.setNativeType("Measure");
               cubeNode.addFeature(containedFeat);
            }
            break;
         case "KPIMeasure":
            // An existing feature is looked up by the measure name. A new KPI measure is named
            // from the item's unique name through Util.getFeatureName and described by its KPI
            // component.
            containedFeat = cubeNode.getFeature(selectItem.getMeasureName());
            if (containedFeat == null) {
               containedFeat = new MIRMeasure();
               containedFeat.setName(Util.getFeatureName(selectItem.getUniqueName()));
               containedFeat.setDescription(selectItem.getKpiComponent());
               containedFeat.setNativeType("KPI");
               cubeNode.addFeature(containedFeat);
            }
            break;
         default:
            break;
         }

         // Nothing is linked when no feature was made, or when no query attribute sits at this
         // position.
         if (containedFeat != null) {
            MIRFeature queryAttribute = MIRBridgeLib.getFeatureByPosition(queryTable, fieldPosition);
            if (queryAttribute != null) {
               MIRFeatureMap fmap = MIRBridgeLib.getDestinationOfFeatureMap(queryAttribute, true);
               MIRBridgeLib.addSourceFeature(fmap, containedFeat);
            }
         }
      }

   }

   /**
    * Finds the first element in the data source package with the dimension's name, or creates a
    * dimension there. It then gets or creates the attribute named after the hierarchy. Returns
    * null when a same-named element fails the type 87 check, so that select item is left unlinked.
    */
   private MIRDimensionAttribute createDimensionAttribute(String dimensionName, String hierarchyName, MIRDesignPackage queryDataSource) {
      MIRNamespaceElement dimensionNamespaceElement = (MIRNamespaceElement)queryDataSource.getNamespaceElements().stream().filter((h) -> {
         return h.getName().equals(dimensionName);
      }).findFirst().orElse(null);
      MIRDimension dimension = null;
      MIRDimensionAttribute dimensionAttribute = null;
      if (dimensionNamespaceElement == null) {
         dimension = new MIRDimension();
         dimension.setName(dimensionName);
         dimension.setNativeType("Dimension");
         queryDataSource.addNamespaceElement(dimension);
      } else if (dimensionNamespaceElement.isInstanceOf((short)87)) {
         dimension = (MIRDimension)dimensionNamespaceElement;
      }

      if (dimension != null) {
         dimensionAttribute = (MIRDimensionAttribute)dimension.getFeature(hierarchyName);
         if (dimensionAttribute == null) {
            dimensionAttribute = new MIRDimensionAttribute();
            dimensionAttribute.setName(hierarchyName);
            dimensionAttribute.setNativeType("DimensionAttribute");
            dimension.addFeature(dimensionAttribute);
         }
      }

      return dimensionAttribute;
   }

   /**
    * Each report parameter becomes a prompt in Report Data / Parameters, with one answer holding
    * its physical name "Parameters!Name.". The prompt is added to sourceDataSets. initialValue and
    * description collect the same text, except that description carries the "Default(s): " and
    * "Value(s): " headings.
    */
   private void processParameter(MIRStoreModel model, Element reportParameter) throws MIRException {
      MIRDesignPackage queryDataSet = Util.getDesignPackage(Util.getDesignPackage(model, "Report Data", "Report Data"), "Parameters", "Parameters");
      String parameterName = reportParameter.getAttribute("Name");
      String parameterDataType = Util.getElementsValue(reportParameter, "DataType");
      String parameterPrompt = Util.getElementsValue(reportParameter, "Prompt");
      String parameterIsNull = Util.getElementsValue(reportParameter, "Nullable");
      String multiValue = Util.getElementsValue(reportParameter, "MultiValue");
      MIRPrompt mirPrompt = new MIRPrompt();
      mirPrompt.setName(parameterName);
      mirPrompt.setNativeType("ReportParameter");
      mirPrompt.setQuestion(parameterPrompt);
      mirPrompt.setMultipleSelection(multiValue.equalsIgnoreCase("true"));
      queryDataSet.addNamespaceElement(mirPrompt);
      ((List)this.sourceDataSets).add(mirPrompt);
      MIRPromptAnswer mirPromptAnswer = new MIRPromptAnswer();
      // The answer is named after the prompt text. When that text is empty, the answer is deleted
      // further down and gets no type or initial value.
      mirPromptAnswer.setName(parameterPrompt);
      mirPromptAnswer.setPhysicalName(String.format("Parameters!%s.", parameterName));
      mirPromptAnswer.setOptional(parameterIsNull.equalsIgnoreCase("true"));
      mirPrompt.addFeature(mirPromptAnswer);
      StringBuilder description = new StringBuilder("Default(s): ");
      StringBuilder initialValue = new StringBuilder();
      Element defaultValueReference = Util.getChildElementsFirst(reportParameter, "DefaultValue", "DataSetReference");
      String dataSetName;
      if (defaultValueReference != null) {
         dataSetName = Util.getElementsValue(defaultValueReference, "DataSetName");
         String valueField = Util.getElementsValue(defaultValueReference, "ValueField");
         initialValue.append(String.format("[=(Fields!%s.Value,\"%s\")", valueField, dataSetName));
         description.append(String.format("[=(Fields!%s.Value,\"%s\")", valueField, dataSetName));
         // Links the answer's classifier map to the Fields dataset of the referenced dataset. This
         // relies on processDataSets having already filled sourceDataSets.
         MIRDataSet dataSourceFromDataSet = this.getDataSet(dataSetName);
         if (dataSourceFromDataSet != null) {
            MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(mirPromptAnswer.getClassifier(), true), dataSourceFromDataSet);
         }
      }

      Element defaultValues = Util.getChildElementsFirst(reportParameter, "DefaultValue", "Values");
      String value;
      if (defaultValues != null) {
         Iterator defaultValueIterator = Util.getElements(defaultValues, "Value").iterator();

         while(defaultValueIterator.hasNext()) {
            Element defaultValueNode = (Element)defaultValueIterator.next();
            // A nil value is written as "(Null)" and an expression is wrapped in brackets. Values
            // "2020" and "=Today()" add "2020;\n[=Today()];\n".
            if ("true".equals(defaultValueNode.getAttribute("xsi:nil"))) {
               value = "(Null)";
            } else {
               value = defaultValueNode.getTextContent();
            }

            if (value.startsWith("=")) {
               value = String.format("[%s]", value);
            }

            initialValue.append(value + ";\n");
            description.append(value + ";\n");
         }
      }

      description.append("\nValue(s): ");
      Element validValues = Util.getChildElementsFirst(reportParameter, "ValidValues", "ParameterValues");
      if (validValues != null) {
         List<Element> parameterValues = Util.getElements(validValues, "ParameterValue");
         Iterator parameterValueIterator = parameterValues.iterator();

         while(parameterValueIterator.hasNext()) {
            Element parameterValue = (Element)parameterValueIterator.next();
            String validValueValue;
            // A ParameterValue without a Value element counts as "(Null)". Label "North" with
            // Value "1" adds "North:1\n".
            if (Util.getElements(parameterValue, "Value").isEmpty()) {
               validValueValue = "(Null)";
            } else {
               validValueValue = Util.getElementsValue(parameterValue, "Value");
            }

            String validValueLabel = Util.getElementsValue(parameterValue, "Label");
            if (validValueValue.startsWith("=")) {
               validValueValue = String.format("[%s]", validValueValue);
            }

            if (validValueLabel.startsWith("=")) {
               validValueLabel = String.format("[%s]", validValueLabel);
            }

            initialValue.append(String.format("%s:%s\n", validValueLabel, validValueValue));
            description.append(String.format("%s:%s\n", validValueLabel, validValueValue));
         }
      }

      // The ValidValues dataset reference links the same answer to its dataset. The reference's
      // ValueField is reused in the value variable.
      validValues = Util.getChildElementsFirst(reportParameter, "ValidValues", "DataSetReference");
      if (validValues != null) {
         dataSetName = Util.getElementsValue(validValues, "DataSetName");
         value = Util.getElementsValue(validValues, "ValueField");
         String labelField = Util.getElementsValue(validValues, "LabelField");
         MIRDataSet dataSourceFromDataSet = this.getDataSet(dataSetName);
         if (dataSourceFromDataSet != null) {
            MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(mirPromptAnswer.getClassifier(), true), dataSourceFromDataSet);
         }

         initialValue.append(String.format("[=(Fields!%s.Value,Fields!.%s.Value,\"%s\")", value, labelField, dataSetName));
         description.append(String.format("[=(Fields!%s.Value,Fields!.%s.Value,\"%s\")", value, labelField, dataSetName));
      }

      if (mirPromptAnswer.getName().isEmpty()) {
         mirPromptAnswer.delete();
      } else {
         MIRFeatureMap fmap = MIRBridgeLib.getDestinationOfFeatureMap(mirPromptAnswer, true);
         fmap.setOperation(initialValue.toString());
         mirPromptAnswer.setInitialValue(initialValue.toString());
         mirPromptAnswer.addType(Util.getType(model, parameterDataType));
      }

      mirPrompt.setDescription(description.toString());
   }

   /**
    * Returns the first classifier in sourceDataSets whose parent passes the type 9 check, has the
    * given name and has native type "DataSet". Only Fields datasets created in a dataset package
    * by processDataSets meet that test.
    */
   private MIRDataSet getDataSet(String dataSetName) {
      Iterator classifierIterator = this.sourceDataSets.iterator();

      while(classifierIterator.hasNext()) {
         MIRClassifier classifier = (MIRClassifier)classifierIterator.next();
         if (classifier.getParent().isInstanceOf((short)9) && classifier.getParent().getName().equals(dataSetName) && ((MIRDesignPackage)classifier.getParent()).getNativeType().equals("DataSet")) {
            return (MIRDataSet)classifier;
         }
      }

      return null;
   }

   /**
    * The Variables dataset is created on the first variable only, and added with a unique name to
    * Report Data. The text of each variable's Value elements is joined with no separator and
    * becomes its feature map operation.
    */
   private void processVariables(Element xmlRoot, MIRStoreModel model) {
      MIRDataSet varChainVariables = null;
      Iterator variableIterator = Util.getChildElements(xmlRoot, "Variables", "Variable").iterator();

      while(variableIterator.hasNext()) {
         Element reportVariable = (Element)variableIterator.next();
         StringBuilder variableInitValue = new StringBuilder();
         Iterator valueIterator = Util.getElements(reportVariable, "Value").iterator();

         while(valueIterator.hasNext()) {
            Element valueXmlNode = (Element)valueIterator.next();
            variableInitValue.append(valueXmlNode.getTextContent());
         }

         if (varChainVariables == null) {
            varChainVariables = new MIRDataSet();
            varChainVariables.setName("Variables");
            this.sourceDataSets.add(varChainVariables);
            Util.getDesignPackage(model, "Report Data", "Report Data").addNamespaceElementUniqueName(varChainVariables);
         }

         MIRDataAttribute attr = new MIRDataAttribute();
         Util.setNamesAndDescriptions(reportVariable, attr);
         attr.setNativeType("Variable");
         attr.setPhysicalName(String.format("Variables!%s.", attr.getName()));
         varChainVariables.addFeature(attr);
         MIRFeatureMap fmap = MIRBridgeLib.getDestinationOfFeatureMap(attr, true);
         fmap.setOperation(variableInitValue.toString());
      }

   }

   /**
    * Adds one Build-in dataset with 13 attributes. Eleven have physical names of the form
    * "Globals!Name", and Language and UserID use "User!". The dataset is appended to
    * sourceDataSets so expressions can resolve these names.
    */
   private void createBuildIns(MIRStoreModel model) {
      MIRDesignPackage reportData = Util.getDesignPackage(model, "Report Data", "Report Data");
      MIRDataSet buildInNode = new MIRDataSet();
      buildInNode.setName("Build-in");
      buildInNode.setDescription("Build-in");
      buildInNode.setNativeType("Fields");
      reportData.addNamespaceElement(buildInNode);
      this.sourceDataSets.add(buildInNode);
      this.createBuildInsAttribute(buildInNode, "ExecutionTime");
      this.createBuildInsAttribute(buildInNode, "User", "Language");
      this.createBuildInsAttribute(buildInNode, "OverallPageNumber");
      this.createBuildInsAttribute(buildInNode, "OverallTotalPages");
      this.createBuildInsAttribute(buildInNode, "PageName");
      this.createBuildInsAttribute(buildInNode, "PageNumber");
      this.createBuildInsAttribute(buildInNode, "RenderFormat.IsInteractive");
      this.createBuildInsAttribute(buildInNode, "RenderFormat.Name");
      this.createBuildInsAttribute(buildInNode, "ReportFolder");
      this.createBuildInsAttribute(buildInNode, "ReportName");
      this.createBuildInsAttribute(buildInNode, "ReportServerUrl");
      this.createBuildInsAttribute(buildInNode, "TotalPages");
      this.createBuildInsAttribute(buildInNode, "User", "UserID");
   }

   private void createBuildInsAttribute(MIRDataSet buildInNode, String features) {
      this.createBuildInsAttribute(buildInNode, "Globals", features);
   }

   private void createBuildInsAttribute(MIRDataSet buildInNode, String subFolder, String features) {
      MIRDataAttribute attr = new MIRDataAttribute();
      attr.setName(features);
      attr.setNativeType("BuildIn");
      attr.setPhysicalName(subFolder + "!" + features);
      buildInNode.addFeature(attr);
   }

   /**
    * Requires initSharedObjectsManagers to have run first, since it calls both managers.
    */
   public void clearChashedModelResources() {
      this.sourceDataSets.clear();
      this.dataSourcesManager.clearReportDataSources();
      this.dataSetsManager.clearReportDataSets();
   }

   /**
    * Does nothing unless a backup folder is set. It creates the folder if needed, copies the
    * input, then copies sibling files by uppercased extension. An .RDL input, or one with no
    * extension, also copies .RSD and .RDS siblings; any other input copies only .RDS siblings.
    */
   private void tryBackupInput(File inputFile) {
      String backupFolder = this.environment.getBackup();
      if (backupFolder != null) {
         String ext = Util.getExtension(inputFile.getName()).toUpperCase();
         Predicate extOnPredicate;
         if (!ext.equals("") && !ext.equals(".RDL")) {
            extOnPredicate = (e) -> {
               return e.equals(".RDS");
            };
         } else {
            extOnPredicate = (e) -> {
               return e.equals(".RSD") || e.equals(".RDS");
            };
         }

         File modelFolder = inputFile.getParentFile();

         // Any failure is logged at debug level and swallowed. Files already copied stay in place,
         // and the import carries on.
         try {
            Path backupFolderPath = Paths.get(backupFolder);
            if (!Files.exists(backupFolderPath)) {
               Files.createDirectories(backupFolderPath);
            }

            Files.copy(inputFile.toPath(), backupFolderPath.resolve(inputFile.getName()), StandardCopyOption.REPLACE_EXISTING);
            File[] modelFolderFiles = modelFolder.listFiles();
            int fileCount = modelFolderFiles.length;

            for(int i = 0; i < fileCount; ++i) {
               File file = modelFolderFiles[i];
               ext = Util.getExtension(file.getName()).toUpperCase();
               if (file.isFile() && extOnPredicate.test(ext)) {
                  Files.copy(file.toPath(), backupFolderPath.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
               }
            }
         } catch (Exception e) {
            BLIB.DBG_DEBUG.log(new Object[]{"Try backup but cause: " + e});
         }

      }
   }
}
