/*
 * Loads data source objects from DATA_SOURCE, each keyed by a name combining the data source code
 * and the source system code, and indexes them by source system code. A second pass reads
 * DATA_SOURCE_FIELDS and adds each field to the data source it names. Fields for data sources not
 * created by the first pass are dropped, so the two passes must run in this order. Each data
 * source's master is looked up in the shared source systems container. clearItems sets the index
 * to null, so getDataSources must be called before it.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class BWDataSources extends BWContainerBase<BWDataSource> {

    private BWSourceSystems _sourceSystems = null;
    /**
     * Holds insertion-ordered sets of data sources per source system code; filled only while
     * DATA_SOURCE rows are read.
     */
    private Map<String, Collection<BWDataSource>> _sourceSystemIndex = new LinkedHashMap<>();
    
    /**
     * Constructs a new instance of BWDataSources class.
     * 
     * @param sapBWClient SAP BW client.
     * @param sourceSystems Source systems.
     */
    public BWDataSources(SapBWClient sapBWClient, BWSourceSystems sourceSystems) {
        super(sapBWClient);
        this._sourceSystems = sourceSystems;
    }

    @Override
    protected void queryBaseData() throws MIRException {
        // Fields are attached by looking up data sources that already exist, so the data sources
        // must be loaded first.
        initDataSources();
        initDSFields();

        this._isImportCompleted = true;
    }
    
    @Override
    protected void queryDetails(Collection<BWDataSource> objects, boolean force) throws MIRException {
        
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }
    
    @Override
    public void clearItems() {
        super.clearItems();
        
        if (this._sourceSystemIndex == null) return;
        this._sourceSystemIndex.clear();
        this._sourceSystemIndex = null;
    }
    
    /** 
     * get collection of objects by source system.
     *
     * @param sourceName source system name
     */
    public Collection<BWDataSource> getDataSources(final String sourceName) {
        // Returns null when no data source was loaded for the given source system.
        return this._sourceSystemIndex.get(sourceName);
    }

    
    private void initDSFields() throws MIRException {
        ResponseProcessor respHandler = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                String dsCode = tryGetValue(data, 0);
                String ssCode = tryGetValue(data, 1);
                // The key must be built exactly as in initDataSources, from the data source code
                // and the source system code, or no data source will match.
                BWDataSource ds = getItem(BWDataSourceBase.getDataSourceName(dsCode, ssCode));
                if (ds == null) return;
                
                String dsPos = tryGetValue(data, 2);
                String dsName = tryGetValue(data, 3);
                String datatype = tryGetValue(data, 4);
                String length = tryGetValue(data, 5);
                String convRout = tryGetValue(data, 6);
                String decPoints = tryGetValue(data, 7);
                
                BWField field = new BWField();
                field.setName(dsName);
                field.setDatatype(datatype);
                field.setLength(length);
                field.setDecimalPlaces(decPoints);
                // Unlike the cube code, an empty or non-numeric position is not replaced by 0;
                // Short.parseShort throws NumberFormatException.
                field.setPosition(Short.parseShort(dsPos));
                field.setConversionRoutine(convRout);
                
                // Fields are appended in row order; the position value is stored on each field,
                // and nothing here sorts the fields by it.
                ds.getDataSourceFields().add(field);
            }
        };
        
        sapBwClient.getOptionalDataFromSapBW("DATA_SOURCE_FIELDS", respHandler);
    }

    private void initDataSources() throws MIRException {
        ResponseProcessor respHandler = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                // Column 5 is not read; column 6 holds the description and columns 7 to 9 hold the
                // file path, database table and schema.
                String dsCode = tryGetValue(data, 0);
                String ssCode = tryGetValue(data, 1);
                String appCode = tryGetValue(data, 2);
                String lastSysMod = tryGetValue(data, 3);
                String lastMod = tryGetValue(data, 4);
                String desc = tryGetValue(data, 6);
                String filePath = tryGetValue(data, 7);
                String dbTabName = tryGetValue(data, 8);
                String schema = tryGetValue(data, 9);

                BWDataSource o = new BWDataSource(BWDataSourceBase.getDataSourceName(dsCode, ssCode));
                o.setDataSource(dsCode);
                o.setSourceSystem(ssCode);
                o.setApplication(appCode);
                o.setLastModification(lastMod);
                o.setLastSystemModification(lastSysMod);
                o.setLongDescription(desc);
                
                // The master is whatever the source systems container returns for this code, which
                // may be nothing if that code was not loaded there.
                o.setMaster(_sourceSystems.getItem(ssCode));
                o.setFilePath(filePath);
                o.setDbTable(dbTabName);
                o.setDbSchema(schema);
                
                addItem(o);
                
                // generate index on source system
                Collection<BWDataSource> set = _sourceSystemIndex.get(ssCode);
                if (set == null) {
                    set = new LinkedHashSet<>();
                    _sourceSystemIndex.put(ssCode, set);
                }
                set.add(o);
            }
        };

        sapBwClient.getOptionalDataFromSapBW("DATA_SOURCE", respHandler);
    }
}
