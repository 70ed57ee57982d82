package MITI.bridges.glue.Import.converter;

import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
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

/**
 * HIFI transformation handler used as common fallback for all the code node converter,
 * to be used where no custom handler is defined (see {@link MITI.code.analyzer.TransformationHandlerBase}).
 */
public class GenericImport extends TransformationHandlerBase implements TransformImport {

    /**
     * name of the transformation
     */
    private String name;
    
    /**
     * name suffix counter
     */
    private static int nameIndex = 1;

    /**
     * Sets the name of the transformation
     * @param transformationName name of the transformation
     */
    public GenericImport(String transformationName) {
        name = transformationName;
    }

    /**
     * Converts code node to MIR transformation
     * @param argument arguments given for the transformation handler
     * @param input input classifiers
     * @param target MIR model
     */
    public MIRClassifier convert(IArgumentProvider argument, Collection<MIRClassifier> input, MIRDiModel target) {
        BLIB.DBG_DEBUG.log("convert " + this.getClass().getSimpleName());
        MIRExpressionTransformation transformation = new MIRExpressionTransformation();
        // The counter is static and shared by every instance, so suffixes keep rising across
        // transformation names, e.g. Unbox1, Generic2, Unbox3.
        transformation.setName(name + nameIndex++);
        target.addTransformation(transformation);
        
        // Only the first input classifier is used; an empty input collection throws
        // NoSuchElementException.
        MIRClassifier source = input.iterator().next();
        
        // Input and output data sets are two separate conversions of the same source, so the
        // output mirrors the input's structure.
        MIRTransformationDataSet input_set = Helper.convert(target, source, MIRTransformationDataSet.class);
        MIRTransformationDataSet output_set = Helper.convert(target, source, MIRTransformationDataSet.class);
        
        // The source-to-input map belongs to the model, while the input-to-output map belongs to
        // the transformation.
        target.addClassifierMap(Helper.connectClassifiers(source, input_set));
        transformation.addClassifierMap(Helper.connectClassifiers(input_set, output_set));
        
        transformation.addInputTransformationDataSet(input_set);
        transformation.addOutputTransformationDataSet(output_set);
        
        // The output set is returned so that downstream nodes read from it.
        return output_set;
    }


    /**
     * Extends {@link MITI.code.analyzer.TransformationHandlerBase}.
     */
    protected List<MIRObject> handle(List<? extends ExecutionAtom> input, ExecutionAtom executionAtom, MIRModel modelTarget) {
        List<MIRObject>  result = new ArrayList<MIRObject>();
        ArgumentAdapter p = new ArgumentAdapter(input);
        Collection<MIRClassifier> sourceClassifiers = new HashSet<MIRClassifier>();
        // The attachment of the "frame" argument is the only source classifier.
        sourceClassifiers.add( (MIRClassifier)p.getArgumentAttachment("frame"));
        result.add(convert(p, sourceClassifiers, (MIRDiModel) modelTarget));
        return result;
    }
}
