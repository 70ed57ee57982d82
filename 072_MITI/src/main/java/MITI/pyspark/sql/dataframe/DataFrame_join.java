/*
 * Turns a DataFrame join call into a join transformation labeled "Join", with the classifier of
 * self as the left side and that of the other argument as the right. The on argument is reduced to
 * a list of column atoms, in one of three forms, before Transformations.join builds the condition
 * from it.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.List;

/**
 * DataFrame.join(other, on, how): joins this data frame (left) with the other (right). The
 * condition's columns are the names given in on, or the columns of an on expression.
 */
public class DataFrame_join extends TransformationHandlerBase {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		List<ExecutionAtom> conditionColumns = new ArrayList<ExecutionAtom>();
		ExecutionAtom on = SparkUtil.getArgument(arguments, "on");
		// A sequence of column names is passed on as given.
		if (on instanceof Sequence) {
			conditionColumns.addAll(((Sequence) on).getValues());
		} else if (on != null && on.getAttachmentsCount() > 0) {
			for (MIRObject object : on.getAttachments()) {
				if (object instanceof MIRFeature) {
					ExecutionAtom column = new ExecutionAtom(((MIRFeature) object).getName());
					column.setValue(((MIRFeature) object).getName());
					conditionColumns.add(column);
				}
			}
		} else if (on != null && on.getType() == ExecutionAtomType.STRING) {
			conditionColumns.add(on);
		}
		// The cast requires the model to be a MIRDiModel.
		return Transformations.join((MIRDiModel) model, SparkUtil.getClassifier(self),
				SparkUtil.getClassifier(SparkUtil.getArgument(arguments, "other")), conditionColumns, "Join");
	}
}
