package MITI.code.analyzer;

import MITI.code.astree.Node;

/** Finds the modules that analyzed code imports. */
public abstract class ModuleLoader {
	protected ExecutionTreeAnalyzer analyzer;

	public void initialize(ExecutionTreeAnalyzer analyzer) {
		this.analyzer = analyzer;
	}

	public abstract ModuleLoader copy();

	/** The module's syntax tree, or null when this loader does not have it. */
	protected abstract Node findModule(String name);

	/** True when the module declares a library: its functions have no bodies to run. */
	protected abstract boolean isLibrary();
}
