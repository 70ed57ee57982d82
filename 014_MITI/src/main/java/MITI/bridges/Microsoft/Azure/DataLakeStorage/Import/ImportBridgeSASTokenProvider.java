package MITI.bridges.Microsoft.Azure.DataLakeStorage.Import;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.azurebfs.extensions.SASTokenProvider;

/**
 * The shared access signature of a Data Lake Storage Gen2 import: Hadoop's ABFS connector creates
 * it by name, and it hands every operation the token that the bridge set as
 * miti.import.bridge.auth.sas.token.
 */
public class ImportBridgeSASTokenProvider implements SASTokenProvider {
	private String token;

	@Override
	public void initialize(Configuration configuration, String accountName) throws IOException {
		token = configuration.get("miti.import.bridge.auth.sas.token");
	}

	@Override
	public String getSASToken(String account, String fileSystem, String path, String operation) throws IOException {
		return token;
	}
}
