/*
 * Connects to a document database server over its HTTP REST endpoints (_session, _all_dbs,
 * _design_docs, _all_docs) and writes a random sample of one database's documents to a writer as a
 * JSON array. Each request first obtains a session token through a cached login and sends it in an
 * AuthSession header. Every request and response passes through the logging helpers, which write
 * to the debug log and, in backup mode, to a metadata file that backupMetadata closes. Sampling
 * calls getSampleRandomNumbers for ascending start indexes and issues one paged _all_docs query
 * per index, dropping design documents and correcting later pages for them.
 */
package MITI.bridges.apache.couchdb.rest;

import MITI.MIRException;
import MITI.bridges.apache.couchdb.rest.json.objects.DatabaseAllDocuments;
import MITI.bridges.apache.couchdb.rest.json.objects.DocumentDesign;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.bridges.json.rest.http.AsyncHttpClient;
import MITI.messages.MIRCouchDb.MBI_COUCHDB;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import static MITI.messages.MIRCouchDb.MBI_COUCHDB.ERR_CONNECTION_FAILED;
import static MITI.messages.MIRCouchDb.MBI_COUCHDB.ERR_DOWNLOAD_DATABASES_FAILED;
import static MITI.messages.MIRCouchDb.MBI_COUCHDB.ERR_LOADING_DOCUMENTS;
import static MITI.messages.MIRCouchDb.MBI_COUCHDB.ERR_LOGIN_FAILED;
import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;

public class CouchDbImporter extends JsonNoSqlDbDocumentsLoader {
    private AsyncHttpClient http;
    private CouchDatabaseImportOptions options;
    /**
     * Opened only when backup mode creates a new metadata log file; it stays null otherwise, and
     * file logging is then skipped.
     */
    private PrintWriter writer = null;
    /**
     * Session token cached by getAuthSession; an empty value makes the next call log in again.
     */
    private String token = "";
    /**
     * Percentage of the database that a requested sample must reach before the whole database is
     * fetched in one request.
     */
    private static final int LIMITGETALL = 70;
    /**
     * Largest number of documents one request may have to span before the request count is raised.
     */
    private static final int SKIP_LIMIT = 500_000;

    /**
     * The options must be CouchDatabaseImportOptions, or the cast fails; buildConnection runs
     * after the cast because it reads these options.
     */
    public CouchDbImporter(JsonNoSqlDbOptionsCommon options) throws MIRException {
        super(options);
        this.options = (CouchDatabaseImportOptions) options;
        buildConnection();
    }

    /**
     * Creates the HTTP client, then, in backup mode, prepares httpClient.txt under the samples
     * path and backup metadata folder; an IOException is only logged, so the import goes on
     * without a log file.
     */
    protected void buildConnection() {
        http = new AsyncHttpClient(4, options.getCookieSpecs(), options.sslContext);
        if (options.isBackup())
            try {
                Path isFile = Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(), "httpClient.txt");
                // If the file already exists, no writer is opened and nothing is appended to it.
                if (!Files.exists(isFile)) {
                    Files.createDirectories(isFile.getParent());
                    Files.createFile(isFile);
                    writer = new PrintWriter(isFile.toString(), "UTF-8");
                }
            } catch (IOException e) {
                DBG_DEBUG.log("Failed to create metadata log file");
            }
    }

    /**
     * Logs only the message and closes the HTTP client; the exception is neither logged nor
     * rethrown.
     */
    protected void handleException(Exception e, String msg) throws MIRException {
        DBG_DEBUG.log(msg);
        http.close();
    }

    /**
     * Makes a blocking call to _all_dbs through allDbs, which logs in first, and parses the names
     * out of the JSON array text.
     */
    public Set<String> getAllDatabasesNames() throws MIRException {
        Set<String> result = new HashSet<>();
        try {
            //sync call
            AsyncHttpClient.CallResult res = http.submit(allDbs()).get();
            outputResponseLog(res);
            if (res.isFailed() || !res.isPositive())
                throw new MIRException("Failed to load database list: " + res.getDiagnostics());

            if (res.getBody().isPresent()) {
                // Brackets and newlines are stripped, the text is split on commas, and each token
                // loses its first and last character. For example, ["a","b"] becomes "a","b", then
                // a and b.
                for (String db : res.getBody().get().replaceAll("\\[|\\]", "").replaceAll("\\n", "").split(",")) {
                    result.add(db.substring(1, db.length() - 1));
                }
            }
        } catch (Exception e) {
            // Any failure is logged once and rethrown as a MIRException; other exception types are
            // wrapped, keeping the cause.
            ERR_DOWNLOAD_DATABASES_FAILED.log();
            if (e instanceof MIRException)
                throw (MIRException) e;
            else
                throw new MIRException(e.getMessage(), e);
        }
        return result;
    }

    private void outputRequestLog(HttpRequestBase request, String requestTxt) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("\nRequest:\nURI:%s\nHeaders : [%s\n]",
                request.getURI().toString(),
                Arrays.stream(request.getAllHeaders()).map(h -> "\n  " + h.getName() + " = " + h.getValue()).collect(Collectors.joining())));
        if (requestTxt != null && !requestTxt.isEmpty())
            builder.append(String.format("\nBody : [\n  %s\n]", requestTxt));
        DBG_DEBUG.log(builder.toString());
        if (options.isBackup())
            outputHttpClientInFile(builder.toString());
    }



    /**
     * With a real HTTP response, logs status, locale, URI and headers; the body goes only to the
     * text kept for the backup file. Without one, logs the exception, if any, and the request URI.
     */
    private void outputResponseLog(AsyncHttpClient.CallResult res) {
        StringBuilder builder = new StringBuilder();
        String delimiter = "";
        try {
            if (res.getCloseableHttpResponse() != null) {
                String responseText = String.format("\nResponse:\nStatus:%s\nLocale:%s\nURI:%s\nHeaders : [%s\n]",
                        res.getCloseableHttpResponse().getStatusLine().toString(),
                        res.getCloseableHttpResponse().getLocale().toString(),
                        res.getRequest().getURI().toString(),
                        Arrays.stream(res.getHeaders()).map(h -> "\n  " + h.getName() + " = " + h.getValue()).collect(Collectors.joining()));
                builder.append(responseText);
                DBG_DEBUG.log(responseText);
                builder.append("\nBody : [\n");
                // If the body is absent, Optional.get throws and the catch below logs it; the
                // header text already in the builder is still written to the file.
                builder.append(res.getBody().get());
                builder.append("\n]");
            } else {
                String responseText = String.format("\nResponse:\nStatus:%s\nURI:%s", res.getException() != null ? res.getException().toString() : "", res.getRequest().getURI().toString());
                builder.append(responseText);
                DBG_DEBUG.log(responseText);
            }
        } catch (Exception e) {
            DBG_DEBUG.log(e, e.getMessage());
        }
        if (options.isBackup())
            outputHttpClientInFile(builder.toString());
    }

    /**
     * Frames each entry with two lines of 80 '=' characters and adds the current time.
     */
    private void outputHttpClientInFile(String text) {
        //no log file was opened for this run
        if (writer == null)
            return;
        writer.println(new String(new char[80]).replace('\0', '='));
        writer.println(text);
        writer.println("Data : " + ZonedDateTime.now());
        writer.println(new String(new char[80]).replace('\0', '='));
    }

    /**
     * Closes the metadata log once backup metadata is written, so requests logged after this call
     * no longer reach the file.
     */
    @Override
    protected void backupMetadata(Map<String, Set<String>> dbIdFieldsMap) {
        super.backupMetadata(dbIdFieldsMap);
        if (writer != null)
            writer.close();
    }

    /**
     * Logs in through POST _session only when no token is cached, then reads the AuthSession value
     * from the first Set-Cookie header.
     */
    private String getAuthSession() throws InterruptedException, ExecutionException {
        if (token == null || token.isEmpty()) {
            HttpPost request = getHttpPost(REQUEST.POST_SESSION.getRequest(options.getConnectionString()));
            // The logged copy of this body has every occurrence of the password replaced by
            // asterisks of the same length. For example, a password of "abc" shows as "***".
            String body = String.format("{\"username\":\"%1$s\", \"password\":\"%2$s\"}", options.getUser(), options.getPassword());
            //url-encoded body
            request.setEntity(new StringEntity(body, ContentType.APPLICATION_FORM_URLENCODED));
            //log output
            outputRequestLog(request, body.replace(options.getPassword(), new String(new char[options.getPassword().length()]).replace('\0', '*')));
            AsyncHttpClient.CallResult res = http.submit(request).get();
            outputResponseLog(res);
            // On failure the token stays empty and "" is returned, so callers send an empty
            // AuthSession header and the next call tries to log in again.
            if (res.isFailed() || !res.isPositive()) {
                ERR_LOGIN_FAILED.log(res.getDiagnostics());
                return "";
            }
            //Pick out auth session field
            Optional<Header> cookies = Arrays.stream(res.getHeaders()).filter(h -> h.getName().equals("Set-Cookie")).findFirst();
            // If no AuthSession element is found, the token stays empty and login repeats on the
            // next request.
            if (cookies.isPresent()) for (HeaderElement pair : cookies.get().getElements())
                if (pair.getName().equals("AuthSession")) {
                    token = pair.getValue();
                }
        }
        return token;
    }

    /**
     * Not supported; always returns an empty result.
     */
    public Optional<AsyncHttpClient.CallResult> requestViewFromDatabase(String databaseName) throws InterruptedException, ExecutionException, MIRException {
        return Optional.empty();
    }


    /**
     * Writes a random sample of the database documents to the writer as a JSON array.
     *
     * @param databaseName
     * @param writer
     */
    public void saveJsonDocumentsToFile(String databaseName, PrintWriter writer) throws IllegalArgumentException {

        // These settings are changed below to steer paging and are restored on both the success
        // path and the error path.
        int sampleDocumentsNumberOld = options.getSampleDocumentsNumber();
        int requestLimitOld = options.getRequestLimit();
        try {
            long start = System.currentTimeMillis();
            Optional<AsyncHttpClient.CallResult> resultGetDb = request(REQUEST.GET_DB, databaseName, "");
            Optional<AsyncHttpClient.CallResult> resultForViews = request(REQUEST.GET_DESIGN_DOCS, databaseName, "");
            // request returns empty only for a method other than GET or POST, so this return is
            // reached before any option has been changed.
            if (!resultGetDb.isPresent() && !resultForViews.isPresent()) {
                http.close();
                return;
            }
            // doc_count from the database info and total_rows from _design_docs are compared to
            // decide whether any ordinary documents exist.
            Integer totalDocsCount = (Integer) new JSONDeserializer<Map<String, Object>>().deserialize(resultGetDb.get().getBody().get()).get("doc_count");
            String bodyStr = resultForViews.get().getBody().get();
            Integer viewsCount = (Integer) new JSONDeserializer<Map<String, Object>>().deserialize(bodyStr).get("total_rows");
            Set<Integer> pagesIDs ;
            long docCount = totalDocsCount;
            writer.println("[");
            if (totalDocsCount - viewsCount > 0) {
                // Fetches everything when the sample is at least 70% of all documents. For
                // example, a sample of 80 from 100 documents gives 80%, so all 100 are read in a
                // single request.
                if (((double) options.getSampleDocumentsNumber() / docCount * 100.0) >= LIMITGETALL) {
                    options.setSampleDocumentsNumber((int) docCount);
                    options.setRequestLimit(1);
                } else if (totalDocsCount / options.getRequestLimit() > SKIP_LIMIT) {
                    // Raises the request count so that each request spans at most SKIP_LIMIT
                    // documents, with a floor of 2. For example, 3,000,000 documents at 5 requests
                    // gives 600,000 per request, so the limit becomes 6.
                    int req = (int) totalDocsCount / SKIP_LIMIT;
                    options.setRequestLimit(req < 2 ? 2 : req);
                }

                // selFetch is the page size per start index; the remainder adds one extra row (li)
                // to each page while it stays positive, and it drops once per written document.
                int selFetch = options.getSampleDocumentsNumber() / options.getRequestLimit();
                int requestLeftThrowLiInt = options.getSampleDocumentsNumber() % options.getRequestLimit();
                // getSampleRandomNumbers uses a fixed seed and the options do not change between
                // the two calls, so both return the same ascending set and the union equals
                // pagesIDs.
                pagesIDs = getSampleRandomNumbers(totalDocsCount);
                long totalSkipVal = 0;
                String lastKey = "";
                Set<Integer> docIDsfull = getSampleRandomNumbers(totalDocsCount);
                docIDsfull.addAll(pagesIDs);
                Integer[] docIDs = Arrays.copyOf(docIDsfull.toArray(), docIDsfull.toArray().length, Integer[].class);
                String loggg = "Generated random indexes: ";
                if (docIDs.length < 50)
                    loggg += Arrays.toString(docIDs);
                if (docIDs.length >= 50)
                    loggg += "...";
                DBG_DEBUG.log(loggg);
                Optional<AsyncHttpClient.CallResult> dbResp;
                int ls = 0;
                // docIDs can grow inside the loop when extra start indexes are inserted, so its
                // length is read again on each pass.
                for (int i = 0; i < docIDs.length; i++) {
                    int li = 0;
                    if (requestLeftThrowLiInt > 0)
                        li = 1;
                    // limit adds the previous page's design-document count unless that count
                    // exceeded selFetch. skip is relative to the previous page's last key.
                    // Example: with indexes 0 and 40, selFetch 10 and no extras, the second
                    // request has skip = 40 - (0 + 10 - 1) = 31 and a start_key equal to the first
                    // page's last id.
                    String sendReq = String.format("{ \"selector\": {}, \"limit\": %s, \"skip\": %s , \"include_docs\":true %s }",
                            (pagesIDs.contains(docIDs[i]) ? selFetch + li : 1) + (ls > selFetch ? 0 : ls),
                            docIDs[i] - (i > 0 ? (docIDs[i - 1] + totalSkipVal - 1) : 0),
                            lastKey.isEmpty() ? "" : String.format(", \"start_key\": \"%s\"", lastKey));
                    dbResp = request(REQUEST.POST_ALLDOCS, databaseName, sendReq);
                    // The design-document correction applies only to the request just sent.
                    if (ls > 0) {
                        ls = 0;
                    }
                    if (dbResp.isPresent()) {
                        DatabaseAllDocuments docs = new JSONDeserializer<DatabaseAllDocuments>().deserialize(dbResp.get().getBody().get(), DatabaseAllDocuments.class);
                        ArrayList<DocumentDesign> rows = docs.getRows();
                        // The last key is taken before design documents are removed, so paging
                        // continues from the true last row.
                        if (rows.size() > 0)
                            lastKey = rows.get(rows.size() - 1).id;
                        ls = removeViewsFromDocs(rows);
                        for (int j = 0; j < rows.size(); j++) {
                            if (pagesIDs.contains(docIDs[i])) {
                                // A comma follows every document except the final row of the final
                                // index, which keeps the array valid.
                                writeJsonToFile(new JSONSerializer().deepSerialize(rows.get(j).doc), writer, false, !(j == rows.size() - 1 && i == docIDs.length - 1));
                                requestLeftThrowLiInt--;
                            }
                        }
                        // If the last page is empty, the preceding document already ends with a
                        // comma, so "{}" closes the array body validly.
                        if (rows.size() == 0 && i == docIDs.length - 1) {
                            writer.print("{}");
                        }

                        // When more design documents were dropped than fit a page, a new start
                        // index is drawn between the current and last index, avoiding existing
                        // ones except at the last index, and docIDs is re-sorted.
                        if (ls > selFetch) {
                            int rand = new Random().nextInt(docIDs[docIDs.length - 1] - docIDs[i] + 1) + docIDs[i];
                            while (pagesIDs.contains(rand) && i != docIDs.length - 1) {
                                rand = new Random().nextInt(docIDs[docIDs.length - 1] - docIDs[i] + 1) + docIDs[i];
                            }
                            //add another index to make up for the skipped views
                            int lsCache = ls;
                            // This makes ls negative, which shrinks the next skip through
                            // totalSkipVal while leaving the next limit unchanged.
                            ls = selFetch - lsCache;
                            docIDs = Arrays.copyOf(docIDs, docIDs.length + 1);
                            docIDs[docIDs.length - 1] = rand;
                            Arrays.sort(docIDs);
                            pagesIDs.add(rand);
                        }
                    }
                    // Records how many rows this request covered: the page size, the extra
                    // remainder row and the dropped design documents.
                    totalSkipVal = ls + selFetch + li;
                }
            } else {
                MBI_COUCHDB.WRN_EMPTY_DATASCHEMA.log(databaseName);
            }
            writer.print("\n]");
            printProgressMessage(start);
            MBI_COUCHDB.MSG_IMPORT_COMPLETED.log(databaseName);
        } catch (Exception e) {
            // On error the array may be left without its closing bracket; the options are put back
            // and the error is logged, not thrown.
            options.setSampleDocumentsNumber(sampleDocumentsNumberOld);
            options.setRequestLimit(requestLimitOld);
            ERR_LOADING_DOCUMENTS.log(databaseName, e.getMessage());
        }
        options.setSampleDocumentsNumber(sampleDocumentsNumberOld);
        options.setRequestLimit(requestLimitOld);
    }


    /**
     * Removes design documents in place and returns how many were removed.
     */
    private int removeViewsFromDocs(ArrayList<DocumentDesign> d) {
        int ls = 0;
        for (int j = 0; j < d.size(); j++) {
            DocumentDesign doc = d.get(j);
            if (doc.id.startsWith("_design/")) {
                d.remove(doc);
                DBG_DEBUG.log(String.format("%s is a view, removing from imported documents", doc.id));
                ls++;
                // Steps back so that the element shifted into the removed slot is still checked.
                j--;
            }
        }
        return ls;
    }


    /**
     * Picks one start index per request. Example: 1000 documents, sample 100, limit 5 gives
     * selFetch 20, indexes 0 and 980, then one random index in each of [200,380), [400,580) and
     * [600,780).
     */
    protected Set<Integer> getSampleRandomNumbers(long totalDocsCount) {
        // The fixed seed makes the chosen indexes repeat for the same counts and options.
        Random r = new Random(476868497);
        Set<Integer> docIDs = new TreeSet<>();
        int sampleDocumentsNumber = options.getSampleDocumentsNumber(),
                requestLimit = options.getRequestLimit();
        int selFetch = sampleDocumentsNumber / requestLimit, requestLeftThrowLiInt = sampleDocumentsNumber % requestLimit;
        if (sampleDocumentsNumber < totalDocsCount) {
            int step = 0;
            if (sampleDocumentsNumber >= 2) {
                docIDs.add(0);
                // Pins the last full page so that the end of the database is always sampled; with
                // a page size of 0 it points at the final document.
                docIDs.add((int) totalDocsCount - (selFetch == 0 ? 1 : selFetch));
                step = (int) (step + (totalDocsCount / requestLimit == 0 ? 0 : ((totalDocsCount / requestLimit) + (requestLeftThrowLiInt > 0 ? 1 : 0))));
            }
            while (docIDs.size() < requestLimit) {
                // nextInt needs totalDocsCount / requestLimit to be greater than selFetch, or it
                // throws IllegalArgumentException; the draw keeps each page inside its stride.
                int  rand = r.nextInt((int) totalDocsCount / requestLimit - selFetch - 0) + step;
                docIDs.add(rand);
                if (requestLeftThrowLiInt > 0) {
                    requestLeftThrowLiInt--;
                    step = (int) (step + ((totalDocsCount / requestLimit) + 1));
                } else
                    step = (int) (step + totalDocsCount / requestLimit);
            }
        } else {
            docIDs.add(0);
        }
        return docIDs;
    }

    /**
     * Logs the elapsed wall-clock time in seconds.
     */
    private void printProgressMessage(long start) {
        long end = System.currentTimeMillis();
        long time = end - start;
        DBG_DEBUG.log(String.format("Total time spent loading json into file: %f seconds", ((float) time) / 1000));
    }

    /**
     * Skips empty bodies and markup responses. With ID filtering on, it re-serializes the document
     * without _id and _rev before printing.
     */
    private void writeJsonToFile(String body, PrintWriter writer, boolean writeByTables, boolean addComa) {
        DBG_DEBUG.log("Processing json: \n" + body);
        boolean filterId = options.isIDFiltering();
        // Whitespace is removed before the check, so a response starting with "<" is also caught
        // when indented.
        if (body == null || body.isEmpty() || body.replaceAll("\\s+", "").startsWith("<")) {
            DBG_DEBUG.log("Invalid request body:\n" + body);
        } else {
            if (filterId) {
                Map<String, Object> map = new JSONDeserializer<Map<String, Object>>().deserialize((body));
                map.remove("_rev");
                map.remove("_id");
                body = new JSONSerializer().deepSerialize(map);
            }
            writer.print(String.format(addComa ? "%s,\n" : "%s", body));
        }
    }

    /**
     * Each constant pairs an HTTP method with the path segment appended to the server or database
     * URL.
     */
    enum REQUEST {
        GET_ALLDBS("GET", "_all_dbs"),
        GET_DB("GET", ""),
        GET_DESIGN_DOCS("GET", "_design_docs"),
        GET_ALLDOCS("GET", "_all_docs"),
        POST_ALLDOCS("POST", "_all_docs"),
        POST_SESSION("POST", "_session"),
        POST_FIND("POST", "_find");

        private final String query;
        public final String methodName;

        REQUEST(String httpMethodName, String query) {
            this.methodName = httpMethodName;
            this.query = query;
        }

        /**
         * Slashes in the database name are encoded. For example, database "a/b" with _all_docs
         * yields the connection string followed by "a%2Fb/_all_docs"; GET_DB yields the database
         * path with a trailing slash.
         */
        public String getRequestByDB(String connectionString, String databaseName) {
            return String.format("%s%s/%s", connectionString, databaseName.replaceAll("/", "%2F"), query);
        }

        public String getRequest(String connectionString) {
            return String.format("%s%s", connectionString, query);
        }


    }

    /**
     * Obtains the session token before building the server-level _all_dbs request and logs the
     * request.
     */
    private HttpGet allDbs() throws URISyntaxException, InterruptedException, ExecutionException, UnsupportedEncodingException {
        String token = getAuthSession();
        HttpGet req = new HttpGet(new URIBuilder(REQUEST.GET_ALLDBS.getRequest(options.getConnectionString())).build());
        req.setHeader("AuthSession", token);
        outputRequestLog(req, "");
        return req;
    }

    /**
     * Sets JSON Accept and Content-type headers; callers attach the body separately.
     */
    private HttpPost getHttpPost(String uri) {
        HttpPost res = new HttpPost(uri);
        res.setHeader("Accept", "application/json");
        res.setHeader("Content-type", "application/json; charset=UTF-8");
        return res;
    }

    /**
     * Builds, authenticates, logs and synchronously sends one request. POST bodies are attached
     * only when non-empty.
     */
    private Optional<AsyncHttpClient.CallResult> request(REQUEST request, String databaseName, String body) throws InterruptedException, ExecutionException {
        HttpRequestBase reqClient = null;
        switch (request.methodName) {
            case "POST":
                HttpPost req = getHttpPost(request.getRequestByDB(options.getConnectionString(), databaseName));
                if (body != null && !body.isEmpty())
                    req.setEntity(new StringEntity(body, ContentType.APPLICATION_FORM_URLENCODED));
                reqClient = req;
                break;
            case "GET":
                // _all_dbs is addressed at server level; every other GET is addressed under the
                // database name.
                reqClient = new HttpGet(REQUEST.GET_ALLDBS.equals(request) ? request.getRequest(options.getConnectionString()) : request.getRequestByDB(options.getConnectionString(), databaseName));
                break;
            default:
                DBG_DEBUG.log(String.format("Http method not defined for database %s", databaseName));
                return Optional.empty();
        }
        // The cached token is reused, so login happens only on the first call or after a failed
        // one.
        reqClient.setHeader("AuthSession", getAuthSession());
        outputRequestLog(reqClient, body);
        AsyncHttpClient.CallResult res = http.submit(reqClient).get();
        outputResponseLog(res);
        // Failed or non-positive responses are logged but still returned, so callers have to check
        // the result themselves.
        if (res.isFailed() || !res.isPositive())
            ERR_LOADING_DOCUMENTS.log(databaseName, res.getDiagnostics());
        return Optional.of(res);
    }

    /**
     * Reports whether _all_dbs answers positively; login and transport exceptions are logged and
     * give false.
     */
    public boolean testConnection() {
        AsyncHttpClient.CallResult res;
        try {
            //sync call
            res = http.submit(allDbs()).get();
        } catch (InterruptedException | URISyntaxException | ExecutionException | UnsupportedEncodingException e) {
            ERR_CONNECTION_FAILED.log(e.getMessage());
            return false;
        }
        if (res.isFailed() || !res.isPositive()) return false;
        return true;
    }
}
