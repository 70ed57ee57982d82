package MITI.bridges.MetaIntegrationDataQuality;

import MITI.bridges.MetaIntegrationDataQuality.Import.DqRulesUtil;
import MITI.util.StringUtil;

/**
 * Data class representing a folder containing data quality rules.
 */
public class Folder extends DQObject
{
	/**
	 * Only the name is final; description and parent folder can change after construction.
	 */
	private final String name;
	private String description;
	private Folder parentFolder;

	/**
	 * Initializes object by setting required parameters.
	 *
	 * @param id
	 * 		the id.
	 * @param name
	 * 		cannot be null or empty.
	 * @param description
	 * 		can be null or empty.
	 * @param parentFolder
	 * 		can be null (i.e.: root folder).
	 */
	public Folder(String id, String name, String description, Folder parentFolder) {
		super(id);
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("parameter 'name' must not be null or empty.");
		}
		this.name= name;
		this.description= description;
		this.parentFolder= parentFolder;
	}

	/**
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set a description for the folder.
	 *
	 * @param description
	 * 		Free text for the description property.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the parent folder.
	 *
	 * @param parentFolder
	 */
	public void setParentFolder(Folder parentFolder) {
		this.parentFolder = parentFolder;
	}

	/**
	 * @return the parentFolder.
	 */
	public Folder getParentFolder() {
		return parentFolder;
	}

	/**
	 * The id is the elements returned by DqRulesUtil.getPath for this folder, joined with U+2028
	 * LINE SEPARATOR. It follows the path, not the description.
	 */
	@Override
	String computeId() {
		return StringUtil.join(DqRulesUtil.getPath(this), "\u2028");
	}
}
