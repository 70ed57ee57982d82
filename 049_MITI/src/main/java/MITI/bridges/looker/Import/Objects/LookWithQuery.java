/*
 * Holds one look as returned in JSON, together with its nested folder, model and query. parse
 * fills the fields from a JSONObject. Identifiers go through the inherited parseId, plain strings
 * and booleans are read by direct cast, and a FolderBase, LookModel or Query is created and parsed
 * only when the matching value is itself a JSON object. On a fresh object, a missing key read by
 * cast leaves its field null, and a value of another type raises ClassCastException. The rest of
 * the class is getters and setters; userId has no setter.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

public class LookWithQuery extends LookerBaseObject
{

	private String id;
	private String contentMetadataId;
	private String title;
	private String userId;
	private String queryId;
	private String description;
	private FolderBase folder;
	private Boolean isPublic;
	private String publicSlug;
	private LookModel model;
	private String googleSpreadsheetFormula;
	private String excelFileUrl;
	private String url;
	private Query query;
	private String createdAt;
	private String updatedAt;
	private String deletedAt;
	private String lastUpdaterId;
	private String deleterId;
	private Boolean deleted;

	@Override
	public void parse(JSONObject object)
	{
		// Identifier fields go through parseId rather than a String cast, so how they are
		// converted is decided in the base class.
		this.id = parseId(object, "id");
		this.contentMetadataId = parseId(object, "content_metadata_id");
		this.title = (String) object.get("title");
		this.userId = parseId(object, "user_id");
		this.queryId = parseId(object, "query_id");
		this.description = (String) object.get("description");

		// The folder may come as "folder" or as "space"
		Object folderObject = object.get("folder");
		Object spaceObject = object.get("space");
		// Because folder is checked first, when both keys hold objects "folder" wins and "space"
		// is ignored. If neither holds an object, the folder field is left unchanged.
		if (folderObject instanceof JSONObject)
		{
			this.folder = new FolderBase();
			this.folder.parse((JSONObject) folderObject);
		}
		else if (spaceObject instanceof JSONObject)
		{
			this.folder = new FolderBase();
			this.folder.parse((JSONObject) spaceObject);
		}

		// A JSON true or false arrives as a Boolean, and an absent key gives null, so isPublic and
		// deleted can each be true, false or null.
		this.isPublic = (Boolean) object.get("public");
		this.publicSlug = (String) object.get("public_slug");
		Object modelObject = object.get("model");
		// The instanceof test also skips a JSON null or an absent model, so no cast failure occurs
		// for them.
		if (modelObject instanceof JSONObject)
		{
			this.model = new LookModel();
			this.model.parse((JSONObject) modelObject);
		}
		this.googleSpreadsheetFormula = (String) object.get("google_spreadsheet_formula");
		this.excelFileUrl = (String) object.get("excel_file_url");
		this.url = (String) object.get("url");

		Object queryObject = object.get("query");
		// The query is parsed only from an embedded object. queryId above is kept separately and
		// can be set even when no query body is present.
		if (queryObject instanceof JSONObject)
		{
			this.query = new Query();
			this.query.parse((JSONObject) queryObject);
		}
		this.createdAt = (String) object.get("created_at");
		this.updatedAt = (String) object.get("updated_at");
		this.deletedAt = (String) object.get("deleted_at");
		this.lastUpdaterId = parseId(object, "last_updater_id");
		this.deleterId = parseId(object, "deleter_id");
		this.deleted = (Boolean) object.get("deleted");
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getContentMetadataId()
	{
		return contentMetadataId;
	}

	public void setContentMetadataId(String contentMetadataId)
	{
		this.contentMetadataId = contentMetadataId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getQueryId()
	{
		return queryId;
	}

	public void setQueryId(String queryId)
	{
		this.queryId = queryId;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public FolderBase getFolder()
	{
		return folder;
	}

	public void setFolder(FolderBase folder)
	{
		this.folder = folder;
	}

	public LookModel getModel()
	{
		return model;
	}

	public void setModel(LookModel model)
	{
		this.model = model;
	}

	public String getGoogleSpreadsheetFormula()
	{
		return googleSpreadsheetFormula;
	}

	public void setGoogleSpreadsheetFormula(String googleSpreadsheetFormula)
	{
		this.googleSpreadsheetFormula = googleSpreadsheetFormula;
	}

	public String getExcelFileUrl()
	{
		return excelFileUrl;
	}

	public void setExcelFileUrl(String excelFileUrl)
	{
		this.excelFileUrl = excelFileUrl;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public Query getQuery()
	{
		return query;
	}

	public void setQuery(Query query)
	{
		this.query = query;
	}

	public String getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(String createdAt)
	{
		this.createdAt = createdAt;
	}

	public String getDeletedAt()
	{
		return deletedAt;
	}

	public void setDeletedAt(String deletedAt)
	{
		this.deletedAt = deletedAt;
	}

	public String getLastUpdaterId()
	{
		return lastUpdaterId;
	}

	public void setLastUpdaterId(String lastUpdaterId)
	{
		this.lastUpdaterId = lastUpdaterId;
	}

	public String getUpdatedAt()
	{
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public String getDeleterId()
	{
		return deleterId;
	}

	public void setDeleterId(String deleterId)
	{
		this.deleterId = deleterId;
	}

	public Boolean getDeleted()
	{
		return deleted;
	}

	public void setDeleted(Boolean deleted)
	{
		this.deleted = deleted;
	}

	/**
	 * Returns the wrapper Boolean, which is null when "public" was absent from the JSON.
	 */
	public Boolean getIsPublic()
	{
		return isPublic;
	}

	public void setIsPublic(Boolean isPublic)
	{
		this.isPublic = isPublic;
	}

	public String getPublicSlug()
	{
		return publicSlug;
	}

	public void setPublicSlug(String publicSlug)
	{
		this.publicSlug = publicSlug;
	}

	/**
	 * Read-only: userId is set only by parse, because the class has no setter for it.
	 */
	public String getUserId()
	{
		return this.userId;
	}
}
