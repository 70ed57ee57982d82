/*
 * Holds the parameters logged for one component. Gson fills each field from the JSON key named in
 * its SerializedName, and a field stays null when its key is absent.
 */
package MITI.bridges.Talend.Import.lineagelog.info;

import com.google.gson.annotations.SerializedName;

public class ComponentParametersInfo extends BasicInfo {

	@SerializedName("connector_id")
	String componentId = null;
	
	@SerializedName("P_table.tableName")
	String tableName = null;
	
	@SerializedName("P_QUERY")
	String query = null;
	
	@SerializedName("P_FILENAME")
	String fileName = null;
	
	public String getComponentId() {
		return componentId;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public String getQuery() {
		return query;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	
}
