// Stand-in for the Spotfire library web service classes (generated SOAP client), which no registry serves.
package com.tibco.spotfire.ws.pub._2013._03.library_xsd;

import java.util.Calendar;

import com.tibco.spotfire.ws.pub._2013._03.userdir_xsd.UserPrincipal;

/** An item of the library, as the service returns it. */
public class LibraryItem {
	private Guid id;
	private String title;
	private String description;
	private String type;
	private Calendar created;
	private UserPrincipal createdBy;
	private Calendar modified;
	private UserPrincipal modifiedBy;
	private LibraryProperty[] properties;

	public Guid getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public Calendar getCreated() {
		return created;
	}

	public UserPrincipal getCreatedBy() {
		return createdBy;
	}

	public Calendar getModified() {
		return modified;
	}

	public UserPrincipal getModifiedBy() {
		return modifiedBy;
	}

	public LibraryProperty[] getProperties() {
		return properties;
	}
}
