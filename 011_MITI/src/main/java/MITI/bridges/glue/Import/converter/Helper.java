package MITI.bridges.glue.Import.converter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/** Helpers of the Glue converters: copying data sets and features, and wiring their lineage. */
public class Helper {
	public static <T extends MIRClassifier> T convert(MIRDiModel model, MIRClassifier classifier, Class<T> type) {
		return SparkUtil.convert(model, classifier, type);
	}

	/** A new data set of the class named, with a column for each catalog column (its name and type). */
	public static <T extends MIRClassifier> T convert(MIRDiModel model, String name, List<com.amazonaws.services.glue.model.Column> columns, Class<T> type) {
		T classifier;
		try {
			classifier = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		classifier.setName(name);
		int position = 1;
		for (com.amazonaws.services.glue.model.Column column : columns) {
			MIRFeature feature = convert(model, column.getName(), column.getType(),
					classifier instanceof MIRConnectionDataSet ? new MIRConnectionDataAttribute() : new MIRTransformationDataAttribute());
			feature.setPosition(position++);
			classifier.addFeature(feature);
		}
		return classifier;
	}

	/** The feature named and typed. */
	public static MIRFeature convert(MIRModel model, String name, String type, MIRFeature feature) {
		return SparkUtil.convert(model, feature, name, type);
	}

	/** The new feature with the name, position and type of the given one. */
	public static MIRFeature convert(MIRModel model, MIRFeature source, MIRFeature feature) {
		feature.setName(source.getName());
		feature.setPosition(source.getPosition());
		feature.addType(source.getType());
		return feature;
	}

	public static MIRClassifierMap connectClassifiers(MIRClassifier source, MIRClassifier destination) {
		return SparkUtil.connectClassifiers(source, destination);
	}

	public static void makeSourceFeature(MIRDiModel model, MIRFeature feature) {
		SparkUtil.makeSourceFeature(model, feature);
	}

	/** The model's store connection of that name, made with the type when needed. */
	public static MIRStoreConnection getStoreConnection(MIRDiModel model, String name, String systemType, byte storeType) {
		MIRStoreConnection connection = model.getStoreConnection(name);
		if (connection == null) {
			connection = new MIRStoreConnection();
			connection.setName(name);
			connection.setSystemType(systemType);
			connection.setStoreType(storeType);
			model.addStoreConnection(connection);
		}
		return connection;
	}

	/** The connection's package of that name, made when needed. */
	public static MIRConnectionPackage getConnectionPackage(MIRStoreConnection connection, String name) {
		MIRConnectionPackage connectionPackage = connection.getConnectionPackage(name);
		if (connectionPackage == null) {
			connectionPackage = new MIRConnectionPackage();
			connectionPackage.setName(name);
			connection.addConnectionPackage(connectionPackage);
		}
		return connectionPackage;
	}

	/**
	 * The store of the model's connection of that name, recorded on the connection: the kind of
	 * connection (e.g. s3), the store's system type and its store type.
	 */
	public static MIRStoreConnection getOrCreateStoreContent(MIRDiModel model, String name, String connectionType, String systemType, byte storeType) {
		MIRStoreConnection connection = getStoreConnection(model, name, systemType, storeType);
		connection.setSystemType(systemType);
		connection.setStoreType(storeType);
		if (connectionType != null && !connectionType.isEmpty()) {
			connection.getAttributeValues().put("ConnectionType", connectionType);
		}
		return connection;
	}

	/**
	 * Converts a transform call of a script: the data sets that the named frame arguments carry (or
	 * the object the method is called on, when no name is given) are its inputs.
	 */
	public static List<MIRObject> apply(AbstractTransformImport transform, List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model,
			String... frames) {
		List<MIRObject> result = new ArrayList<MIRObject>();
		ArgumentAdapter adapter = new ArgumentAdapter(arguments);
		Collection<MIRClassifier> inputs = new LinkedHashSet<MIRClassifier>();
		for (String frame : frames) {
			MIRObject input = adapter.getArgumentAttachment(frame);
			if (input != null) {
				inputs.add((MIRClassifier) input);
			}
		}
		if (frames.length == 0 && ArgumentAdapter.getSelfAttachment(self) != null) {
			inputs.add(ArgumentAdapter.getSelfAttachment(self));
		}
		if (inputs.size() == Math.max(frames.length, 1)) {
			MIRClassifier output = transform.convert(adapter, inputs, (MIRDiModel) model);
			if (output != null) {
				result.add(output);
			}
		}
		return result;
	}
}
