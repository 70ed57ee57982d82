package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.FunctionParameters;
import MITI.code.astree.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** A parsed module: its name, its syntax tree, and the functions to call once it has run. */
public class CompilationEntry {
	private static final AtomicInteger IDS = new AtomicInteger();

	private final int moduleId = IDS.incrementAndGet();
	private final String moduleName;
	private final Node node;
	private final List<String> entryPoints = new ArrayList<String>();

	public CompilationEntry(String moduleName, Node node, File tmpDir, Map<String, CompilationEntry> cache) {
		this.moduleName = moduleName;
		this.node = node;
	}

	public int getModuleId() {
		return moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public Node getNode() {
		return node;
	}

	void addEntryPoint(String function) {
		entryPoints.add(function);
	}

	/** Runs the module as the main program, then calls its entry points with the parameters given for them. */
	public void execute(ExecutionTreeAnalyzer analyzer, Set<FunctionParameters> parameters) throws MIRException {
		analyzer.executeMain(this, entryPoints, parameters);
	}
}
