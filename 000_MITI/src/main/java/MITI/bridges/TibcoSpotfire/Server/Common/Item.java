package MITI.bridges.TibcoSpotfire.Server.Common;

import java.util.Calendar;

/** An item of the Spotfire library: its id, name, type, dates and authors, and its folder. */
public class Item {
	private String id;
	private String name;
	private String type;
	private String description;
	private Calendar created;
	private String createdBy;
	private Calendar modified;
	private String modifiedBy;
	private Folder parentFolder;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Calendar getCreated() {
		return created;
	}

	public void setCreated(Calendar created) {
		this.created = created;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Calendar getModified() {
		return modified;
	}

	public void setModified(Calendar modified) {
		this.modified = modified;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Folder getParentFolder() {
		return parentFolder;
	}

	public void setParentFolder(Folder parentFolder) {
		this.parentFolder = parentFolder;
	}

	/** The extension of the item's file when downloaded: the last part of its type. */
	public String getFileExtension() {
		return type == null ? "" : type.substring(type.lastIndexOf('.') + 1);
	}

	/** The item's path in the library: its folders' names and its own, each after a '/'. */
	public String getPath() {
		return (parentFolder == null ? "" : parentFolder.getPath()) + "/" + (name == null ? "" : name);
	}
}
