package MITI.code.analyzer;

import java.util.HashMap;

/** The modules compiled so far by name, shared by the compilation entries of one parser. */
public class BootstrapModuleLoaderCache extends HashMap<String, CompilationEntry> {
	private static final long serialVersionUID = 1L;
}
