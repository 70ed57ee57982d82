/*
 * Loads 3.x InfoSources and their communication fields from SAP BW in two phases. queryBaseData
 * reads INFOSOURCE3X and creates a BWInfoSource3x per row with its dates, description,
 * communication structure, type, visibility flag and an APPLICATION dependency. queryDetails reads
 * INFOSOURCE3X_FIELDS and adds an InfoSource3xField to the matching InfoSource, logging and
 * discarding duplicates. Fields can only attach to InfoSources already registered by addItem.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BWInfoSources3x  extends BWContainerBase<BWInfoSource3x>{

    Map<String, Set<BWInfoSource3x>>        _comStrucIndex  =     new HashMap<String, Set<BWInfoSource3x>> ();
    
    public BWInfoSources3x(final SapBWClient sapBWClient) {
        super(sapBWClient);
    }

    
    
    protected String queryLatestModificationDate()  throws MIRException {
        throwUnimplementedException();
        return null;
    }

    @Override
    protected void queryBaseData()  throws MIRException {
        initInfoSources();
    }

    @Override
    protected void queryDetails(Collection<BWInfoSource3x> aObjectsRequiringDetails, boolean IncrementalMode) throws MIRException
    {
        // Depends on initInfoSources having run, since field rows find their InfoSource through
        // getItem.
        initInfoSourceCommunicationFields();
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
                String Type = tryGetValue(aValues, 4);
                String IDESCR = tryGetValue(aValues, 5);
                // This query's column layout differs from the plain INFOSOURCE query. Type is
                // column 4 and description column 5, followed by the communication structure and
                // the invisibility flag.
                String CommStruct = tryGetValue(aValues, 6);
                String iFlag  = tryGetValue(aValues, 7);
                BWInfoSource3x infoSource = new BWInfoSource3x (IS);
                infoSource.setLastModification(LCHDate);
                infoSource.setLastSystemModification(LastMTime);
                infoSource.setLongDescription(IDESCR);
                infoSource.setCommunicationStructure(CommStruct);
                // Only the exact value "X" marks the InfoSource invisible; any other text,
                // including an empty one, passes false.
                infoSource.setInvisible(iFlag.equals("X"));
                infoSource.setInfoSourceType(Type);
                infoSource.getDependents ().add(new BWObjectDependency(OA, BWObjectType2.APPLICATION.getStrValue()));
                addItem(infoSource);
            }
        };
        sapBwClient.getOptionalDataFromSapBW("INFOSOURCE3X", rp);
    }

  

    private void initInfoSourceCommunicationFields() throws MIRException{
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

                 BWInfoSource3x iSource = getItem(infosourceID);
                 // Rows naming an InfoSource that was not loaded are skipped.
                 if(iSource==null) return;
                 BWInfoSource3x.InfoSource3xField       iField = new BWInfoSource3x.InfoSource3xField();   
                 iField.setName(fName );
                 // Position comes from the order column through Integer.valueOf, so "12" gives 12;
                 // text that is not a decimal integer raises NumberFormatException.
                 iField.setPosition (Integer.valueOf(fOrder));
                 iField.setInfoObject(fInfoObject.trim());
                 iField.setDatatype (fDataType );
                 iField.setLength(fLenght);
                 iField.setDecimalPlaces(fDecimalPlace);
                 iField.setConversionRoutine(fConversion);
                
                 // sometimes it may give a dupicated field name when an underlying infoobject appears twice.
                 if (!iSource.getCommunicationFields ().add(iField))
                 {
                     // cannot throw an exception here, gives error message but discard the duplicate. At least keep the load.
                     MBI_SAPBW.WRN_FIELD_IS_DUPLICATED.log(new Object[]{fInfoObject,iSource.getName ()}); 
                 }
             }
         };

         sapBwClient.getOptionalDataFromSapBW("INFOSOURCE3X_FIELDS", rp);
    }  
}
