/*
 * Holds the build value read from the first "build" child element of a parsed DOM node and exposes
 * it read-only.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.bridges.dom.MIRDOMElement;

public class About {
	private String build;

	public About(MIRDOMElement node) {
		this.build = node.getFirstElementValue("build");
	}
	
	public String getBuild() {
		return build;
	}
}
