/*
 * Holds the static, shared definitions for the Oracle BI Publisher import: four bridge option
 * descriptors and a numbered set of message literals. Each option pairs a label and value type
 * with its name, description and default text taken from OracleBIPublisherImportLiterals, while
 * each message pairs a unique identifier with its text and a severity level. Code elsewhere reads
 * these constants; nothing here changes after class loading.
 */
package MITI.messages.MIROracleBIPublisher;

import MITI.literals.OracleBIPublisherImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * Messages related to Oracle BI Publisher (OBIP) report import.
 * 
 */
public class MBI_OBIP {

	/**
	 * Kept private so callers read it only through prefix().
	 */
	private static final String PREFIX = "OracleBIPublisherImport";
	
	/**
	 * Returns the same fixed string on every call.
	 */
	public static String prefix ( ) { return PREFIX; }

	//--------------------------------------------------------------------------
	// Bridge options

	public static final BridgeOptionLiteral BP_REPORT_FILE =
		new BridgeOptionLiteral(
			"Report file",
			BridgeOptionType.FILE,
			OracleBIPublisherImportLiterals.BP_REPORT_FILE_NAME,
			OracleBIPublisherImportLiterals.BP_REPORT_FILE_DESC,
			OracleBIPublisherImportLiterals.BP_REPORT_FILE_DEFAULT);
	public static final BridgeOptionLiteral BP_DATAMODEL_FILE =
		new BridgeOptionLiteral(
			"Data Model file",
			BridgeOptionType.FILE,
			OracleBIPublisherImportLiterals.BP_DATAMODEL_FILE_NAME,
			OracleBIPublisherImportLiterals.BP_DATAMODEL_FILE_DESC,
			OracleBIPublisherImportLiterals.BP_DATAMODEL_FILE_DEFAULT);
	public static final BridgeOptionLiteral BP_DATASOURCES_FILE =
		new BridgeOptionLiteral(
			"Data Sources file",
			BridgeOptionType.FILE,
			OracleBIPublisherImportLiterals.BP_DATASOURCES_FILE_NAME,
			OracleBIPublisherImportLiterals.BP_DATASOURCES_FILE_DESC,
			OracleBIPublisherImportLiterals.BP_DATASOURCES_FILE_DEFAULT);
	/**
	 * Unlike the three file options above, this one is a STRING option and passes null where they
	 * pass a *_DEFAULT constant.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS =
		new BridgeOptionLiteral(
				"Miscellaneous",
				BridgeOptionType.STRING,
				OracleBIPublisherImportLiterals.BP_MISCELLANEOUS_NAME,
				OracleBIPublisherImportLiterals.BP_MISCELLANEOUS_DESC,
				null);

	//--------------------------------------------------------------------------
	
	public static final MessageLiteral UNABLE_TO_OPEN_INPUT_FILE =
		new MessageLiteral(
			"MBI_OBIP_F0001",
			OracleBIPublisherImportLiterals.UNABLE_TO_OPEN_INPUT_FILE,
			MessageLevel.FATAL);
	/**
	 * Each identifier has a letter after MBI_OBIP_ that matches its level (F for FATAL, S for
	 * STATUS, D for DEBUG, W for WARNING, E for ERROR), followed by a running four-digit number. A
	 * new message should take the next number, here 0014, with the letter for its level, so that
	 * no identifier is used twice.
	 */
	public static final MessageLiteral INVALID_FILE_FORMAT =
		new MessageLiteral(
			"MBI_OBIP_F0002",
			OracleBIPublisherImportLiterals.INVALID_FILE_FORMAT,
			MessageLevel.FATAL);
	public static final MessageLiteral PARSING_FILE =
		new MessageLiteral(
			"MBI_OBIP_S0003",
			OracleBIPublisherImportLiterals.PARSING_FILE,
			MessageLevel.STATUS);
	/**
	 * DEBUG level, in contrast to the STATUS messages just before and after it.
	 */
	public static final MessageLiteral DETECTED_REPORT_VERSION =
		new MessageLiteral(
			"MBI_OBIP_D0004",
			OracleBIPublisherImportLiterals.DETECTED_REPORT_VERSION,
			MessageLevel.DEBUG);
	/**
	 * This message and the three after it, numbered 0005 to 0008, are all at WARNING level.
	 */
	public static final MessageLiteral DATASOURCE_TYPE_NOT_SUPPORTED =
		new MessageLiteral(
			"MBI_OBIP_W0005",
			OracleBIPublisherImportLiterals.DATASOURCE_TYPE_NOT_SUPPORTED,
			MessageLevel.WARNING);
	public static final MessageLiteral DATASOURCES_FILE_NOT_SPECIFIED =
		new MessageLiteral(
			"MBI_OBIP_W0006",
			OracleBIPublisherImportLiterals.DATASOURCES_FILE_NOT_SPECIFIED,
			MessageLevel.WARNING);
	public static final MessageLiteral DATASOURCE_NOT_FOUND =
		new MessageLiteral(
			"MBI_OBIP_W0007",
			OracleBIPublisherImportLiterals.DATASOURCE_NOT_FOUND,
			MessageLevel.WARNING);
	public static final MessageLiteral UNKNOWN_JDBC_DRIVER =
		new MessageLiteral(
			"MBI_OBIP_W0008",
			OracleBIPublisherImportLiterals.UNKNOWN_JDBC_DRIVER,
			MessageLevel.WARNING);
	/**
	 * These two lookup failures, 0009 and 0010, are ERROR level, which sits between the warnings
	 * and the FATAL file failures.
	 */
	public static final MessageLiteral UNKNOWN_DATASET =
		new MessageLiteral(
			"MBI_OBIP_E0009",
			OracleBIPublisherImportLiterals.UNKNOWN_DATASET,
			MessageLevel.ERROR);
	public static final MessageLiteral UNKNOWN_GROUP =
		new MessageLiteral(
			"MBI_OBIP_E0010",
			OracleBIPublisherImportLiterals.UNKNOWN_GROUP,
			MessageLevel.ERROR);
	/**
	 * The final three messages, 0011 to 0013, are all STATUS level.
	 */
	public static final MessageLiteral PROCESSING_DATASET =
		new MessageLiteral(
			"MBI_OBIP_S0011",
			OracleBIPublisherImportLiterals.PROCESSING_DATASET,
			MessageLevel.STATUS);
	public static final MessageLiteral PROCESSING_LAYOUT_TEMPLATE =
		new MessageLiteral(
			"MBI_OBIP_S0012",
			OracleBIPublisherImportLiterals.PROCESSING_LAYOUT_TEMPLATE,
			MessageLevel.STATUS);
	public static final MessageLiteral PROCESSING_VALUESET =
		new MessageLiteral(
			"MBI_OBIP_S0013",
			OracleBIPublisherImportLiterals.PROCESSING_VALUESET,
			MessageLevel.STATUS);
}
