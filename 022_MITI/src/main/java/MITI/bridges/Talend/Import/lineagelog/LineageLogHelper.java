/*
 * Enriches an imported Talend model with what a runtime lineage log recorded for each component
 * execution. initialize obtains the log reader and parses the configured component filter into
 * shared singleton state. setRuntimeLineageId is then called for each converted node and tags the
 * selected transformations with a "model.nativeId" key. updateWithLineageLog later walks the
 * tagged transformations and works per logged record: it sets operations, clones readers and
 * writers into one transformation per record, replaces dynamic schema placeholders with the logged
 * columns and reconnects the clones to their neighbours. If initialize has not run, or the reader
 * could not be created, the later two calls leave the model unchanged.
 */
package MITI.bridges.Talend.Import.lineagelog;

import MITI.bridges.Talend.Common.MIRTalendStatistic;
import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ImportOptions;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.Talend.Import.lineagelog.info.ComponentParametersInfo;
import MITI.bridges.Talend.Import.lineagelog.info.SchemaInfo;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.MIRWriterTransformation;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class LineageLogHelper {
    /**
     * Lazily created single instance that holds the reader and the component filter; each static
     * method reaches that state through me().
     */
    private static LineageLogHelper me = null;

    private LineageLogHelper() {

    }

    private static LineageLogHelper me() {
        if (me == null) {
            me = new LineageLogHelper();
        }
        return me;
    }

    List<String> targetComponents = null;
    /**
     * Null until initialize stores a reader. A null reader makes setRuntimeLineageId and
     * updateWithLineageLog skip all model changes.
     */
    LineageLogReader lineageLog = null;

    /**
     * Creates the log reader and, only when one is returned, builds the component filter from the
     * runtime lineage components option.
     */
    public static void initialize(ImportOptions options) {
        me().lineageLog = LineageLogReader.create();
        if (me().lineageLog != null) {
            // The list is created even when the option is empty, and an empty list makes
            // isNativeTypeMatched fall back to its default rule.
            me().components = new ArrayList<>();
            String lineageComponents = options.getRuntimeLineageComponents();
            if (lineageComponents != null && !lineageComponents.isEmpty()) {
                BLIB.DBG_DEBUG.log("Runtime lineage components");
                for (String component : lineageComponents.split(";")) {
                    BLIB.DBG_DEBUG.log(component);
                    // Each ";"-separated entry is "job.node" or just "node", upper-cased for
                    // case-insensitive matching. For example, "Load.tMap_1" becomes (LOAD, TMAP_1)
                    // and "tMap" becomes ("", TMAP). An entry with two or more dots leaves node
                    // null.
                    String[] parts = component.split("\\.");
                    String job = "";
                    String node = null;
                    if (parts.length == 2) {
                        job = parts[0].toUpperCase();
                        node = parts[1].toUpperCase();
                    } else if (parts.length == 1) {
                        node = parts[0].toUpperCase();
                    }
                    me().components.add(new AbstractMap.SimpleEntry<String, String>(job, node));
                }
            }
        }
    }

    /**
     * Copies the node's COMMENT parameter into the transformation description and decides whether
     * the transformation is selected for runtime lineage. A selected transformation gets a lineage
     * key, but only when a runtime lineage folder is configured. Does nothing while no log reader
     * is loaded.
     */
    public static boolean setRuntimeLineageId(INodeType node, MIRTransformation transformation, MIRDiModel model) {
        final boolean result = false;
        if (me().lineageLog != null) {
            boolean isNativeMatching = isNativeTypeMatched(transformation);

            if (node.isParameterExists("COMMENT")) {
                String comment = node.getParameter("COMMENT").getValue();
                transformation.setDescription(comment);
                // A "$RuntimeLineage$" marker in the component comment selects the node even when
                // the filter does not.
                isNativeMatching = isNativeMatching || comment.contains("$RuntimeLineage$");
            }
            // The key "modelName.nativeId" stored here is what updateWithLineageLog later splits
            // at the first dot to look up the node's log records.
            if (isNativeMatching && MIRTalendImport._options.getRuntimeLineageFolder() != null) {
                ConnectedTransformationHelper.setRuntimeLineageId(model, transformation,
                        model.getName() + "." + transformation.getNativeId());
            }
            // Counted for every node while a log is loaded, whether or not the node was selected.
            MIRTalendStatistic.getInstance().incCounter(model.getPath(false), model.getName(), model.getNativeType(),
                    model.getElementType(), node.getComponentName(), transformation.getElementType(),
                    node.getComponentName(), "", 1);
        }
        return result;
    }

    /**
     * Parsed (job, node) pairs from the options; job is "" when the entry named no job.
     */
    private List<Map.Entry<String, String>> components = null;

    /**
     * Returns true on the first filter entry whose job matches the upper-cased model name and
     * whose node matches the upper-cased native id. With no entries, it applies a built-in rule
     * based on the transformation's type instead.
     */
    private static boolean isNativeTypeMatched(MIRTransformation transformation) {
        boolean result = false;
        List<Map.Entry<String, String>> components = me().components;
        if (components != null && components.size() != 0) {
            String job = transformation.getDiModel().getName().toUpperCase();
            String node = transformation.getNativeId().toUpperCase();
            String nodeWithoutRestriction = "";
            // The native id is also tried without its last "_suffix". For example, native id
            // "tMap_1" gives "TMAP_1" and "TMAP", so the entry "tMap" matches every tMap instance.
            // nPos must be above 0 so that an id starting with "_" is not reduced to "".
            int nPos = node.lastIndexOf("_");
            if (nPos > 0) {
                nodeWithoutRestriction = node.substring(0, nPos);
            }
            for (Map.Entry<String, String> entry : components) {
                String nameObj = entry.getKey();
                String nodeObj = (String) entry.getValue();
                result = true;
                // An empty job in the entry matches any model.
                if (nameObj != null && !nameObj.isEmpty()) {
                    result = nameObj.equals(job);
                }
                if (result) {
                    result = nodeObj.equals(node) || nodeObj.equals(nodeWithoutRestriction);
                }
                if (result) {
                    return result;
                }
            }
        } else {
            // Default selection: an element of type 238 (the type updateWithLineageLog handles as
            // a generic connected transformation) whose native type ends in "Row", or an instance
            // of type 220 that has a flat file descriptor.
            result = transformation.getNativeType().endsWith("Row") && transformation.getElementType() == 238;
            if ((!result) && (transformation.isInstanceOf((short) 220))) {
                result = ((MIRConnectedTransformation) transformation).getFlatFileDescriptor() != null;
            }
        }
        return result;
    }

    /**
     * Maps "node#recordNumber" to the data set that carries that record: "#0" is the original
     * transformation's set and "#1" and up are the sets of the clones. Cleared at the start of
     * each updateWithLineageLog pass.
     */
    static Map<String, MIRClassifier> classifiers = new HashMap<>();

    /**
     * Processes every transformation that setRuntimeLineageId tagged and dispatches it by element
     * type to the generic, reader or writer update. Must run after all nodes have been tagged,
     * because untagged transformations are filtered out.
     */
    public static void updateWithLineageLog(MIRDiModel model) {
        classifiers.clear();
        if (me().lineageLog != null) {
            List<MIRTransformation> transformations = (List<MIRTransformation>) (List) model.getTransformations().stream()
                    .filter(transformation -> ConnectedTransformationHelper.getRuntimeLineageId(
                            transformation) != null)
                    .collect(Collectors.toList());
            for (MIRTransformation transformation : transformations) {
                String nativeId = ConnectedTransformationHelper.getRuntimeLineageId(transformation);
                if (nativeId != null) {
                    int n = nativeId.indexOf(".");
                    // A key without a dot ends the whole pass, so transformations after it in the
                    // list are left unchanged.
                    if (n < 0) {
                        return;
                    }
                    String job = nativeId.substring(0, n);
                    String node = nativeId.substring(n + 1);
                    // The element types match the casts: 238 is handled as a generic connected
                    // transformation, 251 as a reader and 260 as a writer; any other type is
                    // ignored.
                    switch (transformation.getElementType()) {
                    case 238:
                        updateGenericTransformation(model, (MIRGenericConnectedTransformation) transformation, job, node);
                        break;
                    case 251:
                        updateReader(model, (MIRReaderTransformation) transformation, job, node);
                        break;
                    case 260:
                        updateWriter(model, (MIRWriterTransformation) transformation, job, node);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Gives the transformation one classifier map per log record, each carrying that record's
     * operation. Record 0 reuses the first map that already has a non-empty operation, if there is
     * one. For example, with three records and such a map, that map gets record 0's operation and
     * two new maps are added for records 1 and 2. With no records, nothing changes.
     */
    private static void updateGenericTransformation(MIRDiModel model, MIRGenericConnectedTransformation transformation,
            String job, String node) {
        List<LineageLogRecord> readers = me().lineageLog.getComponentRecords(job, node);
        MIRClassifierMap firstMap = transformation.getClassifierMaps().stream()
                .filter(map -> !map.getOperation().isEmpty()).findFirst().orElse(null);
        for (int i = 0; i < readers.size(); ++i) {
            LineageLogRecord record = readers.get(i);
            String operation = getOperation(record);
            MIRClassifierMap transformationMap = null;

            if (i == 0 && firstMap != null) {
                transformationMap = firstMap;
            } else {
                transformationMap = new MIRClassifierMap();
                transformation.addClassifierMap(transformationMap);
            }
            transformationMap.setOperation(operation);
        }
    }

    /**
     * Links from to to through the classifier map that has to as its destination, creating and
     * registering that map in the model if it is missing. A null end makes the call a no-op.
     */
    private static void connect(MIRClassifier from, MIRClassifier to, MIRDiModel model) {
        if (from == null || to == null) {
            return;
        }

        MIRClassifierMap map = to.getDestinationOfClassifierMap();
        if (map == null) {
            map = new MIRClassifierMap();
            model.addClassifierMap(map);
            map.addDestinationClassifier(to);
        }
        if (!map.containsSourceClassifier(from)) {
            map.addSourceClassifier(from);
        }

        // Features are paired by exact name. Each match adds a new feature map on every call, and
        // features of to with no same-named feature in from are left unmapped.
        for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) to.getFeatures()) {
            MIRFeature fromFeature = from.getFeature(feature.getName());
            if (fromFeature != null) {
                MIRFeatureMap fmap = new MIRFeatureMap();
                fmap.addSourceFeature(fromFeature);
                fmap.addDestinationFeature(feature);
                map.addFeatureMap(fmap);
            }
        }
    }

    /**
     * Splits a reader into one transformation per logged execution record: the original keeps
     * record 0 and a clone is built for each further record. Each clone copies the descriptor,
     * schema name, folder and system type and output features, and is reconnected to every
     * classifier the original output fed. With no records, the reader is left untouched.
     */
    private static void updateReader(MIRDiModel model, MIRReaderTransformation transformation, String job, String node) {
        List<LineageLogRecord> readers = me().lineageLog.getComponentRecords(job, node);
        if (readers.size() == 0) {
            return;
        }
        MIRTransformationDataSet outInputSet = transformation.getOutputTransformationDataSet();

        // Downstream targets are collected before their maps are deleted, so the original and
        // every clone can be reconnected to them below.
        Set<MIRClassifierMap> transformationdMaps = outInputSet.getSourceOfClassifierMaps();
        Set<MIRClassifier> targets = transformationdMaps.stream()
                .map(tmap -> tmap.getDestinationClassifier()).filter(clas -> clas != null)
                .collect(Collectors.toSet());

        transformationdMaps.stream().forEach(map -> map.delete());
        String schemaName = ConnectedTransformationHelper.getSchemaName(transformation);
        String folderType = ConnectedTransformationHelper.getTransformationFolderType(transformation);
        String systemType = ConnectedTransformationHelper.getTransformationSystemType(transformation);

        // The loop starts at 1 because record 0 stays with the original. A clone of "Src" for
        // record 2 is named "Src_#2".
        for (int i = 1; i < readers.size(); ++i) {
            String suffix = "#" + String.valueOf(i);
            MIRReaderTransformation rtransformation = new MIRReaderTransformation();
            rtransformation.setFrom(transformation);
            rtransformation.setName(transformation.getName() + "_" + suffix);
            model.addTransformation(rtransformation);
            MIRFlatFileDescriptor tfileDescriptor = transformation.getFlatFileDescriptor();
            if (tfileDescriptor != null) {
                // Only delimited (325) and fixed-width (326) descriptors are copied, each through
                // its own copy constructor; other descriptor types leave the clone without one.
                if (tfileDescriptor.getElementType() == 325) {
                    rtransformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor(
                            (MIRDelimitedFileDescriptor) tfileDescriptor));
                } else if (tfileDescriptor.getElementType() == 326) {
                    rtransformation.addFlatFileDescriptor(new MIRFixedWidthFileDescriptor(
                            (MIRFixedWidthFileDescriptor) tfileDescriptor));
                }
            }
            if (schemaName != null) {
                ConnectedTransformationHelper.saveSchemaName(model, rtransformation, schemaName);
            }
            ConnectedTransformationHelper.setTransformationFolderType(model, rtransformation, folderType);
            ConnectedTransformationHelper.setTransformationSystemType(model, rtransformation, systemType);

            // transformation Map
            MIRClassifierMap transformationMap = new MIRClassifierMap();
            rtransformation.addClassifierMap(transformationMap);

            // output
            MIRTransformationDataSet toutDataSet = outInputSet;
            // The clone's output set is built from the original's output set and becomes the
            // destination of the clone's single classifier map.
            MIRTransformationDataSet outDataSet = new MIRTransformationDataSet(toutDataSet);
            transformationMap.addDestinationClassifier(outDataSet);
            rtransformation.addOutputTransformationDataSet(outDataSet);

            for (MIRFeature tfeature : (SortedSet<MIRFeature>) (SortedSet) toutDataSet.getFeatures()) {
                // Only features of element type 255 are copied; they are cast to data attributes,
                // and each copy is also given the original feature's type.
                if (tfeature.getElementType() != 255) {
                    continue;
                }
                MIRTransformationDataAttribute toutFeature = (MIRTransformationDataAttribute) tfeature;
                MIRTransformationDataAttribute outFeature = new MIRTransformationDataAttribute(toutFeature);
                outFeature.addType(tfeature.getType());
                outDataSet.addFeature(outFeature);
            }

            ConnectedTransformationHelper.setRuntimeNativeId(model, rtransformation, node);
            ConnectedTransformationHelper.setRuntimeRecordNumber(model, outDataSet, i);

            // Registers the clone's output under the node id plus record suffix, for example
            // "tFileInput_1#2".
            classifiers.put(node + suffix, outDataSet);

            LineageLogRecord reader = readers.get(i);

            String operation = getOperation(reader);
            // first() is the map created above for this clone, so the operation from getOperation
            // lands on it and also becomes the connection name.
            rtransformation.getClassifierMaps().first().setOperation(operation);
            rtransformation.setConnectionName(operation);

            // Readers request the schema record with true and writers with false. The dynamic
            // placeholder is expanded only when such a record exists.
            LineageLogRecord schemaLog = me().lineageLog.getComponentSchemaRecord(job, node, reader, true);
            if (schemaLog != null) {
                updateReaderRuntimeSchema(model, rtransformation, schemaLog);
            }
            for (MIRClassifier target : targets) {
                connect(outDataSet, target, model);
            }
        }
        // first reader
        ConnectedTransformationHelper.setRuntimeNativeId(model, transformation, node);
        // Record 0 is applied to the original after the loop, so the clones above were copied from
        // its design-time features before any dynamic placeholder in them is expanded here.
        ConnectedTransformationHelper.setRuntimeRecordNumber(model, outInputSet, 0);
        classifiers.put(node + "#0", outInputSet);

        LineageLogRecord firstReader = readers.get(0);
        String firstOperation = getOperation(firstReader);
        transformation.getClassifierMaps().first().setOperation(firstOperation);
        transformation.setConnectionName(firstOperation);
        LineageLogRecord schemaLog = me().lineageLog.getComponentSchemaRecord(job, node, firstReader, true);
        if (schemaLog != null) {
            updateReaderRuntimeSchema(model, transformation, schemaLog);
        }
        for (MIRClassifier target : targets) {
            connect(outInputSet, target, model);
        }
    }

    /**
     * Writer counterpart of updateReader. The sources feeding the original input set are
     * remembered and their map is deleted. A clone is added per extra record, with a copied input
     * set and an empty connection data set, and the clones and the original are reconnected from
     * those sources.
     */
    private static void updateWriter(MIRDiModel model, MIRWriterTransformation transformation, String job, String node) {
        List<LineageLogRecord> readers = me().lineageLog.getComponentRecords(job, node);
        if (readers.size() == 0) {
            return;
        }
        MIRTransformationDataSet inInputSet = transformation.getInputTransformationDataSet();
        MIRClassifierMap transformationMap = inInputSet.getDestinationOfClassifierMap();
        // Copied into a new set before delete, so the remembered sources stay available for
        // reconnecting the clones and the original.
        Set<MIRClassifier> sources = new HashSet<>(transformationMap.getSourceClassifiers());

        transformationMap.delete();

        String schemaName = ConnectedTransformationHelper.getSchemaName(transformation);
        String folderType = ConnectedTransformationHelper.getTransformationFolderType(transformation);
        String systemType = ConnectedTransformationHelper.getTransformationSystemType(transformation);

        for (int i = 1; i < readers.size(); ++i) {
            String suffix = "#" + String.valueOf(i);
            MIRWriterTransformation rtransformation = new MIRWriterTransformation();
            rtransformation.setFrom(transformation);
            rtransformation.setName(transformation.getName() + "_" + suffix);
            model.addTransformation(rtransformation);
            MIRFlatFileDescriptor tfileDescriptor = transformation.getFlatFileDescriptor();
            if (tfileDescriptor != null) {
                if (tfileDescriptor.getElementType() == 325) {
                    rtransformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor(
                            (MIRDelimitedFileDescriptor) tfileDescriptor));
                } else if (tfileDescriptor.getElementType() == 326) {
                    rtransformation.addFlatFileDescriptor(new MIRFixedWidthFileDescriptor(
                            (MIRFixedWidthFileDescriptor) tfileDescriptor));
                }
            }
            if (schemaName != null) {
                ConnectedTransformationHelper.saveSchemaName(model, rtransformation, schemaName);
            }
            ConnectedTransformationHelper.setTransformationFolderType(model, rtransformation, folderType);
            ConnectedTransformationHelper.setTransformationSystemType(model, rtransformation, systemType);

            // transformation Map
            transformationMap = new MIRClassifierMap();
            rtransformation.addClassifierMap(transformationMap);

            // input
            MIRTransformationDataSet tinDataSet = inInputSet;
            // The input set is created empty, linked to the original through setFrom, and filled
            // below with copies of the original's type-255 attributes.
            MIRTransformationDataSet inDataSet = new MIRTransformationDataSet();
            inDataSet.setFrom(tinDataSet);
            transformationMap.addSourceClassifier(inDataSet);
            rtransformation.addInputTransformationDataSet(inDataSet);

            for (MIRFeature tfeature : (SortedSet<MIRFeature>) (SortedSet) tinDataSet.getFeatures()) {
                if (tfeature.getElementType() != 255) {
                    continue;
                }
                MIRTransformationDataAttribute tinputFeature = (MIRTransformationDataAttribute) tfeature;
                MIRTransformationDataAttribute inputFeature = new MIRTransformationDataAttribute(tinputFeature);
                inputFeature.addType(tfeature.getType());
                inDataSet.addFeature(inputFeature);
            }
            // out
            MIRConnectionDataSet outDataSet = new MIRConnectionDataSet();
            // The clone's connection data set starts without features; updateWriterRuntimeSchema
            // adds features to it only when the input set begins with a dynamic feature.
            rtransformation.addConnectionDataSet(outDataSet);
            transformationMap.addDestinationClassifier(outDataSet);

            ConnectedTransformationHelper.setRuntimeNativeId(model, rtransformation, node);
            ConnectedTransformationHelper.setRuntimeRecordNumber(model, inDataSet, i);

            classifiers.put(node + suffix, inDataSet);

            LineageLogRecord reader = readers.get(i);

            String operation = getOperation(reader);
            rtransformation.getClassifierMaps().first().setOperation(operation);
            rtransformation.setConnectionName(operation);

            LineageLogRecord schemaLog = me().lineageLog.getComponentSchemaRecord(job, node, reader, false);
            if (schemaLog != null) {
                updateWriterRuntimeSchema(model, rtransformation, reader, schemaLog);
            }
            for (MIRClassifier source : sources) {
                connect(source, inDataSet, model);
            }
        }
        // first record
        ConnectedTransformationHelper.setRuntimeNativeId(model, transformation, node);
        // The original writer takes record 0 after the loop, so the clones copied its input
        // features before its dynamic placeholder is replaced.
        ConnectedTransformationHelper.setRuntimeRecordNumber(model, inInputSet, 0);
        classifiers.put(node + "#0", inInputSet);

        LineageLogRecord firstReader = readers.get(0);
        String firstOperation = getOperation(firstReader);
        transformation.getClassifierMaps().first().setOperation(firstOperation);
        transformation.setConnectionName(firstOperation);
        LineageLogRecord schemaLog = me().lineageLog.getComponentSchemaRecord(job, node, firstReader, false);
        if (schemaLog != null) {
            updateWriterRuntimeSchema(model, transformation, firstReader, schemaLog);
        }
        for (MIRClassifier source : sources) {
            connect(source, inInputSet, model);
        }
    }

    /**
     * True when the feature's type has the native data type "id_Dynamic"; a feature without a type
     * is not dynamic.
     */
    private static boolean isDynamicFeature(MIRFeature feature) {
        boolean result = false;
        MIRType type = feature.getType();
        result = type != null && type.getNativeDataType().equals("id_Dynamic");
        return result;
    }

    /**
     * Replaces a reader's dynamic output placeholder with the static columns listed in the logged
     * schema record.
     */
    private static void updateReaderRuntimeSchema(MIRDiModel model, MIRReaderTransformation transformation,
            LineageLogRecord schemaLog) {
        MIRTransformationDataSet outInputSet = transformation.getOutputTransformationDataSet();
        // Only the first feature is examined, so the data set must have at least one feature and a
        // dynamic column is recognised only in first position.
        MIRFeature dynamic = (MIRFeature) outInputSet.getFeatures().first();
        if (isDynamicFeature(dynamic)) {
            if (schemaLog != null) {
                SchemaInfo schemaInfo = (SchemaInfo) schemaLog.getCustomInfo();
                List<IColumn> iSchema = new ArrayList<>();
                for (SchemaInfo.SchemaField field : schemaInfo.getSchemaField()) {
                    iSchema.add(new RuntimeColumn(field));
                }
                // The placeholder is deleted before the logged columns are converted into features
                // of the same output set.
                dynamic.delete();
                AbstractComponentConverter.convertToDataSetStatic(model, true, iSchema, outInputSet);
            } else {
                // Without a schema record, the placeholder is kept as a wildcard feature named
                // "*", with lineage option 256, an empty physical name and position 0.
                dynamic.setLineageOption(256);
                dynamic.setName("*");
                dynamic.setPhysicalName("");
                dynamic.setPosition((short) 0);
            }
        }
    }

    /**
     * Replaces a writer's dynamic input placeholder with the logged columns. The same columns are
     * also added to the connection data set, and each one is mapped from the input attribute of
     * the same name in the writer's first classifier map.
     */
    private static void updateWriterRuntimeSchema(MIRDiModel model, MIRWriterTransformation transformation,
            LineageLogRecord reader, LineageLogRecord schemaLog) {

        MIRTransformationDataSet inInputSet = transformation.getInputTransformationDataSet();
        MIRConnectionDataSet outDataset = transformation.getConnectionDataSets().first();
        MIRClassifierMap firstMap = transformation.getClassifierMaps().first();
        MIRFeature dynamic = (MIRFeature) inInputSet.getFeatures().first();
        if (isDynamicFeature(dynamic)) {
            if (schemaLog != null) {
                SchemaInfo schemaInfo = (SchemaInfo) schemaLog.getCustomInfo();
                List<IColumn> iSchema = new ArrayList<>();
                for (SchemaInfo.SchemaField field : schemaInfo.getSchemaField()) {
                    iSchema.add(new RuntimeColumn(field));
                }
                AbstractComponentConverter.convertToDataSetStatic(model, true, iSchema, inInputSet);
                // The same column list is converted into both data sets, so the by-name mapping
                // below finds a partner for each logged column.
                AbstractComponentConverter.convertToDataSetStatic(model, true, iSchema, outDataset);
                // map the connection features to the input attributes of the same name
                for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) outDataset.getFeatures()) {
                    MIRFeature fromFeature = inInputSet.getFeature(feature.getName());
                    if (fromFeature != null) {
                        MIRFeatureMap fmap = new MIRFeatureMap();
                        fmap.addDestinationFeature(feature);
                        fmap.addSourceFeature(fromFeature);
                        firstMap.addFeatureMap(fmap);
                    }
                }
                // remove the dynamic placeholder feature and its mapping
                MIRFeatureMap dynamicMap = dynamic.getDestinationOfFeatureMap();
                // The feature map whose destination is the placeholder is removed first, and then
                // the placeholder itself, leaving only the per-column mappings.
                if (dynamicMap != null) {
                    dynamicMap.delete();
                }
                dynamic.delete();

            } else {
                // Without a schema record, the placeholder becomes a wildcard "*" with lineage
                // option 256 and an empty physical name; unlike the reader case, its position is
                // not changed.
                dynamic.setLineageOption(256);
                dynamic.setName("*");
                dynamic.setPhysicalName("");
            }
        }
    }

    /**
     * Presents one logged schema field as an IColumn so the static converter can build features
     * from it. The comment and every attribute are returned as empty strings.
     */
    public static class RuntimeColumn implements IColumn {
        SchemaInfo.SchemaField field = null;

        public RuntimeColumn(SchemaInfo.SchemaField field) {
            this.field = field;
        }

        @Override
        public String getType() {
            return field.getTalendType();
        }

        @Override
        public int getPrecision() {
            return field.getPrecision();
        }

        @Override
        public String getPattern() {
            return field.getPattern();
        }

        @Override
        public String getOriginalDbColumnName() {
            return field.getOriginName();
        }

        @Override
        public String getName() {
            return field.getName();
        }

        @Override
        public int getLength() {
            return field.getLength();
        }

        @Override
        public String getComment() {
            return "";
        }

        @Override
        public String getAttribute(String key) {
            return "";
        }
    }

    /**
     * Chooses the text used as an operation and connection name. A non-empty query wins, then a
     * non-null table name, then a non-null file name. For example, query "" with table "CUSTOMERS"
     * gives "CUSTOMERS". Records whose custom info is not ComponentParametersInfo give "".
     */
    private static String getOperation(LineageLogRecord record) {
        String operation = "";
        if (record.getCustomInfo() instanceof ComponentParametersInfo) {
            ComponentParametersInfo info = (ComponentParametersInfo) record.getCustomInfo();
            if (info.getQuery() != null && !info.getQuery().isEmpty()) {
                operation = info.getQuery();
            } else if (info.getTableName() != null) {
                operation = info.getTableName();
            } else if (info.getFileName() != null) {
                operation = info.getFileName();
            }
        }
        return operation;
    }
}
