/*
 * Models a rename-field call as an expression transformation between input and output data sets
 * built from the same first frame, with the frame linked to the input set. The old_name and
 * new_name arguments rename the output feature. A feature map then ties the input feature of the
 * old name to it. The output set is returned as the renamed frame.
 */
package MITI.awsglue.transforms.field_transforms;

import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collection;

public class GlueRenameField_apply extends RenameField_apply implements TransformImport{

    /**
     * Shared by all instances; gives names such as "RenameField 1".
     */
    private static int counter = 1;

    @Override
    public MIRClassifier convert(IArgumentProvider argumentProvider, Collection<MIRClassifier> classifiers, MIRDiModel model) {

        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());

        MIRExpressionTransformation trx = new MIRExpressionTransformation();
        trx.setName("RenameField " + counter++);
        model.addTransformation(trx);
        // Base Case - one input and One output

        MIRClassifier inputClassifier = classifiers.iterator().next();
        // Copy to Source
        MIRTransformationDataSet source = Helper.convert(model,inputClassifier,MIRTransformationDataSet.class);
        // Copy to Target
        MIRTransformationDataSet target = Helper.convert(model,inputClassifier,MIRTransformationDataSet.class);

        MIRClassifierMap classifierMap = Helper.connectClassifiers(source,target);

        trx.addClassifierMap(classifierMap);
        trx.addInputTransformationDataSet(source);
        trx.addOutputTransformationDataSet(target);

        model.addClassifierMap(Helper.connectClassifiers(inputClassifier,source));

        // Rename target field

        String oldName, newName;
        // old_name must name a field of the frame. Otherwise getFeature returns null and setName
        // throws NullPointerException.
        oldName = argumentProvider.getArgumentValue("old_name").getValue();
        newName = argumentProvider.getArgumentValue("new_name").getValue();

        MIRFeature targetFeature = target.getFeature(oldName);
        targetFeature.setName(newName);


        // The source is still looked up by oldName, which works because only the output data set's
        // feature was renamed above.
        MIRFeature sourceFeature = source.getFeature(oldName);
        MIRFeatureMap featureMap = new MIRFeatureMap();
        featureMap.addSourceFeature(sourceFeature);
        featureMap.addDestinationFeature(targetFeature);
        // The new feature map joins the classifier map created by connectClassifiers for this
        // transformation.
        classifierMap.addFeatureMap(featureMap);

        return target;
    }
}
