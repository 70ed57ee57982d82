package MITI.bridges.json.Import;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.json.Import.metadata.DbType;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRStoreModel;

/**
 * Makes the model of JSON documents: the file's folder as a directory and a design package, the
 * document as a class named as the file, each object or array in it as a class of its own that an
 * attribute of its parent's class has as type, and each scalar field as an attribute typed by its
 * JSON type.
 */
public class JsonModeller {
	private final MIRStoreModel model = new MIRStoreModel();
	private MIRDesignPackage designPackage;
	private MIRFileDirectory directory;

	/** The element of a document of the file: the root of its objects and arrays. */
	public JsonSchema addRoot(String path, boolean isArray) {
		FileNameParser parser = FileNameParser.parse(path == null ? "" : path);
		if (designPackage == null) {
			directory = new MIRFileDirectory();
			directory.setName(parser.getParentFolderPath().replace("file:", ""));
			model.addDataPackage(directory);
			designPackage = new MIRDesignPackage();
			designPackage.setName(directory.getName());
			model.addDesignPackage(designPackage);
		}
		JsonSchema schema = new JsonSchema(parser.getFileNameWithExtension(), isArray ? JsonMIRModelProcessor.NativeType.Array.v : JsonMIRModelProcessor.NativeType.Json.v);
		schema.classifier.setPhysicalName(path);
		return schema;
	}

	public JsonElementObject newObject(String name, String alternativeTypes) {
		return new JsonElementObject(name, JsonMIRModelProcessor.NativeType.Object.v, alternativeTypes);
	}

	public JsonElementObject newArray(String name, String alternativeTypes) {
		return new JsonElementObject(name, JsonMIRModelProcessor.NativeType.Array.v, alternativeTypes);
	}

	public MIRStoreModel getModel() {
		return model;
	}

	/** An element that has fields: a class of the model. */
	public abstract class JsonElementContainer {
		protected final MIRClass classifier = new MIRClass();

		JsonElementContainer(String name, String nativeType) {
			classifier.setName(name);
			classifier.setNativeType(nativeType);
			designPackage.addNamespaceElement(classifier);
			directory.addImportedNamespaceElement(classifier);
		}

		public MIRClass getClassifier() {
			return classifier;
		}

		/** Adds an attribute for a scalar field of the type, with the native types that its values had. */
		public MIRFeature addField(String name, DbType.FieldType type, String nativeTypes) {
			MIRDerivedType derivedType = new MIRDerivedType();
			derivedType.setName(type.getNativeType());
			derivedType.setDataType(type.getDataType());
			derivedType.setNativeDataType(nativeTypes);
			model.addType(derivedType);
			MIRAttribute attribute = newAttribute(name, JsonMIRModelProcessor.NativeType.Field.v);
			attribute.addType(derivedType);
			return attribute;
		}

		/** Adds the attribute that holds the child, with the child's class as its type. */
		public void addChild(JsonElementContainer child) {
			String nativeType = JsonMIRModelProcessor.NativeType.Array.v.equals(child.classifier.getNativeType()) ? JsonMIRModelProcessor.NativeType.ArrayField.v
					: JsonMIRModelProcessor.NativeType.Field.v;
			MIRAttribute attribute = newAttribute(child.classifier.getName(), nativeType);
			attribute.addType(MIRTypeLib.createClassType(child.classifier, model));
			if (child instanceof JsonElementObject) {
				((JsonElementObject) child).feature = attribute;
			}
		}

		private MIRAttribute newAttribute(String name, String nativeType) {
			MIRAttribute attribute = new MIRAttribute();
			attribute.setName(name);
			attribute.setPhysicalName(name);
			attribute.setNativeType(nativeType);
			attribute.setPosition(classifier.getFeatureCount() + 1);
			classifier.addFeature(attribute);
			return attribute;
		}
	}

	/** An object or an array: a class, and the attribute of its parent's class that holds it. */
	public class JsonElementObject extends JsonElementContainer {
		private MIRFeature feature;

		JsonElementObject(String name, String nativeType, String alternativeTypes) {
			super(name, nativeType);
			if (alternativeTypes != null && !alternativeTypes.isEmpty()) {
				classifier.setComment("Also: " + alternativeTypes);
			}
		}

		public MIRFeature getFeature() {
			return feature;
		}
	}

	/** The root element of a document. */
	public class JsonSchema extends JsonElementObject {
		JsonSchema(String name, String nativeType) {
			super(name, nativeType, null);
		}
	}

	/**
	 * An object of a MongoDB document; the collections that it references are named in its
	 * description. Its class has a package of its own in the design package, which goes with the
	 * class when the import removes it (an object such as {"$oid": ...} becomes the type of its
	 * attribute).
	 */
	public JsonElementObject newMongoObject(String name, String alternativeTypes, String referencedCollections) {
		JsonElementObject object = newObject(name, alternativeTypes);
		designPackage.removeLink("NamespaceElement", object.classifier);
		MIRDesignPackage objectPackage = new MIRDesignPackage();
		objectPackage.setName(name);
		objectPackage.addNamespaceElement(object.classifier);
		designPackage.addNamespaceElement(objectPackage);
		if (referencedCollections != null && !referencedCollections.isEmpty()) {
			object.classifier.setDescription("References: " + referencedCollections);
		}
		return object;
	}
}
