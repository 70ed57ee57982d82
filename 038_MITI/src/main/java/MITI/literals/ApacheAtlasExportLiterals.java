/*
 * Declares the Apache Atlas export bridge's text literals as constants, each pairing a key with
 * default text, all registered in one collection named ApacheAtlasExport. They cover two bridge
 * descriptions, the names, descriptions and defaults of the bridge parameters, and progress status
 * messages. The static get method looks a literal up by key in that same collection, so code can
 * reach these texts either through a constant or by key string.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Text literals of the Apache Atlas export bridge.
 */
public class ApacheAtlasExportLiterals extends TextLiteralCollection {

    /**
     * Private, so the one instance is the one held in COLLECTION, and every literal below
     * registers with it.
     */
    private ApacheAtlasExportLiterals() {

        super("ApacheAtlasExport");
    }

    /**
     * Must stay above every constant: static initialisers run in textual order, and a
     * COLLECTION.new on a still-null COLLECTION throws NullPointerException during class loading.
     */
    private static TextLiteralCollection COLLECTION = new ApacheAtlasExportLiterals();

    /**
     * The ${...} token is stored as part of the text; nothing in this class expands it.
     */
    public static final TextLiteral BRIDGE_SPEC_APACHEATLAS_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apacheatlas_export_description",
            "REQUIREMENTS\n" +
                    "n/a\n\n" +
                    "FREQUENTLY ASKED QUESTIONS\n" +
                    "n/a\n\n" +
                    "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
                    "SUPPORT\n" +
                    "Provide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");

    /**
     * Same text as the Apache description but under its own key, so editing one literal leaves the
     * other unchanged.
     */
    public static final TextLiteral BRIDGE_SPEC_HORTONWORKSATLAS_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_hortonworksatlas_export_description",
            "REQUIREMENTS\n" +
                    "n/a\n\n" +
                    "FREQUENTLY ASKED QUESTIONS\n" +
                    "n/a\n\n" +
                    "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
                    "SUPPORT\n" +
                    "Provide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");

    /**
     * Each bridge parameter uses a name, description and default literal, with keys sharing the
     * bp_ prefix and the parameter's own stem.
     */
    public static final TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name", "URL");
    public static final TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc", "URL of the metadata server. E.g.\nhttp://localhost:21000/");
    public static final TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default", "");

    public static final TextLiteral BP_LOGIN_NAME = COLLECTION.new TextLiteral("bp_login_name", "Login");
    public static final TextLiteral BP_LOGIN_DESC = COLLECTION.new TextLiteral("bp_login_desc", "Name of the user account used to connect to metadata server.");
    public static final TextLiteral BP_LOGIN_DEFAULT = COLLECTION.new TextLiteral("bp_login_default", "demo_user");
    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "Password for the user account used to connect to metadata server.");
    public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "<password>");

    /**
     * Unlike URL, login and password, the two Kerberos parameters declare only name and
     * description literals, with no default.
     */
    public static final TextLiteral BP_KRB5_NAME = COLLECTION.new TextLiteral("bp_krb5_name", "Kerberos configuration file");
    public static final TextLiteral BP_KRB5_DESC = COLLECTION.new TextLiteral("bp_krb5_desc", "Path to Kerberos krb5 config file (usually krb5.ini or krb5.conf with correct configuration inside). E.g.\n/etc/krb5/krb5.conf");
    public static final TextLiteral BP_LOGIN_CONF_NAME = COLLECTION.new TextLiteral("bp_login_conf_name", "Kerberos login.conf file");
    /**
     * The description embeds a sample JAAS login configuration entry, kept line by line with
     * explicit newlines so it displays as a block.
     */
    public static final TextLiteral BP_LOGIN_CONF_DESC = COLLECTION.new TextLiteral("bp_login_conf_desc",
            "Path to login.conf with correct keytab file path and principal name. E.g.\n" +
            "client {\n" +
            "com.sun.security.auth.module.Krb5LoginModule required\n" +
                    "useKeyTab=true\n" +
                    "storeKey=true\n" +
                    "keyTab=/path/to/userKeytab\n" +
                    "principal='userName';\n" +
                    "};");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * The option list is descriptive text only; this class does not parse these flags, and each
     * entry is separated from the next by a blank line.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_export_options}\n\n" +
            "APACHE ATLAS OPTIONS\n" +
            "-s \n" +
            "Import system objects that are skipped by default.\n\n" +
            "-request.limit <Max entity number>\n" +
            "Use to specify maximum entities number to fetch per one request, e.g.\n" +
            "-request.limit 100 \n\n" +
            "-connection.timeout <Number of seconds>\n" +
            "Use to specify request connection timeout in seconds, e.g.\n-connection.timeout 20\n\n" +
            "-threads.count <Number of threads>\n" +
            "Specify number of threads to use while performing requests to API, e.g.\n" +
            "-threads.count 30\n\n" +
            "-backup.only <Target directory path> \n" +
            "Use to specify output folder path to store generated payload data\n\n" +
            "-typedefs.profileid <Profile id> \n" +
            "Use to generate type definitions for specific profile id to the payload output directory\n\n" +
            "-profiler.new\n" +
            "To use a new Profiler implementation for database multimodels\n");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    /**
     * Status literals use the st_ key prefix, apart from the bp_ parameter and bridge_spec_
     * description keys.
     */
    public static final TextLiteral ST_EXPORTING = COLLECTION.new TextLiteral("st_exporting", "Starting export...");
    public static final TextLiteral ST_TYPES_CREATING = COLLECTION.new TextLiteral("st_types_creating", "Creating types definitions...");
    public static final TextLiteral ST_ENTITIES_CREATING = COLLECTION.new TextLiteral("st_entities_creating", "Creating entities...");
    /**
     * {0} and {1} are positional placeholders left in the text for the caller to fill; this class
     * does not substitute them.
     */
    public static final TextLiteral ST_PROCESSED_ENTITIES = COLLECTION.new TextLiteral("st_processed_entities", "Processed {0} {1}...");
    public static final TextLiteral ST_RELATIONS_CREATING = COLLECTION.new TextLiteral("st_relations_creating", "Exporting relations...");
    /**
     * The trailing space after {0} is part of the stored literal.
     */
    public static final TextLiteral ST_EXPORTED = COLLECTION.new TextLiteral("st_exported", "Exported {0} ");

    /**
     * Delegates to the shared COLLECTION, so only keys registered by the constants above are held
     * there.
     */
    public static final TextLiteral get(String key) {

        return COLLECTION.getLiteral(key);
    }
}
