/*
 * Fills one layout component from its JSON object, linking a dashboard element id to a grid row
 * and column.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * Where an element sits in a dashboard layout.
 */
public class DashboardLayoutComponent extends LookerBaseObject
{
	private String id;
	private String dashboardElementId;
	private Long row;
	private Long column;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.dashboardElementId = parseId(object, "dashboard_element_id");
		// Any JSON number is narrowed to a long, so 2.7 becomes 2; a missing or non-numeric value
		// leaves the position null.
		this.row = object.get("row") instanceof Number ? ((Number) object.get("row")).longValue() : null;
		this.column = object.get("column") instanceof Number ? ((Number) object.get("column")).longValue() : null;
	}

	public String getId()
	{
		return id;
	}

	public String getDashboardElementId()
	{
		return dashboardElementId;
	}

	public Long getRow()
	{
		return row;
	}

	public Long getColumn()
	{
		return column;
	}
}
