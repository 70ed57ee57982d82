package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.DbtFile.MBC_DBT;
import MITI.sdk.MIRDate;

import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Util class contains different functions needed to support the program
 */

public class Util {

    /**
     * This method initializes DbtFile bridge options
     * @return BridgeOptions the options needed to start the bridge
     */
    public static BridgeOptions prepareDbtFileBridgeOptions() {
        BridgeOptions options = new BridgeOptions();
        // Relies on Environment.init having run, or getTempDirectory is null.
        options.addOption(MBC_DBT.BP_FILE_I, Environment.getInstance().getTempDirectory().toString());
        options.addOption(MBC_DBT.BP_MISCELLANEOUS, Environment.getInstance().miscParams.toString());
        return options;
    }

    /**
     * This method convert URL from to format: 'https://metadata.{YOUR_ACCESS_URL}/graphql'
     * @param url URL entered by user
     * @return URL with the following format: 'https://metadata.{YOUR_ACCESS_URL}/graphql'
     * @throws MIRException in case of exception
     */
    public static String convertToDiscoveryURL(String url) throws MIRException {
        if (url == null || url.isEmpty())
            throw new MIRException("URL cannot be null or empty.");
        // URLs already in Discovery form are returned as given.
        if (Pattern.matches(".*metadata.*/graphql", url))
            return url;
        if (Pattern.matches(".*api/v[23]/accounts.*", url))
            url = url.replaceAll("api/v[2-3]/accounts", "");

        StringBuilder sb = new StringBuilder(url.replaceAll("/+", "/"));
        while (sb.length() > 1 && sb.charAt(sb.length() - 1) == '/')
            sb.setLength(sb.length() - 1);
        // Input with no slash, such as a host name with no scheme, is rejected.
        if (sb.indexOf("/") == -1 || sb.length() < 1)
            throw new MIRException(url + " cannot be converted to the format: 'https://metadata.{YOUR_ACCESS_URL}/graphql'");
        return "https://metadata." + sb.substring(sb.indexOf("/") + 1) + "/graphql";
    }

    /**
     * This method convert URL from format: 'https://metadata.{YOUR_ACCESS_URL}' to 'https://{YOUR_ACCESS_URL}/api/v{2}/accounts'
     * @param url URL entered by user
     * @param version dbt API version
     * @return URL with the following format: 'https://{YOUR_ACCESS_URL}/api/v{version}/accounts/'
     * @throws MIRException in case of exception
     */
    public static String convertToAdministrativeURL(String url, int version) throws MIRException {
        if (url == null || url.isEmpty())
            throw new MIRException("URL cannot be null or empty.");
        while (url.length() > 1 && url.charAt(url.length() - 1) == '/') {
            url = url.substring(0, url.length() - 1);
        }
        String administrativeURL = null;
        if (Pattern.matches(".*metadata.*/graphql", url)) {
            url = url.replaceAll("/+", "/");
            String nestedPath = url.substring(url.indexOf('.') + 1, url.lastIndexOf('/'));
            administrativeURL = String.format("https://%s/api/v" + version + "/accounts/", nestedPath);
        } else if (url.endsWith("api/v" + version + "/accounts")) {
            administrativeURL = url + "/";
        } else {
            administrativeURL = url + "/api/v" + version + "/accounts/";
        }
        // Every branch ends with "/".
        return administrativeURL;
    }

    /**
     * This method change API version of URL
     * @param url URL entered by user
     * @param version new API version
     * @return URL with specified API version
     */
    public static String changeApiVersion(String url, int version) {
        // Only v2 and v3 account paths are rewritten; other URLs are returned as given.
        return url.replaceAll("api/v[2-3]/accounts", "api/v" + version + "/accounts");
    }

    /**
     * This method adds query parameters to URL
     * @param url - URL entered by user
     * @param params - query parameters
     * @return URL + query parameters
     */
    public static String addQueryParams(String url, String... params) {
        // Null params are dropped, e.g. ("u", "a=1", null) gives "u?a=1".
        return url + (url.contains("?") ? "&" : "?") + Arrays.stream(params).filter(p -> p != null).collect(Collectors.joining("&"));
    }

    /**
     * This method converts a dbt attribute value
     *
     * @param value the value of a dbt attribute
     * @return the converted value
     */
    public static String convertDbtAttributeValue(String value) {
        // ISO timestamps with an optional fraction and zone go to MIRDate formatting.
        if (Pattern.matches("^((?:(\\d{4}-\\d{2}-\\d{2})T(\\d{2}:\\d{2}:\\d{2}(?:\\.\\d+)?))(Z|[\\+-]\\d{2}:\\d{2})?)$", value)) {
             value = new MIRDate(value).toString();
        } else if (Pattern.matches("^([+-]?(\\d*)\\.?(\\d*))$", value)) {
            double result = 0;
            try {
                result = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                MBC_DBT.DEBUG_MSG.log("Value '" + value + "'cannot be cast to double. The value '0' will be used.");
            }
            value = String.valueOf((int) result);
        }
        return value;
    }
}
