package MITI.bridges.glue.Import.converter;

import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;

import java.util.Collection;

/**
 * Interface for AWS Glue transform code conversion to MIR 
 */
public interface TransformImport {
    /**
     * Should be implemented by any function to import a code node to MIR.
     * @param argument Argument provider, used to define values of the code node properties.
     * @param input list of input nodes
     * @param target MIR model
     * @return transformation resulting from the mapping
     */
    public MIRClassifier convert(IArgumentProvider argument, Collection<MIRClassifier> input, MIRDiModel target);
}
