/*
 * Gathers the XML attribute names read from a data source view schema as string constants, from
 * plain names such as id and xpath to msdata-, msprop- and xs-prefixed names. The values are
 * instance fields that are neither static nor final, so a caller must create a DSVATT object to
 * read them and could reassign them on that object.
 */
package MITI.bridges.MicrosoftSqlServerDsv.Import;

public class DSVATT {

	public String a_base = "base";
	public String a_value = "value";
	public String a_name = "name";
	public String a_id = "id";
	
	public String a_type = "type";
	public String a_xpath = "xpath";
	
	public String a_refer = "refer";
	/**
	 * The namespace prefix is stored as part of each string, as in msdata:IsDataSet, rather than
	 * as a separate namespace value.
	 */
	public String a_msdata_IsDataSet = "msdata:IsDataSet";
	public String a_msdata_UseCurrentLocale = "msdata:UseCurrentLocale";
	public String a_msdata_ConstraintName = "msdata:ConstraintName";
	public String a_msdata_parent = "msdata:parent";
	public String a_msdata_child = "msdata:child";
	public String a_msdata_parentkey = "msdata:parentkey";
	public String a_msdata_childkey = "msdata:childkey";
	public String a_msdata_PrimaryKey = "msdata:PrimaryKey";
	
	public String a_msprop_Design_Time_Name = "msprop:design-time-name";// specific key or relationship name (not unique)
	public String a_msprop_FriendlyName = "msprop:FriendlyName";
	public String a_msprop_DbSchemaName = "msprop:DbSchemaName";
	public String a_msprop_DbTableName = "msprop:DbTableName";
	public String a_msprop_DbColumnName = "msprop:DbColumnName";
	public String a_msprop_TableType = "msprop:TableType"; //table, view, named query
	public String a_msprop_QueryDefinition = "msprop:QueryDefinition";
	public String a_msprop_ComputedColumnExpression = "msprop:ComputedColumnExpression";
	public String a_msprop_IsLogical = "msprop:IsLogical";
	public String a_msprop_rel_IsLogical = "msprop:rel_IsLogical";
	public String a_msprop_Description = "msprop:Description";
	public String a_msprop_rel_Description = "msprop:rel_Description";
	public String a_minOccurs = "minOccurs";
	public String a_maxOccurs = "maxOccurs";
	
	/**
	 * These five xs names repeat element names held in DSVTAG, with identical string values.
	 */
	public String a_xs_key = "xs:key";
	public String a_xs_unique = "xs:unique";
	public String a_xs_selector = "xs:selector";
	public String a_xs_field = "xs:field";
	public String a_xs_keyref = "xs:keyref";
	
}
