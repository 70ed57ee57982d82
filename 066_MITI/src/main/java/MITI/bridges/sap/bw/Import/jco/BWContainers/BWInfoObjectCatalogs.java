/*
 * Loads info object catalogs and records, for each catalog, the info area it sits in as a
 * dependent. setConnections is a separate step that adds the catalogs each info object belongs to.
 * It needs a BWInfoObjects container that already holds its items, because rows naming an unknown
 * info object are skipped. queryBaseData sets _isImportCompleted once the catalog rows are read.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObjectCatalog;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWInfoObjectCatalogs extends BWContainerBase<BWInfoObjectCatalog>
{
	/**
	 * Package-private and set only by setConnections.
	 */
	BWInfoObjects _infoObjects;
	/**
	 * Creates a new instance of {@link BWInfoObjectCatalogs} class.
	 */
	public BWInfoObjectCatalogs(SapBWClient client)
	{
		super(client);
	}

	protected void queryBaseData() throws MIRException
	{
		initInfoObjectCatalogs();
		// Reached only if initInfoObjectCatalogs returns without an exception.
		_isImportCompleted = true;
	}

	protected void queryDetails(Collection<BWInfoObjectCatalog> items, boolean usePartialDetails) throws MIRException
	{
		throwUnimplementedException();
	}

	protected String queryLatestModificationDate() throws MIRException
	{
		throwUnimplementedException();
		return null;
	}
	
	private void initInfoObjectCatalogs() throws MIRException
	{
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] p) throws MIRException
            {
            	String catIobjName = tryGetValue(p,0);
            	String infoAreaName = tryGetValue(p,1);
            	String lastSystemModification = tryGetValue(p,2);
            	String lastModification = tryGetValue(p,3);
            	String longDescription = tryGetValue(p,4);
            	
                BWInfoObjectCatalog catAttr = new BWInfoObjectCatalog(catIobjName);
                catAttr.setLastModification(lastModification);
                catAttr.setLastSystemModification(lastSystemModification);
                // The info area from column 1 is stored in the catalog's dependents list with the
                // INFOAREA type.
                catAttr.getDependents().add(new BWObjectDependency(infoAreaName, BWObjectType2.INFOAREA.getStrValue()));
                
                catAttr.setLongDescription(longDescription);
                addItem(catAttr);
                
            }
        };
        sapBwClient.getOptionalDataFromSapBW("INFO_OBJECT_CATALOG", rp);
	}

	public void setConnections(BWInfoObjects infoObjects) throws MIRException
	{
		_infoObjects = infoObjects;
		
		ResponseProcessor rp = new ResponseProcessor()
		{
			public void launch(String[] p) throws MIRException
			{
                String catIobjName = tryGetValue(p,0);
                String infoObjectName = tryGetValue(p,1);
                
                BWInfoObject infoObject = _infoObjects.getItem(infoObjectName);
                if(infoObject == null)
                	return;

                // The link goes from info object to catalog, so the catalog is added to the info
                // object's dependents. The catalog name is not checked against loaded catalogs.
                BWObjectDependency infoObjectCatalog = new BWObjectDependency(catIobjName, BWObjectType2.INFOOBJECTCATALOG.getStrValue());
                infoObject.getDependents().add(infoObjectCatalog);
			}};
		// Each OBJECT_CATALOG_DEP row pairs a catalog name in column 0 with an info object name in
		// column 1.
		sapBwClient.getOptionalDataFromSapBW("OBJECT_CATALOG_DEP",rp);
	}
}
