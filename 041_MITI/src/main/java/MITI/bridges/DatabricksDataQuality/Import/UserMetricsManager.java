/*
 * Keeps a CSV file of per-column metric settings in step with the rule applications created during
 * import, through one static instance that init must set before process or close is called. With
 * no path the feature is off and process and close do nothing. If the file exists and is longer
 * than 3 bytes, init loads its rows, and process overwrites the thresholds and dimension of each
 * matching rule application with the values the user entered. Otherwise process collects one
 * metric per rule application, and close writes them all out with a header row, producing a file a
 * later run can read and edit.
 */
package MITI.bridges.DatabricksDataQuality.Import;

import MITI.MIRException;
import MITI.bridges.MetaIntegrationDataQuality.Column;
import MITI.bridges.MetaIntegrationDataQuality.Import.DqRulesUtil;
import MITI.bridges.MetaIntegrationDataQuality.Rule;
import MITI.bridges.MetaIntegrationDataQuality.RuleApplication;
import MITI.data.quality.DataQualityDimension;
import MITI.messages.MIRDatabricksDataQuality.MBI_DBDQ;
import MITI.util.StringUtil;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manager for processing user metrics CSV file feature
 */
class UserMetricsManager
{

   /**
    * Null when no path was given; isRead on this file decides between read mode and write mode.
    */
   File file;
   
   /**
    * Holder of user metric mapped from CSV file
    * or from the import process
    */
   static class UserMetric
   {
      /**
       * Kept as text: values read from the CSV are stored as they appear, and values from process
       * go through DqRulesUtil.writeFloat, so close writes both kinds the same way.
       */
      final String server
         , catalog
         , schema
         , table
         , column
         , metric
         , thresholdAcceptable
         , thresholdGood;
      
      final DataQualityDimension dimension;

      public UserMetric(String server
                     , String catalog
                     , String schema
                     , String table
                     , String column
                     , String metric
                     , DataQualityDimension dimension
                     , String thresholdAcceptable
                     , String thresholdGood)
      {
         super();
         this.server = server;
         this.catalog = catalog;
         this.schema = schema;
         this.table = table;
         this.column = column;
         this.metric = metric;
         this.dimension = dimension;
         this.thresholdAcceptable = thresholdAcceptable;
         this.thresholdGood = thresholdGood;
      }

      /**
       * Key shared by CSV rows and rule applications, e.g. server srv, catalog main, schema sales,
       * table orders, column id, metric Null gives srv.main.sales.orders.id.Null; only identical
       * six-part keys match.
       */
      String getId()
      {
         return StringUtil.join(new String[] { server
               , catalog
               , schema
               , table
               , column
               , metric
         }, ".");
      }
   }
   
   /**
    * Maps each known header name to its cell position in a row; a header missing from the file
    * leaves its index at 0, so that field reads the first cell.
    */
   private static class CsvHeaders
   {
      private static final String SERVER = "Server";
      private static final String CATALOG = "Catalog";
      private static final String SCHEMA = "Schema";
      private static final String TABLE = "Table";
      private static final String COLUMN = "Column";
      private static final String METRIC = "Metric";
      private static final String DIMENSION = "Dimension";
      private static final String THRESHOLD_ACCEPTABLE = "Threshold Acceptable";
      private static final String THRESHOLD_GOOD = "Threshold Good";

      int server = 0;
      int catalog = 0;
      int schema = 0;
      int table = 0;
      int column = 0;
      int metric = 0;
      int dimension = 0;
      int thresholdAcceptable = 0;
      int thresholdGood = 0;
      
      CsvHeaders(List<String> line)
      {
         if(line == null)
            return;
         
         int index = 0;
         // The index advances for every header, including unrecognised ones, so positions stay
         // aligned with row cells; a repeated header name keeps the later position.
         for(String header : line)
         {
            if(SERVER.equals(header))
               server = index;
            else if(CATALOG.equals(header))
               catalog = index;
            else if(SCHEMA.equals(header))
               schema = index;
            else if(TABLE.equals(header))
               table = index;
            else if(COLUMN.equals(header))
               column = index;
            else if(METRIC.equals(header))
               metric = index;
            else if(DIMENSION.equals(header))
               dimension = index;               
            else if(THRESHOLD_ACCEPTABLE.equals(header))
               thresholdAcceptable = index;
            else if(THRESHOLD_GOOD.equals(header))
               thresholdGood = index;

            index++;
         }
      }
   }

   /**
    * Keyed by getId; the LinkedHashMap keeps first-insertion order, which is the row order close
    * writes, and a repeated id replaces the earlier value without moving it.
    */
   Map<String, UserMetric> metrics = new LinkedHashMap<>();

   /**
    * Null until init runs; process and close dereference it without a check.
    */
   private static UserMetricsManager instance;
   
   private UserMetricsManager(File file)
   {
      if(file != null && file.isDirectory())
         throw new IllegalArgumentException("File path '" + file + "' must refer to a CSV file, not a directory.");
      this.file = file;
   }

   /**
    * A missing file, a directory or a file of 3 bytes or fewer counts as not read, which turns it
    * into the target close writes to.
    */
   private boolean isRead()
   {
      return file!=null && file.isFile() && file.length() > 3;
   }
   
   static void init(String path) throws MIRException
   {
      // Still creates an instance, so process and close see a null file and return at once rather
      // than failing.
      if(path==null || path.isEmpty())
      {
         // no file defined - do nothing
         instance = new UserMetricsManager(null);
         return;
      }
      
      File file = new File(path);
      
      instance = new UserMetricsManager(file);
      
      // Rows are loaded only in read mode; in write mode metrics stays empty until process fills
      // it.
      if(instance.isRead())
      {
         // read the file
         MBI_DBDQ.STS_LOADING_CSV_METRICS.log();

         // Dumps the whole file to the debug log; a read failure here is ignored, because the
         // parse below reads the file again and reports its own errors.
         try
         {
            byte[] contents = Files.readAllBytes(file.toPath());
            MBI_DBDQ.DBG_LOADING_CSV_METRICS.log(new String(contents, StandardCharsets.UTF_8));
         }
         catch (IOException e) { /* fail silently, because this only for debugging */ }

         try(SimpleCsvReader reader = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US))
         {
            // The first CSV line is taken as the header; every later line is a data row.
            CsvHeaders headers = new CsvHeaders(reader.getNextLine());
            
            List<String> line;
            Set<String> unknownDimensions = new HashSet<>();
            while((line = reader.getNextLine())!=null)
            {
               String server = line.get(headers.server)
                     , catalog = line.get(headers.catalog)
                     , schema = line.get(headers.schema)
                     , table = line.get(headers.table)
                     , column = line.get(headers.column)
                     , metric = line.get(headers.metric)
                     , dimensionStr = line.get(headers.dimension)
                     , thresholdAcceptable = line.get(headers.thresholdAcceptable)
                     , thresholdGood = line.get(headers.thresholdGood);
               
               DataQualityDimension dimension = null;
               // An empty cell leaves the dimension null, and an unknown name also ends as null,
               // after being logged once per distinct value.
               if(dimensionStr!=null && !dimensionStr.isEmpty())
               {
                  dimension = DataQualityDimension.get(dimensionStr);
                  
                  // report each unknown dimension only once
                  if(dimension==null && unknownDimensions.add(dimensionStr))
                     MBI_DBDQ.STS_DIMENSION_CORRUPTED.log(dimensionStr, StringUtil.join(DataQualityDimension.values(), ", "));
               }

               UserMetric um = new UserMetric(server, catalog, schema, table, column, metric, dimension, thresholdAcceptable, thresholdGood);
               // A later row with the same six-part id replaces the earlier one.
               instance.metrics.put(um.getId(), um);
            }            
         }
         catch (IOException e)
         {
            // Wraps the IOException so callers only deal with MIRException.
            throw new MIRException(e.getMessage(), e);
         }
      }
   }
   
   /**
    * Process metric just created from import rule application
    * @param ra - Rule Application imported from 3P tool
    */
   static void process(RuleApplication ra)
   {
      // Only the first column of a rule application is used; applications without columns or
      // without a rule are skipped.
      if(instance.file == null || ra.getColumns().length==0 || ra.getRule()==null)
         return;
      
      Rule rule = ra.getRule();
      Column column = ra.getColumns()[0];
      
      // A missing threshold is recorded as 0, e.g. an application with one threshold 80 gets
      // acceptable 80 and good 0.
      UserMetric um = new UserMetric(column.getServer()
            , column.getCatalog()
            , column.getSchema()
            , column.getTable()
            , column.getName()
            , rule.getName()
            , rule.getDimension()
            , DqRulesUtil.writeFloat((ra.getThresholds().length>0 ? ra.getThresholds()[0] : 0))
            , DqRulesUtil.writeFloat((ra.getThresholds().length>1 ? ra.getThresholds()[1] : 0)));
      
      // In read mode the user's CSV wins; in write mode the generated metric is only recorded for
      // close.
      if(instance.isRead() )
      {
         // if according metric exists
         UserMetric exist = instance.metrics.get(um.getId());
         if(exist!=null)
         {
            // if user defined thresholds and dimension exist - use them instead of defaults
            float thresholdAcceptable = 0
                , thresholdGood = 0;
            
            if(exist.thresholdAcceptable != null && !exist.thresholdAcceptable.isEmpty())
               thresholdAcceptable = DqRulesUtil.readFloat(exist.thresholdAcceptable);

            if(exist.thresholdGood != null && !exist.thresholdGood.isEmpty())
               thresholdGood = DqRulesUtil.readFloat(exist.thresholdGood);
            
            // Only positive values apply: Acceptable 80 with an empty Good gives thresholds {80},
            // and if neither is positive the imported thresholds stay unchanged.
            if(thresholdAcceptable > 0 && thresholdGood > 0)
               ra.setThresholds(new float[] { thresholdAcceptable, thresholdGood });
            else if(thresholdAcceptable > 0)
               ra.setThresholds(new float[] { thresholdAcceptable });
            else if(thresholdGood > 0)
               ra.setThresholds(new float[] {thresholdGood });

            // A dimension from the CSV replaces the rule's own; an empty or unknown one leaves it
            // as imported.
            if(exist.dimension != null && ra.getRule()!= null)
               ra.getRule().setDimension(exist.dimension);
         }
      }
      else
      {
         // means we write the CSV file in this execution
         instance.metrics.put(um.getId(), um);
      }         
   }
    
   /**
    * Close import process; if writing the file to CSV, then write it 
    * @throws MIRException
    */
   static void close() throws MIRException
   {
      // Writes only in write mode and only when process recorded at least one metric, so an
      // existing readable file is never overwritten.
      if(instance.file != null && !instance.isRead() && !instance.metrics.isEmpty())
      {
         MBI_DBDQ.STS_WIRTING_CSV_METRICS.log();
         
         // Creates missing parent folders so the writer can open a file in a new directory.
         if(!instance.file.exists() && instance.file.getParentFile() != null)
            instance.file.getParentFile().mkdirs();

         try(SimpleCsvWriter writer = new SimpleCsvWriter(instance.file, SimpleCsvOptions.EXCEL_US))
         {
            // write header
            writer.printLine(new String[] 
                  {
                   CsvHeaders.SERVER
                 , CsvHeaders.CATALOG
                 , CsvHeaders.SCHEMA
                 , CsvHeaders.TABLE
                 , CsvHeaders.COLUMN
                 , CsvHeaders.METRIC
                 , CsvHeaders.DIMENSION
                 , CsvHeaders.THRESHOLD_ACCEPTABLE
                 , CsvHeaders.THRESHOLD_GOOD
            });
            
            // write data
            for(UserMetric m : instance.metrics.values())
            {
               // A null dimension is written as an empty cell, which init reads back as null, so
               // the written file loads the same way on the next run.
               writer.printLine(new String[] {
                     m.server
                   , m.catalog
                   , m.schema
                   , m.table
                   , m.column
                   , m.metric
                   , m.dimension != null ? m.dimension.getName() : ""
                   , m.thresholdAcceptable
                   , m.thresholdGood
               });
            }            
         }
         catch (IOException e)
         {
            throw new MIRException(e.getMessage(), e);
         }
      }
   }
}
