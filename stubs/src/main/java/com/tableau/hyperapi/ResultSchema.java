// Stand-in for the Hyper API (com.tableau.hyperapi), the reader of Tableau's extract (.hyper)
// files, which no Maven Central package serves: the columns of a query's result.
package com.tableau.hyperapi;

import java.util.ArrayList;
import java.util.List;

public class ResultSchema {
	/** A column: its name and type. */
	public static class Column {
		private final String name;
		private final SqlType type;

		public Column(String name, SqlType type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public SqlType getType() {
			return type;
		}
	}

	private final List<Column> columns = new ArrayList<Column>();

	public List<Column> getColumns() {
		return columns;
	}
}
