/*
 * Adds CouchDB settings to the common JSON NoSQL options: a request limit for sampling, and SSL
 * check and validate flags parsed from the miscellaneous string. Together with the common SSL
 * switch and the connection string, these flags decide whether SSL must be set up.
 */
package MITI.bridges.apache.couchdb.rest;

import MITI.MIRException;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;

import javax.net.ssl.SSLContext;

import org.apache.http.client.config.CookieSpecs;

/**
 * CouchDB connection options: how many requests a sample is read in, and the SSL flags of the
 * miscellaneous string.
 */
public class CouchDatabaseImportOptions extends JsonNoSqlDbOptionsCommon {
	public SSLContext sslContext = null;
	/**
	 * The limit stays at 5 until setRequestLimit is called.
	 */
	private int requestLimit = 5;
	private boolean sslCheck = false;
	private boolean sslValidate = false;

	@Override
	public void setMiscellaneous(String miscellaneous) throws MIRException {
		super.setMiscellaneous(miscellaneous);
		// Both are substring tests, so each flag may appear anywhere in the string, in any order.
		sslCheck = miscellaneous.contains("-ssl.check");
		sslValidate = miscellaneous.contains("-ssl.validate");
	}

	public int getRequestLimit() {
		return requestLimit;
	}

	public void setRequestLimit(int requestLimit) {
		this.requestLimit = requestLimit;
	}

	public boolean isSSLInitializeRequired() {
		return isSslEnabled() || sslCheck || sslValidate || getConnectionString().contains("https://");
	}

	public boolean isSslCheck() {
		return sslCheck;
	}

	public boolean isSslValidate() {
		return sslValidate;
	}

	public String getCookieSpecs() {
		// This always returns the standard cookie spec of Apache HttpClient.
		return CookieSpecs.STANDARD;
	}
}
