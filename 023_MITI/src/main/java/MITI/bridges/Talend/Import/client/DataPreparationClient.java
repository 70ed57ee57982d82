/*
 * Talks to the data preparation REST API over HttpURLConnection. The two factories build a client
 * holding the API base URL (server URL plus /api) and, when authenticated, a Bearer authorization
 * value. fromToken takes a ready token, while login trades a login and password for one at the
 * regional cloud token service. doGetData then sends authenticated GET requests below that base,
 * can copy each response body to the backup folder, and maps the JSON onto the requested class
 * with the inherited gson. Failures are reported and turned into null rather than thrown.
 */
package MITI.bridges.Talend.Import.client;

import MITI.bridges.Talend.Import.MIRTalendDataPreparationImport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalendDataPreparation.MBI_TALENDDP;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Base64;

public class DataPreparationClient extends AbstractClient
{
	/**
	 * Full header value including the Bearer prefix; it stays null for a client built from an
	 * empty login.
	 */
	String accessToken = null;
    URL apiWebTarget = null;
    final static String AUTHORIZATION = "Authorization";

    public static IDataPreparationClient fromToken(String url, String token)
    {
        IDataPreparationClient cli = null;
        try
        {
            // Only building the URL can fail here; a malformed server URL prints the trace and
            // returns null.
            cli = new DataPreparationClient();
            ((DataPreparationClient)cli).apiWebTarget = new URL(url + "/api");
            ((DataPreparationClient)cli).accessToken = "Bearer " + token;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            cli = null;
        }
        return cli;        
    }

    /**
     * Takes the second dot-separated label of the host name, so a host with labels a, b and c
     * yields b. A host with a single label, or a URL that does not parse, keeps the default us.
     */
    private static String getRegion(String serverUrl) 
    {
        String region = "us";
        try 
        {
            URL url = new URL(serverUrl);
            String host = url.getHost(); 
            String[] parts = host.split("\\.");
            if (parts.length >= 2) {
                region = parts[1];
            }
        } catch (Exception ex) {
            // keep the default region
        }
        return region;
    }

    public static IDataPreparationClient login(String url, String login, String pwd)
	{
        IDataPreparationClient dp = null;
        String region = getRegion(url);
        
        try
        {
            // An empty login skips authentication entirely and returns a client that has the API
            // URL but no token.
            if (login.isEmpty()) {
                dp = new DataPreparationClient();
                ((DataPreparationClient)dp).apiWebTarget = new URL(url + "/api");
                return dp;
            }

            // The login:pwd pair, encoded from its platform-default-charset bytes, is sent as
            // Basic authentication in a client-credentials token request whose audience is the API
            // host of the same region.
            String auth = login + ":" + pwd;
            String encodedAuth = Base64.getEncoder().encodeToString(auth.getBytes());

            URL obj = new URL("https://api." + region + ".cloud.talend.com/security/oauth/token");
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", "Basic " + encodedAuth);

            String jsonInputString = "{\"audience\":\"https://api." + region + ".cloud.talend.com\",\"grant_type\":\"client_credentials\"}";

            con.setDoOutput(true);
            try (OutputStream os = con.getOutputStream()) {
                byte[] input = jsonInputString.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            int responseCode = con.getResponseCode();
            // Only status 200 is accepted. A reply without access_token fails inside the try,
            // lands in the catch and yields null.
            if (responseCode == 200) {
                String content;
                try (InputStream inStream = con.getInputStream()) {
                    JsonObject jsonObject = JsonParser.parseReader(new InputStreamReader(inStream, StandardCharsets.UTF_8)).getAsJsonObject();
                    content = jsonObject.get("access_token").getAsString();
                }
                if (content != null) {
                    dp = new DataPreparationClient();
                    ((DataPreparationClient)dp).accessToken = "Bearer " + content;
                    ((DataPreparationClient)dp).apiWebTarget = new URL(url + "/api");
                }
            } else {
                // The error body is read and printed to standard error with the status code, and
                // the method then returns null.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
                String inputLine;
                StringBuilder content = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    content.append(inputLine);
                }
                in.close();
                System.err.println("Error: Could not login. Response code: " + responseCode + ", Reason: " + content);
                dp = null;
            }
            con.disconnect();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            dp = null;
        }     
        return dp;   
	}

	/**
	 * Appends '/' and path to the API base, so path is relative to it. A client without a base URL
	 * answers null at once.
	 */
	@Override
    protected <T> T doGetData(String path, Class<T> clazz) 
    {
        if (apiWebTarget == null) {
            return null;
        }
        T model = null;
        HttpURLConnection con = null;
        try {
            try {
                URL url = new URL(apiWebTarget.toString() + "/" + path);
                BLIB.DBG_DEBUG.log("Sending GET request to '" + url.toString() + "'");
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Accept", "application/json");
                // Sends the stored Bearer value as it is. The read below uses the platform default
                // charset and joins lines without separators.
                con.setRequestProperty("Authorization", accessToken);
                int responseCode = con.getResponseCode();
                if (responseCode == 200){
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuilder content = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        content.append(inputLine);
                    }
                    in.close();
                    String json = content.toString();
                    // Reads the static importOptions of the import bridge, so an entry point must
                    // have set it first. When a backup folder is set, the body goes to the backup
                    // folder under path, in response.json, replacing any earlier copy; a write
                    // failure only warns.
                    Path dumpFolder = MIRTalendDataPreparationImport.importOptions.getDumpFolder();
                    if (dumpFolder != null)
                    {
                        Path folder = Paths.get(dumpFolder.toString(), path);
                        try {
                            Files.createDirectories(folder);
                            Files.write(folder.resolve("response.json"), json.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                        } catch (IOException e) {
                            MBI_TALENDDP.WARNING_FAILED_TO_DUMP.log(folder.toString(), e.toString());
                        }
                    }                
                    // An empty body leaves model null. A non-200 status is logged with its code
                    // and message and also yields null.
                    if (json != null && !json.isEmpty()) {
                        model = (T)gson.fromJson(json, clazz);
                    }
                }
                else
                {
                    MBI_TALENDDP.ERROR_SERVICE_REQUEST_FAILED.log("GET", path, Integer.toString(responseCode), con.getResponseMessage());
                }            
            }
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        } finally {
           if (con != null) {
                con.disconnect();
            }
        }
        return model;
    }
}
