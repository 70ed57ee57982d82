/*
 * Default base for transform handlers: convert only logs the concrete subclass name at debug level
 * and returns null, so subclasses must override it to produce a classifier.
 */
package MITI.bridges.glue.Import.converter;

import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;

import java.util.Collection;

/**
 * HIFI transformation handler (see {@link MITI.code.analyzer.TransformationHandlerBase}).
 */
public abstract class AbstractTransformImport extends TransformationHandlerBase {
    public MIRClassifier convert(IArgumentProvider argument,
            Collection<MIRClassifier> input, MIRDiModel target) {
        BLIB.DBG_DEBUG.log(this.getClass().getSimpleName());
        return null;
    }
}
