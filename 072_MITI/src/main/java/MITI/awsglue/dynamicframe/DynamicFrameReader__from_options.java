/*
 * Turns an options-based read into a lineage load, chosen by the connection options. A "paths"
 * list becomes a file load, and otherwise the "url" and "dbtable" options become a table load over
 * an AWSGLUE connection. Both branches label the step "from_options".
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

import java.util.LinkedList;
import java.util.List;

/**
 *  <code>
 *  dynamicframe = DynamicFrameReader.from_options( connection_type = "s3", connection_options = {"path": glue_data_source}, format = source_format)
 *        
 *  dynamicframe = DynamicFrameReader.from_options( connection_type = "postgresql",
 *       connection_options = {"url": "$partner_jdbc_url","user": "$partner_ro_user", "password": "$partner_ro_pw","dbtable": "$partner_source_table_name", "redshiftTmpDir": "s3://$partner_output_bucket/partner/lineage/"})
 *  </code>
 *
 */
public class DynamicFrameReader__from_options extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> values, ExecutionAtom self, MIRModel output) {
		
		// The argument is cast and dereferenced without a check, so the call must pass
		// connection_options as a dictionary Sequence.
		Sequence connectionOptions = (Sequence)SparkUtil.getArgument(values, "connection_options");
		Sequence pathSequence = (Sequence)SparkUtil.getArgument(connectionOptions.getValues(), "paths");
		
		if(pathSequence != null) {
			List<? extends ExecutionAtom> paths = pathSequence.getValues();
			List<String> fullpaths = new LinkedList<>();
			// Each entry's raw value becomes one path in order, so two listed locations give a
			// two-element list.
			for (ExecutionAtom path : paths) {
				fullpaths.add(path.getValue());
			}

			// The format is "FILE" for every path, and the fourth argument is null.
			return Transformations.loadFile("FILE", fullpaths, "from_options",
					null, (MIRDiModel) output);
		}
		
		String url = SparkUtil.getStringArgument(connectionOptions.getValues(), "url");
		String dbtable = SparkUtil.getStringArgument(connectionOptions.getValues(), "dbtable");
		// Removes every double-quote character, so a quoted table name is matched without its
		// quotes.
		dbtable = dbtable.replaceAll("\\\"", "");
		// The connection is parsed from the url, and its type is then overwritten with AWSGLUE.
		ConnectionName connection = new ConnectionName(url);
		connection.setType("AWSGLUE");
		return Transformations.loadTable(connection, dbtable, "from_options", 
				(MIRDiModel)output);
	}
}
