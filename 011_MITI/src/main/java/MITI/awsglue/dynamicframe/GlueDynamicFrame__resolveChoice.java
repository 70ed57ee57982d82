/*
 * Models a resolveChoice call as an expression transformation that copies the incoming frame into
 * input and output transformation data sets, linked by classifier maps. It then parses the specs
 * argument into field/type pairs. Each field missing from the output copy is added to the input
 * copy as a new source feature. The output copy is returned as the resulting frame.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.glue.Import.converter.Helper;
import MITI.bridges.glue.Import.converter.TransformImport;
import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class GlueDynamicFrame__resolveChoice extends DynamicFrame_resolveChoice implements TransformImport
{
    /**
     * Numbers ResolveChoice transformations across every instance of this class.
     */
    private static int counter = 1;
    
    // DynamicFrame convert(frame, [choice : text], [transformation_ctx : text], [specs : text])
    
    @Override
    public MIRClassifier convert(IArgumentProvider argProvider, Collection<MIRClassifier> arguments, MIRDiModel model)
    {
        BLIB.DBG_DEBUG.log("convert " + getClass().getSimpleName());

        MIRExpressionTransformation transformation = new MIRExpressionTransformation();
        transformation.setName("ResolveChoice" + counter++);
        model.addTransformation(transformation);
        
        MIRClassifier classifier = arguments.iterator().next();
        
        MIRTransformationDataSet transformationDataSet = Helper.convert(model, classifier, MIRTransformationDataSet.class);
        
        MIRTransformationDataSet dataFrame = Helper.convert(model, classifier, MIRTransformationDataSet.class);

        model.addClassifierMap(Helper.connectClassifiers(classifier, transformationDataSet));
        transformation.addClassifierMap(Helper.connectClassifiers(transformationDataSet, dataFrame));
        
        transformation.addInputTransformationDataSet(transformationDataSet);
        transformation.addOutputTransformationDataSet(dataFrame);
        
        List<String [ ] > specificationList = new LinkedList<>();
        // specs must be supplied; its value is read without a null check.
        String specs = argProvider.getArgumentValue("specs").getValue();
        // Any specs not starting with "(" is kept whole as one field name typed string.
        if (specs.startsWith("("))
        {
            int start = 0;
            int open = 0;
            int close = -1;
            // each spec is a "(field, strategy:type)" pair
            while ((open = specs.indexOf("(", start)) >= 0 && (close = specs.indexOf(")", open)) > 0)
            {
                start = close;
                String pair = specs.substring(open+1, close);
                
                // A pair with no comma throws ArrayIndexOutOfBoundsException on elements[1];
                // spaces after the comma are not trimmed.
                String [ ] elements = pair.split(",");
                // For ('x', 'cast:long') both quote kinds are removed, leaving field x.
                String field = elements[0].replaceAll("\"", "").replaceAll("'", "");
                String strategy_and_type = elements[1].replaceAll("\"", "").replaceAll("'", "");
                String type = null;
                if (strategy_and_type.contains(":"))
                {
                    String [ ] strategyAndType = strategy_and_type.split(":");
                    type = strategyAndType[0];
                }
                else
                {
                    // A second element without a colon defaults the type to string.
                    type = "string";
                }
                
                specificationList.add(new String [ ] { field, type });
            }
        }
        else 
        {
            specificationList.add(new String [ ] { specs, "string" });
        }
        
        for (String [ ] spec : specificationList)
        {
            String field = spec[0];
            String type = spec[1];
            
            // Fields the output copy already has are left as they are; missing ones go onto the
            // input copy and are marked as source features.
            if (dataFrame.getFeature(field) == null)
            {
                MIRFeature feature = Helper.convert(model, field, type, new MIRTransformationDataAttribute());
                transformationDataSet.addFeature(feature);
                Helper.makeSourceFeature(model, feature);
            }
        }
        
        return dataFrame;
    }
}
