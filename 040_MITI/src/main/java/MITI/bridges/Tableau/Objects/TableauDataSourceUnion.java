package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Iterator;

/** A union relation of a Tableau data source over the tables it unites. */
public class TableauDataSourceUnion extends TableauDataSourceClassifier {

	/**
	 * The tables of a union. Its iterator is raw so that callers may walk the tables as tables or
	 * as containers.
	 */
	@SuppressWarnings("serial")
	public static class Relations extends ArrayList<TableauDataSourceTable> {
		@SuppressWarnings("rawtypes")
		@Override
		public Iterator iterator() {
			return super.iterator();
		}
	}

	private final Relations _relations = new Relations();

	public TableauDataSourceUnion(String name) {
		super(name);
	}

	public void addRelation(TableauDataSourceTable table) {
		_relations.add(table);
	}

	public Relations getRelations() {
		return _relations;
	}
}
