/*
 * Converts an apply-mapping call into an expression transformation whose output data set holds
 * exactly the fields listed in the mappings argument. The input data set is built from the first
 * frame and linked to it. Each mapping entry then adds a target feature, reuses or creates the
 * matching source feature, and joins the two with a feature map inside the transformation's
 * classifier map. The returned output set carries the frame's name.
 */
package MITI.awsglue.transforms.apply_mapping;

import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.bridges.glue.Import.function.parameter.ArgumentValue;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collection;
import java.util.List;

public class GlueApplyMapping__apply extends ApplyMapping_apply implements TransformImport {

    private static int counter = 1;

    /**
     * Convert Apply mapping
     * @param argumentProvider argument provider
     * @param classifiers frames to convert
     * @param model model
     * @return target data set
     */

    @Override
    public MIRClassifier convert(IArgumentProvider argumentProvider, Collection<MIRClassifier> classifiers, MIRDiModel model) {
        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());
        MIRExpressionTransformation trx = new MIRExpressionTransformation();
        // There is no space before the counter, so names come out as "ApplyMapping1",
        // "ApplyMapping2".
        trx.setName("ApplyMapping" + counter++);
        model.addTransformation(trx);
        MIRClassifier first = classifiers.iterator().next();
        MIRTransformationDataSet source = Helper.convert(model, first, MIRTransformationDataSet.class);
        // Built empty rather than from the frame, so fields not named in mappings never reach the
        // output.
        MIRTransformationDataSet target = new MIRTransformationDataSet();
        target.setName(first.getName());
        MIRClassifierMap classifierMap  = Helper.connectClassifiers(source, target);
        trx.addClassifierMap(classifierMap);
        trx.addInputTransformationDataSet(source);
        trx.addOutputTransformationDataSet(target);

        model.addClassifierMap(Helper.connectClassifiers(first,source));

        // We want to use the "mappings" list to build the feature lists

        ArgumentValue featureMappings = argumentProvider.getArgumentValue("mappings");
        // Each entry must hold at least four values: source name, source type, target name and
        // target type. Fewer makes get() throw IndexOutOfBoundsException.
        for (ArgumentValue fieldMapValue : featureMappings.getValueList()) {
            List<ArgumentValue> fieldMapValueList = fieldMapValue.getValueList();
            // Double quotes are stripped from all four values. For example, an entry "id",
            // "string", "cust_id", "long" in quotes gives source id of type string mapped to
            // target cust_id of type long.
            String sourceName = fieldMapValueList.get(0).getValue().replaceAll("\"","");
            String dataTypeName1 = fieldMapValueList.get(1).getValue().replaceAll("\"","");
            String targetName = fieldMapValueList.get(2).getValue().replaceAll("\"","");
            String dataTypeName2 = fieldMapValueList.get(3).getValue().replaceAll("\"","");

            MIRFeature targetFeature = Helper.convert(model, targetName, dataTypeName2, new MIRTransformationDataAttribute());
            target.addFeature(targetFeature);

            // create the source feature when the input frame does not have it yet
            MIRFeature sourceFeature = source.getFeature(sourceName);
            // A source name used by several entries is created once and then found by getFeature,
            // so later entries map from that same source feature.
            if (sourceFeature == null) {
                sourceFeature = Helper.convert(model, sourceName, dataTypeName1, new MIRTransformationDataAttribute());
                source.addFeature(sourceFeature);
                Helper.makeSourceFeature(model, sourceFeature);
            }

            MIRFeatureMap featureMap = new MIRFeatureMap();
            featureMap.addSourceFeature(sourceFeature);
            featureMap.addDestinationFeature(targetFeature);
            classifierMap.addFeatureMap(featureMap);
        }

        return target;
    }

}
