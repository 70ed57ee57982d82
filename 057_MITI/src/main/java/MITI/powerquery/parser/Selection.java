package MITI.powerquery.parser;

/** A navigation step of a data source: what a step picks from the source's value. */
public abstract class Selection {
}
