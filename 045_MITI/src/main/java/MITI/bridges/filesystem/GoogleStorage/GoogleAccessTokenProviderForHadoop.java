package MITI.bridges.filesystem.GoogleStorage;

import org.apache.hadoop.conf.Configuration;

import com.google.cloud.hadoop.util.AccessTokenProvider;

/**
 * The access token of a Google Storage import with a cloud identity token: Hadoop's GCS connector
 * creates it by name and reads the token and its expiry (epoch milliseconds) from the
 * miti.google.oauth2.access.token.* settings that the bridge made.
 */
public class GoogleAccessTokenProviderForHadoop implements AccessTokenProvider {
	private Configuration configuration;

	@Override
	public AccessToken getAccessToken() {
		return new AccessToken(configuration.get("miti.google.oauth2.access.token.value"), Long.parseLong(configuration.get("miti.google.oauth2.access.token.expire")));
	}

	/** The token is the cloud identity's: there is nothing to renew. */
	@Override
	public void refresh() {
	}

	@Override
	public void setConf(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public Configuration getConf() {
		return configuration;
	}
}
