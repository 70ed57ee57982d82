package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group filter: a function with its attributes, the fields it names and the group filters
 * nested in it. Its text, such as union(member(level=[Region], member="East")), is the formula of
 * the group that holds it.
 */
public class TableauGroupFilter {
	private TableauGroupFilter _parent;
	private final Map<String, String> _attributes = new LinkedHashMap<String, String>();
	private final List<TableauGroupFilter> _children = new ArrayList<TableauGroupFilter>();
	private final List<String> _fields = new ArrayList<String>();

	public void setParentGroupFilter(TableauGroupFilter parent) { _parent = parent; }
	public TableauGroupFilter getParentGroupFilter() { return _parent; }

	/** Attributes without a value are left out. */
	public void AddAttribute(String key, String value) {
		if (value != null) {
			_attributes.put(key, value);
		}
	}

	public void AddGroupFilter(TableauGroupFilter filter) { _children.add(filter); }
	public void addField(String field) { _fields.add(field); }

	@Override
	public String toString() {
		List<String> args = new ArrayList<String>();
		for (Map.Entry<String, String> attribute : _attributes.entrySet()) {
			if (!"function".equals(attribute.getKey())) {
				args.add(attribute.getKey() + "=" + attribute.getValue());
			}
		}
		args.addAll(_fields);
		for (TableauGroupFilter child : _children) {
			args.add(child.toString());
		}
		String function = _attributes.get("function");
		return (function == null ? "" : function) + "(" + String.join(", ", args) + ")";
	}
}
