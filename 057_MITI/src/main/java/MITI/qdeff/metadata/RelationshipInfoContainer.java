/*
 * Copies a JSON object parsed with json-simple into typed fields: a column count and four string
 * lists. A missing key leaves the count at 0 or its list empty. Array elements that are not
 * strings are skipped, so ["a", 5, null] becomes ["a"]. Nothing is kept from the JSON object after
 * construction.
 */
package MITI.qdeff.metadata;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/*
 * Parse the RelationshipInfoContainer JSON object.
 *
 */
public class RelationshipInfoContainer {
	private long columnCount;
	private List<String> keyColumnNames;
	private List<String> columnIdentities;
	private List<String> queryRelationships;
	private List<String> relationships;
	
	public RelationshipInfoContainer(JSONObject jsonObject) { 
		this.keyColumnNames = new ArrayList<String>();
		this.columnIdentities = new ArrayList<String>();
		this.queryRelationships = new ArrayList<String>();
		this.relationships = new ArrayList<String>();
		
		// json-simple's parser produces Long for integral numbers. When the key is absent, get
		// returns null and columnCount stays 0.
		Long l = (Long)jsonObject.get("columnCount");
		if (l != null) {
			this.columnCount = l;
		}

		JSONArray stringList = (JSONArray)jsonObject.get("keyColumnNames");
		if (stringList != null) {
			for (Object object : stringList) {
				if (object instanceof String) {
					this.keyColumnNames.add((String)object);
				}
			}
		}
		
		stringList = (JSONArray)jsonObject.get("columnIdentities");
		if (stringList != null) {
			for (Object object : stringList) {
				if (object instanceof String) {
					this.columnIdentities.add((String)object);
				}
			}
		}
		
		stringList = (JSONArray)jsonObject.get("queryRelationships");
		if (stringList != null) {
			for (Object object : stringList) {
				if (object instanceof String) {
					this.queryRelationships.add((String)object);
				}
			}
		}
		
		// The capitalised "RelationshipInfo" key fills the relationships list.
		stringList = (JSONArray)jsonObject.get("RelationshipInfo");
		if (stringList != null) {
			for (Object object : stringList) {
				if (object instanceof String) {
					this.relationships.add((String)object);
				}
			}
		}
	}

	public long getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(long columnCount) {
		this.columnCount = columnCount;
	}

	/**
	 * The getters return the object's own lists, not copies.
	 */
	public List<String> getKeyColumnNames() {
		return keyColumnNames;
	}

	/**
	 * Each setter replaces the whole list that the matching getter returns.
	 */
	public void setKeyColumnNames(List<String> keyColumnNames) {
		this.keyColumnNames = keyColumnNames;
	}

	public List<String> getColumnIdentities() {
		return columnIdentities;
	}

	public void setColumnIdentities(List<String> columnIdentities) {
		this.columnIdentities = columnIdentities;
	}

	public List<String> getQueryRelationships() {
		return queryRelationships;
	}

	public void setQueryRelationships(List<String> queryRelationships) {
		this.queryRelationships = queryRelationships;
	}

	public List<String> getRelationships() {
		return relationships;
	}

	public void setRelationships(List<String> relationships) {
		this.relationships = relationships;
	}
	
}
