/*
 * Describes the Cosmos DB import to the bridge framework: the six parameters it asks for, the
 * class and jar that hold the bridge, and a specification built from the Cosmos DB message prefix.
 */
package MITI.bridges.cosmos.java;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.json.database.common.nosql.JsonNosqlDbBridgeInterface;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicrosoftAzureCosmos.MBI_COSMOSDB;

/** The interface of the Cosmos DB import: the account's URI and key, the databases and containers, and the bridge class. */
public class CosmosDbImportBridgeInterface extends JsonNosqlDbBridgeInterface {
	@Override
	public Parameters getParameters() {
		// A new Parameters object is built on each call. Host and secret are added with true as
		// the second argument and the other four with false, all in the default open mode.
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_COSMOSDB.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_COSMOSDB.BP_SECRET, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_COSMOSDB.BP_REGION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_COSMOSDB.BP_DATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_COSMOSDB.BP_CONTAINER, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_COSMOSDB.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	protected String getBridgeClassName() {
		// Taking the name from the class literal keeps it correct if the bridge class is renamed
		// or moved, which a written-out string would not.
		return CosmosDbImportBridge.class.getName();
	}

	@Override
	protected String getBridgeJarName() {
		return "CosmosDb.jar";
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		// The specification joins the given bridge name, the Cosmos DB import spec constant, the
		// message prefix and this class.
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_COSMOSDB_IMPORT, MBI_COSMOSDB.prefix(), getClass());
	}
}
