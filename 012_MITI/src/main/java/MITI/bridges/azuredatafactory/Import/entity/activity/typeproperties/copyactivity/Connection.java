/*
 * Deserializes copy-activity connections polymorphically. A static table maps each JSON "type"
 * string to a Connection subclass. The Deserializer reads "type", picks the matching class and has
 * the Gson instance from GsonAdapterBuilder build that class from the same element.
 */
package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity;

import MITI.bridges.azuredatafactory.Import.GsonAdapterBuilder;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Connection
	{
	/**
	 * Keys must match the JSON "type" text exactly, since the lookup is a plain case-sensitive
	 * get.
	 */
	private static Map<String,Class<? extends Connection>> map=new HashMap<String,Class<? extends Connection>>();

	static
		{
		map.put("GoogleBigQuerySource",GoogleBigQuerySource.class);
		map.put("ParquetSink",ParquetSink.class);
		map.put("Db2Source",Db2Source.class);
		map.put("AzureDataExplorerSource",AzureDataExplorerSource.class);
		}

	public static class Deserializer implements JsonDeserializer<Connection>
		{
		@Override
		public Connection deserialize(JsonElement elem,Type type,JsonDeserializationContext ctx) throws JsonParseException
			{
			Object      jobject=null;
			String      jsonType=elem.getAsJsonObject().get("type").getAsString();
			Class<?       extends Connection> propertyClass=map.get(jsonType);
			// An unregistered type such as "SqlSource" still yields a base Connection instead of
			// failing.
			if (propertyClass==null)
				propertyClass=Connection.class;

			return GsonAdapterBuilder.get().fromJson(elem,propertyClass);
			}
		}
	}
