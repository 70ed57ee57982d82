/*
 * Reads Unity Catalog metadata (catalogs, schemas, queries) with Basic-authenticated HTTP GET
 * requests and turns the JSON array in each response into maps of BaseObject subclasses keyed by
 * name or id. Each public list method builds a relative URL, readResponse or loadPagedResponse
 * fetches the text, and parseObject instantiates, parses and filters each array element.
 * Registered IDownloadedItemEvent subscribers receive the raw or pruned JSON of each response
 * through onObjectContentLoaded and each newly parsed object through onObjectParsed, so they must
 * be added before listing starts. The optional IItemFilter, plus an exclusion list and a
 * FilterParameterParser in the selected-node methods, drop items before they reach the maps.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.metadata.rest;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogLineage.backup.BackupUtils;
import MITI.bridges.DatabricksUnityCatalogLineage.common.IDownloadedItemEvent;
import MITI.bridges.DatabricksUnityCatalogLineage.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.BaseObject;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.Catalog;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.Query;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.Schema;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.messages.MIRDatabricksUnityCatalogLineage.MBI_UCLNGE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.net.HttpUtil;
import MITI.util.net.UrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RestClient {
    private static final String URL_CATALOGS = "api/2.1/unity-catalog/catalogs";
    /**
     * Ends with the query parameter name; callers concatenate the catalog name to complete the
     * query string.
     */
    private static final String URL_SCHEMAS = "api/2.0/unity-catalog/schemas?catalog_name=";
    private static final String URL_QUERIES = "/api/2.0/preview/sql/queries";

    private String baseUrl;
    /**
     * Used by the readStream calls for both success and error bodies; the constructor fixes it to
     * UTF-8.
     */
    protected String charset;
    /**
     * Timeouts are in seconds; openConnection multiplies them by 1000 for the millisecond setters.
     */
    private static final int readTimeOut = 300;
    private static final int connectTimeOut = 300;

    public static final String CatalogsOperation = "catalogs";
    public static final String SchemasOperation = "schemas";

    private String user;
    private String password;

    /**
     * Optional; when null, parseObject keeps every key.
     */
    private IItemFilter itemFilter = null;

    /**
     * Subscribers are notified in registration order, and every download method shares this one
     * list.
     */
    private List<IDownloadedItemEvent> eventSubscriber = new ArrayList<>();

    /**
     * The user and password are joined into a Basic Authorization header on every request; filter
     * may be null.
     */
    public RestClient(String baseUrl, String user, String password, IItemFilter filter) {
        this.baseUrl = baseUrl;
        this.charset = "UTF-8";
        this.user = user;
        this.password = password;
        itemFilter = filter;
    }

    /**
     * Maps an object class to the JSON attribute used as its map key; classes not listed here,
     * such as Catalog and Schema, are keyed by "name".
     */
    private static Map<Class<?>, String> objectsIdMap = new HashMap<>();
    static {
        objectsIdMap.put(Query.class, "id");
    }

    /**
     * Loads all queries in a single request, with no paging, and keys them by their "id" attribute
     * through objectsIdMap.
     */
    public Map<String, Query> listQueries() throws MIRException {
        return loadRootAttributeObjects(null, URL_QUERIES, "queries", Query.class);
    }

    public Map<String, Catalog> listCatalogs() throws MIRException {
        MBI_UCLNGE.LOADING_CATALOGS.log();
        return loadRootAttributeObjects(null, URL_CATALOGS, "catalogs", Catalog.class);
    }

    public Map<String, Catalog> listSelectedCatalogs(List<String> catalogsToExclude, FilterParameterParser extractParametersFilters) throws MIRException {
        MBI_UCLNGE.LOADING_CATALOGS.log();
        // A null scope makes each catalog name the first, top-level argument of the filter match.
        return listSelectedNodes(null, URL_CATALOGS, "catalogs", Catalog.class, catalogsToExclude, extractParametersFilters);
    }

    public Map<String, Schema> listSelectedSchemas(String catalogName, List<String> catalogsToExclude, FilterParameterParser extractParametersFilters) throws MIRException {
        MBI_UCLNGE.LOADING_SCHEMAS.log();
        // The catalog name serves as the scope, so filters see catalog and schema pairs and
        // subscribers receive the catalog as scope.
        return listSelectedNodes(catalogName, URL_SCHEMAS+catalogName, "schemas", Schema.class, catalogsToExclude, extractParametersFilters);
    }

    /**
     * Fetches one unpaged response, drops elements whose name is in namesToExclude or that fail
     * extractParametersFilters, and parses the rest into a name-sorted TreeMap. Unlike
     * loadRootAttributeObjects, subscribers see the content only after filtering. Nothing is
     * published when the body is not a JSON object or lacks the root array. Both namesToExclude
     * and extractParametersFilters are dereferenced for every element.
     */
    public <T extends BaseObject> Map<String,T> listSelectedNodes(String scope, String url, String rootAttributeName, Class<T> property, List<String> namesToExclude, FilterParameterParser extractParametersFilters) throws MIRException {
        Map<String,T> retList = new TreeMap<>();
        String response = readResponse(scope, rootAttributeName, property, url);

        List<Object> objectsToRemove = new ArrayList<>();
        JSONObject catalogsObj = parseJsonObject(response);
        if(catalogsObj != null) {
            Object catalogsObject = catalogsObj.get(rootAttributeName);
            if (catalogsObject instanceof JSONArray) {
                JSONArray catalogsRoot = (JSONArray) catalogsObject;
                MBI_UCLNGE.LOADED_N_OBJECTS.log(catalogsRoot.size(), rootAttributeName);
                for (Object catalog : catalogsRoot) {
                    if (catalog instanceof JSONObject) {
                        String itemName = (String) ((JSONObject) catalog).get("name");
                        // Example: with a null scope, catalog "main" is checked as match("main",
                        // null, null); with scope "main", schema "sales" is checked as
                        // match("main", "sales", null).
                        if(namesToExclude.contains(itemName) || !extractParametersFilters.match(scope == null ? itemName : scope, scope == null ? null : itemName, null)){
                            BLIB.DBG_DEBUG.log("Filtered " + rootAttributeName + " '" + itemName + "'");
                            // Removal waits until after the loop, because removing from
                            // catalogsRoot while iterating over it would break the iterator.
                            objectsToRemove.add(catalog);
                            continue;
                        }
                        parseObject((JSONObject) catalog, retList, property);
                    }
                }

                // the subscribers receive the content without the filtered items
                for (Object object: objectsToRemove) {
                    catalogsRoot.remove(object);
                }

                // The pruned tree is re-serialized here instead of forwarding the raw response
                // text.
                String json = catalogsObj.toJSONString();
                for (IDownloadedItemEvent event : eventSubscriber) event.onObjectContentLoaded(scope == null? null : scope, rootAttributeName, json);
            }
        }
        return retList;
    }

    /**
     * Unfiltered counterpart of listSelectedSchemas: subscribers get the raw response, and only
     * itemFilter applies.
     */
    public Map<String, Schema> listSchemas(String catalog) throws MIRException {
        MBI_UCLNGE.LOADING_SCHEMAS.log();
        return loadRootAttributeObjects(catalog, URL_SCHEMAS+catalog, "schemas", Schema.class);
    }

    /**
     * A subscriber added after a list call misses that call's events.
     */
    public void addEventSubscriber(IDownloadedItemEvent eventHandler) {
        this.eventSubscriber.add(eventHandler);
    }

    public void removeEventSubscriber(IDownloadedItemEvent eventHandler) {
        this.eventSubscriber.remove(eventHandler);
    }

    /**
     * Single-request loader that forwards the raw response text to subscribers before parsing, so
     * they receive it even when it holds no root array or does not parse; in those cases the
     * result is an empty map.
     */
    private <T extends BaseObject> Map<String, T> loadRootAttributeObjects(String scope, String url, String rootAttributeName, Class<T> property) throws MIRException {
        Map<String, T> result = new TreeMap<>();
        String response = readResponse(scope, rootAttributeName, property, url);

        for (IDownloadedItemEvent event : eventSubscriber) event.onObjectContentLoaded(scope, rootAttributeName, response);

        JSONObject itemData = parseJsonObject(response);
        if (itemData != null) {
            Object root = itemData.get(rootAttributeName);
            if (root instanceof JSONArray) {
                JSONArray array = (JSONArray) root;
                MBI_UCLNGE.LOADED_N_OBJECTS.log(array.size(), rootAttributeName);
                parseObjects((JSONArray)root, result, property);
            }
        }
        return result;
    }


    /**
     * Follows next_page_token until the server stops returning one, adding each page's items to
     * the caller's result map and publishing each page to subscribers under rootAttributeName plus
     * a formatted page number. Query parameters are appended with '&', so url must already contain
     * a '?' query part, as URL_SCHEMAS does. Connections here come straight from
     * URL.openConnection, so the timeouts set in openConnection are not applied.
     */
    protected <T extends BaseObject> void loadPagedResponse(String scope, String url, Map<String, T> result, String rootAttributeName, Class<T> property) throws MIRException {
        String path = appendUrlPath(baseUrl, url);

        String pageToken = null;
        int pageCounter = 1;
        do {
            String fullUrl = path;
            if(pageToken != null) {
                fullUrl += "&page_token=" + pageToken;
            }

            // Every request, including the first, asks for up to 1000 items per page.
            fullUrl += "&max_results=1000";

            try {
                URL urlObj = new URL(fullUrl);
                HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                String header = getBasicAuthenticationHeader(user, password);
                conn.setRequestProperty("Authorization", header);
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("X-Requested-By", "DatabricksUnityCatalogLineage");
                // getResponseCode sends the request and blocks until the status line arrives.
                int status = conn.getResponseCode();
                if (status == 200) {
                    InputStream server = conn.getInputStream();
                    // Decodes with the platform default charset, not the charset field.
                    BufferedReader in = new BufferedReader(new InputStreamReader(server));
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    // pageCounter starts at 1 and grows only after a successful page, so the
                    // published names are numbered 1, 2, 3 in request order.
                    String fileName = rootAttributeName + BackupUtils.formatPageNumber(pageCounter);
                    for (IDownloadedItemEvent event : eventSubscriber) event.onObjectContentLoaded(scope, fileName, response.toString());

                    pageCounter++;
                    JSONObject dataBlocks = parseJsonObject(response.toString());
                    Object nextPageTokenObj = dataBlocks.get("next_page_token");
                    // A missing token ends the do-while after this page; a present token is added
                    // as page_token on the next iteration.
                    pageToken = nextPageTokenObj != null ? (String)nextPageTokenObj : null;


                    Object root = dataBlocks.get(rootAttributeName);
                    if (root instanceof JSONArray) {
                        JSONArray array = (JSONArray) root;
                        MBI_UCLNGE.LOADED_N_OBJECTS.log(array.size(), rootAttributeName);
                        parseObjects((JSONArray)root, result, property);
                    }

                    if(pageToken != null) {
                        MBI_UCLNGE.NEXT_PAGE.log(rootAttributeName);
                    }
                } else {
                    // A non-200 status aborts the whole paging loop; items added to result from
                    // earlier pages stay there.
                    String msg = conn.getResponseMessage();
                    String output = "";
                    InputStream error = conn.getErrorStream();
                    if (error != null) {
                        output = readStream(error, charset);
                    }
                    throw new MIRException(MBI_UCLNGE.ERROR_CONNECTING_TO_URL.getMessage(sanitize(fullUrl), Integer.toString(status), msg+": "+output));
                }
            } catch (IOException ex) {
                // Wraps network and read failures with the password stripped from the URL; the
                // MIRException thrown above is not an IOException, so it passes through this catch
                // unchanged.
                throw new MIRException(MBI_UCLNGE.ERROR_RECEIVED_FROM_URL.getMessage(sanitize(fullUrl), ex.getMessage()), ex);
            }
        } while(pageToken != null);
    }

    /**
     * Performs one authenticated GET and returns the whole body as a single line of text. Any
     * non-200 status becomes a MIRException carrying the status, the response message and the
     * error body.
     */
    protected <T extends BaseObject> String readResponse(String scope, String rootAttributeName, Class<T> property, String url) throws MIRException {
        String path = appendUrlPath(baseUrl, url);
        HttpURLConnection conn = openConnection(path);

        try {
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            String header = getBasicAuthenticationHeader(user, password);
            conn.setRequestProperty("Authorization", header);
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("X-Requested-By", "DatabricksUnityCatalogLineage");
            int status = conn.getResponseCode();
            if (status == 200) {
                return readStream(conn.getInputStream(), charset);
            } else {
                String msg = conn.getResponseMessage();
                String output = "";
                InputStream error = conn.getErrorStream();
                if (error != null) {
                    output = readStream(error, charset);
                }
                throw new MIRException(MBI_UCLNGE.ERROR_CONNECTING_TO_URL.getMessage(sanitize(path), Integer.toString(status), msg+": "+output));
            }
        } catch (IOException ex) {
            throw new MIRException(MBI_UCLNGE.ERROR_RECEIVED_FROM_URL.getMessage(sanitize(path), ex.getMessage()), ex);
        }finally {
            // Runs on every path, including after the return and after exceptions, so the
            // connection is always released.
            conn.disconnect();
        }
    }

    /**
     * Skips array elements that are not JSON objects, such as nested arrays or scalars.
     */
    protected <T extends BaseObject> void parseObjects(JSONArray jArray, Map<String, T> result, Class<T> property){
        for(Object sObj : jArray) {
            if(sObj instanceof JSONObject){
                parseObject((JSONObject)sObj, result, property);
            }
        }
    }

    /**
     * Keys the item by its class's attribute from objectsIdMap, defaulting to "name", and applies
     * itemFilter. Keys already in result are skipped, so the first occurrence wins across pages or
     * across repeated calls into the same map. A new instance is built through the no-argument
     * constructor and receives the JSON through parse.
     */
    private <T extends BaseObject> void parseObject(JSONObject obj, Map<String, T> result, Class<T> property) {
        String keyAttribute = objectsIdMap.get(property);
        if(keyAttribute == null) keyAttribute = "name";

        String key = (String)obj.get(keyAttribute);

        // The filter sees the raw key and the class simple name, for example match("main",
        // "Catalog").
        if(itemFilter != null && !itemFilter.match(key, property.getSimpleName())) return;

        T item = result.get(key);
        if(item == null) {
            try {
                // Each BaseObject subclass needs an accessible no-argument constructor; otherwise
                // the error is only logged and the element is skipped.
                item = property.newInstance();
                item.parse(obj);
                if(eventSubscriber.size() > 0) {
                    // a subscriber returning false leaves the item in the result
                    for (IDownloadedItemEvent event : eventSubscriber)
                        if (!event.onObjectParsed(item))
                            result.put(key, item);
                }else{
                    // With no subscribers, every parsed item that passed the filter is kept.
                    result.put(key, item);
                }
            } catch (InstantiationException | IllegalAccessException e) {
                BLIB.DBG_DEBUG.log(e, "Error instanciating " + property.getCanonicalName());
            }
        }
    }

    private String appendUrlPath(String baseUrl, String path) {
        return UrlUtil.append(baseUrl, path);
    }

    /**
     * Example: user "u" and password "p" give "Basic " followed by the Base64 encoding of "u:p";
     * getBytes uses the platform default charset.
     */
    private static final String getBasicAuthenticationHeader(String username, String password) {
        String valueToEncode = username + ":" + password;
        return "Basic " + Base64.getEncoder().encodeToString(valueToEncode.getBytes());
    }

    /**
     * Creates the connection through HttpUtil and applies 300-second connect and read timeouts.
     * Every failure, including a malformed URL or a security setup error, is wrapped as a
     * MIRException with the sanitized URL and an empty status.
     */
    private HttpURLConnection openConnection(String url) throws MIRException {
        HttpURLConnection connection = null;
        URL neturl = null;
        try {
            neturl = new URL(url);
            connection = HttpUtil.openConnection(neturl);
            connection.setConnectTimeout(connectTimeOut * 1000);
            connection.setReadTimeout(readTimeOut * 1000);
        } catch(MalformedURLException ex){
            throw new MIRException(MBI_UCLNGE.ERROR_CONNECTING_TO_URL.getMessage(sanitize(url), "", ex.getMessage()), ex);
        }catch (IOException ex) {
            throw new MIRException(MBI_UCLNGE.ERROR_CONNECTING_TO_URL.getMessage(sanitize(url), "", ex.getMessage()), ex);
        } catch (GeneralSecurityException ex) {
            throw new MIRException(MBI_UCLNGE.ERROR_CONNECTING_TO_URL.getMessage(sanitize(url), "", ex.getMessage()), ex);
        }

        return connection;
    }

    // removes the password from the url before it is shown in messages
    private String sanitize(String url) {
        if(url == null) return null;

        // Cuts from the first occurrence of the password up to, but not including, the next '&';
        // if no '&' follows, everything from the password onward is dropped. Example:
        // "x?pw=secret&y=1" with password "secret" becomes "x?pw=&y=1".
        int indexpwdStart = url.indexOf(password);
        if(indexpwdStart != -1) {
            int indexpwdEnd = url.indexOf("&", indexpwdStart+1);
            if(indexpwdEnd != -1) {
                String start = url.substring(0, indexpwdStart);
                String end = url.substring(indexpwdEnd);
                url = start + end;
            }else{
                url = url.substring(0, indexpwdStart);
            }
        }
        return url;
    }

    /**
     * Reads the stream to the end in the given charset and joins the lines without their
     * terminators; closing the reader also closes the underlying stream.
     */
    protected String readStream(InputStream in, String charset) throws IOException {
        StringBuilder response = new StringBuilder();
        BufferedReader is = new BufferedReader(new InputStreamReader(in, charset));
        String line;
        while ((line = is.readLine()) != null) {
            response.append(line);
        }
        is.close();
        return response.toString();
    }

    /**
     * Returns null for a null string, for text that does not parse (after logging it), and for
     * valid JSON whose top level is not an object, such as an array. listSelectedNodes and
     * loadRootAttributeObjects then return an empty map.
     */
    protected static JSONObject parseJsonObject(String jsonString) {
        if(jsonString == null) return null;
        JSONParser parser = new JSONParser();
        try{
            Object root = parser.parse(jsonString);
            if(root instanceof JSONObject) return (JSONObject)root;
        } catch (ParseException e) {
            BLIB.DBG_DEBUG.log("Error parsing json string: "+jsonString);
        }
        return null;
    }
}
