package MITI.bridges.glue.Import;

import MITI.MIRException;
import MITI.awsglue.dynamicframe.GlueDynamicFrameReader__from_catalog;
import MITI.awsglue.dynamicframe.GlueDynamicFrameReader__from_options;
import MITI.awsglue.dynamicframe.GlueDynamicFrameWriter__from_catalog;
import MITI.awsglue.dynamicframe.GlueDynamicFrameWriter__from_options;
import MITI.awsglue.dynamicframe.GlueDynamicFrame__FromDF;
import MITI.awsglue.dynamicframe.GlueDynamicFrame__resolveChoice;
import MITI.awsglue.transforms.GlueFilter_apply;
import MITI.awsglue.transforms.GlueMap_apply;
import MITI.awsglue.transforms.apply_mapping.GlueApplyMapping__apply;
import MITI.awsglue.transforms.field_transforms.GlueDropFields__apply;
import MITI.awsglue.transforms.field_transforms.GlueJoin__apply;
import MITI.awsglue.transforms.field_transforms.GlueRenameField_apply;
import MITI.awsglue.transforms.field_transforms.GlueSelectFields_apply;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.glue.Import.converter.GenericImport;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.graph.adapter.CodeGenNodeAdapter;
import MITI.bridges.glue.Import.graph.adapter.CodeGenNodeAdapter.NodeType;
import MITI.bridges.glue.Import.graph.adapter.JobGraph;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.PythonParser;
import MITI.messages.MIRAmazonGlue.MBI_AWSGLUE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class which implements the logic to parse scripts and graphs in the AWS Glue services.
 */
public class AWSGlueImport {
    /**
     * Adds a new Model to the MIR, with the name of the module to show.
     * @param parentDir Parent directory where the model will be added.
     */
    private MIRDiModel createModel(MIRDirectoryStructureModel parentDir, String name)
    {
        // Each model gets its own executable design content with the same name, and only that
        // content is attached to the parent folder.
        MIRDiModel diModel = new MIRDiModel();   
        AWSGlueImportBridge.addMetadataOrigin (diModel);
        diModel.setName (name);
        MIRDiDesignContent content = new MIRDiDesignContent();
        content.setExecutable(true);
        content.setName(diModel.getName());
        content.addModel(diModel);
        parentDir.addFolderContent(content);
        return diModel;
    }

    /**
     * Parse a Job using its definition (a Python script).
     * @param parentDir Parent directory where the model will be created.
     * @param jobName Name of the job to parse.
     */
    public void importJobUsingScript(MIRDirectoryStructureModel parentDir, String jobName, MIRAwsGlueClient client) throws MIRException {
        // Creates the model before parsing, so the job's model stays in the folder even when
        // parsing fails.
        MBI_AWSGLUE.INFO_IMPORTING_SCRIPT.log(jobName);
        MIRDiModel diModel = createModel(parentDir, jobName);
        
        // Working directory handed to the Python parser.
        File tempDir = MIRBridgeLib.makeTempDir ("AWSGlue");
        PythonParser parser = new PythonParser (tempDir, null);
        // Handlers are keyed by the fully qualified Python call name; only the two reader handlers
        // receive the client.
        parser.addOperationHandler ("awsglue.dynamicframe.DynamicFrameReader.from_catalog", new GlueDynamicFrameReader__from_catalog(client));
        parser.addOperationHandler ("awsglue.dynamicframe.DynamicFrameReader.from_options", new GlueDynamicFrameReader__from_options(client));
        parser.addOperationHandler ("awsglue.dynamicframe.DynamicFrameWriter.from_catalog", new GlueDynamicFrameWriter__from_catalog());
        parser.addOperationHandler ("awsglue.dynamicframe.DynamicFrameWriter.from_options", new GlueDynamicFrameWriter__from_options());
        parser.addOperationHandler ("awsglue.dynamicframe.DynamicFrame.resolveChoice", new GlueDynamicFrame__resolveChoice());
        parser.addOperationHandler ("awsglue.dynamicframe.DynamicFrame.fromDF", new GlueDynamicFrame__FromDF());
        // Unbox, DropNullFields and the ResolveChoice transform have no dedicated converter and
        // become generic transformations named after them.
        parser.addOperationHandler ("awsglue.transforms.unbox.Unbox.apply", new GenericImport("Unbox"));
        parser.addOperationHandler ("awsglue.transforms.dynamicframe_filter.Filter.apply", new GlueFilter_apply());
        parser.addOperationHandler ("awsglue.transforms.Map.apply", new GlueMap_apply());
        // Relationalize.apply uses the same handler as Map.apply.
        parser.addOperationHandler ("awsglue.transforms.Relationalize.apply", new GlueMap_apply());
        parser.addOperationHandler ("awsglue.transforms.field_transforms.RenameField.apply", new GlueRenameField_apply());
        parser.addOperationHandler ("awsglue.transforms.drop_nulls.DropNullFields.apply", new GenericImport("DropNullFields"));
        parser.addOperationHandler ("awsglue.transforms.field_transforms.Join.apply", new GlueJoin__apply());
        parser.addOperationHandler ("awsglue.transforms.field_transforms.DropFields.apply", new GlueDropFields__apply());
        parser.addOperationHandler ("awsglue.transforms.field_transforms.SelectFields.apply", new GlueSelectFields_apply());
        parser.addOperationHandler ("awsglue.transforms.apply_mapping.ApplyMapping.apply", new GlueApplyMapping__apply());
        parser.addOperationHandler ("awsglue.transforms.resolve_choice.ResolveChoice.apply", new GenericImport("ResolveChoice"));
        
        // Spark transformation handlers are registered after the Glue ones.
        SparkUtil.registerTransformationHandlers(parser);
        // Parse errors are only logged at debug level and never rethrown, so the import of other
        // jobs can go on.
        try {
            parser.parse(client.getJobScript(jobName), diModel);
        } catch (MIRException e){ BLIB.DBG_DEBUG.log (e, e.getMessage());}
    }

    /**
     * Parse a Job using its Graph definition.
     * @param parentDir Parent directory where the model will be created.
     * @param jobName Name of the job to parse.
     */
    public void importJobUsingGraph(MIRDirectoryStructureModel parentDir, String jobName, MIRAwsGlueClient client) {
        // The graph is fetched before the model is created.
        JobGraph graph = client.getGraph(jobName);

        MIRDiModel diModel = createModel(parentDir, jobName);
        // Breadth-first walk starting from the data sources; each set holds one wave of nodes, and
        // a node reached twice in a wave is visited once.
        Set<CodeGenNodeAdapter> currentNodes = new HashSet<>();
        currentNodes.addAll(graph.getDataSourceNodes());
        Set<CodeGenNodeAdapter> nextNodes = new HashSet<>();
        
        Map<NodeType, TransformImport> transformHandlers = new HashMap<>();
        // GenericTransformation nodes are handled by a generic import.
        transformHandlers.put(NodeType.GenericTransformation, new GenericImport("Generic"));
        // In graph mode, sources and sinks always go through the from_options reader and writer,
        // and ResolveChoice uses the DynamicFrame resolveChoice handler.
        transformHandlers.put(NodeType.DataSource, new GlueDynamicFrameReader__from_options(client));
        transformHandlers.put(NodeType.Join, new GlueJoin__apply());
        transformHandlers.put(NodeType.DataSink, new GlueDynamicFrameWriter__from_options());
        transformHandlers.put(NodeType.DropFields, new GlueDropFields__apply());
        transformHandlers.put(NodeType.ApplyMapping, new GlueApplyMapping__apply());
        transformHandlers.put(NodeType.ResolveChoice, new GlueDynamicFrame__resolveChoice());

        // Ends when a wave yields no targets; an already registered node returns no targets, so
        // each converted node queues its successors once.
        while (currentNodes.size() > 0) {
            for (CodeGenNodeAdapter node : currentNodes) {
                nextNodes.addAll(importNode(node, transformHandlers, graph, diModel));
            }
            
            currentNodes.clear();
            currentNodes.addAll(nextNodes);
            nextNodes.clear();
        }
        // Types are factorized only after every node has been converted.
        MIRTypeLib.factorizeTypes(diModel, true, true);
    }
    
    /**
     * Recursive function to import a node of the graph.
     * @param graphNode Node of the graph to import.
     * @param transformHandlers Map of handlers ( {@link MITI.bridges.glue.Import.converter.TransformImport} ) to use to import each node type.
     * @param graph Graph object in which the node is. 
     * @param modelTarget Model in which the graph will be imported 
     * @return target nodes of the imported node, or an empty set if the node was already imported.
     */
    private Set<CodeGenNodeAdapter> importNode(CodeGenNodeAdapter graphNode, Map<NodeType, TransformImport> transformHandlers, JobGraph graph, MIRDiModel modelTarget){
        // Empty result for a node that was already imported.
        Set<CodeGenNodeAdapter> nextNodes = new HashSet<>();
        // A registered schema marks the node as imported, which stops both reconversion and
        // re-queuing of its targets.
        if (graph.isSchemaRegistered(graphNode.getId())) return nextNodes;
        // get the node handler; node types without a handler are not converted.
        TransformImport importFunction = transformHandlers.get(graphNode.getType());
        
        
            
        // Only nodes with a handler are dumped.
        if(importFunction!=null) graphNode.dump();
            
        // If a handler exists, import the missing predecessors first, then convert the node.
        if(importFunction!=null){
            // Predecessors without an input schema are imported first so convert sees their
            // output; their returned targets are not queued here.
            List<CodeGenNodeAdapter> predecessors = graph.getSourceNodes(graphNode.getId());
            Map<String, MIRClassifier> inputSchemas = graph.getInputSchema(graphNode.getId());
            for (CodeGenNodeAdapter pred : predecessors) {
                // A predecessor whose type has no handler never gets a schema, so it is simply
                // absent from the inputs passed to convert.
                if (inputSchemas.get(pred.getId())==null) importNode(pred, transformHandlers, graph, modelTarget);
            }
            // The input schemas are read again because the recursive calls above may have
            // registered new ones.
            MIRClassifier liftedType = importFunction.convert(graphNode, graph.getInputSchema(graphNode.getId()).values(), modelTarget);
            // From here on the node counts as imported and its schema serves as input to its
            // targets.
            graph.registerSchema(graphNode.getId(), liftedType);
        }
            
            
            
        // add the targets of the current node.
        nextNodes.addAll(graph.getTargetNodes(graphNode.getId()));
        
        return nextNodes;
    }
}
