package MITI.bridges.MicrosoftSqlServerRs.Common;

import java.util.ArrayList;
import java.util.List;

/** A report of the report server and its references to shared objects. */
public class ReportServerReport extends ReportServerObject
{
	private final List<ReportServerReference> references = new ArrayList<ReportServerReference>();

	public List<ReportServerReference> getReferences()
	{
		return references;
	}
}
