/*
 * Turns a DataFrameWriter.save call into save objects in the model. handle gathers the format and
 * upper-cased options from calls chained on the writer, then passes them to save together with the
 * call arguments and the writer's attachments. save writes file formats through
 * Transformations.saveFile, resolves JDBC targets through Transformations.saveTable, and returns
 * an empty list for any other format.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataFrameWriter_save extends TransformationHandlerBase {

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {

        String format = null;
        Map<String, String> options = new HashMap<>();

        for (Function call : getOperationCalls(self)) {
            if ("$format".equals(call.getName())) {
                // A later format call replaces an earlier one. A format call whose source is not a
                // string sets format back to null, which the default below then turns into
                // parquet.
                format = SparkUtil.getStringArgument(call.getParameters(), "source");
            } else if ("$option".equals(call.getName())) {
                List<? extends ExecutionAtom> parameters = call.getParameters();
                String key = SparkUtil.getStringArgument(parameters, "key");
                String value = SparkUtil.getStringArgument(parameters, "value");
                if (key != null && value != null) {
                    options.put(key.toUpperCase(), value);
                }
            }
        }

        if (format == null) {
            format = "parquet";
        }

        return save(format, arguments, self.getAttachments(), options, (MIRDiModel) model);
    }

    private List<MIRObject> save(String format, List<? extends ExecutionAtom> arguments, List<MIRObject> attachments,
                                 Map<String, String> options, MIRDiModel model) {

        // The file branch passes the path argument with a fixed FILE type; the chained options
        // play no part here.
        if ("JSON".equalsIgnoreCase(format) || "CSV".equalsIgnoreCase(format) || "PARQUET".equalsIgnoreCase(format)
                || "ORC".equalsIgnoreCase(format) || "DELTA".equalsIgnoreCase(format)
                || "com.databricks.spark.csv".equalsIgnoreCase(format)) {
            return Transformations.saveFile("FILE", SparkUtil.getStringArgument(arguments, "path"), attachments,
                    "Save", model);

        } else if ("JDBC".equalsIgnoreCase(format)) {

            // URL and table are each resolved in three steps: first the named argument, then the
            // entry in the options argument, then the upper-cased option from a chained option
            // call.
            String url = SparkUtil.getStringArgument(arguments, "url");
            if (url == null) {
                url = SparkUtil.getStringArgument(((Sequence)SparkUtil.getArgument(arguments, "options")).getValues(), "url");
            }
            if (url == null) {
                url = options.get("URL");
            }

            String table = SparkUtil.getStringArgument(arguments, "table");
            if (table == null) {
                table = SparkUtil.getStringArgument(((Sequence)SparkUtil.getArgument(arguments, "options")).getValues(), "dbtable");
            }
            if (table == null) {
                table = options.get("DBTABLE");
            }

            final List<MIRClassifier> classifiers = new LinkedList<>();
            for (MIRObject attachment : attachments) {
                if (attachment instanceof MIRTransformationDataSet) {
                    classifiers.add((MIRClassifier) attachment);
                }
            }

            return Transformations.saveTable(table, new Transformations.ConnectionName(url), "Save", classifiers, model,
                    false);
        }

        // Unrecognised formats, for example text, contribute no model objects.
        return Collections.emptyList();
    }
}
