package MITI.code.analyzer;

import MITI.code.PythonParser;
import MITI.code.astree.Node;
import MITI.messages.MIRCodeLib.CODELIB;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Loads the declarations of library modules (the built-ins, pyspark, awsglue...) from the
 * program's resources, MITI/code/modules/LANGUAGE/a/b.py or a/b/__init__.py for module a.b, and
 * can make some of their names available to every module.
 */
public class ExtensionModuleLoader extends ModuleLoader {
	protected SymbolTable symbolTable;
	protected final String name;
	protected final String language;

	public ExtensionModuleLoader(ExtensionModuleLoader parent) {
		this.name = parent != null ? parent.name : null;
		this.language = parent != null ? parent.language : null;
	}

	public ExtensionModuleLoader(ModuleLoader parent, String name, String language) {
		this.name = name;
		this.language = language;
	}

	@Override
	public void initialize(ExecutionTreeAnalyzer analyzer) {
		super.initialize(analyzer);
		this.symbolTable = analyzer.getSymbolTable();
	}

	@Override
	public ModuleLoader copy() {
		return new ExtensionModuleLoader(this, name, language);
	}

	@Override
	protected boolean isLibrary() {
		return true;
	}

	@Override
	protected Node findModule(String module) {
		String path = "/MITI/code/modules/" + language + "/" + module.replace('.', '/');
		for (String file : new String[] { path + ".py", path + "/__init__.py" }) {
			try (InputStream in = ExtensionModuleLoader.class.getResourceAsStream(file)) {
				if (in != null) {
					return new PythonParser(null, module).parseExpression(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				CODELIB.WRN_MODULE_NOT_LOADED.log(module, e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Loads the module (or the class that its last part names) and registers the imported names
	 * as members of the owner, or as built-in names when there is no owner. The map gives each
	 * imported name its local name; "*" or an empty map imports every public name.
	 */
	public void load(String module, ExecutionAtom owner, Map<String, String> imports, ExecutionTreeAnalyzer analyzer) {
		ExecutionAtom source = analyzer.importModule(module);
		if (source == null) {
			int dot = module.lastIndexOf('.');
			ExecutionAtom parent = dot > 0 ? analyzer.importModule(module.substring(0, dot)) : null;
			source = parent != null ? parent.getMember(module.substring(dot + 1)) : null;
		}
		if (source == null) {
			CODELIB.WRN_MODULE_NOT_LOADED.log(module, "");
			return;
		}
		if (imports.isEmpty() || imports.containsKey("*")) {
			for (ExecutionAtom member : source.getMembers().values()) {
				if (!member.getName().startsWith("_")) {
					symbolTable.registerMember(owner, member);
				}
			}
			return;
		}
		for (Map.Entry<String, String> entry : imports.entrySet()) {
			ExecutionAtom member = source.getMember(entry.getKey());
			if (member != null) {
				if (!entry.getValue().equals(member.getName())) {
					member = ExecutionAtom.merge(new ExecutionAtom(entry.getValue()), member);
				}
				symbolTable.registerMember(owner, member);
			}
		}
	}
}
