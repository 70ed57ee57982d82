/*
 * Fetches Unity Catalog REST replies over HTTP and saves each one as a JSON file in a
 * BackupStorage, so that a later call for the same command URL reads the file instead of the
 * network. readResponse handles a single request. loadPagedResponse repeats the request while the
 * reply carries a next_page_token and hands each page to the RestClient for parsing. Both set
 * headers through prepareRequestArgs, check the status, stream the body to the file with write and
 * persistResponse, and read the text back with readStream. Subclasses change the method and body
 * by overriding getHttpMethod and prepareRequestArgs.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.metadata.rest;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.backup.BackupUtils;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IDownloadedItemEvent;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.Util;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import MITI.util.net.HttpUtil;
import MITI.util.net.UrlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class HttpGetMetadataLoader  
{

	/**
	 * When true, the password is sent as a Bearer token and the user name is ignored; otherwise
	 * user and password go into a Basic header.
	 */
	protected boolean isCloudIdentityAuthSelected;
	protected String baseUrl; 
	protected String charset="UTF-8";
    /**
     * Timeouts in seconds; openConnection multiplies them by 1000, so each one is 300000 ms, or
     * five minutes.
     */
    private static final int readTimeOut = 300;
    private static final int connectTimeOut = 300;

    public final static String CatalogsOperation = "catalogs"; 
    
    protected String user;
	protected String password;
	private List<IDownloadedItemEvent> eventSubscriber = new ArrayList<IDownloadedItemEvent>();
	/**
	 * Locates each response file and decides whether requests may be sent; a read-only storage
	 * serves only files that are already saved.
	 */
	protected BackupStorage backupStorage;
	protected String catalog;
	
	public HttpGetMetadataLoader(String catalog, String baseUrl, String user, String password, IItemFilter itemFilter, boolean isCloudIdentityAuthSelected) {
		this(catalog, baseUrl, user, password, itemFilter, isCloudIdentityAuthSelected, new BackupStorage(null,false,MIRLogger.getLogger()));
	}
	
	public HttpGetMetadataLoader(String catalog, String baseUrl, String user, String password, IItemFilter itemFilter, boolean isCloudIdentityAuthSelected, BackupStorage backupStorage) {
		this.catalog = catalog;
		this.baseUrl = baseUrl;
		this.charset = "UTF-8";
		this.user = user;
		this.password = password;
		this.isCloudIdentityAuthSelected=isCloudIdentityAuthSelected;
		this.backupStorage = backupStorage;
	}
	
	protected String getHttpMethod() {
		return "GET";
	}
	
	/**
	 * Must run before getResponseCode, because that call opens the connection and request headers
	 * can no longer be set afterwards.
	 */
	protected void prepareRequestArgs(HttpURLConnection connection) throws ProtocolException {	
		connection.setRequestMethod(getHttpMethod());
		connection.setDoOutput(true);
		connection.setDoInput(true);		
		
		connection.setRequestProperty("Content-Type", "application/json");
		
		connection.setRequestProperty("Authorization",
				isCloudIdentityAuthSelected?
						getCloudIdentityAuthenticationHeader(password):
						getBasicAuthenticationHeader(user, password));
		
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("X-Requested-By", "DatabricksUnityCatalogMetastore");
	}
	
	/**
	 * Returns the body for commandURL from its response file. The file is downloaded first only
	 * when the storage is writable and the file is missing or zero-length, so a saved reply is
	 * reused and an empty one is fetched again. A non-200 status listed in
	 * acceptedHttpErrorResponses is logged and gives an empty string without writing a file. Any
	 * other non-200 status, or an I/O failure, becomes a MIRException. A read-only storage with no
	 * saved file also gives an empty string.
	 */
	protected <T extends BaseObject> String readResponse(String command, Class<T> attributeType, String commandURL, int... acceptedHttpErrorResponses) throws MIRException {
		String ret="";
		File jsonFile=getFile(commandURL);
		if(!backupStorage.isReadOnly() && (!jsonFile.exists() || jsonFile.length()==0)) {	// If the file doesn't exists or is empty
			String requestURL=appendUrlPath(baseUrl, commandURL);
	        HttpURLConnection connection = openConnection(requestURL);
	        try {
		        
	        	prepareRequestArgs(connection);
	        	
		        int responseCode=connection.getResponseCode();
		        if(responseCode!=200) {
		        	String responseMessage=connection.getResponseMessage();
		        	String errorStream="";
		                
		        	InputStream inStream=connection.getErrorStream();
		        	if(inStream!=null) {
		        		errorStream=readStream(inStream,charset);
		        	}
		        	for(int httpCode : acceptedHttpErrorResponses) {
		        		if(responseCode==httpCode) {
		        			// We are instructed to skip errors with this HTTP error code
		        			BLIB.DBG_DEBUG.log(String.format("Error connecting to URL '%s'. %s %s", 
		        					sanitize(requestURL),
		        					Integer.toString(responseCode),
		        					responseMessage+": "+errorStream));
		        			return ret;
		        		}
		        	}
		        	// Unless instructed otherwise, this method will rise an exception if the response of the webservice is not 200
		        	throw new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(
		        			sanitize(requestURL),
		        			Integer.toString(responseCode),
		        			responseMessage+": "+errorStream));
		        }
		        
		        // The body is stored before it is read, so fresh and saved replies take the same
		        // read path below.
		        write(commandURL, connection.getInputStream());
		        			       			        
	        } catch (IOException ex) {
				throw new MIRException(MBI_UCMETA.ERROR_RECEIVED_FROM_URL.getMessage(sanitize(requestURL), ex.getMessage()), ex);
			} finally {
				connection.disconnect();
			}
		}
		
		File jsonFile2=getFile(commandURL);
		if(jsonFile2.exists()) {
		   	InputStream inputStream2;
	    	try {
	    		inputStream2 = new FileInputStream(jsonFile2);
	    		ret = readStream(inputStream2,charset);
			} catch (IOException e) {
				throw new MIRException(e);
			}
		}

		return ret; 
		
	}
	
	/**
	 * Each page URL gets its own page_token and the fixed max_results, so every page is saved in a
	 * separate file. Example: with commandURL
	 * "api/2.1/unity-catalog/tables?catalog_name=c&schema_name=s", the first request ends in
	 * "&schema_name=s&max_results=1000". If that reply holds next_page_token "t1", the second
	 * request ends in "&schema_name=s&page_token=t1&max_results=1000". The loop stops once a reply
	 * has no token. commandURL must already contain a query string, because parameters are joined
	 * with '&'.
	 */
	public <T extends BaseObject> void loadPagedResponse(RestClient restClient, String commandURL, Map<String,T> objects, String arrayName, Class<T> attributeType) throws MIRException {
		String nextToken=null;
		int page=1;
		do {
			String commandURL2;
			if(nextToken!=null) {
				commandURL2=commandURL+"&page_token="+nextToken;
			}
			else {
				commandURL2=commandURL;
			}
			
			// Request pages of up to 1000 items
			commandURL2+="&max_results=1000"; 
			
			String requestURL=appendUrlPath(baseUrl, commandURL2);

			try {
				File jsonFile=getFile(commandURL2);
				// Same rule as readResponse: a request is sent only when the storage is writable
				// and the page file is missing or zero-length. Here every non-200 status throws.
				if(!backupStorage.isReadOnly() && (!jsonFile.exists() || jsonFile.length()==0)) {	// If the file doesn't exists
					URL obj = new URL(requestURL);
					HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
			        
					prepareRequestArgs(connection);
			        
			        int responseCode=connection.getResponseCode();
			        if(responseCode!=200) {
			        	String responseMessage=connection.getResponseMessage();
			        	
		        		String errorStream="";
		                
			        	InputStream inStream=connection.getErrorStream();
			        	if(inStream!=null) {
			        		errorStream=readStream(inStream,charset);
			        	}

		        		throw new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(
		        				sanitize(requestURL),
		        				Integer.toString(responseCode),
		        				responseMessage+": "+errorStream));
			        }
				     
			        write(commandURL2, connection.getInputStream());
				}
				
				File jsonFile2=getFile(commandURL2);
				if(jsonFile2.exists()) {
				   	InputStream inputStream2;
			    	try {
			    		inputStream2 = new FileInputStream(jsonFile2);
			    		String jsonString = readStream(inputStream2,charset);
						String pageNumber=BackupUtils.formatPageNumber(page);
						String key = arrayName+pageNumber;
						
						for(IDownloadedItemEvent itemEvent : eventSubscriber) {
							itemEvent.onObjectContentLoaded(catalog, key, jsonString);
						}
						
						page++;
				        // The next token comes from the page just read, so for saved pages the
				        // loop can follow the stored files without contacting the service.
				        JSONObject rootObj=RestClient.parseJsonObject(jsonString);
				        Object obj=rootObj.get("next_page_token");
				        if(obj!=null) {
				        	nextToken = (String) obj;
				        }
				        else {
				        	nextToken = null;
				        }
				        
				        obj=rootObj.get(arrayName);
				        // A page without the array, or with a non-array value, adds no objects but
				        // can still carry a token to the next page.
				        if(obj!=null && obj instanceof JSONArray) {
				        	JSONArray arrayObj=(JSONArray)obj;
				        	MBI_UCMETA.LOADED_N_OBJECTS.log(arrayObj.size(),arrayName);
				        	restClient.parseObjects(arrayObj, objects, attributeType);
				        }
					} catch (IOException e) {
						throw new MIRException(e);
					}
				}
			} catch (IOException ex) {
				throw new MIRException(MBI_UCMETA.ERROR_RECEIVED_FROM_URL.getMessage(sanitize(requestURL), ex.getMessage()), ex);
			}
			
			if(nextToken!=null) {
				MBI_UCMETA.NEXT_PAGE.log(arrayName);
			}
			
		}while(nextToken!=null);
	}
	
	/**
	 * Copies the stream into the response file for requestURL, closes the source in every case and
	 * returns a new stream over the file. With a null requestURL, the source is returned unread
	 * and unclosed.
	 */
	public InputStream write(String requestURL, InputStream inputStream) throws IOException, MIRException {
		if(requestURL==null) {
			return inputStream;
		}
		try {
			File persistReponseFile=getFile(requestURL);
			persistResponse(inputStream, persistReponseFile);
			return new FileInputStream(persistReponseFile);
					
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					MBI_UCMETA.EXCEPTION.log(e, e.toString());
				}
			}
		}
	}
	
	/**
	 * Both download methods call this before and after fetching, so the same command URL must
	 * always resolve to the same .json file in the storage.
	 */
	protected File getFile(String requestURL) throws MIRException {
		return backupStorage.getFile(requestURL, Util.getFileName(requestURL), ".json");
	}

	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Any existing file is overwritten, and both
	 * streams are closed even when copying fails.
	 */
	public static void persistResponse(InputStream inputStream, File persistFile) throws IOException {
		BufferedInputStream bis = null;
		FileOutputStream fos = null;           
	    try {
			bis = new BufferedInputStream(inputStream);
		    fos = new FileOutputStream(persistFile);
		    int bufferSize=1024;
		    byte[] buffer = new byte[bufferSize];
		    for (int read = 0; (read = bis.read(buffer, 0, bufferSize)) != -1;) {
		        fos.write(buffer, 0, read);
		    }
	    }
	    finally {
		    if (bis != null) {
		    	bis.close();
		    }
		    if (fos != null) {
		    	fos.close();
		    }
	    }
	}

    protected String appendUrlPath(String path1, String path2) {
    	return UrlUtil.append(path1, path2);
    }

    protected final static String getCloudIdentityAuthenticationHeader(String authorization) {
    	String authHeader="Bearer " + authorization;
		return authHeader;
    }
    
	/**
	 * Example: user "u" and password "p" give "u:p", which encodes to "Basic dTpw". The bytes come
	 * from the platform default charset.
	 */
	protected final static String getBasicAuthenticationHeader(String username, String password) {
	    String valueToEncode = username + ":" + password;
	    String authHeader="Basic " + Base64.getEncoder().encodeToString(valueToEncode.getBytes());
		return authHeader;
	}
	 
	/**
	 * Open connection to a HTTP URL with the configured timeouts. 
	 * Return the connection on success. Throw a {@link MIRException} otherwise.
	 * @throws MIRException 
	 */
    protected HttpURLConnection openConnection(String requestURL) throws MIRException {
       	URL obj = null;
       	HttpURLConnection connection = null;
        try {
        	obj = new URL(requestURL);
        	connection = HttpUtil.openConnection(obj);
		    connection.setConnectTimeout(connectTimeOut*1000);
		    connection.setReadTimeout(readTimeOut*1000);
	    }  catch (MalformedURLException ex) {
			throw new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(
					sanitize(requestURL),
					"",
					ex.getMessage()),
					ex);
	    }  catch (IOException ex) {
			throw new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(
					sanitize(requestURL),
					"",
					ex.getMessage()),
					ex);
	    } catch (GeneralSecurityException ex) {
			throw new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(
					sanitize(requestURL),
					"",
					ex.getMessage()),
					ex);
		}
	    return connection;
    } 

    /**
     * Reads the whole stream line by line and joins the lines without separators, so line breaks
     * are dropped; the reader and the stream are closed at the end.
     */
    protected String readStream(InputStream inputStream, String charset) throws IOException {
    	String ret = "";
    	StringBuilder builder = new StringBuilder();
    	
 		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
		for (String line; (line = reader.readLine()) != null;) {
		    builder.append(line);
		}
		reader.close();
		ret = builder.toString();
    	return ret;
    }

    /**
     * Example with password "pw": "q?k=pw&a=1" becomes "q?k=&a=1", which keeps the '&', and
     * "q?k=pw" becomes "q?k=". Only the first occurrence is cut, together with everything after it
     * up to the next '&'.
     */
    protected String sanitize(String requestURL) {
    	// If the password value appears inside 'requestURL', remove it up to the next '&' parameter separator
		int idx = requestURL.indexOf(password);
	    if (idx != -1) {
	    	String sanitized;
	    	int semiColumn = requestURL.indexOf("&", idx + 1);
	    	if (semiColumn != -1) {
	    		String head = requestURL.substring(0, idx);
	    		String tail = requestURL.substring(semiColumn);
	    	    sanitized =head + tail;
	    	}
	    	else {
	    	    sanitized = requestURL.substring(0, idx);
	    	}
	    	return sanitized;
	    }
	    return requestURL;
    }
    
}
