package MITI.code;

import MITI.MIRException;
import MITI.code.analyzer.CompilationEntry;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.code.astree.Node;
import MITI.sdk.MIRModel;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Parser;

/**
 * Base of the code parsers built on ANTLR: the parsed modules, the cache of the modules they
 * import, and the handlers that turn library calls into model objects.
 */
public abstract class ParserAntlrBase {
	protected final File tmpDir;
	protected final Map<String, CompilationEntry> bmlCache = new HashMap<String, CompilationEntry>();
	protected final Map<String, TransformationHandlerBase> registeredHandlers = new LinkedHashMap<String, TransformationHandlerBase>();
	private final Map<String, CompilationEntry> executionEntries = new HashMap<String, CompilationEntry>();

	protected ParserAntlrBase(File tmpDir) {
		this.tmpDir = tmpDir;
	}

	abstract Parser getParser(CharStream charStream);

	public abstract Node parseInternal(Parser parser);

	public abstract void analyze(String moduleName, MIRModel model, Set<FunctionParameters> parameters) throws MIRException;

	/** Registers the handler of the library function with this full name, e.g. "pyspark.sql.readwriter.DataFrameReader.load". */
	public void addOperationHandler(String name, TransformationHandlerBase handler) {
		registeredHandlers.put(name, handler);
	}

	protected void addExecutionEntry(CompilationEntry entry) {
		executionEntries.put(entry.getModuleName(), entry);
	}

	protected CompilationEntry getExecutionEntry(String moduleName) {
		return executionEntries.get(moduleName);
	}
}
