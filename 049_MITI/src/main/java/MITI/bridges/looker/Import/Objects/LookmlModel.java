/*
 * Fills a LookML model from its JSON object: its name, label and project, the names of the
 * connections it may use, and its explores as name-and-label entries. SharedObjects indexes models
 * by the name kept here.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

/**
 * A LookML model: its project, the connections it may use and its explores.
 */
public class LookmlModel extends LookerBaseObject
{
	private String name;
	private String label;
	private String projectName;
	private List<String> allowedConnectionNames;
	private List<LookmlModelNavExplore> explores;

	@Override
	public void parse(JSONObject object)
	{
		this.name = (String) object.get("name");
		this.label = (String) object.get("label");
		this.projectName = (String) object.get("project_name");
		// Both lists are empty, never null, when their keys are missing; null entries of the name
		// array are dropped.
		this.allowedConnectionNames = parseStringList(object, "allowed_db_connection_names");
		this.explores = parseList(object, "explores", LookmlModelNavExplore.class);
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public List<String> getAllowedConnectionNames()
	{
		return allowedConnectionNames;
	}

	public List<LookmlModelNavExplore> getExplores()
	{
		return explores;
	}
}
