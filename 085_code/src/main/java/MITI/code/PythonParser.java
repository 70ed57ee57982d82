/*
 * Parses Python source and runs the execution-tree analysis that fills a MIRModel. The
 * ANTLR-generated Python3 lexer and parser read the text, and Python3VisitorImpl turns the
 * file_input parse tree into a Node tree. parse() wraps that tree in a CompilationEntry named
 * "tmp", scans it, registers it, and then calls analyze() with the same name. analyze() looks the
 * entry up and builds an ExecutionTreeAnalyzer with an extension loader chosen by the construction
 * mode, plus a BootstrapModuleLoader that gets the directory from setDirectoryPath. It then binds
 * the spark and sqlContext variables, attaches a PythonInterpreter and every registered handler,
 * and executes the entry.
 */
package MITI.code;

import MITI.MIRException;
import MITI.code.analyzer.BootstrapModuleLoader;
import MITI.code.analyzer.CompilationEntry;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionTreeAnalyzer;
import MITI.code.analyzer.ExecutionTreeScanner;
import MITI.code.analyzer.ExtensionModuleLoader;
import MITI.code.analyzer.ModuleLoader;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.code.astree.Node;
import MITI.code.interpreter.python.PythonInterpreter;
import MITI.code.parser.python.Python3Lexer;
import MITI.code.parser.python.Python3Parser;
import MITI.code.parser.python.Python3VisitorImpl;
import MITI.messages.MIRCodeLib.CODELIB;
import MITI.sdk.MIRModel;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CodePointCharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Parser;

/**
 * Class implementing Python parsing services
 *
 */
public class PythonParser extends ParserAntlrBase    {
    /**
     * Chooses the extension loader that analyze installs: PYTHON_LOADER gives
     * PythonExtensionModuleLoader, and DATABRICKS_LOADER gives DatabricksExtensionModuleLoader.
     */
    public 
    enum PythonModuleLoader {
        PYTHON_LOADER,
        DATABRICKS_LOADER   
    }
    
    /**
     * Seeds each analysis with the python36 common module, a global __file__ atom that holds the
     * module path, and the SparkSession imports.
     */
    static class PythonExtensionModuleLoader extends ExtensionModuleLoader {
        /**
         * Value given to the __file__ atom; the public constructor sets it.
         */
        private String path;
        /**
         * Used by copy(); it only hands the parent to the base class constructor.
         */
        private PythonExtensionModuleLoader(ExtensionModuleLoader parent) {
            super(parent);
        }
        
        public PythonExtensionModuleLoader(String path) {
            super(null, "python36", "python");
            this.path = path;
        }
        
        @Override
        public void initialize(ExecutionTreeAnalyzer analyzer) {
            super.initialize(analyzer);
            
            // Loads the common module with an empty import map.
            load("python36.common", null, Collections.emptyMap(), analyzer);
            // __file__ is registered with a null owner, and its value is the path this loader was
            // built with; analyze passes the module name as that path.
            ExecutionAtom atom = new ExecutionAtom("__file__");
            atom.setValue(this.path);
            symbolTable.registerMember(null, atom);
            
            // Each entry pairs an imported name with the name it is bound to, and here both are
            // SparkSession.
            Map<String, String> imports = new HashMap<>();
            imports.put("SparkSession", "SparkSession");
            load("pyspark.sql.session", null, imports, analyzer);
            // A fresh map keeps the SparkSession entry out of the next load, which binds only sql.
            imports = new HashMap<>();
            imports.put("sql", "sql");
            load("pyspark.sql.session.SparkSession", null, imports, analyzer);           
        }

        @Override
        public ModuleLoader copy() {
            return new PythonExtensionModuleLoader(this);
        }
    }
    
    /**
     * Runs every preload of the Python loader first, then loads pyspark.sql.functions with a "*"
     * import entry.
     */
    static class DatabricksExtensionModuleLoader extends PythonExtensionModuleLoader {
        public DatabricksExtensionModuleLoader(String path) {
            super(path);
        }
        
        @Override
        public void initialize(ExecutionTreeAnalyzer analyzer) {
            super.initialize(analyzer);
            
            Map<String, String> imports = new HashMap<>();
            imports.put("*", "*");
            load("pyspark.sql.functions", null, imports, analyzer);
        }
    }
    
    /**
     * Passed to the BootstrapModuleLoader in analyze; it stays null unless setDirectoryPath is
     * called first.
     */
    private String directoryPath;
    /**
     * Set once by a constructor and read in analyze to pick the extension loader.
     */
    private PythonModuleLoader pythonModuleLoader;
    
    public PythonParser(File tmpDir, String moduleName, PythonModuleLoader mode) {
        super(tmpDir);
        this.pythonModuleLoader = mode;
    }

    /**
     * Uses PYTHON_LOADER as the default mode.
     */
    public PythonParser(File tmpDir, String moduleName) {
        super(tmpDir);
        this.pythonModuleLoader = PythonModuleLoader.PYTHON_LOADER;
    }
    
    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }
    
    /**
     * Chains lexer, token stream and parser, and returns the parser before any rule has run;
     * parseInternal starts the parse.
     */
    @Override
    Parser getParser(CharStream charStream) {
        Python3Lexer lexer = new Python3Lexer(charStream);

        CommonTokenStream tokens = new CommonTokenStream(lexer);
        
        Python3Parser parser = new Python3Parser(tokens);
        return parser;
    }
    
    @Override
    public Node parseInternal(Parser parser){
        // file_input is the whole-module start rule, so the whole input is parsed as a module.
        Python3Parser.File_inputContext ctx = ((Python3Parser)parser).file_input();
              
        Node block = new Python3VisitorImpl().visit(ctx);
        return block;  
    }    

    /**
     * Runs the full pipeline on a source string, and the result is stored in the given model.
     */
    public void parse(String code, MIRModel model) throws MIRException {
        String moduleName = "tmp";
        Node node = parseInternal((Python3Parser) getParser(CharStreams.fromString(code)));
        // The entry ties the Node tree to tmpDir and to the bmlCache that analyze also hands to
        // the bootstrap loader.
        CompilationEntry entry = new CompilationEntry(moduleName, node, tmpDir, bmlCache);
        new ExecutionTreeScanner(entry, Collections.emptySet()).analyze(node);
        addExecutionEntry(entry);
        // analyze finds the entry by name, so this name must match the one given to the
        // CompilationEntry.
        analyze(moduleName, model, Collections.emptySet());
    }

    /**
     * Parses like getParser plus parseInternal but skips analysis; the text goes through
     * file_input, so an expression is read as a one-statement module.
     */
    public Node parseExpression(String expression) {
        CodePointCharStream charStream = CharStreams.fromString(expression);
        Python3Lexer lexer = new Python3Lexer(charStream);      
        CommonTokenStream tokens = new CommonTokenStream(lexer);      
        Python3Parser parser = new Python3Parser(tokens);
        Python3Parser.File_inputContext ctx = parser.file_input();
              
        Node block = new Python3VisitorImpl().visit(ctx);
        return block;
    }
    
    @Override
    public void analyze(String moduleName, MIRModel mirModel,
            Set<FunctionParameters> parameters) throws MIRException {
        
        // If no entry is registered under moduleName, the call does nothing and the model is left
        // unchanged.
        CompilationEntry executionEntry = getExecutionEntry(moduleName);
        if (executionEntry == null) {
            return;
        }
        // The model's physical name becomes the entry's module id as text.
        mirModel.setPhysicalName(String.valueOf(executionEntry.getModuleId()));
        
        // Logs an empty string when parameters is null.
        CODELIB.DBG_APPLY_PARAMETERS.log(parameters != null ? parameters.toString(): "");
        
        ExecutionTreeAnalyzer astAnalyzer = new ExecutionTreeAnalyzer("python", mirModel);
        // The extension loader is added before the bootstrap loader, and its __file__ value is
        // moduleName.
        astAnalyzer.addModuleLoader(pythonModuleLoader == PythonModuleLoader.PYTHON_LOADER ? 
                                            new PythonExtensionModuleLoader(moduleName):
                                            new DatabricksExtensionModuleLoader(moduleName));
        BootstrapModuleLoader bml = new BootstrapModuleLoader(bmlCache, moduleName);
        bml.setDirectoryPath(directoryPath);
        astAnalyzer.addModuleLoader(bml);
        
        // Runs after both loaders are added; the two variables bound next name the SparkSession
        // and SQLContext types that the loaders bring in.
        astAnalyzer.initialize();
        astAnalyzer.makeVariableAvailable("pyspark.sql.session.SparkSession", "spark");
        astAnalyzer.makeVariableAvailable("pyspark.sql.context.SQLContext", "sqlContext");
        
        astAnalyzer.addInterpreter(new PythonInterpreter(astAnalyzer, bml));
        
        // Each registered handler is added under its own key as an operation handler.
        for (Map.Entry<String, TransformationHandlerBase> e: registeredHandlers.entrySet()) {
            astAnalyzer.addOperationHandler(e.getKey(), e.getValue());
        }
        
        executionEntry.execute(astAnalyzer, parameters);
    }
}
