// Stand-in for the M (Power Query) language parser. It reads only the outline of a section document:
// each "shared NAME = EXPRESSION;" member becomes an assignment of the expression's text to the name.
// The expressions themselves are not parsed.
package MITI.powerquery.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import MITI.code.astree.Node;
import MITI.code.parser.bison.ParserError;
import MITI.code.parser.bison.ParserObserverBase;

public class ParserM {
	private static final Pattern SHARED = Pattern.compile("\\bshared\\s+(#\"(?:[^\"]|\"\")*\"|[A-Za-z_][\\w.]*)\\s*=");

	private Node node;
	private final List<ParserError> errors = new ArrayList<ParserError>();

	public void parse(Reader reader, String fileName) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[8192];
		for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
			text.append(buffer, 0, n);
		}
		node = new Node(Node.Kind.MODULE, fileName);
		Matcher matcher = SHARED.matcher(text);
		List<int[]> members = new ArrayList<int[]>();
		List<String> names = new ArrayList<String>();
		while (matcher.find()) {
			String name = matcher.group(1);
			names.add(name.startsWith("#\"") ? name.substring(2, name.length() - 1).replace("\"\"", "\"") : name);
			members.add(new int[] { matcher.start(), matcher.end() });
		}
		for (int i = 0; i < members.size(); i++) {
			int end = i + 1 < members.size() ? members.get(i + 1)[0] : text.length();
			String expression = text.substring(members.get(i)[1], end).trim();
			if (!expression.endsWith(";")) {
				errors.add(new ParserError(ParserObserverBase.StatementType.SHARED, names.get(i), "';' expected", null, null, expression));
			}
			Node assign = new Node(Node.Kind.ASSIGN, names.get(i));
			assign.add(new Node(Node.Kind.NAME, names.get(i)));
			assign.add(new Node(Node.Kind.STRING, expression.endsWith(";") ? expression.substring(0, expression.length() - 1).trim() : expression));
			node.add(assign);
		}
	}

	public Node getNode() {
		return node;
	}

	public List<ParserError> getErrors() {
		return errors;
	}
}
