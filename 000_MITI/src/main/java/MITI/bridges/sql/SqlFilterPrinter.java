package MITI.bridges.sql;

/** Tells which names of a kind of object (schemas, tables, ...) a filter keeps. */
public abstract class SqlFilterPrinter {
	public enum TargetType {
		Schema, Table
	}

	/** Whether the filter keeps the name. */
	public abstract boolean isPrinted(String name);
}
