/*
 * Records a relationalize call as an expression transformation whose input and output data sets
 * are both built from the first incoming frame. The frame is linked to the input set, and the
 * output set is returned so the next call can use it as its frame.
 */
package MITI.awsglue.transforms;

import MITI.awsglue.transforms.relationalize.Relationalize_apply;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collection;

public class GlueRelationalize_apply extends Relationalize_apply implements TransformImport{

    /**
     * Counts conversions across all instances of this class; it only supplies the number in names
     * such as "Relationalize 1".
     */
    private static int counter = 1;

    @Override
    public MIRClassifier convert(IArgumentProvider argumentProvider, Collection<MIRClassifier> classifiers, MIRDiModel model) {

        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());
        MIRExpressionTransformation trx = new MIRExpressionTransformation();
        trx.setName("Relationalize " + counter++);
        model.addTransformation(trx);
        // Only the first frame is read, so any extra frames passed in are left out of the model.
        MIRClassifier first = classifiers.iterator().next();
        MIRTransformationDataSet source = Helper.convert(model, first, MIRTransformationDataSet.class);
        MIRTransformationDataSet target = Helper.convert(model, first, MIRTransformationDataSet.class);
        trx.addClassifierMap(Helper.connectClassifiers(source, target));
        trx.addInputTransformationDataSet(source);
        trx.addOutputTransformationDataSet(target);

        model.addClassifierMap(Helper.connectClassifiers(first,source));

        return target;
    }
}
