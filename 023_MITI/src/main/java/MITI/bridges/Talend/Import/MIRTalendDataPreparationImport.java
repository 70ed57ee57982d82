/*
 * Imports data preparations into a directory-structure model, and sets up the browse and test
 * entry points the same way. Every entry point rebuilds the static importOptions and client from
 * the bridge options. Other classes read importOptions through the static field, so it must be set
 * before the client makes any request. run asks the repository for the selected preparations
 * grouped by folder and builds one design content per preparation. It files each content in its
 * target folder or the root, then saves the models, fills empty dates and runs the design tree
 * processor over the result.
 */
package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.Talend.Import.Helper.DirectoryStructureHelper;
import MITI.bridges.Talend.Import.client.DataPreparationClient;
import MITI.bridges.Talend.Import.client.DumpReaderClient;
import MITI.bridges.Talend.Import.client.ExportReaderClient;
import MITI.bridges.Talend.Import.client.IDataPreparationClient;
import MITI.bridges.Talend.Import.entity.Folder;
import MITI.bridges.Talend.Import.entity.FolderPreparations;
import MITI.bridges.Talend.Import.entity.IPreparation;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalendDataPreparation.MBI_TALENDDP;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class MIRTalendDataPreparationImport extends JavaBridge implements MultiModelImport, ModelTest, Browse
{
	/**
	 * Created lazily by getTypeConverter and shared by every import in the process.
	 */
	private static MIRDataTypeConverter mirTypeConverter = null;
	public static ImportOptions importOptions = null;
    public static IDataPreparationClient client = null;

    public static MIRDataTypeConverter getTypeConverter()
	{
		// If construction throws, the error is only logged and the field stays null, so the next
		// call tries again and callers can receive null.
		if (mirTypeConverter == null)
		{
			MIRDataStoreVersion mirDataStoreVersion = new MIRDataStoreVersion("TALEND.DATA.PREPARATION", 6, 3, 1);
			try
			{
				mirTypeConverter = new MIRDataTypeConverter(mirDataStoreVersion, "TALEND");
			}
			catch (MIRException e)
			{
				BLIB.DBG_DEBUG.log(e, e.getMessage());
			}
		}

		return mirTypeConverter;
    }
    
	public MIRDirectoryStructureModel browse(String browsePath, BridgeOptions options) throws MIRException
	{
        importOptions = new ImportOptions(options);
        client = MIRTalendDataPreparationImport.createClient(importOptions);
        if (client != null) {
            client.printVersion();
        }
        // Browsing returns the repository's folder tree without importing any preparation.
        return Repository.loadRepository(client).browse();
    }

	public boolean test(BridgeOptions options) throws MIRException
	{
        importOptions = new ImportOptions(options);
        client = MIRTalendDataPreparationImport.createClient(importOptions);
        if (client != null) {
            client.printVersion();
        }
        // The test passes when any client could be built. For the live server that means login or
        // URL parsing succeeded, since those factories return null on failure.
        return client != null;
    }

    private static IDataPreparationClient createClient(ImportOptions options) throws MIRException 
    {
        // Both folder getters throw if their folder is missing, so a bad path stops the run before
        // any client exists; the restore folder wins when both are set.
        Path restoreFolder = options.getRestoreFolder();
        Path exportFolder = options.getExportSrcFolder();
        IDataPreparationClient cli = null;
        // With neither folder parameter, the live server is used. An empty login with a non-empty
        // password treats the password as a ready access token; every other combination, including
        // both empty, goes through login.
        if (restoreFolder == null && exportFolder == null) {
            String login = options.getLogin();
            String pwd = options.getPwd();
            if (login.isEmpty() && !pwd.isEmpty()) {
                cli = DataPreparationClient.fromToken(options.getUrl(), pwd);
            } else {
                cli = DataPreparationClient.login(options.getUrl(), options.getLogin(), options.getPwd());
            }
        } else if (restoreFolder != null) {
            // a restore folder with sub-folders is a dump, otherwise it holds exported files
            File files[] = restoreFolder.toFile().listFiles(new FileFilter() {
                @Override
                public boolean accept(File f) {
                   return f.isDirectory();
                }} );
            // listFiles returns null if the folder can't be read, and that case also falls back to
            // the export reader.
            if (files != null && files.length > 0) {
                MBI_TALENDDP.STATUS_READING_DUMP.log(restoreFolder.toString());
                cli = new DumpReaderClient(restoreFolder);
            } else {
                MBI_TALENDDP.STATUS_READING_EXPORT.log(restoreFolder.toString());
                cli = new ExportReaderClient(restoreFolder);
            }
        } else if (exportFolder != null) {
            MBI_TALENDDP.STATUS_READING_EXPORT.log(exportFolder.toString());
            cli = new ExportReaderClient(exportFolder);
        }
        return cli;
	}
    
    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager miraMan) throws MIRException
	{
        importOptions = new ImportOptions(options);
        client = MIRTalendDataPreparationImport.createClient(importOptions);
        if (client != null) {
            client.printVersion();
        }
        MIRDirectoryStructureModel mirModel = DirectoryStructureHelper.createDirectoryStructure();
        if (client != null)
		{
			// Called only for its side effect of building the shared type converter before any
			// preparation is imported; the returned value is not needed here.
			MIRTalendDataPreparationImport.getTypeConverter();

            Repository repository = Repository.loadRepository(client);

            // Maps each folder to the preparations chosen by the preparations-to-import value; a
            // folder with an empty set is logged but adds nothing.
            Map<Folder, Set<FolderPreparations.FolderPreparation>> preparations = repository.getPreparations(importOptions.getPreparationsToImport());
			for (Map.Entry<Folder, Set<FolderPreparations.FolderPreparation>> entry : preparations.entrySet())
			{
                Folder folder = entry.getKey();
				Set<FolderPreparations.FolderPreparation> prepIds = entry.getValue();
                MBI_TALENDDP.STATUS_IMPORTING_FOLDER.log(folder.getPath());
				if (prepIds.size() > 0)
				{
                    MIRFolder targetFolder = DirectoryStructureHelper.getTargetMIRFolder(folder);
                    for (FolderPreparations.FolderPreparation prepParam : prepIds)
                    {
                        MIRDiDesignContent dpc = importPreparation(prepParam.getId());
                        if (dpc != null)
                        {
                            // A null target folder places the preparation directly under the
                            // directory-structure root.
                            if (targetFolder == null) {
                                DirectoryStructureHelper.getDirectoryStructure().addFolderContentUniqueName(dpc);
                            } else {
                                targetFolder.addFolderContentUniqueName(dpc);
                            }
                        }
                    }
                }
			}
			// Reports the unsupported actions gathered across every preparation imported in this
			// run, so it runs once, after the loop.
			PreparationImport.printUnsuppotedActionsProcessed();

			if(DirectoryStructureHelper.getDirectoryStructure().getModificationTime().isNull())
			{
				DirectoryStructureHelper.getDirectoryStructure().setModificationTime(MIRDate.getCurrentDate());
            }

            // Saving happens before the design tree processor, which then works on the same
            // directory structure.
            saveDirectoryStructure(miraMan);

            new DesignTreeProcessor(this, MIRLogger.getLogger(), miraMan, new ArrayList<>(), 12, DirectoryStructureHelper.getDirectoryStructure()).execute();

			return mirModel;
        }
        else 
        {
            // Reached only when no client could be created, as after a failed server login or a
            // malformed URL.
            throw new MIRException("Failed to login");
        }
	}

    /**
     * Builds one design content holding a single DI model, named after the preparation with its id
     * as native id, and lets PreparationImport fill the model. Any exception is logged with the
     * preparation's name, or its id if the details were never fetched, and the loop in run
     * continues with the next preparation. A null detail lookup returns null. A failure after the
     * content was built still returns the partly filled content, which run then adds.
     */
    private MIRDiDesignContent importPreparation(String prepId)
    {
        MIRDiDesignContent mdc = null;
        String prepName = prepId;
		try
		{
			IPreparation preparationDetails =  client.getPreparationDetails(prepId);
			if (preparationDetails != null)
			{
                MBI_TALENDDP.STATUS_IMPORTING_PREPARATION.log(preparationDetails.getName());
                prepName = preparationDetails.getName(); 
                mdc = new MIRDiDesignContent();
                mdc.setName(preparationDetails.getName());
                MIRDiModel mdm = new MIRDiModel();
                mdm.addMetadataOrigin(generateMetadataOrigin());
                mdm.setName(preparationDetails.getName());
                mdm.setNativeId(prepId);
                mdm.setNativeType("preparation");
                mdc.addModel(mdm);
                new PreparationImport().importPreparation(client, preparationDetails, mdm);
            }
        }
		catch (Exception e)
		{			
			BLIB.DBG_DEBUG.log(e, e.getMessage());
            MBI_TALENDDP.ERROR_PREPARATION_IMPORT_FAILED.log(prepName, e.toString());
        }
        return mdc;
    }

    private void saveDirectoryStructure(MIRMixManager miraMan) throws MIRException
    {
		// Every model reachable from the directory structure is saved as a partial model first;
		// the contents are detached from their models only after that, in the second loop.
		ObjectCollector modelCollector = new ObjectCollector(new short[]{2, 258});
		for(MIRModel model : (Set<MIRModel>) (Set) modelCollector.collect(DirectoryStructureHelper.getDirectoryStructure()))
		{
			miraMan.savePartialModel(model.getContent());
		}

		// fill empty dates
		if(DirectoryStructureHelper.getDirectoryStructure().getModificationTime().isNull())
		{
			DirectoryStructureHelper.getDirectoryStructure().setModificationTime(MIRDate.getCurrentDate());
		}
		ObjectCollector contentCollector = new ObjectCollector(new short[]{159});
		DirectoryStructureHelper.getDirectoryStructure().depthTraversal(contentCollector);
		for(MIRContent mirContent : (Set<MIRContent>) (Set) contentCollector.getObjects())
		{
			// Contents without a last-modified time inherit the directory structure's time, which
			// the check above makes sure is set.
			if(mirContent.getLastModificationTime().isNull())
			{
				mirContent.setLastModificationTime(DirectoryStructureHelper.getDirectoryStructure().getModificationTime());
			}
			mirContent.removeModel();
		}
    }
}
