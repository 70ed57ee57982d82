/*
 * Holds one cached resource's id, last and creation dates, size and a string-to-string metadata
 * map. All fields are set once in a constructor and read through getters, with no setters.
 */
package MITI.bridges.file.common.mimb.cache;

import MITI.sdk.MIRDate;

import java.util.Collections;
import java.util.Map;

public class MimbCacheObject {

	private MIRDate lastDate;
	private String resourceId;
	private Map<String, String> fileMetadata;
	private MIRDate createDate;
	private long size;

	public MimbCacheObject(String resourceId, MIRDate lastDate, MIRDate createDate, long size, Map<String, String> fileMetadata) {
		this.lastDate = lastDate;
		this.resourceId = resourceId;
		this.size = size;
		this.createDate = createDate;
		this.fileMetadata = fileMetadata;
	}
	
	/**
	 * The short form leaves the creation date null and uses an empty, unmodifiable metadata map,
	 * so callers must not add entries to it.
	 */
	public MimbCacheObject(String newResourcePath, MIRDate miriadObjectLastDate, long size) {
		this(newResourcePath,miriadObjectLastDate,null,size,Collections.emptyMap());
	}

	public MIRDate getLastDate() {
		return lastDate;
	}

	public String getResourceId() {
		return resourceId;
	}
	
	public long getSize(){
		return size;
	}
	
	public MIRDate getCreateDate() {
		return createDate;
	}

	public Map<String, String> getFileMetadata() {
		return fileMetadata;
	}
}
