// Stand-in for the bison parser runtime of the code parsers: an error that a parser reports.
package MITI.code.parser.bison;

public class ParserError {
	private final ParserObserverBase.StatementType type;
	private final String name;
	private final String message;
	private final String context;
	private final String location;
	private final String statement;

	public ParserError(ParserObserverBase.StatementType type, String name, String message, String context, String location, String statement) {
		this.type = type;
		this.name = name;
		this.message = message;
		this.context = context;
		this.location = location;
		this.statement = statement;
	}

	public ParserObserverBase.StatementType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public String getContext() {
		return context;
	}

	public String getLocation() {
		return location;
	}

	public String getStatement() {
		return statement;
	}
}
