/*
 * Turns a filter call into a filtering transformation in the model. The incoming frame is linked
 * to a new input data set, and the transformation maps that set to an output data set built from
 * the same frame. The output set is returned as the frame for later calls. A condition named for
 * the filter is also created.
 */
package MITI.awsglue.transforms;

import MITI.awsglue.transforms.dynamicframe_filter.Filter_apply;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collection;

public class GlueFilter_apply extends Filter_apply implements TransformImport{

    /**
     * Shared by every instance of this class and raised on each convert call, so the first
     * transformation is named "Filter 1" and the next "Filter 2".
     */
    private static int counter = 1;

    @Override
    public MIRClassifier convert(IArgumentProvider argumentProvider, Collection<MIRClassifier> classifiers, MIRDiModel model) {

        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());
        MIRFilteringTransformation trx = new MIRFilteringTransformation();
        trx.setName("Filter " + counter++);
        model.addTransformation(trx);
        // Only the first frame is used; an empty collection makes next() throw
        // NoSuchElementException.
        MIRClassifier first = classifiers.iterator().next();
        MIRTransformationDataSet source = Helper.convert(model, first, MIRTransformationDataSet.class);
        MIRTransformationDataSet target = Helper.convert(model, first, MIRTransformationDataSet.class);
        trx.addClassifierMap(Helper.connectClassifiers(source, target));
        trx.addInputTransformationDataSet(source);
        trx.addOutputTransformationDataSet(target);

            model.addClassifierMap(Helper.connectClassifiers(first, source));
            MIRCondition condition = new MIRCondition();
           condition.setName("FILTER CONDITION");
            MIRFeatureMap featureMap = new MIRFeatureMap();
           featureMap.addDestinationFeature(condition);

        return target;
    }
}
