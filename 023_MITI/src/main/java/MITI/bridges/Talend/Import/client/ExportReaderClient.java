/*
 * Serves preparations from exported JSON files instead of a server. The constructor loads either
 * one file or every .json file directly inside a folder, and all later calls answer from the two
 * in-memory maps. Every preparation is shown under one root folder, whatever folder id is asked
 * for.
 */
package MITI.bridges.Talend.Import.client;

import MITI.bridges.Talend.Import.entity.Folder;
import MITI.bridges.Talend.Import.entity.FolderPreparations;
import MITI.bridges.Talend.Import.entity.IDatasetMetadata;
import MITI.bridges.Talend.Import.entity.IPreparation;
import MITI.bridges.Talend.Import.entity.PreparationExport;
import MITI.messages.MIRModelBridge.BLIB;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportReaderClient implements IDataPreparationClient 
{
    private File dumpFolder;
    /**
     * The single root folder, with path /, that getFolders returns.
     */
    Folder fake = new Folder("id", "", "/");
    /**
     * Both maps hold the same PreparationExport objects, one keyed by preparation id and one by
     * dataset id. A later file with an existing key replaces the earlier entry, and listFiles
     * gives no defined order.
     */
    Map<String, PreparationExport> preparations = new HashMap<>();
    Map<String, PreparationExport> datasets = new HashMap<>();
    Gson gson = new GsonBuilder().create();
    
    public ExportReaderClient(Path folder)
    {
        dumpFolder = folder.toFile();
        // A missing path throws IllegalArgumentException from the constructor.
        if (dumpFolder.exists()) 
        {
            if (dumpFolder.isDirectory()) {
                readFolder();
            } else {
                readFile(dumpFolder);
            }
        } else {
            throw new IllegalArgumentException(String.format("Path %s does not exist", folder.toString()));
        }
    }
   private void readFile(File f)
   {
        try {
            // Decoded with the platform default charset. An unreadable file is logged and skipped,
            // so the other files still load.
            String content = new String(Files.readAllBytes(f.toPath()));
            if (content != null) {
                PreparationExport preparationExport = gson.fromJson(content, PreparationExport.class);
                preparations.put(preparationExport.getId(), preparationExport);
                datasets.put(preparationExport.getDataSetId(), preparationExport);
            }
       } catch (IOException e) {
           BLIB.DBG_DEBUG.log(e, e.getMessage());
       }
        
    }
    private void readFolder()
    {
        FileFilter myFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Reads only regular files whose name ends in .json, in any letter case;
                // subfolders are not searched.
                return file.isFile() && file.getName().toLowerCase().endsWith(".json");
            }
        };
        File[] files = dumpFolder.listFiles(myFilter);

        for (File f : files) {
            readFile(f);
        }
    }

    @Override
    public Folder getFolders() 
    {
        return fake;
    }
    @Override
    public List<FolderPreparations.FolderPreparation> getFolderPreparationsIds(String folderId)
    {
        // folderId is ignored: every loaded preparation is listed, in map order.
        List<FolderPreparations.FolderPreparation> lst = new ArrayList<>();
        for (PreparationExport pe: preparations.values()) {
            lst.add(new FolderPreparations.FolderPreparation(pe.getId(), pe.getName()));
        }
        return lst;
    }

	@Override
	public IPreparation getPreparationDetails(String prepId) 
	{
        // Returns null for an unknown id, which importPreparation treats as nothing to import.
        return preparations.get(prepId);
    }
    
    @Override
    public IDatasetMetadata getDatasetMetadata(String datasetId)
    {
        return datasets.get(datasetId).getDatasetMetadata();
    }

    @Override
    public void printVersion()
    {
        // exported files carry no server version
    }
}
