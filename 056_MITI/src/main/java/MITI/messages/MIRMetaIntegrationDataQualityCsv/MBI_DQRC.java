package MITI.messages.MIRMetaIntegrationDataQualityCsv;

import MITI.literals.MetaIntegrationDataQualityCsvImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * Pairs each literal of MetaIntegrationDataQualityCsvImportLiterals with a message id and a level.
 * The id letter follows the level (E error, W warning, S status). The four-digit number is unique
 * across all letters, so a new message takes the next free number, not the next one for its
 * letter.
 */
public class MBI_DQRC
{
	/**
	 * Returned by prefix(). It is a separate string from the literal collection's name, so
	 * changing one leaves the other as it is.
	 */
	private final static String PREFIX = "MetaIntegrationDataQualityRulesCsvImport";
	public static String prefix() { return PREFIX; }
	
	/* ===========================================================================
	 * Import Bridge Parameters 
	 * =========================================================================== */
	
	public static final BridgeOptionLiteral BP_DIRECTORY_PATH = new BridgeOptionLiteral
	(
		"Directory",
		BridgeOptionType.DIRECTORY,
		MetaIntegrationDataQualityCsvImportLiterals.BP_DIRECTORY_PATH_NAME,
		MetaIntegrationDataQualityCsvImportLiterals.BP_DIRECTORY_PATH_DESC,
		MetaIntegrationDataQualityCsvImportLiterals.BP_DIRECTORY_PATH_DEFAULT
	);

	/**
	 * Unlike Directory, this option passes null as its default instead of a default literal.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral
	(
		"Miscellaneous",
		BridgeOptionType.STRING,
		MetaIntegrationDataQualityCsvImportLiterals.BP_MISCELLANEOUS_NAME,
		MetaIntegrationDataQualityCsvImportLiterals.BP_MISCELLANEOUS_DESC,
		null
	);
	
	/* ===========================================================================
	 * Diagnostic Messages
	 * =========================================================================== */
	
	public static final MessageLiteral ERR_CANNOT_READ_FILE = new MessageLiteral			//Failed to read file '{0}'.
	(
		"MBI_DQRC_E0001",
		MetaIntegrationDataQualityCsvImportLiterals.ERR_CANNOT_READ_FILE,
		MessageLevel.ERROR
	);
	public static final MessageLiteral ERR_CANNOT_WRITE_FILE = new MessageLiteral			//Failed into write file '{0}'.
	(
		"MBI_DQRC_E0002",
		MetaIntegrationDataQualityCsvImportLiterals.ERR_CANNOT_WRITE_FILE,
		MessageLevel.ERROR
	);

	public static final MessageLiteral STS_FILE_READING = new MessageLiteral				//Reading file '{0}'.
	(
		"MBI_DQRC_S0003",
		MetaIntegrationDataQualityCsvImportLiterals.STS_FILE_READING,
		MessageLevel.STATUS
	);
	public static final MessageLiteral STS_FILE_WRITING = new MessageLiteral				//Writing file '{0}'.
	(
		"MBI_DQRC_S0004",
		MetaIntegrationDataQualityCsvImportLiterals.STS_FILE_WRITING,
		MessageLevel.STATUS
	);

	/**
	 * Callers must supply four arguments, one for each of {0} to {3}.
	 */
	public static final MessageLiteral ERR_DIRECTORY_INCOMPLETE=new MessageLiteral			//The input directory must contain the predefined list of files only : '{0}', '{1}', '{2}', '{3}'.
	(
		"MBI_DQRC_E0005",
		MetaIntegrationDataQualityCsvImportLiterals.ERR_DIRECTORY_INCOMPLETE,
		MessageLevel.ERROR
	);

	/**
	 * This text and W0007 match apart from the column name, so change both together.
	 */
	public static final MessageLiteral WRN_VALUE_INVALID_ROWSTOTAL=new MessageLiteral		//Value '{0}' for Rule Measure Rows Total is invalid. It must be a valid 'long' value equal or greater than 0.
	(
		"MBI_DQRC_W0006",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_VALUE_INVALID_ROWSTOTAL,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_VALUE_INVALID_ROWSFAILED=new MessageLiteral		//Value '{0}' for Rule Measure Rows Failed is invalid. It must be a valid 'long' value equal or greater than 0.
	(
		"MBI_DQRC_W0007",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_VALUE_INVALID_ROWSFAILED,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_VALUE_INVALID_OBJECT=new MessageLiteral			//Object '{0}' ({1}) already exists and collides with one of the folders.
	(
		"MBI_DQRC_W0008",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_VALUE_INVALID_OBJECT,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_PARENT_CORRUPTED_FOLDER=new MessageLiteral		//Cannot access parent folder for rule '{0}'
	(
		"MBI_DQRC_W0009",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_PARENT_CORRUPTED_FOLDER,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_RULE_DUPLICATE=new MessageLiteral				//Rule '{0}' already exists.
	(
		"MBI_DQRC_W0010",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_RULE_DUPLICATE,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_RULE_CORRUPED=new MessageLiteral					//Rule name '{0}' collides with other objects in folder '{1}'.
	(
		"MBI_DQRC_W0011",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_RULE_CORRUPED,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_PARENT_CORRUPTED_RULE=new MessageLiteral			//Cannot find parent Rule '{0}' to import one of its Rule Applications.
	(
		"MBI_DQRC_W0012",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_PARENT_CORRUPTED_RULE,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_PARENT_CORRUPTED_RULEAPPLICATION=new MessageLiteral	//Cannot find parent Rule Application '{0}' to import one of the Rule Measures.
	(
		"MBI_DQRC_W0013",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_PARENT_CORRUPTED_RULEAPPLICATION,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_CORRUPTED_CONNECTIONFILE=new MessageLiteral		//Name for File '{0}' collides with a folder that has been previously created.
	(
		"MBI_DQRC_W0014",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_CORRUPTED_CONNECTIONFILE,
		MessageLevel.WARNING
	);

	public static final MessageLiteral WRN_CORRUPTED_DIMENSION_VALUE=new MessageLiteral		//Dimension '{0}' is not recognized. It must have one of the following values {1}.
	(
		"MBI_DQRC_W0015",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_CORRUPTED_DIMENSION_VALUE,
		MessageLevel.WARNING
	);

	/**
	 * Its position here does not follow its number. The id, not the field order, identifies the
	 * message, so moving fields never calls for renumbering.
	 */
	public static final MessageLiteral ERR_CANNOT_CREATE_DIR=new MessageLiteral			//Failed to create directory '{0}' because it collides with a file that has been previously created.
	(
		"MBI_DQRC_E0016",
		MetaIntegrationDataQualityCsvImportLiterals.ERR_CANNOT_CREATE_DIR,
		MessageLevel.ERROR
	);

	/**
	 * W0017 reports one bad line with {0} and one missing field with {1}. E0018 below lists
	 * several fields in a single {1} for a whole file.
	 */
	public static final MessageLiteral WRN_OBJECT_INVALID_FIELD = new MessageLiteral			//Line '{0}' is invalid. Field '{1}' is mandatory.
	(
		"MBI_DQRC_W0017",
		MetaIntegrationDataQualityCsvImportLiterals.WRN_OBJECT_INVALID_FIELD,
		MessageLevel.WARNING
	);

	/**
	 * The highest number in use is 0018, so the next message gets 0019.
	 */
	public static final MessageLiteral ERR_CORRUPTED_FILE = new MessageLiteral				//File '{0}' is corrupted. Fields {1} are mandatory.
	(
		"MBI_DQRC_E0018",
		MetaIntegrationDataQualityCsvImportLiterals.ERR_CORRUPTED_FILE,
		MessageLevel.ERROR
	);

}
