/*
 * Describes an ADLS Gen2 storage connection for a component. It reports the Azure storage native
 * type, and builds the file location as a Java string-concatenation expression from the account
 * name, endpoint suffix and blob path parameters. Each part falls back to a fixed default when its
 * parameter is absent.
 */
package MITI.bridges.Talend.Import.files.azure.adls;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.DirectoryProcessor;

public class AdlsGen2InputOutputConnection extends FileConnection {
	public AdlsGen2InputOutputConnection(AbstractComponentConverter componentConverter) {
		super(componentConverter);
	}

	@Override
	public String getNativeType() {
		return DirectoryProcessor.TalendFolderType.AzureStorage.toString();
	}

	@Override
	public String getPathInfoInternal() {
		String accountName = "unknown";

		// When the component is its own connection node, the account name comes from its dataset
		// parameter; otherwise it comes from the separate connection node's
		// configuration.accountName parameter.
		if(_node == _connectionNode) { //same node then
			if(_node.isParameterExists("configuration.dataSet.connection.accountName"))
				accountName = _node.getParameter("configuration.dataSet.connection.accountName").getValue();
		} else { // node and connection node are different
			if(_connectionNode.isParameterExists("configuration.accountName"))
				accountName = _connectionNode.getParameter("configuration.accountName").getValue();
		}

		String endpointSuffix = "dfs.core.windows.net";
		if(_node.isParameterExists("configuration.dataSet.connection.endpointSuffix"))
			endpointSuffix = _node.getParameter("configuration.dataSet.connection.endpointSuffix").getValue();

		String blobPath = "unknown";
		if(_node.isParameterExists("configuration.dataSet.blobPath"))
			blobPath = _node.getParameter("configuration.dataSet.blobPath").getValue();

		return String.format("\"https://\" + %s + \".\" + %s + \"/\" + %s",
				ensureConstantQuoted(accountName),
				ensureConstantQuoted(endpointSuffix),
				ensureConstantQuoted(blobPath));
	}

	@Override
	public int getLineageOption() {
		return 8192;
	}

	/**
	 * Trims the value and wraps it in double quotes unless it already starts with a quote or
	 * refers to a context variable, so that context references stay live in the generated
	 * expression.
	 */
	private static String ensureConstantQuoted(final String str) {
		String ret = str.trim();
		if(!ret.startsWith("context.") && !ret.startsWith("\""))
			ret = "\"" + ret + "\"";
		return ret;
	}

}
