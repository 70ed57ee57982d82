package MITI.bridges.MicrosoftSqlServerRs.Common;

/** A shared data source of the report server (an .rds file). */
public class ReportServerDataSource extends ReportServerObject
{
}
