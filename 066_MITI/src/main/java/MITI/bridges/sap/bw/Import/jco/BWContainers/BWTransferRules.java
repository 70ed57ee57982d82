/*
 * Loads SAP BW 3.x transfer rules, each keyed by data source and source system, and fills in their
 * fields and ABAP routines. queryBaseData creates the rules from TRANSFER_RULE rows and builds
 * descriptions from the data source and source system containers passed in. queryDetails then runs
 * a fixed chain of queries. In each, a row finds its rule by the same composite key and is skipped
 * when that rule, or the named transfer field, is not found. Later steps rely on objects built by
 * earlier ones, and an optional launcher runs last for each requested rule.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.Collection;

public class BWTransferRules extends BWContainerBase<BWTransferRule>
{
	/**
	 * Read by data source name while rules are created, only to build the description text.
	 */
	private final BWDataSources3x _dataSources;
	private final BWSourceSystems _sourceSystems;

	/**
	 * Optional; when it is null, queryDetails skips the per-rule launch.
	 */
	private BWUpdateRules.ImportLauncher<BWTransferRule> _launcher;
    
	public BWTransferRules(SapBWClient client, BWDataSources3x dataSources3x,	BWSourceSystems sourceSystems) {
		super(client);
		_dataSources = dataSources3x;
		_sourceSystems = sourceSystems;
	}
	
	public void setImportLauncher(BWUpdateRules.ImportLauncher<BWTransferRule> l)
	{
		_launcher = l;
	}

	//----------------------------------------------------------------------------------------------------
	
	@Override
	protected void queryBaseData() throws MIRException 
	{ 
		initTransferRules();
	}
		
	@Override
	protected void queryDetails(Collection<BWTransferRule> items, boolean fullImport) throws MIRException
	{
		// Order matters here. Start routines must exist before ABAP rows of type S add code lines
		// to them. Transfer fields must also be loaded before the source-field, ABAP, setting and
		// routine-field steps, since those look fields up by name.
		initTransferRuleStartRoutineIds();
		queryTransferFields();
		queryDataSourceFieldInfoObjects();
		initTransformationABAPs();
		initTransformationRoutineSettings();
		initTransformationRoutineFields();
		// The launcher runs only for the items passed in, and only after the detail queries have
		// run.
		if( _launcher != null )
			for( BWTransferRule browObj : items ) 
				_launcher.Launch(browObj);
	}
	
	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}
	
	//----------------------------------------------------------------------------------------------------
	
	private void initTransferRules() throws MIRException
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String source = tryGetValue(values,0);
				String rsource = tryGetValue(values,1);
				String infoProvider = tryGetValue(values,2);
				String tgt = tryGetValue(values,3);
				// Column 4 is not read.
				String dateStr = tryGetValue(values,5);
				String timeStr = tryGetValue(values,6);
				String comstructure  = tryGetValue(values,7);
				// The rule id combines data source and source system, the same key the detail
				// queries rebuild from their first two columns.
				String natureId = getName(source, rsource); //unique id
				BWTransferRule tRule = new BWTransferRule(natureId); 
				tRule.getReceiveDataFrom().add(new BWObjectDependency(BWDataSourceBase.getDataSourceName(source, rsource), 
						BWObjectType2.DATASOURCE3X.getStrValue()));
				tRule.getSendDataTo().add(new BWObjectDependency(infoProvider, getBWFromTargetType(tgt).getStrValue()));
				tRule.setSourceSystem(rsource);
				tRule.setDataSource(source);
				tRule.setLastModification(dateStr);
				tRule.setLastSystemModification(timeStr);
				BWDataSource3x bwds = _dataSources.getItem(BWDataSourceBase.getDataSourceName(source, rsource));
				BWSourceSystem ss = _sourceSystems.getItem(rsource);
				// The description uses whichever lookups succeed. With both it reads "from <short
				// text> for <long text>"; with neither it stays empty.
				String desc = "";
				if( bwds != null)
					desc += String.format("from %s ", bwds.getShortDescription());
				if( ss != null )
					desc += String.format("for %s", ss.getLongDescription());
				tRule.setLongDescription(desc);
				tRule.setTransferStructure(comstructure);
				addItem(tRule);
			}
		};
		sapBwClient.getOptionalDataFromSapBW("TRANSFER_RULE",p);
	}
	
	private void initTransferRuleStartRoutineIds() throws MIRException
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String source = tryGetValue(values,0);
				String rsource = tryGetValue(values,1);
				String routineid = tryGetValue(values,2);
				// Rows without a routine id create no start routine, so type S code lines for that
				// rule depend on one being set here.
				if( routineid == null || routineid.length() == 0 )
					return;
				BWTransferRule tranRule = getItem(getName(source,rsource));
				if( tranRule == null) return;
				tranRule.setStartRoutine(new ABAP(routineid));
			}
		};
		sapBwClient.getOptionalDataFromSapBW("TRAN_RULE_ROUTINE_ID",p);
	}
	
	protected void queryTransferFields() throws MIRException 
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String tranRuleId = tryGetValue(values,0);
				String source = tryGetValue(values,1);
				String comStrName = tryGetValue(values,2);
				String fieldName = tryGetValue(values,3);
				String opType = tryGetValue(values,4);
				String infoObjectName = tryGetValue(values,5);
				String globalRef = tryGetValue(values,6);
				String localRef = tryGetValue(values,7);
				String indicators = tryGetValue(values,8);
				// Here the key columns are the rule id and source at positions 0 and 1.
				BWTransferRule tranRule = getItem(getName(tranRuleId, source));
				if( tranRule == null ) return;
				BWTransferRule.TransferRuleRoutine globalConvRoutine = null;
				// An empty reference leaves the global or local conversion routine null.
				if( globalRef != null && globalRef.length() > 0 )
					globalConvRoutine = new BWTransferRule.TransferRuleRoutine(globalRef);
				BWTransferRule.TransferRuleRoutine localConvRoutine = null;
				if( localRef != null && localRef.length() > 0 )
					localConvRoutine = new BWTransferRule.TransferRuleRoutine(localRef);
				BWTransferRule.TransferRuleField field = new BWTransferRule.TransferRuleField(fieldName,
						opType,infoObjectName,globalConvRoutine,localConvRoutine,indicators);
				// The field is stored only if the row's communication structure name equals a
				// send-to dependency of the rule; a mismatch is only logged. Storing under
				// fieldName means a later row for the same field replaces the earlier one.
				for( BWObjectId dep : tranRule.getSendDataTo() )
					if( dep.getName().equals(comStrName) )
						tranRule.getTransferFields().put(fieldName,field);
					else
						BLIB.DBG_DEBUG.log(String.format("Comunication structure %s is not consistent for transferRule %s (infoProvider: %s).",
								comStrName,tranRule.getNativeId(),dep.getName()));
			}
		};
		sapBwClient.getOptionalDataFromSapBW("TRANSFER_FIELDS",p);
	}
	
	private void initTransformationABAPs() throws MIRException
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] lineValues) throws MIRException {
				String source = tryGetValue(lineValues,0);
				String rsource = tryGetValue(lineValues,1);
				String fieldName = tryGetValue(lineValues,2);
				String crinLine = tryGetValue(lineValues,3);
				String posicion = tryGetValue(lineValues,4);
				String rType = tryGetValue(lineValues,5);
				BWTransferRule tRule = getItem(getName(source, rsource));
				if( tRule == null ) return;
				// Routine type S appends code to the start routine, and G and L append to the
				// field's global or local conversion routine. Other types are ignored, and the
				// position column is passed along with each code line.
				if( rType.equals("S") )
					tRule.getStartRoutine().addCodeLine(crinLine,posicion);
				else if( rType.equals("G") ) {
					BWTransferRule.TransferRuleField tf = tRule.getTransferFields().get(fieldName);
					if( tf == null) return;
					tf.getConversionRuleGlobal().addCodeLine(crinLine,posicion);
				}
				else if( rType.equals("L") ) {
					BWTransferRule.TransferRuleField tf = tRule.getTransferFields().get(fieldName);
					if( tf == null ) return;
					tf.getConversionRuleLocal().addCodeLine(crinLine,posicion);
				}
			}
		};
		sapBwClient.getOptionalDataFromSapBW("TRANSFER_RULE_ABAP",p);
	}
	
	private void initTransformationRoutineSettings() throws MIRException
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] lineValues) throws MIRException {
				String source = tryGetValue(lineValues,0);
				String rsource = tryGetValue(lineValues,1);
				String fieldName = tryGetValue(lineValues,2);
				String srcMode = tryGetValue(lineValues,3);
				// Column 4 is not read. Column 5 holds the routine type, handled as in the ABAP
				// step but with no start routine case.
				String rType = tryGetValue(lineValues,5);
				
				BWTransferRule tRule = getItem(getName(source, rsource));
				if( tRule == null ) return;
				if( rType.equals("G") ) {
					BWTransferRule.TransferRuleField tf = tRule.getTransferFields().get(fieldName);
					if( tf == null ) return;
					tf.getConversionRuleGlobal().setSourceFieldsMode(srcMode);
				}
				else if( rType.equals("L") ) {
					BWTransferRule.TransferRuleField tf = tRule.getTransferFields().get(fieldName);
					if( tf == null ) return;
					tf.getConversionRuleLocal().setSourceFieldsMode(srcMode);
				}
			}
		};
		sapBwClient.getOptionalDataFromSapBW("TRAN_ROUTINE_SETTING",p);
	}
	
	private void initTransformationRoutineFields() throws MIRException
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] lineValues) throws MIRException {
				String source = tryGetValue(lineValues,0);
				String rsource = tryGetValue(lineValues,1);
				String fieldName = tryGetValue(lineValues,2);
				// Each row adds one field name to the matching conversion routine's field list.
				String fName = tryGetValue(lineValues,3);
				String rType = tryGetValue(lineValues,5);
				BWTransferRule tRule = getItem(getName(source,rsource));
				if( tRule == null ) return;
				if( rType.equals("G") ) {
					BWTransferRule.TransferRuleField tf = tRule.getTransferFields().get(fieldName);
					if( tf == null ) return;
					tf.getConversionRuleGlobal().addRoutineField(fName);
				}
				else if( rType.equals("L") ) {
					BWTransferRule.TransferRuleField tf = tRule.getTransferFields().get(fieldName);
					if( tf == null ) return;
					tf.getConversionRuleLocal().addRoutineField(fName);
				}
			}
		};
		sapBwClient.getOptionalDataFromSapBW("TRAN_ROUTINE_FIELDS",p);
	}
	
	private void queryDataSourceFieldInfoObjects() throws MIRException
	{
		ResponseProcessor p = new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String source = tryGetValue(values,0);
				String rsource = tryGetValue(values,1);
				BWTransferRule tran_rule = getItem(getName(source, rsource));
				if( tran_rule == null )
					return;
				String dataSourceField = tryGetValue(values,2);
				String infoObjectName = tryGetValue(values,3);
				// Only the first INFOOBJECT-type field bound to the row's InfoObject gets the data
				// source field name; any other field with the same InfoObject is left unchanged.
				for( BWTransferRule.TransferRuleField trf : tran_rule.getTransferFields().values() )
				{
					if( trf.getOperationType().equals(BWTransferRule.TransferRuleOperationType.INFOOBJECT) && 
							trf.getInfoObjectName().equals(infoObjectName) ) {
						trf.setSrcFieldName(dataSourceField);
						break;
					}
				}	
			}
		};
		sapBwClient.getOptionalDataFromSapBW("TRANSFER_FIELDS_DS",p);
	}

	private BWObjectType2 getBWFromTargetType( String targetType )
	{
		if(targetType.equals("I"))
			return BWObjectType2.INFOSOURCE3X;
		else
			return BWObjectType2.INFOOBJECT;
	}

	// rule key: first part left-aligned in 30 characters, followed by the second part
	private String getName( String uid, String secName )
	{
		// For uid DS1 and source SRC, the key is DS1, then 27 spaces, then SRC. A uid longer than
		// 30 characters is kept whole, not cut.
		return String.format("%-30s%s",uid,secName);
	}
}
