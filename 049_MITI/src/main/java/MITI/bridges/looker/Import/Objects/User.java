/*
 * Holds a user's id, kept as text, and the first, last and display names. SharedObjects indexes
 * users by this id, so an id given as the number 7 is found under "7".
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A user of the server.
 */
public class User extends LookerBaseObject
{
	private String id;
	private String firstName;
	private String lastName;
	private String displayName;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.firstName = (String) object.get("first_name");
		this.lastName = (String) object.get("last_name");
		this.displayName = (String) object.get("display_name");
	}

	public String getId()
	{
		return id;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
