/*
 * Turns a DataFrameReader.table call into load objects in the model by passing the tableName
 * argument to Transformations.loadTable under the label ReadTable, with no connection given.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrameReader_table extends TransformationHandlerBase {

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
        return Transformations.loadTable(SparkUtil.getStringArgument(arguments, "tableName"), "ReadTable",
                (MIRDiModel) model);
    }
}
