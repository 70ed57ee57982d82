/*
 * Declares, as public static constants, the options and log messages of a QlikView files import.
 * Each option pairs a key string and a BridgeOptionType with a name, description and default taken
 * from QlikViewFilesImportLiterals, and each message pairs an ID and a level with its text from
 * the same class. The code keeps no mutable state, so the constants can be read in any order.
 */
package MITI.messages.MIRQlikView;

import MITI.literals.QlikViewFilesImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Every member is static, so callers use the constants through the class name and never need an
 * instance.
 */
public class MBI_QVF {
	private final static String PREFIX = "QlikViewFilesImport";
	/**
	 * Gives read access to the private PREFIX, which is always "QlikViewFilesImport".
	 */
	public static String prefix() { return PREFIX; }

    /**
     * Each option passes its key string, its type, and then its name, description and default in
     * that order, and the other five options follow the same pattern.
     */
    public static final BridgeOptionLiteral BP_DIRECTORY = 
			   new BridgeOptionLiteral("Directory",
					BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
					QlikViewFilesImportLiterals.BP_DIRECTORY_NAME,
					QlikViewFilesImportLiterals.BP_DIRECTORY_DESC,
					QlikViewFilesImportLiterals.BP_DIRECTORY_DEFAULT);

    public static final BridgeOptionLiteral BP_USER = 
			   new BridgeOptionLiteral("User ID",
					BridgeOptionLiteral.BridgeOptionType.STRING,
					QlikViewFilesImportLiterals.BP_USER_NAME,
					QlikViewFilesImportLiterals.BP_USER_DESC,
					QlikViewFilesImportLiterals.BP_USER_DEFAULT);

    /**
     * Typed PASSWORD rather than STRING, unlike the User ID option above it.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = 
			   new BridgeOptionLiteral("Password",
					BridgeOptionLiteral.BridgeOptionType.PASSWORD,
					QlikViewFilesImportLiterals.BP_PASSWORD_NAME,
					QlikViewFilesImportLiterals.BP_PASSWORD_DESC,
					QlikViewFilesImportLiterals.BP_PASSWORD_DEFAULT);

    public static final BridgeOptionLiteral BP_INCLUDE_FILTER = 
			   new BridgeOptionLiteral("Include filter",
					BridgeOptionLiteral.BridgeOptionType.STRING,
					QlikViewFilesImportLiterals.BP_INCLUDE_FILTER_NAME,
					QlikViewFilesImportLiterals.BP_INCLUDE_FILTER_DESC,
					QlikViewFilesImportLiterals.BP_INCLUDE_FILTER_DEFAULT);

    public static final BridgeOptionLiteral BP_EXCLUDE_FILTER = 
			   new BridgeOptionLiteral("Exclude filter",
					BridgeOptionLiteral.BridgeOptionType.STRING,
					QlikViewFilesImportLiterals.BP_EXCLUDE_FILTER_NAME,
					QlikViewFilesImportLiterals.BP_EXCLUDE_FILTER_DESC,
					QlikViewFilesImportLiterals.BP_EXCLUDE_FILTER_DEFAULT);

    /**
     * The constant is named for customization, but its key string is "Miscellaneous".
     */
    public static final BridgeOptionLiteral BP_CUSTOMIZATION = 
			   new BridgeOptionLiteral("Miscellaneous",
					BridgeOptionLiteral.BridgeOptionType.STRING,
					QlikViewFilesImportLiterals.BP_CUSTOMIZATION_NAME,
					QlikViewFilesImportLiterals.BP_CUSTOMIZATION_DESC,
					QlikViewFilesImportLiterals.BP_CUSTOMIZATION_DEFAULT);

    /**
     * Message IDs are MBI_QVF_, then a letter matching the level (S for STATUS, E for ERROR, W for
     * WARNING), then a four-digit number. The numbers run from 0001 to 0008 across the constants
     * in this class, with none reused.
     */
    public static final MessageLiteral IMPORTING_FILE = 
			   new MessageLiteral("MBI_QVF_S0001", 
					QlikViewFilesImportLiterals.IMPORTING_FILE, 
					MessageLiteral.MessageLevel.STATUS);

    /**
     * This message and the next one are the only ones at ERROR level.
     */
    public static final MessageLiteral EXCEPTION = 
     		      new MessageLiteral("MBI_QVF_E0002", 
    			           QlikViewFilesImportLiterals.EXCEPTION, 
    			           MessageLiteral.MessageLevel.ERROR);

    public static final MessageLiteral FILE_IMPORT_ERROR = 
			      new MessageLiteral("MBI_QVF_E0003", 
	      		           QlikViewFilesImportLiterals.FILE_IMPORT_ERROR, 
	      		           MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral PROCESSING_MODEL_SOURCE = 
					new MessageLiteral("MBI_QVF_S0004", 
					QlikViewFilesImportLiterals.PROCESSING_MODEL_SOURCE, 
					MessageLiteral.MessageLevel.STATUS);

    /**
     * IDs W0005 through W0008 are all at WARNING level.
     */
    public static final MessageLiteral MODEL_SOURCE_MISSING = 
			   new MessageLiteral("MBI_QVF_W0005", 
					QlikViewFilesImportLiterals.MODEL_SOURCE_MISSING, 
					MessageLiteral.MessageLevel.WARNING);

    public static final MessageLiteral MODIFICATION_TIME_MISSING = 
			new MessageLiteral("MBI_QVF_W0006", 
					QlikViewFilesImportLiterals.MODIFICATION_TIME_MISSING, 
					MessageLiteral.MessageLevel.WARNING);

    public static final MessageLiteral MODEL_SOURCE_NOT_READABLE = 
					new MessageLiteral("MBI_QVF_W0007", 
					QlikViewFilesImportLiterals.MODEL_SOURCE_NOT_READABLE, 
					MessageLiteral.MessageLevel.WARNING);
    
    /**
     * The constant's name matches the name of its literal in QlikViewFilesImportLiterals, spelling
     * included, so renaming one means renaming the other.
     */
    public static final MessageLiteral NOTHIG_TO_IMPORT = 
			   new MessageLiteral("MBI_QVF_W0008", 
					QlikViewFilesImportLiterals.NOTHIG_TO_IMPORT, 
					MessageLiteral.MessageLevel.WARNING);
}
