/*
 * Loads workbook objects and the queries they read from, in two passes over SAP BW results.
 * queryBaseData first runs initWorkbooks, which creates a BWWorkbook for each WORKBOOKS row and
 * adds it. It then runs initRefsOnQueries, which reads WORKBOOKS_DETAIL rows and attaches query
 * element dependencies to workbooks found by name. The order matters: the second pass looks
 * workbooks up with getItem, so it sees only those the first pass added. queryDetails does
 * nothing.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWorkbook;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BWWorkbooks extends BWContainerBase<BWWorkbook>
  {
    public BWWorkbooks(SapBWClient client)
      {
        super(client);
      }
    
    @Override
    protected void queryBaseData() throws MIRException
      {
        initWorkbooks();
        // Must follow initWorkbooks, because detail rows are matched to workbooks that are already
        // loaded.
        initRefsOnQueries(false);
      }

    @Override
    protected void queryDetails(Collection<BWWorkbook> items, boolean isFull) throws MIRException
      {
      }
    
    @Override
    protected String queryLatestModificationDate() throws MIRException
      {
        throwUnimplementedException();
        return null;
      }

    private void initWorkbooks() throws MIRException
      {
        ResponseProcessor rpWorkbooks = new ResponseProcessor()
          {
            @Override
            public void launch(String[] fields) throws MIRException
              {
                // The row layout is positional: name, modification date, modification time,
                // creation date, query name and description; every value is trimmed.
                String wbName = fields[0].trim();
                String modDate = fields[1].trim();
                String modTime = fields[2].trim();
                String creDate = fields[3].trim();
                String queryName = fields[4].trim();
                String description = fields[5].trim();
                
                BWWorkbook wb = new BWWorkbook(wbName);
                wb.setLastModification(modDate);
                // The time column is stored as the last system modification.
                wb.setLastSystemModification(modTime);
                wb.setCreationDate(creDate);
                wb.setLongDescription(description);
                // An empty query name adds no dependency; otherwise the workbook reads from that
                // query view.
                if(!queryName.isEmpty())
                  {
                    wb.getReceiveDataFrom().add(new BWObjectDependency(queryName, BWObjectType2.QUERYVIEW.getStrValue()));
                  }
                addItem(wb);
              }
          };

        sapBwClient.getOptionalDataFromSapBW("WORKBOOKS", rpWorkbooks);
      }
    
    
    private void initRefsOnQueries(boolean isFull) throws MIRException
      {
        ResponseProcessor links = new ResponseProcessor()
          {
            @Override
            public void launch(String[] fields) throws MIRException
              {
                // Detail rows carry the workbook name first and the query element third; the
                // second column is not used.
                final String workbookName = fields[0].trim();
                final String queryElementName = fields[2].trim();
                
                BWWorkbook wb = getItem(workbookName);
                
                if (wb == null)
                  {
                    // Rows that name a workbook the first pass did not load are ignored.
                    return;
                  }
                
                // Detail links are added on top of any query view dependency already set from the
                // WORKBOOKS row.
                wb.getReceiveDataFrom().add(new BWObjectDependency(queryElementName, BWObjectType2.QUERYELEMENT.getStrValue()));
              }
          };  
        sapBwClient.getOptionalDataFromSapBW("WORKBOOKS_DETAIL", links);

        _genuniidIndex.clear();
        _genuniidIndex = null; // drop index for saving memory
      }
    

    private Map<String, Set<BWWorkbook>> _genuniidIndex = new HashMap<>();
  }
