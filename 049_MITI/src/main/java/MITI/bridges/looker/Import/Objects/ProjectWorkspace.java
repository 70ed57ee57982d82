/*
 * Holds a project workspace: the project id as text, the workspace id as a string, and its git
 * branch, which is null when "git_branch" holds no JSON object.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * The current workspace of a project.
 */
public class ProjectWorkspace extends LookerBaseObject
{
	private String projectId;
	private String workspaceId;
	private GitBranch gitBranch;

	@Override
	public void parse(JSONObject object)
	{
		this.projectId = parseId(object, "project_id");
		this.workspaceId = (String) object.get("workspace_id");
		this.gitBranch = parseChild(object, "git_branch", GitBranch.class);
	}

	public String getProjectId()
	{
		return projectId;
	}

	public GitBranch getGitBranch()
	{
		return gitBranch;
	}
}
