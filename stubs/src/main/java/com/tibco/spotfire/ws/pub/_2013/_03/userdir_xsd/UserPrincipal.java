// Stand-in for the Spotfire library web service classes (generated SOAP client), which no registry serves.
package com.tibco.spotfire.ws.pub._2013._03.userdir_xsd;

/** A user of the server. */
public class UserPrincipal {
	private String displayName;

	public String getDisplayName() {
		return displayName;
	}
}
