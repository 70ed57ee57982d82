/*
 * Turns a DataFrame filter or where call into a filter transformation on the data frame's
 * classifier, labeled "Filter". The condition's attached features become its columns. Its text is
 * either the literal of a SQL string or the rendering of a column expression.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.List;

/**
 * DataFrame.filter(condition) and where(condition): a column expression gives the condition's
 * columns; a SQL text is parsed for them.
 */
public class DataFrame_filter extends TransformationHandlerBase {
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
		// A missing condition leaves the column list empty and the text null, and both go on to
		// Transformations.filter as they are.
		ExecutionAtom condition = SparkUtil.getArgument(arguments, "condition");
		List<MIRFeature> columns = new ArrayList<MIRFeature>();
		String text = null;
		if (condition != null) {
			for (MIRObject object : condition.getAttachments()) {
				if (object instanceof MIRFeature) {
					columns.add((MIRFeature) object);
				}
			}
			// A string argument is SQL text, so its literal value is kept; any other condition is
			// rendered with toString.
			text = condition.getType() == ExecutionAtomType.STRING ? condition.getValue() : condition.toString();
		}
		return Transformations.filter(model, SparkUtil.getClassifier(self), columns, text, "Filter");
	}
}
