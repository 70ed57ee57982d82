/*
 * Loads SAP BW source systems in two passes. SOURCE_SYSTEM rows create each system with its
 * description and an empty last modification. Two attribute queries then fill in settings on
 * systems that already exist. Attribute rows whose name matches no loaded system are skipped, so
 * the creating query must run first, as it does in queryBaseData.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.Map;

public class BWSourceSystems extends BWContainerBase<BWSourceSystem>
{	
	Map<String, Boolean> _systemSettingIndex;

	public BWSourceSystems(SapBWClient client) {
		super(client);
	}

	//----------------------------------------------------------------------------------------------------
	
	@Override
	protected void queryBaseData() throws MIRException 
	{
		initSourceSystem();
		initSourceSystemAttribute();
		_isImportCompleted = true; 
	}
	
	/**
	 * Does nothing, because every source system value is set during queryBaseData.
	 */
	@Override
	protected void queryDetails(Collection<BWSourceSystem> items, boolean fullImport) throws MIRException 
	{ }
		
	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	//----------------------------------------------------------------------------------------------------
	
	private void initSourceSystem() throws MIRException
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String name = tryGetValue(values,0);
				String description = tryGetValue(values,1);
				BWSourceSystem iobj = new BWSourceSystem(name);
				iobj.setEmpyLastModification();
				iobj.setLongDescription(description);
				addItem(iobj);
			}
		};
		sapBwClient.getOptionalDataFromSapBW("SOURCE_SYSTEM",p);
	}
	
	private void initSourceSystemAttribute() throws MIRException
	{	
		ResponseProcessor p1 = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String name = tryGetValue(values,0);
				String logSystem = tryGetValue(values,1);
				String modOn = tryGetValue(values,2);
				String isSapSystemS = tryGetValue(values,3);
				String destination = tryGetValue(values,4);
				String dateStr = tryGetValue(values,5);
				BWSourceSystem ss = getItem(name);
				if( ss == null ) return;
				// Only the flag value X marks an SAP system; any other value, or none, leaves it
				// false.
				boolean isSapSystem = false;
				if( isSapSystemS != null )
					isSapSystem = isSapSystemS.equals("X");
				ss.setIsSapSystem(isSapSystem);
				ss.setDestination(destination);
				// The modification value and the system type come from columns 2 and 1, but they
				// are applied only when column 5 is non-empty. Destination and the SAP flag are
				// set either way.
				if( !dateStr.isEmpty() )
				{
					ss.setLastModification(modOn);
					ss.setSourceSystemType(logSystem);
				}				
			}
		};
		sapBwClient.getOptionalDataFromSapBW("SOURCE_SYSTEM_ATTRIBUTE",p1);
		
		ResponseProcessor p2 = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String name = tryGetValue(values,0);
				String rfcTypeS = tryGetValue(values,1);
				String connInfo = tryGetValue(values,2);
				BWSourceSystem ss = getItem(name);
				if( ss == null ) return;
				ss.setConnInfo(connInfo);
				// Connection info is always set, while the RFC type is converted and stored only
				// for a non-empty type code.
				if( !rfcTypeS.isEmpty() )
					ss.setRfcType(BWSourceSystem.BWSourceSystemRFCType.getValue(rfcTypeS));
			}
		};
		sapBwClient.getOptionalDataFromSapBW("SOURCE_SYSTEM_ATTRIBUTE2",p2);
	
	}
}
