// Stand-in for the Spotfire library web service classes (generated SOAP client), which no registry serves.
package com.tibco.spotfire.ws.pub._2013._03.library_xsd;

import java.rmi.RemoteException;

/** The calls of the library service that the bridge makes. */
public interface LibraryService {
	LibraryItem getRootItem() throws RemoteException, LibraryServiceException;

	LibraryItem[] getChildItems(Guid id) throws RemoteException, LibraryServiceException;
}
