/*
 * Sends GraphQL POST requests to a dbt Discovery API endpoint and turns the replies either into
 * attribute name and value pairs or into JSON files on disk. The constructor stores the URL and
 * token, and init rewrites that URL into the metadata graphql form that createConnection opens, so
 * it should run before any query. getResponseData sends the body, checks the HTTP status and the
 * GraphQL "errors" array, and hands back the "data" object. queryJobModel reads one model from
 * that object, while queryEnvironmentAppliedModels reads it page by page. queryJobModel also
 * records models whose status is error or failed in failedModels, which printFailedModelStatistics
 * later logs.
 */
package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.messages.DbtCloudApi.MBC_DBT;
import MITI.sdk.MIRDate;
import MITI.util.Pair;
import MITI.util.file.FileUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * DiscoveryApiManager class was written to extract the required information using the Discovery API
 */
public class DiscoveryApiManager {

    /**
     * Page size of the environment query, so each request asks for at most 500 models.
     */
    private static final int FIRST_FILTER = 500;

    // GraphQL Job query example: '{"query": "query Job {job(id: 12345) {model(uniqueId: \"test1.test2.test3\") { publiclyReferenceableAt } } } "}'
    private final static String JOB_MODEL_QUERY = "{\"query\":\"query Job { job(id: %s) { model(uniqueId: \\\"%s\\\") { %s } } }\"}";
    // GraphQL Environment query returns multiple models, page by page via pageInfo
    private final static String ENVIRONMENT_APPLIED_MODELS_QUERY = "{\"query\":\"query Environment { environment(id: %s) { applied { models(first: " + FIRST_FILTER +
            ", filter: { lastRunStatus: success }, after: \\\"%s\\\") { pageInfo { endCursor hasNextPage } edges { cursor node { access accountId alias compiledCode config " +
            "database dbtVersion description environmentId executionInfo { lastSuccessJobDefinitionId lastSuccessRunId compileStartedAt compileCompletedAt executeStartedAt executeCompletedAt executionTime " +
            "runGeneratedAt runElapsedTime lastRunId lastJobDefinitionId lastRunStatus lastRunError lastRunGeneratedAt } filePath group language latestVersion materializedType meta name packageName " +
            "packages patchPath projectId rawCode releaseVersion resourceType schema uniqueId version children { name filePath uniqueId description resourceType } } } } } }}\"}";

    /**
     * Holds the URL as entered until init replaces it with the Discovery form.
     */
    private String URL;
    /**
     * Sent on every request as the header value "Token <token>".
     */
    private String token;

    public DiscoveryApiManager(String URL, String token) {
        this.URL = URL;
        this.token = token;
    }

    public void init() throws MIRException {
        URL = Util.convertToDiscoveryURL(URL);
    }

    /**
     * Creation of HttpURLConnection instance
     *
     * @param requestParams Request body
     * @return HttpURLConnection instance
     * @throws MIRException In case of exception while request
     */
    private HttpURLConnection createConnection(String requestParams) throws MIRException {
        HttpURLConnection conn = null;
        try {
            // Each call opens a new connection to the current URL, so the request is already sent
            // when this method returns and the caller only reads the reply.
            conn = (HttpURLConnection) new URL(URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", "Token " + token);
            conn.setDoOutput(true);

            byte[] input = requestParams.getBytes("UTF-8");
            // Closing the output stream through try-with-resources finishes the request body
            // before the caller asks for the response code.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(input);
            }
            return conn;
        } catch (IOException e) {
            // The IOException text is logged here because the MIRException thrown next carries
            // only a fixed message.
            MBC_DBT.ERROR_MSG.log(e.toString());
            throw new MIRException("An error occurred while creating a connection to Discovery API.");
        }
    }

    /**
     * Get JSON response from dbt Discovery API
     *
     * @param requestParams Request body
     * @param filePath In case of getting response in JSON file
     * @return JSON object from the response
     * @throws MIRException In case of exception
     */
    private JsonObject getResponseData(String requestParams, String filePath) throws MIRException {
        JsonObject data = null;
        HttpURLConnection conn = createConnection(requestParams);

        try {
            // Any status other than 200 becomes a MIRException holding the HTTP response message.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String content = null;
                // With a file path the raw reply is saved first, overwriting any existing file,
                // and then read back as UTF-8, so the text parsed is the same text kept on disk.
                if (filePath != null) {
                    File file = new File(filePath);
                    Files.copy(conn.getInputStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    content = FileUtil.readContent(file, Charset.forName("UTF-8"));
                } else {
                    // Without a file path the stream is decoded with the platform default charset
                    // and its lines are joined with no separator.
                    content = new BufferedReader(new InputStreamReader(conn.getInputStream())).lines().collect(Collectors.joining());
                }
                // The Gson instance comes from the Environment singleton, so Environment.init must
                // have run before any request.
                JsonElement response = Environment.getInstance().jsonParser.fromJson(content, JsonElement.class);

                if (response != null && response.isJsonObject()) {
                    JsonElement err = response.getAsJsonObject().get("errors");

                    // A non-empty "errors" array counts as a failure even though HTTP returned
                    // 200.
                    if (err != null && err.isJsonArray() && err.getAsJsonArray().size() > 0) {
                        MBC_DBT.ERROR_MSG.log("Response Message: " + err.getAsJsonArray().toString());
                        String errorMessage = "";
                        for (JsonElement e : err.getAsJsonArray()) {
                            if (e != null && e.isJsonObject()) {
                                JsonElement message = e.getAsJsonObject().get("message");
                                if (message != null) {
                                    // toString keeps the JSON quotes, so messages a and b produce
                                    // "\"a\" \"b\" " as the exception text.
                                    errorMessage = errorMessage.concat(message.toString()).concat(" ");
                                }
                            }
                        }
                        // This only adds a log hint about a token and URL mismatch; the exception
                        // below is thrown either way.
                        if (errorMessage.toLowerCase().contains("not authorized")) {
                            MBC_DBT.ERROR_MSG.log("The token entered is not applicable to current Discovery API URL: " + URL);
                        }
                        throw new MIRException(errorMessage);
                    } else {
                        // Yields null when "data" is present but is not a JSON object.
                        data = response.getAsJsonObject().get("data").isJsonObject() ? response.getAsJsonObject().get("data").getAsJsonObject() : null;
                    }
                }
            } else {
                throw new MIRException(conn.getResponseMessage());
            }
            // Also null when the reply body is not a JSON object, which callers treat as nothing
            // returned.
            return data;
        } catch (IOException e) {
            throw new MIRException(e);
        } finally {
            // Runs on success and on every exception path, so the connection is always released.
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Get the model details from the dbt job model
     * @param attributes A list of required attributes of the model
     * @param jobId dbt Job id
     * @param uniqueId Unique identifier of the model
     * @return A list of model's attributes name and value pairs.
     * @throws MIRException In case of exception
     */
    public List<Pair<String, String>> queryJobModel(Collection<Constants.ModelAttribute> attributes, String jobId, String uniqueId) throws MIRException {
        // The requested dbt attribute names, joined with spaces, form the GraphQL selection set,
        // and the supporting attributes are appended so the status check after the loop can read
        // them.
        String requestedAttrs = addSupportingAttributes(attributes.stream().map(a -> a.getDbtAttribute()).collect(Collectors.joining(" ")));
        JsonObject responseData = getResponseData(String.format(JOB_MODEL_QUERY, jobId, uniqueId, requestedAttrs), null);

        // "job" must be a JSON object or JSON null; null means the job has no data and the method
        // returns null, while a missing field or any other type raises ERR_UNSUPPORTED_JSON.
        if (responseData != null && responseData.get("job") != null && (responseData.get("job").isJsonObject() || responseData.get("job").isJsonNull())) {
            if (responseData.get("job").isJsonNull())
                return null;
        } else {
            throw new MIRException(MBC_DBT.ERR_UNSUPPORTED_JSON.getMessage("job"));
        }
        JsonObject job = responseData.get("job").getAsJsonObject();

        // "model" follows the same rule as "job".
        if (job.get("model") == null || !(job.get("model").isJsonObject() || job.get("model").isJsonNull()))
            throw new MIRException(MBC_DBT.ERR_UNSUPPORTED_JSON.getMessage("model"));

        if (job.get("model").isJsonNull())
            return null;
        JsonObject model = job.get("model").getAsJsonObject();
        List<Pair<String, String>> resultAttributes = new ArrayList<>();

        // Only the caller's attributes go into the result, in the caller's order, and each of them
        // must appear in the reply or the method throws.
        for (Constants.ModelAttribute attribute : attributes) {
            String attributeName = attribute.getDbtAttribute();
            String attributeValue = null;
            JsonElement el = model.get(attributeName);
            if (el == null)
                throw new MIRException(MBC_DBT.ERR_UNSUPPORTED_JSON.getMessage(attributeName));
            switch (attribute.getDataType()) {
                case "STRING": attributeValue = el.isJsonNull() ? null : el.getAsString(); break;
                // A JSON null becomes "0", and any other value is cast to int, so 12 gives "12".
                case "LONG": attributeValue = el.isJsonNull() ? "0" : Integer.toString((int)el.getAsLong()); break;
                // Truncates toward zero, so 3.7 gives "3" and -3.7 gives "-3".
                case "FLOAT": attributeValue = el.isJsonNull() ? "0" : Integer.toString((int)el.getAsDouble()); break;
                // A JSON null becomes "false"; other values keep their text, such as "true".
                case "BOOLEAN": attributeValue = el.isJsonNull() ? "false" : el.getAsString(); break;
                case "DATETIME":
                // Date and datetime strings are reformatted through MIRDate, and JSON null stays
                // null.
                case "DATE": attributeValue = el.isJsonNull() ? null : new MIRDate(el.getAsString()).toString(); break;
                case "JSON":
                case "JSON_OBJECT":
                case "ARRAY":
                // Other kinds keep their raw JSON text, so a string value here keeps its
                // surrounding quotes.
                default: attributeValue = el.isJsonNull() ? null : el.toString(); break;
            }
            // Each pair is keyed by the MITI alias rather than by the dbt attribute name.
            resultAttributes.add(new Pair(attribute.getMitiAlias(), attributeValue));
        }

        String status = String.valueOf(model.get(Constants.ModelAttribute.STATUS.getDbtAttribute()));
        if (status.toUpperCase().equals("ERROR") || status.toUpperCase().equals("FAILED")) {
            // String.valueOf records the JSON text of each field, or "null" when the field is
            // absent.
            String accountId = String.valueOf(model.get(Constants.ModelAttribute.ACCOUNT_ID.getDbtAttribute()));
            String projectId = String.valueOf(model.get(Constants.ModelAttribute.PROJECT_ID.getDbtAttribute()));
            String environmentId = String.valueOf(model.get(Constants.ModelAttribute.ENVIRONMENT_ID.getDbtAttribute()));
            String error = String.valueOf(model.get(Constants.ModelAttribute.ERROR.getDbtAttribute()));
            // The record stays in failedModels for printFailedModelStatistics to report later.
            failedModels.add(new ModelStatistic(uniqueId, status, error, accountId, projectId, environmentId, jobId));
        }

        return resultAttributes;
    }

    /**
     * This method deliver environment models into JSON files
     * @param environmentId dbt Environment id
     * @param directory Directory of storing JSON files with environment models
     * @throws MIRException in case of exception
     */
    public void queryEnvironmentAppliedModels(long environmentId, File directory) throws MIRException {
        // Numbers the output files from 1, giving GRAPHQL_MODELS_1.json, GRAPHQL_MODELS_2.json and
        // so on.
        int itemsCount = 1;
        boolean hasNextPage = false;
        // On the first request String.format writes the null cursor into the query as the text
        // null.
        String endCursor = null;
        do {
            String filePath = Paths.get(directory.toString(), "GRAPHQL_MODELS_" + itemsCount++ + ".json").toString();
            // Each page is written to its own file by getResponseData before its pageInfo is read
            // here.
            JsonObject responseData = getResponseData(String.format(ENVIRONMENT_APPLIED_MODELS_QUERY, environmentId, endCursor), filePath);
            if (responseData != null && responseData.get("environment") != null && responseData.get("environment").isJsonObject()) {
                JsonObject environmentInfo = responseData.get("environment").getAsJsonObject();
                if (environmentInfo.get("applied") != null && environmentInfo.get("applied").isJsonObject()) {
                    JsonObject applied = environmentInfo.get("applied").getAsJsonObject();
                    if (applied.get("models") != null && applied.get("models").isJsonObject()) {
                        JsonObject models = applied.get("models").getAsJsonObject();
                        if (models.get("pageInfo") != null && models.get("pageInfo").isJsonObject()) {
                            JsonObject pageInfo = models.get("pageInfo").getAsJsonObject();
                            // endCursor becomes the "after" value of the next request, and the
                            // loop repeats while hasNextPage is true.
                            endCursor = pageInfo.get("endCursor").isJsonPrimitive() ? pageInfo.get("endCursor").getAsString() : null;
                            hasNextPage = pageInfo.get("hasNextPage").isJsonPrimitive() ? pageInfo.get("hasNextPage").getAsBoolean() : false;
                        }
                    }
                }
            }
        } while (hasNextPage);
    }

    /**
     * This method will add attributes in requested attributes which will be required to process the model status and model's error
     * @param requestedAttrs List of attributes to be processed from the dbt model
     * @return List of attributes which includes the model's status and model's error
     */
    private String addSupportingAttributes(String requestedAttrs) {
        // contains is a substring test on the whole selection, so an attribute is not added when
        // its name already appears inside another requested name.
        if (!requestedAttrs.contains(Constants.ModelAttribute.ERROR.getDbtAttribute())) {
            requestedAttrs += (" " + Constants.ModelAttribute.ERROR.getDbtAttribute());
        }
        if (!requestedAttrs.contains(Constants.ModelAttribute.STATUS.getDbtAttribute())) {
            requestedAttrs += (" " + Constants.ModelAttribute.STATUS.getDbtAttribute());
        }
        if (!requestedAttrs.contains(Constants.ModelAttribute.ENVIRONMENT_ID.getDbtAttribute())) {
            requestedAttrs += (" " + Constants.ModelAttribute.ENVIRONMENT_ID.getDbtAttribute());
        }
        if (!requestedAttrs.contains(Constants.ModelAttribute.PROJECT_ID.getDbtAttribute())) {
            requestedAttrs += (" " + Constants.ModelAttribute.PROJECT_ID.getDbtAttribute());
        }
        if (!requestedAttrs.contains(Constants.ModelAttribute.ACCOUNT_ID.getDbtAttribute())) {
            requestedAttrs += (" " + Constants.ModelAttribute.ACCOUNT_ID.getDbtAttribute());
        }
        return requestedAttrs;
    }

    /**
     * Snapshot of one model whose status was error or failed, keeping its ids and error as text.
     */
    class ModelStatistic {
        private String uniqueId;
        private String status;
        private String error;
        private String accountId;
        private String projectId;
        private String environmentId;
        private String jobId;

        /**
         * Private, yet the enclosing class can still call it from queryJobModel.
         */
        private ModelStatistic(String uniqueId, String status, String error, String accountId,
                               String projectId, String environmentId, String jobId) {
            this.uniqueId = uniqueId;
            this.status = status;
            this.error = error;
            this.accountId = accountId;
            this.projectId = projectId;
            this.environmentId = environmentId;
            this.jobId = jobId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public String getStatus() {
            return status;
        }

        public String getError() {
            return error;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getEnvironmentId() {
            return environmentId;
        }

        public String getJobId() {
            return jobId;
        }
    }
    /**
     * Collects entries across every queryJobModel call on this instance.
     */
    private List<ModelStatistic> failedModels = new ArrayList<>();

    /**
     * Logs one warning per recorded model in the order they were added, and logs nothing when no
     * model failed.
     */
    public void printFailedModelStatistics() {
        for (ModelStatistic ms : failedModels) {
            MBC_DBT.WRN_FAILED_DBT_MODEL.log(ms.uniqueId, ms.accountId, ms.projectId, ms.environmentId, ms.jobId, ms.error);
        }
    }
}
