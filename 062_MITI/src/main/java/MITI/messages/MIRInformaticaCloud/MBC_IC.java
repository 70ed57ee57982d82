/*
 * Defines, as static constants, the user-facing options and log messages of an Informatica Cloud
 * bridge. Each BridgeOptionLiteral pairs a key string and a BridgeOptionType with the name,
 * description and default text taken from InformaticaCloudLiterals. Each MessageLiteral pairs an
 * identifier with a text from the same class and a MessageLevel. The class holds no mutable state.
 * Its one ordering concern is static initialization: the object-types option is built from an
 * enumeration, which is built from four enumeration literals, so those fields must stay declared
 * in that sequence.
 */
package MITI.messages.MIRInformaticaCloud;

import MITI.literals.InformaticaCloudLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;

/**
 * Informatica Cloud bridge code:  InformaticaCloud
 */
public class MBC_IC
{
    /**
	 * Get the prefix.
	 * 
	 * @return <code>String</code>. The String <code>"InformaticaCloud"</code>.
	 */
	public static String prefix()
	{
		// Returns the constant below. Because PREFIX is a compile-time String constant, this call
		// gives the right value even while the other static fields are still being initialized.
		return PREFIX;
	}
	/**
	 * The option keys and message identifiers in this class spell out their own text rather than
	 * deriving from this value, so changing it leaves them as they are.
	 */
	private static final String PREFIX = "InformaticaCloud";	
	/**
	 * URL for the iCenter.
	 */
	public static final BridgeOptionLiteral BP_IC_URL =
	    new BridgeOptionLiteral("URL", BridgeOptionType.STRING,
		    InformaticaCloudLiterals.BP_IC_URL_NAME, InformaticaCloudLiterals.BP_IC_URL_DESC,
			InformaticaCloudLiterals.BP_URL_DEFAULT);
    /**
     * User to be used when accessing the Informatica Cloud.
     */
    public static final BridgeOptionLiteral BP_IC_USERNAME =
        new BridgeOptionLiteral("Username", BridgeOptionType.STRING,
			InformaticaCloudLiterals.BP_IC_USERNAME_NAME,
			InformaticaCloudLiterals.BP_IC_USERNAME_DESC,	
			InformaticaCloudLiterals.BP_USERNAME_DEFAULT);
    /**
     * Password to be used when accessing the Informatica Cloud.
     */
    public static final BridgeOptionLiteral BP_IC_PASSWORD =
        new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD,
			InformaticaCloudLiterals.BP_IC_PASSWORD_NAME,
			InformaticaCloudLiterals.BP_IC_PASSWORD_DESC,					
			InformaticaCloudLiterals.BP_PASSWORD_DEFAULT);
    /**
     * Selection of Informatica projects for the bridge.
     */
    public static final BridgeOptionLiteral BP_IC_PROJECT =
        new BridgeOptionLiteral("Projects", BridgeOptionType.REPOSITORY_SUBSET,
			InformaticaCloudLiterals.BP_IC_PROJECTS_NAME,
			InformaticaCloudLiterals.BP_IC_PROJECTS_DESC,					
			InformaticaCloudLiterals.BP_PROJECTS_DEFAULT);
    /**
     * Filter for the bridge.
     */
    public static final BridgeOptionLiteral BP_IC_FILTER =
        new BridgeOptionLiteral("Filter", BridgeOptionType.STRING,
			InformaticaCloudLiterals.BP_IC_FILTER_NAME,
			InformaticaCloudLiterals.BP_IC_FILTER_DESC,	
			InformaticaCloudLiterals.BP_FILTER_DEFAULT);
    
    /**
     * Parameter files directory.
     */
    public static final BridgeOptionLiteral BP_VARIABLE_VALUES_DIR =
        new BridgeOptionLiteral("Parameter files directory", BridgeOptionType.DIRECTORY,
			InformaticaCloudLiterals.BP_VARIABLE_VALUES_DIR_NAME,
			InformaticaCloudLiterals.BP_VARIABLE_VALUES_DIR_DESC,
			InformaticaCloudLiterals.BP_VARIABLE_VALUES_DIR_DEFAULT);
    /**
     * Miscellaneous Settings for the bridge.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS =
        new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			InformaticaCloudLiterals.BP_MISCELLANEOUS_NAME,
			InformaticaCloudLiterals.BP_MISCELLANEOUS_DESC,					
			InformaticaCloudLiterals.BP_MISCELLANEOUS_DEFAULT);
    /**
     * Options for Object type.
     */
    public static final BridgeEnumerationLiteral BP_IC_OBJECT_TYPES_ENUM_MAPPING_TASK =
		new BridgeEnumerationLiteral("Mapping Task", InformaticaCloudLiterals.BP_IC_OBJECT_TYPES_ENUM_MAPPING_TASK);
	/**
	 * Like the mapping-task entry above, this pairs a display key with the matching literal. All
	 * four entries are referenced by the enumeration below, so each must be declared before it.
	 */
	public static final BridgeEnumerationLiteral BP_IC_OBJECT_TYPES_ENUM_POWERCENTER_TASK =
		new BridgeEnumerationLiteral("PowerCenter Task", InformaticaCloudLiterals.BP_IC_OBJECT_TYPES_ENUM_POWERCENTER_TASK);
	/**
	 * This is the third task kind offered in the object-types choice. It is listed last in
	 * BP_OBJECT_TYPES_ENUM.
	 */
	public static final BridgeEnumerationLiteral BP_IC_OBJECT_TYPES_ENUM_SYNCHRONIZATION_TASK =
		new BridgeEnumerationLiteral("Synchronization Task", InformaticaCloudLiterals.BP_IC_OBJECT_TYPES_ENUM_SYNCHRONIZATION_TASK);
	/**
	 * Placed first in BP_OBJECT_TYPES_ENUM and passed as the default value of BP_IC_OBJECT_TYPES,
	 * so it must be declared above both of them.
	 */
	public static final BridgeEnumerationLiteral BP_IC_OBJECT_TYPES_ENUM_ALL_SUPPORTED_OBJECTS =
		new BridgeEnumerationLiteral("All supported objects", InformaticaCloudLiterals.BP_IC_OBJECT_TYPES_ENUM_ALL_SUPPORTED_OBJECTS);

		/**
		 * The entries are read through MBC_IC-qualified names, which compile even as forward
		 * references. If any were moved below this field, it would be read as null here while the
		 * class initializes. The array lists the all-objects entry first, then the mapping,
		 * PowerCenter and synchronization task kinds.
		 */
		public static final BridgeOptionEnumerationLiteral BP_OBJECT_TYPES_ENUM =
		new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
				MBC_IC.BP_IC_OBJECT_TYPES_ENUM_ALL_SUPPORTED_OBJECTS,
				MBC_IC.BP_IC_OBJECT_TYPES_ENUM_MAPPING_TASK,
				MBC_IC.BP_IC_OBJECT_TYPES_ENUM_POWERCENTER_TASK,
				MBC_IC.BP_IC_OBJECT_TYPES_ENUM_SYNCHRONIZATION_TASK
			});

	/**
	 * Unlike the STRING options, this ENUMERATED option takes the enumeration and a default entry
	 * instead of a default text from InformaticaCloudLiterals. Both must already be initialized
	 * above, for the same textual-order reason as the enumeration.
	 */
	public static final BridgeOptionLiteral BP_IC_OBJECT_TYPES =
		new BridgeOptionLiteral("Object Types", BridgeOptionType.ENUMERATED,
				InformaticaCloudLiterals.BP_IC_OBJECT_TYPES_NAME,
				InformaticaCloudLiterals.BP_IC_OBJECT_TYPES_DESC,
				BP_OBJECT_TYPES_ENUM, BP_IC_OBJECT_TYPES_ENUM_ALL_SUPPORTED_OBJECTS);
    /**
     * Selection of Informatica subsets for the bridge.
     */
    public static final BridgeOptionLiteral BP_IC_SUBSET =
        new BridgeOptionLiteral("Subset", BridgeOptionType.REPOSITORY_SUBSET,
			InformaticaCloudLiterals.BP_IC_SUBSET_NAME,
			InformaticaCloudLiterals.BP_IC_SUBSET_DESC,					
			InformaticaCloudLiterals.BP_SUBSET_DEFAULT);
	
	  /**
     * Debug message.
     */
    public static final MessageLiteral DEBUG_MSG =
			new MessageLiteral("MBC_IC_D0001", InformaticaCloudLiterals.DEBUG_MSG,
					MessageLiteral.MessageLevel.DEBUG);
	  
	// Status Messages
    public static final MessageLiteral MSG_LOGIN =
        new MessageLiteral("MBC_IC_S0001", InformaticaCloudLiterals.MSG_LOGIN,
				MessageLiteral.MessageLevel.STATUS);
    /**
     * Identifiers follow the pattern MBC_IC_ plus a level letter plus a four-digit number. The
     * letter matches the MessageLevel given: D for DEBUG, S for STATUS, W for WARNING and E for
     * ERROR. Status numbers run upward from S0001 in declaration order.
     */
    public static final MessageLiteral MSG_LOAD_CONTAINERS =
        new MessageLiteral("MBC_IC_S0002",
				InformaticaCloudLiterals.MSG_LOAD_CONTAINERS,
				MessageLiteral.MessageLevel.STATUS);
    /**
     * Takes S0003, continuing the status sequence after the container-loading message.
     */
    public static final MessageLiteral MSG_LOAD_SUBSET_DOCUMENTS =
    	new MessageLiteral("MBC_IC_S0003",
				InformaticaCloudLiterals.MSG_LOAD_SUBSET_DOCUMENTS,
				MessageLiteral.MessageLevel.STATUS);    
    public static final MessageLiteral MSG_LOAD_TASK =
            new MessageLiteral("MBC_IC_S0004", InformaticaCloudLiterals.MSG_LOAD_TASK, 
                    		MessageLiteral.MessageLevel.STATUS);    
    /**
     * Its text comes from InformaticaCloudLiterals like the others. This one reports progress on
     * the parameter files location, which relates to the directory option BP_VARIABLE_VALUES_DIR
     * above.
     */
    public static final MessageLiteral MSG_LOAD_PARAMETERS_FILE_LOCATION =
        new MessageLiteral("MBC_IC_S0005", InformaticaCloudLiterals.MSG_LOAD_PARAMETERS_FILE_LOCATION, 
        						MessageLiteral.MessageLevel.STATUS);    
    public static final MessageLiteral MSG_PROCESS_CONNECTION_REFERENCIES =
        new MessageLiteral("MBC_IC_S0006", InformaticaCloudLiterals.MSG_PROCESS_CONNECTION_REFERENCIES, 
        				MessageLiteral.MessageLevel.STATUS);    
    /**
     * Takes S0007, between the connection-reference and task-dependency status messages.
     */
    public static final MessageLiteral MSG_PROCESS_PROPERTIES =
        new MessageLiteral("MBC_IC_S0007", InformaticaCloudLiterals.MSG_PROCESS_PROPERTIES, 
        				MessageLiteral.MessageLevel.STATUS);    
    public static final MessageLiteral MSG_LOAD_TASKS_DEPENDENCIES =
        new MessageLiteral("MBC_IC_S0008", InformaticaCloudLiterals.MSG_LOAD_TASKS_DEPENDENCIES, 
        						MessageLiteral.MessageLevel.STATUS);  
    public static final MessageLiteral MSG_LOAD_XML =
        new MessageLiteral("MBC_IC_S0009", InformaticaCloudLiterals.MSG_LOAD_XML, 
        						MessageLiteral.MessageLevel.STATUS);  
    /**
     * S0010 is the highest status identifier here, so a new status message would take S0011 to
     * keep identifiers unique.
     */
    public static final MessageLiteral MSG_FIND_CACHED_TASK_XML =
        new MessageLiteral("MBC_IC_S0010", InformaticaCloudLiterals.MSG_FIND_CACHED_TASK_XML, 
        						MessageLiteral.MessageLevel.STATUS);  

    ///////////////////////////////////////////
    // Warning messages
    ///////////////////////////////////////////
    public static final MessageLiteral WARNING_PROJECT_NOT_EXIST =
        new MessageLiteral("MBC_IC_W0001",
        		InformaticaCloudLiterals.WARNING_PROJECT_NOT_EXIST,
				MessageLiteral.MessageLevel.WARNING);
    /**
     * Warnings keep their own sequence under the W letter, starting at W0001 independently of the
     * status numbers.
     */
    public static final MessageLiteral WARNING_SUBSET_NOT_EXIST =
        new MessageLiteral("MBC_IC_W0002",
        		InformaticaCloudLiterals.WARNING_SUBSET_NOT_EXIST,
        		MessageLiteral.MessageLevel.WARNING);
    /**
     * Takes W0003 at WARNING level; its wording comes from InformaticaCloudLiterals.
     */
    public static final MessageLiteral WARNING_SUBSET_FORMAT =
        new MessageLiteral("MBC_IC_W0003",
        		InformaticaCloudLiterals.WARNING_SUBSET_FORMAT,
        		MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral WARNING_NOT_IN_FILTER =
        new MessageLiteral("MBC_IC_W0004",
        		InformaticaCloudLiterals.WARNING_NOT_IN_FILTER,
        		MessageLiteral.MessageLevel.WARNING);  
    /**
     * Takes W0005 and, like every warning here, is created with MessageLevel.WARNING to match its
     * W letter.
     */
    public static final MessageLiteral WARNING_EMPTY_SUBSET =
        new MessageLiteral("MBC_IC_W0005",
        		InformaticaCloudLiterals.WARNING_EMPTY_SUBSET,
        		MessageLiteral.MessageLevel.WARNING);  
    /**
     * W0006 is the highest warning identifier. The error messages below start their own sequence
     * at E0001 and are each created with MessageLevel.ERROR.
     */
    public static final MessageLiteral WARNING_LOAD_PARAM_INFO =
        new MessageLiteral("MBC_IC_W0006",
        		InformaticaCloudLiterals.WARNING_LOAD_PARAM_INFO,
        		MessageLiteral.MessageLevel.WARNING);  
	
    /**
     * E0001: Error on loading resource.
     */
    public static final MessageLiteral ERROR_LOAD =
            new MessageLiteral("MBC_IC_E0001", InformaticaCloudLiterals.ERROR_LOAD,
    				MessageLiteral.MessageLevel.ERROR);
    
    /**
     * E0002: Error on loading task.
     */
    public static final MessageLiteral ERROR_LOAD_TASK =
            new MessageLiteral("MBC_IC_E0002", InformaticaCloudLiterals.ERROR_LOAD_TASK,
    				MessageLiteral.MessageLevel.ERROR);    
    
    /**
     * E0003: Error on loading XML.
     */
    public static final MessageLiteral ERROR_LOAD_XML =
            new MessageLiteral("MBC_IC_E0003", InformaticaCloudLiterals.ERROR_LOAD_XML,
    				MessageLiteral.MessageLevel.ERROR);    
    
    /**
     * E0004: Error on loading and writing MIRs.
     */
    public static final MessageLiteral ERROR_LOAD_WRITE =
            new MessageLiteral("MBC_IC_E0004", InformaticaCloudLiterals.ERROR_LOAD_WRITE,
    				MessageLiteral.MessageLevel.ERROR);
    
}
