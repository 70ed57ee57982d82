/*
 * Translates Spark DataFrame and SQL operations into data-integration model objects, so that
 * lineage from sources through each step to targets is kept in the model. Most public methods
 * follow one pattern. They register a new transformation under a unique name, then copy the
 * incoming classifier into input and output transformation data sets with SparkUtil.convert. They
 * link the incoming classifier to the input with a model-level classifier map and the input to the
 * output with a map owned by the transformation, then add feature maps for the columns the
 * operation touches. Callers chain the operations by passing the returned output data set, the
 * first element of the returned list, into the next call. ConnectionName splits a dotted name or a
 * JDBC URL into server, catalog and schema. loadTable and saveTable use it to find or create the
 * store connection and package that hold a table.
 */
package MITI.bridges.spark.common;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.parsers.JDBCUrlParser;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.util.Pair;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class Transformations
{

	/**
	 * Location of a table's store, built either from dotted name segments or from a JDBC URL. The
	 * type decides through isSchemaBased whether a segment after the server is read as a catalog
	 * or as a schema. loadTable and saveTable use toString as the store connection name and read
	 * the schema and catalog from this object.
	 */
	public static class ConnectionName
	{
		String server;
		String connection;
		String catalog;
		String url;
		/**
		 * Default store type, kept by the URL constructor when the parser reports no type. setType
		 * replaces the type only while the field still holds this default literal.
		 */
		String type = "JDBC";
		String schema;

		/**
		 * Assigns segments by count. With three or more segments the first is the server; a
		 * schema-based type then takes the second as schema, and any other type takes the second
		 * as catalog and the third as schema. With two segments the first is the server
		 * (schema-based) or the catalog (other types), and the second is the schema. With one
		 * segment it is the schema. Example: type HIVE and segments ["db"] gives schema "db" and
		 * connection "Default". An empty array leaves every part null.
		 */
		public ConnectionName(String type, String[] splits)
		{
			// The type must be assigned before the branches, because isSchemaBased reads it.
			this.type = type;
			if (splits.length > 2)
			{
				server = splits[0];

				if (isSchemaBased())
				{
					schema = splits[1];
				}
				else
				{
					catalog = splits[1];
					schema = splits[2];
				}
			}
			else if (splits.length > 1)
			{
				if (isSchemaBased())
				{
					server = splits[0];
				}
				else
				{
					catalog = splits[0];
				}
				schema = splits[1];
			}
			else if (splits.length > 0)
			{
				schema = splits[0];
			}
			// Without a server segment the connection name falls back to "Default", so toString
			// still has a name to return after the formatted name and the URL.
			if (server == null)
			{
				connection = "Default";
			}
		}

		/**
		 * Only the type and the connection name are set, so toString can yield only the manager's
		 * formatted name, this name or the type.
		 */
		public ConnectionName(String type, String connection)
		{
			this(type, null, null, null, null, connection);
		}

		public ConnectionName(String type, String server, String catalog)
		{
			this(type, server, catalog, null, null, null);
		}

		public ConnectionName(String type, String server, String catalog, String schema, String url, String connection)
		{
			this.type = type;
			this.server = server;
			this.catalog = catalog;
			this.schema = schema;
			this.url = url;
			this.connection = connection;
		}

		/**
		 * Leaves every field at its initial value when the URL is null, so the type stays "JDBC".
		 * Otherwise the parser supplies the type, the server and the catalog, and the connection
		 * name is cleared.
		 */
		public ConnectionName(String url)
		{
			if (url == null)
			{
				return;
			}
			this.url = url;
			JDBCUrlParser parser = new JDBCUrlParser(this.url);
			if (parser.getDataStoreType() != null && !parser.getDataStoreType().isEmpty())
			{
				this.type = parser.getDataStoreType();
			}
			// The server is "host:port" only when the host is non-empty and the port is positive;
			// otherwise it is the bare host, which may be null or empty.
			if ((parser.getHost() != null) && !parser.getHost().isEmpty() && (parser.getPort() != null) && (parser.getPort() > 0))
			{
				this.server = parser.getHost() + ":" + parser.getPort();
			}
			else
			{
				this.server = parser.getHost();
			}
			// When the parser reports the whole URL as the database name, no catalog is recorded.
			this.catalog = (url.equals(parser.getDatabaseName())) ? null : parser.getDatabaseName();
			this.connection = null;
		}

		/**
		 * Picks the first non-empty choice in order: the connection manager's formatted name from
		 * the schema (schema-based types) or the catalog together with the server, then the URL,
		 * then the connection name, and finally the type. The result is the key under which
		 * loadTable and saveTable find or create store connections.
		 */
		@Override
		public String toString()
		{
			String name = (isSchemaBased()) ? schema : catalog;
			String formattedConnectionName = MIRConnectionManager.getInstance().getFormattedConnectionName(name, server);
			if ((formattedConnectionName != null) && !formattedConnectionName.isEmpty())
			{
				return formattedConnectionName;
			}

			if ((url != null) && !url.isEmpty())
			{
				return url;
			}

			if ((connection != null) && !connection.isEmpty())
			{
				return connection;
			}

			return type;
		}

		public String getServer()
		{
			return server;
		}

		public String getCatalog()
		{
			return catalog;
		}

		public String getUrl()
		{
			return url;
		}

		public String getConnection()
		{
			return connection;
		}

		public String getType()
		{
			return type;
		}

		public void setType(String type)
		{
			if (this.type == "JDBC")
			{
				this.type = type;
			}
		}

		public String getSchema()
		{
			return schema;
		}

		public void setSchema(String schema)
		{
			this.schema = schema;
		}

		/**
		 * AWSGLUE answers true directly; every other type is resolved through the expression
		 * analyzer's database-type code.
		 */
		public boolean isSchemaBased()
		{
			if (type == "AWSGLUE")
			{
				return true;
			}

			int expressionDatabaseType = MIRExpressionAnalyzer.getExpressionDatabaseType(type);
			return MIRExpressionAnalyzer.isSchemaBasedDatabase(expressionDatabaseType);
		}
	}

	/**
	 * Models a SQL string as one generic connected transformation. A classifier map carries the
	 * SQL text as its operation, and SparkSqlParser fills that map with source classifiers and
	 * feature maps. The returned list holds one element, either the connection data set or a
	 * transformation data set that replaces it.
	 */
	public static List<MIRObject> sql(String operation, MIRDiModel model)
	{
		final List<MIRObject> response = new LinkedList<>();

		MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();
		transformation.setName("SQL");
		model.addTransformationUniqueName(transformation);

		MIRClassifierMap map = new MIRClassifierMap();

		map.setOperation(operation);
		transformation.addClassifierMap(map);

		MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
		dataSet.setName("sql");
		transformation.addConnectionDataSet(dataSet);
		map.addDestinationClassifier(dataSet);

		// The parser reads the operation text stored on the map and writes its results back into
		// the same map and data set.
		SparkSqlParser parser = new SparkSqlParser(MIRLogger.getLogger(), model);
		try
		{
			parser.parse(map);
		}
		catch (MIRException e)
		{
			// A parse failure is only logged. The method goes on with whatever the map holds, so a
			// data set is still returned.
			MBI_SPRK.WARN_FAILED_PARSING_SQL.log(e, map.getOperation());
		}

		// When the parser did not place the data set in a connection package, the query result is
		// modelled as an intermediate transformation data set. Its feature maps are moved over and
		// the temporary connection data set is removed.
		if (dataSet.getConnectionDataPackage() == null)
		{
			MIRTransformationDataSet transformationDataSet = SparkUtil.convert(model, dataSet, MIRTransformationDataSet.class);

			for (MIRFeatureMap featureMap : map.getFeatureMaps())
			{
				MIRFeature destinationFeature = featureMap.getDestinationFeature();
				// Non-condition destination features are matched by name against the converted
				// data set, and the feature map is repointed to that match.
				MIRFeature feature = transformationDataSet.getFeature(destinationFeature.getName());
				if (destinationFeature instanceof MIRCondition)
				{
					// Conditions are moved as objects rather than looked up by name, so the
					// feature map keeps the same condition feature.
					dataSet.removeFeature(destinationFeature);
					transformationDataSet.addFeature(destinationFeature);
				}
				else
				{
					featureMap.removeDestinationFeature();
					featureMap.addDestinationFeature(feature);
				}
			}

			// The swap of the destination classifier and of the transformation's data set must
			// come before delete, so that nothing still refers to the deleted data set.
			map.removeDestinationClassifier();
			map.addDestinationClassifier(transformationDataSet);
			transformation.removeConnectionDataSet(dataSet);
			transformation.addOutputTransformationDataSet(transformationDataSet);
			dataSet.delete();
			response.add(transformationDataSet);
		}
		else
		{
			response.add(dataSet);
		}
		return response;
	}

	/**
	 * Builds a join whose output starts as a copy of the left side only. Both sides are copied
	 * into inputs named _Input_1 and _Input_2 and each input is linked to the output, but only the
	 * left-to-output map is added to the transformation. A null model, left or right returns an
	 * empty list; conditionAttachments must not be null.
	 */
	public static List<MIRObject> join(MIRDiModel model, MIRClassifier left, MIRClassifier right, List<ExecutionAtom> conditionAttachments, String joinName)
	{
		final List<MIRObject> response = new LinkedList<>();

		if ((model == null) || (left == null) || (right == null))
		{
			return response;
		}
		MIRJoinTransformation transformation = new MIRJoinTransformation();
		transformation.setName(joinName);
		model.addTransformationUniqueName(transformation);

		// Output columns come from the left classifier only. Right-only columns used in the
		// condition are added further down.
		MIRTransformationDataSet output = SparkUtil.convert(model, left, MIRTransformationDataSet.class);
		output.setName(joinName + "_Out");
		transformation.addOutputTransformationDataSet(output);

		MIRTransformationDataSet leftTransformationDataSet = SparkUtil.convert(model, left, MIRTransformationDataSet.class);
		leftTransformationDataSet.setName(joinName + "_Input_1");
		transformation.addLeftTransformationDataSet(leftTransformationDataSet);

		model.addClassifierMap(SparkUtil.connectClassifiers(left, leftTransformationDataSet));
		MIRClassifierMap map = SparkUtil.connectClassifiers(leftTransformationDataSet, output);

		MIRTransformationDataSet rightTransformationDataSet = SparkUtil.convert(model, right, MIRTransformationDataSet.class);
		rightTransformationDataSet.setName(joinName + "_Input_2");
		transformation.addRightTransformationDataSet(rightTransformationDataSet);
		model.addClassifierMap(SparkUtil.connectClassifiers(right, rightTransformationDataSet));

		MIRClassifierMap map1 = SparkUtil.connectClassifiers(rightTransformationDataSet, output);
		transformation.addClassifierMap(map);

		// With any attachments, a "SQL CONDITION" feature is added whose feature map lists every
		// same-named column found in the left input, the right input or both. Example: attachment
		// values "id" and "code" with "id" on both sides and "code" only on the right give sources
		// left.id, right.id and right.code.
		if (!conditionAttachments.isEmpty())
		{
			MIRFeature condition = new MIRCondition();
			condition.setName("SQL CONDITION");
			output.addFeatureUniqueName(condition, '_');
			// Short.MAX_VALUE is the highest position a short allows, so the condition sorts after
			// every column.
			condition.setPosition(Short.MAX_VALUE);

			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
			for (ExecutionAtom feature : conditionAttachments)
			{
				String name = feature.getValue();
				if (name == null)
				{
					continue;
				}
				// A condition column missing from the output is added there and made its own
				// source through makeSourceFeature, so the output lists every column the condition
				// touches.
				if (output.getFeature(name) == null)
				{
					MIRFeature outputFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), name, null);
					output.addFeature(outputFeature);
					SparkUtil.makeSourceFeature(model, outputFeature);
				}
				MIRFeature leftFeature = leftTransformationDataSet.getFeature(name);
				if (leftFeature != null)
				{
					MIRBridgeLib.addSourceFeature(featureMap, leftFeature);
				}
				MIRFeature rightFeature = rightTransformationDataSet.getFeature(name);
				if (rightFeature != null)
				{
					MIRBridgeLib.addSourceFeature(featureMap, rightFeature);
				}
			}
		}
		response.add(output);
		return response;
	}

	/**
	 * Variant of join that takes the condition columns as features and allows one side to be null.
	 * The output copies the left classifier, or the right one when left is null. Each feature is
	 * routed to the input whose side it came from, following earlier joins back to their sources.
	 * An empty feature list, a null model or two null sides returns an empty list.
	 */
	public static List<MIRObject> join2(MIRDiModel model, MIRClassifier left, MIRClassifier right, List<MIRFeature> features, String joinName)
	{
		final List<MIRObject> response = new LinkedList<>();

		if ((model == null) || features.isEmpty() || (left == null && right == null))
		{
			return response;
		}
		MIRJoinTransformation transformation = new MIRJoinTransformation();
		transformation.setName(joinName);
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet output = SparkUtil.convert(model, (left != null ? left : right), MIRTransformationDataSet.class);
		output.setName(joinName + "_Out");
		transformation.addOutputTransformationDataSet(output);

		MIRClassifierMap map = null;

		MIRTransformationDataSet leftTransformationDataSet = null;
		MIRTransformationDataSet rightTransformationDataSet = null;

		if (left != null)
		{
			leftTransformationDataSet = SparkUtil.convert(model, left, MIRTransformationDataSet.class);
			leftTransformationDataSet.setName(joinName + "_Input_1");
			transformation.addLeftTransformationDataSet(leftTransformationDataSet);

			model.addClassifierMap(SparkUtil.connectClassifiers(left, leftTransformationDataSet));
			// map is the left-to-output map when a left side exists; it holds the condition
			// feature map and is the one added to the transformation.
			map = SparkUtil.connectClassifiers(leftTransformationDataSet, output);
		}

		if (right != null)
		{
			rightTransformationDataSet = SparkUtil.convert(model, right, MIRTransformationDataSet.class);
			rightTransformationDataSet.setName(joinName + "_Input_2");
			transformation.addRightTransformationDataSet(rightTransformationDataSet);
			model.addClassifierMap(SparkUtil.connectClassifiers(right, rightTransformationDataSet));

			// With both sides present the right-to-output link is created but not kept; without a
			// left side it becomes the kept map.
			if (map != null)
			{
				SparkUtil.connectClassifiers(rightTransformationDataSet, output);
			}
			else
			{
				map = SparkUtil.connectClassifiers(rightTransformationDataSet, output);
			}
		}
		transformation.addClassifierMap(map);

		if (!features.isEmpty())
		{
			MIRFeature condition = new MIRCondition();
			condition.setName("SQL CONDITION");
			output.addFeatureUniqueName(condition, '_');
			condition.setPosition(Short.MAX_VALUE);

			MIRFeatureMap featureMap = new MIRFeatureMap();
			map.addFeatureMap(featureMap);
			featureMap.addDestinationFeature(condition);

			for (MIRFeature feature : features)
			{
				String name = feature.getName();
				if (output.getFeature(name) == null)
				{
					MIRFeature outputFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), name, null);
					output.addFeature(outputFeature);
					SparkUtil.makeSourceFeature(model, outputFeature);
				}

				MIRFeature sourceFeature = null;
				// The left side is checked first, so a feature reachable from both sides is taken
				// from the left input. When a side is null, isJoinClassifier returns false, so the
				// null input data set for that side is never read.
				if (isJoinClassifier(feature.getClassifier(), left))
				{
					sourceFeature = leftTransformationDataSet.getFeature(name);
				}
				else if (isJoinClassifier(feature.getClassifier(), right))
				{
					sourceFeature = rightTransformationDataSet.getFeature(name);
				}

				if (sourceFeature != null)
				{
					featureMap.addSourceFeature(sourceFeature);
				}
			}
		}
		response.add(output);
		return response;
	}

	/**
	 * Breadth-first search from joinClassifier for the very classifier object that owns a feature.
	 * When a visited classifier is the output of a join, the classifiers feeding that join's left
	 * and right inputs are queued. Example: A joined with B gives J1_Out, and J1_Out is then
	 * joined with C; a feature owned by A matches left=J1_Out through J1's left input. A null
	 * joinClassifier returns false.
	 */
	private static boolean isJoinClassifier(MIRClassifier featureClassifier, MIRClassifier joinClassifier)
	{
		List<MIRClassifier> queue = new LinkedList<>();
		queue.add(joinClassifier);

		while (!queue.isEmpty())
		{
			MIRClassifier currentClassifier = queue.remove(0);

			// Null entries, from a null start or from null source classifiers, are skipped instead
			// of ending the search.
			if (currentClassifier == null)
			{
				continue;
			}

			if (currentClassifier == featureClassifier)
			{
				return true;
			}

			// Only transformation data sets that are the output of a join are expanded; every
			// other classifier is a leaf of the search.
			if (currentClassifier instanceof MIRTransformationDataSet)
			{
				MIRTransformationDataSet tds = (MIRTransformationDataSet) currentClassifier;
				MIRJoinTransformation jt = tds.getOutputOfJoinTransformation();
				if (jt != null)
				{
					MIRClassifier leftClassifier = jt.getLeftTransformationDataSet();
					if ((leftClassifier != null) && (leftClassifier.getDestinationOfClassifierMap() != null))
					{
						queue.addAll(leftClassifier.getDestinationOfClassifierMap().getSourceClassifiers());
					}

					MIRClassifier rightClassifier = jt.getRightTransformationDataSet();
					if ((rightClassifier != null) && (rightClassifier.getDestinationOfClassifierMap() != null))
					{
						queue.addAll(rightClassifier.getDestinationOfClassifierMap().getSourceClassifiers());
					}
				}
			}

		}
		return false;
	}

	/**
	 * Stores the attachments under the alias as an insertion-ordered set, dropping duplicates. A
	 * later call with the same alias replaces the earlier set.
	 */
	private static void addColumnAliasSources(String aliasName, List<MIRObject> source, Map<String, Set<MIRObject>> colAliasSource)
	{
		Set<MIRObject> soc = new LinkedHashSet<>();
		for (MIRObject objs : source)
		{
			soc.add(objs);
		}
		colAliasSource.put(aliasName, soc);
	}

	/**
	 * Models a column projection. The input copies the classifier, the output starts empty, and
	 * output columns are created in the order of their first appearance in columns. Returns an
	 * empty list for a null classifier or no columns, and expects model to be a MIRDiModel because
	 * of the casts.
	 */
	public static List<MIRObject> select(MIRModel model, MIRClassifier classifier, List<ExecutionAtom> columns)
	{
		if ((classifier == null) || columns.isEmpty())
		{
			return Collections.emptyList();
		}

		MIRTransformationDataSet inputDataSet = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		inputDataSet.setName("Select_Input");
		MIRTransformationDataSet outputDataSet = new MIRTransformationDataSet();
		outputDataSet.setName("Select_Out");

		MIRGenericTransformation transformation = new MIRGenericTransformation();
		transformation.setName("Select");
		((MIRDiModel) model).addTransformationUniqueName(transformation);
		transformation.addInputTransformationDataSet(inputDataSet);
		transformation.addOutputTransformationDataSet(outputDataSet);

		MIRClassifierMap map = SparkUtil.connectClassifiers(inputDataSet, outputDataSet);
		transformation.addClassifierMap(map);

		((MIRDiModel) model).addClassifierMap(SparkUtil.connectClassifiers(classifier, inputDataSet));
		// colAliasSource maps each projected name to the attached model objects it derives from;
		// names without an entry are made their own source further down.
		Map<String, Set<MIRObject>> colAliasSource = new LinkedHashMap<>();
		List<String> featureNames = new LinkedList<>();

		// First pass collects names only. Sequences, atoms with attachments, string atoms and
		// pyspark Column atoms with a value contribute; any other atom is ignored.
		for (ExecutionAtom column : columns)
		{
			MIRObject objectAttached = null;
			// Every name inside a sequence shares the sequence's attachments as alias sources.
			if (column instanceof Sequence)
			{
				List<MIRObject> objects = column.getAttachments();
				for (ExecutionAtom column2 : ((Sequence) column).getValues())
				{
					String name2 = column2.getValue();
					if ((name2 == null) || name2.isEmpty())
					{
						name2 = column2.getName();
					}
					if ((name2 != null) && !name2.isEmpty())
					{
						featureNames.add(name2);
						// The check is on column2's value and not on name2, so inner atoms named
						// only through getName get no alias sources.
						if (column2.getValue() != null && !column2.getValue().isEmpty() && !(objects.isEmpty()))
						{
							addColumnAliasSources(name2, objects, colAliasSource);
						}
					}
				}
			}
			else if (column.getAttachmentsCount() > 0)
			{
				// Only the first attachment can supply a name, and only when it is a feature and
				// the atom has no value of its own. All attachments still become alias sources.
				List<MIRObject> objects = column.getAttachments();

				if ((objects != null) && !objects.isEmpty())
				{
					objectAttached = objects.get(0);
				}

				String value = column.getValue();
				if (((value == null) || value.isEmpty()) && (objectAttached != null) && (objectAttached instanceof MIRFeature))
				{
					value = objectAttached.getName();
				}
				if (value != null)
				{
					featureNames.add(value);
					if (!objects.isEmpty())
					{
						addColumnAliasSources(value, objects, colAliasSource);
					}
				}
			}
			else if (column.getType() == ExecutionAtomType.STRING)
			{
				featureNames.add(column.getValue());
			}
			else if (column.getOriginalType().equals("pyspark.sql.column.Column") && (column.getValue() != null))
			{
				featureNames.add(column.getValue());
			}
		}

		// Second pass strips a prefix equal to the classifier's name. Example: for classifier
		// "orders", "orders.id" becomes "id", while "c.name" is created under that full name and
		// renamed to "name" further down.
		for (String name : featureNames)
		{
			String prefix = null;
			int nameAt = name.indexOf(".");
			if (nameAt != -1)
			{
				prefix = name.substring(0, nameAt);
				if (prefix.equals(classifier.getName()))
				{
					name = name.substring(nameAt + 1);
				}
			}

			MIRFeature outputFeature = outputDataSet.getFeature(name);
			// A repeated name reuses the existing output feature, so duplicates in columns yield
			// one column.
			if (outputFeature == null)
			{
				outputFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), name, null);
				outputFeature.setLineageOption(8192);
				outputDataSet.addFeature(outputFeature);
				// The position is read after addFeature, so it counts the new feature: the first
				// new column gets 1, the second 2.
				outputFeature.setPosition((short) outputDataSet.getFeatureCount());
				Set<MIRObject> colSourceFeatures = colAliasSource.get(name);
				if (colSourceFeatures != null)
				{
					for (MIRObject mirObj : colSourceFeatures)
					{
						if (mirObj instanceof MIRFeature)
						{
							// With alias sources, the column is linked to each attached feature
							// instead of being made its own source.
							SparkUtil.makeSourceFeature((MIRDiModel) model, outputFeature, (MIRFeature) mirObj);
						}
					}
				}
				else
				{
					SparkUtil.makeSourceFeature((MIRDiModel) model, outputFeature);
				}
			}

			// The foreign prefix is dropped only from the output feature's name; the feature was
			// looked up and created under the full dotted name.
			if ((nameAt != -1) && !prefix.equals(classifier.getName()))
			{
				outputFeature.setName(name.substring(nameAt + 1));
			}
		}
		return Arrays.asList((MIRObject) outputDataSet);
	}

	/**
	 * Models a row filter. Input and output both copy the classifier, and the output gets a "SQL
	 * CONDITION" feature whose map carries the condition text as its operation. A null classifier
	 * returns null instead of a list, so callers must check for it.
	 */
	public static List<MIRObject> filter(MIRModel model, MIRClassifier classifier, List<MIRFeature> targetFeatures, String conditions, String filterName)
	{
		if (classifier == null)
		{
			return null;
		}

		MIRFilteringTransformation transformation = new MIRFilteringTransformation();
		transformation.setName(filterName);
		((MIRDiModel) model).addTransformationUniqueName(transformation);

		MIRTransformationDataSet input = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		input.setName(filterName + "_Input");
		MIRTransformationDataSet output = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		output.setName(filterName + "_Out");
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);

		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);
		((MIRDiModel) model).addClassifierMap(SparkUtil.connectClassifiers(classifier, input));

		MIRFeatureMap featureMap = new MIRFeatureMap();
		map.addFeatureMap(featureMap);

		MIRFeature condition = new MIRCondition();
		condition.setName("SQL CONDITION");
		output.addFeatureUniqueName(condition, '_');
		condition.setPosition(Short.MAX_VALUE);
		featureMap.addDestinationFeature(condition);
		// A null condition leaves the operation unset; the parser branch below then parses a map
		// with no operation text.
		if (conditions != null)
		{
			featureMap.setOperation(conditions);
		}

		// Explicit target features are matched by name against the input; names missing from the
		// input are left out of the condition.
		if ((targetFeatures != null) && !targetFeatures.isEmpty())
		{
			for (MIRFeature feature : targetFeatures)
			{
				MIRFeature source = input.getFeature(feature.getName());
				if (source != null)
				{
					MIRBridgeLib.addSourceFeature(featureMap, source);
				}
			}
		}
		else
		{
			// Without target features, FilterParser derives the condition's source features from
			// the operation text. Any of those columns missing from the output is added there and
			// made its own source.
			SparkSqlParser parser = new FilterParser(MIRLogger.getLogger(), (MIRDiModel) model);
			try
			{
				parser.parse(featureMap);
				for (MIRFeature feature : featureMap.getSourceFeatures())
				{
					if (output.getFeature(feature.getName()) == null)
					{
						MIRFeature newFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), feature.getName(), null);
						output.addFeature(newFeature);
						SparkUtil.makeSourceFeature((MIRDiModel) model, newFeature);
					}
				}
			}
			catch (MIRException e)
			{
				// On a parse failure only a warning with the condition text is logged, and the
				// output is still returned.
				MBI_SPRK.WRN_CONDITION_NOT_PARSED.log(conditions);
			}
		}
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Wraps a connection data set supplied by the caller in a file reader. newSource is placed in
	 * the namespace resolved from the first path part, and its columns are copied by position into
	 * the reader's output. pathParts must hold at least one element; the other parts are not read.
	 */
	public static List<MIRObject> loadFile(String databaseName, List<String> pathParts, String readerName, MIRDiModel model, MIRConnectionDataSet newSource)
	{
		final List<MIRObject> response = new LinkedList<>();

		MIRReaderTransformation transformation = new MIRReaderTransformation();
		transformation.setName(readerName);
		transformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());

		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
		dataSet.setName(readerName);
		transformation.addOutputTransformationDataSet(dataSet);

		String databaseLocation = pathParts.get(0);
		StringBuilder recordName = new StringBuilder();
		// recordName receives the record name that getConnectionNamespace derives from the path;
		// it becomes newSource's name.
		MIRConnectionNamespace namespace = SparkUtil.getConnectionNamespace(model, databaseLocation, recordName);

		MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(namespace);
		connection.setSystemType("FILE");

		// The store connection for the namespace is registered as a source only once, so several
		// reads from one location share it.
		if (!model.containsSourceStoreConnection(connection))
		{
			model.addSourceStoreConnection(connection);
		}

		newSource.setName(recordName.toString());
		namespace.addClassifier(newSource);
		transformation.addConnectionDataSet(newSource);

		// Each copy keeps the source column's name and type, in position order.
		for (MIRFeature feature : newSource.getFeatureByPosition())
		{
			MIRFeature featureCopy = new MIRTransformationDataAttribute();
			featureCopy.setName(feature.getName());
			featureCopy.addType(feature.getType());
			dataSet.addFeature(featureCopy);
		}

		transformation.addClassifierMap(SparkUtil.connectClassifiers(newSource, dataSet));
		// When the source has no columns, the output gets a single "*" column with lineage option
		// 256 and an undefined type, made its own source.
		if (dataSet.getFeatureCount() == 0)
		{
			MIRFeature allFeature = new MIRTransformationDataAttribute();
			allFeature.setName("*");
			allFeature.setLineageOption(256);
			allFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
			dataSet.addFeature(allFeature);
			SparkUtil.makeSourceFeature(model, allFeature);
		}
		// Positions on newSource are set last, after it is attached to its namespace and the
		// transformation.
		SparkUtil.setPositions(newSource);

		response.add(dataSet);
		return response;
	}

	/**
	 * File reader over several paths sharing one output data set. The output gets the given
	 * columns at positions 1, 2 and so on, or a single "*" column when none are given. Each
	 * non-empty path then gets its own connection data set, copied from that output, in the
	 * namespace resolved from the path. A null or empty path list returns an empty list.
	 */
	public static List<MIRObject> loadFile(String databaseName, List<String> paths, String readerName, List<String> columns, MIRDiModel model)
	{
		final List<MIRObject> response = new LinkedList<>();

		if ((paths == null) || paths.isEmpty())
		{
			return response;
		}
		MIRReaderTransformation transformation = new MIRReaderTransformation();
		transformation.setName(readerName);
		transformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());

		model.addTransformationUniqueName(transformation);
		MIRClassifierMap map = new MIRClassifierMap();
		transformation.addClassifierMap(map);

		MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
		dataSet.setName(readerName);
		transformation.addOutputTransformationDataSet(dataSet);
		map.addDestinationClassifier(dataSet);

		// Example: columns ["a","b"] gives a at position 1 and b at position 2.
		int position = 1;
		if ((columns != null) && !columns.isEmpty())
		{
			for (String column : columns)
			{
				MIRFeature feature = new MIRTransformationDataAttribute();
				feature.setName(column);
				feature.addType(MIRTypeLib.getUndefinedBaseType(model));
				feature.setPosition((short) position++);
				dataSet.addFeature(feature);
			}
		}
		else
		{
			MIRFeature allFeature = new MIRTransformationDataAttribute();
			allFeature.setName("*");
			allFeature.setLineageOption(256);
			allFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
			dataSet.addFeature(allFeature);
		}

		// Null or empty paths are skipped, so the reader may end up with no connection data set
		// while its output is still returned.
		for (String databaseLocation : paths)
		{
			if ((databaseLocation == null) || databaseLocation.isEmpty())
			{
				continue;
			}
			StringBuilder recordName = new StringBuilder();
			MIRConnectionNamespace namespace = SparkUtil.getConnectionNamespace(model, databaseLocation, recordName);

			MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(namespace);
			connection.setSystemType("FILE");

			if (!model.containsSourceStoreConnection(connection))
			{
				model.addSourceStoreConnection(connection);
			}

			// Each source is converted from the output data set, so its columns match the declared
			// columns or the "*" column.
			MIRConnectionDataSet newSource = SparkUtil.convert(model, dataSet, MIRConnectionDataSet.class);
			newSource.setName(recordName.toString());
			namespace.addClassifier(newSource);
			transformation.addConnectionDataSet(newSource);

			SparkUtil.connectClassifiers(newSource, dataSet);
		}

		response.add(dataSet);
		return response;
	}

	/**
	 * Splits a dotted table name and passes every segment but the last as the HIVE connection
	 * segments, together with the full name. Example: "db.tbl" gives segments ["db"], so the
	 * schema is "db" and the connection "Default"; "tbl" alone gives no segments.
	 */
	public static List<MIRObject> loadTable(String tableName, String readerName, MIRDiModel model)
	{
		String[] splits = tableName.split("\\.");
		// Splitting "." or ".." yields no elements. The single empty segment keeps copyOf from
		// being given a length of -1.
		if (splits.length == 0)
		{
			splits = new String[] { "" };
		}

		return loadTable(new ConnectionName("HIVE", Arrays.copyOf(splits, splits.length - 1)), tableName, readerName, model);
	}

	/**
	 * Reads a table through a reader whose source is a connection data set holding only a "*"
	 * column, bulk-mapped to a "*" column on the output. The store connection and package are
	 * found by name or created. Returns an empty list when connection or tableName is null.
	 */
	public static List<MIRObject> loadTable(ConnectionName connection, String tableName, String readerName, MIRDiModel model)
	{
		final List<MIRObject> response = new LinkedList<>();

		String serverName = (connection != null) ? connection.toString() : null;

		if ((serverName == null) || (tableName == null))
		{
			return response;
		}
		String databaseName = "";
		String tableSchemaName = "";
		String[] pathParts = tableName.split("\\.");
		String sourceTableName;
		// Path parts beyond the server and catalog, or beyond the server alone for schema-based
		// types, belong to the table name. Example for a non-schema type: "srv.cat.sch.t.x" has 5
		// parts, more than 3, so the table is "t.x" and the schema "sch". "cat.sch.t" has only 3
		// parts, so the table is "t" and the schema "sch", the second-to-last part.
		int position = (connection.isSchemaBased()) ? 2 : 3;
		if (pathParts.length > position)
		{
			sourceTableName = StringUtil.join(Arrays.copyOfRange(pathParts, position, pathParts.length), ".");
			tableSchemaName = pathParts[position - 1];
		}
		else
		{
			sourceTableName = pathParts[pathParts.length - 1];
			if (pathParts.length > 1)
			{
				tableSchemaName = pathParts[pathParts.length - 2];
			}
		}

		// When the path holds no schema, the connection's schema is used, and it may be null.
		if ((tableSchemaName == null) || tableSchemaName.isEmpty())
		{
			tableSchemaName = connection.schema;
		}

		// Lookup is by the connection's toString among source store connections, so repeated reads
		// through one connection share a store connection.
		MIRStoreConnection storeConnection = model.getSourceStoreConnection(serverName);

		if (storeConnection == null)
		{
			storeConnection = new MIRStoreConnection();
			storeConnection.setStoreType((byte) 0);
			storeConnection.setName(serverName);
			storeConnection.setSystemType(connection.type);
			model.addStoreConnection(storeConnection);
			model.addSourceStoreConnection(storeConnection);
			// A new store connection records the schema for schema-based types and the catalog for
			// the others, then the connection and server names from the ConnectionName.
			if (connection.isSchemaBased() && (tableSchemaName != null))
			{
				MIRConnectionManager.setSchemaName(storeConnection, tableSchemaName);
			}
			else
			{
				MIRConnectionManager.setCatalogName(storeConnection, connection.getCatalog());
			}
			MIRConnectionManager.setConnectionName(storeConnection, connection.getConnection());
			MIRConnectionManager.getInstance().setServerName(storeConnection, connection.getServer());
		}

		MIRConnectionPackage schema = storeConnection.getConnectionPackage(tableSchemaName);
		if (schema == null)
		{
			schema = new MIRConnectionPackage();
			// The package is named only for a non-empty schema, otherwise it stays unnamed.
			if ((tableSchemaName != null) && !tableSchemaName.isEmpty())
			{
				schema.setName(tableSchemaName);
			}
			storeConnection.addConnectionPackage(schema);
		}

		MIRReaderTransformation transformation = new MIRReaderTransformation();
		transformation.setName(readerName);

		model.addTransformationUniqueName(transformation);
		MIRClassifierMap map = new MIRClassifierMap();
		transformation.addClassifierMap(map);

		MIRConnectionDataSet newSource = new MIRConnectionDataSet();
		newSource.setName(sourceTableName);
		transformation.addConnectionDataSet(newSource);
		schema.addClassifier(newSource);

		MIRFeature allFeature = new MIRConnectionDataAttribute();
		allFeature.setName("*");
		allFeature.setLineageOption(256);
		newSource.addFeature(allFeature);

		MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
		dataSet.setName(readerName);
		transformation.addOutputTransformationDataSet(dataSet);

		map.addDestinationClassifier(dataSet);

		MIRFeature allFeature2 = new MIRTransformationDataAttribute();
		allFeature2.setName("*");
		allFeature2.setLineageOption(256);
		allFeature2.addType(MIRTypeLib.getUndefinedBaseType(model));
		dataSet.addFeature(allFeature2);

		// A bulk map joins the two "*" columns, so the whole table flows to the output.
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(allFeature2, true);
		MIRBridgeLib.addSourceFeature(featureMap, allFeature);
		featureMap.setBulk(true);
		response.add(dataSet);
		return response;
	}

	/**
	 * Writes a data set to a file. The last classifier among the attachments is the writer's
	 * source; non-classifiers are skipped, and with no classifier an empty list is returned. The
	 * chain is source, writer input, then a connection data set copied from that input, placed in
	 * the namespace resolved from the path.
	 */
	public static List<MIRObject> saveFile(String defaultPath, String savePath, List<? extends MIRObject> attachments, String writerName, MIRDiModel model)
	{
		final List<MIRObject> response = new LinkedList<>();

		MIRClassifier writerSource = null;
		for (MIRObject obj : attachments)
		{
			if (!(obj instanceof MIRClassifier))
			{
				continue;
			}
			writerSource = (MIRClassifier) obj;
		}

		if (writerSource == null)
		{
			return Collections.emptyList();
		}

		MIRWriterTransformation writer = new MIRWriterTransformation();
		writer.setName(writerName);

		model.addTransformationUniqueName(writer);

		MIRTransformationDataSet writerInput = SparkUtil.convert(model, writerSource, MIRTransformationDataSet.class);
		writer.addInputTransformationDataSet(writerInput);
		model.addClassifierMap(SparkUtil.connectClassifiers(writerSource, writerInput));

		if (writerInput != null)
		{
			MIRConnectionDataSet newDest = SparkUtil.convert(model, writerInput, MIRConnectionDataSet.class);
			writer.addConnectionDataSet(newDest);

			writer.addClassifierMap(SparkUtil.connectClassifiers(writerInput, newDest));

			StringBuilder recordName = new StringBuilder();
			// savePath wins over defaultPath whenever it is non-null.
			String destPath = (savePath != null) ? savePath : defaultPath;
			MIRConnectionNamespace namespace = SparkUtil.getConnectionNamespace(model, destPath, recordName);

			MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(namespace);
			connection.setSystemType("FILE");

			// File targets are registered as destination store connections, once each.
			if (!model.containsDestinationStoreConnection(connection))
			{
				model.addDestinationStoreConnection(connection);
			}
			newDest.setName(recordName.toString());
			namespace.addClassifier(newDest);
			// Positions are set after newDest has taken its record name and joined the namespace.
			SparkUtil.setPositions(newDest);

			writer.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
			response.add(newDest);
		}
		return response;
	}

	/**
	 * Writes the first writer source into a table. The table and schema names come from savePath
	 * with the same splitting as loadTable, and the result is a connection data set in the
	 * matching package. Returns an empty list for a null connection or savePath, no writer
	 * sources, or an empty table name.
	 */
	public static List<MIRObject> saveTable(String savePath, ConnectionName connection, String writerName, List<? extends MIRClassifier> writerSources, MIRDiModel model, boolean isTemp)
	{
		final List<MIRObject> response = new LinkedList<>();

		String connectionName = (connection != null) ? connection.toString() : null;

		if ((connectionName == null) || (savePath == null))
		{
			return response;
		}

		if (writerSources.isEmpty() || (savePath == null) || (connection == null))
		{
			return response;
		}

		String databaseName = "";
		// The schema defaults to the connection's schema or "", and the path overrides it when the
		// path has two or more parts.
		String tableSchemaName = (connection.schema != null) ? connection.schema : "";
		String[] pathParts = savePath.split("\\.");
		String tableName;
		int position = (connection.isSchemaBased()) ? 2 : 3;
		if (pathParts.length > position)
		{
			tableName = StringUtil.join(Arrays.copyOfRange(pathParts, position, pathParts.length), ".");
			tableSchemaName = pathParts[position - 1];
		}
		else
		{
			tableName = pathParts[pathParts.length - 1];
			if (pathParts.length > 1)
			{
				tableSchemaName = pathParts[pathParts.length - 2];
			}
		}

		// An empty table name, for example from an empty savePath, creates nothing.
		if ((tableName == null) || tableName.isEmpty())
		{
			return response;
		}

		MIRWriterTransformation writer = new MIRWriterTransformation();
		// The writer's name includes the save path, so writers to different tables have distinct
		// base names before uniquing.
		writer.setName(writerName + "/" + savePath);
		model.addTransformationUniqueName(writer);

		MIRClassifier writerSource = writerSources.iterator().next();
		MIRTransformationDataSet writerInput = SparkUtil.convert(model, writerSource, MIRTransformationDataSet.class);

		// The destination copies the writer source's columns directly, not the writer input's.
		MIRConnectionDataSet newDest = SparkUtil.convert(model, writerSource, MIRConnectionDataSet.class);
		newDest.setName(tableName);

		if (isTemp)
		{
			// Only temporary tables get lineage option 1024 on the destination.
			newDest.setLineageOption(1024);
		}

		// The store connection is looked up and created among source connections, under the same
		// toString key loadTable uses, so a later read of this table through an equal connection
		// finds the same store connection.
		MIRStoreConnection storeConnection = model.getSourceStoreConnection(connectionName);

		if (storeConnection == null)
		{
			storeConnection = new MIRStoreConnection();
			storeConnection.setStoreType((byte) 0);
			storeConnection.setName(connectionName);
			storeConnection.setSystemType(connection.type);
			model.addStoreConnection(storeConnection);
			model.addSourceStoreConnection(storeConnection);
			// Unlike loadTable, only the catalog is recorded here; the schema lives only in the
			// package name.
			MIRConnectionManager.setCatalogName(storeConnection, connection.catalog);
			MIRConnectionManager.setConnectionName(storeConnection, connection.getConnection());
			MIRConnectionManager.getInstance().setServerName(storeConnection, connection.getServer());
		}

		// The package is looked up by the schema name, which may be the empty string.
		MIRConnectionPackage schema = storeConnection.getConnectionPackage(tableSchemaName);

		if (schema == null)
		{
			schema = new MIRConnectionPackage();
			schema.setName(tableSchemaName);
			storeConnection.addConnectionPackage(schema);
		}
		schema.addClassifier(newDest);
		writer.addClassifierMap(SparkUtil.connectClassifiers(writerInput, newDest));

		writer.addInputTransformationDataSet(writerInput);
		writer.addConnectionDataSet(newDest);

		model.addClassifierMap(SparkUtil.connectClassifiers(writerSource, writerInput));
		response.add(newDest);
		return response;
	}

	/**
	 * Models a group-by as an aggregation with fresh input and output data sets, joined by a
	 * transformation-owned map. Each grouping column gets an input and an output column with a
	 * pass-through map and is a source of a "SQL CONDITION" feature on the output. Every other
	 * source column is then mapped into the input only.
	 */
	public static List<MIRObject> groupBy(MIRClassifier source, List<String> features, MIRDiModel model)
	{
		MIRAggregationTransformation transformation = new MIRAggregationTransformation();
		transformation.setName("Aggregation");
		model.addTransformationUniqueName(transformation);

		MIRClassifierMap classifierMap = new MIRClassifierMap();
		transformation.addClassifierMap(classifierMap);

		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("Input");
		transformation.addInputTransformationDataSet(input);
		classifierMap.addSourceClassifier(input);

		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("Output");
		transformation.addOutputTransformationDataSet(output);
		classifierMap.addDestinationClassifier(output);

		MIRClassifierMap map = SparkUtil.connectClassifiers(source, input);
		model.addClassifierMap(map);

		// The condition is added before the loop, so it already counts in the output's feature
		// count.
		MIRCondition condition = new MIRCondition();
		condition.setName("SQL CONDITION");
		output.addFeatureUniqueName(condition, '_');
		condition.setPosition(Short.MAX_VALUE);

		MIRFeatureMap conditionMap = new MIRFeatureMap();
		classifierMap.addFeatureMap(conditionMap);

		conditionMap.addDestinationFeature(condition);

		for (String featureName : features)
		{
			MIRFeature outFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), featureName, null);
			// The position is taken before addFeature and includes the condition. Example: the
			// first grouping column gets 1, the second 2.
			outFeature.setPosition((short) output.getFeatureCount());
			MIRFeature inFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), featureName, null);
			input.addFeature(inFeature);
			// Grouping columns on the input are made their own sources; they are not mapped from
			// the source classifier's columns.
			SparkUtil.makeSourceFeature(model, inFeature);
			output.addFeature(outFeature);

			MIRFeatureMap fMap = new MIRFeatureMap();
			fMap.addSourceFeature(inFeature);
			fMap.addDestinationFeature(outFeature);
			classifierMap.addFeatureMap(fMap);
			conditionMap.addSourceFeature(inFeature);
		}

		// Source columns not yet on the input, other than a condition named "SQL CONDITION", are
		// added to the input and mapped from the source through the external map, but they do not
		// reach the output.
		for (MIRFeature feature : source.getFeatures())
		{
			String name = feature.getName();
			if ((input.getFeature(name) == null) && !"SQL CONDITION".equals(name))
			{
				MIRFeature inputFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), name, null);
				input.addFeature(inputFeature);
				MIRFeatureMap fMap = new MIRFeatureMap();
				fMap.addSourceFeature(feature);
				fMap.addDestinationFeature(inputFeature);
				map.addFeatureMap(fMap);
			}
		}
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Builds an empty "Agg" aggregation fed from the classifier and passes it to the overload that
	 * adds the aggregate columns.
	 */
	public static List<MIRObject> agg(MIRClassifier classifier, Map<Pair<String, String>, String> aggregateFunctions, MIRDiModel model)
	{
		MIRAggregationTransformation transformation = new MIRAggregationTransformation();
		transformation.setName("Agg");
		model.addTransformationUniqueName(transformation);

		MIRClassifierMap classifierMap = new MIRClassifierMap();
		transformation.addClassifierMap(classifierMap);

		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("Agg_Input");
		transformation.addInputTransformationDataSet(input);
		classifierMap.addSourceClassifier(input);

		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("Agg_Output");
		transformation.addOutputTransformationDataSet(output);
		classifierMap.addDestinationClassifier(output);

		model.addClassifierMap(SparkUtil.connectClassifiers(classifier, input));
		return agg(transformation, aggregateFunctions, model);
	}

	/**
	 * Adds one output column per aggregate key to an existing aggregation, such as the one groupBy
	 * builds, using its first classifier map and its input and output. Keys pair a function name
	 * with a column; the map value is an optional alias. Existing output columns keep their places
	 * and new ones follow them.
	 */
	public static List<MIRObject> agg(MIRAggregationTransformation transformation, Map<Pair<String, String>, String> aggregateFunctions, MIRDiModel model)
	{
		// Removing the transformation before renaming and re-adding it keeps the model's unique
		// naming consistent under the new name "Agg".
		if (!"Agg".equals(transformation.getName()))
		{
			model.removeTransformation(transformation);
			transformation.setName("Agg");
			model.addTransformationUniqueName(transformation);
		}
		MIRClassifierMap map = transformation.getClassifierMaps().first();
		MIRTransformationDataSet input = transformation.getInputTransformationDataSet();
		MIRTransformationDataSet output = transformation.getOutputTransformationDataSet();

		Set<String> outputFeatures = new LinkedHashSet<>();
		// Position starts at 1 plus the number of non-condition output columns. Example: after
		// groupBy on two columns, the first aggregate gets position 3.
		short position = 1;
		for (MIRFeature feature : output.getFeatures())
		{
			if (feature instanceof MIRCondition)
			{
				continue;
			}
			outputFeatures.add(feature.getName());
			position++;
		}

		for (Pair<String, String> aggregate : aggregateFunctions.keySet())
		{
			String aggregateFunction = aggregate.obj1;
			String feature = aggregate.obj2;
			String alias = feature;

			String functionAlias = aggregateFunctions.get(aggregate);
			// An explicit alias is always added; addFeatureUniqueName makes the name unique if it
			// clashes.
			if (functionAlias != null)
			{
				alias = functionAlias;
			}
			else
			{
				if ((aggregateFunction != null) && !aggregateFunction.isEmpty())
				{
					alias = aggregateFunction + "(" + alias + ")";
				}
				// A derived name such as "sum(amount)", or the bare column when the function is
				// empty, is skipped when the output already had it before this call. Example: ("",
				// "id") after grouping by id adds nothing.
				if (outputFeatures.contains(alias))
				{
					continue;
				}
			}
			MIRFeature outFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), alias, null);
			outFeature.setPosition(position++);
			output.addFeatureUniqueName(outFeature);

			// The input column is reused or created by name, so several aggregates over one column
			// share one input column.
			MIRFeature inFeature = input.getFeature(feature);
			if (inFeature == null)
			{
				inFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), feature, null);
				input.addFeature(inFeature);
			}

			MIRFeatureMap fMap = new MIRFeatureMap();
			fMap.addSourceFeature(inFeature);
			fMap.addDestinationFeature(outFeature);
			map.addFeatureMap(fMap);

			// makeSourceFeature is applied to the input column for every aggregate, including
			// reused ones.
			SparkUtil.makeSourceFeature(model, inFeature);
		}

		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Passes a data set through a named generic transformation: the input and the output are two
	 * copies of it, linked in order. A null data set returns an empty list.
	 */
	public static List<MIRObject> copyTransformation(MIRTransformationDataSet transformationDataSet, MIRDiModel model, String processName)
	{
		if (transformationDataSet == null)
		{
			return Collections.emptyList();
		}
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		transformation.setName(processName);
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet copyDataSet = SparkUtil.convert(model, transformationDataSet, MIRTransformationDataSet.class);
		copyDataSet.setName(processName + "_Out");
		transformation.addOutputTransformationDataSet(copyDataSet);

		MIRTransformationDataSet inputDataSet = SparkUtil.convert(model, transformationDataSet, MIRTransformationDataSet.class);
		inputDataSet.setName(processName + "_Input");
		transformation.addInputTransformationDataSet(inputDataSet);
		model.addClassifierMap(SparkUtil.connectClassifiers(transformationDataSet, inputDataSet));

		MIRClassifierMap map = SparkUtil.connectClassifiers(inputDataSet, copyDataSet);
		transformation.addClassifierMap(map);

		return Arrays.asList((MIRObject) copyDataSet);
	}

	/**
	 * Models toDF by renaming columns by position. New names come from mapKeyAtom: a nested
	 * sequence contributes only its values of original type "str", and any other atom its non-null
	 * value. The output gets those names at positions 1, 2 and so on, each mapped from the input
	 * column at the same position, or from "*" when the input has one.
	 */
	public static List<MIRObject> toDF(Sequence mapKeyAtom, MIRTransformationDataSet sourceDf, MIRDiModel model, String processName)
	{
		List<String> originalColumnNames = new LinkedList<>();

		if ((mapKeyAtom != null) && (mapKeyAtom.getValueCount() != 0))
		{
			for (ExecutionAtom atom : mapKeyAtom.getValues())
			{
				if (atom instanceof Sequence)
				{
					Sequence seq = (Sequence) atom;
					if (seq.getValueCount() != 0)
					{
						for (ExecutionAtom value : seq.getValues())
						{
							if ("str".equals(value.getOriginalType()))
							{
								originalColumnNames.add(value.getValue());
							}
						}
					}
				}
				else
				{
					String value = atom.getValue();
					if (value != null)
					{
						originalColumnNames.add(value);
					}
				}
			}
		}

		MIRTransformationDataSet input = SparkUtil.convert(model, sourceDf, MIRTransformationDataSet.class);
		input.setName("toDF_Input");
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("toDF_Out");

		MIRGenericTransformation transformation = new MIRGenericTransformation();
		transformation.setName("toDF");
		model.addTransformationUniqueName(transformation);
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);

		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);

		model.addClassifierMap(SparkUtil.connectClassifiers(sourceDf, input));
		List<MIRFeature> sourceFeatures = new LinkedList<>();
		MIRFeature starFeature;
		// When the input has a "*" column, positional mapping is not possible and every new column
		// takes "*" as its source.
		if ((starFeature = input.getFeature("*")) == null)
		{
			sourceFeatures.addAll(input.getFeatureByPosition());
		}

		short len = 1;
		for (String columnName : originalColumnNames)
		{
			MIRFeature newDestinationFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
			newDestinationFeature.setPosition(len);
			output.addFeature(newDestinationFeature);
			MIRFeatureMap newMap = new MIRFeatureMap();
			// Extra names beyond the input's column count get an output column with no source.
			// Example: input (a,b) and names x,y,z give x from a, y from b and z with no source.
			if (starFeature == null)
			{
				MIRFeature newSourceFeature = null;
				if (len <= sourceFeatures.size())
				{
					newMap.addSourceFeature(sourceFeatures.get(len - 1));
				}
			}
			else
			{
				newMap.addSourceFeature(starFeature);
			}
			newMap.addDestinationFeature(newDestinationFeature);
			// A new column literally named "*" taken from "*" is marked bulk.
			if (starFeature != null)
			{
				if ("*".equals(newDestinationFeature.getName()))
				{
					newMap.setBulk(true);
				}
			}
			map.addFeatureMap(newMap);
			len++;
		}

		// With fewer names than input columns, input columns that are not yet a source of any
		// feature map are carried to the output under their own name and position. Example: input
		// (a,b,c) and names x,y map x from a and y from b, then add c from c.
		if ((starFeature == null) && (originalColumnNames.size() < sourceFeatures.size()))
		{
			for (MIRFeature feature : input.getFeatures())
			{
				MIRFeatureMap sourceMap = feature.getSourceOfFeatureMaps().first();
				if (sourceMap == null)
				{
					MIRFeature destinationFeature = output.getFeature(feature.getName());
					if (destinationFeature == null)
					{
						destinationFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), feature.getName(), null);
						destinationFeature.setPosition(feature.getPosition());
						output.addFeature(destinationFeature);
					}

					MIRFeatureMap newMap = new MIRFeatureMap();
					newMap.addSourceFeature(feature);
					newMap.addDestinationFeature(destinationFeature);
					map.addFeatureMap(newMap);
				}
			}
		}

		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Flattens a column sequence into names. A nested sequence named "*" contributes its elements'
	 * values; any other atom contributes its value, or its name when the value is null. The list
	 * may therefore contain nulls.
	 */
	private static List<String> getColumnNames(Sequence columns)
	{
		List<String> columnNames = new LinkedList<>();

		for (ExecutionAtom column : columns.getValues())
		{
			MIRFeature feature = null;
			if ((column instanceof Sequence) && "*".equals(column.getName()))
			{
				for (ExecutionAtom value : ((Sequence) column).getValues())
				{
					columnNames.add(value.getValue());
				}
				continue;
			}

			String name = column.getValue();
			if (name == null)
			{
				name = column.getName();
			}
			columnNames.add(name);
		}
		return columnNames;
	}

	/**
	 * Models dropping columns. Input and output both copy the classifier, and each named column is
	 * removed from the output together with its feature map. A name missing from the input is
	 * added there and made its own source, so the dropped column still appears in lineage.
	 */
	public static List<MIRObject> drop(MIRClassifier classifier, Sequence columns, MIRDiModel model)
	{
		MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		String dropName = "Drop";
		transformation.setName(dropName);
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet input = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		input.setName(dropName + "_Input");
		MIRTransformationDataSet output = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		output.setName(dropName + "_Out");

		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
		model.addClassifierMap(SparkUtil.connectClassifiers(classifier, input));

		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);

		List<String> columnNames = getColumnNames(columns);
		for (String columnName : columnNames)
		{
			// Null or empty names from getColumnNames are skipped.
			if ((columnName == null) || columnName.isEmpty())
			{
				continue;
			}

			if (input.getFeature(columnName) == null)
			{
				MIRFeature feature = new MIRTransformationDataAttribute();
				feature.setName(columnName);
				feature.addType(MIRTypeLib.getUndefinedBaseType(model));
				input.addFeature(feature);
				SparkUtil.makeSourceFeature(model, feature);
			}

			// The output column's destination map is read without a null check, so each output
			// column being dropped must already be the destination of a feature map. The map is
			// detached from its features and from the classifier map before the feature and the
			// map are deleted.
			MIRFeature feature = output.getFeature(columnName);
			if (feature != null)
			{
				MIRFeatureMap map2 = feature.getDestinationOfFeatureMap();
				map2.removeSourceFeatures();
				map2.removeDestinationFeature();
				map.removeFeatureMap(map2);
				feature.removeType();
				output.removeFeature(feature);
				feature.delete();
				map2.delete();
			}
		}
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Models renaming a column. Input and output copy the classifier, and a new feature map links
	 * the old input column to the renamed output column. With a null old or new name the output is
	 * returned unchanged.
	 */
	public static List<MIRObject> withColumnRenamed(MIRClassifier classifier, String colExisting, String newExistingName, MIRDiModel model)
	{
		String renameName = "WithColumnRenamed";
		MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		transformation.setName(renameName);
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet input = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		input.setName(renameName + "_Input");
		MIRTransformationDataSet output = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		output.setName(renameName + "_Out");

		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
		model.addClassifierMap(SparkUtil.connectClassifiers(classifier, input));

		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);

		if ((colExisting == null) || (newExistingName == null))
		{
			return Arrays.asList((MIRObject) output);
		}

		MIRFeature sourceFeature = input.getFeature(colExisting);
		MIRFeature destinationFeature = null;
		// For a column the input does not know, an input column with the old name and an output
		// column with the new name are created, or an existing output column with the new name is
		// reused.
		if (sourceFeature == null)
		{
			sourceFeature = new MIRTransformationDataAttribute();
			sourceFeature.setName(colExisting);
			sourceFeature.setLineageOption(8192);
			sourceFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
			input.addFeature(sourceFeature);

			destinationFeature = output.getFeature(newExistingName);
			if (destinationFeature == null)
			{
				destinationFeature = new MIRTransformationDataAttribute();
				destinationFeature.setName(newExistingName);
				destinationFeature.setLineageOption(8192);
				destinationFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
				output.addFeature(destinationFeature);
			}
		}
		else
		{
			// For a known column, the output column with the old name is renamed in place, so it
			// must exist in the output copy.
			destinationFeature = output.getFeature(colExisting);
			destinationFeature.setName(newExistingName);
		}

		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addSourceFeature(sourceFeature);
		featureMap.addDestinationFeature(destinationFeature);
		map.addFeatureMap(featureMap);
		SparkUtil.makeSourceFeature(model, sourceFeature);

		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Models adding or replacing one column computed from an expression. The expression's attached
	 * features become data sources of the new column's feature map, whose operation holds the
	 * expression text. A condition attached to a sequence expression adds control sources. A null
	 * expression or classifier returns an empty list; an empty column name returns the plain copy.
	 */
	public static List<MIRObject> withColumn(MIRClassifier classifier, String columnName, String operation, ExecutionAtom expression, MIRDiModel model)
	{
		if ((expression == null) || (classifier == null))
		{
			return Collections.emptyList();
		}

		List<MIRObject> expressionFeatures = expression.getAttachments();
		// Condition attachments come only from a Sequence expression with a condition; otherwise
		// the list is empty.
		List<MIRObject> conditionAttachments = expression instanceof Sequence && ((Sequence) expression).getCondition() != null
				? ((Sequence) expression).getCondition().getAttachments()
				: Collections.emptyList();//conditionAttachments might be if condition

		MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		transformation.setName("WithColumn");
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet input = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		input.setName(transformation.getName() + "_Input");
		MIRTransformationDataSet output = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		output.setName(transformation.getName() + "_Output");

		if ((input == null) || (output == null))
		{
			return Arrays.asList((MIRObject) output);
		}

		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
		model.addClassifierMap(SparkUtil.connectClassifiers(classifier, input));

		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);

		if ((columnName == null) || columnName.isEmpty())
		{
			return Arrays.asList((MIRObject) output);
		}

		MIRFeature destinationFeature = output.getFeature(columnName);
		if (destinationFeature == null)
		{
			destinationFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
			destinationFeature.setLineageOption(8192);
			output.addFeature(destinationFeature);
		}

		// The column's destination feature map is fetched or created, and its operation is
		// replaced with the given text.
		MIRFeatureMap destinationMap = MIRBridgeLib.getDestinationOfFeatureMap(destinationFeature, true);
		destinationMap.setOperation(operation);

		for (MIRObject expressionFeature : expressionFeatures)
		{
			if (expressionFeature instanceof MIRFeature)
			{
				MIRFeature f = (MIRFeature) expressionFeature;
				MIRFeature sourceFeature = input.getFeature(f.getName());
				// An expression column missing from the input is added to the input and also to
				// the output under the same name, mapped straight through. Example: for total =
				// price * qty with only price on the input, qty is added to both sides with qty
				// mapped to qty, and total takes price and qty as sources.
				if (sourceFeature == null)
				{
					sourceFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), f.getName(), null);
					sourceFeature.setLineageOption(8192);
					input.addFeature(sourceFeature);
					MIRFeature def = output.getFeature(f.getName());
					if (def == null)
					{
						def = SparkUtil.convert(model, new MIRTransformationDataAttribute(), f.getName(), null);
						def.setLineageOption(8192);
						output.addFeature(def);
					}
					SparkUtil.makeSourceFeature(model, sourceFeature);
					MIRFeatureMap fmap = MIRBridgeLib.getDestinationOfFeatureMap(def, true);
					MIRBridgeLib.addSourceFeature(fmap, sourceFeature);
				}
				MIRBridgeLib.addSourceFeature(destinationMap, sourceFeature);
			}
		}

		for(MIRObject conditionAttachment: conditionAttachments)
		{
			if(conditionAttachment instanceof MIRFeature)
			{
				MIRFeature f = (MIRFeature) conditionAttachment;
				MIRFeature sourceFeature = input.getFeature(f.getName());
				if (sourceFeature == null)
				{
					sourceFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), f.getName(), null);
					sourceFeature.setLineageOption(8192);
					input.addFeature(sourceFeature);
				}
				// Condition columns are added as control features rather than data sources;
				// missing ones are added to the input only, with no pass-through to the output.
				MIRBridgeLib.addControlFeature(destinationMap, sourceFeature);
			}
		}
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Models dropDuplicates under the given name. Input and output copy the classifier; when
	 * columns are listed, a "SQL CONDITION" feature on the output takes each listed input column
	 * as a source. A null column sequence, a value "None" or an empty list returns the plain copy.
	 */
	public static List<MIRObject> dropDuplicates(String dropDuplicates, MIRClassifier classifier, ExecutionAtom columnSequence, MIRDiModel model)
	{
		MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		transformation.setName(dropDuplicates);
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet input = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		input.setName(dropDuplicates + "_Input");
		MIRTransformationDataSet output = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		output.setName(dropDuplicates + "_Out");

		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
		model.addClassifierMap(SparkUtil.connectClassifiers(classifier, input));

		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);

		if ((columnSequence == null) || "None".equalsIgnoreCase(columnSequence.getValue()))
		{
			return Arrays.asList((MIRObject) output);
		}

		// Any other column argument must be a Sequence, since it is cast without a check.
		List<ExecutionAtom> columns = ((Sequence) columnSequence).getValues();
		if (columns.isEmpty())
		{
			return Arrays.asList((MIRObject) output);
		}

		MIRFeatureMap destinationMap = new MIRFeatureMap();
		map.addFeatureMap(destinationMap);

		MIRFeature condition = new MIRCondition();
		condition.setName("SQL CONDITION");
		output.addFeatureUniqueName(condition, '_');
		condition.setPosition(Short.MAX_VALUE);
		destinationMap.addDestinationFeature(condition);

		// A listed column missing from the output is added there and made its own source; the
		// condition's source is always looked up by name on the input.
		for (ExecutionAtom column : columns)
		{
			String name = column.getValue();
			if (output.getFeature(name) == null)
			{
				MIRFeature destinationFeature = new MIRTransformationDataAttribute();
				destinationFeature.setName(name);
				destinationFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
				output.addFeature(destinationFeature);
				SparkUtil.makeSourceFeature(model, destinationFeature);
			}
			MIRFeature sourceFeature = input.getFeature(name);
			destinationMap.addSourceFeature(sourceFeature);
		}
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Models an ordering whose transformation type and name come from the builder. Input and
	 * output copy the classifier, and the sort fields become sources of a "SQL CONDITION" feature
	 * on the output.
	 */
	public static List<MIRObject> sort(List<String> fields, MIRClassifier classifier, MIRDiModel model, TransformationBuilder builder)
	{
		String orderByName = builder.getTransformationName();

		MIRTransformationDataSet input = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		input.setName(orderByName + "_Input");
		MIRTransformationDataSet output = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		output.setName(orderByName + "_Out");

		// The builder creates the transformation and attaches the data sets, so this method works
		// with whatever transformation class the builder produces.
		MIRTransformation transformation = builder.createTransformation();
		transformation.setName(orderByName);
		model.addTransformationUniqueName(transformation);

		builder.addInputTransformationDataSet(transformation, input);
		builder.addOutputTransformationDataSet(transformation, output);

		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);

		model.addClassifierMap(SparkUtil.connectClassifiers(classifier, input));

		MIRFeatureMap destinationMap = new MIRFeatureMap();
		map.addFeatureMap(destinationMap);

		// A condition copied from the classifier is reused instead of adding a second one; a
		// feature with that name is expected to be a MIRCondition.
		MIRCondition condition = (MIRCondition) output.getFeature("SQL CONDITION");
		if (condition == null)
		{
			condition = new MIRCondition();
			condition.setName("SQL CONDITION");
			output.addFeatureUniqueName(condition, '_');
			condition.setPosition(Short.MAX_VALUE);
		}
		destinationMap.addDestinationFeature(condition);

		for (String column : fields)
		{
			if (output.getFeature(column) == null)
			{
				MIRFeature destinationFeature = SparkUtil.convert(model, new MIRTransformationDataAttribute(), column, null);
				output.addFeature(destinationFeature);
				SparkUtil.makeSourceFeature(model, destinationFeature);
			}
			MIRFeature sourceFeature = input.getFeature(column);
			destinationMap.addSourceFeature(sourceFeature);
		}
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Models a union. The output copies the first source's columns; each source gets its own input
	 * linked to the output, but only the first input's map is added to the transformation. A null
	 * otherSource yields a union with a single input.
	 */
	public static List<MIRObject> union(String unionName, MIRClassifier source, MIRClassifier otherSource, MIRDiModel model)
	{
		MIRUnionTransformation transformation = new MIRUnionTransformation();
		transformation.setName(unionName);
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(unionName + "_Out");
		transformation.addOutputTransformationDataSet(output);

		MIRTransformationDataSet input = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName(unionName + "_Input_1");
		transformation.addInputTransformationDataSet(input);
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));
		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);

		if (otherSource != null)
		{
			MIRTransformationDataSet otherInput = SparkUtil.convert(model, otherSource, MIRTransformationDataSet.class);
			otherInput.setName(unionName + "_Input_2");
			transformation.addInputTransformationDataSet(otherInput);
			model.addClassifierMap(SparkUtil.connectClassifiers(otherSource, otherInput));
			MIRClassifierMap otherMap = SparkUtil.connectClassifiers(otherInput, output);
		}

		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Models a union by column name. Both inputs are linked to an output copied from the first
	 * source, and each output column also takes the second input's column of the same name as a
	 * source. Here the second input's map is the one added to the transformation.
	 */
	public static List<MIRObject> unionByName(String unionName, MIRTransformationDataSet source, MIRTransformationDataSet otherSource, MIRDiModel model)
	{
		MIRUnionTransformation transformation = new MIRUnionTransformation();
		transformation.setName(unionName);
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(unionName + "_Out");
		transformation.addOutputTransformationDataSet(output);

		MIRTransformationDataSet input = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName(unionName + "_Input_1");
		transformation.addInputTransformationDataSet(input);
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));

		MIRTransformationDataSet otherInput = SparkUtil.convert(model, otherSource, MIRTransformationDataSet.class);
		otherInput.setName(unionName + "_Input_2");
		transformation.addInputTransformationDataSet(otherInput);
		model.addClassifierMap(SparkUtil.connectClassifiers(otherSource, otherInput));

		MIRClassifierMap sourceMap = SparkUtil.connectClassifiers(input, output);
		MIRClassifierMap otherMap = SparkUtil.connectClassifiers(otherInput, output);
		transformation.addClassifierMap(otherMap);

		// Matching by name rather than position pairs columns correctly when the two sources list
		// them in different orders.
		for (MIRFeature feature : output.getFeatures())
		{
			MIRFeature otherFeature = otherInput.getFeature(feature.getName());
			MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
			MIRBridgeLib.addSourceFeature(map, otherFeature);
		}

		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Models count as an aggregation whose output holds only an int column named "count". That
	 * column takes the input's "*" column as its source when present, otherwise every input column
	 * in position order.
	 */
	public static List<MIRObject> count(MIRClassifier classifier, MIRDiModel model)
	{
		MIRTransformationDataSet input = SparkUtil.convert(model, classifier, MIRTransformationDataSet.class);
		input.setName("Count_Input");
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("Count_Out");

		MIRAggregationTransformation transformation = new MIRAggregationTransformation();
		transformation.setName("Count");
		model.addTransformationUniqueName(transformation);
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);

		MIRClassifierMap map = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(map);
		model.addClassifierMap(SparkUtil.connectClassifiers(classifier, input));

		MIRFeature count = new MIRTransformationDataAttribute();
		count.setName("count");
		count.addType(SparkUtil.getType("int", model));
		output.addFeature(count);

		MIRFeatureMap fMap = new MIRFeatureMap();
		map.addFeatureMap(fMap);
		fMap.addDestinationFeature(count);
		MIRFeature sourceFeature = input.getFeature("*");
		if (sourceFeature != null)
		{
			MIRBridgeLib.addSourceFeature(fMap, sourceFeature);
		}
		else
		{
			for (MIRFeature feature : input.getFeatureByPosition())
			{
				MIRBridgeLib.addSourceFeature(fMap, feature);
			}
		}
		List<MIRObject> response = new LinkedList<>();
		response.add(output);
		return response;
	}

	/**
	 * Turns the arguments of a table definition into a saved table with HIVE's "Default"
	 * connection through saveTable. The arguments may arrive as key/value pairs or as named atoms.
	 * The "function" argument supplies the source data set, "name" the table path, "comment" the
	 * description and "schema" the column list.
	 */
	public static List<MIRObject> dlt_table(List<? extends ExecutionAtom> attachments, MIRModel model)
	{
		String name = "";
		String description = null;
		String schema = null;
		ExecutionAtom partition = null;
		List<MIRTransformationDataSet> partitionDataFrames = new LinkedList<>();

		for (ExecutionAtom attachment : attachments)
		{
			// These are the code analyzer's Pair atoms, not the util Pair used for aggregate keys.
			if (attachment instanceof MITI.code.analyzer.Pair)
			{
				MITI.code.analyzer.Pair pair = (MITI.code.analyzer.Pair) attachment;
				ExecutionAtom value = pair.getRight();
				String key = pair.getLeft().getName();

				if ("function".equalsIgnoreCase(key))
				{
					if (value.getAttachmentsCount() != 0)
					{
						// The first attachment of the function argument must be a transformation
						// data set; it is cast without a check.
						partitionDataFrames.add((MIRTransformationDataSet) value.getAttachments().get(0));
					}
				}
				else if ("name".equalsIgnoreCase(key))
				{
					name = value.getValue();

					// A pair's name falls back to the value atom's name, which is prefixed "LIVE."
					// when it has no dot. A non-null value is used as given.
					if (name == null)
					{
						name = value.getName();

						if (name.indexOf(".") == -1)
						{
							name = "LIVE." + name;
						}
					}
				}
				else if ("comment".equalsIgnoreCase(key))
				{
					description = value.getValue();
				}
				else if ("schema".equalsIgnoreCase(key))
				{
					schema = value.getValue();
				}
			}
			else if ("name".equalsIgnoreCase(attachment.getName()))
			{
				if (attachment.getValue() != null)
				{
					// A named atom's non-null value is prefixed "LIVE." when it has no dot.
					// Example: "sales" becomes "LIVE.sales".
					name = attachment.getValue();

					if (name.indexOf(".") == -1)
					{
						name = "LIVE." + name;
					}
				}
			}
			else if ("comment".equalsIgnoreCase(attachment.getName()))
			{
				// A named comment atom with a null value gives an empty description, which is
				// still set on the table.
				description = (attachment.getValue() == null) ? "" : attachment.getValue();
			}
			else if ("function".equalsIgnoreCase(attachment.getName()) && (attachment.getAttachmentsCount() != 0))
			{
				partitionDataFrames.add((MIRTransformationDataSet) attachment.getAttachments().get(0));
			}
		}

		// An empty name or no function data sets make saveTable return an empty list, and then
		// nothing below runs.
		List<MIRObject> response = saveTable(name, new ConnectionName("HIVE", "Default"), "SaveAsTable", partitionDataFrames, (MIRDiModel) model, false);

		if (!response.isEmpty())
		{
			MIRClassifier classifier = (MIRClassifier) response.get(0);
			if (description != null)
			{
				classifier.setDescription(description);
			}

			if (schema != null)
			{
				// The schema text is split on commas, and the first word of each part becomes a
				// column at positions 1, 2 and so on. Example: "id INT, name STRING" adds id at 1
				// and name at 2, each with an undefined type and made its own source.
				String[] columns = schema.split(",");
				for (short col = 0; col < columns.length; col++)
				{
					String columnName = columns[col].trim().split(" ")[0].trim();
					MIRFeature newFeature = new MIRConnectionDataAttribute();
					newFeature.setName(columnName);
					newFeature.setPosition((short) (col + 1));
					classifier.addFeature(newFeature);
					newFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
					SparkUtil.makeSourceFeature((MIRDiModel) model, newFeature);
				}
			}
		}

		return response;
	}
}
