/*
 * Turns a DataFrame select call into a select transformation over the classifier of self, with the
 * elements of the cols argument as the selected columns.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.List;

/** DataFrame.select(*cols): the named columns of this data frame. */
public class DataFrame_select extends TransformationHandlerBase {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		ExecutionAtom cols = SparkUtil.getArgument(arguments, "cols");
		List<ExecutionAtom> columns = new ArrayList<ExecutionAtom>();
		// Only a sequence of cols contributes columns; any other argument, or none, hands select
		// an empty list.
		if (cols instanceof Sequence) {
			columns.addAll(((Sequence) cols).getValues());
		}
		return Transformations.select(model, SparkUtil.getClassifier(self), columns);
	}
}
