/*
 * Turns a report archive into a store model in two passes over its zip entries. The first pass
 * parses each .xdm entry into classes and fills three shared maps: groups by name, elements under
 * "GROUP.ELEMENT", and each element's data-type string. The second pass copies each .rtf entry to
 * a temporary file and hands it, with a new report page and this bridge, to RTFTemplateImporter.
 * Because the data models are read first, lookups made while templates are imported can see every
 * group and element. setType then types only the features that a template touches.
 */
package MITI.bridges.oracle.bipublisher.report.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.oracle.bipublisher.datamodel.Import.XDM;
import MITI.messages.MIROracleBIPublisher.MBI_OBIP;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreModel;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Element;

/**
 * Imports a report archive (.xdoz): its data models (.xdm) become groups with their elements, and
 * its RTF layout templates become report pages whose fields are bound to those elements.
 */
public class MIROracleBIPublisherReportImport extends JavaBridge implements ModelImport
{
   /**
    * Created by run; setType resolves base types against it, so it needs run to have started.
    */
   private MIRStoreModel               model;
   /**
    * Keyed by group name alone, so a later group with the same name, even from another .xdm entry,
    * replaces the earlier entry.
    */
   private Map<String, MIRClassifier>  groups   = new HashMap<String, MIRClassifier>();
   private Map<String, MIRFeature>     features = new HashMap<String, MIRFeature>();
   private Map<MIRFeature, String>     dataTypes = new HashMap<MIRFeature, String>();

   @Override
   public MIRStoreModel run( final BridgeOptions options ) throws MIRException
   {
      MIRLogger logger = MIRLogger.getLogger();
      String fileName = options.getValue(MBI_OBIP.BP_REPORT_FILE, true);
      File file = new File(fileName);

      if (!file.isFile())
         throw new MIRException(MBI_OBIP.UNABLE_TO_OPEN_INPUT_FILE.getMessage(fileName));

      String name = file.getName();
      // Only the last extension is cut, and only when the dot is not the first character:
      // "sales.v2.xdoz" becomes "sales.v2", while ".xdoz" stays whole.
      if (name.lastIndexOf('.') > 0)
         name = name.substring(0, name.lastIndexOf('.'));

      model = new MIRStoreModel();
      model.setName(name);
      model.addMetadataOrigin(generateMetadataOrigin());

      MBI_OBIP.PARSING_FILE.log(logger);

      try (ZipFile zip = new ZipFile(file))
      {
         // The package is added even when the archive holds no .xdm entry.
         MIRDesignPackage dataModelPackage = new MIRDesignPackage();
         dataModelPackage.setName("Data Model");
         model.addDesignPackage(dataModelPackage);

         // Entry names are matched without regard to case, so "Model.XDM" counts. The zip's own
         // entry order decides the order of groups.
         for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
         {
            ZipEntry entry = e.nextElement();
            if (entry.getName().toLowerCase().endsWith(".xdm"))
               importDataModel(zip, entry, dataModelPackage, logger);
         }

         MIRDesignPackage reportPackage = new MIRDesignPackage();
         reportPackage.setName("Reports");
         model.addDesignPackage(reportPackage);

         MIRReport report = new MIRReport();
         report.setName(name);
         reportPackage.addNamespaceElement(report);

         short position = 0;
         for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
         {
            ZipEntry entry = e.nextElement();
            if (!entry.getName().toLowerCase().endsWith(".rtf"))
               continue;

            MBI_OBIP.PROCESSING_LAYOUT_TEMPLATE.log(logger, entry.getName());

            MIRReportPage page = new MIRReportPage();
            page.setName(entry.getName());
            // Pages are numbered 1, 2, ... in the order the zip lists its .rtf entries.
            page.setPosition(++position);
            report.addReportItem(page);

            // The importer takes a File, so the entry is copied out first. The finally block
            // deletes the copy even when the import throws.
            File template = File.createTempFile("template", ".rtf");
            try (InputStream in = zip.getInputStream(entry))
            {
               // createTempFile has already made an empty file, so without REPLACE_EXISTING
               // Files.copy would throw FileAlreadyExistsException.
               Files.copy(in, template.toPath(), StandardCopyOption.REPLACE_EXISTING);
               new RTFTemplateImporter(template, page, this, logger).importTemplate();
            }
            finally
            {
               template.delete();
            }
         }
      }
      catch (IOException ioe)
      {
         // Any I/O failure, whether opening the zip, reading an entry or writing the copy, is
         // reported as an invalid format under the archive's path.
         throw new MIRException(MBI_OBIP.INVALID_FILE_FORMAT.getMessage(fileName));
      }

      return model;
   }

   private void importDataModel( final ZipFile zip, final ZipEntry entry, final MIRDesignPackage pkg, final MIRLogger logger ) throws IOException, MIRException
   {
      Element root;
      try (InputStream in = zip.getInputStream(entry))
      {
         root = XmlUtil.getDocumentBuilderFactory().newDocumentBuilder().parse(in).getDocumentElement();
      }
      catch (Exception e)
      {
         // Any parser or configuration error is reported as an invalid format under the entry's
         // name.
         throw new MIRException(MBI_OBIP.INVALID_FILE_FORMAT.getMessage(entry.getName()));
      }

      // A namespace-aware parser gives a local name. Otherwise getLocalName is null and the node
      // name is compared. A wrong root element stops the whole import.
      if (!XDM.e_dataModel.equals(root.getLocalName() != null ? root.getLocalName() : root.getNodeName()))
         throw new MIRException(MBI_OBIP.INVALID_FILE_FORMAT.getMessage(entry.getName()));

      MBI_OBIP.DETECTED_REPORT_VERSION.log(logger, root.getAttribute(XDM.a_version));

      // Data set names are gathered only to check the source of each group.
      Set<String> dataSets = new HashSet<String>();
      for (Element dataSet : elements(root, XDM.e_dataSet))
      {
         MBI_OBIP.PROCESSING_DATASET.log(logger, dataSet.getAttribute(XDM.a_name));
         dataSets.add(dataSet.getAttribute(XDM.a_name));
      }

      for (Element group : elements(root, XDM.e_group))
      {
         String groupName = group.getAttribute(XDM.a_name);
         String source = group.getAttribute(XDM.a_source);

         // An absent source attribute reads as "" and is not checked. An unknown source is only
         // logged, and the group is still imported.
         if (!source.isEmpty() && !dataSets.contains(source))
            MBI_OBIP.UNKNOWN_DATASET.log(logger, groupName, source);

         MIRClass clazz = new MIRClass();
         clazz.setName(groupName);
         clazz.setNativeType("Group");
         pkg.addNamespaceElement(clazz);
         groups.put(groupName, clazz);

         // Restarts for each group, so element positions are 1-based within their group.
         int position = 0;
         for (Element element : XmlUtil.getChildElements(group, XDM.e_element))
         {
            MIRAttribute attribute = new MIRAttribute();
            attribute.setName(element.getAttribute(XDM.a_name));
            attribute.setPhysicalName(element.getAttribute(XDM.a_value));
            attribute.setPosition(++position);
            clazz.addFeature(attribute);
            // For example, group "G_ORDERS" with element "ID" is stored under "G_ORDERS.ID".
            features.put(groupName + "." + attribute.getName(), attribute);
            dataTypes.put(attribute, element.getAttribute(XDM.a_dataType));
         }
      }
   }

   /**
    * getElementsByTagName matches descendants at any depth in document order, not only direct
    * children. The live NodeList is copied into a plain list.
    */
   private static java.util.List<Element> elements( final Element root, final String tag )
   {
      java.util.List<Element> result = new java.util.ArrayList<Element>();
      org.w3c.dom.NodeList list = root.getElementsByTagName(tag);
      for (int i = 0; i < list.getLength(); i++)
         result.add((Element) list.item(i));
      return result;
   }

   /** The element of a group, by "GROUP.ELEMENT". */
   public MIRFeature getFeature( final String featureId )
   {
      // Returns null for an unknown id without logging, unlike getGroup.
      return features.get(featureId);
   }

   public MIRClassifier getGroup( final String name )
   {
      MIRClassifier group = groups.get(name);
      if (group == null)
         MBI_OBIP.UNKNOWN_GROUP.log(MIRLogger.getLogger(), name);
      return group;
   }

   public MIRFeature getElement( final MIRClassifier group, final String name )
   {
      // Rebuilds the same "GROUP.ELEMENT" key as importDataModel. A null group throws
      // NullPointerException.
      return features.get(group.getName() + "." + name);
   }

   /** Gives a feature that a template uses the base type of its data type. */
   public void setType( final MIRFeature feature )
   {
      // A feature that already has a type is left as it is.
      if (feature.getType() == null)
      {
         String dataType = dataTypes.get(feature);
         // A feature with no recorded data type, or an empty one, gets the undefined base type.
         // Any other string is resolved by name against the model.
         feature.addType(dataType == null || dataType.isEmpty() ? MIRTypeLib.getUndefinedBaseType(model) : MIRTypeLib.getBaseType(model, dataType));
      }
   }
}
