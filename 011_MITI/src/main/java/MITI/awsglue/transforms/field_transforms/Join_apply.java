package MITI.awsglue.transforms.field_transforms;

import MITI.bridges.glue.Import.converter.AbstractTransformImport;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** Join.apply(frame1, frame2, keys1, keys2, ...): converts the join of the two frames, frame1 on the left. */
public class Join_apply extends AbstractTransformImport {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		return Helper.apply(this, arguments, self, model, "frame1", "frame2");
	}
}
