package MITI.awsglue.dynamicframe;

import MITI.bridges.glue.Import.converter.AbstractTransformImport;
import MITI.bridges.glue.Import.converter.Helper;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** DynamicFrame.fromDF(dataframe, glue_ctx, name): converts the data frame that the dataframe argument carries. */
public class DynamicFrame_fromDF extends AbstractTransformImport {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		return Helper.apply(this, arguments, self, model, "dataframe");
	}
}
