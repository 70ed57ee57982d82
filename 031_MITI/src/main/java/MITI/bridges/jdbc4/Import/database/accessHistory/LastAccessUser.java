package MITI.bridges.jdbc4.Import.database.accessHistory;

/** A user who accessed an object, and when last. */
public class LastAccessUser {

}
