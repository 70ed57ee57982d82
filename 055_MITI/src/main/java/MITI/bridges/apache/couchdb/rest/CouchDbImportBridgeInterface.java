/*
 * Declares the CouchDB import bridge to the bridge framework. It lists the user-facing parameters
 * and links this interface to CouchDbImportBridge and its jar. It also builds the bridge
 * specification and adds the HTTP client and JSON libraries to the class path on top of the
 * inherited entries.
 */
package MITI.bridges.apache.couchdb.rest;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.json.database.common.nosql.JsonNosqlDbBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRCouchDb.MBI_COUCHDB;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.util.log.MIRLogger;

/**
 * CouchDB Bridge Interface.
 * This is the entry point to the mimb bridge parameters.
 */
public class CouchDbImportBridgeInterface extends JsonNosqlDbBridgeInterface
{

	@Override
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();

		// Only the URL is required. The database filter, credentials and misc string are optional,
		// and CouchDbImportBridge.createOptions reads these same keys.
		parameters.addParameter(MBI_JSONCOM.BP_URL, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_COUCHDB.BP_DATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JSONCOM.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JSONCOM.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_COUCHDB.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

		return parameters;
	}

	@Override
	protected String getBridgeClassName()
	{
		// The framework loads the bridge through this class name, so renaming or moving
		// CouchDbImportBridge must keep the two in step.
		return CouchDbImportBridge.class.getName();
	}

	@Override
	public BridgeSpecification getSpecification(String strProductVersion) throws MIRException
	{
		// The specification comes from the CouchDB import spec constant and the CouchDB message
		// prefix, with this class passed as the bridge class.
		return MIRModelBridges.buildSpecification(strProductVersion, false, MBLST.BRIDGE_SPEC_COUCHDB_IMPORT,
				MBI_COUCHDB.prefix(), this.getClass());
	}

	@Override
	protected String getBridgeJarName()
	{
		return "CouchDb.jar";
	}

	/**
	 * Add needed jars
	 */
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException
	{
		// The inherited class path entries are added first, and the HTTP client, HTTP core and
		// flexjson artifacts are appended after them.
		super.configureClassPath(classPath, mimbOptions, bridgeEnvironment, logger);
		classPath.addArtifacts(
				new ArtifactId("org.apache.httpcomponents", "httpclient", "4.5.13"),
				new ArtifactId("org.apache.httpcomponents", "httpcore", "4.4.1"),
				new ArtifactId("net.sf.flexjson", "flexjson", "2.1")
		);
	}
}
