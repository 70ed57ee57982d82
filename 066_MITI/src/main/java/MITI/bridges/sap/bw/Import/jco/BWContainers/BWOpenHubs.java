/*
 * Loads Open Hub destinations from SAP BW with their variables, InfoSpoke sources, fields and file
 * settings. queryBaseData creates one BWOpenHub per OPEN_HUBS row, then reads OPEN_HUBS_INFO_SPOKE
 * to link each hub to the InfoSpoke that sends it data. queryDetails adds fields from
 * OPEN_HUBS_FIELDS and indexes them by hub and field name in fIndex while they load. It then sets
 * file name, path and separator from OPEN_HUBS_DEST_FILE and discards the index. Every row after
 * the first query is matched to its hub through getItem, and rows for unknown hubs are skipped.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BWOpenHubs extends BWContainerBase<BWOpenHub>{

    /**
     * Per hub ID, a map from field name to field object. It is filled by initOpenHubFields, then
     * cleared and released at the end of queryDetails.
     */
    private Map<String, Map<String, BWOpenHub.OpenHubField>> fIndex = new HashMap<String, Map<String, BWOpenHub.OpenHubField>>();
	
	public BWOpenHubs(final SapBWClient sapBWClient)
	{
		super(sapBWClient);
	}

	
	@Override
	protected void queryBaseData()  throws MIRException {
	    initOpenbubs();
	    // Must follow initOpenbubs, since references attach only to hubs already added.
	    initInfoSpokeReferences();
	}

	@Override
	protected void queryDetails(Collection<BWOpenHub> aObjectsRequiringDetails, boolean IncrementalMode) throws MIRException
	{
	    initOpenHubFields();
        initOpenHubDestinationFiles();
        // Within this class the index is used only while fields load, so it is emptied and dropped
        // once the destination files are read.
        fIndex.clear();
        fIndex = null;
	}

	
	@Override
	protected String queryLatestModificationDate()  throws MIRException {
		throwUnimplementedException();
		return null;
	}


	private void initOpenbubs() throws MIRException
	{
		ResponseProcessor rp = new ResponseProcessor()
		{
			public void launch(String[] aValues) throws MIRException
			{

				String oHub     	= tryGetValue(aValues, 0);
				String iArea        = tryGetValue(aValues, 1);
				String lchTime      = tryGetValue(aValues, 2);
				String lstMTime     = tryGetValue(aValues, 3);
				String tsProcName   = tryGetValue(aValues, 4);
				String tsRSProcID   = tryGetValue(aValues, 5);
				String dType  		= tryGetValue(aValues, 6);
				String iDescr		= tryGetValue(aValues, 7);
				String dbTable		= tryGetValue(aValues, 8);
				String wModeX		= tryGetValue(aValues, 9);
				String techKeyX		= tryGetValue(aValues, 10);
				String varValue   	= tryGetValue(aValues, 11);
				String varName		= tryGetValue(aValues, 12);
				String varInfo		= tryGetValue(aValues, 13);      

				BWOpenHub oHubObj = new BWOpenHub (oHub );
				oHubObj.setLastModification(lstMTime);
				oHubObj.setLastSystemModification(lchTime);
				oHubObj.setDestType(dType);
				oHubObj.setLongDescription(iDescr);
				oHubObj.setDbTable(dbTable);
				// Only the exact value "X" turns on write mode or the technical key; any other
				// text, empty included, passes false.
				oHubObj.setIsWritemode((wModeX.equals("X")));
				oHubObj.setIsTechnicalKey((techKeyX.equals("X")));
				// The variable built from columns 11 to 13 is added even when those columns are
				// empty.
				oHubObj.getVariables ().add(new BWOpenHub.OpenHubVariable(varName,varValue,varInfo));
				// Column 1 is kept as a dependency of type INFOAREA.
				oHubObj.getDependents ().add(new BWObjectDependency(iArea, BWObjectType2.INFOAREA.getStrValue()));


				if (tsProcName.length() > 0 && tsRSProcID.length() > 0)
                {
				    
				}

				addItem(oHubObj);

			}

		};
		sapBwClient.getOptionalDataFromSapBW("OPEN_HUBS", rp);
	}

	private void initInfoSpokeReferences() throws MIRException
	{
		ResponseProcessor rp = new ResponseProcessor()
		{
			public void launch(String[] aValues) throws MIRException
			{

				String oHub     	= tryGetValue(aValues, 0);
				String destObj      = tryGetValue(aValues, 1);
				BWOpenHub oHubObj = getItem(oHub);
				if(oHubObj==null) return;
				// Column 1 names the InfoSpoke. It is stored as a receive-data dependency typed
				// INFOSPOKE, which links the hub to its source.
				BWObjectDependency rd = new BWObjectDependency(destObj,BWObjectType2.INFOSPOKE.getStrValue ());
				oHubObj.getReceiveDataFrom ().add(rd); 
			}
		};
		sapBwClient.getOptionalDataFromSapBW("OPEN_HUBS_INFO_SPOKE", rp);
	}


  
	private void initOpenHubFields() throws MIRException{
		 ResponseProcessor  rp = new ResponseProcessor(){
			 public void launch(String[] aValues ) throws MIRException {
				 	
				 	String oHubID		  =tryGetValue(aValues, 0);
				 	String fieldName		    =tryGetValue(aValues, 1);     
                 	String iObjSegment		    =tryGetValue(aValues, 2);     
                 	String iObjFieldNaem		    =tryGetValue(aValues, 3);     
                 	String iFieldPosition	=tryGetValue(aValues, 4);     
                 	String typeF		        =tryGetValue(aValues, 5);     
                 	String lenghtF		        =tryGetValue(aValues, 6);     
                 	String decimalPlF	    =tryGetValue(aValues, 7);     
                 	String fieldDescription	    =tryGetValue(aValues, 8);

	           
	                BWOpenHub oHubObj = getItem(oHubID);
	                if(oHubObj==null)return;
	                
	             	// An empty position column becomes 0; otherwise Short.valueOf parses it, so
	             	// "7" gives 7, and text that is not a short throws NumberFormatException.
	             	short position = (iFieldPosition.length()>0)?Short.valueOf(iFieldPosition):0;
	               
	                // OpenHubField is an inner class, so it is created through the hub instance it
	                // belongs to.
	                BWOpenHub.OpenHubField ohField = oHubObj.new OpenHubField(fieldName,iObjSegment,iObjFieldNaem,position,typeF,lenghtF,decimalPlF);
	                ohField.setDescription(fieldDescription);
	                oHubObj.getFields().add(ohField);
	                Map<String, BWOpenHub.OpenHubField> lut = fIndex.get(oHubID);
                    if(lut==null)
                    {
                        lut = new HashMap<String, BWOpenHub.OpenHubField>();
                        fIndex.put(oHubID, lut);
                    }
                    // A later field with the same name for the same hub replaces the earlier entry
                    // in this lookup map.
                    lut.put(fieldName, ohField);
		        }       

		 };		
		 sapBwClient.getOptionalDataFromSapBW("OPEN_HUBS_FIELDS", rp);

		
	}	
	
	
	private void initOpenHubDestinationFiles() throws MIRException{
        ResponseProcessor  rp = new ResponseProcessor(){
            public void launch(String[] aValues ) throws MIRException {
                
                String oHubID           = tryGetValue(aValues, 0);
                String fileName            = tryGetValue(aValues, 1);                   
                String filePath            = tryGetValue(aValues, 2);                   
                String separator        = tryGetValue(aValues, 3);     

               
                BWOpenHub oHubObj = getItem(oHubID);
                if(oHubObj==null)return;
                // When several rows name the same hub, each one overwrites file, path and
                // separator, so the values from the last row remain.
                oHubObj.setFile(fileName);
                oHubObj.setPath(filePath);
                oHubObj.setSeparator(separator);
            }       

     };      
     sapBwClient.getOptionalDataFromSapBW("OPEN_HUBS_DEST_FILE", rp);

        
    }
}
