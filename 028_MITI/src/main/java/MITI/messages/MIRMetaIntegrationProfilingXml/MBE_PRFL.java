/*
 * Declares, as shared static constants, the options a profiling export bridge takes: an output
 * directory, an output format chosen from an XML/CSV enumeration, a profiles directory, a profile
 * file, a numeric profile ID and a free-form miscellaneous string. Each option is a
 * BridgeOptionLiteral built from a fixed string, an option type, the matching NAME and DESC
 * literals from MetaIntegrationProfilingXmlExportLiterals, and a default value. The enumeration
 * constants are declared before the enumeration and option that use them, which their static
 * initialization needs. Callers read the constants directly and call prefix() for the shared
 * prefix string.
 */
package MITI.messages.MIRMetaIntegrationProfilingXml;

import MITI.literals.MetaIntegrationProfilingXmlExportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;

public class MBE_PRFL
{
   /**
    * Returns the PREFIX constant unchanged, the same String on every call; as a compile-time
    * constant its value is fixed before any option literal below is built.
    */
   public static String prefix()
   {
      return PREFIX;
   }

   private static final String PREFIX = "MetaIntegrationProfilingXmlExport";

   /**
    * A DIRECTORY-typed option whose default is BP_FILE_DEFAULT, the same default literal used by
    * the profiles directory, profile file and profile ID options below.
    */
   public static final BridgeOptionLiteral BP_OUTPUT_DIRECTORY = new BridgeOptionLiteral("Output Directory",
                                                                                              BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
                                                                                              MetaIntegrationProfilingXmlExportLiterals.BP_OUTPUT_DIRECTORY_NAME,
                                                                                              MetaIntegrationProfilingXmlExportLiterals.BP_OUTPUT_DIRECTORY_DESC,
                                                                                              MetaIntegrationProfilingXmlExportLiterals.BP_FILE_DEFAULT);
   /**
    * The two format choices, each pairing a fixed string with its literal from the export literals
    * class.
    */
   public static final BridgeEnumerationLiteral BP_OUTPUT_FORMAT_XML = new BridgeEnumerationLiteral("XML",
                                                                                                          MetaIntegrationProfilingXmlExportLiterals.BP_OUTPUT_FORMAT_XML);
   public static final BridgeEnumerationLiteral BP_OUTPUT_FORMAT_CSV = new BridgeEnumerationLiteral("CSV",
                                                                                                          MetaIntegrationProfilingXmlExportLiterals.BP_OUTPUT_FORMAT_CSV);
   /**
    * Groups the two choices in XML, CSV order; both must already be set here, because static
    * fields are initialized in textual order and a constant declared later would still be null at
    * this point.
    */
   public static final BridgeOptionEnumerationLiteral BP_OUTPUT_FORMAT_ENUM = new BridgeOptionEnumerationLiteral(
                                                                                                                      new BridgeEnumerationLiteral[] {
                                                                                                                                                               BP_OUTPUT_FORMAT_XML,
                                                                                                                                                               BP_OUTPUT_FORMAT_CSV });
   /**
    * An ENUMERATED option that takes the enumeration above as its allowed values and
    * BP_OUTPUT_FORMAT_XML as its default, so XML applies unless CSV is chosen.
    */
   public static final BridgeOptionLiteral BP_OUTPUT_FORMAT = new BridgeOptionLiteral("Output Format",
                                                                                            BridgeOptionLiteral.BridgeOptionType.ENUMERATED
                                                                                                                      ,
                                                                                            MetaIntegrationProfilingXmlExportLiterals.BP_OUTPUT_FORMAT_NAME,
                                                                                            MetaIntegrationProfilingXmlExportLiterals.BP_OUTPUT_FORMAT_DESC,
                                                                                            BP_OUTPUT_FORMAT_ENUM,
                                                                                            BP_OUTPUT_FORMAT_XML);

   /**
    * A DIRECTORY-typed option for profiles, kept apart from the output directory above but sharing
    * its default literal.
    */
   public static final BridgeOptionLiteral BP_PROFILE_DIRECTORY = new BridgeOptionLiteral("Profiles Directory",
                                                                                              BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
                                                                                              MetaIntegrationProfilingXmlExportLiterals.BP_PROFILE_DIRECTORY_NAME,
                                                                                              MetaIntegrationProfilingXmlExportLiterals.BP_PROFILE_DIRECTORY_DESC,
                                                                                              MetaIntegrationProfilingXmlExportLiterals.BP_FILE_DEFAULT);
   /**
    * A FILE-typed option naming a single profile, in contrast to the directory-typed option above.
    */
   public static final BridgeOptionLiteral BP_PROFILE_FILE = new BridgeOptionLiteral("Profile File",
                                                                                           BridgeOptionLiteral.BridgeOptionType.FILE,
                                                                                           MetaIntegrationProfilingXmlExportLiterals.BP_PROFILE_FILE_NAME,
                                                                                           MetaIntegrationProfilingXmlExportLiterals.BP_PROFILE_FILE_DESC,
                                                                                           MetaIntegrationProfilingXmlExportLiterals.BP_FILE_DEFAULT);
   /**
    * A NUMERIC-typed option whose default is still the BP_FILE_DEFAULT literal shared with the
    * path options.
    */
   public static final BridgeOptionLiteral BP_PROFILE_ID = new BridgeOptionLiteral("Profile ID",
                                                                                         BridgeOptionLiteral.BridgeOptionType.NUMERIC,
                                                                                         MetaIntegrationProfilingXmlExportLiterals.BP_PROFILE_ID_NAME,
                                                                                         MetaIntegrationProfilingXmlExportLiterals.BP_PROFILE_ID_DESC,
                                                                                         MetaIntegrationProfilingXmlExportLiterals.BP_FILE_DEFAULT);

   /**
    * A STRING-typed option whose default comes from its own BP_MISCELLANEOUS_DEFAULT literal
    * rather than BP_FILE_DEFAULT or an enumeration choice.
    */
   public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
                                                                                            BridgeOptionLiteral.BridgeOptionType.STRING,
                                                                                            MetaIntegrationProfilingXmlExportLiterals.BP_MISCELLANEOUS_NAME,
                                                                                            MetaIntegrationProfilingXmlExportLiterals.BP_MISCELLANEOUS_DESC,
                                                                                            MetaIntegrationProfilingXmlExportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
