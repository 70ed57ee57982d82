/*
 * Finds and parses the analyzed program's own modules by name when
 * ExecutionTreeAnalyzer.importModule asks for them. It searches the script directory first, then
 * each added path in order. Parsed modules go into the map passed to the constructor, so a module
 * already there is returned without reading its file again. copy gives a loader with its own path
 * list over the same cache and main module.
 */
package MITI.code.analyzer;

import MITI.code.PythonParser;
import MITI.code.astree.Node;
import MITI.messages.MIRCodeLib.CODELIB;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the modules of the analyzed code itself: a.b is a/b.py or a/b/__init__.py in the
 * directory of the scripts or in a path added by the code (sys.path.append). Parsed modules are
 * kept in the cache shared with the parser.
 */
public class BootstrapModuleLoader extends ModuleLoader {
	private final Map<String, CompilationEntry> cache;
	private final String mainModule;
	private final List<String> paths = new ArrayList<String>();
	private String directoryPath;

	public BootstrapModuleLoader(Map<String, CompilationEntry> cache, String mainModule) {
		this.cache = cache;
		this.mainModule = mainModule;
	}

	public void setDirectoryPath(String directoryPath) {
		this.directoryPath = directoryPath;
	}

	public void addPath(String path) {
		// Null and duplicate paths are ignored; paths are searched in the order they were first
		// added, after directoryPath.
		if (path != null && !paths.contains(path)) {
			paths.add(path);
		}
	}

	@Override
	public ModuleLoader copy() {
		// The copy shares the cache but gets its own path list, so paths added to the copy later
		// leave this loader unchanged.
		BootstrapModuleLoader copy = new BootstrapModuleLoader(cache, mainModule);
		copy.directoryPath = directoryPath;
		copy.paths.addAll(paths);
		return copy;
	}

	@Override
	protected boolean isLibrary() {
		// False makes the analyzer run these modules as non-library code, so their def bodies are
		// kept and run when called.
		return false;
	}

	@Override
	protected Node findModule(String name) {
		// The main module is never loaded from a file here; executeMain runs it and registers it
		// under its name.
		if (name.equals(mainModule)) {
			return null;
		}
		CompilationEntry cached = cache.get(name);
		if (cached != null) {
			return cached.getNode();
		}
		List<String> roots = new ArrayList<String>(paths);
		if (directoryPath != null) {
			// directoryPath goes first, so a module in the script directory is found before one of
			// the same name in an added path.
			roots.add(0, directoryPath);
		}
		// For example, a.b becomes a/b on Unix; each root is then tried with a/b.py first and
		// a/b/__init__.py second.
		String relative = name.replace('.', File.separatorChar);
		for (String root : roots) {
			for (File file : new File[] { new File(root, relative + ".py"), new File(new File(root, relative), "__init__.py") }) {
				if (file.isFile()) {
					try {
						// The file is decoded as UTF-8 and parsed with a new PythonParser. The
						// entry is cached before the node is returned, so later lookups skip the
						// disk.
						Node node = new PythonParser(null, name).parseExpression(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
						cache.put(name, new CompilationEntry(name, node, null, cache));
						return node;
					} catch (IOException e) {
						// A read failure is logged, and the search goes on with the next candidate
						// file or root.
						CODELIB.WRN_MODULE_NOT_LOADED.log(name, e.getMessage());
					}
				}
			}
		}
		return null;
	}
}
