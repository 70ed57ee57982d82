/*
 * Parses a server manifest XML file and keeps its version, release and optional product version.
 * The values are read only when the root element is manifest and it has a server-info child.
 * Otherwise all three getters return null.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.MIRException;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;
import MITI.util.VersionNumber;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Contains information about a Spotfire Server deployment.
 */
public class SpotfireServerManifest {
	/**
	 * Version 14.0.0, parsed once for comparison with the versions read from a manifest.
	 */
	public static VersionNumber V14 = VersionNumber.parse("14.0.0");
	
	private VersionNumber version;
	private String release;
	private VersionNumber productVersion;
	
	public SpotfireServerManifest(File file) throws MIRException {
		MIRLogger log = MIRLogger.getLogger();
		
		MIRDOM dom = new MIRDOM(log);
		MIRDOMElement xml = dom.parseFile(file);
		
		if(xml.getTagName().equals("manifest")) {
			MIRDOMElement status = xml.getFirstElement("server-info");
			if(status != null) {
				String versionText = status.getFirstElementValue("version");
				this.version = VersionNumber.parse(versionText);
				this.release = status.getFirstElementValue("release");
				String tmp = status.getFirstElementValue("product-version");
				if(tmp != null) {
					this.productVersion = VersionNumber.parse(tmp);
				}
				
				// The log shows the version, then the product version when one is present, or
				// otherwise the release text.
				MBI_TSFS.STS_CONNECTED_TO_SERVER.log(versionText,tmp != null ? tmp : release);
			}			
		}		
	}
	
	public VersionNumber getVersion() {
		return this.version;
	}
	
	public VersionNumber getProductVersion() {
		return this.productVersion;
	}
	
	public String getRelease() {
		return this.release;
	}
}
