/*
 * Builds a store model of Salesforce objects through the REST API. connect() logs in and keeps the
 * client, the access token and the last listed API version in fields. test() and run() both call
 * it first, so run() always queries with the token and version of its own login. run() lists the
 * objects, skips any that are not selected, and calls describe on each of the rest to make a class
 * with one attribute per field. Failures in login, the version lookup or JSON parsing surface as
 * MIRException.
 */
package MITI.bridges.SalesForce.Objects;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRSalesForceObjects.MBC_SLFS;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRStoreModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Imports the objects of a Salesforce instance through its REST API: a class per object, an
 * attribute per field, from the describe call of each object.
 */
public class MIRSalesForceObjectsImport extends JavaBridge implements ModelImport, ModelTest {
	private SalesForceRestClient client;
	private ApiVersion version;
	private String accessToken;

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		connect(options);
		return true;
	}

	@Override
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		connect(options);
		String objects = options.getValue(MBC_SLFS.SLFS_OBJECTS);
		// The objects option is split on commas or semicolons and the spaces around them, e.g.
		// "Account, Contact;Lead" gives {Account, Contact, Lead}. A null or blank value leaves
		// selected null, and then every object is imported. Names must match exactly, case
		// included.
		Set<String> selected = objects == null || objects.trim().isEmpty() ? null
				: new HashSet<String>(Arrays.asList(objects.trim().split("\\s*[,;]\\s*")));

		MIRStoreModel model = new MIRStoreModel();
		model.setName(options.getValue(MBC_SLFS.SLFS_INSTANCE_URL));
		model.setNativeType("Salesforce");
		model.setSystemType("SALESFORCE");
		model.addMetadataOrigin(generateMetadataOrigin());
		MIRDesignPackage objectsPackage = new MIRDesignPackage();
		objectsPackage.setName("Objects");
		model.addDesignPackage(objectsPackage);
		try {
			JSONArray sobjects = (JSONArray) parse(client.getObjects(version, accessToken, null)).get("sobjects");
			for (Object item : sobjects) {
				String name = (String) ((JSONObject) item).get("name");
				if (selected != null && !selected.contains(name)) {
					continue;
				}
				MBC_SLFS.SLFC_IMPORTING_OBJECT.log(name);
				JSONObject describe = parse(client.describeObject(version, name, accessToken, null));
				MIRClass mirClass = new MIRClass();
				mirClass.setName(name);
				mirClass.setPhysicalName(name);
				mirClass.setDescription((String) describe.get("label"));
				// Only a custom value of exactly Boolean true marks a custom object; a missing
				// flag gives a plain Object.
				mirClass.setNativeType(Boolean.TRUE.equals(describe.get("custom")) ? "Custom Object" : "Object");
				objectsPackage.addNamespaceElement(mirClass);
				JSONArray fields = (JSONArray) describe.get("fields");
				// An object whose describe has no fields list still gets its class, with no
				// attributes.
				for (Object fieldItem : fields == null ? new JSONArray() : fields) {
					JSONObject field = (JSONObject) fieldItem;
					MIRAttribute attribute = new MIRAttribute();
					attribute.setName((String) field.get("name"));
					attribute.setPhysicalName((String) field.get("name"));
					attribute.setDescription((String) field.get("label"));
					// Only an explicit nillable of false makes a field mandatory; a missing flag
					// leaves it optional.
					attribute.setOptional(!Boolean.FALSE.equals(field.get("nillable")));
					attribute.setNativeType((String) field.get("type"));
					// String.valueOf turns a missing type into "null" instead of passing null to
					// the base type lookup.
					attribute.addType(MIRTypeLib.getBaseType(model, String.valueOf(field.get("type"))));
					mirClass.addFeature(attribute);
				}
			}
		} catch (IOException e) {
			throw new MIRException(e);
		}
		return model;
	}

	/** Logs in (user and password when a user is given, else client credentials) and takes the newest API version. */
	private void connect(BridgeOptions options) throws MIRException {
		String url = options.getValue(MBC_SLFS.SLFS_INSTANCE_URL, true);
		client = new SalesForceRestClient(url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
		String user = options.getValue(MBC_SLFS.SLFS_USER);
		try {
			// A null or empty user selects the two-argument login with consumer key and secret;
			// otherwise the user and password are sent as well.
			String token = user == null || user.isEmpty()
					? client.login(options.getValue(MBC_SLFS.SLFS_CONSUMER_KEY, true), options.getValue(MBC_SLFS.SLFS_CONSUMER_SECRET))
					: client.login(options.getValue(MBC_SLFS.SLFS_CONSUMER_KEY, true), options.getValue(MBC_SLFS.SLFS_CONSUMER_SECRET), user,
							options.getValue(MBC_SLFS.SLFS_PASSWORD));
			// An empty login response becomes an empty object, so it ends in the no-access-token
			// failure below instead of a parse error.
			JSONObject tokenResponse = token.isEmpty() ? new JSONObject() : parse(token);
			accessToken = (String) tokenResponse.get("access_token");
			if (accessToken == null) {
				throw new MIRException(MBC_SLFS.SLFC_LOGIN_FAILED.getMessage(url, token.isEmpty() ? "no access token" : token));
			}
			// Versions are parsed here and not through parse(), because the list is a JSON array
			// and parse() accepts only objects.
			Object versions = new JSONParser().parse(client.getApiVersions());
			if (!(versions instanceof JSONArray) || ((JSONArray) versions).isEmpty()) {
				throw new MIRException(MBC_SLFS.SLFC_NO_API_VERSION.getMessage(url));
			}
			// The last entry of the list is taken as the newest version.
			JSONObject last = (JSONObject) ((JSONArray) versions).get(((JSONArray) versions).size() - 1);
			version = new ApiVersion((String) last.get("version"), (String) last.get("url"));
		} catch (IOException | ParseException e) {
			// I/O and JSON errors from the login and version calls are reported as a login failure
			// carrying the exception text; a MIRException thrown by parse() passes through
			// unchanged.
			throw new MIRException(MBC_SLFS.SLFC_LOGIN_FAILED.getMessage(url, e.toString()));
		}
	}

	private static JSONObject parse(String json) throws MIRException {
		try {
			// A JSON value that is not an object fails the cast and is rethrown as MIRException,
			// the same as malformed text.
			return (JSONObject) new JSONParser().parse(json);
		} catch (ParseException | ClassCastException e) {
			throw new MIRException(e);
		}
	}
}
