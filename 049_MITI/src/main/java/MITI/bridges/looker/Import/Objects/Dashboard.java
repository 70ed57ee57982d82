/*
 * Fills a dashboard from one JSON object of the API: the base parse sets id, title and folder, and
 * this class adds the descriptive and audit fields and turns the nested element and layout arrays
 * into typed lists. getSourceModels then walks those elements to gather the distinct model names
 * their queries use, so it needs parse to have run first.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * A dashboard read by its id, with its elements and layouts.
 */
public class Dashboard extends DashboardBase
{
	private String description;
	private String slug;
	private String userId;
	private String lastUpdaterId;
	private String createdAt;
	private String updatedAt;
	private List<DashboardElement> dashboardElements;
	private List<DashboardLayout> dashboardLayouts;

	@Override
	public void parse(JSONObject object)
	{
		super.parse(object);
		this.description = (String) object.get("description");
		this.slug = (String) object.get("slug");
		// parseId keeps ids as text, so a numeric user id 42 becomes "42" and a missing key gives
		// null.
		this.userId = parseId(object, "user_id");
		this.lastUpdaterId = parseId(object, "last_updater_id");
		this.createdAt = (String) object.get("created_at");
		this.updatedAt = (String) object.get("updated_at");
		// parseList gives an empty list, never null, when the key is missing or holds no array, so
		// getSourceModels can loop without a null check.
		this.dashboardElements = parseList(object, "dashboard_elements", DashboardElement.class);
		this.dashboardLayouts = parseList(object, "dashboard_layouts", DashboardLayout.class);
	}

	public String getDescription()
	{
		return description;
	}

	public String getSlug()
	{
		return slug;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getLastUpdaterId()
	{
		return lastUpdaterId;
	}

	public String getCreatedAt()
	{
		return createdAt;
	}

	public String getUpdatedAt()
	{
		return updatedAt;
	}

	public List<DashboardElement> getDashboardElements()
	{
		return dashboardElements;
	}

	public List<DashboardLayout> getDashboardLayouts()
	{
		return dashboardLayouts;
	}

	/**
	 * The models that the queries of the elements run on (through their result maker, their own
	 * query or their look), each once.
	 */
	public List<String> getSourceModels()
	{
		List<String> models = new ArrayList<String>();
		for (DashboardElement element : dashboardElements)
		{
			// The result maker's query is preferred over the element's own query, which is
			// preferred over the look's query. For example, an element with a result maker on
			// model "sales" and its own query on "hr" counts only "sales".
			Query query = element.getResultMaker() != null ? element.getResultMaker().getQuery() : null;
			if (query == null)
			{
				query = element.getQuery();
			}
			if (query == null && element.getLook() != null)
			{
				query = element.getLook().getQuery();
			}
			// The contains test keeps each model once, in first-seen order; queries without a
			// model are skipped.
			if (query != null && query.getModel() != null && !models.contains(query.getModel()))
			{
				models.add(query.getModel());
			}
		}
		return models;
	}
}
