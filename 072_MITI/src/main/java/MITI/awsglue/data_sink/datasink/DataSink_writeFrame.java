/*
 * Turns a writeFrame call into lineage model objects. The call's named arguments come from the
 * Sequence receiver, and the classifiers come from the right side of the first input Pair. One
 * frame yields two targets with the same outputs and the "WriteFrame" label: a file save at the
 * options "path", and a catalog table save under the named database and table.
 */
package MITI.awsglue.data_sink.datasink;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.bridges.spark.common.Transformations.ConnectionName;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * <code>
 * sink = DataSink.writeFrame(frame = aws_scd_output, connection_type = "s3", connection_options = {"path": target_data_location, "partitionKeys": ["year", "month", "day"]}, format = "glueparquet")
 * sink.setCatalogInfo(catalogDatabase = catalog_database_name, catalogTableName = catalog_table_name)
 * </code>
 * 
 *
 */
public class DataSink_writeFrame extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> values, ExecutionAtom self, MIRModel output) {
	
		// Only a Sequence receiver carries the call's named arguments. Any other receiver, or one
		// with no entries, yields no model objects.
		if (!(self instanceof Sequence)) {
			return Collections.emptyList();
		}
		
		Sequence destionObject = (Sequence)self;
		List<? extends ExecutionAtom> entries = destionObject.getValues();
		if (entries.isEmpty()) {
			return Collections.emptyList();
		}
	
		// The "path" is read only when "options" is itself a Sequence; otherwise path stays null
		// and saveFile receives null.
		ExecutionAtom options = SparkUtil.getArgument(entries, "options");
		String path = null;
		if (options instanceof Sequence) {
			Sequence optionSeq = (Sequence)options;
			path = SparkUtil.getStringArgument(optionSeq.getValues(), "path");
		}
		List<MIRClassifier> outputs = new LinkedList<>();
		// Outputs stay empty when there are no values or when the first value is not a Pair, and
		// both saves then get no classifiers.
		if (!values.isEmpty()) {
			Object ex = values.get(0);
			if (ex instanceof Pair) {
				Pair pair = (Pair)ex;
				outputs.addAll(pair.getRight().getAttachments());
			}
		}
		
		// Defaults to PARQUET, and both "parquet" and "glueparquet" also give PARQUET.
		String format = "PARQUET";
		String formatStr = SparkUtil.getStringArgument(entries, "format");
		if (formatStr != null) {
			if ("parquet".equals(formatStr) || "glueparquet".equals(formatStr) ) {
				format = "PARQUET";
			}
		}
		List<MIRObject> list = new LinkedList<>();
		list.addAll(Transformations.saveFile(format, path, outputs, 
				"WriteFrame", (MIRDiModel)output));
		String catalogDatabase = SparkUtil.getStringArgument(entries, "catalogDatabase");
		String catalogTableName = SparkUtil.getStringArgument(entries, "catalogTableName");
		// Only the fourth ConnectionName part, the catalog database, is filled; the type is
		// AWSGLUE and the rest are null.
		ConnectionName  connection = new ConnectionName("AWSGLUE", null, null, catalogDatabase, null, null);
		List<MIRClassifier> classifiers = new LinkedList<>();
		for (MIRObject cls : outputs) {
			classifiers.add((MIRClassifier)cls);
		}
		list.addAll(Transformations.saveTable(
				catalogTableName,
				connection, "WriteFrame", classifiers, 
				(MIRDiModel)output, false));
		
		return list;
	}
}
