package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * The git branch of a project workspace: who owns it and when it was last committed (seconds).
 */
public class GitBranch extends LookerBaseObject
{
	private String name;
	private String ownerName;
	private Long commitAt;

	@Override
	public void parse(JSONObject object)
	{
		this.name = (String) object.get("name");
		this.ownerName = (String) object.get("owner_name");
		this.commitAt = object.get("commit_at") instanceof Number ? ((Number) object.get("commit_at")).longValue() : null;
	}

	public String getName()
	{
		return name;
	}

	public String getOwnerName()
	{
		return ownerName;
	}

	public Long getCommitAt()
	{
		return commitAt;
	}
}
