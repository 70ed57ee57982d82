package MITI.bridges.database.filtering;

/** The level of names that a filter selects. */
public enum FilterType {
	DATABASE, SCHEMA, TABLE
}
