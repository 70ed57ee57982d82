package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;

/** Imports a PostgreSQL server as a directory: a folder a database, a model a schema, as for any catalog-based server. */
public class PgCatalogBasedlDirectoryImporter extends CatalogBasedDirectoryImporter {
}
