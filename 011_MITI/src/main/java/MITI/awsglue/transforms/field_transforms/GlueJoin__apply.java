/*
 * Converts a join call into a join transformation with a left and a right input data set and one
 * output data set named after the transformation. The first two frames become left and right and
 * are each linked to their input set. The output starts from the left frame. The right frame's
 * fields are moved into it under unique names, and their feature maps are regrouped under one
 * classifier map whose sources are both inputs. Finally the keys1 and keys2 arguments become a
 * join condition feature on the output.
 */
package MITI.awsglue.transforms.field_transforms;

import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class GlueJoin__apply extends Join_apply implements TransformImport{

    private static int counter = 1;


    /**
     * Convert a glue method
     * @param argumentProvider argument provider
     * @param classifiers frames to convert
     * @param model model
     * @return MIRClassifier (TransformationDataSet)
     */
    @Override
    public MIRClassifier convert(IArgumentProvider argumentProvider, Collection<MIRClassifier> classifiers, MIRDiModel model) {
        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());

        // Base Case - Left and Right inputs and Single output

        MIRJoinTransformation trx = new MIRJoinTransformation();
        trx.setName("Join" + counter++);
        // Left and right follow the iteration order of classifiers; fewer than two frames makes
        // get(1) throw IndexOutOfBoundsException.
        List<MIRClassifier> inputClassifiers = new ArrayList(classifiers);

        MIRTransformationDataSet leftSource = Helper.convert(model, inputClassifiers.get(0), MIRTransformationDataSet.class);
        trx.addLeftTransformationDataSet(leftSource);
        model.addClassifierMap(Helper.connectClassifiers(inputClassifiers.get(0),leftSource));

        MIRTransformationDataSet rightSource = Helper.convert(model, inputClassifiers.get(1), MIRTransformationDataSet.class);
        trx.addRightTransformationDataSet(rightSource);
        model.addClassifierMap(Helper.connectClassifiers(inputClassifiers.get(1),rightSource));

        /*
          Add the Left TDS to the transformation with the name of the transformation
          and move the Right side features into it under unique names
         */

        MIRTransformationDataSet joinedSource = Helper.convert(model, inputClassifiers.get(0), MIRTransformationDataSet.class);
        // The output set takes the transformation's name, e.g. "Join1", instead of the left
        // frame's name.
        joinedSource.setName(trx.getName());
        MIRClassifierMap leftSourceClassifierMap  = Helper.connectClassifiers(leftSource, joinedSource);
        // Adding the right input as a second source lets this one map carry feature maps from both
        // sides.
        leftSourceClassifierMap.addSourceClassifier(rightSource);
        trx.addClassifierMap(leftSourceClassifierMap);

        MIRTransformationDataSet rightSource2 = Helper.convert(model, inputClassifiers.get(1), MIRTransformationDataSet.class);
        MIRClassifierMap rightSourceClassifierMap  = Helper.connectClassifiers(rightSource, rightSource2);
        // Iterates over a copy because each pass moves a feature out of rightSource2 into
        // joinedSource.
        for (MIRFeature f : new HashSet<MIRFeature>(rightSource2.getFeatures())){
            // CREATE UNIQUE FEATURE NAME
            String fName = "";
            // Prefixes dots until the name is free. If the output already has id and .id, a
            // right-side id becomes ..id.
            while (joinedSource.getFeature(fName + f.getName()) != null){
                fName = fName + ".";
            }
            f.setName( fName + f.getName());
            f.removeClassifier();
            joinedSource.addFeature(f);
            // The feature's incoming map is detached from rightSourceClassifierMap and attached to
            // the shared map that feeds joinedSource.
            f.getDestinationOfFeatureMap().removeClassifierMap();
            leftSourceClassifierMap.addFeatureMap(f.getDestinationOfFeatureMap());

        }

        // Once every feature map has moved out, the right-side classifier map is unhooked from
        // both data sets and deleted.
        rightSourceClassifierMap.removeSourceClassifiers();
        rightSourceClassifierMap.removeDestinationClassifier();
        rightSourceClassifierMap.delete();

        trx.addOutputTransformationDataSet(joinedSource);

        model.addTransformation(trx);

        MIRCondition condition = new MIRCondition();
        condition.setName("JOIN CONDITION");
        MIRFeatureMap joinConditionMap = new MIRFeatureMap();
        joinConditionMap.addDestinationFeature(condition);

        List<String> keys1 = argumentProvider.getArgumentValue("keys1").getValueList().stream().map(v -> v.getValue()).collect(Collectors.toList());
        List<String> keys2 = argumentProvider.getArgumentValue("keys2").getValueList().stream().map(v -> v.getValue()).collect(Collectors.toList());
        String joinCondition = "";
        // Keys are paired by position, and extra keys in the longer list are ignored. With no keys
        // the condition stays an empty string.
        for (int keyIndex = 0; keyIndex < keys1.size() && keyIndex < keys2.size(); keyIndex++) {
            if (! joinCondition.isEmpty()) {
                joinCondition = joinCondition + " AND ";
            }
            String key1 = keys1.get(keyIndex).replace("\"","");
            String key2 = keys2.get(keyIndex).replace("\"","");
            // Quotes are stripped from the keys and the data set names are quoted instead. For
            // example, keys cust_id and id with inputs orders and customers give "orders".cust_id
            // = "customers".id, with AND between pairs.
            joinCondition = joinCondition + "\"" + leftSource.getName() + "\"." +  key1+ " = "  + "\"" + rightSource.getName() + "\"." +  key2;

            // Make sure that the join keys are in the list of features on the TXDS
            if (leftSource.getFeature(key1) == null){
                MIRFeature f = Helper.convert(model, key1, "string", new MIRTransformationDataAttribute());
                leftSource.addFeature(f);
                Helper.makeSourceFeature(model, f);
            }
            if (rightSource.getFeature(key2) == null){
                MIRFeature f = Helper.convert(model, key2, "string", new MIRTransformationDataAttribute());
                rightSource.addFeature(f);
                Helper.makeSourceFeature(model, f);
            }
        }
        joinConditionMap.setOperation(joinCondition);

        // The condition map goes into the same classifier map as the joined features.
        leftSourceClassifierMap.addFeatureMap(joinConditionMap);

        // Add the join condition feature to the joined data set
        joinedSource.addFeature(condition);

        return joinedSource;

    }
}
