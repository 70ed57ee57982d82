/*
 * Defines the user-facing texts of the DSV export bridge as keyed literals in one shared
 * collection: the bridge description, the names, descriptions and defaults of its file, DSV name
 * and XML indentation parameters, and status, error and warning messages. Each constant pairs a
 * lookup key with default English text, and get returns a literal by key from that same
 * collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MicrosoftSqlServerDsvExportLiterals extends TextLiteralCollection
{
  /**
   * Private so that the only instance is the one built for COLLECTION; the string passed up names
   * the collection.
   */
  private MicrosoftSqlServerDsvExportLiterals()
  {
    super("MicrosoftSqlServerDsvExport");
  }

  /**
   * Must stay above every TextLiteral constant: static fields initialize in textual order, and a
   * constant created while COLLECTION is still null would throw a NullPointerException on
   * COLLECTION.new.
   */
  private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerDsvExportLiterals();
  
  /**
   * The ${BridgeLib.bridge_spec_common_limitations_header} token refers by key to a literal in
   * another collection instead of repeating its text here.
   */
  public static final TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERDSV_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverdsv_export_description",
      "Exports a model containing a single schema to a Data Source View (DSV) file. If the model contains multiple schemas, export the model as an SQL Server Integration Services Project.\n\n"
      + "REQUIREMENTS\n"
      + "n/a\n\n"
      + "FREQUENTLY ASKED QUESTIONS\n"
      + "n/a\n\n"
      + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
      + "SUPPORT \n"
      + "Provide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");

  public static final TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral( "bp_file_name", "File");

  public static final TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral( "bp_file_desc", "Generates an XML file with extension '.dsv' representing a single schema.\n"
      + "Import this file into SSIS or SSAS by right-clicking your project and choosing Add>Existing file.");

  public static final TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral( "bp_file_default", "");

  public static final TextLiteral BP_DSV_NAME_NAME = COLLECTION.new TextLiteral( "bp_dsv_name_name", "DSV Name");

  public static final TextLiteral BP_DSV_NAME_DESC = COLLECTION.new TextLiteral( "bp_dsv_name_desc", "Specify the DSV name to be used in the generated file.\n"
      + "This name must be unique for each DSV file in a project.\n" + "If nothing is specified, a name is built from the catalog and schema names.");

  public static final TextLiteral BP_XML_INDENTATION__PRETTY_PRINTING__NAME = COLLECTION.new TextLiteral( "bp_xml_indentation__pretty_printing__name", "XML Indentation (pretty printing)");

  public static final TextLiteral BP_XML_INDENTATION__PRETTY_PRINTING__DESC = COLLECTION.new TextLiteral( "bp_xml_indentation__pretty_printing__desc", "Controls the pretty printing of XML, for the purpose of opening the generated file in a text editor. E.g.\n\n"
      + "'space characters'\n" + "Several space characters as indentation.\n\n" + "'tab key'\n" + "Tab character as indentation.\n\n" + "'empty'\n" + "No indentation which leads to a more compact file.");

  public static final TextLiteral BP_XML_INDENTATION__PRETTY_PRINTING__DEFAULT = COLLECTION.new TextLiteral( "bp_xml_indentation__pretty_printing__default", "");

  public static final TextLiteral BP_DSV_NAME_DEFAULT = COLLECTION.new TextLiteral( "bp_dsv_name_default", "");
  
  /**
   * The {0} placeholder stands for the output file that could not be opened or created.
   */
  static final public TextLiteral MICROSOFT_DSV_E_UNABLE_TO_OPEN_OUTPUT_FILE = COLLECTION.new TextLiteral("microsoft_dsv_e_unable_to_open_output_file","Unable to open or create output file '{0}'");
  /**
   * Status texts naming the pre-processing, exporting and post-processing phases; none of them
   * takes an argument.
   */
  static final public TextLiteral MICROSOFT_DSV_S_PRE_PROCESSING = COLLECTION.new TextLiteral("microsoft_dsv_s_pre_processing", "Pre-processing the model...");
  static final public TextLiteral MICROSOFT_DSV_S_EXPORTING = COLLECTION.new TextLiteral("microsoft_dsv_s_exporting", "Exporting...");
  static final public TextLiteral MICROSOFT_DSV_S_POST_PROCESSING = COLLECTION.new TextLiteral("microsoft_dsv_s_post_processing", "Post-processing the model...");
  /**
   * Takes two placeholders: {0} for the single schema that is exported and {1} for the schemas
   * that are ignored.
   */
  static final public TextLiteral WRN_NOT_MULT_CATALOGS = COLLECTION.new TextLiteral("wrn_not_mult_catalogs", "This bridge does not support multiple schemas.  Will export '{0}' and ignore: {1}");
  
  /**
   * Delegates the lookup to the shared COLLECTION instance; the keys this class declares are the
   * first arguments of its constants, such as bp_file_name for BP_FILE_NAME.
   */
  public static final TextLiteral get(String key)
  {
    return COLLECTION.getLiteral(key);
  }
}
