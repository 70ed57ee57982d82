/*
 * Defines only public static final String constants holding XML element and attribute names, with
 * no methods, for code that reads or matches data model XML against one shared spelling. An e_
 * prefix marks an element name and an a_ prefix marks an attribute name. Each value repeats the
 * identifier after the prefix with its exact case. XML names are case-sensitive, so a changed
 * value silently stops matching files that use the old spelling.
 */
package MITI.bridges.oracle.bipublisher.datamodel.Import;

/**
 * This class contains the tags and attributes names that appear in an Oracle Business Intelligence Publisher XDM file.
 */
public class XDM
{
     public static final String e_dataModel             = "dataModel";

     /**
      * Attribute names sit beside element names in one flat class, so the constants are told apart
      * only by their prefix, not by any nesting.
      */
     public static final String a_version               = "version";
     public static final String a_defaultDataSourceRef  = "defaultDataSourceRef";

     public static final String e_description           = "description";
     public static final String e_dataProperties        = "dataProperties";
     public static final String e_property              = "property";
     public static final String e_dataSets              = "dataSets";
     public static final String e_dataSet               = "dataSet";

     /**
      * These are generic attribute names rather than names defined per element, so one constant
      * covers any element whose reader looks up a name or type attribute.
      */
     public static final String a_name                  = "name";
     public static final String a_type                  = "type";

     public static final String e_file                  = "file";
     public static final String e_excel                 = "excel";
     public static final String e_sql                   = "sql";
     public static final String e_answer                = "answer";
     public static final String e_webService            = "webService";
     public static final String e_wsdl                  = "wsdl";
     public static final String e_soapRequest           = "soapRequest";
     public static final String e_input                 = "input";

     public static final String a_value                 = "value";
     public static final String a_operation             = "operation";
     public static final String a_timeout               = "timeout";
     public static final String a_service               = "service";

     public static final String a_security              = "security";

     public static final String a_username              = "username";
     public static final String a_password              = "password";

     public static final String a_xpath                 = "xpath";
     public static final String a_complex               = "complex";
     public static final String a_option                = "option";
     public static final String e_sheetName             = "sheetName";
     public static final String e_tableName             = "tableName";
     public static final String e_reportPath            = "reportPath";
     public static final String a_dataSourceRef         = "dataSourceRef";
     public static final String e_output                = "output";
     public static final String e_nodeList              = "nodeList";
     public static final String e_dataStructure         = "dataStructure";
     public static final String e_group                 = "group";
     public static final String a_source               = "source";
     public static final String e_element               = "element";
     public static final String a_dataType              = "dataType";

     public static final String a_label                 = "label";
     public static final String a_fieldOrder            = "fieldOrder";

     public static final String e_parameters            = "parameters";
     public static final String e_parameter             = "parameter";
     public static final String a_defaultValue          = "defaultValue";
     public static final String a_groupFilter           = "groupFilter";
     public static final String a_multiple              = "multiple";

     public static final String e_select                = "select";
     public static final String e_date                  = "date";

     public static final String e_link                  = "link";
     public static final String a_parentGroup           = "parentGroup";
     public static final String a_parentColumn          = "parentColumn";
     public static final String a_childQuery            = "childQuery";
     public static final String a_childColumn           = "childColumn";
     public static final String a_childColumnAlias      = "childColumnAlias";

     /**
      * This has the same text as e_valueSet below. The string alone cannot tell an attribute from
      * an element, so which constant a reader uses decides how the name is read.
      */
     public static final String a_valueSet              = "valueSet";
     public static final String a_noOfRecords           = "noOfRecords";
     public static final String a_all                   = "all";
     public static final String a_allValue              = "allValue";

     public static final String a_refreshParameters     = "refreshParameters";

     public static final String e_semantic              = "semantic";
     public static final String a_appName               = "appName";
     public static final String a_cubeName              = "cubeName";

     public static final String e_valueSets             = "valueSets";
     /**
      * Shares its text with a_valueSet, so renaming one without the other makes the two spellings
      * diverge.
      */
     public static final String e_valueSet              = "valueSet";

     public static final String e_nvPairs               = "nvPairs";

     /**
      * Like the others this is a compile-time constant, so classes that use it get the value
      * inlined and must be recompiled if it changes.
      */
     public static final String a_id                    = "id";
}
