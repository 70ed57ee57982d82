/*
 * Turns a load script, or the lines of a reload log for it, into typed statement objects. parse
 * splits the source into lines and "///$tab" sections and strips comments. Without log lines it
 * expands $(name) variables and include files, then cuts statements at semicolons and control
 * lines; with log lines it groups them into statements. processStatements picks a handler by each
 * statement's first word and fills qvStatements, connectStatements and the qualify lists. Shared
 * state (currentLabel, currentConnect, directoryStatement and the qualify lists) carries from one
 * statement to the next, so statement order decides which label, connection and directory each
 * load or SQL statement gets.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReportDataSet;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptParser {
	/**
	 * Output in script order: store, drop, rename, load and SQL statements, plus "//$mimb$" hint
	 * lines, which are kept as STORE entries.
	 */
	public List<QlikSenseStatement> qvStatements = new ArrayList<QlikSenseStatement>();
	/**
	 * Every connection statement found, in order; the last one is also held in currentConnect.
	 */
	public List<QlikSenseConnectStatement> connectStatements = new ArrayList<QlikSenseConnectStatement>();
	public List<String> storeStatements = new ArrayList<String>(); 
	/**
	 * Most recent connection statement; createSqlStatement attaches it to each SQL statement that
	 * follows.
	 */
	public QlikSenseConnectStatement currentConnect;
	/**
	 * Latest DIRECTORY statement; createLoadStatement attaches it to each load statement that
	 * follows.
	 */
	public QlikSenseDirectoryStatement directoryStatement;
	public QlikSenseBinaryStatement binaryStatement;
	/**
	 * Running QUALIFY and UNQUALIFY field lists; each load or SQL statement receives its own copy
	 * of both lists as they stand when it is created.
	 */
	public List<String> qualifyFields = new ArrayList<String>();
	public List<String> unQualifyFields = new ArrayList<String>();
	private MIRLogger log;
	/**
	 * Data set in which resolveVariable looks up $(name) references by feature name.
	 */
	private MIRReportDataSet variableFields;
	/**
	 * Key to value substitutions applied case-insensitively to include file paths before they are
	 * opened.
	 */
	private Map<String, String> filePathMap;
	/**
	 * Script text split at "\n" with the terminators kept, so entry i is script line i + 1; log
	 * mode reads original lines through it by log line number.
	 */
	private List<String> scriptLines;
	/**
	 * Script sections split at tab markers; comment removal, variable and include expansion
	 * rewrite these entries in place.
	 */
	private List<String> tabs = new ArrayList<String>();
	private Object script;
	/**
	 * Table name carried between statements; it is set by "label:" prefixes, trailing labels, join
	 * or concatenate targets and FROM/RESIDENT sources, and is read whenever a load or SQL
	 * statement is created.
	 */
	private String currentLabel = "";
	/**
	 * Lines of each include file read during the current parse; createConnectStatement rereads
	 * connection text from them, and cleanup empties the list.
	 */
	private List<List<String>> includeFiles = new ArrayList<List<String>>();
	private static final String EOL = "\r\n";
	public static final String  UTF8_BOM = "\uFEFF";
	private static final String TAB_LABEL = "///$tab"; 
	private static final String END_LINE = "\n";
	private static final String SINGLE_LINE_COMMENT = "//";
	private static final String START_MULTI_LINES_COMMENT = "/*";
	private static final String END_MULTI_LINES_COMMENT = "*/";
	private static final String LOAD_KEYWORD = "load";
	private static final String SQL_KEYWORD = "sql";
	private static final String SELECT_KEYWORD = "select"; 
	private static final String FROM_KEYWORD = "from";
	private static final String RESIDENT_KEYWORD = "resident";
	private static final String ODBC_KEYWORD = "odbc";
	private static final String OLEDB_KEYWORD = "oledb"; 
	private static final String CONNECT64_KEYWORD = "connect64";
	private static final String CONNECT32_KEYWORD = "connect32";
	private static final String CONNECT_KEYWORD = "connect";
	private static final String CONNECT_LIB_KEYWORD = "lib";
	private static final String CONNECT_CUSTOM_KEYWORD = "custom";
	private static final String BINARY_KEYWORD = "binary";
	private static final String DIRECTORY_KEYWORD = "directory"; 
	private static final String STORE_KEYWORD = "store";
	private static final String DROP_KEYWORD = "drop"; 
	private static final String RENAME_KEYWORD = "rename"; 
    private static final String QUALIFY_KEYWORD = "qualify"; 
    private static final String UNQUALIFY_KEYWORD = "unqualify"; 
	private static final String INCLUDE_KEYWORD = "$(include=";
	private static final String MUSTINCLUDE_KEYWORD = "$(must_include=" ;
	private static final String MIMB_COMMENT_HINT = "//$mimb$";
	
	/**
	 * First words after which splitByStatement ends a statement at the end of the line rather than
	 * at the semicolon; matching is done against the lower-cased word.
	 */
	ArrayList<String> controlKeyword = new ArrayList<String>(Arrays.asList("call", "do", "exit", "loop", "for", "next", "if", "elseif", "else", "end", "sub", "endSub", "switch", "case", "default", MIMB_COMMENT_HINT));
	
	/**
	 * Words that can come before LOAD or SELECT; findLoadStatements steps past them to reach the
	 * real load and records the word as loadPrefix.
	 */
	ArrayList<String> loadPrefixes = new ArrayList<String>(Arrays.asList( "add","buffer","concatenate","first","hierarchy","hierarchybelongsto","bundle","inner","intervalmatch","join","keep","left","noconcatenate","outer","replace","right","sample","semantic","crosstable","mapping"));
	
	/**
	 * First words that mark a statement start in a reload log; the log grouping uses them both to
	 * begin a statement and to find where the previous one ends.
	 */
	ArrayList<String> qlikViewKeyword = new ArrayList<String>(Arrays.asList("declare","let","lib","set","trace", "drop", "rename","store","sql", "select", "add","buffer","concatenate","first","hierarchy","hierarchybelongsto","bundle","inner","intervalmatch","join","keep","left","mapping","noconcatenate","outer","replace","right","sample","semantic","crosstable", "call","do","exit","loop","for","next","if","elseif","else","end","sub","endSub","switch","case","default", LOAD_KEYWORD, ODBC_KEYWORD, OLEDB_KEYWORD, CONNECT64_KEYWORD, CONNECT32_KEYWORD, CONNECT_KEYWORD, BINARY_KEYWORD, DIRECTORY_KEYWORD, QUALIFY_KEYWORD, UNQUALIFY_KEYWORD, "qualify*", "unqualify*", "section", "endif"));

	/**
	 * Variable names already reported as missing, so each unknown name is logged at most once per
	 * parser.
	 */
	private HashSet<String> unknownVariables = new HashSet<String>();
	private File scriptFile;

	/**
	 * Connections looked up by the upper-cased library name of a LIB CONNECT statement.
	 */
	private Map<String, Connection> connections = null;
	
	/**
	 * The script file's parent folder is the base for relative include paths; connections supplies
	 * the connection strings behind LIB names.
	 */
	public ScriptParser(File scriptFile, Map<String, Connection> connections) {
		this.scriptFile = scriptFile;
		this.connections  = connections;
	}

	/**
	 * Replaces every case-insensitive occurrence of a literal text; an empty input returns "" at
	 * once.
	 */
	private static String replaceCaseIns(String input, String regex, String replacement) {
	    if (input.length() == 0) {
	    	return "";
	    }
	    // A lookahead puts a backslash before each listed regex metacharacter so the key matches
	    // as text, e.g. "C:\Data" becomes "C\:\\Data".
	    regex = regex.replaceAll("(?=[\\]\\[+&|!()${}^\"~*?:\\\\-])", "\\\\");
	    // Backslashes in the replacement are doubled so replaceAll writes them literally and a
	    // Windows path value keeps its single separators.
	    return input.replaceAll("(?i)" + regex, replacement.replace("\\", "\\\\"));
	}

	
	/**
	 * Lines are split before comments are removed so scriptLines keeps the original numbering that
	 * log line numbers point to. With an empty lines list the tabs are expanded and cut by
	 * punctuation; otherwise the log lines, which splitByStatementLogFile empties, give the
	 * statements. cleanup must run last, because createConnectStatement still needs the include
	 * lines while statements are processed.
	 */
	public void parse(String scriptSource, MIRLogger log, MIRReportDataSet variableFields, List<LogLine> lines, Map<String, String> filePathMap) {
		this.log = log;
		this.variableFields = variableFields;
		this.filePathMap  = filePathMap;
		List<Statement> statements = new ArrayList<Statement>();
		
		scriptLines = splitScriptByLines(scriptSource);
		
		splitByTabs(scriptSource);
		removeComments();
		if (lines.isEmpty()) {
			resolveVariables(false);
			resolveIncludes(false);
			statements = splitByStatement();
		}
		else {
			statements = splitByStatementLogFile(lines);
		}
		
		processStatements(statements);
		getFullScript();
		cleanup();
	}


	/**
	 * Each statement is trimmed and loses one trailing semicolon; the first word then picks the
	 * handler. Connection keywords are tested before all others, and anything unmatched goes to
	 * findLoadStatements, which also handles "label:" prefixes and load prefixes.
	 */
	private void processStatements(List<Statement> statements) {
		for (Statement sttm : statements) {
			String statementText = sttm.statement.trim();
			if (statementText == null || statementText.isEmpty()) {
				continue;
			}
			if (statementText.endsWith(";")) {
				statementText = statementText.substring(0, statementText.length() - 1);
			}
			if (statementText.isEmpty()) {
				continue;
			}
			String keyword = getFirstKeywordCandidate(statementText, 0);
			if (isConnectionStatement(keyword)) {
				QlikSenseConnectStatement stm = createConnectStatement(sttm);
				connectStatements.add(stm);
				currentConnect = stm;
			}
			else if (keyword.equalsIgnoreCase(DIRECTORY_KEYWORD)) {
				directoryStatement = createDirectoryStatement(sttm);
			}
			else if (keyword.equalsIgnoreCase(BINARY_KEYWORD)) {
				binaryStatement = createBinaryStatement(statementText);
			}
			else if (keyword.equalsIgnoreCase(STORE_KEYWORD)) {
				QlikSenseStatement stm = new QlikSenseStatement(QlikSenseStatement.STATEMENT_TYPE.STORE);
				stm.statement = statementText;
				qvStatements.add(stm);
			}
			else if (keyword.equalsIgnoreCase(DROP_KEYWORD)) {
				QlikSenseStatement stm = new QlikSenseStatement(QlikSenseStatement.STATEMENT_TYPE.DROP);
				stm.statement = statementText;
				qvStatements.add(stm);
			}
			else if (keyword.equalsIgnoreCase(RENAME_KEYWORD)) {
				createRenameStatement(statementText);
			}
			else if (keyword.equalsIgnoreCase(QUALIFY_KEYWORD) || keyword.substring(0, keyword.length() - 1).equalsIgnoreCase(QUALIFY_KEYWORD)) {
				String fieldList = statementText.substring(QUALIFY_KEYWORD.length()).trim();
				// "QUALIFY *" empties the unqualify list; "*" is still added to qualifyFields
				// below, so later statements see it as a qualified entry.
				if (fieldList.equals("*")) {
					unQualifyFields.clear();
					//qualify all fields 
				}
				// A list such as "a, b" adds "a" and "b" trimmed; duplicates are kept.
				String[] qfields = fieldList.split(",");
				for (String field :qfields) {
					qualifyFields.add(field.trim());
				}
			}
			else if (keyword.equalsIgnoreCase(UNQUALIFY_KEYWORD) || keyword.substring(0, keyword.length() - 1).equalsIgnoreCase(UNQUALIFY_KEYWORD)) {
				String fieldList = statementText.substring(UNQUALIFY_KEYWORD.length()).trim();
				// "UNQUALIFY *" empties the qualify list and adds nothing, unlike the QUALIFY
				// branch.
				if (fieldList.equals("*")) {
					qualifyFields.clear();
					continue;
				}
				String[] uqfields = fieldList.split(",");
				for (String field :uqfields) {
					unQualifyFields.add(field.trim());
				}
			}
			else if (statementText.length() > "//$mimb$".length() && statementText.toLowerCase().startsWith("//$mimb$")) {
				QlikSenseStatement stm = new QlikSenseStatement(QlikSenseStatement.STATEMENT_TYPE.STORE);
				stm.statement = statementText;
				qvStatements.add(stm);
			}
			else  { 
				sttm.statement = statementText;
				findLoadStatements(sttm, keyword);
			}
		}
	}

	/**
	 * Case-insensitive indexOf starting at position 0.
	 */
	public static int indexOfIgnoreCase(String sourseString, String pattern) {
		return indexOfIgnoreCase(sourseString, pattern, 0);
	}
	
	/**
	 * Compares characters one by one after Character.toLowerCase. An empty pattern or source falls
	 * back to String.indexOf, a negative fromIndex counts as 0, and -1 is returned once fewer
	 * characters remain than the pattern needs. Example: ("x LOAD y", "load", 0) gives 2.
	 */
	public static int indexOfIgnoreCase(String sourseString, String pattern, int fromIndex) {
		if (pattern.isEmpty() || sourseString.isEmpty()) {
			return sourseString.indexOf(pattern);
		}
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		for (int i = fromIndex; i < sourseString.length(); i++) {
			
			if (i + pattern.length() > sourseString.length()) {
				return -1;
			}
			
			boolean matches = true;
			int k = 0;
			int j = i;
			while (j < sourseString.length() && k < pattern.length() && matches) {
				char s1 = sourseString.charAt(j);
				
				char s2 = pattern.charAt(k);
				if ( Character.toLowerCase(s1) != Character.toLowerCase(s2)) {
					matches = false;
				}
				else {
					k++;
					j++;
				}
			}
			if (k == pattern.length()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Treats a keyword as a parameter, not a clause, when the text before it ends with "[" or
	 * holds unbalanced parentheses; e.g. for "LOAD Sum(from" the word "from" lies inside an open
	 * "(" and returns true.
	 */
	public static boolean isStatementParameter(String statementText, int startIndex, int endIndex) {
		String subString = statementText.substring(startIndex, endIndex);
		if (subString.trim().endsWith("[")) { 
			return true; 
		}
		return insideBrackets(subString, "(", ")");
	}

	/**
	 * Text before the first marker becomes a tab unless the marker is at position 0. Each later
	 * tab starts at the newline that ends its marker line, so the marker line itself is dropped.
	 */
	private void splitByTabs (String scriptSource) {
		int tab = 0;
		int nextLine = 0;
		while (nextLine < scriptSource.length()) {
			tab = scriptSource.indexOf(TAB_LABEL, nextLine);
			if (tab == -1) {
				String statement = scriptSource.substring(nextLine);
				tabs.add(statement);
				break;
			} else if (tab != 0) {
				String statement = scriptSource.substring(nextLine, tab);
				tabs.add(statement);
			}

			nextLine = scriptSource.indexOf(END_LINE, tab);
		}
	}
	
	/**
	 * Appends every non-blank tab, after comment removal and expansion, to the script field.
	 */
	private void getFullScript() {
		for (String tab : tabs) {
			if(tab != null && !tab.trim().isEmpty()) {
				script = script + tab; 
			}
		}
	}

	/**
	 * Rewrites each non-blank tab in place with its comments removed; blank tabs are left as they
	 * are.
	 */
	private void removeComments() {
		int i = 0;
		while (i < tabs.size()) {
			String tab = tabs.get(i);
			if(tab != null && !tab.trim().isEmpty()) {
				String resultLine = removeComments(tab);
				tabs.set(i, resultLine);
			}
			i++;
		}
	}
	
	public static String removeComments(String statement){
        String res = "";

        int currPos = 0;

        String endOffsetStr = "";
        // Quote spans are computed once over the whole input and checked against each comment
        // start found.
        List<QuotationMarkPosition> quotationMarkPosition = getQuotationMarkPosition(statement, currPos);

        while (currPos < statement.length()) {
	            int cutOffset = -1;
	            int endOffset = 0;

	            //start of the next comment of each kind
	            int startMulti = statement.indexOf(START_MULTI_LINES_COMMENT, currPos);
	            int startSingle = statement.indexOf(SINGLE_LINE_COMMENT, currPos);
	            if (startSingle != -1 && (startSingle < startMulti || startMulti == -1)) {

		            	// A "//" inside a quoted constant is copied through the next single quote,
		            	// or through the end of the text, and the scan carries on after it.
		            	if (isTextConstant(quotationMarkPosition, currPos, startSingle)) {
		            		int endQuot = statement.indexOf("'", startSingle);
		            		if (endQuot == -1) {
		            			endQuot = statement.length() - 1;
		            		}
		            		res += statement.substring(currPos, endQuot + 1);
		            		currPos = endQuot + 1;
		            		continue; 
		                }
		                cutOffset = startSingle;
		                if (cutOffset > 1 && statement.charAt(cutOffset - 1) == ':' ) {
		                	res += statement.substring(currPos, cutOffset + 1);
		                	currPos = cutOffset + 1;
		                	continue;
		                }
		                else
		                if (statement.length() > (cutOffset + MIMB_COMMENT_HINT.length())) { 
		                	String commentHint = statement.substring(cutOffset, cutOffset + MIMB_COMMENT_HINT.length());
		                	if (commentHint.equalsIgnoreCase(MIMB_COMMENT_HINT)) {
		                		int cutOffsetMIMBHint = statement.indexOf(END_LINE , cutOffset);
		                		res += statement.substring(currPos, cutOffsetMIMBHint);
		                		currPos = cutOffsetMIMBHint;
			                	continue;
		                	}
		                }
	                
	                // endOffset of 1 makes currPos land on the "\n" itself, which is then copied
	                // with the following text.
	                endOffsetStr = END_LINE;
	                endOffset = endOffsetStr.length();
	            } else  if (startMulti != -1 && (startSingle == -1 || startSingle > startMulti)) {
	            
	                if (isTextConstant(quotationMarkPosition, currPos, startMulti)) {
	                    int endQuot = statement.indexOf("'", startMulti);
	                	if (endQuot == -1) {
	                		endQuot = statement.length() - 1;
	                	}
	                	res += statement.substring(currPos, endQuot + 1);
	                	currPos = endQuot + 1;
	                    continue;
	                }
	            	
	                cutOffset = startMulti;
	                endOffsetStr = END_MULTI_LINES_COMMENT;
	            }

            if (cutOffset == -1) {
                // no comments
                res += statement.substring(currPos);
                currPos = statement.length();
            } else {


                res += statement.substring(currPos, cutOffset);

                //index of the comment end
                int endComm = statement.indexOf(endOffsetStr, cutOffset);
                if (endComm == 0) {
                	endComm = statement.indexOf(endOffsetStr, cutOffset + endOffset);
                }
				if (endComm==-1){
                	break;
                }
                currPos = endComm + endOffsetStr.length() - endOffset;
            }
        }
        return res;
    }
	
	/**
	 * Expands $(include=...) markers first and then $(must_include=...) markers, each through
	 * resolveInclude. A search resumes at the spliced position, so markers inside included text
	 * are also expanded; index is -1 when the second loop starts, which the search treats as 0.
	 */
	private void resolveIncludes(boolean supressErrors) {
		for (int i = 0; i < tabs.size(); i++) {
			String tab = tabs.get(i);
			if(tab == null || tab.trim().isEmpty()) {
				continue;
			}
			int index = -1;
			int includePatternSize = INCLUDE_KEYWORD.length();
			while ((index = indexOfIgnoreCase(tab, INCLUDE_KEYWORD, index)) != -1) {
				tab = resolveInclude(tab, index, supressErrors, includePatternSize);
				tabs.set(i, tab);
			}
			includePatternSize = MUSTINCLUDE_KEYWORD.length();
			while ((index = indexOfIgnoreCase(tab, MUSTINCLUDE_KEYWORD, index)) != -1) {
				tab = resolveInclude(tab, index, supressErrors, includePatternSize);
				tabs.set(i,tab);				
			}
		}
	}
	
	/**
	 * Reads the file as UTF-8 and joins its lines with CRLF. A file that is missing, a directory
	 * or unreadable logs an error unless suppressed and returns "" without being recorded.
	 * Otherwise the lines read so far, even after an IOException, are appended to includeFiles.
	 */
	private String getIncludeFileContent(File includeFile, boolean supressErrors) {
		String fileContent= "";
		if (!includeFile.exists() || includeFile.isDirectory() || !includeFile.canRead()) {
	    	if (!supressErrors) {
	    		MBI_QS.UNABLE_TO_OPEN_INCLUDE_FILE.log(log, new Object[] {includeFile.getPath(), ""});
	    	}
	    	return "";
		}
		List<String> lines= new ArrayList<String>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(includeFile), "UTF-8"))) {
		    String line;
		    while ((line = br.readLine()) != null) {
		        fileContent += line + EOL;
		        lines.add(line);
		    }
		}
		catch (IOException e) {
			if (!supressErrors) {
				MBI_QS.UNABLE_TO_OPEN_INCLUDE_FILE.log(log, new Object[] {includeFile.getPath(), "(" + e.getMessage() + ")"});
			}
		}
		this.includeFiles.add(lines);
		return fileContent;
	}

	/**
	 * Finds the first ";" at or after fromIndex that is not inside a quoted constant and not
	 * inside an unclosed "[", e.g. in "LOAD [a;b] FROM t;" it skips the semicolon inside the
	 * brackets and returns the last one. Returns -1 when there is none.
	 */
	private int indexOfFirstSemicolon(String statement, int fromIndex) {
        int pos = fromIndex;
        int prevCurrPos = fromIndex;
        String pattern = ";";
        List<QuotationMarkPosition> quotationMarkPosition = getQuotationMarkPosition(statement, prevCurrPos);

	    while (prevCurrPos < statement.length()) {
	    	pos = statement.indexOf(pattern, prevCurrPos);
	    	if (pos == -1) {
	    		break;
	    	}
	    	if (!isTextConstant(quotationMarkPosition, fromIndex, pos)) {
	    		String substr = statement.substring(fromIndex, pos);
	            if (!insideBrackets(substr, "[", "]")) {
	            return pos;
	            }
	        }
	        prevCurrPos = pos + 1;
	    }
	    return -1;
	}

	/**
	 * Pairs each opening quote with the next identical character and a "[" with the next "]". Only
	 * quote pairs are recorded; a bracket pair is skipped over, so quotes inside brackets are not
	 * taken as constants. The scan stops at an opener with no closer. A "[" wins only when it lies
	 * before the nearest quote, so with no quote left the scan ends.
	 */
	private static List<QuotationMarkPosition> getQuotationMarkPosition(String text, int fromIndex) {

		List<QuotationMarkPosition> result = new ArrayList<QuotationMarkPosition> ();		
        int currentPos = fromIndex;
        while (currentPos < text.length()) {
        	String pattern1 = "'";
        	int pos1 = text.indexOf(pattern1, currentPos);
        	
        	String pattern2 = "\"";
        	int pos2 = text.indexOf(pattern2, currentPos);
        	String pattern3 = "]";
        	int pos3= text.indexOf("[", currentPos);
        	String pattern = pattern1;
        	int pos = pos1;
        	if ((pos2 != -1) && ( (pos1 == -1) || (pos1 > pos2))) {
        		pattern = pattern2;
        		pos = pos2;
        		
        	}
        	if ((pos3 != -1) && ( pos > pos3)) {
        		pattern = pattern3;
        		pos = pos3;
        		
        	}
        	if (pos == -1) {
        		break;
        	}
        	int endPattern = text.indexOf(pattern, pos + 1);
	        if (endPattern == -1 ) {
	        	break;
	        }
	        if (!pattern.equals("]")) {
	        	QuotationMarkPosition quotationMarkPosition = new QuotationMarkPosition(pos, endPattern);
	        	result.add(quotationMarkPosition);
	        }
	        currentPos = endPattern + 1;
        }
        return result;
	}

	/**
	 * True when any recorded span passes both of QuotationMarkPosition's checks against fromIndex
	 * and toIndex; an empty list gives false.
	 */
	private static boolean isTextConstant(List<QuotationMarkPosition> quotationMarkPosition, int fromIndex, int toIndex) {
		boolean result = false;
		for (QuotationMarkPosition position : quotationMarkPosition) {
			if (position.greather(fromIndex) && position.contains( toIndex)) {
				return true;
			}

		}
		return result;
	}
	/**
	 * Finds start and end rows for each statement, then joins their text. The caller's logLines
	 * list is emptied afterwards.
	 */
	private List<Statement> splitByStatementLogFile( List<LogLine> logLines) {
		List<Statement> statements = new ArrayList<Statement>();
		List<StatementPosition> positions = new ArrayList<StatementPosition>();
		getStartEndStatementPosition( logLines, positions);
		concatenateStatement(positions, logLines, statements);
		logLines.clear();
		positions.clear();
		return statements;
	}

	/**
	 * Cuts each tab at the first unquoted semicolon, or at the end of the line when the text from
	 * fromPos starts with a control keyword and that line ends before the semicolon. Otherwise it
	 * runs to the end of the tab. The terminator stays in the text. Example: "IF a THEN\nLOAD b
	 * FROM c;" gives "IF a THEN\n" and "LOAD b FROM c;".
	 */
	private List<Statement> splitByStatement() {
		List<Statement> statements = new ArrayList<Statement>();
		for (String tab : tabs) {
			if(tab == null || tab.trim().isEmpty()) {
				continue;
			}
			int fromPos = 0;
			int statementEnd = 0;
			while (fromPos < tab.length()) {
				statementEnd = -1;
				int semicolonIndex = indexOfFirstSemicolon(tab, fromPos);
				int nextControlStatementIndex = indexOfControlStatement(tab, fromPos);
				if (nextControlStatementIndex != -1) {
					int nextLine = tab.indexOf(END_LINE, nextControlStatementIndex);
					// A control line is split off only when a semicolon follows; with no semicolon
					// left the whole remainder forms one statement.
					if (nextLine < semicolonIndex && nextLine != -1) {
						statementEnd = nextLine;
					}
				}
				if (semicolonIndex != -1 && statementEnd == -1) {
					statementEnd = semicolonIndex;
				}
				if (statementEnd == -1) {
					statementEnd = tab.length() - 1;
				}
				String statementText = new String(tab.substring(fromPos, statementEnd + 1));
				if (!statementText.trim().isEmpty()) {
					// Line numbers are -1 in script mode, so createConnectStatement cannot fall
					// back to rereading lines for these statements.
					Statement statement = new Statement(-1, -1, statementText);  
					statements.add(statement);
				}
				fromPos = statementEnd + 1;

			}
		}
		return statements;
	}

	/**
	 * Takes the source after FROM or RESIDENT. A "[" start takes everything up to the next "]"
	 * untrimmed. Otherwise the name ends at whitespace outside a file path, or at ']', ')' or ','.
	 * Example: "FROM C:\My Data\t.qvd (qvd)" yields "C:\My Data\t.qvd", because insideFilePath
	 * sees ".qvd" after the first space but no dotted word after the last one.
	 */
	public static String getFROMSourceName(String tableStatement, int startIndex) {
		String rightPart = tableStatement;
		int date1Pos = -1;
		int date2Pos = rightPart.length();
		int openBracketPos = -1;
		boolean goBack = false;
		
        char[] charArr = rightPart.toCharArray();
        for (int i = startIndex; i< rightPart.length(); i++) {
        	char currChar = charArr[i];
        	if ((currChar <= 0x20 && currChar != '[') || date1Pos != -1) {
        		if ( date1Pos != -1) { 
	            	if ( ((currChar <= 0x20) 
	            			&& tableStatement.charAt(date1Pos - 1) != '[' && !insideFilePath(tableStatement, i)) 
	            			|| currChar == ']' 
	            			||  (tableStatement.charAt(date1Pos - 1) != '[' && (currChar == ')')) 
	            			|| currChar == ',') {
	            		date2Pos = i;
	            		break;
	            	}
        		}
        	}
        	else {
        		date1Pos = i;
        		if (currChar == '[') {
        			date1Pos++;
        			int j = date1Pos ;
        			while (i < rightPart.length()) {
        				if ( charArr[j] == ']') {
        					openBracketPos = j;
        					date2Pos = j;
        					break;
        				}
        				j++;
        			}
        			if (openBracketPos != -1) { 
        				goBack = true;
        				break;
        			}
        		}
        	}
        }
        if (date1Pos == -1) {
    		date1Pos = 0;
    	}
    	String result = rightPart.substring(date1Pos, date2Pos);
    	if (!goBack) {
    		result = result.trim();
    	}
    	// Drops a ")" that closed the surrounding parameter list, e.g. "T1)" becomes "T1", while
    	// "f(x)" keeps its parenthesis.
    	if (result.endsWith(")") && result.lastIndexOf("(") == -1) {
    		result = result.substring(0, result.length() - 1);
    	}
    	
    	return removeSquareBrackets(result);
		
	}

    /**
     * Returns true when some "." after startIndex is followed by a two- or three-character run
     * ending at whitespace or "(", such as ".qvd " or ".csv(", which marks the space being tested
     * as part of a file path.
     */
    private static boolean insideFilePath(String statement, int startIndex) {
		int index = startIndex;
		while ((index = statement.indexOf(".", (index + 1))) != -1) {
			int last = 0;
			char[] charArr = statement.toCharArray();
			for (int i = index + 1; i< statement.length(); i++) {
				char currChar = charArr[i];
				if (currChar <= 0x20 || currChar == '(') {
					last = i;
					break;
				}
				
			}

			if ( last - index  == 3 || last - index == 4) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The whole trimmed remainder after FROM, which may include later clauses.
	 */
	private String getFROMSourceNameFromSQLStatement(String statement, int startIndex) {
		statement = statement.substring(startIndex);
		return statement.trim();
		
	}
	/**
	 * Skips leading whitespace from startPoint and returns the run up to the next whitespace, "("
	 * or "["; e.g. "  Sum(x)" gives "Sum". When only whitespace remains from startPoint, the whole
	 * string from index 0 is returned.
	 */
	public static String getFirstKeywordCandidate(String statement, int startPoint) {
		String candidate = statement;
		int date1 = -1;
		int date2 = candidate.length();
		char[] charArr = candidate.toCharArray();
		for (int i = startPoint; i< candidate.length(); i++) {
			char currChar = charArr[i];
			if ((currChar <= 0x20 && currChar != ')' && currChar != ']' ) || date1 != -1) {
				if ( (currChar <= 0x20  || currChar == '(' || currChar == '[')  && date1 != -1) {
					date2 = i;
					break;
				}
			}
			else {
				date1 = i;
			}
		}
		if (date1 == -1) {
			date1 = 0;
		}
    	String result = candidate.substring(date1, date2); 
    	return   result;

	}

	/**
	 * Returns the position of the first word after fromPos when it is a control keyword, found
	 * with a case-sensitive indexOf; otherwise -1.
	 */
	private int indexOfControlStatement(String tabText, int fromPos) {
		int result = -1;
		String statement = getFirstKeywordCandidate(tabText, fromPos);
		if (controlKeyword.contains(statement.toLowerCase())) {
			result = tabText.indexOf(statement, fromPos);
		}
		return result;
	}

		
	/**
	 * A text with no FROM, RESIDENT, INLINE or AUTOGENERATE that ends with ":" carries the next
	 * statement's label on its last line. That line is cut off and becomes currentLabel. Otherwise
	 * an empty currentLabel is derived from the text itself, and the derived label stays in effect
	 * for later statements until it is replaced. The qualify lists are copied so later QUALIFY
	 * statements do not change this statement.
	 */
	public QlikSenseLoadStatement createLoadStatement( String loadStatement, boolean isSemantic, String fieldsFound, boolean isMapping, String loadPrefix) {
		QlikSenseLoadStatement statement = new QlikSenseLoadStatement();
		statement.statement = loadStatement;
		chekcSourceInLOAD(statement);
		if (!statement.hasSource && statement.statement.endsWith(":")) {   // trailing table label
			int pos = statement.statement.lastIndexOf("\n");
			if (pos > 0){ 
				String label = statement.statement.substring(pos + 1);
				// Removes the trailing ":" before the brackets are stripped, so "[My T]:" becomes
				// "My T".
				label = label.substring(0, label.length() - 1);
				label = removeSquareBrackets(label);
				statement.statement = loadStatement.substring(0,pos);
				currentLabel = label;
			}
		}
		if (directoryStatement != null) {
			statement.directoryStatement = directoryStatement;
		}
		if (currentLabel.isEmpty()) {
			setCurrentLabelFromStatement(loadStatement);
		}
		statement.datasetName = currentLabel;
		statement.mapping = isMapping;
		statement.semantic = isSemantic;
		statement.loadPrefix = loadPrefix;
		statement.setFieldsFound(fieldsFound);
		statement.qualifyFields = new ArrayList<String> (qualifyFields);
		statement.unQualifyFields = new ArrayList<String>(unQualifyFields);
		return statement;
	}



	/**
	 * With no current label, the label comes from the FROM clause; the latest connection statement
	 * is attached so the SQL can be tied to its source.
	 */
	private QlikSenseSqlStatement createSqlStatement(String sqlStatement, boolean isSemantic, String fieldsFound, boolean isMapping, String loadPrefix) {
		QlikSenseSqlStatement statement = new QlikSenseSqlStatement();
		statement.statement = sqlStatement;
		if (currentLabel.isEmpty()) {
			setCurrentLabelFromSQLStatement(sqlStatement);
		}
		statement.datasetName = currentLabel;
		statement.semantic = isSemantic;
		statement.mapping = isMapping;
		statement.loadPrefix = loadPrefix;
		statement.setFieldsFound(fieldsFound);
		statement.qualifyFields = new ArrayList<String> (qualifyFields);
		statement.unQualifyFields = new ArrayList<String>(unQualifyFields);
		if (currentConnect != null) {
			statement.connect = currentConnect;
		}
		return statement;
	}
	private QlikSenseBinaryStatement createBinaryStatement(String statementText) {
		QlikSenseBinaryStatement statement = new QlikSenseBinaryStatement ();
		statement.statement = statementText;
		int index = indexOfIgnoreCase(statementText, BINARY_KEYWORD);
		statement.fileName = statementText.substring(index + BINARY_KEYWORD.length() + 1).trim();
		statement.fileName = removeSquareBrackets(statement.fileName);
		return statement;
	}
	/**
	 * A path is taken only when text follows the keyword, and a trailing backslash is added, e.g.
	 * "Directory [C:\data]" gives "C:\data\"; a bare "DIRECTORY" leaves the path empty.
	 */
	private QlikSenseDirectoryStatement createDirectoryStatement(Statement statement) {
		String statementText = statement.statement.trim();
		if (statementText.endsWith(";")) {
			statementText = statementText.substring(0, statementText.length() - 1);
		}
		QlikSenseDirectoryStatement directory = new QlikSenseDirectoryStatement();
		String keyword = DIRECTORY_KEYWORD;
		int index = indexOfIgnoreCase(statementText, keyword, 0);
		String path = "";
		int pos = index + keyword.length() + 1;
		if (pos < statementText.length() ) {
			path = statementText.substring(index + keyword.length() + 1).trim();
			path = removeSquareBrackets(path);
			if (!path.endsWith("\\")) {
				path += "\\";
			}
		}
		directory.path = path;
		return directory;
	}
	/**
	 * dbType starts as the first word, such as LIB or ODBC. A "CONNECT TO" followed by a real
	 * connection string is parsed from the text itself. When the text after TO is just "***", the
	 * original script lines, and then each include file's lines, are reread for the same row
	 * range; this works only with log line numbers, since script-mode statements carry -1.
	 */
	private QlikSenseConnectStatement createConnectStatement( Statement statement) {
		String connectSatement = statement.statement.trim();
		QlikSenseConnectStatement qvConnectStatement  = new QlikSenseConnectStatement();
		String keyword =  getFirstKeywordCandidate(connectSatement, 0);
		qvConnectStatement.dbType = keyword;
		int startConnectString = getStartConnStringPos(connectSatement, indexOfIgnoreCase(connectSatement, keyword, 0) + keyword.length());
		if (startConnectString != -1) {
			processConnection(connectSatement, keyword, qvConnectStatement);
		}
		else {
			int fromLine = statement.startLineNumber;
			int toLine = statement.endLineNumber;
			if (fromLine != -1 && toLine != -1) { 
				
				
				if (scriptLines.size() > toLine - 1 && toLine >= fromLine) {
					processConnectionStatementFromScript(fromLine, toLine, qvConnectStatement, scriptLines);
				}
				
				for (List <String> includeScriptLines : includeFiles) { 
					if (includeScriptLines.size() > toLine && toLine >= fromLine) {
						processConnectionStatementFromScript(fromLine, toLine, qvConnectStatement, includeScriptLines);
					}
					else if (includeScriptLines.size() == 1) {
						processConnectionStatementFromScript(1, 1, qvConnectStatement, includeScriptLines);
					}
				}
			}
			
		}
		qvConnectStatement.statement = statement.statement;
		return qvConnectStatement;
	}

	/**
	 * Counts openers and closers that are not inside quoted constants; for parentheses, those
	 * inside an unclosed "[" are also skipped. Unequal counts return true, e.g. "Sum(a" gives 1
	 * against 0, while ")(" balances and returns false.
	 */
	public static boolean insideBrackets(String statement, String startPattern, String endPattern) {
		boolean result = false;
		List<QuotationMarkPosition> quotationMarkPositions = getQuotationMarkPosition(statement, 0);
		int numberOfStartPattern = 0;
		int pos = -1;
		while ((pos = statement.indexOf(startPattern, pos + 1)) != -1) {
			if (!isTextConstant(quotationMarkPositions, 0, pos)) {
				if (startPattern.equals("(")) {
				    String substr = statement.substring(0, pos);
				    if (!insideBrackets(substr, "[", "]")) {
					numberOfStartPattern++;
				    }
				}
				else {
					numberOfStartPattern++;
				}
			}
		}
		pos = -1;
		int numberOfEndPattern = 0;
		while ((pos = statement.indexOf(endPattern, pos + 1)) != -1) {
			if (!isTextConstant(quotationMarkPositions, 0, pos)) {
				if (endPattern.equals(")")) {
				    String substr = statement.substring(0, pos);
				    if (!insideBrackets(substr, "[", "]")) {
					numberOfEndPattern ++;
				    }
				}
				else {
					numberOfEndPattern ++;
				}
			}
		}
		if (numberOfStartPattern != numberOfEndPattern) {
			result = true;
		}
		return result;
	}
	/**
	 * Uses the first FROM that is outside parentheses and quotes. When the source holds a dot,
	 * only the part after the last dot is kept, without quotes or brackets: "FROM
	 * db.\"dbo\".\"Orders\"" gives "Orders". With no dot the whole trimmed remainder is kept.
	 */
	private void setCurrentLabelFromSQLStatement(String statement) {
		int fromIndex = 0;
		List<QuotationMarkPosition> quotationMarkPosition = getQuotationMarkPosition(statement, fromIndex);

		while ((fromIndex = indexOfIgnoreCase(statement, FROM_KEYWORD, fromIndex)) != -1) {
			if (isStatementParameter(statement,0, fromIndex) || isTextConstant(quotationMarkPosition, 0, fromIndex)) {
				fromIndex++;
				continue;
			}
			currentLabel = getFROMSourceNameFromSQLStatement(statement,  fromIndex + FROM_KEYWORD.length());
			int index = currentLabel.lastIndexOf(".");
			if (index != -1 ) {
				currentLabel = currentLabel.substring(index + 1);
				currentLabel = removeQuotes(currentLabel);
				currentLabel = removeSquareBrackets(currentLabel);
			}
			break;
		}
	}

	private void setCurrentLabelFromStatement( String statement) {
		int startIndex = indexOfIgnoreCase(statement, "table");
		// A "table is name" pair inside parentheses, as in a "(qvd, table is T)" format spec,
		// names the dataset; otherwise FROM or RESIDENT is used.
		if (getFirstKeywordCandidate(statement, startIndex + 5).equals("is") && isStatementParameter(statement, 0, startIndex)) { // Table is
			int pos = indexOfIgnoreCase(statement, "is",startIndex + 5);
			currentLabel = getFROMSourceName(statement, pos + 2);
		}
		else {
			getLabelFromFROMStatement(statement);
		}
	}

	/**
	 * Expects CONNECT, CONNECT32 or CONNECT64 followed by TO after startIndex and returns the
	 * position just past TO. Returns -1 when that pattern is absent or when only "***" follows TO.
	 */
	private int getStartConnStringPos(String connectSatement, int startIndex) {
		int result = -1;
		String keyword = getFirstKeywordCandidate(connectSatement, startIndex);
		if (keyword.equalsIgnoreCase(CONNECT64_KEYWORD) || keyword.equalsIgnoreCase(CONNECT32_KEYWORD) || keyword.equalsIgnoreCase(CONNECT_KEYWORD)) {
			int index = indexOfIgnoreCase(connectSatement, keyword, startIndex);
			int pos = index + keyword.length();
			String keyword2 = getFirstKeywordCandidate(connectSatement, pos);
			if (keyword2.equalsIgnoreCase("to")) {
				index = indexOfIgnoreCase(connectSatement, keyword2, pos);
			    result = index + keyword2.length();
			    if (connectSatement.substring(result).trim().equals("***")) {
			    	result = -1;
			    }
 			}
		}
		
		return result;
	
	}
	
	/**
	 * Handles statements not picked by a dedicated keyword: label prefixes, LOAD, SQL/SELECT and
	 * load prefixes. Log output found after the statement is moved into fieldsFound and cut off
	 * the query text. A prefix is skipped word by word until a LOAD or SQL/SELECT outside
	 * parentheses and quotes is reached; if none is found, nothing is added.
	 */
	private void findLoadStatements(Statement statement, String keyword) {
		int startIndex;
		String queryText = statement.statement;
		boolean isOrphan = false;
		
		String fieldsFound = "";
		int i = indexOfIgnoreCase(queryText, "fields found:");
		if (i == -1) {
			i = queryText.indexOf("поля найдены:");
		}
		if (i != -1) {
			// fieldsFound starts at the beginning of the marker's line and ends after "lines
			// fetched" or the Cyrillic alternative, e.g. "fields found: a, b,\n10 lines fetched".
			fieldsFound = queryText.substring(queryText.substring(0, i + 1).lastIndexOf(END_LINE) + 1).trim();
			int j = indexOfIgnoreCase(fieldsFound, "lines fetched");
			int k = "lines fetched".length();
			if (j == -1) {
				j = fieldsFound.indexOf("строки выбраны");
				k = "строки выбраны".length();
			}
			if (j != -1) {
				fieldsFound = fieldsFound.substring(0, j + k );
			}
		}
		if (i == -1) {
			i = indexOfIgnoreCase(queryText, "Error:");
		}
		if (i != -1) {
			// Cuts the text at the start of the line holding the fields marker, or "Error:" when
			// there is no such marker, keeping the newline before it.
			queryText = queryText.substring(0, queryText.substring(0, i + 1).lastIndexOf(END_LINE) + 1);
		
		}
		boolean isSemantic = false;
		boolean isAMapping = false;
		if (keyword.equalsIgnoreCase("semantic")) {
			isSemantic = true;
		}
		if (keyword.equalsIgnoreCase("mapping")) {
			isAMapping = true;
		}
		startIndex = 0;

		if (!keyword.equalsIgnoreCase(LOAD_KEYWORD)) {
			// A non-LOAD first word may be a "label:" prefix; the word after the colon then
			// becomes the keyword tested below.
			startIndex = getLabelFromStatement(startIndex, queryText);
			keyword = getFirstKeywordCandidate(queryText, startIndex);
		}
		
		if (keyword.equalsIgnoreCase(LOAD_KEYWORD)) {
			createLoadStatementEx(queryText, isSemantic, fieldsFound, isAMapping, "");
		}
		else if (keyword.equalsIgnoreCase(SQL_KEYWORD) || keyword.equalsIgnoreCase(SELECT_KEYWORD)) {
			qvStatements.add(createSqlStatement(queryText, isSemantic, fieldsFound, isAMapping, ""));
		}
		else if (loadPrefixes.contains(keyword.toLowerCase())) {
			String currentKeyword =  keyword.toLowerCase();
			// NOCONCATENATE with no label prefix clears the carried label so the new table takes
			// its name from its own source.
			if (currentKeyword.equals("noconcatenate") && startIndex == 0) {
				currentLabel = "";
			}
			if (keyword.equalsIgnoreCase("semantic")) {
				isSemantic = true;
			}
			if (keyword.equalsIgnoreCase("mapping")) {
				isAMapping = true;
			}
			startIndex = indexOfIgnoreCase(queryText, keyword, startIndex);
			startIndex += keyword.length();
			int openBracketIndex = -1;
			int closeBracketIndex = -1;
			// For join and concatenate prefixes, an optional "(Table)" after the prefix names the
			// target table and is used as the label below.
			if (isConcatenedTables(currentKeyword)) {
				openBracketIndex = queryText.indexOf("(", startIndex);
				if (openBracketIndex != -1) {
					closeBracketIndex = queryText.indexOf(")", openBracketIndex);
				}

			}
			else if (currentKeyword.equals("bundle") && (getFirstKeywordCandidate(queryText, startIndex).equalsIgnoreCase("info"))
					|| currentKeyword.equals("info")){
				isOrphan = true;
			}
			
			int startFrom = startIndex;
			List<QuotationMarkPosition> quotationMarkPosition = getQuotationMarkPosition(queryText, startFrom);

			while (startFrom < queryText.length()) {
				
				keyword = getFirstKeywordCandidate(queryText, startFrom);
				startIndex = indexOfIgnoreCase(queryText, keyword, startFrom) + keyword.length();
				startFrom = startIndex;

				// Words inside parentheses, brackets or quotes are passed over so a LOAD inside a
				// function argument is not taken for the statement's keyword.
				if (isStatementParameter(queryText, 0, startIndex) || isTextConstant(quotationMarkPosition, 0, startIndex)) {
	            	continue;
	            }

				if (keyword.equalsIgnoreCase(LOAD_KEYWORD)) {
					if (isOrphan) {
						// An orphan label is "$orphan_" plus the text between LOAD and the next
						// comma.
						String lable = queryText.substring(startIndex, queryText.indexOf(",", startIndex)).trim();	
						lable = removeSquareBrackets(lable);	
						currentLabel = "$orphan_" + lable;
					}
					else if (closeBracketIndex != -1 && openBracketIndex < startIndex) {
						currentLabel = queryText.substring(openBracketIndex + 1, closeBracketIndex).trim();
						currentLabel = removeSquareBrackets(currentLabel);
					}
					createLoadStatementEx( queryText, isSemantic, fieldsFound, isAMapping, currentKeyword);
					return;
				}
				else if (keyword.equalsIgnoreCase(SQL_KEYWORD) || keyword.equalsIgnoreCase(SELECT_KEYWORD)) { 
					if (closeBracketIndex != -1 && openBracketIndex < startIndex) {
						currentLabel = queryText.substring(openBracketIndex + 1, closeBracketIndex).trim();
						currentLabel = removeSquareBrackets( currentLabel);
					}
					qvStatements.add(createSqlStatement(queryText, isSemantic, fieldsFound, isAMapping, currentKeyword));
					return;
				}
			}			
		}
	}


	/**
	 * Prefixes whose optional parenthesised table name becomes the target label in
	 * findLoadStatements.
	 */
	public static  boolean isConcatenedTables(String keyword) {
		return keyword.equals("concatenate") 
				|| keyword.equals("left")
				|| keyword.equals("join")
				|| keyword.equals("right") 
				|| keyword.equals("inner") 
				|| keyword.equals("outer");
	}

	
	/**
	 * Reads the text after the first double quote, drops its last character, splits it on ";" and
	 * then "=", and takes a DRIVER value as dbType. A pair holding more than one "=" is ignored.
	 */
	private void processCustomConnection(String connectionString, int pos, QlikSenseConnectStatement qvConnectStatement) {
		int index = connectionString.indexOf("\"", pos);
		if (index != -1) {
			String[] params = connectionString.substring(index + 1, connectionString.length() - 1).split(";");
			for (String param : params) {
				String[] pars = param.split("=");
				if (pars.length == 2) {
					String par = pars[0];
					String val = pars[1];
					if (par.equalsIgnoreCase("driver")) {
						qvConnectStatement.dbType = val;
					}
				}
			}
		}
		
	}
	
	/**
	 * dbType becomes "REST", and a URL parameter from the quoted "key=value;" list becomes
	 * dataSourceName.
	 */
	private void processRestConnection(String connectionString, int pos, QlikSenseConnectStatement qvConnectStatement) {
		qvConnectStatement.dbType = "REST";
		int index = connectionString.indexOf("\"", pos);
		if (index != -1) {
			String[] params = connectionString.substring(index + 1, connectionString.length() - 1).split(";");
			for (String param : params) {
				String[] pars = param.split("=");
				if (pars.length == 2) {
					String par = pars[0];
					String val = pars[1];
					if (par.equalsIgnoreCase("url")) {
						qvConnectStatement.dataSourceName = val;
					}
				}
			}
		}
	}
	private void processAmazonS3Connection(String connectionString, int pos, QlikSenseConnectStatement qvConnectStatement) {
		qvConnectStatement.dbType = "FILE";
		qvConnectStatement.dataSourceName = getAmazonS3FilePath(connectionString, pos);
	}
	
	public static String getAmazonS3FilePath(String connectionString, int pos) {
		String result = "";
		int index = connectionString.indexOf("\"", pos);
		if (index != -1) {
			String[] params = connectionString.substring(index + 1, connectionString.length() - 1).split(";");
			for (String param : params) {
				String[] pars = param.split("=");
				if (pars.length == 2) {
					String par = pars[0];
					String val = pars[1];
					if (par.equalsIgnoreCase("bucketname")) {
						result = "s3://" + val; 
					}
				}
			}
		}
		return result;

	}
	
	/**
	 * A LIB connection resolved to an ODBC connection is reported with dbType "ODBC".
	 */
	private void processODBCConnection(String connectionString, int pos, QlikSenseConnectStatement qvConnectStatement) {
		if (qvConnectStatement.dbType.equalsIgnoreCase("LIB")) {
			qvConnectStatement.dbType = "ODBC";
		}
		
		int endPos = connectionString.indexOf("(", pos);
		if (endPos == -1) {
			endPos = connectionString.length();
		}
		String dsn = connectionString.substring(pos, endPos).trim();
		
		
		if ((dsn.endsWith("]") && dsn.startsWith("[")) || ((dsn.endsWith("'") && dsn.startsWith("'")))) {
			dsn = dsn.substring(1, dsn.length() - 1);
		}
		else {
			int col = dsn.indexOf(";");
			if (col != -1 ) {
				dsn = dsn.substring(0, col);
			}
			if (dsn.startsWith("[")) {
				dsn = dsn.substring(1);
			}
		}
		
		if (dsn.startsWith("DSN=")) {
			dsn = dsn.substring(4);
		}
	}
	/**
	 * The text after "Provider=" up to the next ";" becomes dbType, e.g. "Provider=SQLOLEDB.1;..."
	 * gives "SQLOLEDB.1".
	 */
	private void processOLEDBConnection(String connectionString, int pos, QlikSenseConnectStatement qvConnectStatement) {
		int index = indexOfIgnoreCase(connectionString, "Provider", pos);
		if (index != -1) {
			int equal = index + "Provider".length();
			if (connectionString.substring(equal).trim().startsWith("=")) {
				int indexEnd = connectionString.indexOf(";", equal);
				qvConnectStatement.dbType = connectionString.substring(equal + 1, indexEnd);
			}
		}
		
	}
	
	private void getLabelFromFROMStatement(String statementText) {
		int index = 0;
		List<QuotationMarkPosition> quotationMarkPosition = getQuotationMarkPosition(statementText, index);

		while ((index = indexOfIgnoreCase(statementText, FROM_KEYWORD, index)) != -1) {
			if (isStatementParameter(statementText, 0, index) || isTextConstant(quotationMarkPosition, 0, index)) {
				index++;
				continue;
			}
			
			String datetName = getFROMSourceName(statementText, index + FROM_KEYWORD.length());
			
			int pos = datetName.lastIndexOf(".");
			if (pos != -1 ) {
				int slashPos = datetName.lastIndexOf("\\");
				if (slashPos + 1 < pos ) {
					datetName = datetName.substring(slashPos + 1, pos);
				}
			}
 		    currentLabel = datetName;
				
			break;
		}
		if (currentLabel.isEmpty()) {
			while ((index = indexOfIgnoreCase(statementText, RESIDENT_KEYWORD, index)) != -1) {				
				if (isStatementParameter(statementText, 0, index) || isTextConstant(quotationMarkPosition, 0, index)) {
					index++;
					continue;
				}
				String datetName = getFROMSourceName(statementText, index + RESIDENT_KEYWORD.length());
				
				currentLabel = datetName;
				break;
			}
		}	
	}

	private int getLabelFromStatement(int startIndex, String statementPart) {
		List<QuotationMarkPosition> quotationMarkPosition = getQuotationMarkPosition(statementPart, 0);

		int colon = statementPart.indexOf(":");
		if (colon == -1 || isTextConstant(quotationMarkPosition, 0, colon) 
				|| insideBrackets(statementPart.substring(0, colon), "[", "]")
				|| statementPart.length() - 1 <= colon + 1 || statementPart.charAt(colon + 1) == '\\'
				|| statementPart.charAt(colon + 1) == '/') {
			startIndex = 0;
		}
		else  {
			int pos = 0;
			String label= statementPart.substring(0, colon).trim();
			int b = label.length();
			boolean hasBrackets = false;
			// A bracketed or quoted label keeps its inner text untrimmed, so "[My T]" gives "My
			// T".
			if (label.endsWith("]")) {
				hasBrackets = true;
				b = b - 1;
				pos = label.lastIndexOf("[") + 1;			}
			else if (label.endsWith("\"")) {
				hasBrackets = true;
				b = b - 1;
				pos = label.indexOf("\"") + 1;
			}
			else if (label.endsWith("'")) {
				hasBrackets = true;
				b = b - 1;
				pos = label.indexOf("'") + 1;
			}
			// An unquoted label starts after the last whitespace before the colon; index 0 is
			// never tested, so a label with no whitespace keeps its whole text.
			if (pos == 0) {
				char[] charArr = label.toCharArray();
				for (int i = label.length() - 1; i != 0; i--) {
					char currChar = charArr[i];
					if (currChar <= 0x20 ) {
						pos = i;
						break;
					}
				}
			}
			currentLabel = statementPart.substring(pos,  b);
			
			if (!hasBrackets) {
				currentLabel = currentLabel.trim();
			}
			currentLabel = removeSquareBrackets(currentLabel);
			startIndex = colon + 1;
		}	
		
		return startIndex;
	}
	
	/**
	 * Strips one outer pair only when both ends are present: "[a]" gives "a", while "[a" stays
	 * unchanged.
	 */
	public static String removeSquareBrackets(String source) {
		String result = source;
		if (source.startsWith("[") && source.endsWith("]")) {
			result = source.substring(1, source.length() - 1);
		}
		return result;
	}

	public static String removeQuotes(String source) {
		String result = source;
		if (source.startsWith("\"") && source.endsWith("\"")) {
			result = source.substring(1, source.length() -1);
		}
		return result;
	}
	
	public static String removeSingleQuotes(String source) {
		String result = source;
		if (source.startsWith("\'") && source.endsWith("\'")) {
			result = source.substring(1, source.length() -1);
		}
		return result;
	}

	/**
	 * Returns the variable's value, taken as the operation of the feature map from
	 * MIRBridgeLib.getDestinationOfFeatureMap, with brackets stripped. An unknown name is logged
	 * the first time, unless suppressed, and gives null, which leaves the reference in place.
	 */
	private String resolveVariable(String variableName, boolean supressErrors) {
		String result = null;
		MIRFeature variableNode = variableFields.getFeature(variableName);
		if  (variableNode != null) { 
			MIRFeatureMap destinationOfFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(variableNode, false);
			if (destinationOfFeatureMap != null) {
				result = removeSquareBrackets(destinationOfFeatureMap.getOperation());
			}
		}
		else if (!unknownVariables.contains(variableName)) {
			unknownVariables.add(variableName);
			if (!supressErrors) {
				MBI_QS.UNABLE_TO_FIND_VARIABLE.log(log, new Object[] {variableName});
			}
		}
		return result;
	}

	// replaces $(name) references in the tabs with the values found in the variable data set
	//TODO: resolve variables, defined in script
	private void resolveVariables(boolean supressErrors) {
		for (int i = 0; i < tabs.size(); i++) {
			String tab = tabs.get(i);
			if(tab == null || tab.trim().isEmpty()) {
				continue;
			}
			int pos = 0;
			// The name runs from after "$(" to the first ")"; e.g. with vPath mapped to "C:\d\",
			// "FROM $(vPath)x.qvd" becomes "FROM C:\d\x.qvd".
			while ((pos = indexOfIgnoreCase(tab, "$(", pos)) != -1) {
				int includePos = indexOfIgnoreCase(tab, INCLUDE_KEYWORD, pos - 1);
				// While an $(include= marker is still found from this point on, the current "$("
				// is stepped over by one character, leaving include markers for resolveIncludes.
				if (includePos != -1 )	{
					pos++;
					continue;
				}
				String source;
				int startPos = pos;
				int endPos = indexOfIgnoreCase(tab, ")", startPos);
				source = tab.substring(startPos + 2, endPos);
				String variableValue = resolveVariable(source, supressErrors);
				if (variableValue != null) {
					 String head = tab.substring(0, startPos) + variableValue;
					 tab = head + tab.substring(endPos + 1);
					 tabs.set(i, tab);
					 // Scanning resumes after the inserted value, so it is not searched again; an
					 // unresolved reference resumes at its ")".
					 endPos = head.length();
				}
				pos = endPos;
			}
		}
	}

	/**
	 * Sets hasSource when FROM, RESIDENT, INLINE or AUTOGENERATE appears outside parentheses and
	 * quotes; createLoadStatement uses that to tell a trailing label line from a real source.
	 */
	private void chekcSourceInLOAD(QlikSenseLoadStatement statement) {
		checkSource(statement, "from");
		checkSource(statement, "resident");
		checkSource(statement, "inline");
		checkSource(statement, "autogenerate");
	}

	/**
	 * Matches the keyword as a substring anywhere in the text and stops at the first unquoted,
	 * unparenthesised match.
	 */
	private void checkSource(QlikSenseLoadStatement statement, String srcKeyword) {
		int pos = 0;
		String text = statement.statement;
		List<QuotationMarkPosition> quotationMarkPosition = getQuotationMarkPosition(text, 0);
		while ((pos = indexOfIgnoreCase(text, srcKeyword, pos)) != -1) {
			if (!isStatementParameter(text, 0, pos) && !isTextConstant(quotationMarkPosition, 0, pos)) {
				statement.hasSource = true;
				return;
			}
			pos++;
		}
	}

	/**
	 * Chooses the log's encoding from its first two bytes, defaulting to UTF-8, then passes each
	 * line to processLine until that returns null for an aborted run. A BOM character left in the
	 * first line is removed by processLine.
	 */
	public void splitByLines(File script,  List<LogLine> lines) {
		
		if (!script.exists() || script.isDirectory() || !script.canRead()) {
            MBI_QS.UNABLE_TO_OPEN_LOG_FILE.log(new Object[] {script.getPath()});
            return;
		}
        MBI_QS.PROCESSING_LOG_FILE.log(new Object[] {script.getPath()});
        String type = "UTF-8";
        byte[] buf = new byte[2];
        InputStream is;
        try {
            is = new FileInputStream(script);
            int len = buf.length;
            if (is.read(buf) == len)
            if (((buf[0] == (byte) 0xFF) && (buf[1] == (byte) 0xFE))){
                type = "UTF-16LE";
            }
            else
            if (((buf[0] == (byte) 0xFE) && (buf[1] == (byte) 0xFF))){
                type = "UTF-16BE";
            }
            else
            // little-endian without BOM
            if (((buf[1] == (byte) 0) && (buf[0] >= 0x30) && (buf[0] <= 0x39))){
                type = "UTF-16LE";
            }

            is.close();
        } catch (IOException e) {
        }  
        
		
 		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(script), type))) {
		    String line;
		    while ( (line = br.readLine()) != null) {
		    	line = processLine( lines, line);
		    	if (line == null) {
		    		break;
		    	}
		    }
		}
		catch (IOException e) {
			MBI_QS.UNABLE_TO_OPEN_LOG_FILE.log(log, new Object[] {script.getPath()});
		}
	}

	public static String processLine (List<LogLine> lines, String line) {
		
        if (line.startsWith(UTF8_BOM)) {
            line = line.substring(1);
        }
		
    	line = line.trim();
		String time = null;
    	int length = indexOfIgnoreCase(line, "am:");
    	if (length == -1) {
    		length = indexOfIgnoreCase(line, "pm:");
    	}
		if (length == -1) {
			if (line.length() > 21) {
				if ((line.charAt(19) == ' ') || (line.charAt(19) == ':')) {
					length = 20;
				}
			}
		}
		else {
			length = length + 3;
		}
		if (length == -1) {
			length = line.indexOf(' ');
		}
		if (length != -1) {
			time = line.substring(0, length);
		}
    	
    	
		if (length == -1) {
			lines.add(new LogLine(0, "", time));
    	}
		int lineNum = 0;
		try {
			// A line number that cannot be parsed leaves 0.
			lineNum = Integer.parseInt(line.substring(length).trim().substring(0, 4));
		} catch (Exception e) {
		}
		
		String statement = "";
		if (line.length() > length + 5) {
			statement = line.substring(length + 5).trim();
		}
		if (statement.length() > 0) {
		    if (statement.trim().equals("User abort") && lineNum == 0) {
		       MBI_QS.ABORTED_SCRIPT_EXECUTION.log(new Object [] {});
		       return null;
		    }
			// Text from "--" onwards is replaced by a CRLF.
			int i = statement.indexOf("--");
			if (i != -1) {
				statement = statement.substring(0,i) + EOL; 
			}
			lines.add(new LogLine(lineNum, statement, time));
		}
		else {
			lines.add(new LogLine (lineNum, "", time));
		}
		return statement;

	}

	/**
	 * Starts at statementBegin, or one non-empty row earlier when that row looks like a table
	 * label. A row qualifies when it has a colon, is not a fetched-rows or error row, and does not
	 * start with a known keyword. The statement ends one row after the first "lines fetched",
	 * Cyrillic or "Error:" row. currentIndex is set to the row before that marker so the caller's
	 * loop resumes on it; without a marker the statement runs to the last row.
	 */
	private StatementPosition processLoadStatement( int statementBegin, List<LogLine> lines, List<StatementPosition> positions, boolean isSQL) {
		StatementPosition statement = new StatementPosition();
		statement.startPosition = statementBegin;
		statement.currentIndex = statementBegin;
		int lastLoadLine = lines.size() - 1;
		if (statementBegin > 0) {
			int beforLoadLine = 1;
			String startLine = lines.get(statementBegin - beforLoadLine).lineText;
			if (startLine.trim().isEmpty()) {
				while (statementBegin > 0 && startLine.trim().isEmpty()) {
					beforLoadLine++;
					startLine = lines.get(statementBegin - beforLoadLine).lineText;
				}
			}
			String keyword =  getFirstKeywordCandidate(startLine, 0).toLowerCase();
			if (startLine.indexOf(":") != -1
					&& indexOfIgnoreCase(startLine, "lines fetched") == -1
					&& indexOfIgnoreCase(startLine, "строки выбраны:") == -1
					&& indexOfIgnoreCase(startLine, "Error:") == -1
					&& !(qlikViewKeyword.contains(keyword)) ) { //table label
				statement.startPosition = statementBegin - beforLoadLine;
				if (positions.size() > 0) {
					StatementPosition temp = positions.get(positions.size() - 1);
					// When the previous statement ended on the label row, it is shortened by one
					// row so the label belongs only to this statement.
					if (statement.startPosition == temp.endPosition) {
						temp.endPosition--;
					}
				}
			}
		}
		statement.endPosition = lines.size() - 1;
		
		for (int j = statementBegin + 1; j < lines.size(); j++) {
			String temp = lines.get(j).lineText;
			if (indexOfIgnoreCase(temp, "lines fetched") != -1 
					|| indexOfIgnoreCase(temp, "строки выбраны") != -1
					|| indexOfIgnoreCase(temp, "Error:") != -1) {
				lastLoadLine = j;
				statement.endPosition = lastLoadLine + 1;
				statement.currentIndex = j - 1;
				break;
			}
			
		}
		
		return  statement;
	}
	private StatementPosition processNonLoadStatement(int statementBegin, List<LogLine> lines) {
		StatementPosition statement = new StatementPosition();
		statement.startPosition = statementBegin;
		statement.endPosition = lines.size() - 1 - 1;
		statement.currentIndex = statementBegin;
		LogLine logLine = lines.get(statementBegin); 
		String startLine = logLine.lineText;
		String keyword = getFirstKeywordCandidate(startLine, 0);
		// A DROP whose original script line is a complete one-line statement ending in ";" stays a
		// single-row statement.
		if (keyword.equalsIgnoreCase(DROP_KEYWORD) && scriptLines.size() > logLine.lineNumber - 1) {
		
			String scriptLine = scriptLines.get(logLine.lineNumber - 1).replaceAll("(\\r|\\n)", "");
			keyword = getFirstKeywordCandidate(scriptLine, 0);
			if (!scriptLine.isEmpty() && keyword.equalsIgnoreCase(DROP_KEYWORD) && scriptLine.trim().endsWith(";")) {
		    	statement.endPosition  = statementBegin;
		    	statement.currentIndex = statementBegin;
				return statement;	
			}
		}
		for (int j = statementBegin + 1; j < lines.size(); j++) {
			startLine = lines.get(j).lineText;
	    	keyword = getFirstKeywordCandidate(startLine, 0).toLowerCase();
        	
			if (startLine.trim().isEmpty() 
					|| qlikViewKeyword.contains(keyword)
					|| keyword.startsWith("oledb*") || keyword.startsWith("odbc*") 
 					|| keyword.equals("connected.")) {
				statement.endPosition = j - 1; // last notEmpty line
				if (keyword.equals("connected.")) {
					statement.currentIndex = j;
				}
				else {
					statement.currentIndex = j - 1;
				}
				break;
			} 
		}
		return statement;
	}

	/**
	 * TRACE output runs up to the first empty row; the caller skips those rows and never records a
	 * position for them.
	 */
	private StatementPosition processTraceStatement(int n, List<LogLine> lines) {
		StatementPosition statement = new StatementPosition();
		statement.startPosition = n;
		statement.endPosition = lines.size() - 1 - 1;
		statement.currentIndex = n;
		
		for (int j = n + 1; j < lines.size(); j++) {
			String startLine0 = lines.get(j).lineText;
			
			if (startLine0.isEmpty()) {
				statement.endPosition = j - 1; // last notEmpty line
				statement.currentIndex = j - 1;
				break;
			} 
		}
		return statement;
	}	
	
	void getStartEndStatementPosition(List<LogLine> lines, List<StatementPosition> statementPositions) {
		
    	int n;
    	if (lines.size() > 0) {
        	
        	
    	    for (n = 0; n < lines.size();n++) {
    	    	
    	    	
    	    	String startLine = lines.get(n).lineText;
            	
                String word0 = getFirstKeywordCandidate(startLine, 0).toLowerCase();

                if (qlikViewKeyword.contains(word0) || word0.startsWith("oledb*") || word0.startsWith("odbc*")) {

        			StatementPosition position;
    		 		if (word0.equals("trace")) {

    		 			position = processTraceStatement(n, lines);
    		        	n = position.currentIndex;
    				}
                	else if (loadPrefixes.contains(word0) || (word0.equals("select"))
                			|| (word0.equals("sql")) || (word0.equals("load"))) {
                		// "replace" followed by "(" is the string function, not the load prefix
                		boolean isReplaceFunction = true;
                		// REPLACE is a load prefix only when a character above 0x40, such as a
                		// letter, comes before any "(" after it; "Replace(x, ...)" or a bare
                		// REPLACE is skipped as the string function.
                		if (word0.equals("replace")) {
                			int startIndex = indexOfIgnoreCase(startLine, "replace");
                			if (startIndex >= 0) {
                				char[] charArr = startLine.toCharArray();
                				for (int i = startIndex + "replace".length() ; i< startLine.length(); i++) {
                					char currChar = charArr[i];
                					if (currChar == '(') {
                						isReplaceFunction = true;
                						break;
                					}
                					else if (currChar > 0x40) {
                						isReplaceFunction = false;
                						break;
                					}                				
                			   }
                			}
                			if (isReplaceFunction) {
                			    continue;
                			}
                		}
                		boolean hasSQL = false;
                		if (word0.equals(SELECT_KEYWORD) || word0.equals(SQL_KEYWORD)) {
                			hasSQL = true;
                		}
                		position = processLoadStatement(n, lines, statementPositions, hasSQL);
                		n = position.currentIndex;
                	}
                	else {
    		        	position = processNonLoadStatement(n, lines);
    		        	n = position.currentIndex;
                		
                	}
            		if (!word0.equalsIgnoreCase("trace")) {
            			statementPositions.add(position);
            		}
        		}
        	
        	}
        } 
	}

	/**
	 * Joins each position's non-blank rows with CRLF into a Statement carrying the log line
	 * numbers of its first and last rows; positions that are reversed or run past the list are
	 * skipped.
	 */
	void concatenateStatement(List<StatementPosition> statementPositions, List<LogLine> lines, List<Statement> statements) {

		if (statementPositions.size() > 0) {
	    	int last;
	    	for (StatementPosition statement : statementPositions) {
	    		int start = statement.startPosition;
	    		last = statement.endPosition;
	    		if (last >= start && last < lines.size()) {
	    			String statementText = "";
	    			for (int j = start; j <= last; j++) {
	    				LogLine logLine = lines.get(j);
	    				String temp = logLine.lineText;
	    				if (!temp.trim().isEmpty()) {
	    					
	    					// A row containing "table is ***" is replaced, in the text and in the
	    					// LogLine, by the original script line of the same number.
	    					Pattern p = Pattern.compile("table\\s+is\\s+\\*{3}");
		    				Matcher m = p.matcher(temp);
		    				if (m.find() && scriptLines.size() > logLine.lineNumber - 1) {
		    					temp  = scriptLines.get(logLine.lineNumber - 1);
		    					logLine.lineText = temp;
		    				}
	    					statementText = statementText + temp + EOL;
	    				}
	    			}
	    			int startLineNumber = lines.get(start).lineNumber;
	    			int endLineNumber = lines.get(last).lineNumber;
	    			Statement sttm  = new Statement (startLineNumber, endLineNumber, statementText);
	    			statements.add(sttm);
	    		}
	    	}
		}
	}

	/**
	 * Splits a text holding stacked loads and a final SQL into separate statements: each LOAD
	 * segment ends before the next LOAD or SQL/SELECT keyword, and once SQL is reached the
	 * remainder from there forms one SQL statement. Example: "LOAD x\nLOAD y FROM z\nSQL SELECT *
	 * FROM t" gives two load statements and one SQL statement.
	 */
	void createLoadStatementEx( String text, boolean isSemantic, String fieldsFound, boolean isAMapping, String loadPrefix) {
		int loadKeywordIndex;		
		int startLoad;
		startLoad = 0;
		int currentPos = 0;
		String keyword = LOAD_KEYWORD;
		loadKeywordIndex = indexOfIgnoreCase( text, LOAD_KEYWORD, startLoad);
		
		while (loadKeywordIndex < text.length() - 1) {
			
			int thisLoadKeywordindex = indexOfKeyword(loadKeywordIndex + 1, text, LOAD_KEYWORD);
									
			// SELECT is searched only when no SQL keyword follows, so in "SQL SELECT" the SQL word
			// marks the split.
			int selectKeyword = indexOfKeyword(loadKeywordIndex + 1, text, SQL_KEYWORD);
			if (selectKeyword == -1) {
				selectKeyword = indexOfKeyword(loadKeywordIndex + 1, text, SELECT_KEYWORD);
			}
			if (selectKeyword != -1 && thisLoadKeywordindex != -1) {
				if (thisLoadKeywordindex > selectKeyword) {
					if (loadKeywordIndex != selectKeyword - loadKeywordIndex) {
						if (keyword.equals(LOAD_KEYWORD)) {
							currentPos = selectKeyword;
							String sql =  text.substring(startLoad, currentPos);
							if (sql.trim().length() > 0) {
								QlikSenseLoadStatement qvLoadStatement =  createLoadStatement( sql, isSemantic, fieldsFound, isAMapping, loadPrefix);
								qvStatements.add(qvLoadStatement);
							}
							// After this segment the keyword switches to SQL, so the next pass
							// emits everything from startLoad as one SQL statement and stops.
							keyword = SQL_KEYWORD;
						}
						else {
							String sql = text.substring(startLoad);
							if (sql.trim().length() > 0) {
								qvStatements.add(createSqlStatement(sql, isSemantic, fieldsFound, isAMapping, loadPrefix));
							}
							break;
						}
					}
					loadKeywordIndex = selectKeyword;
					startLoad = loadKeywordIndex;
				}
				else {
					if (loadKeywordIndex != thisLoadKeywordindex - loadKeywordIndex) {
						if (keyword.equals(LOAD_KEYWORD)) {
							currentPos = thisLoadKeywordindex;
							String loadStatement = text.substring(startLoad, currentPos);
							if (loadStatement.trim().length() > 0) {
								QlikSenseLoadStatement qvLoadStatement  = createLoadStatement( loadStatement, isSemantic, fieldsFound, isAMapping, loadPrefix);
								qvStatements.add(qvLoadStatement);
							}
						}
						else {
							String sql = text.substring(startLoad);
							if (sql.trim().length() > 0) {
								qvStatements.add(createSqlStatement(sql, isSemantic, fieldsFound, isAMapping, loadPrefix));
							}							
							break;
						}
					}
					loadKeywordIndex = thisLoadKeywordindex;
					startLoad = loadKeywordIndex;
				}
			}
			else if (selectKeyword != -1) {
				if (loadKeywordIndex != thisLoadKeywordindex - loadKeywordIndex) {
					if (keyword.equals(LOAD_KEYWORD)) {
						String sql =  text.substring(startLoad, selectKeyword);
						if (sql.trim().length() > 0) {
							QlikSenseLoadStatement qvLoadStatement =  createLoadStatement( sql, isSemantic, fieldsFound, isAMapping, loadPrefix);
							qvStatements.add(qvLoadStatement);
						}
						keyword = SQL_KEYWORD;
					}
					else {
						String sql = text.substring(startLoad);
						if (sql.trim().length() > 0) {
							qvStatements.add(createSqlStatement(sql, isSemantic, fieldsFound, isAMapping, loadPrefix));
						}
						break;
					}
				}
				loadKeywordIndex = selectKeyword;
				startLoad = loadKeywordIndex;
			}
			else if (thisLoadKeywordindex != -1) { 
				if (loadKeywordIndex != thisLoadKeywordindex - loadKeywordIndex) {
					if (keyword.equals(LOAD_KEYWORD)) {
						String loadStatement =  text.substring(startLoad, thisLoadKeywordindex);
						if (loadStatement.trim().length() > 0) {
							QlikSenseLoadStatement qvLoadStatement =  createLoadStatement( loadStatement, isSemantic, fieldsFound, isAMapping, loadPrefix);
							qvStatements.add(qvLoadStatement);
						}
					}
					else {
						String sql = text.substring(startLoad);
						if (sql.trim().length() > 0) {
							qvStatements.add(createSqlStatement(sql, isSemantic, fieldsFound, isAMapping, loadPrefix));
						}
						break;
					}
				}
				loadKeywordIndex = thisLoadKeywordindex;
				startLoad = loadKeywordIndex;
			}
			else {
				// No further keyword: the rest becomes one final statement of the current kind,
				// and the loop ends.
				String statementText = text.substring(startLoad);
				if (keyword.equals(LOAD_KEYWORD)) {
					if (statementText.trim().length() > 0) {
						qvStatements.add(createLoadStatement( statementText, isSemantic, fieldsFound, isAMapping, loadPrefix));
					}
				}
				else {
					if (statementText.trim().length() > 0) {
						qvStatements.add(createSqlStatement(statementText, isSemantic, fieldsFound, isAMapping, loadPrefix));
					}
				}
				loadKeywordIndex = text.length() - 1;				
			}
			
		}
		
	}

	/**
	 * Empties the include lines so a later parse on the same parser does not reread this run's
	 * include files.
	 */
	void cleanup() {
		includeFiles.clear();
		
	}

    /**
     * Each entry keeps its "\n", so entry i is line i + 1. Text after the last "\n" is not added,
     * e.g. "a\nb" gives only "a\n".
     */
    List<String>  splitScriptByLines(String script) {
    	List<String> scriptLines = new  ArrayList<String>();
       	int pos = 0;
        String line = "";
     	int prevPos = 0;
        	while ((pos = script.indexOf(END_LINE, pos)) != -1) {
        		line = script.substring(prevPos, pos + 1);
        		prevPos = pos + 1;
        		pos = pos + 1;
            	scriptLines.add (new String(line));
        	}

    	return scriptLines;
    }
    
    /**
     * LIB statements read the library name after CONNECT TO, up to ";" or the first line, without
     * brackets or quotes. They look it up in connections by its upper-cased form, e.g. "LIB
     * CONNECT TO 'Sales DB';" looks up "SALES DB". A found connection's string replaces the text
     * before dispatch; a missing one is logged and reported as ODBC.
     */
    private void processConnection(String statementText, String keyword, QlikSenseConnectStatement qvConnectStatement) {
		int startConnectString = getStartConnStringPos(statementText, indexOfIgnoreCase(statementText, keyword, 0) + keyword.length());
		Connection conn = null;
		if  (keyword.equalsIgnoreCase(CONNECT_LIB_KEYWORD)) {
			String libName =statementText.substring(startConnectString).trim(); 
			if (libName.endsWith(";")) {
				libName = libName.substring(0,libName.length() - 1);
			}
			else {
				String[] statementLines = libName.split("\r\n|\n|\r");
				for (String libNamePart : statementLines) {
					libName = libNamePart;
					break;
				}
			}
			libName = removeSquareBrackets(libName);
			libName = removeQuotes(libName);
			libName = removeSingleQuotes(libName);
			qvConnectStatement.connectonName = libName;
			conn = this.connections.get(libName.toUpperCase());
			qvConnectStatement.dataSourceName = libName;
			if (conn != null) {
				statementText = conn.getqConnectionString();
 				qvConnectStatement.connectionString = statementText;
				String connKeyword = getFirstKeywordCandidate(statementText, 0);
				if (isConnectionStatement(connKeyword)) {
					keyword = connKeyword;
					startConnectString = getStartConnStringPos(statementText, indexOfIgnoreCase(statementText, keyword, 0) + keyword.length());
				}
			}
			else {
				MBI_QS.CONNECTION_NOT_FOUND.log(log, new Object[] {libName});
				qvConnectStatement.dbType = "ODBC";
			}
		}
		// Only LIB statements whose connection was found reach the type-specific parsers; for
		// other keywords dbType stays the first word set by createConnectStatement, and OLEDB
		// parsing is the fallback for unlisted connection types.
		if (startConnectString != -1 && conn != null) {
			if (conn != null && conn.getConnectionType() == Connection.CONNECTION_TYPE.ODBC || keyword.equalsIgnoreCase(ODBC_KEYWORD) ) {
				processODBCConnection(statementText, startConnectString, qvConnectStatement);
			}
			else if (conn != null && conn.getConnectionType() == Connection.CONNECTION_TYPE.CUSTOM ) {
				processCustomConnection(statementText, startConnectString, qvConnectStatement);
			}
			else if (conn != null && conn.getConnectionType() == Connection.CONNECTION_TYPE.REST ) {
				processRestConnection(statementText, startConnectString, qvConnectStatement);
			}
			else if (conn != null && conn.getConnectionType() == Connection.CONNECTION_TYPE.AMAZON_S3 ) {
				processAmazonS3Connection(statementText, startConnectString, qvConnectStatement);
			}
			else {
				processOLEDBConnection(statementText, startConnectString, qvConnectStatement);
			}
 		}

    }
    
    /**
     * Matches the first word of a statement against the connection keywords, case-insensitively,
     * including words beginning with "oledb*" or "odbc*".
     */
    private boolean isConnectionStatement(String keyword) {
       return keyword.equalsIgnoreCase("lib") || keyword.equalsIgnoreCase(ODBC_KEYWORD) || keyword.equalsIgnoreCase(OLEDB_KEYWORD) || keyword.equalsIgnoreCase(CONNECT64_KEYWORD) || keyword.equalsIgnoreCase(CONNECT32_KEYWORD) || keyword.equalsIgnoreCase(CONNECT_KEYWORD) || keyword.toLowerCase().startsWith("oledb*") || keyword.toLowerCase().startsWith("odbc*") || keyword.equalsIgnoreCase(CONNECT_CUSTOM_KEYWORD);
    }

    /**
     * Lines are indexed by line number minus one. When the first line is an include marker, the
     * file is opened relative to the script's folder unless absolute or starting with "$",
     * comments are removed, and the first non-empty line is parsed recursively. Otherwise the text
     * of the line at toLine plus CRLF goes to processConnection when it starts with a connection
     * keyword.
     */
    void processConnectionStatementFromScript(int fromLine, int toLine, QlikSenseConnectStatement qvConnectStatement, List<String> scriptLines) {
    	int shift = 1; // index vs. line number
    	String currentStatement = "";
    	int i = -1;
    	String lastCurrentLine = null;
    	String startLine = scriptLines.get((fromLine - 1)); 
    	startLine = new String(startLine.trim());
    	if (startLine.toLowerCase().startsWith(INCLUDE_KEYWORD) || startLine.toLowerCase().startsWith(MUSTINCLUDE_KEYWORD)) {
    		int startPattern = INCLUDE_KEYWORD.length();
    		if (startLine.toLowerCase().startsWith(MUSTINCLUDE_KEYWORD)) {
    			startPattern = MUSTINCLUDE_KEYWORD.length();
    		}
    		String endPattern = ")";
    		int startPos = -1;
    		// After "include=$", the path ends at the second ")", because the first closes the
    		// inner variable, e.g. "$(include=$(vDir)/a.qvs)" gives "$(vDir)/a.qvs".
    		if (startLine.substring(startPattern, startPattern  + 1).equals("$")) {
    			int pos1 = startLine.indexOf(endPattern, startPattern);
    			startPos = startLine.indexOf(endPattern, pos1 + 1);
    		}
    		else {
    			startPos = startLine.indexOf(endPattern, startPattern);
    		}
    		
    		String filePath = startLine.substring(startPattern, startPos);
    		File includeFile = new File(filePath);
    		if (!includeFile.isAbsolute() 
    				&& !startLine.substring(startPattern, 1 + startPattern).equals("$")
    				&& this.scriptFile != null) {
    			if (!filePath.startsWith("\\")) {
    				filePath = "\\" + filePath;
    			}
    			filePath = scriptFile.getAbsoluteFile().getParentFile() + filePath;
    		}
    		includeFile = new File(filePath);
    		String content = getIncludeFileContent(includeFile, true);
    		content = removeComments(content);
    		List<String> lines = splitScriptByLines(content);
    		List<String> notEmptyLines = new ArrayList<String>();
    		for (String line : lines) {
    			if (!line.trim().equals("")) {
    				notEmptyLines.add(line);
    			}
    		}
    		if (notEmptyLines.size() > 0) {
    			processConnectionStatementFromScript(1, 1, qvConnectStatement,notEmptyLines);
    		}
    		return;
    	}
    	for (i = fromLine - shift; i <= toLine - shift; i++) { 
        	String lineText = new String();
 			String scriptLine = scriptLines.get(i);
 			lineText += scriptLine;
         	lastCurrentLine = lineText;
         	currentStatement = lastCurrentLine + EOL;
    	}
    	if (currentStatement != null) { 
    		String keyword = getFirstKeywordCandidate(currentStatement, 0);
    		if (isConnectionStatement(keyword)) {
    			processConnection(currentStatement,  keyword, qvConnectStatement);
    		}
    	} 
	}
  
    /**
     * Replaces one include marker at index with the comment-free content of the named file. A path
     * starting with "$", after an optional "[", runs to the second ")". A relative path is joined
     * to the script's folder with a backslash, and the filePathMap substitutions are applied.
     * Example: "A\n$(include=x.qvs);" with file text "LOAD 1" becomes "A\nLOAD 1;".
     */
    private String resolveInclude(String tab, int index, boolean supressErrors, int includePatternSize) {
    	String filePath = "";
    	String endPattern = ")";
    	int startPos;
    	String chars = tab.substring(index +  includePatternSize, index + includePatternSize  + 1);
		if (chars.equals("[")) {
			chars = tab.substring(index +  includePatternSize + 1, index + includePatternSize  + 2);
		}
				
		if (chars.equals("$")) {
		int pos1 = tab.indexOf(endPattern, index + includePatternSize);
			startPos = tab.indexOf(endPattern, pos1 + 1);
    	}
		else {
			startPos = tab.indexOf(endPattern, index + includePatternSize);
		}
		filePath = tab.substring(index +  includePatternSize, startPos);
		File includeFile = new File(filePath);
		if (!includeFile.isAbsolute() 
				&& !tab.substring(index + includePatternSize, 1 + index + includePatternSize).equals("$") 
				&& this.scriptFile != null) {
			if (!filePath.startsWith("\\")) {
				filePath = "\\" + filePath;
			}
			filePath = this.scriptFile.getAbsoluteFile().getParentFile() + filePath;
		}

		filePath = replaceFilepathes(filePathMap, filePath);

		String content = getIncludeFileContent(new File(filePath), supressErrors);

		// With no content, the first character of the tab is removed, so the marker moves one
		// place before index and the caller's next search from index passes over it.
		if (content.isEmpty()) { 
			if (tab.length() >= 1) {
				tab = tab.substring(1);
			}
			index++;
		}
		else {
			content = removeComments(content);
			tab = tab.substring(0, index) + content + tab.substring(startPos + 1, tab.length());
		}
		return tab;
    	
    }
    
    /**
     * Handles "RENAME TABLE|FIELD old TO new"; any other word after RENAME adds nothing. Example:
     * "RENAME TABLE [Old T] TO New" gives old "Old T" and new "New"; the +1 after the old name
     * skips its closing bracket or quote, and substring(2) drops "TO".
     */
    void createRenameStatement(String statementText) {
    	QlikSenseRenameStatement qvStatement = null;
    	int index = indexOfIgnoreCase(statementText, RENAME_KEYWORD);
    	String keyword =  getFirstKeywordCandidate(statementText, index + RENAME_KEYWORD.length() + 1);
    	if ( keyword.equalsIgnoreCase("table")) {
    		qvStatement = new QlikSenseRenameStatement(QlikSenseStatement.STATEMENT_TYPE.RENAME_TABLE);
    	}
    	else if (keyword.equalsIgnoreCase("field")){
    		qvStatement = new QlikSenseRenameStatement(QlikSenseStatement.STATEMENT_TYPE.RENAME_FIELD);
    	}
    	else return;
    	
    	qvStatement.statement = statementText;
    	index = indexOfIgnoreCase(statementText, keyword, index + RENAME_KEYWORD.length() + 1);
    	String tabStatTxt = statementText.substring(index + keyword.length() + 1);
    	String oldName = "";
       	if (tabStatTxt.trim().startsWith("[")) { 
       		oldName = tabStatTxt.substring(0, tabStatTxt.indexOf("]", 1) + 1);
       		oldName = removeSquareBrackets(oldName);
       	}
       	else if (tabStatTxt.trim().startsWith("'")) { 
       		oldName = tabStatTxt.substring(0, tabStatTxt.indexOf("'", 1) + 1);
       		oldName = removeSingleQuotes(oldName);
       	}
       	else {
   	    	// An unquoted old name is the first word after the keyword.
   	    	oldName = getFirstKeywordCandidate(statementText, index + keyword.length() + 1).trim();
       	}
    	qvStatement.oldName = oldName;
    	index = indexOfIgnoreCase(statementText, oldName, index + keyword.length() + 1);
    	String newName = statementText.substring(index + oldName.length() + 1).trim().substring(2).trim();
    	newName = removeSquareBrackets(newName);
    	newName = removeSingleQuotes(newName);
    	qvStatement.newName = newName;
    	qvStatements.add(qvStatement);
	}

	/**
	 * Walks the text word by word from startPosition and returns the position where the scan for
	 * the matching word began, which may be the whitespace just before it. A match inside
	 * parentheses, brackets or quotes is skipped. Returns -1 when none is found.
	 */
	int indexOfKeyword(int startPosition, String statementText, String pattern) {
		List<QuotationMarkPosition> quotationMarkPosition = getQuotationMarkPosition(statementText, startPosition);
		while (startPosition < statementText.length()) {
        	String keyword = getFirstKeywordCandidate(statementText, startPosition);
        	if (keyword.equalsIgnoreCase(pattern)) {
    			if (!isStatementParameter(statementText, 0,startPosition)  && !isTextConstant(quotationMarkPosition, 0, startPosition))	 {             	
    	    		return startPosition;
    			}
        	}
        	// Advances by the word's length from the scan start, not from the word's start, so
        	// leading whitespace is consumed over later steps.
        	startPosition = startPosition + keyword.length();
        	
    	}
    	return -1;
	}
	
	public static String replaceFilepathes(Map<String, String> filePathMap, String filePath ) {
		for (Map.Entry<String, String> entry: filePathMap.entrySet()) {
		    filePath = replaceCaseIns(filePath, entry.getKey(), entry.getValue());
		}
		return filePath;
	}

	
}
