package MITI.bridges.MetaIntegrationDataQuality;

import MITI.bridges.MetaIntegrationDataQuality.Import.DqRulesUtil;
import MITI.data.quality.DataQualityDimension;
import MITI.util.StringUtil;

/**
 * Data class representing a data quality rule.
 */
public class Rule extends DQObject
{
	/**
	 * Name and folder are final. Description, operation, url and dimension are the fields
	 * DQRules.setRule overwrites when a rule with the same id is set again.
	 */
	private final String name;
	private final Folder folder;
	private String description;
	private String operation;
	private String url;
	private DataQualityDimension dimension;

	/**
	 * Initializes object by setting required parameters.
	 *
	 * @param id
	 * 		the id.
	 * @param name
	 * 		cannot be null or empty.
	 * @param description
	 * 		can be null or empty.
	 * @param operation
	 * 		can be null or empty.
	 * @param dimension
	 * 		can be null.
	 * @param url
	 * 		can be null or empty.
	 * @param folder
	 * 		cannot be null.
	 */
	public Rule(String id, String name, String description, String operation, DataQualityDimension dimension, String url, Folder folder) {
		super(id);
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("parameter 'name' must not be null or empty.");
		}
		// A rule must sit in a folder because computeId builds the id from the folder path.
		if (folder == null) {
			throw new IllegalArgumentException("parameter 'folder' must not be null.");
		}
		this.name= name;
		this.description= description;
		this.operation= operation;
		this.dimension= dimension;
		this.url= url;
		this.folder= folder;
	}

	/**
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return description of the data quality rule.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set a description for the data quality rule.
	 *
	 * @param description
	 * 		Free text for the description property.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the operation.
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * Set an operation for the data quality rule.
	 *
	 * @param operation
	 * 		Free text for the operation property.
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @return the URL.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Set the URL of the data quality rule.
	 *
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the dimension.
	 */
	public DataQualityDimension getDimension() {
		return dimension;
	}

	/**
	 * Set the dimension of the data quality rule.
	 *
	 * @param dimension
	 * 		the dimension of the rule.
	 */
	public void setDimension(DataQualityDimension dimension) {
		this.dimension= dimension;
	}

	/**
	 * @return folder containing this rule.
	 */
	public Folder getFolder() {
		return folder;
	}

	/**
	 * For a folder path {"A", "B"} and name "R", the id is A, B and R separated by U+2028. Any
	 * change to the path or name gives another id.
	 */
	@Override
	String computeId() {
		// Join the folder path of the rule with its name, separating each element with a line separator.
		String[] path = DqRulesUtil.getPath(this.getFolder());
		return StringUtil.join(path, "\u2028") + "\u2028" + this.getName();
	}
}
