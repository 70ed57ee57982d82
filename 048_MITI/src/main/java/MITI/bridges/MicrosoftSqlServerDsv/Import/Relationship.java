package MITI.bridges.MicrosoftSqlServerDsv.Import;

/** A relationship between two tables of the data source view, by their key columns (separated by spaces). */
public class Relationship {
  public String name;
  public String description;
  public String parent;
  public String parentKey;
  public String child;
  public String childKey;
  public boolean isLogical;
}
