/*
 * Loads InfoSources and their communication fields from SAP BW. queryBaseData builds one
 * BWInfoSource per INFOSOURCE row, records its modification values and description, and adds the
 * application from column 1 as a dependent. queryDetails then reads INFOSOURCE_FIELDS in a single
 * request and attaches each row as a BWField to the InfoSource it names. Base data therefore has
 * to be loaded first.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

public class BWInfoSources extends BWContainerBase<BWInfoSource>{

    public BWInfoSources(final SapBWClient sapBWClient) {
        super(sapBWClient);
    }

    @Override
    protected String queryLatestModificationDate()  throws MIRException {
        throwUnimplementedException();
        return null;
    }

    @Override
    protected void queryBaseData()  throws MIRException {
        initInfoSources();
    }
    @Override
    protected void queryDetails(Collection<BWInfoSource> aObjectsRequiringDetails, boolean IncrementalMode) throws MIRException
    {
    	// Fields for all InfoSources come back in one request, and each row is matched to a loaded
    	// InfoSource by its ID.
    	queryInfoSourceCommunicationFields();
    }


    

    private void queryInfoSourceCommunicationFields() throws MIRException{
        ResponseProcessor  rp = new ResponseProcessor(){
            public void launch(String[] aValues ) throws MIRException {
                String infosourceID  =tryGetValue(aValues, 0);
                String fInfoObject   =tryGetValue(aValues, 1);
                String fOrder        =tryGetValue(aValues, 2);
                String fName         =tryGetValue(aValues, 3);
                String fDataType     =tryGetValue(aValues, 4);
                String fLenght       =tryGetValue(aValues, 5);
                String fConversion   =tryGetValue(aValues, 6);
                String fDecimalPlace =tryGetValue(aValues, 7);

                BWInfoSource iSource = getItem(infosourceID);
                // Rows for InfoSources that were not loaded in queryBaseData are ignored.
                if(iSource==null)
                    return;

                BWField iField = new BWField();
                iField.setName(fName );
                // The order column must parse as a decimal integer, so "5" gives position 5;
                // Integer.valueOf throws NumberFormatException on empty or non-numeric text.
                iField.setPosition (Integer.valueOf(fOrder));
                // Info object names are trimmed so that trailing blanks in the returned column do
                // not reach the field.
                iField.setInfoObject(fInfoObject.trim());
                iField.setDatatype (fDataType );
                iField.setLength(fLenght);
                iField.setDecimalPlaces(fDecimalPlace);
                iField.setConversionRoutine(fConversion);
                
                // sometimes it may give a dupicated field name when an underlying infoobject appears twice.
                if (!iSource.getCommunicationFields ().add(iField))
                {
                    // cannot throw an exception here, gives error message but discard the duplicate. At least keep the load.
                    MBI_SAPBW.WRN_FIELD_IS_DUPLICATED.log(new Object[]{fInfoObject,infosourceID}); 
                }
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOSOURCE_FIELDS", rp);
    }
	
	
    private void initInfoSources() throws MIRException
    {
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] aValues) throws MIRException
            {

                String IS = tryGetValue(aValues, 0);
                String OA = tryGetValue(aValues, 1);
                String LCHDate = tryGetValue(aValues, 2);
                String LastMTime = tryGetValue(aValues, 3);
                String IDESCR = tryGetValue(aValues, 4);
                BWInfoSource infoSource = new BWInfoSource(IS);
                infoSource.setLastModification(LCHDate);	
                infoSource.setLastSystemModification(LastMTime);
                infoSource.setLongDescription(IDESCR);
                // Column 1 is stored as a dependency typed with the APPLICATION string value.
                infoSource.getDependents().add( new BWObjectDependency(OA,  BWObjectType2.APPLICATION.getStrValue() ) );
                addItem(infoSource);	

            }
        };
        sapBwClient.getOptionalDataFromSapBW("INFOSOURCE", rp);
    }




}
