// Stand-in for the Spotfire library web service classes (generated SOAP client), which no registry serves.
package com.tibco.spotfire.ws.pub._2013._03.library_xsd;

/** The id of a library item. */
public class Guid {
	private String guid;

	public String getGUID() {
		return guid;
	}

	@Override
	public String toString() {
		return guid;
	}
}
