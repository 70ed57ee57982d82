/*
 * Defines the CouchDB import bridge's options and messages as public static constants. Each option
 * pairs a key string and a value type with name, description and default texts taken from
 * CouchDbImportLiterals. Each message pairs an identifier string with a text literal and a
 * severity level. The class holds no mutable state, and every field is set once when the class
 * initialises.
 */
package MITI.messages.MIRCouchDb;

import MITI.literals.CouchDbImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Message Collection for the CouchDB Model Bridge
 *
 */
public class MBI_COUCHDB
{

   /**
    * Identifying prefix for this bridge, fixed at "CouchDbImport" and returned unchanged by
    * prefix().
    */
   private static final String PREFIX = "CouchDbImport";

   public static String prefix()
   {
      return PREFIX;
   }

   /**
    * Exposes the same default literal that BP_URL receives, so callers can read the default
    * without going through the option object.
    */
   public static final TextLiteralCollection.TextLiteral BP_URL_DEFAULT = CouchDbImportLiterals.BP_URL_DEFAULT;
   public static final BridgeOptionLiteral BP_URL =
      new BridgeOptionLiteral("URL",     BridgeOptionType.STRING,
                               CouchDbImportLiterals.BP_URL_NAME, CouchDbImportLiterals.BP_URL_DESC,
                               CouchDbImportLiterals.BP_URL_DEFAULT);


   /**
    * DIRECTORY typed, unlike the string options, and its default is not exposed as a separate
    * constant here, so callers reach it only through CouchDbImportLiterals.
    */
   public static final BridgeOptionLiteral BP_HTTP_LIB_DIR =
      new BridgeOptionLiteral("Http client location",     BridgeOptionType.DIRECTORY,
                              CouchDbImportLiterals.BP_HTTP_LIB_DIR_NAME, CouchDbImportLiterals.BP_HTTP_LIB_DIR_DESC,
                              CouchDbImportLiterals.BP_HTTP_LIB_DIR_DEFAULT);


   public static final BridgeOptionLiteral BP_JSON_LIB_DIR =
      new BridgeOptionLiteral("JSON lib location",     BridgeOptionType.DIRECTORY,
                              CouchDbImportLiterals.BP_JSON_LIB_DIR_NAME, CouchDbImportLiterals.BP_JSON_LIB_DIR_DESC,
                              CouchDbImportLiterals.BP_JSON_LIB_DIR_DEFAULT);

   public static final  TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = CouchDbImportLiterals.BP_HOST_DEFAULT;
   /**
    * Host and port are separate string options alongside BP_URL; BP_PORT is typed STRING rather
    * than numeric, so any port value reaches callers as text.
    */
   public static final BridgeOptionLiteral BP_HOST =
      new BridgeOptionLiteral("Host",     BridgeOptionType.STRING,
                               CouchDbImportLiterals.BP_HOST_NAME, CouchDbImportLiterals.BP_HOST_DESC,
                               CouchDbImportLiterals.BP_HOST_DEFAULT);

   public static final TextLiteralCollection.TextLiteral BP_PORT_DEFAULT = CouchDbImportLiterals.BP_PORT_DEFAULT;
   public static final BridgeOptionLiteral BP_PORT =
      new BridgeOptionLiteral("Port",     BridgeOptionType.STRING,
                               CouchDbImportLiterals.BP_PORT_NAME, CouchDbImportLiterals.BP_PORT_DESC,
                               CouchDbImportLiterals.BP_PORT_DEFAULT);


   public static final TextLiteralCollection.TextLiteral BP_DATABASE_DEFAULT = CouchDbImportLiterals.BP_DATABASE_DEFAULT;
   /**
    * The only option typed REPOSITORY_SUBSET; host, port and the others stay plain STRING,
    * PASSWORD or DIRECTORY.
    */
   public static final BridgeOptionLiteral BP_DATABASE =
      new BridgeOptionLiteral("Database",     BridgeOptionType.REPOSITORY_SUBSET,
                               CouchDbImportLiterals.BP_DATABASE_NAME, CouchDbImportLiterals.BP_DATABASE_DESC,
                               CouchDbImportLiterals.BP_DATABASE_DEFAULT);

   public static final TextLiteralCollection.TextLiteral BP_TABLES_DEFAULT = CouchDbImportLiterals.BP_TABLES_DEFAULT;
   /**
    * The key string passed here is "like", not a name matching the constant, so code that looks
    * options up by key must use "like".
    */
   public static final BridgeOptionLiteral BP_TABLES =
      new BridgeOptionLiteral("like",     BridgeOptionType.STRING,
                               CouchDbImportLiterals.BP_TABLES_NAME, CouchDbImportLiterals.BP_TABLES_DESC,
                               CouchDbImportLiterals.BP_TABLES_DEFAULT);


   public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = CouchDbImportLiterals.BP_USER_DEFAULT;
   public static final BridgeOptionLiteral BP_USER =
      new BridgeOptionLiteral("User",     BridgeOptionType.STRING,
                               CouchDbImportLiterals.BP_USER_NAME, CouchDbImportLiterals.BP_USER_DESC,
                               CouchDbImportLiterals.BP_USER_DEFAULT);


   /**
    * PASSWORD typed, and no default constant is exposed for it, unlike BP_USER just above.
    */
   public static final BridgeOptionLiteral BP_PASSWORD =
      new BridgeOptionLiteral("Password",     BridgeOptionType.PASSWORD,
                               CouchDbImportLiterals.BP_PASSWORD_NAME, CouchDbImportLiterals.BP_PASSWORD_DESC,
                               CouchDbImportLiterals.BP_PASSWORD_DEFAULT);


   /**
    * Free-form STRING option; this class gives no structure for its contents.
    */
   public static final BridgeOptionLiteral BP_MISCELLANEOUS =
      new BridgeOptionLiteral("Miscellaneous",     BridgeOptionType.STRING,
                               CouchDbImportLiterals.BP_MISCELLANEOUS_NAME, CouchDbImportLiterals.BP_MISCELLANEOUS_DESC,
                                CouchDbImportLiterals.BP_MISCELLANEOUS_DEFAULT);

   /**
    * In each message id the letter after the underscore matches the level: W for WARNING, E for
    * ERROR, M for STATUS. The numbers run 0005 to 0010 with no repeats, so a new message needs an
    * unused number.
    */
   public static final MessageLiteral WRN_EMPTY_DATASCHEMA =
      new MessageLiteral("MBI_COUCHDB_W0005", CouchDbImportLiterals.WRN_EMPTY_DATASCHEMA,
                         MessageLiteral.MessageLevel.WARNING);

   public static final MessageLiteral ERR_DOWNLOAD_DATABASES_FAILED =
      new MessageLiteral("MBI_COUCHDB_E0006", CouchDbImportLiterals.ERR_DOWNLOAD_DBS_FAILED,
                         MessageLiteral.MessageLevel.ERROR);

   public static final MessageLiteral ERR_LOGIN_FAILED =
      new MessageLiteral("MBI_COUCHDB_E0007", CouchDbImportLiterals.ERR_LOGIN_FAILED,
                         MessageLiteral.MessageLevel.ERROR);

   public static final MessageLiteral ERR_LOADING_DOCUMENTS =
      new MessageLiteral("MBI_COUCHDB_E0008", CouchDbImportLiterals.ERR_LOADING_DOCUMENTS_FAILED,
                         MessageLiteral.MessageLevel.ERROR);

   /**
    * The only STATUS level message here; the others are one warning and four errors.
    */
   public static final MessageLiteral MSG_IMPORT_COMPLETED =
      new MessageLiteral("MBI_COUCHDB_M0009", CouchDbImportLiterals.MSG_IMPORT_COMPLETED,
                         MessageLiteral.MessageLevel.STATUS);

   /**
    * Highest id in the set; its text comes from the MSG_CONNECTION_FAILED literal while its level
    * is ERROR.
    */
   public static final MessageLiteral ERR_CONNECTION_FAILED =
      new MessageLiteral("MBI_COUCHDB_E0010", CouchDbImportLiterals.MSG_CONNECTION_FAILED,
                         MessageLiteral.MessageLevel.ERROR);



}
