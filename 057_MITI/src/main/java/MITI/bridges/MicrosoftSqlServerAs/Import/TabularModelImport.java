package MITI.bridges.MicrosoftSqlServerAs.Import;

/** The import of a tabular model whose tables the Power Query parser reads; the Excel lineage import parses without one. */
public class TabularModelImport {
}
