/*
 * Loads SAP BW aggregate definitions through the shared client in two phases that the base class
 * drives. queryBaseData creates each aggregate from AGGREGATE rows and adds its info area from
 * AGGREGATE_REF rows. queryDetails then reads attribute, dimension and dimension info-object rows
 * into the aggregates already indexed. Every row handler finds its target by name with getItem and
 * skips rows whose aggregate was not created in the base phase, so that phase must run first.
 * After loading, each dimension is cut down to the info objects the aggregate lists as attributes,
 * and dimensions left with none are dropped.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregate.AggregateInfoObjectItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube.Dimension;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BWAggregates extends BWContainerBase<BWAggregate>{

    /**
     * Maps names to collections of names; it is emptied and released at the start of the pruning
     * in queryDetails.
     */
    private Map<String, Collection<String>> _cubesIndex = new HashMap<>();
    
    public BWAggregates(SapBWClient client) {
        super(client);
    }

    @Override
    protected void queryBaseData() throws MIRException {
        // Must run before initAggregateCubes, because the AGGREGATE_REF handler only decorates
        // aggregates that were already added; with the order reversed, every info area link would
        // be lost.
        initAggregates();
        initAggregateCubes();
    }
    
    @Override
    protected void queryDetails(Collection<BWAggregate> items, boolean isRemoved) throws MIRException {
        // Attributes must be loaded before the pruning loop below calls getAggregateInfoObject,
        // and dimensions before info objects, which are attached to dimensions looked up by key.
        initAggregateAttributes();
        initDimensionsInInfoCubes();
        initInfoObjectsInDimensions();
        
        _cubesIndex.clear();
        _cubesIndex = null;
        
        // Pruning walks all loaded items, not only the items argument. For example, a dimension
        // that lists info objects A and B, where the aggregate has an attribute only for B, keeps
        // just B; a dimension where neither is found is removed.
        for(BWAggregate aggregate : getItems()) {
            Map<String, Dimension> dimensions = aggregate.getDetails().getDimensions();
            if (dimensions == null) {
                continue;
            }
            Iterator<Dimension> iterator = dimensions.values().iterator();
            while(iterator.hasNext()) {
                Dimension dimension = iterator.next();
                // Starts true and becomes false as soon as one info object survives; a dimension
                // whose list is null is skipped and so kept.
                boolean shouldRemove = true;
                List<BWObjectDependencyWithPosition> infoObjects = dimension.getInfoObjects();
                if (infoObjects == null) {
                    continue;
                }
                Iterator<BWObjectDependencyWithPosition> objectsIterator = infoObjects.iterator();
                while(objectsIterator.hasNext()) {
                    BWObjectDependencyWithPosition infoObjDep = objectsIterator.next();
                    AggregateInfoObjectItem instance = aggregate.getAggregateInfoObject(infoObjDep.getName());
                    if (instance == null) {
                        // Removing through the iterator lets the list change while it is walked
                        // without a ConcurrentModificationException.
                        objectsIterator.remove();
                    }
                    else {
                        shouldRemove = false;
                    }
                }    
                if(shouldRemove) {
                    // Removing through the values() iterator also removes the entry from the
                    // dimension map.
                    iterator.remove();
                }
            }
        }
    }
    
    @Override
    protected String queryLatestModificationDate() throws MIRException {
        // No modification date is queried for aggregates, so getLatestModificationDate caches
        // null.
        return null;
    }
    
    private void initAggregates() throws MIRException{
        ResponseProcessor rp = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                // Columns are read by position; tryGetValue gives an empty string for any missing
                // trailing column, so a short row still produces an aggregate with empty fields.
                String name = tryGetValue( rowData, 0 );
                String aggregationCube = tryGetValue( rowData, 1 );
                String infoCube = tryGetValue( rowData, 2 );
                String lastSysModification = tryGetValue( rowData, 3 );
                String lastModification = tryGetValue( rowData, 4 );
                String description = tryGetValue( rowData, 5 );
                
                BWAggregate aggregate = new BWAggregate(name);
                aggregate.setLastModification( lastModification );
                aggregate.setLastSystemModification( lastSysModification );
                aggregate.setAggregateCube( aggregationCube );
                aggregate.setLongDescription( description );
                
                // The source info cube is recorded as an upstream dependency of type info cube.
                aggregate.getReceiveDataFrom().add( new BWObjectDependency(infoCube, BWObjectType2.INFOCUBE.getStrValue()));
                
                addItem( aggregate );
            }};
            
            sapBwClient.getOptionalDataFromSapBW("AGGREGATE",rp);
    }

    private void initAggregateCubes() throws MIRException{
        ResponseProcessor rp = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                String name = tryGetValue( rowData, 0 );
                String infoArea = tryGetValue( rowData, 1 );
                
                // Rows that name an aggregate not loaded in the base phase are ignored.
                BWAggregate aggregate = getItem( name );
                if(aggregate == null) {
                    return;
                }
                
                aggregate.getDependents().add( new BWObjectDependency(infoArea, BWObjectType2.INFOAREA.getStrValue()));
            }};
            
            sapBwClient.getOptionalDataFromSapBW("AGGREGATE_REF",rp);
    }

    private void initAggregateAttributes() throws MIRException{
        ResponseProcessor rp = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                String aggregate = tryGetValue( rowData, 0 );
                String infoObject = tryGetValue( rowData, 1 );
                String iobjAttribute = tryGetValue( rowData, 2 );
                String maxLength = tryGetValue( rowData, 3 );
                String minLength = tryGetValue( rowData, 4 );
                String infoObjectDescription = tryGetValue( rowData, 5 );
                
                // Rows whose attribute is "%" are skipped rather than stored as info objects.
                if( iobjAttribute.equals("%")) {
                    return;
                }
                
                BWAggregate aggregateItem = getItem( aggregate );
                if(aggregateItem == null) {
                    return;
                }
                
                aggregateItem.addInfoObject( new AggregateInfoObjectItem(infoObject, iobjAttribute, infoObjectDescription, maxLength, minLength));
            }};
            
            sapBwClient.getOptionalDataFromSapBW("AGGREGATE_ATTR",rp);
    }
    
    private void initDimensionsInInfoCubes() throws MIRException{
        ResponseProcessor rp = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                String infoCube = tryGetValue( rowData, 0 );
                String dimension = tryGetValue( rowData, 1 );
                String position = tryGetValue( rowData, 2 );
                String dim_type = tryGetValue( rowData, 3 );
                String dim_text = tryGetValue( rowData, 4 );
                
                BWInfoCube cubeItem = getItem( infoCube );
                if(cubeItem == null) {
                    return;
                }
                
                // An empty position defaults to 0 and "3" gives 3; a non-numeric or out-of-range
                // value makes Short.valueOf throw NumberFormatException.
                short pos = (position.length() > 0) ? Short.valueOf(position) : 0;
                Dimension dimItem = new Dimension(dimension, pos, dim_type);
                dimItem.setDescription( dim_text );
                // Keyed by dimension name, so a repeated row for the same dimension replaces the
                // earlier Dimension.
                cubeItem.getDetails().getDimensions().put( dimension, dimItem );
            }};
            
            sapBwClient.getOptionalDataFromSapBW("AGGREGATE_DIM",rp);
    }
    
    private void initInfoObjectsInDimensions() throws MIRException{
        ResponseProcessor rp = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                String infoCube = tryGetValue( rowData, 0 );
                String dimension = tryGetValue( rowData, 1 );
                String position = tryGetValue( rowData, 2 );
                String dimension_infoOjects = tryGetValue( rowData, 3 );
                
                BWInfoCube cubeItem = getItem( infoCube );
                if(cubeItem == null) {
                    return;
                }
                
                // Dimensions come from the AGGREGATE_DIM load; rows for a dimension not loaded
                // there are dropped.
                Dimension dimItem = cubeItem.getDetails().getDimensions().get( dimension );
                if(dimItem == null) {
                    return;
                }
                
                short pos = (position.length() > 0) ? Short.valueOf(position) : 0;
                // Info objects are appended in row order, each with its parsed position,
                // defaulting to 0 when the position is empty.
                dimItem.getInfoObjects().add(new BWObjectDependencyWithPosition(dimension_infoOjects, BWObjectType2.INFOOBJECT.getStrValue(), pos));
            }};
            
            sapBwClient.getOptionalDataFromSapBW("AGGREGATE_DIM_INFO_OBJ",rp);
    }    
}
