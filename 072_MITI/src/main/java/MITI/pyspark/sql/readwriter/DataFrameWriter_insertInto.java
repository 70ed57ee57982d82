/*
 * Turns a DataFrameWriter.insertInto call into save objects in the model. The classifiers attached
 * to the writer atom describe the data being written. They are passed with the tableName argument
 * to Transformations.saveTable against a HIVE connection named Default, under the label
 * InsertInto.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DataFrameWriter_insertInto extends TransformationHandlerBase {

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
        String tableName = SparkUtil.getStringArgument(arguments, "tableName");
        final List<MIRClassifier> classifiers = new LinkedList<>();
        for (MIRObject object : self.getAttachments()) {
            if (object instanceof MIRClassifier) {
                classifiers.add((MIRClassifier) object);
            }
        }
        return Transformations.saveTable(tableName, new Transformations.ConnectionName("HIVE", "Default"),  "InsertInto",
                classifiers, (MIRDiModel) model, false);
    }
}
