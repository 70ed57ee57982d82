package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRSequenceGeneratorTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import java.util.HashSet;
import java.util.function.BiConsumer;

import org.w3c.dom.Element;

/**
 * Builds MIR transformation objects from PowerCenter TRANSFORMATION elements. Each factory calls
 * processTransformation first, then adds its data sets, classifier maps and attributes.
 */
public class TransformationProcessor
{

    /**
     * Builds a sequence generator with one OUTPUT data set holding every TRANSFORMFIELD.
     */
    static MIRSequenceGeneratorTransformation createSequence (MIRDiDesignContent catalog, MIRDiModel dimodel, Element transformationElement,
                                                              Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        MIRSequenceGeneratorTransformation tx = new MIRSequenceGeneratorTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Output data set.
        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        outputDataSet.setName ("OUTPUT");
        tx.addOutputTransformationDataSet (outputDataSet);

        // Populate data set.
        MIRTransformationDataAttribute currvalAttribute = null;
        MIRTransformationDataAttribute nextvalAttribute = null;
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {
            MIRTransformationDataAttribute att = Util.createTransformationDataAtribute (dimodel, attElem, "INFORMATICA POWERCENTER");

            // Remember currval / nextval attributes for the connection data attributes.
            String attname = att.getName();
            // Names match ignoring case and are rewritten to upper case, so they line up with the
            // CURRVAL and NEXTVAL connection attributes. If the names repeat, the last field wins.
            if (attname.compareToIgnoreCase("CURRVAL") == 0) {
                att.setName("CURRVAL");
                currvalAttribute = att;
            }
            else if (attname.compareToIgnoreCase("NEXTVAL") == 0) {
                att.setName("NEXTVAL");
                nextvalAttribute = att;
            }
            outputDataSet.addFeature(att);
        }

        String reset = Util.getAttribute(transformationElement, "Reset");
        // The connection data set is created only when Reset is false.
        if (Util.getBooleanValue(reset) == false) {
            // Add connection data set.
            String catalogName = tx.getName();
            String connSetName = catalog.getName() + "@" + catalogName;
            // The parent name is prepended to the catalog-qualified name, so parent "P", catalog
            // "C" and transformation "SEQ" give "P@C@SEQ".
            connSetName = catalog.getParent().getName() + "@" + connSetName;
            // Grandparent "G" and native type "T" give the package name "G [T]".
            String packageName = catalog.getParent().getParent().getName() + " [" + tx.getNativeType() + "]";
            MIRConnectionDataSet connectionSet = new MIRConnectionDataSet();
            connectionSet.setName(connSetName);
            tx.addConnectionDataSet(connectionSet);

            // Without both CURRVAL and NEXTVAL there is nothing to link.
            if (currvalAttribute == null || nextvalAttribute == null)
                return tx;

            // Attributes - create connection data attributes and map to data attributes.
            // CURRVAL attribute.
            MIRConnectionDataAttribute conAttribute = new MIRConnectionDataAttribute();
            conAttribute.setName("CURRVAL");
            conAttribute.addType (currvalAttribute.getType());
            connectionSet.addFeature(conAttribute);
            // The stored CURRVAL is linked to the CURRVAL output attribute with no classifier map.
            DesignTreeProcessor.linkAttributes (conAttribute, currvalAttribute, null);

            // NEXTVAL attribute.
            conAttribute = new MIRConnectionDataAttribute();
            conAttribute.setName("NEXTVAL");
            conAttribute.addType (nextvalAttribute.getType());
            connectionSet.addFeature(conAttribute);
            DesignTreeProcessor.linkAttributes (conAttribute, nextvalAttribute, null);


            // Internal connection data set.
            Util.getConnectionPackage (dimodel, "Internal PowerCenter Repository Store", packageName).addClassifier (connectionSet);
            // The model author is set to the same store name as the package.
            dimodel.setAuthor("Internal PowerCenter Repository Store");
        }

        // Sequence generator values.
        String value = Util.getTableAttributeValue (transformationElement, "Start Value");
        String startValue = value;
        value = Util.getTableAttributeValue (transformationElement, "End Value");
        String endValue = value;
        value = Util.getTableAttributeValue (transformationElement, "Increment By");
        String increment = value;

        tx.setStartValue (startValue);
        tx.setEndValue (endValue);
        tx.setIncrement (increment);

        return tx;
    }


    /**
     * Builds a joiner whose LEFT set holds master ports and RIGHT set holds detail ports, with
     * every port also in OUTPUT.
     */
    static MIRJoinTransformation createJoiner (MIRDiModel dimodel, Element transformationElement,
                                               Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRJoinTransformation tx = new MIRJoinTransformation();
        TransformationProcessor.processTransformation(dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create data sets.
        MIRTransformationDataSet leftInputDataSet = new MIRTransformationDataSet();
        leftInputDataSet.setName("LEFT");
        tx.addLeftTransformationDataSet (leftInputDataSet);

        MIRTransformationDataSet rightInputDataSet = new MIRTransformationDataSet();
        rightInputDataSet.setName("RIGHT");
        tx.addRightTransformationDataSet (rightInputDataSet);

        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        outputDataSet.setName("OUTPUT");
        tx.addOutputTransformationDataSet (outputDataSet);

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (leftInputDataSet);
        classifierMap.addSourceClassifier (rightInputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {
            MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            outputDataSet.addFeature(outputAtribute);
            outputAtribute.setPosition((short)(outputDataSet.getFeatureCount() + 1));
            // Any PORTTYPE containing "MASTER" (case-sensitive) goes to LEFT. Every other port,
            // detail ports included, goes to RIGHT.
            MIRTransformationDataSet inputDataSet  = attElem.getAttribute("PORTTYPE").indexOf("MASTER") >= 0 ?  leftInputDataSet : rightInputDataSet;
            // Each field yields two attributes, one in the output set and one in its side's input
            // set.
            MIRTransformationDataAttribute inputAttribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            inputDataSet.addFeature(inputAttribute);
            inputAttribute.setPosition((short)(inputDataSet.getFeatureCount() + 1));
            DesignTreeProcessor.linkAttributes(inputAttribute, outputAtribute, classifierMap);
        }

        // The join condition is represented as a condition feature that is the destination of a feature map.
        String joinCondition = Util.getTableAttributeValue (transformationElement, "Join Condition");
        MIRCondition condition = new MIRCondition();
        condition.setName("JOIN CONDITION");
        // A unique name with '_' keeps this condition from clashing with a port already named JOIN
        // CONDITION.
        outputDataSet.addFeatureUniqueName(condition, '_');
        // Generate join.
        MIRFeatureMap featureMap = new MIRFeatureMap();
        featureMap.addDestinationFeature(condition);
        // The condition text is stored verbatim as the operation. The map has a destination only
        // and no source features.
        featureMap.setOperation(joinCondition);
        classifierMap.addFeatureMap(featureMap);

        // Join Type.
        String jt = Util.getTableAttributeValue (transformationElement, "Join Type");
        // The raw join type is kept as a property before mapping, so unrecognised values are still
        // recorded.
        Util.createTxUdp(tx, "JoinType", jt);
        int mirJoinType = 0;
        // Normal maps to 0, Full Outer to 1, Master Outer to 2 and Detail Outer to 3. Any other
        // value fails the assert only with assertions enabled, and otherwise stays 0.
        if (jt.compareToIgnoreCase ("Normal Join") == 0)
            mirJoinType = 0;
        else if (jt.compareToIgnoreCase ("Master Outer Join") == 0)
            mirJoinType = 2;
        else if (jt.compareToIgnoreCase ("Detail Outer Join") == 0)
            mirJoinType = 3;
        else if (jt.compareToIgnoreCase ("Full Outer Join") == 0)
            mirJoinType = 1;
        else
            assert false;

        tx.setType ((byte) mirJoinType);
        // Sorted input.
        jt = Util.getTableAttributeValue (transformationElement, "Sorted Input");
        tx.setSortedInput (Util.getBooleanValue(jt));

        return tx;
    }


    /**
     * Builds a filter where each field is copied from INPUT to OUTPUT and the filter expression
     * becomes a condition feature.
     */
    static MIRFilteringTransformation createFilter (MIRDiModel dimodel, Element transformationElement,
                                                    Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRFilteringTransformation tx = new MIRFilteringTransformation();
        TransformationProcessor.processTransformation(dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName ("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet(outputDataSet);
        outputDataSet.setName ("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        tx.addClassifierMap(classifierMap);
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD"))
        {
            MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            inputDataSet.addFeature(inputAtribute);
            inputAtribute.setPosition((short)(inputDataSet.getFeatureCount() + 1));
            MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            outputDataSet.addFeature(outputAtribute);
            outputAtribute.setPosition((short)(outputDataSet.getFeatureCount() + 1));
            DesignTreeProcessor.linkAttributes(inputAtribute, outputAtribute, classifierMap);
        }

        // Filter conditions are not features. We need to create a array of logicalconditions as features and use them
        // when creating feature map
        MIRCondition condition = new MIRCondition();
        condition.setName("FILTER CONDITION");
        // A unique name with '_' avoids clashing with a port named FILTER CONDITION.
        outputDataSet.addFeatureUniqueName(condition, '_');
        String filterCondition = Util.getTableAttributeValue(transformationElement, "Filter Condition");
        MIRFeatureMap featureMap = new MIRFeatureMap();
        // The filter expression is stored verbatim. The condition map has no source features.
        featureMap.setOperation(filterCondition);
        featureMap.addDestinationFeature (condition);
        classifierMap.addFeatureMap (featureMap);

        return tx;
    }


    /**
     * Builds a router with one input set and one output set per output group, each output with its
     * own classifier map.
     */
    static MIRFilteringTransformation createRouter (MIRDiModel dimodel, Element transformationElement,
                                                    Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRFilteringTransformation tx = new MIRFilteringTransformation();
        TransformationProcessor.processTransformation(dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create data sets.
        // First the input data set.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName("INPUT");
        tx.addInputTransformationDataSet(inputDataSet);

        // Create output data sets. And fetch condition string while at it.
        for (Element grpElem : Util.getElements(transformationElement, "GROUP"))
        {
            String grpName = grpElem.getAttribute ("NAME");
            String cond = grpElem.getAttribute ("EXPRESSION");
            String grpType = grpElem.getAttribute ("TYPE");
            // Group types match as upper-cased substrings, and INPUT is tested first, so a type
            // containing both words is treated as the input group.
            if (grpType.toUpperCase().indexOf("INPUT") >= 0) {
                // The input set takes the input group's name, and both field loops below compare
                // each field's GROUP against that name.
                inputDataSet.setName(grpName);
            }
            else if (grpType.toUpperCase().indexOf("OUTPUT") >= 0) {
                MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
                outputDataSet.setName(grpName);

                // Data set groups and conditions.
                tx.addOutputTransformationDataSet(outputDataSet);

                // Create a classifier map. Use it when linking data attributes.
                MIRClassifierMap classifierMap = new MIRClassifierMap();      // Add a map to each output group.
                tx.addClassifierMap (classifierMap);
                classifierMap.addSourceClassifier (inputDataSet);
                classifierMap.addDestinationClassifier (outputDataSet);

                // A DEFAULT output group is registered both as an output and as the default
                // output, and gets no condition even if EXPRESSION is set.
                if (grpType.toUpperCase().indexOf("DEFAULT") >= 0) {
                    tx.addDefaultOutputTransformationDataSet (outputDataSet);
                }
                else if (cond.isEmpty() == false) {
                    MIRCondition theCondition = new MIRCondition();
                    theCondition.setName("FILTER CONDITION");
                    outputDataSet.addFeature(theCondition);

                    MIRFeatureMap featureMap = new MIRFeatureMap();
                    featureMap.setOperation(cond);
                    featureMap.addDestinationFeature (theCondition);
                    classifierMap.addFeatureMap (featureMap);
                }

            }
        }

        // Add input data set features.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD"))
        {
            // The input set already carries the input group's name, so this keeps only the fields
            // of that group, ignoring case.
            String grpName = attElem.getAttribute ("GROUP");
            if (grpName.compareToIgnoreCase (inputDataSet.getName()) == 0)
            {
                MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
                inputDataSet.addFeature(inputAtribute);
                inputAtribute.setPosition((short) (inputDataSet.getFeatureCount() + 1));
            }
        }

        // Add all other data set features.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD"))
        {
            String refVal = attElem.getAttribute ("REF_FIELD");
            String grpName = attElem.getAttribute ("GROUP");
            if (grpName.compareToIgnoreCase (inputDataSet.getName()) != 0)
            {
                // The matching input field is found by its name as given in REF_FIELD.
                MIRTransformationDataAttribute inputAtt = (MIRTransformationDataAttribute)inputDataSet.getFeature (refVal);
                MIRTransformationDataSet outputDataSet = tx.getOutputTransformationDataSet(grpName);
                // Fields whose GROUP names neither the input group nor an output group are
                // skipped.
                if (outputDataSet != null) {
                    MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute (dimodel, attElem, "INFORMATICA POWERCENTER");
                    outputDataSet.addFeature (outputAtribute);
                    outputAtribute.setPosition ((short) (outputDataSet.getFeatureCount() + 1));
                    // This link is made with no classifier map, unlike the per-group maps created
                    // above.
                    DesignTreeProcessor.linkAttributes(inputAtt, outputAtribute, null);
                }
            }
        }

        // If a transformation has no outputs, create a default output transformation data set.
        if (tx.getOutputTransformationDataSetCount() == 0)
        {
            MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
            tx.addOutputTransformationDataSet (outputDataSet);
            outputDataSet.setName ("OUTPUT");
        }
        return tx;
    }


    /**
     * Builds a sorter that copies each field from INPUT to OUTPUT, recording the sort key order on
     * the output side.
     */
    static MIRSortingTransformation createSorter (MIRDiModel dimodel, Element transformationElement,
                                                  Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRSortingTransformation tx = new MIRSortingTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create input data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName ("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet(outputDataSet);
        outputDataSet.setName("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        Util.createTableAttributeUdp (transformationElement, tx, "Case Sensitive");
        Util.createTableAttributeUdp (transformationElement, tx, "Distinct");

        // Data attributes. Sort keys are numbered in the order they appear.
        short sortingIndex = 0;
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {  // Source attributes.
            MIRTransformationDataAttribute inpAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            inputDataSet.addFeature(inpAtribute);
            inpAtribute.setPosition((short)(inputDataSet.getFeatureCount() + 1));
            short ikey = -1;
            boolean ascending = true;
            if (Util.getBooleanValue(attElem.getAttribute("ISSORTKEY"))) {
                sortingIndex += 1;
                ikey = sortingIndex;
                String vas = attElem.getAttribute ("SORTDIRECTION");
                // Any direction starting with "A" is ascending and anything else is descending.
                // Non-key fields stay ascending.
                ascending = vas.toUpperCase().startsWith("A");
            }
            // Only the output attribute carries the sort key and direction. The input attribute is
            // plain.
            MIRTransformationDataAttribute outAttribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER", ikey, ascending, 0);
            outputDataSet.addFeature(outAttribute);
            outAttribute.setPosition((short)(outputDataSet.getFeatureCount() + 1));
            DesignTreeProcessor.linkAttributes(inpAtribute, outAttribute, classifierMap);
        }
        return tx;
    }


    //  Generic transformation - Update strategy.
    static MIRGenericTransformation createUpdateStrategy (MIRDiModel dimodel, Element transformationElement,
                                                          Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRGenericTransformation tx = new MIRGenericTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create input data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet (outputDataSet);
        outputDataSet.setName("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        // Tagged values.
        Util.createTableAttributeUdp (transformationElement, tx, "Update Strategy Expression");
        Util.createTableAttributeUdp (transformationElement, tx, "Forward Rejected Rows");

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {  // Source attributes.
            MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            inputDataSet.addFeature(inputAtribute);
            inputAtribute.setPosition ((short)(inputDataSet.getFeatureCount() + 1));

            MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
            outputDataSet.addFeature(outputAtribute);
            outputAtribute.setPosition((short)(outputDataSet.getFeatureCount() + 1));

            DesignTreeProcessor.linkAttributes(inputAtribute, outputAtribute, classifierMap);
        }

        String us = Util.getTableAttributeValue(transformationElement, "Update Strategy Expression");
        // An empty update strategy expression adds no condition feature.
        if (us.isEmpty() == false) {
            MIRCondition condition = new MIRCondition();
            condition.setName("UPDATE CONDITION");
            // A unique name with '_' avoids clashing with a port named UPDATE CONDITION.
            outputDataSet.addFeatureUniqueName(condition, '_');

            MIRFeatureMap updateStrategyMap = new MIRFeatureMap();
            classifierMap.addFeatureMap (updateStrategyMap);
            updateStrategyMap.addDestinationFeature (condition);
            updateStrategyMap.setOperation(us);
        }

        return tx;
    }


    /**
     * Builds a rank transformation as a generic transformation. Every port is an output, and every
     * port except RANKINDEX is also an input.
     */
    static MIRGenericTransformation createRank (MIRDiModel dimodel, Element transformationElement,
                                                Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRGenericTransformation tx = new MIRGenericTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create input data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName ("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        // Output data set.
        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet (outputDataSet);
        outputDataSet.setName("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        // Tagged values.
        Util.createTableAttributeUdp (transformationElement, tx, "Top/Bottom", "Top-Bottom");
        Util.createTableAttributeUdp (transformationElement, tx, "Number of Ranks");
        Util.createTableAttributeUdp (transformationElement, tx,  "Case Sensitive String Comparison");
        Util.createTableAttributeUdp (transformationElement, tx, "Transformation Scope");

        MIRTransformationDataAttribute rankAttribute = null;
        HashSet<MIRFeature> groupByFeatures = new HashSet<MIRFeature>();

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement,"TRANSFORMFIELD")) {  // Source attributes.
            MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute (dimodel, attElem, "INFORMATICA POWERCENTER");
            outputDataSet.addFeature (outputAtribute);
            outputAtribute.setPosition((short) (outputDataSet.getFeatureCount() + 1));

            String vet = attElem.getAttribute ("EXPRESSIONTYPE");
            String ore = attElem.getAttribute ("PORTTYPE");
            String expr = attElem.getAttribute ("EXPRESSION");

            Util.createTxUdp (outputAtribute, "ExpressionType", vet);
            Util.createTxUdp (outputAtribute, "PortType", ore);

            // A RANKINDEX port gets no input attribute. It is filled by the rank feature map built
            // after the loop, and if there are several, the last one wins.
            if (vet.equals("RANKINDEX")) {
                rankAttribute = outputAtribute;
            } else {
                // GROUPBY ports are collected as output attributes and become control features of
                // the rank map.
                if (vet.equals("GROUPBY"))
                    groupByFeatures.add(outputAtribute);

                MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute (dimodel, attElem, "INFORMATICA POWERCENTER");
                inputDataSet.addFeature (inputAtribute);
                inputAtribute.setPosition((short) (inputDataSet.getFeatureCount() + 1));

                MIRFeatureMap featureMap = DesignTreeProcessor.linkAttributes(inputAtribute, outputAtribute, classifierMap);
                // When EXPRESSION differs from the port name, the port is computed, so the direct
                // source link is dropped and the expression text is kept. An empty EXPRESSION also
                // differs from the name and takes this path.
                if (expr.equals(outputAtribute.getName())==false) {
                    // Complex expression.
                    featureMap.removeSourceFeatures();
                    featureMap.setOperation(expr);
                }
            }
        }
        // Now process the rank attribute.
        if (rankAttribute != null) {
            MIRFeatureMap rankFeatureMap = new MIRFeatureMap();      // rank.
            classifierMap.addFeatureMap (rankFeatureMap);
            rankFeatureMap.addDestinationFeature (rankAttribute);
            // HashSet iteration order is not fixed, so control features can come out in any order.
            for (MIRFeature grpFeature : groupByFeatures) {
                rankFeatureMap.addControlFeature (grpFeature);
            }
        }

        return tx;
    }


    /**
     * Builds a normalizer as a generic transformation, splitting ports into INPUT and OUTPUT by
     * PORTTYPE.
     */
    static MIRGenericTransformation createNormalizer (MIRDiModel dimodel, Element transformationElement,
                                                      Element associatedSourceElement, BiConsumer<MIRElement, Object> ImportTaggedValues) {
        // Create the transformation.
        MIRGenericTransformation tx = new MIRGenericTransformation();
        TransformationProcessor.processTransformation (dimodel, tx, transformationElement, associatedSourceElement, ImportTaggedValues);

        // Create input data sets.
        MIRTransformationDataSet inputDataSet = new MIRTransformationDataSet();
        inputDataSet.setName ("INPUT");
        tx.addInputTransformationDataSet (inputDataSet);

        // Output data set.
        MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
        tx.addOutputTransformationDataSet (outputDataSet);
        outputDataSet.setName ("OUTPUT");

        // Create a classifier map. Use it when linking data attributes.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier (inputDataSet);
        classifierMap.addDestinationClassifier (outputDataSet);
        tx.addClassifierMap(classifierMap);

        // Data attributes.
        for (Element attElem : Util.getElements(transformationElement, "TRANSFORMFIELD")) {  // Source attributes.
            String ore = attElem.getAttribute("PORTTYPE");
            String seq = attElem.getAttribute("SEQUENCE_GENERATOR_VALUE");
            // This is an exact, case-insensitive match. Every other port type, including
            // INPUT/OUTPUT, goes to the output set.
            if (ore.compareToIgnoreCase ("INPUT") == 0) {
                MIRTransformationDataAttribute inputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
                inputDataSet.addFeature (inputAtribute);
                inputAtribute.setPosition((short) (inputDataSet.getFeatureCount() + 1));
            } else {
                MIRTransformationDataAttribute outputAtribute = Util.createTransformationDataAtribute(dimodel, attElem, "INFORMATICA POWERCENTER");
                outputDataSet.addFeature (outputAtribute);
                outputAtribute.setPosition((short) (outputDataSet.getFeatureCount() + 1));

                Util.createTxUdp (outputAtribute, "PortType", ore);
                // The Sequence property is added only when the field has a
                // SEQUENCE_GENERATOR_VALUE.
                if (seq.isEmpty() == false)
                    Util.createTxUdp (outputAtribute, "Sequence", seq);
            }
        }

        // Build links.
        for (Element attElem : Util.getElements(transformationElement,"TRANSFORMFIELD")) {  // Source attributes.
            String ore = attElem.getAttribute("PORTTYPE");
            if (ore.compareToIgnoreCase ("INPUT") == 0) {
                String nm = attElem.getAttribute("NAME");
                String refnm = attElem.getAttribute("REF_SOURCE_FIELD");
                MIRFeature inputAttribute = inputDataSet.getFeature (nm);
                MIRFeature outputAttribute = outputDataSet.getFeature (refnm);
                // If either name is missing from its data set, no link is made for that port.
                if (inputAttribute!= null && outputAttribute != null)
                    DesignTreeProcessor.linkAttributes (inputAttribute, outputAttribute, null);
            }
        }

        return tx;
    }
}
