/*
 * Describes one import of a downloaded analysis document as a task: the superclass receives the
 * task name, the bridge id and the cache resource's file, getParameters supplies the bridge
 * parameters as id=value texts, and imported marks the cache resource as written.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTibcoSpotfire.MBI_TISF;

/** Imports a downloaded analysis document with the document import, into its cache file. */
public class DxpMimbTask extends MIMBTask {
	private final String id;
	private final File document;
	private final MIMBCacheResourceFile xmiResource;
	private final String misc;
	private final String connectionsList;

	public DxpMimbTask(String name, String id, String bridgeId, File document, MIMBCacheResourceFile xmiResource, String misc, String connectionsList) {
		// The superclass gets the file of the same cache resource that imported later marks as
		// written.
		super(name, bridgeId, xmiResource.getFile());
		this.id = id;
		this.document = document;
		this.xmiResource = xmiResource;
		this.misc = misc;
		this.connectionsList = connectionsList;
	}

	@Override
	protected List<String> getParameters() {
		List<String> parameters = new ArrayList<String>();
		parameters.add(MBI_TISF.BP_FILE.getId() + "=" + document.getPath());
		// name is inherited from the superclass, not declared here, and is passed on as the
		// document name.
		parameters.add(MBI_TISF.BP_DOCUMENT_NAME.getId() + "=" + name);
		// The miscellaneous parameter is added only when misc is not null; the connections list is
		// always added.
		if (misc != null)
			parameters.add(MBI_TISF.BP_MISCELLANEOUS.getId() + "=" + misc);
		parameters.add(BLIB.BP_CONNECTIONS_LIST.getId() + "=" + connectionsList);
		return parameters;
	}

	@Override
	protected void imported() throws Exception {
		xmiResource.setWritten();
	}
}
