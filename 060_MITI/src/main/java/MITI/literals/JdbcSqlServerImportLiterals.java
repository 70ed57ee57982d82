/*
 * Holds the user-facing text for a JDBC metadata import from SQL Server, Azure SQL Database and
 * Azure SQL Data Warehouse servers. It covers three long bridge descriptions, the name,
 * description and default text for each connection parameter, and two runtime messages. A single
 * private instance is created during class initialization. Every TextLiteral constant is built
 * from that instance, a key that is its own constant name in lower case, and its default text. The
 * static get method looks literals up through that same instance by key. No text is computed or
 * substituted here; the ${Name.key} tokens and the {0} marker are stored verbatim.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Works as a registry of constants rather than as an object callers create. Callers reach literals
 * either through the public static fields or by key through get.
 */
public class JdbcSqlServerImportLiterals
    extends TextLiteralCollection
{
    /**
     * Private, so __Collection below stays the only instance. The "JdbcSqlServerImport" name it
     * passes has the same form as the "BridgeLib" and "JdbcCommonImport" prefixes used inside the
     * ${...} tokens of the texts.
     */
    private JdbcSqlServerImportLiterals() {
	super("JdbcSqlServerImport");
    }
    /**
     * Static initializers run in textual order, so this field must stay above every literal. If it
     * were moved below them, each TextLiteral constructor would be handed null instead of the
     * collection.
     */
    private static TextLiteralCollection __Collection = new JdbcSqlServerImportLiterals();

    public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT_DESCRIPTION =
        new TextLiteralCollection.TextLiteral(__Collection, "bridge_spec_jdbcmicrosoftsqlserver_import_description",
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft SQL Server database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n" +
            "\n" +
            "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "See the 'Driver location' parameter for any JDBC driver requirements.\n" +
            "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n" +
            "\n" +
            "Note that SQL Server no longer supports TLS v1 and v1.1 and instead requires TLS 1.2, for security reasons. In addition, JDK 11.0 disables any out of date TLS versions such as 1.0 and 1.1 by default.\n" +
            "https://support.microsoft.com/en-us/topic/kb3135244-tls-1-2-support-for-microsoft-sql-server-e4472ef8-90a9-13c1-e4d8-44aad198cdbe#:%7E:text=SQL%20Server%202019%20has%20the,to%20enable%20TLS%201.2%20support\n" +
            "Therefore, if SQL Server cannot be upgraded to TLS 1.2, then the JDK 11 configuration must be modified by editing the file: /MetaIntegration/jre/conf/security/java.security \n" +
            "and remove \"TLSv1, TLSv1.1,\" in the following line:\n" +
            "- jdk.tls.disabledAlgorithms=SSLv3, TLSv1, TLSv1.1, RC4, DES, MD5withRSA, \\\n" +
            "which should then look like:\n" +
            "- jdk.tls.disabledAlgorithms=SSLv3, RC4, DES, MD5withRSA, \\\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
            "Database Authentication mode: specify values for 'User' and 'Password' parameters.\n" +
            "\n" +
            "Windows Integrated Authentication mode: the 'User' and 'Password' parameters are not used, they should be left blank. \n" +
            "If MIMB is running as a regular application, the username/password credentials are inferred from the current process/session.\n" +
            "If MIMB is running as a Windows Service, the service configuration login will be used. \n" +
            "In order to configure MIMB to run as a service, navigate to the Windows Services Manager, right-click on the MIMB Application Server service, and go to the \"Log On\" tab to define an account by name under which the service will run.\n" +
            "When using the JDBC URL with Windows Integrated Security feature turned on (the Host parameter must include 'integratedSecurity=true'), the JDBC driver will automatically switch to SSL authentication.\n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_permissions_header}\n" +
            "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n" +
            "\n" +
            "The user should have at least the VIEW DEFINITION permission and a permission to CONNECT to the database.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "Q: How to configure Integrated Authentication On Windows?\n" +
            "A: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration.\n" +
            "In addition, if the \u00abdriver location\u00bb value is empty (default), the bridge tries to download the mssql-jdbc_auth-<version>-<arch>.dll driver file from Maven.\n" +
            "Otherwise, copy the x64 version of mssql-jdbc_auth-<version>-<arch>.dll into the directory where the JDBC driver is installed that should match the value of the 'driver location' parameter.\n" +
            "Please check the official Microsoft documentation for details:\n" +
            "https://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated\n" +
            "\n" +
            "Q: It seems that the server is not using a valid certificate, but a self-signed certificate, how may I resolve this?\n" +
            "A: There are several options available:\n" +
            "- Install a valid certificate on the database server\n" +
            "- Trust the server certificate by specifying trustServerCertificate=true under the 'Host' parameter\n" +
            "- Import the server certificate via the MIMB server by using MIRSetup (\\Setup.bat -ch *Fully qualified domain name of server* -cp 1433), however this may not work if the MIMB Server is dependent on a Remote Harvesting Agent for import.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "If a schema is defined using a system role, the bridge simply recognizes that schema as a system object because it was \n" +
            "created as a system object.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}"
            );

    /**
     * The Azure SQL Database variant has no authentication-methods header. Its permissions section
     * instead describes token login: with both User and Password empty, a token comes in through a
     * hidden parameter, and with only User empty, Password holds the token. The doubled
     * backslashes in the -Djava.library.path example produce single backslashes in the displayed
     * Windows path.
     */
    public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT_DESCRIPTION =
        new TextLiteralCollection.TextLiteral(__Collection, "bridge_spec_jdbcmicrosoftazuresqldatabase_import_description",
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft Azure SQL database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n" +
            "\n" +
            "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "See the driver Location parameter for any JDBC driver requirements\n" +
            "See the User parameter for any user permission requirements.\n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_permissions_header}\n" +
            "- Azure Active Directory Token Authentication:\n" +
            "Automatic Method\n" +
            "This method is available when you run the bridge from a Data Catalog instance and use it to specify the Azure Cloud Identity for authentication. The identity must have the appropriate permissions to connect and read metadata from the specified Azure SQL database.\n" +
            "The Data Catalog utilizes the Azure Cloud Identity to generate a temporary access token that passes to the bridge using __$Secret_Azure_AccessToken_Sql_Database hidden bridge parameter.\n" +
            "To use the automatic method, leave the User and the Password parameters empty. E.g.\n" +
            "User=\n" +
            "Password=\n" +
            "\n" +
            "Manual Method\n" +
            "To authenticate with Azure SQL database utilizing the Azure Active Directory by specifying an Azure Active Directory Token in the Password parameter and leave the User parameter empty. E.g.\n" +
            "User=\n" +
            "Password=<Azure Active Directory Token>\n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "Q: How to connect with Integrated Authentication On Windows?\n" +
            "A: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration\n" +
            "In addition, if the \u00abdriver location\u00bb value is empty (default), the bridge tries to download the mssql-jdbc_auth-<version>-<arch>.dll driver file from Maven.\n" +
            "Otherwise, use 'Miscellaneous' option to specify path for required files as described on docs.microsoft.com.\n" +
            "-Djava.library.path=C:\\Microsoft JDBC driver 6.4 for SQL Server\\sqljdbc_<version>\\enu\\auth\\x86\n" +
            "https://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "Due to a limitation within Java, passwords should avoid using the \"escape\" characters such as the slash /.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}"
            );

    /**
     * The Data Warehouse text repeats the first paragraphs and the FAQ of the Azure SQL Database
     * text above, but it has no permissions section. Its limitations header is followed directly
     * by the support header, with no limitation listed between them.
     */
    public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT_DESCRIPTION =
        new TextLiteralCollection.TextLiteral(__Collection, "bridge_spec_jdbcmicrosoftazuresqldatawarehouse_import_description",
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Microsoft Azure SQL Data Warehouse database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n" +
            "\n" +
            "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "See the driver Location parameter for any JDBC driver requirements\n" +
            "See the User parameter for any user permission requirements.\n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "Q: How to connect with Integrated Authentication On Windows?\n" +
            "A: The JDBC URL specified in the Host parameter must include 'integratedSecurity=true' or other settings required by your configuration\n" +
            "In addition, if the \u00abdriver location\u00bb value is empty (default), the bridge tries to download the mssql-jdbc_auth-<version>-<arch>.dll driver file from Maven.\n" +
            "Otherwise, use 'Miscellaneous' option to specify path for required files as described on docs.microsoft.com.\n" +
            "-Djava.library.path=C:\\Microsoft JDBC driver 6.4 for SQL Server\\sqljdbc_<version>\\enu\\auth\\x86\n" +
            "https://docs.microsoft.com/en-us/sql/connect/jdbc/building-the-connection-url?view=sql-server-2017#Connectingintegrated\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}"
            );

    /**
     * This name text matches the hidden parameter named in the Azure SQL Database description once
     * its leading "__$" is dropped. If one is renamed, the other should be changed with it so the
     * documentation still points at the right parameter.
     */
    public static final TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_secret_azure_access_token_sql_database", "Secret_Azure_AccessToken_Sql_Database");

    /**
     * Both the description and the default for the hidden token parameter are empty text. This
     * parameter is the only one in the class without a description.
     */
    public static final TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_secret_azure_access_token_sql_database_desc", "");

    public static final TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE_DEFAULT =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_secret_azure_access_token_sql_database_default", "");

    /**
     * Shown to users as the label of the driver parameter. The descriptions above refer to it as
     * 'Driver location' or 'driver Location'.
     */
    public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_NAME =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_driver_location_name", "Driver location");

    /**
     * Three shared fragments from the common JDBC import collection make up this text. Only the
     * trailing " Maven." and the quoted driver class name
     * 'com.microsoft.sqlserver.jdbc.SQLServerDriver' are specific to this import, so a different
     * driver class needs an edit here alone.
     */
    public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_driver_location_desc",
            "${JdbcCommonImport.common_driver_location_desc1} Maven.\n" +
            "\n" +
            "${JdbcCommonImport.common_driver_location_desc2} 'com.microsoft.sqlserver.jdbc.SQLServerDriver'.\n" +
            "\n" +
            "${JdbcCommonImport.common_driver_location_desc3}"
            );

    /**
     * The default is empty. The FAQ answers in the three descriptions tie an empty driver location
     * to the bridge fetching the mssql-jdbc_auth library itself rather than using a local copy.
     */
    public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DEFAULT =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_driver_location_default", "");

    /**
     * The key uses the mssql prefix, but the text users see is simply "Host".
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_HOST_NAME =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_host_name", "Host");

    public static final TextLiteralCollection.TextLiteral BP_MSSQL_HOST_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_host_desc",
            "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" +
            "MyDatabaseServer.com\n" +
            "\n" +
            "or its IP address, e.g.\n" +
            "192.169.1.2 \n" +
            "\n" +
            "Pay close attention to semicolon and forward-slash placement within the Host URL specified.\n" +
            "\n" +
            "or its fully qualified JDBC connection string, e.g.\n" +
            "jdbc:sqlserver://192.168.56.61:1433;databaseName=AdventureWorksDW;integratedSecurity=false;\n" +
            "\n" +
            "Azure SQL database requires a hostNameInCertificate when specified encrypt=true, e.g.  jdbc:sqlserver://abc.database.windows.net:1433;encrypt=true;trustServerCertificate=false;hostNameInCertificate=*.database.windows.net;loginTimeout=30;\n" +
            "\n" +
            "If using Windows Integrated Security:\n" +
            "- When using the hostname only, the Integrated Security feature is not used and the driver needs a 'User' and 'Password'.\n" +
            "- When using the JDBC URL with Integrated Security turned on, the 'User' and 'Password' are not used (they should be left blank), and the driver automatically switches to using SSL."
            );

    /**
     * This default matches the "(localhost by default)" wording in the Host description.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_HOST_DEFAULT =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_host_default", "localhost");

    public static final TextLiteralCollection.TextLiteral BP_MSSQL_PORT_NAME =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_port_name", "Port");

    /**
     * The text records two precedence rules. A port inside a full JDBC string in Host makes this
     * parameter ignored. When both Port and Instance are set, Port wins and Instance is ignored.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_PORT_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_port_desc",
            "The port used by JDBC to connect to the database server (1433 by default for Microsoft SQL Server).\n" +
            "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.\n" +
            "\n" +
            "In case of the Microsoft SQL Server database:\n" +
            "For optimal connection performance, you should set the 'Port' option when you connect to a named instance.\n" +
            "This will avoid a round trip to the server to determine the port number.\n" +
            "If both a 'Port' option and 'Instance' option are used, the 'Port' option will take precedence and the 'Instance' option will be ignored."
            );

    /**
     * The default is empty text.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_PORT_DEFAULT =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_port_default", "");

    /**
     * The keys for this parameter use "service" while the label users see is "Instance". Lookups
     * through get must use the bp_mssql_service_* keys, and the Port description refers to it by
     * the label.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_SERVICE_NAME =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_service_name", "Instance");

    /**
     * The text advises giving the instance's port rather than its name. This matches the
     * precedence stated in the Port description.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_SERVICE_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_service_desc",
            "The SQL Server instance name.\n" +
            "\n" +
            "SQL Server allow for the installation of multiple database instances per server.\n" +
            "Each instance is identified by a specific name.\n" +
            "To connect to a named instance of SQL Server, you can either specify the port number of the named instance (preferred),\n" +
            "or you can specify the instance name."
            );

    public static final TextLiteralCollection.TextLiteral BP_MSSQL_SERVICE_DEFAULT =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_service_default", "");

    /**
     * The label is "User". The three descriptions direct readers here for permission requirements.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_USER_NAME =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_user_name", "User");

    /**
     * The text documents two connection shapes: with User empty, a string with
     * integratedSecurity=true; otherwise, user and password properties. It also repeats the
     * hostname-versus-full-URL rule from the Host description, so the two texts should be kept
     * consistent when either changes.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_USER_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_user_desc",
            "The user name used by JDBC to connect to the database server.\n" +
            "\n" +
            "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the username.\n" +
            "\n" +
            "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. \n" +
            "\n" +
            "Also, for the Microsoft SQL Server specific bridge, if this parameter is empty, then it is assumed that integrated security is being used (see http://msdn.microsoft.com/en-us/library/ms378428.aspx#Connectingintegrated). In this case, this ${BridgeLib.import_bridge_name} will attempt to connect with this type of signature:\n" +
            "\n" +
            "jdbc:sqlserver://; integratedSecurity=true\n" +
            "instead of\n" +
            "\n" +
            "jdbc:sqlserver://; user=userid;password=userpassword\n" +
            "\n" +
            "However, in order for this to work, the user must have the sqljdbc_auth.dll available on the PATH environment variable. Also the version of the library must match the version of the sqljdbc4.jar that they are using.\n" +
            "\n" +
            "If using Windows Integrated Security:\n" +
            "- When using the hostname only, the Integrated Security feature is not used and the driver needs a 'User' and 'Password'.\n" +
            "- When using the JDBC URL with Integrated Security turned on, the 'User' and 'Password' are not used (they should be left blank), and the driver automatically switches to using SSL."
            );

    /**
     * This key lacks the mssql prefix its neighbours carry. Code asking for this default through
     * get must use bp_user_default exactly as written.
     */
    public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_user_default", "");

    /**
     * The label is plural ("Databases"), so more than one database may be entered. This matches
     * the multi-catalog warning in MSG_SEVERAL_DB_SPECIFIED.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_DATABASE_NAME =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_database_name", "Databases");

    /**
     * Made entirely of three shared JdbcCommonImport fragments separated by blank lines, with no
     * SQL Server specific wording.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_DATABASE_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_database_desc",
            "${JdbcCommonImport.bp_database_desc1}\n" +
            "\n" +
            "${JdbcCommonImport.bp_database_desc2}\n" +
            "\n" +
            "${JdbcCommonImport.bp_database_desc3}"
            );

    /**
     * The schema parameter label follows the same pattern as Databases. Its description below is
     * likewise built only from shared fragments.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_SCHEMA_NAME =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_schema_name", "Schemas");

    /**
     * Four shared fragments, each separated by an empty line. Reordering them changes the order of
     * the paragraphs users read.
     */
    public static final TextLiteralCollection.TextLiteral BP_MSSQL_SCHEMA_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_mssql_schema_desc",
            "${JdbcCommonImport.bp_schema_desc1}\n" +
            "\n" +
            "${JdbcCommonImport.bp_schema_desc2}\n" +
            "\n" +
            "${JdbcCommonImport.bp_schema_desc3}\n" +
            "\n" +
            "${JdbcCommonImport.bp_schema_desc4}"
            );

    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_miscellaneous_name", "Miscellaneous");

    /**
     * Starts with a line break before the shared miscellaneous text. It then adds the -comment.udp
     * option, which stores object comments as a user defined property under a given name instead
     * of as the comment.
     */
    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_miscellaneous_desc",
            "\n" +
            "${JdbcCommonImport.bp_miscellaneous_desc}\n" +
            "\n" +
            "-comment.udp\n" +
            "Import any database object comments as a user defined property with the specified name instead of the comment property."
            );

    /**
     * The default for the miscellaneous option is empty text.
     */
    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT =
        new TextLiteralCollection.TextLiteral(__Collection, "bp_miscellaneous_default", "");

    /**
     * Warns when several catalogs are given in single-catalog mode. The quoted {0} marks where the
     * one catalog that will actually be imported is named, and the text points users at
     * -multiModel to import all of them.
     */
    public static final TextLiteralCollection.TextLiteral MSG_SEVERAL_DB_SPECIFIED =
        new TextLiteralCollection.TextLiteral(__Collection, "msg_several_db_specified",
            "Multiple catalogs provided in a single catalog mode, consider utilizing -multiModel mode. During this import only the following catalog will be imported: '{0}'." );

    /**
     * The text reports using the password as a temporary access token when the user name is empty,
     * which is the manual token method in the Azure SQL Database description. The key keeps the
     * spelling "toking", so lookups must use it verbatim.
     */
    public static final TextLiteralCollection.TextLiteral MSG_PASSWORD_AS_TEMPORARY_ACCESS_TOKING =
        new TextLiteralCollection.TextLiteral(__Collection, "msg_password_as_temporary_access_toking",
            "Username is missing. Password is present. Using password as temporary AccessToken." );

    /**
     * Looks a literal up by its key string, such as "bp_mssql_host_name", by delegating to the
     * single collection instance. Any literal passed back, and what happens for an unknown code,
     * come from getLiteral.
     */
    public static final TextLiteralCollection.TextLiteral get(String code) {
	return __Collection.getLiteral(code);
    }
}
