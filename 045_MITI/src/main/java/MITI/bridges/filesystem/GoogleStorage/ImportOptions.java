/*
 * Holds Google Storage import options; setting the root folder path also stores a bucket name and
 * fixes the root element name.
 */
package MITI.bridges.filesystem.GoogleStorage;

import MITI.bridges.file.common.utils.SystemPathMatcher;

import org.apache.hadoop.fs.Path;

/**
 * Google Storage import options<br/>
 * 
 */
public class ImportOptions extends MITI.bridges.filesystem.ImportOptions {


    private String bucket = null;


    public String getBucket() {
        return bucket;
    }

    @Override
    public void setFolderRootPath(String folderRootPath) {
        this.rootFolderPath = new Path(folderRootPath).toString();
        // The whole pattern match is replaced by its capture group 3.
        bucket = SystemPathMatcher.commonPathPattern.matcher(folderRootPath).replaceAll("$3");
        setRootElementName("gs://");
    }
    
}
