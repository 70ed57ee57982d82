/*
 * Opens JDBC connections for the Hive import by one of three routes chosen from the options. When
 * a keytab file is given, Hadoop security is switched to Kerberos, the principal logs in from the
 * keytab, and the driver is called inside doAs, optionally as a proxy user. Otherwise
 * getConnection first tries the Databricks token route in getConnectionByOAuth, and falls back to
 * a plain driver call only when that returns null. Failures on either route reach the caller as
 * MIRException.
 */
package MITI.bridges.hive.Import.database.metadata.connection;

import MITI.MIRException;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.database.mimb.IJDBConnectionOptions;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.util.Map;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.security.UserGroupInformation;

public class JdbcConnectionHelper {

    /**
     * Being static synchronized, calls are serialized on the class, so the process-wide
     * UserGroupInformation configuration set on the Kerberos route is never changed by another
     * call of this method mid-connection.
     */
    public static synchronized Connection getNewDatabaseConnectionInstance(IJDBConnectionOptions options) throws MIRException {
        // For each connection string we make a new connection.
        return createConnection(options);
    }

    private static Connection createConnection(IJDBConnectionOptions options) throws MIRException {
        Connection connection = null;


        // Create connection
        HiveImportOptions hOptions = (HiveImportOptions) options;
        final String connectString = options.getConnectionString();
        {

            // The unchecked cast to HiveImportOptions runs outside any try, so a different options
            // type fails with ClassCastException before anything is logged.
            final String keytabFile = hOptions.getKeytabFile();
            final String userPrincipal = hOptions.getKerberosUser();
            final String proxyUser = hOptions.getKerberosProxyUser();

            MBI_APCHHIVE.MSG_CONNECTING.log(connectString);

            //Check if keytabFile has been specified
            if (keytabFile != null && !keytabFile.isEmpty()) {


                MBI_APCHHIVE.MSG_LOADING_KEYTAB_FILE.log(keytabFile);
                // The Kerberos authentication method is installed globally through
                // setConfiguration before the keytab login, which depends on that setting.
                Configuration conf = new Configuration();
                SecurityUtil.setAuthenticationMethod(UserGroupInformation.AuthenticationMethod.KERBEROS, conf);
                UserGroupInformation.setConfiguration(conf);

                try {
                    MBI_APCHHIVE.MSG_LOGIN_FROM_KEYTAB_FILE.log(keytabFile, userPrincipal);

                    UserGroupInformation ugi = null;

                    //If has proxyUser than use proxy
                    if (proxyUser != null && !proxyUser.isEmpty()) {

                        // The keytab principal logs in as the real user, and createProxyUser wraps
                        // it so the session is opened in proxyUser's name with the real user's
                        // credentials.
                        BLIB.DBG_DEBUG.log("Use proxy user '" + proxyUser + "'");
                        ugi = UserGroupInformation.loginUserFromKeytabAndReturnUGI(userPrincipal, keytabFile);

                        if (!proxyUser.isEmpty()) {
                            ugi = UserGroupInformation.createProxyUser(proxyUser, ugi);

                            // doAs runs the action with the proxy UGI's credentials, so the
                            // driver's Kerberos handshake uses them; connectString is final so the
                            // anonymous class can capture it.
                            connection = ugi.doAs(
                                    new PrivilegedExceptionAction<Connection>() {
                                        public Connection run()
                                                throws Exception {
                                            MBI_APCHHIVE.MSG_KERBEROS_NEW_PROXY_CONNECTION.log();

                                            return DriverManager.getConnection(connectString);
                                        }
                                    }
                            );
                        }

                    } else {
                        BLIB.DBG_DEBUG.log("Login from keytab file '" + keytabFile + "' with user '" + userPrincipal + "'");

                        // Without a proxy user the connection is opened as the keytab principal
                        // itself.
                        ugi = UserGroupInformation.loginUserFromKeytabAndReturnUGI(userPrincipal, keytabFile);
                        connection = ugi.doAs(
                                new PrivilegedExceptionAction<Connection>() {
                                    public Connection run()
                                            throws Exception {

                                        MBI_APCHHIVE.MSG_KERBEROS_NEW_CONNECTION.log();

                                        return DriverManager.getConnection(connectString);
                                    }
                                }
                        );
                    }

                } catch (IOException | InterruptedException e) {
                    // Only the IOException and InterruptedException declared by the login and doAs
                    // calls are caught here and rewrapped with their message.
                    throw new MIRException(e.getMessage(), e);
                }
            } else {
                // Any of these credentials may be null; getConnection decides which ones the
                // driver gets.
                String userName = options.getUser();

                String userPassword = options.getPassword();
                String accessToken = options.getAccessToken();

                try {
                    connection = getConnection(connectString, userName, userPassword, accessToken, options.getDriverProperties());
                    // Logged only after the driver returns a connection.
                    MBI_JDBC4.DBG_CONNECTED.log();
                } catch (NullPointerException e) {
                    throw new MIRException(e.getMessage(), e);
                } catch (java.sql.SQLInvalidAuthorizationSpecException e) {
                    // This catch precedes the general SQLException catch because it is a subclass;
                    // its message is replaced by the wrong user-name-or-password message.
                    throw new MIRException(MBI_JDBC4.ERR_USERNAME_OR_PASSWORD_WRONG.getMessage(e.getMessage()), e);
                } catch (SQLException e) {
                    throw new MIRException(e.getMessage(), e);
                } catch (Throwable e) {
                    throw new MIRException(e.getMessage(), e);
                }
            }
        }
        return connection;
    }


    /**
     * Tries the Databricks token route first; a null from it means it did not apply, and the
     * connection is then made from the driver properties or from user and password.
     */
    private static Connection getConnection(String url, String userName, String userPassword, String accessToken, Properties props) throws SQLException {

        Connection connection = getConnectionByOAuth(url, userName, userPassword, accessToken, props);

        if (connection != null) {
            return connection;
        }


        if (props != null) {
            // User and password are copied into props only when absent, so explicit driver
            // properties win; the Properties object passed in is modified.
            if (props.getProperty("user") == null && userName != null) {
                props.put("user", userName);
            }
            if (props.getProperty("password") == null && userPassword != null) {
                props.put("password", userPassword);
            }
            try {
                connection = DriverManager.getConnection(url, props);
            } catch (Exception e) {
                BLIB.DBG_DEBUG.log("The connection with following options was failed:");
                BLIB.DBG_DEBUG.log("\turl:" + url);
                // Logs each property of the failed attempt, printing "***" instead of the password
                // value.
                for (Map.Entry<Object, Object> entrie : props.entrySet()) {
                    String key = (String) entrie.getKey();
                    String value = (String) entrie.getValue();
                    BLIB.DBG_DEBUG.log("\t" + key + ": " + (("password".equals(key)) ? "***" : value));
                }

                // SQLExceptions are rethrown unchanged so the caller's authorization-specific
                // catch can still match them; other exceptions are wrapped.
                if (e instanceof SQLException) {
                    throw (SQLException) e;
                }
                throw new SQLException(e);
            }
        } else {

            // The user/password overload is used only for a non-empty user name; otherwise the URL
            // alone is passed.
            if (userName != null && !userName.isEmpty()) {
                connection = DriverManager.getConnection(url, userName, userPassword);
            } else {
                connection = DriverManager.getConnection(url);
            }
        }
        return connection;
    }

    /**
     * Returns null unless the URL starts with "jdbc:databricks" (any case) and carries AuthMech=3
     * or AuthMech=11 with usable credentials, which lets getConnection fall back.
     */
    private static Connection getConnectionByOAuth(String url, String userName, String userPassword, String accessToken, Properties props) throws SQLException {

        Connection connection = null;
        try {

            if (url.toUpperCase().startsWith("jdbc:databricks".toUpperCase())) {
                URL parsedUrl = new URL("http" + url.substring("jdbc:databricks".length()));
                String[] args = parsedUrl.getPath().split(";");
                String authMech = null;
                for (int k = 0; k < args.length; k++) {
                    // Both sides are upper-cased, so case is ignored and spaces around "=" are
                    // allowed; matches needs the whole token, so "AuthMech=30" does not match, and
                    // the last matching token wins.
                    if (args[k].trim().toUpperCase().matches("AuthMech".toUpperCase() + "\\s*=\\s*11")) {
                        authMech = "11";
                    } else if (args[k].trim().toUpperCase().matches("AuthMech".toUpperCase() + "\\s*=\\s*3")) {
                        authMech = "3";
                    }
                }
                if (authMech != null) {
                    Properties OAuthProps = null;
                    if (authMech.equals("3")) {
                        //Connect to databricks JDBC via Personal Access Token (PAT) (AuthMeh=3)
                        if (userPassword != null && !userPassword.isEmpty()) {
                            BLIB.DBG_DEBUG.log("Perform OAuth connection with Databrick Personal AccessToken (PAT AuthMode=3) using 'Password' parameter value as PWD");
                            OAuthProps = new java.util.Properties();
                            // For a personal access token the user ID is the fixed text "token"
                            // and the password is the token.
                            OAuthProps.put("UID", "token");
                            OAuthProps.put("PWD", userPassword);
                            OAuthProps.put("AuthMech", "3");
                        } else {
                            new SQLException("The option AuthMech=3 requires not empty password");
                        }
                    } else if (authMech.equals("11")) {
                        //Connect to databricks JDBC via Azure Active Directory Token (AADT) (AuthMeh=11)
                        BLIB.DBG_DEBUG.log("Perform OAuth connection with Azure Active Directory Token (PAT AuthMode=11)");
                        OAuthProps = new java.util.Properties();
                        OAuthProps.put("AuthMech", "11");
                        OAuthProps.put("Auth_Flow", "0");
                        // The password is preferred; the access-token parameter is used only when
                        // the password is empty and is first resolved through CloudIdentityToken.
                        if (userPassword != null && !userPassword.isEmpty()) {
                            BLIB.DBG_DEBUG.log("Use 'Password' parameter value as an Azure Active Directory Token");
                            OAuthProps.put("Auth_AccessToken", userPassword);
                        } else if (accessToken != null && !accessToken.isEmpty()) {
                            BLIB.DBG_DEBUG.log("Use '" + "__$Secret_Azure_AccessToken_Databricks" + "' parameter value an Azure Active Directory Token");

                            CloudIdentityToken cloud = new CloudIdentityToken(accessToken);
                            accessToken = cloud.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN);

                            OAuthProps.put("Auth_AccessToken", accessToken);
                        } else {
                            new SQLException("The option AuthMech=11 requires not empty '" + "Password" + "' or '" + "__$Secret_Azure_AccessToken_Databricks" + "' parameter value");
                        }
                    }
                    if (OAuthProps != null) {
                        // Only the AuthMech properties built above go to the driver; the props
                        // argument is not merged in.
                        connection = DriverManager.getConnection(url, OAuthProps);
                    }

                }
            }

        } catch (Exception e) {
            // Driver SQLExceptions pass through unchanged; anything else, such as a URL that
            // cannot be parsed, is wrapped with the AuthMech message.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw new SQLException("Can not get AuthMech option.", e);
        }


        return connection;
    }

}
