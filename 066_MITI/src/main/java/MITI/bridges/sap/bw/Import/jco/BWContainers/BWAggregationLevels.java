/*
 * Loads aggregation levels from SAP BW. The base phase creates one item per AGGREGATION_LEVEL row,
 * with its source provider, info area and modification data. The detail phase attaches fields from
 * AGGREGATION_LEVEL_ATTR rows to levels already loaded and ignores rows for unknown levels, so the
 * base phase has to run first.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWAggregationLevels extends BWContainerBase<BWAggregationLevel>{

    public BWAggregationLevels(SapBWClient client) {
        super(client);
    }

    @Override
    protected void queryBaseData() throws MIRException {
        initAggregationLevels();
    }
    
    @Override
    protected void queryDetails(Collection<BWAggregationLevel> items, boolean isRemoved) throws MIRException {
        // The items argument is unused; every attribute row is read and matched to a level by
        // name.
        initAggregationLevelAttributes();
    }
    
    @Override
    protected String queryLatestModificationDate() throws MIRException {
        // No modification date is queried, so null is cached by the base class.
        return null;
    }
    
    private void initAggregationLevels() throws MIRException {
        ResponseProcessor rp = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                String aggregation = tryGetValue( rowData, 0 );
                String infoCube = tryGetValue( rowData, 1 );
                String infoArea = tryGetValue( rowData, 2 );
                String lastSysModification = tryGetValue( rowData, 3 );
                String lastModification = tryGetValue( rowData, 4 );
                String description = tryGetValue( rowData, 5 );
                String objectTechName = tryGetValue( rowData, 6 );
                
                BWAggregationLevel aggregationLevelItem = new BWAggregationLevel(aggregation);   
                // A type code of "M" marks the source as a multiprovider; any other value,
                // including an empty column, is recorded as an info cube.
                if(objectTechName.equals( "M" )) {
                    aggregationLevelItem.getReceiveDataFrom().add( new BWObjectDependency(infoCube, BWObjectType2.MULTIPROVIDER.getStrValue()) );
                }
                else {
                    aggregationLevelItem.getReceiveDataFrom().add( new BWObjectDependency(infoCube, BWObjectType2.INFOCUBE.getStrValue()) );
                }
                aggregationLevelItem.getDependents().add( new BWObjectDependency(infoArea, BWObjectType2.INFOAREA.getStrValue()) );
                aggregationLevelItem.setLastModification( lastModification );
                aggregationLevelItem.setLastSystemModification( lastSysModification );
                aggregationLevelItem.setLongDescription( description );
                // Indexed under the object id name, so a later row with the same name replaces
                // this item.
                addItem( aggregationLevelItem );
            }};
            
            sapBwClient.getOptionalDataFromSapBW("AGGREGATION_LEVEL",rp);
    }
    
    private void initAggregationLevelAttributes() throws MIRException {
        ResponseProcessor rp = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                String aggregation = tryGetValue( rowData, 0 );
                String iobjAttribute = tryGetValue( rowData, 1 );
                String infoObject = tryGetValue( rowData, 2 );
                
                BWAggregationLevel aggregationLevelItem = getItem( aggregation );
                if( aggregationLevelItem == null ) {
                    return;
                }                
                
                // Each attribute row adds a new field whose name is the attribute, with the info
                // object column kept beside it.
                BWField item = new BWField();
                item.setName( iobjAttribute );
                item.setInfoObject( infoObject );
                aggregationLevelItem.addField( item );
            }};
            
            sapBwClient.getOptionalDataFromSapBW("AGGREGATION_LEVEL_ATTR",rp);
    }    
}
