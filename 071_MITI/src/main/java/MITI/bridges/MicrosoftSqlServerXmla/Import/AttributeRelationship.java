package MITI.bridges.MicrosoftSqlServerXmla.Import;

/** A relationship of a dimension attribute to another attribute of its dimension (by its ID). */
public class AttributeRelationship {
	public String AttributeID;
	public String Name;
	public boolean Visible;
}
