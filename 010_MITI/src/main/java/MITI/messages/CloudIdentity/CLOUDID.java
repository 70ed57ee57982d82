/*
 * Defines the cloud identity message catalogue as static constants, each pairing a code string, a
 * text from CloudIdentityLiterals and a severity level. Every member is static, so callers read
 * the constants directly and never need an instance.
 */
package MITI.messages.CloudIdentity;

import MITI.literals.CloudIdentityLiterals;
import MITI.util.text.MessageLiteral;

public class CLOUDID
{
    /**
     * Group name for these messages, read only through prefix().
     */
    private final static String PREFIX = "CloudIdentity";

    /**
     * Returns the fixed group name, which cannot change because the field is private and final.
     */
    public static String prefix()
    {
        return PREFIX;
    }

    /**
     * Each constant is built once when the class loads. Its first argument is the message code,
     * its second the text and its third the severity level.
     */
    public final static MessageLiteral DBG_CLOUD_IDENTITY_BEBUG = new MessageLiteral("CLDID_I0001", CloudIdentityLiterals.DBG_CLOUD_IDENTITY_BEBUG, MessageLiteral.MessageLevel.DEBUG);
    public final static MessageLiteral INF_CLOUD_IDENTITY_BEBUG = new MessageLiteral("CLDID_I0002", CloudIdentityLiterals.DBG_CLOUD_IDENTITY_BEBUG, MessageLiteral.MessageLevel.DEBUG);    

    /**
     * Error-level messages for provider, service and retrieval failures.
     */
    public final static MessageLiteral ERR_UNKNOWN_PROVIDER = new MessageLiteral("CLDID_I0003", CloudIdentityLiterals.ERR_UNKNOWN_PROVIDER, MessageLiteral.MessageLevel.ERROR);
    public final static MessageLiteral ERR_UNKNOWN_SERVICE = new MessageLiteral("CLDID_I0004", CloudIdentityLiterals.ERR_UNKNOWN_SERVICE, MessageLiteral.MessageLevel.ERROR);
    public final static MessageLiteral ERR_CAN_NOT_RETRIEVE = new MessageLiteral("CLDID_I0005", CloudIdentityLiterals.ERR_CAN_NOT_RETRIEVE, MessageLiteral.MessageLevel.ERROR);


    public final static MessageLiteral INFO_URL_IS_NOT_CLOUD_STORE = new MessageLiteral("CLDID_I0006", CloudIdentityLiterals.INFO_URL_IS_NOT_CLOUD_STORE, MessageLiteral.MessageLevel.DEBUG);
    /**
     * The only warning-level entry in this class.
     */
    public final static MessageLiteral WARN_SRC_FILES_COUNT_EXCEEDES_DEFAULT_LIMIT = new MessageLiteral("CLDID_I0007", CloudIdentityLiterals.WARN_SRC_FILES_COUNT_EXCEEDES_DEFAULT_LIMIT, MessageLiteral.MessageLevel.WARNING);

    /**
     * The only entry at INFO level.
     */
    public final static MessageLiteral INFO_TEST_CLOUD_PROVIDER_RESULT = new MessageLiteral("CLDID_I0008", CloudIdentityLiterals.INFO_TEST_CLOUD_PROVIDER_RESULT, MessageLiteral.MessageLevel.INFO);
    
    
    /**
     * Error-level messages for failures to obtain access tokens and secrets.
     */
    public final static MessageLiteral ERR_CAN_NOT_RETRIEVE_ACC_TOKEN = new MessageLiteral("CLDID_I0005", CloudIdentityLiterals.ERR_CAN_NOT_RETRIEVE_ACC_TOKEN, MessageLiteral.MessageLevel.ERROR);
    public final static MessageLiteral ERR_CAN_NOT_RETRIEVE_IMDS_ACC_TOKEN = new MessageLiteral("CLDID_I0005", CloudIdentityLiterals.ERR_CAN_NOT_RETRIEVE_IMDS_ACC_TOKEN, MessageLiteral.MessageLevel.ERROR);
    public final static MessageLiteral ERR_CAN_NOT_RETRIEVE_SECRET = new MessageLiteral("CLDID_I0005", CloudIdentityLiterals.ERR_CAN_NOT_RETRIEVE_SECRET, MessageLiteral.MessageLevel.ERROR);
}
