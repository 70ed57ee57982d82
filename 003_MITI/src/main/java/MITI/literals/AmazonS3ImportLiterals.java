/*
 * Registers the Amazon S3 import's texts in a catalogue named AmazonS3Import. Creating the single
 * instance puts the catalogue in the shared registry, and each static field then adds its text to
 * it under its key. TextLiteralCollection.getCollection loads this class by name on the first
 * lookup of an AmazonS3Import reference, which runs these static initializers. A text may refer to
 * another catalogue's text as ${Collection.key}, resolved each time it is read.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The texts of the Amazon S3 import: its description, parameters and messages.
 */
public class AmazonS3ImportLiterals extends TextLiteralCollection {

	/** Must stay above every literal: static fields initialize in textual order. */
	private static TextLiteralCollection COLLECTION = new AmazonS3ImportLiterals();

	/**
	 * Both references are resolved on each read, from the BridgeLib and FileMetadataCommonImport
	 * catalogues; a reference whose catalogue or key can't be found stays in the text as written.
	 */
	public static final TextLiteral BRIDGE_SPEC_AMAZONS3_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_amazons3_import_description",
			"This ${BridgeLib.import_bridge_name} crawls a data lake implemented on Amazon S3 buckets to detect (reverse engineer) metadata from all the files (for data catalog purpose).\n\n"
					+ "${FileMetadataCommonImport.bridge_spec_common_fs_description}");

	/**
	 * The TextLiteral constructor puts each text into the catalogue's map by key, so a second
	 * literal with the same key would replace the first.
	 */
	public static final TextLiteral BP_SECRET_AMAZON_ACCESS_TOKEN = COLLECTION.new TextLiteral("bp_secret_amazon_access_token", "Secret_Amazon_Access_Token");
	public static final TextLiteral BP_SECRET_AMAZON_ACCESS_TOKEN_DESC = COLLECTION.new TextLiteral("bp_secret_amazon_access_token_desc",
			"The cloud identity token (access key id, secret access key and session token) used when no access key is given.");
	public static final TextLiteral BP_SECRET_AMAZON_ACCESS_TOKEN_DEFAULT = COLLECTION.new TextLiteral("bp_secret_amazon_access_token_default", "");

	public static final TextLiteral BP_ROOT_DIR_NAME = COLLECTION.new TextLiteral("bp_root_dir_name", "Root directory");
	public static final TextLiteral BP_ROOT_DIR_DESC = COLLECTION.new TextLiteral("bp_root_dir_desc",
			"The buckets or folders to import, separated by ';', e.g. s3://bucket/folder. Empty imports every bucket of the account.");
	public static final TextLiteral BP_ROOT_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_root_dir_default", "");

	public static final TextLiteral BP_ACCESS_KEY_NAME = COLLECTION.new TextLiteral("bp_access_key_name", "Access key");
	public static final TextLiteral BP_ACCESS_KEY_DESC = COLLECTION.new TextLiteral("bp_access_key_desc", "The access key id of the account.");
	public static final TextLiteral BP_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_access_key_default", "");

	public static final TextLiteral BP_SECRET_KEY_NAME = COLLECTION.new TextLiteral("bp_secret_key_name", "Secret key");
	public static final TextLiteral BP_SECRET_KEY_DESC = COLLECTION.new TextLiteral("bp_secret_key_desc", "The secret access key of the account.");
	public static final TextLiteral BP_SECRET_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_secret_key_default", "");

	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The description starts with the common file metadata description and adds the S3 options
	 * after it.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"${FileMetadataCommonImport.bp_miscellaneous_desc}\n\n"
					+ "AMAZON S3 OPTIONS\n"
					+ "-custom.url URL\nThe endpoint of an S3 compatible service, reached with path-style access.\n\n"
					+ "-region REGION\nThe region of the buckets, e.g. eu-west-1.\n\n"
					+ "-iam.instance.access\nUse the credentials of the instance profile.");
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	public static final TextLiteral MSG_LISTED_BUCKET = COLLECTION.new TextLiteral("msg_listed_bucket", "Listed bucket: {0}");

	/**
	 * Private, so COLLECTION is the only instance; the name given to the superclass is the key it
	 * is registered under, and references to these texts must use it.
	 */
	private AmazonS3ImportLiterals() {
		super("AmazonS3Import");
	}
}
