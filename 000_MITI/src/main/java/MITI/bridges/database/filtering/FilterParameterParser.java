package MITI.bridges.database.filtering;

/** Parses the database, schema and table filters of the database bridges and matches names against them. */
public class FilterParameterParser {

}
