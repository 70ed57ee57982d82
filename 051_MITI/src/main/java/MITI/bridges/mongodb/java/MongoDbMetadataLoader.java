/*
 * Loads one MongoDB JSON export into a MIRStoreModel by reusing the generic JSON loader and adding
 * MongoDB-specific steps. load either hands the work to JsonValidatorMetadataLoader when the input
 * is, or is paired with, a validator file, or parses the stream through the parent loader. During
 * that parse, the container and level hooks here produce MongoContainer objects with a namespace
 * and Mongo object elements. After parsing it can merge descriptions from a matching validator
 * file, then runs MongoStoreModelPostProcessor and cleanupUnsuedTypes on the result.
 */
package MITI.bridges.mongodb.java;

import MITI.MIRException;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.Import.JsonModeller;
import MITI.bridges.json.Import.model.JsonContainer;
import MITI.bridges.json.Import.model.JsonProperty;
import MITI.bridges.json.Import.model.Level;
import MITI.bridges.json.Import.model.MongoContainer;
import MITI.sdk.MIRStoreModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Deque;
import java.util.LinkedList;

/**
 * This class is responsible for transforming Json file into MIRmodel.
 * For the MongoDB Json platform it also overwrites some JsonMetadataLoader methods.
 */
public class MongoDbMetadataLoader extends JsonMetadataLoader {

	private MongoDbImportOptions options;
	private JsonModeller validatorModeller;
	private String filePath = "";
	private JsonModeller modeller;

	public MongoDbMetadataLoader(String filename, MongoDbImportOptions options, JsonModeller modeller, JsonModeller validatorModeller) {
		super(filename, options, modeller);

		this.modeller = modeller;
		this.validatorModeller = validatorModeller;
		this.filePath = filename;
		this.options = options;
	}

	protected JsonContainer createContainer(String name, boolean isArray) {
		String namespace = "";

		// The namespace is the text of the inherited rootName before its first "$"; a rootName of
		// "shop$orders" gives "shop", while a rootName without "$", or one that is just "$",
		// leaves it empty.
		if(rootName.contains("$") && rootName.length() > 1) {
			namespace = rootName.substring(0, rootName.indexOf("$"));
		}

		return new MongoContainer(name, isArray, namespace);
	}

	/**
	 * Class used for populating MIR properties
	 */
	public class MongoLevel extends Level<JsonContainer, JsonProperty, MongoLevel> {

		public MongoLevel(JsonContainer c, JsonModeller.JsonElementContainer mirContainer) {
			super(c, mirContainer);
		}
		
		@Override
		protected JsonModeller.JsonElementObject getJsonElementObject(JsonModeller modeller, JsonContainer container, JsonContainer parent) {
			// Arrays become plain array elements, while objects become Mongo objects carrying the
			// collections the container refers to; the cast relies on the container being a
			// MongoContainer, as createContainer here builds them.
			Object newContainer = container.isArray() ?
					modeller.newArray(container.getName(), parent.getAlternativeTypeString( container.getName() )) :
					modeller.newMongoObject(container.getName(), parent.getAlternativeTypeString( container.getName() ), ((MongoContainer) container).getReferencedCollections());

			// The new element is linked under this level's MIR element before it is returned, so
			// the output tree grows as levels are expanded.
			mirContainer.addChild((JsonModeller.JsonElementContainer) newContainer);

			return (JsonModeller.JsonElementObject) newContainer;
		}
		
		@Override
		protected MongoLevel createLevel(JsonContainer container, JsonModeller.JsonElementObject mirContainer) {
			return new MongoLevel(container, mirContainer);
		}
	}

	protected void populateProperties(JsonModeller modeller) throws MIRException {
		JsonModeller.JsonSchema mirContainer = modeller.addRoot(filePath, root.isArray());
		// Levels are visited breadth-first: pop takes from the head and each level's child levels
		// are appended at the tail, until none remain.
		Deque<MongoLevel> containers = new LinkedList<>();
		containers.add(new MongoLevel(root, mirContainer));
		do {
			containers.addAll(containers.pop().populateProperties(modeller));
		} while (!containers.isEmpty());
	}

	/**
	 * Returns <code>Path</code> for validator file or <code>null</code> if path wasn't provided.
	 */
	public Path getFullValidatorPath() {
		String filename;
		String path = options.getValidatorRootFolderPath();

		if(path == null || path.isEmpty()) {
			return null;
		}

		// Only the base name of the input is kept, so an input of /in/users.json with a validator
		// folder of /val gives /val/users.json.
		File f = new File(filePath);
		filename = f.getName();
		return Paths.get(path, filename);
	}

	@Override
	/**
	 * Parses the input stream retrieved from SDK and convert it to MIRStoreModel object.
	 *
	 * @param is - Retrieved from the SDK file buffer.
	 */
	public MIRStoreModel load(InputStream is) throws MIRException, IOException {
		MIRStoreModel model;
		Path validatorPath = getFullValidatorPath();
		boolean isValidatorCollection = validatorPath != null && Paths.get(filePath).getParent() != null && "$validator$".equals(Paths.get(filePath).getFileName().toString());

		// Because && binds tighter than ||, the validator loader is used either when a validator
		// file exists for this input and descriptions are not being merged, or when the input is
		// itself the validator collection, in which case its own path is loaded instead of the
		// validator folder path.
		if(null != validatorPath && validatorPath.toFile().exists() && !options.isValidatorCollectionDescription() || isValidatorCollection) {
			model = new JsonValidatorMetadataLoader(filePath, options, modeller).load(isValidatorCollection ? filePath : validatorPath.toString());

			return model;
		}

		model = super.load(is);
		is.close();

		// If Validator Collection path is provided and Validator Collection Description is enabled then provide information to the main collections
		if(options.isValidatorCollectionDescription() && validatorPath != null) {
			File validatorFile = getFullValidatorPath().toFile();

			if(validatorFile.exists()) {
				JsonValidatorMetadataLoader validatorLoader = new JsonValidatorMetadataLoader(filePath, options, validatorModeller);
				MIRStoreModel validationModel = validatorLoader.load(validatorFile.getAbsolutePath());

				JsonValidatorMetadataLoader.setValidatorDescriptions(model, validationModel);

				// The validator file is removed once its descriptions are copied, unless the
				// restore option is set.
				if (!options.isRestore()) {
					validatorFile.delete();
				}
			}
		}
		
		// Post-processing rewrites reserved MongoDB names and types in the parsed model before
		// unused types are cleaned up.
		final MongoStoreModelPostProcessor converter = MongoStoreModelPostProcessor.createJsonDatabaseExtensionConverter(model);
		converter.convert();		

		cleanupUnsuedTypes(model);
		return  model;
	}
}
