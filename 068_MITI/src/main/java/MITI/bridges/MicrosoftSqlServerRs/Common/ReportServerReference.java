package MITI.bridges.MicrosoftSqlServerRs.Common;

/** A reference of a report to a shared object, with the object's type (DataSource, Custom DataSource, DataSet). */
public class ReportServerReference extends ReportServerObject
{
	private String type = "";

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
