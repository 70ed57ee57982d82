/*
 * Imports a Reporting Services repository, together with the Analysis Services databases its
 * reports connect to, into a directory structure model. The multi-model run decodes options into
 * the shared Environment singleton. It then either downloads report, dataset and data source
 * definitions through Repository or reloads them from a restore directory, sorts them by path and
 * optionally backs them up. Store contents are built for shared datasets first and reports after,
 * and each is linked to datasets, Analysis Services databases and summarized connections. The
 * single-model run reuses that flow and returns one model. browse lists the server catalog as
 * folders and contents without loading any model.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAsRs.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerRepositoryAs.Import.MicrosoftSqlServerRepositoryAsImport;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.Import.Repository.Parameter;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.CatalogItem;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSet;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSource;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSources;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerObject;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerReference;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerReport;
import MITI.bridges.MicrosoftSqlServerRs.Import.MicrosoftSqlServerRsImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MicrosoftSqlServerRepositoryAsRs.MBC_SSRASRS;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.MIRXmlStreamWriter;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MicrosoftSqlServerRepositoryAsRsImport extends JavaBridge implements DualModelImport, ModelTest, Browse {
    /**
     * Parses each downloaded report or dataset file into a store model; a new instance is created
     * by each run and test call.
     */
    private MicrosoftSqlServerRsImport rsImport;
    /**
     * Built by processDirectoryStucture and returned by run; it is also the root that
     * getRsDefaultParent and getAsDefaultParent fall back to when no host is set.
     */
    private MIRDirectoryStructureModel directoryStructure;
    /**
     * Holds the Environment singleton after decodeBridgeOptions or browse has initialized it;
     * every step reads its options and paths from here.
     */
    private Environment environment;
    /**
     * Initial Catalog paths whose Analysis Services import has already failed, so later
     * connections to the same catalog log an error instead of retrying.
     */
    private List<String> failedAsDataBases = new ArrayList();
    private Repository repository = new Repository();
    /**
     * The three sets below are rebuilt by each multi-model run as TreeSets ordered by
     * Util.comparePaths.
     */
    private Set<ReportServerDataSet> serverDataSets;
    private Set<ReportServerReport> serverReports;
    private Set<ReportServerDataSource> serverDataSources;
    /**
     * Store contents of shared datasets, keyed as "id:path" by addDataSetContent, so reports
     * processed later can link to them.
     */
    private Map<String, MIRStoreContent> dataSetContents = new HashMap();
    /**
     * True for the single-model run, and in browse when the bridge name differs from the
     * multi-model name; it restricts which datasets and Analysis Services connections are
     * processed.
     */
    private boolean isRsImport;

    /**
     * Options must be decoded first because every later step reads the Environment that
     * decodeBridgeOptions initializes.
     */
    public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager mixManager) throws MIRException {
        MIRObjectCollections.__setSdkCaseSensitive(true);
        this.decodeBridgeOptions(bridgeOptions);
        this.rsImport = new MicrosoftSqlServerRsImport();
        // The cache reset flags are set before environment.getCache() is called.
        if (this.environment.isCacheClear()) {
            MIMBCache.setResetNativeCache(true);
            MIMBCache.setResetXmiCache(true);
            this.environment.getCache();
        }

        // A false result, including when rewriting the connections file failed, sends the run down
        // the download branch, which replaces the directory and connection that tryRestore set.
        boolean restored = this.tryRestore();
        ReportServerDataSources reportServerDataSources;
        if (!restored) {
            this.environment.setDirectory(MIRBridgeLib.makeTempDir("MicrosoftSSASRS"));
            this.environment.setConnection(Util.getConnectionsPath());
            this.repository.init(this.environment.getRsHost(), this.environment.getUser(), this.environment.getSecret(), this.environment.getDirectory().toString());
            // Multi-model import loads every listed project; single-model import passes the same
            // projects value to loadSingleObject instead.
            if (!this.isRsImport) {
                reportServerDataSources = this.repository.load(this.environment.getProjects());
            } else {
                reportServerDataSources = this.repository.loadSingleObject(this.environment.getProjects());
            }
        } else {
            // On restore, the definitions come from the connections file that restoreConnections
            // rewrote, so file paths point into the restore directory.
            reportServerDataSources = new ReportServerDataSources();
            reportServerDataSources.loadFromFile(this.environment.getConnection());
        }

        // TreeSet treats two elements whose paths compare equal as the same element, so objects
        // with equal paths keep only the first one added.
        this.serverDataSets = new TreeSet<>((dataSet1, dataSet2) -> {
            return Util.comparePaths(dataSet1.getPath(), dataSet2.getPath());
        });
        this.serverDataSets.addAll(reportServerDataSources.getDataSets());
        this.serverReports = new TreeSet<>((report1, report2) -> {
            return Util.comparePaths(report1.getPath(), report2.getPath());
        });
        this.serverReports.addAll(reportServerDataSources.getReports());
        this.serverDataSources = new TreeSet<>((ds1, ds2) -> {
            return Util.comparePaths(ds1.getPath(), ds2.getPath());
        });
        this.serverDataSources.addAll(reportServerDataSources.getDataSources());
        // Only freshly downloaded data is backed up, so a restore never copies the restore
        // directory back onto the backup.
        if (!restored) {
            this.tryBackup();
        }

        // Duplicate names are computed only now, because getDataSourceDublicateNames reads the
        // sets filled above.
        this.rsImport.initSharedObjectsManagers(this.getDataSourceDublicateNames());
        this.processDirectoryStucture(mixManager);
        // The temporary files can be deleted here because processDirectoryStucture has already
        // saved every model and the directory structure through mixManager.
        this.deleteTempFiles();
        return this.directoryStructure;
    }

    /**
     * Single-model import sets isRsImport before delegating, so decodeBridgeOptions and
     * processStoreContents take the restricted path.
     */
    public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
        this.isRsImport = true;
        File tempDir = MIRBridgeLib.makeTempDir("MicrosoftSqlServerRepositoryRs");
        MIRMixManager mixManager = new MIRMixManager(tempDir);
        MIRDirectoryStructureModel directoryStructureModel = this.run(bridgeOptions, mixManager);
        // Collects every element of the SDK type id given to ObjectCollector, and each is later
        // cast to MIRStoreContent.
        ObjectCollector collector = new ObjectCollector(new short[]{295});
        collector.collect(directoryStructureModel);
        MIRStoreModel report = null;
        Iterator contentIterator = collector.getObjects().iterator();

        // Loads the first content whose native type is Report, Linked Report or Shared DataSet;
        // the collector's iteration order decides which one wins, and null is returned if none
        // matches.
        while (contentIterator.hasNext()) {
            MIRStoreContent mirStoreContent = (MIRStoreContent) contentIterator.next();
            if (mirStoreContent.getNativeType().equals("Report") || mirStoreContent.getNativeType().equals("Linked Report") || mirStoreContent.getNativeType().equals("Shared DataSet")) {
                report = (MIRStoreModel) mixManager.loadModel(mirStoreContent);
                break;
            }
        }

        // Removes the mix manager's temporary directory after the model has been loaded from it.
        this.deleteTempFiles(tempDir);
        return report;
    }

    /**
     * True only when the metadata origin's bridge name equals this exact string; browse uses the
     * same comparison to set isRsImport.
     */
    public boolean isMultiModel(BridgeOptions bridgeOptions) throws MIRException {
        return this.generateMetadataOrigin().getBridgeName().equals("MicrosoftSqlServerRepositoryAsRsImport; JAR MicrosoftSqlServerRepositoryAsRs");
    }

    /**
     * Returns the names that occur more than once among shared data sources and, when embedded
     * connections are enabled, among the reports' "Custom DataSource" references. For example,
     * /A/Sales and /B/Sales both named Sales give {"Sales"}; a third Sales adds nothing, since the
     * result is a set.
     */
    private Set<String> getDataSourceDublicateNames() {
        Set<String> dataSourceNames = new HashSet();
        Set<String> dataSourceDublicateNames = new HashSet();
        Iterator dataSourceIterator = this.serverDataSources.iterator();

        while (dataSourceIterator.hasNext()) {
            ReportServerDataSource reportServerDataSource = (ReportServerDataSource) dataSourceIterator.next();
            if (dataSourceNames.contains(reportServerDataSource.getName())) {
                dataSourceDublicateNames.add(reportServerDataSource.getName());
            } else {
                dataSourceNames.add(reportServerDataSource.getName());
            }
        }

        // Embedded data sources take part in the duplicate check only when the miscellaneous
        // embedded-connection option is on.
        if (this.environment.isMiscConnectionEmbedded()) {
            Iterator reportIterator = this.serverReports.iterator();

            while (reportIterator.hasNext()) {
                ReportServerReport reportServerReport = (ReportServerReport) reportIterator.next();
                Iterator referenceIterator = reportServerReport.getReferences().iterator();

                while (referenceIterator.hasNext()) {
                    ReportServerReference reportServerReference = (ReportServerReference) referenceIterator.next();
                    if (reportServerReference.getType().equals("Custom DataSource")) {
                        if (dataSourceNames.contains(reportServerReference.getName())) {
                            dataSourceDublicateNames.add(reportServerReference.getName());
                        } else {
                            dataSourceNames.add(reportServerReference.getName());
                        }
                    }
                }
            }
        }

        return dataSourceDublicateNames;
    }

    /**
     * Returns false when no restore directory is configured. It throws when the directory is
     * missing, is not a directory, or lacks connections_definition. It returns true only when the
     * connections file was rewritten.
     */
    private boolean tryRestore() throws MIRException {
        File restorePath = this.environment.getRestoreDirectory();
        File connectionsPath;
        if (restorePath == null) {
            return false;
        } else if (restorePath.exists() && restorePath.isDirectory()) {
            MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"Start restore from " + restorePath});
            // The restore folder becomes the working directory, and restoreConnections uses it to
            // build every object's file path.
            this.environment.setDirectory(restorePath);
            connectionsPath = Util.getConnectionsPath();
            if (!connectionsPath.exists() || !connectionsPath.isFile()) {
                throw new MIRException("Missing connections_definition. Should accessed by path: " + Util.getConnectionsPath());
            } else {
                MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"Find connections_definition: " + connectionsPath.getPath()});
                // The rewritten copy goes into a fresh temporary file, so the
                // connections_definition in the restore directory stays unchanged.
                File connectionsFile = MIRBridgeLib.makeTempFile(MIRBridgeLib.makeTempDir("connections_definition"), "connections_definition", "");

                try {
                    this.restoreConnections(connectionsPath, connectionsFile);
                    this.environment.setConnection(connectionsFile);
                    return true;
                } catch (Exception e) {
                    BLIB.DBG_DEBUG.log(new Object[]{"Try create restore connections_definition but cause: " + e});
                    this.environment.setConnection(connectionsPath);
                    return false;
                }
            }
        } else {
            throw new MIRException("Try restore but restore directory is not exist or is not directory: " + restorePath.getPath());
        }
    }

    /**
     * Rewrites every report, dataset and data source file path to working directory + server path
     * + extension, using the same layout that tryBackup writes. For example, report /Sales/Monthly
     * in restore folder R becomes R/Sales/Monthly.rdl. The result is saved to outputFile.
     */
    private void restoreConnections(File inputFile, File outputFile) throws IOException, MIRException {
        ReportServerDataSources reportServerDataSources = new ReportServerDataSources();
        reportServerDataSources.loadFromFile(inputFile);
        Iterator objectIterator = reportServerDataSources.getReports().iterator();

        Path filePath;
        while (objectIterator.hasNext()) {
            ReportServerReport reportServerReport = (ReportServerReport) objectIterator.next();
            filePath = Paths.get(this.environment.getDirectory().toString(), reportServerReport.getPath() + ".rdl");
            reportServerReport.setFile(filePath.toString());
        }

        objectIterator = reportServerDataSources.getDataSets().iterator();

        while (objectIterator.hasNext()) {
            ReportServerDataSet reportServerDataSet = (ReportServerDataSet) objectIterator.next();
            filePath = Paths.get(this.environment.getDirectory().toString(), reportServerDataSet.getPath() + ".rsd");
            reportServerDataSet.setFile(filePath.toString());
        }

        objectIterator = reportServerDataSources.getDataSources().iterator();

        while (objectIterator.hasNext()) {
            ReportServerDataSource reportServerDataSource = (ReportServerDataSource) objectIterator.next();
            filePath = Paths.get(this.environment.getDirectory().toString(), reportServerDataSource.getPath() + ".rds");
            reportServerDataSource.setFile(filePath.toString());
        }

        reportServerDataSources.saveToFile(outputFile);
    }

    /**
     * Succeeds when options decode and the repository initializes without an exception.
     * Non-MIRException failures are wrapped in MIRException, and the temporary directory is
     * deleted in every case.
     */
    public boolean test(BridgeOptions bridgeOptions) throws MIRException {
        boolean result;
        try {
            this.decodeBridgeOptions(bridgeOptions);
            this.rsImport = new MicrosoftSqlServerRsImport();
            this.environment.setDirectory(MIRBridgeLib.makeTempDir("MicrosoftSSASRS"));
            this.environment.setConnection(Util.getConnectionsPath());
            this.repository.init(this.environment.getRsHost(), this.environment.getUser(), this.environment.getSecret(), this.environment.getDirectory().toString());
            result = true;
        } catch (Exception e) {
            if (!(e instanceof MIRException)) {
                throw new MIRException(e);
            }

            throw (MIRException) e;
        } finally {
            this.deleteTempFiles();
        }

        return result;
    }

    /**
     * Environment.init must run before getInstance. Shared datasets are marked for external
     * processing only in multi-model import.
     */
    private void decodeBridgeOptions(BridgeOptions bridgeOptions) throws MIRException {
        Environment.init(bridgeOptions);
        this.environment = Environment.getInstance();
        this.environment.setExternalProcessOfSharedDataSetModel(!this.isRsImport);
    }

    /**
     * Store contents must exist before saveConnectionModels runs. Every connection content is then
     * tagged "Connection" before the whole directory structure is saved.
     */
    private void processDirectoryStucture(MIRMixManager mixManager) throws MIRException {
        this.directoryStructure = new MIRDirectoryStructureModel();
        this.directoryStructure.setName(this.environment.getDirectoryStructureName());
        this.directoryStructure.addMetadataOrigin(this.getDirectoryStructureMetaDataOrigin());
        this.processStoreContents(mixManager);
        MIRConnectionSummarizer.saveConnectionModels(this.directoryStructure, mixManager);
        this.directoryStructure.getConnectionStoreContents().stream().forEach((x) -> {
            x.setNativeType("Connection");
        });
        mixManager.saveDirectoryStructure(this.directoryStructure);
    }

    /**
     * Datasets come before reports so that each report's Shared DataSet connection can find its
     * content in dataSetContents. Single-model import processes datasets only when there are no
     * reports.
     */
    private void processStoreContents(MIRMixManager mixManager) throws MIRException {
        if (!this.isRsImport || this.serverReports.size() == 0) {
            Iterator dataSetIterator = this.serverDataSets.iterator();

            while (dataSetIterator.hasNext()) {
                ReportServerDataSet reportServerDataSet = (ReportServerDataSet) dataSetIterator.next();
                this.processStoreContent(reportServerDataSet, mixManager);
            }
        }

        // Linked reports are processed last so that their origin reports already exist
        List<ReportServerReport> subReports = new ArrayList();
        Iterator reportIterator = this.serverReports.iterator();

        while (reportIterator.hasNext()) {
            ReportServerReport reportServerReport = (ReportServerReport) reportIterator.next();
            // A report counts as linked when the repository lists its path or a .info file sits
            // beside its .rdl file; tryBackup writes such a file for linked reports.
            File infoFile = new File(reportServerReport.getFile().replaceFirst("\\.rdl$", ".info"));
            if (!this.repository.getLinkedReportsParameters().containsKey(reportServerReport.getPath()) && !infoFile.exists()) {
                this.processStoreContent(reportServerReport, mixManager);
            } else {
                subReports.add(reportServerReport);
            }
        }

        reportIterator = subReports.iterator();

        while (reportIterator.hasNext()) {
            ReportServerReport reportServerReport = (ReportServerReport) reportIterator.next();
            this.processStoreContent(reportServerReport, mixManager);
        }

    }

    /**
     * Builds one store content from one downloaded file. When the file is missing or is a
     * directory, it only logs MISSING_FILE. The model file, name and shared-dataset flag are set
     * on the shared Environment before rsImport.processModel runs.
     */
    private void processStoreContent(ReportServerObject reportServerObject, MIRMixManager mixManager) throws MIRException {
        boolean isSharedDataSet = reportServerObject instanceof ReportServerDataSet;
        File file = new File(reportServerObject.getFile());
        if (file.exists() && !file.isDirectory()) {
            this.environment.setModelFile(file);
            this.environment.setModelName(reportServerObject.getName());
            this.environment.setSharedDataSetProcessing(isSharedDataSet);
            // The content's parent folder is derived from the object's server path under the
            // Reporting Services root.
            MIRElement parent = Util.getFolderByContentPath(this.getRsDefaultParent(), reportServerObject.getPath());
            MIRStoreModel storeModel = this.rsImport.processModel(file);
            if (storeModel != null && this.environment.getBackup() != null || this.environment.getRestoreDirectory() != null) {
                storeModel.getMetadataOrigin().setSource(reportServerObject.getPath());
            }

            // Finds or creates the content under that folder by model name and native type, and
            // stamps it with the server object's id.
            MIRStoreContent storeContent = Util.getStoreContent(parent, storeModel.getName(), storeModel.getNativeType());
            storeContent.setNativeId(reportServerObject.getId());
            storeContent.addModel(storeModel);
            // Linked-report parameters come from the repository by server path; a null list means
            // the object is handled as a plain report or dataset.
            Map<String, List<Parameter>> linkedReportsParameters = this.repository.getLinkedReportsParameters();
            List<Parameter> parametersForReport = null;
            if (linkedReportsParameters != null) {
                parametersForReport = (List) linkedReportsParameters.get(reportServerObject.getPath());
            }

            File infoFile = null;
            // During restore, a readable .info file beside the object replaces the repository's
            // parameters. If parsing fails, a warning is logged and the earlier value stays.
            if (this.environment.getRestoreDirectory() != null) {
                infoFile = new File(reportServerObject.getFile().substring(0, reportServerObject.getFile().lastIndexOf(46)) + ".info");
                if (infoFile.exists()) {
                    try {
                        parametersForReport = Util.getParametersFromFile(infoFile);
                    } catch (MIRException e) {
                        MBC_SSRASRS.WARNING_RESTORE_PARAMETERS.log(new Object[]{reportServerObject.getPath()});
                    }
                }
            }

            String origin;
            // Any object with parameters is treated as a linked report: its prompts are rewritten,
            // its native type becomes "Linked Report", and it gets a uses-link to its origin
            // content.
            if (storeModel != null && parametersForReport != null) {
                BLIB.DBG_DEBUG.log(new Object[]{String.format("Replacing parameters for %s", reportServerObject.getPath())});
                this.replaceParameters(parametersForReport, reportServerObject, storeModel);
                storeContent.setNativeType("Linked Report");
                origin = (String) this.repository.getLinkedReportsOrigins().get(reportServerObject.getPath());
                // Under restore, the origin in the .info file overrides the repository's origin; a
                // parse failure sets the origin to an empty string and logs a warning.
                if (this.environment.getRestoreDirectory() != null && infoFile.exists()) {
                    try {
                        origin = Util.getLinkedReportOriginFromFile(infoFile);
                    } catch (MIRException e) {
                        origin = "";
                        MBC_SSRASRS.WARNING_RESTORE_ORIGIN.log(new Object[]{reportServerObject.getPath()});
                    }
                }

                // No link is added when no content exists at the origin path, which is why linked
                // reports are processed after all other reports.
                MIRStoreContent source = Util.findStoreContentByPath(this.getRsDefaultParent(), origin);
                if (source != null) {
                    storeContent.addUsesContent(source);
                }
            }

            MIRConnectionSummarizer.summarizeConnections(storeModel, (storeConnection) -> {
                return this.filterRSConnections(storeConnection);
            }, true);
            // Datasets are registered only after their connections are summarized, so reports
            // processed later get the finished content.
            if (isSharedDataSet) {
                this.addDataSetContent(reportServerObject.getId(), reportServerObject.getPath(), storeContent);
            }

            Iterator connectionIterator = storeModel.getStoreConnections().iterator();

            while (connectionIterator.hasNext()) {
                MIRStoreConnection storeConnection = (MIRStoreConnection) connectionIterator.next();
                // Connections that are not Catalog, or that are Catalog with a "Custom"
                // description while embedded connections are off, take the first branch.
                // Everything else is post-processed as a Reporting Services connection. For
                // example, a Catalog "Custom" connection with embedded connections off enters the
                // first branch but matches neither inner case, so nothing is done with it.
                if (!storeConnection.getNativeType().equals("Catalog") || !this.environment.isMiscConnectionEmbedded() && storeConnection.getDescription().contains("Custom")) {
                    // Analysis Services databases are imported only in multi-model mode.
                    if (storeConnection.getNativeType().equals("OLAP Catalog") && !this.isRsImport) {
                        this.processAsContent(storeConnection, mixManager, storeContent);
                    } else if (storeConnection.getNativeType().equals("Shared DataSet")) {
                        // A Shared DataSet connection carries the dataset's id in its native id
                        // and the dataset's path in its comment; these are the two halves of the
                        // dataContents key.
                        String sourceId = storeConnection.getNativeId();
                        String sourcePath = storeConnection.getComment();
                        MIRStoreContent dataContent = this.getDataSetContent(sourceId, sourcePath);
                        if (dataContent != null) {
                            Util.getConnection(storeConnection.getName(), storeContent, dataContent);
                        } else {
                            MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"Missing connection with shared dataSet model by id: " + sourceId + " and path: " + sourcePath + " from report with id: " + reportServerObject.getId() + "and path: " + reportServerObject.getPath()});
                        }
                    }
                } else {
                    this.postProcessRSConnectionStoreContent(storeConnection);
                }
            }

            // delete() is called on the store model only after its content is saved, so the model
            // must not be used after this point.
            this.rsImport.clearChashedModelResources();
            mixManager.saveModel(storeContent);
            storeModel.delete();
        } else {
            MBC_SSRASRS.MISSING_FILE.log(new Object[]{isSharedDataSet ? "DataSet" : "Report", reportServerObject.getId(), reportServerObject.getPath(), reportServerObject.getFile()});
        }

    }

    /**
     * For each parameter, looks up the prompt at package "Report Data", then package "Parameters",
     * then the parameter's name. A missing level skips that parameter.
     */
    private void replaceParameters(List<Parameter> parameters, ReportServerObject report, MIRStoreModel linkedReportStoreModel) {
        Iterator parameterIterator = parameters.iterator();

        while (parameterIterator.hasNext()) {
            Parameter parameter = (Parameter) parameterIterator.next();
            String question = parameter.getPrompt();
            boolean isOptional = parameter.isNullable();
            boolean isMultipleSelection = parameter.isMultiValue();
            MIRDesignPackage reportDataPackage = linkedReportStoreModel.getDesignPackage("Report Data");
            if (reportDataPackage != null) {
                MIRDesignPackage parametersPackage = (MIRDesignPackage) (Object) reportDataPackage.getNamespaceElement("Parameters");
                if (parametersPackage != null) {
                    MIRPrompt prompt = (MIRPrompt) (Object) parametersPackage.getNamespaceElement(parameter.getName());
                    if (prompt != null) {
                        MIRPromptAnswer promptAnswer = (MIRPromptAnswer) prompt.getFeatures().first();
                        // A new answer is created only when the prompt has none and the question
                        // is non-empty. Its physical name follows the pattern
                        // "Parameters!<name>.", so a parameter named Region gives
                        // "Parameters!Region.".
                        if (promptAnswer == null && question != null && !question.isEmpty()) {
                            promptAnswer = new MIRPromptAnswer();
                            prompt.addFeature(promptAnswer);
                            promptAnswer.setName(question);
                            promptAnswer.setPhysicalName(String.format("Parameters!%s.", parameter.getName()));
                            promptAnswer.setOptional(isOptional);
                        }

                        if (promptAnswer != null) {
                            if (null != question && !question.isEmpty()) {
                                prompt.setQuestion(question);
                                promptAnswer.setName(question);
                            }

                            prompt.setMultipleSelection(isMultipleSelection);
                            promptAnswer.setOptional(isOptional);
                            // Null defaults become "(Null)", and values starting with "=" are
                            // wrapped in brackets. For defaults ["US", "=Today()"] and valid
                            // values {a: "A"}, the description is "Default(s):
                            // US;\n[=Today()];\n\nValue(s): a:A\n" and the initial value is
                            // "US;\n[=Today()];\na:A\n".
                            StringBuilder promptDescription = new StringBuilder("Default(s): ");
                            StringBuilder defaultPromptValues = new StringBuilder();
                            List<String> defaultValues = parameter.getDefaultValues();
                            String v;
                            if (defaultValues != null) {
                                Iterator defaultValueIterator = defaultValues.iterator();

                                while (defaultValueIterator.hasNext()) {
                                    Object defaultValue = defaultValueIterator.next();
                                    v = (String) defaultValue;
                                    if (defaultValue == null) {
                                        v = "(Null)";
                                    }

                                    if (v.startsWith("=")) {
                                        v = String.format("[%s]", v);
                                    }

                                    defaultPromptValues.append(v + ";\n");
                                    promptDescription.append(v + ";\n");
                                }
                            }

                            promptDescription.append("\nValue(s): ");
                            // Valid values are appended to both the description and the
                            // initial-value text as "key:value" lines, with null keys or values
                            // shown as "(Null)".
                            Map<String, String> validValues = parameter.getValidValues();
                            if (validValues != null) {
                                Iterator validValueIterator = validValues.entrySet().iterator();

                                while (validValueIterator.hasNext()) {
                                    Map.Entry<String, String> validValue = (Map.Entry) validValueIterator.next();
                                    if (validValue != null) {
                                        v = (String) validValue.getValue();
                                        String k = (String) validValue.getKey();
                                        if (v == null) {
                                            v = "(Null)";
                                        }

                                        if (k == null) {
                                            k = "(Null)";
                                        }

                                        if (v.startsWith("=")) {
                                            v = String.format("[%s]", v);
                                        }

                                        if (k.startsWith("=")) {
                                            k = String.format("[%s]", k);
                                        }

                                        defaultPromptValues.append(String.format("%s:%s\n", k, v));
                                        promptDescription.append(String.format("%s:%s\n", k, v));
                                    }
                                }
                            }

                            // For defaults that are not query-based, the feature map's operation
                            // becomes the literal default text and its source features and
                            // classifiers are removed, which drops lineage from the answer back to
                            // a query.
                            if (!parameter.isDefaultValueQueryBased()) {
                                MIRFeatureMap featureMap = promptAnswer.getDestinationOfFeatureMap();
                                MIRClassifierMap classifierMap = promptAnswer.getClassifier().getDestinationOfClassifierMap();
                                if (featureMap != null && featureMap.getSourceFeatureCount() > 0) {
                                    featureMap.setOperation(defaultPromptValues.toString());
                                    featureMap.removeSourceFeatures();
                                }

                                if (classifierMap != null && classifierMap.getSourceClassifierCount() > 0) {
                                    classifierMap.removeSourceClassifiers();
                                }
                            }

                            prompt.setDescription(promptDescription.toString());
                            promptAnswer.setInitialValue(defaultPromptValues.toString());
                        }
                    }
                }
            }
        }

    }

    /**
     * The key joins id and path with a colon, so the same dataset can be found again by the id and
     * path that a report's connection carries.
     */
    private void addDataSetContent(String id, String path, MIRStoreContent storeContent) {
        this.dataSetContents.put(id + ":" + path, storeContent);
    }

    /**
     * Tries the exact "id:path" key first. Otherwise it returns the first content whose native id
     * equals id, or whose path equals the given path once the Reporting Services root path text is
     * removed. It returns null if nothing matches.
     */
    private MIRStoreContent getDataSetContent(String id, String path) {
        MIRStoreContent result = (MIRStoreContent) this.dataSetContents.get(id + ":" + path);
        if (result == null) {
            // Fall back to matching by id or by path relative to the reporting services root
            Iterator contentIterator = this.dataSetContents.values().iterator();

            while (contentIterator.hasNext()) {
                MIRStoreContent content = (MIRStoreContent) contentIterator.next();
                if (content.getNativeId().equals(id) || content.getPath(false).replace(this.getRsDefaultParent().getPath(false), "").equals(path)) {
                    result = content;
                    break;
                }
            }
        }

        return result;
    }

    private void processAsContent(MIRStoreConnection mirStoreConnection, MIRMixManager mixManager, MIRStoreContent storeContent) throws MIRException {
        String connectionString = mirStoreConnection.getConnection();
        // The catalog is the connection string's Initial Catalog value with separators trimmed and
        // one leading "/" added; this is also the key used in failedAsDataBases.
        String initialCatalog = "/" + Util.trimSeparators(this.parseConnectionString(connectionString, "Initial Catalog"));
        MBC_SSRASRS.MSG_FOUND_AS_CONNECTION.log(new Object[]{mirStoreConnection.getComment(), initialCatalog});
        // An existing content for the catalog is reused, so several reports connected to the same
        // database share one Analysis Services content.
        MIRStoreContent asStoreContent = Util.findStoreContentByPath(this.getAsDefaultParent(), initialCatalog);
        if (asStoreContent != null) {
            Util.getConnection(mirStoreConnection.getName(), storeContent, asStoreContent);
        } else if (!this.failedAsDataBases.contains(initialCatalog)) {
            MIRStoreModel storeModel = null;
            // In restore mode the database is read from backed-up input files; otherwise it is
            // imported live through processAsModel.
            if (this.environment.getRestoreDirectory() != null) {
                storeModel = this.restoreAsModel(mirStoreConnection);
            } else {
                storeModel = this.processAsModel(mirStoreConnection, mixManager);
            }

            if (storeModel != null) {
                asStoreContent = Util.getStoreContent(this.getAsDefaultParent(), storeModel.getName(), "AnalysisDatabase");
                asStoreContent.addModel(storeModel);
                MIRConnectionSummarizer.summarizeConnections(storeModel, (storeConnection) -> {
                    return this.filterASConnections(storeConnection);
                }, true);
                Util.getConnection(mirStoreConnection.getName(), storeContent, asStoreContent);
                mixManager.saveModel(asStoreContent);
                storeModel.delete();
            } else if (!this.environment.getAsHost().isEmpty() || this.environment.getRestoreDirectory() != null) {
                this.failedAsDataBases.add(initialCatalog);
                MBC_SSRASRS.ERROR_AS_DATABASE_PROCESSING_FAILED.log(new Object[]{mirStoreConnection.getComment(), initialCatalog});
            }
        } else {
            MBC_SSRASRS.ERROR_AS_DATABASE_PROCESSING_FAILED.log(new Object[]{mirStoreConnection.getComment(), initialCatalog});
        }

    }

    /**
     * Imports a live database only when an Analysis Services host is configured and both Data
     * Source and Initial Catalog are present. A Data Source that differs from the configured host
     * only logs a warning, and the configured host is still used.
     */
    private MIRStoreModel processAsModel(MIRStoreConnection mirStoreConnection, MIRMixManager mixManager) {
        String connectionString = mirStoreConnection.getConnection();
        String initialCatalog = "/" + Util.trimSeparators(this.parseConnectionString(connectionString, "Initial Catalog"));
        MIRStoreModel storeModel = null;
        if (!this.environment.getAsHost().isEmpty()) {
            String dataSource = this.parseConnectionString(connectionString, "Data Source");
            if (!dataSource.isEmpty() && !initialCatalog.isEmpty() && !initialCatalog.equals("/")) {
                if (!this.environment.getAsHost().toLowerCase().equals(dataSource.toLowerCase())) {
                    MBC_SSRASRS.WARNING_AS_HOST_DIFFERENT_FROM_DATA_SOURCE.log(new Object[]{mirStoreConnection.getComment(), dataSource, this.environment.getAsHost()});
                }

                String project = "/" + Util.trimSeparators(initialCatalog);
                MBC_SSRASRS.MSG_START_IMPORTING_DATABASE.log(new Object[]{project});
                storeModel = this.processAsModel(mixManager, project);
            } else {
                if (dataSource.isEmpty()) {
                    MBC_SSRASRS.WARNING_WRONG_CONNECTION_STRING.log(new Object[]{"Data Source", connectionString, mirStoreConnection.getComment()});
                }

                if (initialCatalog.isEmpty() || initialCatalog.equals("/")) {
                    MBC_SSRASRS.WARNING_WRONG_CONNECTION_STRING.log(new Object[]{"Initial Catalog", connectionString, mirStoreConnection.getComment()});
                }
            }
        } else {
            MBC_SSRASRS.MSG_AS_HOST_NOT_SET_BUT_AS_SORCE_EXIST.log(new Object[]{mirStoreConnection.getComment(), initialCatalog});
        }

        return storeModel;
    }

    /**
     * Looks for the backed-up database under working directory/__$$MicrosoftSSAS_Initial/<catalog
     * without its leading slash>, the same layout that processAsModel writes with -backup. It
     * returns null when no file is found or the sub-import fails.
     */
    private MIRStoreModel restoreAsModel(MIRStoreConnection mirStoreConnection) {
        MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"Try restore As model"});
        String connectionString = mirStoreConnection.getConnection();
        String initialCatalog = "/" + Util.trimSeparators(this.parseConnectionString(connectionString, "Initial Catalog"));
        MIRStoreModel asModel = null;
        File asDirectory = Paths.get(this.environment.getDirectory().getPath(), "__$$MicrosoftSSAS_Initial", initialCatalog.substring(1)).toFile();
        File mdFile = this.findAsDataBase(asDirectory, initialCatalog);
        if (mdFile != null && mdFile.exists() && mdFile.isFile()) {
            try {
                // The sub-bridge receives its input through the -restore option, with -cache.clear
                // appended when a cache reset was requested.
                String miscellaneous = "-restore " + asDirectory.toString();
                if (this.environment.isCacheClear()) {
                    miscellaneous = miscellaneous + " -cache.clear ";
                }

                BridgeOptions bridgeOptions = this.getRepositoryAsBridgeOptions(miscellaneous, initialCatalog);
                asModel = new MicrosoftSqlServerRepositoryAsImport().run(bridgeOptions);
            } catch (MIRException e) {
                MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"Try load xmi file but cause " + e});
            }
        }

        return asModel;
    }

    /**
     * Returns the first regular file in the folder whose name starts with the catalog name,
     * ignoring case. It returns null when the folder does not exist. Because listFiles gives no
     * fixed order, with both Sales.xml and SalesArchive.xml either may be picked for catalog
     * Sales.
     */
    private File findAsDataBase(File file, String initialCatalog) {
        String currentFileName = Util.trimSeparators(initialCatalog);
        if (file.exists()) {
            File[] childFiles = file.listFiles();
            int childCount = childFiles.length;

            for (int i = 0; i < childCount; ++i) {
                File childFile = childFiles[i];
                if (childFile.getName().toUpperCase().startsWith(currentFileName.toUpperCase()) && childFile.isFile()) {
                    return childFile;
                }
            }
        }

        return null;
    }

    /**
     * Keeps only Catalog connections, and keeps "Custom" ones only when embedded connections are
     * enabled. A connection passes if it has no client connection yet, or if its client's supplier
     * content is already attached as a connection of the directory structure.
     */
    private boolean filterRSConnections(MIRStoreConnection storeConnection) {
        MIRConnection clientConnection = storeConnection.getRootModel().getContent().getClientOfConnection(MIRBridgeLib.getPhysicalName(storeConnection));
        boolean isDataSet = storeConnection.getNativeType().equals("Catalog");
        boolean isValidReportType = this.environment.isMiscConnectionEmbedded() || !storeConnection.getDescription().contains("Custom");
        boolean isNotClientConnection = clientConnection == null;
        return isDataSet && isValidReportType && (isNotClientConnection || !isNotClientConnection && clientConnection.getSupplierStoreContent() != null && clientConnection.getSupplierStoreContent().getConnectionOfDirectoryStructureModel() != null);
    }

    /**
     * Applies the same client-connection rule as filterRSConnections, with no type or embedded
     * checks.
     */
    private boolean filterASConnections(MIRStoreConnection storeConnection) {
        MIRConnection clientConnection = storeConnection.getRootModel().getContent().getClientOfConnection(MIRBridgeLib.getPhysicalName(storeConnection));
        return clientConnection == null || clientConnection.getSupplierStoreContent() != null && clientConnection.getSupplierStoreContent().getConnectionOfDirectoryStructureModel() != null;
    }

    private MIRStoreModel processAsModel(MIRMixManager mixManager, String initialCatalog) {
        MIRStoreModel storeModel = null;
        String xmiBackup = "";
        // With a backup folder set, the sub-bridge gets a -backup option pointing to
        // backup/__$$MicrosoftSSAS_Initial/<catalog>. If that folder cannot be created, the import
        // goes on without a backup.
        if (this.environment.getBackup() != null) {
            String asBackup = Paths.get(this.environment.getBackup(), "__$$MicrosoftSSAS_Initial", initialCatalog.substring(1)).toString();

            try {
                this.makeDirs(asBackup);
                xmiBackup = xmiBackup + "-backup \"" + asBackup + "\"";
            } catch (IOException e) {
                BLIB.DBG_DEBUG.log(new Object[]{"Try backup As Input files but cause: " + e});
            }
        }

        try {
            // The model is written to <catalog>.xml in the Analysis Services xmi temp folder; any
            // existing file of that name is deleted and recreated first.
            File asTempDirXmi = Paths.get(this.environment.makeAsTempDirXmi().toString(), initialCatalog + ".xml").toFile();
            if (asTempDirXmi.exists()) {
                MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"As model file by path " + asTempDirXmi + "already exist. Overwrite file."});
                asTempDirXmi.delete();
            }

            asTempDirXmi.createNewFile();
            BridgeOptions bridgeOptions = this.getRepositoryAsBridgeOptions(xmiBackup, initialCatalog);
            storeModel = new MicrosoftSqlServerRepositoryAsImport().run(bridgeOptions);
            mixManager.writeFile(asTempDirXmi, storeModel);
            // The whole xmi temp folder is copied to the backup after each database, so earlier
            // databases are copied again each time.
            this.tryAsXmiBackup();
        } catch (IOException e) {
            MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"Try create xmi file but cause " + e});
        } catch (MIRException e) {
            MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"Try load xmi file but cause " + e});
        }

        return storeModel;
    }

    /**
     * Builds the sub-bridge options from the Analysis Services host and credentials held by the
     * Environment, together with the given catalog and miscellaneous text.
     */
    private BridgeOptions getRepositoryAsBridgeOptions(String miscellaneousOptions, String catalog) {
        BridgeOptions bridgeOptions = new BridgeOptions();
        bridgeOptions.addOption(MBC_SSRASRS.BP_AS_HOST, this.environment.getAsHost());
        bridgeOptions.addOption(MBC_SSRASRS.BP_AS_PROJECT_I, catalog);
        bridgeOptions.addOption(MBC_SSRASRS.BP_AS_USER, this.environment.getAsUser());
        bridgeOptions.addOption(MBC_SSRASRS.BP_AS_SECRET, this.environment.getAsSecret());
        bridgeOptions.addOption(MBC_SSRASRS.BP_MISCELLANEOUS, miscellaneousOptions);
        bridgeOptions.addOption(MBC_SSRASRS.BP_AS_AZURE_SECRET, this.environment.getAzureSecret());
        return bridgeOptions;
    }

    /**
     * Turns newlines, carriage returns and tabs into spaces, collapses runs of spaces, and splits
     * on ";". For each segment whose lower case contains the lowercased name, it takes the trimmed
     * text after the first "="; a later match overwrites an earlier one, and "" is returned if
     * none match. For example, "Data Source=srv; Initial Catalog = Sales" with "Initial Catalog"
     * gives "Sales".
     */
    private String parseConnectionString(String connectionString, String parameterName) {
        String parsedParameterValue = "";
        connectionString = connectionString.replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ");

        while (connectionString.contains("  ")) {
            connectionString = connectionString.replaceAll("  ", " ");
        }

        String[] parameters = connectionString.split(";");
        int parameterCount = parameters.length;

        for (int i = 0; i < parameterCount; ++i) {
            String parameter = parameters[i];
            if (parameter.toLowerCase().contains(parameterName.toLowerCase())) {
                int separatorIndex = parameter.indexOf("=");
                if (separatorIndex > -1) {
                    parsedParameterValue = parameter.substring(separatorIndex + 1).trim();
                }
            }
        }

        return parsedParameterValue;
    }

    /**
     * Looks up the connection content by the connection's physical name and does nothing if there
     * is none. Shared (non-"Custom") connections with a location are also referenced from their
     * server folder.
     */
    private void postProcessRSConnectionStoreContent(MIRStoreConnection rsConnection) {
        MIRStoreContent connectionStoreContent = this.directoryStructure.getConnectionStoreContent(MIRBridgeLib.getPhysicalName(rsConnection));
        if (connectionStoreContent != null) {
            this.addUDPConnectionStoreContent(connectionStoreContent, rsConnection);
            if (!rsConnection.getDescription().contains("Custom") && !rsConnection.getComment().isEmpty()) {
                this.setConnectionStoreContentFolderReference(rsConnection.getComment(), rsConnection.getName());
            }

            if (!rsConnection.getNativeId().isEmpty()) {
                connectionStoreContent.setNativeId(rsConnection.getNativeId());
            }
        }

    }

    private void addUDPConnectionStoreContent(MIRStoreContent connectionStoreContent, MIRStoreConnection rsConnection) {
        // "Is Embedded" is stored as the text "true" or "false", and Location is stored only when
        // the comment is non-empty.
        Util.addUDP(connectionStoreContent, "Is Embedded", "" + rsConnection.getDescription().contains("Custom"));
        if (!rsConnection.getComment().isEmpty()) {
            Util.addUDP(connectionStoreContent, "Location", rsConnection.getComment());
        }

    }

    /**
     * Adds the reference only when the element for parentPath has the folder type id checked here
     * and does not already reference the content, so repeated connections add it once.
     */
    private void setConnectionStoreContentFolderReference(String parentPath, String name) {
        MIRStoreContent connectionStoreContent = this.directoryStructure.getConnectionStoreContent(name);
        if (connectionStoreContent != null) {
            MIRElement parentElement = Util.getFolderByContentPath(this.getRsDefaultParent(), parentPath);
            if (parentElement.isInstanceOf((short) 157) && !((MIRFolder) parentElement).containsReferencedFolderContent(connectionStoreContent)) {
                ((MIRFolder) parentElement).addReferencedFolderContent(connectionStoreContent);
            }
        }

    }

    /**
     * With host rs01, contents go under a folder named "Reporting Services:rs01"; with no host
     * they go directly under the directory structure.
     */
    private MIRElement getRsDefaultParent() {
        String server = this.environment.getRsHost();
        MIRElement defaultParent;
        if (!server.isEmpty()) {
            defaultParent = Util.getDirectoryFolder(this.directoryStructure, "Reporting Services:" + server, "Folder");
        } else {
            defaultParent = this.directoryStructure;
        }

        return defaultParent;
    }

    /**
     * Uses the same scheme as getRsDefaultParent, with the prefix "Analysis Services:" and the
     * Analysis Services host.
     */
    private MIRElement getAsDefaultParent() {
        String server = this.environment.getAsHost();
        MIRElement defaultParent;
        if (!server.isEmpty()) {
            defaultParent = Util.getDirectoryFolder(this.directoryStructure, "Analysis Services:" + server, "Folder");
        } else {
            defaultParent = this.directoryStructure;
        }

        return defaultParent;
    }

    /**
     * Builds a browse tree straight from the server catalog without downloading definitions. Items
     * typed Folder or DataSource are skipped. Each remaining item's path prefixes become folders
     * and its last segment becomes a store content.
     */
    public MIRDirectoryStructureModel browse(String startingPath, BridgeOptions bridgeOptions) throws MIRException {
        this.environment = Environment.getInstance();
        Environment.init(bridgeOptions);
        this.isRsImport = !this.generateMetadataOrigin().getBridgeName().equals("MicrosoftSqlServerRepositoryAsRsImport; JAR MicrosoftSqlServerRepositoryAsRs");
        this.repository.init(this.environment.getRsHost(), this.environment.getUser(), this.environment.getSecret(), "");
        Set<CatalogItem> items = this.repository.browse();
        this.directoryStructure = new MIRDirectoryStructureModel();
        this.directoryStructure.setName("Reporting Services:" + this.environment.getRsHost());
        this.directoryStructure.addMetadataOrigin(this.getDirectoryStructureMetaDataOrigin());
        this.directoryStructure.setNativeId(this.isRsImport ? "" : "/*");
        Iterator itemIterator = items.iterator();

        while (itemIterator.hasNext()) {
            CatalogItem catalogItem = (CatalogItem) itemIterator.next();
            if (!catalogItem.getTypeName().equals("Folder") && !catalogItem.getTypeName().equals("DataSource")) {
                MIRElement childElement = this.directoryStructure;
                String catPath = "";
                String[] pathParts = Util.trimSeparators(catalogItem.getPath()).split("/");
                int partCount = pathParts.length;

                for (int i = 0; i < partCount; ++i) {
                    String path = pathParts[i];
                    catPath = catPath + "/" + path;
                    if (!catalogItem.getPath().equals(catPath)) {
                        childElement = Util.getDirectoryFolder((MIRElement) childElement, path, "Folder");
                        if (!this.isRsImport) {
                            childElement.setNativeId(catPath + "/*");
                        }
                    } else {
                        childElement = Util.getStoreContent((MIRElement) childElement, path, this.getMIRNativeTypeByServerType(catalogItem.getTypeName()));
                        ((MIRElement) childElement).setNativeId(catPath);
                    }
                }
            }
        }

        return this.directoryStructure;
    }

    /**
     * Report and LinkedReport both map to "Report", DataSet maps to "Shared DataSet", and any
     * other type maps to "".
     */
    private String getMIRNativeTypeByServerType(String type) {
        String nativeType = "";
        switch (type) {
            case "Report":
            case "LinkedReport":
                nativeType = "Report";
                break;
            case "DataSet":
                nativeType = "Shared DataSet";
                break;
        }

        return nativeType;
    }

    private MIRMetadataOrigin getDirectoryStructureMetaDataOrigin() {
        MIRMetadataOrigin out = this.generateMetadataOrigin();
        out.setBridgeName("MicrosoftSqlServerRepositoryAsRsImport");
        out.setFormatName("XML");
        out.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
        // The source is the working directory path, or "" when no directory has been set yet, as
        // in browse.
        out.setSource(this.environment.getDirectory() != null ? this.environment.getDirectory().getPath() : "");
        out.setProfileId(ProfileIds.MICROSOFT_SQL_SERVER_ASRS__REPOSITORY);
        return out;
    }

    /**
     * Returns null without touching the file system when the path is null; tryBackup relies on
     * this to skip the backup when no backup option is set.
     */
    private File makeDirs(String path) throws IOException {
        if (path == null) {
            return null;
        } else {
            Path pathObj = Paths.get(path);
            if (!Files.exists(pathObj)) {
                Files.createDirectories(pathObj);
            }

            return pathObj.toFile();
        }
    }

    /**
     * Writes the layout that tryRestore and restoreConnections read back: each object at
     * backup/<server path><extension>, a .info file for each linked report, and
     * connections_definition at the root. The first exception stops the remaining copies and is
     * only logged.
     */
    private void tryBackup() {
        try {
            if (this.makeDirs(this.environment.getBackup()) != null) {
                Iterator reportIterator = this.serverReports.iterator();

                while (reportIterator.hasNext()) {
                    ReportServerReport reportServerReport = (ReportServerReport) reportIterator.next();
                    this.copy(reportServerReport.getFile(), reportServerReport.getPath(), ".rdl");
                    List<Parameter> parametersForReport = (List<Parameter>) this.repository.getLinkedReportsParameters().get(reportServerReport.getPath());
                    if (parametersForReport != null) {
                        String linkedReportOrigin = (String) this.repository.getLinkedReportsOrigins().get(reportServerReport.getPath());
                        this.serializeLinkedReportInfo(parametersForReport, reportServerReport.getPath(), linkedReportOrigin);
                    }
                }

                Iterator dataSetIterator = this.serverDataSets.iterator();

                while (dataSetIterator.hasNext()) {
                    ReportServerDataSet reportServerDataSet = (ReportServerDataSet) dataSetIterator.next();
                    this.copy(reportServerDataSet.getFile(), reportServerDataSet.getPath(), ".rsd");
                }

                Iterator dataSourceIterator = this.serverDataSources.iterator();

                while (dataSourceIterator.hasNext()) {
                    ReportServerDataSource reportServerDataSource = (ReportServerDataSource) dataSourceIterator.next();
                    this.copy(reportServerDataSource.getFile(), reportServerDataSource.getPath(), ".rds");
                }

                this.copy(this.environment.getConnection().toString(), "connections_definition", "");
            }
        } catch (Exception e) {
            BLIB.DBG_DEBUG.log(new Object[]{"Try backup but cause: " + e});
        }

    }

    /**
     * Writes an XML document with an Info root holding the origin path and one entry per
     * parameter. The stream is closed even on failure, and a close error is attached to the
     * original exception as suppressed.
     */
    private void serializeLinkedReportInfo(List<Parameter> parametersForReport, String reportPath, String linkedReportOrigin) throws IOException {
        Path targetFile = Paths.get(this.environment.getBackup(), reportPath + ".info");
        Files.createDirectories(targetFile.getParent());
        File file = targetFile.toFile();
        FileOutputStream outputStream = new FileOutputStream(file);
        Throwable primaryException = null;

        try {
            MIRXmlStreamWriter out = new MIRXmlStreamWriter(new OutputStreamWriter(outputStream), false);
            out.writeStartDocument();
            out.writeStartElement("Info");
            out.writeStartElement("Origin");
            out.writeCharacters(linkedReportOrigin);
            out.writeEndElement();
            out.writeStartElement("Parameters");
            Iterator parameterIterator = parametersForReport.iterator();

            while (parameterIterator.hasNext()) {
                Parameter parameter = (Parameter) parameterIterator.next();
                parameter.toXml(out);
            }

            out.writeEndElement();
            out.writeEndElement();
            out.writeEndDocument();
            out.close();
        } catch (Throwable e) {
            primaryException = e;
            throw e;
        } finally {
            if (outputStream != null) {
                if (primaryException != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeException) {
                        primaryException.addSuppressed(closeException);
                    }
                } else {
                    outputStream.close();
                }
            }

        }

    }

    /**
     * An existing target file is left as it is, so when two objects map to the same path and
     * extension, the first copy wins.
     */
    private void copy(String sourcePath, String path, String ext) throws IOException {
        Path targetPath = Paths.get(this.environment.getBackup(), path + ext);
        Files.createDirectories(targetPath.getParent());
        if (!targetPath.toFile().exists()) {
            Files.copy(Paths.get(sourcePath), targetPath, StandardCopyOption.REPLACE_EXISTING);
        }

    }

    /**
     * Copies the Analysis Services xmi temp folder to backup/__$$MicrosoftSSAS_Xmi only when both
     * a backup folder and an xmi folder exist; failures are only logged.
     */
    private void tryAsXmiBackup() {
        try {
            if (this.environment.getBackup() != null && this.environment.getAsTempDirXmi() != null) {
                Path backupDir = Paths.get(this.environment.getBackup(), "__$$MicrosoftSSAS_Xmi");
                File targetPath = this.makeDirs(backupDir.toString());
                if (targetPath != null) {
                    this.copyDir(this.environment.getAsTempDirXmi(), targetPath);
                }
            }
        } catch (Exception e) {
            BLIB.DBG_DEBUG.log(new Object[]{"Try backup AsModel Xmi but cause: " + e});
        }

    }

    /**
     * Copies entries with no extension or with .RDS, .RSD or .RDL extensions, plus anything under
     * the two Analysis Services backup folder names. Copying a directory creates an empty one at
     * the target, which the recursive call then fills. A failure on one entry is logged and the
     * loop continues.
     */
    private void copyDir(File srcDir, File targetDir) {
        File[] files = srcDir.listFiles();
        int fileCount = files.length;

        for (int i = 0; i < fileCount; ++i) {
            File file = files[i];

            try {
                String ext = MITI.bridges.MicrosoftSqlServerRs.Import.Util.getExtension(file.getName()).toUpperCase();
                boolean backupAsInitial = file.getAbsolutePath().contains(File.separator + "__$$MicrosoftSSAS_Initial") || file.getAbsolutePath().contains(File.separator + "__$$MicrosoftSSAS_Xmi");
                boolean isReportFile = ext.equals("") || ext.equals(".RDS") || ext.equals(".RSD") || ext.equals(".RDL");
                if (backupAsInitial || isReportFile) {
                    Path targetPath = targetDir.toPath().resolve(file.getName());
                    Files.copy(file.toPath(), targetPath, StandardCopyOption.REPLACE_EXISTING);
                    if (file.isDirectory()) {
                        this.copyDir(file, targetPath.toFile());
                    }
                }
            } catch (Exception e) {
                BLIB.DBG_DEBUG.log(new Object[]{"Try backup but cause: " + e});
            }
        }

    }

    /**
     * Without a restore, the working directory and xmi folder are deleted. With a restore, the
     * working directory is the restore folder and is kept; only the xmi folder and the temporary
     * folder holding the rewritten connections file are removed.
     */
    private void deleteTempFiles() {
        if (this.environment.getRestoreDirectory() == null) {
            this.deleteTempFiles(this.environment.getDirectory());
            if (this.environment.getAsTempDirXmi() != null) {
                this.deleteTempFiles(this.environment.getAsTempDirXmi());
            }
        } else {
            if (this.environment.getAsTempDirXmi() != null) {
                this.deleteTempFiles(this.environment.getAsTempDirXmi());
            }

            if (this.environment.getConnection() != null) {
                File connectionDir = this.environment.getConnection().getParentFile();
                this.deleteTempFiles(connectionDir);
            }
        }

    }

    /**
     * Entries are deleted in the reverse of Util.comparePaths order. Files.deleteIfExists removes
     * a directory only once it is empty, so a folder's contents must come before the folder
     * itself.
     */
    private void deleteTempFiles(File tempDirectory) {
        MBC_SSRASRS.DEBUG_MSG.log(new Object[]{"Deleting temporary directory " + tempDirectory});

        try {
            Files.walk(tempDirectory.toPath()).sorted((path1, path2) -> {
                return Util.comparePaths(path2.toString(), path1.toString());
            }).forEach(this::deleteTempFile);
        } catch (IOException e) {
            MBC_SSRASRS.WARNING_TEMP_FILE_DELETE_FAILED.log(new Object[]{tempDirectory, e.getMessage()});
        }

    }

    /**
     * A null path is ignored, and a failed delete only logs a warning so the walk goes on with the
     * other entries.
     */
    public void deleteTempFile(Path tempFile) {
        if (tempFile == null) {
            return;
        }

        try {
            Files.deleteIfExists(tempFile);
        } catch (Exception e) {
            MBC_SSRASRS.WARNING_TEMP_FILE_DELETE_FAILED.log(new Object[]{tempFile, e.getMessage()});
        }

    }
}
