/*
 * Turns a Glue dynamic-frame read call into a reader transformation in a data-integration model
 * and returns the data set that later calls receive as their frame. With a database argument, the
 * table's columns are fetched through the Glue client and placed under a store connection named
 * after that database. Without one, a single wildcard string column is placed in a file namespace
 * derived from the first entry of connection_options paths. Both branches then copy the connection
 * data set into an identity transformation data set and map one onto the other. A static counter
 * shared by all instances numbers the transformation names.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.glue.Import.MIRAwsGlueClient;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.bridges.glue.Import.function.parameter.ArgumentValue;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataSet;

import com.amazonaws.services.glue.model.StorageDescriptor;
import com.amazonaws.services.glue.model.Table;

import java.util.Collection;
import java.util.List;

public class GlueDynamicFrameReader__from_options extends DynamicFrameReader__from_options implements TransformImport
{
    /**
     * Only the catalog branch of convert uses this client, to look up table definitions.
     */
    private MIRAwsGlueClient client = null;

    public GlueDynamicFrameReader__from_options(MIRAwsGlueClient client)
    {
        this.client = client;
    }
    
    // DynamicFrame convert(frame, [database : text], [table_name : text], [paths : text], [redshift_tmp_dir : text], [transformation_ctx : text], [push_down_predicate : text], [additional_options : Map<text,expression>], [catalog_id : text]) -> DynamicFrame
    // DynamicFrame convert(frame, [connection_type : text], [connection_options : Map<text,expression>], [format : text], [format_options : Map<text,expression>], [transformation_ctx : text], [push_down_predicate : text]) -> DynamicFrame

	private static int counter = 1;
   
    @Override
    public MIRClassifier convert(IArgumentProvider argProvider, Collection<MIRClassifier> arguments, MIRDiModel model)
    {
        BLIB.DBG_DEBUG.log("convert " + getClass().getSimpleName());

        final MIRReaderTransformation transformation = new MIRReaderTransformation();
        // Names run DataSource1, DataSource2 and so on, counted across every instance of this
        // class.
        transformation.setName("DataSource" + counter++);
        model.addTransformation(transformation);

        ArgumentValue database = argProvider.getArgumentValue("database");
        MIRConnectionDataSet connectionDataSet = null;
        // A database argument selects the catalog branch; otherwise the else branch reads
        // connection_type and connection_options without null checks, so both must be supplied.
        if (database != null)
        {            
        	// Double quotes are stripped, so a quoted literal "sales" becomes sales before the
        	// lookup.
        	String schemaName = database.getValue().replaceAll("\\\"", "");
        	
            // table_name is read outside the try, so it must be present whenever database is
            // given.
            String tableName = argProvider.getArgumentValue("table_name").getValue().replaceAll("\\\"", "");

            // fetch the table data using the Glue SDK
            try
            {
                // Any exception from the lookup or the column conversion is swallowed and leaves
                // connectionDataSet null, so the placeholder below takes over.
                Table table = client.getTable(schemaName, tableName);
                StorageDescriptor storageDescriptor = table.getStorageDescriptor();
                @SuppressWarnings("unchecked")
				List<com.amazonaws.services.glue.model.Column> columns = (List<com.amazonaws.services.glue.model.Column>)storageDescriptor.getColumns();
                connectionDataSet = Helper.convert(model, transformation.getName(), columns, MIRConnectionDataSet.class);             
            }
            catch (Exception ex)
            {
                // fall back to a synthesized data set below
            }
            // This also covers Helper.convert returning null rather than throwing.
            if (connectionDataSet == null)
            {
                // Make one up
                connectionDataSet = new MIRConnectionDataSet();
                MIRFeature feature = Helper.convert(model, "*" ,"string", new MIRConnectionDataAttribute());
                // Only this catalog placeholder column gets lineage option 256; the file-branch
                // placeholder below keeps its default.
                feature.setLineageOption(256);
                connectionDataSet.addFeature(feature);
            }
            // The name is set after either path, so the data set carries the table name even when
            // it came from Helper.convert.
            connectionDataSet.setName(tableName);
            // make a store connection
            MIRStoreConnection storeConnection = Helper.getStoreConnection(model, schemaName, "AWSGLUE", (byte)0);
            // The store connection is reused for a schema, and this check keeps it from being
            // added twice when several reads hit the same database.
            if (!model.containsSourceStoreConnection(storeConnection))
            {
                model.addSourceStoreConnection(storeConnection);
            }
            // add the connection dataset to the package
            MIRConnectionPackage connectionPackage = Helper.getConnectionPackage(storeConnection, "");
            // The data set goes into the connection's package, not a namespace as in the file
            // branch.
            connectionPackage.addClassifier(connectionDataSet);
            
            // Make a storeContent to anchor the storeConnection
            Helper.getOrCreateStoreContent(model, storeConnection.getName(), "", "AWSGLUE", (byte)0);
        }
        else
        {
        	// make a vaporware connection data set            
        	connectionDataSet = new MIRConnectionDataSet();
            MIRFeature feature = Helper.convert(model, "*" ,"string", new MIRConnectionDataAttribute());
            connectionDataSet.addFeature(feature);
            
            ArgumentValue connection_type = argProvider.getArgumentValue("connection_type");
            String connectionType = connection_type.getValue();
            
            ArgumentValue connectionOptions = argProvider.getArgumentValue("connection_options");
            // Only the first entry of the paths list is used; for paths ["/in/a.csv", "/in/b.csv"]
            // just "/in/a.csv" is modelled.
            String paths = ((ArgumentValue)connectionOptions.getNamedValueFromPair("paths").getValueList().get(0)).getValue();
            StringBuilder fileName = new StringBuilder();
            // The StringBuilder receives the name later given to the connection data set.
            MIRConnectionNamespace connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, paths, fileName);
            MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(connectionNamespace);
            if (!model.containsSourceStoreConnection(storeConnection))
            {
            	model.addSourceStoreConnection(storeConnection);
            }
 
            connectionDataSet.setName(fileName.toString());
            connectionNamespace.addClassifier(connectionDataSet);
            
            // A delimited file descriptor is attached whatever format argument the call carried.
            transformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
                    	        	
            Helper.getOrCreateStoreContent(model, storeConnection.getName(), connectionType, "FILE", (byte)2);
        }

        
        // Both branches meet here with a named connection data set that already has at least one
        // feature.
        transformation.addConnectionDataSet(connectionDataSet);
        
        // make an identity transformation dataset
        MIRTransformationDataSet transformationDataSet = Helper.convert(model, connectionDataSet, MIRTransformationDataSet.class);
        transformation.addOutputTransformationDataSet(transformationDataSet);
        
        // The map links each source column to its copy, and the copy returned here is what
        // downstream conversions see.
        transformation.addClassifierMap(Helper.connectClassifiers(connectionDataSet, transformationDataSet));
        return transformationDataSet;
    }
}
