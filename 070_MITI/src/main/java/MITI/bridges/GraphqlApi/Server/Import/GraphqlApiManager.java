/*
 * Fetches a GraphQL schema from a server by POSTing an introspection query and returns the raw
 * JSON response. getIntrospectionSchema creates a temporary working directory into which
 * sendRequest writes responses and error bodies. A failing full query is retried once with a
 * reduced query; afterwards the directory is copied to the backup path when one is configured,
 * then deleted. The working directory field is state shared between the two methods, so
 * sendRequest must only run after getIntrospectionSchema has set it.
 */
package MITI.bridges.GraphqlApi.Server.Import;

import MITI.MIRException;
import MITI.bridges.GraphqlApi.Common.Environment;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.util.file.FileUtil;

import com.google.gson.JsonElement;

import graphql.introspection.IntrospectionQuery;
import graphql.introspection.IntrospectionQueryBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class GraphqlApiManager {

  private File workingDirectory = null;

    public String getIntrospectionSchema(String endpoint) throws MIRException {
      MBC_GRAPHQL.MSG_FETCHING_SCHEMA.log();

      workingDirectory = MIRBridgeLib.makeTempDir("graphql-schemas");
      String backupFile = Environment.getInstance().getBackupPath();
      String response = null;

      try {
        // Attempt to retrieve Schema
        response = sendRequest(IntrospectionQuery.INTROSPECTION_QUERY, endpoint, backupFile, true);

        // Full query failed - retry with a reduced single-line introspection query
        if(response==null) {
          // The reduced query drops repeatable directives, input-value deprecation and
          // descriptions, then removes line breaks and collapses each run of whitespace to one
          // space, because createConnection pastes the query unescaped into a JSON string.
          String query = IntrospectionQueryBuilder.build(IntrospectionQueryBuilder
            .Options.defaultOptions()
            .directiveIsRepeatable(false)
            .inputValueDeprecation(false)
            .descriptions(false)
          ).replaceAll("(\n|\r)", "").replaceAll("\\s+", " ");

          // report is false on the retry, so a second failure throws MIRException instead of
          // returning null.
          response = sendRequest(query, endpoint, backupFile, false);
        }

      } finally {
          if (workingDirectory != null) {
            // The copy runs on success and on failure, so saved error responses reach the backup
            // path too.
            if (backupFile != null) FileUtil.copy(workingDirectory, new File(backupFile));
            FileUtil.delete(workingDirectory);
          }
      }

      return response;
    }

  // When report is set, a failure is logged and null is returned instead of throwing
  private String sendRequest(String query, String endpoint, String backupFile, boolean report) throws MIRException {
    String response = null;
    HttpURLConnection con = null;
    try {
      con = createConnection(endpoint,query);

      // Only 200, 201, 202 and 204 count as success; any other status saves the error body as
      // errorResponse.json, prefixed "skipped-" on the reported first attempt, and throws, which
      // the catch below turns into null or a MIRException.
      if(con.getResponseCode()!=200 && con.getResponseCode()!=201 && con.getResponseCode()!=202 && con.getResponseCode()!=204 ) {
        InputStream errorStream = con.getErrorStream();
        if(errorStream!=null) {
          Files.copy(errorStream, Paths.get(workingDirectory.toString(), (report?"skipped-":"")+"errorResponse.json"), StandardCopyOption.REPLACE_EXISTING);
        }
        throw new MIRException("Message: " + con.getResponseMessage()+" Code: "+con.getResponseCode());
      }


      /* Receive Response */
      InputStream inputStream = con.getInputStream();
      File schemaFile = Paths.get(workingDirectory.toString(), "graphql-schema.json").toFile();
      // The body is saved as graphql-schema.json and read back as UTF-8, so the last successful
      // response stays in the working directory for the backup copy.
      Files.copy(inputStream, schemaFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

      /* Check Response for messages */
      response = FileUtil.readContent(schemaFile, Charset.forName("UTF-8"));
      JsonElement json = Environment.getInstance().getJsonParser().fromJson(response, JsonElement.class);
      // An HTTP success that carries a non-empty "errors" array still fails: the file is copied to
      // the error file name and the errors are thrown; a missing or empty array passes.
      if(json!=null && json.isJsonObject()) {
        JsonElement errors = json.getAsJsonObject().get("errors");
        if(errors!=null && errors.isJsonArray()) {
          if(errors.getAsJsonArray().size()>0) {
            Files.copy(schemaFile.toPath(), Paths.get(workingDirectory.toString(), (report?"skipped-":"")+"errorResponse.json"), StandardCopyOption.REPLACE_EXISTING);
            throw new MIRException(errors.toString());
          }
        }
      }
    } catch (Exception e) {
      // On a reported attempt any exception is only logged and null tells the caller to retry.
      if(report) {
        MBC_GRAPHQL.DEBUG_MSG.log("Request causes exception: "+e.toString());
        return null;
      }
      throw new MIRException(e);
    } finally {
      // The connection is released on every path, including the early null return.
      if (con!=null) {
        con.disconnect();
      }
    }


    return response;
  }

  /**
   * Opens a POST with a JSON content type and writes the body before returning; the caller's first
   * getResponseCode call then completes the request.
   */
  private HttpURLConnection createConnection(String endpoint, String query) throws IOException {
    URL url = new URL(endpoint);
    HttpURLConnection con = (HttpURLConnection) url.openConnection();
    con.setRequestMethod("POST");
    con.setRequestProperty("Content-Type","application/json");

    con.setDoOutput(true);

    // The query must contain no double quote, backslash or line break, since it is placed into the
    // JSON body without escaping.
    String graphqlQueryBodyJson = "{\"query\":\"" + query + "\"}";
    OutputStream os = con.getOutputStream();
    os.write(graphqlQueryBodyJson.getBytes("UTF-8"));
    os.close();

    return con;
  }
}
