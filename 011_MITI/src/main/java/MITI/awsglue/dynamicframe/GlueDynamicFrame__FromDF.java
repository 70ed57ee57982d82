/*
 * Models a fromDF call as an expression transformation that copies the incoming data frame into a
 * new data set renamed after the name argument. The original maps to an input copy at model level,
 * and the input copy maps to the output copy inside the transformation. The output copy is
 * returned as the new dynamic frame.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.bridges.glue.Import.function.parameter.ArgumentValue;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collection;

public class GlueDynamicFrame__FromDF extends DynamicFrame_fromDF implements TransformImport
{
    //DynamicFrame convert(dataframe, {name : text})
    
    @Override
    public MIRClassifier convert(IArgumentProvider argProvider, Collection<MIRClassifier> arguments, MIRDiModel model)
    {
        BLIB.DBG_DEBUG.log("convert " + getClass().getSimpleName());

        // The name argument must be present, since its value is read later without a check.
        ArgumentValue name = argProvider.getArgumentValue("name");
         
        MIRClassifier classifier = arguments.iterator().next();
        
        // TODO maybe need a data set join, with a data set passthrough
        MIRExpressionTransformation transformation = new MIRExpressionTransformation();
        transformation.setName("FromDF");
        // The model makes the fixed name FromDF unique, so no counter is kept here.
        model.addTransformationUniqueName(transformation);
        
        MIRTransformationDataSet transformationDataSet = Helper.convert(model, classifier, MIRTransformationDataSet.class);
        MIRTransformationDataSet dataFrame = Helper.convert(model, classifier, MIRTransformationDataSet.class);
        dataFrame.setName(name.getValue());
        
        transformation.addClassifierMap(Helper.connectClassifiers(transformationDataSet, dataFrame));
        
        transformation.addInputTransformationDataSet(transformationDataSet);
        transformation.addOutputTransformationDataSet(dataFrame);
        
        model.addClassifierMap(Helper.connectClassifiers(classifier, transformationDataSet));
         
        return dataFrame;
    }
}
