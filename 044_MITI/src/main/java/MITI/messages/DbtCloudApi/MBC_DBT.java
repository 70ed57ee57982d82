/*
 * Defines the dbt Cloud API bridge's static constants: six bridge option descriptors and fourteen
 * message literals, each built once at class load. Every option pairs an identifier with an option
 * type, plus a display name, description and default taken from DbtCloudApiLiterals. Every message
 * pairs a string key with its text in DbtCloudApiLiterals and a MessageLiteral level. The prefix()
 * accessor only returns the private PREFIX constant.
 */
package MITI.messages.DbtCloudApi;

import MITI.literals.DbtCloudApiLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Class containing the bridge options and the user-facing
 * operational/error messages of the dbt Cloud API bridge.
 */
public class MBC_DBT {
	/** All messages in file will have the following prefix in their keys */
	private static final String PREFIX = "DbtCloudApi";
	/** Returns the key prefix of the messages in this file */
	static public String prefix() { return PREFIX; }

	/** The following string constants are used for naming bridge options.
	 */
        public static final BridgeOptionLiteral BP_KEY =
						 new BridgeOptionLiteral( "Key"
								 	, BridgeOptionLiteral.BridgeOptionType.PASSWORD
									, DbtCloudApiLiterals.BP_KEY_NAME
									, DbtCloudApiLiterals.BP_KEY_DESC
									, null);
		/**
		 * Typed as STRING and given a default from DbtCloudApiLiterals, whereas the key option
		 * above is typed PASSWORD and passes null as its default.
		 */
		public static final BridgeOptionLiteral BP_URL =
			new BridgeOptionLiteral( "URL"
						 	, BridgeOptionLiteral.BridgeOptionType.STRING
							, DbtCloudApiLiterals.BP_URL_NAME
							, DbtCloudApiLiterals.BP_URL_DESC
							, DbtCloudApiLiterals.BP_URL_DEFAULT);
		/**
		 * Account and Environment are the two options typed REPOSITORY_MODEL, and both take their
		 * defaults from DbtCloudApiLiterals.
		 */
		public static final BridgeOptionLiteral BP_ACCOUNT =
			new BridgeOptionLiteral( "Account"
						 	, BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL
							, DbtCloudApiLiterals.BP_ACCOUNT_NAME
							, DbtCloudApiLiterals.BP_ACCOUNT_DESC
							, DbtCloudApiLiterals.BP_ACCOUNT_DEFAULT);
		public static final BridgeOptionLiteral BP_ENVIRONMENT =
			new BridgeOptionLiteral( "Environment"
						 	, BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL
							, DbtCloudApiLiterals.BP_ENVIRONMENT_NAME
							, DbtCloudApiLiterals.BP_ENVIRONMENT_DESC
							, DbtCloudApiLiterals.BP_ENVIRONMENT_DEFAULT);
		/**
		 * The only option typed REPOSITORY_SUBSET here.
		 */
		public static final BridgeOptionLiteral BP_PROJECT =
			new BridgeOptionLiteral( "Project"
							, BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET
							, DbtCloudApiLiterals.BP_PROJECT_NAME
							, DbtCloudApiLiterals.BP_PROJECT_DESC
							, DbtCloudApiLiterals.BP_PROJECT_DEFAULT);
		/**
		 * Like the key option, this STRING option passes null as its default rather than a value
		 * from DbtCloudApiLiterals.
		 */
		public static final BridgeOptionLiteral BP_MISCELLANEOUS =
			new BridgeOptionLiteral( "Miscellaneous"
						 	, BridgeOptionLiteral.BridgeOptionType.STRING
							, DbtCloudApiLiterals.BP_MISCELLANEOUS_NAME
							, DbtCloudApiLiterals.BP_MISCELLANEOUS_DESC
							, null);

        // Messages
        public static final MessageLiteral MSG_FETCHING = new MessageLiteral("MBC_DBT_S0001", DbtCloudApiLiterals.MSG_FETCHING, MessageLiteral.MessageLevel.STATUS);
        /**
         * Message keys carry a four-digit number that rises by one per constant, from 0001 here
         * down to 0014 at the end, so each key stays distinct.
         */
        public static final MessageLiteral MSG_FETCHED = new MessageLiteral("MBC_DBT_S0002", DbtCloudApiLiterals.MSG_FETCHED, MessageLiteral.MessageLevel.STATUS);

        /**
         * Each of these three uses a different level: DEBUG, then ERROR, then INFO.
         */
        public static final MessageLiteral DEBUG_MSG = new MessageLiteral("MBC_DBT_D0003", DbtCloudApiLiterals.DEBUG_MSG,MessageLiteral.MessageLevel.DEBUG);

        public static final MessageLiteral ERROR_MSG = new MessageLiteral("MBC_DBT_E0004", DbtCloudApiLiterals.ERROR_MSG,MessageLiteral.MessageLevel.ERROR);

        public static final MessageLiteral INFO_MSG = new MessageLiteral("MBC_DBT_I0005", DbtCloudApiLiterals.INFO_MSG,MessageLiteral.MessageLevel.INFO);
        /**
         * An ERROR-level message, numbered 0006, directly after the INFO message.
         */
        public static final MessageLiteral TOOL_INVALID_MANDATORY_OPTION = new MessageLiteral("MBC_DBT_E0006", DbtCloudApiLiterals.TOOL_INVALID_MANDATORY_OPTION, MessageLiteral.MessageLevel.ERROR);

        /**
         * Created with the WARNING level.
         */
        public static final MessageLiteral WRN_UNSUPPORTED_MSG = new MessageLiteral("MBC_DBT_S0007", DbtCloudApiLiterals.WRN_UNSUPPORTED_MSG,MessageLiteral.MessageLevel.WARNING);

        /**
         * This message and the next are both STATUS level, numbered 0008 and 0009.
         */
        public static final MessageLiteral MSG_UPDATING_DETAILS = new MessageLiteral("MBC_DBT_S0008", DbtCloudApiLiterals.MSG_UPDATING_DETAILS, MessageLiteral.MessageLevel.STATUS);
        public static final MessageLiteral MSG_RESOLVED_ATTRIBUTES = new MessageLiteral("MBC_DBT_S0009", DbtCloudApiLiterals.MSG_RESOLVED_ATTRIBUTES, MessageLiteral.MessageLevel.STATUS);

        /**
         * The two cache messages are both DEBUG level, numbered 0010 and 0011.
         */
        public static final MessageLiteral DBG_CACHE_READ = new MessageLiteral("MBC_DBT_D0010", DbtCloudApiLiterals.DBG_CACHE_READ,MessageLiteral.MessageLevel.DEBUG);
        public static final MessageLiteral DBG_CACHE_WRITE = new MessageLiteral("MBC_DBT_D0011", DbtCloudApiLiterals.DBG_CACHE_WRITE,MessageLiteral.MessageLevel.DEBUG);

        /**
         * An INFO-level message, unlike the two DEBUG cache messages above it.
         */
        public static final MessageLiteral INFO_CACHE_ISSUE = new MessageLiteral("MBC_DBT_I0012", DbtCloudApiLiterals.INFO_CACHE_ISSUE,MessageLiteral.MessageLevel.INFO);

        /**
         * Created with the WARNING level, numbered 0013.
         */
        public static final MessageLiteral WRN_FAILED_DBT_MODEL = new MessageLiteral("MBC_DBT_W0013", DbtCloudApiLiterals.WRN_FAILED_DBT_MODEL,MessageLiteral.MessageLevel.WARNING);

        /**
         * The last and highest-numbered message, ERROR level at 0014.
         */
        public static final MessageLiteral ERR_UNSUPPORTED_JSON = new MessageLiteral("MBC_DBT_E0014", DbtCloudApiLiterals.ERR_UNSUPPORTED_JSON,MessageLiteral.MessageLevel.ERROR);

}
