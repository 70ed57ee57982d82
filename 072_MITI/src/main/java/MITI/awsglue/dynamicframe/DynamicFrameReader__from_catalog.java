/*
 * Turns a catalog read into a table load. The "database" and "table_name" arguments name the
 * table, read through an AWSGLUE connection that holds only the database.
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

import java.util.List;

public class DynamicFrameReader__from_catalog extends TransformationHandlerBase{

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> values, ExecutionAtom self, MIRModel output) {
		
		// Either argument may be missing, and the resulting null is passed on unchanged to the
		// load.
		String databaseName = SparkUtil.getStringArgument(values, "database");
		String tableName = SparkUtil.getStringArgument(values, "table_name");
		return Transformations.loadTable(
				new ConnectionName("AWSGLUE", null, null, databaseName, null, null),
				tableName, "from_catalog", 
				(MIRDiModel)output);
	}
}
