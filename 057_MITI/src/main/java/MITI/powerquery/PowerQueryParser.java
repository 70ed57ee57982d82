/*
 * Parses a Power Query M script into a syntax tree, logs every parse error, and then runs that
 * tree through an execution-tree analyzer that has a handler attached for each supported M
 * function or structural node. A caller builds one instance per script, can register data sources,
 * tables and parameters as named variables on the shared analyzer, calls parseStatements to get
 * the tree, and then passes that tree to analyzeStatements for a classifier. All handlers
 * registered for one analysis share a single parse context, which holds that classifier, the
 * tabular import and a common table stack. Analysis failures are logged and swallowed, so the
 * caller always gets a normal return.
 */
package MITI.powerquery;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.MInterpreter;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.FunctionParameters;
import MITI.code.analyzer.BootstrapModuleLoaderCache;
import MITI.code.analyzer.CompilationEntry;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionTreeScanner;
import MITI.code.analyzer.NamespaceReader;
import MITI.code.astree.Node;
import MITI.code.parser.bison.ParserError;
import MITI.code.parser.bison.ParserObserverBase;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.powerquery.functions.Access_Database;
import MITI.powerquery.functions.ActiveDirectory_Domains;
import MITI.powerquery.functions.AmazonRedshift_Database;
import MITI.powerquery.functions.AnalysisServices_Database;
import MITI.powerquery.functions.AnalysisServices_Databases;
import MITI.powerquery.functions.AzureSpark_Tables;
import MITI.powerquery.functions.AzureStorage_BlobContents;
import MITI.powerquery.functions.AzureStorage_Blobs;
import MITI.powerquery.functions.AzureStorage_DataLake;
import MITI.powerquery.functions.CommonDataService_Database;
import MITI.powerquery.functions.Csv_Document;
import MITI.powerquery.functions.Cube_Transform;
import MITI.powerquery.functions.DataLake_Contents;
import MITI.powerquery.functions.DataWorld_Dataset;
import MITI.powerquery.functions.Databricks_Catalogs;
import MITI.powerquery.functions.DocumentDB_Contents;
import MITI.powerquery.functions.Excel_CurrentWorkbook;
import MITI.powerquery.functions.Excel_Workbook;
import MITI.powerquery.functions.File_Contents;
import MITI.powerquery.functions.Folder_Files;
import MITI.powerquery.functions.GoogleAnalytics_Accounts;
import MITI.powerquery.functions.GoogleBigQuery_Database;
import MITI.powerquery.functions.Html_Table;
import MITI.powerquery.functions.Json_Document;
import MITI.powerquery.functions.Json_FromValue;
import MITI.powerquery.functions.Kusto_Contents;
import MITI.powerquery.functions.LetHandler;
import MITI.powerquery.functions.LetOutputHandler;
import MITI.powerquery.functions.LetVariableHandler;
import MITI.powerquery.functions.Lines_FromBinary;
import MITI.powerquery.functions.List_Dates;
import MITI.powerquery.functions.List_Distinct;
import MITI.powerquery.functions.List_Max;
import MITI.powerquery.functions.List_Min;
import MITI.powerquery.functions.MailChimp_TablesV2;
import MITI.powerquery.functions.MySQL_Database;
import MITI.powerquery.functions.OData_Feed;
import MITI.powerquery.functions.Odbc_DataSource;
import MITI.powerquery.functions.Odbc_Query;
import MITI.powerquery.functions.OleDb_DataSource;
import MITI.powerquery.functions.Oracle_Database;
import MITI.powerquery.functions.Pdf_Tables;
import MITI.powerquery.functions.PostgreSQL_Database;
import MITI.powerquery.functions.PowerBI_Dataflows;
import MITI.powerquery.functions.PowerPlatform_Dataflows;
import MITI.powerquery.functions.R_Execute;
import MITI.powerquery.functions.Record_ToTable;
import MITI.powerquery.functions.Salesforce_Data;
import MITI.powerquery.functions.Salesforce_Reports;
import MITI.powerquery.functions.SapHana_Database;
import MITI.powerquery.functions.SectionEntityHandler;
import MITI.powerquery.functions.SharePoint_Contents;
import MITI.powerquery.functions.SharePoint_Files;
import MITI.powerquery.functions.SharePoint_Tables;
import MITI.powerquery.functions.Shared_Sharp;
import MITI.powerquery.functions.Snowflake_Databases;
import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.functions.Sql_Databases;
import MITI.powerquery.functions.Sybase_Database;
import MITI.powerquery.functions.Table_AddColumn;
import MITI.powerquery.functions.Table_AddIndexColumn;
import MITI.powerquery.functions.Table_Column;
import MITI.powerquery.functions.Table_ColumnNames;
import MITI.powerquery.functions.Table_ColumnsOfType;
import MITI.powerquery.functions.Table_Combine;
import MITI.powerquery.functions.Table_CombineColumns;
import MITI.powerquery.functions.Table_Distinct;
import MITI.powerquery.functions.Table_DuplicateColumn;
import MITI.powerquery.functions.Table_ExpandListColumn;
import MITI.powerquery.functions.Table_ExpandRecordColumn;
import MITI.powerquery.functions.Table_ExpandTableColumn;
import MITI.powerquery.functions.Table_FillDown;
import MITI.powerquery.functions.Table_FillUp;
import MITI.powerquery.functions.Table_FirstN;
import MITI.powerquery.functions.Table_FromColumns;
import MITI.powerquery.functions.Table_FromList;
import MITI.powerquery.functions.Table_FromRows;
import MITI.powerquery.functions.Table_FromValue;
import MITI.powerquery.functions.Table_FuzzyNestedJoin;
import MITI.powerquery.functions.Table_Group;
import MITI.powerquery.functions.Table_Join;
import MITI.powerquery.functions.Table_NestedJoin;
import MITI.powerquery.functions.Table_Pivot;
import MITI.powerquery.functions.Table_PromoteHeaders;
import MITI.powerquery.functions.Table_RemoveColumns;
import MITI.powerquery.functions.Table_RemoveRowsWithErrors;
import MITI.powerquery.functions.Table_RenameColumns;
import MITI.powerquery.functions.Table_ReorderColumns;
import MITI.powerquery.functions.Table_ReplaceErrorValues;
import MITI.powerquery.functions.Table_ReplaceValue;
import MITI.powerquery.functions.Table_SelectColumns;
import MITI.powerquery.functions.Table_SelectRows;
import MITI.powerquery.functions.Table_Sharp;
import MITI.powerquery.functions.Table_Skip;
import MITI.powerquery.functions.Table_Sort;
import MITI.powerquery.functions.Table_SplitColumn;
import MITI.powerquery.functions.Table_TransformColumnNames;
import MITI.powerquery.functions.Table_TransformColumnTypes;
import MITI.powerquery.functions.Table_TransformColumns;
import MITI.powerquery.functions.Table_Transpose;
import MITI.powerquery.functions.Table_Unpivot;
import MITI.powerquery.functions.Table_UnpivotOtherColumns;
import MITI.powerquery.functions.UsageMetricsDataConnector_GetMetricsData;
import MITI.powerquery.functions.VSTS_AnalyticsViews;
import MITI.powerquery.functions.Value_NativeQuery;
import MITI.powerquery.functions.Web_BrowserContents;
import MITI.powerquery.functions.Web_Contents;
import MITI.powerquery.functions.Web_Page;
import MITI.powerquery.functions.Xml_Tables;
import MITI.powerquery.parser.MExecutionTreeAnalyzer;
import MITI.powerquery.parser.ParserM;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Wraps a ParserM parser and an MExecutionTreeAnalyzer behind one object. Parsing and analysis are
 * separate calls, so the tree can be inspected or reused between them. The analyzer, the module
 * cache and the registered variables live as long as the instance and are shared by every
 * analyzeStatements call made on it.
 */
public class PowerQueryParser {

    /* The max statement length to be reported */
    private static final int STMT_MAX_LENGTH = 8192;

    /**
     * Raw M text. It is read again on each parseStatements call, so every call parses from scratch
     * and returns a new tree.
     */
    private String script;
    /**
     * Created and initialized once in the constructor. Later calls add interpreters, operation
     * handlers and variables to this same object.
     */
    private MExecutionTreeAnalyzer analyzer;
    /**
     * One cache per parser instance. It is handed to every CompilationEntry built by
     * analyzeStatements, so repeated analyses share it.
     */
    private BootstrapModuleLoaderCache bmCache;
    /**
     * Set to null in the constructor and passed unchanged to entry.execute.
     */
    private Set<FunctionParameters> parameters;
    /**
     * Kept only so it can be placed into each PowerQueryParseContext built by
     * registerOperationHandlers.
     */
    private TabularModelImport tabularImport;

    /**
     * The model goes only to the analyzer, and the tabular import is stored for later handler
     * contexts. The analyzer is usable as soon as the constructor returns.
     */
    public PowerQueryParser(String script, MIRModel model, TabularModelImport tabularImport) {
        this.script = script;
        this.tabularImport = tabularImport;
        this.analyzer = new MExecutionTreeAnalyzer(model);
        // Initialization runs right after the analyzer is built and before any register method or
        // analysis can reach it.
        this.analyzer.initialize();
        this.bmCache = new BootstrapModuleLoaderCache();
        this.parameters = null;
    }

    /**
     * Returns whatever tree the parser built, however many errors were reported. The errors are
     * only logged, so a caller can't tell from the return value whether parsing was clean.
     */
    public Node parseStatements() throws MIRException {

        ParserM parser = new ParserM();
        // Try-with-resources closes the StringReader. An IOException from parse is rethrown as
        // MIRException with the same message and cause, so callers deal with a single checked
        // type.
        try (Reader reader = new StringReader(script)) {
            // Parses the whole script in one pass. The second argument is left null.
            parser.parse(reader, null);
        } catch (IOException e) {
            throw new MIRException(e.getMessage(), e);
        }

        // Taken only after parse has finished, so the tree reflects the entire script.
        Node ast = parser.getNode();

        // Each error produces one warning and one debug entry. An empty error list means nothing
        // is logged.
        for(ParserError err : parser.getErrors()) {

            // The statement text may be null. The null case is carried through to the debug log
            // untouched.
            String stmt = (err.getStatement() != null ? err.getStatement() : null);
            // Only statements longer than the limit are cut. A 10000-character statement becomes
            // its first 8192 characters plus " ...", which is 8196 characters. A statement of
            // exactly 8192 characters is kept whole.
            if(stmt != null && stmt.length() > STMT_MAX_LENGTH) {
                stmt = stmt.substring(0, STMT_MAX_LENGTH) + " ...";
            }

            // Errors with an UNKNOWN type and no name get the generic warning. Any error with a
            // name or a known type gets the warning that reports both.
            if(err.getType() == ParserObserverBase.StatementType.UNKNOWN && err.getName() == null) {
                MBC_SSASDX.WRN_EXPRESSION_PARSING_GENERIC_ERROR.log();
            } else {
                // err.getType() is called without a null check here. This branch expects a
                // non-null type whenever it is reached.
                MBC_SSASDX.WRN_EXPRESSION_PARSING_ERROR.log(err.getType().toString(), err.getName());
            }

            // Logged for every error, whichever warning was chosen above. It carries the message,
            // context, location and possibly truncated statement text.
            MBC_SSASDX.DBG_EXPRESSION_PARSING_ERROR_DETAILED.log(
                err.getMessage(),
                err.getContext(),
                err.getLocation(),
                stmt
            );
        }

        return ast;
    }

    /**
     * Same analysis with no namespace reader, so the ExecutionTreeScanner pre-pass is skipped.
     */
    public void analyzeStatements(Node ast, MIRClassifier classifier) throws MIRException {
        this.analyzeStatements(ast, null, classifier);
    }

    /**
     * Builds an interpreter and handlers for the given classifier, wraps the tree in a
     * CompilationEntry backed by a temporary directory, optionally scans it with the namespace
     * reader, and then executes it through the shared analyzer. Results are delivered through the
     * classifier-bound interpreter and handlers, since the method itself returns nothing.
     */
    public void analyzeStatements(Node ast, NamespaceReader reader, MIRClassifier classifier) throws MIRException {

        // Each call adds a new interpreter bound to this classifier to the same analyzer, which
        // outlives the call.
        MInterpreter interpreter = new MInterpreter(classifier);
        this.analyzer.addInterpreter(interpreter);
        // Handlers are registered again on every call with a fresh context for this classifier, so
        // each analysis gets its own table stack.
        this.registerOperationHandlers(this.analyzer, classifier);

        // The entry is given this empty name, not classifier.getName().
        String classifierName = "";

        // Created before the try block, so the finally clause always has a directory to remove.
        File tempDir = MIRBridgeLib.makeTempDir("powerquery");

        try {

            // Ties the tree, the temporary directory and the shared module cache together for the
            // execute step below.
            CompilationEntry entry = new CompilationEntry(
                classifierName, ast, tempDir, this.bmCache
            );

            // The scan runs only when a reader is supplied. When it does, it completes before
            // execute, so its analysis of the tree happens first.
            if (reader != null) {

                // The scanner starts from an empty set each time, and nothing from earlier calls
                // is carried into it.
                ExecutionTreeScanner scanner = new ExecutionTreeScanner(entry, new HashSet<>());
                scanner.addNamespaceReader(reader);
                scanner.analyze(ast);
            }

            // Runs the tree through the analyzer. The interpreter and handlers added above are
            // registered on the analyzer by this point.
            entry.execute(this.analyzer, this.parameters);

        } catch (MIRException ex) {
            MBC_SSASDX.ERROR_PROCESSING_POWERQUERY_STATEMENT.log(ex,
                classifier.getName(),
                ex.toString()
            );
            return;
        } catch (Throwable t) {
            MBC_SSASDX.ERROR_PROCESSING_POWERQUERY_STATEMENT.log(t,
                classifier.getName(),
                t.toString()
            );
            return;
        } finally {
            // Runs after either return in the catch blocks and after normal completion alike.
            tempDir.delete();
        }
    }

    /**
     * Creates an atom named after the source that carries the store connection, and registers it
     * on the analyzer under that same name. It goes onto the shared analyzer, so it applies to
     * every later analyzeStatements call on this instance.
     */
    public void registerDataSource(String name, MIRStoreConnection store) {
        ExecutionAtom atom = new ExecutionAtom(name);
        atom.addAttachment(store);
        this.analyzer.registerVariable(name, atom);
    }

    /**
     * The table's name serves as both the atom name and the variable key. The dimension itself is
     * the attachment.
     */
    public void registerTable(MIRDimension table) {
        ExecutionAtom atom = new ExecutionAtom(table.getName());
        atom.addAttachment(table);
        this.analyzer.registerVariable(table.getName(), atom);
    }

    /**
     * Only the first feature of the prompt is used, and it is cast to MIRPromptAnswer. If that
     * first feature is of another type, this throws ClassCastException before anything is
     * registered.
     */
    public void registerParameter(MIRPrompt param) {
        MIRPromptAnswer value = (MIRPromptAnswer) param.getFeatureIterator().next();
        // The atom and the variable key both use the prompt's name, while the attachment is the
        // answer value and not the prompt.
        ExecutionAtom atom = new ExecutionAtom(param.getName());
        atom.addAttachment(value);
        this.analyzer.registerVariable(param.getName(), atom);
    }

    /**
     * Builds one context for this classifier and registers every handler with it, so all handlers
     * share the classifier, the tabular import and the table stack.
     */
    private void registerOperationHandlers(MExecutionTreeAnalyzer analyzer, MIRClassifier classifier) {
        // Raw Stack shared through the context. Every handler created below sees the same instance
        // during one analysis.
        Stack tableTracker = new Stack<>();
        PowerQueryParseContext context = new PowerQueryParseContext(classifier, tableTracker, this.tabularImport);
        // The first four keys name structural nodes such as let blocks, their steps, the final
        // step and section entities, not library functions. Because of this, ordinary let
        // expressions are routed to handlers too.
        analyzer.addOperationHandler("let",                                     new LetHandler(context));
        analyzer.addOperationHandler("STEP",                                    new LetVariableHandler(context));
        analyzer.addOperationHandler("FINAL_STEP",                                    new LetOutputHandler(context));
        analyzer.addOperationHandler("SECTION_ENTITY",                                    new SectionEntityHandler(context));
        // Connector functions, keyed by their dotted M names, such as Sql.Database for
        // Sql_Database. Each key gets its own handler instance built on the shared context.
        analyzer.addOperationHandler("Access.Database",                         new Access_Database(context));
        analyzer.addOperationHandler("ActiveDirectory.Domains",                 new ActiveDirectory_Domains(context));
        analyzer.addOperationHandler("AmazonRedshift.Database",                 new AmazonRedshift_Database(context));
        analyzer.addOperationHandler("AnalysisServices.Database",               new AnalysisServices_Database(context));
        analyzer.addOperationHandler("AnalysisServices.Databases",              new AnalysisServices_Databases(context));
        analyzer.addOperationHandler("AzureSpark.Tables",                       new AzureSpark_Tables(context));
        analyzer.addOperationHandler("AzureStorage.BlobContents",               new AzureStorage_BlobContents(context));
        analyzer.addOperationHandler("AzureStorage.Blobs",                      new AzureStorage_Blobs(context));
        analyzer.addOperationHandler("AzureStorage.DataLake",                   new AzureStorage_DataLake(context));
        analyzer.addOperationHandler("CommonDataService.Database",              new CommonDataService_Database(context));
        analyzer.addOperationHandler("Csv.Document",                            new Csv_Document(context));
        analyzer.addOperationHandler("Cube.Transform",                          new Cube_Transform(context));
        analyzer.addOperationHandler("Databricks.Catalogs",                     new Databricks_Catalogs(context));
        analyzer.addOperationHandler("DataLake.Contents",                       new DataLake_Contents(context));
        analyzer.addOperationHandler("DataWorld.Dataset",                       new DataWorld_Dataset(context));
        analyzer.addOperationHandler("DocumentDB.Contents",                     new DocumentDB_Contents(context));
        analyzer.addOperationHandler("Excel.CurrentWorkbook",                   new Excel_CurrentWorkbook(context));
        analyzer.addOperationHandler("Excel.Workbook",                          new Excel_Workbook(context));
        analyzer.addOperationHandler("File.Contents",                           new File_Contents(context));
        analyzer.addOperationHandler("Folder.Files",                            new Folder_Files(context));
        analyzer.addOperationHandler("GoogleAnalytics.Accounts",                new GoogleAnalytics_Accounts(context));
        analyzer.addOperationHandler("GoogleBigQuery.Database",                 new GoogleBigQuery_Database(context));
        analyzer.addOperationHandler("Html.Table",                              new Html_Table(context));
        analyzer.addOperationHandler("Json.Document",                           new Json_Document(context));
        analyzer.addOperationHandler("Json.FromValue",                          new Json_FromValue(context));
        analyzer.addOperationHandler("Kusto.Contents",                          new Kusto_Contents(context));
        analyzer.addOperationHandler("MailChimp.TablesV2",                      new MailChimp_TablesV2(context));
        analyzer.addOperationHandler("MySQL.Database",                          new MySQL_Database(context));
        analyzer.addOperationHandler("OData.Feed",                              new OData_Feed(context));
        analyzer.addOperationHandler("Odbc.DataSource",                         new Odbc_DataSource(context));
        analyzer.addOperationHandler("Odbc.Query",                              new Odbc_Query(context));
        analyzer.addOperationHandler("OleDb.DataSource",                        new OleDb_DataSource(context));
        analyzer.addOperationHandler("Oracle.Database",                         new Oracle_Database(context));
        analyzer.addOperationHandler("Pdf.Tables",                              new Pdf_Tables(context));
        analyzer.addOperationHandler("PostgreSQL.Database",                     new PostgreSQL_Database(context));
        analyzer.addOperationHandler("PowerBI.Dataflows",                       new PowerBI_Dataflows(context));
        analyzer.addOperationHandler("PowerPlatform.Dataflows",                 new PowerPlatform_Dataflows(context));
        analyzer.addOperationHandler("R.Execute",                               new R_Execute(context));
        analyzer.addOperationHandler("Salesforce.Data",                         new Salesforce_Data(context));
        analyzer.addOperationHandler("Salesforce.Reports",                      new Salesforce_Reports(context));
        analyzer.addOperationHandler("SapHana.Database",                        new SapHana_Database(context));
        analyzer.addOperationHandler("SharePoint.Contents",                     new SharePoint_Contents(context));
        analyzer.addOperationHandler("SharePoint.Files",                        new SharePoint_Files(context));
        analyzer.addOperationHandler("SharePoint.Tables",                       new SharePoint_Tables(context));
        analyzer.addOperationHandler("Snowflake.Databases",                     new Snowflake_Databases(context));
        analyzer.addOperationHandler("Sql.Database",                            new Sql_Database(context));
        analyzer.addOperationHandler("Sql.Databases",                           new Sql_Databases(context));
        analyzer.addOperationHandler("Sybase.Database",                         new Sybase_Database(context));
        // Same pattern as the other connectors. The long key only pushes the constructor onto the
        // next line.
        analyzer.addOperationHandler("UsageMetricsDataConnector.GetMetricsData",
                                                                                new UsageMetricsDataConnector_GetMetricsData(context));
        analyzer.addOperationHandler("VSTS.AnalyticsViews",                     new VSTS_AnalyticsViews(context));
        analyzer.addOperationHandler("Web.BrowserContents",                     new Web_BrowserContents(context));
        analyzer.addOperationHandler("Web.Contents",                            new Web_Contents(context));
        analyzer.addOperationHandler("Web.Page",                                new Web_Page(context));
        analyzer.addOperationHandler("Xml.Tables",                              new Xml_Tables(context));
        // List and record helpers. They are registered on the analyzer next to the table functions
        // with the same shared context.
        analyzer.addOperationHandler("Lines.FromBinary",                              new Lines_FromBinary(context));
        analyzer.addOperationHandler("List.Dates",                              new List_Dates(context));
        analyzer.addOperationHandler("List.Distinct",                              new List_Distinct(context));
        analyzer.addOperationHandler("List.Max",                              new List_Max(context));
        analyzer.addOperationHandler("List.Min",                              new List_Min(context));
        analyzer.addOperationHandler("Record.ToTable",                              new Record_ToTable(context));
        // Table transformation functions. Keys are exact strings, so close names such as
        // Table.Column and Table.ColumnNames map to different handlers.
        analyzer.addOperationHandler("Table.AddColumn",                         new Table_AddColumn(context));
        analyzer.addOperationHandler("Table.AddIndexColumn",                         new Table_AddIndexColumn(context));
        analyzer.addOperationHandler("Table.ColumnsOfType",                         new Table_ColumnsOfType(context));
        analyzer.addOperationHandler("Table.Column",                         new Table_Column(context));
        analyzer.addOperationHandler("Table.ColumnNames",                         new Table_ColumnNames(context));
        analyzer.addOperationHandler("Table.Combine",                           new Table_Combine(context));
        analyzer.addOperationHandler("Table.CombineColumns",                           new Table_CombineColumns(context));
        analyzer.addOperationHandler("Table.Distinct",                              new Table_Distinct(context));
        analyzer.addOperationHandler("Table.DuplicateColumn",                              new Table_DuplicateColumn(context));
        analyzer.addOperationHandler("Table.ExpandListColumn",                              new Table_ExpandListColumn(context));
        analyzer.addOperationHandler("Table.ExpandRecordColumn",                              new Table_ExpandRecordColumn(context));
        analyzer.addOperationHandler("Table.ExpandTableColumn",                              new Table_ExpandTableColumn(context));
        analyzer.addOperationHandler("Table.FillDown",                              new Table_FillDown(context));
        analyzer.addOperationHandler("Table.FillUp",                              new Table_FillUp(context));
        analyzer.addOperationHandler("Table.FirstN",                              new Table_FirstN(context));
        analyzer.addOperationHandler("Table.FromColumns",                              new Table_FromColumns(context));
        analyzer.addOperationHandler("Table.FromList",                              new Table_FromList(context));
        analyzer.addOperationHandler("Table.FromRows",                              new Table_FromRows(context));
        analyzer.addOperationHandler("Table.FromValue",                              new Table_FromValue(context));
        // Fuzzy nested join and plain nested join have separate handlers, each with its own key.
        analyzer.addOperationHandler("Table.FuzzyNestedJoin",                  new Table_FuzzyNestedJoin(context));
        analyzer.addOperationHandler("Table.Group",                              new Table_Group(context));
        analyzer.addOperationHandler("Table.Join",                              new Table_Join(context));
        analyzer.addOperationHandler("Table.NestedJoin",                  new Table_NestedJoin(context));
        analyzer.addOperationHandler("Table.Pivot",                              new Table_Pivot(context));
        analyzer.addOperationHandler("Table.PromoteHeaders",                              new Table_PromoteHeaders(context));
        analyzer.addOperationHandler("Table.RemoveColumns",                              new Table_RemoveColumns(context));
        analyzer.addOperationHandler("Table.RemoveRowsWithErrors",                              new Table_RemoveRowsWithErrors(context));
        analyzer.addOperationHandler("Table.RenameColumns",                              new Table_RenameColumns(context));
        analyzer.addOperationHandler("Table.ReorderColumns",                              new Table_ReorderColumns(context));
        analyzer.addOperationHandler("Table.ReplaceErrorValues",                              new Table_ReplaceErrorValues(context));
        analyzer.addOperationHandler("Table.ReplaceValue",                              new Table_ReplaceValue(context));
        analyzer.addOperationHandler("Table.SelectColumns",                              new Table_SelectColumns(context));
        analyzer.addOperationHandler("Table.SelectRows",                              new Table_SelectRows(context));
        analyzer.addOperationHandler("Table.Skip",                              new Table_Skip(context));
        analyzer.addOperationHandler("Table.Sort",                              new Table_Sort(context));
        analyzer.addOperationHandler("Table.SplitColumn",                              new Table_SplitColumn(context));
        analyzer.addOperationHandler("Table.TransformColumns",                              new Table_TransformColumns(context));
        analyzer.addOperationHandler("Table.TransformColumnNames",                              new Table_TransformColumnNames(context));
        analyzer.addOperationHandler("Table.TransformColumnTypes",              new Table_TransformColumnTypes(context));
        analyzer.addOperationHandler("Table.Transpose",                              new Table_Transpose(context));
        analyzer.addOperationHandler("Table.Unpivot",                              new Table_Unpivot(context));
        analyzer.addOperationHandler("Table.UnpivotOtherColumns",                              new Table_UnpivotOtherColumns(context));
        // Value.NativeQuery gets its own handler, separate from the connector handlers above.
        analyzer.addOperationHandler("Value.NativeQuery",                       new Value_NativeQuery(context));
        // The two keys starting with '#' are M intrinsic identifiers, and they are registered the
        // same way as dotted function names.
        analyzer.addOperationHandler("#shared",                       new Shared_Sharp(context));
        analyzer.addOperationHandler("#table",                       new Table_Sharp(context));
        // Comes after the Table.SelectRows handler is added, and marks that same function name as
        // conditional with the argument 1.
        analyzer.addConditionalFunction("Table.SelectRows", 1);
    }
}
