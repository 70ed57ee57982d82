/*
 * Turns a DataFrameWriter.jdbc call into save objects in the model. The URL and table come from
 * the named arguments, falling back to the url and dbtable entries of the options argument. The
 * classifiers attached to the writer atom are then saved to that table through
 * Transformations.saveTable.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DataFrameWriter_jdbc extends TransformationHandlerBase {

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {

        String url = SparkUtil.getStringArgument(arguments, "url");
        if (url == null) {
            url = SparkUtil.getStringArgument(
                    ((Sequence) SparkUtil.getArgument(arguments, "options")).getValues(), "url");
        }

        String table = SparkUtil.getStringArgument(arguments, "table");
        if (table == null) {
            table = SparkUtil.getStringArgument(
                    ((Sequence) SparkUtil.getArgument(arguments, "options")).getValues(), "dbtable");
        }

        // Attachments that are not classifiers are ignored, and the classifiers keep the order of
        // the attachments.
        final List<MIRClassifier> classifiers = new LinkedList<>();
        for (MIRObject object : self.getAttachments()) {
            if (object instanceof MIRClassifier) {
                classifiers.add((MIRClassifier) object);
            }
        }

        return Transformations.saveTable(table, new Transformations.ConnectionName(url), "Write jdbc", classifiers,
                (MIRDiModel) model, false);
    }
}
