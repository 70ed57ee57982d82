/*
 * Lists metastores, catalogs, schemas, functions, tables and tags from the Unity Catalog REST
 * endpoints and turns the JSON replies into BaseObject subclasses in sorted maps keyed by name.
 * Each request goes through a new HttpGetMetadataLoader, or an HttpPostMetadataLoader for tags,
 * built from this client's credentials. All of them except the tag loader share this client's
 * BackupStorage, so saved replies are reused across calls. Subscribers get the raw text of
 * catalog, schema and function replies and every parsed object, and an optional item filter drops
 * objects by name and type before they are built.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.metadata.rest;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IDownloadedItemEvent;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Catalog;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Function;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Metastore;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Schema;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Table;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Tag;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RestClient
{
	private boolean isCloudIdentityAuthSelected; 
	protected static final String URL_METASTORES="api/2.0/metastores";
	protected static final String URL_CATALOGS="api/2.1/unity-catalog/catalogs";
	/**
	 * Constants ending in "=" expect the catalog name to be appended, and the list methods add the
	 * schema as a schema_name parameter.
	 */
	protected static final String URL_SCHEMAS="api/2.0/unity-catalog/schemas?catalog_name=";
	protected static final String URL_TABLES="api/2.1/unity-catalog/tables?catalog_name=";
	protected static final String URL_FUNCTIONS="/api/2.1/unity-catalog/functions?catalog_name=";
	protected static final String URL_SQL="/api/2.0/sql/statements";
	
	private String baseUrl; 
	protected String charset="UTF-8";

    public final static String CatalogsOperation = "catalogs"; 
    
    private String user;
	private String password;
	
	// Decides which of the read items are loaded
	private IItemFilter itemFilter=null;
	private List<IDownloadedItemEvent> eventSubscriber = new ArrayList<IDownloadedItemEvent>();
	private BackupStorage backupStorage;
	
	public RestClient(String baseUrl, String user, String password, IItemFilter itemFilter, boolean isCloudIdentityAuthSelected) {
		this(baseUrl, user, password, itemFilter, isCloudIdentityAuthSelected, new BackupStorage(null,false,MIRLogger.getLogger()));
	}
	
	public RestClient(String baseUrl, String user, String password, IItemFilter itemFilter, boolean isCloudIdentityAuthSelected, BackupStorage backupStorage) {
		this.baseUrl = baseUrl;
		this.charset = "UTF-8";
		this.user = user;
		this.password = password;
		this.itemFilter=itemFilter;
		this.isCloudIdentityAuthSelected=isCloudIdentityAuthSelected;
		this.backupStorage=backupStorage;
	}
	
	/*
	 * Top-level objects 
	 * */
	
	public void addEventSubscriber(IDownloadedItemEvent eventSubscriber) {
		this.eventSubscriber.add(eventSubscriber);
	}
	public void removeEventSubscriber(IDownloadedItemEvent eventSubscriber) {
		this.eventSubscriber.remove(eventSubscriber);
	}
	
	/**
	 * Expects a top-level JSON array; any other reply leaves the map empty.
	 */
	public Map<String,Metastore> listMetastores() throws MIRException {
		Map<String,Metastore> lst=new TreeMap<String,Metastore>();

		loadRootArrayObjects(URL_METASTORES, lst, Metastore.class);
		
		return lst;
	}

	public Map<String,Catalog> listCatalogs() throws MIRException {
		MBI_UCMETA.LOADING_CATALOGS.log();
		// No catalog is passed, so subscribers receive null as the catalog for this reply.
		return loadRootAttributeObjects(null, RestClient.URL_CATALOGS, CatalogsOperation, Catalog.class);
	}
    

	/*
	 * Second-level objects 
	 * */

	public Map<String,Schema> listSchemas(String catalog) throws MIRException {
		MBI_UCMETA.LOADING_SCHEMAS.log();
		return loadRootAttributeObjects(catalog, RestClient.URL_SCHEMAS+catalog, "schemas", Schema.class);
	}
	
	public Map<String,Function> listFunctions(String catalog, String schema) throws MIRException {
		MBI_UCMETA.LOADING_FUNCTIONS.log();
		return loadRootAttributeObjects(catalog, RestClient.URL_FUNCTIONS+catalog+"&schema_name="+ schema, "functions", Function.class);
	}
	
	/**
	 * Tables are read page by page; the loader calls back into parseObjects for each page.
	 */
	public Map<String,Table> listTables(String catalog, String schema) throws MIRException {
		MBI_UCMETA.LOADING_TABLES.log();
		String commandURL=RestClient.URL_TABLES+catalog+"&schema_name="+schema;
		Map<String,Table> mapTabs=new TreeMap<String,Table>();
		loadPagedResponse(catalog, commandURL, mapTabs, "tables", Table.class);
		return mapTabs;
	}
	
	/**
	 * Runs the SQL query through a POST loader that has its own default BackupStorage instead of
	 * this client's. It then reads result.data_array and hands each row that is a JSON array to
	 * Tag.parse. The logged count is the size of data_array, which includes any rows that are not
	 * arrays.
	 */
	public Map<String,Tag> listTags(String warehouseId, String catalog, String commandURL) throws MIRException {
		MBI_UCMETA.LOADING_TABLES.log();
		Map<String,Tag> lst=new TreeMap<String,Tag>();
		
		HttpPostMetadataLoader httpPostMetadataLoader = new HttpPostMetadataLoader(warehouseId, catalog, baseUrl, user, password, itemFilter, isCloudIdentityAuthSelected);

		String reponse=httpPostMetadataLoader.readResponse(null, (Class<Tag>)null, RestClient.URL_SQL);
		JSONObject rootObj=RestClient.parseJsonObject(reponse);
		if(rootObj!=null) {
			Object result=rootObj.get("result");
			if(result instanceof JSONObject) {
				Object data_array=((JSONObject)result).get("data_array");
				if(data_array!=null && data_array instanceof JSONArray) {
					JSONArray array=(JSONArray)data_array;
					for(int idx=0;idx<array.size();idx++) {
						Object value=array.get(idx);
						if(value instanceof JSONArray) {
							JSONArray valueArray=(JSONArray)value;
							Tag tag = new Tag();
							
							tag.parse(valueArray);
						}
					}
					MBI_UCMETA.LOADED_N_OBJECTS.log(array.size(),"tags");
				}
			}
		}
		return lst;
	}
	

	/*
	 * Read item objects
	 * */
	
	@SuppressWarnings("unchecked")
	private <T extends BaseObject> Map<String,T> loadRootAttributeObjects(String catalog, String commandURL, String arrayName, Class<T> attributeType) throws MIRException {
		Map<String,T> lstItems = new TreeMap<String,T>();

		// Subscribers get the raw text before parsing, even when it is not a JSON object.
		String text=readResponse(catalog, arrayName, attributeType, commandURL);
		
		for(IDownloadedItemEvent itemEvent : eventSubscriber) {
			itemEvent.onObjectContentLoaded(catalog, arrayName, text);
		}
		JSONObject rootObj=RestClient.parseJsonObject(text);
		if(rootObj!=null) {
			Object obj=rootObj.get(arrayName);
			if(obj!=null) {
				if(obj instanceof JSONArray) {
					JSONArray arrayObj=(JSONArray)obj;
					MBI_UCMETA.LOADED_N_OBJECTS.log(arrayObj.size(),arrayName);
					
					parseObjects(arrayObj, lstItems, attributeType);
				}
			}
		}
		
        return lstItems; 
	}
	
	@SuppressWarnings("unchecked")
	private <T extends BaseObject> void loadRootArrayObjects(String commandURL, Map<String,T> objects, Class<T> attributeType) throws MIRException {
		String text=readResponse(null, null, attributeType, commandURL);
		
		JSONArray valuesObj=RestClient.parseJsonArray(text);
		// Null covers unparsable text and a root that is an object rather than an array.
		if(valuesObj==null) {
			BLIB.DBG_DEBUG.log("NULL for commandURL: "+commandURL);
			//It can be null
			return;
		}
		parseObjects(valuesObj, objects, attributeType);
		return;
	}
	
	/**
	 * A new loader per call keeps no state of its own; the saved replies live in the shared
	 * backupStorage.
	 */
	protected <T extends BaseObject> void loadPagedResponse(String catalog, String commandURL, Map<String,T> objects, String arrayName, Class<T> attributeType) throws MIRException {
		new HttpGetMetadataLoader(catalog, baseUrl, user, password, itemFilter, isCloudIdentityAuthSelected, backupStorage)
		.loadPagedResponse(this, commandURL, objects, arrayName, attributeType);
	}
	
	protected <T extends BaseObject> String readResponse(String catalog, String command, Class<T> attributeType, String commandURL, int... acceptedHttpErrorResponses) throws MIRException {
		return new HttpGetMetadataLoader(catalog, baseUrl, user, password, itemFilter, isCloudIdentityAuthSelected, backupStorage)
				.readResponse(command, attributeType, commandURL, acceptedHttpErrorResponses);
	}
	
	/*
	 * Parse objects
	 * */
	protected <T extends BaseObject> void parseObjects(JSONArray valuesObj, Map<String,T> objects, Class<T> attributeType)
	{
        // Entries that are not JSON objects are skipped; each object goes to parseObject with the
        // same target map.
        Iterator<?> iterator = valuesObj.iterator();
        while (iterator.hasNext()) {
        	Object obj=iterator.next();
        	if(obj instanceof JSONObject) {
        		JSONObject jsonObj=(JSONObject)obj;
        		parseObject(jsonObj, objects, attributeType);
        	}
        }
	}

	/**
	 * The "name" field is both the map key and the filter input, with the class's simple name as
	 * the type. A name already in the map is left alone, so the first object with that name wins.
	 * Without subscribers the new item is stored. With subscribers, every onObjectParsed is
	 * called, and the item is stored if at least one of them returns false. Instantiation needs an
	 * accessible no-argument constructor; a failure is logged and the item dropped.
	 */
	@SuppressWarnings("unchecked")
	private <T extends BaseObject> void parseObject(JSONObject jsonObj, Map<String,T> objects, Class<T> attributeType) {
		String key=(String)jsonObj.get("name");
		
		if(itemFilter!=null && !itemFilter.match(key, attributeType.getSimpleName())) {
			// The item read will not be loaded
			return;
		}

		T obj=objects.get(key);
		if(obj==null) {
			T item;
			try {
				item = attributeType.newInstance();
				item.parse(jsonObj);

				if(eventSubscriber.size()>0) {
					for(IDownloadedItemEvent itemEvent : eventSubscriber) {
						boolean breakOnFirst = itemEvent.onObjectParsed(item);
						if(!breakOnFirst) {
							objects.put(key, item);
						}
					}
				}
				else {
					objects.put(key, item);
				}
			} catch (InstantiationException | IllegalAccessException e) {
				BLIB.DBG_DEBUG.log(e,"Error instanciating "+attributeType.getCanonicalName());
			}

		}
	}
	
	
	/**
	 * Returns null for null text, for text that fails to parse, and for valid JSON whose root is
	 * not an object, such as an array.
	 */
	protected static JSONObject parseJsonObject(String text) {
		if(text==null) {
			return null;
		}
		JSONParser parser = new JSONParser();
		try {
			Object obj = parser.parse(text);
			if(obj instanceof JSONObject) {
				return (JSONObject)obj;
			}
		} catch (ParseException e) {
			BLIB.DBG_DEBUG.log("Error parsing json string: "+text);
		}
		return null;
	}
	/**
	 * Returns null unless the text parses to a top-level JSON array; parse errors are logged at
	 * debug level with the full text.
	 */
	private static JSONArray parseJsonArray(String text) {
		if(text==null) {
			return null;
		}
		JSONParser parser = new JSONParser();
		try {
			Object obj = parser.parse(text);
			if(obj instanceof JSONArray) {
				return (JSONArray)obj;
			}
		} catch (ParseException e) {
			BLIB.DBG_DEBUG.log("Error parsing json string: "+text);
		}
		return null;
	}
	
}
