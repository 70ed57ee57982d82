/*
 * Binds the Amazon Glue import bridge's parameters and messages to text kept in
 * AmazonGlueImportLiterals. Each option pairs a key string and an option type with that class's
 * name, description and default literals. Each message pairs a code with a literal and a severity.
 * The defaults of four options are also held in fields of their own.
 */
package MITI.messages.MIRAmazonGlue;

import MITI.literals.AmazonGlueImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

public class MBI_AWSGLUE 
{
    /**
     * Same string that AmazonGlueImportLiterals passes to its collection constructor, so the
     * prefix and the literal collection share one name.
     */
    private static final String PREFIX = "AmazonGlueImport";
    public static String prefix(){ return PREFIX; }
    // Bridge Parameters
    public static final TextLiteralCollection.TextLiteral BP_REGION_DEFAULT = AmazonGlueImportLiterals.BP_REGION_DEFAULT;
    /**
     * The first argument is the option key and is separate from the displayed name literal; the
     * default literal holds a region code.
     */
    public static final BridgeOptionLiteral BP_REGION = new BridgeOptionLiteral("Region",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            AmazonGlueImportLiterals.BP_REGION_NAME, AmazonGlueImportLiterals.BP_REGION_DESC, AmazonGlueImportLiterals.BP_REGION_DEFAULT);
    
    public static final TextLiteralCollection.TextLiteral BP_JOBS_LIST_DEFAULT = AmazonGlueImportLiterals.BP_JOBS_LIST_DEFAULT;
    /**
     * REPOSITORY_SUBSET lets the user pick jobs; the default "*" imports every job, as the
     * description text says.
     */
    public static final BridgeOptionLiteral BP_JOBS_LIST = new BridgeOptionLiteral("Jobs",
            BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
            AmazonGlueImportLiterals.BP_JOBS_LIST_NAME, AmazonGlueImportLiterals.BP_JOBS_LIST_DESC, AmazonGlueImportLiterals.BP_JOBS_LIST_DEFAULT);
    
    public static final TextLiteralCollection.TextLiteral BP_ACCESS_KEY_DEFAULT = AmazonGlueImportLiterals.BP_ACCESS_KEY_DEFAULT;
    /**
     * Typed PASSWORD, like the secret key below. The key "Access Key" differs in case from the
     * displayed name "Access key".
     */
    public static final BridgeOptionLiteral BP_ACCESS_KEY = new BridgeOptionLiteral("Access Key",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            AmazonGlueImportLiterals.BP_ACCESS_KEY_NAME, AmazonGlueImportLiterals.BP_ACCESS_KEY_DESC, AmazonGlueImportLiterals.BP_ACCESS_KEY_DEFAULT);
    
    public static final TextLiteralCollection.TextLiteral BP_SECRET_KEY_DEFAULT = AmazonGlueImportLiterals.BP_SECRET_KEY_DEFAULT;
    public static final BridgeOptionLiteral BP_SECRET_KEY = new BridgeOptionLiteral("Secret Key",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            AmazonGlueImportLiterals.BP_SECRET_KEY_NAME, AmazonGlueImportLiterals.BP_SECRET_KEY_DESC, AmazonGlueImportLiterals.BP_SECRET_KEY_DEFAULT);
	
    /**
     * This option's default literal has no field of its own here, unlike the four options above.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS= new BridgeOptionLiteral("Miscellaneous",
    		BridgeOptionLiteral.BridgeOptionType.STRING,
    		AmazonGlueImportLiterals.BP_MISCELLANEOUS_NAME, AmazonGlueImportLiterals.BP_MISCELLANEOUS_DESC, AmazonGlueImportLiterals.BP_MISCELLANEOUS_DEFAULT);
    //below are error messages
    public static final MessageLiteral ERROR_BROWSE_FAILED = new MessageLiteral(
            "MBI_AWSGLUE_E0001", AmazonGlueImportLiterals.ERROR_BROWSE_FAILED, MessageLiteral.MessageLevel.ERROR);
    /**
     * The letter after the second underscore in each code (E, F, W, I) matches the level, and the
     * number counts up from 0001.
     */
    public static final MessageLiteral ERROR_TEST_FAILED = new MessageLiteral(
            "MBI_AWSGLUE_E0002", AmazonGlueImportLiterals.ERROR_TEST_FAILED, MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral FATAL_ERROR_IMPORT = new MessageLiteral(
            "MBI_AWSGLUE_F0003", AmazonGlueImportLiterals.FATAL_ERROR_IMPORT, MessageLiteral.MessageLevel.FATAL);
    /**
     * The literal carries a {0} placeholder for the type name, as INFO_IMPORTING_SCRIPT does for
     * the script name.
     */
    public static final MessageLiteral WARN_UNDEFINED_TYPE_NAME = new MessageLiteral(
            "MBI_AWSGLUE_W0004", AmazonGlueImportLiterals.WARN_UNDEFINED_TYPE_NAME, MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral INFO_IMPORTING_SCRIPT = new MessageLiteral(
            "MBI_AWSGLUE_I0005", AmazonGlueImportLiterals.INFO_IMPORTING_SCRIPT, MessageLiteral.MessageLevel.INFO);
}
