package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

/**
 * The visualization settings of a query: its type and the fields it hides.
 */
public class VisConfig extends LookerBaseObject
{
	private String type;
	private List<String> hiddenFields;

	@Override
	public void parse(JSONObject object)
	{
		this.type = (String) object.get("type");
		this.hiddenFields = parseStringList(object, "hidden_fields");
	}

	public String getType()
	{
		return type;
	}

	public List<String> getHiddenFields()
	{
		return hiddenFields;
	}
}
