package MITI.bridges.spark.common;

import MITI.sdk.MIRDiModel;
import MITI.util.log.MIRLogger;

/** Parses the condition of a DataFrame filter, written as Spark SQL, into the sources of the condition's feature map. */
public class FilterParser extends SparkSqlParser {
	public FilterParser(MIRLogger logger, MIRDiModel model) {
		super(logger, model);
	}
}
