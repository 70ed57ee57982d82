/*
 * Builds a store model from a file of INFER output: an array of arrays of schema documents that
 * use type, properties and items keys. createElement turns each schema document recursively into
 * containers, arrays and typed properties under a root container named after the file. Up to two
 * single-child wrapper levels are skipped. The container that remains becomes the modeller's root,
 * and JsonLevel objects are drained in queue order to populate the model, which is returned. A
 * missing or empty file gives null.
 */
package MITI.bridges.couchbase.rest;

import MITI.MIRException;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.Import.JsonModeller;
import MITI.bridges.json.Import.metadata.DbType;
import MITI.bridges.json.Import.metadata.DbType.FieldType;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.bridges.json.Import.model.JsonContainer;
import MITI.bridges.json.Import.model.JsonProperty;
import MITI.bridges.json.Import.model.Level;
import MITI.sdk.MIRStoreModel;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.bson.BsonArray;
import org.bson.BsonValue;
import org.bson.Document;

public class InferSchemaMetadataLoader extends JsonMetadataLoader {
	
	private static final String FIELDSKEY = "properties";
	private static final String JSONNAMELESSARRAYITEM = "$nameless_array_item";
	private static final String TYPE = "type";
	private static final String JSONFORMATARRAY = "items";
	/**
	 * Property key that marks a dictionary-like object; such an object is modelled as an array
	 * whose item takes the JSONNAMELESSARRAYITEM name.
	 */
	private static final String DICTIONARY = "Dictionary(string-to-Object)";
	private String filePath;
	private JsonModeller modeller;

	public InferSchemaMetadataLoader(String filePath, JsonImportOptions imp, JsonModeller jm) {
		super(filePath, imp, jm);
		this.filePath = filePath;
		this.modeller = jm;
	}

	/**
	 * The stream is not read; the model always comes from the path given to the constructor.
	 */
	public MIRStoreModel load(InputStream inputStrean) throws MIRException, IOException {
		return load(filePath);
	}

	public MIRStoreModel load (String path) throws MIRException, IOException {
		JsonModeller.JsonSchema schema;
		LinkedList<JsonLevel> objects = new LinkedList<>();
		File file = new File(path);
		if (file.exists()) {
			String fileContents = FileUtil.readContent(file, FileUtil.UTF8);
			if (!(fileContents == null || fileContents.isEmpty())) {
				String contextName = file.getName();
				BsonArray rootArr = BsonArray.parse(fileContents);
				
				JsonContainer top = new JsonContainer(contextName, true);
				List<BsonValue> l = rootArr.getValues();
				// Each top-level element must itself be an array, since asArray throws otherwise.
				// All of its schema documents go under the container obtained by the file name.
				for (BsonValue val : l) {
					BsonArray arr = val.asArray();
					JsonContainer js = (JsonContainer)top.getOrCreateObject(file.getName());
					List<BsonValue> lll = arr.getValues();
					for (BsonValue bsonValue : lll) {
						String content = bsonValue.asDocument().toJson();
						Document doc = Document.parse(content);
						createElement(js, file.getName(), doc);
					}
				}
				
				// descend through at most two single-child wrapper levels
				byte maxroots = 2;
				// For example, if the root holds only the file-named container and that container
				// holds only one container, top ends at that inner one. A third single-child level
				// is left in place.
				while (maxroots-- > 0 && top.getContainers().size() == 1) {
					top = (JsonContainer)top.getContainers().values().stream().findFirst().get();
				}
				schema = modeller.addRoot(path, top.isArray());
				
				objects.addAll(new JsonLevel(top, schema).populateProperties(modeller));
				// Each level returns its child levels, which are queued behind the pending ones,
				// so the model fills one depth at a time until the queue is empty.
				while (!objects.isEmpty()) {
					objects.addAll(objects.pop().populateProperties(modeller));
				}
				
				// The file named after the parent directory plus ".txt" is emptied only if it
				// already existed, because it is recreated only when delete succeeds.
				File backupSchemaFile = new File(path).getParentFile();
				File castTo = new File(backupSchemaFile.getAbsoluteFile() + ".txt");
				
				if (castTo != null) {
					if (castTo.delete()) {
						castTo.createNewFile();
					}
				}
				
				return modeller.getModel();
			}
			
		}
		return null;
	}
	
	class JsonLevel extends Level<JsonContainer, JsonProperty, JsonLevel> {
		public JsonLevel(JsonContainer container, JsonModeller.JsonElementContainer elementContainer) {
			super(container, elementContainer);
		}
		
		@Override
		protected JsonLevel createLevel(JsonContainer container, JsonModeller.JsonElementObject elementObject) {
			return new JsonLevel(container, elementObject);
		}
	}
	
	/**
	 * An array type or a Dictionary property gives an array container; an object type or any
	 * properties give an object container. Other types become typed properties, an empty node
	 * gives an empty object, and anything else gives an UNDEFINED property. Returns the container,
	 * or null for a leaf.
	 */
	private JsonContainer createElement(JsonContainer parent, String key, Document node) throws MIRException {
		JsonContainer json = null;
		Set<FieldType> types = getTypes(node.get(TYPE));
		Document properties = node.get(FIELDSKEY, Document.class);
		if (types.contains(DbType.FieldType.ARRAY) || properties != null && properties.containsKey(DICTIONARY)) {
			json = (JsonContainer) parent.createArray(key);
			// The container kind used here is removed from types, so only the remaining types get
			// registered below; for example, {ARRAY, X} registers just X on the array.
			if (!types.contains(DbType.FieldType.ARRAY)) {
				types.remove(DbType.FieldType.REFERENCED_DOCUMENT);
			} else {
				types.remove(DbType.FieldType.ARRAY);
			}
		} else if (types.contains(DbType.FieldType.REFERENCED_DOCUMENT) || properties != null) {
			json = (JsonContainer) parent.getOrCreateObject(key);
			types.remove(DbType.FieldType.REFERENCED_DOCUMENT);
		} else if (!types.isEmpty()) {
			for (FieldType ft : types) {
				parent.createProperty(key, ft);
			}
		} else if (node.keySet().isEmpty()) {
			json = (JsonContainer)parent.getOrCreateObject(key);
		} else {
			parent.createProperty(key, DbType.FieldType.UNDEFINED);
		}
		if (json != null) {
			for (FieldType validTypes : types) {
				parent.registerType(key, validTypes);
			}

			Object nodeItem = node.get(JSONFORMATARRAY);
			if (nodeItem != null) {
				// items may be a single schema document or a list of them, and each one becomes a
				// nameless array item.
				if (nodeItem instanceof Document) {
					if (!((Document) nodeItem).isEmpty()) {
						createElement(json, JSONNAMELESSARRAYITEM, (Document) nodeItem);
					}
				} else if (nodeItem instanceof ArrayList<?>) {
					for (Document subDoc : ((ArrayList<Document>) nodeItem)) {
						createElement(json, JSONNAMELESSARRAYITEM, subDoc);
					}
				}
			}

		}
		if (properties != null) {
			for (String name : properties.keySet()) {
				// The Dictionary key is renamed, so its value schema becomes the nameless item of
				// the array created above.
				createElement(json, DICTIONARY.equals(name) ? JSONNAMELESSARRAYITEM : name,
						properties.get(name, Document.class));
			}
		}

		return json;
	}

	/**
	 * type may be one string or a list of strings. Null or any other shape gives an empty set, and
	 * repeated types collapse into one.
	 */
	private Set<FieldType> getTypes(Object type){
		Set<FieldType> result = new HashSet<>();
		if(type != null) {
			if (type instanceof String) {
				result.add(DbType.parseJsonType((String)type));
			}
			else if (type instanceof ArrayList<?>) {
				ArrayList<?> types = (ArrayList<?>)type;
				for (Object t : types) {
					result.add(DbType.parseJsonType((String)t));
				}
			}
		}
		return result;
	}
}
