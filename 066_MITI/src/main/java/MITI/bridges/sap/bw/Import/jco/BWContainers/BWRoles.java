/*
 * Loads SAP BW roles through the client's optional data queries and links them to other BW
 * objects. queryBaseData first builds one BWRole per ROLES row, with its parent role recorded as a
 * dependent. It then merges the ROLES_TEXTS rows into each role's long description in action
 * order. A separate index from ROLES_INDEXES maps object names to the roles that contain them.
 * setConnections loads that index lazily and uses it to add role dependencies to the items of
 * another container.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWRole;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BWRoles extends BWContainerBase<BWRole>
{
	/**
	 * Maps an object name to the names of the roles holding it; the set keeps first-seen order and
	 * drops a role listed twice for the same object.
	 */
	private final LinkedHashMap<String,LinkedHashSet<String>> _contentIndex = new LinkedHashMap<>();
	/**
	 * Maps role name to action key to text; it is filled only while initRoleTexts runs and is
	 * reset to null at its end.
	 */
	Map<String,Map<String,String>> texts;

	public BWRoles(SapBWClient client) {
		super(client);
	}

	//----------------------------------------------------------------------------------------------------

	@Override
	protected void queryBaseData() throws MIRException 
	{
		// Roles must exist before texts are read, since initRoleTexts attaches text only to roles
		// that getItem finds.
		initRoles();
		initRoleTexts();
		_isImportCompleted = true;
	}
	
	@Override
	protected void queryDetails(Collection<BWRole> items, boolean fullImport) throws MIRException 
	{
		throwUnimplementedException();
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {		
		throwUnimplementedException();
		return null;
	}

	//----------------------------------------------------------------------------------------------------
	
	private void initRoles() throws MIRException
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String name = values[0].trim();
				String parentRoleName = values[1].trim();
				String dateS = values[2].trim();
		    	String timeS = values[3].trim();
		    	String cdateS = values[4].trim();
		    	String ctimeS = values[5].trim();
				BWRole role = new BWRole(name);
				// Date and time columns are joined with no separator, so each timestamp is stored
				// as one string.
				role.setLastModification(dateS + timeS);
				role.setCreationDate(cdateS + ctimeS);
				// The parent role name from column 1 is kept as a ROLE dependency, even when it is
				// empty.
				role.getDependents().add(new BWObjectDependency(parentRoleName, BWObjectType2.ROLE.getStrValue()));				
				addItem(role);
			}
		};
		sapBwClient.getOptionalDataFromSapBW("ROLES",p);
	}
	
	private void initRoleTexts() throws MIRException
	{
		texts = new HashMap<>();
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String name = values[0].trim();
				String text = values[1].trim();
				String action = values[2].trim();
				// A later row with the same role and action replaces the earlier text.
				Map<String,String> mm = texts.get(name);
				if( mm == null )
				{
					mm = new HashMap<>();
					texts.put(name,mm);
				}
				mm.put(action,text);
			}
		};

		sapBwClient.getOptionalDataFromSapBW("ROLES_TEXTS", p);
		for( String name : texts.keySet() )
		{
			BWRole role = getItem(name);
			if( role == null ) continue;
			Map<String,String> mtexts = texts.get(name);
			if( mtexts == null ) continue;			
			// Action keys are read as five-digit zero-padded counters. With three texts, the loop
			// looks up 00000, 00001 and 00002, and any key outside that run is never read.
			for( int act=0; act < mtexts.size(); act++ )
			{
				String actionName = String.format("%05d",act);
				String sold = role.getLongDescription();
				String snew = mtexts.get(actionName);
				//adding texts using action order !!!
				if( snew != null )
				{
					String text;
					// The first text is taken as is, and each later one is appended to the
					// previous result with a space before each part, so A then B gives " A B".
					if( sold == null || sold.length() <= 0 )
						text = snew;
					else
						text = String.format(" %s %s",sold,snew);
					role.setLongDescription(text);
				}
			}
		}
		texts = null;
	}

	//----------------------------------------------------------------------------------------------------
	
	private void initConnectionIndex() throws MIRException
	{	
		_contentIndex.clear();
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String name = values[0].trim();
				String objectName = values[1].trim();
				LinkedHashSet<String> names = _contentIndex.get(objectName);
				if( names == null )
				{
					names = new LinkedHashSet<>();
					_contentIndex.put(objectName, names);
				}
				names.add(name);
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("ROLES_INDEXES",p);
	}
	
	public void setConnections( BWContainerBase<? extends BWObject> items ) throws MIRException
	{
		// The index is read from SAP only when it is empty, so later calls reuse the loaded
		// entries.
		if( _contentIndex.size() == 0 ) 
			initConnectionIndex();
		for( BWObject obj : items.getItems() )
		{
			Set<String> names = _contentIndex.get(obj.getName());
			// An object with no role entry still gets a ROLE dependency, with an empty name.
			if( names != null )
				for( String roleName : names )				
					obj.getDependents().add(new BWObjectDependency(roleName, BWObjectType2.ROLE.getStrValue()));
			else
				obj.getDependents().add(new BWObjectDependency("", BWObjectType2.ROLE.getStrValue()));
		}
	}
}
