package MITI.bridges.jdbc4.Import.database.mysql;

import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;

/** Imports a MySQL server as a directory: a model a database (schema), as for any server without catalogs. */
public class MySqlDirectoryImporter extends SchemaBasedDirectoryImporter {
}
