/*
 * Rewrites a parsed MongoDB JSON model so that extended-JSON wrapper keys such as $oid or
 * $numberLong become typed attributes instead of nested objects. A concrete subclass supplies
 * three name tables, and convert walks the model's features. A wrapper object whose features are
 * all reserved names is removed, and the attribute that held it is retyped to the alias; _id
 * attributes also get a primary key. Classes that look like GeoJSON are tagged, and deletions wait
 * until the scan ends. Class types left without a class are removed after the features of their
 * array types are marked as array fields.
 */
package MITI.bridges.mongodb.java;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.json.Import.JsonMIRModelProcessor;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class converts all existing Json extension names to MIR names.
 * It takes the provided <code>MIRStoreModel</code> and try to:
 *   - convert types to be able to import them into MIR
 *   - provide information about some of the data types
 */
public abstract class MongoStoreModelPostProcessor {

	protected MIRStoreModel model;
	protected MIRDataTypeConverter typeConverter;

	/**
	 * Static class used to collect all information about the MongoDb reserved Json names.
	 */
	static class ReservedAttributeNames {
		/**
		 * alias is the short name used as the imported type name and type a longer descriptive
		 * one; for $numberLong they are long and 64-bit integer.
		 */
		public final String alias;
		public final String type;
		/**
		 * When false, resetAttributeType also marks the retyped attribute as a plain field.
		 */
		public final boolean isObject;

		public ReservedAttributeNames(String alias, String type, boolean isObject) {
			this.alias = alias;
			this.type = type;
			this.isObject = isObject;
		}

		public String getTypeName(boolean useAlias) {
			return useAlias ? alias : type;
		}
	}

	/**
	 * Implementation of MongoDb reserved Json names converter
	 */
	static class MongoJsonExtensionConverter extends MongoStoreModelPostProcessor {

		private static final Map<String, ReservedAttributeNames> ignoredAttributesNames = new HashMap<>();
		private static final Map<String, ReservedAttributeNames> reservedNames = new HashMap<>();
		private static final Map<String, ReservedAttributeNames> identifierAttributesNames = new HashMap<>();

		static {
			// _id is the only identifier name here, so in convert only attributes named _id get a
			// primary key.
			identifierAttributesNames.put("_id", new ReservedAttributeNames("_id", "_id", false));

			reservedNames.put("$oid", new ReservedAttributeNames("oid", "oid", false));
			reservedNames.put("$id", new ReservedAttributeNames("id", "objectId", false));
			reservedNames.put("$ref", new ReservedAttributeNames("ref", "objectId", false));
			reservedNames.put("$db", new ReservedAttributeNames("db", "objectId", true));
			reservedNames.put("$binary", new ReservedAttributeNames("binary", "binary", false));
			reservedNames.put("$type", new ReservedAttributeNames("type", "type", false));
			reservedNames.put("$date", new ReservedAttributeNames("date", "date", false));
			reservedNames.put("$timestamp", new ReservedAttributeNames("timestamp", "timestamp", false));
			reservedNames.put("$regex", new ReservedAttributeNames("regex", "regularExpression", false));
			// Both regular expression spellings map to the same alias and type.
			reservedNames.put("$regularExpression", new ReservedAttributeNames("regex", "regularExpression", false));
			reservedNames.put("$options", new ReservedAttributeNames("options", "options", false));
			reservedNames.put("$undefined", new ReservedAttributeNames("undefined", "undefined", false));
			reservedNames.put("$minKey", new ReservedAttributeNames("minKey", "minKey", false));
			reservedNames.put("$maxKey", new ReservedAttributeNames("maxKey", "maxKey", false));
			reservedNames.put("$numberInt", new ReservedAttributeNames("int", "32-bit integer", false));
			reservedNames.put("$numberLong", new ReservedAttributeNames("long", "64-bit integer", false));
			reservedNames.put("$numberDecimal", new ReservedAttributeNames("numberDecimal", "numberDecimal", false));
			reservedNames.put("$numberDouble", new ReservedAttributeNames("numberDouble", "double", false));
			reservedNames.put("$decimal", new ReservedAttributeNames("decimal", "decimal128", false));
			reservedNames.put("$dbPointer", new ReservedAttributeNames("dbPointer", "dbPointer", true));
			reservedNames.put("$symbol", new ReservedAttributeNames("symbol", "symbol", false));
			reservedNames.put("$code", new ReservedAttributeNames("code", "code", false));
			reservedNames.put("$scope", new ReservedAttributeNames("scope", "scope", false));

			//This is operator rather than type.
			reservedNames.put("$inc", new ReservedAttributeNames("inc", "inc", false));
		}

		public MongoJsonExtensionConverter(MIRStoreModel model) {
			this.model = model;
			this.typeConverter = getDataTypeConverter();
		}

		@Override
		protected Map<String, ReservedAttributeNames> getReservedDatatypeNames() {
			return reservedNames;
		}

		@Override
		protected Map<String, ReservedAttributeNames> getIgnoredAttributesNames() {
			return ignoredAttributesNames;
		}

		@Override
		protected Map<String, ReservedAttributeNames> getIdentifierAttributesNames() {
			return identifierAttributesNames;
		}
	}

	protected abstract Map<String, ReservedAttributeNames> getIgnoredAttributesNames();
	protected abstract Map<String, ReservedAttributeNames> getReservedDatatypeNames();
	protected abstract Map<String, ReservedAttributeNames> getIdentifierAttributesNames();

	/**
	 * The private constructor leaves only nested classes able to subclass, so
	 * MongoJsonExtensionConverter, returned by the factory below, is the concrete form.
	 */
	private MongoStoreModelPostProcessor() {
	}

	public static MongoStoreModelPostProcessor createJsonDatabaseExtensionConverter(MIRStoreModel model) {
		return new MongoJsonExtensionConverter(model);
	}

	protected MIRDataTypeConverter getDataTypeConverter() {
		MIRDataTypeConverter typeConverter = null;
		MIRDataStoreVersion version = new MIRDataStoreVersion("MONGODB", 1, 0, 0);

		// A failure is logged at debug level only, and the method then returns null.
		try {
			typeConverter = new MIRDataTypeConverter(version, "MIRGENERIC");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, "Can't create MIRDataTypeConverter");
		}

		return typeConverter;
	}

	public void convert() {
		final Map<String, ReservedAttributeNames> reservedNames = getReservedDatatypeNames();
		final Map<String, ReservedAttributeNames> ignoredAttributesNames = getIgnoredAttributesNames();
		final Map<String, ReservedAttributeNames> identifierAttributesNames = getIdentifierAttributesNames();
		final List<MIRFeature> objectsToDelete = new ArrayList<>();

		// 77 selects features
		for (MIRFeature feature : (Set<MIRFeature>) (Set) new ObjectCollector(new short[]{77}).collect(model)) {
			String name = feature.getName();

			// A reserved key such as $oid is always deleted after the scan; its class is unwrapped
			// further only when every feature of that class is reserved.
			if (reservedNames.containsKey(name)) {
				BLIB.DBG_DEBUG.log("Convert "+ feature.getPath(false));
				objectsToDelete.add(feature);
				MIRClassifier containingClassifier = feature.getClassifier();

				if (containingClassifier instanceof MIRClass) {
					long nonReservedAttributes = containingClassifier.getFeatures().stream()
							.filter(f -> !reservedNames.containsKey(f.getName()))
							.count();

					// A mixed class keeps its other features; continue also skips the GeoJSON
					// check below for this feature.
					if(nonReservedAttributes > 0) {
						continue;
					}

					MIRClassType ct = ((MIRClass) containingClassifier).getClassType();

					// Unwrapping needs exactly one feature on the class's class type, taken as the
					// attribute that held the wrapper object. For {"_id": {"$oid": ...}} the
					// attribute _id is retyped to oid and, being an identifier name, gets a
					// primary key.
					if (ct != null && ct.getFeatureCount() == 1) {
						MIRFeature attribute = (MIRFeature) ct.getFeatureIterator().next();

						if (attribute != null) {
							MIRType type = feature.getType();

							if (type instanceof MIRClassType) {
								type.delete();
							}

							if(ignoredAttributesNames.containsKey(attribute.getName())) {
								objectsToDelete.add(attribute);
							} else {
								attribute.removeType();
								// The alias, not the long type name, becomes the new type;
								// $numberLong gives long.
								String typeName = reservedNames.get(name).getTypeName(true);
								resetAttributeType(attribute, name, typeName);
							}

							if(identifierAttributesNames.containsKey(attribute.getName())) {
								createPrimaryKey((MIRAttribute) attribute);
							}
						}
					}
				}
			}

			// Runs for each feature that reaches it, so a class with several features is checked
			// and tagged once per such feature, each time with the same value.
			MIRClassifier container = feature.getClassifier();

			if(container instanceof MIRClass) {
				MIRClass mirClass = (MIRClass) container;
				Set<String> propertyNames = mirClass.getFeatures().stream().map(MIRFeature::getName).collect(Collectors.toSet());

				// A class with a type property plus coordinates or geometries is treated as
				// GeoJSON, and the ObjectType property of the feature named like the class on its
				// class type is set to GeoJSON.
				if(propertyNames.contains("type") && (propertyNames.contains("coordinates") || propertyNames.contains("geometries"))) {
					MIRFeature attribute = mirClass.getClassType().getFeature(mirClass.getName());
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(attribute.getRootModel(), (short) 14, "ObjectType", (byte) 0, "Json.OPTIONAL", "", "SQL_VARCHAR", true), "GeoJSON", attribute);
				}
			}
		}

		// Special processing for $oid
		String newFeatureName = reservedNames.get("$oid").getTypeName(true);

		// Deleting only after the scan keeps the model unchanged while features are still being
		// collected and inspected.
		for(MIRFeature o : objectsToDelete) {
			MIRClassifier container = o.getClassifier();
			o.delete();

			// A classifier emptied by these deletions is removed with its namespace, and the
			// single feature on its class type, if any, is retyped with the $oid mapping, whatever
			// reserved name emptied it.
			if (container != null && container.getFeatureCount() == 0) {
				deleteFile(container, "$oid", newFeatureName);
			}
		}

		List<MIRClassType> toDelete = new ArrayList<>();

		// 66 selects class types
		for(MIRClassType ct : (Set<MIRClassType>) (Set) new ObjectCollector(new short[]{66}).collect(model)) {
			// A class type with no associated class is dropped, after the features of the derived
			// types that are arrays of it are marked as array fields.
			if(null == ct.getAssociatedClass()) {
				Set<MIRDerivedType> superTypes = ct.getArrayTypeOfDerivedTypes();

				for (MIRDerivedType superType : superTypes) {
					for (MIRFeature feature : superType.getFeatures()) {
						feature.setNativeType(JsonMIRModelProcessor.NativeType.ArrayField.v);
					}
				}
				toDelete.add(ct);
			}
		}

		// Removal happens in this separate loop so class types are not deleted while the model is
		// still being scanned.
		int size = toDelete.size();

		if(size > 0) {
			BLIB.DBG_DEBUG.log(String.format("Class types cleanup - fixed %d items", size));

			for (MIRClassType ct : toDelete) {
				ct.delete();
			}
		}
	}

	/**
	 * Removes an emptied classifier and its namespace. When its class type has a single feature,
	 * that feature is remembered and the class type deleted first; afterwards the feature is
	 * retyped if its type is still a class type.
	 */
	private void deleteFile(MIRClassifier container, String attrName, String newTypeName) {
		MIRFeature attribute = null;

		if (container instanceof MIRClass) {
			MIRClassType classType = ((MIRClass) container).getClassType();

			if (classType != null && classType.getFeatureCount() == 1) {
				attribute = (MIRFeature) classType.getFeatureIterator().next();

				if (attribute != null) {
					classType.delete();
				}
			}
		}

		MIRNamespace namespace = container.getNamespace();
		container.delete();
		namespace.delete();

		if(attribute != null) {
			MIRType type = attribute.getType();

			if (type instanceof MIRClassType) {
				type.delete();
				resetAttributeType(attribute, attrName, newTypeName);
			}
		}
	}

	/**
	 * Marks the attribute required and adds it to a unique primary key named class_attribute_PK,
	 * so _id on users gives users__id_PK; an existing key of that name is reused, so repeated
	 * calls extend one key.
	 */
	private void createPrimaryKey(MIRAttribute attribute) {
		MIRClass parent = (MIRClass) attribute.getClassifier();
		attribute.setOptional(false);
		String primaryKeyName = String.format("%s_%s_PK", attribute.getClassifier().getName(), attribute.getName());
		MIRCandidateKey key = (MIRCandidateKey) parent.getKey(primaryKeyName);

		if(key == null) {
			key = new MIRCandidateKey();
			key.setName(primaryKeyName);
			key.setUniqueKey(true);
			key.addAssociatedClass(parent);
			key.addPrimaryOfClass(parent);
		}

		key.addAttribute(attribute);
	}

	/**
	 * The new type comes from the data type converter using the reserved name and the alias, with
	 * both numeric arguments zero, and is then derived from the MIR base type matching its logical
	 * data type name. It is added both to the attribute and to the model.
	 */
	private void resetAttributeType(MIRFeature attribute, String attrName, String newTypeName) {
		attribute.removeType();
		final MIRDerivedType newType = typeConverter.getImportType(attrName, 0, 0, newTypeName);
		newType.setNativeDataType(newTypeName);
		newType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(newType.getDataType())));

		// attrName must be a key of the reserved map, which holds for both callers, since convert
		// passes the matched reserved name and deleteFile passes $oid.
		if(!getReservedDatatypeNames().get(attrName).isObject) {
			attribute.setNativeType(JsonMIRModelProcessor.NativeType.Field.v);
		}

		attribute.addType(newType);
		model.addType(newType);
	}
}
