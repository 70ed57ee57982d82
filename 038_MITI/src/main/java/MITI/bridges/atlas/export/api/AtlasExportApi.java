/*
 * Wraps the export side of an Atlas REST connection: the constructor derives the typedefs endpoint
 * from the client's base URL and keeps the export settings, which the getters hand to other
 * classes. postTypeDefs sends one typedef group as a JSON object and then writes both the request
 * and the response through backup. backup is also called from outside; callers pass
 * isIteratesFiles to get numbered file names, and the per-name counters in fnameToCounter keep
 * counting for the life of one instance.
 */
package MITI.bridges.atlas.export.api;

import MITI.MIRException;
import MITI.bridges.atlas.common.GenericUtils;
import MITI.bridges.atlas.common.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

public class AtlasExportApi {
	private final HttpClient httpClient;
	private final String typesCreateUrl;
	private final File backupDir;
	private final boolean backupOnly;
	private final int relationshipsSplitSize;
	private final int entitiesSplitSize;
	private final boolean isSkipLineageSet;
	
	private final boolean isEncodeQualifiedName;
	private final String hostForQualifiedName;
	private final String additionalHosts;
	
	private final boolean isSupportHiveLineageSet;
	
	public AtlasExportApi(HttpClient httpClient, File backupDir, boolean backupOnly, int entitiesSplitSize, int relationshipsSplitSize, boolean isSkipLineageSet, boolean isEncodeQualifiedName, String hostForQualifiedName, String additionalHosts, boolean isSupportHiveLineageSet) {
		this.httpClient = httpClient;
		String baseUrl = (httpClient != null) ? httpClient.getBaseUrl() : "";
		// A missing trailing slash is added, so both "host:21000" and "host:21000/" give
		// "host:21000/api/atlas/v2/"; with no client the base is empty and the URL starts at
		// "/api/atlas/v2/".
		final String apiUrl = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "api/atlas/v2/";
		this.typesCreateUrl = apiUrl + "types/typedefs";
		this.backupDir = backupDir;
		this.backupOnly = backupOnly;
		this.relationshipsSplitSize = relationshipsSplitSize;
		this.entitiesSplitSize = entitiesSplitSize;
		this.isSkipLineageSet = isSkipLineageSet;
		this.isEncodeQualifiedName = isEncodeQualifiedName;
		this.hostForQualifiedName = hostForQualifiedName;
		this.additionalHosts = additionalHosts;
		
		this.isSupportHiveLineageSet = isSupportHiveLineageSet;
	}

	/**
	 * Holds the next number for each file name; the LinkedHashMap keeps names in first-use order.
	 */
	final HashMap<String, Integer> fnameToCounter = new LinkedHashMap<>();

	// Returns the per-file-name counter, left-padded with zeros to six digits.
	private String getFileNumber(String fileName){
		int counter = fnameToCounter.get(fileName)== null ? 1 : fnameToCounter.get(fileName);
		fnameToCounter.put(fileName, counter+1);

		String number = "";
		int numberLength = 6;
		String tmp = String.valueOf(counter);

		// Emits zeros until the digits fit the remaining width: counter 42 gives "0000" then "42",
		// so "000042"; a counter with more than six digits is appended unpadded.
		for(int i = 0; i<numberLength; i++){
			if(i>=(numberLength-tmp.length())){
				number += tmp;
				break;
			}
			number += "0";
		}
		return number;
	}

	public void backup(Object result, String fileName, boolean isIteratesFiles){
		if (backupDir != null && backupDir.exists()){
			String dotReplace = ".";
			if(isIteratesFiles){
				// Every dot in the name gets the suffix, so the third numbered "Entities.json"
				// becomes "Entities_000003.json". When the backup directory is missing, nothing is
				// written and no number is used up.
				dotReplace = "_" + getFileNumber(fileName) + ".";
			}
			GenericUtils.backupResults(result, new File(backupDir, fileName.replace(".", dotReplace)));
		}
	}

	public void postTypeDefs(final List typeDefs, final String typeName, final String nodeName) throws MIRException {
		// Null or empty lists cause neither a request nor a backup.
		if (typeDefs != null && !typeDefs.isEmpty()) {
			Map postData = new LinkedHashMap();
			postData.put(typeName, typeDefs);
			Object atlasResult = null;
			// In backup-only mode no request is sent, and the response backup is handed null.
			if (!backupOnly) {
				atlasResult = httpClient.post(typesCreateUrl, JSONObject.toJSONString(postData)).toString();
			}
			backup(postData, nodeName + ".json", false);
			backup(atlasResult, nodeName + "Response.json", false);
		}
	}

	public int getEntitiesSplitSize() {
		return entitiesSplitSize;
	}

	public int getRelationshipsSplitSize() {
		return relationshipsSplitSize;
	}

	public boolean isSkipLineageSet() {
		return this.isSkipLineageSet;
	}
	
	public boolean isEncodeQualifiedName() {
		return this.isEncodeQualifiedName;
	}
	
	public String getHostForQualifiedName() {
		return this.hostForQualifiedName;
	}
	
	public String getAdditionalHosts() {
		return this.additionalHosts;
	}

	public boolean isSupportHiveLineageSet() {
		return this.isSupportHiveLineageSet;
	}

}
