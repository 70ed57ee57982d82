/*
 * Builds, rewires and tidies the in-memory metadata model produced when a spreadsheet workbook is
 * imported for lineage. Most helpers look an object up by name under its parent and create it only
 * when it is missing, so repeated calls for the same name reuse one object. After parsing,
 * postprocessStoreModel moves connection tables to the stored contents or in-model classes they
 * match, gives untyped features a placeholder type, deletes empty namespaces and connections, and
 * summarizes connections. Other helpers link query and pivot tables to data tables and turn
 * external-link cell formulas into connection tables with column mappings. The two static fields
 * hold state shared across calls, so init must run before any method that reads options.
 */
package MITI.bridges.excelfile.lineage;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;
import MITI.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.model.ExternalLinksTable;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Holds no per-instance state; every member is static and shares the two fields below for as long
 * as the class stays loaded.
 */
public class MirModelUtil {
   /**
    * Assigned only by init, and only while it is still null, so the first import root given is the
    * one kept.
    */
   private static String normilizedImportRoot = null;
   /**
    * Read by postprocessStoreModel, collectQueries, isMappedPath, isPairExists and
    * processCellExternalLink, and it also carries the mapped directory pairs that isMappedPath
    * records on its first match.
    */
   private static ExcelLineageImportOptions options = null;

   /**
    * Fills each field only while it is null, so a later call cannot replace a value set earlier,
    * and passing null leaves that field open for the next call.
    */
   public static void init(ExcelLineageImportOptions opt, String normalizedImportRoot) {
      if (normilizedImportRoot == null) {
         normilizedImportRoot = normalizedImportRoot;
      }

      if (options == null) {
         options = opt;
      }

   }

   /**
    * Called only from isMappedPath, and only while no pairs are stored yet, so the pairs recorded
    * here then govern every later path comparison.
    */
   private static void setMappedDirectories(List<Pair<MIRObject, String>> mappedPairs) {
      options.setMappedPairs(mappedPairs);
      Iterator pairIterator = mappedPairs.iterator();

      while(pairIterator.hasNext()) {
         Pair<MIRObject, String> pair = (Pair)pairIterator.next();
         BLIB.DBG_DEBUG.log(new Object[]{String.format("%s mapped to %s", ((MIRObject)pair.obj1).getPath(false), pair.obj2)});
      }

   }

   /**
    * Returns null when the package is absent and create is false. The native type is applied only
    * to a newly created package, so an existing package keeps its own native type whatever is
    * passed.
    */
   public static MIRDesignPackage getDesignPackage(MIRStoreModel storeModel, String name, String nativeType, boolean create) {
      MIRDesignPackage mirdp = storeModel.getDesignPackage(name);
      if (mirdp == null && create) {
         mirdp = new MIRDesignPackage();
         if (nativeType != null) {
            mirdp.setNativeType(nativeType);
         }

         mirdp.setName(name);
         storeModel.addDesignPackage(mirdp);
      }

      return mirdp;
   }

   /**
    * The concrete feature class follows the classifier's element type code. Codes 13 and 209
    * always get a plain attribute. Code 87 uses featureType: 97 gives a measure, 84 a condition,
    * and anything else a dimension attribute, so the 88 passed by fetchSourceFeatures ends in that
    * last branch.
    */
   public static MIRFeature getFeatureByName(MIRClassifier classifier, String name, boolean create, short featureType) {
      MIRFeature mirf = classifier.getFeature(name);
      if (mirf == null && create) {
         switch(classifier.getElementType()) {
         case 13:
         case 209:
            mirf = new MIRAttribute();
            break;
         case 87:
            if (featureType == 97) {
               mirf = new MIRMeasure();
            } else if (featureType == 84) {
               mirf = new MIRCondition();
            } else {
               mirf = new MIRDimensionAttribute();
            }
            break;
         case 106:
            mirf = new MIRDataAttribute();
         }

         ((MIRFeature)mirf).setName(name);
         classifier.addFeature((MIRFeature)mirf);
      }

      return (MIRFeature)mirf;
   }

   /**
    * Unlike the store-level overload, this always creates. If the name is taken by an element that
    * fails the type check, a new package of that name is created and added instead.
    */
   public static MIRDesignPackage getDesignPackage(MIRDesignPackage mirdp, String name) {
      MIRDesignPackage res = null;
      MIRNamespaceElement mire = mirdp.getNamespaceElement(name);
      if (mire == null || !mire.isInstanceOf((short)9)) {
         mire = new MIRDesignPackage();
         ((MIRNamespaceElement)mire).setName(name);
         mirdp.addNamespaceElement((MIRNamespaceElement)mire);
      }

      res = (MIRDesignPackage)mire;
      return res;
   }

   /**
    * Always creates a class when nothing carries the name; whatever element is found under the
    * name is cast to a class as it is.
    */
   public static MIRClass getMIRClass(MIRDesignPackage mirdp, String name) {
      MIRClass mirc = null;
      mirc = (MIRClass)mirdp.getNamespaceElement(name);
      if (mirc == null) {
         mirc = new MIRClass();
         mirc.setName(name);
         mirdp.addNamespaceElement(mirc);
      }

      return mirc;
   }

   /**
    * Returns null when the dimension is absent and create is false, so callers passing false must
    * handle null.
    */
   public static MIRDimension getMIRDimension(MIRDesignPackage mirdp, String name, boolean create) {
      MIRDimension mird = null;
      mird = (MIRDimension)mirdp.getNamespaceElement(name);
      if (mird == null && create) {
         mird = new MIRDimension();
         mird.setName(name);
         mirdp.addNamespaceElement(mird);
      }

      return mird;
   }

   /**
    * A null parent folder gives null. If an item of that name exists but fails the folder type
    * check, null is returned and that item is left in place rather than replaced.
    */
   public static MIRFolder getFolder(MIRFolder folder, String name, boolean create) {
      if (folder == null) {
         return null;
      } else {
         MIRFolderContent res = folder.getFolderContent(name);
         if (res == null && create) {
            res = new MIRFolder();
            ((MIRFolderContent)res).setName(name);
            folder.addFolderContent((MIRFolderContent)res);
         }

         MIRFolder ret = null;
         if (res != null && ((MIRFolderContent)res).isInstanceOf((short)157)) {
            ret = (MIRFolder)res;
         }

         return ret;
      }
   }

   /**
    * Same rules as the folder overload, applied to the top level of a directory-structure model.
    */
   public static MIRFolder getFolder(MIRDirectoryStructureModel ds, String name, boolean create) {
      MIRFolderContent res = ds.getFolderContent(name);
      if (res == null && create) {
         res = new MIRFolder();
         ((MIRFolderContent)res).setName(name);
         ds.addFolderContent((MIRFolderContent)res);
      }

      MIRFolder ret = null;
      if (res != null && ((MIRFolderContent)res).isInstanceOf((short)157)) {
         ret = (MIRFolder)res;
      }

      return ret;
   }

   /**
    * Keys of both maps are package part paths. For each processed part whose classifier is a pivot
    * or query table, the related parts listed under the same key are scanned. Only query-table
    * classifiers are linked, and only to parts under the workbook's table part folder.
    */
   public static void connectTables(Map<String, List<PackagePart>> dfsm, Map<String, MIRClassifier> partsProcessed) {
      Iterator partIterator = partsProcessed.entrySet().iterator();

      while(true) {
         while(partIterator.hasNext()) {
            Map.Entry<String, MIRClassifier> part = (Map.Entry)partIterator.next();
            MIRClassifier tableClassifier = (MIRClassifier)part.getValue();
            if (tableClassifier.getNativeType().equals("Pivot Table") || tableClassifier.getNativeType().equals("Query Table")) {
               List<PackagePart> from = (List)dfsm.get(part.getKey());
               if (from != null) {
                  Iterator packageIterator = from.iterator();

                  while(packageIterator.hasNext()) {
                     PackagePart aPackage = (PackagePart)packageIterator.next();
                     String packagePath = aPackage.getPartName().getURI().getPath();
                     // The data table classifier is found in partsProcessed under this same path
                     // inside connectQueryAndDataTables.
                     if (packagePath.startsWith("/xl/tables/table") && tableClassifier.getNativeType().equals("Query Table")) {
                        connectQueryAndDataTables(tableClassifier, partsProcessed, packagePath);
                     }
                  }
               }
            }
         }

         return;
      }
   }

   /**
    * Has three outcomes. With no incoming map it only logs. When the query table feeds nothing,
    * its incoming map is handed to the data table and the column mappings are retargeted, which
    * takes the query table out of the lineage path. Otherwise a new query-to-data-table map is
    * added and columns are joined by position.
    */
   private static void connectQueryAndDataTables(MIRClassifier tableClassifier, Map<String, MIRClassifier> partsProcessed, String packagePath) {
      MIRClassifier dataTableClassifier = (MIRClassifier)partsProcessed.get(packagePath);
      MIRClassifierMap map = tableClassifier.getDestinationOfClassifierMap();
      if (map == null) {
         BLIB.DBG_DEBUG.log(new Object[]{String.format("Cannot find Destination Of Classifier Map. Could be unsupported power query source: %s", tableClassifier.getName())});
      } else if (tableClassifier.getSourceOfClassifierMapCount() == 0) {
         // Destination is swapped and the map moved from the query table to the data table before
         // reconnectTablesColumns runs, because that method relies on the feature maps already
         // feeding the query table's columns.
         map.removeDestinationClassifier();
         map.addDestinationClassifier(dataTableClassifier);
         tableClassifier.removeClassifierMap();
         dataTableClassifier.addClassifierMap(map);
         reconnectTablesColumns(tableClassifier, dataTableClassifier, map);
      } else {
         // The query table already feeds other objects, so it is kept and chained in front of the
         // data table rather than bypassed.
         MIRClassifierMap dataTableResultClassifierMap = new MIRClassifierMap();
         dataTableResultClassifierMap.addSourceClassifier(tableClassifier);
         dataTableResultClassifierMap.addDestinationClassifier(dataTableClassifier);
         dataTableClassifier.addClassifierMap(dataTableResultClassifierMap);
         connectFeatures(tableClassifier, dataTableClassifier, false);
      }

   }

   /**
    * When byName is true the target column is matched by physical name, otherwise by position.
    * Source columns with no counterpart are skipped, and containsSourceFeature stops a source from
    * being added twice when this runs again for the same pair.
    */
   public static void connectFeatures(MIRClassifier from, MIRClassifier to, boolean byName) {
      Iterator featureIterator = ((SortedSet)from.getFeatures()).iterator();

      while(featureIterator.hasNext()) {
         MIRFeature fromFeature = (MIRFeature)featureIterator.next();
         MIRFeature toFeature = byName ? to.getFeature(MIRBridgeLib.getPhysicalName(fromFeature)) : MIRBridgeLib.getFeatureByPosition(to, fromFeature.getPosition());
         if (toFeature != null) {
            MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(toFeature, true);
            if (!featureMap.containsSourceFeature(fromFeature)) {
               featureMap.addSourceFeature(fromFeature);
            }
         }
      }

   }

   /**
    * For each column of the first classifier, every data table column at the same position takes
    * over as the destination of the column's incoming feature map. For example, a query column at
    * position 3 fed from some source column ends up feeding the data table column at position 3.
    */
   public static void reconnectTablesColumns(MIRClassifier dimPivotTable, MIRClassifier dataTableClassifier, MIRClassifierMap map) {
      MIRClassifierMap dataTableResultClassifierMap = map;
      Iterator dimFeatureIterator = ((SortedSet)dimPivotTable.getFeatures()).iterator();

      while(dimFeatureIterator.hasNext()) {
         MIRFeature dimFeature = (MIRFeature)dimFeatureIterator.next();
         short position = dimFeature.getPosition();
         Iterator dataTableFeatureIterator = ((SortedSet)dataTableClassifier.getFeatures()).iterator();

         while(dataTableFeatureIterator.hasNext()) {
            MIRFeature dataTableFeature = (MIRFeature)dataTableFeatureIterator.next();
            // skip the star column and columns at other positions
            if (dataTableFeature.isInstanceOf((short)14) && ((MIRAttribute)dataTableFeature).hasLineageOption(256) || dataTableFeature.getPosition() != position) {
               continue;
            }

            // Reusing the column's incoming map keeps its existing sources and only changes where
            // it points. A new map is created only when the column had no incoming map.
            MIRFeatureMap columnMap = dimFeature.getDestinationOfFeatureMap();
            if (columnMap == null) {
               columnMap = new MIRFeatureMap();
               dataTableResultClassifierMap.addFeatureMap(columnMap);
            } else {
               columnMap.removeDestinationFeature();
            }

            columnMap.addDestinationFeature(dataTableFeature);
         }
      }

   }

   /**
    * Get-or-create for the classifier's own map, so callers can add to it without first checking
    * for null.
    */
   public static MIRClassifierMap getClassifierMap(MIRClassifier mirc) {
      MIRClassifierMap map = mirc.getClassifierMap();
      if (map == null) {
         map = new MIRClassifierMap();
         mirc.addClassifierMap(map);
      }

      return map;
   }

   /**
    * Get-or-create by name; each call with the same name returns the same package.
    */
   public static MIRConnectionPackage getConnectionPackage(MIRStoreConnection sc, String name) {
      MIRConnectionPackage pkg = sc.getConnectionPackage(name);
      if (pkg == null) {
         pkg = new MIRConnectionPackage();
         pkg.setName(name);
         sc.addConnectionPackage(pkg);
      }

      return pkg;
   }

   /**
    * Get-or-create by name on the store connection.
    */
   public static MIRConnectionNamespace getConnectionNamespace(MIRStoreConnection conn, String name) {
      MIRConnectionNamespace mirns = conn.getConnectionNamespace(name);
      if (mirns == null) {
         mirns = new MIRConnectionNamespace();
         mirns.setName(name);
         conn.addConnectionNamespace(mirns);
      }

      return mirns;
   }

   /**
    * Creates a connection namespace when the name is free, but returns any existing element of
    * that name whatever its kind, so callers must check the type before casting.
    */
   public static MIRNamespaceElement getNamespaceElement(MIRConnectionNamespace ns, String name) {
      MIRNamespaceElement res = ns.getNamespaceElement(name);
      if (res == null) {
         res = new MIRConnectionNamespace();
         ((MIRNamespaceElement)res).setName(name);
         ns.addNamespaceElement((MIRNamespaceElement)res);
      }

      return (MIRNamespaceElement)res;
   }

   /**
    * Get-or-create by name; connectModels uses the table's file path as this name.
    */
   public static MIRStoreConnection getStoreConnection(MIRStoreModel sm, String name) {
      MIRStoreConnection sc = sm.getStoreConnection(name);
      if (sc == null) {
         sc = new MIRStoreConnection();
         sc.setName(name);
         sm.addStoreConnection(sc);
      }

      return sc;
   }

   /**
    * Looks up and creates the connection on the client side of the store content; connectModels
    * names it after the store connection.
    */
   private static MIRConnection getConnection(MIRStoreContent sc, String name) {
      MIRConnection conn = sc.getClientOfConnection(name);
      if (conn == null) {
         conn = new MIRConnection();
         conn.setName(name);
         sc.addClientOfConnection(conn);
      }

      return conn;
   }

   /**
    * Namespaces are cleaned first so that store connections emptied by that pass are then removed
    * by cleanupConnections.
    */
   public static void cleanupModel(MIRStoreModel sm) throws MIRException {
      cleanupNamespaces(sm.getDesignPackages());
      Iterator connectionIterator = sm.getStoreConnections().iterator();

      while(connectionIterator.hasNext()) {
         MIRStoreConnection st = (MIRStoreConnection)connectionIterator.next();
         cleanupNamespaces(st.getConnectionNamespaces());
      }

      cleanupNamespaces(sm.getDataPackages());
      cleanupConnections(sm);
   }

   /**
    * Scans the model's store connections for an exact, case-sensitive name match and appends a new
    * one when none matches.
    */
   public static MIRStoreConnection getConnection(MIRModel model, String name) {
      MIRStoreConnection conn = null;
      Iterator connectionIterator = model.getStoreConnections().iterator();

      while(connectionIterator.hasNext()) {
         MIRStoreConnection sc = (MIRStoreConnection)connectionIterator.next();
         if (sc.getName().equals(name)) {
            conn = sc;
            break;
         }
      }

      if (conn == null) {
         conn = new MIRStoreConnection();
         conn.setName(name);
         model.addStoreConnection(conn);
      }

      return conn;
   }

   private static <T extends MIRNamespace> void cleanupNamespaces(Set<T> namespaces) {
      // Iterates over an array copy because cleanup may delete members of the set.
      MIRNamespace[] nsArray = (MIRNamespace[])namespaces.toArray(new MIRNamespace[namespaces.size()]);
      int length = nsArray.length;

      for(int i = 0; i < length; ++i) {
         MIRNamespace ns = nsArray[i];
         cleanupNamespaces(ns);
      }

   }

   /**
    * Depth-first: children are cleaned before the parent's count is checked, so a namespace
    * holding only namespaces that become empty is deleted in the same pass. For example, package A
    * that contains only an empty package B loses B and is then deleted.
    */
   private static void cleanupNamespaces(MIRNamespace ns) {
      MIRNamespaceElement[] elements = (MIRNamespaceElement[])ns.getNamespaceElements().toArray(new MIRNamespaceElement[ns.getNamespaceElements().size()]);
      int length = elements.length;

      int i;
      for(i = 0; i < length; ++i) {
         MIRNamespaceElement mire = elements[i];
         if (mire.isInstanceOf((short)198)) {
            cleanupNamespaces((MIRNamespace)mire);
         }
      }

      // A namespace that passes the package type check is kept while it still has imported
      // elements, even with no elements of its own.
      if (ns.getNamespaceElementCount() == 0 && (!ns.isInstanceOf((short)144) || ((MIRPackage)ns).getImportedNamespaceElementCount() == 0)) {
         ns.delete();
      }

   }

   /**
    * Collects store connections by traversing the whole model, not only its top level, and deletes
    * those with neither namespaces nor packages.
    */
   private static void cleanupConnections(MIRStoreModel sm) throws MIRException {
      ObjectCollector oc = new ObjectCollector(new short[]{216});
      sm.depthTraversal(oc);
      Iterator connectionIterator = oc.getObjects().iterator();

      while(connectionIterator.hasNext()) {
         MIRStoreConnection sc = (MIRStoreConnection)connectionIterator.next();
         if (sc.getConnectionNamespaceCount() == 0 && sc.getConnectionPackageCount() == 0) {
            sc.delete();
         }
      }

   }

   /**
    * Fetches the undefined base type once and adds it to each collected feature that has no type,
    * leaving features that already have a type unchanged.
    */
   private static void setTypes(MIRStoreModel sm) throws MIRException {
      ObjectCollector oc = new ObjectCollector(new short[]{77});
      MIRBaseType type = MIRTypeLib.getUndefinedBaseType(sm);
      Iterator featureIterator = oc.collect(sm).iterator();

      while(featureIterator.hasNext()) {
         MIRFeature feature = (MIRFeature)featureIterator.next();
         if (feature.getType() == null) {
            feature.addType(type);
         }
      }

   }

   public static void postprocessStoreModel(MIRStoreModel sm, Map<String, List<MIRStoreContent>> scMap) throws MIRException {
      // The -debug.pc entry in the miscellaneous options skips connection rerouting, and
      // -debug.cleanup skips deletion of empty objects.
      if (!options.getMiscellaneous().contains("-debug.pc")) {
         postprocessConnections(sm, scMap);
      }

      // Types are filled before cleanup and summarizing, so those steps see a type on each
      // collected feature.
      setTypes(sm);
      if (!options.getMiscellaneous().contains("-debug.cleanup")) {
         cleanupModel(sm);
      }

      // The predicate is true for a store connection when the root model's content has no client
      // connection under its physical name, and only such connections are passed to the
      // summarizer.
      MIRConnectionSummarizer.summarizeConnections(sm, (mirsc) -> {
         return mirsc.getRootModel().getContent().getClientOfConnection(MIRBridgeLib.getPhysicalName(mirsc)) == null;
      }, true);
   }

   /**
    * The result is cast without a check, so the caller must choose type codes whose objects really
    * are of type T.
    */
   public static <T extends MIRObject> Set<T> getObjects(MIRObject object, short... types) {
      return (Set) (new ObjectCollector(types)).collect(object);
   }

   /**
    * Returns null when nothing matches; the set iteration order decides which match counts as
    * first.
    */
   public static <T extends MIRObject> T findFirst(MIRObject object, Predicate<T> predicate, short... types) throws MIRException {
      return MirModelUtil.<T>getObjects(object, types).stream().filter(predicate).findFirst().orElse(null);
   }

   /**
    * Returns a new set, so the caller can modify it while the model stays unchanged.
    */
   public static <T extends MIRObject> Set<T> collect(MIRObject object, Predicate<T> predicate, short... types) throws MIRException {
      return MirModelUtil.<T>getObjects(object, types).stream().filter(predicate).collect(Collectors.toSet());
   }

   public static <T extends MIRObject> void foreach(MIRObject object, Consumer<T> consumer, short... types) throws MIRException {
      MirModelUtil.<T>getObjects(object, types).stream().forEach(consumer);
   }

   /**
    * Such a namespace is recognized only when both name and native type are "Tables", which is
    * what getExternalLinkConnection sets on a namespace named "Tables".
    */
   private static boolean isFakeTableNamespace(MIRNamespace ns) {
      return ns.getName().equals("Tables") && ns.getNativeType().equals("Tables");
   }

   /**
    * Steps from a "Tables" grouping namespace up to its parent, so data tables and sheets are both
    * matched against the file-level namespace.
    */
   private static MIRNamespace getTableNamespace(MIRNamespace ns) {
      if (isFakeTableNamespace(ns)) {
         ns = ns.getNamespace();
      }

      return ns;
   }

   /**
    * Connections are copied to an array because they may be deleted during the loop. For each flat
    * text file under a connection, the candidate contents are keyed by the file-level namespace's
    * name, the closest candidate is taken, and after a path check the table is either replaced by
    * an in-model class or moved under a connection to that content.
    */
   public static void postprocessConnections(MIRStoreModel model, Map<String, List<MIRStoreContent>> queryModelMap) throws MIRException {
      MIRStoreConnection[] connections = (MIRStoreConnection[])model.getStoreConnections().toArray(new MIRStoreConnection[model.getStoreConnections().size()]);
      int length = connections.length;

      for(int i = 0; i < length; ++i) {
         MIRStoreConnection sc = connections[i];
         ObjectCollector oc = new ObjectCollector(new short[]{209});
         Iterator tableIterator = oc.collect(sc).iterator();

         while(true) {
            while(tableIterator.hasNext()) {
               MIRFlatTextFile table = (MIRFlatTextFile)tableIterator.next();
               MIRNamespace ns = getTableNamespace(table.getNamespace());
               if (ns != null) {
                  // The path is read while the table is still attached, since connectModels
                  // detaches the table before using it.
                  String path = MIRBridgeLib.getFilePath(ns);
                  List<MIRStoreContent> contents = (List)queryModelMap.get(ns.getName());
                  if (contents != null) {
                     List<MIRStoreContent> sContents = getSortedContents(contents, table);
                     // After sorting, the first entry is the candidate that getSortedContents
                     // ranks closest to the table.
                     MIRStoreContent sContent = (MIRStoreContent)sContents.get(0);
                     if (sContent != null && isMappedPath(sContent, ns)) {
                        // An identity test: when the best content is this model's own content, the
                        // table refers to the workbook itself and is replaced by the matching
                        // class here.
                        if (model.getContent() == sContent) {
                           reconnectClassifiers(model, table);
                        } else {
                           connectModels(model, sContent, table, path);
                        }
                     }
                  }
               }
            }

            // Once its tables have moved away, a connection left with no namespaces or packages is
            // deleted.
            if (sc.getConnectionNamespaceCount() == 0 && sc.getConnectionPackageCount() == 0) {
               sc.delete();
            }
            break;
         }
      }

   }

   /**
    * Ranks candidates by how far up the parent chains a name match reaches. Candidates with no
    * table-side mismatch point come before those with one. Between two candidates with mismatch
    * points, the one whose mismatch is fewer steps above the table comes first. For example,
    * mismatches 2 and 4 steps above give a comparison of -2, so the first sorts ahead.
    */
   public static List<MIRStoreContent> getSortedContents(List<MIRStoreContent> contents, final MIRFlatTextFile table) {
      final MIRNamespace tableNs = getTableNamespace(table.getNamespace());
      return (List)contents.stream().sorted(new Comparator<MIRStoreContent>() {
         public int compare(MIRStoreContent o1, MIRStoreContent o2) {
            Pair<MIRObject, MIRObject> p1 = MirModelUtil.getMatchParents(o1, tableNs, (fsParent, parent) -> {
               return !parent.isInstanceOf((short)216);
            });
            Pair<MIRObject, MIRObject> p2 = MirModelUtil.getMatchParents(o2, tableNs, (fsParent, parent) -> {
               return !parent.isInstanceOf((short)216);
            });
            if (p1 != null && p1.obj2 != null) {
               return p2 != null && p2.obj2 != null ? MirModelUtil.getDistance(table, (MIRObject)p1.obj2) - MirModelUtil.getDistance(table, (MIRObject)p2.obj2) : 1;
            } else {
               return -1;
            }
         }
      }).collect(Collectors.toList());
   }

   /**
    * Lineage option 512 marks a table created as a sheet. The same-named element is looked up in
    * Data.Sheets or Data.Tables, and maps are redirected by position for sheets and by name
    * otherwise. The flat file is deleted in every case, even when no class of that name is found.
    */
   private static void reconnectClassifiers(MIRStoreModel sm, MIRFlatTextFile table) {
      String elementType = table.hasLineageOption(512) ? "Sheet" : "Table";
      MIRClassifier result = null;
      MIRNamespace ns = null;
      boolean isSheet = false;
      MIRDesignPackage mirdp;
      if (elementType.equals("Table")) {
         mirdp = sm.getDesignPackage("Data.Tables");
      } else {
         if (!elementType.equals("Sheet")) {
            table.delete();
            return;
         }

         mirdp = sm.getDesignPackage("Data.Sheets");
         isSheet = true;
      }

      MIRNamespaceElement mire = mirdp.getNamespaceElement(table.getName());
      if (mire != null && mire.isInstanceOf((short)13)) {
         result = (MIRClassifier)mire;
         replaceSourceClassifier(table, (MIRClass)result, isSheet);
      } else {
         result = null;
      }

      table.delete();
   }

   /**
    * Runs in two passes. The new classifier is added and feature sources moved on each map first,
    * and the old classifier is removed only afterwards, so the set of maps being iterated is not
    * changed during the loop.
    */
   public static void replaceSourceClassifier(MIRClassifier classifier, MIRClassifier newClass, boolean byPosition) {
      List<MIRClassifierMap> toRemove = new ArrayList();
      Iterator mapIterator = ((SortedSet)classifier.getSourceOfClassifierMaps()).iterator();

      MIRClassifierMap classifierMap;
      while(mapIterator.hasNext()) {
         classifierMap = (MIRClassifierMap)mapIterator.next();
         toRemove.add(classifierMap);
         classifierMap.addSourceClassifier(newClass);
         replaceSourceFeatures(classifierMap, newClass, byPosition);
      }

      mapIterator = toRemove.iterator();

      while(mapIterator.hasNext()) {
         classifierMap = (MIRClassifierMap)mapIterator.next();
         classifierMap.removeSourceClassifier(classifier);
      }

   }

   /**
    * Each feature map gains the matching feature of the new classifier, found by position or by
    * name, and then drops the old sources. Maps left without any source are collected and deleted
    * only after the loop.
    */
   private static void replaceSourceFeatures(MIRClassifierMap classifierMap, MIRClassifier newClassifier, boolean byPosition) {
      List<MIRFeatureMap> toRemove = new ArrayList();
      List<MIRFeature> toRemain = new ArrayList();
      Iterator featureMapIterator = ((SortedSet)classifierMap.getFeatureMaps()).iterator();

      while(true) {
         while(featureMapIterator.hasNext()) {
            MIRFeatureMap featureMap = (MIRFeatureMap)featureMapIterator.next();
            Iterator sourceIterator = ((SortedSet)featureMap.getSourceFeatures()).iterator();

            while(sourceIterator.hasNext()) {
               MIRFeature sourceFeature = (MIRFeature)sourceIterator.next();
               MIRFeature newFeature = byPosition ? MIRBridgeLib.getFeatureByPosition(newClassifier, sourceFeature.getPosition()) : newClassifier.getFeature(sourceFeature.getName());
               toRemain.add(sourceFeature);
               if (newFeature != null) {
                  featureMap.addSourceFeature(newFeature);
               }
            }

            Iterator removeIterator = toRemain.iterator();

            while(removeIterator.hasNext()) {
               MIRFeature fromRemove = (MIRFeature)removeIterator.next();
               featureMap.removeSourceFeature(fromRemove);
            }

            if (featureMap.getSourceFeatureCount() == 0) {
               toRemove.add(featureMap);
            }
         }

         featureMapIterator = toRemove.iterator();

         while(featureMapIterator.hasNext()) {
            MIRFeatureMap fm = (MIRFeatureMap)featureMapIterator.next();
            fm.delete();
         }

         return;
      }
   }

   /**
    * Counts parent steps until the target, a root, or an object where getParent stops is reached.
    * For example, child, p, q with q as target gives 2. If the target is not on the chain, the
    * result is the number of steps to the point where the walk stopped.
    */
   private static int getDistance(MIRObject mirChild, MIRObject mirParent) {
      int result;
      for(result = 0; mirChild != null && mirChild.getParent() != null && mirChild != mirParent; ++result) {
         mirChild = getParent(mirChild);
      }

      return result;
   }

   /**
    * Moves the table out of its current namespace into a file-type store connection named by its
    * path. A client connection of the same name on this model's content is linked to the chosen
    * stored content, and a connection namespace is named after that content's normalized directory
    * path.
    */
   private static void connectModels(MIRStoreModel sm, MIRStoreContent sContent, MIRFlatTextFile table, String path) throws MIRException {
      table.removeNamespace();
      MIRStoreContent store = (MIRStoreContent)sm.getContent();
      MIRStoreConnection sc = getStoreConnection(sm, path);
      MIRConnection conn = getConnection(store, sc.getName());
      sc.setStoreType((byte)2);
      sc.setSystemType("FILE");
      // Option 8192 is set by getExternalLinkConnection on data tables; anything without it is
      // treated as a sheet.
      String elementType = table.hasLineageOption(8192) ? "Table" : "Sheet";
      MIRConnectionNamespace cs = getConnectionNamespace(sc, getNormalizedDirectoryStructurePath(sContent));
      MIRNamespaceElement ns;
      if (elementType.equals("Table")) {
         ns = getNamespaceElement(cs, "Tables");
         // The table is added only when the element under "Tables" passes the type check;
         // otherwise it stays without a namespace.
         if (ns.isInstanceOf((short)321)) {
            ((MIRConnectionNamespace)ns).addNamespaceElement(table);
         }
      } else if (elementType.equals("Sheet")) {
         // A sheet's table and all its features swap the data-table flags for the sheet flag, so
         // later steps treat them as sheet columns.
         table.unsetLineageOption(8192);
         foreach(table, (MIRFeature featuref) -> {
            featuref.unsetLineageOption(8192);
            featuref.unsetLineageOption(4096);
            featuref.setLineageOption(512);
         }, (short)77);
         cs.addNamespaceElement(table);
      } else {
         table.delete();
      }

      // Only the first content linked is kept as supplier; later tables moved through the same
      // connection leave it unchanged.
      if (conn.getSupplierStoreContent() == null) {
         conn.addSupplierStoreContent(sContent);
      }

   }

   public static boolean isFakeRoot(MIRObject obj) {
      // All three checks must pass: the type code, a native type of "Fake Root" and a name of
      // "Fake Root".
      return obj.isInstanceOf((short)0) && ((MIRElement)obj).getNativeType().equals("Fake Root") && obj.getName().equals("Fake Root");
   }

   /**
    * Joins names from the object up to the root with "/", and a fake root is replaced by its
    * parent. For example, root R, fake root, folder d, file f.xlsx gives "R/d/f.xlsx". The path
    * then goes through a connection namespace in a throwaway model, and the file path read back
    * from it is normalized.
    */
   public static String getNormalizedDirectoryStructurePath(MIRObject mirChild) {
      String path;
      for(path = ""; mirChild != null; mirChild = mirChild.getParent()) {
         if (isFakeRoot(mirChild)) {
            mirChild = mirChild.getParent();
         }

         path = path.isEmpty() ? mirChild.getName() : mirChild.getName() + "/" + path;
      }

      MIRConnectionNamespace ns = MIRBridgeLib.getConnectionNamespace(new MIRStoreModel(), path + "/", (StringBuilder)null);
      String filePath = MIRBridgeLib.getFilePath(ns);
      return normalizeFilePath(filePath);
   }

   /**
    * Walks both chains up while names agree. If no pairs are stored yet and both chains stop at
    * differing ancestors, that pair is recorded for all later calls. For example, when book.xlsx
    * and its folder match on both sides but the next folders differ, those two folders form the
    * pair, the store side saved as a directory path.
    */
   private static synchronized boolean isMappedPath(MIRFolderContent dsNamespace, MIRElement mirChild) {
      boolean result = true;
      BLIB.DBG_DEBUG.log(new Object[]{String.format("Comparing '%s' \tand\t '%s'", dsNamespace.getPath(false), MIRBridgeLib.getFilePath(mirChild))});
      Pair<MIRObject, MIRObject> matchParents = getMatchParents(dsNamespace, mirChild, (o1, o2) -> {
         return !o2.isInstanceOf((short)216);
      });
      if (options.getMappedPairs() == null && matchParents != null && matchParents.obj1 != null && matchParents.obj2 != null) {
         List<Pair<MIRObject, String>> mappedPairs = new LinkedList();
         String mappedPath = normalizeDirectoryPath(MIRBridgeLib.getFilePath((MIRElement)matchParents.obj2));
         mappedPairs.add(new Pair(matchParents.obj1, mappedPath));
         setMappedDirectories(mappedPairs);
      }

      // True when the chains matched all the way up, since getMatchParents then returns null, or
      // when a recorded pair covers both current paths.
      result = matchParents == null || isPairExists(dsNamespace, mirChild, matchParents);
      if (result) {
         BLIB.DBG_DEBUG.log(new Object[]{String.format("Paths matched for %s \tand\t '%s'", dsNamespace.getPath(false), MIRBridgeLib.getFilePath(mirChild))});
      }

      return result;
   }

   /**
    * Every path is put in directory form with a trailing slash before the prefix test, so a saved
    * "dir/" does not match a current "dir2/". The saved directory-structure object must also be
    * the very object where the current walk stopped.
    */
   private static boolean isPairExists(MIRFolderContent dsNamespace, MIRElement mirChild, Pair<MIRObject, MIRObject> matchParents) {
      Iterator pairIterator = options.getMappedPairs().iterator();

      while(pairIterator.hasNext()) {
         Pair<MIRObject, String> pair = (Pair)pairIterator.next();
         String currentDsPath = normalizeDirectoryPath(dsNamespace.getPath(false));
         String savedDsPath = normalizeDirectoryPath(((MIRObject)pair.obj1).getPath(false));
         String currentStorePath = normalizeDirectoryPath(MIRBridgeLib.getFilePath(mirChild));
         String savedStorePath = normalizeDirectoryPath((String)pair.obj2);
         BLIB.DBG_DEBUG.log(new Object[]{String.format("Comparing saved pair: '%s' \tand\t '%s'\t\t\t\tcurrent pair: '%s' \tand\t '%s'", savedDsPath, savedStorePath, currentDsPath, currentStorePath)});
         if (currentDsPath.startsWith(savedDsPath) && currentStorePath.startsWith(savedStorePath) && pair.obj1 == matchParents.obj1) {
            return true;
         }
      }

      return false;
   }

   // Walks both parent chains upwards while names match (or the predicate asks to go on)
   public static Pair<MIRObject, MIRObject> getMatchParents(MIRObject mirFsChild, MIRObject mirChild, BiPredicate<MIRObject, MIRObject> cont) {
      // The walk goes on while names agree or while the predicate returns false for the current
      // pair.
      while(mirChild.getName().equals(mirFsChild.getName()) || cont != null && !cont.test(mirFsChild, mirChild)) {
         mirFsChild = getParent(mirFsChild);
         mirChild = getParent(mirChild);
         // Stops as soon as either chain runs out, so at most one side may be null in the returned
         // pair.
         if (mirFsChild == null || mirChild == null) {
            break;
         }
      }

      // Null means both chains ran out together, that is, every level matched; otherwise the pair
      // holds the first ancestors that differ.
      return mirFsChild == null && mirChild == null ? null : new Pair(mirFsChild, mirChild);
   }

   public static MIRObject getParent(MIRObject object) {
      // Objects that pass this type check count as tops of a chain, so upward walks never go past
      // them.
      return object != null && !object.isInstanceOf((short)216) ? object.getParent() : null;
   }

   public static String normalizeFilePath(String filePath) {
      // Backslashes become slashes and at most one trailing slash is dropped; "a\b\" becomes
      // "a/b".
      String res = filePath.replace("\\", "/");
      if (res.endsWith("/")) {
         res = res.substring(0, res.length() - 1);
      }

      return res;
   }

   public static String normalizeDirectoryPath(String dsPath) {
      // The directory form always ends with exactly one added slash when none is there; "a\b"
      // becomes "a/b/", while "a/b/" stays unchanged.
      String res = dsPath.replace("\\", "/");
      if (!res.endsWith("/")) {
         res = res.concat("/");
      }

      return res;
   }

   public static MIRConnectionNamespace getNormilizedNamespace(String filePath) {
      // Uses a throwaway store model so building the namespace leaves every live model unchanged.
      return MIRBridgeLib.getConnectionNamespace(new MIRStoreModel(), normalizeDirectoryPath(filePath), (StringBuilder)null);
   }

   /**
    * For every source classifier of the incoming map, each source column gets a same-named column
    * on this classifier, created if needed, fed by a feature map. Duplicates are checked by name,
    * so when two sources share a column name only the first one's column is linked.
    */
   public static void fetchSourceFeatures(MIRClassifier classifier) {
      MIRClassifier source = null;
      MIRFeatureMap featureMap = null;

      MIRFeature sourceFeature;
      for(Iterator sourceIterator = classifier.getDestinationOfClassifierMap().getSourceClassifiers().iterator(); sourceIterator.hasNext(); source = null) {
         source = (MIRClassifier)sourceIterator.next();
         Iterator featureIterator = ((SortedSet)source.getFeatures()).iterator();

         while(featureIterator.hasNext()) {
            sourceFeature = (MIRFeature)featureIterator.next();
            MIRFeature destFeature = getFeatureByName(classifier, sourceFeature.getName(), true, (short)88);
            featureMap = MIRBridgeLib.getDestinationOfFeatureMap(destFeature, true);
            if (featureMap.getSourceFeature(sourceFeature.getName()) == null) {
               featureMap.addSourceFeature(sourceFeature);
            }
         }
      }

   }

   /**
    * The reverse of fetchSourceFeatures. Each destination column of an outgoing map that has no
    * incoming feature map gets a same-named column on this classifier at the same position as its
    * source, while destination columns already fed are left alone.
    */
   public static void fetchFeaturesFromDestination(MIRClassifier classifier) {
      MIRClassifier destination = null;
      MIRFeatureMap featureMap = null;

      MIRFeature destFeature;
      for(Iterator mapIterator = classifier.getSourceOfClassifierMaps().iterator(); mapIterator.hasNext(); destination = null) {
         MIRClassifierMap map = (MIRClassifierMap)mapIterator.next();
         destination = map.getDestinationClassifier();
         Iterator featureIterator = ((SortedSet)destination.getFeatures()).iterator();

         while(featureIterator.hasNext()) {
            destFeature = (MIRFeature)featureIterator.next();
            if (destFeature.getDestinationOfFeatureMapCount() == 0) {
               featureMap = MIRBridgeLib.getDestinationOfFeatureMap(destFeature, true);
               MIRFeature sourceFeature = getFeatureByName(classifier, destFeature.getName(), true, (short)88);
               sourceFeature.setPosition(destFeature.getPosition());
               MIRBridgeLib.addSourceFeature(featureMap, sourceFeature);
            }
         }
      }

   }

   // The "*" placeholder feature that stands for a whole table
   public static boolean isStar(MIRFeature feature) {
      // Both tests must pass, so an ordinary column that merely has the physical name "*" is not
      // treated as the star.
      return MIRBridgeLib.getPhysicalName(feature).equals("*") && feature.hasLineageOption(256);
   }

   /**
    * The root's own non-folder contents and the root itself are never deleted; only empty folders
    * below it are.
    */
   public static void cleanupDirectoryStructure(MIRDirectoryStructureModel ds) {
      cleanupEmptyFolders(ds);
   }

   private static void cleanupEmptyFolders(MIRDirectoryStructureModel ds) {
      // Array copy, because nested calls delete folders from these contents.
      MIRFolderContent[] contents = (MIRFolderContent[])ds.getFolderContents().toArray(new MIRFolderContent[ds.getFolderContents().size()]);
      int length = contents.length;

      for(int i = 0; i < length; ++i) {
         MIRFolderContent folderContent = contents[i];
         if (folderContent.isInstanceOf((short)157)) {
            cleanupEmptyFolders((MIRFolder)folderContent);
         }
      }

   }

   /**
    * Children are processed first, so a folder that holds only folders which become empty is
    * deleted in the same pass.
    */
   private static void cleanupEmptyFolders(MIRFolder folder) {
      MIRFolderContent[] contents = (MIRFolderContent[])folder.getFolderContents().toArray(new MIRFolderContent[folder.getFolderContents().size()]);
      int length = contents.length;

      int i;
      for(i = 0; i < length; ++i) {
         MIRFolderContent folderContent = contents[i];
         if (folderContent.isInstanceOf((short)157)) {
            cleanupEmptyFolders((MIRFolder)folderContent);
         }
      }

      if (folder.getFolderContentCount() == 0) {
         folder.delete();
      }

   }

   /**
    * Gathers every design package with the parser native type and moves their dimensions into the
    * single "Query.Tables" package, created when missing, marking each moved dimension as a query
    * table.
    */
   public static void collectQueries(MIRStoreModel sm) throws MIRException {
      Set<MIRDesignPackage> parserDps = collect(sm, (mirdp) -> {
         return mirdp.getNativeType().equals("Query_Table_Parser_Package");
      }, (short)9);
      List<MIRDesignPackage> toRemove = new ArrayList();
      toRemove.addAll(parserDps);
      MIRDesignPackage mirdp = getDesignPackage(sm, "Query.Tables", "Query_Table_Package", true);
      Iterator packageIterator = toRemove.iterator();

      while(packageIterator.hasNext()) {
         MIRDesignPackage remDp = (MIRDesignPackage)packageIterator.next();
         // Copied to an array because moving a dimension removes it from the package being read.
         MIRNamespaceElement[] elements = (MIRNamespaceElement[])remDp.getNamespaceElements().toArray(new MIRNamespaceElement[remDp.getNamespaceElements().size()]);
         int length = elements.length;

         for(int i = 0; i < length; ++i) {
            MIRNamespaceElement element = elements[i];
            if (element != null && element.isInstanceOf((short)87)) {
               MIRDimension queryDim = (MIRDimension)element;
               queryDim.removeNamespace();
               mirdp.addNamespaceElement(queryDim);
               queryDim.setNativeType("Query Table");
               // The -debug.ql miscellaneous option keeps the parser packages for inspection
               // instead of deleting them.
               if (!options.getMiscellaneous().contains("-debug.ql")) {
                  remDp.delete();
               }
            }
         }
      }

   }

   /**
    * FIELD entries produce no feature. For the rest, the element type code picks the feature
    * class, and a null name becomes "". The position is the one the feature has after being added
    * plus internalIndex + 1; for example 0 with internalIndex 2 gives 3.
    */
   public static void createPivotFeatures(MIRDimension dimension, List<XlsxUtil.PivotTableFeature> pivotTableFeatureList) {
      Iterator featureIterator = pivotTableFeatureList.iterator();

      while(featureIterator.hasNext()) {
         XlsxUtil.PivotTableFeature pivotTableFeature = (XlsxUtil.PivotTableFeature)featureIterator.next();
         if (!XlsxUtil.PivotTableFeatureType.FIELD.equals(pivotTableFeature.type)) {
            String nativeType = pivotTableFeature.type.getNativeType();
            short elemenType = pivotTableFeature.type.getElementType();
            String pivotFeatureName = pivotTableFeature.name == null ? "" : pivotTableFeature.name;
            MIRFeature resultFeature = createFeatureByType(dimension, pivotFeatureName, elemenType);
            String subtotal = pivotTableFeature.subtotal == null ? "" : pivotTableFeature.subtotal;
            if (!subtotal.isEmpty()) {
               parseMeasureAggregationRule((MIRMeasure)resultFeature, subtotal);
            }

            resultFeature.setNativeType(nativeType);
            resultFeature.setPosition((short)(resultFeature.getPosition() + pivotTableFeature.internalIndex + 1));
         }
      }

   }

   /**
    * Maps pivot subtotal names onto aggregation codes; max and min take 4 and 3, and any
    * unrecognized name, including case variants, falls to the default code 7.
    */
   private static void parseMeasureAggregationRule(MIRMeasure measure, String subtotal) {
      switch(subtotal) {
      case "sum":
         measure.setDefaultAggregation((byte)0);
         break;
      case "average":
         measure.setDefaultAggregation((byte)1);
         break;
      case "count":
         measure.setDefaultAggregation((byte)2);
         break;
      case "max":
         measure.setDefaultAggregation((byte)4);
         break;
      case "min":
         measure.setDefaultAggregation((byte)3);
         break;
      case "stdDev":
         measure.setDefaultAggregation((byte)5);
         break;
      case "var":
         measure.setDefaultAggregation((byte)6);
         break;
      default:
         measure.setDefaultAggregation((byte)7);
      }

   }

   /**
    * Feeds each pivot feature from a column of the first source classifier of the dimension's
    * incoming map. For a sheet source the column is matched by the dimension feature's position,
    * otherwise by the entry's originName.
    */
   public static void postProcessPivotFeatures(MIRDimension dimension, List<XlsxUtil.PivotTableFeature> pivotTableFeatureList) {
      MIRClassifierMap map = dimension.getDestinationOfClassifierMap();
      MIRClassifier classifier = map == null ? null : (MIRClassifier)map.getSourceClassifiers().first();
      if (classifier != null) {
         boolean isSheet = classifier != null && classifier.getNativeType().equals("Sheet");

         for(int i = 0; i < pivotTableFeatureList.size(); ++i) {
            XlsxUtil.PivotTableFeature pivotTableFeature = (XlsxUtil.PivotTableFeature)pivotTableFeatureList.get(i);
            if (!XlsxUtil.PivotTableFeatureType.FIELD.equals(pivotTableFeature.type)) {
               MIRFeature dimensionFeature = (MIRFeature)dimension.getFeature(pivotTableFeature.name);
               MIRFeature originFeature = isSheet ? MIRBridgeLib.getFeatureByPosition(classifier, dimensionFeature.getPosition()) : classifier.getFeature(pivotTableFeature.originName);
               if (originFeature != null && dimensionFeature != null) {
                  MIRFeatureMap featureMap = new MIRFeatureMap();
                  map.addFeatureMap(featureMap);
                  // A filter feature is added as a control of every other dimension feature, each
                  // through its own new map, and is itself fed from the origin column.
                  if (XlsxUtil.PivotTableFeatureType.FILTER.equals(pivotTableFeature.type)) {
                     Iterator dimFeatureIterator = ((SortedSet)dimension.getFeatures()).iterator();

                     while(dimFeatureIterator.hasNext()) {
                        MIRFeature dimFeature = (MIRFeature)dimFeatureIterator.next();
                        if (dimFeature != dimensionFeature) {
                           MIRFeatureMap filterMap = new MIRFeatureMap();
                           map.addFeatureMap(filterMap);
                           MIRBridgeLib.addControlFeature(filterMap, dimensionFeature);
                           filterMap.addDestinationFeature(dimFeature);
                        }
                     }

                     featureMap.addSourceFeature(originFeature);
                  } else {
                     // The subtotal name becomes the map operation, with "" when absent.
                     featureMap.setOperation(pivotTableFeature.subtotal == null ? "" : pivotTableFeature.subtotal);
                     if (!featureMap.containsSourceFeature(originFeature)) {
                        featureMap.addSourceFeature(originFeature);
                     }
                  }

                  featureMap.addDestinationFeature(dimensionFeature);
               }
            }
         }

      }
   }

   /**
    * Returns null and adds nothing for an element type code other than 14, 84, 88 or 97.
    */
   public static MIRFeature createFeatureByType(MIRClassifier classifier, String pivotFeatureName, short elementType) {
      MIRFeature resultFeature = null;
      switch(elementType) {
      case 14:
         resultFeature = new MIRAttribute();
         break;
      case 84:
         resultFeature = new MIRCondition();
         break;
      case 88:
         resultFeature = new MIRDimensionAttribute();
         break;
      case 97:
         resultFeature = new MIRMeasure();
      }

      if (resultFeature != null) {
         ((MIRFeature)resultFeature).setName(pivotFeatureName);
         classifier.addFeature((MIRFeature)resultFeature);
      }

      return (MIRFeature)resultFeature;
   }

   public static void createConnectionFeatures(MIRClassifier classifier, List<String> fields, short position) {
      MIRFeature feature = classifier.getFeature("*");
      // When the star sits at position 1 it moves to 0 and every other column shifts down one, so
      // data columns keep positions that match their numbering from 1.
      if (feature != null && isStar(feature) && feature.getPosition() == 1) {
         feature.setPosition((short)0);
         classifier.getFeatures().forEach((f) -> {
            if (!isStar(f)) {
               f.setPosition((short)(f.getPosition() - 1));
            }

         });
      }

      for(int i = 0; i < fields.size(); ++i) {
         // Only positions still free get a column. The column is looked up by name first, so an
         // existing column with that name is reused and moved to the new position; for example
         // fields "Column 3" and "Column 4" with position 3 land at positions 3 and 4.
         if (MIRBridgeLib.getFeatureByPosition(classifier, (short)(i + position)) == null) {
            getFeatureByName(classifier, (String)fields.get(i), true, (short)14).setPosition((short)(i + position));
         }
      }

   }

   public static void processSheetExternalLinks(MIRClass sheetClassifier, XSSFSheet sheet, List<ExternalLinksTable> externalLinksTableList) {
      // Rows missing between first and last are null and skipped. Apache POI's getLastCellNum is
      // one past the last cell index, and the extra index returns a null cell that is skipped too.
      for(int rowNum = sheet.getFirstRowNum(); rowNum <= sheet.getLastRowNum(); ++rowNum) {
         XSSFRow row = sheet.getRow(rowNum);
         if (row != null) {
            for(int cellNum = row.getFirstCellNum(); cellNum <= row.getLastCellNum(); ++cellNum) {
               Cell cell = row.getCell(cellNum);
               if (cell != null) {
                  // Column positions start at 1, so cell index 0 maps to the feature at position
                  // 1.
                  short position = (short)(cellNum + 1);
                  MIRFeature feature = MIRBridgeLib.getFeatureByPosition(sheetClassifier, position);
                  if (feature != null && CellType.FORMULA.equals(cell.getCellType())) {
                     processCellFormula(sheetClassifier, cell.getCellFormula(), externalLinksTableList, position, (short)(row.getFirstCellNum() + 1));
                  }
               }
            }
         }
      }

   }

   private static void processCellFormula(MIRClassifier sheetClassifier, String formula, List<ExternalLinksTable> externalLinksTableList, short position, short offset_x) {
      // Pulls the named groups el, id, table and sheet from the formula; only formulas with at
      // least one el match go on.
      Map<String, List<String>> formulaData = XlsxUtil.getRegexResults(formula, Constants.REGEX_EXTERNAL_LINK, Arrays.asList("el", "id", "table", "sheet"));
      if (formulaData != null && formulaData.get("el") != null) {
         processCellExternalLink(formulaData, sheetClassifier, externalLinksTableList, position, offset_x);
      }

   }

   /**
    * Each external link match is handled in turn. The link id selects the linked file, a
    * connection table is created or reused for the referenced table or cell range, and the sheet
    * column holding the formula is fed from it. Returns the table for the last link handled, or
    * null when there is none.
    */
   private static MIRClassifier processCellExternalLink(Map<String, List<String>> formulaData, MIRClassifier sheetClassifier, List<ExternalLinksTable> externalLinksTableList, short position, short offset_x) {
      MIRClassifier table = null;
      Iterator linkIterator = ((List)formulaData.get("el")).iterator();

      while(true) {
         if (!linkIterator.hasNext()) {
            return table;
         }

         String link = (String)linkIterator.next();
         String externalLinkId = XlsxUtil.getRegexResult(link, Constants.REGEX_EXTERNAL_LINK_ID, "id");
         // Removes the first bracketed word token, so "[1]Sheet1!A1" becomes "Sheet1!A1" and
         // "[1]!Table1" becomes "!Table1".
         String colStartLetter = link.replaceFirst("\\[\\w+\\]", "");
         // a reference starting with "!" points to a whole table rather than sheet cells
         boolean isTableExLink = colStartLetter.startsWith("!");
         // Link ids are 1-based while the list is 0-based, so id "2" selects index 1.
         Integer externalLinkIdIndx = externalLinkId == null ? null : Integer.parseInt(externalLinkId) - 1;
         ExternalLinksTable externalLinksTable = externalLinkIdIndx == null ? null : (ExternalLinksTable)externalLinksTableList.get(externalLinkIdIndx);
         if (externalLinksTable != null) {
            String linkedFileName = externalLinksTable.getLinkedFileName();
            String filePath = MIRBridgeLib.getFilePath(sheetClassifier);
            // The lazy pattern removes the shortest prefix ending in ".xlsx/", so
            // "dir/book.xlsx/Sheet1" leaves "Sheet1", which is used to resolve the linked file
            // name.
            String filePathNamespace = MIRBridgeLib.getFilePath(MIRBridgeLib.getConnectionNamespace(new MIRStoreModel(), normalizeFilePath(filePath), (StringBuilder)null)).replaceFirst(".+?(?<=\\.xlsx/)", "");
            String dsFolderPath = XlsxUtil.normilizeExternalLinkURI(linkedFileName, filePathNamespace, options);
            MIRStoreModel storeModel = (MIRStoreModel)sheetClassifier.getRootModel();
            String refName = XlsxUtil.getRegexResult(link, Constants.REGEX_EXTERNAL_LINK_REFERENCE_NAME);
            List fields;
            if (isTableExLink) {
               fields = new ArrayList(1);
               // A table reference gets a data table under a "Tables" namespace, with no listed
               // fields and offset 1.
               table = getExternalLinkConnection(storeModel, dsFolderPath + "/Tables" + "/" + refName, fields, false, (short)1);
               // The star column is created only when missing; when it is added, the table becomes
               // a source of the sheet's incoming map and the formula's column is fed from the
               // star.
               if (table.getFeature("*") == null) {
                  MIRFeature starFeature = new MIRAttribute();
                  starFeature.setName("*");
                  starFeature.setLineageOption(256);
                  table.addFeature(starFeature);
                  MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(sheetClassifier, true);
                  if (!classifierMap.containsSourceClassifier(table)) {
                     classifierMap.addSourceClassifier(table);
                  }

                  MIRFeature feature = MIRBridgeLib.getFeatureByPosition(sheetClassifier, position);
                  MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
                  if (!featureMap.containsSourceFeature(starFeature)) {
                     featureMap.addSourceFeature(starFeature);
                  }
               }
            } else {
               // A range reference lists one field per column; a start index of 2 and an end of 4
               // give "Column 2", "Column 3" and "Column 4" at positions 2 to 4.
               int colStartIndx = getExternalLinkColumnIndex(link, true);
               int colEndIndx = getExternalLinkColumnIndex(link, false);
               fields = new ArrayList();
               // Nothing is created unless the start column, the resolved folder and the reference
               // name were all found.
               if (colStartIndx != -1 && dsFolderPath != null && refName != null) {
                  if (colEndIndx != -1) {
                     for(int j = colStartIndx; j <= colEndIndx; ++j) {
                        fields.add("Column " + j);
                     }
                  } else {
                     fields.add("Column " + colStartIndx);
                  }

                  table = getExternalLinkConnection(storeModel, dsFolderPath + "/" + refName, fields, true, (short)(colStartIndx < 0 ? 0 : colStartIndx));
                  MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(sheetClassifier, true);
                  if (!classifierMap.containsSourceClassifier(table)) {
                     classifierMap.addSourceClassifier(table);
                  }

                  MIRFeature feature = MIRBridgeLib.getFeatureByPosition(sheetClassifier, position);

                  // A missing end index means a single-column reference, so the loop covers only
                  // the start column.
                  for(int i = colStartIndx; i <= (colEndIndx < 0 ? colStartIndx : colEndIndx); ++i) {
                     MIRFeature sheetFeature = MIRBridgeLib.getFeatureByPosition(table, (short)i);
                     if (sheetFeature != null) {
                        MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
                        if (!featureMap.containsSourceFeature(sheetFeature)) {
                           featureMap.addSourceFeature(sheetFeature);
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Drops the first run of characters before "!", so "Sheet1!$B$2:$D$9" becomes "!$B$2:$D$9". The
    * first or second cell reference is then picked, "$" signs stripped and the column letters
    * converted. The result is -1 when any step finds nothing, as for the end of a single-cell
    * reference.
    */
   private static int getExternalLinkColumnIndex(String link, boolean isStart) {
      String refs = link.replaceFirst("[^!]+", "");
      String colStart = XlsxUtil.getRegexResult(refs, Constants.REGEX_SHEET_CELL_REF, isStart ? "first" : "second");
      String tmpColStart = colStart == null ? null : colStart.replaceAll("\\$", "");
      String colLetter = tmpColStart == null ? null : XlsxUtil.getRegexResult(tmpColStart, Constants.REGEX_SHEET_CELL_REF_COLUMN);
      int colStartIndx = colLetter == null ? -1 : (int)XlsxUtil.convertColumnLetterToIndex(colLetter);
      return colStartIndx;
   }

   /**
    * The builder receives the entity name while the namespace path is resolved. tableType true
    * yields a "Sheet" file flagged 512, and false yields a "Data Table" flagged 8192; the same
    * flag goes on every feature, and connectModels and reconnectClassifiers later read these
    * flags.
    */
   public static MIRClassifier getExternalLinkConnection(MIRStoreModel storeModel, String storeType, List<String> fields, boolean tableType, short offset) {
      StringBuilder entityNameList = new StringBuilder();
      MIRConnectionNamespace ns = MIRBridgeLib.getConnectionNamespace(storeModel, storeType, entityNameList);
      MIRFlatTextFile table = getConnectionFlatTextFile(ns, entityNameList.toString(), tableType ? "Sheet" : "Data Table");
      createConnectionFeatures(table, fields, offset);
      if (tableType) {
         table.setLineageOption(512);
         table.getFeatures().forEach((f) -> {
            f.setLineageOption(512);
         });
      } else {
         table.setLineageOption(8192);
         table.getFeatures().forEach((f) -> {
            f.setLineageOption(8192);
         });
      }

      // Marking a namespace named "Tables" this way lets isFakeTableNamespace skip it when looking
      // for the file-level namespace.
      if (ns.getName().equals("Tables")) {
         ns.setNativeType("Tables");
      }

      return table;
   }

   /**
    * An existing element is reused only when it passes the flat-file type check; otherwise a new
    * file with a delimited descriptor is added even when another element already uses the name.
    */
   public static MIRFlatTextFile getConnectionFlatTextFile(MIRConnectionNamespace cs, String name, String nativeType) {
      MIRFlatTextFile result = null;
      MIRNamespaceElement element = cs.getNamespaceElement(name);
      if (element != null && element.isInstanceOf((short)209)) {
         result = (MIRFlatTextFile)element;
      } else {
         result = new MIRFlatTextFile();
         ((MIRFlatTextFile)result).addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
         ((MIRFlatTextFile)result).setNativeType(nativeType);
         cs.addNamespaceElement((MIRNamespaceElement)result);
         ((MIRFlatTextFile)result).setName(name);
      }

      return (MIRFlatTextFile)result;
   }
}
