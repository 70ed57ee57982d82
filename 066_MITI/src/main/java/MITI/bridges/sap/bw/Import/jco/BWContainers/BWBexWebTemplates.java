/*
 * Loads BEx web templates from SAP BW, creating one item per BEX_WEB_TEMPLATES row and linking it
 * to the object it reads from. It uses a BWQueries container to turn query technical names into
 * query names, so queries must be loaded before templates. The detail phase does nothing.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWBexWebTemplates extends BWContainerBase<BWBexWebTemplate>{

    /**
     * Used only by the row handler to look up query names by technical name.
     */
    private final BWQueries _queries;
    
    public BWBexWebTemplates(SapBWClient client, BWQueries queries) {
        super(client);
        _queries = queries;
    }

    @Override
    protected void queryBaseData() throws MIRException {
        initTemplates();
    }
    
    @Override
    protected void queryDetails(Collection<BWBexWebTemplate> items, boolean isRemoved) throws MIRException {
    }
    
    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }
    
    private void initTemplates() throws MIRException {
        ResponseProcessor rp = new ResponseProcessor(){
            @Override
            public void launch( String[] rowData ) throws MIRException{
                // Columns are indexed directly instead of through tryGetValue, so a row with fewer
                // than six columns throws ArrayIndexOutOfBoundsException.
                String tmpl = rowData[0].trim();
                String date = rowData[1].trim();
                String time = rowData[2].trim();
                String refObject = rowData[3].trim();
                String refType = rowData[4].trim();
                String desc = rowData[5].trim();
                
                
                BWBexWebTemplate webTmp = new BWBexWebTemplate(tmpl);
                webTmp.setLastSystemModification( date );
                webTmp.setLastModification( time );
                webTmp.setLongDescription( desc );
                
                // Only "QU" references are retyped as query elements and renamed; when no query
                // matches the technical name, the raw technical name is kept.
                if(refType.equals( "QU" )) {
                    refType = BWObjectType2.QUERYELEMENT.getStrValue();
                    BWQuery query = _queries.getQueryByTechName( refObject );
                    if( query != null ) {
                        refObject = query.getName();
                    }
                }
                
                // For reference types other than "QU", the type code from the row is used
                // unchanged.
                BWObjectDependency objDep = new BWObjectDependency(refObject, refType);
                if( !webTmp.getReceiveDataFrom().contains( objDep )) {
                    webTmp.getReceiveDataFrom().add( objDep );
                }
                
                // When several rows share a template name, the last one replaces the earlier ones
                // in the index, keeping only its own dependency.
                addItem( webTmp );
            }
        };
        sapBwClient.getOptionalDataFromSapBW("BEX_WEB_TEMPLATES",rp);
    }
    
}
