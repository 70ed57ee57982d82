/*
 * Declares one bridge's fixed option descriptors and message descriptors as public static
 * constants, all built once, in declaration order, when the class is first loaded. Each option
 * descriptor pairs an identifier string and a value type with a display name, description and
 * default drawn from the imported literals class. Each message descriptor pairs a code with text
 * from that same literals class and a level of DEBUG, STATUS or WARNING. No field is changed after
 * loading, and prefix() is the only method.
 */
package MITI.messages.MIRInformaticaCloudDataQualityCsv;

import MITI.literals.InformaticaCloudDataQualityCsvLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

@SuppressWarnings("javadoc")
public class MBC_ICDQC 
{
	/**
	 * Kept private so callers reach it only through prefix(); as a compile-time constant it is
	 * ready before any other static field below is built.
	 */
	private static final String PREFIX	= "InformaticaCloudDataQualityCsv";
	
	/**
	 * Takes no input and reads no other state, so every call returns the same string.
	 */
	public static String prefix()
	{
		return PREFIX;
	}
	
	//
	// Bridge parameters
	//
	public static final BridgeOptionLiteral BP_IC_URL						= new BridgeOptionLiteral("URL",BridgeOptionLiteral.BridgeOptionType.STRING,InformaticaCloudDataQualityCsvLiterals.BP_IC_URL_NAME,InformaticaCloudDataQualityCsvLiterals.BP_IC_URL_DESC, InformaticaCloudDataQualityCsvLiterals.BP_URL_DEFAULT);
	/**
	 * Option constructors take, in order, the identifier, the value type, then display name,
	 * description and default from the literals class; username and URL share the plain STRING
	 * type.
	 */
	public static final BridgeOptionLiteral BP_IC_USERNAME					= new BridgeOptionLiteral("Username",BridgeOptionLiteral.BridgeOptionType.STRING,InformaticaCloudDataQualityCsvLiterals.BP_IC_USERNAME_NAME,InformaticaCloudDataQualityCsvLiterals.BP_IC_USERNAME_DESC, InformaticaCloudDataQualityCsvLiterals.BP_USERNAME_DEFAULT);
	/**
	 * Of the five options this is the only one typed PASSWORD, which sets it apart from the STRING
	 * options even though its arguments follow the same pattern.
	 */
	public static final BridgeOptionLiteral BP_IC_PASSWORD					= new BridgeOptionLiteral("Password",BridgeOptionLiteral.BridgeOptionType.PASSWORD,InformaticaCloudDataQualityCsvLiterals.BP_IC_PASSWORD_NAME,InformaticaCloudDataQualityCsvLiterals.BP_IC_PASSWORD_DESC, InformaticaCloudDataQualityCsvLiterals.BP_PASSWORD_DEFAULT);
	/**
	 * A STRING option like the URL and username ones, with its own name, description and default
	 * taken from the literals class.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS				= new BridgeOptionLiteral("Miscellaneous",BridgeOptionLiteral.BridgeOptionType.STRING,InformaticaCloudDataQualityCsvLiterals.BP_MISCELLANEOUS_NAME,InformaticaCloudDataQualityCsvLiterals.BP_MISCELLANEOUS_DESC, InformaticaCloudDataQualityCsvLiterals.BP_MISCELLANEOUS_DEFAULT);
	/**
	 * The field name says projects but its identifier string is "Subset", and it is the only
	 * option typed REPOSITORY_SUBSET, so code looking it up by identifier must use "Subset".
	 */
	public static final BridgeOptionLiteral BP_IC_PROJECTS					= new BridgeOptionLiteral("Subset",BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,InformaticaCloudDataQualityCsvLiterals.BP_IC_PROJECTS_NAME,InformaticaCloudDataQualityCsvLiterals.BP_IC_PROJECTS_DESC,InformaticaCloudDataQualityCsvLiterals.BP_PROJECTS_DEFAULT);
	
	//
	// Status and warning message labels.
	//
	public static final MessageLiteral	DEBUG_MSG									= 	new MessageLiteral("MBC_ICDQC_D0001",InformaticaCloudDataQualityCsvLiterals.DEBUG_MSG, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * Status codes follow the form MBC_ICDQC_S plus four digits and run from S0001 to S0011
	 * without gaps in declaration order, so S0012 is the next unused status code.
	 */
	public static final MessageLiteral	MSG_LOAD_DOCUMENTS							= 	new MessageLiteral("MBC_ICDQC_S0001",InformaticaCloudDataQualityCsvLiterals.MSG_LOAD_DOCUMENTS,				MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral	MSG_LOAD_CONNECTION							= 	new MessageLiteral("MBC_ICDQC_S0002",InformaticaCloudDataQualityCsvLiterals.MSG_LOAD_CONNECTION,				MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral	MSG_PROCESS_PROFILE							= 	new MessageLiteral("MBC_ICDQC_S0003",InformaticaCloudDataQualityCsvLiterals.MSG_PROCESS_PROFILE,				MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral	MSG_PROFILEABLE_TABLE						= 	new MessageLiteral("MBC_ICDQC_S0004",InformaticaCloudDataQualityCsvLiterals.MSG_PROFILEABLE_TABLE,				MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral	MSG_PROFILEABLE_RULE						= 	new MessageLiteral("MBC_ICDQC_S0005",InformaticaCloudDataQualityCsvLiterals.MSG_PROFILEABLE_RULE,				MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral	MSG_PROFILEABLE_FIELDS						= 	new MessageLiteral("MBC_ICDQC_S0006",InformaticaCloudDataQualityCsvLiterals.MSG_PROFILEABLE_FIELDS,				MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral	MSG_LOAD_PROFILE_RUNS						= 	new MessageLiteral("MBC_ICDQC_S0007",InformaticaCloudDataQualityCsvLiterals.MSG_LOAD_PROFILE_RUNS,				MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral	MSG_START_ANALYZE_RULES						= 	new MessageLiteral("MBC_ICDQC_S0008",InformaticaCloudDataQualityCsvLiterals.MSG_START_ANALYZE_RULES,			MessageLiteral.MessageLevel.STATUS);
	/**
	 * Declared with the same three arguments as its neighbours: its S0009 code, its text from the
	 * literals class and the STATUS level.
	 */
	public static final MessageLiteral    MSG_LOGIN                                   =   new MessageLiteral("MBC_ICDQC_S0009", InformaticaCloudDataQualityCsvLiterals.MSG_LOGIN,                   MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral    MSG_START_ANALYZE_PROFILEABLE_TABLE         =   new MessageLiteral("MBC_ICDQC_S0010", InformaticaCloudDataQualityCsvLiterals.MSG_START_ANALYZE_PROFILEABLE_TABLE, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Last status constant, holding S0011; its text comes from the literals class like the others.
	 */
	public static final MessageLiteral    MSG_LOAD_DATA_PREVIEW						= 	new MessageLiteral("MBC_ICDQC_S0011",InformaticaCloudDataQualityCsvLiterals.MSG_LOAD_DATA_PREVIEW,				MessageLiteral.MessageLevel.STATUS);

	/**
	 * Warning codes use the W letter in place of S and run from W0001 to W0014 in declaration
	 * order; every code in the class is distinct, since each level letter has its own numbering.
	 */
	public static final MessageLiteral	WARNING_PROFILE_NOTHING_TO_ANALIZE			= 	new MessageLiteral("MBC_ICDQC_W0001",InformaticaCloudDataQualityCsvLiterals.WARNING_PROFILE_NOTHING_TO_ANALIZE,MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral	WARNING_PROJECT_NOT_EXIST					= 	new MessageLiteral("MBC_ICDQC_W0002",InformaticaCloudDataQualityCsvLiterals.WARNING_PROJECT_NOT_EXIST,		MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral	WARNING_CONNECTION_NOT_SUPPORTED			= 	new MessageLiteral("MBC_ICDQC_W0003",InformaticaCloudDataQualityCsvLiterals.WARNING_CONNECTION_NOT_SUPPORTED,MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral	WARNING_CONNECTOR_NOT_SUPPORTED				= 	new MessageLiteral("MBC_ICDQC_W0004",InformaticaCloudDataQualityCsvLiterals.WARNING_CONNECTOR_NOT_SUPPORTED,MessageLiteral.MessageLevel.WARNING);
	/**
	 * Pairs with the field-level warning W0011 further down; both take WARNING level and differ in
	 * code and text.
	 */
	public static final MessageLiteral	WARNING_PROFILED_RULE_IS_NEVER_RUN			= 	new MessageLiteral("MBC_ICDQC_W0005",InformaticaCloudDataQualityCsvLiterals.WARNING_PROFILED_RULE_IS_NEVER_RUN, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral	WARNING_NOT_ADDED							= 	new MessageLiteral("MBC_ICDQC_W0006",InformaticaCloudDataQualityCsvLiterals.WARNING_NOT_ADDED,MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral	WARNING_FAILED_LOAD							= 	new MessageLiteral("MBC_ICDQC_W0007",InformaticaCloudDataQualityCsvLiterals.WARNING_FAILED_LOAD,MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral	WARNING_DELETED								= 	new MessageLiteral("MBC_ICDQC_W0008",InformaticaCloudDataQualityCsvLiterals.WARNING_DELETED,MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral	WARNING_NO_PROFILE							= 	new MessageLiteral("MBC_ICDQC_W0009",InformaticaCloudDataQualityCsvLiterals.WARNING_NO_PROFILE,MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral	WARNING_NO_PROFILEABLE_RULE					= 	new MessageLiteral("MBC_ICDQC_W0010",InformaticaCloudDataQualityCsvLiterals.WARNING_NO_PROFILEABLE_RULE,MessageLiteral.MessageLevel.WARNING);
	/**
	 * Counterpart of W0005, for fields rather than rules, with its own text from the literals
	 * class.
	 */
	public static final MessageLiteral  WARNING_PROFILED_FIELD_IS_NEVER_RUN			= 	new MessageLiteral("MBC_ICDQC_W0011",InformaticaCloudDataQualityCsvLiterals.WARNING_PROFILED_FIELD_IS_NEVER_RUN, MessageLiteral.MessageLevel.WARNING);	
	public static final MessageLiteral	WARNING_PROFILEABLE_FIELD_DATA_EMPTY		= 	new MessageLiteral("MBC_ICDQC_W0012",InformaticaCloudDataQualityCsvLiterals.WARNING_PROFILEABLE_FIELD_DATA_EMPTY, MessageLiteral.MessageLevel.WARNING);	
	public static final MessageLiteral  WARNING_COLUMN_TYPE_NOT_SUPPORTED			= 	new MessageLiteral("MBC_ICDQC_W0013",InformaticaCloudDataQualityCsvLiterals.WARNING_COLUMN_TYPE_NOT_SUPPORTED, MessageLiteral.MessageLevel.WARNING);	
	/**
	 * Highest warning code in use; W0015 is the next unused one.
	 */
	public static final MessageLiteral  WARNING_FAILED_PARSING_JSON                 =   new MessageLiteral("MBC_ICDQC_W0014", InformaticaCloudDataQualityCsvLiterals.WARNING_FAILED_PARSING_JSON,    MessageLiteral.MessageLevel.WARNING);
}
