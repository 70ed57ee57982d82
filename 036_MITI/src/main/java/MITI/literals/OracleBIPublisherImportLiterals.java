/*
 * Defines the localizable text for the BI Publisher import: parameter labels, help texts,
 * defaults, and the error and progress messages it reports. A single private instance, COLLECTION,
 * is created first. Every public TextLiteral field is then built as an inner-class instance of
 * that object, pairing a lookup key with its default text. Callers either read a field directly or
 * look one up by key through get. Because the fields are static, they are all built when the class
 * is first used, in the order they are written.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Singleton collection whose only instance is built by its own static field, since the constructor
 * is private and no other factory exists.
 */
@SuppressWarnings({ "JavaDoc", "WeakerAccess" })
public class OracleBIPublisherImportLiterals extends TextLiteralCollection
{
   // Must stay declared above the literal fields, because static initializers run in textual order
   // and each literal evaluates COLLECTION.new; placed later, COLLECTION would still be null at
   // that point and class initialization would fail with a NullPointerException.
   private static TextLiteralCollection COLLECTION = new OracleBIPublisherImportLiterals();

   // Private, so COLLECTION is the one instance that every literal below is bound to.
   private OracleBIPublisherImportLiterals()
   {
      // Passes the collection name to the superclass; the name matches the class name without its
      // Literals suffix.
      super("OracleBIPublisherImport");
   }

   // Lookup by key string rather than by field, delegating to the shared instance; for example
   // get("parsing_file") uses the same key that PARSING_FILE was built with.
   public static final TextLiteral get(String key)
   {
      return COLLECTION.getLiteral(key);
   }

//start literal_block {
public static final TextLiteral
BRIDGE_SPEC_ORACLEBIPUBLISHERDATAMODEL_IMPORT_DESCRIPTION=COLLECTION.new TextLiteral(
"bridge_spec_oraclebipublisherdatamodel_import_description",
"Imports an Oracle Business Intelligence Publisher data model.\n"+
"\n"+
"REQUIREMENTS\n"+
"n/a\n"+
"\n"+
"FREQUENTLY ASKED QUESTIONS\n"+
"n/a\n"+
"\n"+
"${BridgeLib.bridge_spec_common_limitations_header}\n"+
"\n"+
"SUPPORT\n"+
"Provide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");

// Same layout as the data model description above, with only the imported object changed, so edits
// to the shared sections should be made in both; the ${BridgeLib...} token names a text held in
// another collection.
public static final TextLiteral 
BRIDGE_SPEC_ORACLEBIPUBLISHERREPORT_IMPORT_DESCRIPTION=COLLECTION.new TextLiteral(
"bridge_spec_oraclebipublisherreport_import_description",
"Imports an Oracle Business Intelligence Publisher report.\n"+
"\n"+
"REQUIREMENTS\n"+
"n/a\n"+
"\n"+
"FREQUENTLY ASKED QUESTIONS\n"+
"n/a\n"+
"\n"+
"${BridgeLib.bridge_spec_common_limitations_header}\n"+
"\n"+
"SUPPORT\n"+
"Provide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");

// Each import parameter is described by a triple of literals sharing one key prefix, here
// bp_report_file_ with the suffixes _name, _desc and _default, giving its label, help text and
// default value.
public static final TextLiteral 
BP_REPORT_FILE_NAME=COLLECTION.new TextLiteral(
"bp_report_file_name",
"Report file");

// Help text for the report parameter; it states that the expected input is the zipped .XDOZ export
// and lists two ways to obtain one, through the web UI or the catalog command-line utility.
public static final TextLiteral 
BP_REPORT_FILE_DESC=COLLECTION.new TextLiteral(
"bp_report_file_desc",
"Specify the Oracle BI Publisher report file to import with .XDOZ extension.\n"+
"The .XDOZ file is a zip archive and contains all related report files (XDO, RTF, CFG, XPT, ...)\n"+
"\n"+
"You can use the BI Publisher web UI to download such .XDOZ file, for example:\n"+
"* connect with a web browser to URL like: http://hostname:9502/xmlpserver/\n"+
"* navigate through the catalog folders and select a report\n"+
"* the UI offers a download action for the report in XDOZ format\n"+
"\n"+
"You can also use the BI Publisher catalog command line utility (BIPCatalogUtil) to download such .XDOZ file, for example:\n"+
"* The BI Publisher catalog utility installation location depends on your version.\n"+
" For version 11.x it may be in ORACLE_HOME/clients/bipublisher/BIPCatalogUtil/bin\n"+
" For version 12.x it may be in ORACLE_HOME/clients/bip/bin\n"+
"* You may need to edit the following xml configuration file with a text editor: config/xmlp-client-config.xml\n"+
" Specify the URL to connect to the Publisher server, e.g. http://hostname:9502/xmlpserver/\n"+
" Specify the username and password to connect\n"+
"* start a command prompt window (CMD)\n"+
"* run the BIPCatalogUtil command line utility with such parameters:\n"+
"BIPCatalogUtil.cmd -export catalogpath=/path/The+Report.xdo target=/path/TheReport.xdoz extract=false\n"+
"\n"+
"Please refer to Oracle documentation for details:\n"+
"https://docs.oracle.com/en/middleware/bi/analytics-server/administer-publisher-oas/overview.html ");

public static final TextLiteral 
BP_REPORT_FILE_DEFAULT=COLLECTION.new TextLiteral(
"bp_report_file_default",
"");

public static final TextLiteral 
BP_DATAMODEL_FILE_NAME=COLLECTION.new TextLiteral(
"bp_datamodel_file_name",
"Data Model file");

// Unlike the report parameter, this help text accepts either the zipped .XDMZ archive or a bare
// .XDM file.
public static final TextLiteral 
BP_DATAMODEL_FILE_DESC=COLLECTION.new TextLiteral(
"bp_datamodel_file_desc",
"Specify the Oracle BI Publisher data model to import with .XDMZ or .XDM extension.\n"+
"The .XDMZ file is a zip archive and contains all related data model files (XDM, ...)\n"+
"\n"+
"You can use the BI Publisher web UI to download such .XDMZ file, for example:\n"+
"* connect with a web browser to URL like: http://hostname:9502/xmlpserver/\n"+
"* navigate through the catalog folders and select a datamodel\n"+
"* the UI offers a download action for the datamodel in XDMZ format\n"+
"\n"+
"You can also use the BI Publisher catalog command line utility (BIPCatalogUtil) to download such .XDMZ file, for example:\n"+
"* The BI Publisher catalog utility installation location depends on your version.\n"+
" For version 11.x it may be in ORACLE_HOME/clients/bipublisher/BIPCatalogUtil/bin\n"+
" For version 12.x it may be in ORACLE_HOME/clients/bip/bin\n"+
"* You may need to edit the following XML configuration file with a text editor: config/xmlp-client-config.xml\n"+
" Specify the URL to connect to the Publisher server, e.g. http://hostname:9502/xmlpserver/\n"+
" Specify the username and password to connect\n"+
"* start a command prompt window (CMD)\n"+
"* run the BIPCatalogUtil command line utility with such parameters:\n"+
"BIPCatalogUtil.cmd -export catalogpath=/path/TheDataModel.xdm target=/path/TheDataModel.xdmz extract=false\n"+
"\n"+
"Please refer to Oracle documentation for details:\n"+
"https://docs.oracle.com/en/middleware/bi/analytics-server/administer-publisher-oas/overview.html ");

public static final TextLiteral 
BP_DATAMODEL_FILE_DEFAULT=COLLECTION.new TextLiteral(
"bp_datamodel_file_default",
"");

public static final TextLiteral 
BP_DATASOURCES_FILE_NAME=COLLECTION.new TextLiteral(
"bp_datasources_file_name",
"Data Sources file");

// Help text for the file that holds the data source connection definitions; it lists candidate
// install paths per release because the file's location varies.
public static final TextLiteral 
BP_DATASOURCES_FILE_DESC=COLLECTION.new TextLiteral(
"bp_datasources_file_desc",
"Specify the datasources.xml file which defines Oracle BI Publisher data source connections.\n"+
"This file is stored in your Oracle BI Publisher installation directory at: /Admin/DataSource/datasources.xml\n"+
"The exact location of the file depends on your version and configuration, see examples below.\n"+
"\n"+
"For versions 10.x, it may be at:\n"+
"Oracle_Home/xmlpserver/Admin/DataSource/datasources.xml\n"+
"Oracle_Home/xmlp/XMLP/Admin/DataSource/datasources.xml\n"+
"\n"+
"For versions 11.x, it may be at:\n"+
"Oracle_Home/user_projects/domains/bifoundation_domain/config/bipublisher/repository/Admin/DataSource/datasources.xml\n"+
"\n"+
"For versions 12.x, it may be at:\n"+
"Oracle_Home/user_projects/domains/bi/bidata/components/bipublisher/repository/Admin/DataSource/datasources.xml\n"+
"Oracle_Home/user_projects/domains/bi/config/fmwconfig/biconfig/bipublisher/Admin/DataSource/datasources.xml");



public static final TextLiteral 
BP_DATASOURCES_FILE_DEFAULT=COLLECTION.new TextLiteral(
"bp_datasources_file_default",
"");

public static final TextLiteral 
BP_MISCELLANEOUS_NAME=COLLECTION.new TextLiteral(
"bp_miscellaneous_name",
"Miscellaneous");

// Starts with a token for the options common to all imports, then adds the one option specific to
// this import, -r, which drops the report pages and their graphical structure.
public static final TextLiteral 
BP_MISCELLANEOUS_DESC=COLLECTION.new TextLiteral(
"bp_miscellaneous_desc",
"${BridgeLib.bp_misc_common_import_options}\n"+
"\n"+
"ORACLE BI PUBLISHER OPTIONS\n"+
"Specify miscellaneous options identified with a -letter and, if applicable, a value.\n"+
"\n"+
"-r\n"+
"To remove the report pages and their graphical structure");

// From here on the literals are runtime messages rather than parameter texts; they use numbered
// placeholders such as {0} for the arguments supplied when the message is produced, here the file
// path.
public static final TextLiteral 
UNABLE_TO_OPEN_INPUT_FILE=COLLECTION.new TextLiteral(
"unable_to_open_input_file",
"Unable to open input file : '{0}'");

public static final TextLiteral 
INVALID_FILE_FORMAT=COLLECTION.new TextLiteral(
"invalid_file_format",
"The format of the input file '{0}' is not supported.");

public static final TextLiteral 
PARSING_FILE=COLLECTION.new TextLiteral(
"parsing_file",
"Parsing the file...");

// Progress message whose single placeholder carries the report version that was found.
public static final TextLiteral 
DETECTED_REPORT_VERSION=COLLECTION.new TextLiteral(
"detected_report_version",
"Detected Publisher report version '{0}'");

public static final TextLiteral 
DATASOURCE_TYPE_NOT_SUPPORTED=COLLECTION.new TextLiteral(
"datasource_type_not_supported",
"DataSource type '{0}' is not yet supported.");

// The placeholder receives the name of the parameter that was left empty rather than a file path.
public static final TextLiteral 
DATASOURCES_FILE_NOT_SPECIFIED=COLLECTION.new TextLiteral(
"datasources_file_not_specified",
"The '{0}' parameter is not specified.");

// Takes one argument, the name of the data source that was looked up.
public static final TextLiteral 
DATASOURCE_NOT_FOUND=COLLECTION.new TextLiteral(
"datasource_not_found",
"DataSource '{0}' could not be found.");

public static final TextLiteral 
UNKNOWN_JDBC_DRIVER=COLLECTION.new TextLiteral(
"unknown_jdbc_driver",
"Unknown JDBC driver '{0}' ({2})");

// Takes two arguments in order: {0} is the group name and {1} is the data set name it refers to.
public static final TextLiteral 
UNKNOWN_DATASET=COLLECTION.new TextLiteral(
"unknown_dataset",
"Group '{0}' refers to unknown DataSet '{1}'.");

public static final TextLiteral 
UNKNOWN_GROUP=COLLECTION.new TextLiteral(
"unknown_group",
"Unknown Group '{0}'.");

// This and the next two literals are progress messages that each take one item name in {0}, one
// message per data set, layout template or list of values.
public static final TextLiteral 
PROCESSING_DATASET=COLLECTION.new TextLiteral(
"processing_dataset",
"Processing DataSet '{0}'.");

public static final TextLiteral 
PROCESSING_LAYOUT_TEMPLATE=COLLECTION.new TextLiteral(
"processing_layout_template",
"Processing Layout Template '{0}'.");

public static final TextLiteral 
PROCESSING_VALUESET=COLLECTION.new TextLiteral(
"processing_valueset",
"Processing List of Values '{0}'.");

//}  end literal_block
}
