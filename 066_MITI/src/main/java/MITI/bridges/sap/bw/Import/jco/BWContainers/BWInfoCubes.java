/*
 * Loads standard info cubes through the cube loading shared with BWHybridProviders. It passes the
 * INFO_CUBE query names and true where the hybrid container passes false. queryDetails adds
 * nothing, and the latest modification date is not implemented.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

/**
 * The container of info cubes.
 */
public class BWInfoCubes extends BWCubesBase<BWInfoCube>
{
	/**
	 * Creates a new instance of {@link BWInfoCubes} class.
	 */
	public BWInfoCubes(SapBWClient client)
	{
		super(client);
	}

	@Override
	protected void queryBaseData() throws MIRException
	{
		initInfoCubes("INFO_CUBE", true);
		initInfoCubeDetails("INFO_CUBE_DETAIL", "INFO_CUBE_INFO_OBJ", "INFO_CUBE_DIM", true);
	}

	@Override
	protected void queryDetails(Collection<BWInfoCube> items, boolean usePartialDetails) throws MIRException
	{
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException
	{
		throwUnimplementedException();
		return null;
	}

	@Override
	protected BWInfoCube getCubeInstance(String name)
	{
		// Plain BWInfoCube instances, where the hybrid container creates BWHybridProvider.
		return new BWInfoCube(name);
	}

}
