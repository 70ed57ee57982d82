// Stand-in for the bison parser runtime of the code parsers: the kinds of statement a parser reports on.
package MITI.code.parser.bison;

public class ParserObserverBase {
	public enum StatementType {
		UNKNOWN, SECTION, SHARED, LET
	}
}
