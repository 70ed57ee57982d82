// Stand-in for the Hyper API (com.tableau.hyperapi), the reader of Tableau's extract (.hyper)
// files, which no Maven Central package serves: the SQL type of a column.
package com.tableau.hyperapi;

public class SqlType {
	private final TypeTag tag;

	public SqlType(TypeTag tag) {
		this.tag = tag;
	}

	public TypeTag getTag() {
		return tag;
	}
}
