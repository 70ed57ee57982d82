/*
 * Turns a Glue dynamic-frame write call into a writer transformation in a data-integration model.
 * The incoming frame is copied twice: once into an input transformation data set, and once into a
 * connection data set that is named and placed in a file namespace derived from the
 * connection_options path. handle is the entry point from lineage analysis: it wraps the atoms in
 * an ArgumentAdapter, takes the classifier attached to the frame argument, and calls convert only
 * when one exists. convert returns null because a sink yields no frame. This class keeps its own
 * static counter, separate from the reader's, for DataSink names.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.glue.Import.converter.ArgumentAdapter;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.bridges.glue.Import.function.parameter.ArgumentValue;
import MITI.code.analyzer.ExecutionAtom;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class GlueDynamicFrameWriter__from_options extends DynamicFrameWriter__from_options implements TransformImport
{
    // None convert(frame : DynamicFrame, [database : text], [table_name : text], [redshift_tmp_dir : text], [transformation_ctx : text], [additional_options : Map<text,expression>], [catalog_id : text])
    // None convert(frame : DynamicFrame, [connection_type : text], [connection_options : Map<text,expression>], [format : text], [format_options : Map<text,expression>], [transformation_ctx : text])
    
    @Override
    public MIRClassifier convert(IArgumentProvider argProvider, Collection<MIRClassifier> arguments, MIRDiModel model)
    {
        BLIB.DBG_DEBUG.log("convert " + getClass().getSimpleName());

        MIRWriterTransformation transformation = new MIRWriterTransformation();
        transformation.setName("DataSink" + counter++);
        model.addTransformation(transformation);
        
        // ideally this would check for a connection dataset
        MIRClassifier classifier = arguments.iterator().next();
        
        // need to make a transformationDataSet
        MIRTransformationDataSet transformationDataSet = Helper.convert(model, classifier, MIRTransformationDataSet.class);
        // arguments must hold at least one classifier, since only the first is taken and
        // iterator().next() throws on an empty collection.
        transformation.addInputTransformationDataSet(transformationDataSet);
        // The original frame feeds the input copy through a model-level map, while the input copy
        // feeds the connection data set through a map owned by the transformation.
        model.addClassifierMap(Helper.connectClassifiers(classifier, transformationDataSet));
        MIRConnectionDataSet connectionDataSet = Helper.convert(model, classifier, MIRConnectionDataSet.class);
        transformation.addConnectionDataSet(connectionDataSet);
        transformation.addClassifierMap(Helper.connectClassifiers(transformationDataSet, connectionDataSet));
        
        // This class has no database branch: connection_type and connection_options are read
        // unconditionally, even on catalog writes.
        ArgumentValue connection_type = argProvider.getArgumentValue("connection_type");
        String connectionType = connection_type.getValue();
        
        ArgumentValue connectionOptions = argProvider.getArgumentValue("connection_options");
        // Unlike the reader's paths list, a single path value is read here.
        String path = connectionOptions.getNamedValueFromPair("path").getValue();
        StringBuilder fileName = new StringBuilder();
        MIRConnectionNamespace connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, path, fileName);
        MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(connectionNamespace);
        // Sinks writing to the same location share one destination connection instead of adding it
        // again.
        if (!model.containsDestinationStoreConnection(storeConnection))
        {
        	model.addDestinationStoreConnection(storeConnection);
        }

        connectionDataSet.setName(fileName.toString());
        connectionNamespace.addClassifier(connectionDataSet);
        
        transformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
                	        	
        // These are the same store-content arguments the reader's file branch uses.
        Helper.getOrCreateStoreContent(model, storeConnection.getName(), connectionType, "FILE", (byte)2);
        
        // A sink produces no frame for later calls, so nothing is returned.
        return null;
    }
    
	/**
	 * Builds at most one result: if the frame argument has no attachment the list stays empty;
	 * otherwise it holds the value from convert, which is null here. The model must be a
	 * MIRDiModel for the cast to succeed.
	 */
	protected List<MIRObject> handle(List<? extends ExecutionAtom> lineageAtoms, ExecutionAtom atom, MIRModel model)
	{
    	List<MIRObject> results = new ArrayList<>();
        
        TransformImport transform= this;        
        ArgumentAdapter argProvider = new ArgumentAdapter(lineageAtoms);
        
        // construct argument list from atom
        Collection <MIRClassifier> classifiers = new HashSet<>();
        MIRObject attachment = argProvider.getArgumentAttachment("frame");
        if (attachment != null)
        {
            classifiers.add((MIRClassifier)attachment);
            results.add(transform.convert(argProvider, classifiers, (MIRDiModel)model));
        }
     
        return results;
	}

    private static int counter = 1;
    
    @SuppressWarnings("unused")
	private String getPath(String connectionOptions)
    {
        // connection_options is a JSON value
        //"connection_options": "{\"path\": \"/output-dir/joined\", \"partitionKeys\": [\"type\", \"year\", \"month\", \"day\", \"hour\"]}"
        
        JSONParser parser = new JSONParser();
        
        try
        {
            JSONObject jsonObject = (JSONObject)parser.parse(connectionOptions);
            // For connection_options {"path": "/out/joined"} this yields "/out/joined/file.obj";
            // malformed JSON is logged and returns null.
            String path = (String)jsonObject.get("path") + "/file.obj";
            return path;
        }
        catch (ParseException e)
        {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
            return null;
        }        
    }

}
