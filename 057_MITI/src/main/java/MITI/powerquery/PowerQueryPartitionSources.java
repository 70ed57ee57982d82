package MITI.powerquery;

import java.util.HashMap;
import java.util.Map;

import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataSet;

/** The partition sources of the tables of a tabular model, and the data sets that read them. */
public class PowerQueryPartitionSources {
	private static final Map<MIRClassifier, DataModelSchema.PartitionSource> SOURCES = new HashMap<MIRClassifier, DataModelSchema.PartitionSource>();
	private static final Map<MIRClassifier, MIRDataSet> DATA_SETS = new HashMap<MIRClassifier, MIRDataSet>();

	/** The partition source of the table, or null. */
	public static DataModelSchema.PartitionSource get(MIRClassifier table) {
		return SOURCES.get(table);
	}

	public static void registerSource(MIRClassifier table, MIRDataSet dataSet) {
		DATA_SETS.put(table, dataSet);
	}
}
