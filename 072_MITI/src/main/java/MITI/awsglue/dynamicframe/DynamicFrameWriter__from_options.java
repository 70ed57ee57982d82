/*
 * Turns an options-based write into a save labelled "from_options". The input is the first dataset
 * attached to "frame", or none when the frame has no attachment.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.bridges.spark.common.Transformations.ConnectionName;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

/**
 * Writes a frame either to a file, when the connection options give a "path",
 * or to a table given by the "url" and "dbtable" connection options.
 */
public class DynamicFrameWriter__from_options extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> values, ExecutionAtom self, MIRModel output) {
		
		ExecutionAtom frame = SparkUtil.getArgument(values, "frame");
		MIRTransformationDataSet input = null;
		if (frame != null && frame.getAttachmentsCount() != 0) {
			input = (MIRTransformationDataSet) frame.getAttachments().get(0);
		}
		Sequence connectionOptions = (Sequence)SparkUtil.getArgument(values, "connection_options");
		
		// "path" takes priority: when it is present, the url and dbtable options are never read.
		String path = SparkUtil.getStringArgument(connectionOptions.getValues(), "path");
		if (path != null) {
			List<MIRTransformationDataSet> tableOutputs = new LinkedList<>();
			// A missing input gives an empty list rather than a null entry.
			if (input != null) {
				tableOutputs.add(input);
			}
			// The format is always "FILE" for the path branch.
			return Transformations.saveFile("FILE", path, tableOutputs, 
					"from_options", (MIRDiModel) output);
		}
		String url = SparkUtil.getStringArgument(connectionOptions.getValues(), "url");
		String tableName = SparkUtil.getStringArgument(connectionOptions.getValues(), "dbtable");
		List<MIRTransformationDataSet> inputs = new LinkedList<>();
		if (input != null) {
			inputs.add(input);
		}
		// The url is parsed into a connection whose type is then overwritten with AWSGLUE, as in
		// the reader's table branch.
		ConnectionName  connection = new ConnectionName(url);
		connection.setType("AWSGLUE");
		return Transformations.saveTable(tableName, connection,
				 "from_options", inputs, (MIRDiModel)output, false);
		
	}
}
