package MITI.bridges.MicrosoftSqlServerRs.Common;

/** An object of the report server: its name, id, path on the server and the file that holds it. */
public class ReportServerObject
{
	private String name = "";
	private String id = "";
	private String path = "";
	private String file = "";

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getFile()
	{
		return file;
	}

	public void setFile(String file)
	{
		this.file = file;
	}
}
