/*
 * Records a catalog write as a table save. The input is the first dataset attached to the "frame"
 * argument. The target is the "table_name" table in the "database" catalog, reached through an
 * AWSGLUE connection.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.bridges.spark.common.Transformations.ConnectionName;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

/**
 * <code>
 * glueContext.write_dynamic_frame.from_catalog(frame=dynamicframe, database=database_name, table_name=table_name, transformation_ctx = "datasink2")
 * </code>
 * 
 *
 */
public class DynamicFrameWriter__from_catalog extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> values, ExecutionAtom self, MIRModel output) {
		
		ExecutionAtom frame = SparkUtil.getArgument(values, "frame");
		
		List<MIRTransformationDataSet> inputs = new LinkedList<>();
		// Only the first attachment is used. With no frame, or a frame without attachments, the
		// save still happens with an empty input list.
		if (frame != null && frame.getAttachmentsCount() != 0) {
			inputs.add((MIRTransformationDataSet) frame.getAttachments().get(0));
		}
		String catalogDatabase = SparkUtil.getStringArgument(values, "database");
		String tableName = SparkUtil.getStringArgument(values, "table_name");
		// The final false flag is passed to saveTable the same way by every writer handler.
		return Transformations.saveTable(tableName, new ConnectionName("AWSGLUE", null, null, catalogDatabase, null, null),
				 "from_catalog", inputs, (MIRDiModel)output, false);
	}
}
