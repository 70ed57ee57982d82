/*
 * Common base for imported documents: subclasses report name, description, id and modified date,
 * while the marked fields hold links and import results set during the import and kept out of Gson
 * serialization.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.qliksense.Import.CloudClient.SkipSerialisation;
import MITI.sdk.MIRStoreContent;

import java.io.File;

public abstract class BaseDocument {
	@SkipSerialisation
	public BaseDocument parentDoc = null;
	@SkipSerialisation
	public MIRStoreContent content;
	/**
	 * Set by QlikSenseServerTask only after the model file was copied into it.
	 */
	@SkipSerialisation
	public MIMBCacheResourceFile resource;
	@SkipSerialisation
	public File file = null;

	public abstract String getName();

	public abstract String getDescription();

	public abstract String getId();

	public abstract String getModifiedDate();
}
