/*
 * Checked exception that can carry a fault payload of the same simple name from the faults_xsd
 * package, set and read apart from the message and cause that the constructors take.
 */
package com.tibco.spotfire.ws.pub._2013._03.library_xsd;

@SuppressWarnings("all")
public class LibraryServiceException extends java.lang.Exception {

	private static final long serialVersionUID = 1734374148708L;
	/**
	 * No constructor sets this, so it stays null until setFaultMessage is called and
	 * getFaultMessage may return null.
	 */
	private com.tibco.spotfire.ws.pub._2013._03.faults_xsd.LibraryServiceException faultMessage;

	public LibraryServiceException() {
		// With no arguments, the class's simple name becomes the message text.
		super("LibraryServiceException");
	}

	public LibraryServiceException(java.lang.String s) {
		super(s);
	}

	public LibraryServiceException(java.lang.String s, java.lang.Throwable ex) {
		super(s, ex);
	}

	public LibraryServiceException(java.lang.Throwable cause) {
		super(cause);
	}

	public void setFaultMessage(
			com.tibco.spotfire.ws.pub._2013._03.faults_xsd.LibraryServiceException msg) {
		faultMessage = msg;
	}

	public com.tibco.spotfire.ws.pub._2013._03.faults_xsd.LibraryServiceException getFaultMessage() {
		return faultMessage;
	}
}
