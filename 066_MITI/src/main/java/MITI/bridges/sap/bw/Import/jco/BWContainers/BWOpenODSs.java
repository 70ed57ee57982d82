/*
 * Loads open ODS definitions and their fields from SAP BW into this container. queryBaseData runs
 * two requests in order. First it runs OPEN_ODS: each row becomes a BWOpenODS, registered with
 * addItem and linked to its source data source and its info area. Then it runs OPEN_ODS_FIELDS:
 * each row becomes a field attached to the matching open ODS. Both requests go through
 * getOptionalDataFromSapBW with a ResponseProcessor whose launch receives one row's columns at a
 * time.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWOpenODSs extends BWContainerBase<BWOpenODS> {
	
	public BWOpenODSs(SapBWClient sapBwClient) {
		super(sapBwClient);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		// Must run before importOODSFields, because field rows find their open ODS through
		// getItem. Fields of an object that is not loaded yet would be dropped.
		importOODS();
		importOODSFields();
	}
	
	private void importOODSFields() throws MIRException {
		
		ResponseProcessor processor = new ResponseProcessor() {
			@Override
			public void launch(String[] columns) throws MIRException {
				String oodsName = tryGetValue(columns, 0);
				String fieldName = tryGetValue(columns, 1);
				String semantics = tryGetValue(columns, 2);
				String positionStr = tryGetValue(columns, 3);
				String fieldType = tryGetValue(columns, 4);
				String sourceField = tryGetValue(columns, 5);
				String shortDescription = tryGetValue(columns, 6);
				String longDescription = tryGetValue(columns, 7);
				
				BWOpenODS oods = getItem(oodsName);
				// Field rows that name an open ODS the OPEN_ODS pass did not register are ignored
				// silently rather than reported.
				if (oods == null)
					return;
				
				// An empty position becomes 0. Otherwise Short.valueOf parses it, so "12" gives
				// 12, while non-numeric text or a value outside the short range throws
				// NumberFormatException out of launch.
				short position = (positionStr.length()>0) ? Short.valueOf(positionStr) : 0;
				
				BWOpenODS.Field field = new BWOpenODS.Field(fieldName);
				field.setSourceField(sourceField);
				field.setSemantics(semantics);
				field.setPosition(position);
				// When the long description is empty, the source field name is used instead: an
				// empty description with source field X gives X.
				field.setLongDescription(longDescription.isEmpty()?sourceField:longDescription);
				field.setShortDescription(shortDescription);
				field.setFieldType(fieldType);
				
				oods.getOodsFields().add(field);
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("OPEN_ODS_FIELDS", processor);
	}

	private void importOODS() throws MIRException {

		ResponseProcessor processor = new ResponseProcessor() {
			@Override
			public void launch(String[] columns) throws MIRException {
				String odsName = tryGetValue(columns, 0);
				String infoAreaName = tryGetValue(columns, 1);
				String lastModificationDate = tryGetValue(columns, 2);
				String shortDescription = tryGetValue(columns, 3);
				String longDescription = tryGetValue(columns, 4);
				String semantics = tryGetValue(columns, 5);
				String sourceType = tryGetValue(columns, 6);
				String sourceObject = tryGetValue(columns, 7);
				String sourceSystem = tryGetValue(columns, 8);
				
				BWOpenODS oods = new BWOpenODS(odsName);
				oods.setLastModification(lastModificationDate);
				oods.setLongDescription(longDescription);
				oods.setShortDescription(shortDescription);
				
				oods.setSemantics(semantics);
				oods.setSourceType(sourceType);
				oods.setSourceObject(sourceObject);
				oods.setLongDescription(longDescription);
				oods.setShortDescription(shortDescription);
				oods.setSourceSystem(sourceSystem);
				// The data source dependency name is built from both the source object and the
				// source system by BWDataSourceBase.getDataSourceName. The info area is recorded
				// as a dependent, not as a source.
				oods.getReceiveDataFrom().add(new BWObjectDependency(BWDataSourceBase.getDataSourceName(sourceObject, sourceSystem), BWObjectType2.DATASOURCE.getStrValue()));
				oods.getDependents().add(new BWObjectDependency(infoAreaName, BWObjectType2.INFOAREA.getStrValue()));
				addItem(oods);
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("OPEN_ODS", processor);
	}
	
	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}
	
	@Override
	protected void queryDetails(Collection<BWOpenODS> objects, boolean asRef2a) throws MIRException {

	}

}
