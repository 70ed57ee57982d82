package MITI.bridges.jdbc4.Import.database.metadata;

/** Checks that the user can read the metadata tables. */
public class PermissionValidator {

}
