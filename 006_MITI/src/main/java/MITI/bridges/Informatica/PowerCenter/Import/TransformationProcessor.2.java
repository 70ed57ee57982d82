package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;
import java.util.SortedSet;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.w3c.dom.Element;

/**
 * Class used to process the Transformation object of the Informatica PowerCenter model
 *
 */
public class TransformationProcessor {
    static MIRGenericTransformation createGeneric(final MIRDiModel model, final Element transformation, final Element parent,
                                                  final BiConsumer<MIRElement, Object> logger)
    {
        final MIRGenericTransformation mirOfInterest = new MIRGenericTransformation();
        processTransformation(model, mirOfInterest, transformation, parent, logger);
        MIRTransformationDataSet inputTransformationDataSet = null;
        MIRTransformationDataSet outputTransformationDataSet = null;

        // create UDP on the Generic Transformation for transformation "Transaction Control Condition"
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Transaction Control Condition");

        for (Element field : Util.getElements(transformation, "TRANSFORMFIELD")) {
            String portType = field.getAttribute("PORTTYPE");

            MIRTransformationDataAttribute inputAttribute = null;
            // A port type containing both INPUT and OUTPUT, such as "INPUT/OUTPUT", yields two
            // attributes, one on each side.
            if (portType.indexOf("INPUT") >= 0) {
                // Datasets are created lazily, so a transformation with no input ports has no
                // input dataset.
                if (inputTransformationDataSet == null) {
                    inputTransformationDataSet = new MIRTransformationDataSet();
                    inputTransformationDataSet.setName("INPUT");
                    mirOfInterest.addInputTransformationDataSet(inputTransformationDataSet);
                }

                inputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                inputTransformationDataSet.addFeature(inputAttribute);
                inputAttribute.setPosition((short)(inputTransformationDataSet.getFeatureCount() + 1));
            }

            MIRTransformationDataAttribute outputAttribute = null;
            if (portType.indexOf("OUTPUT") >= 0 || portType.indexOf("LOCAL VARIABLE") >= 0 || portType.indexOf("RETURN") >= 0) {
                if (outputTransformationDataSet == null) {
                    outputTransformationDataSet = new MIRTransformationDataSet();
                    outputTransformationDataSet.setName("OUTPUT");
                    mirOfInterest.addOutputTransformationDataSet(outputTransformationDataSet);
                }

                outputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                outputTransformationDataSet.addFeature(outputAttribute);
                outputAttribute.setPosition((short)(outputTransformationDataSet.getFeatureCount() + 1));
            }

            // Only ports containing OUTPUT pass through from input to output. An input that is
            // also a LOCAL VARIABLE or RETURN gets both attributes but no link.
            if (inputAttribute != null && outputAttribute != null && portType.contains("OUTPUT")) {
                DesignTreeProcessor.linkAttributes(inputAttribute, outputAttribute, null);
            }
        }
        return mirOfInterest;
    }

    public static void createFeatures(final MIRTransformation mirOfInterest,
                               final MIRDiModel model, final Element transformation, final boolean isReusable) {
        for (Element field : Util.getElements(transformation, "TRANSFORMFIELD")) {
            String portType = field.getAttribute("PORTTYPE");

            MIRTransformationDataAttribute inputAttribute = null;
            if (portType.indexOf("INPUT") >= 0) {
                String inputGroup = field.getAttribute("GROUP");
                // Fields without GROUP share one input dataset named "INPUT". Lookup is by name,
                // so fields naming the same group share one dataset.
                if (inputGroup.isEmpty()) {
                    inputGroup = "INPUT";
                }

                MIRTransformationDataSet inputTransformationDataSet =
                   mirOfInterest.getInputTransformationDataSet(inputGroup);

                if (inputTransformationDataSet == null) {
                    inputTransformationDataSet = new MIRTransformationDataSet();
                    inputTransformationDataSet.setName(inputGroup);

                    // the dataset is added through the concrete transformation class
                    if(mirOfInterest.isInstanceOf((short) 259)) {
                        ((MIRUnionTransformation)mirOfInterest).addInputTransformationDataSet(inputTransformationDataSet);
                    }
                    else if(mirOfInterest.isInstanceOf((short) 221)) {
                        ((MIRCustomTransformation)mirOfInterest).addInputTransformationDataSet(inputTransformationDataSet);
                    }
                    else if(mirOfInterest.isInstanceOf((short) 238)) {
                        ((MIRGenericConnectedTransformation)mirOfInterest).addInputTransformationDataSet(inputTransformationDataSet);
                    }
                }
                
                inputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                inputTransformationDataSet.addFeature(inputAttribute);
                inputAttribute.setPosition((short)(inputTransformationDataSet.getFeatureCount() + 1));

                // create UDP for the field "Default Value"
                Util.createFieldAttributeUdp(field, inputAttribute, "DEFAULTVALUE", "Default value");

                // Non-reusable transformations get only the HTTP Name UDP; reusable ones get the
                // full set of field UDPs.
                if (!isReusable) {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createTxFieldAttributeUdp(field, inputAttribute, "HTTP_NAME", "HTTP Name");
                } else {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributesUpp(field, inputAttribute);
                }
            }

            // RETURN ports get no output feature here, unlike in createGeneric.
            if (portType.indexOf("OUTPUT") >= 0 || portType.indexOf("LOCAL VARIABLE") >= 0) {
                String outputGroup = field.getAttribute("OUTPUTGROUP");
                // Fields without OUTPUTGROUP share one output dataset named "OUTPUT".
                if (outputGroup.isEmpty()) {
                    outputGroup = "OUTPUT";
                }

                MIRTransformationDataSet outputTransformationDataSet =
                   mirOfInterest.getOutputTransformationDataSet(outputGroup);

                if (outputTransformationDataSet == null) {
                    outputTransformationDataSet = new MIRTransformationDataSet();
                    outputTransformationDataSet.setName(outputGroup);

                    // Attached through the same three type checks as the input side.
                    if(mirOfInterest.isInstanceOf((short) 259)) {
                        ((MIRUnionTransformation)mirOfInterest).addOutputTransformationDataSet(outputTransformationDataSet);
                    }
                    else if(mirOfInterest.isInstanceOf((short) 221)) {
                        ((MIRCustomTransformation)mirOfInterest).addOutputTransformationDataSet(outputTransformationDataSet);
                    }
                    else if(mirOfInterest.isInstanceOf((short) 238)) {
                        ((MIRGenericConnectedTransformation)mirOfInterest).addOutputTransformationDataSet(outputTransformationDataSet);
                    }
                }

                MIRTransformationDataAttribute outputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                outputTransformationDataSet.addFeature(outputAttribute);
                outputAttribute.setPosition((short)(outputTransformationDataSet.getFeatureCount() + 1));

                if (!isReusable) {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributeUdp(field, outputAttribute, "DEFAULTVALUE", "Default value");
                } else {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributesUpp(field, outputAttribute);
                }
            }
        }
    }

    private static boolean isCartesianLineageDisabled(final Element transformation) {
        boolean disabled = false;
        final String templateName = transformation.getAttribute("TEMPLATENAME");
        // Derives the per-template option key from TEMPLATENAME: lowercased, spaces removed, then
        // "transformation" removed. For example, "SAP BAPI Transformation" becomes "sapbapi",
        // which is read as "-pc.transformations.sapbapi.disable.cartesianproduct".
        final String templateKey = templateName.toLowerCase().replace(" ", "").replace("transformation", "");
        // When the per-template option is true it wins outright; otherwise the per-template
        // defaults below apply.
        if (Environment.getInstance().getMiscellaneousBoolean("-pc.transformations." + templateKey + ".disable.cartesianproduct", false)) {
            return true;
        }
        switch (templateName) {
            case "Flexible Target Key Transformation":
                disabled = true;
                break;
            case "WebServices Consumer":
                disabled = true;
                break;
            case "SAP BAPI Transformation":
                // SAP BAPI keeps its all-to-all lineage unless "-cpd" or the global cartesian
                // option is set. Templates not listed here keep it by default.
                disabled = Environment.getInstance().getMiscellaneousBoolean("-cpd", false) ||
                        Environment.getInstance().getMiscellaneousBoolean("-pc.transformations.disable.cartesianproduct", false);
                break;
        }
        return disabled;
    }

    static MIRGenericConnectedTransformation createWebServicesConsumer(final MIRDiModel model, final Element transformation, final Element parent,
                                                                       final BiConsumer<MIRElement, Object> logger) throws MIRException {
        // Built as a reusable custom transformation. The "WebServices Consumer" template has its
        // all-to-all lineage disabled, so the only lineage is what this method adds.
        final MIRGenericConnectedTransformation mirOfInterest = createCustom(new MIRGenericConnectedTransformation(),
                model, transformation, parent, true, logger);

        final String endPointURL = Util.getElementFilteredAttribute(transformation, "METADATAEXTENSION", "NAME",
                "End Point URL", "VALUE");
        final String operation = Util.getElementFilteredAttribute(transformation, "METADATAEXTENSION", "NAME",
                "Operation Name", "VALUE");

        // The connection name is the endpoint URL followed by a slash; for example, "x" becomes
        // "x/".
        final String connectionName = String.format("%s/%s", endPointURL, "");

        // Every metadata extension becomes a UDP here, not only the ones createCustom keeps.
        for (final Element ext : Util.getElements(transformation, "METADATAEXTENSION")) {
            Util.AddMetadataExtensionUDP(model, mirOfInterest, ext);
        }

        mirOfInterest.setConnectionName(connectionName);

        final MIRConnectionDataSet responseDS = new MIRConnectionDataSet();
        responseDS.setName(String.format("%s_response", operation));
        responseDS.setLineageOption(8192);
        mirOfInterest.addConnectionDataSet(responseDS);

        final MIRConnectionDataSet requestDS = new MIRConnectionDataSet();
        requestDS.setName(String.format("%s_request", operation));
        requestDS.setLineageOption(8192);
        mirOfInterest.addConnectionDataSet(requestDS);
        mirOfInterest.addFlatFileDescriptor(new MIRFixedWidthFileDescriptor());

        MIRTransformationDataSet inputDS = null;
        // Only the first input group, in set order, serves as the request source and as the
        // control for every response feature.
        inputDS = (MIRTransformationDataSet) mirOfInterest.getInputTransformationDataSets().first();
        for(final MIRTransformationDataSet outputDS : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getOutputTransformationDataSets())
        {
            final MIRClassifierMap responseMap = new MIRClassifierMap();
            responseMap.addSourceClassifier(responseDS);
            responseMap.setDescription(String.format("%s_map", outputDS.getName()));
            responseMap.addDestinationClassifier(outputDS);
            responseMap.setOperation(responseDS.getName());
            mirOfInterest.addClassifierMap(responseMap);

            int propKept = 0;
            // Each non-key output feature gets a matching feature in the response dataset, named
            // "group.feature", and is linked from it.
            for(final MIRFeature attr : (SortedSet<MIRFeature>) (SortedSet) outputDS.getFeatures()) {
                // this is a key property we shall not propagate
                if(attr.getPropertyValue("KeyType") != null) {
                    // Key-type features are moved to position -1 and are never copied into the
                    // response dataset.
                    attr.setPosition((short) -1);
                    continue;
                }
                propKept++;
                final MIRConnectionDataAttribute nAttr = new MIRConnectionDataAttribute();
                nAttr.setFrom(attr);
                nAttr.setName(String.format("%s.%s", outputDS.getName(), attr.getName()));
                nAttr.setLineageOption(8192);
                responseDS.addFeature(nAttr);
                final MIRFeatureMap m = DesignTreeProcessor.linkAttributes(nAttr, attr, null);
                final MIRClassifierMap cm = m.getClassifierMap();

                // Without an input group, response features get no control links.
                if(inputDS == null) {
                    continue;
                }

                // links the control feature
                for(final MIRFeature attr2 : (SortedSet<MIRFeature>) (SortedSet) inputDS.getFeatures()) {
                    // Every input feature controls every response link. The input dataset is added
                    // as a control classifier only once per classifier map.
                    m.addControlFeature(attr2);
                    if(!cm.containsControlClassifier(inputDS)) {
                        cm.addControlClassifier(inputDS);
                    }

                }
            }
            // A response map is removed when all features of its output group were key-type.
            if(propKept == 0) {
                responseMap.delete();
            }
        }
        if(inputDS != null)
        {
            final MIRClassifierMap requestMap = new MIRClassifierMap();
            requestMap.addDestinationClassifier(requestDS);
            requestMap.setDescription(String.format("%s_map", inputDS.getName()));
            requestMap.addSourceClassifier(inputDS);
            requestMap.setOperation(requestDS.getName());
            mirOfInterest.addClassifierMap(requestMap);

            // Request features mirror the non-key input features, named "group.feature", and are
            // linked into the request map.
            for(final MIRFeature attr : (SortedSet<MIRFeature>) (SortedSet) inputDS.getFeatures()) {
                if(attr.getPropertyValue("KeyType") != null){
                    attr.setPosition((short) -1);
                    continue;
                }
                final MIRConnectionDataAttribute nAttr = new MIRConnectionDataAttribute();
                nAttr.setFrom(attr);
                nAttr.setName(String.format("%s.%s", inputDS.getName(), attr.getName()));
                nAttr.setLineageOption(8192);
                requestDS.addFeature(nAttr);
                DesignTreeProcessor.linkAttributes(attr, nAttr, requestMap);
            }
            // The request dataset and its map are removed together when every input feature was
            // key-type.
            if(requestDS.getFeatureCount() == 0) {
                requestDS.delete();
                requestMap.delete();
            }
        }

        return mirOfInterest;
    }

    public static <T extends MIRTransformation> T createCustom(final T mirOfInterest,
                                                               final MIRDiModel model, final Element transformation, final Element parent,
                                                               final boolean isReusable, final BiConsumer<MIRElement, Object> logger) {

        // Accepts every field name, so no output is excluded from the all-to-all lineage.
        return createCustom(mirOfInterest, model, transformation, parent, isReusable, (fName) -> true, logger);
    }

    public static <T extends MIRTransformation> T createUnstructuredTransformation(final T mirOfInterest,

                                                               final MIRDiModel model, final Element transformation, final Element parent,
                                                               final boolean isReusable, final BiConsumer<MIRElement, Object> logger) {
        // The common transformation setup runs before any UDPs or features are added.
        processTransformation(model, mirOfInterest, transformation, parent, logger);

        Util.createTableAttributeUdp(transformation, mirOfInterest, "Is Partitionable");
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Transformation Scope");
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Output Is Repeatable");

        // -->> add OUTPUT side elements
        for (Element field : Util.getElements(transformation, "TRANSFORMFIELD")){
            // check where field links
            String fromGroupName = field.getAttribute("OUTPUTGROUP");
            // A field without OUTPUTGROUP falls back to GROUP; a field with neither is skipped
            // entirely.
            if (fromGroupName.isEmpty()) {
                fromGroupName = field.getAttribute("GROUP");
            }

            if (fromGroupName.isEmpty()) {
                continue;
            }

            String groupType = field.getAttribute("PORTTYPE");
            // Without PORTTYPE, the TYPE of the GROUP element with this name decides whether the
            // field is an output.
            if (groupType.isEmpty()) {
                groupType = Util.getElementFilteredAttribute(transformation, "GROUP", "NAME", fromGroupName, "TYPE");
            }

            MIRTransformationDataAttribute outputAttribute = null;

            // creation of the OUTPUT group + field
            if (groupType.contains("OUTPUT")) {

                MIRTransformationDataSet outputTransformationDataSet =
                        mirOfInterest.getOutputTransformationDataSet(fromGroupName);

                if (outputTransformationDataSet == null) {
                    outputTransformationDataSet = new MIRTransformationDataSet();
                    outputTransformationDataSet.setName(fromGroupName);

                    ((MIRCustomTransformation) mirOfInterest).addOutputTransformationDataSet(outputTransformationDataSet);
                }

                outputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                outputTransformationDataSet.addFeature(outputAttribute);
                outputAttribute.setPosition((short) (outputTransformationDataSet.getFeatureCount() + 1));
                // The native type records the port or group type for use by the input pass.
                outputAttribute.setNativeType(groupType);

                if (!isReusable) {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributesUpp(field, outputAttribute);
                }
            }
        }

        // -->> on second pass add INPUT side elements and link them to the existing OUTPUT elements
        for (Element field : Util.getElements(transformation, "TRANSFORMFIELD")){
            // Inputs are created in a second pass so the output features they link to already
            // exist.
            String groupType = field.getAttribute("PORTTYPE");
            // check where field links
            String fromGroupName = field.getAttribute("OUTPUTGROUP");
            // creation of the INPUT group + field
            String toGroupName = field.getAttribute("GROUP");

            if (toGroupName.isEmpty()) {
                continue;
            }

            // The input side is decided by the TYPE of the named GROUP element, not by the field's
            // PORTTYPE.
            String transformationDataSetType = Util.getElementFilteredAttribute(transformation, "GROUP", "NAME", toGroupName, "TYPE");

            MIRTransformationDataAttribute inputAttribute = null;

            if (transformationDataSetType.contains("INPUT")) {
                MIRTransformationDataSet inputTransformationDataSet =
                        mirOfInterest.getInputTransformationDataSet(toGroupName);

                if (inputTransformationDataSet == null) {
                    inputTransformationDataSet = new MIRTransformationDataSet();
                    inputTransformationDataSet.setName(toGroupName);

                    ((MIRCustomTransformation) mirOfInterest).addInputTransformationDataSet(inputTransformationDataSet);
                }

                inputAttribute = Util.createTransformationDataAtribute(model, field, "INFORMATICA POWERCENTER");
                inputTransformationDataSet.addFeature(inputAttribute);
                inputAttribute.setPosition((short) (inputTransformationDataSet.getFeatureCount() + 1));

                // create UDP for the field "Default Value"
                Util.createFieldAttributeUdp(field, inputAttribute, "DEFAULTVALUE", "Default value");

                // Here only reusable transformations get the extra field UDPs; on the output side
                // it is the reverse.
                if (isReusable) {
                    // Create the attribute UDP for each specific Transformation Field
                    Util.createFieldAttributesUpp(field, inputAttribute);
                }

                // check if we should link to the output
                if (groupType.contains("OUTPUT") && !fromGroupName.isEmpty()) {
                    // find an output we need to link to
                    MIRTransformationDataSet outputTransformationDataSet = mirOfInterest.getOutputTransformationDataSet(fromGroupName);

                    if (outputTransformationDataSet != null) {
                        // An INPUT/OUTPUT field feeds only output features whose native type is
                        // exactly "OUTPUT" or whose name equals its own. Any other field feeds
                        // every feature of its output group.
                        if(groupType.equals("INPUT/OUTPUT")) {
                            for(MIRFeature of: (SortedSet<MIRFeature>) (SortedSet) outputTransformationDataSet.getFeatures()) {
                                // The native type was set to the port or group type in the first
                                // pass. That is why the output pass must run before this one.
                                if(of.getNativeType().equals("OUTPUT") || of.getName().equals(inputAttribute.getName())) {
                                    MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(of, true), inputAttribute);
                                }
                            }
                        }
                        else {
                            for(MIRFeature of: (SortedSet<MIRFeature>) (SortedSet) outputTransformationDataSet.getFeatures()) {
                                MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(of, true), inputAttribute);
                            }
                        }
                    }
                }
            }
        }

        for (Element fieldDependency : Util.getElements(transformation, "FIELDDEPENDENCY")) {
            String inputFieldName = fieldDependency.getAttribute("INPUTFIELD");
            String outputFieldName = fieldDependency.getAttribute("OUTPUTFIELD");

            MIRTransformationDataAttribute inputAttr = null;
            MIRTransformationDataAttribute outputAttr = null;
            // No break: when several input groups hold the name, the last one wins.
            for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getInputTransformationDataSets()) {
                MIRTransformationDataAttribute fi = (MIRTransformationDataAttribute) ds.getFeature(inputFieldName);
                if (fi != null) {
                    inputAttr = fi;
                }
            }

            for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getOutputTransformationDataSets()) {
                // Once both ends are found the loop stops. When both are present, the output end
                // comes from the first output group that holds the name.
                if (inputAttr != null && outputAttr != null) {
                    break;
                }

                MIRTransformationDataAttribute fi = (MIRTransformationDataAttribute) ds.getFeature(outputFieldName);
                if (fi != null) {
                    outputAttr = fi;
                }

            }

            // A dependency naming a field that is not found is ignored silently.
            if (inputAttr != null && outputAttr != null) {
                DesignTreeProcessor.linkAttributes(inputAttr, outputAttr, null);
            }
        }

        return mirOfInterest;
    }

    public static <T extends MIRTransformation> T createCustom(final T mirOfInterest,
                                                               final MIRDiModel model, final Element transformation, final Element parent,
                                                               final boolean isReusable, final Predicate<String> owlMapper, final BiConsumer<MIRElement, Object> logger) {
        // The common transformation setup runs before any UDPs or features are added.
        processTransformation(model, mirOfInterest, transformation, parent, logger);

        Util.createTableAttributeUdp(transformation, mirOfInterest, "Is Partitionable");
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Transformation Scope");
        Util.createTableAttributeUdp(transformation, mirOfInterest, "Output Is Repeatable");

        String sUdIbjDesc = "";
        for (Element ext : Util.getElements(transformation, "METADATAEXTENSION")) {
            final String extname = ext.getAttribute("NAME");
            final String extvalue = ext.getAttribute("VALUE");
            switch (extname) {
                case "Helper_Code_Snippet":
                case "Infa_Functions_Snippet":
                case "OnEndOfData_Method_Snippet":
                case "OnInputRow_Method_Snippet":
                case "OnTransaction_Method_Snippet":
                case "Import_Packages_Snippet":
                    // Only the snippet extensions feed the description. These and the HTTP ones
                    // are the only extensions turned into UDPs here.
                    sUdIbjDesc += extvalue;
                    Util.AddMetadataExtensionUDP(model, mirOfInterest, ext);
                    break;
                case "HTTPMetaData":
                case "HTTPMethodType":
                    Util.AddMetadataExtensionUDP(model, mirOfInterest, ext);
                    break;
            }


        }

        // Features must exist before any of the linking below, because every link looks up
        // datasets and features by name.
        createFeatures(mirOfInterest, model, transformation, isReusable);

        if (!isCartesianLineageDisabled(transformation)) {
            // All-to-all lineage is built only when the transformation has no FIELDDEPENDENCY
            // elements. When dependencies exist, only the explicit links made below are created.
            if (Util.getElements(transformation, "FIELDDEPENDENCY").size() == 0) {
                for (final MIRTransformationDataSet input : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getInputTransformationDataSets()) {
                    for (final MIRTransformationDataSet output : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getOutputTransformationDataSets()) {
                        for (final MIRFeature outputAttr : (SortedSet<MIRFeature>) (SortedSet) output.getFeatures()) {
                            // Every output feature of every output group is passed with each input
                            // group, so the work grows as inputs times outputs.
                            linkColumnAsFunc(mirOfInterest.getName(), input, outputAttr, owlMapper);
                        }
                    }
                }
            }
        }

        // Flexible Target Key Transformation: link the fields of the first Input group to the
        //      Output fields with the same name.
        if("Flexible Target Key Transformation".equals(transformation.getAttribute("TEMPLATENAME"))) {
            // Both sides must have at least one group. Only the first input group and the first
            // output group, in set order, are matched, and only by exact feature name.
            if (mirOfInterest.getInputTransformationDataSetCount() > 0 && mirOfInterest.getOutputTransformationDataSetCount() > 0) {
                MIRTransformationDataSet input = (MIRTransformationDataSet) mirOfInterest.getInputTransformationDataSets().first();
                for (final MIRFeature outputAttr : (SortedSet<MIRFeature>) (SortedSet) ((MIRTransformationDataSet) mirOfInterest.getOutputTransformationDataSets().first()).getFeatures()) {
                    MIRFeature inputAttr = input.getFeature(outputAttr.getName());
                    if (inputAttr != null) {
                        DesignTreeProcessor.linkAttributes(inputAttr, outputAttr, null);
                    }
                }
            }
        }

        // -->> link input and output elements together
        for (Element fieldDependency : Util.getElements(transformation, "FIELDDEPENDENCY")) {
            String inputFieldName = fieldDependency.getAttribute("INPUTFIELD");
            String outputFieldName = fieldDependency.getAttribute("OUTPUTFIELD");

            MIRTransformationDataAttribute inputAttr = null;
            MIRTransformationDataAttribute outputAttr = null;
            // No break: when several input groups hold the name, the last one wins.
            for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getInputTransformationDataSets()) {
                MIRTransformationDataAttribute fi = (MIRTransformationDataAttribute) ds.getFeature(inputFieldName);
                if (fi != null) {
                    inputAttr = fi;
                }
            }

            for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) mirOfInterest.getOutputTransformationDataSets()) {
                // Stops once both ends are found, so the first output group that holds the output
                // name supplies that end.
                if (inputAttr != null && outputAttr != null) {
                    break;
                }

                MIRTransformationDataAttribute fi = (MIRTransformationDataAttribute) ds.getFeature(outputFieldName);
                if (fi != null) {
                    outputAttr = fi;
                }

            }

            // A dependency naming a field that is not found is ignored silently.
            if (inputAttr != null && outputAttr != null) {
                DesignTreeProcessor.linkAttributes(inputAttr, outputAttr, null);
            }
        }


        // Code snippets are concatenated in metadata-extension order with no separator. The result
        // becomes the description of the first output group only, and is dropped when there is no
        // output group.
        if (!sUdIbjDesc.isEmpty()) {
            if (mirOfInterest.getOutputTransformationDataSetCount() > 0) {
                ((MIRTransformationDataSet) mirOfInterest.getOutputTransformationDataSets().first()).setDescription(sUdIbjDesc);
            }
        }

        return mirOfInterest;
    }
}
