// Stand-in for the Spotfire library web service classes (generated SOAP client), which no registry serves.
package com.tibco.spotfire.ws.pub._2013._03.library_xsd;

/** The values of a library item property. */
public class Values_type0 {
	private String[] value;

	public String[] getValue() {
		return value;
	}
}
