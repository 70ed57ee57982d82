/*
 * Holds the user-visible text of the DDL script export as named literals in one shared collection.
 * Each constant pairs a lookup key with default English text. Each is built as an inner
 * TextLiteral of the single COLLECTION instance, so all of them belong to the collection named
 * DdlScriptExport. Callers either use the constants directly or look one up by its key through
 * get. The texts may embed ${...} references to literals of another collection and {0} slots for a
 * value given when the message is used.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * A container for all the user-visible string literals within the DDL Script Export plug-in code.
 */
public class DdlScriptExportLiterals extends TextLiteralCollection
    {
    /**
     * Private so that no other class can build a second instance; the static field below is the
     * only place one is created.
     */
    private DdlScriptExportLiterals()
        {
        // The name handed to the parent identifies this collection; the literals below all belong
        // to it.
        super("DdlScriptExport");
        }

    /**
     * This must stay above the literal constants, because static fields are initialized in textual
     * order. If it were moved below them, COLLECTION would still be null when COLLECTION.new runs,
     * and class loading would fail with a NullPointerException.
     */
    private static TextLiteralCollection COLLECTION = new DdlScriptExportLiterals();

    /**
     * Each literal's first argument is its key and its second is its default text; every key here
     * is the constant's name in lower case, so keep the two in step when adding one. The seven
     * description texts share one layout and differ only in the database they name. The
     * ${BridgeLib.x} parts refer to literals of another collection, and {0} marks where a value
     * such as a file name goes. With out.sql, for example, the write error would read "Failed to
     * write to file: 'out.sql'".
     */
    public static final TextLiteral
        BRIDGE_SPEC_DDL_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddl_export_description", "This ${BridgeLib.import_bridge_name} generates SQL DDL.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"),
        BRIDGE_SPEC_DDLHIVEQL_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlhiveql_export_description", "This ${BridgeLib.import_bridge_name} generates HiveQL DDL for the Hive database.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"),
        BRIDGE_SPEC_DDLMICROSOFTSQLSERVER_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlmicrosoftsqlserver_export_description", "This ${BridgeLib.import_bridge_name} generates SQL DDL for the Microsoft SQL Server database.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"),
        BRIDGE_SPEC_DDLMYSQL_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlmysql_export_description", "This ${BridgeLib.import_bridge_name} generates SQL DDL for the MySQL database.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"),
        BRIDGE_SPEC_DDLORACLE_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddloracle_export_description", "This ${BridgeLib.import_bridge_name} generates SQL DDL for the Oracle database.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"),
        BRIDGE_SPEC_DDLPOSTGRESQL_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlpostgresql_export_description", "This ${BridgeLib.import_bridge_name} generates SQL DDL for the PostgreSQL database.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"),
        BRIDGE_SPEC_DDLTERADATA_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_ddlteradata_export_description", "This ${BridgeLib.import_bridge_name} generates SQL DDL for the Teradata database.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}"),

        BP_DDL_FILE_NAME = COLLECTION.new TextLiteral("bp_ddl_file_name", "File"),
        BP_DDL_FILE_DESC = COLLECTION.new TextLiteral("bp_ddl_file_desc", "The generated SQL DDL file which must have a '.sql' or '.ddl' extension."),

        BP_LANGUAGE_NAME = COLLECTION.new TextLiteral("bp_language_name", "Script language"),
        BP_LANGUAGE_DESC = COLLECTION.new TextLiteral("bp_language_desc", "The generated SQL DDL database language"),
        BP_LANGUAGE_ENUM_ORACLE = COLLECTION.new TextLiteral("bp_language_enum_oracle", "Oracle"),
        BP_LANGUAGE_ENUM_HIVE = COLLECTION.new TextLiteral("bp_language_enum_hive", "Hive"),
        BP_LANGUAGE_ENUM_TERADATA = COLLECTION.new TextLiteral("bp_language_enum_teradata", "Teradata"),
        BP_LANGUAGE_ENUM_SQLSERVER = COLLECTION.new TextLiteral("bp_language_enum_sqlserver", "SQL Server"),
        BP_LANGUAGE_ENUM_POSTGRESQL = COLLECTION.new TextLiteral("bp_language_enum_postgresql", "PostgreSQL"),
        BP_LANGUAGE_ENUM_MYSQL = COLLECTION.new TextLiteral("bp_language_enum_mysql", "MySQL"),

        BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous"),
        BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_export_options}\n\nOTHER OPTIONS\n-e <encoding>\nThis value will be used to load text from the specified script files. By default, UTF-8 will be used. E.g. \n-e UTF-16\n-e UTF-16BE\n-e US-ASCII\n-e ISO-8859-1\n\n-p <warehouse path>\nWarehouse path. /user/hive/warehouse by default. E.g.\n-p /user/hive/temp"),

        ERR_MISSING_REQUIRED_FILE = COLLECTION.new TextLiteral("err_missing_required_file", "Could not find the required file: '{0}'"),
        ERR_FAILED_WRITE_FILE = COLLECTION.new TextLiteral("err_failed_write_file", "Failed to write to file: '{0}'"),
        WRN_UNSUPPORTED_ENCODING = COLLECTION.new TextLiteral("wrn_unsupported_encoding", "Encoding '{0}' is not supported. Default value 'UTF-8' will be used instead."),
        MSG_LOADING_METADATA_START = COLLECTION.new TextLiteral("msg_loading_metadata_start", "Loading metadata from file '{0}' started."),
        ERR_FILE_IS_DIR = COLLECTION.new TextLiteral("err_file_is_dir", "The directory is '{0}'"),
        ERR_FILE_IS_SYSTEM = COLLECTION.new TextLiteral("err_file_is_system", "The file is system '{0}'");

    /**
     * Looks a literal up by its key rather than by its constant. For example,
     * get("bp_language_enum_hive") is meant to find BP_LANGUAGE_ENUM_HIVE, whose text is "Hive".
     */
    public static final TextLiteral get(String name)
        {
        // The method is static, so the lookup goes through the single shared instance.
        return COLLECTION.getLiteral(name);
        }

    }
