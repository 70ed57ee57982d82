/*
 * Turns an RTF report template into report items on the given page. It parses the file, keeps its
 * document variables by id, then maps each top-level element to a text or field item under a new
 * page body. A field points through its form field's status text to a document variable, whose
 * content is a processing instruction such as for-each or sum. That instruction selects a data
 * group and element through the bridge. A stack of groups carries context between fields, so
 * elements must be visited in document order for current-group references to resolve.
 */
package MITI.bridges.oracle.bipublisher.report.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFDocument;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFDocumentVariable;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFElement;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFField;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFFieldInstruction;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFFieldResult;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFFormField;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFParser;
import MITI.bridges.oracle.bipublisher.report.model.rtf.RTFText;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportPageBody;
import MITI.sdk.MIRReportText;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class RTFTemplateImporter extends AbstractTemplateImporter
{
   /**
    * Maps variable id to text, with ids starting with "xdo" stored decoded. It is filled before
    * any element is imported, because field lookups read it.
    */
   private Map<String, String> documentVariables = new HashMap<String, String>();
   /**
    * Holds groups opened by getGroup. End markers pop it and the bare "<?name?>" form reads its
    * top, so this state is shared across fields in order.
    */
   private Stack<MIRClassifier> currentGroupStack = new Stack<MIRClassifier>();

   /**
    * Sentinel name that makes getGroup return the stack top instead of asking the bridge.
    */
   private static final String CURRENT_GROUP = "current-group()";

   public RTFTemplateImporter(
      final File                           file,
      final MIRReportPage                  page,
      final MIROracleBIPublisherReportImport  bridge,
      final MIRLogger                      logger )
   {
      super(file, page, bridge, logger);
   }

   @Override
   public void importTemplate( ) throws MIRException
   {
      RTFParser parser = new RTFParser();
      RTFDocument document = parser.parse(file);

      if (document.getDocumentInfo() != null)
      {

      }

      for (RTFDocumentVariable variable : document.getDocumentVariables())
      {
         String id = variable.getId();
         String value = variable.getValue();

         // "xdo" variables hold Base64 encoded UTF-8 text
         if (id.startsWith("xdo"))
         {
            // Invalid Base64 makes the decoder throw IllegalArgumentException, which is not caught
            // here and ends the import.
            byte[] decodedBase64 = Base64.getDecoder().decode(value);
            String decodedString = new String(decodedBase64, StandardCharsets.UTF_8);
            BLIB.DBG_DEBUG.log(decodedString);

            this.documentVariables.put(id, decodedString);
         }
         else
         {
            // Other variables are kept as-is. A repeated id overwrites the earlier entry.
            this.documentVariables.put(id, value);
         }
      }

      MIRReportPageBody pageBody = new MIRReportPageBody();

      MIRReportingLib.addChildReportItem(page, pageBody);

      for (RTFElement element : document.getElements())
      {
         MIRReportItem result = importElement(element);

         // Elements that are neither text nor a complete field map to null and are dropped.
         if (result != null)
         {
            MIRReportingLib.addChildReportItem(pageBody, result);
         }
      }
   }

   private MIRReportItem importElement( final RTFElement element )
   {
      if (element instanceof RTFText )
      {
         RTFText text = (RTFText)element;
         String value = text.getText();

         MIRReportText result = new MIRReportText();

         String name = value;

         result.setName(name);
         result.setValue(name);

         return result;
      }
      else if (element instanceof RTFField)
      {
         RTFField field = (RTFField)element;
         RTFFieldInstruction fieldInstruction = field.getFieldInstruction();
         RTFFieldResult fieldResult = field.getFieldResult();

         // A field lacking either its instruction or its result is skipped by returning null.
         if (fieldInstruction != null && fieldResult != null)
         {
            RTFText tmp = fieldResult.getText();
            RTFFormField formField = fieldInstruction.getFormField();
            String value = null;

            if (formField != null)
            {
               String statusText = formField.getStatusText();

               if (statusText != null && statusText.startsWith("<?ref:") && statusText.endsWith("?>"))
               {
                  // Strips the wrapper, so "<?ref:abc?>" gives "abc". An id not in
                  // documentVariables leaves value null, so the field is still created but without
                  // a feature.
                  String ref = statusText.substring("<?ref:".length(), statusText.length() - "?>".length());
                  value = documentVariables.get(ref);
               }
            }

            MIRFeature feature = null;
            MIRClassifier clazz = null;

            if (value != null)
            {
               String attributeName = null;

               if (value.startsWith("<?for-each-group:"))
               {
                  // For "<?for-each-group:G1;NAME?>" this yields "G1;NAME", which is split at the
                  // first semicolon into group G1 and attribute NAME. The group is pushed, so it
                  // stays current until the matching end marker.
                  String groupAttributeName = value.substring("<?for-each-group:".length(), value.indexOf("?>"));

                  int i1 = groupAttributeName.indexOf(";");
                  String groupName = groupAttributeName.substring(0, i1);
                  attributeName = groupAttributeName.substring(i1 + 1);

                  clazz = getGroup(groupName);

                  feature = getElement(clazz, attributeName);
               }
               else if (value.startsWith("<?end for-each-group?>"))
               {
                  // The emptiness check keeps an unmatched end marker from throwing
                  // EmptyStackException.
                  if (!currentGroupStack.isEmpty())
                  {
                     currentGroupStack.pop();
                  }
               }
               else if (value.startsWith("<?for-each:") && value.endsWith("?>"))
               {
                  String nodeListValue = value.substring("<?for-each:".length(), value.indexOf("?>"));
                  // The group is opened without an attribute, so no feature is attached. For
                  // example, "<?for-each:G1?>" pushes G1.
                  clazz = getGroup(nodeListValue);
               }
               else if (value.startsWith("<?end for-each?>"))
               {
                  if (!currentGroupStack.isEmpty())
                  {
                     currentGroupStack.pop();
                  }
               }
               else if (value.startsWith("<?sum (") && value.endsWith(")?>"))
               {
                  String groupAttributeName = value.substring("<?sum (".length(), value.length() - ")?>".length());

                  // For "<?sum (G1/AMT)?>" the inner text "G1/AMT" splits into group G1 and
                  // attribute AMT. With no slash, nothing is resolved.
                  int i1 = groupAttributeName.indexOf("/");

                  if (i1 != -1)
                  {
                     String groupName = groupAttributeName.substring(0, i1);
                     attributeName = groupAttributeName.substring(i1 + 1);

                     clazz = getGroup(groupName);

                     feature = getElement(clazz, attributeName);
                  }
               }
               else if (value.startsWith("<?split-by-page-break:?>"))
               {
                  // page breaks are ignored
               } // this is the last one to choose
               else if (value.startsWith("<?"))
               {
                  if (value.endsWith("?>"))
                  {
                     String groupAttributeName = value.substring("<?".length(), value.indexOf("?>"));

                     clazz = getGroup(CURRENT_GROUP);
                     feature = getElement(clazz, groupAttributeName);
                  }
               }

            }

            MIRReportField result = new MIRReportField();

            // The displayed result text names the field, while the raw instruction, possibly null,
            // becomes its description.
            String name = tmp.getText();

            result.setName(name);
            result.setDescription(value);

            if (feature != null)
            {
               // The bridge sets the feature's type before the field links to it.
               bridge.setType(feature);
               result.addFeature(feature);
            }

            return result;
         }
      }

      return null;
   }

   private MIRClassifier getGroup( final String name )
   {
      MIRClassifier result = null;

      // Only the sentinel reads without pushing. An empty stack gives null, which getElement turns
      // into no feature.
      if (name.equals(CURRENT_GROUP))
      {
         if (!currentGroupStack.isEmpty())
            result = currentGroupStack.peek();
      }
      else
      {
         result = bridge.getGroup(name);
         // The group is pushed even when the bridge returns null, so end markers stay paired with
         // their openings.
         currentGroupStack.push(result);
      }

      return result;
   }

   private MIRFeature getElement( final MIRClassifier parent, final String attributeName )
   {
      MIRFeature result = null;

      // A null group short-circuits to null without calling the bridge.
      if (parent != null)
         result = bridge.getElement(parent, attributeName);

      return result;
   }
}
