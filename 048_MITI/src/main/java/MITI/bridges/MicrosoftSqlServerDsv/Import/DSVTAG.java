/*
 * Lists the element tag names of a data source view file as string constants: the DSV wrapper
 * tags, the XML Schema tags nested inside it, attribute relationship tags and simpleType
 * restriction tags. As in DSVATT, each value is a non-static, non-final instance field read
 * through an object.
 */
package MITI.bridges.MicrosoftSqlServerDsv.Import;

public class DSVTAG {
   // DSV
	public String x_ID = "ID";
	public String x_Name = "Name";
	public String x_Description = "Description";
	public String x_DataSourceView = "DataSourceView";
	public String x_Schema = "Schema";
   //XML
	public String x_xs_schema = "xs:schema";
	public String x_xs_element = "xs:element";
	public String x_xs_complexType = "xs:complexType";
	public String x_xs_choice = "xs:choice";
	public String x_xs_sequence = "xs:sequence";	
	public String x_xs_key = "xs:key";
	public String x_xs_unique = "xs:unique";
	public String x_xs_keyref = "xs:keyref";
	public String x_xs_selector = "xs:selector";
	public String x_xs_field = "xs:field";

	/**
	 * Unlike the xs tags, these four names carry no namespace prefix.
	 */
	public String x_AttributeRelationships = "AttributeRelationships";
	public String x_AttributeRelationship = "AttributeRelationship";
	public String x_AttributeID = "AttributeID";
	public String x_DependsOnDimensionID = "DependsOnDimensionID";
	
	public String x_xs_annotation = "xs:annotation";
	public String x_xs_appinfo = "xs:appinfo";
	public String x_msdata_Relationship = "msdata:Relationship";
	
	public String x_xs_simpleType = "xs:simpleType";
	public String x_xs_restriction = "xs:restriction";
	public String x_xs_maxLength = "xs:maxLength";
}
