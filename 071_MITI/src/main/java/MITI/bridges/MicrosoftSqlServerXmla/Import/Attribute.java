package MITI.bridges.MicrosoftSqlServerXmla.Import;

import java.util.ArrayList;
import java.util.List;

import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;

/** An attribute of a dimension as the XMLA file describes it, with the dimension attributes made of its columns. */
public class Attribute {
	public String name;
	public String ID;
	public String usage;
	public String description;
	public MIRDimension parentDimension;
	public MIRDimensionAttribute nameColumn;
	public MIRDimensionAttribute valueColumn;
	public List<MIRDimensionAttribute> keyColumns = new ArrayList<MIRDimensionAttribute>();
	public List<AttributeRelationship> attributeRelationships = new ArrayList<AttributeRelationship>();
}
