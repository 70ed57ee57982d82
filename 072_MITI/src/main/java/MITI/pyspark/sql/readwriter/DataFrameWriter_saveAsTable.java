/*
 * Turns a DataFrameWriter.saveAsTable call into save objects in the model. Every classifier
 * attached to the writer atom is passed, with the name argument as the table, to
 * Transformations.saveTable against a HIVE connection named Default, under the label SaveAsTable.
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

public class DataFrameWriter_saveAsTable extends TransformationHandlerBase {

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
        final List<MIRClassifier> classifiers = new LinkedList<>();
        for (MIRObject object : self.getAttachments()) {
            if (object instanceof MIRClassifier) {
                classifiers.add((MIRClassifier) object);
            }
        }
        return Transformations.saveTable(SparkUtil.getStringArgument(arguments, "name"),
                new Transformations.ConnectionName("HIVE", "Default"), "SaveAsTable", classifiers,
                (MIRDiModel) model, false);
    }
}
