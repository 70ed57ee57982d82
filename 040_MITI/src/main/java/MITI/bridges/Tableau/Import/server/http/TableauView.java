/*
 * Describes a Tableau view by name, id, content URL and workbook id. The view count is parsed from
 * text and stays zero when it is missing or not a number.
 */
package MITI.bridges.Tableau.Import.server.http;

public class TableauView {
    final String name;
	final String id;
	final String url;
	final String workbookId;
	long viewCount;
	
	public TableauView(final String name, final String id, final String contentUrl, final String workbookId, final String viewCount) {
		this.name = name;
		this.id = id;
		this.url = contentUrl;
		this.workbookId = workbookId;

		if(viewCount != null && !viewCount.isEmpty()) {
			try {
				this.viewCount = Long.valueOf(viewCount);
			} catch (NumberFormatException e) {
				// ignore
			}
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String getId() {
		return id;
	}
	
	public String getWorkbookId() {
		return workbookId;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Returns the text after the last slash, so "a/b/sheet1" gives "sheet1". A URL without a slash
	 * is returned whole, and a null URL gives null.
	 */
	public String getWebId() {
		if(url != null) {
			int index = url.lastIndexOf('/');
			if(index >= 0) {
				return url.substring(index + 1);
			}
		}
		return null;
	}

	public long getViewCount() {
		return viewCount;
	}
}
