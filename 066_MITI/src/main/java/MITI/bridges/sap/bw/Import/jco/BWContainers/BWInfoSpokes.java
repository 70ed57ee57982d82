/*
 * Loads InfoSpokes from SAP BW together with their source link, attributes and selections.
 * queryBaseData reads INFOSPOKE, creates one BWInfoSpoke per row and, when both source columns are
 * filled, records the object it receives data from. queryDetails then reads INFOSPOKE_FIELDS and
 * INFOSPOKE_SELECTION and attaches each row to the InfoSpoke named in its first column. Rows for
 * InfoSpokes not registered during base loading are skipped, so the base step has to finish before
 * either detail query.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

public class BWInfoSpokes  extends BWContainerBase<BWInfoSpoke>{
    public BWInfoSpokes(final SapBWClient sapBWClient) {
        super(sapBWClient);
    }

    @Override
    protected void queryBaseData()  throws MIRException {
        initInfoSpokes();
    }

    @Override
    protected void queryDetails(Collection<BWInfoSpoke> aObjectsRequiringDetails, boolean IncrementalMode) throws MIRException {
    	// Attributes and selections do not depend on each other, but both rely on the InfoSpokes
    	// already held by the container.
    	iniInfoObjects();
    	iniSelections();
    }

    
  
    
    
	@Override
	protected String queryLatestModificationDate() throws MIRException {
		return null;
	}

	private void initInfoSpokes() throws MIRException
    {
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] aValues) throws MIRException
            {

                String infoSpokeID		    = tryGetValue(aValues, 0);
                String lastSystemMTime  	= tryGetValue(aValues, 2);
                String lastModificationTime = tryGetValue(aValues, 3);
                String objectVersion		= tryGetValue(aValues, 5);
                String objectVersionT		= tryGetValue(aValues, 6);
                String longDescr	   		= tryGetValue(aValues, 7);

                BWInfoSpoke infoSpoke = new BWInfoSpoke (infoSpokeID );
                infoSpoke.setLastModification(lastModificationTime);
                infoSpoke.setLastSystemModification(lastSystemMTime);
                infoSpoke.setLongDescription(longDescr);

                // A source link is added only when both the source object and its type text are
                // non-empty.
                if (objectVersion.length() > 0 && objectVersionT.length() > 0)
                {
                    // keep only the type part before the first "_"
                    int s=objectVersionT.indexOf("_");
                    // The test s > 0 leaves a type with no underscore, or one that starts with it,
                    // unchanged. For example "AB_CD" becomes "AB" while "_CD" stays "_CD".
                    if(s>0)
                        objectVersionT=objectVersionT.substring(0,s);

                    // The source object from column 5 becomes a receive-data dependency typed by
                    // the shortened text.
                    BWObjectDependency rd= new BWObjectDependency(objectVersion, objectVersionT);
                    infoSpoke.getReceiveDataFrom().add (rd); 
                }
                addItem(infoSpoke);
            }
        };
        sapBwClient.getOptionalDataFromSapBW("INFOSPOKE", rp);
    }

    private void iniInfoObjects() throws MIRException
    {
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] aValues) throws MIRException
            {

                String infoSpokeName  = tryGetValue(aValues, 0);
                String itFieldName    = tryGetValue(aValues, 1);
                String itType		  = tryGetValue(aValues, 2);
                String itPosition	  = tryGetValue(aValues, 3);
                String itDescription  = tryGetValue(aValues, 4);

                BWInfoSpoke infoSpoke = getItem(infoSpokeName);
                // Attribute rows for InfoSpokes that are not loaded are skipped.
                if(infoSpoke==null)
                    return;
                // When addAttribute returns false the attribute was not taken, so only a warning
                // is logged and the load goes on.
                if (!infoSpoke.addAttribute(new BWInfoSpoke.InfoSpokeAttribute(itFieldName,itType,itPosition,itDescription)))
                {
                    // sometimes it may give a duplicated field name when an underlying infoobject appears twice.
                    // cannot throw an exception here, at least it gives error messages but discards the duplicate, at least it keeps the load.
                    MBI_SAPBW.WRN_FIELD_IS_DUPLICATED.log(new Object[]{itFieldName,infoSpokeName});
                }
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOSPOKE_FIELDS", rp);
    }


    private void iniSelections() throws MIRException
    {
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] aValues) throws MIRException
            {

                String infoSpokeName  = tryGetValue(aValues, 0);
                String selSingleValue = tryGetValue(aValues, 1);
                String selToValue     = tryGetValue(aValues, 2);
                String selRange       = tryGetValue(aValues, 3);
                String selFromValue   = tryGetValue(aValues, 4);
                String selMulti       = tryGetValue(aValues, 5);
                
                BWInfoSpoke infoSpoke = getItem(infoSpokeName);
                if(infoSpoke==null)
                    return;
                
                // Values are passed in constructor order (range, from, multi, single, to), which
                // is columns 3, 4, 5, 1 and 2 of the row.
                infoSpoke.addSelection (new BWInfoSpoke.Selection(selRange, selFromValue,selMulti,selSingleValue,selToValue  ));
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOSPOKE_SELECTION", rp);
    }
}
