/*
 * Loads classic InfoSets from SAP BW into the container and attaches their fields. queryBaseData
 * first creates one BWInfoSetClassic per row of the INFOSETCLASSIC query and registers it with
 * addItem. It then reads INFOSETCLASSIC_FIELDS and appends each field row to the InfoSet it names,
 * so the two calls must stay in that order. Detail loading adds nothing further.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetClassic;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWInfoSetsClassic extends BWContainerBase <BWInfoSetClassic> {
    public BWInfoSetsClassic (final SapBWClient sapBWClient) {
			super(sapBWClient);
	}
	
	@Override
	protected void queryBaseData()  throws MIRException {
		// Must run before retrieveInfoSetFields, because field rows find their InfoSet through
		// getItem and are dropped when it is not yet registered.
		initInfoSets();
		retrieveInfoSetFields();	
	}


	@Override
	protected void queryDetails(Collection<BWInfoSetClassic> aObjectsRequiringDetails, boolean IncrementalMode) throws MIRException {
	 

	}

    @Override
    protected String queryLatestModificationDate()  throws MIRException {
        return null;
    }

    
    
	
	private void retrieveInfoSetFields() throws MIRException{
		 ResponseProcessor  rp = new ResponseProcessor(){
			 public void launch(String[] aValues ) throws MIRException {
				 	String infoSetID		     =tryGetValue(aValues, 0);
				 	String fieldID		         =tryGetValue(aValues, 1);     
				 	String infoObjectID          =tryGetValue(aValues, 2);     
				 	String fieldPos		         =tryGetValue(aValues, 3);     
				 	String fieldType		     =tryGetValue(aValues, 4);     
				 	String fieldLen		         =tryGetValue(aValues, 5);     
				 	String toUpperCase	         =tryGetValue(aValues, 6);
	             	BWInfoSetClassic infoSet = getItem(infoSetID);
	             	// Field rows whose InfoSet ID was not loaded by initInfoSets are skipped
	             	// without any message.
	             	if(infoSet==null) return;
	             	
	             	infoSet.getFields().add(infoSet.new InfoSetField(fieldID,infoSetID,infoObjectID,fieldPos,fieldType,fieldLen,toUpperCase));
		        }    
		 };	
		 sapBwClient.getOptionalDataFromSapBW("INFOSETCLASSIC_FIELDS", rp);
	}	
	
	
    private void initInfoSets() throws MIRException
    {
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] aValues) throws MIRException
            {

                String infoSetID = tryGetValue(aValues, 0);
                String infoSetStruct = tryGetValue(aValues, 1);
                String infoSetStructX = tryGetValue(aValues, 2);
                String infoSetSDescr = tryGetValue(aValues, 3);
                BWInfoSetClassic infoSet = new BWInfoSetClassic (infoSetID );
                infoSet.setEmpyLastModification();
                // Column 1 wins when it is non-empty; otherwise column 2 becomes the structure
                // name, so an empty column 1 and "S2" in column 2 give "S2".
                if(infoSetStruct!=null &&  infoSetStruct.length()>0  )
                    infoSet.setStructName(infoSetStruct);
                else
                    infoSet.setStructName(infoSetStructX);

                infoSet.setShortDescription(infoSetSDescr);
                addItem(infoSet);
            }
        };
        sapBwClient.getOptionalDataFromSapBW("INFOSETCLASSIC", rp);
    }


}
