/*
 * Defines download jobs for Tableau Server content on top of the shared DownloadTask. The abstract
 * base holds the temporary directory and the server connection that every task uses. Three
 * subclasses, for a workbook, a data source and a flow, each log a start message and an error
 * message built from the inherited exception. Each one's download delegates to the matching method
 * on the connection, passing the same fixed attempt count.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.concurrent.DownloadTask;
import MITI.messages.MIRTableau.MBI_TABLEAU;

import java.io.File;

public abstract class TableauDownloadTask extends DownloadTask
{
    /**
     * This count is passed to every connection download call, so workbooks, data sources and flows
     * all get three attempts.
     */
    final int attempts = 3;
    final File temporaryDirectory;
    final TableauServerConnectionBase reader;

    public TableauDownloadTask(File tempDir, TableauServerConnectionBase sr)
    {
        temporaryDirectory = tempDir;
        reader = sr;
    }
    	
	/**
	 * This class is package-private, unlike the data source and flow tasks, so only code in this
	 * package can create it.
	 */
	static class TableauWorkbookDownloadTask extends TableauDownloadTask
	{	
            private final TableauBrowseObjectBase.TableauBrowseWorkbook workbook;

            TableauWorkbookDownloadTask(File tempDir, TableauBrowseObjectBase.TableauBrowseWorkbook wb, TableauServerConnectionBase sr)
            {
                super(tempDir,sr);
                workbook = wb;
            }

            @Override
            public void displayStartMessage()
            {
                MBI_TABLEAU.STS_SERVER_DOWNLOAD_WORKBOOK.log(workbook.getName(), workbook.getRepositoryUrl());
            }
			
	@Override
	public void displayErrorMessage()
	{
            // msg stays an empty string when no exception was recorded, so the error log always
            // gets non-null text.
            String msg = "";
        
            if (exception != null)
                msg = exception.toString();

            MBI_TABLEAU.ERR_ERROR_DOWNLOADING_WORKBOOK.log(logger, exception, workbook.getName(), msg);
	}

	@Override
	public boolean download() throws Exception
	{
		return reader.downloadWorkbook(workbook, temporaryDirectory, attempts);
	}
	}

    public static class TableauDatasourceDownloadTask extends TableauDownloadTask
    {

        private final TableauBrowseObjectBase.TableauBrowseDatasource datasource;
        
        /**
         * The input type is passed unchanged to downloadDatasource and does not affect the log
         * messages.
         */
        private MIRTableauImport.TableauInputType inputType;

        public TableauDatasourceDownloadTask(File tempDir, TableauBrowseObjectBase.TableauBrowseDatasource ds,TableauServerConnectionBase sr, MIRTableauImport.TableauInputType inType) 
        {
            super(tempDir, sr);
            datasource = ds;
            inputType=inType;
        }

        @Override
        public void displayStartMessage()
        {
            MBI_TABLEAU.STS_SERVER_DOWNLOAD_DATASOURCE.log(datasource.getName(), datasource.getId());
        }

        @Override
        public void displayErrorMessage()
        {
            String msg = "";
            
            if (exception != null)
                msg = exception.toString();
            
            MBI_TABLEAU.ERR_ERROR_DOWNLOADING_DATASOURCE.log(logger, exception, datasource.getName(), msg);
        }

        @Override
        public boolean download() throws Exception {
           // The connection's boolean result is returned as the task's outcome.
           return reader.downloadDatasource(datasource, temporaryDirectory, attempts, inputType);
        }
    }
    
    public static class TableauFlowDownloadTask extends TableauDownloadTask
    {

        private final TableauBrowseObjectBase.TableauBrowseFlow flow;

        public TableauFlowDownloadTask(File tempDir, TableauBrowseObjectBase.TableauBrowseFlow f,TableauServerConnectionBase sr) 
        {
            super(tempDir, sr);
            flow = f;
        }

        @Override
        public void displayStartMessage()
        {
            MBI_TABLEAU.STS_SERVER_DOWNLOAD_FLOW.log(flow.getName(), flow.getId());
        }

        @Override
        public void displayErrorMessage()
        {
            String msg = "";
            
            if (exception != null)
                msg = exception.toString();
            
            MBI_TABLEAU.ERR_ERROR_DOWNLOADING_FLOW.log(exception, flow.getName(), msg);
        }

        @Override
        public boolean download() throws Exception {
            // The flow download gets the same temporary directory and attempt count as the other
            // tasks, but no input type.
            return reader.downloadFlow(flow, temporaryDirectory, attempts);
        }
    }
}
