/*
 * Loads enterprise reports from the ENTERPRISE_REPORTS rows. Each row names a report and one
 * object it receives data from. A report item is built and added for each row, and its dependency
 * on that object is then recorded unless it is already present.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReport;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

/**
 * The repository of enterprise reports.
 */
public class BWEnterpriseReports extends BWContainerBase<BWEnterpriseReport>
{
	/**
	 * Creates a new instance of {@link BWEnterpriseReports} class.
	 * @param client - reference to client object.
	 */
	public BWEnterpriseReports(SapBWClient client)
	{
		super(client);
	}
	
	protected void queryBaseData() throws MIRException
	{
		initEnterpriseReports();
	}

	protected void queryDetails(Collection<BWEnterpriseReport> items, boolean usePartialDetails) throws MIRException
	{		
	}

	protected String queryLatestModificationDate() throws MIRException
	{
		throwUnimplementedException();
		return null;
	}

	protected void initEnterpriseReports() throws MIRException
	{
		ResponseProcessor rp = new ResponseProcessor()
		{
			public void launch(String[] p) throws MIRException
			{
				// Set report parameters
				String reportName = p[0].trim();
				// Unlike tryGetValue, direct indexing with trim requires every row to have at
				// least six non-null columns. Otherwise it throws an index or null-pointer
				// exception.
				String lastSystemModification = p[1].trim();
				String lastModification = p[2].trim();
				String objName = p[3].trim();
				String objType = p[4].trim();
				String objDescr = p[5].trim();

				// Add new report to container
				BWEnterpriseReport report = new BWEnterpriseReport(reportName);
			
				report.setLastModification(lastModification);
				report.setLastSystemModification(lastSystemModification);
				report.setLongDescription(objDescr);
				addItem(report);

				// Columns 3 and 4 give the source object's name and type for the dependency.
				BWObjectDependency dep = new BWObjectDependency(objName, objType);
				if (!report.getReceiveDataFrom().contains(dep)) // excludes duplicates
					report.getReceiveDataFrom().add(dep);
			}
		};

		sapBwClient.getOptionalDataFromSapBW("ENTERPRISE_REPORTS", rp);
	}
	
}
