package MITI.bridges.jdbc4.Import.DataQuality;

/** How a database writes the queries of data profiling. */
public interface IQuerySyntaxAdapter {

}
