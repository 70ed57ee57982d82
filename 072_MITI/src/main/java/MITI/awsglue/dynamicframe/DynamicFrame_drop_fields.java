/*
 * Records a drop of fields by handing two things to Transformations.drop: the dataset first
 * attached to the receiver frame, and the "paths" argument.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

public class DynamicFrame_drop_fields extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> values, ExecutionAtom self, MIRModel output) {
		
		MIRTransformationDataSet dataset = null;
		// The dataset stays null when the receiver is null or has no attachments, and drop
		// receives that null as is.
		if (self != null && self.getAttachmentsCount() != 0) {
			dataset = (MIRTransformationDataSet)self.getAttachments().get(0);
		}
		// The cast requires "paths" to be a Sequence when present.
		Sequence paths = (Sequence)SparkUtil.getArgument(values, "paths");
		return Transformations.drop(dataset, paths, (MIRDiModel)output);
	}

}
