/*
 * Holds the S3 import settings on top of the file-system options: static keys or a Cloud Identity
 * token, the bucket derived from the root path, and the region and custom endpoint taken from the
 * miscellaneous string. The custom endpoint is split into protocol and host, which the bridge uses
 * to build its SDK client.
 */
package MITI.bridges.s3.Import;

import MITI.MIRException;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.file.common.utils.SystemPathMatcher;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.net.URL;

import org.apache.hadoop.fs.Path;

public class ImportOptions extends MITI.bridges.filesystem.ImportOptions {

	private static final String MISCELLANEOUS_CUSTOM_URL = "-custom.url";
	private static final String MISCELLANEOUS_REGION = "-region";
	private static final String DEAULT_S3_PROTOCOL = "s3a";

	
	private String AccessKey = null;
	private String SecretKey = null;
	private String bucket = null;

	
	private String imvCustomUrl = null;
	private String imvCustomUrlProtocol = null;	
	private String imvCustomUrlHost = null;
	private String imvRegion = null;
	private String imvUrlProtocol = DEAULT_S3_PROTOCOL;
		
	private CloudIdentityToken imvCloudIdentityToken = null;
	

	public String getAccessKey() {
		return AccessKey;
	}

	public void setAccessKey(String accessKey) {
		AccessKey = accessKey;
	}

	public String getSecretKey() {
		return SecretKey;
	}

	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}

	public String getBucket() {
		return bucket;
	}

	/**
	 * Stores the Hadoop-normalized path, takes the bucket from the third group of the shared path
	 * pattern applied to the raw string, and names the root element 's3a:/' whatever protocol is
	 * set.
	 */
	public void setFolderRootPath(String rootFolderPath) {
		this.rootFolderPath = new Path(rootFolderPath).toString();
		this.bucket = SystemPathMatcher.commonPathPattern.matcher(rootFolderPath).replaceAll("$3");
		setRootElementName(DEAULT_S3_PROTOCOL + ":/");
	}
	
	/**
	 * The parent parses its settings first; '-custom.url' and '-region' are then read from the
	 * same string, and the region is stored exactly as returned.
	 */
	@Override
	public void setMiscellaneous(String imvMisc) throws MIRException {

		super.setMiscellaneous(imvMisc);
		
		MiscParams m = MiscParams.parse(imvMisc);

		this.setCustomUrl(m.getValue(MISCELLANEOUS_CUSTOM_URL));
		this.setRegion(m.getValue(MISCELLANEOUS_REGION));
		
	}
	
	/**
	 * A null or empty value keeps any earlier setting. A parsable URL gives protocol and host;
	 * otherwise the text before the first ':' becomes the protocol and the second piece, prefixed
	 * with 'http:', is parsed for a host. Either way the custom protocol replaces the 's3a'
	 * default.
	 */
	public void setCustomUrl(String imvCustomUrl) {
		if (imvCustomUrl == null || imvCustomUrl.isEmpty()) {
			return;
		}
		BLIB.DBG_DEBUG.log("Found custom URL: '" + imvCustomUrl + "'");

		try {
			URL url = new URL(imvCustomUrl);
			this.imvCustomUrl = imvCustomUrl;
			this.imvCustomUrlProtocol = url.getProtocol();
			this.imvCustomUrlHost = url.getHost();
			this.imvUrlProtocol = this.imvCustomUrlProtocol;
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log("Can't parse custom URL: '" + imvCustomUrl + "'. Error: " + e.getMessage());

			String[] parts = imvCustomUrl.split(":");

			if (parts == null || parts.length <= 0) {
				BLIB.DBG_DEBUG.log("Can't parse custom URL: '" + imvCustomUrl + "'. Error: Empty parts");
				return;
			}

			this.imvCustomUrl = imvCustomUrl;

			this.imvCustomUrlProtocol = parts.length > 0 ? parts[0] : null;

			if (parts.length > 1) {
				try {
					this.imvCustomUrlHost = (new URL("http:" + parts[1])).getHost();
				} catch (Exception e2) {
					BLIB.DBG_DEBUG.log("Can't parse custom URL: '" + parts[1] + "'. Error: " + e2.getMessage());
				}
			}
			this.imvUrlProtocol = this.imvCustomUrlProtocol;
		}
	}

	public String getCustomUrl() {
		return imvCustomUrl;
	}

	public String getCustomUrlProtocol() {
		return imvCustomUrlProtocol;
	}
	
	public String getCustomUrlHost() {
		return imvCustomUrlHost;
	}

	public String getUrlProtocol() {
		return imvUrlProtocol;
	}
	
	public String getRegion() {
		return imvRegion;
	}
	
	public void setRegion(String imvRegion) {
		this.imvRegion = imvRegion;
	}	
	
	public void setCloudIdentityToken(CloudIdentityToken cloudTocken) {
		this.imvCloudIdentityToken = cloudTocken;		
	}
	
	public CloudIdentityToken getCloudIdentityToken() {
		return imvCloudIdentityToken;		
	}

}
