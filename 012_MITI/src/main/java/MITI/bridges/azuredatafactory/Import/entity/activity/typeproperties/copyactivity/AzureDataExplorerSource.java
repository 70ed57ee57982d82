/*
 * Copy-activity source that holds a query, chosen by Connection.Deserializer when the JSON "type"
 * is "AzureDataExplorerSource".
 */
package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.SerializedName;

public class AzureDataExplorerSource extends Connection
	{
	@DynamicContentProcessorMarker(parameterPfx = "pipeline().parameters",newPfx="")
	@SerializedName("query")
	DynamicContent query;

	/**
	 * Gson uses this no-arg constructor, so getQuery still works when the JSON has no "query"
	 * member.
	 */
	public AzureDataExplorerSource()
		{
		query=new DynamicContent();
		}

	public String getQuery()
		{
		return query.getValue();
		}
	}
