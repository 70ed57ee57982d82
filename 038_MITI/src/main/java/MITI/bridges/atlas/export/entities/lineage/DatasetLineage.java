/*
 * Builds one source-to-sink dataset mapping as a JSON-ready map. The constructor stores a
 * "DatasetMapping" entry holding the Source and Sink qualified names, plus an empty
 * "ColumnMapping" JSON array. addColumnMap then appends Source/Sink column-name pairs to that
 * array, up to a fixed limit. Because the class is itself a LinkedHashMap, its keys serialize in
 * insertion order, with the dataset mapping first. The two qualified names are also kept in fields
 * so ProcessLineage can find a lineage by its ends.
 */
package MITI.bridges.atlas.export.entities.lineage;

import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONArray;

/***********************************************************************************
 * Dataset lineage with its column mappings,
 * used to create a json object and convert it into a json string
 ***********************************************************************************/
public class DatasetLineage extends LinkedHashMap
{
	private static final long serialVersionUID = 1L;

	private static final String QUERY_DATASET_MAPPING_NAME = "DatasetMapping";
	
	private static final String COLUMN_MAPPING_ARRAY_NAME = "ColumnMapping";
	
	// maximum number of column mappings kept per dataset lineage
	private static final Integer COLUMN_MAPPING_COLUMN_AMOUNT_LIMIT = 10000;
	
	private String srcEntityQN;
	private String dstEntityQN;

	@SuppressWarnings("unchecked")
	public DatasetLineage(String srcEntityQN, String dstEntityQN)
	{
		this.srcEntityQN = srcEntityQN;
		this.dstEntityQN = dstEntityQN;
		
		LinkedHashMap<String, String> datasetMapping =  new LinkedHashMap<String, String>();
		
		datasetMapping.put("Source", srcEntityQN);
		datasetMapping.put("Sink", dstEntityQN);
		// The nested LinkedHashMap keeps Source ahead of Sink when the map is written out.
		this.put(QUERY_DATASET_MAPPING_NAME, datasetMapping);
		
		// addColumnMap casts this entry back to JSONArray, so the value stored under this key must
		// stay a JSONArray.
		this.put(COLUMN_MAPPING_ARRAY_NAME, new JSONArray());
	}
	
	public String getSourceEntityQN()
	{
		return srcEntityQN;
	}
	
	public String getDestinationEntityQN()
	{
		return dstEntityQN;
	}
	

	@SuppressWarnings("unchecked")
	public void addColumnMap(AtlasEntityId srcEntity, AtlasEntityId dstEntity)
	{
		// This is the array stored by the constructor, so adding to it changes this map's content
		// directly.
		JSONArray attributesEntityArr = (JSONArray) this.get(COLUMN_MAPPING_ARRAY_NAME);
		// Set max size for attributes column
		if(attributesEntityArr.size() >= COLUMN_MAPPING_COLUMN_AMOUNT_LIMIT){
			// Once the limit is reached nothing more is added, so the size stays at exactly 10000
			// and each later skipped call logs this message.
			if (attributesEntityArr.size() == COLUMN_MAPPING_COLUMN_AMOUNT_LIMIT) {				
				BLIB.DBG_DEBUG.log(new Object[]{"Skip to add columnMapping due to column mapping exceed limitation, src: " + srcEntityQN + ", dst: " + dstEntityQN});				
			}
			return;
		}
		
		// Each pair records only the column names from getName; the dataset qualified names
		// already say where the columns live.
		Map<String, String> columnMap = new LinkedHashMap<String, String>();
		
		String srcColumnName = srcEntity.getName();
		columnMap.put("Source", srcColumnName);
		
		String dstColumnName = dstEntity.getName();
		columnMap.put("Sink", dstColumnName);
		
		attributesEntityArr.add(columnMap);
	}

}
