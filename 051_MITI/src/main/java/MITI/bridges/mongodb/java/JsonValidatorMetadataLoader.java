/*
 * Builds a model from a MongoDB validator file. The JSON is parsed into a Document, and its
 * $jsonSchema part, or the whole document when that key is absent, becomes a tree of
 * ValidatorContainer and ValidatorProperty nodes. That tree is then handed level by level to the
 * shared JsonModeller. addProperties and addElement recurse into each other to build the tree,
 * getTypes picks each property's branch, and ValidatorLevel writes the schema options onto every
 * feature the modeller creates. setValidatorDescriptions separately copies descriptions from one
 * built model onto another.
 */
package MITI.bridges.mongodb.java;

import MITI.MIRException;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.Import.JsonModeller;
import MITI.bridges.json.Import.metadata.DbType;
import MITI.bridges.json.Import.model.Level;
import MITI.bridges.mongodb.model.ValidatorContainer;
import MITI.bridges.mongodb.model.ValidatorProperty;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.bson.Document;

/**
 * Makes the model of a collection from its validator: the $jsonSchema of the collection's options,
 * with its properties (bsonType or type, nested objects and array items) as the fields, and their
 * descriptions and other keywords on the fields.
 */
public class JsonValidatorMetadataLoader extends JsonMetadataLoader {
	/**
	 * The path given at construction. It names the root container and the modeller's root, while
	 * load reads the file at its own argument.
	 */
	private final String filePath;
	private final JsonModeller modeller;

	public JsonValidatorMetadataLoader(String filePath, MongoDbImportOptions options, JsonModeller modeller) {
		super(filePath, options, modeller);
		this.filePath = filePath;
		this.modeller = modeller;
	}

	/** The model of the validator file at the path, named as the collection's file; null when the file is missing or empty. */
	public MIRStoreModel load(String path) throws MIRException, IOException {
		File file = new File(path);
		// A missing file gives null content; blank text also returns null, so no model is built.
		String content = file.exists() ? FileUtil.readContent(file, FileUtil.UTF8) : null;
		if (content == null || content.trim().isEmpty()) {
			return null;
		}
		// Document.parse reads the text as extended JSON and throws on malformed input. Without
		// $jsonSchema, the whole document serves as the schema.
		Document validator = Document.parse(content);
		Document schema = validator.get("$jsonSchema", Document.class);
		ValidatorContainer root = new ValidatorContainer(new File(filePath).getName(), false);
		root.jsonValidatorMetadataOptions.setOptionsByDocument(schema == null ? validator : schema);
		addProperties(root, schema == null ? validator : schema);
		// Breadth-first walk: pop takes the head level, and the child levels it returns go to the
		// tail, so parents are modelled before children. The do-while is safe because the root
		// level is queued first.
		LinkedList<ValidatorLevel> levels = new LinkedList<>();
		levels.add(new ValidatorLevel(root, modeller.addRoot(filePath, false)));
		do {
			levels.addAll(levels.pop().populateProperties(modeller));
		} while (!levels.isEmpty());
		return modeller.getModel();
	}

	/**
	 * Gives each field of the model the description of the field of the same name in the same
	 * class of the validator's model, where the model's field has none.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setValidatorDescriptions(MIRStoreModel model, MIRStoreModel validationModel) {
		// A null model on either side leaves everything unchanged.
		if (model == null || validationModel == null) {
			return;
		}
		// Each validator class is compared by name with every model class, so the cost grows with
		// the product of the two class counts.
		Set<MIRClass> classes = (Set<MIRClass>) (Set) new ObjectCollector(new short[] { 13 }).collect(model);
		for (MIRClass validatorClass : (Set<MIRClass>) (Set) new ObjectCollector(new short[] { 13 }).collect(validationModel)) {
			for (MIRClass mirClass : classes) {
				if (!mirClass.getName().equals(validatorClass.getName())) {
					continue;
				}
				copyDescription(validatorClass, mirClass);
				for (MIRFeature validatorFeature : validatorClass.getFeatures()) {
					MIRFeature feature = mirClass.getFeature(validatorFeature.getName());
					if (feature != null) {
						copyDescription(validatorFeature, feature);
					}
				}
			}
		}
	}

	private static void copyDescription(MITI.sdk.MIRElement from, MITI.sdk.MIRElement to) {
		String description = from.getDescription();
		// Only an empty target is filled. A validator field "age" described "years" gives that
		// text to a blank model field "age", but a model description "Age in years" is kept.
		if (description != null && !description.isEmpty() && (to.getDescription() == null || to.getDescription().isEmpty())) {
			to.setDescription(description);
		}
	}

	private void addProperties(ValidatorContainer container, Document schema) throws MIRException {
		// A schema with no properties document adds nothing; property values that are not
		// documents, such as a boolean, are skipped below.
		Document properties = schema.get("properties", Document.class);
		if (properties == null) {
			return;
		}
		for (String name : properties.keySet()) {
			Object property = properties.get(name);
			if (property instanceof Document) {
				addElement(container, name, (Document) property);
			}
		}
	}

	private void addElement(ValidatorContainer parent, String name, Document property) throws MIRException {
		Set<DbType.FieldType> types = getTypes(property);
		// Array wins over any other listed type: bsonType ["array", "object"] makes an array
		// container, and the other types are dropped.
		if (types.remove(DbType.FieldType.ARRAY)) {
			ValidatorContainer array = parent.createArray(name);
			array.jsonValidatorMetadataOptions.setOptionsByDocument(property);
			Object items = property.get("items");
			// items may be a list of schemas or a single schema. A missing items value gives a
			// one-element list holding null, which the instanceof test skips, as it skips empty
			// item documents.
			List<Object> itemList = items instanceof List ? (List<Object>) items : new ArrayList<>(java.util.Collections.singletonList(items));
			for (Object item : itemList) {
				if (item instanceof Document && !((Document) item).isEmpty()) {
					addElement(array, Level.NAMELESS_ARRAY_ITEM, (Document) item);
				}
			}
		} else if (types.remove(DbType.FieldType.REFERENCED_DOCUMENT) || property.containsKey("properties")) {
			ValidatorContainer object = parent.getOrCreateObject(name);
			object.jsonValidatorMetadataOptions.setOptionsByDocument(property);
			addProperties(object, property);
		} else {
			// A property with no usable type still becomes a field, typed UNDEFINED.
			if (types.isEmpty()) {
				types.add(DbType.FieldType.UNDEFINED);
			}
			// One property is made per distinct parsed type, all under the same name: ["string",
			// "int"] gives two properties when the names parse to different types.
			for (DbType.FieldType type : types) {
				ValidatorProperty field = parent.createProperty(name, type);
				field.jsonValidatorMetadataOptions.setOptionsByDocument(property);
			}
		}
	}

	/** The types of bsonType (or type): one name, or a list of them. */
	private static Set<DbType.FieldType> getTypes(Document property) {
		// bsonType wins whenever its key is present, even with a null value, which then gives an
		// empty set. A value that is neither a string nor a list also gives an empty set.
		Object type = property.containsKey("bsonType") ? property.get("bsonType") : property.get("type");
		Set<DbType.FieldType> types = new LinkedHashSet<>();
		if (type instanceof String) {
			types.add(DbType.parseJsonType((String) type));
		} else if (type instanceof List) {
			for (Object name : (List<?>) type) {
				types.add(DbType.parseJsonType(String.valueOf(name)));
			}
		}
		return types;
	}

	/**
	 * createLevel makes every child level a ValidatorLevel as well, so the two overrides below
	 * apply at every depth of the walk.
	 */
	class ValidatorLevel extends Level<ValidatorContainer, ValidatorProperty, ValidatorLevel> {
		ValidatorLevel(ValidatorContainer container, JsonModeller.JsonElementContainer mirContainer) {
			super(container, mirContainer);
		}

		@Override
		protected ValidatorLevel createLevel(ValidatorContainer container, JsonModeller.JsonElementObject mirContainer) {
			return new ValidatorLevel(container, mirContainer);
		}

		@Override
		protected MIRFeature addPrimitive(ValidatorProperty property, ValidatorContainer parent) {
			MIRFeature feature = super.addPrimitive(property, parent);
			// The base may return no feature; only a created feature receives the property's
			// validator options.
			if (feature != null) {
				property.jsonValidatorMetadataOptions.setValues(feature, true);
			}
			return feature;
		}

		@Override
		protected JsonModeller.JsonElementObject getJsonElementObject(JsonModeller modeller, ValidatorContainer container, ValidatorContainer parent) {
			JsonModeller.JsonElementObject object = super.getJsonElementObject(modeller, container, parent);
			if (object != null && object.getFeature() != null) {
				container.jsonValidatorMetadataOptions.setValues(object.getFeature(), true);
			}
			return object;
		}
	}
}
