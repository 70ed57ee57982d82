/*
 * Records a write through a named catalog connection as a table save. The input is the frame's
 * first attached dataset. The connection comes from "catalog_connection", while "dbtable" and
 * "database" come from the connection_options dictionary. A second ConnectionName is rebuilt from
 * the parsed one to hold the database option and the raw connection string, and its type is then
 * forced to AWSGLUE.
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
 *  <code>
 *  source_dynamic_frame = glueContext.create_dynamic_frame.from_catalog(
 *  	database="<DATABASE_NAME>", 
 *  	table_name="<TABLE_NAME_FROM_AWS_LF_UI>", 
 *  	transformation_ctx="source_dynamic_frame")
 *
 *  result_frame = ResolveChoice.apply(frame = ApplyMapping[sou..], choice = "make_cols", transformation_ctx = "resolvechoice4")
 *  	
 *	datasink5 = glueContext.write_dynamic_frame.from_jdbc_conf(
 *		frame = result_frame, 
 *		catalog_connection = "my_rds_dwh_connection", 
 *		connection_options = {"dbtable": "<YOUR_TABLE_NAME>", "database": "<RDS_DATABASE_NAME>"}, 
 *		transformation_ctx = "datasink5")
 *	
 *  </code>
 *
 */
public class DynamicFrameWriter__from_jdbc_conf extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> values, ExecutionAtom self, MIRModel output) {
		ExecutionAtom frame = SparkUtil.getArgument(values, "frame");
		
		List<MIRTransformationDataSet> inputs = new LinkedList<>();
		// A missing frame or attachment leaves the input list empty rather than adding null.
		if (frame != null && frame.getAttachmentsCount() != 0) {
			inputs.add((MIRTransformationDataSet) frame.getAttachments().get(0));
		}
		String connection = SparkUtil.getStringArgument(values, "catalog_connection");
		// The argument is cast without a check, so the call must pass connection_options as a
		// dictionary Sequence.
		Sequence connectionOptions = (Sequence)SparkUtil.getArgument(values, "connection_options");
		String tableName = SparkUtil.getStringArgument(connectionOptions.getValues(), "dbtable");
		String catalogDatabase = SparkUtil.getStringArgument(connectionOptions.getValues(), "database");
		
		// The connection string is parsed only so that its type, server and connection parts can
		// be reused below.
		ConnectionName connectionName = new ConnectionName(connection);
		// The rebuilt name keeps the parsed type and server, places the "database" option third
		// and null fourth, then the raw catalog_connection string, and last the parsed connection
		// part.
		ConnectionName newConnectionName = new ConnectionName(connectionName.getType(),
				connectionName.getServer(),
				catalogDatabase,
				null, connection, connectionName.getConnection());
		// This replaces the type copied from the parse, so only the server and connection parts
		// survive from it.
		newConnectionName.setType("AWSGLUE");
		
		return Transformations.saveTable(tableName, newConnectionName, "from_jdbc_conf", inputs, (MIRDiModel)output,
				false);
	}
}
