package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import java.io.IOException;
import java.util.Date;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.azurebfs.extensions.CustomTokenProviderAdaptee;
import org.apache.hadoop.fs.azurebfs.oauth2.AzureADAuthenticator;
import org.apache.hadoop.fs.azurebfs.oauth2.AzureADToken;

/**
 * The access token of an Azure storage import. Hadoop's ABFS connector creates it by name and
 * initializes it from the miti.azure.oauth2.* settings: a ready-made token and its expiry (epoch
 * milliseconds), or a tenant, client and secret whose token is requested from Azure AD. The
 * bridges also create it directly for a token request.
 */
public class ImportBridgeCustomTokenProvider implements CustomTokenProviderAdaptee {
	private String accessToken;
	private Date expiryTime;

	public ImportBridgeCustomTokenProvider() {
	}

	/** Requests the token of the client at once. */
	@Deprecated
	public ImportBridgeCustomTokenProvider(String tenantId, String clientId, String clientSecret) throws IOException {
		request(tenantId, clientId, clientSecret);
	}

	@Override
	public void initialize(Configuration configuration, String accountName) throws IOException {
		String token = configuration.get("miti.azure.oauth2.access.token");
		if (token != null) {
			accessToken = token;
			expiryTime = new Date(Long.parseLong(configuration.get("miti.azure.oauth2.access.token.expired")));
		} else {
			request(configuration.get("miti.azure.oauth2.tenant.id"), configuration.get("miti.azure.oauth2.client.id"), configuration.get("miti.azure.oauth2.client.secret"));
		}
	}

	private void request(String tenantId, String clientId, String clientSecret) throws IOException {
		AzureADToken token = AzureADAuthenticator.getTokenUsingClientCreds("https://login.microsoftonline.com/" + tenantId + "/oauth2/token", clientId, clientSecret);
		accessToken = token.getAccessToken();
		expiryTime = token.getExpiry();
	}

	@Override
	public String getAccessToken() throws IOException {
		return accessToken;
	}

	@Override
	public Date getExpiryTime() {
		return expiryTime;
	}
}
