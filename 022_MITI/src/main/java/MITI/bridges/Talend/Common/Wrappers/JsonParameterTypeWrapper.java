/*
 * Exposes a Gson JsonElement through the same node-parameter interface as the XML parameter
 * wrappers, so a JSON-valued parameter can be read and navigated like an XML one. create parses
 * the text as a JSON object; every navigation method then wraps the child elements it reaches in
 * new instances of this class, so a tree is walked one wrapper at a time.
 */
package MITI.bridges.Talend.Common.Wrappers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParameterTypeWrapper extends AbstractNodeParameter {
	private JsonElement jsonElement = null;
	
	private JsonParameterTypeWrapper(JsonElement element) {
		jsonElement = element;
	}
	
	
	/**
	 * The text must parse as a JSON object; Gson rejects arrays or primitives when asked for a
	 * JsonObject.
	 */
	public static JsonParameterTypeWrapper create(String jsonStr) {
		Gson gson = new GsonBuilder().create();
		JsonObject jsonElement = gson.fromJson(jsonStr, JsonObject.class);
		return new JsonParameterTypeWrapper(jsonElement);
	}

	@Override
	public String getAttribute(String name) {
		// JSON parameters have no attributes, so any call fails.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<INodeParameter> getValues() {
		// Only an array yields values, one wrapper per item in order; an object or primitive gives
		// an empty list.
		List<INodeParameter> values = new ArrayList<INodeParameter>();

		if (jsonElement.isJsonArray()) {
			JsonArray asJsonArray = jsonElement.getAsJsonArray();
			
			for(int idx = 0; idx < asJsonArray.size(); idx++) {
				JsonElement element = asJsonArray.get(idx);
				INodeParameter value = new JsonParameterTypeWrapper(element);
				values.add(value);
			}
		}
		return values;
	}

	@Override
	public String getValue() {
		// Gson's getAsString suits primitives; objects and multi-element arrays throw instead of
		// returning text.
		return jsonElement.getAsString();
	}

	@Override
	public List<INodeParameter> getSubElementsByTagName(String elementname){
		List<INodeParameter> subElements = new ArrayList<INodeParameter>();
		
		if (jsonElement.isJsonObject() && ((JsonObject)jsonElement).has(elementname)) {
			JsonElement obj = ((JsonObject)jsonElement).get(elementname);
			if (obj.isJsonArray()) {
				JsonArray asJsonArray = obj.getAsJsonArray();
				
				for(int idx = 0; idx < asJsonArray.size(); idx++) {
					JsonElement element = asJsonArray.get(idx);
					INodeParameter value = new JsonParameterTypeWrapper(element);
					subElements.add(value);
				}
			}
		}
		return subElements;
	}

	@Override
	public INodeParameter getSubElement(String path) {
		// For example, "/a/b" splits into "", "a" and "b". The empty token is skipped, and the
		// walk stops with null at the first step that is not an object key.
		String[] pathTokens = path.split("/");
		JsonElement currentElement = jsonElement;
		for (String pathToken: pathTokens) {
			if (!pathToken.isEmpty()) {
				if (currentElement.isJsonObject() && ((JsonObject)currentElement).has(pathToken)) 					
					currentElement = ((JsonObject)currentElement).get(pathToken);
				else {
					currentElement = null;
					break;
				}
			}
			// else ... empty token (e.g. path started with a "/"). So ignore.
		}
		// An explicit JSON null at the end of the path is reported the same way as a missing path,
		// as null.
		if (currentElement != null && !currentElement.isJsonNull()) {
			return new JsonParameterTypeWrapper(currentElement);
		}
		return null;
	}

	
	@Override
	public boolean asBool() {
		if (jsonElement.isJsonPrimitive())
			return jsonElement.getAsBoolean();
		else if(jsonElement.isJsonObject()) {
			JsonObject obj = jsonElement.getAsJsonObject();
			JsonElement valueElement = obj.get("value");
			if (valueElement != null)
				return valueElement.getAsBoolean();
		}
		return false;
	}
}
