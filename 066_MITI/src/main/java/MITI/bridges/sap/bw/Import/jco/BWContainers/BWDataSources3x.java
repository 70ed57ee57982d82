/*
 * Loads SAP BW 3.x data sources into this container and groups them by source system.
 * queryBaseData first reads the DATA_SOURCE3X rows, building one data source per row and linking
 * it to its entry in the shared BWSourceSystems. It then reads the DATA_SOURCE3X_FIELDS rows and
 * appends fields to data sources already loaded. This order is needed because a field row whose
 * data source is not found is dropped. The per-source-system index is filled together with the
 * items, and clearItems discards it.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * The container of sap bw 3.x data sources.
 */
public class BWDataSources3x extends BWContainerBase<BWDataSource3x>
{
	private BWSourceSystems _sourceSystems;
	/**
	 * Maps a source system name to its data sources, keeping insertion order. clearItems sets this
	 * to null and nothing here rebuilds it, so getDataSources must not be called after clearItems.
	 */
	private LinkedHashMap<String, Collection<BWDataSource3x>> _sourceSystemIndex = new LinkedHashMap<String, Collection<BWDataSource3x>>();
	
	/**
	 * Creates a new instance of {@link BWDataSources3x} class.
	 * @param client - reference to client object.
	 * @param sourceSystems - collection with source systems.
	 */
	public BWDataSources3x(SapBWClient client, BWSourceSystems sourceSystems)
	{
		super(client);
		_sourceSystems = sourceSystems;
	}

	protected void queryBaseData() throws MIRException
	{
		initDataSources3X();
		initDSFields();
	}

	/**
	 * Nothing to do here: all data source data, fields included, is read in queryBaseData.
	 */
	protected void queryDetails(Collection<BWDataSource3x> items, boolean usePartialDetails) throws MIRException
	{
	}

	protected String queryLatestModificationDate() throws MIRException
	{
		throwUnimplementedException();
		return null;
	}
	
	public void clearItems()
	{
		super.clearItems();
		
		// The null check lets clearItems be called more than once, because the second call finds
		// the index already gone.
		if(_sourceSystemIndex == null)
			return;
		
		_sourceSystemIndex.clear();
		_sourceSystemIndex = null;
	}
	
	/**
	 * Gets collection of data sources related to the specified source system.
	 * @param sourceSystem - source system.
	 * @return collection of data sources.
	 */
	public Collection<BWDataSource3x> getDataSources(String sourceSystem)
	{
		// Returns null for a source system that had no DATA_SOURCE3X row, since the map has no key
		// for it.
		return _sourceSystemIndex.get(sourceSystem);
	}
	
    private void initDSFields() throws MIRException
    {
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] p) throws MIRException
            {
                // Columns 0 and 1 give the data source name and source system, which rebuild the
                // same item key that initDataSources3X used.
                String dsName = tryGetValue(p,0);
				String srcSystem = tryGetValue(p,1);
                BWDataSource3x ds = getItem(BWDataSourceBase.getDataSourceName(dsName, srcSystem));
                // Field rows for data sources that were not loaded are ignored.
                if (ds == null)
                    return;
                String fieldPos = tryGetValue(p,2);
                String fieldName = tryGetValue(p,3);
                // Columns 4 and 5 carry the field's datatype and length, as the setters below
                // show.
                String dateType = tryGetValue(p,4);
                String dateLength = tryGetValue(p,5);
				String convRoutine = tryGetValue(p,6);
                String fieldDecimal = tryGetValue(p,7);
                
                BWField field = new BWField();
                
                field.setName(fieldName);
                field.setDatatype(dateType);
                field.setLength(dateLength);
                field.setDecimalPlaces(fieldDecimal);
				// An empty or non-numeric position column makes Short.parseShort throw
				// NumberFormatException.
				field.setPosition(Short.parseShort(fieldPos));
				field.setConversionRoutine(convRoutine);
                ds.getDataSourceFields().add(field);
            }};

            sapBwClient.getOptionalDataFromSapBW("DATA_SOURCE3X_FIELDS",rp);

    }
	
	private void initDataSources3X() throws MIRException
	{
		ResponseProcessor rp = new ResponseProcessor()
		{
			public void launch(String[] p) throws MIRException
			{
		        String name = tryGetValue(p,0);
		        String srcSystem = tryGetValue(p,1);
		        String application = tryGetValue(p,2);
		        String lastModification = tryGetValue(p,3);
		        String lastSystemModification = tryGetValue(p,4);
		        String objVersion = tryGetValue(p,5);
		        String longDescription = tryGetValue(p,6);
		        String shortDescription = tryGetValue(p,7);
		        // getDataSourceName builds the item key from both the name and the source system,
		        // and initDSFields rebuilds the same key to find this item.
		        BWDataSource3x ds = new BWDataSource3x(BWDataSourceBase.getDataSourceName(name, srcSystem), objVersion);

		        ds.setDataSource(name);
		        ds.setSourceSystem(srcSystem);
		        ds.setApplication(application);
		        ds.setLastModification(lastModification);
		        ds.setLastSystemModification(lastSystemModification);
		        ds.setLongDescription(longDescription);
		        ds.setShortDescription(shortDescription);
		        
		        // getItem may return null when the source system is not in the shared container,
		        // leaving the master unset.
		        ds.setMaster(_sourceSystems.getItem(srcSystem));
		        addItem(ds);
		        
		        Collection<BWDataSource3x> dsForSrcSystem = _sourceSystemIndex.get(srcSystem);
		        
		        // The set is created on the first data source of each source system, and
		        // LinkedHashSet keeps one entry per object in row order.
		        if(dsForSrcSystem == null)
		        {
		        	dsForSrcSystem = new LinkedHashSet<BWDataSource3x>();
		        	_sourceSystemIndex.put(srcSystem, dsForSrcSystem);
		        }
		        dsForSrcSystem.add(ds);
				
			}
		};
		
        sapBwClient.getOptionalDataFromSapBW("DATA_SOURCE3X",rp);
		
	}

}
