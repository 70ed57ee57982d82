// Stand-in for the Spotfire library web service classes (generated SOAP client), which no registry serves.
package com.tibco.spotfire.ws.pub._2013._03.library_xsd;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;

/**
 * The SOAP client of the library service at an endpoint. The generated client is not available,
 * so every call fails with a RemoteException that says so.
 */
public class LibraryServiceStub extends Stub implements LibraryService {
	private final String endpoint;

	public LibraryServiceStub(ConfigurationContext context, String endpoint) throws AxisFault {
		this.endpoint = endpoint;
		_serviceClient = new ServiceClient(context, null);
	}

	@Override
	public LibraryItem getRootItem() throws RemoteException, LibraryServiceException {
		throw new RemoteException("The library service client is not available: cannot call " + endpoint);
	}

	@Override
	public LibraryItem[] getChildItems(Guid id) throws RemoteException, LibraryServiceException {
		throw new RemoteException("The library service client is not available: cannot call " + endpoint);
	}
}
