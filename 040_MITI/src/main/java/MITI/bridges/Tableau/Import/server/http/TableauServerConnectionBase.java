/*
 * Shared base for Tableau server connections. The static getConnection chooses between the XML and
 * REST subclasses, and the base class supplies HTTPS socket setup, a response cache kept in backup
 * storage, and the XML parsing both subclasses use. When the storage is read-only, no login is
 * attempted: a REST connection is built with an empty server and a user that carries only the
 * site. Cached responses form a chain of files, a base name followed by _1, _2 and so on, each
 * suffixed with the user's site prefix; write adds to the chain and readFromCache walks it.
 * currentUser must be set before any cache method runs, because every cache file name uses its
 * site prefix.
 */
package MITI.bridges.Tableau.Import.server.http;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.CacheFiles;
import MITI.bridges.Tableau.Import.server.rest.TableauServerConnectionRest;
import MITI.bridges.Tableau.Import.server.xml.CookieManager;
import MITI.bridges.Tableau.Import.server.xml.TableauServerConnectionXml;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.ssl.SSLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Connect and retrieve items from Tableau Server
 */

public abstract class TableauServerConnectionBase {

    /**
     * MIRException that also carries the HTTP status code. getConnection passes it on unchanged
     * when REST authentication fails.
     */
    public static class TableauHttpException extends MIRException {
        private static final long serialVersionUID = 1L;

        private final int httpCode;

        public TableauHttpException(String message, int httpCode) {
            super(message);
            this.httpCode = httpCode;
        }

        public int getHttpCode() {
            return httpCode;
        }
    }
    
    /**
     * Callback that receives an open stream for each cache file in a chain. A thrown MIRException
     * stops the walk and reaches the caller.
     */
    @FunctionalInterface
    public interface ReadCacheFunction {
      void apply(FileInputStream stream) throws MIRException;
    }
    
    /**
     * Gets a fresh handler from the supplier for each cache file, so one file's results never
     * carry into the next, and joins all results in file order. Returns an empty list when there
     * is no non-empty base file.
     */
    public <T> Collection<T> readCollectionFromCache(final CacheFiles fileName, final Supplier<TableauServerHandlerBase<Collection<T>>> handler) throws MIRException {
        final List<T> list = new LinkedList<>();

        readFromCache(fileName, (stream) -> {
            final TableauServerHandlerBase<Collection<T>> jsonHandler = handler.get();
            parseXmlResponse(stream, jsonHandler);

            list.addAll(jsonHandler.getResults());
        });

        return list;
    }

    /**
     * Works like readCollectionFromCache, but merges the maps: a key found in a later file
     * overwrites the value from an earlier one.
     */
    public <T1, T2> Map<T1, T2> readMapFromCache(final CacheFiles fileName, final Supplier<TableauServerHandlerBase<Map<T1, T2>>> handler) throws MIRException {
        final Map<T1, T2> map = new LinkedHashMap<>();

        readFromCache(fileName, (stream) -> {
            final TableauServerHandlerBase<Map<T1, T2>> jsonHandler = handler.get();
            parseXmlResponse(stream, jsonHandler);

            map.putAll(jsonHandler.getResults());
        });

        return map;
    }
    
    /**
     * Reads the base file, then name_1, name_2 and so on, stopping at the first name storage does
     * not contain. For example, with files workbooks_site and workbooks_1_site present and no
     * workbooks_2_site, both files are read. A missing or empty base file means nothing is read,
     * and an empty follow-up file also ends the loop.
     */
    protected void readFromCache(final CacheFiles fileName, final ReadCacheFunction func) throws MIRException {
        int counter = 1;
        File inputFile = getFile(fileName.getName(), fileName.getExtension());
        while (inputFile.exists() && inputFile.length() > 0) {
            
            FileInputStream in;
            try {
                in = new FileInputStream(inputFile);
            } catch (FileNotFoundException e) {
                throw new MIRException(e);
            }

            func.apply(in);
            
            // Post-increment, so the first follow-up name is name_1, matching the numbering used
            // by write.
            final String nextName = fileName.getName() + "_" + String.valueOf(counter++);
            
            if (containsFile(nextName)) {
                inputFile = getFile(nextName, fileName.getExtension());
            }
            else {
                break;
            }
        }
    }
    
    /**
     * Null until setCurrentUser. getFile and containsFile dereference it to get the site prefix.
     */
    protected TableauUser currentUser;
	private String server;
	/**
	 * SSL context used only for https servers. It is null for empty or non-https addresses, and
	 * getConnection(URL) then leaves the socket factory alone.
	 */
	private SSLContext context;
    protected String product_version;
    protected BackupStorage backupStorage;

    /**
     * Read-only storage skips the network. Otherwise an XML connection is tried first and kept
     * only when its product version is below 9.3. If the version is 9.3 or later, or probing
     * throws IOException, a REST connection is built and authenticated.
     */
    public static TableauServerConnectionBase getConnection(String server, String site, String username, String password, boolean b, BackupStorage backupStorage) 
            throws MIRException {
    	
    	TableauServerConnectionBase connection;
    	if(backupStorage.isReadOnly()) {
    		connection = new TableauServerConnectionRest("", false, backupStorage);
    		connection.currentUser = new TableauUser("","",site,"");
    		
    	} else {
            try {
            	final TableauServerConnectionXml xmlConnection = new TableauServerConnectionXml(server, backupStorage);
            	// The product_version read right after init decides which connection type is used.
            	xmlConnection.init();

            	/**
            	 * Servers older than Tableau version 9.3 are accessed through the XML connection.
            	 */
            	if (useXmlConnection(xmlConnection.product_version)) {
            		xmlConnection.setCurrentUser(xmlConnection.authenticate(username, password, site));
            		return xmlConnection;
            }
            } catch (IOException e) {
            	// Only an IOException is absorbed here. It is logged and control falls through to
            	// the REST connection.
            	MBI_TABLEAU.DBG_GENERAL.log(e.getMessage());	
            }
            
            connection = new TableauServerConnectionRest(server, b, backupStorage);
            try {
            
            	// The identification message is logged only when authenticate returned a user. A
            	// null user is stored without error.
            	connection.setCurrentUser(connection.authenticate(username, password, site));
            	
                if (connection.getCurrentUser() != null) {
                    MBI_TABLEAU.DBG_SERVER_REST_IDENTIFIED.log();
                }
                
			} catch (TableauHttpException e) {
				
				throw e;
			}
    	}

		return connection;
    }

    /**
     * Examples: "9.2" gives major 9, minor 2 and returns true; "9.3" and "10.1" return false; "8"
     * returns true. "9.3.1" fails to parse "3.1" and returns false. Null, empty, or a version
     * starting with a dot also returns false, which selects the REST connection.
     */
    private static boolean useXmlConnection(String versionStr) {

        int major = 0, minor = 0;
        if ((versionStr != null) && !versionStr.isEmpty()) {

            int pos = versionStr.indexOf('.');
            try {

                if (pos > 0) {
                    major = Integer.valueOf(versionStr.substring(0, pos));
                    minor = Integer.valueOf(versionStr.substring(pos + 1, versionStr.length()));
                } else {
                    major = Integer.valueOf(versionStr);
                }

                if (major < 9 || (major == 9 && minor < 3)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                    //do nothing
            }
        }

        return false;
    }

    /**
     * The server is validated and the SSL context is built before the backup storage is stored, so
     * a bad address fails construction.
     */
    protected TableauServerConnectionBase(String server, BackupStorage backupStorage) throws MIRException {
        setServer(server);
        this.backupStorage = backupStorage;
    }

    public String getServer() {
        return server;
    }

    /**
     * The field is assigned before validation. A malformed URL, a null server (its
     * NullPointerException is caught here) or an SSL setup failure is rethrown as MIRException. An
     * empty server is accepted and leaves context null.
     */
    protected void setServer(String server) throws MIRException {
    	this.server = server;
    	try {
			if(server.isEmpty() || !"https".equalsIgnoreCase(new URL(server).getProtocol())) {
				context = null;
				return;
			}
			
			context = SSLUtil.getSslContext(new URL(server), null, true, false);
    	} catch(Exception e) {
    		throw new MIRException(e);
    	}
	}

	/**
	 * Shorthand that supplies the current user's site prefix, so currentUser must be set.
	 */
	protected File getFile(final String name, final String extension) throws MIRException {
        return getFile(name, extension, currentUser.getSitePrefix(), backupStorage);
    }

    /**
     * Appends the user part after an underscore and passes the result as both name arguments. For
     * example, name "sites" with user "abc" gives "sites_abc".
     */
    public static File getFile(final String name, final String extension, final String user,
            final BackupStorage backupStorage) throws MIRException {
        final String fileName = name + "_" + user;
        return backupStorage.getFile(fileName, fileName, extension);
    }

    /**
     * Uses the same name_prefix scheme as getFile, but checks the name without the extension.
     */
    private boolean containsFile(final String name) {
        final String fileName = name + "_" + currentUser.getSitePrefix();
        return backupStorage.containsFile(fileName);
    }

    public void setCurrentUser(TableauUser currentUser) {
        this.currentUser = currentUser;
    }

    public TableauUser getCurrentUser() {
        return currentUser;
    }


    /**
     * With a null cache file, the stream is returned untouched and not closed. Otherwise the
     * response is saved to the first missing or empty slot in the chain; if the base file and _1
     * hold data, it goes to _2. The input stream is closed in every case, a close failure is only
     * logged, and the caller owns the returned stream over the saved file.
     */
    public InputStream write(final CacheFiles cacheFile, InputStream in)
            throws IOException, MIRException {

        if (cacheFile == null) {

            return in;
        }

        try {

            File outputFile = getFile(cacheFile.getName(), cacheFile.getExtension());

            int counter = 1;
            // An existing but empty file counts as free and is overwritten.
            while (outputFile.exists() && outputFile.length() > 0) {
                outputFile = getFile(cacheFile.getName() + "_" + String.valueOf(counter++),
                        cacheFile.getExtension());
            }

            TableauUtil.persistResponse(in, outputFile);

            return new FileInputStream(outputFile);
        } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	                MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, e.toString());
	            }
	        }
        }
    }

    public abstract Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources() throws MIRException;
    public abstract Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(TableauDataStoreTypes type) throws MIRException;

    public abstract Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> queryWorkbooks() throws MIRException;

    public abstract Collection<TableauView> queryViews() throws MIRException;

    public abstract Collection<TableauBrowseObjectBase.TableauBrowseFlow> queryFlows() throws MIRException;

    public abstract Collection<TableauBrowseObjectBase.TableauBrowseProject> queryProjects() throws MIRException;

    public abstract List<TableauSite> querySites() throws MIRException;
    
    public abstract boolean downloadDatasource(TableauBrowseObjectBase.TableauBrowseDatasource obj, File dataSourceFile, int restrict, MIRTableauImport.TableauInputType msgRaw) throws Exception;
    public abstract boolean downloadWorkbook(TableauBrowseObjectBase.TableauBrowseWorkbook obj, File workbookFile, int restrict) throws Exception;
    public abstract boolean downloadFlow(TableauBrowseObjectBase.TableauBrowseFlow obj, File flowFile, int restrict) throws Exception;
    public abstract boolean queryWorkbookPermissions(TableauBrowseObjectBase.TableauBrowseWorkbook workbook) throws MIRException;
    public abstract String getAuthenticationToken();
    protected abstract TableauUser authenticate(String user, String password, String site)
            throws MIRException;

    /**
     * Prefers the extended filename* parameter, stripped of its charset and language prefix, then
     * the plain filename parameter. Either one is normalized before being returned. If neither is
     * present, every response header is logged and the default name is returned.
     */
    protected String getDownloadingFileName(HttpURLConnection c, String defaultName) throws UnsupportedEncodingException {
        final Map<String, String> map = CookieManager.getHeaderFields(c, "Content-Disposition");
        if (map != null) {
            // assume filename*=UTF-8''myfilename.:
            String headerValue = map.get("filename*");
            headerValue = processHttpHeaderExtValue(headerValue);

            if ((headerValue == null) || (headerValue.length() == 0)) {
                headerValue = map.get("filename");
            }

            if ((headerValue != null) && !headerValue.isEmpty()) {
                MBI_TABLEAU.DBG_SERVER_FILE.log(headerValue);

                return TableauUtil.normalizeFileName(headerValue);
            }
        }

        final StringBuilder headerDebugInfo = new StringBuilder();

        for (final Map.Entry<String, List<String>> entry : c.getHeaderFields().entrySet()) {
            headerDebugInfo.append(entry.getKey() + ": ");

            for (final String value : entry.getValue()) {
                headerDebugInfo.append(value + "; ");
            }

            headerDebugInfo.append("\n");
        }

        MBI_TABLEAU.DBG_SERVER_FILE_UNDEFINED.log(defaultName, headerDebugInfo.toString());
        return defaultName;
    }

    /**
     * Returns the text after the second single quote. For example, "UTF-8''report.twbx" has quotes
     * at indexes 5 and 6, so idx is 6 and the result is "report.twbx". With no second quote, idx
     * reaches the length, and if the quote is the last character, idx + 1 equals the length; in
     * both cases the value is returned unchanged.
     */
    private String processHttpHeaderExtValue(String headerValue) {
        if ((headerValue != null) && (headerValue.length() > 0)) {
            // assume filename*=UTF-8''myfilename.ext:
            // The extended field-value is defined as
            // ext-value = charset "'" [ language ] "'" value-chars
            // The value starts after the second single quote
            int quoteCount = 0;
            int idx = 0;
            final char[] ca = headerValue.toCharArray();
            for (; idx < ca.length; ++idx) {
                if (ca[idx] == '\'') {
                    if (quoteCount != 0) {
                        break;
                    }
                    ++quoteCount;
                }
            }

            if ((idx > 0) && (idx + 1 < headerValue.length())) {
                headerValue = headerValue.substring(idx + 1);
            }
        }

        return headerValue;
    }

    protected void printDownloadDetailsMessage(String obj, HttpURLConnection connection)
            throws IOException {

        // The first key of the map returned for Content-Length is taken as the size. A missing or
        // empty one is reported as "unknown".
        String size = null;
        final Map<String, String> contentLength = CookieManager.getHeaderFields(connection,
                "Content-Length");
        if (contentLength != null && contentLength.size() > 0) {
            Iterator<String> iter = contentLength.keySet().iterator();
            size = iter.next();
        }

        if (size == null || size.isEmpty()) {
            size = "unknown";
        }

        MBI_TABLEAU.STS_SERVER_DOWNLOAD_PACKAGE_DETAILS.log(obj);
        MBI_TABLEAU.DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE.log(size);
    }

    /**
     * The custom SSL socket factory is applied only when an SSL context exists and the connection
     * is actually HTTPS. A failure to open the connection is wrapped in MIRException.
     */
    protected HttpURLConnection getConnection(URL url) throws MIRException {
		try {
			final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			if(context != null && connection instanceof HttpsURLConnection) {
	    		((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory()); 
			}
	
			return connection;
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
    	
	}

	/**
	 * A null stream leaves the handler untouched. The whole response is buffered first so that it
	 * can be logged when parsing fails, and the buffer is then parsed as UTF-8 bytes.
	 */
	protected void parseXmlResponse(InputStream is, DefaultHandler handler) throws MIRException {
        if (is == null) {
            return;
        }

        StringBuilder content = new StringBuilder();
        SAXParser saxParser;
        try {
            saxParser = XmlUtil.getSAXParserFactory().newSAXParser();
            saxParser.getXMLReader().setErrorHandler(new SAXErrorHandler(MIRLogger.getLogger()));

            TableauUtil.persistResponse(is, content);
            saxParser.parse(new ByteArrayInputStream(content.toString().getBytes(StandardCharsets.UTF_8)), handler);
        } catch (IOException e) {
            MBI_TABLEAU.DBG_GENERAL.log(content.toString());
            throw new MIRException(e);
        } catch (ParserConfigurationException e) {
            MBI_TABLEAU.DBG_GENERAL.log(content.toString());
            throw new MIRException(e);
        } catch (SAXException e) {
            MBI_TABLEAU.DBG_GENERAL.log(content.toString());
			// A MIRException thrown inside the handler arrives wrapped in SAXException. It is
			// unwrapped here so callers see the original error.
			if (e.getException() instanceof MIRException) {
				throw (MIRException) e.getException();
			}
            throw new MIRException(e);
        }
    }
}
