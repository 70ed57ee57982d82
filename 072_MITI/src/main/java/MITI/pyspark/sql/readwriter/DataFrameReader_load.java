/*
 * Turns a generic DataFrameReader.load call into load objects in the model. handle collects the
 * format and options from calls chained on the reader, the path arguments, and an optional
 * connection data set attached to the reader atom. load then dispatches on the format: JDBC goes
 * to a table load or a SQL-query load, file formats go to a file load, and any other format yields
 * an empty list.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataFrameReader_load extends TransformationHandlerBase {

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {

        // Parquet is the fallback when no format call names a string source, and a later format
        // call overrides an earlier one.
        String format = "PARQUET";
        Map<String, String> options = new HashMap<>();

        for (Function call : getOperationCalls(self)) {
            if ("$format".equals(call.getName())) {
                String source = SparkUtil.getStringArgument(call.getParameters(), "source");
                if (source != null) {
                    format = source;
                }
            } else if ("$option".equals(call.getName())) {
                List<? extends ExecutionAtom> parameters = call.getParameters();
                String key = SparkUtil.getStringArgument(parameters, "key");
                String value = SparkUtil.getStringArgument(parameters, "value");
                if (key != null && value != null) {
                    options.put(key.toUpperCase(), value);
                }
            }
        }

        // Any format name ending in CSV, for example com.databricks.spark.csv, is normalised to
        // CSV so that load recognises it.
        if (format.toUpperCase().endsWith("CSV")) {
            format = "CSV";
        }

        List<String> paths = SparkUtil.getStringArguments(arguments, "path");
        MIRConnectionDataSet connection = null;
        // Only the first attachment is examined, and if it is not a connection data set the file
        // load runs without a connection.
        if (!self.getAttachments().isEmpty()) {
            final MIRObject object = self.getAttachments().get(0);
            if (object instanceof MIRConnectionDataSet) {
                connection = (MIRConnectionDataSet) object;
            }
        }

        return load(format, paths, options, (MIRDiModel) model, connection);
    }

    private List<MIRObject> load(String format, List<String> paths, Map<String, String> options, MIRDiModel model,
                                 MIRConnectionDataSet connection) {

        List<MIRObject> result = new LinkedList<>();

        // Option keys were upper-cased in handle, so the lookups here use upper-case names such as
        // URL and DBTABLE.
        if ("JDBC".equalsIgnoreCase(format)) {
            String url = options.get("URL");
            String table = options.get("DBTABLE");
            String schema = options.get("USER");

            // A DBTABLE option takes precedence over a QUERY option, and with neither the result
            // stays empty. The USER option is applied as the schema only for Oracle connections.
            if (table != null) {
                Transformations.ConnectionName connectionName = new Transformations.ConnectionName(url);
                if (connectionName.getType().equalsIgnoreCase("ORACLE")) {
                    connectionName.setSchema(schema);
                }
                result = Transformations.loadTable(connectionName, table, "Load jdbc", model);

            } else {
                String query = options.get("QUERY");
                if (query != null) {
                    result = Transformations.sql(query, model);
                }
            }

        } else if ("CSV".equalsIgnoreCase(format) || "JSON".equalsIgnoreCase(format)
                || "PARQUET".equalsIgnoreCase(format) || "ORC".equalsIgnoreCase(format)
                || "DELTA".equalsIgnoreCase(format)|| "AVRO".equalsIgnoreCase(format) || "ORG.APACHE.HUDI".equalsIgnoreCase(format)) {

            if (connection == null) {
                result = Transformations.loadFile(format, paths, "Load", (List<String>) null, model);
            } else {
                result = Transformations.loadFile(format, paths, "Load", model, connection);
            }
        }

        return result;
    }
}
