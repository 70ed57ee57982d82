/*
 * Declares the option and message constants for an import bridge that reads content from a Report
 * Server and an Analysis Server. Each BridgeOptionLiteral pairs a label with an option type and a
 * name, description and default drawn from MicrosoftSqlServerRepositoryAsRsImportLiterals. The
 * PASSWORD type marks the secret options, and REPOSITORY_SUBSET or REPOSITORY_MODEL marks the
 * content and database pickers. Each MessageLiteral pairs a code with a text literal and a
 * severity level. Every field is a public static final built once when the class initializes, so
 * callers share these instances and never create their own.
 */
package MITI.messages.MicrosoftSqlServerRepositoryAsRs;

import MITI.literals.MicrosoftSqlServerRepositoryAsRsImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * MBC_SSRASRS
 * <p>
 * Microsoft SQL Server Repository as Report Server Bridge message definitions
 */
public class MBC_SSRASRS
{
    /**
     * Message key prefix.
     */
    private static final String PREFIX = "MicrosoftSqlServerRepositoryAsRsImport";

    /**
     * @return message bundle prefix
     */
    public static String prefix()
    {
        // Returns the constant unchanged, so every call gives the same string. It matches the name
        // of the literals class without its trailing "Literals", which ties message lookups to the
        // same source the fields below draw their text from.
        return PREFIX;
    }
    /**
     * Report Server URL
     */
    public static final BridgeOptionLiteral BP_RS_HOST = new
            BridgeOptionLiteral("Report Server URL", BridgeOptionLiteral.BridgeOptionType.STRING,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_RS_HOST_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_RS_HOST_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_HOST_DEFAULT);
    /**
     * Option to choose a subset of the Report Server content to import
     */
    public static final BridgeOptionLiteral BP_ASRS_PROJECT_I = new
            BridgeOptionLiteral("Report Server content", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_ASRS_PROJECT_I_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_ASRS_PROJECT_I_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_PROJECT_I_DEFAULT);
    /**
     * Selected model of the Report Server content to import
     */
    public static final BridgeOptionLiteral BP_RS_PROJECT_I_MODEL = new
            BridgeOptionLiteral("Report Server content", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_RS_PROJECT_I_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_RS_PROJECT_I_DESC);
    /**
     * Analysis Server instance option
     */
    public static final BridgeOptionLiteral BP_AS_HOST = new
            BridgeOptionLiteral("Analysis Server instance", BridgeOptionLiteral.BridgeOptionType.STRING,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_HOST_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_HOST_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_HOST_DEFAULT);
    /*
    Miscellaneous parameters
    */

    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new
            BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_MISCELLANEOUS_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_MISCELLANEOUS_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_MISCELLANEOUS_DEFAULT);
    /**
     * User for the Report Server
     */
    public static final BridgeOptionLiteral BP_RS_USER = new
            BridgeOptionLiteral("Report Server User", BridgeOptionLiteral.BridgeOptionType.STRING,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_RS_USER_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_RS_USER_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_USER_DEFAULT);
    /**
     * Password for the Report Server
     */
    public static final BridgeOptionLiteral BP_RS_SECRET  = new
            BridgeOptionLiteral("Report Server Secret", BridgeOptionLiteral.BridgeOptionType.PASSWORD,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_RS_SECRET_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_RS_SECRET_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_SECRET_DEFAULT);

    /**
     * Analysis Server database to import
     */
    public static final BridgeOptionLiteral BP_AS_PROJECT_I = new
            BridgeOptionLiteral("Database", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_PROJECT_I_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_PROJECT_I_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_PROJECT_I_DEFAULT);

    /**
     * User for the Analysis Server
     */
    public static final BridgeOptionLiteral BP_AS_USER = new
            BridgeOptionLiteral("Analysis Service User", BridgeOptionLiteral.BridgeOptionType.STRING,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_USER_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_USER_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_USERDEFAULT);
    /**
     * Password for the Analysis Server
     */
    public static final BridgeOptionLiteral BP_AS_SECRET  = new
            BridgeOptionLiteral("Analysis Service Secret", BridgeOptionLiteral.BridgeOptionType.PASSWORD,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_PASSWORD_NAME,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_PASSWORD_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_AS_PASSWORD_DEFAULT);

    /**
     * Secret Azure AS access token
     */
    public static final BridgeOptionLiteral BP_AS_AZURE_SECRET = new
            BridgeOptionLiteral(
                                "__$Secret_Azure_AccessToken_AnalysisServices",
                                BridgeOptionLiteral.BridgeOptionType.PASSWORD,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DESC,
                                MicrosoftSqlServerRepositoryAsRsImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DEFAULT);

    /*
    MBC_SSRASRS_D0001:Debug message
    */
    public static final MessageLiteral DEBUG_MSG = new MessageLiteral("MBC_SSRASRS_D0001",
                                                                      MicrosoftSqlServerRepositoryAsRsImportLiterals.DEBUG_MSG,
                                                                      MessageLiteral.MessageLevel.DEBUG);
    /*
    MBC_SSRASRS_S0001:Start importing database
    */
    public static final MessageLiteral MSG_START_IMPORTING_DATABASE =
            new MessageLiteral("MBC_SSRASRS_S0001",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.MSG_START_IMPORTING_DATABASE,
                               MessageLiteral.MessageLevel.STATUS);
    /*
    MBC_SSRASRS_S0002:Analysis Server host is not specified but there are Analysis Services data sources
    */
    public static final MessageLiteral MSG_AS_HOST_NOT_SET_BUT_AS_SORCE_EXIST =
            new MessageLiteral("MBC_SSRASRS_S0002",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.MSG_AS_HOST_NOT_SET_BUT_AS_SORCE_EXIST,
                               MessageLiteral.MessageLevel.STATUS);
    /*
    MBC_SSRASRS_S0003:Found Analysis Services Connection
    */
    public static final MessageLiteral MSG_FOUND_AS_CONNECTION =
            new MessageLiteral("MBC_SSRASRS_S0003",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.MSG_FOUND_AS_CONNECTION,
                               MessageLiteral.MessageLevel.STATUS);
    /*
    MBC_SSRASRS_W0001:Wrong connection string
    */
    public static final MessageLiteral WARNING_WRONG_CONNECTION_STRING =
            new MessageLiteral("MBC_SSRASRS_W0001",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.WARNING_WRONG_CONNECTION_STRING,
                               MessageLiteral.MessageLevel.WARNING);
    /*
    MBC_SSRASRS_W0002:Analysis Services Host is different from data source
    */
    public static final MessageLiteral WARNING_AS_HOST_DIFFERENT_FROM_DATA_SOURCE =
            new MessageLiteral("MBC_SSRASRS_W0002",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.WARNING_AS_HOST_DIFFERENT_FROM_DATA_SOURCE,
                               MessageLiteral.MessageLevel.WARNING);
    /*
    MBC_SSRASRS_W0003:Missing file from Microsoft Sql Server Repository as Report Server
    */
    public static final MessageLiteral MISSING_FILE =
            new MessageLiteral("MBC_SSRASRS_W0003",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.MISSING_FILE,
                               MessageLiteral.MessageLevel.WARNING);
    /**
     * Code MBC_SSRASRS_W0004 fills the slot between W0003 and W0005, so the warning series runs
     * from W0001 to W0007 with no gaps or repeats. The letter after the underscore always matches
     * the level passed as the third argument in this class: D for DEBUG, S for STATUS, W for
     * WARNING and E for ERROR. A new warning should take the next free W number, W0008, rather
     * than reuse this one. The text comes from the literal WARNING_TEMP_FILE_DELETE_FAILED, whose
     * name matches the field name.
     */
    public static final MessageLiteral WARNING_TEMP_FILE_DELETE_FAILED =
            new MessageLiteral("MBC_SSRASRS_W0004",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.WARNING_TEMP_FILE_DELETE_FAILED,
                               MessageLiteral.MessageLevel.WARNING);
    /*
    MBC_SSRASRS_W0005 Report server item access failed
    */
    public static final MessageLiteral WARNING_ITEM_ACCESS_FAILED =
            new MessageLiteral("MBC_SSRASRS_W0005",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.WARNING_ITEM_ACCESS_FAILD,
                               MessageLiteral.MessageLevel.WARNING);
    /*
    MBC_SSRASRS_W0006 Restore parameters warning
    */
    public static final MessageLiteral WARNING_RESTORE_PARAMETERS =
            new MessageLiteral("MBC_SSRASRS_W0006",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.WARNING_RESTORE_PARAMETERS,
                               MessageLiteral.MessageLevel.WARNING);

    /*
    MBC_SSRASRS_W0007 Restore origin warning
    */
    public static final MessageLiteral WARNING_RESTORE_ORIGIN =
            new MessageLiteral("MBC_SSRASRS_W0007",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.WARNING_RESTORE_ORIGIN,
                               MessageLiteral.MessageLevel.WARNING);
    /*
      MBC_SSRASRS_E0001 Analysis server database processing failed
     */
    public static final MessageLiteral ERROR_AS_DATABASE_PROCESSING_FAILED =
            new MessageLiteral("MBC_SSRASRS_E0001",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.ERR_AS_DATABASE_PROCESSING_FAILD,
                               MessageLiteral.MessageLevel.ERROR);

    /*
      MBC_SSRASRS_E0002 Load write error
     */
    public static final MessageLiteral ERROR_LOAD_WRITE =
            new MessageLiteral("MBC_SSRASRS_E0002",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.ERROR_LOAD_WRITE,
                               MessageLiteral.MessageLevel.ERROR);
    /*
      MBC_SSRASRS_E0003 Report server link target does not exist
     */
    public static final MessageLiteral ERROR_LINK_NOT_EXIST =
            new MessageLiteral("MBC_SSRASRS_E0003",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.ERROR_LINK_NOT_EXIST,
                               MessageLiteral.MessageLevel.ERROR);
    /*
      MBC_SSRASRS_E0004 Report server link target is inaccessible
     */
    public static final MessageLiteral ERROR_LINK_INACCESSIBLE =
            new MessageLiteral("MBC_SSRASRS_E0004",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.ERROR_LINK_INACCESSIBLE,
                               MessageLiteral.MessageLevel.ERROR);

    /**
     * Code MBC_SSRASRS_E0005 continues the error series after E0004, the last error with a
     * descriptive block comment. Like every MessageLiteral here, it is built from three parts: a
     * code string, a text literal from the literals class and a level. Changing the code string
     * changes the identifier that callers and any message lookup see. So keep each code unique
     * across the class, and keep its letter consistent with ERROR.
     */
    public static final MessageLiteral ERR_FAILED_TO_DOWNLOAD_DLLS =
            new MessageLiteral("MBC_SSRASRS_E0005",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.ERR_FAILED_TO_DOWNLOAD_DLLS,
                               MessageLiteral.MessageLevel.ERROR);

    /**
     * Code MBC_SSRASRS_E0006 takes the error number right after the download error above. The
     * field name, the literal name and the code move together, so renaming one should leave the
     * other two matching. The text comes from ERR_FAILED_TO_UNZIP_DLLS and the level is ERROR, the
     * same level as E0001 through E0007.
     */
    public static final MessageLiteral ERR_FAILED_TO_UNZIP_DLLS =
            new MessageLiteral("MBC_SSRASRS_E0006",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.ERR_FAILED_TO_UNZIP_DLLS,
                               MessageLiteral.MessageLevel.ERROR);

    /**
     * Code MBC_SSRASRS_E0007 is the highest error code in the class. The next error constant added
     * would therefore take E0008, following the rule that each level's series counts up by one
     * from 0001. The field name and the literal name, ERR_D_COMMAND_FAILED_DLLS, are identical,
     * and the level is ERROR to match the E letter in the code.
     */
    public static final MessageLiteral ERR_D_COMMAND_FAILED_DLLS =
            new MessageLiteral("MBC_SSRASRS_E0007",
                               MicrosoftSqlServerRepositoryAsRsImportLiterals.ERR_D_COMMAND_FAILED_DLLS,
                               MessageLiteral.MessageLevel.ERROR);
}
