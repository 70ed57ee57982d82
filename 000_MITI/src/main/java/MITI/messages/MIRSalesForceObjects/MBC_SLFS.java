/*
 * Declares the Salesforce objects import's seven options and five messages as constants built once
 * at class load. Every option takes its name and description from SalesForceObjectsLiterals, and
 * all seven share EMPTY_DEFAULT as their default. Each message id is MBC_SLFS_ plus a level letter
 * and a number from 0001 to 0005. The letter is E for ERROR, S for STATUS and F for FATAL.
 */
package MITI.messages.MIRSalesForceObjects;

import MITI.literals.SalesForceObjectsLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/** Log messages/parameters for the Salesforce objects import bridge */
public class MBC_SLFS {
	/** Parameter Prefix */
	private static final String PREFIX = "SalesForceObjectsImport";

	/** Get the parameter prefix */
	public static String prefix() {return PREFIX;}

	/**
	 * Each option's first argument is its short string, here InstanceUrl. The type, name,
	 * description and default follow in that order.
	 */
	public static final BridgeOptionLiteral SLFS_INSTANCE_URL = new BridgeOptionLiteral("InstanceUrl", BridgeOptionLiteral.BridgeOptionType.STRING,
		SalesForceObjectsLiterals.SLFS_INSTANCE_URL_NAME, SalesForceObjectsLiterals.SLFS_INSTANCE_URL_DESC, SalesForceObjectsLiterals.EMPTY_DEFAULT);
	public static final BridgeOptionLiteral SLFS_USER = new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING,
		SalesForceObjectsLiterals.SLFS_USER_NAME, SalesForceObjectsLiterals.SLFS_USER_DESC, SalesForceObjectsLiterals.EMPTY_DEFAULT);
	/**
	 * Typed PASSWORD, as is SLFS_CONSUMER_SECRET, while the other five options are STRING.
	 */
	public static final BridgeOptionLiteral SLFS_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionLiteral.BridgeOptionType.PASSWORD,
		SalesForceObjectsLiterals.SLFS_PASSWORD_NAME, SalesForceObjectsLiterals.SLFS_PASSWORD_DESC, SalesForceObjectsLiterals.EMPTY_DEFAULT);
	public static final BridgeOptionLiteral SLFS_CONSUMER_KEY = new BridgeOptionLiteral("ConsumerKey", BridgeOptionLiteral.BridgeOptionType.STRING,
		SalesForceObjectsLiterals.SLFS_CONSUMER_KEY_NAME, SalesForceObjectsLiterals.SLFS_CONSUMER_KEY_DESC, SalesForceObjectsLiterals.EMPTY_DEFAULT);
	public static final BridgeOptionLiteral SLFS_CONSUMER_SECRET = new BridgeOptionLiteral("ConsumerSecret", BridgeOptionLiteral.BridgeOptionType.PASSWORD,
		SalesForceObjectsLiterals.SLFS_CONSUMER_SECRET_NAME, SalesForceObjectsLiterals.SLFS_CONSUMER_SECRET_DESC, SalesForceObjectsLiterals.EMPTY_DEFAULT);
	public static final BridgeOptionLiteral SLFS_OBJECTS = new BridgeOptionLiteral("Objects", BridgeOptionLiteral.BridgeOptionType.STRING,
		SalesForceObjectsLiterals.SLFS_OBJECTS_NAME, SalesForceObjectsLiterals.SLFS_OBJECTS_DESC, SalesForceObjectsLiterals.EMPTY_DEFAULT);
	public static final BridgeOptionLiteral SLFS_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
		SalesForceObjectsLiterals.SLFS_MISCELLANEOUS_NAME, SalesForceObjectsLiterals.SLFS_MISCELLANEOUS_DESC, SalesForceObjectsLiterals.EMPTY_DEFAULT);

	/**
	 * The ids run from 0001 to 0005 in declaration order, and the letter follows the level. E0001
	 * is an ERROR, S0002 and S0005 are STATUS messages, and F0003 and F0004 are FATAL.
	 */
	public static final MessageLiteral SLFC_ERR_HTTP_RESPONSE_CODE = new MessageLiteral(
		"MBC_SLFS_E0001", SalesForceObjectsLiterals.SLFC_ERR_HTTP_RESPONSE_CODE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral SLFC_RETRIEVING_ACCESS_TOKEN = new MessageLiteral(
		"MBC_SLFS_S0002", SalesForceObjectsLiterals.SLFC_RETRIEVING_ACCESS_TOKEN, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral SLFC_LOGIN_FAILED = new MessageLiteral(
		"MBC_SLFS_F0003", SalesForceObjectsLiterals.SLFC_LOGIN_FAILED, MessageLiteral.MessageLevel.FATAL);
	public static final MessageLiteral SLFC_NO_API_VERSION = new MessageLiteral(
		"MBC_SLFS_F0004", SalesForceObjectsLiterals.SLFC_NO_API_VERSION, MessageLiteral.MessageLevel.FATAL);
	public static final MessageLiteral SLFC_IMPORTING_OBJECT = new MessageLiteral(
		"MBC_SLFS_S0005", SalesForceObjectsLiterals.SLFC_IMPORTING_OBJECT, MessageLiteral.MessageLevel.STATUS);
}
