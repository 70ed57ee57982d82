/*
 * Loads hybrid providers with the cube loading shared through BWCubesBase, using the
 * HYBRIDPROVIDER query names, then links each provider to the info providers it receives data
 * from. setInfoProvider must be called before queryBaseData, because initInfoProviders resolves
 * source names through that container. getCubeInstance makes the shared loading produce
 * BWHybridProvider objects.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

/**
 * The container of hybrid providers.
 */
public class BWHybridProviders extends BWCubesBase<BWHybridProvider>
{
	/**
	 * Null until setInfoProvider is called.
	 */
	private InfoProviders _infoProviders;

	/**
	 * Creates a new instance of {@link BWHybridProviders} class.
	 */
	public BWHybridProviders(SapBWClient client)
	{
		super(client);
	}

	/**
	 * Sets the reference to the info provider container.
	 * Should be called before methods of base class are called.
	 * @param infoProviders - container of info provider.
	 */
	public void setInfoProvider(InfoProviders infoProviders)
	{
		_infoProviders = infoProviders;
	}

	@Override
	protected void queryBaseData() throws MIRException
	{
		initInfoCubes("HYBRIDPROVIDER", false);
		initInfoCubeDetails("HYBRIDPROVIDER_DETAIL", "HYBRIDPROVIDER_INFO_OBJ", "HYBRIDPROVIDER_DIM", false);
		// Runs after the cubes are loaded, because rows naming a hybrid provider not yet in the
		// container are skipped.
		initInfoProviders();
	}

	@Override
	protected void queryDetails(Collection<BWHybridProvider> items, boolean usePartialDetails) throws MIRException
	{
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException
	{
		throwUnimplementedException();
		return null;
	}
	
    private void initInfoProviders() throws MIRException
    {
        ResponseProcessor rp = new ResponseProcessor()
        {
            public void launch(String[] p) throws MIRException
            {
                String hybridProviderName = tryGetValue(p,0);
                String sourceName = tryGetValue(p,1);
                String positionName = tryGetValue(p,2);
                
                BWHybridProvider hybridProvider = getItem(hybridProviderName);

                if (hybridProvider == null)
                    return;
                BWObject source = _infoProviders.getInfoProvider(sourceName);
                
                // An unresolved source is logged as a warning with an empty second argument, and
                // the row adds no dependency.
                if (source == null)
                {
                	MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{sourceName, 
                			"", hybridProviderName, BWObjectType2.HYBRIDPROVIDER.getStrValue()});
                    return;
                }
                
                // An empty position gives 0, so "" gives 0 and "3" gives 3. A non-numeric value
                // throws NumberFormatException.
                short position = positionName.length() > 0 ? Short.valueOf(positionName).shortValue() : 0;
                // The dependency takes its name and type from the resolved info provider, not from
                // the raw column value.
                hybridProvider.getReceiveDataFrom().add(new BWObjectDependencyWithPosition(source.getName(), source.getType(), position));
            }
        };
        
        sapBwClient.getOptionalDataFromSapBW("HYBRIDPROVIDER_INFO", rp);
        
    }

	@Override
	protected BWInfoCube getCubeInstance(String name)
	{
		// Returns a BWHybridProvider through the BWInfoCube-typed hook, so cubes created here are
		// hybrid providers.
		return new BWHybridProvider(name);
	}

}
