/*
 * Defines the user-facing texts of the Apache Hive import bridge as named literals, each pairing a
 * lookup key with its English text. The texts cover the bridge descriptions for several Hive
 * distributions, the name, description and default value of each connection parameter, and
 * progress, warning and error messages, some with numbered {0}, {1} slots. Every literal is built
 * as an inner TextLiteral of the one private COLLECTION instance, so all of them belong to the
 * same collection. Callers either use the public constants directly or fetch a literal by its key
 * through get, which asks that same instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Acts only as a static holder: the constructor is private, so the only instance is the one stored
 * in COLLECTION, and every literal below is created as an inner object of it.
 */
public class ApacheHiveImportLiterals extends TextLiteralCollection {
	
	/**
	 * Being private keeps code outside the class from creating a second collection, so the static
	 * fields below are bound to exactly one instance.
	 */
	private ApacheHiveImportLiterals() {
        // The string passed to the base constructor names the whole collection, so every literal
        // created through this instance falls under that one name rather than a name of its own.
        super("ApacheHiveImport");
    }
	/**
	 * This field must stay above the first literal field: static fields are initialized in textual
	 * order, and each literal is created with COLLECTION.new TextLiteral. If this line moved below
	 * one of them, COLLECTION would still be null when that literal is built, and class
	 * initialization would fail with a NullPointerException wrapped in an
	 * ExceptionInInitializerError.
	 */
	private static TextLiteralCollection COLLECTION = new ApacheHiveImportLiterals();
	
	//Bridge Specification //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	////Apache_Hive/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public final static TextLiteral BRIDGE_SPEC_APACHEHIVE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_apachehive_import_description",
			"This bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\n" +
			"In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n" +
			"\n" +
			"This bridge imports the database server metadata as multi models with one model per schema.\n" +
			"Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
			"Note that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so it is picked up automatically.\n" +
			"\n" +
			"See the driver Location parameter for any JDBC driver requirements.\n" +
			"See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
			"n/a\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_permissions_header}\n" +
			"${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_permissions_database_disclaimer}\n" +
			"\n" +
			"In case of the Apache Hive Database:\n" +
			"n/a\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_faq_header}\n" +
			"Q: How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n" +
			"A: In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tooltips.\n" +
			"In order to test/debug the connectivity to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages, which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n" +
			"\n" +
			"Q: How do I download the necessary drivers via Maven just for my specific bridge?\n" +
			"A: You must navigate to the \\bin directory of your installation and run the following command.\n" +
			"  \"MIMB.bat -d -i ApacheHive\"\n" +
			"Note that .bat is for Windows based environments and .sh is for Linux environments. \n" +
			"\n" +
			"Q: Why do I receive the error, \"Metadata Table \"ABC\" is not accessible, please verify the 'SELECT' permissions.\" even though the 'User' specified has the necessary permissions granted? \n" +
			"A: The bridge checks permissions by executing a query similar to this 'SELECT 1 FROM \"ABC\"', but the selected 'User' schema does not contain the \"ABC\" table. Please set the parameter 'Metastore user' to \"HIVE\" and grant permissions for the user HIVE. This user has a \"default schema\" HIVE, so the bridge will load the metadata from this schema.\n" +
			" \n" +
			"${BridgeLib.bridge_spec_common_limitations_header}\n" +
			"If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n" +
			"\n" +
			"Please note that when Kerberos is enabled in MapR via MapR Ticket, the ticket should be placed in /tmp and MAPR_HOME should be set to MapR drivers path and the user ID (along with the group ID) of the user who is running the bridge should match with the user ID (along with the group ID) of the user for which ticket is generated in the MapR Cluster\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_support_header}"
			);
	//Bridge Specification //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ////Apache_Hive (Cloudera Enterprise)//////////////////////////////////////////////////////////////////////////////////////////////

	public final static TextLiteral BRIDGE_SPEC_APACHEHIVECLOUDERAENTERPRISE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_apachehiveclouderaenterprise_import_description",
			"IMPORTING FROM CLOUDERA HIVE USING JDBC.\n" +
			"\n" +
			"This bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\n" +
			"In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n" +
			"\n" +
			"This bridge imports the database server metadata as multi models with one model per schema.\n" +
			"Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
			"Note that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so it is picked up automatically.\n" +
			"\n" +
			"Also, note that Cloudera enables the Hive2 server by default, so your URL\n" +
			"should look something like: jdbc:hive2://COMPUTER_NAME_OR_IP:10000\n" +
			"\n" +
			"Please be sure to specify a JBDC driver and its dependent JAR files.\n" +
			"For version 5.1.x and later, we recommend to download Hive JDBC Connector from Cloudera site\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_faq_header}\n" +
			"Q:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n" +
			"A:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tooltips.\n" +
			"In order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_limitations_header}\n" +
			"If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_support_header}"
			);
	
	//Bridge Specification //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	////Apache_Hive (Cloudera Impala)//////////////////////////////////////////////////////////////////////////////////////////////////////

	public final static TextLiteral BRIDGE_SPEC_APACHEHIVECLOUDERAIMPALA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_apachehiveclouderaimpala_import_description",
			"IMPORTING FROM CLOUDERA IMPALA USING JDBC.\n" +
			"\n" +
			"This bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\n" +
			"In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n" +
			"\n" +
			"This bridge imports the database server metadata as multi models with one model per schema.\n" +
			"Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n" +
			"Note that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so it is picked up automatically.\n" +
			" \n" +
			"Please be sure to specify a JBDC driver and its dependent JAR files.\n" +
			"\n" +
			"For version 4.x, these jar files are as follows and are typically available under /usr/lib/hive/lib:\n" +
			"- antlr-runtime-X.X.jar\n" +
			"- commons-logging-api-X.X.X.jar\n" +
			"- derby-XX.X.X.X.jar\n" +
			"- hive-exec-X.XX.X-cdh4.X.X.jar\n" +
			"- hive-jdbc-X.XX.X-cdh4.X.X.jar\n" +
			"- hive-metastore-X.XX.X-cdh4.X.X.jar\n" +
			"- hive-service-X.XX.X-cdh4.X.X.jar\n" +
			"- jdo2-api-X.X-ec.jar\n" +
			"- libfb303-X.X.X.jar\n" +
			"- log4j-X.X.XX.jar\n" +
			"- slf4j-api-X.X.X.jar\n" +
			"\n" +
			"Under /usr/lib/hadoop:\n" +
			"- hadoop-common-X.X.X-cdh4.X.X.jar\n" +
			"\n" +
			"Under /usr/lib/impala/lib:\n" +
			"- slf4j-logXjXX-X.X.X.jar\n" +
			"\n" +
			"For version 5.1, the required JAR files are as follows and typically are available under /usr/lib/hive/lib:\n" +
			"- antlr-runtime-X.X.jar\n" +
			"- commons-logging-X.X.X.jar\n" +
			"- derby-XX.X.X.X.jar\n" +
			"- hive-common-X.XX.X-cdh5.X.X.jar\n" +
			"- hive-exec-X.XX.X-cdh5.X.X.jar\n" +
			"- hive-jdbc-X.XX.X-cdh5.X.X.jar\n" +
			"- hive-metastore-X.XX.X-cdh5.X.X.jar\n" +
			"- hive-service-X.XX.X-cdh5.X.X.jar\n" +
			"- httpclient-X.X.X.jar\n" +
			"- httpcore-X.X.X.jar\n" +
			"- libfb303-X.X.X.jar\n" +
			"- libthrift-X.X.X.jar\n" +
			"- log4j-X.X.XX.jar\n" +
			"slf4j-api-X.X.X.jar\n" +
			"\n" +
			"Under /usr/lib/hadoop:\n" +
			"- hadoop-common-X.X.X-cdh5.X.X.jar\n" +
			"\n" +
			"Under /usr/lib/impala/lib:\n" +
			"- slf4j-logXjXX-X.X.X.jar\n" +
			" \n" +
			"For version 5.3.x, according to Cloudera docs, add /usr/lib/hive/lib/*.jar and /usr/lib/hadoop/*.jar to your classpath. http://www.cloudera.com/content/cloudera/en/documentation/core/latest/topics/cdh_ig_hive_jdbc_install.html\n" +
			"\n" +
			"For version 5.4.x, the required JAR files are as follows and typically are available under /usr/lib/hadoop:\n" +
			"- hadoop-common-X.X.X-cdh5.X.X.jar\n" +
			"\n" +
			"under /usr/lib/hive/lib:\n" +
			"- hive-jdbc-standalone.jar\n" +
			"- log4j-X.X.XX.jar\n" +
			"- slf4j-api-X.X.X.jar\n" +
			"\n" +
			"For version 5.5.x, the required Impala JAR files may be downloaded from Cloudera site:\n" +
			"- hive_metastore.jar\n" +
			"- hive_service.jar\n" +
			"- ImpalaJDBC4.jar\n" +
			"- libfb303-0.9.0.jar\n" +
			"- libthrift-0.9.0.jar\n" +
			"- log4j-1.2.14.jar\n" +
			"- ql.jar\n" +
			"- slf4j-api-1.5.11.jar\n" +
			"- slf4j-log4j12-1.5.11.jar\n" +
			"- TCLIServiceClient.jar\n" +
			"- zookeeper-3.4.6.jar  \n" +
			" \n" +
			"${BridgeLib.bridge_spec_common_faq_header}\n" +
			"Q: How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n" +
			"A: In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tooltips.\n" +
			"In order to test/debug the connectivity to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_limitations_header}\n" +
			"If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_support_header}"
			);
	
	//Bridge Specification //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	////Apache_Hive (Hortonworks)//////////////////////////////////////////////////////////////////////////////////////////////////////

	public final static TextLiteral BRIDGE_SPEC_APACHEHIVEHORTONWORKS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_apachehivehortonworks_import_description",
			"IMPORTING FROM HORTONWORKS HIVE USING JDBC.\n" +
			"\n" +
			"This bridge establishes a JDBC connection to the Hortonworks's Hive server in order to extract the physical metadata. " +
			"In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so it is picked up automatically.\n" +
			" \n" +
			"Also, note that the default sandbox of Hortonworks enables the Hive2 server, e.g.\n" +
			"jdbc:hive2://COMPUTER_NAME_OR_IP:10000\n" +
			"\n" +
			"Please be sure to specify a JDBC driver and its dependent JAR files.\n" +
			"\n" +
			"For version 1.x, these jar files are as follows and are typically available under /usr/lib/hive/lib: antlr-runtime-X.X.jar\n" +
			"commons-logging-api-X.X.X.jar\n" +
			"derby-XX.X.X.X.jar\n" +
			"hive-exec-X.XX.X.X.X.X.X-XXX.jar\n" +
			"hive-jdbc-X.XX.X.X.X.X.X-XXX.jar\n" +
			"hive-metastore-X.XX.X.X.X.X.X-XXX.jar\n" +
			"hive-service-X.XX.X.X.X.X.X-XXX.jar\n" +
			"hive-shims-X.XX.X.X.X.X.X-XXX.jar\n" +
			"jdo2-api-X.X-ec.jar\n" +
			"libfb303-X.X.X.jar\n" +
			"log4j-X.X.XX.jar\n" +
			"slf4j-api-X.X.X.jar\n" +
			"slf4j-logXjXX-X.X.X.jar\n" +
			"\n" +
			"When Kerberos is enabled, it requires extra jar files as follows:\n" +
			"- guava-X.X.X.jar\n" +
			"- commons-collections-X.X.X.jar\n" +
			"- commons-lang-X.X.jar\n" +
			"- commons-configuration-X.X.jar\n" +
			" \n" +
			"For version 2.2.x and later:\n" +
			"Get the latest Hortonworks JDBC Driver for Apache Hive from the Hortonworks Download page at:\n" +
			"https://hortonworks.com/downloads/\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_faq_header}\n" +
			"Q: How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n" +
			"A: In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tooltips.\n" +
			"In order to test/debug the connectivity to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n" +
			" \n" +
			"${BridgeLib.bridge_spec_common_limitations_header}\n" +
			"If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_support_header}"
			);
	
	//Bridge Specification //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	////Apache_Hive (MapR)//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public final static TextLiteral BRIDGE_SPEC_APACHEHIVEMAPR_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_apachehivemapr_import_description",
			"IMPORTING FROM MAPR HIVE USING JDBC.\n" +
			"\n" +
			"This bridge establishes a JDBC connection to the Mapr's Hive server in order to extract the physical metadata. " +
			"  In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n" +
			" \n" +
			"${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so it is picked up automatically.  \n" +
			" \n" +
			"${BridgeLib.bridge_spec_common_faq_header}\n" +
			"Q: How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n" +
			"A: In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, User proxy, and Miscellaneous). Follow the instructions within each of these parameter's tooltips.\n" +
			"In order to test/debug the connectivity to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_limitations_header}\n" +
			"If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_support_header}"
			);
	
	//Bridge Specification //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	////Apache_Hive (DatabricksEnterprise)//////////////////////////////////////////////////////////////////////////////////////////////////////

	public final static TextLiteral BRIDGE_SPEC_APACHEHIVEDATABRICKSENTERPRISE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_apachehivedatabricksenterprise_import_description",
			"IMPORTING FROM MAPR HIVE USING JDBC.\n" +
			"This bridge establishes a JDBC connection to the Databricks Hive server in order to extract the physical metadata. " +
			"In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_requirements_header}\n" +
			"If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so it is picked up automatically.\n" +
			"\n" +
			"In order to successfully import the Databricks Metastore, the bridge requires a proper driver to connect with the Metastore database, please employ the SQL Server JDBC driver.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_permissions_header}\n" +
			"- Databricks Cloud Authentication:\n" +
			"To connect to Databricks on Azure, Amazon Web Services or Google Cloud Platform, get the Server Hostname and HTTP Path cluster connection details and specify them in the URL parameter by following the syntax below:\n" +
			"jdbc:databricks://<Server Hostname>:443;HttpPath=<Http Path>[;property=value[;property=value]]\n" +
			"\n" +
			"How to retrieve the connection details in order to connect with Azure Databricks: https://learn.microsoft.com/en-us/azure/databricks/integrations/jdbc-odbc-bi#--retrieve-the-connection-details\n" +
			"\n" +
			"- Personal Access Token (PAT) Authentication:\n" +
			"To connect with Databricks on any cloud specify a Databricks PAT (Personal Access Token) in the Password parameter and \"AuthMech=3;UID=token\" connection details in the URL parameter. E.g.\n" +
			"URL=jdbc:databricks://<Server Hostname>:443;HttpPath=<Http Path>;AuthMech=3;UID=token\n" +
			"Password=<Databricks Personal Access Token>\n" +
			"\n" +
			"How to retrieve the connection details in order to connect with Azure Databricks personal access token(s) manually: https://learn.microsoft.com/en-us/azure/databricks/dev-tools/auth#--azure-databricks-personal-access-tokens\n" +
			"\n" +
			"- Azure Active Directory Token Authentication:\n" +
			"To instruct the bridge to authenticate with Databricks using Azure Active Directory automatically and manually:\n" +
			"You must specify \"AuthMech=11\" in the URL parameter and use JDBC drivers 2.6.15 and above. E.g.\n" +
			"URL=jdbc:databricks://<Server Hostname>:443;HttpPath=<Http Path>;AuthMech=11\n" +
			"\n" +
			"Automatic Method\n" +
			"The automatic method is available when you run the bridge from a Data Catalog instance and use it to specify the Azure Cloud Identity for authentication. The identity must have the appropriate permissions to connect and read metadata from Azure Databricks. See https://learn.microsoft.com/en-us/azure/databricks/integrations/jdbc-odbc-bi#requirements\n" +
			"Data Catalog uses the Azure Cloud Identity to generate a temporary access token that passes to the bridge using __$Secret_Azure_AccessToken_Databricks hidden bridge parameter.\n" +
			"To use the automatic method, leave the Password parameter empty. E.g.\n" +
			"Password=\n" +
			"\n" +
			"Manual Method\n" +
			"To authenticate with Azure Databricks using Azure Active Directory by specifying an Azure Active Directory Token in the Password parameter. E.g.\n" +
			"Password=<Azure Active Directory Token>\n" +
			"\n" +
			"The manual method requires generating an Azure Active Directory access token. How to: https://learn.microsoft.com/en-us/azure/databricks/dev-tools/api/latest/aad/app-aad-token#get-token.\n" +
			"The Azure Active Directory access token has a default lifetime of 1 hour. See the JDBC driver installation guide for instructions about how to refresh the token https://learn.microsoft.com/en-us/azure/databricks/integrations/jdbc-odbc-bi#jdbc-driver-guide (See section Configuring Authentication > Using OAuth 2.0).\n" +
			"\n" +
			"In case of the MariaDB database as an external metastore:\n" +
			"The user should have SELECT permission granted for metastore database that this bridge queries metadata from:\n" +
			"grant SELECT on <database_name>.* to <user_name>;\n" +
			"flush privileges;\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_faq_header}\n" +
			"Q:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n" +
			"A:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tooltips.\n" +
			"In order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_limitations_header}\n" +
			"If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n" +
			"\n" +
			"${BridgeLib.bridge_spec_common_support_header}"
			);
	
	//Bridge Parameters////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	//BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = COLLECTION.new TextLiteral(
			"bp_secret_azure_access_token_databricks",
			"Secret_Azure_AccessToken_Databricks");
	
	/**
	 * The description and default for the secret token parameter carry empty text, as most
	 * *_DEFAULT literals in this file also do. As elsewhere in the file, each key is the field
	 * name in lower case, with _desc or _default added to the parameter's base key.
	 */
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC = COLLECTION.new TextLiteral(
			"bp_secret_azure_access_token_databricks_desc",
			"");
		
	/**
	 * Holds the default-value slot for the same parameter under its own key, so the parameter's
	 * name, description and default can each be looked up separately.
	 */
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT = COLLECTION.new TextLiteral(
			"bp_secret_azure_access_token_databricks_default",
			"");
	
	//BP_HIVE_URL_NAME
	public final static TextLiteral BP_HIVE_URL_NAME = COLLECTION.new TextLiteral(
			"bp_hive_url_name", 
			"URL");

	//BP_HIVE_URL_DESC
	public final static TextLiteral BP_HIVE_URL_DESC = COLLECTION.new TextLiteral(
			"bp_hive_url_desc", 
			"Enter the JDBC URL where Hive server is running, e.g.\n" +
			"\n" +
			"jdbc:hive://COMPUTER_NAME_OR_IP:10000\n" +
			"OR \n" +
			"jdbc:hive2://COMPUTER_NAME_OR_IP:10000");

	//BP_HIVE_URL_DEFAULT
	public final static TextLiteral BP_HIVE_URL_DEFAULT = COLLECTION.new TextLiteral(
			"bp_hive_url_default", 
			"jdbc:hive2://hostname:portNumber/");

	//BP_CLOUDERA_IMPALA_URL_NAME
	public final static TextLiteral BP_CLOUDERA_IMPALA_URL_NAME = COLLECTION.new TextLiteral(
			"bp_cloudera_impala_url_name", 
			"URL");

	//BP_CLOUDERA_IMPALA_URL_DESC
	public final static TextLiteral BP_CLOUDERA_IMPALA_URL_DESC = COLLECTION.new TextLiteral(
			"bp_cloudera_impala_url_desc", 
			"Enter the JBDC URL where Impala server is running, e.g.\n" +
			"\n" +
			"jdbc:impala://COMPUTER_NAME_OR_IP:21050/");
	
	
	//BP_CLOUDERA_IMPALA_URL_DEFAULT
	public final static TextLiteral BP_CLOUDERA_IMPALA_URL_DEFAULT = COLLECTION.new TextLiteral(
			"bp_cloudera_impala_url_default", 
			"jdbc:hive2://COMPUTER_NAME_OR_IP:10000/");
	
	
    //BP_HIVE_USER_NAME
	public final static TextLiteral BP_HIVE_USER_NAME = COLLECTION.new TextLiteral(
			"bp_hive_user_name", 
			"User");

	//BP_HIVE_USER_DESC
	public final static TextLiteral BP_HIVE_USER_DESC = COLLECTION.new TextLiteral(
			"bp_hive_user_desc", 
			"The Hive username on whose behalf the connection is being made.\n" +
			"\n" +
			"Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

	//BP_PASSWORD_NAME
	public final static TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral(
			"bp_password_name", 
			"Password");

	//BP_PASSWORD_DESC
	public final static TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral(
			"bp_password_desc", 
			"The Hive user's password on whose behalf the connection is being made.");

	//BP_KERBEROS_KEYTAB_FILE_NAME
	public final static TextLiteral BP_KERBEROS_KEYTAB_FILE_NAME = COLLECTION.new TextLiteral(
			"bp_kerberos_keytab_file_name", 
			"Keytab file");

	//BP_KERBEROS_KEYTAB_FILE_DESC
	public final static TextLiteral BP_KERBEROS_KEYTAB_FILE_DESC = COLLECTION.new TextLiteral(
			"bp_kerberos_keytab_file_desc", 
			"In the case where Kerberos is used for Hive authentication, this option may be used to specify the fully qualified path name to the Kerberos keytab file. E.g.\n" +
			"/etc/security/keytabs/hive.service.keytab");

	//BP_KERBEROS_KEYTAB_FILE_DEFAULT
	public final static TextLiteral BP_KERBEROS_KEYTAB_FILE_DEFAULT = COLLECTION.new TextLiteral(
			"bp_kerberos_keytab_file_default", 
			"");

	//BP_KERBEROS_USER_PROXY_NAME
	public final static TextLiteral BP_KERBEROS_USER_PROXY_NAME = COLLECTION.new TextLiteral(
			"bp_kerberos_user_proxy_name", 
			"User proxy");

	//BP_KERBEROS_USER_PROXY_DESC
	public final static TextLiteral BP_KERBEROS_USER_PROXY_DESC = COLLECTION.new TextLiteral(
			"bp_kerberos_user_proxy_desc", 
			"In the case where Kerberos is used for Hive authentication, this option may be used to specify a proxy user or group name.");
	
	//BP_HIVE_SCHEMA_NAME
	public final static TextLiteral BP_HIVE_SCHEMA_NAME = COLLECTION.new TextLiteral(
			"bp_hive_schema_name", 
			"Schema");

	//BP_HIVE_SCHEMA_DESC
	public final static TextLiteral BP_HIVE_SCHEMA_DESC = COLLECTION.new TextLiteral(
			"bp_hive_schema_desc", 
			"Specify a list of Hive schemas to import.\n" +
			"When the list is empty, all available schemas are imported.\n" +
			"The list can have one or more schema names separated by semicolons (e.g. schema1; schema2).\n" +
			"\n" +
			"You can specify schema name patterns using '%' wildcard symbol or 'NOT' keyword.\n" +
			"\n" +
			"Patterns support inclusions and exclusions.\n" +
			"Here is an example of inclusion syntax, \"A%; %B; %C%; D\" that tries to get schema names that:\n" +
			"- start with A or\n" +
			"- end with B or\n" +
			"- contain C or\n" +
			"- equal D\n" +
			"\n" +
			"To exclude a pattern, prefix it with 'NOT'. Here is an example of exclusion syntax, \"A%; NOT %def\"\n" +
			"that imports schemas with name started with 'A' and not ended with 'def'\n" +
			"\n" +
			"As the list of schemas can become a long string, it is possible to load it from a file which must be located in ${MODEL_BRIDGE_HOME}\\data\\MIMB\\parameters and have the extension .txt. In such case, all schemas must be defined within that file as the only value of this parameter, e.g.\n" +
			"HIVE/ListOfSchema.txt");

	//BP_HIVE_TABLE_NAME
	public final static TextLiteral BP_HIVE_TABLE_NAME = COLLECTION.new TextLiteral(
			"bp_hive_table_name", 
			"Table");

	//BP_HIVE_TABLE_DESC
	public final static TextLiteral BP_HIVE_TABLE_DESC = COLLECTION.new TextLiteral(
			"bp_hive_table_desc", 
			"Specify a list of Hive tables to import.\n" +
			"When the list is empty, all available tables are imported.\n" +
			"The list can have one or more table names separated by semicolons (e.g. sample_07; sample_08).\n" +
			"\n" +
			"You can specify table name patterns using '%' wildcard symbol or 'NOT' keyword.\n" +
			"\n" +
			"Patterns support inclusions and exclusions.\n" +
			"Here is an example of inclusion syntax, \"A%; %B; %C%; D\" that tries to get table names that:\n" +
			"- start with A or\n" +
			"- end with B or\n" +
			"- contain C or\n" +
			"- equal D\n" +
			"\n" +
			"To exclude a pattern, prefix it with 'NOT'. Here is an example of exclusion syntax, \"A%; NOT %def\"\n" +
			"that imports tables with name started with 'A' and not ended with 'def'");

	//BP_HIVE_SERDE_JARS_NAME
	public final static TextLiteral BP_HIVE_SERDE_JARS_NAME = COLLECTION.new TextLiteral(
			"bp_hive_serde_jars_name", 
			"SerDe jars list");

	//BP_HIVE_SERDE_JARS_DESC
	public final static TextLiteral BP_HIVE_SERDE_JARS_DESC = COLLECTION.new TextLiteral(
			"bp_hive_serde_jars_desc", 
			"This option may be used to specify a semicolon separated list of fully qualified path names to the SerDe jars the bridge will use to execute remotely on the Hive system.");

	//BP_JAVA_DRIVER_DIR_NAME
	public final static TextLiteral BP_JAVA_DRIVER_DIR_NAME = COLLECTION.new TextLiteral(
			"bp_java_driver_dir_name", 
			"Java library directory");

	//BP_JAVA_DRIVER_DIR_DESC
	public final static TextLiteral BP_JAVA_DRIVER_DIR_DESC = COLLECTION.new TextLiteral(
			"bp_java_driver_dir_desc", 
			"Directory containing JAR files necessary to access HiveServer2:\n" +
			"- JDBC driver JAR files specific for the Hadoop distribution\n" +
			"- Hadoop client JAR files (when using Kerberos secure mode. Usually available at /usr/lib/hadoop/client)\n" +
			"- Java Cryptography Extension JAR files (when using high strength encryption. Usually available at Oracle Java website)\n" +
			"- 'bin' directory with winutils.exe to avoid non-critical exceptions when running on Windows without Hadoop installed\n" +
			"\n" +
			"Generic Apache Hive documentation for HiveServer2 JDBC Clients connectivity: https://cwiki.apache.org/confluence/display/Hive/HiveServer2+Clients#HiveServer2Clients-RunningtheJDBCSampleCode");

	//BP_JAVA_DRIVER_DIR_DEFAULT
	public final static TextLiteral BP_JAVA_DRIVER_DIR_DEFAULT = COLLECTION.new TextLiteral(
			"bp_java_driver_dir_default",
			"");

	//BP_KERBEROS_CONFIG_FILE_NAME
	public final static TextLiteral BP_KERBEROS_CONFIG_FILE_NAME = COLLECTION.new TextLiteral(
			"bp_kerberos_config_file_name",
			"Kerberos configuration file");

	//BP_KERBEROS_CONFIG_FILE_DESC
	public final static TextLiteral BP_KERBEROS_CONFIG_FILE_DESC = COLLECTION.new TextLiteral(
			"bp_kerberos_config_file_desc",
			"To overwrite Kerberos configuration at the client side. E.g.\n" +
			"/etc/krb5/krb5.conf");


	//BP_KERBEROS_CONFIG_FILE_DEFAULT
	public final static TextLiteral BP_KERBEROS_CONFIG_FILE_DEFAULT = COLLECTION.new TextLiteral(
			"bp_kerberos_config_file_default",
			"");
	
	//BP_JDBC_DRIVER_DIR_NAME
	public final static TextLiteral BP_JDBC_DRIVER_DIR_NAME = COLLECTION.new TextLiteral(
			"bp_jdbc_driver_dir_name",
			"Metastore JDBC driver location");

	//BP_JDBC_DRIVER_DIR_DESC
	public final static TextLiteral BP_JDBC_DRIVER_DIR_DESC = COLLECTION.new TextLiteral(
			"bp_jdbc_driver_dir_desc",
			"Specify valid JARs folder location. All JARs will be added to the CLASSPATH from this folder.");


	//BP_JDBC_DRIVER_DIR_DEFAULT
	public final static TextLiteral BP_JDBC_DRIVER_DIR_DEFAULT = COLLECTION.new TextLiteral(
			"bp_jdbc_driver_dir_default",
			"");
	
	//BP_DRIVER_CLASS_NAME
	public final static TextLiteral BP_DRIVER_CLASS_NAME = COLLECTION.new TextLiteral(
			"bp_driver_class_name",
			"Metastore JDBC driver class*");

	//BP_DRIVER_CLASS_DESC
	public final static TextLiteral BP_DRIVER_CLASS_DESC = COLLECTION.new TextLiteral(
			"bp_driver_class_desc",
			"Please copy/paste here 'javax.jdo.option.ConnectionDriverName' value from your hive-site.xml\n" +
			"Usually, this file is located in '/etc/alternatives/hive-conf'\n" +
			"or in an another place depending on your Hadoop/Hive configuration, e.g.\n" +
			"com.mysql.jdbc.Driver");


	//BP_DRIVER_CLASS_DEFAULT
	public final static TextLiteral BP_DRIVER_CLASS_DEFAULT = COLLECTION.new TextLiteral(
			"bp_driver_class_default",
			"");
	
	
	//BP_JDBC_URL_NAME
	public final static TextLiteral BP_JDBC_URL_NAME = COLLECTION.new TextLiteral(
			"bp_jdbc_url_name",
			"Metastore JDBC URL*");

	//BP_JDBC_URL_DESC
	public final static TextLiteral BP_JDBC_URL_DESC = COLLECTION.new TextLiteral(
			"bp_jdbc_url_desc",
			"Please find 'javax.jdo.option.ConnectionURL' value from your hive-site.xml\n" +
			"and define connection to DB server (MySQL, PostgreSQL, etc.) URL\n" +
			"\n" +
			"(Example:jdbc:mysql://127.0.0.1)\n" +
			"\n" +
			"Usually, this file is located in '/etc/alternatives/hive-conf'\n" +
			"or in an another place depending on your Hadoop/Hive configuration\n" +
			"\n" +
			"It is recommended to specify the database name in the URL.");

	//BP_JDBC_URL_DEFAULT
	public final static TextLiteral BP_JDBC_URL_DEFAULT = COLLECTION.new TextLiteral(
			"bp_jdbc_url_default", 
			"");
	
	//BP_METASTORE_DBNAME_NAME
	public final static TextLiteral BP_METASTORE_DBNAME_NAME = COLLECTION.new TextLiteral(
			"bp_metastore_dbname_name",
			"Metastore database name");

	//BP_METASTORE_DBNAME_DESC
	public final static TextLiteral BP_METASTORE_DBNAME_DESC = COLLECTION.new TextLiteral(
			"bp_metastore_dbname_desc",
			"This option is used for backwards compatibility only. \n" +
			"Please provide the Hive Metastore database name in 'Metastore JDBC URL*'");

	//BP_METASTORE_DBNAME_DEFAULT
	public final static TextLiteral BP_METASTORE_DBNAME_DEFAULT = COLLECTION.new TextLiteral(
			"bp_metastore_dbname_default",
			"");

	//BP_HIVE_USER_META_NAME
	public final static TextLiteral BP_HIVE_USER_META_NAME = COLLECTION.new TextLiteral(
			"bp_hive_user_meta_name", 
			"Metastore user");

	//BP_HIVE_USER_META_DESC
	public final static TextLiteral BP_HIVE_USER_META_DESC = COLLECTION.new TextLiteral(
			"bp_hive_user_meta_desc", 
			"The Hive Metastore database username on whose behalf the connection is being made.\n" +
			"\n" +
			"USER PERMISSIONS\n" +
			"This bridge needs a user with (read only) access to 'metastore' database.\n" +
			"\n" +
			"Here is the MySQL example:\n" +
			"GRANT SELECT ON metastore.* TO 'user'@'%';");

	//BP_PASSWORD_META_NAME
	public final static TextLiteral BP_PASSWORD_META_NAME = COLLECTION.new TextLiteral(
			"bp_password_meta_name", 
			"Metastore password");

	//BP_PASSWORD_META_DESC
	public final static TextLiteral BP_PASSWORD_META_DESC = COLLECTION.new TextLiteral(
			"bp_password_meta_desc", 
			"The Hive Metastore database user's password on whose behalf the connection is being made.");

	//BP_MISCELLANEOUS_NAME
	public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
			"bp_miscellaneous_name", 
			"Miscellaneous");

	//BP_MISCELLANEOUS_DESC
	public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
			"bp_miscellaneous_desc", 
			"${BridgeLib.bp_misc_common_import_options}\n" +
			"\n" +
			"HIVE OPTIONS\n" +
			"-i\n" +
			"Import Indexes.\n" +
			"\n" +
			"-d\n" +
			"Enables the Kerberos Debugging mode that allows you to follow the bridge execution of the Kerberos V5 protocol.\n" +
			"The bridge sets the system property sun.security.krb5.debug to \"true\".\n" +
			"When you have a Kerberos configuration issue please enable the -d option and send the execution log to support.\n" +
			"\n" +
			"-location.skip\n" +
			"Disables tables connections to external files\n" + 
			"\n" +
			"-location.pattern <Hive location-based partition directories paths>\n" + 
			"The bridge tries to detect partitions automatically for standard partitions locations\n" + 
			"when the location contains the Hive table name and partitions names.\n" + 
			"You can extend the detection process for some or all partitions by specifying them in this parameter.\n" + 
			"Specify the Hive partition locations pattern.\n" + 
			"Separate multiple paths with the, (or ;) character.\n" + 
			"The following example will create an employee dataset even if the employee has any other folders.\n" + 
			"-location.pattern hdfs://localhost:9000/user/hive/warehouse/employee\n" + 
			"\n" +
			"-partition.import\n" + 
			"Imports all table partitions locations into a table merged location.\n" + 
			"\n" +
			"-partition.allsamples\n" + 
			"Imports all table partitions locations samples into [PartitionLocationsWithSamples] property\n" +
			"\n" +
			"-tblproperties.skip\n" + 
			"Do not import (skip) table properties (like CreationTime, SerDe Library, or numRows that change when data changes) that are independent of the structural metadata of the table. \n" + 
			"Skipping such volatile table properties (like operational metadata) will prevent over-detection of changes and provide more efficient incremental harvesting.\n" + 
			"\n" +
			"${BridgeLib.bp_misc_model_split}");

	//BP_MISCELLANEOUS_DEFAULT
	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
			"bp_miscellaneous_default",
			"");

	//Messages///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	//ERR_EXECUTING_QUERY_FAILED
	public final static TextLiteral ERR_EXECUTING_QUERY_FAILED = COLLECTION.new TextLiteral(
			"err_executing_query_failed",
			"Failed executing query: {0}; Error: {1}");

	//ERR_REMOTE_JAR_NOT_FOUND
	public final static TextLiteral ERR_REMOTE_JAR_NOT_FOUND = COLLECTION.new TextLiteral(
			"err_remote_jar_not_found",
			"Command: {0} - the JAR file does not exists on the remote system.");

	//MSG_DRIVER_INFO
	public final static TextLiteral MSG_DRIVER_INFO = COLLECTION.new TextLiteral(
			"msg_driver_info",
					"Loaded JDBC driver '{0}'. Version: '{1}' (major:{2} minor:{3})");

	//MSG_CONNECTION_FAILED
	public final static TextLiteral MSG_CONNECTION_FAILED = COLLECTION.new TextLiteral(
			"msg_connection_failed",
			"Connection to the Hive (with URL {0}) failed: {1}");

	//DBG_CONNECTED
	public final static TextLiteral DBG_CONNECTED = COLLECTION.new TextLiteral(
			"dbg_connected",
			"Connected to the Hive.");

	//MSG_LOADING_SCHEMAS
	public final static TextLiteral MSG_LOADING_SCHEMAS = COLLECTION.new TextLiteral(
			"msg_loading_schemas",
			"Loading schemas");

	//MSG_LOADING_CLASSIFIERS
	public final static TextLiteral MSG_LOADING_CLASSIFIERS = COLLECTION.new TextLiteral(
			"msg_loading_classifiers",
			"Loading classifiers");

	//MSG_LOADING_METADATA_FROM_DBMS
	public final static TextLiteral MSG_LOADING_METADATA_FROM_DBMS = COLLECTION.new TextLiteral(
			"msg_loading_metadata_from_dbms",
			"Loading metadata from '{0}'.");

	//ERR_NAME_COLLISION
	public final static TextLiteral ERR_NAME_COLLISION = COLLECTION.new TextLiteral(
			"err_name_collision",
			"There already exists a {2} with the name '{3}' in the parent {0} '{1}'");

	//MSG_SET_MODELPROP
	public final static TextLiteral MSG_SET_MODELPROP = COLLECTION.new TextLiteral(
			"msg_set_modelprop",
			"Setting model properties");

	//MSG_CREATING_METAORIGIN
	public final static TextLiteral MSG_CREATING_METAORIGIN = COLLECTION.new TextLiteral(
			"msg_creating_metaorigin",
			"Creating meta origin");

	//MSG_CREATING_CLASSFIERS
	public final static TextLiteral MSG_CREATING_CLASSFIERS = COLLECTION.new TextLiteral(
			"msg_creating_classfiers",
			"Creating classifiers ({0} items)");

	//MSG_CREATING_FEATURES
	public final static TextLiteral MSG_CREATING_FEATURES = COLLECTION.new TextLiteral(
			"msg_creating_features",
			"Creating features ({0} items)");

	//MSG_CREATING_INDEXES
	public final static TextLiteral MSG_CREATING_INDEXES = COLLECTION.new TextLiteral(
			"msg_creating_indexes",
			"Creating indexes ({0} index members)");

	//MSG_CREATING_STATEMENT
	public final static TextLiteral MSG_CREATING_STATEMENT = COLLECTION.new TextLiteral(
			"msg_creating_statement",
			"Init views statement ({0} items)");
	
	//WRN_EMPTY_DATASCHEMA
	public final static TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral(
			"wrn_empty_dataschema",
			"The empty database schema '{0}' is ignored.");

	//MSG_LOAD_DRIVER_FAILED
	public final static TextLiteral MSG_LOAD_DRIVER_FAILED = COLLECTION.new TextLiteral(
			"msg_load_driver_failed",
			"The JDBC driver could not be loaded. Please see the bridge information.");

	//WRN_NO_AVAILABLE_SCHEMES
	public final static TextLiteral WRN_NO_AVAILABLE_SCHEMES = COLLECTION.new TextLiteral(
			"wrn_no_available_schemes",
			"Cannot access any schema in the database. Please change the user access rights and try again.");

	//MSG_SCHEMAS_LIST_LOAD_FAILED
	public final static TextLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = COLLECTION.new TextLiteral(
			"msg_schemas_list_load_failed",
			"Could not load schema list.");

	//MSG_TEST_EXECUTED
	public final static TextLiteral MSG_TEST_EXECUTED = COLLECTION.new TextLiteral(
			"msg_test_executed",
			"Testing the database connection");

	//MSG_CONNECTION_TEST_FAILED
	public final static TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION.new TextLiteral(
			"msg_connection_test_failed",
			"Could not open the database driver connection.");

	//MSG_LOADING_INDEXES
	public final static TextLiteral MSG_LOADING_INDEXES = COLLECTION.new TextLiteral(
			"msg_loading_indexes",
			"Loading indexes");

	//SQL_EXCEPTION
	public final static TextLiteral SQL_EXCEPTION = COLLECTION.new TextLiteral(
			"sql_exception",
			"SqlException was thrown: {0}.");
	
	//MSG_START_PARALLEL_TASK
	public final static TextLiteral MSG_START_PARALLEL_TASK = COLLECTION.new TextLiteral(
			"msg_start_parallel_task",
			"Start to load {0} hive {1} in {2} parallel tasks");
	
	// WRN_NON_EMPTY_EXPORT_DIRECTORY
	public final static TextLiteral WRN_NON_EMPTY_EXPORT_DIRECTORY = COLLECTION.new TextLiteral(
			"wrn_non_empty_export_directory",
			"The Directory '{0}' is not empty - option 'zip' will be ignored");
	
	//ERR_LOCATION_COLLISION
	public final static TextLiteral ERR_LOCATION_COLLISION = COLLECTION.new TextLiteral(
			"err_location_collision",
			"External connection file '{0}' for table '{1}' could not be created due to location conflicts.");
	
	//MSG_SCHEMAS_ARE_CHANGED
	public final static TextLiteral MSG_SCHEMAS_ARE_CHANGED = COLLECTION.new TextLiteral(
			"msg_schemas_are_changed",
			"The import scope includes {0} databases. {1} of them are re-imported.");

	//ERR_FAILED_IMPORT_MODEL
	public final static TextLiteral ERR_FAILED_IMPORT_MODEL = COLLECTION.new TextLiteral(
			"err_failed_import_model",
			"The model '{0}' import failed. Error: {1}");
	
	//LOG4J_MSG
	public final static TextLiteral LOG4J_MSG = COLLECTION.new TextLiteral(
			"log4j_msg",
			"{0}");
	
	//MSG_CONNECTING
	public final static TextLiteral MSG_CONNECTING = COLLECTION.new TextLiteral(
			"msg_connecting",
			"Connecting to {0} ...");
	
	//MSG_LOADING_KEYTAB_FILE
	public final static TextLiteral MSG_LOADING_KEYTAB_FILE = COLLECTION.new TextLiteral(
			"msg_loading_keytab_file",
			"Loading keytab file '{0}'");
	
	//MSG_LOGIN_FROM_KEYTAB_FILE
	public final static TextLiteral MSG_LOGIN_FROM_KEYTAB_FILE = COLLECTION.new TextLiteral(
			"msg_login_from_keytab_file",
			"Login from keytab file '{0}' with user '{1}'");
	
	//MSG_KERBEROS_NEW_PROXY_CONNECTION
	public final static TextLiteral MSG_KERBEROS_NEW_PROXY_CONNECTION = COLLECTION.new TextLiteral(
			"msg_kerberos_new_proxy_connection",
			"Kerberos: Getting new proxy connection");
	
	//MSG_KERBEROS_NEW_CONNECTION
	public final static TextLiteral MSG_KERBEROS_NEW_CONNECTION = COLLECTION.new TextLiteral(
			"msg_kerberos_new_connection",
			"Kerberos: Getting new connection");
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    /** Return the literal with the given ID. */
    public static final TextLiteral get(String key) 
    {
    	// Because get is a static method of this class, calling it first initializes the class, so
    	// every literal field above has already been built through COLLECTION before getLiteral
    	// runs. What comes back for a key with no matching literal depends entirely on getLiteral.
    	return COLLECTION.getLiteral(key);
    }

}
