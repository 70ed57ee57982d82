package MITI.bridges.Tableau.Objects;

/** A view of a workbook shared on a server, with how often it was seen. */
public class TableauSharedView {
	private final String _name;
	private final long _viewCount;

	public TableauSharedView(String name, long viewCount) {
		_name = name;
		_viewCount = viewCount;
	}

	public String getName() { return _name; }
	public long getViewCount() { return _viewCount; }
}
