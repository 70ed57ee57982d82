package MITI.bridges.looker.Import.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * An object of the Looker API, filled from one JSON object of a response.
 */
public abstract class LookerBaseObject
{
	public abstract void parse(JSONObject object);

	/**
	 * Ids come as numbers or strings; both give the text of the id, a missing key gives null.
	 */
	protected static String parseId(JSONObject object, String key)
	{
		Object value = object.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * The strings of a JSON array value; empty when the key is missing.
	 */
	protected static List<String> parseStringList(JSONObject object, String key)
	{
		List<String> list = new ArrayList<String>();
		Object value = object.get(key);
		if (value instanceof JSONArray)
		{
			for (Object item : (JSONArray) value)
			{
				if (item != null)
				{
					list.add(item.toString());
				}
			}
		}
		return list;
	}

	/**
	 * The objects of a JSON array value, each parsed as cls; empty when the key is missing.
	 */
	protected static <T extends LookerBaseObject> List<T> parseList(JSONObject object, String key, Class<T> cls)
	{
		List<T> list = new ArrayList<T>();
		Object value = object.get(key);
		if (value instanceof JSONArray)
		{
			parseArray((JSONArray) value, list, cls);
		}
		return list;
	}

	/**
	 * The object under the key parsed as cls, or null when it is not a JSON object.
	 */
	protected static <T extends LookerBaseObject> T parseChild(JSONObject object, String key, Class<T> cls)
	{
		Object value = object.get(key);
		return value instanceof JSONObject ? parseObject((JSONObject) value, cls) : null;
	}

	/**
	 * Adds each JSON object of the array to the list, parsed as cls. A null array adds nothing.
	 */
	public static <T extends LookerBaseObject> void parseArray(JSONArray array, List<T> list, Class<T> cls)
	{
		if (array != null)
		{
			for (Object item : array)
			{
				if (item instanceof JSONObject)
				{
					list.add(parseObject((JSONObject) item, cls));
				}
			}
		}
	}

	/**
	 * A new cls parsed from the object, or null for a null object.
	 */
	public static <T extends LookerBaseObject> T parseObject(JSONObject object, Class<T> cls)
	{
		if (object == null)
		{
			return null;
		}
		try
		{
			T result = cls.getDeclaredConstructor().newInstance();
			result.parse(object);
			return result;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
