/*
 * Loads Crystal Report objects from two result sets fetched through the SAP BW client. The first
 * pass, over CRYSTAL_REPORTS, creates one report per row with its dates and description, and a
 * query-view dependency when the row names a query. The second pass, over CRYSTAL_REPORTS_DETAIL,
 * attaches query-element dependencies to reports found by name. That lookup only sees reports made
 * by the first pass, so the two passes must run in this order.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCrystalReport;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BWCrystalReports extends BWContainerBase<BWCrystalReport> {

    private Map<String, Set<BWCrystalReport>> _genuniidIndex = new HashMap<>();

    public BWCrystalReports(SapBWClient sapBWClient) {
        super(sapBWClient);
    }

    @Override
    protected void queryBaseData() throws MIRException {
        // Reports must exist before the detail pass runs, because the detail rows are matched to
        // reports by name and unmatched rows are dropped.
        initCrystalReports();
        initRefsOnQueries(false);
    }
    
    @Override
    protected void queryDetails(Collection<BWCrystalReport> objects, boolean force) throws MIRException {
        
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }
    
    /** Imports a list of all the Crystal Reports in the system. */
    private void initCrystalReports() throws MIRException {
        ResponseProcessor respHandler = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                // Columns are read by position: name, last change, last system change, creation
                // date, query name, description; each value is trimmed.
                String crystalReportName = data[0].trim();
                String lastModificationDate = data[1].trim();
                String lastSystemModificationDate = data[2].trim();
                String creationDate = data[3].trim();
                String queryName = data[4].trim();
                String description = data[5].trim();

                BWCrystalReport cr = new BWCrystalReport(crystalReportName);
                cr.setLastModification(lastModificationDate);
                cr.setLastSystemModification(lastSystemModificationDate);
                cr.setCreationDate(creationDate);
                cr.setLongDescription(description);
                
                // An empty query name means the report has no query link, so no query-view
                // dependency is added.
                if (!queryName.isEmpty()) {
                    cr.getReceiveDataFrom().add(new BWObjectDependency(queryName, BWObjectType2.QUERYVIEW.getStrValue()));
                }
                
                addItem(cr);
            }
        };
        
        sapBwClient.getOptionalDataFromSapBW("CRYSTAL_REPORTS", respHandler);
    }
    
    /** 
     * Imports query dependencies for all crystal reports, adding refs to the corresponding query elements.
     */
    private void initRefsOnQueries(final boolean force) throws MIRException {
        ResponseProcessor respHandler = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                String crystalReportName = data[0].trim();
                // Column 0 is the report name and column 2 the query element; column 1 is not
                // read.
                String queryElementName = data[2].trim();
              
                BWCrystalReport report = getItem(crystalReportName);
                // Detail rows for reports that the first pass did not create are ignored.
                if (report == null) return;

                report.getReceiveDataFrom().add(new BWObjectDependency(queryElementName, BWObjectType2.QUERYELEMENT.getStrValue()));
            }
        };
        
        sapBwClient.getOptionalDataFromSapBW("CRYSTAL_REPORTS_DETAIL", respHandler);
        
        _genuniidIndex.clear();
        _genuniidIndex = null;
    }
}
