package MITI.bridges.GraphqlApi.File.Import;

import MITI.MIRException;
import MITI.bridges.GraphqlApi.Common.GraphqlApiCommonImportInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.messages.MIRBridgeConstants.MBLST;

/**
 * Bridge interface of the GraphQL file import bridge
 */
public class GraphqlApiFileImportInterface extends GraphqlApiCommonImportInterface
{
	/** Get list of bridge parameters */
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();
		// The schema file: SDL by its extension, an introspection result in JSON otherwise.
		parameters.addParameter(MBC_GRAPHQL.BP_FILE, true, new String[] {"graphql", "graphqls", "json"}, Parameter.OpenMode.READ, true);
		parameters.addParameter(MBC_GRAPHQL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	protected String getBridgeClass()
	{
		return "MITI.bridges.GraphqlApi.File.Import.GraphqlApiFileImport";
	}

	/** Get a bridge specification */
	public BridgeSpecification getSpecification(String name) throws MIRException
	{
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_GRAPHQLFILE_IMPORT, MBC_GRAPHQL.prefix(), this.getClass());
	}
}
