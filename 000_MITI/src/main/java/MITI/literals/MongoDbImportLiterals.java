/*
 * Declares the MongoDB import's texts as constants of a collection named MongoDbImport. First come
 * the parameters, mostly as NAME, DESC and DEFAULT triples, then the connection, download,
 * validator and sampling messages with numbered placeholders. The private constructor makes
 * COLLECTION the only instance, and every constant is created through it with COLLECTION.new
 * TextLiteral. For that reason COLLECTION must be assigned first.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the MongoDB import: its parameters and messages. */
public class MongoDbImportLiterals extends TextLiteralCollection {
	/**
	 * Private, so the static COLLECTION below is the only instance. The name passed to super keeps
	 * these keys apart from the ones that repeat in other collections, such as
	 * wrn_empty_dataschema in the Couchbase import's.
	 */
	private MongoDbImportLiterals() {
		super("MongoDbImport");
	}

	/**
	 * Static fields initialize in textual order. Moving this below the literals would leave it
	 * null and make COLLECTION.new throw a NullPointerException at class load.
	 */
	private static TextLiteralCollection COLLECTION = new MongoDbImportLiterals();

	/**
	 * The constants say URL, but the label shown is Host, and the help text asks for host:port, or
	 * several such entries separated by commas.
	 */
	public static final TextLiteral BP_MONGODB_URL_NAME = COLLECTION.new TextLiteral("bp_mongodb_url_name", "Host");
	public static final TextLiteral BP_MONGODB_URL_DESC = COLLECTION.new TextLiteral("bp_mongodb_url_desc",
			"Host name and port of the MongoDB server, e.g.\nlocalhost:27017\nA list of hosts is separated by commas.");
	public static final TextLiteral BP_MONGODB_URL_OVERRIDE_NAME = COLLECTION.new TextLiteral("bp_mongodb_url_override_name", "Connection string");
	/**
	 * The help text states that a full connection string replaces the host, user, replica set and
	 * authentication database parameters, and how the password is put into it.
	 */
	public static final TextLiteral BP_MONGODB_URL_OVERRIDE_DESC = COLLECTION.new TextLiteral("bp_mongodb_url_override_desc",
			"A full MongoDB connection string, e.g.\nmongodb://localhost:27017/?authSource=admin\nWhen it is set, the host, user, replica set and authentication database parameters are not used. "
			+ "The text ***** in it is replaced by the password.");
	public static final TextLiteral BP_MONGODB_AUTHDATABASE_NAME = COLLECTION.new TextLiteral("bp_mongodb_authdatabase_name", "Authentication database");
	public static final TextLiteral BP_MONGODB_AUTHDATABASE_DESC = COLLECTION.new TextLiteral("bp_mongodb_authdatabase_desc",
			"The database that holds the user's credentials.");
	/**
	 * The authentication database defaults to admin, one of the few defaults in this class that is
	 * not blank.
	 */
	public static final TextLiteral BP_MONGODB_AUTHDATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_mongodb_authdatabase_default", "admin");
	public static final TextLiteral BP_MONGODB_REPLICA_NAME = COLLECTION.new TextLiteral("bp_mongodb_replica_name", "Replica set");
	public static final TextLiteral BP_MONGODB_REPLICA_DESC = COLLECTION.new TextLiteral("bp_mongodb_replica_desc",
			"The name of the replica set to connect to, if any.");
	public static final TextLiteral BP_MONGODB_REPLICA_DEFAULT = COLLECTION.new TextLiteral("bp_mongodb_replica_default", "");
	public static final TextLiteral BP_MONGODB_DATABASE_NAME = COLLECTION.new TextLiteral("bp_mongodb_database_name", "Databases");
	public static final TextLiteral BP_MONGODB_DATABASE_DESC = COLLECTION.new TextLiteral("bp_mongodb_database_desc",
			"The databases to import, separated by commas; empty or * imports all of them.");
	public static final TextLiteral BP_MONGODB_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_mongodb_database_default", "");
	/**
	 * Collections can be named alone or as database.collection, which picks one collection where
	 * several databases hold the same name.
	 */
	public static final TextLiteral BP_MONGODB_COLLECTIONS_NAME = COLLECTION.new TextLiteral("bp_mongodb_collections_name", "Collections");
	public static final TextLiteral BP_MONGODB_COLLECTIONS_DESC = COLLECTION.new TextLiteral("bp_mongodb_collections_desc",
			"The collections to import, by name or as database.collection, separated by commas; empty or * imports all of them.");
	public static final TextLiteral BP_MONGODB_COLLECTIONS_DEFAULT = COLLECTION.new TextLiteral("bp_mongodb_collections_default", "");
	/**
	 * The help text names the free-form options, so renaming one of them means updating this text.
	 */
	public static final TextLiteral BP_MONGODB_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_mongodb_miscellaneous_name", "Miscellaneous");
	public static final TextLiteral BP_MONGODB_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_mongodb_miscellaneous_desc",
			"Other options, such as -samples.number N, -samples.mode, -connection.retries N; -validator.only, -validator.description and -debug.validator use the collections' validators.");
	public static final TextLiteral BP_MONGODB_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_mongodb_miscellaneous_default", "");
	public static final TextLiteral BP_MONGODB_USER_NAME = COLLECTION.new TextLiteral("bp_mongodb_user_name", "User");
	public static final TextLiteral BP_MONGODB_USER_DESC = COLLECTION.new TextLiteral("bp_mongodb_user_desc", "The user name to connect with.");
	public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");
	public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "The user's password.");
	/**
	 * The help text marks this parameter as replaced by -samples.number in Miscellaneous. Its
	 * default of 1000 is still declared here.
	 */
	public static final TextLiteral BP_MONGODB_SAMPLE_DOCUMENTS_NAME = COLLECTION.new TextLiteral("bp_mongodb_sample_documents_name", "Number of sample documents");
	public static final TextLiteral BP_MONGODB_SAMPLE_DOCUMENTS_DESC = COLLECTION.new TextLiteral("bp_mongodb_sample_documents_desc",
			"How many documents of each collection are read to find its structure (deprecated: use -samples.number in Miscellaneous).");
	public static final TextLiteral BP_MONGODB_SAMPLE_DOCUMENTS_DEFAULT = COLLECTION.new TextLiteral("bp_mongodb_sample_documents_default", "1000");

	public static final TextLiteral MSG_CONNECTION_FAILED = COLLECTION.new TextLiteral("msg_connection_failed", "Connection to the MongoDB server '{0}' failed.");
	public static final TextLiteral DBG_CONNECTED = COLLECTION.new TextLiteral("dbg_connected", "Connected to the MongoDB server, {0}");
	public static final TextLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = COLLECTION.new TextLiteral("msg_schemas_list_load_failed", "The list of {0} could not be loaded.");
	public static final TextLiteral WRN_DOWNLOAD_COLLECTION_FAILED = COLLECTION.new TextLiteral("wrn_download_collection_failed", "The documents of collection '{0}' could not be downloaded.");
	public static final TextLiteral WRN_DOWNLOAD_DB_FAILED = COLLECTION.new TextLiteral("wrn_download_db_failed", "The list of databases could not be downloaded.");
	public static final TextLiteral WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED = COLLECTION.new TextLiteral("wrn_validators_temporary_folder_creation_failed",
			"The temporary folder of the collection validators could not be created.");
	public static final TextLiteral WRN_VALIDATOR_FILE_CREATION_FAILED = COLLECTION.new TextLiteral("wrn_validator_file_creation_failed", "The validator file '{0}' could not be written.");
	public static final TextLiteral WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED = COLLECTION.new TextLiteral("wrn_validators_temporary_folder_removing_failed",
			"The temporary folder of the collection validators '{0}' could not be removed.");
	public static final TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema", "The collection '{0}' has no documents.");
	/**
	 * The placeholders come in reverse order: {0} is the database and {1} the collection. Called
	 * with ("shop", "orders"), it reads Loading collection 'orders' of database 'shop'.
	 */
	public static final TextLiteral MSG_LOADING = COLLECTION.new TextLiteral("msg_loading", "Loading collection '{1}' of database '{0}'.");
	/**
	 * Takes three values: {0} the collection, {1} where it lives, and {2} the short name it shares
	 * with another collection.
	 */
	public static final TextLiteral WRN_COLLECTION_COLLISION = COLLECTION.new TextLiteral("wrn_collection_collision",
			"The collection '{0}' of '{1}' has the same short name '{2}' as another one.");
	/**
	 * {0} is the sampling mode that was asked for and {1} the one used in its place.
	 */
	public static final TextLiteral WRN_UNKNOWN_ALGORITHM = COLLECTION.new TextLiteral("wrn_unknown_algorithm", "Unknown sampling mode '{0}': '{1}' is used.");
	/**
	 * {0} is the rejected number of samples and {1} the number used in its place.
	 */
	public static final TextLiteral WRN_WRONG_SAMPLES_NUMBER = COLLECTION.new TextLiteral("wrn_wrong_samples_number", "The number of samples '{0}' is not valid: {1} is used.");
}
