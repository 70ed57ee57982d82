/*
 * Loads MultiProviders from SAP BW and links each one to the InfoProviders that feed it.
 * queryBaseData builds the cubes and their details through the inherited initInfoCubes and
 * initInfoCubeDetails with the MULTIPROVIDER query names. It then reads MULTIPROVIDER_INFO to add
 * a positioned receive-data dependency for each source provider. Source names are resolved through
 * the InfoProviders instance given to setInfoProvider, which must be set before base data is
 * queried.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

public class BWMultiProviders  extends BWCubesBase<BWMultiProvider>{
    /**
     * Lookup that resolves provider names from MULTIPROVIDER_INFO rows; set through
     * setInfoProvider.
     */
    private InfoProviders _infoProviders;
    public BWMultiProviders(SapBWClient aSapBWClient) {
        super(aSapBWClient);
    }
    
    
    public void setInfoProvider(InfoProviders aInfoProviders)
    {
        _infoProviders =aInfoProviders;
    }

    @Override
    protected void queryBaseData() throws MIRException {
        initInfoCubes("MULTIPROVIDER", false);
        initInfoCubeDetails("MULTIPROVIDER_DETAIL","MULTIPROVIDER_INFO_OBJ","MULTIPROVIDER_DIM",false);
        // Runs after the cube queries so that getItem can find each MultiProvider named in a row.
        initInfoProviders();
    }

    @Override
    protected void queryDetails(Collection<BWMultiProvider> aObjectsRequiringDetails, boolean IncrementalMode) throws MIRException
    {
    }

    @Override
    protected String queryLatestModificationDate()  throws MIRException {
		throwUnimplementedException();
		return null;
    }


  
    private void initInfoProviders() throws MIRException
    {
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] aValues) throws MIRException
            {

                String multiProvider     = tryGetValue(aValues, 0);
                String ip =     			tryGetValue(aValues, 1);
                String positionStr =     	tryGetValue(aValues, 2);

                BWMultiProvider cube = getItem(multiProvider);
                if(cube==null) return;
                BWObject infoProvider = _infoProviders.getInfoProvider(ip);
                // An unresolved provider is logged as a missing source for this MultiProvider, and
                // the row adds nothing.
                if(infoProvider==null)
                {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{ip, "", multiProvider, BWObjectType2.MULTIPROVIDER.getStrValue()});
                    return;
                }

                // An empty position column maps to 0; otherwise Short.valueOf parses it, so "2"
                // gives 2, and values outside the short range throw NumberFormatException.
                short position = (positionStr.length()>0)? Short.valueOf(positionStr): 0;
                cube.getReceiveDataFrom().add(new BWObjectDependencyWithPosition(infoProvider.getName(), infoProvider.getType() , position));
            }
        };
        sapBwClient.getOptionalDataFromSapBW("MULTIPROVIDER_INFO", rp);
    }

	@Override
	protected BWInfoCube getCubeInstance(String aName) {
		return new BWMultiProvider(aName);
	}
}
