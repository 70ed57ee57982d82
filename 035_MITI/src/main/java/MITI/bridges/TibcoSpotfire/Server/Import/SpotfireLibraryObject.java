/*
 * Groups the pieces used to import one library item. The constructor sets only the item and its
 * model content. The download task, MIMB task and cached native and XMI resources stay null until
 * package code assigns those fields.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.sdk.MIRStoreContent;

import java.io.File;

/**
 * Container object to hold information for document import.
 *
 */
public class SpotfireLibraryObject  {
	Item item;
	String bridgeId;
	MIRStoreContent modelContent;
	FileDownloadTask downloadtask;
	MIMBTask mimbTask;
	MIMBCacheResourceFile nativeResource;
	MIMBCacheResourceFile xmiResource;
	
	public SpotfireLibraryObject(Item item, MIRStoreContent modelContent) {
		this.item = item;
		this.modelContent = modelContent;
	}
	
	/**
	 * Both getters return null until the matching cached resource has been assigned.
	 */
	File getSpecificationFile() {
		return this.nativeResource == null ? null : this.nativeResource.getFile();
	}
	
	File getXmiFile() {
		return this.xmiResource == null ? null : this.xmiResource.getFile();
	}
}
