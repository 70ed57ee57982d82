package MITI.messages.MIRAmazonS3;

import MITI.literals.AmazonS3ImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Bridge option and message literals for the Amazon S3 import bridge.
 */
public class MBI_AMAZONS3 {

  private static final String PREFIX = "AmazonS3Import";

  /**
   * Gives callers the constant prefix; it cannot be reassigned.
   */
  public static String prefix() {
    return PREFIX;
  }


  // Bridge properties

  public static final BridgeOptionLiteral BP_SECRET_AMAZON_ACCESS_TOKEN =
    new BridgeOptionLiteral(
        "__$Secret_Amazon_AccessToken",  // used in code
        BridgeOptionLiteral.BridgeOptionType.PASSWORD,
        AmazonS3ImportLiterals.BP_SECRET_AMAZON_ACCESS_TOKEN,  // GUI name
        AmazonS3ImportLiterals.BP_SECRET_AMAZON_ACCESS_TOKEN_DESC,  // GUI desc
        AmazonS3ImportLiterals.BP_SECRET_AMAZON_ACCESS_TOKEN_DEFAULT
        // GUI default
    );

  /**
   * Code refers to this option by the exact string below, space included.
   */
  public static final BridgeOptionLiteral BP_ROOT_DIR = new BridgeOptionLiteral(
    "Root directory", //name of property as used in code
    BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, //type
    AmazonS3ImportLiterals.BP_ROOT_DIR_NAME,
    AmazonS3ImportLiterals.BP_ROOT_DIR_DESC,
    AmazonS3ImportLiterals.BP_ROOT_DIR_DEFAULT);

  /**
   * Code reads the value by the first string; the GUI name, description and default come from
   * AmazonS3ImportLiterals and can change without touching it.
   */
  public static final BridgeOptionLiteral BP_ACCESS_KEY = new BridgeOptionLiteral(
    "Access Key", //name of property as used in code
    BridgeOptionLiteral.BridgeOptionType.STRING, //type
    AmazonS3ImportLiterals.BP_ACCESS_KEY_NAME,
    AmazonS3ImportLiterals.BP_ACCESS_KEY_DESC,
    AmazonS3ImportLiterals.BP_ACCESS_KEY_DEFAULT);

  /**
   * PASSWORD type, unlike the STRING access key, so the secret key is entered as a password.
   */
  public static final BridgeOptionLiteral BP_SECRET_KEY = new BridgeOptionLiteral(
    "Secret Key", //name of property as used in code
    BridgeOptionLiteral.BridgeOptionType.PASSWORD, //type
    AmazonS3ImportLiterals.BP_SECRET_KEY_NAME,
    AmazonS3ImportLiterals.BP_SECRET_KEY_DESC,
    AmazonS3ImportLiterals.BP_SECRET_KEY_DEFAULT);

  public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
    "Miscellaneous", //name of property as used in code
    BridgeOptionLiteral.BridgeOptionType.STRING, //type
    AmazonS3ImportLiterals.BP_MISCELLANEOUS_NAME,
    AmazonS3ImportLiterals.BP_MISCELLANEOUS_DESC,
    AmazonS3ImportLiterals.BP_MISCELLANEOUS_DEFAULT);

  /**
   * The id string names this message apart from its text, which comes from AmazonS3ImportLiterals;
   * it is reported at STATUS level.
   */
  public static final MessageLiteral MSG_LISTED_BUCKET = new MessageLiteral(
    "MBI_AMAZONS3_S0001", AmazonS3ImportLiterals.MSG_LISTED_BUCKET,
    MessageLiteral.MessageLevel.STATUS);
}
