/*
 * Collects, as public static fields of a single class, the fixed text and number values that other
 * code matches input against or writes out. These include upper-case attribute and element keys,
 * transformation, port, group and key labels, parameter and property names, file names and
 * lower-case path words. Two fixed-size lists are built from some of the parameter-name and
 * element constants. The class declares no methods, so its fields act purely as shared names for
 * literal values. Several constants carry identical text, so an equality test against one also
 * succeeds against the other.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import java.util.Arrays;
import java.util.List;

/**
 * Every member is public and static, so callers read values through the class name. No constructor
 * is declared, so Java supplies a public no-argument one, although an instance holds nothing
 * beyond these static fields.
 */
public class Constants {


    /**
     * The value starts with two '$' characters, which are plain characters in a Java string
     * literal. A startsWith test against MITI_SESSION_PARAMETER_PREFIX (the single "$") is
     * therefore also true for this value.
     */
    public static final String ROOT_PARAMETERS_DIR                                  =   "$$Parameters";
    /**
     * Unlike the literal-initialised fields around it, this value comes from a method call, so it
     * is not a compile-time constant. It is set when the class is initialised and cannot be used
     * as a switch case label. String.valueOf gives the decimal text "326", and the next field
     * gives "325".
     */
    public static final String FIXED_WIDTH_FILE_DESCRIPTOR_STR                      =   String.valueOf(326);
    public static final String DELIMITED_FILE_DESCRIPTOR_STR                        =   String.valueOf(325);
    /**
     * This is a one-character prefix, so any string starting with "$" passes a startsWith check
     * against it. That includes "$$Parameters" and the "miti_$$" file names only when they are
     * tested from their '$' onward.
     */
    public static final String MITI_SESSION_PARAMETER_PREFIX                        =   "$";
    /**
     * This value has the shape "<word>.OPTIONAL", the same shape that PROPERTY_USAGE_OPTIONAL
     * builds as "INFA.OPTIONAL". The two values differ only in the part before the dot.
     */
    public static final String UDP_BRIDGE_FLAT_FILE_USAGE                           =   "FlatFile.OPTIONAL";
    /**
     * The value "Flat File" contains a space and mixed case, so String.equals matches only that
     * exact spelling, not "FLATFILE" or "flat file".
     */
    public static final String DB_TYPE_FLAT_FILE                                    =   "Flat File";
    /**
     * These connection-type values are upper case. A case-sensitive comparison with "Relational"
     * or "relational" would fail.
     */
    public static final String DB_CONNECTION_TYPE_RELATION                          =   "RELATIONAL";
    public static final String DB_CONNECTION_TYPE_APPLICATION                       =   "APPLICATION";
    /**
     * Each UDP_NAME_ value here is character-for-character equal to a PARAM_NAME_ value below. For
     * example, UDP_NAME_SQL_QUERY and PARAM_NAME_SQLQUERY are both "SqlQuery". String.equals
     * cannot tell which constant a string was meant to match, and editing one side alone makes the
     * two sets diverge.
     */
    public static final String UDP_NAME_SQL_FILTER                                  =   "SqlFilter";
    public static final String UDP_NAME_SQL_QUERY                                   =   "SqlQuery";
    public static final String UDP_NAME_TABLENAME                                   =   "TableName";
    public static final String UDP_NAME_FILENAME                                    =   "FileName";
    public static final String UDP_NAME_CONNECTION_ATTRIBUTES                       =   "ConnectionAttributes";
    public static final String UDP_NAME_SQL_PREQUERY                                =   "SqlPreQuery";
    public static final String UDP_NAME_SQL_POSTQUERY                               =   "SqlPostQuery";
    /**
     * These three values share the prefix "XmlInfo", so a startsWith("XmlInfo") test accepts all
     * of them, while equals picks out exactly one.
     */
    public static final String UDP_NAME_XMLINFO_ADAPTER                             =   "XmlInfoAdapter";
    public static final String UDP_NAME_XMLINFO_SCHEMA                              =   "XmlInfoSchema";
    public static final String UDP_NAME_XMLINFO_TABLE                               =   "XmlInfoTable";
    /**
     * The value "ValuePair" differs from e_VALUEPAIR ("VALUEPAIR") only in case. String.equals
     * between them is false, while equalsIgnoreCase would be true.
     */
    public static final String UDP_ATTRIBUTES                                       =   "Attributes";
    public static final String UDP_VALUEPAIR                                        =   "ValuePair";
    /**
     * These parameter names repeat the UDP_NAME_ texts and add four names of their own:
     * "Connection", "Query", "SchemaName" and "SQName". Most of them are gathered into
     * PARAMETER_TAGS below.
     */
    public static final String PARAM_NAME_SQLQUERY                                  =   "SqlQuery";
    public static final String PARAM_NAME_SQLFILTER                                 =   "SqlFilter";
    public static final String PARAM_NAME_TABLENAME                                 =   "TableName";
    public static final String PARAM_NAME_FILENAME                                  =   "FileName";
    public static final String PARAM_NAME_PRESQLQUERY                               =   "SqlPreQuery";
    public static final String PARAM_NAME_POSTSQLQUERY                              =   "SqlPostQuery";
    public static final String PARAM_NAME_CONNECTION_ATTRIBUTES                     =   "ConnectionAttributes";
    /**
     * The value "Connection" is a prefix of PARAM_NAME_CONNECTION_ATTRIBUTES
     * ("ConnectionAttributes"). A startsWith("Connection") test matches both, while equals
     * separates them.
     */
    public static final String PARAM_NAME_CONNECTION                                =   "Connection";
    /**
     * The value "Query" is a separate entry from "SqlQuery". List.contains and String.equals need
     * an exact match, so "SqlQuery" does not match this entry. However,
     * "SqlQuery".endsWith("Query") is true.
     */
    public static final String PARAM_NAME_PARSINGQUERY                              =   "Query";
    public static final String PARAM_NAME_SCHEMA                                    =   "SchemaName";
    public static final String PARAM_NAME_SQNAME                                    =   "SQName";
    /**
     * These are plain labels with no format characters. The two values differ only in their first
     * word.
     */
    public static final String THREAD_MODELSAVER_NAME                               =   "Saver thread";
    public static final String THREAD_WORKER_NAME                                   =   "Worker thread";

    /**
     * Holds ten of the PARAM_NAME_ values, in the order written in the call rather than field
     * order. For example, indexOf("SqlQuery") is 0, indexOf("Connection") is 3 and
     * indexOf("SqlPostQuery") is 9. PARAM_NAME_FILENAME is declared above but left out, so
     * contains("FileName") returns false. Arrays.asList returns a fixed-size list backed by an
     * array: set replaces an element, but add and remove throw UnsupportedOperationException.
     */
    public static List<String> PARAMETER_TAGS = Arrays.asList(
            PARAM_NAME_SQLQUERY,
            PARAM_NAME_SQLFILTER,
            PARAM_NAME_TABLENAME,
            PARAM_NAME_CONNECTION,
            PARAM_NAME_PARSINGQUERY,
            PARAM_NAME_SCHEMA,
            PARAM_NAME_SQNAME,
            PARAM_NAME_CONNECTION_ATTRIBUTES,
            PARAM_NAME_PRESQLQUERY,
            PARAM_NAME_POSTSQLQUERY
    );

    //flat file attributes
    public static final String UDP_BRIDGE_FLAT_FILE_PICTURE                         =   "Format";
    /**
     * These flat-file names are mixed case. For example, "Length" is not equal to
     * a_SOURCEFIELD_LENGTH ("LENGTH") under a case-sensitive comparison.
     */
    public static final String UDP_BRIDGE_FLAT_FILE_PADDING                         =   "Padding";
    public static final String UDP_BRIDGE_FLAT_FILE_LENGTH                          =   "Length";

    /**
     * The eight package names are capitalised plurals. They differ in case and number from the
     * singular upper-case e_ values, so "Sources" matches neither e_SOURCE nor PATH_TYPE_SOURCE.
     */
    public static final String PACKAGE_NAME_SOURCES                                 =   "Sources";
    public static final String PACKAGE_NAME_TARGETS                                 =   "Targets";
    public static final String PACKAGE_NAME_TRANSFORMATIONS                         =   "Transformations";
    public static final String PACKAGE_NAME_MAPPLETS                                =   "Mapplets";
    public static final String PACKAGE_NAME_MAPPINGS                                =   "Mappings";
    public static final String PACKAGE_NAME_SESSIONS                                =   "Sessions";
    public static final String PACKAGE_NAME_WORKLETS                                =   "Worklets";
    public static final String PACKAGE_NAME_WORKFLOWS                               =   "Workflows";
    /**
     * The value contains spaces, so any code that compares or splits on it must keep the whole
     * phrase intact.
     */
    public static final String INTERNAL_STORE                                       =   "Internal PowerCenter Repository Store";
    public static final String PROPERTY_USAGE_INFA                                  =   "INFA";
    /**
     * All operands are constants, so this is a compile-time constant expression. Worked through:
     * "INFA" + '.' gives "INFA." and appending "OPTIONAL" gives "INFA.OPTIONAL". Because the value
     * is built from PROPERTY_USAGE_INFA, changing that field also changes this one.
     */
    public static final String PROPERTY_USAGE_OPTIONAL                              =   PROPERTY_USAGE_INFA + '.' + "OPTIONAL";
    /**
     * The files at this line and two lines below end in ".prm", while the mapping file between
     * them has no extension. The '$' characters in these names are literal text.
     */
    public static final String DEFAULT_PARAMETERS_FILE                              =   "parameters.prm";
    public static final String PARAMETER_SECTIONS_MAPPING_FILE                      =   "miti_$$parameter_sections_mapping";
    public static final String MISSED_PROPERTIES_FILE                               =   "miti_$$properties.prm";
    /**
     * The value is upper case and contains a space, so it has to be compared as one whole string.
     */
    public static final String FILEDIRECTORY_PARAMETERS                             =   "FILEDIRECTORY PARAMETERS";

    /**
     * GROUP_TYPE_OUTPUT and PORT_TYPE_OUTPUT are both "OUTPUT", and GROUP_TYPE_INPUT and
     * PORT_TYPE_INPUT are both "INPUT". A string equal to one of a pair is equal to the other, so
     * the kind of value must come from context, not from the text.
     */
    public static final String GROUP_TYPE_OUTPUT                                    =   "OUTPUT";
    public static final String GROUP_TYPE_INPUT                                     =   "INPUT";
    public static final String GROUP_TYPE_DEFAULT                                   =   "DEFAULT";
    public static final String PORT_TYPE_OUTPUT                                     =   "OUTPUT";
    /**
     * The value "INPUT/OUTPUT" is not equal to PORT_TYPE_INPUT or PORT_TYPE_OUTPUT. However,
     * contains("INPUT") and contains("OUTPUT") are both true for it, so a substring test treats it
     * as both kinds while equals treats it as neither.
     */
    public static final String PORT_TYPE_INPUT_OUTPUT                               =   "INPUT/OUTPUT";
    public static final String PORT_TYPE_INPUT                                      =   "INPUT";
    /**
     * The value contains a space, unlike the single-word port types around it.
     */
    public static final String PORT_TYPE_LOCAL_VARIABLE                             =   "LOCAL VARIABLE";
    public static final String PORT_TYPE_LOOKUP                                     =   "LOOKUP";
    public static final String PORT_TYPE_RETURN                                     =   "RETURN";
    public static final String PORT_TYPE_MASTER                                     =   "MASTER";
    /**
     * The value is a single upper-case token with no separator.
     */
    public static final String SOURCE_FIELD_TYPE_GRPITEM                            =   "GRPITEM";

    /**
     * These two port names are upper case, and each is seven letters long.
     */
    public static final String PORT_NAME_SEQUENCE_CURRVAL                           =   "CURRVAL";
    public static final String PORT_NAME_SEQUENCE_NEXTVAL                           =   "NEXTVAL";

    /**
     * The value is mixed case with a space, unlike the upper-case keys in the a_ group.
     */
    public static final String TABLEATTRIBUTE_DATEFORMAT                            =   "Datetime Format";
    /**
     * The transformation type names are mixed case, and many contain spaces. Matching them needs
     * the exact spelling shown.
     */
    public static final String TRANSFORMATION_TYPE_EXPRESSION                       =   "Expression";
    public static final String TRANSFORMATION_TYPE_MAPPLET                          =   "Mapplet";
    public static final String TRANSFORMATION_TYPE_JOINER                           =   "Joiner";
    public static final String TRANSFORMATION_TYPE_AGGREGATOR                       =   "Aggregator";
    public static final String TRANSFORMATION_TYPE_FILTER                           =   "Filter";
    public static final String TRANSFORMATION_TYPE_ROUTER                           =   "Router";
    /**
     * The texts "Application Source Qualifier", "App Multi-Group Source Qualifier" and "XML Source
     * Qualifier" all end with "Source Qualifier". An endsWith test on this value therefore accepts
     * all four qualifier types, while equals accepts just this one.
     */
    public static final String TRANSFORMATION_TYPE_SOURCE_QUALIFIER                 =   "Source Qualifier";
    public static final String TRANSFORMATION_TYPE_APP_SOURCE_QUALIFIER             =   "Application Source Qualifier";
    public static final String TRANSFORMATION_TYPE_APP_MG_SOURCE_QUALIFIER          =   "App Multi-Group Source Qualifier";
    public static final String TRANSFORMATION_TYPE_XML_SOURCE_QUALIFIER             =   "XML Source Qualifier";
    public static final String TRANSFORMATION_TYPE_NORMALIZER                       =   "Normalizer";
    /**
     * These two values share the word " Definition" and differ only in their first word.
     */
    public static final String TRANSFORMATION_TYPE_SOURCE                           =   "Source Definition";
    public static final String TRANSFORMATION_TYPE_TARGET                           =   "Target Definition";
    public static final String TRANSFORMATION_TYPE_LOOKUP                           =   "Lookup Procedure";
    public static final String TRANSFORMATION_TYPE_INPUT                            =   "Input Transformation";
    public static final String TRANSFORMATION_TYPE_OUTPUT                           =   "Output Transformation";
    public static final String TRANSFORMATION_TYPE_SEQUENCE                         =   "Sequence";
    public static final String TRANSFORMATION_TYPE_UPDATE_STRATEGY                  =   "Update Strategy";
    public static final String TRANSFORMATION_TYPE_RANK                             =   "Rank";
    public static final String TRANSFORMATION_TYPE_SORTER                           =   "Sorter";
    public static final String TRANSFORMATION_TYPE_CUSTOM                           =   "Custom Transformation";
    public static final String TRANSFORMATION_TYPE_STORED_PROCEDURE                 =   "Stored Procedure";
    public static final String TRANSFORMATION_TYPE_SQL                              =   "SQL Transform";
    public static final String TRANSFORMATION_TYPE_EXTERNAL_PROCEDURE               =   "External Procedure";
    /**
     * Unlike most neighbouring type names, these two values are fully upper case. A comparison
     * written as "XML Generator" would not match.
     */
    public static final String TRANSFORMATION_TYPE_XML_GENERATOR                    =   "XML GENERATOR";
    public static final String TRANSFORMATION_TYPE_XML_PARSER                       =   "XML PARSER";
    /**
     * These two fields use a TEMPLATE prefix rather than TYPE. Nothing in this class relates them
     * to the TRANSFORMATION_TYPE_ values.
     */
    public static final String TRANSFORMATION_TEMPLATE_WEBSERVICES                  =   "WebServices Consumer";
    public static final String TRANSFORMATION_TEMPTATE_FLEXIBLE_TARGET_KEY          =   "Flexible Target Key Transformation";

    /**
     * These are three int codes: 0, 1 and 2. No mapping between them and the KEY_TYPE_ strings
     * below appears in this class.
     */
    public static final int KEY_TYPE_NONE                                           =   0;
    public static final int KEY_TYPE_PRIMARY                                        =   1;
    public static final int KEY_TYPE_FOREIGN                                        =   2;
    /**
     * Three of the key strings start with "PRIMARY", and "FOREIGN KEY" is a substring of
     * "PRIMARY/FOREIGN KEY". Prefix or substring tests therefore match more than one constant, and
     * only equals keeps the six values apart.
     */
    public static final String KEY_TYPE_PRIMARY_GENERATED_KEY                       =   "PRIMARY/GENERATED KEY";
    public static final String KEY_TYPE_NOT_KEY                                     =   "NOT A KEY";
    public static final String KEY_TYPE_PRIMARY_KEY                                 =   "PRIMARY KEY";
    public static final String KEY_TYPE_FOREIGN_KEY                                 =   "FOREIGN KEY";
    public static final String KEY_TYPE_PRIMARY_FOREIGN_KEY                         =   "PRIMARY/FOREIGN KEY";
    public static final String KEY_TYPE_PEOPLESOFT_KEY                              =   "PEOPLESOFT KEY";
    /**
     * Two yes/no spellings and two true/false spellings are given, all upper case.
     * String.equals("yes") does not match BOOLEAN_YES, while equalsIgnoreCase would.
     */
    public static final String BOOLEAN_YES                                          =   "YES";
    public static final String BOOLEAN_NO                                           =   "NO";
    public static final String BOOLEAN_TRUE                                         =   "TRUE";
    public static final String BOOLEAN_FALSE                                        =   "FALSE";
    /**
     * "NOTNULL" ends with and contains "NULL". A substring or suffix test for NULLABLE_TYPE_NULL
     * also accepts NULLABLE_TYPE_NOTNULL, so only equals separates them.
     */
    public static final String NULLABLE_TYPE_NULL                                   =   "NULL";
    public static final String NULLABLE_TYPE_NOTNULL                                =   "NOTNULL";
    /**
     * The key name here is mixed case, while the six role values that follow under the same name
     * prefix are upper case.
     */
    public static final String INFA_DIMENTIONAL_ROLE                                =   "DimensionalRoleType";
    public static final String INFA_DIMENTIONAL_ROLE_UNDEFINED                      =   "UNDEFINED";
    public static final String INFA_DIMENTIONAL_ROLE_FACT                           =   "FACT";
    public static final String INFA_DIMENTIONAL_ROLE_DIMENSION                      =   "DIMENSION";
    public static final String INFA_DIMENTIONAL_ROLE_OUTRIGGER                      =   "OUTRIGGER";
    public static final String INFA_DIMENTIONAL_ROLE_BRIDGE                         =   "BRIDGE";
    /**
     * The value "HIERARCHY_NAVIGATION" is longer than the HIERARCHY suffix of the field name, so
     * the text differs from the name.
     */
    public static final String INFA_DIMENTIONAL_ROLE_HIERARCHY                      =   "HIERARCHY_NAVIGATION";
    /**
     * The key name is mixed case. The four values that follow under the same name prefix are
     * FIXED, TYPE_1, TYPE_2 and TYPE_3.
     */
    public static final String INFA_DIMENTIONAL_TYPE                                =   "DimensionalType";
    public static final String INFA_DIMENTIONAL_TYPE_FIXED                          =   "FIXED";
    public static final String INFA_DIMENTIONAL_TYPE_TYPE_1                         =   "TYPE_1";
    public static final String INFA_DIMENTIONAL_TYPE_TYPE_2                         =   "TYPE_2";
    public static final String INFA_DIMENTIONAL_TYPE_TYPE_3                         =   "TYPE_3";
    /**
     * The two values are upper-case words. Neither equals BOOLEAN_TRUE or BOOLEAN_YES.
     */
    public static final String METADATAEXTENSION_TYPE_NUMERIC                       =   "NUMERIC";
    public static final String METADATAEXTENSION_TYPE_BOOLEAN                       =   "BOOLEAN";
    /**
     * The value "Is Valid" has a space and mixed case, so it is not equal to a_ALL_ISVALID
     * ("ISVALID").
     */
    public static final String UDP_IS_VALID                                         =   "Is Valid";

    /**
     * The product is folded as an int: 10 * 1024 * 1024 = 10,485,760, well within int range (at
     * most 2,147,483,647). No unit is stated in this class.
     */
    public static final int MAX_STRING_LEN                                          =   10*1024*1024;
    /**
     * The value -999 fits in a short, which ranges from -32,768 to 32,767. When compared with an
     * int it is widened to the int -999.
     */
    public static final short NO_ATTR                                               =  -999;

    /**
     * The a_ values are upper-case keys whose text equals the part of the field name after the
     * group word. For example, a_ALL_BUSINESSNAME is "BUSINESSNAME". The exceptions are the
     * SQL_Query, SQL_Mode and Masking Rules entries further down.
     */
    public static final String a_ALL_BUSINESSNAME                                   =   "BUSINESSNAME";
    public static final String a_ALL_COMMENTS                                       =   "COMMENTS";
    public static final String a_ALL_DATABASETYPE                                   =   "DATABASETYPE";
    public static final String a_ALL_DATATYPE                                       =   "DATATYPE";
    public static final String a_ALL_DBDNAME                                        =   "DBDNAME";
    public static final String a_ALL_DEFAULTVALUE                                   =   "DEFAULTVALUE";
    public static final String a_ALL_DESCRIPTION                                    =   "DESCRIPTION";
    public static final String a_ALL_DSQINSTNAME                                    =   "DSQINSTNAME";
    public static final String a_ALL_EXPRESSION                                     =   "EXPRESSION";
    public static final String a_ALL_FIELDNUMBER                                    =   "FIELDNUMBER";
    public static final String a_ALL_FIELDTYPE                                      =   "FIELDTYPE";
    /**
     * a_ALL_FLATFILE equals e_FLATFILE ("FLATFILE"), and a_ALL_GROUP equals e_GROUP ("GROUP"). A
     * string matching one of a pair matches the other.
     */
    public static final String a_ALL_FLATFILE                                       =   "FLATFILE";
    public static final String a_ALL_FROMINSTANCE                                   =   "FROMINSTANCE";
    public static final String a_ALL_FROMINSTANCETYPE                               =   "FROMINSTANCETYPE";
    public static final String a_ALL_GROUP                                          =   "GROUP";
    public static final String a_ALL_ISVALID                                        =   "ISVALID";
    public static final String a_ALL_KEYTYPE                                        =   "KEYTYPE";
    public static final String a_ALL_NAME                                           =   "NAME";
    public static final String a_ALL_NULLABLE                                       =   "NULLABLE";
    public static final String a_ALL_ORDER                                          =   "ORDER";
    public static final String a_ALL_PARENT                                         =   "PARENT";
    public static final String a_ALL_PARENT_TYPE                                    =   "PARENT_TYPE";
    public static final String a_ALL_PICTURETEXT                                    =   "PICTURETEXT";
    public static final String a_ALL_PRECISION                                      =   "PRECISION";
    public static final String a_ALL_REFERENCEDDBD                                  =   "REFERENCEDDBD";
    public static final String a_ALL_REFERENCEDFIELD                                =   "REFERENCEDFIELD";
    public static final String a_ALL_REFERENCEDTABLE                                =   "REFERENCEDTABLE";
    public static final String a_ALL_REFOBJECTNAME                                  =   "REFOBJECTNAME";
    /**
     * This value is identical to a_REUSABLE ("REUSABLE"). Either field can be used in a comparison
     * with the same result.
     */
    public static final String a_ALL_REUSABLE                                       =   "REUSABLE";
    public static final String a_ALL_SCALE                                          =   "SCALE";
    public static final String a_ALL_SINSTANCENAME                                  =   "SINSTANCENAME";
    public static final String a_ALL_TOINSTANCE                                     =   "TOINSTANCE";
    public static final String a_ALL_TOINSTANCETYPE                                 =   "TOINSTANCETYPE";
    public static final String a_ALL_TRANSFORMATIONTYPE                             =   "TRANSFORMATIONTYPE";
    public static final String a_ALL_TYPE                                           =   "TYPE";
    public static final String a_ALL_VALUE                                          =   "VALUE";
    /**
     * The value "VERSIONNUMBER" starts with "VERSION", which is the value of a_REPOSITORY_VERSION.
     * A startsWith test on "VERSION" accepts both.
     */
    public static final String a_ALL_VERSIONNUMBER                                  =   "VERSIONNUMBER";
    /**
     * These connection-reference keys are upper case. CONNECTIONNAME, CONNECTIONNUMBER,
     * CONNECTIONSUBTYPE and CONNECTIONTYPE all start with "CONNECTION", so prefix tests cannot
     * tell them apart.
     */
    public static final String a_CONNECTIONREFERENCE_CNXREFNAME                     =   "CNXREFNAME";
    public static final String a_CONNECTIONREFERENCE_CONNECTIONNAME                 =   "CONNECTIONNAME";
    public static final String a_CONNECTIONREFERENCE_CONNECTIONNUMBER               =   "CONNECTIONNUMBER";
    public static final String a_CONNECTIONREFERENCE_CONNECTIONSUBTYPE              =   "CONNECTIONSUBTYPE";
    public static final String a_CONNECTIONREFERENCE_CONNECTIONTYPE                 =   "CONNECTIONTYPE";
    public static final String a_CONNECTIONREFERENCE_VARIABLE                       =   "VARIABLE";
    /**
     * The pair differs only in its FROM or TO prefix, as do a_ALL_FROMINSTANCE and
     * a_ALL_TOINSTANCE above.
     */
    public static final String a_CONNECTOR_FROMFIELD                                =   "FROMFIELD";
    public static final String a_CONNECTOR_TOFIELD                                  =   "TOFIELD";
    public static final String a_FIELDDEPENDENCY_INPUTFIELD                         =   "INPUTFIELD";
    public static final String a_FIELDDEPENDENCY_OUTPUTFIELD                        =   "OUTPUTFIELD";
    /**
     * This value is identical to a_REPOSITORY_CODEPAGE ("CODEPAGE"). A match on the text alone
     * does not show which group it belongs to.
     */
    public static final String a_FLATFILE_CODEPAGE                                  =   "CODEPAGE";
    public static final String a_FLATFILE_CONSECDELIMITERSASONE                     =   "CONSECDELIMITERSASONE";
    public static final String a_FLATFILE_DELIMITED                                 =   "DELIMITED";
    public static final String a_FLATFILE_DELIMITERS                                =   "DELIMITERS";
    /**
     * The value "DELIMITERS_IN_BINARY" starts with "DELIMITERS", the value of
     * a_FLATFILE_DELIMITERS, so a startsWith test on the shorter key accepts both.
     */
    public static final String a_FLATFILE_DELIMITERS_IN_BINARY                      =   "DELIMITERS_IN_BINARY";
    public static final String a_FLATFILE_ESCAPE_CHARACTER                          =   "ESCAPE_CHARACTER";
    public static final String a_FLATFILE_FILENAME                                  =   "FILENAME";
    public static final String a_FLATFILE_FILETYPE                                  =   "FILETYPE";
    public static final String a_FLATFILE_KEEPESCAPECHAR                            =   "KEEPESCAPECHAR";
    public static final String a_FLATFILE_LINESEQUENTIAL                            =   "LINESEQUENTIAL";
    public static final String a_FLATFILE_NULL_CHARACTER                            =   "NULL_CHARACTER";
    public static final String a_FLATFILE_NULLCHARTYPE                              =   "NULLCHARTYPE";
    public static final String a_FLATFILE_PADBYTES                                  =   "PADBYTES";
    public static final String a_FLATFILE_QUOTE_CHARACTER                           =   "QUOTE_CHARACTER";
    public static final String a_FLATFILE_REPEATABLE                                =   "REPEATABLE";
    public static final String a_FLATFILE_SHIFTSENSITIVEDATA                        =   "SHIFTSENSITIVEDATA";
    public static final String a_FLATFILE_SKIPLEADINGBYTES                          =   "SKIPLEADINGBYTES";
    public static final String a_FLATFILE_SKIPROWS                                  =   "SKIPROWS";
    public static final String a_FLATFILE_SKIPTRAILINGBYTES                         =   "SKIPTRAILINGBYTES";
    public static final String a_FLATFILE_STAGEFILEPERSIST                          =   "STAGEFILEPERSIST";
    public static final String a_FLATFILE_STAGEFILEREINIT                           =   "STAGEFILEREINIT";
    public static final String a_FLATFILE_STRIPTRAILINGBLANKS                       =   "STRIPTRAILINGBLANKS";
    /**
     * These four folder keys are upper case. Each is a single word with no separator.
     */
    public static final String a_FOLDER_OWNER                                       =   "OWNER";
    public static final String a_FOLDER_PERMISSIONS                                 =   "PERMISSIONS";
    public static final String a_FOLDER_SHARED                                      =   "SHARED";
    public static final String a_FOLDER_UUID                                        =   "UUID";
    /**
     * The value "ASSOCIATED_DSQ_TYPE" starts with the previous value, "ASSOCIATED_DSQ". Likewise,
     * the two TRANSFORMATION_ keys below share the prefix "TRANSFORMATION_".
     */
    public static final String a_INSTANCE_ASSOCIATED_DSQ                            =   "ASSOCIATED_DSQ";
    public static final String a_INSTANCE_ASSOCIATED_DSQ_TYPE                       =   "ASSOCIATED_DSQ_TYPE";
    public static final String a_INSTANCE_TRANSFORMATION_NAME                       =   "TRANSFORMATION_NAME";
    public static final String a_INSTANCE_TRANSFORMATION_TYPE                       =   "TRANSFORMATION_TYPE";
    public static final String a_KEYRANGE_ENDRANGE                                  =   "ENDRANGE";
    public static final String a_KEYRANGE_SRCINSTANCENAME                           =   "SRCINSTANCENAME";
    public static final String a_KEYRANGE_STARTRANGE                                =   "STARTRANGE";
    /**
     * The value "ISPARAM" and the value on the next line are upper case with no separator.
     */
    public static final String a_MAPPINGVARIABLE_ISPARAM                            =   "ISPARAM";
    public static final String a_MAPPINGVARIABLE_ISEXPRESSIONVARIABLE               =   "ISEXPRESSIONVARIABLE";
    public static final String a_METADATAEXTENSION_DOMAINNAME                       =   "DOMAINNAME";
    public static final String a_METADATAEXTENSION_ISCLIENTEDITABLE                 =   "ISCLIENTEDITABLE";
    public static final String a_METADATAEXTENSION_ISCLIENTVISIBLE                  =   "ISCLIENTVISIBLE";
    public static final String a_METADATAEXTENSION_ISREUSABLE                       =   "ISREUSABLE";
    public static final String a_METADATAEXTENSION_ISSHAREREAD                      =   "ISSHAREREAD";
    public static final String a_METADATAEXTENSION_ISSHAREWRITE                     =   "ISSHAREWRITE";
    public static final String a_METADATAEXTENSION_MAXLENGTH                        =   "MAXLENGTH";
    public static final String a_METADATAEXTENSION_VENDORNAME                       =   "VENDORNAME";
    /**
     * These three values break the upper-case pattern: "SQL_Query" and "SQL_Mode" are mixed case,
     * and "Masking Rules" has a space. An upper-cased comparison string would not match them.
     */
    public static final String a_METADATAEXTENSION_SQLQUERY                         =   "SQL_Query";
    public static final String a_METADATAEXTENSION_SQLMODE                          =   "SQL_Mode";
    public static final String a_METADATAEXTENSION_MAKSING_RULES                    =   "Masking Rules";
    /**
     * These two keys contain an underscore, unlike most keys in this group.
     */
    public static final String a_POWERMART_CREATION_DATE                            =   "CREATION_DATE";
    public static final String a_POWERMART_REPOSITORY_VERSION                       =   "REPOSITORY_VERSION";
    /**
     * This value is the same text as a_FLATFILE_CODEPAGE.
     */
    public static final String a_REPOSITORY_CODEPAGE                                =   "CODEPAGE";
    public static final String a_REPOSITORY_PARENTREPOSITORY                        =   "PARENTREPOSITORY";
    public static final String a_REPOSITORY_VERSION                                 =   "VERSION";
    /**
     * This has the same text as a_ALL_REUSABLE.
     */
    public static final String a_REUSABLE                                           =   "REUSABLE";
    public static final String a_SESSION_MAPPINGNAME                                =   "MAPPINGNAME";
    public static final String a_SESSION_MAPPINGVERSION                             =   "MAPPINGVERSION";
    /**
     * The value "SORTORDER" is a separate key from a_ALL_ORDER ("ORDER"), although it ends with
     * that text.
     */
    public static final String a_SESSION_SORTORDER                                  =   "SORTORDER";
    public static final String a_SESSIONEXTENSION_SUBTYPE                           =   "SUBTYPE";
    public static final String a_SESSTRANSFORMATIONINST_ISREPARTITIONPOINT          =   "ISREPARTITIONPOINT";
    public static final String a_SESSTRANSFORMATIONINST_PIPELINE                    =   "PIPELINE";
    public static final String a_SESSTRANSFORMATIONINST_STAGE                       =   "STAGE";
    public static final String a_SESSTRANSFORMATIONINST_TRANSFORMATIONNAME          =   "TRANSFORMATIONNAME";
    /**
     * These six keys are upper case. FOLDERNAME is a prefix of FOLDERVERSIONNAME only up to
     * "FOLDER", so the two are distinct under equals and startsWith("FOLDERNAME").
     */
    public static final String a_SHORTCUT_FOLDERNAME                                =   "FOLDERNAME";
    public static final String a_SHORTCUT_FOLDERVERSIONNAME                         =   "FOLDERVERSIONNAME";
    public static final String a_SHORTCUT_OBJECTSUBTYPE                             =   "OBJECTSUBTYPE";
    public static final String a_SHORTCUT_OBJECTTYPE                                =   "OBJECTTYPE";
    public static final String a_SHORTCUT_REFERENCETYPE                             =   "REFERENCETYPE";
    public static final String a_SHORTCUT_REPOSITORYNAME                            =   "REPOSITORYNAME";
    public static final String a_SOURCE_DATABASE_SUBTYPE                            =   "DATABASE_SUBTYPE";
    public static final String a_SOURCE_IBMCOMP                                     =   "IBMCOMP";
    public static final String a_SOURCE_OWNERNAME                                   =   "OWNERNAME";
    /**
     * The value "PHYSICALLENGTH" ends with "LENGTH", and "PHYSICALOFFSET" ends with "OFFSET".
     * Suffix tests on a_SOURCEFIELD_LENGTH or a_SOURCEFIELD_OFFSET also accept the physical
     * variants.
     */
    public static final String a_SOURCEFIELD_HIDDEN                                 =   "HIDDEN";
    public static final String a_SOURCEFIELD_LENGTH                                 =   "LENGTH";
    public static final String a_SOURCEFIELD_LEVEL                                  =   "LEVEL";
    public static final String a_SOURCEFIELD_OCCURS                                 =   "OCCURS";
    public static final String a_SOURCEFIELD_OFFSET                                 =   "OFFSET";
    public static final String a_SOURCEFIELD_PHYSICALLENGTH                         =   "PHYSICALLENGTH";
    public static final String a_SOURCEFIELD_PHYSICALOFFSET                         =   "PHYSICALOFFSET";
    public static final String a_SOURCEFIELD_REDEFINES                              =   "REDEFINES";
    public static final String a_SOURCEFIELD_SHIFTSTATE                             =   "SHIFTSTATE";
    public static final String a_SOURCEFIELD_USAGE                                  =   "USAGE";
    /**
     * The value "USAGE_FLAGS" starts with "USAGE", the value on the line above, so the two are
     * told apart only by a full match.
     */
    public static final String a_SOURCEFIELD_USAGE_FLAGS                            =   "USAGE_FLAGS";
    /**
     * This value is a single upper-case key.
     */
    public static final String a_STARTOPTIONS_STARTTIME                             =   "STARTTIME";
    public static final String a_TARGET_CONSTRAINT                                  =   "CONSTRAINT";
    public static final String a_TARGET_TABLEOPTIONS                                =   "TABLEOPTIONS";
    public static final String a_TARGET_TABLETYPE                                   =   "TABLETYPE";
    public static final String a_TARGETINDEX_UNIQUE                                 =   "UNIQUE";
    public static final String a_TARGETLOADORDER_TARGETINSTANCE                     =   "TARGETINSTANCE";
    public static final String a_TASKINSTANCE_ISENABLED                             =   "ISENABLED";
    /**
     * These two keys share the prefix "FAIL_PARENT_IF_INSTANCE_" and differ in their endings.
     */
    public static final String a_TASKINSTANCE_FAIL_PARENT_IF_INSTANCE_DID_NOT_RUN   =   "FAIL_PARENT_IF_INSTANCE_DID_NOT_RUN";
    public static final String a_TASKINSTANCE_FAIL_PARENT_IF_INSTANCE_FAILS         =   "FAIL_PARENT_IF_INSTANCE_FAILS";
    public static final String a_TASKINSTANCE_SERVER_OVERRIDE                       =   "SERVER_OVERRIDE";
    public static final String a_TASKINSTANCE_TASKNAME                              =   "TASKNAME";
    public static final String a_TASKINSTANCE_TASKTYPE                              =   "TASKTYPE";
    public static final String a_TASKINSTANCE_TREAT_INPUTLINK_AS_AND                =   "TREAT_INPUTLINK_AS_AND";
    /**
     * These transformation keys mix single words such as TEMPLATEID with underscored ones such as
     * REF_DBD_NAME. Each must be matched exactly as written.
     */
    public static final String a_TRANSFORMATION_ISVSAM_NORMALIZER                   =   "ISVSAM_NORMALIZER";
    public static final String a_TRANSFORMATION_REF_DBD_NAME                        =   "REF_DBD_NAME";
    public static final String a_TRANSFORMATION_REF_SOURCE_NAME                     =   "REF_SOURCE_NAME";
    public static final String a_TRANSFORMATION_TEMPLATEID                          =   "TEMPLATEID";
    public static final String a_TRANSFORMATION_TEMPLATENAME                        =   "TEMPLATENAME";
    /**
     * The value "EXPRESSION_DESCRIPTION" starts with "EXPRESSION", the value of a_ALL_EXPRESSION,
     * and "EXPRESSIONTYPE" does too. Prefix tests on that value accept all three.
     */
    public static final String a_TRANSFORMFIELD_EXPRESSION_DESCRIPTION              =   "EXPRESSION_DESCRIPTION";
    public static final String a_TRANSFORMFIELD_EXPRESSIONTYPE                      =   "EXPRESSIONTYPE";
    public static final String a_TRANSFORMFIELD_IGNORE_IN_COMPARE                   =   "IGNORE_IN_COMPARE";
    public static final String a_TRANSFORMFIELD_IGNORE_NULL_INPUTS                  =   "IGNORE_NULL_INPUTS";
    public static final String a_TRANSFORMFIELD_INPUTGROUP                          =   "INPUTGROUP";
    public static final String a_TRANSFORMFIELD_ISSORTKEY                           =   "ISSORTKEY";
    public static final String a_TRANSFORMFIELD_MAPPLETGROUP                        =   "MAPPLETGROUP";
    public static final String a_TRANSFORMFIELD_OUTPUTGROUP                         =   "OUTPUTGROUP";
    public static final String a_TRANSFORMFIELD_PORTTYPE                            =   "PORTTYPE";
    /**
     * The value "REF_FIELD" is not a prefix of "REF_SOURCE_FIELD", so these two REF_ keys do not
     * overlap under startsWith.
     */
    public static final String a_TRANSFORMFIELD_REF_FIELD                           =   "REF_FIELD";
    public static final String a_TRANSFORMFIELD_REF_INSTANCETYPE                    =   "REF_INSTANCETYPE";
    public static final String a_TRANSFORMFIELD_REF_SOURCE_FIELD                    =   "REF_SOURCE_FIELD";
    public static final String a_TRANSFORMFIELD_REF_TRANSFORMATION                  =   "REF_TRANSFORMATION";
    public static final String a_TRANSFORMFIELD_SEQUENCE_GENERATOR_VALUE            =   "SEQUENCE_GENERATOR_VALUE";
    public static final String a_TRANSFORMFIELD_SORTDIRECTION                       =   "SORTDIRECTION";
    /**
     * These workflow keys are upper case. "SUSPEND_ON_ERROR" and "SUSPENSION_EMAIL" share only
     * "SUSPEN", so they do not overlap under startsWith on either full value.
     */
    public static final String a_WORKFLOW_ISRUNNABLESERVICE                         =   "ISRUNNABLESERVICE";
    public static final String a_WORKFLOW_ISSERVICE                                 =   "ISSERVICE";
    public static final String a_WORKFLOW_REUSABLE_SCHEDULER                        =   "REUSABLE_SCHEDULER";
    public static final String a_WORKFLOW_SCHEDULERNAME                             =   "SCHEDULERNAME";
    public static final String a_WORKFLOW_SERVERNAME                                =   "SERVERNAME";
    public static final String a_WORKFLOW_SUSPEND_ON_ERROR                          =   "SUSPEND_ON_ERROR";
    public static final String a_WORKFLOW_SUSPENSION_EMAIL                          =   "SUSPENSION_EMAIL";
    public static final String a_WORKFLOW_TASKS_MUST_RUN_ON_SERVER                  =   "TASKS_MUST_RUN_ON_SERVER";
    /**
     * CONDITION, FROMTASK and TOTASK are single upper-case words, as are ISNULL and ISPERSISTENT
     * below.
     */
    public static final String a_WORKFLOWLINK_CONDITION                             =   "CONDITION";
    public static final String a_WORKFLOWLINK_FROMTASK                              =   "FROMTASK";
    public static final String a_WORKFLOWLINK_TOTASK                                =   "TOTASK";
    public static final String a_WORKFLOWVARIABLE_ISNULL                            =   "ISNULL";
    public static final String a_WORKFLOWVARIABLE_ISPERSISTENT                      =   "ISPERSISTENT";
    /**
     * The e_ values are upper-case words equal to the field name after "e_". Several are prefixes
     * of others: CONFIG of CONFIGREFERENCE, MAPPING of MAPPINGVARIABLE, SOURCE of SOURCEFIELD and
     * TARGET of TARGETFIELD, TARGETINDEX and TARGETLOADORDER. Only an exact match keeps them
     * apart.
     */
    public static final String e_ASSOCIATED_SOURCE_INSTANCE                         =   "ASSOCIATED_SOURCE_INSTANCE";
    public static final String e_ATTRIBUTE                                          =   "ATTRIBUTE";
    public static final String e_CONFIG                                             =   "CONFIG";
    public static final String e_CONFIGREFERENCE                                    =   "CONFIGREFERENCE";
    public static final String e_CONNECTIONREFERENCE                                =   "CONNECTIONREFERENCE";
    public static final String e_CONNECTOR                                          =   "CONNECTOR";
    public static final String e_CUSTOM                                             =   "CUSTOM";
    public static final String e_DAILYFREQUENCY                                     =   "DAILYFREQUENCY";
    public static final String e_ENDOPTIONS                                         =   "ENDOPTIONS";
    public static final String e_ERPINFO                                            =   "ERPINFO";
    public static final String e_ERPSRCINFO                                         =   "ERPSRCINFO";
    public static final String e_FIELDATTRIBUTE                                     =   "FIELDATTRIBUTE";
    public static final String e_FIELDDEPENDENCY                                    =   "FIELDDEPENDENCY";
    public static final String e_FILTER                                             =   "FILTER";
    public static final String e_FLATFILE                                           =   "FLATFILE";
    public static final String e_FOLDER                                             =   "FOLDER";
    public static final String e_FOLDERVERSION                                      =   "FOLDERVERSION";
    public static final String e_GROUP                                              =   "GROUP";
    public static final String e_HASHKEY                                            =   "HASHKEY";
    public static final String e_INITPROP                                           =   "INITPROP";
    public static final String e_INSTANCE                                           =   "INSTANCE";
    public static final String e_KEYRANGE                                           =   "KEYRANGE";
    public static final String e_KEYWORD                                            =   "KEYWORD";
    public static final String e_MAPDEPENDENCY                                      =   "MAPDEPENDENCY";
    public static final String e_MAPPING                                            =   "MAPPING";
    public static final String e_MAPPINGVARIABLE                                    =   "MAPPINGVARIABLE";
    public static final String e_MAPPLET                                            =   "MAPPLET";
    public static final String e_METADATAEXTENSION                                  =   "METADATAEXTENSION";
    public static final String e_POWERMART                                          =   "POWERMART";
    public static final String e_REPEAT                                             =   "REPEAT";
    public static final String e_REPOSITORY                                         =   "REPOSITORY";
    public static final String e_SCHEDULEINFO                                       =   "SCHEDULEINFO";
    public static final String e_SCHEDULEOPTIONS                                    =   "SCHEDULEOPTIONS";
    public static final String e_SCHEDULER                                          =   "SCHEDULER";
    public static final String e_SESSION                                            =   "SESSION";
    public static final String e_SESSIONCOMPONENT                                   =   "SESSIONCOMPONENT";
    public static final String e_SESSIONEXTENSION                                   =   "SESSIONEXTENSION";
    public static final String e_SESSTRANSFORMATIONGROUP                            =   "SESSTRANSFORMATIONGROUP";
    public static final String e_SESSTRANSFORMATIONINST                             =   "SESSTRANSFORMATIONINST";
    public static final String e_SHORTCUT                                           =   "SHORTCUT";
    public static final String e_SOURCE                                             =   "SOURCE";
    public static final String e_SOURCEFIELD                                        =   "SOURCEFIELD";
    public static final String e_TABLEATTRIBUTE                                     =   "TABLEATTRIBUTE";
    public static final String e_TARGET                                             =   "TARGET";
    public static final String e_TARGETFIELD                                        =   "TARGETFIELD";
    public static final String e_TARGETINDEX                                        =   "TARGETINDEX";
    public static final String e_TARGETINDEXFIELD                                   =   "TARGETINDEXFIELD";
    public static final String e_TARGETLOADORDER                                    =   "TARGETLOADORDER";
    public static final String e_TASK                                               =   "TASK";
    public static final String e_TASKINSTANCE                                       =   "TASKINSTANCE";
    public static final String e_TRANSFORMATION                                     =   "TRANSFORMATION";
    public static final String e_TRANSFORMFIELD                                     =   "TRANSFORMFIELD";
    public static final String e_TRANSFORMFIELDATTR                                 =   "TRANSFORMFIELDATTR";
    public static final String e_TRANSFORMFIELDATTRDEF                              =   "TRANSFORMFIELDATTRDEF";
    /**
     * The value "VALUEPAIR" differs from UDP_VALUEPAIR ("ValuePair") only in case.
     */
    public static final String e_VALUEPAIR                                          =   "VALUEPAIR";
    public static final String e_WORKFLOW                                           =   "WORKFLOW";
    public static final String e_CONWFRUNINFO                                       =   "CONWFRUNINFO";
    public static final String e_WORKFLOWEVENT                                      =   "WORKFLOWEVENT";
    public static final String e_WORKFLOWLINK                                       =   "WORKFLOWLINK";
    public static final String e_WORKFLOWVARIABLE                                   =   "WORKFLOWVARIABLE";
    public static final String e_WORKLET                                            =   "WORKLET";
    /**
     * The path-type words are lower case. For example, "source" is not equal to e_SOURCE
     * ("SOURCE") or PACKAGE_NAME_SOURCES ("Sources") under String.equals.
     */
    public static final String PATH_TYPE_SOURCE                                     =   "source";
    public static final String PATH_TYPE_TARGET                                     =   "target";
    public static final String PATH_TYPE_MAPPING                                    =   "mapping";
    public static final String PATH_TYPE_WORKFLOW                                   =   "workflow";
    public static final String PATH_TYPE_WORKLET                                    =   "worklet";
    public static final String PATH_TYPE_MAPPLET                                    =   "mapplet";
    public static final String PATH_TYPE_TRANSFORMATION                             =   "transformation";
    public static final String PATH_TYPE_SESSION                                    =   "session";
    public static final String PATH_TYPE_TASK                                       =   "task";
    /**
     * The value "sessionconfig" joins the two words with no separator, unlike the single-word path
     * types above.
     */
    public static final String PATH_TYPE_SESSION_CONFIG                             =   "sessionconfig";

    /**
     * Lists eleven e_ values in the order written. This reference is final, but Arrays.asList
     * still lets set replace elements while add and remove throw UnsupportedOperationException.
     * List.contains uses equals, so contains("SOURCE") is true but contains("source") and
     * contains("SOURCEFIELD") are false. Likewise, "MAPPINGVARIABLE" is absent even though it
     * starts with "MAPPING".
     */
    public static final List<String> REUSABLE_ELEMENTS                              = Arrays.asList(e_SOURCE, e_TARGET, e_TRANSFORMATION, e_MAPPLET, e_MAPPING, e_SESSION, e_WORKLET, e_WORKFLOW, e_SHORTCUT, e_TASK, e_CONFIG);
}
