/*
 * Builds web template objects from the rows of the WEB_TEMPLATES result and links each template to
 * the query it reads from. queryBaseData runs initTemplates. Its anonymous ResponseProcessor turns
 * each row into a BWWebTemplate and passes it to addItem. Rows for 3.x templates are matched
 * against the BWQueries container given to the constructor, so that container must already hold
 * its queries. queryDetails does nothing, so every template is complete after the base pass.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplate;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

public class BWWebTemplates extends BWContainerBase<BWWebTemplate>
  {
    /**
     * Lookup source for 3.x templates; only queries it already holds can be linked.
     */
    private final BWQueries _queries;
    
    public BWWebTemplates(SapBWClient client, BWQueries queries)
      {
        super(client);
        _queries = queries;
      }
    
    @Override
    protected void queryBaseData() throws MIRException
      {
        initTemplates();
      }

    @Override
    protected void queryDetails(Collection<BWWebTemplate> items, boolean isFull) throws MIRException
      {
      }
    
    @Override
    protected String queryLatestModificationDate() throws MIRException
      {
        throwUnimplementedException();
        return null;
      }
    
 
    private void initTemplates() throws MIRException
      {
        ResponseProcessor rpTemplate = new ResponseProcessor()
          {
            @Override
            public void launch(String[] fields) throws MIRException
              {
                // The row layout is positional: name, system modification, modification, 3.x flag,
                // query view, description and query element; every value is trimmed.
                String wtName = fields[0].trim();
                String lastSystemModification = fields[1].trim();
                String lastModification = fields[2].trim();
                String is3x = fields[3].trim();
                String queryViewName = fields[4].trim();
                String description = fields[5].trim();
                String queryElementName = fields[6].trim();
                
                BWWebTemplate tmpl = new BWWebTemplate(wtName);
                tmpl.setLastSystemModification(lastSystemModification);
                tmpl.setLastModification(lastModification);
                tmpl.setLongDescription(description);
                
                BWObjectDependency dependency;            
                
                // "X" marks a 3.x template, which names its query by technical name; any other
                // value, including empty, takes the query-view branch.
                if (is3x.equals("X"))
                  {
                    BWQuery query = _queries.getQueryByTechName(queryElementName);
                    
                    if (query == null)
                      {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(queryElementName, BWObjectType2.QUERYELEMENT.getStrValue(), wtName, BWObjectType2.WEBTEMPLATE3X.getStrValue());
                        // Returning here drops the whole row, so a 3.x template whose query is
                        // unknown is never added.
                        return;
                      }
                    
                    // The dependency uses the query's name, not the technical name taken from the
                    // row.
                    dependency = new BWObjectDependency(query.getName(), BWObjectType2.QUERYELEMENT.getStrValue());
                  }
                else
                  {
                    dependency = new BWObjectDependency(queryElementName, BWObjectType2.QUERYVIEW.getStrValue());
                  }
                // The add is skipped when an equal dependency is already in the list.
                if (!tmpl.getReceiveDataFrom().contains(dependency))
                  tmpl.getReceiveDataFrom().add(dependency);
                  
                // A data provider is registered only for a non-empty query view name, keyed by the
                // same dependency and given an empty second value.
                if (queryViewName.length() > 0)
                  {
                    tmpl.putDataProvider(dependency, new BWReport.DataProvider(queryViewName, ""));
                  }
                addItem(tmpl);
              }
          };

        sapBwClient.getOptionalDataFromSapBW("WEB_TEMPLATES", rpTemplate);
      }
  }
