/*
 * Holds the English display text for an SAP BW metadata import: one long help description, the
 * labels, help texts and choice texts of its parameters, and its status, debug, warning and error
 * messages. The class makes one private instance, passing the name "SapBwImport" to its parent,
 * and builds each constant as an inner TextLiteral of that instance with a lower-case key and a
 * default text. Callers either read a constant directly or look a literal up by key through get.
 * Static fields initialize in source order, so the shared instance has to stay declared above
 * every literal that uses it.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Serves as a static holder: all of its content lives in static constants, and it adds no instance
 * methods of its own to those inherited from TextLiteralCollection.
 */
public class SapBwImportLiterals extends TextLiteralCollection  {
    /**
     * Private, so the one instance stored in COLLECTION is the only one that can exist; the string
     * "SapBwImport" goes unchanged to the parent constructor, and editing it changes the name this
     * set of texts is given there.
     */
    private SapBwImportLiterals() {
        super("SapBwImport");
    }
    /**
     * Shared owner of every literal below, each created as COLLECTION.new TextLiteral(...). It
     * must stay declared above all of them: naming COLLECTION in a static initializer that comes
     * before its declaration is an illegal forward reference in Java, so a literal moved above
     * this line would stop the class from compiling.
     */
    private static TextLiteralCollection COLLECTION = new SapBwImportLiterals();

    /**
     * Looks a literal up by its key string, such as "bp_ashost_name", by handing the key to the
     * shared collection's getLiteral; what comes back for an undeclared key is decided by the
     * parent class. Calling this static method first triggers class initialization, so every
     * constant below exists before the lookup runs.
     */
    public static final TextLiteralCollection.TextLiteral get(String key) {
        // No caching, checking or fallback happens at this level; each call goes straight to the
        // parent, so the lookup behaves exactly as getLiteral does.
        return COLLECTION.getLiteral(key);
    }

    /**
     * Help text for the whole import, built from many string pieces that Java joins into one
     * constant at compile time. The ${BridgeLib....} tokens are stored as written, since nothing
     * in this class expands them. The text quotes the parameter labels 'Miscellaneous' and
     * 'Offline metadata directory', which match BP_CUSTOMIZATION_NAME and BP_DUMP_PATH_NAME below,
     * so renaming either label calls for the same edit here. Its port list uses NN for the
     * instance number, for example instance 05 gives ports 3205, 3305 and 4805.
     */
    public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_SAPBW_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_sapbw_import_description",
            "This ${BridgeLib.import_bridge_name} imports SAP NetWeaver Business Warehouse (BW) metadata.\n\n"
                    + "${BridgeLib.bridge_spec_common_requirements_header}\n"
                    + "The ${BridgeLib.import_bridge_name} relies on the SAP Java Connector (JCo) API libraries to connect and retrieve metadata. Therefore, the JCo libraries must be available on the machine executing this ${BridgeLib.import_bridge_name}.\n\n"
                    + "The API communicates with the SAP server over the local network, and the following server ports may be used:\n"
                    + "- Dispatcher port: 32NN used by SAP GUI for Windows and Java\n"
                    + "- Gateway port: 33NN used for CPIC and RFC communications\n"
                    + "- SNC secured Gateway port: 48NN used for CPIC and RFC encrypted communications\n"
                    + "(where NN is your SAP Instance number from 00 to 99).\n"
                    + "Make sure that your firewall settings allow communications on these ports.\n"
                    + "\n"
					+ "Before using the ${BridgeLib.import_bridge_name}, you must configure the SAP BW server "
					+ "by deploying an ABAP RFC function module.\n"
                    + "You need an ABAP developer account to create the RFC FunctionModule on the SAP server.\nThis module responds to queries from the ${BridgeLib.import_bridge_name}, to retrieve the necessary metadata.\n"
                    + "Supplemental documentation is available explaining how to deploy the RFC function module on the server at:\n"
                    + "<InstallDir>/conf/MIRModelBridgeTemplate/SapBw/\n\n"
					+ "The user account requires sufficient permissions to connect to the SAP server "
					+ "and execute the following RFC function modules:\n"
                    + "- STFC_CONNECTION (check connectivity)\n"
                    + "- RFC_SYSTEM_INFO (check system information)\n"
                    + "- OCS_GET_INSTALLED_COMPS (check software versions)\n"
                    + "- Z_MITI_BW_DOWNLOAD (main metadata import)\n"
					+ "The SAP Java Connector (JCo) libraries may call additional RFC function modules (RFC_PING, RFC_METADATA_GET, ...).\n"
                    + "Please consult support note 460089 for details: https://launchpad.support.sap.com/#/notes/460089\n"
					+ "\nRetrieving metadata from the SAP server may take a few hours depending on the volume of metadata, "
					+ "workload of the SAP server, and speed of network between the SAP server and the local machine.\n"
					+ "Using the ${BridgeLib.import_bridge_name} 'Miscellaneous' parameter it is possible to "
					+ "store the downloaded metadata as text files in a local directory.\n"
					+ "Using the ${BridgeLib.import_bridge_name} 'Offline metadata directory' parameter it is possible to "
					+ "read the metadata from previously downloaded text files, "
					+ "to speed up ${BridgeLib.import_bridge_name} execution, "
					+ "avoiding the delay of downloading from the server again.\n"
					+ " \n"
					+ "${BridgeLib.bridge_spec_common_faq_header}\n"
					+ "Q: Why does an import containing DataStoreObject and/or InfoObject NavigationAttribute is missing after an successful import?\n"
                    + "A: Each Navigation attribute has \"On/Off\" checkbox in SAP Datastore object UI. "
                    + "This checkbox utilizes the \"On/Off\" method for the Navigation attribute. "
					+ "Note, that the bridge will only import Navigation attributes if their \"On/Off\" checkbox is in the \"On\".\n\n"
                    + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
					+ "${BridgeLib.bridge_spec_common_support_header}\n\n"
                    + "Q: How do I provide metadata to the support team to reproduce an issue?\n"
					+ "A: Configure the ${BridgeLib.import_bridge_name} parameter 'Incremental import=False' "
					+ "and configure the ${BridgeLib.import_bridge_name} 'Miscellaneous' parameter "
					+ "to save SAP metadata as text files into a local directory.\n"
					+ "Compress the resulting files in a ZIP archive and send to the support team.");
	

    // Bridge properties
    public static final TextLiteralCollection.TextLiteral BP_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_directory_name", 
                                    "Directory");
    /**
     * Help text paired with BP_DIRECTORY_NAME just above. Parameter constants from here on follow
     * one pattern: a _NAME label, a _DESC help text, and sometimes a _DEFAULT value or _ENUM_
     * choice texts, each with a key equal to the constant's name in lower case.
     */
    public static final TextLiteralCollection.TextLiteral BP_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_directory_desc", 
            "Directory containing XML files exported by SAP Business Warehouse.");
    /**
     * Default value for the directory parameter, given as an empty string beside its name and
     * description literals.
     */
    public static final TextLiteralCollection.TextLiteral BP_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral("bp_directory_default", 
                                    "");
    /**
     * Start of the connection parameters: application server, router string, system number,
     * client, user name and password, each given as a label literal followed by its help literal.
     */
    public static final TextLiteralCollection.TextLiteral BP_ASHOST_NAME = COLLECTION.new TextLiteral("bp_ashost_name", 
                                    "Application server");
    /**
     * The help text allows a host name or an IP address; this class only stores the wording and
     * checks no value.
     */
    public static final TextLiteralCollection.TextLiteral BP_ASHOST_DESC = COLLECTION.new TextLiteral("bp_ashost_desc", 
                                    "Enter here the name or IP address of the SAP Application Server Host to connect to.");
    /**
     * Label for the router string parameter, paired with the help text on the next constant.
     */
    public static final TextLiteralCollection.TextLiteral BP_ROUTER_NAME = COLLECTION.new TextLiteral("bp_router_name", 
                                    "Router string");
    /**
     * Its help text ties the router string to systems behind a firewall; the other connection
     * parameters are described without that condition.
     */
    public static final TextLiteralCollection.TextLiteral BP_ROUTER_DESC = COLLECTION.new TextLiteral("bp_router_desc", 
                                    "Enter here the SAP router string to use for a system protected by a firewall.");
    /**
     * Label for the system number, the same two-digit value written as NN in the port list of the
     * main description.
     */
    public static final TextLiteralCollection.TextLiteral BP_SYSTEM_NUMBER_NAME = COLLECTION.new TextLiteral("bp_system_number_name", 
                                    "System number");
    /**
     * The stated range is 00 to 99 as two digits, so instance 7 is written 07; the help text
     * states the rule, but nothing in this class enforces it.
     */
    public static final TextLiteralCollection.TextLiteral BP_SYSTEM_NUMBER_DESC = COLLECTION.new TextLiteral("bp_system_number_desc", 
                                    "Enter here the SAP system number (instance ID of the ABAP instance).  This is a two digit integer between 00 and 99.");
    /**
     * Label for the client parameter, paired with the help text on the next constant.
     */
    public static final TextLiteralCollection.TextLiteral BP_CLIENT_NAME = COLLECTION.new TextLiteral("bp_client_name", 
                                    "Client");
    /**
     * The help text gives the client as three digits from 000 to 999, for example 100; as with the
     * system number, the range is only described here.
     */
    public static final TextLiteralCollection.TextLiteral BP_CLIENT_DESC = COLLECTION.new TextLiteral("bp_client_desc", 
                                    "Enter here the SAP system client ID.  The client is identified with three digit numeric number from 000 to 999.");
    /**
     * Label for the logon user name; the user it names needs the RFC rights listed in the main
     * description.
     */
    public static final TextLiteralCollection.TextLiteral BP_USERNAME_NAME = COLLECTION.new TextLiteral("bp_username_name", 
                                    "User name");
    /**
     * Help text requiring a user name that is valid on the SAP system being read.
     */
    public static final TextLiteralCollection.TextLiteral BP_USERNAME_DESC = COLLECTION.new TextLiteral("bp_username_desc", 
                                    "Enter here your logon user name, it must be a valid user name on the SAP system.");
    /**
     * Label for the logon password, paired with the help text on the next constant.
     */
    public static final TextLiteralCollection.TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", 
                                    "Password");
    /**
     * Help text for the password; like every literal here, it holds only the wording shown to the
     * user.
     */
    public static final TextLiteralCollection.TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", 
                                    "Enter here your logon user password.");

    /**
     * Label for the language parameter; the _ENUM_ literals that follow give one display name for
     * each choice, told apart by the two-letter suffix of their keys.
     */
    public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_NAME = COLLECTION.new TextLiteral("bp_language_name", 
            "Default language");
	/**
	 * Help text for the language choice, shown with the 21 choice literals below it.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_DESC = COLLECTION.new TextLiteral("bp_language_desc", 
            "Specify the language you would like to use.");
	/**
	 * The two Chinese choices differ only in their key suffixes, zh and zf, and in the words in
	 * parentheses in their display names.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_ZH = COLLECTION.new TextLiteral("bp_language_enum_zh", 
			"Chinese (Simplified)");
	/**
	 * Second Chinese choice, with key suffix zf; its display text says Traditional where the one
	 * above says Simplified.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_ZF = COLLECTION.new TextLiteral("bp_language_enum_zf", 
			"Chinese (Traditional)");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_CS = COLLECTION.new TextLiteral("bp_language_enum_cs", 
			"Czech");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_DA = COLLECTION.new TextLiteral("bp_language_enum_da", 
			"Danish");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_NL = COLLECTION.new TextLiteral("bp_language_enum_nl", 
			"Dutch");
	/**
	 * English choice; like each language choice, it holds only a display name, and the suffix of
	 * its key is the sole link to the language it stands for.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_EN = COLLECTION.new TextLiteral("bp_language_enum_en", 
			"English");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_FI = COLLECTION.new TextLiteral("bp_language_enum_fi", 
			"Finnish");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_FR = COLLECTION.new TextLiteral("bp_language_enum_fr", 
			"French");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_DE = COLLECTION.new TextLiteral("bp_language_enum_de", 
			"German");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_HU = COLLECTION.new TextLiteral("bp_language_enum_hu", 
			"Hungarian");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_IT = COLLECTION.new TextLiteral("bp_language_enum_it", 
			"Italian");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_JA = COLLECTION.new TextLiteral("bp_language_enum_ja", 
			"Japanese");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_KO = COLLECTION.new TextLiteral("bp_language_enum_ko", 
			"Korean");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_NO = COLLECTION.new TextLiteral("bp_language_enum_no", 
			"Norwegian");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_PL = COLLECTION.new TextLiteral("bp_language_enum_pl", 
			"Polish");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_PT = COLLECTION.new TextLiteral("bp_language_enum_pt", 
			"Portuguese");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_RU = COLLECTION.new TextLiteral("bp_language_enum_ru", 
			"Russian");
	/**
	 * Spanish is listed before Slovak here, so the choices are not sorted strictly by display
	 * name; keep that in mind when looking for an entry.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_ES = COLLECTION.new TextLiteral("bp_language_enum_es", 
			"Spanish");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_SK = COLLECTION.new TextLiteral("bp_language_enum_sk", 
			"Slovak");
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_SV = COLLECTION.new TextLiteral("bp_language_enum_sv", 
			"Swedish");
	/**
	 * Last of the 21 language choice literals; a new language needs a new constant here with a key
	 * of the form bp_language_enum_ plus a suffix that no other choice uses.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LANGUAGE_ENUM_TR = COLLECTION.new TextLiteral("bp_language_enum_tr", 
			"Turkish");

    /**
     * Label for the InfoProvider selection filter, paired with the help text on the next constant.
     */
    public static final TextLiteralCollection.TextLiteral BP_SELECTION_NAME = COLLECTION.new TextLiteral("bp_selection_name", 
            "Selection");
    /**
     * Help text for a semicolon-separated filter with trailing-star patterns; by its own example,
     * 0D_DECU;0D_C* selects the InfoProvider named exactly 0D_DECU plus every one whose technical
     * name starts with 0D_C.
     */
    public static final TextLiteralCollection.TextLiteral BP_SELECTION_DESC = COLLECTION.new TextLiteral("bp_selection_desc", 
            "You can specify here a semicolon separated list of InfoProviders names or pattern matching criterias.\n"
                                   + "For example: 0D_DECU;0D_C* will retrieve the InfoProvider with technical name 0D_DECU "
                                   + "and all other InfoProviders which technical name start with 0D_C");
    /**
     * Label for the directory that holds the JCo libraries named in the main description.
     */
    public static final TextLiteralCollection.TextLiteral BP_JCO_API_PATH_NAME = COLLECTION.new TextLiteral("bp_jco_api_path_name", 
                                    "JCo library path");
    /**
     * Help text naming the JCo 3.0 files expected on Windows, sapjco3.jar and sapjco3.dll, and
     * warning that the JCo build must match the JVM's bitness and the processor; each \n inside it
     * starts a new line of the displayed text.
     */
    public static final TextLiteralCollection.TextLiteral BP_JCO_API_PATH_DESC = COLLECTION.new TextLiteral("bp_jco_api_path_desc", 
                                    "The ${BridgeLib.import_bridge_name} reads metadata from SAP using the "
                                    + "Java Connector (JCo) 3.0 API.\n"
                                   + "Specify in this parameter the directory path where the JCo libraries are located.\n"
                                   + "This directory should contain for example on Microsoft Windows:\n"
                                   + "- sapjco3.jar\n"
                                   + "- sapjco3.dll\n"
   								   + "\n"
									+ "Different versions of the JCo libraries are available from SAP, for various operating "
									+ "systems and processor architectures. Make sure that you are using the correct JCo distribution "
									+ "for your environment.\n"
								   + "For example, if you use a 32-bit Java JVM on a 32 bits Windows platform, "
								   + "you should use the 32-bit JCo libraries for Intel x86 processor.\n"
                                   + "\n"
                                   + "For download, licensing and other information, please refer to https://support.sap.com/en/product/connectors/jco.html");
    /**
     * Label for the file that documents transformations written in ABAP, paired with the XML
     * sample in the next constant.
     */
    public static final TextLiteralCollection.TextLiteral BP_MAPPING_CONFIGURATION_NAME = COLLECTION.new TextLiteral("bp_mapping_configuration_name", 
									"Mapping configuration file");
    /**
     * Help text holding a sample XML layout; each \" in the source becomes a plain double quote in
     * the stored text, and the bracketed items such as [TransformationId] and [dstFieldName] are
     * slots the user replaces, not XML syntax.
     */
    public static final TextLiteralCollection.TextLiteral BP_MAPPING_CONFIGURATION_DESC = COLLECTION.new TextLiteral("bp_mapping_configuration_desc", 
            						"Some Transformations in BW are represented with ABAP code. "
            						+ " It is necessary to document these transformations in a mapping configuration file. " 
            						+ " Specify here the path to the configuration file in the following format:\n" 
					                + "<Functions>\n"
            						+ "<Function id=\"[TransformationId]\" objType=\"TRFN\">\n"
            						+ "<Target id=\"RESULT_FIELDS-[dstFieldName]\" description=\"RESULT_FIELDS-[dstFieldName] = SOURCE_FIELDS-[srcFieldName] * [externalObjectId]-[externalField].\">\n"
					                + "<Source id=\"SOURCE_FIELDS-[srcFieldName]\"/>\n"
					                + "<Source id=\"[externalObjectId]-[externalField]\"/>\n"
									+ "</Target>\n"
									+ "</Function>\n"
									+ "</Functions>");	    
    /**
     * Label for the naming rule, paired with the help text on the next constant.
     */
    public static final TextLiteralCollection.TextLiteral BP_TECH_NAME_NAME = COLLECTION.new TextLiteral("bp_tech_name_name", 
                                    "Naming convention");
    /**
     * The four conventions this text lists match the four _ENUM_ literals that follow, so adding
     * or renaming a convention means editing both places. For a technical name 0D_DECU with
     * description Customer, the four patterns read [0D_DECU] Customer, Customer [0D_DECU],
     * Customer_0D_DECU and [0D_DECU].
     */
    public static final TextLiteralCollection.TextLiteral BP_TECH_NAME_DESC = COLLECTION.new TextLiteral("bp_tech_name_desc", 
                                    "Specify the naming rule you want to use.\nSAP BW metadata objects have a "
                                    + "technical name, and optionally a description, and the description may "
									+ "vary depending on the user language. "
                                    + "SAP BW tools offer various naming conventions to customize how names are displayed.\n"
									+ "\n"
                                    + "This parameter allows one to reproduce such conventions, "
									+ "the possible choices are:\n"
                                   + "- [TechnicalName] Description\n"
                                   + "- Description [TechnicalName]\n"
                                   + "- Description_TechnicalName\n"
                                   + "- [TechnicalName]"); 
    /**
     * Key suffix key_text puts the technical name first, then the description.
     */
    public static final TextLiteralCollection.TextLiteral BP_TECH_NAME_ENUM_KEY_TEXT = COLLECTION.new TextLiteral("bp_tech_name_enum_key_text", 
                                    "[TechnicalName] Description");
    /**
     * Key suffix text_key reverses key_text: description first, then the technical name in
     * brackets.
     */
    public static final TextLiteralCollection.TextLiteral BP_TECH_NAME_ENUM_TEXT_KEY = COLLECTION.new TextLiteral("bp_tech_name_enum_text_key", 
                                    "Description [TechnicalName]"); 
    /**
     * Key suffix text_und_key joins description and technical name with an underscore and no
     * brackets.
     */
    public static final TextLiteralCollection.TextLiteral BP_TECH_NAME_ENUM_TEXT_UND_KEY = COLLECTION.new TextLiteral("bp_tech_name_enum_text_und_key",
                                    "Description_TechnicalName");
    /**
     * Key suffix key leaves only the bracketed technical name and drops the description.
     */
    public static final TextLiteralCollection.TextLiteral BP_TECH_NAME_ENUM_KEY = COLLECTION.new TextLiteral("bp_tech_name_enum_key", 
                                    "[TechnicalName]");
    /**
     * Label for the object type filter, paired with the help text on the next constant.
     */
    public static final TextLiteralCollection.TextLiteral BP_OBJECT_TYPES_NAME = COLLECTION.new TextLiteral("bp_object_types_name", 
            "Object types");
	/**
	 * Help text for a semicolon-separated list of object types; by its own wording, an empty list
	 * imports every type, InfoObjects and InfoAreas come in whatever the list holds, and
	 * SourceSystem objects with no destination are removed. Each type name sits on its own line
	 * after a \n.
	 */
	public static final TextLiteralCollection.TextLiteral BP_OBJECT_TYPES_DESC = COLLECTION.new TextLiteral("bp_object_types_desc",
			"You can specify here a semicolon separated list of object types the user wants to import. "
			+ "When the list is empty, the bridge imports all possible object types.\n"
			+ "InfoObjects and InfoAreas are imported in any case.\n"
			+ "The Bridge removes SourceSystem objects if they don't have any destination. "
			+ " \n" 
			+ "Possible object types:\n"
			+ "\tSourceSystem\n"
			+ " InfoSource\n"
			+ " Role\n"
			+ " InfoObjectCatalog\n"
			+ " InfoCube\n"
			+ " DataStoreObject\n"
			+ " AdvancedDataStoreObject\n"
			+ " CompositeProvider\n"
			+ " InfoSet\n"
			+ " MultiProvider\n"
			+ " HybridProvider\n"
			+ " AggregationLevel\n"
			+ " Aggregate\n"
			+ " InfoSpoke\n"
			+ " OpenHubDestination\n"
			+ " InfoSource\n"
			+ " OpenODS\n"
			+ " Query\n"
			+ " QueryView\n"
			+ " Workbook\n"
			+ " CrystalReport\n"
			+ " EnterpriseReport\n"
			+ " BexWebTemplate\n"
			+ " WebTemplate\n"
			+ " ClassicInfoSet\n"
			+ " InfoSetQuery\n"
			+ " Transformation\n"
			+ " TransferRule\n"
			+ " UpdateRule");
	/**
	 * Label for the offline metadata directory; the main description and
	 * ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE refer to this parameter by the same wording.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DUMP_PATH_NAME = COLLECTION.new TextLiteral("bp_dump_path_name", 
             "Offline metadata directory");
	/**
	 * Help text whose first piece begins with a space, and whose pieces are joined with spaces at
	 * either end of each piece, so editing one piece can run two words together.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DUMP_PATH_DESC = COLLECTION.new TextLiteral("bp_dump_path_desc",
			" In order to facilitate testing and reproducing SAP metadata environment, "
			+ "when that environment is not installed locally," 
			+ " this parameter allows importing metadata from files previously downloaded from the SAP server. "
			+ "Specify in this parameter" 
			+ " the directory path where the downloaded files are located. "
			+ "No connection to the SAP server is needed in this case, "
			+ "the usual connection parameters are ignored." );
	/**
	 * Label 'Miscellaneous', quoted by that exact word in the main description and in
	 * ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE.
	 */
	public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral("bp_customization_name",
			"Miscellaneous" );
	/**
	 * Help text starting with a ${BridgeLib....} token and followed by the -jco.file option. Each
	 * \\\\ in the source stores two backslash characters, so the sample path is displayed as
	 * C:\\JCO_SNC\\64bit\\SAPCRYPTOLIBP\\sapcrypto.dll, and the jco.client lines are shown as
	 * plain sample text.
	 */
	public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral("bp_customization_desc", 
			"${BridgeLib.bp_misc_common_import_options}\n"
			+"\n"
			+"SAP OPTIONS\n"
			+"-jco.file < file path>\n"
			+"Specify path to file with additional connection details such as the SNC connection details. \n"
			+"The ${BridgeLib.import_bridge_name} appends parameters specified in the ${BridgeLib.import_bridge_name} "
			+"configuration to the file before passing it to the Java Connector (JCo).\n"
			+"Such JCo file is a plain text file, and contains for example:\n"
			+"jco.client.snc_mode=1\n"
			+"jco.client.snc_partnername=p:CN=POT, OU=SAP\n"
			+"jco.client.snc_qop=3\n"
			+"jco.client.snc_myname=p:CN=JCO3, O=SAP, C=DE\n"
			+"jco.client.snc_lib=C:\\\\JCO_SNC\\\\64bit\\\\SAPCRYPTOLIBP\\\\sapcrypto.dll \n"
			+"For more details configuring SNC, please consult SAP support, "
			+"for example https://launchpad.support.sap.com/#/notes/2642538  " );
    /**
     * Default value for the Miscellaneous parameter, given as an empty string like
     * BP_DIRECTORY_DEFAULT.
     */
    public static final TextLiteralCollection.TextLiteral BP_CUSTOMIZATION_DEFAULT =  COLLECTION.new TextLiteral("bp_customization_default",
    		"");

    // Messages
    public static final TextLiteralCollection.TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file",
                                    "Parsing source file: {0}");
    /**
     * Message literals from here on hold numbered slots such as {0} and {1}; here {0} is the file
     * and {1} the error detail, matching the file named by MSG_PARSING_FILE above.
     */
    public static final TextLiteralCollection.TextLiteral ERR_PARSING_ERROR = COLLECTION.new TextLiteral("err_parsing_error",
                                    "An error occurred while parsing file {0}: {1}");

    /**
     * Status text for the start of a connection, paired with STS_CONNECTION_SUCCESSFUL or
     * ERR_CONNECTION_ERROR further down.
     */
    public static final TextLiteralCollection.TextLiteral STS_CONNECTING = COLLECTION.new TextLiteral("sts_connecting",
                                    "Connecting to SAP...");
    /**
     * {0} is placed after the fixed sentence, so whatever detail is passed is appended as its own
     * sentence.
     */
    public static final TextLiteralCollection.TextLiteral ERR_CONNECTION_ERROR = COLLECTION.new TextLiteral("err_connection_error",
                                    "Could not connect to SAP. {0}");
    /**
     * Debug text for fetching the repository; ERR_ERROR_RETRIEVING_REPOSITORY below covers the
     * failing case with a detail in {0}.
     */
    public static final TextLiteralCollection.TextLiteral DBG_RETRIEVING_REPOSITORY = COLLECTION.new TextLiteral("dbg_retrieving_repository",
                                    "Retrieving SAP repository...");
    /**
     * Failure text for the repository step; {0} carries the detail appended after the first
     * sentence.
     */
    public static final TextLiteralCollection.TextLiteral ERR_ERROR_RETRIEVING_REPOSITORY = COLLECTION.new TextLiteral("err_error_retrieving_repository",
                                    "Could not retrieve SAP repository. {0}");
    /**
     * {0} is a function name shown inside single quotes, for example Retrieving function
     * 'RFC_SYSTEM_INFO'....
     */
    public static final TextLiteralCollection.TextLiteral DBG_RETRIEVING_FUNCTIONTEMPLATE = COLLECTION.new TextLiteral("dbg_retrieving_functiontemplate",
                                    "Retrieving function '{0}'...");
    /**
     * Two slots: {0} the function name and {1} the reason, for example Could not retrieve function
     * 'X'. followed by the reason text.
     */
    public static final TextLiteralCollection.TextLiteral ERR_FUNCTIONTEMPLATE_NOT_FOUND = COLLECTION.new TextLiteral("err_functiontemplate_not_found",
                                    "Could not retrieve function '{0}'. {1}");
    /**
     * Same layout as the retrieval failure above, for a function that was found but could not be
     * run: {0} name, {1} reason.
     */
    public static final TextLiteralCollection.TextLiteral ERR_EXECUTE_FUNCTION_ERROR = COLLECTION.new TextLiteral("err_execute_function_error",
                                    "Could not execute function '{0}'. {1}");
    /**
     * Structure counterpart of the function messages; {0} is the structure name in single quotes.
     */
    public static final TextLiteralCollection.TextLiteral DBG_RETRIEVING_STRUCTURE = COLLECTION.new TextLiteral("dbg_retrieving_structure",
                                    "Retrieving structure '{0}'...");
    /**
     * {0} is the structure name and {1} the reason, in the same order as the function failures
     * above.
     */
    public static final TextLiteralCollection.TextLiteral ERR_ERROR_RETRIEVING_STRUCTURE = COLLECTION.new TextLiteral("err_error_retrieving_structure",
                                    "Could not retrieve structure '{0}'. {1}");
    /**
     * {0} is the system ID, shown inside single quotes.
     */
    public static final TextLiteralCollection.TextLiteral STS_CONNECTION_SUCCESSFUL = COLLECTION.new TextLiteral("sts_connection_successful",
                                    "Successfully connected to System ID '{0}'.");
    /**
     * Two slots written as {0}={1}, so one name and one value form each line, for example System
     * details: host=abc.
     */
    public static final TextLiteralCollection.TextLiteral DBG_SYSTEM_DETAIL = COLLECTION.new TextLiteral("dbg_system_detail",
                                    "System details: {0}={1}");
    /**
     * {0} carries the reply text reported as the hello message.
     */
    public static final TextLiteralCollection.TextLiteral DBG_HELLO_MESSAGE = COLLECTION.new TextLiteral("dbg_hello_message",
                                    "Hello message: {0}");
    /**
     * {0} is a ready-formatted duration; the text adds no unit of its own.
     */
    public static final TextLiteralCollection.TextLiteral TOTAL_EXECUTION_TIME = COLLECTION.new TextLiteral("total_execution_time",
                                    "Total execution time: {0}");
    /**
     * Three slots: total RFC time, its share and the average per call. With 2 min, 40 and 150 ms
     * the text reads Rfc execution time: 2 min (40%), average per rfc: 150 ms; the % sign is part
     * of the literal, so only the number goes in {1}.
     */
    public static final TextLiteralCollection.TextLiteral RFC_EXECUTION_TIME = COLLECTION.new TextLiteral("rfc_execution_time",
                                    "Rfc execution time: {0} ({1}%), average per rfc: {2}");

    /**
     * {0} names the object in single quotes and {1} adds the failure detail as a second sentence.
     */
    public static final TextLiteralCollection.TextLiteral ERR_QUERY_FAILED = COLLECTION.new TextLiteral("err_query_failed",
                                   "An error occurred when querying information about object '{0}'. {1}");
    /**
     * {0} is the number of queries run at once, for example 8 gives Performing 8 query(ies) in
     * parallel....
     */
    public static final TextLiteralCollection.TextLiteral DBG_QUERYING_N_OBJECTS = COLLECTION.new TextLiteral("dbg_querying_n_objects",
                                   "Performing {0} query(ies) in parallel...");
    /**
     * {0} is a duration that the caller formats.
     */
    public static final TextLiteralCollection.TextLiteral DBG_QUERY_TIME = COLLECTION.new TextLiteral("dbg_query_time",
                                   "Query completed in {0}");
    /**
     * {0} is the table name and {1} the missing column name, both in single quotes.
     */
    public static final TextLiteralCollection.TextLiteral ERR_TABLE_MISSING_COLUMN = COLLECTION.new TextLiteral("err_table_missing_column",
                                   "The SAP Table '{0}' does not have any column named '{1}'.");
    /**
     * Status literals for import steps begin here; most object types get a plain Importing X...
     * constant and a matching _DETAILS constant reading Importing details for X....
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOAREAS = COLLECTION.new TextLiteral("sts_importing_infoareas",
                                   "Importing InfoAreas...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_APPLICATIONS = COLLECTION.new TextLiteral("sts_importing_applications",
                                   "Importing Applications...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_SOURCESYSTEMS = COLLECTION.new TextLiteral("sts_importing_sourcesystems",
                                   "Importing SourceSystems...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOOBJECTS = COLLECTION.new TextLiteral("sts_importing_infoobjects",
                                   "Importing InfoObjects...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSOURCES = COLLECTION.new TextLiteral("sts_importing_infosources",
                                   "Importing InfoSources...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_TRANSFERRULES = COLLECTION.new TextLiteral("sts_importing_transferrules",
                                   "Importing TransferRules...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_UPDATERULES = COLLECTION.new TextLiteral("sts_importing_updaterules",
                                   "Importing UpdateRules...");
    /**
     * Queries are paired with STS_IMPORTING_QUERIES_DETAILS further down, which follows the same
     * naming pattern.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_QUERIES = COLLECTION.new TextLiteral("sts_importing_queries",
                                   "Importing Queries...");
    /**
     * {0} is the rejected where clause, repeated in full inside the message.
     */
    public static final TextLiteralCollection.TextLiteral ERR_WHERECLAUSE_TOO_LONG = COLLECTION.new TextLiteral("err_whereclause_too_long",
                                   "Where clause '{0}' is too long...");
    /**
     * {0} is the path of the connection file, shown in single quotes.
     */
    public static final TextLiteralCollection.TextLiteral ERR_CANNOT_CREATE_CONNECTION_FILE = COLLECTION.new TextLiteral("err_cannot_create_connection_file",
                                   "Could not create connection file '{0}'.");
    /**
     * {0} is the id of the query item whose reference was not expected.
     */
    public static final TextLiteralCollection.TextLiteral DBG_UNEXPECTED_QUERY_ITEM = COLLECTION.new TextLiteral("dbg_unexpected_query_item",
                                   "unexpected reference on the query item with id: {0}!");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_QUERYVIEWS = COLLECTION.new TextLiteral("sts_importing_queryviews",
                                   "Importing Query Views...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_TRANSFORMATIONS = COLLECTION.new TextLiteral("sts_importing_transformations",
                                   "Importing Transformations...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_WORKBOOKS = COLLECTION.new TextLiteral("sts_importing_workbooks",
                                   "Importing Excel Workbooks...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_ENTERPRISEREPORTS = COLLECTION.new TextLiteral("sts_importing_enterprisereports",
                                   "Importing Enterprise Reports...");
    /**
     * {0} is the DataSource and {1} its Source System, in that order.
     */
    public static final TextLiteralCollection.TextLiteral WRN_DATASOURCE_NO_FIELDS = COLLECTION.new TextLiteral("wrn_datasource_no_fields",
                                   "The DataSource '{0}' of Source System '{1}' does not define any fields");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_CRYSTALREPORTS = COLLECTION.new TextLiteral("sts_importing_crystalreports",
                                   "Importing Crystal Reports...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_BEXWEBTEMPLATES = COLLECTION.new TextLiteral("sts_importing_bexwebtemplates",
                                   "Importing Bex Web Templates...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_WEBTEMPLATES = COLLECTION.new TextLiteral("sts_importing_webtemplates",
                                   "Importing Web Templates...");
    /**
     * Its text reads Importing details for Source System..., not Importing DataSources..., so the
     * constant name and the displayed wording differ.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_DATASOURCES = COLLECTION.new TextLiteral("sts_importing_datasources",
                                   "Importing details for Source System...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_ROLES = COLLECTION.new TextLiteral("sts_importing_roles",
                                   "Importing Roles...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSETS = COLLECTION.new TextLiteral("sts_importing_infosets",
                                   "Importing InfoSets...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSETS_CLASSIC = COLLECTION.new TextLiteral("sts_importing_infosets_classic",
                                   "Importing Classic InfoSets...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSET_QUERIES = COLLECTION.new TextLiteral("sts_importing_infoset_queries",
                                   "Importing InfoSet Queries...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_OPENHUBS = COLLECTION.new TextLiteral("sts_importing_openhubs",
                                   "Importing Open Hub Destinations...");
    /**
     * Text for DataSource applications; the key uses init where most neighbours use importing.
     */
    public static final TextLiteralCollection.TextLiteral STS_INIT_DSAPPLICATIONS = COLLECTION.new TextLiteral("sts_init_dsapplications",
                                   "Importing DataSource applications...");
    /**
     * The slots appear out of order in the text: {0} the DataSourceApplication, {2} the dataSource
     * and {1} the Source System, so arguments must be passed by index (application, source system,
     * dataSource), not in reading order.
     */
    public static final TextLiteralCollection.TextLiteral WRN_DATASOURCE_DATASOURCEAPPLICATION_WASNOT_FOUND = COLLECTION.new TextLiteral("wrn_datasource_datasourceapplication_wasnot_found",
                                   "DataSourceApplication '{0}' for dataSource '{2}' of Source System '{1}' was not found!");
    /**
     * Same slot order as the warning above: {0} application, {1} Source System, {2} dataSource.
     */
    public static final TextLiteralCollection.TextLiteral WRN_DATASOURCE_APPLICATION_WASNOT_FOUND = COLLECTION.new TextLiteral("wrn_datasource_application_wasnot_found",
                                   "Application '{0}' for dataSource '{2}' of Source System '{1}' was not found!");
    /**
     * {0} is the type value that did not match any known SourceSystem type.
     */
    public static final TextLiteralCollection.TextLiteral ERR_UNKNOWN_SOURCE_SYSTEM_TYPE = COLLECTION.new TextLiteral("err_unknown_source_system_type",
                                   "unknown SourceSystem type: {0}");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOCUBES = COLLECTION.new TextLiteral("sts_importing_infocubes",
                                   "Importing InfoCubes...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_ODSOS = COLLECTION.new TextLiteral("sts_importing_odsos",
                                   "Importing DataStoreObjects...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_MULTIPROVIDERS = COLLECTION.new TextLiteral("sts_importing_multiproviders",
                                   "Importing MultiProviders...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSOURCES3X = COLLECTION.new TextLiteral("sts_importing_infosources3x",
                                   "Importing InfoSources3x...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_DATASOURCES3X = COLLECTION.new TextLiteral("sts_importing_datasources3x",
                                   "Importing DataSources3x...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOOBJECTCATALOGS = COLLECTION.new TextLiteral("sts_importing_infoobjectcatalogs",
                                   "Importing InfoObjectCatalogs...");
    /**
     * Four slots: {0} and {1} describe the missing source, the second shown in parentheses, while
     * {2} and {3} describe the object that uses it, again with the second in parentheses.
     */
    public static final TextLiteralCollection.TextLiteral WRN_CONNECTION_NO_SOURCE = COLLECTION.new TextLiteral("wrn_connection_no_source",
                                   "Could not find source '{0}' ({1}) used by '{2}' ({3}).");
    /**
     * Same four-slot layout as the warning above, for a missing destination instead of a missing
     * source.
     */
    public static final TextLiteralCollection.TextLiteral WRN_CONNECTION_NO_DESTINATION = COLLECTION.new TextLiteral("wrn_connection_no_destination",
                                   "Could not find destination '{0}' ({1}) used by '{2}' ({3}).");
    /**
     * {0} is the content and {1} its type, both in single quotes.
     */
    public static final TextLiteralCollection.TextLiteral ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE = COLLECTION.new TextLiteral("err_could_not_load_content_from_cache",
                                   "Could not find content '{0}' of type '{1}' in the cache.");
    /**
     * Same four-slot layout as the connection warnings: {0} and {1} for the entity, {2} and {3}
     * for the entity it refers to; the text states that such a reference is ignored to avoid an
     * endless loop.
     */
    public static final TextLiteralCollection.TextLiteral WRN_SELFREFERENCED_ENTITY = COLLECTION.new TextLiteral("wrn_selfreferenced_entity",
                                   "Entity '{0}'({1}) is child and at the same time parent reference for '{2}'({3}). Such a reference will be ignored to prevent infinite loop!");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSPOKES = COLLECTION.new TextLiteral("sts_importing_infospokes",
                                   "Importing InfoSpokes...");
    /**
     * First of the _DETAILS status literals; each one mirrors a plain import status literal for
     * the same object type.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOOBJECTS_DETAILS = COLLECTION.new TextLiteral("sts_importing_infoobjects_details",
                                   "Importing details for InfoObjects...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOCUBES_DETAILS = COLLECTION.new TextLiteral("sts_importing_infocubes_details",
                                   "Importing details for InfoCubes...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_ODSOS_DETAILS = COLLECTION.new TextLiteral("sts_importing_odsos_details",
                                   "Importing details for DataStoreObjects...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSETS_DETAILS = COLLECTION.new TextLiteral("sts_importing_infosets_details",
                                   "Importing details for InfoSets...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_MULTIPROVIDERS_DETAILS = COLLECTION.new TextLiteral("sts_importing_multiproviders_details",
                                   "Importing details for MultiProviders...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSPOKES_DETAILS = COLLECTION.new TextLiteral("sts_importing_infospokes_details",
                                   "Importing details for InfoSpokes...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_OPENHUBS_DETAILS = COLLECTION.new TextLiteral("sts_importing_openhubs_details",
                                   "Importing details for Open Hub Destinations...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSOURCES3X_DETAILS = COLLECTION.new TextLiteral("sts_importing_infosources3x_details",
                                   "Importing details for InfoSources3x...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSOURCES_DETAILS = COLLECTION.new TextLiteral("sts_importing_infosources_details",
                                   "Importing details for InfoSources...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_DATASOURCES_DETAILS = COLLECTION.new TextLiteral("sts_importing_datasources_details",
                                   "Importing details for DataSources...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_DATASOURCES3X_DETAILS = COLLECTION.new TextLiteral("sts_importing_datasources3x_details",
                                   "Importing details for DataSources3x...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_TRANSFORMATIONS_DETAILS = COLLECTION.new TextLiteral("sts_importing_transformations_details",
                                   "Importing details for Transformations...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_UPDATERULES_DETAILS = COLLECTION.new TextLiteral("sts_importing_updaterules_details",
                                   "Importing details for UpdateRules...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_TRANSFERRULES_DETAILS = COLLECTION.new TextLiteral("sts_importing_transferrules_details",
                                   "Importing details for TransferRules...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_QUERIES_DETAILS = COLLECTION.new TextLiteral("sts_importing_queries_details",
                                   "Importing details for Queries...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_QUERYVIEWS_DETAILS = COLLECTION.new TextLiteral("sts_importing_queryviews_details",
                                   "Importing details for Query Views...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_WORKBOOKS_DETAILS = COLLECTION.new TextLiteral("sts_importing_workbooks_details",
                                   "Importing details for Excel Workbooks...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_CRYSTALREPORTS_DETAILS = COLLECTION.new TextLiteral("sts_importing_crystalreports_details",
                                   "Importing details for Crystal Reports...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_ENTERPRISEREPORTS_DETAILS = COLLECTION.new TextLiteral("sts_importing_enterprisereports_details",
                                   "Importing details for Enterprise Reports...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_BEXWEBTEMPLATES_DETAILS = COLLECTION.new TextLiteral("sts_importing_bexwebtemplates_details",
                                   "Importing details for Bex Web Templates...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_WEBTEMPLATES_DETAILS = COLLECTION.new TextLiteral("sts_importing_webtemplates_details",
                                   "Importing details for Web Templates...");
    /**
     * Status text for closing the connection, the counterpart of STS_CONNECTING.
     */
    public static final TextLiteralCollection.TextLiteral STS_DISCONNECTING = COLLECTION.new TextLiteral("sts_disconnecting",
                                   "Disconnecting from SAP...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_AGGREGATES = COLLECTION.new TextLiteral("sts_importing_aggregates",
                                   "Importing Aggregates...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_AGGREGATES_DETAILS = COLLECTION.new TextLiteral("sts_importing_aggregates_details",
                                   "Importing details for Aggregates...");
    /**
     * {0} is the field name and {1} the object that already holds it.
     */
    public static final TextLiteralCollection.TextLiteral WRN_FIELD_IS_DUPLICATED = COLLECTION.new TextLiteral("wrn_field_is_duplicated",
                                   "Field '{0}' already exists in '{1}'");
    /**
     * {0} is the SourceSystem type value that is reported as not yet supported.
     */
    public static final TextLiteralCollection.TextLiteral WRN_SOURCESYSTEM_UNKNOWN_TYPE = COLLECTION.new TextLiteral("wrn_sourcesystem_unknown_type",
            					   "The SourceSystem type '{0}' isn't yet supported.");
    /**
     * {0} is the transformation name; the text marks a rule group as required for it to be
     * imported.
     */
    public static final TextLiteralCollection.TextLiteral WRN_TRANSFORMATION_WITHOUT_RULE_GROUP = COLLECTION.new TextLiteral("wrn_transformation_without_rule_group",
			   "The transformation '{0}' cannot be imported without rule's Group!");
    
    /**
     * {1} is shown with a fixed ms unit, so the caller passes milliseconds; for example 250 gives
     * took 250 ms to complete.
     */
    public static final TextLiteralCollection.TextLiteral DBG_PERFORMANCE_COUNTER = COLLECTION.new TextLiteral("dbg_performance_counter",
            		   "The operation '{0}' took {1} ms to complete.");
    /**
     * {0} is the record count and {1} the table name, both in single quotes.
     */
    public static final TextLiteralCollection.TextLiteral DBG_READ_RECORDS_COUNTER = COLLECTION.new TextLiteral("dbg_read_records_counter",
     		   "Read '{0}' records from table '{1}'.");
    /**
     * {0} is a count and {1} a plural noun, for example 12 and InfoCubes give There are '12'
     * InfoCubes to import.
     */
    public static final TextLiteralCollection.TextLiteral DBG_IMPORT_ITEMS_COUNTER = COLLECTION.new TextLiteral("dbg_import_items_counter",
      		   "There are '{0}' {1} to import.");
    /**
     * {0} is the table name; STS_READING_TABLE below gives a status version of the same step.
     */
    public static final TextLiteralCollection.TextLiteral DBG_READING_TABLE = COLLECTION.new TextLiteral("dbg_reading_table","Reading table '{0}'...");

    /**
     * {0} is the query item and {1} the query.
     */
    public static final TextLiteralCollection.TextLiteral DBG_QUERYITEM_NO_AREASELECTIONS = COLLECTION.new TextLiteral("dbg_queryitem_no_areaselections",
      		   "No area selections were found for Item '{0}' in query '{1}' !");
    /**
     * Three slots: {0} source query item, {1} query and {2} attribute.
     */
    public static final TextLiteralCollection.TextLiteral DBG_QUERYITEM_INCORRECT_REFERENCE = COLLECTION.new TextLiteral("dbg_queryitem_incorrect_reference",
    		   "Incorrect reference on source query item '{0}' in query '{1}' for attribute '{2}' !");
    
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_AGGREGATIONLEVELS = COLLECTION.new TextLiteral("sts_importing_aggregationlevels",
              "Importing Aggregation Levels...");
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_AGGREGATIONLEVELS_DETAILS = COLLECTION.new TextLiteral("sts_importing_aggregationlevels_details",
            "Importing details for Aggregation Levels...");

    /**
     * {0} is the table and {1} the parameters it was already read with.
     */
    public static final TextLiteralCollection.TextLiteral DBG_TABLE_DOUBLEFETCH = COLLECTION.new TextLiteral("dbg_table_doublefetch",
             "The table {0} was already read with the same parameters {1}!");
    /**
     * The leading "- " makes each line read as a list item; {0} is the system table name.
     */
    public static final TextLiteralCollection.TextLiteral STS_READING_TABLE = COLLECTION.new TextLiteral("sts_reading_table","- Reading system table {0}...");

    
    /**
     * {0} is the dataSource3x whose database table name could not be worked out.
     */
    public static final TextLiteralCollection.TextLiteral WRN_DATASOURCE3X_EMPTY_TABLENAME = COLLECTION.new TextLiteral("wrn_datasource3x_empty_tablename", "Cannot deduct the name of the DB table for dataSource3x {0}!");
        
    /**
     * {2} is the function module name and appears twice, {0} the version that produced the data
     * and {1} the version expected, so one call fills three slots, for example 1.2, 1.5 and
     * Z_MITI_BW_DOWNLOAD.
     */
    public static final TextLiteralCollection.TextLiteral  ERR_DIFFERENT_FUNCTION_VERSION = COLLECTION.new TextLiteral("err_different_function_version", 
    		"The metadata was produced by SAP server function module '{2}' version '{0}' but the bridge expects version '{1}'. Please update function module '{2}' to latest version.");
    
    /**
     * Details step for Open ODS; here the _DETAILS constant sits before its plain counterpart on
     * the next constant.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_OPENODS_DETAILS = COLLECTION.new TextLiteral("sts_importing_openods_details",
            "Importing details for Open ODS...");
    
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_OPENODS = COLLECTION.new TextLiteral("sts_importing_openods",
    		"Importing Open ODS...");

    /**
     * Plain step for Hybrid Providers, paired with the _DETAILS constant that follows.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_HYBRIDPROVIDERS = COLLECTION.new TextLiteral("sts_importing_hybridproviders",
    		"Importing Hybrid Providers...");
    
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_HYBRIDPROVIDERS_DETAILS = COLLECTION.new TextLiteral("sts_importing_hybridproviders_details",
    		"Importing details for Hybrid Providers...");

    /**
     * Offline variant of ERR_DIFFERENT_FUNCTION_VERSION with the same slot order; it sends the
     * user back to the 'Miscellaneous' parameter to download fresh metadata instead of asking for
     * the module to be updated.
     */
    public static final TextLiteralCollection.TextLiteral ERR_DIFFERENT_FUNCTION_VERSION_OFFLINE = COLLECTION.new TextLiteral("err_different_function_version_offline",
    		"Offline metadata was produced by SAP server function module '{2}' version '{0}' but the bridge expects version '{1}'. "
    		+ "Please connect to SAP server and download new metadata using Miscellaneous parameter.");
    
    /**
     * AODSOS marks Advanced DataStoreObjects, as the display text shows, while ODSOS above marks
     * plain DataStoreObjects.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_AODSOS = COLLECTION.new TextLiteral("sts_importing_aodsos",
            "Importing Advanced DataStoreObjects...");

    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_AODSOS_DETAILS = COLLECTION.new TextLiteral("sts_importing_aodsos_details",
            "Importing details for Advanced DataStoreObjects...");

    /**
     * Composite Providers use a singular key ending provider, while most other import status keys
     * end in a plural.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_COMPOSITE_PROVIDER= COLLECTION.new TextLiteral("sts_importing_composite_provider",
            "Importing Composite Providers...");
    
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_COMPOSITE_PROVIDER_DETAILS= COLLECTION.new TextLiteral("sts_importing_composite_provider_details",
            "Importing details for Composite Providers...");
    
    /**
     * Display text reads InfoSets Classic, while the plain status literal above reads Classic
     * InfoSets.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSETS_CLASSIC_DETAILS= COLLECTION.new TextLiteral("sts_importing_infosets_classic_details",
            "Importing details for InfoSets Classic...");
    
    /**
     * Key holds infosets_queries, while the plain status literal above uses infoset_queries; each
     * constant is reached through its own key.
     */
    public static final TextLiteralCollection.TextLiteral STS_IMPORTING_INFOSETS_QUERIES_DETAILS= COLLECTION.new TextLiteral("sts_importing_infosets_queries_details",
            "Importing details for InfoSet Queries...");

    /**
     * Unlike most error literals here, this one has no slots, so no detail or name can be inserted
     * into it.
     */
    public static final TextLiteralCollection.TextLiteral ERR_SYSTEM_INFO = COLLECTION.new TextLiteral("err_system_info",  "Could not retrieve SystemInfo.");
}
