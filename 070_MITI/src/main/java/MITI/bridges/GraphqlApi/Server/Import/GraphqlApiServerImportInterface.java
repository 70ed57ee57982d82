/*
 * Describes the GraphQL server import bridge to the bridge framework: it lists the parameters it
 * needs, names the class that runs the import, and builds its specification. It differs from the
 * file import interface only in its URL parameter and its specification constant.
 */
package MITI.bridges.GraphqlApi.Server.Import;

import MITI.MIRException;
import MITI.bridges.GraphqlApi.Common.GraphqlApiCommonImportInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.messages.MIRBridgeConstants.MBLST;

/**
 * Bridge interface of the GraphQL server import bridge
 */
public class GraphqlApiServerImportInterface extends GraphqlApiCommonImportInterface
{
	/** Get list of bridge parameters */
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();
		// The URL of the server's GraphQL endpoint.
		parameters.addParameter(MBC_GRAPHQL.BP_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		// The Miscellaneous options are optional and, unlike the URL, are added with a final flag
		// of false.
		parameters.addParameter(MBC_GRAPHQL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	protected String getBridgeClass()
	{
		// The runner is named as a string, so a rename of GraphqlApiServerImport is not caught by
		// the compiler and must be matched here by hand.
		return "MITI.bridges.GraphqlApi.Server.Import.GraphqlApiServerImport";
	}

	/** Get a bridge specification */
	public BridgeSpecification getSpecification(String name) throws MIRException
	{
		// The BRIDGE_SPEC_GRAPHQLSERVER_IMPORT constant is what separates this specification from
		// the file bridge's.
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_GRAPHQLSERVER_IMPORT, MBC_GRAPHQL.prefix(), this.getClass());
	}
}
