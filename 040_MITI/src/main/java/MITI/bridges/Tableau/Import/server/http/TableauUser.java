package MITI.bridges.Tableau.Import.server.http;

/** The user that signed in to a server, and the site that the sign-in opened. */
public class TableauUser {
	private final String _id;
	private final String _name;
	private final String _sitePrefix;
	private final String _siteId;

	/** The site prefix is the site's content URL ("" for the default site). */
	public TableauUser(String id, String name, String sitePrefix, String siteId) {
		_id = id;
		_name = name;
		_sitePrefix = sitePrefix == null ? "" : sitePrefix;
		_siteId = siteId;
	}

	public String getId() { return _id; }
	public String getName() { return _name; }
	public String getSitePrefix() { return _sitePrefix; }
	public String getSiteId() { return _siteId; }
}
