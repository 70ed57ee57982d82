package MITI.bridges.Tableau.Import.server;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Which server objects (data sources) each object (workbook) uses, with those of a parent graph. */
public class TableauObjectDependencies {
	private final TableauObjectDependencies _parent;
	private final Map<TableauBrowseObjectBase, Set<TableauBrowseObjectBase>> _suppliers = new IdentityHashMap<>();

	public TableauObjectDependencies(TableauObjectDependencies parent) {
		_parent = parent;
	}

	public void addDependency(TableauBrowseObjectBase client, TableauBrowseObjectBase supplier) {
		_suppliers.computeIfAbsent(client, c -> new LinkedHashSet<>()).add(supplier);
	}

	/** The objects of the index that the client uses, or null when it uses none. */
	@SuppressWarnings("unchecked")
	public <T> List<T> get(TableauBrowseObjectBase client, Map<String, T> index) {
		List<T> result = new ArrayList<T>();
		for (TableauObjectDependencies graph = this; graph != null; graph = graph._parent) {
			Set<TableauBrowseObjectBase> suppliers = graph._suppliers.get(client);
			if (suppliers != null) {
				for (TableauBrowseObjectBase supplier : suppliers) {
					if (index.containsValue(supplier) && !result.contains(supplier)) {
						result.add((T) supplier);
					}
				}
			}
		}
		return result.isEmpty() ? null : result;
	}
}
