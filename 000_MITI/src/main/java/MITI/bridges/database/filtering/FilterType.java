package MITI.bridges.database.filtering;

/** The level a filter applies to. */
public enum FilterType {

}
