/*
 * Turns a DataFrameReader.jdbc call into table-load objects in the model. It gathers key/value
 * pairs from the option calls chained on the reader, picks the connection URL and table name, and
 * hands them to Transformations.loadTable under the label LoadJDBC.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataFrameReader_jdbc extends TransformationHandlerBase {

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {

        Map<String, String> options = new HashMap<>();
        // Keys are stored upper-cased, and an option is recorded only when both key and value
        // resolve to strings. A later option with the same key replaces an earlier one.
        for (Function call : getOperationCalls(self)) {
            if ("$option".equals(call.getName())) {
                List<? extends ExecutionAtom> parameters = call.getParameters();
                String key = SparkUtil.getStringArgument(parameters, "key");
                String value = SparkUtil.getStringArgument(parameters, "value");
                if (key != null && value != null) {
                    options.put(key.toUpperCase(), value);
                }
            }
        }

        String url = options.get("url");
        if (url == null) {
            url = SparkUtil.getStringArgument(arguments, "url");
        }
        String table = options.get("table");
        if (table == null) {
            table = SparkUtil.getStringArgument(arguments, "table");
        }

        return Transformations.loadTable(new Transformations.ConnectionName(url), table, "LoadJDBC", (MIRDiModel) model);
    }
}
