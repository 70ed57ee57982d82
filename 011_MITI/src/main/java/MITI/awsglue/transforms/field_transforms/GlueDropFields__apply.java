/*
 * Models a drop-fields call as an expression transformation from an input data set to an output
 * data set, both built from the first frame, with the frame linked to the input set. For each name
 * in the paths argument, a matching output feature is removed together with the feature map that
 * feeds it. A name the output set lacks is instead added to the input set as a string source
 * feature. The pruned output set is returned.
 */
package MITI.awsglue.transforms.field_transforms;

import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.bridges.glue.Import.function.parameter.ArgumentValue;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collection;

public class GlueDropFields__apply extends DropFields_apply implements TransformImport {

    private static int counter = 1;

    /**
     * Convert DropFields
     *
     * @param argumentProvider argument provider
     * @param classifiers      frames to convert
     * @param model            model
     * @return target data set
     */

    @Override
    public MIRClassifier convert(IArgumentProvider argumentProvider, Collection<MIRClassifier> classifiers, MIRDiModel model) {
        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());
        MIRExpressionTransformation trx = new MIRExpressionTransformation();
        // Names come out without a space, as "DropFields1", and the counter is shared by all
        // instances.
        trx.setName("DropFields" + counter++);
        model.addTransformation(trx);
        MIRClassifier first = classifiers.iterator().next();

        MIRTransformationDataSet source = Helper.convert(model, first, MIRTransformationDataSet.class);
        MIRTransformationDataSet target = Helper.convert(model, first, MIRTransformationDataSet.class);
        trx.addClassifierMap(Helper.connectClassifiers(source, target));
        trx.addInputTransformationDataSet(source);
        trx.addOutputTransformationDataSet(target);
        model.addClassifierMap(Helper.connectClassifiers(first, source));

        // We want to use the "paths" list to build the feature lists

        ArgumentValue fieldsToDrop = argumentProvider.getArgumentValue("paths");
        for (ArgumentValue dropFieldValue : fieldsToDrop.getValueList()) {
            MIRFeature f = target.getFeature(dropFieldValue.getValue());
            if (f != null) {
                // The map is reached through the feature, so it is read and deleted before the
                // feature itself.
                MIRFeatureMap fm = f.getDestinationOfFeatureMap();
                fm.delete();
                f.delete();
            } else {

                // Names absent from the frame still appear on the input side with type "string",
                // while the output never gets them.
                MIRFeature sourceFeature = Helper.convert(model, dropFieldValue.getValue(), "string", new MIRTransformationDataAttribute());
                source.addFeature(sourceFeature);
                Helper.makeSourceFeature(model, sourceFeature);
            }
        }

        return target;
    }

}
