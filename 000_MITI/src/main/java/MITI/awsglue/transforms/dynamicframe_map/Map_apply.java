package MITI.awsglue.transforms.dynamicframe_map;

import MITI.bridges.glue.Import.converter.AbstractTransformImport;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** Map.apply(frame, f, ...): converts the transform of the frame that the frame argument carries. */
public class Map_apply extends AbstractTransformImport {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		return Helper.apply(this, arguments, self, model, "frame");
	}
}
