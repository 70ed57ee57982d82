/*
 * Wraps the download of one library item as a DownloadTask. download() fetches the item through
 * the client and reports success only when a non-empty file exists. On success it also stamps the
 * file with the item's modified time. getFile() then returns that file, and displayErrorMessage()
 * logs the stored exception together with the item id.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.TibcoSpotfire.Server.Download.DownloadClient;
import MITI.bridges.concurrent.DownloadTask;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;

import java.io.File;
import java.util.Calendar;

/**
 * Task to download a spotfire document.
 *
 */
public class FileDownloadTask extends DownloadTask {
	private DownloadClient client;
	private Item item;
	private File file;
	
	/**
	 * Constructor.
	 * @param client TSFS download client
	 * @param item document to download
	 */
	public FileDownloadTask(DownloadClient client, Item item) {
		super(null);
		this.client = client;
		this.item = item;
		this.file = null;
	}
	
	@Override
	public boolean download() throws Exception {
        // The inherited flag is reset first, so an exception thrown by downloadItem leaves it
        // false.
        success = false;

       	file = client.downloadItem(item);
       	
       	if(file != null && file.exists() && file.length() > 0) {
       		success = true;
       		Calendar modified = item.getModified();
       		if(modified != null) {
       			// The boolean returned by setLastModified is not checked, so success does not
       			// depend on the timestamp being applied.
       			file.setLastModified(modified.getTimeInMillis());
       		}
       	}
       	else {
       		success = false;
       	}
        
        return	success;
    }
    
	/**
	 * Return the downloaded file.
	 * @return downloaded file
	 */
	public File getFile() {
	    return 	file;
	}
	
	@Override
    public void displayErrorMessage() {
		MBI_TSFS.ERR_ERROR_DOWNLOADING_DOCUMENT.log(exception, item.getId());
	}

}
