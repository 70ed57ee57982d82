package MITI.bridges.jdbc4.Import.database.db2;

import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;

/** Imports a Db2 database as a directory: a model a schema of the one database that the URL names. */
public class Db2DirectoryImporter extends SchemaBasedDirectoryImporter {
}
