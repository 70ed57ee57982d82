/*
 * Base for containers that load one kind of SAP BW object through SapBWClient and index the
 * objects by name. Callers run setBaseData, which calls the subclass's queryBaseData, and then
 * setDetails, which calls queryDetails. Subclass row handlers implement ResponseProcessor and
 * share the index through addItem and getItem. The object type used for folder naming and logging
 * is found by reflection on the direct superclass's generic argument, so a concrete container has
 * to extend this class directly with a concrete type argument.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRFolder;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BWContainerBase<T extends BWObject>{

    private MIRFolder _container;
    /**
     * Keyed by object id name; clearItems sets it to null, after which getItem returns null.
     */
    private Map<String, T> _itemsIndex = new HashMap<>();
    private String _lstmodificationDate;
    protected final SapBWClient sapBwClient;
    protected boolean _isImportCompleted;
    
    // taking last modification is as false flag, because value may be null
    private boolean _isLstmodificationDate;
    
    public BWContainerBase(SapBWClient client) {
        sapBwClient = client;
    }
    
    protected abstract void queryBaseData() throws MIRException;
    protected abstract void queryDetails(Collection<T> items, boolean isRemoved) throws MIRException;
    protected abstract String queryLatestModificationDate() throws MIRException;
    public static final String NODESNOTCONNECTED = "NODESNOTCONNECTED";
    
    /**
     * Built on the first call and the same instance returned afterwards; its name and native type
     * come from the BWObjectType2 that matches the generic argument.
     */
    public MIRFolder getContainer() {
        if(_container == null) {
	        _container = new MIRFolder();
	        ParameterizedType thisType = (ParameterizedType) getClass().getGenericSuperclass();
	        Class<?> templateType = (Class<?>) thisType.getActualTypeArguments()[0];
	        BWObjectType2 type = BWObjectType2.getValue(templateType);
	        
	        _container.setName(type.getDescription());
	        _container.setNativeType(type.getTechName());
        }
        return _container;
    }

    public Collection<T> getItems() {
    	return _itemsIndex.values();
    }
    
    
    /**
     * Returns "" for a column past the end of the row, otherwise the value trimmed; for example, a
     * two-column row asked for index 3 gives "".
     */
    public static String tryGetValue(String[] row, int index) {
        if (row.length <= index) {
            return "";
        }
        return row[index].trim();
    }
    
    public void addItem(T item) throws MIRException {
        // An existing item with the same name is replaced.
        _itemsIndex.put(item.getObjectId().getName(), item);
    }

    public T getItem(String key) {
        if(_itemsIndex == null) {
            return null;
        }
        return _itemsIndex.get(key);
    }
    
    public void setBaseData() throws MIRException {      
        long start = System.currentTimeMillis();
        queryBaseData();
        long end = System.currentTimeMillis();
        long dt = end - start;
        ParameterizedType thisType = (ParameterizedType) getClass().getGenericSuperclass();
        Class<?> templateType = (Class<?>) thisType.getActualTypeArguments()[0];
        BWObjectType2 type = BWObjectType2.getValue(templateType);
        String strType = type.getDescription();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log( String.format( "select base data for %s", strType ), String.valueOf(dt) );
        MBI_SAPBW.DBG_IMPORT_ITEMS_COUNTER.log( String.valueOf(_itemsIndex.size()), strType );
    }

    public void setDetails(Collection<T> items) throws MIRException {
        // An empty collection skips the query and the logging but still marks the import complete.
        if (items.size() != 0) {
            // True when the passed count differs from the index size; for example, 8 items from an
            // index of 10 gives true.
            boolean isRemoved = (items.size() != _itemsIndex.size());

            long start = System.currentTimeMillis();
            queryDetails(items, isRemoved);
            long end = System.currentTimeMillis();
            long dt = end - start;
            ParameterizedType thisType = (ParameterizedType) getClass().getGenericSuperclass();
            Class<?> templateType = (Class<?>) thisType.getActualTypeArguments()[0];
            BWObjectType2 type = BWObjectType2.getValue(templateType);
            String strType = type.getDescription();
            MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log( String.format( "select details for %s", strType ), String.valueOf(dt) );
        }
        _isImportCompleted = true;
    }

    public String getLatestModificationDate() throws MIRException {
        // A separate flag is used so that a null result is also cached and the query runs only
        // once.
        if(!_isLstmodificationDate) {
            _lstmodificationDate = queryLatestModificationDate();
            _isLstmodificationDate = true;
        }
        return _lstmodificationDate;
    }
    

    protected void throwUnimplementedException() throws MIRException {
        throw new MIRException("NotImplemented exception!");
    }
    
    public boolean isImportCompleted() {
        return _isImportCompleted;
    }
    
    public void clearItems() {
        if(_itemsIndex == null) {
            return;
        }
        else {
            _itemsIndex.clear();
            _itemsIndex = null;
        }
    }
    
    public T clearItem(String key) {
        // Keeps the key but maps it to null, unlike removeItem, and returns the previous item.
        return _itemsIndex.put(key, null);
    }
    
    public T removeItem(String key) {
        return _itemsIndex.remove(key);
    }
    
    /**
     * Callback called once per returned row, with that row's column values.
     */
    public static interface ResponseProcessor {
        public void launch(String[] rowData) throws MIRException;
    }
}
