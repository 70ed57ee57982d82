/*
 * Holds the XML element names that an import reads from XMLA and asdatabase documents, one string
 * per tag, grouped roughly as batch commands, database objects, dimensions, cubes, measures, KPIs,
 * MDX scripts and perspectives. They are public instance fields rather than static constants, so a
 * caller needs an instance to read them and any holder of that instance can reassign them. Several
 * fields share the same text, so a name alone does not tell which element kind is meant; the
 * surrounding element does.
 */
package MITI.bridges.MicrosoftSqlServerXmla.Import;

public class XMLA 
{
	/**
	 * Batch, Alter, Create and ObjectDefinition are the command wrappers around the object
	 * definitions in a script file.
	 */
	public String x_Batch = "Batch";
	public String x_Alter = "Alter";
	public String x_Create = "Create";
	public String x_ObjectDefinition = "ObjectDefinition";

	public String x_Database = "Database";
	/**
	 * ID and Name are generic child tags used by many object kinds, including the ones listed
	 * further down.
	 */
	public String x_ID = "ID";
	public String x_Name = "Name";
    public String x_Description = "Description";

    // Dimension
	public String x_Dimension = "Dimension";
    public String x_DimensionID = "DimensionID";
    public String x_Dimensions = "Dimensions";

    public String x_Cubes = "Cubes";
    public String x_Cube = "Cube";

    // Attribute
	public String x_Attributes = "Attributes";
	public String x_Attribute = "Attribute";
	public String x_Hierarchies = "Hierarchies";
	public String x_Hierarchy = "Hierarchy";
	public String x_Levels = "Levels";
	public String x_Level = "Level";
	/**
	 * Key, name and value column tags each wrap a Source element, which in turn carries the
	 * TableID and ColumnID tags below.
	 */
	public String x_KeyColumns = "KeyColumns";
	public String x_KeyColumn = "KeyColumn";
	public String x_NameColumn = "NameColumn";
	public String x_ValueColumn = "ValueColumn";
	public String x_Source = "Source";
	public String x_TableID = "TableID";
	public String x_ColumnID = "ColumnID";
	public String x_CreatedTimestamp = "CreatedTimestamp";
	public String x_LastSchemaUpdate = "LastSchemaUpdate";
	public String x_Type = "Type";
	public String x_Usage = "Usage";
	public String x_SourceAttributeID = "SourceAttributeID";
	public String x_Visible = "Visible";
	public String x_Value  = "Value";
	public String x_MeasureGroups = "MeasureGroups";
	public String x_MeasureGroup = "MeasureGroup";
	public String x_Measures = "Measures";
	public String x_Measure = "Measure";
	public String x_DataType = "DataType";
	public String x_DataSourceViewID = "DataSourceViewID";
	public String x_HierarchyID = "HierarchyID";

	public String x_DataSources = "DataSources";
	public String x_DataSource = "DataSource";
	public String x_DataSourceViews = "DataSourceViews";
	public String x_DataSourceView = "DataSourceView";
	public String x_Schema = "Schema";
	/**
	 * AttributeRelationships, with AttributeID, link attributes within a dimension;
	 * DependsOnDimensionID refers to another dimension by its ID.
	 */
	public String x_AttributeRelationships = "AttributeRelationships";
	public String x_AttributeRelationship = "AttributeRelationship";
    public String x_AttributeID = "AttributeID";
    public String x_DependsOnDimensionID = "DependsOnDimensionID";

	public String x_DataSourceID = "DataSourceID";
	public String x_CubeID = "CubeID";
	public String x_MeasureGroupID = "MeasureGroupID";
	public String x_MeasureID = "MeasureID";
	public String x_AggregateFunction = "AggregateFunction";
	public String x_MeasureExpression = "MeasureExpression";

	public String x_Kpis = "Kpis";
	public String x_Kpi = "Kpi";
	/**
	 * x_KpiName and x_KpiValue hold the same text as x_Name and x_Value, so a KPI's name or value
	 * can only be told apart by being read under a Kpi element.
	 */
	public String x_KpiName = "Name";
	public String x_KpiValue = "Value";
	public String x_KpiGoal = "Goal";
	public String x_KpiStatus = "Status";
	public String x_KpiTrend = "Trend";
	
	public String x_MdxScripts = "MdxScripts";
	public String x_MdxScript = "MdxScript";
	/**
	 * x_MdxName also equals "Name", and the Commands and Command tags here hold the MDX text in a
	 * Text child.
	 */
	public String x_MdxName = "Name";
	public String x_MdxCommands = "Commands";
	public String x_MdxCommand = "Command";
	public String x_MdxText = "Text";
	public String x_MdxCalculationProperties = "CalculationProperties";

	public String x_Perspectives = "Perspectives";
	public String x_Perspective = "Perspective";

	/**
	 * The argument is ignored; all fields are set by their initializers, which run on every
	 * construction.
	 */
	public XMLA(String args[])
	{
	}
}
