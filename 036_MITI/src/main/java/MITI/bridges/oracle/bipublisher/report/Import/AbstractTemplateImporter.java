/*
 * Shared base for template importers. A subclass is built with the template file, the target
 * report page, the bridge and a logger, and implements importTemplate to fill the page. Its
 * helpers create report axes and fields and attach them under a parent item, resolving features
 * through the bridge by id.
 */
package MITI.bridges.oracle.bipublisher.report.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportBlock;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.util.log.MIRLogger;

import java.io.File;

public abstract class AbstractTemplateImporter
{
   /**
    * Set once by the constructor and read by subclasses. The bridge resolves feature ids, and the
    * page receives the imported items.
    */
   protected File                        file;
   protected MIRReportPage               page;
   protected MIRLogger                   logger;
   protected MIROracleBIPublisherReportImport bridge;

   public AbstractTemplateImporter( File file, MIRReportPage page, MIROracleBIPublisherReportImport bridge, MIRLogger logger )
   {
      this.file   = file;
      this.page   = page;
      this.bridge = bridge;
      this.logger = logger;
   }

   public abstract void importTemplate( ) throws MIRException;

   // util

   protected static MIRReportAxis createAxis( final String name, final byte role, final MIRReportBlock block )
   {
      MIRReportAxis axis = new MIRReportAxis();

      axis.setName(name);
      axis.setRole(role);

      MIRReportingLib.addChildReportItem(block, axis);

      return axis;
   }

   protected void createField( final String featureId, final MIRReportItem block )
   {
      // An id the bridge cannot resolve yields no field at all, so a missing feature never leaves
      // an empty field behind. Otherwise the field takes the feature's own name.
      MIRFeature feature = bridge.getFeature(featureId);

      if (feature != null)
         createField(feature, feature.getName(), block);
   }

   protected void createField( final String featureId, final String fieldName, final MIRReportItem block )
   {
      MIRFeature feature = bridge.getFeature(featureId);

      if (feature != null)
         createField(feature, fieldName, block);
   }

   /**
    * Creates the field, links it to the given feature and adds it as a child of block.
    */
   protected void createField( final MIRFeature feature, final String fieldName, final MIRReportItem block )
   {
      MIRReportField field = new MIRReportField();

      field.setName(fieldName);
      field.addFeature(feature);

      MIRReportingLib.addChildReportItem(block, field);
   }
}
