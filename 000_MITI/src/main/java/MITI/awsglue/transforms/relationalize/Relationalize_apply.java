package MITI.awsglue.transforms.relationalize;

import MITI.bridges.glue.Import.converter.AbstractTransformImport;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** Relationalize.apply(frame, ...): converts the transform of the frame that the frame argument carries. */
public class Relationalize_apply extends AbstractTransformImport {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		return Helper.apply(this, arguments, self, model, "frame");
	}
}
