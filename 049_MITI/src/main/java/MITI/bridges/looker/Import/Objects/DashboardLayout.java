/*
 * Fills one dashboard layout from its JSON object, keeping its id, its type and the components
 * that place elements in it; components is an empty list, never null, when the key is missing.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

/**
 * A layout of a dashboard and its components.
 */
public class DashboardLayout extends LookerBaseObject
{
	private String id;
	private String type;
	private List<DashboardLayoutComponent> components;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.type = (String) object.get("type");
		this.components = parseList(object, "dashboard_layout_components", DashboardLayoutComponent.class);
	}

	public String getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public List<DashboardLayoutComponent> getComponents()
	{
		return components;
	}
}
