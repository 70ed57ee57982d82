/*
 * Prepares a data-integration model for export by rewriting its flow graph in place, or by
 * swapping in a data-flow version when the model holds a single SQL query. preProcess is the only
 * public method that changes anything, and it runs the steps in a fixed order. First it drops
 * unconnected reader and writer features. Then it replaces sequence sources with expression nodes,
 * merges and splits file stages that share a connection, and adds splitter nodes wherever one
 * output feeds several maps. It also adds expression nodes wherever a classifier map joins data
 * sets whose feature counts, names or export types differ. Last, it fills in missing stage
 * coordinates. Several helpers read the model field rather than a parameter, so they only work
 * after preProcess has set it.
 */
package MITI.bridges.Talend.Export;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.ExportRules;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.converter.etl.QueryToDataFlow;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSequenceGeneratorTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.util.ObjectCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds state for each run in two fields, model and counter. counter keeps growing across
 * createExpression calls on the same instance, so expression input names do not restart when
 * preProcess is called again.
 */
public class ModelPreprocessor {

    /**
     * Set by preProcess before any step runs. connectHashedReaderWriter and the two schema
     * alignment builders add transformations and maps to this field, not to a parameter, so they
     * act on whatever model preProcess stored last.
     */
    private MIRDiModel model;

    /**
     * After a query conversion this is a different object from the one passed to preProcess, so
     * callers should read the processed model here. It is null before the first call.
     */
    public MIRDiModel getModel() {
        return model;
    }

    /**
     * Returns true when every step completed and false when any step inside the try throws; the
     * exception is logged with the model name. Changes made before the failure are not undone. The
     * query conversion runs before the try, so exceptions thrown there reach the caller instead of
     * being turned into false.
     */
    public boolean preProcess(MIRDiModel m) {

        // Only a model with exactly one transformation, an SQL query, is converted. A query mixed
        // with other transformations is processed as it is.
        if (m.getTransformationCount() == 1 && m.getTransformations().first() instanceof MIRSqlQuery) {
            // This is a query mapping, convert it to data flow representation
            MIRDiModel converted = convertQueryMapping(m);
            // The cast assumes the model's content is design content. The old model is detached
            // and deleted before the converted one is attached in its place, so the content ends
            // up holding only the converted model, and every later step and getModel see the new
            // one.
            MIRDiDesignContent content = (MIRDiDesignContent) m.getContent();
            content.removeModel();
            m.delete();
            content.addModel(converted);
            m = converted;

            // The runtime contents are copied into a HashSet before they are deleted, so delete
            // does not change the collection being iterated. All of them are removed because they
            // belong to the model that was just replaced.
            Iterator it = new HashSet<>(content.getDiRuntimeContents()).iterator();
            while (it.hasNext()) {
                MIRDiRuntimeContent rt = (MIRDiRuntimeContent) it.next();
                rt.delete();
            }
        }

        // Both assignments must come before the steps: helpers read this.model, and UserNotes
        // warnings raised later are filed against the current model.
        this.model = m;
        UserNotes.setCurrentModel(m);

        BLIB.DBG_DEBUG.log("Pre Processing " + m.getName());
        try {
            // Dropping unconnected features first means the count comparison in
            // processClassifierMap, used by the later alignment steps, only sees features that
            // take part in the flow.
            removeUnusedReaderOutputFeatures(m);
            removeUnusedWriterOutputFeatures(m);

            // Sequence generators are turned into expression transformations before stage and
            // splitter processing, so the nodes created here are also checked by the splitter and
            // alignment passes that follow.
            processSequenceGenerators(m);

            // The bridge name is lower-cased before the substring test, so the match ignores case.
            // getMetadataOrigin is assumed to return a value; a null here throws, and the catch
            // turns that into a false result.
            if (m.getMetadataOrigin().getBridgeName().toLowerCase().contains("informatica")) {
                // Process component flow
                InformaticaFlowPreprocessor mip = new InformaticaFlowPreprocessor();
                mip.preprocessFlow(m);
            }
            // File stages are merged before createSplitter, so union and splitter nodes built for
            // shared stages are already in place when outputs with several consumers are split.
            processFileStages(m);
            createSplitter(m);
            alignSchemaBeforeWriter(m);
            alignSchemaAfterReader(m);
            checkTransformationSchema(m);

            // The model-wide pass runs after the targeted alignments. It re-checks every
            // classifier map, including the ones those steps created, and wraps any that still
            // mismatch in an expression.
            processClassifierMaps(m);

            processSortTransformation(m);
            processUpdateStrategies(m);

            // Coordinates are filled last, so every transformation added by the earlier steps also
            // gets a position.
            createMissingCoordinatesDataStage(m);

        } catch (Exception ex) {
            MBE_TALEND.ERR_FAILED_TO_PREPROCESS_MODEL.log(ex, m.getName());
            return false;
        }

        return true;
    }

    /**
     * Iterates over a copy of the transformations because the alignment builders add new
     * expression transformations to the model. A null entry, or a transformation with no
     * classifier maps, ends the whole scan rather than skipping just that element.
     */
    private void checkTransformationSchema(MIRDiModel m) throws MIRException {
        for (MIRTransformation transformation : new HashSet<MIRTransformation>(m.getTransformations())) {
            if (transformation == null) {
                break;
            }

            if (transformation.getClassifierMapCount() == 0) {
                break;
            }

            // Skip readers and writers
            switch (transformation.getElementType()) {
                case 251:
                    continue;
                case 260:
                    continue;
            }
           
            // All other transformations are connected and have only one map
            Set<MIRClassifierMap> maps = new HashSet(transformation.getClassifierMaps());
            if (maps.size() != 1 || maps.iterator().next().getSourceClassifierCount() != 1 ) {
                MBE_TALEND.WARN_TRANSFORMATION_IS_UNSUPPORTED.log(transformation.getClass().getName() + " with multiple maps ", transformation.getName());
                continue;
            }
            
            MIRClassifierMap map = maps.iterator().next();
            
            // Alignment is inserted only when processClassifierMap reports a count, name or type
            // difference across the map. Only element type 238 is rewritten; other types that
            // mismatch are only warned about.
            if (processClassifierMap(map))
            {
                switch (transformation.getElementType()) {
                    default:
                        MBE_TALEND.WARN_TRANSFORMATION_IS_UNSUPPORTED.log(transformation.getClass().getName(), transformation.getName());
                        break;
                    case 238:
                    {
                        // A native type of "PxRemDup" gets the expression after the
                        // transformation, on its output side. Every other type-238 transformation
                        // gets one before it, on its input side.
                        if( transformation.getNativeType().equals("PxRemDup"))
                        {
                            createRightSchemaAlignmentExpression(transformation, map, (MIRTransformationDataSet) map.getDestinationClassifier() );
                        }else {
                            createLeftSchemaAlignmentExpression(transformation, map, (MIRTransformationDataSet) map.getSourceClassifiers().first() );
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Moves the transformation's output data set rdataSet onto a new expression and gives the
     * transformation a fresh output cloned from its source classifier, so the transformation now
     * outputs its input schema unchanged. The result is the chain source, transformation, dataSet,
     * dataSetIn, expression, rdataSet. Existing feature maps into rdataSet are re-pointed by name
     * to dataSetIn, so downstream consumers of rdataSet stay connected.
     */
    private void createRightSchemaAlignmentExpression(MIRTransformation transformation, MIRClassifierMap map, MIRTransformationDataSet rdataSet) {
        // Right side of transformation is different 
        // Create expression to align properties on the right side of the map
                
        removeOutputDataSet(transformation, rdataSet);

        // Remove destination classifier
        map.removeDestinationClassifier();

        // model.addTransformationUniqueName is called on the field, so this method only works
        // after preProcess has stored the model.
        MIRExpressionTransformation exp = new MIRExpressionTransformation();
        exp.setName(transformation.getName() + ".expression");
        model.addTransformationUniqueName(exp);

        MIRClassifierMap expMap = new MIRClassifierMap();
        exp.addClassifierMap(expMap);

        exp.addOutputTransformationDataSet(rdataSet);
        expMap.addDestinationClassifier(rdataSet);

        MIRClassifier ldataSet = map.getSourceClassifiers().first();

        MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
        dataSet.setName(ldataSet.getName());
        addOutputDataSet(transformation, dataSet);
        
        map.addDestinationClassifier(dataSet);

        // copyDataSet returns a map from original to clone. Each key is a source-classifier
        // feature and each value is its copy in dataSet, so every feature map built here links an
        // input feature straight to its same-named output copy.
        Map<MIRFeature, MIRFeature> fmap = copyDataSet(ldataSet, dataSet);
        for (Iterator<Map.Entry<MIRFeature, MIRFeature>> it = fmap.entrySet().iterator(); it.hasNext();) {
            MIRFeatureMap mirmap = new MIRFeatureMap();
            Map.Entry<MIRFeature, MIRFeature> item = it.next();
            MIRFeature df = item.getKey();
            MIRFeature sf = item.getValue();
            mirmap.addSourceFeature(df);
            mirmap.addDestinationFeature(sf);
            map.addFeatureMap(mirmap);
        }

        // Connect this data set to expression
        MIRClassifierMap propMap = new MIRClassifierMap();
        // dataSetIn takes the source classifier's name and, through the copy below, the same
        // feature names. The name lookups that re-point rdataSet's feature maps depend on that.
        MIRTransformationDataSet dataSetIn = new MIRTransformationDataSet();
        dataSetIn.setName(ldataSet.getName());
        expMap.addSourceClassifier(dataSetIn);
        propMap.addDestinationClassifier(dataSetIn);
        propMap.addSourceClassifier(dataSet);
        model.addClassifierMap(propMap);

        exp.addInputTransformationDataSet(dataSetIn);

        // The keys here are dataSet features and the values are their dataSetIn clones, so propMap
        // joins the transformation's new output to the expression input one feature at a time.
        Map<MIRFeature, MIRFeature> fpmap = copyDataSet(dataSet, dataSetIn);
        for (Iterator<Map.Entry<MIRFeature, MIRFeature>> it = fpmap.entrySet().iterator(); it.hasNext();) {
            MIRFeatureMap mirmap = new MIRFeatureMap();
            Map.Entry<MIRFeature, MIRFeature> item = it.next();
            MIRFeature df = item.getKey();
            MIRFeature sf = item.getValue();
            mirmap.addSourceFeature(df);
            mirmap.addDestinationFeature(sf);
            propMap.addFeatureMap(mirmap);
        }
        
        // Each rdataSet feature that still has an incoming feature map (left over from the
        // transformation's old map) has its sources replaced by the same-named dataSetIn feature.
        // A source with no name match is dropped, which can leave a map with no source.
        for (MIRFeature dfeature : rdataSet.getFeatures()) {

            MIRFeatureMap mirmap = dfeature.getDestinationOfFeatureMap();
            if (mirmap != null) {
                
                // The sources are copied before removeSourceFeatures clears them, because the loop
                // still needs the old names after the live collection is emptied.
                Set<MIRFeature> sf = new HashSet<>(mirmap.getSourceFeatures());
                mirmap.removeSourceFeatures();
                for (MIRFeature mirFeature : sf) {
                    MIRFeature feature = dataSetIn.getFeature(mirFeature.getName());
                    if (feature != null) {
                        mirmap.addSourceFeature(feature);
                    }
                }
            }

        }

    }

    /**
     * Mirrors the right-side case. The transformation's original input lds is moved onto a new
     * expression, and the transformation gets a fresh input cloned from its map's destination
     * classifier, so its input and output schemas match. The expression's output dataSetO is a
     * copy of that input, and propMap links the two. The feature links that ran from lds straight
     * into the destination are moved into the expression map, matched by destination name.
     */
    private void createLeftSchemaAlignmentExpression(MIRTransformation transformation, MIRClassifierMap map, MIRTransformationDataSet ldataSet) {
        MIRTransformationDataSet lds = ldataSet;
        // Left side of mapping is transformation dataset

        removeInputDataSet(transformation, lds);

        MIRExpressionTransformation exp = new MIRExpressionTransformation();
        exp.setName(transformation.getName() + ".expression");
        exp.addInputTransformationDataSet(lds);
        model.addTransformationUniqueName(exp);
        MIRClassifierMap expMap = new MIRClassifierMap();
        exp.addClassifierMap(expMap);

        expMap.addSourceClassifier(lds);

        // The destination classifier is the schema to copy. Cloning it onto the new input lets the
        // transformation's own map line up feature for feature.
        MIRClassifier rdataSet = map.getDestinationClassifier();

        MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
        dataSet.setName(lds.getName());
        addInputDataSet(transformation, dataSet);
        
        map.addSourceClassifier(dataSet);

        // The keys are destination features and the values are their clones in dataSet. Each
        // destination feature that already has an incoming feature map gets its clone added as a
        // further source, so the map now also reads from the new input.
        Map<MIRFeature, MIRFeature> fmap = copyDataSet(rdataSet, dataSet);
        for (Iterator<Map.Entry<MIRFeature, MIRFeature>> it = fmap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<MIRFeature, MIRFeature> item = it.next();
            MIRFeature sf = item.getValue();
            MIRFeature df = item.getKey();

            MIRFeatureMap mirmap = df.getDestinationOfFeatureMap();
            if (mirmap != null) {
                mirmap.addSourceFeature(sf);
            }
        }

        //  Create output dataset
        MIRTransformationDataSet dataSetO = new MIRTransformationDataSet();
        dataSetO.setName("output");

        // dataSetO copies dataSet, so the expression output and the transformation input have
        // identical names. propMap then links each pair, from the value clone to the key feature.
        Map<MIRFeature, MIRFeature> fpmap = copyDataSet(dataSet, dataSetO);

        exp.addOutputTransformationDataSet(dataSetO);
        expMap.addDestinationClassifier(dataSetO);

        MIRClassifierMap propMap = new MIRClassifierMap();
        propMap.addSourceClassifier(dataSetO);
        propMap.addDestinationClassifier(dataSet);
        propMap.setName("Expression");
        model.addClassifierMap(propMap);

        fpmap.entrySet().stream().forEach((item) -> {
            MIRFeatureMap mirmap1 = new MIRFeatureMap();
            MIRFeature sf = item.getValue();
            MIRFeature df = item.getKey();
            mirmap1.addSourceFeature(sf);
            mirmap1.addDestinationFeature(df);
            propMap.addFeatureMap(mirmap1);
        });

        // mirmap is shared across iterations and is overwritten for each matched output feature.
        // When the same output feature already has an incoming map, that map is reused, so several
        // lds features can end up as sources of one expression mapping.
        MIRFeatureMap mirmap = null;

        // Example: if lds feature A fed destination X, A is joined to dataSetO.X in expMap,
        // dataSetO.X feeds dataSet.X through propMap, and dataSet.X feeds X through the
        // transformation's map.
        for (MIRFeature sfeature : lds.getFeatures()) {

            // The outgoing maps are copied because removeSourceFeature changes the feature's set
            // of outgoing maps during the loop.
            for (MIRFeatureMap lmap : new HashSet<MIRFeatureMap>(sfeature.getSourceOfFeatureMaps())) {
                MIRFeature psourcefeature = lmap.getDestinationFeature();

                if (psourcefeature != null) {
                    MIRFeature of = dataSetO.getFeature(psourcefeature.getName());
                    if (of != null) {
                        mirmap = of.getDestinationOfFeatureMap();
                        if (mirmap == null) {
                            mirmap = new MIRFeatureMap();
                            expMap.addFeatureMap(mirmap);
                            mirmap.addDestinationFeature(of);
                        }

                        if (!mirmap.containsSourceFeature(sfeature)) {
                            mirmap.addSourceFeature(sfeature);
                        }
                    }
                }

                // The old direct link is removed whether or not a same-named output feature was
                // found, so an unmatched link is dropped and not kept.
                lmap.removeSourceFeature(sfeature);
            }
        }
    }

    /**
     * Acts only on element type 238, cast to a generic connected transformation; any other type is
     * silently left unchanged. The three helpers that follow share this rule, and
     * checkTransformationSchema reaches all four only for type 238.
     */
    private void removeInputDataSet(MIRTransformation transformation, MIRTransformationDataSet lds) {
        switch (transformation.getElementType()) {
            case 238: {
                MIRGenericConnectedTransformation t = (MIRGenericConnectedTransformation)transformation;
                t.removeInputTransformationDataSet(lds);
            }
            break;
        }
    }
    
    private void removeOutputDataSet(MIRTransformation transformation, MIRTransformationDataSet lds) {
        switch (transformation.getElementType()) {
            case 238: {
                MIRGenericConnectedTransformation t = (MIRGenericConnectedTransformation)transformation;
                t.removeOutputTransformationDataSet(lds);
            }
            break;
        }
    }

    private void addInputDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet) {
        switch (transformation.getElementType()) {
            case 238: {
                MIRGenericConnectedTransformation t = (MIRGenericConnectedTransformation)transformation;
                t.addInputTransformationDataSet(dataSet);
            }
            break;
        }
    }    
    
    private void addOutputDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet) {
        switch (transformation.getElementType()) {
            case 238: {
                MIRGenericConnectedTransformation t = (MIRGenericConnectedTransformation)transformation;
                t.addOutputTransformationDataSet(dataSet);
            }
            break;
        }
    }  
    
    /**
     * Delegates to QueryToDataFlow. preProcess uses the returned model in place of the original,
     * so it must be a complete, separate model.
     */
    private MIRDiModel convertQueryMapping(MIRDiModel m) {
        QueryToDataFlow converter = new QueryToDataFlow();
        return converter.convert(m);
    }

    /**
     * Gives each transformation that has neither StageXPos nor StageYPos a position midway between
     * the average of its upstream transformations and the average of its downstream ones. Upstream
     * means the parents of source classifiers of maps into its input data sets; downstream means
     * the parents of destinations of maps out of its output data sets. Transformations are visited
     * in order, so one placed earlier in this loop can serve as a neighbour for a later one.
     */
    private void createMissingCoordinatesDataStage(MIRDiModel m) {
        for (MIRTransformation t : m.getTransformations()) {
            MIRPropertyValue x = t.getPropertyValue("StageXPos");
            MIRPropertyValue y = t.getPropertyValue("StageYPos");
            if (x == null && y == null) {
                // Get parents
                Set<MIRTransformation> from = new HashSet<>();

                // A set is used so a parent that feeds several inputs is counted only once in the
                // average below.
                for (MIRTransformationDataSet ds : t.getInputTransformationDataSets()) {
                    MIRClassifierMap input = ds.getDestinationOfClassifierMap();

                    if (input != null) {
                        for (MIRClassifier cls : input.getSourceClassifiers()) {
                            if (cls.getParent() != null && cls.getParent() instanceof MIRTransformation) {
                                from.add((MIRTransformation) cls.getParent());
                            }
                        }
                    }
                }

                // Get children
                Set<MIRTransformation> to = new HashSet<>();

                for (MIRTransformationDataSet ds : t.getOutputTransformationDataSets()) {
                    for (MIRClassifierMap output : ds.getSourceOfClassifierMaps()) {
                        MIRClassifier cls = output.getDestinationClassifier();
                        if (cls != null) {
                            if (cls.getParent() != null && cls.getParent() instanceof MIRTransformation) {
                                to.add((MIRTransformation) cls.getParent());
                            }
                        }
                    }
                }

                // If any upstream transformation lacks either coordinate, the upstream average
                // resets to 0,0 and summing stops. Integer.parseInt throws on a non-integer value,
                // and preProcess then reports failure.
                int fromX = 0;
                int fromY = 0;
                for (MIRTransformation ft : from) {
                    MIRPropertyValue fx = ft.getPropertyValue("StageXPos");
                    MIRPropertyValue fy = ft.getPropertyValue("StageYPos");

                    if (fx == null || fy == null) {
                        fromX = 0;
                        fromY = 0;
                        break;
                    }

                    fromX += Integer.parseInt(fx.getValue());
                    fromY += Integer.parseInt(fy.getValue());
                }

                // Integer division truncates the result. Example: parents at (100,200) and
                // (301,400) sum to (401,600) and average to (200,300).
                if (from.size() > 0) {
                    fromX /= from.size();
                    fromY /= from.size();
                }

                int toX = 0;
                int toY = 0;
                for (MIRTransformation ft : to) {
                    MIRPropertyValue fx = ft.getPropertyValue("StageXPos");
                    MIRPropertyValue fy = ft.getPropertyValue("StageYPos");

                    if (fx == null || fy == null) {
                        toX = 0;
                        toY = 0;
                        break;
                    }

                    toX += Integer.parseInt(fx.getValue());
                    toY += Integer.parseInt(fy.getValue());
                }

                if (to.size() > 0) {
                    toX /= to.size();
                    toY /= to.size();
                }

                int posX = 0;
                int posY = 0;
                // The midpoint is used only when all four averages are non-zero; otherwise,
                // including when there are no neighbours on one side, the transformation is placed
                // at 0,0. Example: upstream (200,300) and downstream (600,500) give (400,400).
                if (fromX != 0 && fromY != 0 && toX != 0 && toY != 0) {
                    posX = (fromX + toX) / 2;
                    posY = (fromY + toY) / 2;
                }

                // fetchPropertyType is called with the model and fixed arguments to get the
                // property type before each value is written, so the same call is made for both
                // coordinates and for every transformation that needs them.
                MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(m, (short) 79, "StageXPos", (byte) 2, "USER", "", "SQL_CHAR", true),
                        Integer.toString(posX), t);
                MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(m, (short) 79, "StageYPos", (byte) 2, "USER", "", "SQL_CHAR", true),
                        Integer.toString(posY), t);
            }
        }
    }

    /**
     * Wraps each writer's incoming classifier map in an expression when processClassifierMap
     * reports a mismatch. All maps are collected before any expression is built, because
     * createExpression deletes the map it replaces. Writers with no incoming map are skipped. Each
     * expression made here is also registered for export by position.
     */
    private void alignSchemaBeforeWriter(MIRDiModel m) throws MIRException {
        Set<MIRWriterTransformation> writers = new ObjectCollector(new short[]{260}).collect(m);
        List<MIRClassifierMap> maps = new ArrayList<MIRClassifierMap>();

        for (MIRWriterTransformation w : writers) {
            // The writer's input data set is assumed to exist; a null here throws, and preProcess
            // turns that into a false result.
            MIRTransformationDataSet wi = (MIRTransformationDataSet) w.getInputTransformationDataSet();

            MIRClassifierMap map = wi.getDestinationOfClassifierMap();

            if (map != null) {
                if (processClassifierMap(map)) {
                    maps.add(map);
                }
            }
        }

        for (MIRClassifierMap map : maps) {
            MIRExpressionTransformation t = createExpression(map, m);

            if (t != null) {
                t.setDescription("This component created automatically to align schema by position between nearby components ");
                ExportRules.putExpressionToExportPositionally(t);
            }
        }
    }

    /**
     * Removes features of every reader's output data set that take part in no feature map.
     */
    private void removeUnusedReaderOutputFeatures(MIRDiModel m) {
        Set<MIRReaderTransformation> readers = new ObjectCollector(new short[]{251}).collect(m);
        BLIB.DBG_DEBUG.log("Checking unused reader output features...");

        for (MIRReaderTransformation t : readers) {
            MIRTransformationDataSet outFeatureContainer = (MIRTransformationDataSet) t.getOutputTransformationDataSet();
            removeUnusedFeatures(outFeatureContainer);
        }
    }

    /**
     * Removes unconnected features from every writer's input data set, using the same rule as for
     * reader outputs.
     */
    private void removeUnusedWriterOutputFeatures(MIRDiModel m) {
        Set<MIRWriterTransformation> writers = new ObjectCollector(new short[]{260}).collect(m);
        BLIB.DBG_DEBUG.log("Checking unused writer input features...");

        for (MIRWriterTransformation w : writers) {
            MIRTransformationDataSet ds = (MIRTransformationDataSet) w.getInputTransformationDataSet();
            removeUnusedFeatures(ds);
        }
    }

    /**
     * A feature counts as unused when it is neither the source of any feature map nor the
     * destination of one. Matches are collected first and removed afterwards, so the feature
     * collection is not changed while it is being iterated. Each removal is logged and noted as a
     * warning against the container's parent, then detached from its classifier before it is
     * deleted.
     */
    private void removeUnusedFeatures(MIRClassifier inFeatureContainer) {
        MIRObject parent = inFeatureContainer.getParent();

        List<MIRFeature> remove = new ArrayList<>();
        for (MIRFeature f : inFeatureContainer.getFeatures()) {
            if (f.getSourceOfFeatureMapCount() == 0 && f.getDestinationOfFeatureMap() == null) {
                remove.add(f);
            }
        }

        for (MIRFeature r : remove) {
            BLIB.DBG_DEBUG.log("Deleting feature " + r.getPath());
            UserNotes.noteWarn("'" + r.getName() + "' column is not connected and has been removed.", parent);
            r.removeClassifier();
            r.delete();
        }
    }

    /**
     * Only reader outputs with exactly one outgoing map are checked; outputs with several maps are
     * left as they are. Unlike the writer side, expressions created here are not registered for
     * export by position.
     */
    private void alignSchemaAfterReader(MIRDiModel m) throws MIRException {
        Set<MIRReaderTransformation> readers = new ObjectCollector(new short[]{251}).collect(m);
        List<MIRClassifierMap> maps = new ArrayList<MIRClassifierMap>();
        for (MIRReaderTransformation r : readers) {
            MIRClassifier outFeatureContainer = r.getOutputTransformationDataSet();

            if (outFeatureContainer.getSourceOfClassifierMapCount() > 1) {
                // Too complicated process manualy
            }

            if (outFeatureContainer.getSourceOfClassifierMapCount() == 1) {
                MIRClassifierMap map = outFeatureContainer.getSourceOfClassifierMaps().first();

                if (processClassifierMap(map)) {
                    maps.add(map);
                }
            }
        }

        for (MIRClassifierMap map : maps) {
            MIRExpressionTransformation t = createExpression(map, m);
            if (t != null) {
                t.setDescription("This component created automatically to align schema by position between nearby components ");
            }
        }
    }

    /**
     * Renames consumer data sets so that all names are unique, then gives every output or error
     * data set that feeds more than one classifier map a generic splitter transformation. The
     * splitter has one input copy and one output per consumer. Containers are gathered in a list
     * before any change, so transformations and maps added later do not join the iteration.
     */
    private void createSplitter(MIRDiModel m) {
        List<MIRTransformationDataSet> containers = new ArrayList<>();

        for (MIRTransformation trans : m.getTransformations()) {
            for (MIRTransformationDataSet output : trans.getOutputTransformationDataSets()) {
                containers.add(output);
            }

            MIRTransformationDataSet error = trans.getErrorTransformationDataSet();
            if (error != null) {
                containers.add(error);
            }
        }

        // Check doublicates and rename if required
        Set<String> nameSet = new HashSet<>();
        // The suffix counter is shared by all names and grows on every attempt. Example: three
        // destinations named "in" become "in", "in_1" and "in_2", and a later duplicate "out"
        // becomes "out_3". If "in_1" already exists, the next duplicate skips to "in_2".
        int counter = 1;
        for (MIRTransformationDataSet output : containers) {
            for (MIRClassifierMap outputmaps : output.getSourceOfClassifierMaps()) {
                MIRClassifier oc = outputmaps.getDestinationClassifier();

                if (oc != null) {
                    String oldName = oc.getName();
                    String resultName = oldName;
                    while (nameSet.contains(resultName)) {
                        resultName = oldName + "_" + counter++;
                    }

                    nameSet.add(resultName);
                    if (!resultName.equals(oldName)) {
                        oc.setName(resultName);
                    }
                }
            }
        }

        // This pass uses the names fixed above. Containers with one or no outgoing map get no
        // splitter.
        for (MIRTransformationDataSet output : containers) {
            if (output.getSourceOfClassifierMapCount() > 1) {
                MIRGenericTransformation split = new MIRGenericTransformation();
                split.setName(output.getParent().getName() + ".splitter");

                BLIB.DBG_DEBUG.log("Creating splitter " + split.getName());

                m.addTransformation(split);

                // Copy output dataSet to input dataSet
                MIRTransformationDataSet dataSetI = new MIRTransformationDataSet();
                dataSetI.setName("input");
                // fmap maps each original output feature to its copy in the splitter input. The
                // splitter feature maps below look up their input side through it.
                Map<MIRFeature, MIRFeature> fmap = copyDataSet(output, dataSetI);
                split.addInputTransformationDataSet(dataSetI);

                // The count is read before the loop because omap.delete removes each processed
                // map, so first() returns the next unprocessed map on every pass.
                int maps = output.getSourceOfClassifierMapCount();

                for (int c = 0; c < maps; c++) {
                    MIRClassifierMap omap = output.getSourceOfClassifierMaps().first();
                    MIRClassifier oc = omap.getDestinationClassifier();

                    MIRTransformationDataSet ds = new MIRTransformationDataSet();
                    ds.setName("output" + c);

                    Map<MIRFeature, MIRFeature> oc2DSfmap = null;

                    // ds copies the consumer's schema, not the producer's, so each splitter output
                    // already matches what its consumer expects. oc2DSfmap maps each consumer
                    // feature to its copy.
                    oc2DSfmap = copyDataSet(oc, ds);

                    split.addOutputTransformationDataSet(ds);
                    MIRClassifierMap splitterMap = new MIRClassifierMap();
                    splitterMap.addSourceClassifier(dataSetI);
                    splitterMap.addDestinationClassifier(ds);
                    split.addClassifierMap(splitterMap);

                    // For each old feature map, only its first source is used. It is translated to
                    // the splitter input copy, and the destination to the output copy; pairs where
                    // either side has no copy are skipped.
                    for (MIRFeatureMap ofmap : omap.getFeatureMaps()) {
                        if (ofmap.getSourceFeatureCount() > 0) {
                            MIRFeature sfeature = ofmap.getSourceFeatures().first();
                            MIRFeature dfeature = ofmap.getDestinationFeature();

                            if (dfeature != null) {
                                MIRFeature di = fmap.get(sfeature);
                                MIRFeature doo = oc2DSfmap.get(dfeature);

                                if (di != null && doo != null) {
                                    MIRFeatureMap splitterFeatureMap = new MIRFeatureMap();
                                    splitterFeatureMap.addSourceFeature(di);
                                    splitterFeatureMap.addDestinationFeature(doo);
                                    splitterMap.addFeatureMap(splitterFeatureMap);
                                }
                            }
                        }
                    }

                    omap.delete();

                    // Connect destination and transformation dataset (output#)
                    MIRClassifierMap omap2 = new MIRClassifierMap();
                    m.addClassifierMap(omap2);
                    omap2.addSourceClassifier(ds);
                    omap2.addDestinationClassifier(oc);

                    for (Map.Entry<MIRFeature, MIRFeature> e : oc2DSfmap.entrySet()) {
                        MIRFeature from = e.getKey();
                        MIRFeature to = e.getValue();

                        MIRFeatureMap ofmap = new MIRFeatureMap();
                        omap2.addFeatureMap(ofmap);
                        ofmap.addSourceFeature(to);
                        ofmap.addDestinationFeature(from);
                    }
                }

                // Make link from transformation dataset to destination dataset split.input
                MIRClassifierMap splitterMap = new MIRClassifierMap();
                m.addClassifierMap(splitterMap);
                splitterMap.addSourceClassifier(output);
                splitterMap.addDestinationClassifier(dataSetI);

                // Separate TO_BE_DELETED feature
                for (MIRFeature f : output.getFeatures()) {
                    if (f.getElementType() == 84) {
                        continue;
                    }

                    MIRFeatureMap ofmap = new MIRFeatureMap();
                    splitterMap.addFeatureMap(ofmap);
                    ofmap.addSourceFeature(f);

                    MIRFeature of = dataSetI.getFeature(f.getName());
                    if (of != null) {
                        ofmap.addDestinationFeature(of);
                    }
                }

            }
        }
    }

    /**
     * Clones every feature of classifierFrom except those of element type 84 into classifierTo and
     * returns a map from each original to its clone. Callers use the keys to translate links from
     * the old features onto the copies.
     */
    private Map<MIRFeature, MIRFeature> copyDataSet(MIRClassifier classifierFrom, MIRClassifier classifierTo) {
        Map<MIRFeature, MIRFeature> fmap = new HashMap<>();
        for (MIRFeature f : classifierFrom.getFeatures()) {
            if (f.getElementType() == 84) {
                continue;
            }

            MIRFeature fi = clone(f);

            fmap.put(f, fi);
            classifierTo.addFeature(fi);
        }

        return fmap;
    }

    /**
     * Runs the name and type check on every transformation collected with element type 253.
     */
    private void processSortTransformation(MIRDiModel m) throws MIRException {

        Set<MIRSortingTransformation> pxSFCR = new ObjectCollector(new short[]{253}).collect(m);
        for (MIRTransformation t : pxSFCR) {
            processDiffNameAndTypes(m, t);
        }
    }

    /**
     * Clones a feature through BridgeUtils and also copies its IsKey property value, if any, onto
     * the clone. A feature without a type produces a warning against the feature's grandparent
     * object, so that parent chain must exist.
     */
    private MIRFeature clone(MIRFeature f) {

        if (f.getType() == null) {
            UserNotes.noteWarn("Feature " + f.getName() + "does not have a type. Type 'String' will be used instead.", f.getParent().getParent());
        }

        MIRFeature fi = BridgeUtils.clone(f);

        // Pass property info
        MIRPropertyValue isKey = f.getPropertyValue("IsKey");
        if (isKey != null) {
            MIRUdpLib.setPropertyValue(isKey.getPropertyType(), isKey.getValue(), fi);
        }

        return fi;
    }

    /**
     * For each classifier map of t, it finds the first feature map whose first source and
     * destination differ by isEqualFeatures, skipping maps with no source or with an
     * element-type-84 feature at either end. For that map it inserts an expression in front of t's
     * first input data set. The break at the end leaves only the feature-map loop, so every
     * classifier map of t can add at most one expression.
     */
    private void processDiffNameAndTypes(MIRDiModel m, MIRTransformation t) throws MIRException {
        for (MIRClassifierMap map : t.getClassifierMaps()) {
            for (MIRFeatureMap pmap : map.getFeatureMaps()) {
                if (pmap.getSourceFeatureCount() > 1) {
                    BLIB.DBG_DEBUG.log("FeatureMap has more than one source Feauture");
                }

                if (pmap.getSourceFeatureCount() == 0) {
                    BLIB.DBG_DEBUG.log("FeatureMap has no source feature. Skipping map...");
                    continue;
                }

                if (pmap.getDestinationFeature() != null && pmap.getDestinationFeature().getElementType() != 84
                        && pmap.getSourceFeatures().first().getElementType() != 84) {
                    if (!isEqualFeatures(pmap.getDestinationFeature(), pmap.getSourceFeatures().first())) {
                        MIRExpressionTransformation ex = new MIRExpressionTransformation();
                        ex.setName(t.getName() + ".expression");
                        m.addTransformationUniqueName(ex);

                        MIRTransformationDataSet inputds = t.getInputTransformationDataSets().first();
                        MIRTransformationDataSet outputds = t.getOutputTransformationDataSets().first();

                        // The first input is cloned onto the expression, and t's incoming map is
                        // re-pointed at the clone. Upstream data now flows into the expression
                        // instead of into t.
                        MIRTransformationDataSet inds = (MIRTransformationDataSet) inputds.clone();
                        ex.addInputTransformationDataSet(inds);
                        MIRClassifierMap cmap = inputds.getDestinationOfClassifierMap();
                        cmap.removeDestinationClassifier();
                        cmap.addDestinationClassifier(inds);

                        MIRTransformationDataSet outds = (MIRTransformationDataSet) outputds.clone();
                        ex.addOutputTransformationDataSet(outds);

                        MIRClassifierMap expMap = new MIRClassifierMap();
                        expMap.addSourceClassifier(inds);
                        expMap.addDestinationClassifier(outds);
                        ex.addClassifierMap(expMap);

                        MIRClassifierMap rmap = new MIRClassifierMap();
                        rmap.addSourceClassifier(outds);
                        m.addClassifierMap(rmap);

                        // For each input feature, a copy goes on the expression input, and for
                        // each outgoing link to a non-84 feature an output copy is built. The
                        // original input feature takes the destination's type. If a feature has
                        // several such links, fo ends up as the last one.
                        for (MIRFeature feature : inputds.getFeatures()) {
                            MIRFeature fi = clone(feature);

                            if (inds.getFeature(fi.getName()) == null) {
                                inds.addFeature(fi);
                            }

                            MIRFeature fo = null;

                            if (feature.getSourceOfFeatureMaps().size() > 0) {
                                for (MIRFeatureMap fmap : feature.getSourceOfFeatureMaps()) {
                                    MIRFeature fiff = fmap.getDestinationFeature();
                                    if (fiff != null && fiff.getElementType() != 84) {
                                        MIRFeatureMap omap = new MIRFeatureMap();
                                        expMap.addFeatureMap(omap);

                                        fo = clone(fiff);
                                        outds.addFeature(fo);

                                        omap.addSourceFeature(fi);
                                        omap.addDestinationFeature(fo);

                                        feature.removeType();
                                        feature.addType(fiff.getType());
                                    }
                                }
                            }

                            // The upstream feature map that fed this input feature is moved onto
                            // its copy, so values still come from upstream, now through the
                            // expression.
                            MIRFeatureMap fmap = feature.getDestinationOfFeatureMap();
                            if (fmap != null) {
                                fmap.removeDestinationFeature();
                                fmap.addDestinationFeature(fi);
                            }

                            // rmap links the expression output back into t's original input. The
                            // input data set's other incoming maps are removed each time, which
                            // leaves rmap as its only incoming map.
                            if (fo != null) {
                                MIRFeatureMap omap = new MIRFeatureMap();
                                omap.addSourceFeature(fo);
                                omap.addDestinationFeature(feature);
                                rmap.addFeatureMap(omap);

                                feature.getClassifier().removeDestinationOfClassifierMaps();
                                rmap.addDestinationClassifier(feature.getClassifier());

                            }
                        }

                        // The second pass renames each input feature to the name of the feature it
                        // maps to and gives it that feature's type. Example: input "cust_id"
                        // mapped to output "CUSTOMER_ID" is renamed "CUSTOMER_ID". It iterates
                        // over a sorted copy, not the live collection, while names change.
                        SortedSet<MIRFeature> features = new TreeSet<>();
                        features.addAll(inputds.getFeatures());

                        for (MIRFeature feature : features) {
                            if (feature.getSourceOfFeatureMaps().size() > 0) {
                                for (MIRFeatureMap fmap : feature.getSourceOfFeatureMaps()) {
                                    MIRFeature fiff = fmap.getDestinationFeature();

                                    if (fiff != null && fiff.getElementType() != 84) {
                                        feature.setName(fiff.getName());
                                        feature.removeType();
                                        feature.addType(fiff.getType());
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the part of a reader's or writer's name in front of the last occurrence of its data
     * set's name. Example: "Hash1Link2" with data set "Link2" gives "Hash1". When the data set
     * name is missing from the name, or the name starts with it, the full name is returned.
     */
    private String getStageName(MIRConnectedTransformation st) {
        String name = st.getName();
        MIRTransformationDataSet tds = null;
        if (st instanceof MIRReaderTransformation) {
            tds = ((MIRReaderTransformation) st).getOutputTransformationDataSet();
        }

        if (st instanceof MIRWriterTransformation) {
            tds = ((MIRWriterTransformation) st).getInputTransformationDataSet();
        }

        if (tds != null) {
            int lindexOf = name.lastIndexOf(tds.getName());
            if (lindexOf > 0) {
                return name.substring(0, lindexOf);
            }
        }

        return name;
    }

    /**
     * Reader and writer stages of the two file-stage native types are grouped by stage name plus
     * connection name. Each reader group with a matching writer group is merged through
     * connectHashedReaderWriter. Readers are then collected again, because that merge deletes
     * some, and each remaining "CHashedFileStage" reader with consumers gets a "tSurviveFields"
     * generic transformation placed between its output and those consumers.
     */
    private void processFileStages(MIRDiModel m) {
        BLIB.DBG_DEBUG.log("processFileStages of '" + m.getName() + "'");
        ObjectCollector filter = new ObjectCollector(new short[]{260});
        ObjectCollector filterR = new ObjectCollector(new short[]{251});

        Set<MIRReaderTransformation> readers = filterR.collect(m);

        Set<MIRWriterTransformation> writers = filter.collect(m);

        Map<String, Set<MIRReaderTransformation>> mreaders = filterHashedStages(readers);
        Map<String, Set<MIRWriterTransformation>> mwriters = filterHashedStages(writers);

        for (Map.Entry<String, Set<MIRReaderTransformation>> entry : mreaders.entrySet()) {
            Set<MIRReaderTransformation> rs = entry.getValue();

            // A reader group with no writer group under the same key gets null here, and
            // connectHashedReaderWriter returns without change.
            Set<MIRWriterTransformation> ws = mwriters.get(entry.getKey());

            connectHashedReaderWriter(entry.getKey(), rs, ws);
        }

        Set<MIRReaderTransformation> hashedReaders = new ObjectCollector(new short[]{251}).collect(m);

        for (MIRReaderTransformation readerS : hashedReaders) {

            if (readerS.getNativeType().equals("CHashedFileStage")) {
                BLIB.DBG_DEBUG.log("CHashedFileStage '" + readerS.getName() + "'");

                // Check if it used somewhere
                MIRTransformationDataSet tds = readerS.getOutputTransformationDataSet();

                if (tds != null && tds.getSourceOfClassifierMapCount() > 0) {

                    MIRGenericTransformation sf = new MIRGenericTransformation();
                    sf.setNativeType("tSurviveFields");
                    sf.setName(readerS.getName() + "_SurviveFields");

                    m.addTransformation(sf);

                    MIRTransformationDataSet din = new MIRTransformationDataSet();
                    din.setName("input");

                    MIRTransformationDataSet dout = new MIRTransformationDataSet();
                    dout.setName("output");

                    sf.addInputTransformationDataSet(din);
                    sf.addOutputTransformationDataSet(dout);

                    // The input and output are separate copies of the reader output, joined
                    // position by position through cmap1. The new transformation passes every
                    // column through in order.
                    copyDataSet(tds, din);
                    copyDataSet(tds, dout);

                    MIRClassifierMap cmap1 = new MIRClassifierMap();
                    sf.addClassifierMap(cmap1);
                    connectClassifiersByPosition(din, dout, cmap1);

                    // Consumer maps are re-pointed to the new output before the map from the
                    // reader into the new input is added. Adding it first would make it one of the
                    // reader's outgoing maps and move it too.
                    Iterator<MIRClassifierMap> iterator = tds.getSourceOfClassifierMaps().iterator();

                    while (iterator.hasNext()) {
                        MIRClassifierMap cmap = iterator.next();
                        reconnectSourceClassifier(cmap, tds, dout);
                    }

                    MIRClassifierMap cmap = new MIRClassifierMap();
                    m.addClassifierMap(cmap);

                    cmap.addSourceClassifier(tds);
                    cmap.addDestinationClassifier(din);

                    // Reader features are linked by name to their copies in the new input; names
                    // with no copy are skipped.
                    for (MIRFeature s : tds.getFeatures()) {
                        MIRFeature d = din.getFeature(s.getName());

                        if (d != null) {
                            MIRFeatureMap fmap = new MIRFeatureMap();
                            fmap.addSourceFeature(s);
                            fmap.addDestinationFeature(d);

                            cmap.addFeatureMap(fmap);
                        }
                    }

                }
            }
        }
    }

    /**
     * Replaces oldClassifier with newClassifier as a source of cmap. Feature-map sources that
     * belonged to the old classifier are swapped for the same-named feature of the new one, or
     * dropped if there is none. A map that does not read from oldClassifier is left unchanged.
     */
    private void reconnectSourceClassifier(MIRClassifierMap cmap, MIRClassifier oldClassifier, MIRClassifier newClassifier) {
        if (!cmap.getSourceClassifiers().contains(oldClassifier)) {
            return;
        }

        cmap.removeSourceClassifier(oldClassifier);
        cmap.addSourceClassifier(newClassifier);

        for (MIRFeatureMap fmap : cmap.getFeatureMaps()) {

            for (MIRFeature sf : fmap.getSourceFeatures()) {
                if (sf.getClassifier() == oldClassifier) {
                    fmap.removeSourceFeature(sf);
                    MIRFeature n = newClassifier.getFeature(sf.getName());
                    if (n != null) {
                        fmap.addSourceFeature(n);
                    }
                }
            }
        }
    }

    /**
     * Merges readers and writers that share a stage key. With several writers, a union
     * transformation gathers all writer inputs into the writer qw that has the most input
     * features, and the other writers are deleted. Readers are then fed from that surviving writer
     * input: directly when there is one reader, or through a splitter with one output per reader.
     * Returns without change unless both sets are non-null and non-empty.
     */
    private void connectHashedReaderWriter(String stageName, Set<MIRReaderTransformation> readers, Set<MIRWriterTransformation> writers) {
        if (writers == null || readers == null) {
            return;
        }

        if (writers.size() == 0 || readers.size() == 0) {
            return;
        }

        MIRTransformationDataSet outputds = null;

        outputds = writers.iterator().next().getInputTransformationDataSet();

        // qw starts as the first writer and changes only on a strictly larger feature count, so on
        // a tie the first writer in the set's iteration order wins.
        if (writers.size() > 1) {
            MIRWriterTransformation qw = writers.iterator().next();

            for (MIRWriterTransformation writer : writers) {
                if (writer.getInputTransformationDataSet().getFeatureCount() > qw.getInputTransformationDataSet().getFeatureCount()) {
                    qw = writer;
                }
            }

            MIRUnionTransformation u = new MIRUnionTransformation();
            u.setName(stageName + ".union");
            model.addTransformationUniqueName(u);

            MIRTransformationDataSet udo = new MIRTransformationDataSet();
            udo.setName("output");
            u.addOutputTransformationDataSet(udo);

            MIRClassifierMap unionOut = new MIRClassifierMap();
            u.addClassifierMap(unionOut);
            unionOut.addDestinationClassifier(udo);

            // The union output copies qw's input schema. qw's upstream map is redirected into the
            // union's first input, and the union output then feeds qw's input by position.
            MIRTransformationDataSet wdso = qw.getInputTransformationDataSet();

            copyDataSet(wdso, udo);

            MIRTransformationDataSet udoi = new MIRTransformationDataSet();
            udo.setName(qw.getName());
            u.addInputTransformationDataSet(udoi);

            unionOut.addSourceClassifier(udoi);

            copyDataSet(udo, udoi);
            connectClassifiersByPosition(udoi, udo, unionOut);

            MIRClassifierMap wdsoPmap = wdso.getDestinationOfClassifierMap();
            // The feature maps of qw's incoming map now land on the union input, matched by
            // position as described at redirectFeatueMaps.
            redirectFeatueMaps(wdsoPmap, udoi);

            MIRClassifierMap outputWriter = new MIRClassifierMap();
            model.addClassifierMap(outputWriter);
            outputWriter.addSourceClassifier(udo);
            outputWriter.addDestinationClassifier(wdso);

            connectClassifiersByPosition(udo, wdso, outputWriter);

            for (MIRWriterTransformation writer : writers) {
                if (writer == qw) {
                    continue;
                }

                // Each other writer gets its own union input with the union output's schema. Its
                // upstream map is redirected there before the writer is removed from the model and
                // deleted.
                MIRTransformationDataSet ds = new MIRTransformationDataSet();
                ds.setName(writer.getInputTransformationDataSet().getName());
                u.addInputTransformationDataSet(ds);

                copyDataSet(udo, ds);

                connectClassifiersByPosition(ds, udo, unionOut);

                MIRClassifierMap wmap = writer.getInputTransformationDataSet().getDestinationOfClassifierMap();
                redirectFeatueMaps(wmap, ds);

                model.removeTransformation(writer);
                writer.delete();
            }

            // From here on outputds is the surviving writer's input, which now collects the union
            // output.
            outputds = wdso;
        }

        // With several readers, a splitter takes outputds by name as its input. Each reader's
        // output data set is detached and becomes one splitter output, filled by position, so
        // existing consumers of those data sets now read from the splitter. The readers are
        // deleted.
        if (readers.size() > 1) {
            MIRGenericTransformation split = new MIRGenericTransformation();
            split.setName(stageName + ".splitter");

            MIRTransformationDataSet dataSetI = new MIRTransformationDataSet();
            dataSetI.setName(outputds.getName());
            split.addInputTransformationDataSet(dataSetI);

            // Copy output dataSet to input dataSet
            copyDataSet(outputds, dataSetI);

            MIRClassifierMap splitterMap = new MIRClassifierMap();
            splitterMap.addSourceClassifier(outputds);
            splitterMap.addDestinationClassifier(dataSetI);
            model.addClassifierMap(splitterMap);

            connectClassifiersByName(outputds, dataSetI, splitterMap);

            model.addTransformationUniqueName(split);

            for (MIRReaderTransformation reader : readers) {

                MIRTransformationDataSet ds = extractHashedReaderOutput(reader);

                MIRGenericTransformation pt = (MIRGenericTransformation) split;
                pt.addOutputTransformationDataSet(ds);

                MIRClassifierMap smap1 = new MIRClassifierMap();
                split.addClassifierMap(smap1);
                smap1.addSourceClassifier(dataSetI);
                smap1.addDestinationClassifier(ds);

                connectClassifiersByPosition(dataSetI, ds, smap1);

                reader.delete();
                model.removeTransformation(reader);

            }
        } else {
            // With one reader, the reader is deleted and only the first outgoing map of its output
            // is re-pointed to outputds. Each feature-map source is swapped for the same-named
            // outputds feature, or dropped when none exists.
            MIRReaderTransformation reader = readers.iterator().next();
            MIRTransformationDataSet readerOutput = extractHashedReaderOutput(reader);
            model.removeTransformation(reader);
            reader.delete();

            MIRClassifierMap cmap = readerOutput.getSourceOfClassifierMaps().first();
            if (cmap != null) {
                cmap.removeSourceClassifier(readerOutput);
                cmap.addSourceClassifier(outputds);

                for (MIRFeatureMap fmap : cmap.getFeatureMaps()) {
                    MIRFeature sourceFeature = fmap.getSourceFeatures().first();
                    MIRFeature newFeature = null;

                    if (sourceFeature != null) {
                        newFeature = outputds.getFeature(sourceFeature.getName());
                        fmap.removeSourceFeature(sourceFeature);

                        if (newFeature != null) {

                            fmap.addSourceFeature(newFeature);
                        }
                    }
                }
            }

        }
    }

    /**
     * Re-points orig to ds and sets each feature-map destination to the ds feature at the old
     * destination's position, used directly as the index into getFeatureByPosition. Destinations
     * with no feature at that index are removed. Does nothing when either argument is null.
     */
    private void redirectFeatueMaps(MIRClassifierMap orig, MIRClassifier ds) {
        if (orig == null || ds == null) {
            return;
        }

        orig.removeDestinationClassifier();
        orig.addDestinationClassifier(ds);

        for (MIRFeatureMap f : orig.getFeatureMaps()) {
            MIRFeature d = f.getDestinationFeature();
            if (d != null) // Just in case
            {
                MIRFeature fp = ds.getFeatureByPosition().get(d.getPosition());
                f.removeDestinationFeature();
                if (fp != null) {
                    f.addDestinationFeature(fp);

                }
            }
        }
    }

    /**
     * Detaches the reader's output data set so it can be reused elsewhere. Its incoming classifier
     * map is deleted and any remaining incoming links are cleared. The result may be null when the
     * reader had no output.
     */
    private MIRTransformationDataSet extractHashedReaderOutput(MIRReaderTransformation reader) {
        // Extract output feature container
        MIRTransformationDataSet ds = reader.getOutputTransformationDataSet();

        reader.removeOutputTransformationDataSet();

        if (ds != null) {
            MIRClassifierMap orig = ds.getDestinationOfClassifierMap();

            if (orig != null) {
                orig.delete();
            }

            ds.removeDestinationOfClassifierMaps();
        }
        return ds;
    }

    /**
     * Pairs each source feature at position p with the destination entry at index p minus one.
     * Example: a source at position 3 connects to getFeatureByPosition().get(2). An existing
     * incoming feature map on the destination is reused, so a second source at the same slot
     * becomes an extra source rather than a second map.
     */
    private void connectClassifiersByPosition(MIRClassifier from, MIRClassifier to, MIRClassifierMap cmap) {
        for (MIRFeature source : from.getFeatures()) {
            MIRFeature destination = to.getFeatureByPosition().get(source.getPosition() - 1);

            if (destination != null) {
                MIRFeatureMap fmap = destination.getDestinationOfFeatureMap();

                if (fmap == null) {
                    fmap = new MIRFeatureMap();
                    fmap.addDestinationFeature(destination);
                    cmap.addFeatureMap(fmap);
                }

                fmap.addSourceFeature(source);
            }
        }
    }

    /**
     * Same as the positional version, but pairs features by exact name; source features with no
     * same-named destination are skipped.
     */
    private void connectClassifiersByName(MIRClassifier from, MIRClassifier to, MIRClassifierMap cmap) {
        for (MIRFeature source : from.getFeatures()) {
            MIRFeature destination = to.getFeature(source.getName());

            if (destination != null) {
                MIRFeatureMap fmap = destination.getDestinationOfFeatureMap();

                if (fmap == null) {
                    fmap = new MIRFeatureMap();
                    fmap.addDestinationFeature(destination);
                    cmap.addFeatureMap(fmap);
                }

                fmap.addSourceFeature(source);
            }
        }
    }

    /**
     * Keys each stage of the two file-stage native types by its stage name followed directly by
     * its connection name, with no separator. Example: stage "H1" on connection "conn" gives
     * "H1conn". Readers and writers with equal keys are treated as the same file.
     */
    private <T extends MIRConnectedTransformation> Map<String, Set<T>> filterHashedStages(Set<T> readers) {
        Map<String, Set<T>> map = new HashMap<>();

        for (MIRConnectedTransformation r : readers) {

            if (r.getNativeType().equals("CHashedFileStage")
                    || r.getNativeType().equals("CSeqFileStage")) {

                String connectionName = getStageName(r);

                String connectionId = connectionName + r.getConnectionName();
                Set<T> set = map.get(connectionId);

                if (set == null) {
                    set = new HashSet<>();
                    map.put(connectionId, set);
                }

                set.add((T) r);
            }
        }

        return map;
    }

    /**
     * Handles every element-type-79 transformation whose native type is "Sequence". A generator
     * already found as a source while handling an earlier one is skipped. Everything gathered in
     * snList is deleted once all destinations have been rewired.
     */
    private void processSequenceGenerators(MIRDiModel m) {
        BLIB.DBG_DEBUG.log("Processing Sequence generators of '" + m.getName() + "' model");
        ObjectCollector filter = new ObjectCollector(new short[]{79});

        Set<MIRTransformation> transformations = filter.collect(m);

        List<MIRTransformation> snList = new ArrayList<>();
        for (MIRTransformation transformation : transformations) {
            if (transformation.getNativeType().equals("Sequence")) {
                BLIB.DBG_DEBUG.log("Processing '" + transformation.getName() + "' Sequence generator transformation");

                if (snList.contains(transformation)) {
                    continue;
                }

                processSequenceGenerator(m, transformation, snList);
            }
        }

        for (MIRTransformation seq : snList) {
            seq.delete();
        }
    }

    /**
     * Each outgoing classifier map is turned into an expression that feeds the old destination.
     * The source is the generator's output data set, or the first output connection data set of a
     * call transformation. After each map is rewired, it is detached from this transformation, and
     * the transformation itself is then deleted.
     */
    private void processSequenceGenerator(MIRDiModel m, MIRTransformation transformation, List<MIRTransformation> snList) {
        if (transformation instanceof MIRSequenceGeneratorTransformation) {
            for (MIRClassifierMap cmap : ((MIRSequenceGeneratorTransformation) transformation).getOutputTransformationDataSet().getSourceOfClassifierMaps()) {

                processSequenceGeneratorDestination(cmap, transformation.getName(), m, snList);
                cmap.removeClassifier();

            }
        } else if (transformation instanceof MIRCallTransformation) {
            for (MIRClassifierMap cmap : ((MIRCallTransformation) transformation).getOutputConnectionDataSets().first().getSourceOfClassifierMaps()) {
                processSequenceGeneratorDestination(cmap, transformation.getName(), m, snList);
                cmap.removeClassifier();
            }
        }

        transformation.delete();
    }

    /**
     * Builds an expression named "<parent>.<data set>.Sequence" with INPUT and OUTPUT data sets.
     * Each destination feature that has a source gets an OUTPUT copy. A feature fed by a
     * "Sequence" transformation gets a sequence operation, and any other feature is passed through
     * an INPUT copy. The original map then ends at INPUT, and a new map runs from OUTPUT to the
     * destination.
     */
    private void processSequenceGeneratorDestination(MIRClassifierMap cmap, String seqName, MIRDiModel m, List<MIRTransformation> snList) {
        MIRClassifier datset = cmap.getDestinationClassifier();

        MIRExpressionTransformation et = new MIRExpressionTransformation();
        et.setName(datset.getParent().getName() + "." + datset.getName() + ".Sequence");
        et.setDescription("This component created to represent sequence generators");
        m.addTransformationUniqueName(et);

        // Create output dataSet
        MIRTransformationDataSet etOutput = new MIRTransformationDataSet();
        etOutput.setName("OUTPUT");
        et.addOutputTransformationDataSet(etOutput);

        // Create input dataSet
        MIRTransformationDataSet etInput = new MIRTransformationDataSet();
        etInput.setName("INPUT");
        et.addInputTransformationDataSet(etInput);

        MIRClassifierMap dcmap = new MIRClassifierMap();
        dcmap.addDestinationClassifier(etOutput);
        dcmap.addSourceClassifier(etInput);
        et.addClassifierMap(dcmap);

        for (MIRFeature ds : datset.getFeatures()) {
            // Features with no incoming feature map, or one without sources, get no OUTPUT copy
            // and are not wired through the expression.
            if (ds.getDestinationOfFeatureMap() == null || ds.getDestinationOfFeatureMap().getSourceFeatures().size() <= 0) {
                continue;
            }

            MIRFeature etDatasetFeature = clone(ds);
            etOutput.addFeature(etDatasetFeature);

            MIRFeatureMap dmap = new MIRFeatureMap();
            dcmap.addFeatureMap(dmap);
            dmap.addDestinationFeature(etDatasetFeature);

            MIRObject srcObject = ds.getDestinationOfFeatureMap().getSourceFeatures().first().getClassifier().getParent();

            if (srcObject instanceof MIRTransformation && ((MIRTransformation) srcObject).getNativeType().equals("Sequence")) {
                // WE FOUND A SEQUENCE GENERATOR
                if (!snList.contains(srcObject)) {
                    snList.add((MIRTransformation) srcObject);
                }

                // These defaults are used when the source is neither a generator nor a call
                // transformation, or when the embedded model cannot be loaded.
                String start = "1";
                String incre = "1";
                String seqn = seqName;

                if (srcObject instanceof MIRSequenceGeneratorTransformation) {
                    MIRContent content = m.getContent();

                    seqn = getUniqueSequentorName((MIRSequenceGeneratorTransformation) srcObject, content);
                    start = ((MIRSequenceGeneratorTransformation) srcObject).getStartValue();
                    incre = ((MIRSequenceGeneratorTransformation) srcObject).getIncrement();
                } else if (srcObject instanceof MIRCallTransformation) {
                    MIRContent content = m.getContent();

                    if (content != null) {
                        // For a call transformation, the embedding is found by the call's name and
                        // the supplier's design content is loaded through the shared xmiManager. A
                        // load failure is only logged. When the loaded model has several
                        // generators, the loop keeps the values of the last one it visits.
                        MIRDiEmbedding emp = ((MIRDiDesignContent) content).getClientOfDiEmbedding(srcObject.getName());
                        if (emp != null) {
                            MIRDiModel nmodel = null;

                            MIRDiDesignContent nc = emp.getSupplierDiDesignContent();

                            try {
                                nmodel = (MIRDiModel) MIRTalendExport.xmiManager.loadModel(nc);
                            } catch (MIRException ex) {
                                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
                            }
                            if (nmodel != null) {
                                Set<MIRSequenceGeneratorTransformation> tr = new ObjectCollector(new short[]{252}).collect(nmodel);
                                for (MIRSequenceGeneratorTransformation t : tr) {
                                    seqn = getUniqueSequentorName(t, nc);
                                    start = t.getStartValue();
                                    incre = t.getIncrement();
                                }
                            }
                        }
                    }
                }

                // Example: start 100, increment 5 and unique name "F@S" give
                // Numeric.sequence("F@S",100,5) for NEXTVAL and Numeric.sequence("F@S",100,0) for
                // CURRVAL. A source feature with any other name gets a feature map with neither a
                // source nor an operation.
                MIRFeature seqF = ds.getDestinationOfFeatureMap().getSourceFeatures().first();
                if (seqF.getName().equalsIgnoreCase("NEXTVAL")) {
                    dmap.setOperation("Numeric.sequence(\"" + seqn + "\"," + start + "," + incre + ")");
                } else if (seqF.getName().equalsIgnoreCase("CURRVAL")) {
                    dmap.setOperation("Numeric.sequence(\"" + seqn + "\"," + start + ",0)");
                }

            } else {
                // Create feature in expression dataset
                MIRFeature etDataFeature = clone(ds);
                etInput.addFeature(etDataFeature);

                dmap.addSourceFeature(etDataFeature);
            }
        }

        // Both rewiring steps must run after every OUTPUT and INPUT feature exists, because
        // rewireFeatureMaps looks them up by name.
        MIRClassifierMap old = rewireClassifierMap(cmap, datset, etOutput, etInput);

        rewireFeatureMaps(cmap, etOutput, etInput, old);
    }

    /**
     * Moves each feature map of cmap onto the same-named INPUT feature. Maps with no match, such
     * as those whose values now come from a sequence, are deleted after the loop so the collection
     * is not changed while iterated. Every original destination feature also gets a new feature
     * map in old from the same-named OUTPUT feature.
     */
    private void rewireFeatureMaps(MIRClassifierMap cmap, MIRTransformationDataSet etOutput, MIRTransformationDataSet etInput, MIRClassifierMap old) {
        Set<MIRFeatureMap> toRemove = new HashSet();

        for (MIRFeatureMap fm : cmap.getFeatureMaps()) {
            MIRFeature df = fm.getDestinationFeature();
            if (df != null) {
                MIRFeature dfn = etInput.getFeature(df.getName());
                fm.removeDestinationFeature();

                if (dfn != null) {
                    fm.addDestinationFeature(dfn);
                } else {
                    toRemove.add(fm);
                }

                MIRFeature nsf = etOutput.getFeature(df.getName());
                MIRFeatureMap pp = new MIRFeatureMap();
                pp.addDestinationFeature(df);
                pp.addSourceFeature(nsf);
                old.addFeatureMap(pp);
            }
        }

        for (MIRFeatureMap rm : toRemove) {
            rm.delete();
        }
    }

    /**
     * Re-points cmap to the expression input and adds a new map from the expression output to the
     * original data set. The new map goes into the root model of cmap, not a passed-in model.
     */
    private MIRClassifierMap rewireClassifierMap(MIRClassifierMap cmap, MIRClassifier datset, MIRTransformationDataSet etOutput, MIRTransformationDataSet etInput) {
        cmap.removeDestinationClassifier();
        cmap.addDestinationClassifier(etInput);
        // Conenct dataset to output
        MIRClassifierMap old = new MIRClassifierMap();
        old.addSourceClassifier(etOutput);
        old.addDestinationClassifier(datset);

        ((MIRDiModel) cmap.getRootModel()).addClassifierMap(old);
        return old;
    }

    /**
     * Builds the name from the content's folder's parent folder name, "@", and the first source
     * classifier of the map into the generator output. Example: folder "Proj" and classifier
     * "SEQ_A" give "Proj@SEQ_A". The name is empty when that classifier is null.
     */
    private String getUniqueSequentorName(MIRSequenceGeneratorTransformation t, MIRContent content) {
        String seqn = "";
        MIRClassifier c = t.getOutputTransformationDataSet().getDestinationOfClassifierMap().getSourceClassifiers().first();
        if (c != null) {
            seqn = content.getFolder().getFolder().getName() + "@" + c.getName();
        }

        return seqn;
    }

    /**
     * Returns true when the map needs an expression. That is the case when the count of source
     * features that are data attributes differs from the destination's total feature count. It is
     * also the case when, for any feature map with a source, the first source and the destination
     * differ by isEqualFeatures. Example: five source attributes against four destination features
     * give true without checking feature maps. With no source classifier, only the feature maps
     * are checked.
     */
    private boolean processClassifierMap(MIRClassifierMap cmap) throws MIRException {
        boolean createExpr = false;

        if (cmap.getSourceClassifierCount() > 0) {
            MIRClassifier scls = cmap.getSourceClassifiers().first();
            MIRClassifier dcls = cmap.getDestinationClassifier();

            int fc = 0;

            for (MIRFeature f : scls.getFeatures()) {
                if (f instanceof MIRConnectionDataAttribute
                        || f instanceof MIRTransformationDataAttribute) {
                    fc++;
                }
            }

            if (fc != dcls.getFeatureCount()) {
                createExpr = true;
            }
        }

        if (createExpr == false) {
            for (MIRFeatureMap pmap : cmap.getFeatureMaps()) {
                if (pmap.getSourceFeatureCount() > 1) {
                    BLIB.DBG_DEBUG.log("FeatureMap has more than one source Feauture");
                }

                if (pmap.getSourceFeatureCount() == 0) {
                    BLIB.DBG_DEBUG.log("FeatureMap has no source feature. Skipping map...");
                    continue;
                }

                // The loop stops at the first difference, so the result is true exactly when some
                // checked feature map differs.
                createExpr = !isEqualFeatures(pmap.getSourceFeatures().first(), pmap.getDestinationFeature());
                if (createExpr) {
                    break;
                }
            }
        }

        return createExpr;
    }

    /**
     * Matching maps are collected before any expression is created, because createExpression
     * deletes each map and adds new ones to the model's map collection.
     */
    private void processClassifierMaps(MIRDiModel m) throws MIRException {
        List<MIRClassifierMap> maps = new ArrayList<MIRClassifierMap>();

        for (MIRClassifierMap cmap : m.getClassifierMaps()) {
            boolean createExpr = processClassifierMap(cmap);

            if (createExpr) {
                maps.add(cmap);
            }
        }

        // Create expressions
        BLIB.DBG_DEBUG.log("Found " + maps.size() + " classfier maps to insert expression");
        for (MIRClassifierMap cmap : maps) {
            createExpression(cmap, m);
        }

    }

    /**
     * Only element-type-239 generic transformations with the native type "Update Strategy" are
     * handled.
     */
    private void processUpdateStrategies(MIRDiModel m) {
        BLIB.DBG_DEBUG.log("Processing Update Strategy of '" + m.getName() + "' model");
        ObjectCollector filter = new ObjectCollector(new short[]{239});

        Set<MIRGenericTransformation> us = filter.collect(m);

        for (MIRGenericTransformation ustTr : us) {
            if (ustTr.getNativeType().equals("Update Strategy")) {
                BLIB.DBG_DEBUG.log("Processing '" + ustTr.getName() + "' Update Strategy transformation");
                processUpdateStrategy(m, ustTr);
            }
        }
    }

    /**
     * Appends the strategy expression to the description, on a new line only when the description
     * is not empty, and then pushes the strategy to the downstream writers. The property is
     * assumed to exist; a null throws, and preProcess turns that into a false result.
     */
    private void processUpdateStrategy(MIRDiModel m, MIRGenericTransformation ustTr) {
        MIRPropertyValue ust = ustTr.getPropertyValue("Update Strategy Expression");

        String strategy = ust.getValue();

        if (strategy != null && !strategy.isEmpty()) {
            String d = ustTr.getDescription();
            if (!d.isEmpty()) {
                d += "\r\n";
            }

            ustTr.setDescription(d + "Update Strategy Expression=" + strategy);
        }

        findWritterForUpdateStrategy(ustTr, ustTr, m);
    }

    /**
     * Walks downstream depth first through the first output data set's outgoing maps. Each
     * element-type-260 destination gets the strategy as its ActionOnData property, and other
     * destinations are searched further. Reaching another "Update Strategy" returns at once, which
     * also skips the remaining sibling maps of this transformation.
     */
    private void findWritterForUpdateStrategy(MIRTransformation tr, MIRGenericTransformation ust, MIRDiModel m) {
        if (tr.getOutputTransformationDataSetCount() > 0) {
            MIRClassifier output = tr.getOutputTransformationDataSets().first();
            for (MIRClassifierMap cm : output.getSourceOfClassifierMaps()) {
                MIRTransformation otrans = (MIRTransformation) cm.getDestinationClassifier().getParent();
                if (otrans != null && otrans.getNativeType().equals("Update Strategy")) {
                    //it must be processed already, skip search
                    return;
                }

                if (otrans != null && otrans.getElementType() == 260) {
                    String strategy = ust.getPropertyValue("Update Strategy Expression").getValue();
                    MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(m, (short) 79, "ActionOnData", (byte) 2, "USER", "", "SQL_CHAR", true),
                            strategy, otrans);
                } else if (otrans != null) {
                    findWritterForUpdateStrategy(otrans, ust, m);
                }
            }
        }
    }

    /**
     * Features are equal when their names match and, when both physical names are non-empty, those
     * match too. Both types must also resolve to the same stored type through the export type
     * converter. A derived type with an empty data type is first replaced by the concrete type it
     * derives from. When either type is null, the features are equal only if both types are null.
     */
    private boolean isEqualFeatures(MIRFeature f1, MIRFeature f2) throws MIRException {
        if (!f1.getName().equals(f2.getName())) {
            return false;
        }

        if (!f1.getPhysicalName().isEmpty() && !f2.getPhysicalName().isEmpty()) {
            if (!f1.getPhysicalName().equals(f2.getPhysicalName())) {
                return false;
            }
        }

        MIRDataTypeConverter ts = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
        MIRType f1Type = f1.getType();
        MIRType f2Type = f2.getType();
        if (f1Type != null && f1Type.getDataType().isEmpty() && f1Type instanceof MIRDerivedType) {
            f1Type = ((MIRDerivedType) f1Type).getDerivedFromConcreteType();
        }

        if (f2Type != null && f2Type.getDataType().isEmpty() && f2Type instanceof MIRDerivedType) {
            f2Type = ((MIRDerivedType) f2Type).getDerivedFromConcreteType();
        }

        if (f1Type != null && f2Type != null) {
            return ts.getExportType(f1Type).getStoreDatatype().equals(ts.getExportType(f2Type).getStoreDatatype());
        }

        return f1Type == f2Type;
    }

    /**
     * Increments once per created expression, naming their inputs "in1", "in2" and so on. It is
     * never reset on this instance.
     */
    int counter = 1;

    /**
     * Replaces map with the chain source, input ti, expression map pii, output to, destination,
     * and returns the new expression. Returns null, leaving the map unchanged, when there is no
     * destination or no source. Only the first source classifier is used. The destination's parent
     * is assumed to exist.
     */
    private MIRExpressionTransformation createExpression(MIRClassifierMap map, MIRDiModel m) {
        MIRClassifier dc = map.getDestinationClassifier();

        if (dc == null) {
            return null;
        }

        if (map.getSourceClassifierCount() > 1) {
            BLIB.DBG_DEBUG.log("MIRClassifierMap has more than one source Classifier.");
        }

        if (map.getSourceClassifierCount() == 0) {
            BLIB.DBG_DEBUG.log("MIRClassifierMap '" + dc.getParent().getName() + "' has no source Classifier.");
            return null;
        }

        BLIB.DBG_DEBUG.log("Creating expression transformation for classifier map " + map.getPath());
        MIRClassifier sc = map.getSourceClassifiers().first();
        String tn = map.getDestinationClassifier().getParent().getName();
        // The destination is detached before the new maps are built. The original feature maps
        // still point at destination features until their incoming links are removed below, and
        // the map itself is deleted last.
        map.removeDestinationClassifier();

        BLIB.DBG_DEBUG.log("Creating expression between '" + sc.getParent().getName() + "' and '" + dc.getParent().getName() + "'");

        MIRExpressionTransformation et = new MIRExpressionTransformation();
        et.setDescription("This component created automatically to align schema between nearby components ");
        et.setName(tn + ".expression");

        MIRTransformationDataSet ti = new MIRTransformationDataSet();
        ti.setName("in" + Integer.toString(counter++));
        et.addInputTransformationDataSet(ti);

        MIRTransformationDataSet to = new MIRTransformationDataSet();
        to.setName("out");
        et.addOutputTransformationDataSet(to);

        MIRClassifierMap pii = new MIRClassifierMap();
        pii.addSourceClassifier(ti);
        pii.addDestinationClassifier(to);
        et.addClassifierMap(pii);

        m.addTransformationUniqueName(et);

        MIRClassifierMap ips = new MIRClassifierMap();
        ips.addSourceClassifier(sc);
        ips.addDestinationClassifier(ti);
        m.addClassifierMap(ips);

        MIRClassifierMap opds = new MIRClassifierMap();
        opds.addSourceClassifier(to);
        opds.addDestinationClassifier(dc);
        m.addClassifierMap(opds);

        Map<MIRFeature, MIRFeature> map1 = new HashMap<>();

        for (MIRFeature f : sc.getFeatures()) {
            if (f.getElementType() == 84) {
                // FIXME: do we need to connect TO_BE_DELATED feature?
                continue;
            }

            // Input copies are renamed to their physical name when one is set. map1 records each
            // source feature's copy so the expression's inner feature maps can find it.
            if (f instanceof MIRTransformationDataAttribute || f instanceof MIRConnectionDataAttribute) {
                MIRFeature fi = clone(f);

                if (!fi.getPhysicalName().isEmpty()) {
                    fi.setName(fi.getPhysicalName());
                }

                map1.put(f, fi);
                ti.addFeature(fi);

                // make map from source to expression
                MIRFeatureMap ppii = new MIRFeatureMap();
                ips.addFeatureMap(ppii);
                ppii.addSourceFeature(f);
                ppii.addDestinationFeature(fi);
            }
        }

        //Second part of iteration - create map from expression to out
        for (MIRFeature f : dc.getFeatures()) {

            // Output copies take the physical name only for connection data attributes, so
            // transformation attributes keep their logical names on the output side.
            if (f instanceof MIRTransformationDataAttribute || f instanceof MIRConnectionDataAttribute) {

                MIRFeature fi = clone(f);

                if (!fi.getPhysicalName().isEmpty() && (fi instanceof MIRConnectionDataAttribute)) {
                    fi.setName(fi.getPhysicalName());
                }
                to.addFeature(fi);

                // The old incoming feature map is read before removeDestinationOfFeatureMaps
                // clears it. Its first source, translated through map1, becomes the expression
                // input for this output; with no translation, the output has no inner mapping.
                MIRFeatureMap sm = f.getDestinationOfFeatureMap();
                if (sm != null && sm.getSourceFeatureCount() > 0) {
                    MIRFeature sf = map1.get(sm.getSourceFeatures().first());
                    if (sf != null) {
                        MIRFeatureMap efmap = new MIRFeatureMap();
                        efmap.addSourceFeature(sf);
                        efmap.addDestinationFeature(fi);
                        pii.addFeatureMap(efmap);
                    }
                }

                MIRFeatureMap opii = new MIRFeatureMap();
                opds.addFeatureMap(opii);
                opii.addSourceFeature(fi);

                // The destination feature's old incoming maps are removed before the new one from
                // the expression output is attached, which leaves it with a single incoming link.
                f.removeDestinationOfFeatureMaps();

                opii.addDestinationFeature(f);
            }
        }

        map.delete();
        return et;
    }
}
