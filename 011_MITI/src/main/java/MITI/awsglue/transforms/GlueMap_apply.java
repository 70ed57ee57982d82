/*
 * Models a map call as an expression transformation between two data sets built from the same
 * incoming frame, and returns the output set. handle is the entry point from code analysis. It
 * reads the "frame" argument, wraps it in a one-element collection and passes it to convert, whose
 * result becomes the single returned object. Each call adds to the model one transformation and
 * one classifier map from the frame to the input set.
 */
package MITI.awsglue.transforms;

import MITI.awsglue.transforms.dynamicframe_map.Map_apply;
import MITI.bridges.glue.Import.converter.ArgumentAdapter;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.code.analyzer.ExecutionAtom;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class GlueMap_apply extends Map_apply implements TransformImport {

    /**
     * Per-class counter shared by all instances; the postfix increment names the first map "Map
     * 1".
     */
    private static int counter = 1;

    @Override
    public MIRClassifier convert(IArgumentProvider argumentProvider, Collection<MIRClassifier> classifiers, MIRDiModel model) {

        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());
        MIRExpressionTransformation trx = new MIRExpressionTransformation();
        trx.setName("Map " + counter++);
        model.addTransformation(trx);
        MIRClassifier first = classifiers.iterator().next();
        MIRTransformationDataSet source = Helper.convert(model, first, MIRTransformationDataSet.class);
        MIRTransformationDataSet target = Helper.convert(model, first, MIRTransformationDataSet.class);
        trx.addClassifierMap(Helper.connectClassifiers(source, target));
        trx.addInputTransformationDataSet(source);
        trx.addOutputTransformationDataSet(target);

        // Links the incoming frame to the transformation's input set at model level, while the map
        // added to trx links the input set to the output set.
        model.addClassifierMap(Helper.connectClassifiers(first, source));

        return target;
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> argumentEAs, ExecutionAtom resultEA, MIRModel model) {
        List<MIRObject> results = new ArrayList<>();
        ArgumentAdapter argumentProvider = new ArgumentAdapter(argumentEAs);
        Collection<MIRClassifier> classifiers = new HashSet<>();
        MIRClassifier classifier = (MIRClassifier) argumentProvider.getArgumentAttachment("frame");
        classifiers.add(classifier);
        // The model is cast to MIRDiModel, so a model of another type throws ClassCastException
        // here.
        MIRClassifier target = this.convert(argumentProvider, classifiers, (MIRDiModel) model);
        results.add(target);
        return results;
    }
}
