// Stand-in for the Spotfire library web service classes (generated SOAP client), which no registry serves.
package com.tibco.spotfire.ws.pub._2013._03.faults_xsd;

/** The fault that the library service returns. */
public class LibraryServiceException {
}
