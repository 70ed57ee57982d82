/*
 * Loads composite providers in three passes that must run in this order. COMPOSITE_PROVIDER rows
 * create the items, COMPOSITE_PROVIDER_XML rows stream each provider's XML definition, and
 * COMPOSITE_PROVIDER_DETAIL rows record linked objects with their parents. The XML pass is a small
 * state machine over the currentCP field: a row naming a known provider opens it, the following
 * rows are appended to it, and an end marker triggers parsing and closes it.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWCompositeProviders extends BWContainerBase<BWCompositeProvider>{

    /**
     * The provider whose XML is being collected across rows of the XML pass; null when no provider
     * is open.
     */
    private BWCompositeProvider currentCP;
    
    public BWCompositeProviders(SapBWClient client) {
        super(client);
    }

    @Override
    protected void queryBaseData() throws MIRException {
        initCompositeProviders();
    }
    
    @Override
    protected void queryDetails(Collection<BWCompositeProvider> items, boolean isRemoved) throws MIRException {
    }
    
    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }
    
    private void initCompositeProviders() throws MIRException{

        ResponseProcessor rpCP = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                String name = tryGetValue( rowData, 0 );
                String infoArea = tryGetValue( rowData, 1 );
                String lastSystemModification = tryGetValue( rowData, 2 );
                String lastModification = tryGetValue( rowData, 3 );
                String description = tryGetValue( rowData, 4 );
                
                BWCompositeProvider cpItem = new BWCompositeProvider(name);
                cpItem.setLastModification( lastModification );
                cpItem.setLastSystemModification( lastSystemModification );
                cpItem.setLongDescription( description );
                addItem( cpItem );
               
                cpItem.getDependents().add(new BWObjectDependency(infoArea, BWObjectType2.INFOAREA.getStrValue()));
            }};            
        sapBwClient.getOptionalDataFromSapBW("COMPOSITE_PROVIDER",rpCP);

        
        
        ResponseProcessor rp = new ResponseProcessor(){
        	
			@Override
			public void launch(String[] rowData) throws MIRException {
		
				String rowText = "";
				if (rowData.length >= 0) {
					rowText = rowData[0];
				}

				// With no provider open, the row is taken as a provider name; an unknown name is
				// skipped, and the next row is again tried as a name.
				if (currentCP == null) {
					currentCP = getItem(rowText);
					if (currentCP == null)
						return;
				}
				else if (currentCP != null && !rowText.equals("|END_XML|")) {
					// The begin marker is dropped; every other line up to the end marker is
					// appended.
					if (!rowText.equals("|BEGIN_XML|")) {
						currentCP.addXmlString(rowText);
					}
				}
				else if (rowText.equals("|END_XML|")) {
					// Parsing runs once per provider at the end marker, and clearing currentCP
					// lets the next row name the next provider. For example, the rows "CP1",
					// "|BEGIN_XML|", "<a>", "|END_XML|" append only "<a>" to CP1 and then parse
					// it.
					currentCP.parseXml();
					currentCP = null;
				}
			}
			    
        };
        sapBwClient.getOptionalDataFromSapBW("COMPOSITE_PROVIDER_XML", rp);
        
        ResponseProcessor rpDetails = new ResponseProcessor() {
			
			@Override
			public void launch(String[] rowData) throws MIRException {
                String composite_provider = tryGetValue( rowData, 0 );
                String linked_object = tryGetValue( rowData, 1 );
                String parent_object = tryGetValue( rowData, 2 );
				
                BWCompositeProvider cp = getItem(composite_provider);
				if (cp == null)
					return;
				
				// Keyed by linked object, so a repeated linked object keeps the last parent seen.
				cp.depObjects.put(linked_object, parent_object);
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("COMPOSITE_PROVIDER_DETAIL", rpDetails);
        
    }
}
