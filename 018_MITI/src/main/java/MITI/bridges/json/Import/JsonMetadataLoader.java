/*
 * Builds a metadata model from a JSON document in two passes. First it streams the document with
 * Jackson into a tree of JsonContainer objects that records fields, nested objects, arrays and
 * value types. Then it walks that tree breadth first to feed a JsonModeller. load is the entry
 * point for file imports: it delegates to SchemaMetadataLoader when the options mark the file as a
 * JSON schema, and otherwise runs read and then populateProperties. Afterwards it factorizes types
 * and removes the featureless ones. The root and the profiling counter are instance state shared
 * between read and populateProperties.
 */
package MITI.bridges.json.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.json.Import.metadata.DbType;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.bridges.json.Import.model.JsonContainer;
import MITI.bridges.json.Import.model.JsonField;
import MITI.bridges.json.Import.model.JsonProperty;
import MITI.bridges.json.Import.model.Level;
import MITI.bridges.json.Import.model.MongoContainer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.file.FileUtil;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.SortedSet;
import java.util.TreeSet;

public class JsonMetadataLoader {

	private JsonImportOptions options;
	private JsonFactory jsonFactory = new JsonFactory();


	private JsonModeller modeller;

	/**
	 * Upper bound on profiled root objects, checked in read; the value 0, which the file
	 * constructor sets, turns the check off.
	 */
	private final long rootProfiledObjectsCountMax;

	private long rootProfiledObjectsCount = 0;

	protected JsonContainer root;

	protected String rootName;

	private String filePath;

	private InputStream inputStream;

	/**
	 * File-based constructor used by load: the root container is named after the file name with
	 * its extension, and no profiling limit applies.
	 */
	public JsonMetadataLoader(String filePath, JsonImportOptions options, JsonModeller modeller) {
		this.rootProfiledObjectsCountMax = 0;
		String rootNameForFile = FileNameParser.parse(filePath).getFileNameWithExtension();
		this.modeller = modeller;
		this.options = options;
		this.rootName = rootNameForFile;
		this.filePath = filePath;
	}

	/**
	 * Stream-based constructor used with start. Options, modeller, file path and root name stay
	 * null, so read skips the empty-file check and a bare top-level scalar throws because the file
	 * path is null.
	 */
	public JsonMetadataLoader(InputStream is, long maxProfilingSize, long maxRecordsSampleSize) {
		this.inputStream = is;
		this.rootProfiledObjectsCountMax = maxProfilingSize;
	}

	/**
	 * Binds the generic Level to JSON containers; createLevel lets the base class build child
	 * levels of this same type.
	 */
	class JsonLevel extends Level<JsonContainer, JsonProperty, JsonLevel> {

		public JsonLevel(JsonContainer container, JsonModeller.JsonElementContainer parent) {
			super(container, parent);
		}

		@Override
		protected JsonLevel createLevel(JsonContainer container, JsonModeller.JsonElementObject parent) {
			return new JsonLevel(container, parent);
		}
	}

	/**
	 * Registers the root with the modeller, noting whether it is an array, then treats levels as a
	 * FIFO queue. Each popped level populates its properties and returns its child levels, which
	 * are appended, so containers are handled breadth first until none remain. This requires root
	 * to be non-null.
	 */
	protected void populateProperties(JsonModeller modeller) throws MIRException {
		
		JsonModeller.JsonSchema sc = modeller.addRoot(filePath, root.isArray());

		LinkedList<JsonLevel> levels = new LinkedList<JsonLevel>();
		levels.add(new JsonLevel(root, sc));
		do {
			levels.addAll(levels.pop().populateProperties(modeller));
		} while (!levels.isEmpty());
	}

	public MIRStoreModel load(InputStream is) throws MIRException, IOException {
		MIRStoreModel model = null;

		try {
			if (options.isJsonMetadataSchema()) {
				model = new SchemaMetadataLoader(modeller).read(filePath);
			} else {

				read(jsonFactory.createParser(is));

				if (root != null) {

					// Descend into a root that holds a single container
					if (options.getMisc().contains("-nosql")) {
						// The body runs exactly once (i goes from 1 to 0), so at most one level is
						// unwrapped; the root is kept when it has zero or several containers.
						for (byte i = 1; i-- != 0;) {
							if (root.getContainers().size() == 1) {
								root = (JsonContainer) root.getContainers().values().stream().findFirst().get();
							} else {
								break;
							}
						}
					}
					populateProperties(modeller);
				}
				model = modeller.getModel();
			}
			MIRTypeLib.factorizeTypes(model);
			cleanupUnsuedTypes(model);

		} catch (IOException ex) {
			// On a read failure the source file is copied aside if backups are enabled. The
			// exception is rethrown only when the partly read root already holds containers.
			// Otherwise it is swallowed, and the model is returned, which is null when the failure
			// came before its assignment.
			if (options.isBackupData()) {
				backupFile(filePath);
			}
			if (root != null && !root.getContainers().isEmpty()) {
				BLIB.DBG_DEBUG.log(ex, "Error while working with json file");
				throw ex;
			}
		}
		return model;
	}

	private void backupFile(String filePath) {
		String backupPath = options.getBackupPath();
		if (backupPath != null && !backupPath.isEmpty()) {
			File original = new File(filePath);
			// The copy goes to backupPath/$JsonFiles/ under the parent path's hash code followed
			// by the file name, so same-named files from different folders get separate copies; a
			// file with no parent gets no prefix.
			Path copyFileName = Paths.get(backupPath, "$JsonFiles", String.format("%s%s", original.getParent() != null ? original.getParent().hashCode() : "", original.getName()));

			try {
				Files.createDirectories(copyFileName.getParent());

				// An existing backup is never overwritten, so the first saved copy is kept.
				if (!Files.exists(copyFileName)) {
					FileUtil.copy(original, copyFileName.toFile());
					BLIB.DBG_DEBUG.log(String.format("Backup file '%s' to '%s'", original.toString(), copyFileName.toString()));
				}
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log(e, String.format("Error saving backup with path: '%s'", original.toString()));
			}
		}
	}

	public void setValidatorDescriptions(MIRStoreModel model, Path modelPath) {
		if (Files.exists(modelPath)) {

		}
	}

	/**
	 * Collects the types that pass isInstanceOf((short) 5) and have no features into a separate
	 * set, then removes them in a second loop, so the model's type collection is not changed
	 * during its own iteration. For each removed type, the concrete type it derives from is also
	 * deleted when that type has no features and this was its only derived type.
	 */
	public static void cleanupUnsuedTypes(MIRStoreModel storeModel) {
		TreeSet<MIRType> obsoleteDerivedTypes = new TreeSet<MIRType>();
		for (MIRType mirType : (SortedSet<MIRType>) (SortedSet) storeModel.getTypes()) {
			if (mirType.isInstanceOf((short) 5) && mirType.getFeatureCount() == 0) {
				obsoleteDerivedTypes.add(mirType);
			}
		}
		for (MIRType derivedType : obsoleteDerivedTypes) {
			storeModel.removeType(derivedType);

			if (derivedType.isInstanceOf((short) 5)) {
				MIRConcreteType concreteType = ((MIRDerivedType) derivedType).getDerivedFromConcreteType();
				if (concreteType != null && concreteType.getFeatureCount() == 0 && concreteType.getDerivedTypeCount() == 1) {
					concreteType.delete();
				}
			}
			derivedType.delete();
		}

	}

	/**
	 * Entry point for the stream constructor: it only parses into root and builds no model.
	 */
	public void start() throws JsonParseException, IOException, MIRException {
		read(jsonFactory.createParser(inputStream));
	}

	protected JsonContainer createContainer(String name, boolean isArray) {
		return new JsonContainer(name, isArray);
	}

	/**
	 * Streaming parse into the container tree, in which current is the innermost open container.
	 * START tokens create a child named after the pending field name (or $nameless_array_item
	 * inside arrays) and descend into it; END tokens climb back to the parent. fieldName holds the
	 * last FIELD_NAME until a value or a child container consumes it.
	 */
	private void read(JsonParser parser) throws IOException, MIRException {
		String fieldName = null;
		boolean readRoot = false;
		JsonContainer current = root;
		int cnt = 0;
		JsonToken cur_tok = null;
		final long startMeasuredTime = System.currentTimeMillis();

		do {
			cur_tok = parser.nextToken();
			if (cur_tok == null)
				break;

			// Resolved from the pending field name before the token is applied.
			String curName = getAttributeName(fieldName);

			switch (cur_tok) {
			case FIELD_NAME:
				fieldName = parser.getCurrentName();
				break;
			case START_OBJECT:
				// The first object or array token becomes the root, named after the file, and
				// isArray records which kind it was.
				if (!readRoot) {
					readRoot = true;
					root = createContainer(rootName, false);
					current = root;
				} else {
					current = current.getOrCreateObject(curName);
					fieldName = null;
				}
				break;
			case END_OBJECT:
				// Counts closed objects and logs the elapsed time at every 50000th, for example
				// after 50000 and 100000 closings.
				cnt++;
				if (cnt % 50000 == 0)
					printProgressMessage(startMeasuredTime);
				current = current.getParent();
				break;
			case START_ARRAY:
				if (!readRoot) {
					readRoot = true;
					root = createContainer(rootName, true);
					current = root;
				} else {
					current = current.createArray(curName);
					fieldName = null;
				}
				break;
			case END_ARRAY:
				current = current.getParent();
				break;
			case VALUE_EMBEDDED_OBJECT:
				throw new IllegalStateException();
			case VALUE_FALSE:
			case VALUE_TRUE:
			case VALUE_NULL:
			case VALUE_NUMBER_FLOAT:
			case VALUE_NUMBER_INT:
			case VALUE_STRING:
				// A scalar with no open container and no field name is a bare top-level value. It
				// is accepted only for paths ending in .json in any letter case, where it yields
				// an empty object root; otherwise it is reported as not JSON.
				if (current == null && fieldName == null) {
					if (filePath == null || !filePath.toLowerCase().endsWith(".json")) {
						throw new IOException("File is not json");
					}
					root = createContainer(rootName, false); 
					current = root;
					BLIB.DBG_DEBUG.log(String.format("Root is empty. Assuming value '%s'", parser.getValueAsString()));
				} else if (current != null && fieldName != null) {
					setValue(fieldName, current, getFieldTypeFromJsonToken(cur_tok), parser.getValueAsString());
					if (current instanceof MongoContainer) {
						if (fieldName.equals("$ref")) {
							((MongoContainer) current).addReferencedCollection(parser.getValueAsString());
						}
						if (fieldName.equals("$db")) {
							String dbName = parser.getValueAsString();
							((MongoContainer) current).addDatabaseReference(dbName);
						}
					}
				} else if (current != null && fieldName == null) {
					String str_value = parser.getValueAsString();
					setValue(getAttributeName(fieldName), current, getFieldTypeFromJsonToken(cur_tok), str_value);
				}
				// Cleared after every scalar so that the next value in an array counts as
				// nameless.
				fieldName = null;
				break;
			}
			// Stops early once the profiled count equals a positive maximum; with a maximum of 0
			// the check never fires.
			if (rootProfiledObjectsCountMax > 0 && rootProfiledObjectsCount == rootProfiledObjectsCountMax) {
				BLIB.DBG_DEBUG.log(String.format("Profiling objects limit is reached - processed %d objects.", rootProfiledObjectsCount));
				break;
			}

		} while (!parser.isClosed());

		parser.close();
		// The empty-file error applies only when options are present and empty JSON is not
		// allowed; a null root and an empty root both count as empty.
		if (options != null && !options.isBuildEmptyJson() && (root == null || root.isEmpty())) {
			throw new IOException("Empty file");
		}
		printProgressMessage(startMeasuredTime);
	}

	/**
	 * Called only for scalar tokens, and any structural token throws. Both boolean tokens map to
	 * BOOLEAN, and both integer and float tokens map to NUMBER.
	 */
	private DbType.FieldType getFieldTypeFromJsonToken(JsonToken cur_tok) {
		switch (cur_tok) {
		case VALUE_FALSE:
		case VALUE_TRUE:
			return DbType.FieldType.BOOLEAN;
		case VALUE_NULL:
			return DbType.FieldType.NULL;
		case VALUE_NUMBER_FLOAT:
		case VALUE_NUMBER_INT:
			return DbType.FieldType.NUMBER;
		case VALUE_STRING:
			return DbType.FieldType.STRING;
		case START_OBJECT:
		case START_ARRAY:
		case END_ARRAY:
		case END_OBJECT:
		case FIELD_NAME:
		case NOT_AVAILABLE:
		case VALUE_EMBEDDED_OBJECT:
		default:
			throw new IllegalStateException();
		}
	}

	private String getAttributeName(String fieldName) {
		return fieldName == null ? "$nameless_array_item" : fieldName;
	}

	private void printProgressMessage(final long startMeasuredTime) {
		final long countedTime = System.currentTimeMillis() - startMeasuredTime;
		BLIB.DBG_DEBUG.log(String.format("Total time spent in JSON parser: %f seconds", countedTime / 1000f));
	}

	/**
	 * Always makes sure a property exists under the resolved name. With no name the value goes to
	 * the container directly; otherwise it goes to the created field, and is skipped if
	 * createProperty returned null. Returns the resolved name, so null becomes
	 * $nameless_array_item.
	 */
	private String setValue(String name, JsonContainer containerField, DbType.FieldType fieldtype, String value) throws MIRException {
		String curName = getAttributeName(name);
		JsonField field = containerField.createProperty(curName, fieldtype);
		if (name == null) {
			containerField.addValue(value, fieldtype);
		} else if (field != null) {
			field.addValue(value, fieldtype);
		}
		return curName;
	}
}
