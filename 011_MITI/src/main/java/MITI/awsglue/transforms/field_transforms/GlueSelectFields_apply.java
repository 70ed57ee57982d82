/*
 * Converts a select-fields call into an expression transformation whose output data set starts
 * empty and receives one copy of each field listed in the paths argument, in list order. The input
 * data set is built from the first frame and linked to it. Each copied field is tied to its input
 * field by a feature map in the transformation's classifier map. The output is returned under the
 * frame's name.
 */
package MITI.awsglue.transforms.field_transforms;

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

public class GlueSelectFields_apply extends SelectFields_apply implements TransformImport{

    private static int counter = 1;

    @Override
    public MIRClassifier convert(IArgumentProvider argumentProvider, Collection<MIRClassifier> classifiers, MIRDiModel model) {

        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());
        MIRExpressionTransformation trx = new MIRExpressionTransformation();
        trx.setName("SelectFields " + counter++);
        model.addTransformation(trx);
        MIRClassifier first = classifiers.iterator().next();
        MIRTransformationDataSet source = Helper.convert(model, first, MIRTransformationDataSet.class);
        // Left empty so only the selected paths reach the output.
        MIRTransformationDataSet target = new MIRTransformationDataSet();
        target.setName(first.getName());

        // Mapping
        MIRClassifierMap classifierMap  = Helper.connectClassifiers(source, target);
        trx.addClassifierMap(classifierMap);
        trx.addInputTransformationDataSet(source);
        trx.addOutputTransformationDataSet(target);

        model.addClassifierMap(Helper.connectClassifiers(first,source));


        ArgumentValue pathList = argumentProvider.getArgumentValue("paths");

        for (ArgumentValue field : pathList.getValueList()) {
            String path = field.getValue();
            // Each path is expected to name a field of the input set; no input feature is created
            // for a path it lacks.
            MIRFeature f = source.getFeature(path);

            // The input feature is converted into a new attribute, which is what the output set
            // receives.
            MIRFeature targetFeature = Helper.convert(model, f, new MIRTransformationDataAttribute());
            target.addFeature(targetFeature);

            MIRFeatureMap featureMap = new MIRFeatureMap();
            featureMap.addSourceFeature(f);
            featureMap.addDestinationFeature(targetFeature);
            classifierMap.addFeatureMap(featureMap);
    
        }
        return target;
    }
}
