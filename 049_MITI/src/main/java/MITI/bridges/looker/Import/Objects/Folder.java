package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A folder read by its id.
 */
public class Folder extends FolderBase
{

	@Override
	public void parse(JSONObject object)
	{
		super.parse(object);
	}
}
