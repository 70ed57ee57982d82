/*
 * Walks a module's top-level statements twice: simple name assignments go to every registered
 * reader, then functions named in the entry-point set are recorded on the entry; readers added
 * after analyze see nothing.
 */
package MITI.code.analyzer;

import MITI.code.astree.Node;

import java.util.Set;

/** Scans a parsed module before it runs: its top-level functions named as entry points are recorded to be called. */
public class ExecutionTreeScanner {
	private final CompilationEntry entry;
	private final Set<String> entryPoints;

	public ExecutionTreeScanner(CompilationEntry entry, Set<String> entryPoints) {
		this.entry = entry;
		this.entryPoints = entryPoints;
	}

	public void analyze(Node node) {
		for (Node statement : node.getChildren()) {
			// A name assignment with no second child reaches the readers with a null value.
			if (statement.getKind() == Node.Kind.ASSIGN && !statement.getChildren().isEmpty() && statement.getChild(0).getKind() == Node.Kind.NAME) {
				for (NamespaceReader reader : readers) {
					reader.addMember(statement.getChild(0).getText(), statement.getChildren().size() > 1 ? statement.getChild(1) : null);
				}
			}
		}
		// All assignments are handed out before any entry point is recorded.
		for (Node statement : node.getChildren()) {
			if (statement.getKind() == Node.Kind.FUNCDEF && entryPoints.contains(statement.getText())) {
				entry.addEntryPoint(statement.getText());
			}
		}
	}

	private final java.util.List<NamespaceReader> readers = new java.util.ArrayList<NamespaceReader>();

	public void addNamespaceReader(NamespaceReader reader) {
		readers.add(reader);
	}
}
