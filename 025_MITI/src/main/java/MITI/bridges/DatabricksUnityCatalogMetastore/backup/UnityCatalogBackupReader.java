/*
 * Replays a backup in place of the server. It extends the REST client with no server details and
 * replaces its two reading steps with file reads, so the base class still parses and filters the
 * saved responses. A single response is the file named by the command, under the catalog's
 * sub-folder or at the root when there is no catalog. A paged list is read one numbered page file
 * after another.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.backup;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogMetastore.metadata.rest.RestClient;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/** Answers the REST client's calls from the responses that a backup saved, instead of the server. */
public class UnityCatalogBackupReader extends RestClient {
	private final File backupDirectory;

	public UnityCatalogBackupReader(IItemFilter itemFilter, File backupDirectory) {
		// The three leading values are null because no request is sent; only the item filter is
		// kept.
		super(null, null, null, itemFilter, false);
		this.backupDirectory = backupDirectory;
	}

	/** The saved response of the scope, or null when the backup has none. */
	@Override
	protected <T extends BaseObject> String readResponse(String catalog, String command, Class<T> attributeType, String commandURL, int... acceptedHttpErrorResponses) throws MIRException {
		// With no command there is no file to name, so the result is the same as for a missing
		// file.
		if (command == null) {
			return null;
		}
		File file = new File(catalog == null ? backupDirectory : new File(backupDirectory, catalog), command);
		// A missing file is logged and gives null rather than an error.
		if (!file.isFile()) {
			BLIB.DBG_DEBUG.log("The file " + file + " doesn't exist.");
			return null;
		}
		try {
			return Files.readString(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MIRException(MBI_UCMETA.ERROR_RECEIVED_FROM_URL.getMessage(file.getAbsolutePath(), e.getMessage()), e);
		}
	}

	/** Reads the saved pages ARRAY00001, ARRAY00002... of the scope, as long as there are. */
	@Override
	protected <T extends BaseObject> void loadPagedResponse(String catalog, String commandURL, Map<String, T> objects, String arrayName, Class<T> attributeType) throws MIRException {
		// For arrayName "tables" this reads tables00001, then tables00002, and so on; a page
		// without that array adds nothing, and the loop stops at the first page that parses to no
		// object.
		for (int page = 1;; page++) {
			JSONObject root = parseJsonObject(readResponse(catalog, arrayName + BackupUtils.formatPageNumber(page), attributeType, commandURL));
			if (root == null) {
				return;
			}
			if (root.get(arrayName) instanceof JSONArray) {
				parseObjects((JSONArray) root.get(arrayName), objects, attributeType);
			}
		}
	}
}
