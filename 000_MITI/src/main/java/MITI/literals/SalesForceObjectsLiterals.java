/*
 * Gathers the texts of the Salesforce objects import under the name SalesForceObjectsImport. The
 * SLFS literals name and describe the connection parameters (instance URL, user, password,
 * consumer key and secret), the object list and the miscellaneous options. The SLFC literals are
 * the messages about the HTTP answer, the access token, the login, the API version and each
 * imported object.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Salesforce objects import bridge. */
public class SalesForceObjectsLiterals extends TextLiteralCollection {
	private SalesForceObjectsLiterals() {super("SalesForceObjectsImport");}
	/**
	 * Has to come before the literals, since static fields initialize top to bottom and
	 * COLLECTION.new needs a non-null enclosing instance.
	 */
	private static TextLiteralCollection COLLECTION = new SalesForceObjectsLiterals();

	public final static TextLiteral SLFS_INSTANCE_URL_NAME = COLLECTION.new TextLiteral("slfs_instance_url_name", "Instance URL");
	public final static TextLiteral SLFS_INSTANCE_URL_DESC = COLLECTION.new TextLiteral("slfs_instance_url_desc", "The URL of the instance whose objects are imported.");
	public final static TextLiteral SLFS_USER_NAME = COLLECTION.new TextLiteral("slfs_user_name", "User");
	public final static TextLiteral SLFS_USER_DESC = COLLECTION.new TextLiteral("slfs_user_desc", "The user name; without it the client credentials are used.");
	public final static TextLiteral SLFS_PASSWORD_NAME = COLLECTION.new TextLiteral("slfs_password_name", "Password");
	public final static TextLiteral SLFS_PASSWORD_DESC = COLLECTION.new TextLiteral("slfs_password_desc", "The user's password.");
	public final static TextLiteral SLFS_CONSUMER_KEY_NAME = COLLECTION.new TextLiteral("slfs_consumer_key_name", "Consumer key");
	public final static TextLiteral SLFS_CONSUMER_KEY_DESC = COLLECTION.new TextLiteral("slfs_consumer_key_desc", "The consumer key of the connected app.");
	public final static TextLiteral SLFS_CONSUMER_SECRET_NAME = COLLECTION.new TextLiteral("slfs_consumer_secret_name", "Consumer secret");
	public final static TextLiteral SLFS_CONSUMER_SECRET_DESC = COLLECTION.new TextLiteral("slfs_consumer_secret_desc", "The consumer secret of the connected app.");
	public final static TextLiteral SLFS_OBJECTS_NAME = COLLECTION.new TextLiteral("slfs_objects_name", "Objects");
	/**
	 * Its text sets the value format: object names separated by commas, with no value meaning all
	 * objects.
	 */
	public final static TextLiteral SLFS_OBJECTS_DESC = COLLECTION.new TextLiteral("slfs_objects_desc", "The names of the objects to import, separated by commas; all objects when empty.");
	public final static TextLiteral SLFS_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("slfs_miscellaneous_name", "Miscellaneous");
	public final static TextLiteral SLFS_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("slfs_miscellaneous_desc", "Various options.");
	/**
	 * The parameters have no default literal each; this one literal serves as the default text,
	 * and its key is not tied to any one parameter.
	 */
	public final static TextLiteral EMPTY_DEFAULT = COLLECTION.new TextLiteral("empty_default", "");
	/**
	 * Filled with the HTTP status code as {0}, for example 401 gives "The server answered with
	 * HTTP code 401."
	 */
	public final static TextLiteral SLFC_ERR_HTTP_RESPONSE_CODE = COLLECTION.new TextLiteral("slfc_err_http_response_code", "The server answered with HTTP code {0}.");
	public final static TextLiteral SLFC_RETRIEVING_ACCESS_TOKEN = COLLECTION.new TextLiteral("slfc_retrieving_access_token", "Retrieving an access token ({0}).");
	/**
	 * Takes the login target as {0} and the reason for the failure as {1}.
	 */
	public final static TextLiteral SLFC_LOGIN_FAILED = COLLECTION.new TextLiteral("slfc_login_failed", "The login to '{0}' failed: {1}");
	public final static TextLiteral SLFC_NO_API_VERSION = COLLECTION.new TextLiteral("slfc_no_api_version", "The server '{0}' lists no API version.");
	public final static TextLiteral SLFC_IMPORTING_OBJECT = COLLECTION.new TextLiteral("slfc_importing_object", "Importing the object '{0}'.");
}
