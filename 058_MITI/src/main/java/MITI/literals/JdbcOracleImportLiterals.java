/*
 * Holds the user-facing texts of the Oracle JDBC import bridge: its long description, a name,
 * description and sometimes a default value for each connection and selection parameter, and one
 * warning message. Every text is a TextLiteral built from the single shared COLLECTION instance as
 * an inner-class object, each pairing a lowercase key with its default English wording. Many texts
 * embed ${...} references to entries of other collections, such as BridgeLib and JdbcCommonImport,
 * instead of repeating that wording. Only the driver location, host, port, user and miscellaneous
 * entries define a default literal. Callers reach a literal either through its public static field
 * or by key through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Interface class for the JdbcOracleImport properties
 */
public class JdbcOracleImportLiterals extends TextLiteralCollection
{
    /**
     * The constructor is private, so the instance created for COLLECTION on the next line is the
     * only one. It passes the collection name JdbcOracleImport to the superclass. Each literal
     * field below is attached to that one instance through the COLLECTION.new TextLiteral syntax.
     */
    private JdbcOracleImportLiterals() { super("JdbcOracleImport"); }
    /**
     * This field must stay declared above every TextLiteral field. Java runs static initializers
     * in textual order, so each later COLLECTION.new TextLiteral(...) call finds this instance
     * already set. If the field were moved below them, COLLECTION would still be null when the
     * first literal is built, and class initialization would fail with a NullPointerException.
     */
    private static TextLiteralCollection COLLECTION = new JdbcOracleImportLiterals();

    /** Bridge specification (description) */
    public static final TextLiteral BRIDGE_SPEC_JDBCORACLE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcoracle_import_description","This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Oracle database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "${BridgeLib.bridge_spec_common_requirements_header}\n"
                                                                                                                                                                                                                                     + "See the driver Location parameter for any JDBC driver requirements.\n"
                                                                                                                                                                                                                                     + "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "${BridgeLib.bridge_spec_common_authentication_methods_header}\n"
                                                                                                                                                                                                                                     + "n/a\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "${BridgeLib.bridge_spec_common_permissions_header}\n"
                                                                                                                                                                                                                                     + "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "In case of the Oracle database:\n"
                                                                                                                                                                                                                                     + "The user should have permission to create a session as well as role SELECT_CATALOG_ROLE assigned.\n"
                                                                                                                                                                                                                                     + "Alternatively, the user may have SELECT permission granted for every individual system table that this ${BridgeLib.import_bridge_name} queries metadata from:\n"
                                                                                                                                                                                                                                     + "grant create session to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on all_users to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_objects to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_tab_comments to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_external_locations to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_directories to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_mviews to [user];\n"         
                                                                                                                                                                                                                                     + "grant SELECT on dba_clu_columns to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_tab_columns to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_col_comments to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_constraints to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_cons_columns to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_indexes to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_ind_columns to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_procedures to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_synonyms to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_views to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_source to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_triggers to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_arguments to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_sequences to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on dba_dependencies to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on V_$INSTANCE to [user];\n"
                                                                                                                                                                                                                                     + "grant SELECT on v_$database to [user];\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "${BridgeLib.bridge_spec_common_faq_header}\n"
                                                                                                                                                                                                                                     + "n/a\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "${BridgeLib.bridge_spec_common_limitations_header}\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "Important note about Cursors:\n"
                                                                                                                                                                                                                                     + "Importing the metadata structure of a database is a highly recursive activity that is an unusual type of access for a database. Hence, most Oracle databases are not tuned for this type of access. The result is often a message like:\n"
                                                                                                                                                                                                                                     + "ORA-01000: maximum open cursors exceeded\n"
                                                                                                                                                                                                                                     + "The recommended solution is to contact the Oracle DBA and request an increase in the setting for open_cursors in init.ora.\n"
                                                                                                                                                                                                                                     + "\n"
                                                                                                                                                                                                                                     + "${BridgeLib.bridge_spec_common_support_header}");

    /** Driver location (name) */
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name","Driver location");
    /** Driver location (description) */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc","${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'oracle.jdbc.driver.OracleDriver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
    /** Driver location (default) */
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default","");

    /** Host (name) */
    public static final TextLiteral BP_ORACLE_HOST_NAME = COLLECTION.new TextLiteral("bp_oracle_host_name","Host");
    /** Host (description) */
    public static final TextLiteral BP_ORACLE_HOST_DESC = COLLECTION.new TextLiteral("bp_oracle_host_desc","The host name used by JDBC to connect to the database server (localhost by default) e.g.\n"
                                                                                                           + "dbhost.example\n"
                                                                                                           + "\n"
                                                                                                           + "or its IP address, e.g.\n"
                                                                                                           + "203.0.113.2\n"
                                                                                                           + "\n"
                                                                                                           + "or its fully qualified JDBC connection string, e.g.\n"
                                                                                                           + "jdbc:oracle:thin:@(DESCRIPTION=(LOAD_BALANCE=on)(ADDRESS=(PROTOCOL=TCP)(HOST=oracleserver1)(PORT=1521))(ADDRESS=(PROTOCOL=TCP)(HOST=oracleserver2)(PORT=1521))(ADDRESS=(PROTOCOL=TCP)(HOST=oracleserver3)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=orcl)))");
    /** Host (default) */
    public static final TextLiteral BP_ORACLE_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_oracle_host_default","localhost");


    /** Port (name) */
    public static final TextLiteral BP_ORACLE_PORT_NAME = COLLECTION.new TextLiteral("bp_oracle_port_name","Port");
    /** Port (description) */
    public static final TextLiteral BP_ORACLE_PORT_DESC = COLLECTION.new TextLiteral("bp_oracle_port_desc","The port used by JDBC to connect to the database server (1521 by default for Oracle).\n"
                                                                                                                                   + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");
    /** Port (default) */
    public static final TextLiteral BP_ORACLE_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_oracle_port_default","1521");

    /** Service (name) */
    public static final TextLiteral BP_ORACLE_SERVICE_NAME = COLLECTION.new TextLiteral("bp_oracle_service_name","Service");
    /** Service (description) */
    public static final TextLiteral BP_ORACLE_SERVICE_DESC = COLLECTION.new TextLiteral("bp_oracle_service_desc","The Oracle service name used by JDBC to connect to the database server.");

    /** User (name) */
    public static final TextLiteral BP_ORACLE_USER_NAME = COLLECTION.new TextLiteral("bp_oracle_user_name","User");
    /** User (description) */
    public static final TextLiteral BP_ORACLE_USER_DESC = COLLECTION.new TextLiteral("bp_oracle_user_desc","The user name used by JDBC to connect to the database server.\n"
                                                                                                       + "\n"
                                                                                                       + "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. \n"
                                                                                                       + "\n"
                                                                                                       + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.");
    /** User (default) */
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default","");

    /** Schemas (name) */
    public static final TextLiteral BP_ORACLE_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_oracle_schema_name","Schemas");
    /** Schemas (description) */
    public static final TextLiteral BP_ORACLE_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_oracle_schema_desc","\n"
                                                                                                              + "${JdbcCommonImport.bp_schema_desc1}\n"
                                                                                                              + "\n"
                                                                                                              + "${JdbcCommonImport.bp_schema_desc3}\n"
                                                                                                              + "\n"
                                                                                                              + "${JdbcCommonImport.bp_schema_desc4}\n"
                                                                                                              + "\n"
                                                                                                              + "System users (e.g. SYS) and all objects they own are ignored by default.\n"
                                                                                                              + "Oracle 12c depicts with Y in DBA_USERS.ORACLE_MAINTAINED users that it manages (system/internal schemas).\n"
                                                                                                              + "Oracle 10g and 11g define a list of all system users in http://docs.oracle.com/cd/E11882_01/server.112/e10575/tdpsg_user_accounts.htm#TDPSG20030.\n"
                                                                                                              + "See Predefined Administrative and Predefined Non-Administrative User Accounts, but not Predefined Sample Schema User Accounts.\n"
                                                                                                              + "\n"
                                                                                                              + "A schema is 'internal' when it uses 'SYSTEM' or 'SYSAUX' default tablespaces or has a name in the list:\n"
                                                                                                              + "'ANONYMOUS','BI','CTXSYS','DBSNMP','DIP','DMSYS','EXFSYS','LBACSYS','MDDATA','MDSYS','MGMT_VIEW','ODM','ODM_MTR','OLAPSYS','ORDPLUGINS','ORDSYS','OUTLN','OWBRT_SYS','OASPUBLIC','OLAPSYS','PM','REP_OWNER','SI_INFORMTN_SCHEMA','SYS','SYSMAN','SYSTEM','TRACESRV','TSMSYS','WMSYS','WEBSYS','WK_PROXY','WKSYS','WK_TEST','XDB','FLOWS_FILES','WKSYS','WKPROXY','OWBSYS','XS$NULL','WK_TEST','ORACLE_OCM','SH','OE','IX','SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','APEX_PUBLIC_USER','HR','TECP_SYS','SYSBACKUP','SYSKM','AUDSYS','OJVMSYS'\n"
                                                                                                              + "\n"
                                                                                                              + "The above list includes demo or system schemas that come with the database and not usually created by users. When you need to import a schema in the list or define the list manually you can use an exclusion pattern.");
    /** Tables (name) */
    public static final TextLiteral BP_ORACLE_TABLES_NAME = COLLECTION.new TextLiteral("bp_oracle_tables_name","Tables");
    /** Tables (description) */
    public static final TextLiteral BP_ORACLE_TABLES_DESC = COLLECTION.new TextLiteral("bp_oracle_tables_desc","${JdbcCommonImport.bp_tables_desc1}\n\n${JdbcCommonImport.bp_tables_desc3}\n\n${JdbcCommonImport.bp_tables_desc4}");
    /** Miscellaneous (name) */
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
    /** Miscellaneous (description) */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc","${JdbcCommonImport.bp_miscellaneous_desc}\n"
                                                                                                                + " \n"
                                                                                                                + "ORACLE DATABASE OPTIONS\n"
                                                                                                                + "\n"
                                                                                                                + "You may use double quotes to surround text with spaces or special characters for any of the option values assigned.\n"
                                                                                                                + "\n"
                                                                                                                + "-sl\n"
                                                                                                                + "Import synonym features over dblinks by running an additional data query (may require additional import time and user permisions to access referenced objects).\n"
                                                                                                                + "\n"
                                                                                                                + "-v$instance.instance_name \n"
                                                                                                                + "Use database name as instance name (applicable for Oracle Real Application Clusters (RAC) databases)\n"
                                                                                                                + "\n"
                                                                                                                + "-package.cleanup\n"
                                                                                                                + "Cleanup package code after parsing to optimize memory utilization.\n"
                                                                                                                + "\n"
                                                                                                                + "-sys.prefix \n"
                                                                                                                + "Removes System schema names from metadata queries or replaces them with a user provided prefix. E.g.\n"
                                                                                                                + "-sys.prefix         // SELECT * FROM dba_objects\n"
                                                                                                                + "-sys.prefix meta_   // SELECT * FROM meta_dba_objects\n"
                                                                                                                + "-sys.prefix        // SELECT * FROM sys.dba_objects\n"
                                                                                                                + "\n"
                                                                                                                + "-no.comments\n"
                                                                                                                + "Do not retrieve the database comments on tables and columns.");
    /** Miscellaneous (default) */
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default","");

    /** Warning messages */
    public static final TextLiteral WRN_LONG_VIEW_NOT_EXTRACTED = COLLECTION.new TextLiteral("wrn_long_view_not_extracted","SQL text of view/materialized view is not extracted, \"select_catalog_role\" should be granted to the user. Statement: '{0}'");

    /** Get the literal corresponding to this key*/
    public static final TextLiteral get(final String key)
    {
        // The lookup is delegated to the shared collection by key string, for example
        // "bp_oracle_port_default", rather than by Java field name. Note that the user default is
        // keyed "bp_user_default", without an oracle part. Because get is a static method of this
        // class, calling it first triggers class initialization, so every literal field above has
        // been constructed before the lookup runs.
        return COLLECTION.getLiteral(key);
    }
}
