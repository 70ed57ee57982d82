// Stand-in for the Hyper API (com.tableau.hyperapi), the reader of Tableau's extract (.hyper)
// files, which no Maven Central package serves: the kinds of SQL types of a column.
package com.tableau.hyperapi;

public enum TypeTag {
	BOOL, BIG_INT, SMALL_INT, INT, NUMERIC, DOUBLE, TEXT, VARCHAR, CHAR, DATE, TIME, INTERVAL, GEOGRAPHY
}
