package MITI.awsglue.transforms.apply_mapping;

import MITI.bridges.glue.Import.converter.AbstractTransformImport;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** ApplyMapping.apply(frame, mappings, ...): converts the transform of the frame that the frame argument carries. */
public class ApplyMapping_apply extends AbstractTransformImport {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		return Helper.apply(this, arguments, self, model, "frame");
	}
}
