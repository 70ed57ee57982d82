/*
 * Maps one Tableau data source connection onto store model objects: a store connection, packages
 * or namespaces under it, classifiers for tables, stored procedures and initial SQL. The static
 * factory picks one concrete processor from the store type decoded from the connection class, then
 * calls getOrCreateConnectionInternal before returning it, so the connection objects exist before
 * any classifier or procedure lookup. Each processor looks objects up by name in the shared model
 * and creates and adds them only when absent, so several data sources reuse one connection or
 * package. The federated processor builds a child processor per named connection through the same
 * factory and routes each call by the connection name on the table or procedure. defaultPackage is
 * cached per processor after the first request.
 */
package MITI.bridges.Tableau.Import.file;

import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.Tableau.Objects.TableauDataSourceStoredProcedure;
import MITI.bridges.Tableau.Objects.TableauDataSourceTable;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Tableau native data sources connection processor. */
abstract class ConnectionProcessor {

   /**
    * The store model is shared by every processor made for a workbook, so connections created by
    * one data source are found by name by the next.
    */
   final MIRStoreModel model;
   final TableauDataSource dataSource;
   final MIRDataTypeConverter converter;

   /**
    * Set by getOrCreateConnectionInternal; the relational, proxy, file and extract lookups add
    * their packages and classifiers under it, so it must be set before they run.
    */
   MIRStoreConnection sConnection;
   /**
    * Cached by getDefaultPackage in the relational, proxy and file processors; once set, later
    * calls return it whatever connection name they pass.
    */
   MIRConnectionDataPackage defaultPackage;

   ConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource,
         MIRDataTypeConverter converter) {
      this.model = model;
      this.dataSource = dataSource;
      this.converter = converter;
   }

   /**
    * Returns the package that data-source-level objects such as initial SQL are imported into;
    * some subclasses return null, so callers must allow for it.
    */
   abstract MIRConnectionDataPackage getDefaultPackage(String connectionName);

   /**
    * Finds or creates the store connection and any namespaces for the data source; the factory
    * calls it once before handing the processor out.
    */
   abstract void getOrCreateConnectionInternal();

   /**
    * Returns the classifier standing for a table of the data source, or null when the subclass has
    * no place for it.
    */
   abstract MIRClassifier getOrCreateClassifier(TableauDataSourceTable table);

   abstract MIRStoredProcedure getOrCreateStoredProcedure(
         TableauDataSourceStoredProcedure dsSp);

   /**
    * Adds objects for the connection's initial SQL into pkg; subclasses without initial SQL leave
    * it empty.
    */
   abstract void processInitialSql(MIRPackage pkg);

   /**
    * Tests in order: TableauServer or SapBw proxy, externalized server, federated, file types,
    * then extract only when the source uses an extract and externalizing was requested, and
    * relational otherwise. The order matters: a TDE or Hyper file source gets the file processor
    * even when it uses an extract, because the file test comes first.
    */
   static ConnectionProcessor getConnectionProcessor(MIRStoreModel model,
         TableauDataSource dataSource, MIRDataTypeConverter converter,
         String workbookId, boolean externalizeTdeFile) {
      TableauDataStoreTypes mirDataStoreId = TableauDataStoreTypes
            .getValueFromTableauId(
                  dataSource.getConnection().getConnectionClass());
      ConnectionProcessor connectionProcessor;
      if (mirDataStoreId == TableauDataStoreTypes.TableauServer
            || mirDataStoreId == TableauDataStoreTypes.SapBw) {
         // both are proxies of the Tableau objects
         connectionProcessor = new ProxyConnectionProcessor(model, dataSource,
               converter);
      } else if (mirDataStoreId == TableauDataStoreTypes.TableauServerExternal) {
         connectionProcessor = new ExternalizedDataSourceConnectionProcessor(
               model, dataSource, converter);
      } else if (mirDataStoreId == TableauDataStoreTypes.Federated) {
         connectionProcessor = new FederatedConnectionProcessor(model,
               dataSource, converter, workbookId, externalizeTdeFile);
      } else if (isFile(mirDataStoreId)) {
         connectionProcessor = new FileConnectionProcessor(model, dataSource,
               converter);
      } else if (dataSource.isUseExtract() && externalizeTdeFile) {
         connectionProcessor = new ExtractConnectionProcessor(model, dataSource,
               converter, workbookId, externalizeTdeFile);
      } else {
         connectionProcessor = new RelationalConnectionProcessor(model,
               dataSource, converter);
      }

      // The federated constructor already ran this on each child through this method, so its
      // override runs it a second time on them; being get-or-create, the repeat finds the existing
      // objects by name.
      connectionProcessor.getOrCreateConnectionInternal();
      return connectionProcessor;
   }

   /**
    * Hook for marking collation lineage on a new element; the relational processor, and the
    * extract processor that extends it, override it with the mode computed on connecting.
    */
   void setCollationLineageOption(MIRObject element, boolean includeExpr) {
      // default does nothing
   }

   /**
    * Store types routed to FileConnectionProcessor; TableauDataExtract and Hyper count as files
    * here.
    */
   private static boolean isFile(TableauDataStoreTypes mirDataStoreId) {
      return mirDataStoreId == TableauDataStoreTypes.MicrosoftExcel
            || mirDataStoreId == TableauDataStoreTypes.MicrosoftExcelDirect
            || mirDataStoreId == TableauDataStoreTypes.OneDrivetExcelDirect
            || mirDataStoreId == TableauDataStoreTypes.OneDriveTextFile
            || mirDataStoreId == TableauDataStoreTypes.CsvFile
            || mirDataStoreId == TableauDataStoreTypes.TextFile
            || mirDataStoreId == TableauDataStoreTypes.JSONFile
            || mirDataStoreId == TableauDataStoreTypes.TableauDataExtract
            || mirDataStoreId == TableauDataStoreTypes.Hyper
            || mirDataStoreId == TableauDataStoreTypes.AmazonS3;
   }

   /**
    * Decodes the type from the current connection, so a federated child sees the class of its own
    * named connection, not the federated one.
    */
   TableauDataStoreTypes getDataStoreType() {
      return TableauDataStoreTypes
            .getValueFromTableauId(dataSource.getConnection().getConnectionClass());
   }

   /** Delegates to one processor per named connection. */
   static class FederatedConnectionProcessor extends ConnectionProcessor {

      /**
       * Keyed by named-connection name in the order the connections were listed, so connecting and
       * initial SQL visit the children in that order.
       */
      Map<String, ConnectionProcessor> processors = new LinkedHashMap<>();

      FederatedConnectionProcessor(MIRStoreModel model,
            TableauDataSource dataSource, MIRDataTypeConverter converter,
            String workbookId, boolean externalizeTdeFile) {
         super(model, dataSource, converter);

         // Each named connection becomes its own single-connection data source that shares the
         // parent's name, caption and id, then goes through the factory, so each child can be any
         // processor type the factory picks.
         for (Map.Entry<String, TableauDataSourceConnection> entry : dataSource.getConnection()
               .getNamedConnections().entrySet()) {
            // create a new data source and set server connection
            TableauDataSource ds = new TableauDataSource(dataSource.getName(),
                  dataSource.getCaption());
            ds.setConnection(entry.getValue());
            // The id is copied so an extract child can use it to choose the EXTRACT connection and
            // to name the package for its classifiers.
            ds.setId(dataSource.getId());
            ConnectionProcessor processor = ConnectionProcessor
                  .getConnectionProcessor(model, ds, converter, workbookId,
                        externalizeTdeFile);
            processors.put(entry.getKey(), processor);
         }
      }

      @Override
      void getOrCreateConnectionInternal() {
         for (ConnectionProcessor processor : processors.values()) {
            processor.getOrCreateConnectionInternal();
         }
      }

      @Override
      MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
         // Routes by the connection name recorded on the table; a table naming no known child
         // yields null rather than failing.
         ConnectionProcessor processor = processors.get(table.getConnection());
         if (processor != null) {
            return processor.getOrCreateClassifier(table);
         }
         return null;
      }

      @Override
      MIRConnectionDataPackage getDefaultPackage(String connectionName) {
         // With one child the name is ignored, so a null or mismatched name still reaches it; with
         // two children, for example a and b, a call with null finds no child and returns null.
         ConnectionProcessor processor = (processors.size() == 1)
               ? processors.values().iterator().next()
               : processors.get(connectionName);
         if (processor != null) {
            return processor.getDefaultPackage(connectionName);
         }
         return null;
      }

      @Override
      MIRStoredProcedure getOrCreateStoredProcedure(
            TableauDataSourceStoredProcedure procedure) {
         // Routed like tables, by the connection name on the procedure; an unknown name yields
         // null.
         ConnectionProcessor processor = processors
               .get(procedure.getConnection());
         if (processor != null) {
            return processor.getOrCreateStoredProcedure(procedure);
         }
         return null;
      }

      @Override
      void processInitialSql(MIRPackage pkg) {
         // Every child adds its own initial SQL objects into the same target package.
         for (ConnectionProcessor processor : processors.values()) {
            processor.processInitialSql(pkg);
         }
      }
   }

   /** Connection processor for externalized Tableau Server data sources. */
   static class ExternalizedDataSourceConnectionProcessor
         extends ConnectionProcessor {

      /**
       * Data source namespace inside the project namespace; set by getOrCreateConnectionInternal
       * and needed by getOrCreateClassifier, which fails if connecting was skipped.
       */
      MIRConnectionNamespace nmDatasource;

      ExternalizedDataSourceConnectionProcessor(MIRStoreModel model,
            TableauDataSource dataSource, MIRDataTypeConverter converter) {
         super(model, dataSource, converter);
      }

      @Override
      void getOrCreateConnectionInternal() {
         TableauDataSourceConnection connection = dataSource.getConnection();
         // The connection is keyed by the data source repository rather than the store name, so
         // all externalized sources of one repository share it, while the store name only fills
         // the connection string.
         String connectionName = dataSource.getRepository();
         sConnection = model.getStoreConnection(connectionName);
         if (sConnection == null) {
            sConnection = new MIRStoreConnection();
            sConnection.setName(connectionName);
            sConnection.setConnection(
                  connection.getStoreName().toUpperCase());
            sConnection.setComment(connection.toString());
            sConnection.setNativeType("Database");
            sConnection.setStoreType((byte) 5);
            sConnection.setSystemType(
                  TableauDataStoreTypes.TableauServerExternal.getMirDataStoreId());
            sConnection.setDesignLevel((byte) 0);

            model.addStoreConnection(sConnection);
         }

         // Builds connection, then a project namespace keyed by project id, then a data source
         // namespace keyed by caption; each level is looked up first so a repeated project or
         // caption reuses it.
         MIRConnectionNamespace nmProject = sConnection
               .getConnectionNamespace(dataSource.getProjectId());
         if (nmProject == null) {
            nmProject = new MIRConnectionNamespace();
            nmProject.setName(dataSource.getProjectId());
            nmProject.setNativeId(dataSource.getProjectId());
            nmProject.setNativeType("Project");
            sConnection.addConnectionNamespace(nmProject);
         }

         nmDatasource = (MIRConnectionNamespace) nmProject
               .getNamespaceElement(dataSource.getCaption());
         if (nmDatasource == null) {
            nmDatasource = new MIRConnectionNamespace();
            nmDatasource.setName(dataSource.getCaption());
            nmDatasource.setNativeType("Data Source");
            nmProject.addNamespaceElement(nmDatasource);
         }
      }

      @Override
      MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
         MIRClassifier classifier = null;
         // For an extract-backed source a non-empty table object id names the classifier;
         // otherwise the table name does. Example: object id empty and name Orders gives Orders.
         String tableName =
               dataSource.isUseExtract() && table.getObjectId() != null
                     && !table.getObjectId().isEmpty() ? table.getObjectId()
                           : table.getName();

         MIRNamespaceElement elem = nmDatasource
               .getNamespaceElement(tableName);

         // An element with that name that is not a classifier is left in place and null is
         // returned; only a missing name creates a new class.
         if (elem instanceof MIRClassifier) {
            classifier = (MIRClassifier) elem;
         } else if (elem == null) {
            classifier = new MIRClass();
            classifier.setName(tableName);
            nmDatasource.addNamespaceElement(classifier);
         }

         return classifier;

      }

      @Override
      MIRConnectionDataPackage getDefaultPackage(String connectionName) {
         // Externalized sources expose no default package, so callers get null.
         return null;
      }

      @Override
      void processInitialSql(MIRPackage pkg) {
         // no initial sql for this data source type
      }

      /**
       * Externalized sources map no stored procedures, so every request yields null.
       */
      @Override
      MIRStoredProcedure getOrCreateStoredProcedure(
            TableauDataSourceStoredProcedure procedure) {
         return null;
      }
   }

   /** Extract processor extracts data from any relational database. */
   static class ExtractConnectionProcessor
         extends RelationalConnectionProcessor {

      /**
       * Passed on by the factory; when true, the connection made here is given a different store
       * type after the relational logic creates it.
       */
      private boolean externalizeTdeFile;
      private String workbookId;

      ExtractConnectionProcessor(MIRStoreModel model,
            TableauDataSource dataSource, MIRDataTypeConverter converter,
            String workbookId, boolean externalizeTdeFile) {
         super(model, dataSource, converter);
         this.workbookId = workbookId;
         this.externalizeTdeFile = externalizeTdeFile;
      }

      /**
       * Uses a connection named "EXTRACT" when the data source id or the
       * workbook id is known, otherwise the relational connection.
       */
      @Override
      void getOrCreateConnectionInternal() {

         // With a model store type of 0 nothing is connected; sConnection then stays unset and the
         // classifier methods below return null before they would read it.
         if (model.getStoreType() == 0) {
            return;
         }

         // The data source id is the preferred key and the workbook id the fallback. Example: id
         // empty and workbook id W1 still picks the EXTRACT connection; both empty falls back to
         // naming the connection after the store name.
         String key = dataSource.getId();
         if (key == null || key.isEmpty()) {
            key = workbookId;
         }

         if (key != null && !key.isEmpty()) {
            // Dispatches to the one-argument override below, which adds the store-type change on
            // top of the relational logic.
            getOrCreateConnectionInternal("EXTRACT");
         } else {
            super.getOrCreateConnectionInternal();
         }
      }

      /** Extract connection, externalized when requested. */
      @Override
      void getOrCreateConnectionInternal(String connName) {

         if (model.getStoreType() == 0) {
            return;
         }
         // The relational logic finds or creates the named connection; the store type is then
         // overwritten on each call, including for a connection that already existed in the model.
         super.getOrCreateConnectionInternal(connName);

         if (externalizeTdeFile) {
            sConnection.setStoreType((byte) 3);
         }
      }

      @Override
      MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
         if (model.getStoreType() == 0)
            return null;

         // The package name is the data source id, else [workbook].[caption], else the caption.
         // Example: no id, workbook W1 and caption Sales give [W1].[Sales]; the relational
         // package-name lookup is used only when all three are empty.
         String dsId = dataSource.getId();
         if (dsId == null || dsId.isEmpty()) {
            if (workbookId != null && !workbookId.isEmpty()) {
               dsId = "[" + workbookId + "].[" + dataSource.getCaption() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            } else {
               dsId = dataSource.getCaption();
            }
         }
         if (dsId != null && !dsId.isEmpty()) {
            return getOrCreateClassifier(table, dsId);
         } else {
            return super.getOrCreateClassifier(table);
         }
      }

      @Override
      MIRClassifier getOrCreateClassifier(TableauDataSourceTable table,
            String packageName) {
         // The guard is repeated because the two-argument form can be reached directly, not only
         // through the one-argument form above.
         if (model.getStoreType() == 0) {
            return null;
         }

         return super.getOrCreateClassifier(table, packageName);
      }

   }

   /** Relational data sources connection processor. */
   static class RelationalConnectionProcessor extends ConnectionProcessor {

      /**
       * The empty name is the fallback package when no schema or user name is known.
       */
      private static final String DEFAULT_PACKAGE_NAME = "";

      /**
       * Computed on the first connect from the store type's parser language and reused for every
       * element this processor marks.
       */
      private CollationMode cMode;
      /**
       * Appended to the procedure name to name its parameter data set.
       */
      private static final String PARAMETERS_SUFFIX = "_params";

      RelationalConnectionProcessor(MIRStoreModel model,
            TableauDataSource dataSource, MIRDataTypeConverter converter) {
         super(model, dataSource, converter);
      }

      @Override
      void getOrCreateConnectionInternal() {
         // The connection is named after the upper-cased store name when there is one, else after
         // the data source physical name. Example: store name sales_db gives SALES_DB.
         String csName = dataSource.getConnection().getStoreName();
         String connName;
         if (csName != null && csName.length() > 0) {
            connName = csName.toUpperCase();
         } else {
            connName = dataSource.getPhysicalName();
         }
         getOrCreateConnectionInternal(connName);
      }

      void getOrCreateConnectionInternal(String connectionName) {
         TableauDataSourceConnection connection = dataSource.getConnection();
         TableauDataStoreTypes mirDataStoreId = TableauDataStoreTypes
               .getValueFromTableauId(connection.getConnectionClass());
         // set default collation mode for the bridge
         if (cMode == null) {
            cMode = new MIRParserOptions(
                  16,
                  MIRExpressionAnalyzer
                        .getExpressionDatabaseType(mirDataStoreId.getParserLangId()))
                              .getCollationMode();
         }

         // Looked up by name first; attributes below are set only on a connection created here.
         sConnection = model.getStoreConnection(connectionName);
         if (sConnection == null) {
            sConnection = new MIRStoreConnection();
            sConnection.setName(connectionName);
            sConnection.setConnection(
                  connection.getStoreName().toUpperCase());
            sConnection.setComment(connection.toString());
            sConnection.setNativeType("Database");
            String parserLangId = mirDataStoreId.getParserLangId();
            // An ODBC connection whose driver name contains the text checked below is given that
            // service's own system type instead of ODBC; other ODBC drivers keep ODBC.
            if ("ODBC".equals(parserLangId)
                  && connection.getOdbcDriver() != null) {
               if (connection.getOdbcDriver().contains("Google BigQuery")) {
                  parserLangId = "GOOGLE BIGQUERY";
               }
            }
            sConnection.setSystemType(parserLangId);
            sConnection.setStoreType((byte) 0);
            sConnection.setDesignLevel((byte) 0);

            model.addStoreConnection(sConnection);
            
            // Server and catalog are set only on a new connection, so a reused one keeps the
            // values from the first source that created it.
            MIRConnectionManager connectionManager = MIRConnectionManager.getInstance();
            connectionManager.setServerName(sConnection, connection.getServerFullName());
            MIRConnectionManager.setCatalogName(sConnection, connection.getDbName());
         }
      }

      /** Get or create a classifier. */
      @Override
      MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {

         return getOrCreateClassifier(table,
               MIRTableauImport.getPackageName(dataSource, table));
      }

      /** Get or create a classifier in the specified package. */
      MIRClassifier getOrCreateClassifier(TableauDataSourceTable table,
            String packageName) {

         // try to find or create class
         MIRClassifier classifier = null;
         // Looked up by the table's physical name; a new class is given both the table's name and
         // its physical name.
         MIRConnectionPackage pkg = (MIRConnectionPackage) sConnection
               .getConnectionPackage(packageName);
         if (pkg != null) {
            MIRNamespaceElement elem = pkg
                  .getNamespaceElement(table.getPhysicalName());
            if (elem != null) {
               classifier = (MIRClassifier) elem;
            }
         }

         // If classifier for given table has not been found,
         // create it.
         if (classifier == null) {
            // A package is created only when a class must be added to it, so no empty table
            // package is added here.
            if (pkg == null) {
               pkg = new MIRConnectionPackage();
               pkg.setName(packageName);
               pkg.setPhysicalName(packageName);
               pkg.setDesignLevel((byte) 2);

               sConnection.addConnectionPackage(pkg);
            }
            MIRClass mirClass = new MIRClass();
            mirClass.setName(table.getName());
            mirClass.setPhysicalName(table.getPhysicalName());
            mirClass.setCppClassType((byte) 0);
            mirClass.setCppPersistent(true);
            // Uses the collation mode computed on connecting, so connecting must happen first.
            setCollationLineageOption(mirClass, true);

            classifier = mirClass;
            pkg.addNamespaceElement(classifier);
         }
         return classifier;
      }

      @Override
      MIRStoredProcedure getOrCreateStoredProcedure(
            TableauDataSourceStoredProcedure procedure) {
         // Same get-or-create pattern as for tables, but an element of that name that is not a
         // stored procedure leads to a new procedure being added next to it.
         MIRStoredProcedure storedProcedure = null;
         String packageName = MIRTableauImport.getPackageName(dataSource,
               procedure);
         MIRConnectionPackage pkg =
               (MIRConnectionPackage) sConnection.getConnectionPackage(
                     packageName);
         if (pkg != null) {
            MIRNamespaceElement elem = pkg.getNamespaceElement(
                  procedure.getPhysicalName());
            if (elem instanceof MIRStoredProcedure) {
               storedProcedure = (MIRStoredProcedure) elem;
            }
         }

         if (storedProcedure == null) {
            if (pkg == null) {
               pkg = new MIRConnectionPackage();
               pkg.setName(packageName);
               pkg.setPhysicalName(packageName);
               pkg.setDesignLevel((byte) 2);

               sConnection.addConnectionPackage(pkg);
            }
            String spName = procedure.getPhysicalName();
            storedProcedure = new MIRStoredProcedure();
            storedProcedure.setName(spName);
            pkg.addNamespaceElement(storedProcedure);

            // create result data set
            MIRDataSet dataSet = new MIRDataSet();
            dataSet.setNativeType("Stored Procedure Results");
            dataSet.setName(spName);
            storedProcedure.addResultDataSet(dataSet);

            // create parameter data set
            dataSet = new MIRDataSet();
            dataSet.setNativeType("Stored Procedure Parameters");
            dataSet.setName(spName + PARAMETERS_SUFFIX);
            storedProcedure.addParametersDataSet(dataSet);
         }

         return storedProcedure;
      }

      @Override
      MIRConnectionDataPackage getDefaultPackage(String connectionName) {
         // Built once and then reused; the connection name argument plays no part here.
         if (defaultPackage != null) {
            return defaultPackage;
         }

         defaultPackage = createDefaultPackage();
         return defaultPackage;
      }

      private MIRConnectionDataPackage createDefaultPackage() {
         String packageName;
         // Teradata sources use the connection user name as the package; every other store uses
         // the connection schema; both fall back to the empty name. Example: Teradata with user
         // ETL gives package ETL.
         if (dataSource.getConnection() != null && TableauDataStoreTypes.Teradata == TableauDataStoreTypes
               .getValueFromTableauId(dataSource.getConnection().getConnectionClass())) {
            packageName = dataSource.getConnection().getUserName() != null
                  ? dataSource.getConnection().getUserName()
                  : DEFAULT_PACKAGE_NAME;
         } else {
            packageName = dataSource.getConnection() != null
                  && dataSource.getConnection().getSchema() != null
                        ? dataSource.getConnection().getSchema()
                        : DEFAULT_PACKAGE_NAME;
         }
         MIRConnectionPackage pkg =
               (MIRConnectionPackage) sConnection.getConnectionPackage(
                     packageName);
         // Unlike table packages, this one is created with only a name, without physical name or
         // design level.
         if (pkg == null) {
            pkg = new MIRConnectionPackage();
            pkg.setName(packageName);
            sConnection.addConnectionPackage(pkg);
         }
         return pkg;
      }

      @Override
      void processInitialSql(MIRPackage pkg) {
         String name;
         TableauDataSourceConnection connection = dataSource.getConnection();
         // Only non-empty initial SQL produces anything; its text becomes the semantics of a
         // procedure named after the connection. Example: connection SALES_DB gives Initial SQL
         // (SALES_DB).
         if (connection.getInitialSql() != null
               && !connection.getInitialSql().isEmpty()) {
            MIRStoredProcedure sp = new MIRStoredProcedure();
            sp.setSemantics(connection.getInitialSql());

            name = String.format("%s (%s)", "Initial SQL",
                     sConnection.getName());
            sp.setName(name);
            // Added into the given package and also imported into this connection's default
            // package, which is created on first use if needed.
            pkg.addNamespaceElementUniqueName(sp);
            getDefaultPackage(null).addImportedNamespaceElementUniqueName(sp);
         }
      }

      @Override
      void setCollationLineageOption(MIRObject element, boolean includeExpr) {
         // Passes the mode computed on connecting; before getOrCreateConnectionInternal runs, that
         // mode is still null.
         MIRExpressionAnalyzerHelper
               .setCollationLineageOption(element, includeExpr, cMode);
      }
   }

   /**
    * Models a TableauServer or SapBw source as a connection that holds its classifiers directly,
    * with no table packages.
    */
   static class ProxyConnectionProcessor extends ConnectionProcessor {

      private static final String DEFAULT_PACKAGE_NAME = "";

      ProxyConnectionProcessor(MIRStoreModel model,
            TableauDataSource dataSource, MIRDataTypeConverter converter) {
         super(model, dataSource, converter);
      }

      @Override
      void getOrCreateConnectionInternal() {
         TableauDataSourceConnection connection = dataSource.getConnection();
         // The connection name falls back from caption to database name to data source physical
         // name.
         String connName = dataSource.getCaption();
         if (connName == null || connName.length() == 0) {
            connName = connection.getDbName();
         }
         if (connName == null || connName.length() == 0) {
            connName = dataSource.getPhysicalName();
         }

         // The lookup prefers the database name when set, while a new connection is named from the
         // chain above. Example: caption Sales and database Cube1 look up Cube1 but create a
         // connection named Sales.
         sConnection = model
               .getStoreConnection(connection.getDbName() != null
                     && !connection.getDbName().isEmpty()
                           ? connection.getDbName()
                           : connName);
         if (sConnection == null) {
            sConnection = new MIRStoreConnection();
            sConnection.setName(connName);
            sConnection.setStoreType((byte) 1);
            sConnection.setConnection(dataSource.getName());
            sConnection.setPhysicalName(connection.getDbName());
            sConnection.setComment(connection.toString());
            sConnection.setNativeType("Database");

            TableauDataStoreTypes mirDataStoreId = TableauDataStoreTypes
                  .getValueFromTableauId(connection.getConnectionClass());
            sConnection.setSystemType(mirDataStoreId.getParserLangId());
            sConnection.setDesignLevel((byte) 0);

            model.addStoreConnection(sConnection);
         }
      }

      @Override
      MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
         // Only SapBw names are trimmed. With database $INFOCUBE a leading $ is dropped and the
         // native type is $INFOCUBE, e.g. $SALES becomes SALES; otherwise a prefix of the
         // connection name and a slash is dropped and the native type is QUERY, e.g. BW/Q1 under
         // connection BW becomes Q1.
         String name = table.getPhysicalName();
         String nativeType = "";
         if (name != null && !name.isEmpty()
               && getDataStoreType() == TableauDataStoreTypes.SapBw) {
            if ("$INFOCUBE"
                  .equals(dataSource.getConnection().getDbName())) {
               if (name.startsWith("$"))
                  name = name.substring(1);
               nativeType = dataSource.getConnection().getDbName();
            } else {
               if (name.startsWith(sConnection.getName() + "/"))
                  name = name.substring(sConnection.getName().length() + 1);
               nativeType = "QUERY";
            }
         }

         // Classifiers hang directly off the connection and are found or created by the trimmed
         // name; other store types keep the physical name and an empty native type.
         MIRConnectionClassifier classifier =
               sConnection.getConnectionClassifier(name);
            if (classifier == null) {
               classifier = new MIRConnectionClassifier();
               classifier.setName(name);
               classifier.setNativeType(nativeType);
               sConnection.addConnectionClassifier(classifier);
            }
            return classifier;
      }

      @Override
      MIRConnectionDataPackage getDefaultPackage(String connectionName) {
         if (defaultPackage != null) {
            return defaultPackage;
         }

         defaultPackage = createDefaultPackage();
         return defaultPackage;
      }

      /**
       * Always the empty-named package, found or created under the connection.
       */
      private MIRConnectionPackage createDefaultPackage() {
         MIRConnectionPackage pkg =
               (MIRConnectionPackage) sConnection.getConnectionPackage(
                     DEFAULT_PACKAGE_NAME);
         if (pkg == null) {
            pkg = new MIRConnectionPackage();
            pkg.setName(DEFAULT_PACKAGE_NAME);
            sConnection.addConnectionPackage(pkg);
         }
         return pkg;
      }

      @Override
      void processInitialSql(MIRPackage pkg) {
         // no initial sql for proxy connections

      }

      /**
       * Proxy connections map no stored procedures, so every request yields null.
       */
      @Override
      MIRStoredProcedure getOrCreateStoredProcedure(
            TableauDataSourceStoredProcedure procedure) {
         // stored procedures not supported for this connection types
         return null;
      }

   }

   static class FileConnectionProcessor extends ConnectionProcessor {

      private static final String CONNECTION_NATIVE_TYPE = "Database";

      /**
       * Fixed at construction from the data source's connection class and reused by every branch
       * below.
       */
      TableauDataStoreTypes dsType;

      FileConnectionProcessor(MIRStoreModel model,
            TableauDataSource dataSource, MIRDataTypeConverter converter) {
         super(model, dataSource, converter);
         dsType = getDataStoreType();
      }

      /**
       * Named after the store type's display name, so one connection per file type per model; an
       * extract that is not a data source goes under TDE FILES instead.
       */
      @Override
      void getOrCreateConnectionInternal() {
         // There can be only one connection of this type per store
         String connectName = dsType.getMirDataStoreVersion().getDisplayName();
         if (dsType == TableauDataStoreTypes.TableauDataExtract
               && !isDatasource()) {
            connectName = "TDE FILES";
         }
         sConnection = model.getStoreConnection(connectName);
         if (sConnection == null) {
            sConnection = new MIRStoreConnection();
            sConnection.setName(connectName);
            sConnection.setConnection(sConnection.getName());
            sConnection.setComment(dataSource.getConnection().toString());
            sConnection.setNativeType(CONNECTION_NATIVE_TYPE);

            sConnection.setSystemType(connectName);
            sConnection.setDesignLevel((byte) 0);

            model.addStoreConnection(sConnection);

            // A data-source extract gets its connection name through the connection manager; every
            // other file connection gets store type 2 instead.
            if (dsType == TableauDataStoreTypes.TableauDataExtract
                  && isDatasource()) {
               MIRConnectionManager.setConnectionName(sConnection, connectName);
            } else {
               sConnection.setStoreType((byte) 2);
            }
         }
      }

      @Override
      MIRClassifier getOrCreateClassifier(TableauDataSourceTable table) {
         // Excel sheets become delimited flat files named after the table inside the namespace for
         // the workbook path plus a separator; an element already there with that name is reused.
         if (isExcel()) {

            String packageName = dataSource.getConnection().getStoreName();
            MIRConnectionNamespace nmSpace = MIRBridgeLib.getConnectionNamespace(
                  model, packageName + File.separator, null);
            if (nmSpace != null) {
               MIRNamespaceElement elem = nmSpace
                     .getNamespaceElement(table.getName());
               if (elem != null) {
                  return (MIRClassifier) elem;
               }
            }

            MIRFlatTextFile classifier = new MIRFlatTextFile();
            classifier.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
            classifier.setName(table.getName());
            nmSpace.addNamespaceElement(classifier);

            return classifier;
         } else if (dsType == TableauDataStoreTypes.TableauDataExtract
               && isDatasource()) {
            // Data-source extracts map to a class under the repository package; all other file
            // types map to a flat file.
            return getOrCreateExtractClassifier(table);
         } else {
            return getOrCreateFlatFile(table);
         }
      }

      @Override
      MIRConnectionDataPackage getDefaultPackage(String connectionName) {
         if (defaultPackage != null) {
            return defaultPackage;
         }

         defaultPackage = createDefaultPackage(connectionName);
         return defaultPackage;
      }

      /**
       * The default package comes from the bridge library's file namespace for the empty path,
       * with the given connection name as default and Database as native type.
       */
      private MIRConnectionDataPackage createDefaultPackage(
            String connectionName) {
         MIRBridgeLib.FileConnectionOptions fileOptions = new MIRBridgeLib.FileConnectionOptions();
         fileOptions.setDefaultConnectionName(connectionName);
         fileOptions.setNativeType(CONNECTION_NATIVE_TYPE);
         return MIRBridgeLib.getConnectionNamespace(model, "", fileOptions,
               null);
      }

      /**
       * Index 0 of the repository directory names the package and index 1 the class, each falling
       * back to Extract when empty; e.g. an empty first entry and Orders give package Extract and
       * class Orders. The table is not read, so every table of the source maps to the same class.
       */
      MIRClassifier getOrCreateExtractClassifier(TableauDataSourceTable table) {
         String repositoryDirectory[] = dataSource.getConnection()
               .getRepositoryDirectory();
         String packageName = (!repositoryDirectory[0].isEmpty())
               ? repositoryDirectory[0]
               : "Extract";
         String className = (!repositoryDirectory[1].isEmpty())
               ? repositoryDirectory[1]
               : "Extract";

         MIRConnectionPackage pkg =
               (MIRConnectionPackage) sConnection.getConnectionPackage(
                     packageName);
         // A new package cannot yet hold the class, so the lookup is done only for an existing
         // package.
         if (pkg == null) {
            pkg = new MIRConnectionPackage();
            pkg.setName(packageName);
            pkg.setDesignLevel((byte) 2);
            sConnection.addConnectionPackage(pkg);
         } else {
            MIRNamespaceElement elem = pkg.getNamespaceElement(className);
            if (elem != null) {
               return (MIRClassifier) elem;
            }
         }
         MIRClass mirClass = new MIRClass();
         mirClass.setCppClassType((byte) 0);
         mirClass.setCppPersistent(true);
         mirClass.setName(className);
         pkg.addNamespaceElement(mirClass);
         return mirClass;
      }

      MIRClassifier getOrCreateFlatFile(TableauDataSourceTable table) {
         String packageName = dataSource.getConnection()
               .getDirectory();
         String fileName = dataSource.getConnection()
               .getFileName();

         // For a TDE or Hyper source with neither directory nor file name, the database name is
         // split at its last backslash, else its last slash. Example: C:\data\a.hyper gives
         // package C:\data and file a.hyper; with no separator, or one only at the start, the
         // whole name becomes the file name.
         if (packageName == null && fileName == null
               && (dsType == TableauDataStoreTypes.TableauDataExtract
                     || dsType == TableauDataStoreTypes.Hyper)) {
            String tdeFile = dataSource.getConnection()
                  .getDbName();
            int i = tdeFile.lastIndexOf('\\');
            if (i == -1) {
               i = tdeFile.lastIndexOf('/');
            }
            if (i > 0 && packageName == null) { // keep local file name
               packageName = tdeFile.substring(0, i);
               fileName = tdeFile.substring(i + 1);
            } else {
               fileName = tdeFile;
            }
         }

         // An empty directory and the data source name are the last fallbacks, so the namespace
         // path and file name are never null below.
         if (packageName == null) {
            packageName = "";
         }
         if (fileName == null || fileName.isEmpty()) {
            fileName = dataSource.getName();
         }

         String path_separator = File.separator;
         // A path starting with // is treated as a UNC path: its slashes become backslashes and a
         // backslash is appended whatever the platform, e.g. //srv/share becomes \\srv\share\
         // before the lookup.
         if (packageName.startsWith("//")) { // UNC path
            path_separator = "\\";
            packageName = packageName.replace('/', '\\');
         }
         MIRConnectionNamespace nmSpace = MIRBridgeLib.getConnectionNamespace(
               model, packageName + path_separator, null);
         if (nmSpace != null) {
            MIRNamespaceElement elem = nmSpace.getNamespaceElement(fileName);
            if (elem != null) {
               return (MIRClassifier) elem;
            }
         }

         MIRFlatTextFile classifier = new MIRFlatTextFile();

         // CSV, text, TDE and Hyper files get a comma-delimited descriptor; the remaining types
         // routed here, such as JSON, get a fixed-width one.
         if (dsType == TableauDataStoreTypes.CsvFile
               || dsType == TableauDataStoreTypes.TextFile
               || dsType == TableauDataStoreTypes.TableauDataExtract
               || dsType == TableauDataStoreTypes.Hyper) {
            MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
            descriptor.setDelimiter(",");
            classifier.addFlatFileDescriptor(descriptor);
         } else {
            classifier.addFlatFileDescriptor(new MIRFixedWidthFileDescriptor());
         }

         classifier.setName(fileName);
         nmSpace.addNamespaceElement(classifier);

         return classifier;
      }

      /**
       * The three Excel variants that share the sheet-as-flat-file mapping.
       */
      private boolean isExcel() {
         return dsType == TableauDataStoreTypes.MicrosoftExcel
               || dsType == TableauDataStoreTypes.MicrosoftExcelDirect
               || dsType == TableauDataStoreTypes.OneDrivetExcelDirect;
      }

      /**
       * A source counts as a data source when the model has store type 1 or the source is
       * published; this picks both the extract connection name and the classifier mapping.
       */
      private boolean isDatasource() {
         return model.getStoreType() == 1
               || dataSource.isPublished();
      }

      @Override
      void processInitialSql(MIRPackage pkg) {
         // no initial SQL for TDE files
         // no initial SQL for files
      }

      /**
       * File connections map no stored procedures, so every request yields null.
       */
      @Override
      MIRStoredProcedure getOrCreateStoredProcedure(
            TableauDataSourceStoredProcedure procedure) {
         // stored procedures not supported for this connection types
         return null;
      }
   }
}
