// Stand-in for the Spotfire library web service classes (generated SOAP client), which no registry serves.
package com.tibco.spotfire.ws.pub._2013._03.library_xsd;

/** A property of a library item. */
public class LibraryProperty {
	private String key;
	private Values_type0 values;

	public String getKey() {
		return key;
	}

	public Values_type0 getValues() {
		return values;
	}
}
