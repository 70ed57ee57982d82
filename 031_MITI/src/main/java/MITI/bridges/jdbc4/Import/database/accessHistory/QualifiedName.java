package MITI.bridges.jdbc4.Import.database.accessHistory;

/** A name of an object, in parts. */
public class QualifiedName {

}
