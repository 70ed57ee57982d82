/*
 * Builds a store model from an OpenAPI or Swagger definition file read by the swagger parser.
 * test() and run() both go through parse(), so a file that cannot be read fails either one with
 * the bridge's own error. run() creates one Schemas package and then makes two passes over the
 * component schemas. The first pass makes a class for each schema and records it by name. The
 * second adds an attribute for each property, typed by type() and labelled by nativeType().
 * References are left unresolved, so a property that points at another schema is typed by the
 * class made for that schema in the first pass.
 */
package MITI.bridges.OpenApi.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIROpenApi.MBI_API;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.swagger.parser.OpenAPIParser;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.parser.core.models.ParseOptions;
import io.swagger.v3.parser.core.models.SwaggerParseResult;

/**
 * Imports an OpenAPI (3.x) or Swagger (2.0) file, JSON or YAML: a class per schema of the
 * components (definitions), an attribute per property, typed by the referred class or a base type.
 */
public class MIROpenApiImport extends JavaBridge implements ModelImport, ModelTest {
	/**
	 * The prefix that nativeType() strips from a local schema reference, e.g.
	 * "#/components/schemas/Pet" gives "Pet".
	 */
	private static final String REF_PREFIX = "#/components/schemas/";

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		// Parsing is the whole test: a file that cannot be read or is not OpenAPI throws from
		// parse(), so reaching the return means the file parsed.
		parse(options);
		return true;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		OpenAPI api = parse(options);
		File file = new File(options.getValue(MBI_API.BP_FILE));

		MIRStoreModel model = new MIRStoreModel();
		// The model is named after info.title, and falls back to the file name when info or its
		// title is missing.
		model.setName(api.getInfo() != null && api.getInfo().getTitle() != null ? api.getInfo().getTitle() : file.getName());
		model.setNativeType("OpenAPI");
		model.setSystemType("OpenAPI");
		if (api.getInfo() != null) {
			model.setDescription(api.getInfo().getDescription());
		}
		MIRMetadataOrigin origin = generateMetadataOrigin();
		// The origin's format carries the version string the parser reports, e.g. "OpenAPI 3.0.1".
		origin.setFormatName("OpenAPI " + api.getOpenapi());
		model.addMetadataOrigin(origin);

		MIRDesignPackage schemasPackage = new MIRDesignPackage();
		schemasPackage.setName("Schemas");
		model.addDesignPackage(schemasPackage);

		// A definition without components or schemas gives an empty map, so the model holds only
		// the empty Schemas package.
		Map<String, Schema> schemas = api.getComponents() != null && api.getComponents().getSchemas() != null
				? api.getComponents().getSchemas() : new HashMap<String, Schema>();
		// Classes first, so that a property can refer to a schema defined after it.
		Map<String, MIRClass> classes = new HashMap<String, MIRClass>();
		for (Map.Entry<String, Schema> entry : schemas.entrySet()) {
			MIRClass mirClass = new MIRClass();
			mirClass.setName(entry.getKey());
			mirClass.setNativeType("Schema");
			mirClass.setDescription(entry.getValue().getDescription());
			schemasPackage.addNamespaceElement(mirClass);
			classes.put(entry.getKey(), mirClass);
		}
		for (Map.Entry<String, Schema> entry : schemas.entrySet()) {
			Map<String, Schema> properties = entry.getValue().getProperties();
			if (properties == null) {
				continue;
			}
			List<?> required = entry.getValue().getRequired();
			for (Map.Entry<String, Schema> property : properties.entrySet()) {
				MIRAttribute attribute = new MIRAttribute();
				attribute.setName(property.getKey());
				attribute.setDescription(property.getValue().getDescription());
				// A property is optional unless its name appears in the schema's required list;
				// with no list at all, every property is optional.
				attribute.setOptional(required == null || !required.contains(property.getKey()));
				attribute.setNativeType(nativeType(property.getValue()));
				attribute.addType(type(model, classes, property.getValue()));
				// This lookup cannot miss: the first loop put every key of schemas into the map.
				classes.get(entry.getKey()).addFeature(attribute);
			}
		}
		return model;
	}

	/** The file's definition, or the bridge's error when the file is not an OpenAPI/Swagger definition. */
	private OpenAPI parse(BridgeOptions options) throws MIRException {
		File file = new File(options.getValue(MBI_API.BP_FILE, true));
		ParseOptions parseOptions = new ParseOptions();
		// Resolution is off so that $ref values stay on the schemas as strings; type() and
		// nativeType() read them.
		parseOptions.setResolve(false);
		// The file is passed as an absolute file URI, so a relative path in the option resolves
		// against the working directory.
		SwaggerParseResult result = new OpenAPIParser().readLocation(file.getAbsoluteFile().toURI().toString(), null, parseOptions);
		if (result == null || result.getOpenAPI() == null) {
			// The parser's messages, joined with "; ", become the second argument, or an empty
			// string when there are none.
			throw new MIRException(MBI_API.NOT_AN_OPENAPI_FILE.getMessage(file.getPath(),
					result == null || result.getMessages() == null ? "" : String.join("; ", result.getMessages())));
		}
		return result.getOpenAPI();
	}

	/** The class of a referred schema, else the base type of the schema's type and format. */
	@SuppressWarnings("rawtypes")
	private static MIRType type(MIRStoreModel model, Map<String, MIRClass> classes, Schema schema) {
		String ref = schema.get$ref();
		// The class is looked up by the text after the last '/', e.g. "#/components/schemas/Order"
		// gives Order. A reference to a schema without a class falls back to a base type named by
		// nativeType().
		if (ref != null && classes.containsKey(ref.substring(ref.lastIndexOf('/') + 1))) {
			return MIRTypeLib.createClassType(classes.get(ref.substring(ref.lastIndexOf('/') + 1)), model);
		}
		return MIRTypeLib.getBaseType(model, nativeType(schema));
	}

	/** type[:format], array<item>, or the referred schema's name. */
	@SuppressWarnings("rawtypes")
	private static String nativeType(Schema schema) {
		if (schema.get$ref() != null) {
			return schema.get$ref().startsWith(REF_PREFIX) ? schema.get$ref().substring(REF_PREFIX.length()) : schema.get$ref();
		}
		// When type is unset, the first entry of the type set is used; a schema with neither is
		// treated as "object".
		String type = schema.getType() != null ? schema.getType()
				: schema.getTypes() != null && !schema.getTypes().isEmpty() ? String.valueOf(schema.getTypes().iterator().next()) : "object";
		if (schema.getItems() != null) {
			// Arrays recurse into their items, e.g. an array of strings with format date gives
			// "array<string:date>"; the array's own format is not added.
			return type + "<" + nativeType(schema.getItems()) + ">";
		}
		// A format follows a colon, e.g. "integer:int64"; without a format, the type stands alone.
		return schema.getFormat() != null ? type + ":" + schema.getFormat() : type;
	}
}
