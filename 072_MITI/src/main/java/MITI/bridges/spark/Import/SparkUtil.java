package MITI.bridges.spark.Import;

import MITI.awsglue.data_sink.datasink.DataSink_writeFrame;
import MITI.awsglue.dynamicframe.DynamicFrameReader__from_catalog;
import MITI.awsglue.dynamicframe.DynamicFrameReader__from_options;
import MITI.awsglue.dynamicframe.DynamicFrameWriter__from_catalog;
import MITI.awsglue.dynamicframe.DynamicFrameWriter__from_jdbc_conf;
import MITI.awsglue.dynamicframe.DynamicFrameWriter__from_options;
import MITI.awsglue.dynamicframe.DynamicFrame_drop_fields;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.code.PythonParser;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.pyspark.sql.dataframe.DataFrame__createGlobalTempView;
import MITI.pyspark.sql.dataframe.DataFrame__createOrReplaceGlobalTempView;
import MITI.pyspark.sql.dataframe.DataFrame__createOrReplaceTempView;
import MITI.pyspark.sql.dataframe.DataFrame__createTempView;
import MITI.pyspark.sql.dataframe.DataFrame__registerTempTable;
import MITI.pyspark.sql.dataframe.DataFrame_filter;
import MITI.pyspark.sql.dataframe.DataFrame_join;
import MITI.pyspark.sql.dataframe.DataFrame_select;
import MITI.pyspark.sql.functions.Col;
import MITI.pyspark.sql.readwriter.DataFrameReader_jdbc;
import MITI.pyspark.sql.readwriter.DataFrameReader_load;
import MITI.pyspark.sql.readwriter.DataFrameReader_table;
import MITI.pyspark.sql.readwriter.DataFrameWriter_insertInto;
import MITI.pyspark.sql.readwriter.DataFrameWriter_jdbc;
import MITI.pyspark.sql.readwriter.DataFrameWriter_save;
import MITI.pyspark.sql.readwriter.DataFrameWriter_saveAsTable;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the Spark import: reading call arguments, copying data sets and wiring their lineage. */
public class SparkUtil {
	private static final String DATAFRAME = "pyspark.sql.dataframe.DataFrame.";
	private static final String READER = "pyspark.sql.readwriter.DataFrameReader.";
	private static final String WRITER = "pyspark.sql.readwriter.DataFrameWriter.";
	private static final String GLUE = "awsglue.dynamicframe.";

	/** Registers the handlers of the pyspark and awsglue calls that read, write and transform data. */
	public static void registerTransformationHandlers(PythonParser parser) {
		for (String format : new String[] { "load", "csv", "json", "parquet", "orc", "text" }) {
			parser.addOperationHandler(READER + format, new DataFrameReader_load());
			parser.addOperationHandler(WRITER + (format.equals("load") ? "save" : format), new DataFrameWriter_save());
		}
		parser.addOperationHandler(READER + "table", new DataFrameReader_table());
		parser.addOperationHandler("pyspark.sql.session.SparkSession.table", new DataFrameReader_table());
		parser.addOperationHandler("pyspark.sql.context.SQLContext.table", new DataFrameReader_table());
		parser.addOperationHandler(READER + "jdbc", new DataFrameReader_jdbc());
		parser.addOperationHandler(WRITER + "saveAsTable", new DataFrameWriter_saveAsTable());
		parser.addOperationHandler(WRITER + "insertInto", new DataFrameWriter_insertInto());
		parser.addOperationHandler(WRITER + "jdbc", new DataFrameWriter_jdbc());
		parser.addOperationHandler(DATAFRAME + "createOrReplaceTempView", new DataFrame__createOrReplaceTempView());
		parser.addOperationHandler(DATAFRAME + "createTempView", new DataFrame__createTempView());
		parser.addOperationHandler(DATAFRAME + "createGlobalTempView", new DataFrame__createGlobalTempView());
		parser.addOperationHandler(DATAFRAME + "createOrReplaceGlobalTempView", new DataFrame__createOrReplaceGlobalTempView());
		parser.addOperationHandler(DATAFRAME + "registerTempTable", new DataFrame__registerTempTable());
		parser.addOperationHandler(DATAFRAME + "__getattr__", new Col());
		parser.addOperationHandler(DATAFRAME + "__getitem__", new Col());
		parser.addOperationHandler("pyspark.sql.functions.col", new Col());
		parser.addOperationHandler("pyspark.sql.functions.column", new Col());
		parser.addOperationHandler(DATAFRAME + "join", new DataFrame_join());
		parser.addOperationHandler(DATAFRAME + "filter", new DataFrame_filter());
		parser.addOperationHandler(DATAFRAME + "where", new DataFrame_filter());
		parser.addOperationHandler(DATAFRAME + "select", new DataFrame_select());
		parser.addOperationHandler(GLUE + "DynamicFrameReader.from_catalog", new DynamicFrameReader__from_catalog());
		parser.addOperationHandler(GLUE + "DynamicFrameReader.from_options", new DynamicFrameReader__from_options());
		parser.addOperationHandler(GLUE + "DynamicFrameWriter.from_catalog", new DynamicFrameWriter__from_catalog());
		parser.addOperationHandler(GLUE + "DynamicFrameWriter.from_options", new DynamicFrameWriter__from_options());
		parser.addOperationHandler(GLUE + "DynamicFrameWriter.from_jdbc_conf", new DynamicFrameWriter__from_jdbc_conf());
		parser.addOperationHandler(GLUE + "DynamicFrame.drop_fields", new DynamicFrame_drop_fields());
		parser.addOperationHandler("awsglue.data_sink.DataSink.writeFrame", new DataSink_writeFrame());
	}

	/** The argument of that name (a dictionary entry's value for a pair); null when there is none. */
	public static ExecutionAtom getArgument(List<? extends ExecutionAtom> arguments, String name) {
		if (arguments == null) {
			return null;
		}
		for (ExecutionAtom argument : arguments) {
			if (argument != null && name.equals(argument.getName())) {
				return argument instanceof Pair ? ((Pair) argument).getRight() : argument;
			}
		}
		return null;
	}

	/** The known text value of the argument of that name; null when it has none. */
	public static String getStringArgument(List<? extends ExecutionAtom> arguments, String name) {
		ExecutionAtom argument = getArgument(arguments, name);
		return argument == null || "None".equals(argument.getValue()) ? null : argument.getValue();
	}

	/** The text values of the argument of that name: each element of a list, or the single value. */
	public static List<String> getStringArguments(List<? extends ExecutionAtom> arguments, String name) {
		List<String> values = new ArrayList<String>();
		ExecutionAtom argument = getArgument(arguments, name);
		if (argument instanceof Sequence) {
			for (ExecutionAtom value : ((Sequence) argument).getValues()) {
				if (value.getValue() != null) {
					values.add(value.getValue());
				}
			}
		} else if (argument != null && argument.getValue() != null && !"None".equals(argument.getValue())) {
			values.add(argument.getValue());
		}
		return values;
	}

	/** The first data set that the value carries; null when it carries none. */
	public static MIRClassifier getClassifier(ExecutionAtom atom) {
		if (atom != null) {
			for (MIRObject object : atom.getAttachments()) {
				if (object instanceof MIRClassifier) {
					return (MIRClassifier) object;
				}
			}
		}
		return null;
	}

	/** A new classifier of the class with the name and the features (same names, positions and types) of the given one. */
	public static <T extends MIRClassifier> T convert(MIRModel model, MIRClassifier classifier, Class<T> type) {
		T copy;
		try {
			copy = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		copy.setName(classifier.getName());
		for (MIRFeature feature : classifier.getFeatureByPosition()) {
			MIRFeature featureCopy = feature instanceof MIRCondition ? new MIRCondition()
					: copy instanceof MIRConnectionDataSet ? new MIRConnectionDataAttribute() : new MIRTransformationDataAttribute();
			featureCopy.setName(feature.getName());
			featureCopy.setPosition(feature.getPosition());
			featureCopy.addType(feature.getType());
			if (feature.hasLineageOption(256)) {
				featureCopy.setLineageOption(256);
			}
			copy.addFeature(featureCopy);
		}
		return copy;
	}

	/** The feature named, typed by the type of that name (undefined when there is none). */
	public static MIRFeature convert(MIRModel model, MIRFeature feature, String name, String type) {
		feature.setName(name);
		feature.addType(getType(type, model));
		return feature;
	}

	public static MIRType getType(String name, MIRModel model) {
		return name == null ? MIRTypeLib.getUndefinedBaseType(model) : MIRTypeLib.getBaseType((MIRStoreModel) model, name);
	}

	/**
	 * Maps the source classifier into the destination: the map that feeds the destination gets the
	 * source as one more source, and each destination feature the source feature of its name (or
	 * the source's "*") as one more source feature.
	 */
	public static MIRClassifierMap connectClassifiers(MIRClassifier source, MIRClassifier destination) {
		MIRClassifierMap map = destination.getDestinationOfClassifierMap();
		if (map == null) {
			map = new MIRClassifierMap();
			map.addDestinationClassifier(destination);
		}
		map.addSourceClassifier(source);
		for (MIRFeature feature : destination.getFeatureByPosition()) {
			MIRFeature sourceFeature = source.getFeature(feature.getName());
			if (sourceFeature == null) {
				sourceFeature = source.getFeature("*");
			}
			if (sourceFeature != null && !(feature instanceof MIRCondition)) {
				MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
				if (featureMap == null) {
					featureMap = new MIRFeatureMap();
					featureMap.addDestinationFeature(feature);
					map.addFeatureMap(featureMap);
				}
				MIRBridgeLib.addSourceFeature(featureMap, sourceFeature);
				if ("*".equals(sourceFeature.getName())) {
					featureMap.setBulk(true);
				}
			}
		}
		return map;
	}

	/**
	 * Traces a feature added to a data set back to its sources: each source of the map that feeds
	 * the data set gets a feature of that name (made when it has neither that name nor "*"), which
	 * is traced back in turn.
	 */
	public static void makeSourceFeature(MIRDiModel model, MIRFeature feature) {
		makeSourceFeature(model, feature, feature.getName());
	}

	/** As makeSourceFeature(model, feature), from the given source feature, or from the upstream feature of its name. */
	public static void makeSourceFeature(MIRDiModel model, MIRFeature feature, MIRFeature sourceFeature) {
		MIRClassifierMap map = feature.getClassifier() != null ? feature.getClassifier().getDestinationOfClassifierMap() : null;
		if (map != null && sourceFeature.getClassifier() != null && map.getSourceClassifiers().contains(sourceFeature.getClassifier())) {
			MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(feature, true), sourceFeature);
		} else {
			makeSourceFeature(model, feature, sourceFeature.getName());
		}
	}

	private static void makeSourceFeature(MIRDiModel model, MIRFeature feature, String name) {
		MIRClassifierMap map = feature.getClassifier() != null ? feature.getClassifier().getDestinationOfClassifierMap() : null;
		if (map == null) {
			return;
		}
		for (MIRClassifier source : map.getSourceClassifiers()) {
			MIRFeature sourceFeature = source.getFeature(name);
			if (sourceFeature == null) {
				sourceFeature = source.getFeature("*");
			}
			if (sourceFeature == null) {
				sourceFeature = convert(model, source instanceof MIRConnectionDataSet ? new MIRConnectionDataAttribute()
						: new MIRTransformationDataAttribute(), name, null);
				source.addFeature(sourceFeature);
				makeSourceFeature(model, sourceFeature, name);
			}
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
			if (featureMap.getOwner() == null) {
				map.addFeatureMap(featureMap);
			}
			MIRBridgeLib.addSourceFeature(featureMap, sourceFeature);
		}
	}

	public static MIRConnectionNamespace getConnectionNamespace(MIRDiModel model, String path, StringBuilder recordName) {
		return MIRBridgeLib.getConnectionNamespace(model, path, recordName);
	}

	/** Numbers the features 1, 2... in their order, the conditions last. */
	public static void setPositions(MIRClassifier classifier) {
		int position = 1;
		for (MIRFeature feature : classifier.getFeatureByPosition()) {
			if (!(feature instanceof MIRCondition)) {
				feature.setPosition(position++);
			}
		}
	}
}
