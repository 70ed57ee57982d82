package MITI.awsglue.dynamicframe;

import MITI.bridges.glue.Import.converter.AbstractTransformImport;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** frame.resolveChoice(specs, ...): converts the transform of the frame that the method is called on. */
public class DynamicFrame_resolveChoice extends AbstractTransformImport {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		return Helper.apply(this, arguments, self, model);
	}
}
