/*
 * Reads the output of a repository command script one line at a time and turns it into object
 * labels, connection records and collected messages. FileLineProcessor hands each line to
 * processLine, which runs a state machine. Marker lines that the script writes move it between
 * connecting, waiting for a list, and reading folder, object, dependency or connection blocks.
 * Each block ends on its command's completion line or on a failure line. Until the end-of-script
 * marker, each line first passes through checkLineForFailure, which stores failures and status
 * lines in fields that logSignificantMessages reports later. Objects go into the caller's set, and
 * connections go to the ConnectionManager singleton.
 */
package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.bridges.Informatica.PowerCenter.Import.ConnectionManager;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectLabel;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectType;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Util.FileHelper;
import MITI.util.Encryption;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static MITI.bridges.Informatica.PowerCenterRepository.Import.PmRepScript.PMREP_OUT_START_OBJECT_LIST_SIZE;
import static MITI.bridges.Informatica.PowerCenterRepository.Import.Util.GetInt;
import static MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR.ERR_CONNECTION_FAILED;
import static MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR.ERR_INVALID_CHAR;
import static MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR.PMREP_EXPORT_STATISTICS;
import static MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR.WRN_PMREP_EXPORT_STATISTICS;
import static MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR.WRN_PMREP_LOG_FAILURE;
import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;
import static MITI.messages.MIRModelBridge.BLIB.ERR_OPERATION_FAILED;

/**
 * PowerCenter PowerMart repository output file Parser
 */
public class PmRepOutputParser extends FileLineProcessor
{

	/**
	 * PowerCenter PowerMart repository output file Parser state
	 */
	enum PmRepParserState
	{
		/**
		 * The set-taking constructor starts the parser here; the first line it receives moves it
		 * to CONNECTING.
		 */
		PARSER_STATE_INITIALIZED,
		PARSER_STATE_CONNECTING,
		/**
		 * Hub state: each block returns here on its completion line or on a failure line, and only
		 * marker lines leave it.
		 */
		PARSER_STATE_LOOKING_FOR_LIST,
		PARSER_STATE_PROCESSING_LIST,
		PARSER_STATE_PROCESSING_OBJECT_LIST,
		/**
		 * Set by the end-of-script marker; processLine has no case for it, so any later line
		 * reaches the default branch.
		 */
		PARSER_STATE_COMPLETED,
		PARSER_STATE_PROCESSING_CONNECTION_LIST,
		PARSER_STATE_PROCESSING_CONNECTION,
	}

	/**
	 * Keys are the exact lowercase type words from list rows; the lookup is case-sensitive, so
	 * "Mapping" would map to nothing and end up as OBJECT_TYPE_UNKNOWN.
	 */
	private static final Map< String, InfaObjectType > objectTypes = initializeObjectTypesMap();
	/**
	 * Set by the dependency-list marker and never cleared in this class, so every later object row
	 * is read in the dependency layout.
	 */
	private boolean isDependenciesList = false;
	/**
	 * Passed to String.split, where a comma has no regex meaning; split also drops trailing empty
	 * columns, so "a,b," gives two columns.
	 */
	public static final String PMREP_COLUMN_SEPARATOR = ",";

	/**
	 * The completion and failure texts below are matched with startsWith against the start of an
	 * output line.
	 */
	static final String PMREP_OUT_CONNECTED_SUCCESSFULLY = "connect completed successfully.";
	static final String PMREP_OUT_LISTOBJECTS_END = ".listobjects completed successfully.";
	static final String PMREP_OUT_LISTOBJECTDEPENDENCIES_END = "listobjectdependencies completed successfully.";
	static final String PMREP_OUT_LISTCONNECTIONS_END = "listconnections completed successfully.";
	static final String PMREP_OUT_GETCONNECTIONDETAILS_END = "getconnectiondetails completed successfully.";
	static final String PMREP_OUT_LISTOBJECTS_FAILED = "Failed to execute listobjects.";
	static final String PMREP_OUT_FAILURE = "Failed to ";
	/**
	 * Starts with PMREP_OUT_FAILURE but is excluded in checkLineForFailure, so it never counts as
	 * a failure.
	 */
	static final String PMREP_OUT_FAIL_SAVE_CONNECTION = "Failed to save repository connection information";
	static final String PMREP_OUT_LOGIN_FAILURE = " [[REP_57060]";

	/**
	 * Words that may appear in the columns after an object name; parseObjectLine sets a flag for
	 * each one it finds.
	 */
	private static final String PMREP_OBJECT_DELETED = "deleted";
	private static final String PMREP_OBJECT_SHORTCUT = "shortcut";
	private static final String PMREP_OBJECT_CHECKEDOUT = "checkedout";
	private static final String PMREP_OBJECT_REUSABLE = "reusable";
	private static final String PMREP_OBJECT_NON_REUSABLE = "non-reusable";

	/**
	 * Caller-owned set that parseFolderLine and parseObjectLine fill; a failed listobjects clears
	 * all of it.
	 */
	private Set< InfaObjectLabel > objects;
	private PmRepParserState state;
	private boolean hasFailures;
	/**
	 * Folder that applies to object rows; it comes from the folder marker line, or from column 1
	 * of each dependency row.
	 */
	private String currentFolderName;
	private List< String > foundFailures;
	/**
	 * Status lines joined with the platform line separator; an export statistics line replaces all
	 * earlier text.
	 */
	private String statusLine;
	private Pattern exportStatisticsPattern;
	/**
	 * Stays null until an export statistics line is seen; logSignificantMessages uses this to
	 * choose the log level.
	 */
	private Boolean exportErrorsOrWarnings = null;	// values: true - there are errors or warnings, false - no errors and no warnings

	PmRepOutputParser()
	{
		foundFailures = new ArrayList<>();
		// Matches a line such as "Exported 10 object(s) - 0 Error(s), - 2 Warning(s)": group 1 is
		// the error count and group 2 is the warning count.
		exportStatisticsPattern = Pattern.compile( "Exported \\d* object\\(s\\) - (\\d*) Error\\(s\\), - (\\d*) Warning\\(s\\)\\s*" );
	}

	/**
	 * PowerCenter PowerMart repository output file Parser - Creates Instance
	 * @param objects - Set of InfaObjectLabels
	 */
	PmRepOutputParser(Set< InfaObjectLabel > objects)
	{
		// The no-argument constructor leaves objects and state null, so processLine needs this
		// constructor; extractFailures works with either.
		this();
		this.objects = objects;
		this.state = PmRepParserState.PARSER_STATE_INITIALIZED;
		this.hasFailures = false;
	}

	/**
	 * Several transformation and task words share one type; setObjectType keeps the original word
	 * as the subType.
	 */
	private static Map< String, InfaObjectType > initializeObjectTypesMap()
	{
		Map< String, InfaObjectType > map = new HashMap<>();
		map.put( "source", InfaObjectType.OBJECT_TYPE_SOURCE );
		map.put( "target", InfaObjectType.OBJECT_TYPE_TARGET );
		map.put( "mapping", InfaObjectType.OBJECT_TYPE_MAPPING );
		map.put( "workflow", InfaObjectType.OBJECT_TYPE_WORKFLOW );
		map.put( "worklet", InfaObjectType.OBJECT_TYPE_WORKLET );
		map.put( "mapplet", InfaObjectType.OBJECT_TYPE_MAPPLET );
		map.put( "session", InfaObjectType.OBJECT_TYPE_SESSION );
		map.put( "sessionconfig", InfaObjectType.OBJECT_TYPE_SESSION_CONFIG );
		map.put( "transformation", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "expression", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "joiner", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "aggregator", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "filter", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "router", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "source_qualifier", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "application_source_qualifier", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "app_multi-group_source_qualifier", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "normalizer", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "target_qualifier", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "lookup_procedure", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "input_transformation", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "output_transformation", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "sequence", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "update_strategy", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "rank", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "sorter", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "custom_transformation", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "external_procedure", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "java", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "mq_source_qualifier", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "stored_procedure", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "transaction_control", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );
		map.put( "xml_source_qualifier", InfaObjectType.OBJECT_TYPE_TRANSFORMATION );

		//Tasks
		map.put( "assignment", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "command", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "control", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "decision", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "email", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "event_raise", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "event_wait", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "start", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "timer", InfaObjectType.OBJECT_TYPE_TASK );
		map.put( "task", InfaObjectType.OBJECT_TYPE_TASK );
		return map;
	}

	/**
	 * get current state
	 *
	 * @return state
	 */
	public PmRepParserState getState()
	{
		return this.state;
	}

	/**
	 * detect if PmRep script ended with failures
	 *
	 * @return true if PmRep script executed with failures
	 */
	public boolean hasPmRepFailures()
	{
		return hasFailures;
	}

	/**
	 * log important status messages detected earlier
	 */
	public void logSignificantMessages()
	{
		// Failures are joined into one warning message, with a line separator before each one.
		if ( !foundFailures.isEmpty() )
		{
			StringBuilder msgText = new StringBuilder();
			for ( String failuremsg : foundFailures )
			{
				msgText.append( System.lineSeparator() ).append( failuremsg );
			}
			WRN_PMREP_LOG_FAILURE.log( msgText );
		}
		if ( statusLine != null )
		{
			// Warning level if the export reported errors or warnings, normal level if it reported
			// none, and debug level if no statistics line was seen.
			if ( exportErrorsOrWarnings != null )
			{
				if ( exportErrorsOrWarnings.booleanValue() )
				{
					WRN_PMREP_EXPORT_STATISTICS.log( statusLine );
				}
				else
				{
					PMREP_EXPORT_STATISTICS.log( statusLine );
				}
			}
			else
			{
				DBG_DEBUG.log( statusLine );
			}
		}
	}

	/**
	 * check the supplied line for failure
	 *
	 * @param line - test line
	 * @return true if supplied line is failure line
	 */
	boolean checkLineForFailure( String line )
	{
		/*
		* Check for well known failure pattern
		*/
		if ( ( line.startsWith( PMREP_OUT_FAILURE ) && !line.startsWith( PMREP_OUT_FAIL_SAVE_CONNECTION ) )
			|| line.startsWith( PMREP_OUT_LOGIN_FAILURE ) )
		{
			// Hard failure: sets hasFailures and returns true, so the caller in processLine ends
			// its current block.
			hasFailures = true;
			foundFailures.add( line );
			return true;
		}
		else if ( line.endsWith( "This object is skipped." ) || line.startsWith( "*** Error" ) || line.startsWith( "Error:" )
			|| line.startsWith( " [[" ) || line.startsWith( "Couldn't " ) || line.startsWith( "Could not get datatype description for field" )
			|| line.startsWith( "Warning:" ) || ( line.startsWith( "Unable to parse line" ) && !line.contains( "_special_MITI_string_" ) ) )
		{
			// Soft message: recorded for logging only; the method still returns false, so parsing
			// of the current block goes on.
			foundFailures.add( line );
		}
		else if ( line.startsWith( "The total number of records returned:" ) || line.startsWith( "objectexport completed successfully." ) )
		{
			// For example, two record-count lines become one status text with a line separator
			// between them.
			statusLine = statusLine == null ? line : statusLine + System.lineSeparator() + line;
		}
		else if ( line.startsWith( "Exported " ) && line.endsWith( "Warning(s)" ) )
		{
			statusLine = line;
			exportErrorsOrWarnings = false;
			Matcher m = exportStatisticsPattern.matcher( line );
			// If a count is empty, as \d* allows, parseInt throws and the flag stays false.
			if ( m.matches() )
			{
				try
				{
					// check if Errors or Warnings counters are more then 0 - there are errors or warnings
					if ( Integer.parseInt( m.group( 1 ) ) > 0 || Integer.parseInt( m.group( 2 ) ) > 0 )
					{
						exportErrorsOrWarnings = true;
					}
				}
				catch ( Exception ex )
				{
					//DO NOTHING - exportErrorsOrWarnings will be unchanged;
				}
			}
		}
		return false;
	}

	/**
	 * extract all failure lines from pmrep script output file
	 *
	 * @param fileHelper file helper with file to process
	 */
	public void extractFailures( FileHelper fileHelper )
	{
		// A second pass over a finished output file: each non-empty line goes through
		// checkLineForFailure regardless of parser state.
		if ( fileHelper == null )
		{
			return;
		}
		if ( fileHelper.openRead() )
		{
			String line;
			try
			{
				// A read error is logged and ends the loop; close still runs because the catch
				// does not rethrow.
				while ( ( line = fileHelper.readLine() ) != null )
				{
					if ( !line.isEmpty() )
					{
						checkLineForFailure( line );
					}
				}
			}
			catch ( Exception ex )
			{
				ERR_OPERATION_FAILED.log( ex, ex.getMessage() );
			}
			fileHelper.close();
		}
	}

	/**
	 * parse folder name into objects
	 *
	 * @param objectName - folder name
	 */
	void parseFolderLine( String objectName )
	{
		// Inside a folder list, each non-empty line that is neither a failure nor the completion
		// line is one folder name.
		if ( objectName.isEmpty() )
		{
			return;
		}
		InfaObjectLabel newObject = new InfaObjectLabel();
		newObject.objectType = InfaObjectType.OBJECT_TYPE_FOLDER;
		newObject.objectName = objectName;
		this.objects.add( newObject );
	}

	/**
	 * Each pair of hex digits becomes one byte, so "0aff" gives {10, -1}; an odd-length string
	 * fails on charAt(i + 1).
	 */
	public static byte[] hexStringToByteArray( String s )
	{
		int len = s.length();
		byte[] data = new byte[ len / 2 ];
		for ( int i = 0; i < len; i += 2 )
		{
			data[ i / 2 ] = (byte) ( ( Character.digit( s.charAt( i ), 16 ) << 4 )
					+ Character.digit( s.charAt( i + 1 ), 16 ) );
		}
		return data;
	}

	/**
	 * Method parse folder name
	 *
	 * @param line - current line
	 * @return folder name as String
	 */
	String parseFolderName( String line )
	{
		// Skips the marker prefix. The next three characters hold the length of the encrypted
		// text, which starts at index 4 after one separator character; for "012 " followed by
		// text, GetInt gives the count and characters 4 to 16 are taken.
		String export = line.substring( PMREP_OUT_START_OBJECT_LIST_SIZE );
		String length = export.substring( 0, 3 );
		String encrypted = export.substring( 4, 4 + GetInt( length ) );
		byte[] data = Encryption.hexToBytes( Encryption.decrypt( encrypted ) );
		// The decrypted text is hex, which is turned into bytes and decoded with the charset that
		// Environment is set to use.
		return new String( data, Environment.getInstance().getCharset() );
	}

	/**
	 * A source that has no version column, kept so that a following continuation line can extend
	 * its name.
	 */
	private InfaObjectLabel tempObject = null;

	/**
	 * parse object line from LIST
	 *
	 * @param line - current line
	 */
	void parseObjectLine( String line )
	{
		// Plain list rows are type,[reusable|non-reusable,]name[,version][,flags]; dependency rows
		// put the folder in column 1 and the type in column 2, and column 0 is ignored.
		String[] splittedLine = line.split( PMREP_COLUMN_SEPARATOR );
		int column = 1;
		InfaObjectLabel newObject = new InfaObjectLabel();

		// Continuation: "source,CUST" followed by ".DAT,2" gives the name "CUST.DAT" with version
		// "2"; column 0 makes splittedLine[1] the version column.
		if ( tempObject != null && line.startsWith( "." ) && splittedLine.length == 2 )
		{
			// support for multiline object names
			newObject = tempObject;
			tempObject = null;
			column = 0;
			newObject.objectName += splittedLine[ 0 ];
			DBG_DEBUG.log( "Mulitline object: " + newObject.toLogString() );
		}
		else
		{
			if ( isDependenciesList )
			{
				// Rows with fewer than four columns cannot hold a folder, a type and a name, so
				// they are skipped.
				if ( splittedLine.length < 4 )
				{
					return;
				}
				newObject.folder = this.currentFolderName = splittedLine[ column++ ];
				setObjectType( newObject, splittedLine[ column++ ] );
			}
			else
			{
				if ( splittedLine.length < 2 )
				{
					return;
				}
				newObject.folder = this.currentFolderName;
				// In a plain list the type is column 0, and column stays 1 for the name.
				setObjectType( newObject, splittedLine[ column - 1 ] );
			}
			if ( newObject.objectType == InfaObjectType.OBJECT_TYPE_UNKNOWN )
			{
				return;
			}
			// For example, "transformation,non-reusable,exp1,2" is dropped here, while "reusable"
			// moves the name to the next column.
			if ( PMREP_OBJECT_REUSABLE.equals( splittedLine[ column ] ) || PMREP_OBJECT_NON_REUSABLE.equals( splittedLine[ column ] ) )
			{
				newObject.reusable = PMREP_OBJECT_REUSABLE.equals( splittedLine[ column++ ] );
				if ( !newObject.reusable )
				{
					return;
				}
			}
			newObject.objectName = splittedLine[ column ];
			// check object name if contains any invalid character
			if ( XmlUtil.escapeXml( newObject.objectName ).length() < newObject.objectName.length() )
			{
				ERR_INVALID_CHAR.log( line, Arrays.toString( newObject.objectName.getBytes() ) );
				return;
			}
		}

		// check if we have version information
		if ( column < splittedLine.length - 1 )
		{
			// A column after the name holds the version; a row whose version is not an integer is
			// logged and not added.
			tempObject = null;
			newObject.version = splittedLine[ column + 1 ];
			try
			{
				Integer.parseInt( newObject.version );
			}
			catch ( NumberFormatException ex )
			{
				ERR_INVALID_CHAR.log( newObject.version, newObject.objectName );
				return;
			}
		}
		else
		{
			/*
			 * A source line without version information may be the first
			 * line of a multiline object name; keep it so the next line
			 * can be appended to its name.
			 */
			if ( tempObject == null && newObject.objectType == InfaObjectType.OBJECT_TYPE_SOURCE )
			{
				// Only one row is held at a time: a second versionless row while one is held
				// clears it instead.
				tempObject = newObject;
			}
			else
			{
				tempObject = null;
			}
			// Rows with no version column default to "1".
			newObject.version = "1";
		}

		// check for deleted/checkedout/shortcut state
		for ( int i = column + 1; i < splittedLine.length; i++ )
		{
			// The scan starts at the version column; a numeric version never matches a flag word,
			// so it does no harm.
			switch ( splittedLine[ i ] )
			{
			case PMREP_OBJECT_CHECKEDOUT:
				newObject.checkedOut = true;
				break;
			case PMREP_OBJECT_SHORTCUT:
				newObject.shortcut = true;
				break;
			case PMREP_OBJECT_DELETED:
				newObject.deleted = true;
				break;
			}
		}
		// shortcut transformations and all sources, targets, mapplets and worklets are reusable
		if ( ( newObject.shortcut && newObject.objectType == InfaObjectType.OBJECT_TYPE_TRANSFORMATION )
			|| newObject.objectType == InfaObjectType.OBJECT_TYPE_SOURCE
			|| newObject.objectType == InfaObjectType.OBJECT_TYPE_TARGET
			|| newObject.objectType == InfaObjectType.OBJECT_TYPE_MAPPLET
			|| newObject.objectType == InfaObjectType.OBJECT_TYPE_WORKLET
		)
		{
			// Forced after the flag scan, so a shortcut anywhere in the trailing columns makes a
			// transformation reusable.
			newObject.reusable = true;
		}
		// Continuation rows add the same instance again after its name has changed.
		this.objects.add( newObject );
	}

	/**
	 * Connection selected by the last "Name=" line; it is reset when the connection-details block
	 * completes.
	 */
	private ConnectionManager.PowerCenterConnection tempConnection = null;

	/**
	 * Takes key=value lines; the split is at the first '=', so "a=b=c" gives key "a" and value
	 * "b=c", and lines with '=' first or last are ignored.
	 */
	void parseConnectionLine( String line )
	{
		if ( line != null && line.indexOf( "=" ) > 0 && line.indexOf( "=" ) < line.length() - 1 )
		{
			String key = line.substring( 0, line.indexOf( "=" ) );
			String value = line.substring( line.indexOf( "=" ) + 1 );
			if ( tempConnection != null )
			{
				// The property is set before the Name check, so lines before the first Name line
				// are ignored, and a later Name line is first stored on the previous connection.
				ConnectionManager.getInstance().setPropertyValue( tempConnection, key, value );
			}
			if ( key.equalsIgnoreCase( "Name" ) )
			{
				// For example, "Name=DB1" selects DB1, and a following "User=etl" sets User on it.
				tempConnection = ConnectionManager.getInstance().getConnection( value );
			}
		}
	}

	/**
	 * set the object type depending on the string supplied.
	 *
	 * @param NewObject InfaObjectLabel to set the type for
	 * @param objectType String representing the type
	 */
	public static void setObjectType( InfaObjectLabel NewObject, String objectType )
	{
		// Unknown words give null, which is replaced below; only transformation and task types
		// keep the word as subType.
		NewObject.objectType = objectTypes.get( objectType );
		if ( InfaObjectType.OBJECT_TYPE_TRANSFORMATION == NewObject.objectType
			|| InfaObjectType.OBJECT_TYPE_TASK == NewObject.objectType )
		{
			NewObject.subType = objectType;
		}
		if ( NewObject.objectType == null )
		{
			NewObject.objectType = InfaObjectType.OBJECT_TYPE_UNKNOWN;
		}
	}

	/**
	 * dispatch processing by parser state
	 *
	 * @param line current line
	 */
	@Override
	protected void processLine( String line )
	{
		// Each active state checks for failures first, then for its end or marker lines, and only
		// then parses data.
		switch ( state )
		{
		case PARSER_STATE_INITIALIZED:
		case PARSER_STATE_CONNECTING:
			// INITIALIZED falls through here, so the first line is treated as connection output.
			state = PmRepParserState.PARSER_STATE_CONNECTING;
			if ( checkLineForFailure( line ) )
			{
				// Even after a connection failure the parser goes on looking for lists, so later
				// blocks in the output are still read.
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
				ERR_CONNECTION_FAILED.log();
			}
			else if ( line.startsWith( PMREP_OUT_CONNECTED_SUCCESSFULLY ) )
			{
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			// If connection is skipped - it will not be "failure" but status will change to looking for list
			else if ( line.startsWith( "******_special_MITI_string_to_detect_skipped_connection_******" ) )
			{
				// A skipped connection writes this marker instead of a success line, and it is not
				// recorded as a failure.
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			break;

		case PARSER_STATE_LOOKING_FOR_LIST:
			if ( checkLineForFailure( line ) )
			{
				break;
			}
			else if ( line.startsWith( "******_special_MITI_string_to_determine_start_of_the_PowerCenter_folder_list_******" ) )
			{
				state = PmRepParserState.PARSER_STATE_PROCESSING_LIST;
			}
			else if ( line.startsWith( "******_special_MITI_string_to_determine_PowerCenter_folder_-->" ) )
			{
				// Object rows that follow take their folder from this decrypted name.
				this.currentFolderName = parseFolderName( line );
				state = PmRepParserState.PARSER_STATE_PROCESSING_OBJECT_LIST;
			}
			else if ( line.contains( "******_special_MITI_string_to_determine_start_of_the_PowerCenter_dependencies_list_******" ) )
			{
				state = PmRepParserState.PARSER_STATE_PROCESSING_OBJECT_LIST;
				// Dependency rows carry their own folder, so currentFolderName is set from each
				// row instead.
				isDependenciesList = true;
			}
			else if ( line.startsWith( "******_special_MITI_string_to_determine_start_of_the_PowerCenter_connection_list_******" ) )
			{
				state = PmRepParserState.PARSER_STATE_PROCESSING_CONNECTION_LIST;
			}
			else if ( line.startsWith( "******_special_MITI_string_to_determine_start_of_the_PowerCenter_connection******" ) )
			{
				state = PmRepParserState.PARSER_STATE_PROCESSING_CONNECTION;
			}
			else if ( line.startsWith( "******_special_MITI_string_to_determine_end_of_the_script_******" ) )
			{
				state = PmRepParserState.PARSER_STATE_COMPLETED;
			}
			break;

		case PARSER_STATE_PROCESSING_LIST:
			if ( checkLineForFailure( line ) )
			{
				if ( line.startsWith( PMREP_OUT_LISTOBJECTS_FAILED ) )
				{
					// Only a failed listobjects empties the shared set; any other failure keeps
					// the objects already collected.
					this.objects.clear();
				}
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			else if ( line.startsWith( PMREP_OUT_LISTOBJECTS_END ) )
			{
				statusLine = statusLine == null ? line : statusLine + System.lineSeparator() + line;
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			else
			{
				// Any other line in a folder list is taken as a folder name.
				parseFolderLine( line );
			}
			break;

		case PARSER_STATE_PROCESSING_OBJECT_LIST:
			if ( checkLineForFailure( line ) )
			{
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			else if ( line.startsWith( PMREP_OUT_LISTOBJECTS_END ) || line.startsWith( PMREP_OUT_LISTOBJECTDEPENDENCIES_END ) )
			{
				statusLine = statusLine == null ? line : statusLine + System.lineSeparator() + line;
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			else
			{
				// Object and dependency rows share parseObjectLine, which uses isDependenciesList
				// to pick the column layout.
				parseObjectLine( line );
			}
			break;
		case PARSER_STATE_PROCESSING_CONNECTION_LIST:
			if ( checkLineForFailure( line ) )
			{
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			else if ( line.startsWith( PMREP_OUT_LISTCONNECTIONS_END ) )
			{
				statusLine = statusLine == null ? line : statusLine + System.lineSeparator() + line;
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			else
			{
				// The line is split at the first comma, so "DB1,relational" registers DB1 with
				// "relational"; lines without a comma, or with an empty part, are skipped.
				String csv1 = line.indexOf( PMREP_COLUMN_SEPARATOR ) > 0 ? line.substring( 0, line.indexOf( PMREP_COLUMN_SEPARATOR ) ) : null;
				String csv2 = line.indexOf( PMREP_COLUMN_SEPARATOR ) > 0 ? line.substring( line.indexOf( PMREP_COLUMN_SEPARATOR ) + 1 ) : null;
				if ( csv1 != null && !csv1.isEmpty() && csv2 != null && !csv2.isEmpty() )
				{
					ConnectionManager.getInstance().addConnection( csv1, csv2 );
				}
			}
			break;
		case PARSER_STATE_PROCESSING_CONNECTION:
			if ( checkLineForFailure( line ) )
			{
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			else if ( line.startsWith( PMREP_OUT_GETCONNECTIONDETAILS_END ) )
			{
				// Clearing the selected connection keeps the next details block from writing into
				// this one.
				tempConnection = null;

				statusLine = statusLine == null ? line : statusLine + System.lineSeparator() + line;
				state = PmRepParserState.PARSER_STATE_LOOKING_FOR_LIST;
			}
			else
			{
				parseConnectionLine( line );
			}
			break;
		default:
			// Reached for COMPLETED, which has no case of its own.
			assert false; // this should never happen
			break;
		}
	}

}

//end PmRepOutputParser.java
